/*
 * Shows the details of one flight: the departure date at the top, and one row per leg of the JSON
 * array passed as "Data". For each leg, the Origin and Destination codes are looked up in the
 * local airports table. The results go into one shared map, which the detail adapter receives
 * together with the leg list and the default colour. The toolbar and status bar use the colours
 * sent in the extras, which hide the shared theme colours of the same names.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The legs of one flight from the step 2 list ("Data", a JSON array of legs), shown through the
 * adapter of the same name with airport names and cities taken from the local airports table.
 */
public class Airport_Detail extends activities_master {

    // Taken from the extras, as on the other flight steps.
    private String ColorDefault, Color3D, TglBerangkat, Data;

    private Toolbar toolbar;
    private TextView toolbarTitle, tvTglBerangkat;
    private ListView listDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_airport_detail);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        ColorDefault = intent.getStringExtra("ColorDefault");
        Color3D = intent.getStringExtra("Color3D");
        TglBerangkat = intent.getStringExtra("TglBerangkat");
        Data = intent.getStringExtra("Data");
    }

    private void objectDeclaration() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        tvTglBerangkat = findViewById(R.id.tvTglBerangkat);
        listDetail = findViewById(R.id.listDetail);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText("Detail Penerbangan");
        tvTglBerangkat.setText(TglBerangkat);
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            // Elevation exists only from Lollipop on, so it is set inside the same version check.
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // typeface is the shared font that activities_master.onCreate loads, and that has already
        // run through super.onCreate.
        toolbarTitle.setTypeface(typeface);
        tvTglBerangkat.setTypeface(typeface);
    }

    /**
     * An airport missing from the table leaves its name and city empty in the row.
     */
    private void objectAction() {
        List<JSONObject> legs = new ArrayList<>();
        // One map serves every leg. Keys are the airport code with "Name" or "City" appended, so
        // code "XYZ" gives "XYZName" and "XYZCity". A code seen in several legs is queried again
        // but keeps a single entry.
        HashMap<String, String> airports = new HashMap<>();
        SQLiteDatabase sqLiteDatabase = new Database(this).getReadableDatabase();

        try {
            // A malformed Data string, or a leg without Origin or Destination, ends the loop. The
            // legs read so far are still shown, because the adapter is set after the catch.
            JSONArray jsonArray = new JSONArray(Data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject leg = jsonArray.getJSONObject(i);
                legs.add(leg);

                for (String code : new String[]{leg.getString("Origin"), leg.getString("Destination")}) {
                    // Each code gets its own parameterised query, and the cursor is closed whether
                    // or not a row matched.
                    Cursor cursor = sqLiteDatabase.rawQuery("SELECT name, cityName FROM airports WHERE code = ?", new String[]{code});
                    // Only the first matching row is used.
                    if (cursor.moveToFirst()) {
                        airports.put(code + "Name", cursor.getString(0));
                        airports.put(code + "City", cursor.getString(1));
                    }
                    cursor.close();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter class has the same simple name as this screen, so it is written with its
        // full package.
        listDetail.setAdapter(new com.garranex.manis.mobile.payment.adapter.Airport_Detail(this, legs, airports, ColorDefault));
    }

    @Override
    public void onBackPressed() {
        // The transition override follows finish, so closing plays the home animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
