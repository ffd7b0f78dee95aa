/*
 * Lists the elements of a JSONArray, one row from rows_activities_airplane per element, showing
 * each element's title.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_airplane extends BaseAdapter {
    public Context context;
    public LayoutInflater layoutInflater;
    /**
     * These fields are public and non-final, so other code can replace dataJson; getCount and
     * getView read it on each call, so the list follows the new array after the next
     * notifyDataSetChanged.
     */
    public JSONArray dataJson;

    public adapter_activities_airplane (Context context, JSONArray dataJson){
        this.context = context;
        this.dataJson = dataJson;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.dataJson.length();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent){
        View convertView = layoutInflater.inflate(R.layout.rows_activities_airplane, null,false);
        try {
            // Each element is read as a string and then parsed again, so it may be a JSONObject or
            // a string holding JSON object text; anything else throws JSONException, leaving the
            // row without a title.
            JSONObject json = new JSONObject(this.dataJson.getString(i));
            TextView airplane = convertView.findViewById(R.id.tvAirplane);
            airplane.setText(json.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }
}
