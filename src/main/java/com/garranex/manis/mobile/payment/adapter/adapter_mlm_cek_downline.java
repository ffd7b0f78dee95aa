/*
 * Shows parallel title and value arrays as rows whose value cell is filled with the theme colour
 * from activities_home and white text.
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

public class adapter_mlm_cek_downline extends BaseAdapter{

    private String[] titles;
    private String[] values;

    private LayoutInflater layoutInflater;

    public adapter_mlm_cek_downline(Context context, String[] titles, String[] values){
        layoutInflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
    }

    @Override
    public int getCount(){
        // The count follows titles, so values needs at least as many entries as titles.
        return titles.length;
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
        convertView = layoutInflater.inflate(R.layout.rows_mlm_cek_downline,null);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);
        TextView tvValue = convertView.findViewById(R.id.tvValue);

        tvTitle.setText(titles[position]);
        tvValue.setText(values[position]);
        // activities_home.ColorDefault must parse as a colour string, or this throws.
        tvValue.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
        tvValue.setTextColor(Color.WHITE);

        return convertView;
    }
}
