/*
 * Shows one umroh package, passed in as a JSON string extra, and lets the user register for it.
 * onCreate reads the extras first, then binds the views and fills them from the JSON, applies the
 * theme colors and fonts, and finally wires the register button. Pressing that button opens a
 * dialog form. Once the form's fields pass validation, it is posted to the server through
 * RequestHelper, and a loading indicator stays up until a reply or an error arrives. The reply's
 * status and message are then shown through messageAlert.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_umroh_detail extends activities_master {

    /**
     * Set to the running instance each time objectDeclaration runs, so it refers to the most
     * recently created one.
     */
    public static AppCompatActivity appCompatActivity;
    /**
     * title comes from the "title" extra and is shown in the toolbar and as the dialog titles.
     * data is the raw package JSON: buildDetail parses it for display, and it is parsed again at
     * submit for its "id".
     */
    private String
            Tag = activities_umroh_detail.class.getSimpleName(),
            title,
            data;
    private EmailValidation emailValidation;
    private Loading loading;

    private ConstraintLayout background;
    private Toolbar toolbar;
    private TextView
            toolbarTitle,
            tvTitle,
            tvDurasi,
            tvPesawat,
            tvHotelMekah,
            tvHotelMadinah,
            tvHargaSingle,
            tvHargaDouble,
            tvHargaTriple,
            tvHargaQuad;
    private Button btnDaftar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_umroh_detail);
        // getInformation must run before objectDeclaration, because objectDeclaration sets the
        // toolbar title and calls buildDetail, and both read title and data. objectStylish and
        // objectAction then use the views bound there.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        // getStringExtra yields null for a missing extra, so title and data are null if the
        // launching intent left them out.
        Intent mIntent = getIntent();
        title = mIntent.getStringExtra("title");
        data = mIntent.getStringExtra("data");
    }

    private void objectDeclaration() {
        appCompatActivity = this;
        emailValidation = new EmailValidation();
        loading = new Loading(this);

        background = (ConstraintLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDurasi = (TextView) findViewById(R.id.tvDurasi);
        tvPesawat = (TextView) findViewById(R.id.tvPesawat);
        tvHotelMekah = (TextView) findViewById(R.id.tvHotelMekah);
        tvHotelMadinah = (TextView) findViewById(R.id.tvHotelMadinah);
        tvHargaSingle = (TextView) findViewById(R.id.tvHargaSingle);
        tvHargaDouble = (TextView) findViewById(R.id.tvHargaDouble);
        tvHargaTriple = (TextView) findViewById(R.id.tvHargaTriple);
        tvHargaQuad = (TextView) findViewById(R.id.tvHargaQuad);
        btnDaftar = (Button) findViewById(R.id.btnDaftar);

        // The toolbar's own title is made invisible; the title is shown through the separate
        // toolbarTitle view instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the start-with-navigation inset for both the start and the end content insets.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Back closes this screen and plays the home_in/home_out transition in place of
                // the default one.
                overridePendingTransition(R.anim.home_in, R.anim.home_out);
            }
        });

        toolbarTitle.setText(title);
        buildDetail();
    }

    /**
     * Parses data once and fills each label. The keys title, durasi, flight, hotel_makkah,
     * hotel_madinah and the four price_* keys must all exist, because getString throws
     * JSONException for a missing key. Labels filled before that point keep their text, and every
     * later label stays unset.
     */
    private void buildDetail() {
        try {
            // Uses the device's default locale, so digit grouping follows it. For example, with an
            // English locale a price_single of "25000000" is shown as ": Rp. 25,000,000".
            NumberFormat formatter = NumberFormat.getNumberInstance();

            JSONObject dataObject = new JSONObject(data);
            tvTitle.setText(dataObject.getString("title"));
            tvDurasi.setText(dataObject.getString("durasi"));
            tvPesawat.setText(": " + dataObject.getString("flight"));
            tvHotelMekah.setText(": " + dataObject.getString("hotel_makkah"));
            tvHotelMadinah.setText(": " + dataObject.getString("hotel_madinah"));
            // Each price is read with getString and then parsed by Double.valueOf, so the JSON may
            // hold it either as a string or as a number.
            tvHargaSingle.setText(": Rp. " + formatter.format(Double.valueOf(dataObject.getString("price_single"))));
            tvHargaDouble.setText(": Rp. " + formatter.format(Double.valueOf(dataObject.getString("price_double"))));
            tvHargaTriple.setText(": Rp. " + formatter.format(Double.valueOf(dataObject.getString("price_triple"))));
            tvHargaQuad.setText(": Rp. " + formatter.format(Double.valueOf(dataObject.getString("price_quad"))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectStylish() {
        // setStatusBarColor and setElevation exist only from Lollipop on, so older devices keep
        // the default status bar and a flat toolbar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground exists from Jelly Bean on; earlier versions apply the same drawable
        // through setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The screen background takes the drawable object currently held by
            // activities_home.frameBackground. That static view must therefore be set up before
            // this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnDaftar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnDaftar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        btnDaftar.setTypeface(typeface);
    }

    private void objectAction() {
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDaftar();
            }
        });
    }

    private void btnDaftar() {
        // Builds the registration form from helpers_activities_umroh_detail and styles its four
        // inputs with the same colors and font as the rest of the screen.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View layoutView = getLayoutInflater().inflate(R.layout.helpers_activities_umroh_detail, null);
        final EditText etName = (EditText) layoutView.findViewById(R.id.etName);
        final EditText etPhone = (EditText) layoutView.findViewById(R.id.etPhone);
        final EditText etAddress = (EditText) layoutView.findViewById(R.id.etAddress);
        final EditText etEmail = (EditText) layoutView.findViewById(R.id.etEmail);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etName.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAddress.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        } else {
            etName.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPhone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAddress.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etEmail.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
        }
        etName.setTypeface(typeface);
        etPhone.setTypeface(typeface);
        etAddress.setTypeface(typeface);
        etEmail.setTypeface(typeface);

        alertDialogBuilder.setTitle(toolbarTitle.getText().toString());
        alertDialogBuilder.setView(layoutView);
        // These empty listeners only make the builder create the two buttons; their real handlers
        // are attached after show().
        alertDialogBuilder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

        // getButton returns the buttons only after show(), so this must follow it. Setting the
        // listener on the Button itself bypasses the dialog's automatic dismiss, so the form stays
        // open until the user presses Batal or submits valid input.
        Button negativeBtn = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        final Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: name, phone, email present, then email format. Only the
                // first failure gets focus and an error message, and the address may be left
                // empty.
                if (etName.getText().toString().equals("")) {
                    etName.requestFocus();
                    etName.setError("Silahkan isi nama lengkap anda");
                } else if (etPhone.getText().toString().equals("")) {
                    etPhone.requestFocus();
                    etPhone.setError("Silahkan isi nomor handphone anda");
                } else if (etEmail.getText().toString().equals("")) {
                    etEmail.requestFocus();
                    etEmail.setError("Silahkan isi email anda");
                } else if (!emailValidation.validate(etEmail.getText().toString())) {
                    etEmail.requestFocus();
                    etEmail.setError("Email anda tidak valid");
                } else {
                    // The form is dismissed before the request so the loading indicator replaces
                    // it. Both the reply handler and the error handler below hide that indicator
                    // first.
                    alertDialog.dismiss();
                    loading.showLoading("Mohon tunggu");
                    JSONObject param = new JSONObject();
                    try {
                        // "id" names the request; "result_id" is the id of the package shown.
                        param.put("id", "12344");
                        // Parses data again. optString yields an empty string when the package
                        // JSON has no "id".
                        param.put("result_id", new JSONObject(data).optString("id"));
                        param.put("ch_name", etName.getText().toString());
                        param.put("ch_nohp", etPhone.getText().toString());
                        param.put("ch_addr", etAddress.getText().toString());
                        param.put("ch_email", etEmail.getText().toString());
                        // The parameters go to activities_home.ServerURL. The first listener
                        // handles a reply and the second handles a failed request.
                        RequestHelper requestHelper = RequestHelper.init(activities_umroh_detail.this, activities_home.ServerURL);
                        requestHelper.sendRequest(param, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                loading.hideLoading();
                                JSONObject responseObject = null;
                                try {
                                    // The reply is read through toString, so it has to be JSON
                                    // text.
                                    responseObject = new JSONObject(response.toString());
                                    String message;
                                    // Uses "info" when it is present and not JSON null, otherwise
                                    // "msg". If neither exists, getString throws and the error alert
                                    // is shown.
                                    if (responseObject.isNull("info")) message = responseObject.getString("msg");
                                    else message = responseObject.getString("info");
                                    // Status "0" and "1" both show the message in the same alert.
                                    // Any other status shows nothing, and the loading indicator
                                    // has already been hidden.
                                    switch (responseObject.getString("status")) {
                                        case "0":
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                        case "1":
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                    }
                                } catch (JSONException e1) {
                                    // Reached when the reply isn't valid JSON or lacks "status" or
                                    // a message; a generic error alert is shown instead.
                                    e1.printStackTrace();
                                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network or server failures show the same generic error text as
                                // an unreadable reply.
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
                        // Reached when building the parameters fails, for example when data can't
                        // be parsed; no request is sent then, and the form has already been
                        // dismissed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
