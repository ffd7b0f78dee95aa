/*
 * Renders a JSONArray as a list of titled rows, shading every even-indexed row light grey, and
 * reports the tapped row's JSON object to an adapter_listener. Rows are inflated anew on each
 * call, so no shading carries over between positions.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class adapter_helpers_general_list extends BaseAdapter{

    private JSONArray data;
    private LayoutInflater layoutInflater;
    private adapter_listener adapterListener;

    public adapter_helpers_general_list(Context context, JSONArray data, adapter_listener adapterListener){
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.adapterListener = adapterListener;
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
        convertView = layoutInflater.inflate(R.layout.helpers_general_list_row,null,false);
        FrameLayout frameItem = convertView.findViewById(R.id.frameItem);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);

        try{
            final JSONObject product = data.getJSONObject(position);
            // The position is stored as the tag and read back below to choose the shading.
            frameItem.setTag(position);
            // A missing title throws before the shading and the click listener are set.
            tvTitle.setText(product.getString("title"));

            // Positions 0, 2, 4 and so on get the grey background; odd positions keep the layout's
            // background.
            if(Integer.valueOf(frameItem.getTag().toString()) % 2 == 0){
                frameItem.setBackgroundColor(Color.parseColor("#F5F5F5"));
            }

            // The whole row frame is the click target, and the listener receives the row's JSON
            // object.
            frameItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    adapterListener.result(product);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }

        return convertView;
    }

}
