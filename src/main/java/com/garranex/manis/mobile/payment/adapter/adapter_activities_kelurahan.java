/*
 * Shows one row per kelurahan entry of a JSONArray, with the kelurahan name on the first line and
 * kecamatan, kabupaten and provinsi on the second, styled with the static typeface of
 * activities_kelurahan.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_kelurahan;

import org.json.JSONArray;
import org.json.JSONException;

public class adapter_activities_kelurahan extends BaseAdapter {
    /**
     * Each element must be a JSONObject; getCount uses the array length, so an element that is not
     * an object throws in getView, which leaves that row blank.
     */
    private JSONArray data;
    private LayoutInflater layoutInflater;

    public adapter_activities_kelurahan(Context context, JSONArray data){
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return this.data.length();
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
        convertView=this.layoutInflater.inflate(R.layout.rows_activities_kelurahan, null);
        TextView tvKelurahan = (TextView)convertView.findViewById(R.id.tvKelurahan);
        TextView tvKecKabProv = (TextView)convertView.findViewById(R.id.tvKecKabProv);

        try{
            tvKelurahan.setText(this.data.getJSONObject(i).getString("nama_kelurahan"));
            // The second line is built as "kecamatan, kabupaten - provinsi", for example "A, B -
            // C"; a missing key leaves this line unset and skips both typefaces.
            tvKecKabProv.setText(this.data.getJSONObject(i).getString("nama_kecamatan") + ", "  + this.data.getJSONObject(i).getString("nama_kabupaten") + " - " + this.data.getJSONObject(i).getString("nama_provinsi"));

            tvKelurahan.setTypeface(activities_kelurahan.typeface);
            tvKecKabProv.setTypeface(activities_kelurahan.typeface);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return convertView;
    }
}
