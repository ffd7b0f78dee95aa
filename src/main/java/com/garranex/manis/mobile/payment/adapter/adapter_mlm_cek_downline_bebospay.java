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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Downline summary rows as title/value pairs ("data" elements {title, value}), each value shown in
 * white on the default theme color.
 */
public class adapter_mlm_cek_downline_bebospay extends BaseAdapter{

    private JSONArray data;
    private LayoutInflater layoutInflater;

    public adapter_mlm_cek_downline_bebospay(Context context, JSONArray data){
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount(){
        return data.length();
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
        convertView = layoutInflater.inflate(R.layout.rows_mlm_cek_downline_bebospay,null);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvValue = convertView.findViewById(R.id.tvValue);

        try{
            tvTitle.setText(data.getJSONObject(position).getString("title"));
            tvValue.setText(data.getJSONObject(position).getString("value"));
        }catch(JSONException e){
            e.printStackTrace();
        }
        tvValue.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
        tvValue.setTextColor(Color.WHITE);

        return convertView;
    }
}
