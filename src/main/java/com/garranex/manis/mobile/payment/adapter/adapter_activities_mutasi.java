/*
 * Renders rows from the "rows" array of dataMutasi in one of two layouts chosen by systemMenu. For
 * "mutasi" a row shows Kode, Status, Msisdn and Tanggal with an expandable detail block; any other
 * value gives the rows_activities_rekap_transaksi layout with Kode, JumlahSukses, NomSukses and
 * ProductName. In the mutasi layout the "headers" array names the keys listed in the detail block,
 * one key-value line per header, and tapping the msisdn toggles the block and the arrow icon.
 * Colours come from static fields on activities_mutasi.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_mutasi extends BaseAdapter {

    private Context context;
    /**
     * Must hold a rows array; the mutasi layout also reads a headers array whose strings are used
     * as keys into every row.
     */
    private JSONObject dataMutasi;
    /**
     * Only the exact value "mutasi" selects the expandable layout; any other value, including a
     * different case, selects the recap layout.
     */
    private String systemMenu;
    private LayoutInflater layoutInflater;
    /**
     * When expanded is true, rows start with details expanded.
     */
    private boolean expanded;

    public adapter_activities_mutasi(Context context, JSONObject dataMutasi, boolean expanded, String systemMenu){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.dataMutasi = dataMutasi;
        this.expanded = expanded;
        this.systemMenu = systemMenu;
    }

    @Override
    public int getCount() {
        int i = 0;
        try {
            // A missing rows array is logged and gives zero rows.
            i =  dataMutasi.getJSONArray("rows").length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return i;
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
        if(this.systemMenu.equals("mutasi")){
            convertView = this.layoutInflater.inflate(R.layout.rows_activities_mutasi, null);
            TextView tvKode = (TextView)convertView.findViewById(R.id.tvKode);
            TextView tvStatus = (TextView)convertView.findViewById(R.id.tvStatus);
            TextView tvMsisdn = (TextView)convertView.findViewById(R.id.tvMsisdn);
            TextView tvTanggal = (TextView)convertView.findViewById(R.id.tvTanggal);
            final ImageView ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);
            final LinearLayout linearDetail = (LinearLayout)convertView.findViewById(R.id.linearDetail);
            try {
                final JSONArray headers = dataMutasi.getJSONArray("headers");
                final JSONObject rows = dataMutasi.getJSONArray("rows").getJSONObject(i);

                tvKode.setText(rows.getString("Kode"));
                tvStatus.setText(rows.getString("Status"));
                tvMsisdn.setText(rows.getString("Msisdn"));
                tvTanggal.setText(rows.getString("Tanggal"));

                // The toggle is attached to the msisdn text only, and the open or closed state
                // lives in the view, so it is lost when the row is inflated again.
                tvMsisdn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(linearDetail.getVisibility() == View.GONE){
                            ivArrow.setImageResource(R.mipmap.icon_down);
                            linearDetail.setVisibility(View.VISIBLE);
                        }
                        else{
                            ivArrow.setImageResource(R.mipmap.icon_right);
                            linearDetail.setVisibility(View.GONE);
                        }
                    }
                });

                // Each header adds one key-value line, so headers ["Kode","Status"] add two lines
                // whose values are read from the row under those names; a header missing from the
                // row throws and ends the loop, leaving later lines and the colours unset.
                for(int j = 0; j < headers.length(); j++){
                    // Detail lines go into a freshly inflated block, so they do not pile up when
                    // the row is redrawn.
                    View detailRow = LayoutInflater.from(this.context).inflate(R.layout.rows_rows_activities_mutasi, null);
                    TextView tvKey = (TextView)detailRow.findViewById(R.id.tvKey);
                    TextView tvValue = (TextView)detailRow.findViewById(R.id.tvValue);
                    tvKey.setText(headers.getString(j));
                    tvValue.setText(rows.getString(headers.getString(j)));
                    linearDetail.addView(detailRow);
                }

                tvTanggal.setBackgroundColor(Color.parseColor(activities_mutasi.Color3D));
                linearDetail.setBackgroundColor(Color.parseColor(activities_mutasi.ColorDefault));
                // Applied after the listener is set, so a row that starts expanded closes on the
                // first tap.
                if(this.expanded){
                    linearDetail.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.mipmap.icon_down);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            // The recap layout has no detail block or listener and reads only these four keys.
            convertView = this.layoutInflater.inflate(R.layout.rows_activities_rekap_transaksi, null);
            TextView tvKode = (TextView)convertView.findViewById(R.id.tvKode);
            TextView tvJumlahSukses = (TextView)convertView.findViewById(R.id.tvJumlahSukses);
            TextView tvNomSukses = (TextView)convertView.findViewById(R.id.tvNomSukses);
            TextView tvProductName = (TextView)convertView.findViewById(R.id.tvProductName);

            try {
                final JSONObject rows = dataMutasi.getJSONArray("rows").getJSONObject(i);

                tvKode.setText(rows.getString("Kode"));
                tvJumlahSukses.setText(rows.getString("JumlahSukses"));
                tvNomSukses.setText(rows.getString("NomSukses"));
                tvProductName.setText(rows.getString("ProductName"));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return convertView;
    }
}
