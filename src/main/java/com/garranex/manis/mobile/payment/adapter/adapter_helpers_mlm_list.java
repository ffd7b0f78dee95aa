/*
 * Shows parallel title and value string arrays as two-column rows, where a title of divider turns
 * the row into a separator drawn in the theme colour. The row count follows titles, so values must
 * be at least as long as titles.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;

public class adapter_helpers_mlm_list extends BaseAdapter{

    private String[] titles, values;
    private Context context;
    private LayoutInflater layoutInflater;
    private boolean status;
    private String helper;

    public adapter_helpers_mlm_list(Context context, String[] titles, String[] values, boolean status){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.titles = titles;
        this.values = values;
        this.status = status;
    }

    @Override
    public int getCount(){
        // The count comes from titles only; values is indexed by the same position.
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
        convertView = layoutInflater.inflate(R.layout.rows_helpers_mlm_list,null);
        LinearLayout linearItem = convertView.findViewById(R.id.linearItem);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle), tvValue = convertView.findViewById(R.id.tvValue);

        // A null title skips the divider check and is shown as an ordinary row.
        if(titles[position]!=null && titles[position].equals("divider")){
            tvTitle.setVisibility(View.GONE);
            tvValue.setVisibility(View.GONE);

            TextView tvDivider = convertView.findViewById(R.id.tvDivider);
            // activities_home.ColorDefault must be a colour string that Color.parseColor accepts,
            // or this throws.
            tvDivider.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
            tvDivider.setVisibility(View.VISIBLE);
        }else{
            // Ordinary rows leave the divider view in its state from the layout.
            tvTitle.setText(titles[position]);
            tvValue.setText(values[position]);
        }

        return convertView;
    }

}
