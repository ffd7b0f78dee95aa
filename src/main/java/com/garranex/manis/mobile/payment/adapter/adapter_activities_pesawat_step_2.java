/*
 * Lists flight schedules for the second booking step and turns a tapped schedule into a fare-check
 * request sent to the server. onClick flattens the schedule's "Data2" legs into '#'-joined
 * strings. cekHarga adds credentials, passenger counts and device details, saves the request in
 * shared preferences and posts it, with this adapter as both listener and error listener.
 * onResponse opens activities_pesawat_step_3 with the full response on status "1", or shows the
 * server's message on status "0"; onErrorResponse shows a connection error. The loading dialog
 * shown by cekHarga is hidden in both callbacks, and the detail link opens Airport_Detail with the
 * schedule's raw "Data".
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.Airport_Detail;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_3;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_pesawat_step_2 extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener{

    private activities_pesawat_step_2 pesawat_step_2;
    private LayoutInflater layoutInflater = null;
    private List<JSONObject> schedules;
    private Integer index;
    /**
     * Uses the device's default locale, so digit grouping in prices follows the phone's settings.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public adapter_activities_pesawat_step_2(activities_pesawat_step_2 pesawat_step_2, List<JSONObject> schedules){
        this.pesawat_step_2 = pesawat_step_2;
        this.schedules = schedules;
        layoutInflater = LayoutInflater.from(pesawat_step_2.getApplicationContext());
    }

    @Override
    public int getCount() {
        return schedules.size();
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
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Rows are inflated anew on each call rather than recycled, so tags, colors and listeners
        // are always reset.
        view = layoutInflater.inflate(R.layout.rows_fragments_pesawat_1, null);

        LinearLayout linearRow = view.findViewById(R.id.linearRow);
        NetworkImageView imgAirline = view.findViewById(R.id.imgAirline);
        TextView tvAirlineName = view.findViewById(R.id.tvAirlineName);
        TextView tvAirlineTime = view.findViewById(R.id.tvAirlineTime);
        TextView tvAirlinePrice = view.findViewById(R.id.tvAirlinePrice);
        TextView tvAirlineTransit = view.findViewById(R.id.tvAirlineTransit);
        TextView tvAirlineDetail = view.findViewById(R.id.tvAirlineDetail);
        TextView tvBooking = view.findViewById(R.id.tvBooking);

        linearRow.setTag(i);

        // Alternating backgrounds: even positions are white and odd ones light grey, so rows 0, 1
        // and 2 read white, grey, white.
        if(i % 2 == 0){
            linearRow.setBackgroundColor(Color.WHITE);
        }else{
            linearRow.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        tvAirlineName.setTypeface(pesawat_step_2.typeface);
        tvAirlineTime.setTypeface(pesawat_step_2.typeface);
        tvAirlinePrice.setTypeface(pesawat_step_2.typeface);
        tvAirlineTransit.setTypeface(pesawat_step_2.typeface);
        tvAirlineDetail.setTypeface(pesawat_step_2.typeface);
        tvBooking.setBackgroundColor(Color.parseColor(activities_pesawat_step_2.ColorDefault));

        try{

            tvAirlineDetail.setTag(i);
            // The placeholder is looked up by name in mipmap at runtime and is shown until the
            // logo from AirlineImageUrl loads.
            imgAirline.setDefaultImageResId(pesawat_step_2.getResources().getIdentifier("plane_up" , "mipmap" ,pesawat_step_2.getPackageName()));
            imgAirline.setImageUrl(schedules.get(i).getString("AirlineImageUrl"), MySingleton.getInstance(pesawat_step_2.getApplicationContext()).getImageLoader());
            tvAirlineName.setText(schedules.get(i).getString("AirlineName")+" "+schedules.get(i).getString("Number"));

            String tanggal = schedules.get(i).getString("DepartTime")+" - "+schedules.get(i).getString("ArriveTime");
            // The arrival date is appended only when it differs from the departure date, so an
            // overnight flight shows "22:10 - 01:05" followed by its arrival date.
            tanggal = !schedules.get(i).getString("DepartDate").equals(schedules.get(i).getString("ArriveDate")) ? tanggal+" "+schedules.get(i).getString("ArriveDate") : tanggal;

            tvAirlineTime.setText(tanggal);
            // BaseFare must be a numeric string; for example "1250000" shows as "Rp. 1,250,000/"
            // under an English locale.
            tvAirlinePrice.setText("Rp. "+numberFormat.format(Double.valueOf(schedules.get(i).getString("BaseFare")))+"/");

            String totalTransit = schedules.get(i).getString("TotalTransit");

            // A value of "0" is labelled as a direct flight. Any other value is shown as its count
            // of transits, and the seat count follows on a second line.
            if(totalTransit.equals("0")){
                tvAirlineTransit.setText("Langsung\n"+schedules.get(i).getString("Seat")+" Kursi");
            }else{
                tvAirlineTransit.setText(totalTransit+" x transit \n"+schedules.get(i).getString("Seat")+" Kursi");
            }

        }catch (JSONException e){
            e.printStackTrace();
        }

        // These listeners are set outside the try, so the row stays clickable even when a key is
        // missing.
        tvAirlineDetail.setOnClickListener(this);
        linearRow.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.linearRow:

                // The position stored in the row tag by getView.
                int i = Integer.valueOf(view.getTag().toString());

                try{
                    // The image URL and flight number are saved for later steps, whether or not
                    // the price request below can be built.
                    activities_home.customSharedPreferences.setPreferences("pesawat_image_url", schedules.get(i).getString("AirlineImageUrl"));
                    activities_home.customSharedPreferences.setPreferences("pesawat_nomor", schedules.get(i).getString("Number"));
                }catch (JSONException e){
                    e.printStackTrace();
                }

                try{

                    String airlines = "";
                    String flightid = "";
                    String flightnumber = "";
                    String classid = "";
                    String classcode = "";
                    String fare = "";
                    String tax = "";
                    String origin                     = "";
                    String destination                = "";
                    String departDate                 = "";
                    String departTime                 = "";
                    String arriveDate                 = "";
                    String arriveTime                 = "";

                    // Only the exact string "false" counts as a direct flight. Any other value
                    // takes the multi-leg path, where "Data2" must hold a JSON array.
                    boolean isDirect = schedules.get(i).getString("IsConnecting").equals("false");

                    if(isDirect){

                        // For a direct flight, Data2 is one object carrying both flight and class
                        // fields, so each string gets one value and one trailing '#'.
                        JSONObject jsonObject = new JSONObject(schedules.get(i).getString("Data2"));

                        airlines = jsonObject.getString("Airline")+"#";
                        flightid = jsonObject.getString("FlightId")+"#";
                        flightnumber = jsonObject.getString("Number")+"#";
                        classid = jsonObject.getString("ClassObjectsID")+"#";
                        classcode = jsonObject.getString("Code")+"#";
                        fare = jsonObject.getString("Fare")+"#";
                        tax = jsonObject.getString("Tax")+"#";
                        origin = jsonObject.getString("Origin")+"#";
                        destination = jsonObject.getString("Destination")+"#";
                        departDate = jsonObject.getString("DepartDate")+"#";
                        departTime = jsonObject.getString("DepartTime")+"#";
                        arriveDate = jsonObject.getString("ArriveDate")+"#";
                        arriveTime = jsonObject.getString("ArriveTime")+"#";

                    }else{

                        // For a connecting flight there is one entry per leg, appended in array
                        // order, so the nth value in every string belongs to the same leg.
                        JSONArray jsonArray = new JSONArray(schedules.get(i).getString("Data2"));

                        for(int k = 0; k < jsonArray.length(); k++){

                            JSONObject jsonObject = jsonArray.getJSONObject(k);

                            // The flight id, class id, code, fare and tax come from the first
                            // class listed on each leg.
                            JSONObject classObjects = jsonObject.getJSONArray("ClassObjects").getJSONObject(0);

                            airlines = airlines + jsonObject.getString("Airline")+"#";
                            flightid = flightid + classObjects.getString("FlightId")+"#";
                            flightnumber = flightnumber + jsonObject.getString("Number")+"#";
                            classid = classid + classObjects.getString("Id")+"#";
                            classcode = classcode + classObjects.getString("Code")+"#";
                            fare = fare + classObjects.getString("Fare")+"#";
                            tax = tax + classObjects.getString("Tax")+"#";
                            origin = origin + jsonObject.getString("Origin")+"#";
                            destination = destination + jsonObject.getString("Destination")+"#";
                            departDate = departDate + jsonObject.getString("DepartDate")+"#";
                            departTime = departTime + jsonObject.getString("DepartTime")+"#";
                            arriveDate = arriveDate + jsonObject.getString("ArriveDate")+"#";
                            arriveTime = arriveTime + jsonObject.getString("ArriveTime")+"#";

                        }
                    }

                    // The regex removes only the last '#'. Legs numbered "A1" and "B2" build
                    // "A1#B2#", which becomes "A1#B2", and a direct flight's "A1#" becomes "A1".
                    cekHarga(airlines.replaceAll("\\#$", ""), flightid.replaceAll("\\#$", ""), flightnumber.replaceAll("\\#$", ""),
                            classid.replaceAll("\\#$", ""), classcode.replaceAll("\\#$", ""), fare.replaceAll("\\#$", ""), tax.replaceAll("\\#$", ""),
                            origin.replaceAll("\\#$", ""), destination.replaceAll("\\#$", ""), departDate.replaceAll("\\#$", ""), departTime.replaceAll("\\#$", ""),
                            arriveDate.replaceAll("\\#$", ""), arriveTime.replaceAll("\\#$", ""));

                }catch (JSONException e){
                    e.printStackTrace();
                }

                break;

            case R.id.tvAirlineDetail:

                // The position stored on the detail link by getView.
                Integer row = Integer.valueOf(view.getTag().toString());
                Intent it = new Intent(pesawat_step_2.getApplicationContext(), Airport_Detail.class);

                it.putExtra("ColorDefault", activities_home.ColorDefault);
                it.putExtra("Color3D", activities_home.Color3D);
                it.putExtra("ColorPressed", activities_home.ColorPressed);
                it.putExtra("TglBerangkat", pesawat_step_2.TglBerangkat);

                try{

                    // The raw "Data" string is passed unparsed; if the key is missing, the
                    // activity still starts without it.
                    it.putExtra("Data", schedules.get(row).getString("Data"));

                }catch (JSONException e){
                    e.printStackTrace();
                }

                pesawat_step_2.startActivity(it);

                break;

        }

    }

    private void cekHarga(String airlines, String flightid, String flightnumber, String flightclassid, String flightclasscode, String fare, String tax, String origin, String destination, String departDate, String departTime, String arriveDate, String arriveTime){

        // This dialog is hidden only in onResponse or onErrorResponse.
        pesawat_step_2.loading.showLoading("Tunggu...");

        JSONObject jsonObject = new JSONObject();

        try{

            // Fixed values sent with every fare check.
            jsonObject.put("id", "270002");
            jsonObject.put("confirm", "1");
            jsonObject.put("username", activities_home.customSharedPreferences.getPreferences("username"));
            jsonObject.put("password", activities_home.customSharedPreferences.getPreferences("password"));
            // The same saved flight type fills both "type" and "jenis".
            jsonObject.put("type", activities_home.customSharedPreferences.getPreferences("pesawat_type"));
            jsonObject.put("jenis", activities_home.customSharedPreferences.getPreferences("pesawat_type"));
            jsonObject.put("airline", airlines);
            jsonObject.put("flightid", flightid);
            jsonObject.put("flightnumber", flightnumber);
            jsonObject.put("classid", flightclassid);
            jsonObject.put("classcode", flightclasscode);
            jsonObject.put("fare", fare);
            jsonObject.put("tax", tax);
            jsonObject.put("origin", origin);
            jsonObject.put("destination", destination);
            jsonObject.put("depart_date", departDate);
            jsonObject.put("depart_time", departTime);
            jsonObject.put("arrive_date", arriveDate);
            jsonObject.put("arrive_time", arriveTime);
            jsonObject.put("dewasa", activities_home.customSharedPreferences.getPreferences("pesawat_dewasa"));
            jsonObject.put("anak", activities_home.customSharedPreferences.getPreferences("pesawat_anak"));
            jsonObject.put("bayi", activities_home.customSharedPreferences.getPreferences("pesawat_bayi"));

            // Each helper receives the request object before it is saved and sent.
            new Accounts(pesawat_step_2.getApplicationContext(), jsonObject);
            new AppVersion(pesawat_step_2.getApplicationContext(), jsonObject);
            new Device(pesawat_step_2.getApplicationContext(), jsonObject);

            // On API 22 (LOLLIPOP_MR1) and newer, Sim is used. Older versions instead get the SDK
            // number, codename, incremental and release strings, plus OAF22.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                new Sim(pesawat_step_2.getApplicationContext(), jsonObject);
            } else {

                jsonObject.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                jsonObject.put("codename", Build.VERSION.CODENAME);
                jsonObject.put("incremental", Build.VERSION.INCREMENTAL);
                jsonObject.put("release", Build.VERSION.RELEASE);

                new OAF22(pesawat_step_2.getApplicationContext(), jsonObject);
            }

            // The exact request is stored before it is sent, so later steps can read it back under
            // "pesawat_step_2_request".
            activities_home.customSharedPreferences.setPreferences("pesawat_step_2_request", jsonObject.toString());
            // Both outcomes come back to this adapter, in onResponse and onErrorResponse.
            pesawat_step_2.requestVolley.sendRequest(activities_home.ServerURL, jsonObject, this, this);

        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        pesawat_step_2.loading.hideLoading();
        // Any failed request shows a single "OK" button that only dismisses the alert.
        pesawat_step_2.messageAlert.showMessage("message_alert", "Pesawat", "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        pesawat_step_2.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pesawat_step_2.messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {

        pesawat_step_2.loading.hideLoading();

        try{

            // Response.Listener is used without a type argument, so the response arrives as Object
            // and is parsed again from its string form.
            JSONObject jsonObject = new JSONObject(response.toString());

            // Statuses other than "1" and "0" only hide the loading dialog and show nothing.
            switch (jsonObject.getString("status")){

                case "1":

                    Intent it = new Intent(pesawat_step_2.getApplicationContext(), activities_pesawat_step_3.class);

                    it.putExtra("ColorDefault", activities_home.ColorDefault);
                    it.putExtra("ColorPressed", activities_home.ColorPressed);

                    it.putExtra("Color3D", activities_home.Color3D);
                    it.putExtra("ColorTextHint", activities_home.ColorTextHint);
                    it.putExtra("ColorText", activities_home.ColorText);
                    it.putExtra("BackgroundUrl", activities_home.BackgroundURL);
                    it.putExtra("BackgroundType", activities_home.BackgroundType);
                    // Step 3 receives the whole response text together with the theme colors and
                    // background settings.
                    it.putExtra("Data", response.toString());

                    pesawat_step_2.startActivity(it);

                    break;

                case "0":

                    // isNull is true for both a missing "info" and a JSON-null "info", so "msg" is
                    // used in either case; {"status":"0","msg":"Sold out"} shows "Sold out".
                    String message = jsonObject.getString(jsonObject.isNull("info") ? "msg" : "info");
                    pesawat_step_2.messageAlert.showMessage("message_alert", "Pesawat", message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    pesawat_step_2.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            pesawat_step_2.messageAlert.alertDialog.dismiss();
                        }
                    });

                    break;

            }

        }catch (JSONException e){
            e.printStackTrace();
        }

    }
}
