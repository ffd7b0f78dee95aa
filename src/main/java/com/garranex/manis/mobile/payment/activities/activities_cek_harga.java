/*
 * Looks up prices for one product type passed in the intent, in two steps that both send request
 * id "9997" to the same server. The first button sends confirm "0" and fills a spinner with the
 * pipe-separated operator list from the reply. The second button works only after a non-empty list
 * has loaded; it sends confirm "1" with the chosen operator and fills a list view with the price
 * rows. The confirm field is shared state that onResponse reads to pick the parser, while the
 * colours, typeface, drawables and preferences come from activities_master and the credentials,
 * server URL and background come from static fields of activities_home.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_cek_harga;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek_harga extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private String tag = "activities_bpjs";
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background;
    private Button btnProduk;
    private Button btnCek;
    private ListView lvProduk;
    private Spinner spinnerProduk;

    private message_alert messageAlert;
    private Loading loading;
    private RequestVolley requestVolley;

    private String system_menu;
    private String input;
    private String confirm;
    private String title;
    private String description;
    private String descriptionUpdate;
    /**
     * Stays null until the first reply that carries an operator list; proses also uses it to
     * decide whether to send the spinner selection.
     */
    private String[] listOperator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek_harga);
        // Intent extras are read first because objectDeclaration sets the toolbar title from them,
        // and views must be found before they are styled and given listeners.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        // input is later sent as both the type and the jenis value.
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(activities_cek_harga.this);
        messageAlert = new message_alert(activities_cek_harga.this);
        loading = new Loading(activities_cek_harga.this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        spinnerProduk = findViewById(R.id.spinnerProduk);
        btnProduk = findViewById(R.id.btnProduk);
        btnCek = findViewById(R.id.btnCek);
        lvProduk = findViewById(R.id.lvProduk);

        // The toolbar's own title is made transparent; toolbarTitle shows the text instead, in the
        // shared typeface.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
    }

    private void objectStylish() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // the inherited colours must be valid values such as "#DD2C00".
            getWindow().setStatusBarColor( Color.parseColor(Color3D) );
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor( Color.parseColor(ColorDefault) );
        toolbarTitle.setTypeface(typeface);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the home screen's background drawable, so activities_home.frameBackground
            // must already be set.
            background.setBackground( activities_home.frameBackground.getBackground() );
            btnProduk.setBackground( customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault) );
            btnCek.setBackground( customDrawable.ButtonDrawable(btnCek, 30, Color3D, ColorPressed, ColorDefault) );
        }else {
            background.setBackgroundDrawable( activities_home.frameBackground.getBackground() );
            btnProduk.setBackgroundDrawable( customDrawable.ButtonDrawable(btnProduk, 30, Color3D, ColorPressed, ColorDefault) );
            btnCek.setBackgroundDrawable( customDrawable.ButtonDrawable(btnCek, 30, Color3D, ColorPressed, ColorDefault) );
        }
        btnProduk.setTypeface(typeface);
        btnCek.setTypeface(typeface);
    }

    private void objectAction() {
        btnProduk.setOnClickListener(activities_cek_harga.this);
        btnCek.setOnClickListener(activities_cek_harga.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnProduk:
                // confirm is set before proses so that the payload and onResponse both see which
                // step is running.
                confirm = "0";
                proses();
                break;
            case R.id.btnCek:
                btnCek();
                break;
        }
    }

    private void btnCek() {
        // The price check stays blocked until a load has produced at least one operator.
        if(listOperator == null || listOperator.length == 0) {
            Toast toast = Toast.makeText(getApplicationContext(), "Muat produk dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        } else {
            confirm = "1";
            proses();
        }
    }

    private void proses() {
        loading.showLoading("Tunggu...");
        JSONObject jsonData = new JSONObject();

        try {
            jsonData.put("id", "9997");
            jsonData.put("username", activities_home.Username);
            jsonData.put("password", activities_home.Password);
            jsonData.put("type", input);
            jsonData.put("jenis", input);
            jsonData.put("confirm", confirm);
            // The operator is sent only after a list has loaded, so the first load request leaves
            // it out.
            if(listOperator != null) {
                jsonData.put("operator", spinnerProduk.getSelectedItem().toString());
            }
            jsonData.put("token", customSharedPreferences.getPreferences("token"));
            RequestHelper.init(activities_cek_harga.this, activities_home.ServerURL).sendRequest(jsonData, activities_cek_harga.this, activities_cek_harga.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Status values other than "1" and "0" are ignored, with only the loading dialog
            // hidden.
            switch (jsonObject.getString("status")) {
                case "1":
                    // confirm holds the step of the most recently sent request, and that decides
                    // which method parses this reply.
                    if(confirm.equals("0")) {
                        confirmation_0(jsonObject);
                    }else {
                        confirmation_1(jsonObject);
                    }
                    break;
                case "0":
                    // Uses the info key, or msg when info is null.
                    String message = jsonObject.getString(jsonObject.isNull("info") ? "msg" : "info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_0(JSONObject jsonObject) {
        try {
            if(!jsonObject.isNull("operator")) {
                // Example: "A|B|C" gives three spinner entries. The length is 0 only for a string
                // made of separators, such as "||", because split drops trailing empty strings; an
                // empty string gives [""], a single blank entry.
                listOperator = jsonObject.getString("operator").split("\\|");
                if(listOperator.length == 0) {
                    Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
                }else {
                    ArrayAdapter<String> operatorAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, listOperator);
                    spinnerProduk.setAdapter(operatorAdapter);
                    spinnerProduk.setVisibility(View.VISIBLE);
                }
            }
            else {
                Toast.makeText(getApplicationContext(), "Produk tidak tersedia", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject jsonObject) {
        try {
            // Each string is split on '|' into parallel arrays; for example, fields "A|B" with
            // values "1000|2500" give two rows.
            String[] fields = jsonObject.getString("fields").split("\\|");
            String[] values = jsonObject.getString("values").split("\\|");
            String[] keterangan = jsonObject.getString("keterangan").split("\\|");
            String[] group_name = jsonObject.getString("group_name").split("\\|");

            // An empty fields string, which splits to [""], is treated as no price data. The
            // adapter reads the four arrays side by side, so they are expected to split to the
            // same length.
            if (fields.length == 1 && fields[0].isEmpty()) {
                Toast.makeText(getApplicationContext(), "Data harga tidak tersedia", Toast.LENGTH_SHORT).show();
            } else {
                // Rows are drawn in ColorDefault from the fields, keterangan, values and
                // group_name arrays.
                lvProduk.setAdapter( new adapter_activities_cek_harga(getApplicationContext(), ColorDefault, fields, keterangan, values, group_name) );
                lvProduk.setDivider(null);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading dialog is also hidden on error, before the alert is shown.
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes this screen with the home_in and home_out transition instead of the default one.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
