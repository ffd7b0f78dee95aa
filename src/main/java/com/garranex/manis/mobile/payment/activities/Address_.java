/*
 * Shows one level of the address list for the registration form. The list name, the province and
 * region ids and two colours come from the launching intent, and the colours style the toolbar and
 * status bar. One request with id "10004" carries the name and both ids. The server's answer fills
 * the list through the Address adapter. A tap on a row, the back key and the toolbar arrow all end
 * in result, which returns RESULT_OK with a code and a text.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Address;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Address picker of the registration form: lists the provinces, the regencies of a province or the
 * districts of a regency, and always returns "addressCode" and "addressText" ("" when nothing was
 * picked), since the caller reads them without a null check.
 */
public class Address_ extends AppCompatActivity implements Response.Listener, Response.ErrorListener {

    /**
     * All five come from the launching intent. The two colours go straight to Color.parseColor, so
     * the caller must send colour strings that it accepts, or opening the screen fails.
     */
    private String name, idProvinsi, idWilayah, ColorDefault, Color3D;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_address);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        idProvinsi = intent.getStringExtra("id_provinsi");
        idWilayah = intent.getStringExtra("id_wilayah");
        ColorDefault = intent.getStringExtra("ColorDefault");
        Color3D = intent.getStringExtra("Color3D");
    }

    private void objectDeclaration() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        listAddress = findViewById(R.id.listAddress);

        // The built-in title is made invisible, and toolbarTitle shows the text instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The left and right insets both take the start inset used beside a navigation icon, so
        // the title view gets the same margin on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(name);
    }

    private void objectStylish() {
        // Status bar colour can only be set from Lollipop on; older devices keep the theme's
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    /**
     * Sent unsigned like the form's own NIK lookup, because no user is logged in yet; the URL is
     * the server address the login screen stored from the menu.
     */
    private void objectAction() {
        try {
            JSONObject parameter = new JSONObject();
            parameter.put("id", "10004");
            parameter.put("name", name);
            // A null extra leaves its key out of the request, because JSONObject.put with a null
            // value removes the key.
            parameter.put("id_provinsi", idProvinsi);
            parameter.put("id_wilayah", idWilayah);

            new RequestVolley(this).sendRequest(new CustomSharedPreferences(this, "menu").getPreferences("serverUrl"), parameter, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is set right after sending, while the list is still empty, so it can only
        // fire once onResponse has set the adapter.
        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView address = view.findViewById(R.id.address);
                // The row's code is read back from the tag of its address view, and the name from
                // that view's text.
                result(address.getTag().toString(), address.getText().toString());
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Only status "1" fills the list. Any other status shows info, or msg when info is
            // null, in a toast and leaves the list empty.
            if (jsonObject.getString("status").equals("1")) {
                JSONArray data = jsonObject.getJSONArray("data");
                ArrayList<String> code = new ArrayList<>();
                ArrayList<String> text = new ArrayList<>();
                // code and text grow in step, so index i in both describes one entry. An entry
                // missing "code" or "name" throws, and no adapter is set.
                for (int i = 0; i < data.length(); i++) {
                    code.add(data.getJSONObject(i).getString("code"));
                    text.add(data.getJSONObject(i).getString("name"));
                }
                listAddress.setAdapter(new Address(this, code, text));
            } else {
                Toast.makeText(this, jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A failed request only shows a toast; the list stays empty and back still returns empty
        // extras.
        Toast.makeText(this, "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi", Toast.LENGTH_LONG).show();
    }

    private void result(String addressCode, String addressText) {
        Intent intent = new Intent();
        intent.putExtra("addressCode", addressCode);
        intent.putExtra("addressText", addressText);
        // An empty pick also comes back as RESULT_OK, with both extras as empty strings.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, because finish inside result already closes the
        // screen.
        result("", "");
    }
}
