/*
 * Shows stations from a JSONArray as rows of code and title, and reports the station object of a
 * tapped row to adapter_listener.result.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_kereta_station extends BaseAdapter {
    private Context context;
    /**
     * sourceCollection is never assigned here, so filtering uses only collection.
     */
    private JSONArray sourceCollection, collection;
    private LayoutInflater layoutInflater;
    private adapter_listener adapterListener;

    public adapter_activities_kereta_station(Context context, JSONArray collection, adapter_listener adapterListener){
        this.context = context;
        // The array is kept by reference and read by position, so the row count follows its
        // current length.
        this.collection = collection;
        this.adapterListener = adapterListener;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.collection.length();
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on every call, and each gets its own click listener bound to that
        // position's station.
        convertView = this.layoutInflater.inflate(R.layout.activities_kereta_station_row, null);
        FrameLayout frameRow = (FrameLayout)convertView.findViewById(R.id.frameRow);
        TextView tvCode = (TextView)convertView.findViewById(R.id.tvCode);
        TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
        try {
            // Holds only this row's station object, and it is final so the click listener can
            // capture it.
            final JSONObject data = collection.getJSONObject(i);
            tvCode.setText(data.getString("code"));
            tvTitle.setText(data.getString("title"));
            frameRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the station JSONObject as it is; a missing code or title key throws
                    // before the listener is set, so such a row is not clickable.
                    adapterListener.result(data);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
