/*
 * Collects a transfer amount and a note from the user, submits them to the server as a deposit
 * confirmation, and reports the server's reply in a Snackbar. onCreate reads the Intent extras,
 * binds and configures views, applies the inherited colors, drawables and typeface, then attaches
 * the submit handler. Tapping the button validates both fields, shows a loading dialog, sends the
 * request through RequestHelper and hides the dialog in both the success and error callbacks. The
 * fields are cleared only when the server reports status "1".
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_konfirmasi_deposit extends activities_master {
    private String system_menu, input, title, description, descriptionUpdate;
    /**
     * Progress dialog shown by btnProses before sending and hidden at the start of each request
     * callback.
     */
    private Loading loading;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNominal, etNote;
    private Button btnProses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_konfirmasi_deposit);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation(){
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration(){
        loading = new Loading(activities_konfirmasi_deposit.this);
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etNominal = (EditText) findViewById(R.id.etNominal);
        etNote = (EditText) findViewById(R.id.etNote);
        btnProses = findViewById(R.id.btnProses);

        // The built-in title is made transparent so only the custom toolbarTitle text is visible.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation-aware start inset for both the start and end insets, giving the
        // custom title equal margins.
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

    private void objectStylish(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            // Runs only on API 21+: it tints the status bar and gives the toolbar a 5-pixel
            // elevation.
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground exists from API 16; the else branch passes the same drawables through the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            // EditTextDrawable and ButtonDrawable come from the inherited customDrawable; both
            // branches pass identical arguments, so the fields look the same on every API level.
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNote.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNote.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Padding is 1dp left and right and 10dp top and bottom, converted with the inherited
        // dpToPixel. It is applied after the backgrounds because setting a background drawable can
        // replace a view's padding.
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNote.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);

        etNote.setHintTextColor(Color.parseColor(ColorTextHint));
        etNote.setTextColor(Color.parseColor(ColorText));
        etNote.setTypeface(typeface);

        btnProses.setTypeface(typeface);
    }

    private void objectAction(){
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnProses();
            }
        });
    }

    private void btnProses(){
        // Checks run in order and stop at the first empty field, so if both are empty only the
        // amount field shows an error. Text made only of spaces is not equal to "" and passes.
        if(etNominal.getText().toString().equals("")){
            etNominal.setError("Masukan nominal transfer dahulu");
            etNominal.requestFocus();
        } else if(etNote.getText().toString().equals("")){
            etNote.setError("Masukan catatan anda dahulu");
            etNote.requestFocus();
        } else {
            try {
                loading.showLoading("Mohon tunggu");
                JSONObject params = new JSONObject();
                // The id value is a fixed literal, not taken from the Intent or from user input.
                params.put("id", "10069");
                // Amount and note are sent as the raw typed text, with no numeric parsing here.
                params.put("nominal", etNominal.getText().toString());
                params.put("note", etNote.getText().toString());

                // Sends params to activities_home.ServerURL; the success listener expects a
                // response whose toString is JSON text.
                RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(params, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Hidden before parsing so the dialog also closes when parsing fails.
                        loading.hideLoading();
                        try {
                            JSONObject data = new JSONObject(response.toString());

                            // Uses "info" when it is present and non-null, otherwise "msg"; for
                            // example {"info":null,"msg":"x"} shows "x".
                            String msg = data.isNull("info") ? data.getString("msg") : data.getString("info");
                            // Indefinite duration keeps the message on screen until the user acts.
                            // The empty listener is there so the OK action appears, and tapping an
                            // action dismisses the Snackbar.
                            Snackbar snackbar = Snackbar.make(background, msg, Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction("OK", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            snackbar.show();

                            // Checked after the message is already shown; a missing "status" key
                            // throws, and the catch then shows the generic error Snackbar as well.
                            // Any status other than "1" keeps the entered text for another
                            // attempt.
                            if(data.getString("status").equals("1")){
                                etNominal.setText("");
                                etNote.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(background, "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanju", Snackbar.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors also close the dialog before the generic
                        // message is shown.
                        loading.hideLoading();
                        Snackbar.make(background, "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanju", Snackbar.LENGTH_LONG).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
