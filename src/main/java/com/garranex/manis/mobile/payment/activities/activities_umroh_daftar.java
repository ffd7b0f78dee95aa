/*
 * A registration form screen: it reads a title and a plan code from the starting intent, collects
 * eight text fields, checks them in a fixed order and posts them as one JSON request. The request
 * also carries the username, password and server URL held in static fields of activities_home.
 * Because the activity is its own Volley listener, the server reply comes back to onResponse, and
 * failures come back to onErrorResponse. Both close the loading dialog and show an alert. A status
 * "1" reply updates the shown balance, and dismissing its alert closes this screen and the detail
 * screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements both Volley listener interfaces so that it can pass itself as the success
 * and error callback to RequestHelper.
 */
public class activities_umroh_daftar extends activities_master implements Response.Listener, Response.ErrorListener {
    /**
     * Tag labels the log line that holds each raw server reply. title and kode are filled from
     * intent extras before any view is bound.
     */
    private String
            Tag = activities_umroh_daftar.class.getSimpleName(),
            title, kode;

    private ConstraintLayout
            background;

    private Toolbar
            toolbar;

    private TextView
            toolbarTitle;

    private EditText
            etAlamat,
            etEmail,
            etKota,
            etNama,
            etPhone,
            etPos,
            etProvinsi,
            etSponsor;

    private Button
            btnDaftar;

    private RequestVolley
            requestVolley;

    private Loading
            loading;

    private EmailValidation
            emailValidation;

    private message_alert
            messageAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_umroh_daftar);
        // The order matters: title must be read before objectDeclaration sets the toolbar text,
        // and views must be bound before objectStylish and objectAction use them.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        // If the extra is missing, kode is null, and putting a null value into an Android
        // JSONObject removes the key, so "kodeplan" would then be absent from the request.
        kode = intent.getStringExtra("kode");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        loading = new Loading(this);
        emailValidation = new EmailValidation();
        messageAlert = new message_alert(this);

        background = (ConstraintLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etNama = (EditText) findViewById(R.id.etNama);
        etProvinsi = (EditText) findViewById(R.id.etProvinsi);
        etKota = (EditText) findViewById(R.id.etKota);
        etAlamat = (EditText) findViewById(R.id.etAlamat);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPos = (EditText) findViewById(R.id.etPos);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etSponsor = (EditText) findViewById(R.id.etSponsor);
        btnDaftar = (Button) findViewById(R.id.btnDaftar);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The start and end content insets are both set to the inset used next to a navigation
        // icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The transition override comes right after finish so that it applies to this
                // screen's exit animation.
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });
        toolbarTitle.setText(title);
    }

    private void objectStylish() {
        // setStatusBarColor and setElevation exist only from API 21, so older devices keep the
        // default status bar and a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground needs API 16, and older devices use setBackgroundDrawable instead. Both
        // branches apply the same drawables and must be changed together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The screen background is taken from activities_home.frameBackground, so that static
            // view must already be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etKota.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPos.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etSponsor.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnDaftar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etKota.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPos.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etSponsor.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnDaftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

        etNama.setTypeface(typeface);
        etProvinsi.setTypeface(typeface);
        etKota.setTypeface(typeface);
        etAlamat.setTypeface(typeface);
        etPhone.setTypeface(typeface);
        etPos.setTypeface(typeface);
        etEmail.setTypeface(typeface);
        etSponsor.setTypeface(typeface);
        btnDaftar.setTypeface(typeface);
    }

    private void objectAction() {
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run top to bottom, and only the first failing field gets an error and
                // focus. For example, with etNama "A" and an empty etProvinsi, only the province
                // error shows. Only an exact empty string fails, so a field holding spaces passes.
                if (etNama.getText().toString().equals("")){
                    etNama.setError("Nama tidak boleh kosong");
                    etNama.requestFocus();
                }else if (etProvinsi.getText().toString().equals("")){
                    etProvinsi.setError("Provinsi tidak boleh kosong");
                    etProvinsi.requestFocus();
                }else if (etKota.getText().toString().equals("")){
                    etKota.setError("Kota tidak boleh kosong");
                    etKota.requestFocus();
                }else if (etAlamat.getText().toString().equals("")){
                    etAlamat.setError("Alamat lengkap tidak boleh kosong");
                    etAlamat.requestFocus();
                }else if (etPhone.getText().toString().equals("")){
                    etPhone.setError("No Handphone tidak boleh kosong");
                    etPhone.requestFocus();
                }else if (etPos.getText().toString().equals("")){
                    etPos.setError("Kode Pos tidak boleh kosong");
                    etPos.requestFocus();
                }else if (etEmail.getText().toString().equals("")){
                    etEmail.setError("Email tidak boleh kosong");
                    etEmail.requestFocus();
                }else if (!emailValidation.validate(etEmail.getText().toString())){
                    etEmail.setError("Email tidak valid");
                    etEmail.requestFocus();
                }else if (etSponsor.getText().toString().equals("")){
                    etSponsor.setError("Sponsor tidak boleh kosong");
                    etSponsor.requestFocus();
                }else {
                    // The loading dialog opens before the request is built, and each of onResponse
                    // and onErrorResponse closes it.
                    loading.showLoading("Tunggu...");
                    JSONObject jsonBody = new JSONObject();
                    try {
                        // The fixed "id" and "confirm" values go into every request unchanged,
                        // next to the stored credentials and the form values.
                        jsonBody.put("id", "99001");
                        jsonBody.put("username", activities_home.Username);
                        jsonBody.put("password", activities_home.Password);
                        jsonBody.put("confirm", "2");

                        jsonBody.put("nama", etNama.getText().toString());
                        jsonBody.put("provinsi", etProvinsi.getText().toString());
                        jsonBody.put("kota", etKota.getText().toString());
                        jsonBody.put("alamat", etAlamat.getText().toString());
                        jsonBody.put("pos", etPos.getText().toString());
                        jsonBody.put("hp", etPhone.getText().toString());
                        jsonBody.put("kodeplan", kode);
                        jsonBody.put("email", etEmail.getText().toString());
                        jsonBody.put("sponsor", etSponsor.getText().toString());
                        // The request uses the server URL from activities_home, and its reply
                        // arrives in onResponse or onErrorResponse on this activity.
                        RequestHelper.init(activities_umroh_daftar.this, activities_home.ServerURL).sendRequest(jsonBody, activities_umroh_daftar.this, activities_umroh_daftar.this);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors close the loading dialog and show an alert; the user can press the
        // button again.
        loading.hideLoading();
        // The positive button gets its listener after showMessage, and that listener only
        // dismisses the alert. The form stays filled, so the user can press the register button
        // again.
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        Log.d(Tag, response.toString());
        loading.hideLoading();
        try {
            // The reply is turned back into JSON through toString, so the text must be a JSON
            // object; otherwise the error alert of onErrorResponse is shown.
            JSONObject jsonObject = new JSONObject(response.toString());
            // Only the statuses "0" and "1" are handled. Any other status shows nothing, although
            // the loading dialog has already been closed.
            switch (jsonObject.getString("status")){
                case "0":
                    String msg;
                    // A non-null "info" is preferred over "msg". If "info" is absent or null and
                    // "msg" is missing too, getString throws, and the catch shows the generic
                    // error alert.
                    if (jsonObject.isNull("info")){
                        msg = jsonObject.getString("msg");
                    }else {
                        msg = jsonObject.getString("info");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), msg, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The balance is saved as the raw string under "Balance" and is also parsed to
                    // a Double for the two balance labels. Each label shows "Rp. " followed by
                    // numberFormat's rendering of that number.
                    if (!jsonObject.isNull("saldo")){
                        customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                        tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                        tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                    }
                    // Each "|" in "info" becomes a line break, so "A|B" is shown as two lines in a
                    // left-aligned success alert. A missing "info" throws here and ends in the
                    // error alert.
                    String info = jsonObject.getString("info").replace("|","\n");
                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "", "OK", "left", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            finish();
                            // The detail screen is closed through its static appCompatActivity
                            // reference, so the user lands on the screen before it and not on the
                            // detail page.
                            activities_umroh_detail.appCompatActivity.finish();
                            overridePendingTransition(R.anim.home_in, R.anim.home_out);
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // JSON parse or lookup failures reuse onErrorResponse by wrapping the exception, so
            // the user sees the same alert as for a network error.
            onErrorResponse(new VolleyError(e));
        }
    }
}
