/*
 * Lets the user search for a kelurahan by name and hands the chosen row back to the activity that
 * opened this screen. onCreate builds the screen, and a tap on the search button runs btnCari.
 * btnCari posts the typed name as JSON to a URL read from shared preferences. The reply goes to
 * buildKelurahan, which fills the list. Tapping a row puts its ids and names in a result Intent
 * and closes the activity.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kelurahan;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_kelurahan extends activities_master {
    private Loading loading;
    private LinearLayout background, linearSearch;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etKelurahan;
    private Button btnCari;
    private ListView lvResult;
    private String tag = activities_kelurahan.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kelurahan);
        // The order matters: objectDeclaration assigns every view field, and objectStylish and
        // objectAction dereference those fields, so calling either of them first would throw a
        // NullPointerException.
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        // SET OBJECT
        loading = new Loading(this);
        background = findViewById(R.id.background);
        linearSearch = findViewById(R.id.linearSearch);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etKelurahan = findViewById(R.id.etKelurahan);
        btnCari = findViewById(R.id.btnCari);
        lvResult = findViewById(R.id.lvResult);

        // SET TOOLBAR
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Start and end insets both take the toolbar's start inset for a navigation icon, so the
        // content is padded equally on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through the overridden onBackPressed gives the toolbar arrow the same
                // closing animation as the hardware back key.
                onBackPressed();
            }
        });

        // SET TITLE TOOLBAR
        toolbarTitle.setText("Cari Kelurahan");
        // The keyboard opens with the screen so the user can type at once; both request callbacks
        // switch it to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private void objectStylish() {
        // SET STATUS BAR COLOR
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only exists from API 21, hence the guard; Color.parseColor throws
            // IllegalArgumentException if Color3D is not a parsable colour string.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        // SET FRAME COLOR
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearSearch.setBackgroundColor(Color.parseColor(ColorDefault));

        // SET BACKGROUND
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground needs API 16, so older devices use the deprecated
            // setBackgroundDrawable with the same drawables.
            background.setBackground(activities_home.frameBackground.getBackground());
            etKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        }

        // SET TYPEFACE
        toolbarTitle.setTypeface(typeface);
        etKelurahan.setTypeface(typeface);
        btnCari.setTypeface(typeface);
    }

    private void objectAction() {
        // SET BUTTON ACTION CARI
        btnCari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A JSONException from building the request body is only printed, and the user
                    // sees no message.
                    btnCari();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void btnCari() throws JSONException {
        // SET BUTTON CLICK FOR CARI
        if (etKelurahan.getText().toString().equals("")) {
            etKelurahan.requestFocus();
            etKelurahan.setError("Masukan nama kelurahan");
        } else {
            // The loading dialog is shown here and hidden in both the success and error callbacks,
            // so every finished request clears it.
            loading.showLoading("Mohon Tunggu");
            JSONObject jsonObject = new JSONObject();
            // For example, typing abc gives the body {"nama_kelurahan":"abc"}.
            jsonObject.put("nama_kelurahan", etKelurahan.getText().toString());
            // The endpoint is read on every click from the shared-preference key kelurahanUrl.
            RequestHelper.init(activities_kelurahan.this, customSharedPreferences.getPreferences("kelurahanUrl")).sendRequest(jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loading.hideLoading();
                    try {
                        // If the reply fails to parse, the exception is printed and the list keeps
                        // its previous contents.
                        buildKelurahan(response.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    loading.hideLoading();
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    // The alert's positive button only dismisses the dialog; the user has to tap
                    // Cari again to retry.
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void buildKelurahan(String dataResponse) throws JSONException {
        // BUILD KELURAHAN LIST
        JSONObject jsonObject = new JSONObject(dataResponse);
        // Status "0" shows the server's info text in a centred toast, and "1" fills the list. Any
        // other value leaves the screen unchanged. A missing status key throws JSONException to
        // the caller.
        switch (jsonObject.getString("status")) {
            case "0":
                Toast toast = Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case "1":
                final JSONArray dataKelurahan = jsonObject.getJSONArray("data");
                // The adapter gets the whole data array, so a list position is also the array
                // index that the click handler reads.
                final adapter_activities_kelurahan adapterActivitiesKelurahan = new adapter_activities_kelurahan(activities_kelurahan.this, dataKelurahan);
                lvResult.setAdapter(adapterActivitiesKelurahan);
                lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // If one of the eight keys is missing, getString throws and the remaining
                        // extras are skipped, but the result is still returned with the extras set
                        // so far.
                        try {
                            intent.putExtra("id_provinsi", dataKelurahan.getJSONObject(position).getString("id_provinsi"));
                            intent.putExtra("id_kabupaten", dataKelurahan.getJSONObject(position).getString("id_kabupaten"));
                            intent.putExtra("id_kecamatan", dataKelurahan.getJSONObject(position).getString("id_kecamatan"));
                            intent.putExtra("id_kelurahan", dataKelurahan.getJSONObject(position).getString("id_kelurahan"));
                            intent.putExtra("nama_provinsi", dataKelurahan.getJSONObject(position).getString("nama_provinsi"));
                            intent.putExtra("nama_kabupaten", dataKelurahan.getJSONObject(position).getString("nama_kabupaten"));
                            intent.putExtra("nama_kecamatan", dataKelurahan.getJSONObject(position).getString("nama_kecamatan"));
                            intent.putExtra("nama_kelurahan", dataKelurahan.getJSONObject(position).getString("nama_kelurahan"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The result code is 1, not RESULT_OK (-1), so the caller must compare
                        // against 1.
                        setResult(1, intent);
                        onBackPressed();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition comes right after finish so that closing plays the home_in and
        // home_out animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
