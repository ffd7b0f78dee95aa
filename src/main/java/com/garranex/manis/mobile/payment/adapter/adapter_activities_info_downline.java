/*
 * Fills one row per downline entry with its name, username and balance strings, using the typeface
 * and the default colour held as static fields on activities_info_downline. A new row is inflated
 * on every call, and a missing key stops filling that row with the exception only logged.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_info_downline extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Each entry is read for name, username and balance, and balance is shown as the raw string
     * with no number formatting.
     */
    private List<JSONObject> downlines;

    public adapter_activities_info_downline(Context context, List<JSONObject> downlines){
        this.layoutInflater = LayoutInflater.from(context);
        this.downlines = downlines;
    }

    @Override
    public int getCount() {
        return downlines.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the entry.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        convertView=this.layoutInflater.inflate(R.layout.rows_activities_info_downline, null);
        TextView tvName = (TextView)convertView.findViewById(R.id.tvName);
        TextView tvUsername = (TextView)convertView.findViewById(R.id.tvUsername);
        TextView tvBalance = (TextView)convertView.findViewById(R.id.tvBalance);

        try{
            tvName.setText(downlines.get(i).getString("name"));
            tvUsername.setText(downlines.get(i).getString("username"));
            tvBalance.setText(downlines.get(i).getString("balance"));

            tvName.setTypeface(activities_info_downline.typeface);
            tvUsername.setTypeface(activities_info_downline.typeface);
            tvBalance.setTypeface(activities_info_downline.typeface);

            // ColorDefault must be a colour string that Color.parseColor accepts, such as #RRGGBB;
            // anything else throws IllegalArgumentException, which the JSONException catch does
            // not handle.
            tvBalance.setBackgroundColor(Color.parseColor(activities_info_downline.ColorDefault));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return convertView;
    }
}
