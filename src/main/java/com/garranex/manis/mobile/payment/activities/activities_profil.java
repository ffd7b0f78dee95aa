/*
 * Shows and edits a user profile (nik, nama, jenis_kelamin, alamat and four region fields) and
 * syncs it with the server. onCreate reads the intent extras, binds and fills the views, styles
 * them, then wires the clicks, in that order. The form is first filled from a JSON profile cached
 * in shared preferences. Refresh asks the server with confirm "1" and caches the response, and
 * save posts the form with confirm "0" and caches the sent request. Region ids live in view tags
 * and region names in view text; the cache, the server reply and the picker result under request
 * code 1 all write both, and save reads both back.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_profil extends activities_master implements View.OnClickListener {

    // Declaration Variable
    private String tag = "activities_profil";
    /**
     * Values read from the launching intent in getInformation; title becomes the toolbar text.
     */
    private String system_menu, input, title, description, descriptionUpdate;

    // Declaration Object
    private message_alert messageAlert;
    /**
     * Progress dialog shown while a server request is in flight and hidden in both its success and
     * error callbacks.
     */
    private Loading loading;

    // Declaration Widget
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView ivRefresh;
    private EditText etNik, etNama, etAlamat;
    private RadioGroup rgJK;
    private Button btnKelurahan, btnSimpan;
    /**
     * Each region view holds its id as the view tag and its name as the text; btnKelurahan also
     * opens the picker.
     */
    private TextView tvProvinsi, tvKabupaten, tvKecamatan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The four steps below must stay in this order: objectDeclaration needs the title from
        // getInformation, and objectStylish and objectAction use the views it binds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_profil);

        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();

        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        // requestVolley, customSharedPreferences, customDrawable and the colour and typeface
        // fields are not declared here, so they come from activities_master.
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        ivRefresh = findViewById(R.id.ivRefresh);
        etNik = findViewById(R.id.etNik);
        etNama = findViewById(R.id.etNama);
        rgJK = findViewById(R.id.rgJK);
        tvProvinsi = findViewById(R.id.tvProvinsi);
        tvKabupaten = findViewById(R.id.tvKabupaten);
        tvKecamatan = findViewById(R.id.tvKecamatan);
        btnKelurahan = findViewById(R.id.btnKelurahan);
        etAlamat = findViewById(R.id.etAlamat);
        btnSimpan = findViewById(R.id.btnSimpan);

        // Setup Toolbar
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation-start inset for both the start and end insets, so the content is
        // padded equally on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        // The built-in title is made transparent above; toolbarTitle shows the title instead, and
        // the back arrow leads to onBackPressed.
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Setup Widget
        toolbarTitle.setText(title);

        // In this package only, nik is hidden and preset to "-" so the form still sends a value. A
        // cached profile loaded by buildProfile below still overwrites it.
        if (getPackageName().equals("com.garranex.manis.mobile.payment.master.pay")) {
            etNik.setVisibility(View.GONE);
            etNik.setText("-");
        }
        // Reads the name from a static view in activities_home, so that activity must already have
        // set it. buildProfile runs after this line, so this name is kept only when no cached
        // profile is loaded.
        etNama.setText(activities_home.tvNameSidebar.getText().toString());

        // Opens with the keyboard shown; ivRefresh switches it to hidden before its request.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        buildProfile();

    }

    private void buildProfile() {
        // The cache is written by a successful refresh (the server response) or save (the sent
        // request); both carry the keys read here.
        if (customSharedPreferences.getPreferences("profile") != null) {
            try {
                JSONObject profile = new JSONObject(customSharedPreferences.getPreferences("profile"));

                // getString throws on a missing key, so fields set before the missing key keep
                // their new values and the rest keep their old ones.
                etNik.setText(profile.getString("nik"));
                etNama.setText(profile.getString("nama"));
                // Any value other than "L", including an empty one, checks rbP.
                if (profile.getString("jenis_kelamin").equals("L")) {
                    ((RadioButton)findViewById(R.id.rbL)).setChecked(true);
                } else {
                    ((RadioButton)findViewById(R.id.rbP)).setChecked(true);
                }

                // The ids go into tags and not text so btnSimpan can send them while the views
                // show only names.
                tvProvinsi.setTag(profile.getString("id_provinsi"));
                tvKabupaten.setTag(profile.getString("id_kabupaten"));
                tvKecamatan.setTag(profile.getString("id_kecamatan"));
                btnKelurahan.setTag(profile.getString("id_kelurahan"));

                tvProvinsi.setText(profile.getString("nama_provinsi"));
                tvKabupaten.setText(profile.getString("nama_kabupaten"));
                tvKecamatan.setText(profile.getString("nama_kecamatan"));
                btnKelurahan.setText(profile.getString("nama_kelurahan"));

                etAlamat.setText(profile.getString("alamat"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour and toolbar elevation exist only from API 21, so older devices
            // skip them.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground needs API 16; the else branch uses the older setBackgroundDrawable for the
        // same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background drawable of the home screen's frame, read through a static
            // field of activities_home.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNik.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackground(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNik.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAlamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Padding is set after the backgrounds because setting a background drawable can replace a
        // view's padding with the drawable's own.
        etNik.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNama.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvProvinsi.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvKabupaten.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        tvKecamatan.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnKelurahan.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etAlamat.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNik.setTypeface(typeface);
        etNama.setTypeface(typeface);
        tvProvinsi.setTypeface(typeface);
        tvKabupaten.setTypeface(typeface);
        tvKecamatan.setTypeface(typeface);
        btnKelurahan.setTypeface(typeface);
        etAlamat.setTypeface(typeface);
        btnSimpan.setTypeface(typeface);
    }

    private void objectAction() {
        // All three clickable views share this activity as listener and are told apart by id in
        // onClick.
        ivRefresh.setOnClickListener(this);
        btnKelurahan.setOnClickListener(this);
        btnSimpan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnKelurahan:
                btnKelurahan();
                break;

            case R.id.btnSimpan:
                btnSimpan();
                break;

            case R.id.ivRefresh:
                // ivRefresh declares JSONException for its request building; here it is only
                // printed, and the loading dialog may then stay shown.
                try {
                    ivRefresh();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void ivRefresh() throws JSONException {
        // Shown before the request and hidden first thing in both callbacks.
        loading.showLoading("Mohon tunggu");

        final JSONObject request = new JSONObject();
        // Sends only id and confirm "1", while btnSimpan sends confirm "0" with the full form.
        request.put("id", "PROFILE");
        request.put("confirm", "1");

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Uses the server URL held statically by activities_home.
        RequestHelper requestHelper = RequestHelper.init(this, activities_home.ServerURL);
        requestHelper.sendRequest(request, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                loading.hideLoading();
                try {
                    JSONObject result = new JSONObject(response.toString());

                    // Only status "1" updates the form; any other status leaves the fields
                    // unchanged and shows the server's message.
                    if (result.getString("status").equals("1")) {
                        etNik.setText(result.getString("nik"));
                        etNama.setText(result.getString("nama"));
                        if (result.getString("jenis_kelamin").equals("L")) {
                            ((RadioButton)findViewById(R.id.rbL)).setChecked(true);
                        } else {
                            ((RadioButton)findViewById(R.id.rbP)).setChecked(true);
                        }

                        tvProvinsi.setTag(result.getString("id_provinsi"));
                        tvKabupaten.setTag(result.getString("id_kabupaten"));
                        tvKecamatan.setTag(result.getString("id_kecamatan"));
                        btnKelurahan.setTag(result.getString("id_kelurahan"));

                        tvProvinsi.setText(result.getString("nama_provinsi"));
                        tvKabupaten.setText(result.getString("nama_kabupaten"));
                        tvKecamatan.setText(result.getString("nama_kecamatan"));
                        btnKelurahan.setText(result.getString("nama_kelurahan"));

                        etAlamat.setText(result.getString("alamat"));

                        // Caches the raw response, which uses the same keys buildProfile reads, so
                        // the next launch shows this data.
                        customSharedPreferences.setPreferences("profile", response.toString());

                    } else {
                        // isNull is true both when "info" is absent and when it is JSON null; for
                        // example {"status":"0","msg":"x"} shows "x", and a non-null "info" wins
                        // over "msg".
                        String message = result.isNull("info") ? result.getString("msg") : result.getString("info");

                        // drawables is not declared here; its first two entries are passed to
                        // every alert in this activity.
                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show a fixed message and change no field or cache.
                loading.hideLoading();

                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }
        });
    }

    private void btnKelurahan() {
        Intent next = new Intent(activities_profil.this, activities_kelurahan.class);
        // Request code 1 is the case onActivityResult handles.
        startActivityForResult(next, 1);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // data is null when the picker closes without setting a result, so the previous
                // region stays. Any non-null data is applied whatever resultCode is.
                if (data != null) {
                    // Refills both the id tags and the names that btnSimpan sends.
                    tvProvinsi.setTag(data.getStringExtra("id_provinsi"));
                    tvKabupaten.setTag(data.getStringExtra("id_kabupaten"));
                    tvKecamatan.setTag(data.getStringExtra("id_kecamatan"));
                    btnKelurahan.setTag(data.getStringExtra("id_kelurahan"));

                    tvProvinsi.setText(data.getStringExtra("nama_provinsi"));
                    tvKabupaten.setText(data.getStringExtra("nama_kabupaten"));
                    tvKecamatan.setText(data.getStringExtra("nama_kecamatan"));
                    btnKelurahan.setText(data.getStringExtra("nama_kelurahan"));
                }
                break;
        }
    }

    private void btnSimpan() {
        // Only an empty name is rejected; a name of spaces passes.
        if (etNama.getText().toString().equals("")) {
            etNama.requestFocus();
            etNama.setError("Isikan nama lengkap anda");
            return;
        }

        // A button still showing the literal "Kelurahan" is treated as no choice made; any region
        // set from the cache, the server or the picker replaces this text.
        if (btnKelurahan.getText().toString().equals("Kelurahan")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Atur kelurahan anda", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        try {
            loading.showLoading("Mohon tunggu...");

            // Looks up the checked button by the id the group reports.
            RadioButton rbJK = findViewById(rgJK.getCheckedRadioButtonId());

            final JSONObject request = new JSONObject();
            request.put("id", "PROFILE");
            request.put("confirm", "0");
            request.put("nik", etNik.getText().toString());
            request.put("nama", etNama.getText().toString());
            // Matches the label text, so "Laki-Laki" maps to "L" and any other label maps to "P",
            // the same two codes buildProfile reads.
            request.put("jenis_kelamin", rbJK.getText().toString().equals("Laki-Laki") ? "L" : "P");
            // Tags set earlier by buildProfile, ivRefresh or onActivityResult; toString is called
            // on each.
            request.put("id_provinsi", tvProvinsi.getTag().toString());
            request.put("id_kabupaten", tvKabupaten.getTag().toString());
            request.put("id_kecamatan", tvKecamatan.getTag().toString());
            request.put("id_kelurahan", btnKelurahan.getTag().toString());
            request.put("nama_provinsi", tvProvinsi.getText().toString());
            request.put("nama_kabupaten", tvKabupaten.getText().toString());
            request.put("nama_kecamatan", tvKecamatan.getText().toString());
            request.put("nama_kelurahan", btnKelurahan.getText().toString());
            request.put("alamat", etAlamat.getText().toString());

            // Writes the whole request, personal fields included, to the debug log.
            Log.d(tag, request.toString());

            RequestHelper requestHelper = RequestHelper.init(this, activities_home.ServerURL);
            requestHelper.sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    loading.hideLoading();

                    try {
                        JSONObject result = new JSONObject(response.toString());

                        if (result.getString("status").equals("1")) {
                            // Caches the sent request rather than the response; it has every key
                            // buildProfile reads, plus id and confirm, which are ignored there.
                            customSharedPreferences.setPreferences("profile", request.toString());
                        }

                        // The message is shown whatever the status is, so a rejected save still
                        // shows the server's text.
                        String message = result.isNull("info") ? result.getString("msg") : result.getString("info");

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the cache keeps its previous value.
                    loading.hideLoading();

                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, from either the toolbar arrow or the device key, closes this screen with the home
        // transition animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
