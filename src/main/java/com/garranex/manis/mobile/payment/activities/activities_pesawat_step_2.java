/*
 * Shows the flight schedules for one search. The raw result string and the departure date arrive
 * as intent extras, and the route labels come from shared preferences. Each available flight is
 * flattened into one JSONObject row for the list adapter. onCreate runs getInformation,
 * objectDeclaration, objectStyling and objectAction in that order, because the view setup reads
 * TglBerangkat and the last step builds the list. Direct and connecting flights go through
 * separate builders that fill the same field names, so the adapter can read every row alike. A
 * public static field exposes the running instance to other classes.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_2 extends activities_master
{
    /**
     * Assigned in objectDeclaration, so it holds the most recently created instance of this
     * screen.
     */
    public static activities_pesawat_step_2 pesawat_step_2;
    public Typeface typeface;
    public RequestVolley requestVolley;
    public BitmapCache bitmapCache;
    public message_alert messageAlert;
    public Loading loading;

    private Toolbar toolbar;
    private LinearLayout linearPlane, linearStep;
    private TextView tvAsal, tvTujuan, tvTglBerangkat, toolbarTitle;
    private ListView lvSchedules;

    /**
     * Both come from intent extras. Data must be a JSON string that buildSchedules can parse, and
     * TglBerangkat is shown exactly as given.
     */
    public String TglBerangkat, Data;

    /**
     * Rows handed to the list adapter, one per available flight; buildSchedules replaces it with a
     * new list each time it runs.
     */
    private List<JSONObject> listSchedules;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_pesawat_step_2);
        // Must run before objectDeclaration, which writes TglBerangkat into its label.
        getInformation();
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void getInformation()
    {
        Intent intent = getIntent();

        TglBerangkat = intent.getStringExtra("TglBerangkat");
        Data = intent.getStringExtra("Data");
    }

    private void objectDeclaration()
    {
        // Published first, so other classes can reach this screen through the static field.
        pesawat_step_2 = this;

        //library
        requestVolley = new RequestVolley(this.getApplicationContext());
        bitmapCache = new BitmapCache();
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        //components
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        linearPlane = (LinearLayout) findViewById(R.id.linearPlane);
        tvAsal = (TextView) findViewById(R.id.tvAsal);
        tvTujuan = (TextView) findViewById(R.id.tvTujuan);
        tvTglBerangkat = (TextView) findViewById(R.id.tvTglBerangkat);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);

        lvSchedules = (ListView) findViewById(R.id.listSchedules);

        //style element
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Hides the toolbar's own title and sets the start and end content insets both to the
        // navigation inset, leaving the custom title or route header to show instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        // The plain title view is hidden and the route header is shown in its place.
        toolbarTitle.setVisibility(View.GONE);
        linearPlane.setVisibility(View.VISIBLE);

        // ColorDefault, Color3D and customSharedPreferences are not declared in this class, so
        // they are inherited from activities_master; the route names are upper-cased before
        // display.
        tvAsal.setText(customSharedPreferences.getPreferences("pesawat_asal_text").toUpperCase());
        tvTujuan.setText(customSharedPreferences.getPreferences("pesawat_tujuan_text").toUpperCase());
        tvTglBerangkat.setText(TglBerangkat);
    }

    private void objectStyling()
    {
        // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse,
        // which would stop onCreate.
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // Status bar colour and elevation exist only from API 21; elevation 0 removes the shadow
        // under the toolbar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
        }

        // setBackground exists from API 16; older devices use setBackgroundDrawable with the same
        // drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        else
        {
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
    }

    private void objectAction()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Delegates to the override below, so the back arrow uses the same exit animation
                // as the hardware back key.
                onBackPressed();
            }
        });

        buildSchedules();
    }

    private void buildSchedules()
    {
        // Because the adapter is set after the catch, rows added before a parsing failure still
        // reach the list.
        listSchedules = new ArrayList<JSONObject>();

        try
        {
            // Expected shape is {"data":[{"Flights":[...]}]}, and only the first element of data
            // is read. A missing key throws JSONException here and the list stays empty.
            JSONArray jArray = new JSONObject(Data).getJSONArray("data").getJSONObject(0).getJSONArray("Flights");

            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject jFlight = jArray.getJSONObject(i);

                // getString coerces values to strings, so both a JSON boolean true and the string
                // "true" pass this check. Any other value skips the flight.
                if (jFlight.getString("IsAvailable").equals("true"))
                {
                    // Any value other than "false" is treated as connecting.
                    if (jFlight.getString("IsConnecting").equals("false"))
                    {
                        buildClassObjects(jFlight,jFlight.getJSONArray("ClassObjects"));
                    }
                    else
                    {
                        buildConnectingFlights(jFlight,jFlight.getJSONArray("ConnectingFlights"));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Runs even after an exception, so the screen shows whatever rows were built, possibly
        // none.
        lvSchedules.setAdapter(new adapter_activities_pesawat_step_2(this, listSchedules));
    }

    /**
     * Copies the flight's header fields and the fields of the first class object only into one
     * flat row. The flight's Fare becomes BaseFare, while Fare holds the class fare. An empty
     * ClassObjects array throws at getJSONObject(0); the exception is printed and only this flight
     * is skipped.
     */
    private void buildClassObjects(JSONObject jFlight, JSONArray jClassObjects)
    {
        JSONObject jResult = new JSONObject();
        JSONArray jData = new JSONArray();

        try
        {
            jResult.put("Airline", jFlight.getString("Airline"));
            jResult.put("AirlineName", jFlight.getString("AirlineName"));
            jResult.put("AirlineImageUrl", jFlight.getString("AirlineImageUrl"));
            jResult.put("Number", jFlight.getString("Number"));
            jResult.put("Origin", jFlight.getString("Origin"));
            jResult.put("Destination", jFlight.getString("Destination"));
            jResult.put("BaseFare", jFlight.getString("Fare"));
            jResult.put("DepartDate", jFlight.getString("DepartDate"));
            jResult.put("DepartTime", jFlight.getString("DepartTime"));
            jResult.put("ArriveDate", jFlight.getString("ArriveDate"));
            jResult.put("ArriveTime", jFlight.getString("ArriveTime"));
            jResult.put("TotalTransit", jFlight.getString("TotalTransit"));
            jResult.put("IsConnecting", "false");

            JSONObject jClass = jClassObjects.getJSONObject(0);

            jResult.put("FlightId", jClass.getString("FlightId"));
            jResult.put("ClassObjectsID", jClass.getString("Id"));
            jResult.put("Code", jClass.getString("Code"));
            jResult.put("Category", jClass.getString("Category"));
            jResult.put("Seat", jClass.getString("Seat"));
            jResult.put("Fare", jClass.getString("Fare"));
            jResult.put("Tax", jClass.getString("Tax"));

            // Order matters here. jData is serialised while jResult still lacks Data and Data2, so
            // Data is a one-element array string of the plain row. Data2 then serialises the row
            // including Data but not Data2 itself.
            jData.put(jResult);

            jResult.put("Data", jData.toString());

            jResult.put("Data2", jResult.toString());

            listSchedules.add(jResult);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row for a connecting trip. The first leg is read again from jFlights;
     * buildSchedules passes that same array as jConnectingFlights. Airline, number and origin come
     * from that first leg, and class details come from its first class object. Data and Data2 both
     * hold the whole legs array as a string.
     */
    private void buildConnectingFlights(JSONObject jFlights, JSONArray jConnectingFlights)
    {
        try
        {
            JSONObject jResult = new JSONObject();

            JSONObject jFlight = jFlights.getJSONArray("ConnectingFlights").getJSONObject(0);
            JSONObject jClassObject = jFlight.getJSONArray("ClassObjects").getJSONObject(0);

            jResult.put("Airline", jFlight.getString("Airline"));
            jResult.put("AirlineName", jFlight.getString("AirlineName"));
            jResult.put("AirlineImageUrl", jFlight.getString("AirlineImageUrl"));
            jResult.put("Number", jFlight.getString("Number"));
            jResult.put("Origin", jFlight.getString("Origin"));
            // From here on the outer flight supplies the values. For example, a first leg from A
            // to B with outer destination C shows as a row from A to C.
            jResult.put("Destination", jFlights.getString("Destination"));
            jResult.put("BaseFare", jFlights.getString("Fare"));
            jResult.put("DepartDate", jFlights.getString("DepartDate"));
            jResult.put("DepartTime", jFlights.getString("DepartTime"));
            jResult.put("ArriveDate", jFlights.getString("ArriveDate"));
            jResult.put("ArriveTime", jFlights.getString("ArriveTime"));
            jResult.put("TotalTransit", jFlights.getString("TotalTransit"));
            jResult.put("IsConnecting", "true");

            jResult.put("FlightId", jClassObject.getString("FlightId"));
            jResult.put("ClassObjectsID", jClassObject.getString("Id"));
            jResult.put("Code", jClassObject.getString("Code"));
            jResult.put("Category", jClassObject.getString("Category"));
            jResult.put("Seat", jClassObject.getString("Seat"));
            jResult.put("Fare", jClassObject.getString("Fare"));
            jResult.put("Tax", jClassObject.getString("Tax"));

            jResult.put("Data", jConnectingFlights.toString());

            jResult.put("Data2", jConnectingFlights.toString());

            listSchedules.add(jResult);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Called right after finish so that home_in and home_out replace the default closing
        // transition.
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
