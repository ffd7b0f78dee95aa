/*
 * Lets the user search a locally stored airport table and pick an entry, and refreshes that table
 * from a server when asked. The download button posts {"service":"get"} to the URL from the
 * manifest meta-data key "airport". onResponse replaces every row of the "airports" table in the
 * Database helper with the returned rows. Each non-empty change in the SearchView runs a LIKE
 * query over code, name and cityName and rebuilds the list adapter. A tapped row returns its code
 * and city name, plus the incoming airportType, with result code 1.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Airports;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class activities_airports extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Log tag for searches, responses and errors.
     */
    private String tag = "activities_airports";
    private String airportType, airportURL;
    private Database database;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private Button btnDownload;
    private SearchView svSearch;
    private ListView listAirports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_airports);

        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration() {
        database = new Database(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnDownload = (Button) findViewById(R.id.btnDownload);
        svSearch = (SearchView) findViewById(R.id.svSearch);
        listAirports = (ListView) findViewById(R.id.listAirports);

        // Echoed back unchanged in the result, so the caller can tell which field the chosen
        // airport is for.
        airportType = getIntent().getStringExtra("airportType");

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Base URL for the download request, read from the application meta-data.
        airportURL = applicationInfo.metaData.getString("airport");

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title is "KOTA " plus the upper-cased type, for example type "x" gives "KOTA X".
        toolbarTitle.setText("KOTA " + airportType.toUpperCase());

        // Keeps the soft keyboard hidden when the screen opens, even though a SearchView is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void objectStyling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }

        btnDownload.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    private void objectAction() {
        btnDownload.setOnClickListener(this);
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false on submit leaves it to the SearchView; searching happens as the
                // text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Empty text is skipped, so clearing the query leaves the last result list in
                // place.
                if (!s.equals("")) {
                    try {
                        searchAirports(s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    private void searchAirports(final String s) throws JSONException {
        Log.d(tag, "text : "+s);
        SQLiteDatabase sqLiteDatabase = database.getReadableDatabase();
        String sql = "SELECT * FROM airports WHERE code LIKE ? or name LIKE ? or cityName LIKE ?";
        // The query is wrapped in wildcards, so "jak" becomes "%jak%" and matches it anywhere in
        // any of the three columns. The values are bound as parameters rather than joined into the
        // SQL.
        String pattern = "%" + s + "%";
        final Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{pattern, pattern, pattern});
        final List<JSONObject> airports = new ArrayList<>();
        if (cursor.moveToFirst()) {
            // Every column of every row is copied into a JSONObject keyed by column name, with all
            // values read as strings.
            String[] columnName = cursor.getColumnNames();
            do {
                JSONObject row = new JSONObject();
                for (int i = 0; i < columnName.length; i++) {
                    row.put(columnName[i], cursor.getString(i));
                }
                Log.d(tag, "airport : " + row.toString());
                airports.add(row);
            } while (cursor.moveToNext());

            // A new adapter is created for each search, backed by the same list the click handler
            // indexes.
            Airports airportshow = new Airports(getApplicationContext(), airports);
            listAirports.setAdapter(airportshow);
            listAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        String code = airports.get(i).getString("code");
                        String name = airports.get(i).getString("cityName");
                        Intent intent = new Intent();
                        intent.putExtra("code", code);
                        intent.putExtra("name", name);
                        intent.putExtra("airportType", airportType);
                        // Result code 1 with code, name (the city name) and airportType is what
                        // the caller receives.
                        setResult(1, intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no match the toast is shown and the list keeps whatever adapter it had before.
            Toast.makeText(this, "Pencarian " + s + " tidak ditemukan", Toast.LENGTH_SHORT).show();
        }
        // The cursor is closed after either branch.
        cursor.close();
    }

    @Override
    public void onClick(View v) {
        // This activity is the click listener only for the download button, so the id check routes
        // that one view.
        if (v.getId() == R.id.btnDownload) {
            try {
                btnDownload();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void btnDownload() throws JSONException {
        JSONObject request = new JSONObject();
        request.put("service", "get");

        // The loading indicator stays up until onResponse finishes inserting or onErrorResponse
        // runs.
        loading.showLoading("Memuat bandara");
        requestVolley.sendRequest(airportURL, request, this, this);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(tag, "error : " + error.toString());
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(),
                "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        Log.d(tag, "response : " + response.toString());
        // Hides the keyboard again because the response can arrive while the user is typing in the
        // search box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            JSONObject result = new JSONObject(response.toString());
            if (result.getString("status").equals("1")) {
                SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
                // Deletes all rows first so the table mirrors only the latest download, without
                // duplicates from earlier ones.
                sqLiteDatabase.delete("airports", null, null);
                JSONArray jsonArray = result.getJSONArray("data");
                // Each row must carry all five keys; a missing key throws, jumps to the catch, and
                // is reported through onErrorResponse.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("code", row.getString("code"));
                    values.put("name", row.getString("name"));
                    values.put("cityName", row.getString("cityName"));
                    values.put("countryName", row.getString("countryName"));
                    values.put("countryCode", row.getString("countryCode"));
                    sqLiteDatabase.insert("airports", null, values);
                }
                loading.hideLoading();
                Toast toast = Toast.makeText(getApplicationContext(), "Bandara berhasil dimuat", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // A status other than "1" reuses the error path, with the raw response as the
                // error text; the user sees the same fixed alert.
                onErrorResponse(new VolleyError(response.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes and then applies the home transition animations instead of the default back
        // animation.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
