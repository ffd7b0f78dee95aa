/*
 * Shows one member record per row, filling six value cells from the member_id, nama, hp, kota,
 * tgl_gabung and paket fields of each JSON object. The label cells are only looked up, so their
 * text comes from the layout.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_mlm_member_sponsor extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private List<JSONObject> data;

    public adapter_mlm_member_sponsor(Context context, List<JSONObject> data){
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount(){
        // One row per JSON object in the list given to the constructor.
        return data.size();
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
        // A new row is inflated for every position.
        convertView = layoutInflater.inflate(R.layout.rows_mlm_member_sponsor, null);

        // These label views are never changed here; their text is what the layout defines.
        TextView tvKeyMemberID = convertView.findViewById(R.id.tvKeyMemberID);
        TextView tvKeyNama = convertView.findViewById(R.id.tvKeyNama);
        TextView tvKeyHp = convertView.findViewById(R.id.tvKeyHP);
        TextView tvKeyKota = convertView.findViewById(R.id.tvKeyKota);
        TextView tvKeyGabung = convertView.findViewById(R.id.tvKeyGabung);
        TextView tvKeyPaket = convertView.findViewById(R.id.tvKeyPaket);

        TextView tvValueMemberID = convertView.findViewById(R.id.tvValueMemberID);
        TextView tvValueNama = convertView.findViewById(R.id.tvValueNama);
        TextView tvValueHp = convertView.findViewById(R.id.tvValueHP);
        TextView tvValueKota = convertView.findViewById(R.id.tvValueKota);
        TextView tvValueGabung = convertView.findViewById(R.id.tvValueGabung);
        TextView tvValuePaket = convertView.findViewById(R.id.tvValuePaket);

        try{
            // Fields are read in a fixed order; if hp is missing, member ID and nama are shown
            // while hp, kota, tgl_gabung and paket keep the layout's defaults.
            tvValueMemberID.setText(data.get(position).getString("member_id"));
            tvValueNama.setText(data.get(position).getString("nama"));
            tvValueHp.setText(data.get(position).getString("hp"));
            tvValueKota.setText(data.get(position).getString("kota"));
            tvValueGabung.setText(data.get(position).getString("tgl_gabung"));
            tvValuePaket.setText(data.get(position).getString("paket"));
        }catch(JSONException e){
            e.printStackTrace();
        }

        return convertView;
    }

}
