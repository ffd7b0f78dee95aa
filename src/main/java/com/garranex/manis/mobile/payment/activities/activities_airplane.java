/*
 * Loads a list of airlines from a server and returns the one the user taps to the calling
 * activity. The activity is its own Volley listener: getData sends the request from onCreate,
 * onResponse fills the ListView and wires the row clicks, and onErrorResponse shows an alert. The
 * request URL comes from the manifest meta-data key "airplane". A tap returns result code 2 with
 * the airline code and title and then finishes.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_airplane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_airplane extends activities_master implements Response.Listener,Response.ErrorListener{

    ListView lvAirplane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_airplane);
        declaration();
        getData();
    }

    private void declaration(){
        // The view id is lvMaskapai although the field is named lvAirplane.
        lvAirplane = (ListView)findViewById(R.id.lvMaskapai);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
    }

    void getData(){
        try {
            // org.json accepts single-quoted strings, so the request body becomes
            // {"service":"getdata"}.
            JSONObject data = new JSONObject("{'service':'getdata'}");
            // requestVolley is inherited from activities_master; this activity passes itself as
            // both the success and the error listener.
            requestVolley.sendRequest(getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("airplane"),data,this,this);
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onErrorResponse(VolleyError error) {
        messageAlert.showMessage("message_alert", "Maskapai", "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        Log.d("Response",response.toString());
        try {
            JSONObject data = new JSONObject(response.toString());
            // Here status is read as an int, so both 1 and "1" from the server pass.
            if(data.getInt("status")==1){
                // "data" is read as a string and parsed again, which accepts either a real JSON
                // array or a string that contains one.
                final JSONArray data2 = new JSONArray(data.getString("data"));
                Log.d("Data Kirim",data2.toString());
                // The adapter and the click handler share data2, so list position i maps to the
                // same array entry.
                adapter_activities_airplane adapter = new adapter_activities_airplane(getApplicationContext(),data2);
                lvAirplane.setAdapter(adapter);
                lvAirplane.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            JSONObject maskapaiData = new JSONObject(data2.getString(i));
                            String maskapaiCode = maskapaiData.getString("code");
                            String maskapaiName = maskapaiData.getString("title");
                            Intent maskapai = new Intent();
                            maskapai.putExtra("kodeMaskapai", maskapaiCode);
                            maskapai.putExtra("namaMaskapai", maskapaiName);
                            // Result code 2 with the extras kodeMaskapai and namaMaskapai is what
                            // the caller receives.
                            activities_airplane.this.setResult(2,maskapai);
                            activities_airplane.this.finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }else {
                // Any other status is only logged; the list stays empty and no alert is shown.
                Log.d("Activities Aiplane","Statusnya ngga satu");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
