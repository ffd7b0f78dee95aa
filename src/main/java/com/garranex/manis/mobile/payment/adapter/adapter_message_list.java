/*
 * Lists message titles from a JSONArray and passes the tapped row's JSON object to an
 * adapter_listener. Each row is inflated anew, and only the title field is read for display.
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

public class adapter_message_list extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private Context context;
    private JSONArray data;
    private adapter_listener adapterListener;

    public adapter_message_list(Context context, JSONArray data, adapter_listener adapterListener){
        this.context = context;
        this.data = data;
        this.adapterListener = adapterListener;

        layoutInflater = LayoutInflater.from(this.context);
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
        // The recycled view is discarded and a new row inflated every time.
        convertView = layoutInflater.inflate(R.layout.helpers_message_list_row,null,false);
        FrameLayout frameTitle = convertView.findViewById(R.id.frameTitle);
        TextView tvTitle = convertView.findViewById(R.id.tvTitle);

        try{
            // Final so the click listener below can capture this row's object.
            final JSONObject item = data.getJSONObject(position);
            // A missing title throws here, so that row gets no click listener.
            tvTitle.setText(item.getString("title"));

            // The title frame is the click target; the listener receives the whole JSON object.
            frameTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    adapterListener.result(item);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();
        }

        return convertView;
    }

}
