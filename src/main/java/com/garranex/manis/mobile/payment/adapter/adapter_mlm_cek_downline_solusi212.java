/*
 * Shows each downline JSON object as a row of its left, name and right fields, with the two side
 * cells filled in the theme colour from activities_home and white text.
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
import com.garranex.manis.mobile.payment.activities.activities_home;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_mlm_cek_downline_solusi212 extends BaseAdapter{

    private List<JSONObject> downlines;
    private LayoutInflater layoutInflater;

    public adapter_mlm_cek_downline_solusi212(Context context, List<JSONObject> downlines){
        layoutInflater = LayoutInflater.from(context);
        this.downlines = downlines;
    }

    @Override
    public int getCount(){
        // One row per JSON object in the list passed to the constructor.
        return downlines.size();
    }

    @Override
    public Object getItem(int position){
        return position;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A fresh row is inflated for each position.
        convertView = layoutInflater.inflate(R.layout.rows_mlm_cek_downline_solusi212,null);
        TextView tvLeft = convertView.findViewById(R.id.tvLeft),tvName = convertView.findViewById(R.id.tvName),tvRight = convertView.findViewById(R.id.tvRight);

        try{
            // Fields are read in order; if name is missing, left is already set but name, right
            // and both colourings are skipped.
            tvLeft.setText(downlines.get(position).getString("left"));
            tvName.setText(downlines.get(position).getString("name"));
            tvRight.setText(downlines.get(position).getString("right"));

            // activities_home.ColorDefault must parse as a colour string, or this throws.
            tvLeft.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            tvLeft.setTextColor(Color.WHITE);

            tvRight.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            tvRight.setTextColor(Color.WHITE);
        }catch(JSONException e){
            e.printStackTrace();
        }

        return convertView;
    }

}
