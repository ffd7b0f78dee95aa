/*
 * Shows each JSON object of a JSONArray as a row listing all of its key : value pairs, with a
 * button that passes that object to an adapter_listener. Every getView call builds the row afresh,
 * and the listener receives the JSON object itself rather than a position.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_digipost extends BaseAdapter{

    private Context context;
    private JSONArray data;
    private LayoutInflater layoutInflater;
    private adapter_listener adapterListener;

    public adapter_digipost(Context context, JSONArray data, adapter_listener adapterListener){
        layoutInflater = LayoutInflater.from(context);
        this.context=context;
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
        // The recycled view is replaced by a newly inflated row each time.
        convertView = layoutInflater.inflate(R.layout.activities_digipost_row,null,false);
        TextView tvInformation = convertView.findViewById(R.id.tvInformation);
        Button btnCek = convertView.findViewById(R.id.btnCek);

        try{
            final JSONObject product = data.getJSONObject(position);
            String text = "";

            // Pairs follow the order that keys() returns; for example {"a":"1","b":"2"} shows "a :
            // 1" and "b : 2" on separate lines.
            Iterator<String> keys = product.keys();
            while(keys.hasNext()) {
                String key = keys.next();
                text += key + " : " + product.getString(key) + "\n";
            }

            tvInformation.setText(text);
            // product is final so this listener can capture it; each row's button reports only its
            // own object.
            btnCek.setOnClickListener(new View.OnClickListener() {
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
