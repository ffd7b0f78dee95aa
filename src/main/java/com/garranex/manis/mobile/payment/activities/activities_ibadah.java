/*
 * Payment form that sends an amount and a transaction PIN to the server and shows the outcome in a
 * dialog, with an option to print the result text on a connected Bluetooth printer. onCreate reads
 * the Intent extras, finds and prefills the views, styles them, and only then attaches the button
 * handler. A press of the button checks both fields, shows a loading indicator and posts one JSON
 * request through RequestHelper. The success and error callbacks both hide the indicator before
 * showing a message. The "input" extra is passed on unchanged as the request's "jenis" field.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class activities_ibadah extends activities_master {

    private String tag = "activities_ibadah";

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String confirm;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etNominal, etPin;
    private Button btnProses;
    /**
     * Because it is declared here, this field hides any inherited loading field. The instance made
     * in objectDeclaration is the one shown and hidden by this class.
     */
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_ibadah);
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
        // These helpers must exist before objectAction runs, since the click handler and its
        // callbacks use messageAlert and loading.
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etNominal = findViewById(R.id.etNominal);
        etPin = findViewById(R.id.etPin);
        btnProses = findViewById(R.id.btnProses);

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
        // Prefills the PIN with the value stored under the "pin" preference key, so the user may
        // only need to type the amount.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // Asks the window to keep the soft keyboard open when the screen appears.
        getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            // Both inputs get the same edit-text drawable built from ColorDefault and a grey
            // second colour. The button gets a drawable built from Color3D, ColorPressed and
            // ColorDefault with the value 30. The else branch does the same through
            // setBackgroundDrawable for versions below API 16.
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Padding is set after the backgrounds, since setting a new background drawable can
        // replace a view's padding. dpToPixel turns 1 and 10 dp into pixels for the device
        // density.
        etNominal.setPadding(dpToPixel(1),dpToPixel(10),dpToPixel(1),dpToPixel(10));
        etPin.setPadding(dpToPixel(1),dpToPixel(10),dpToPixel(1),dpToPixel(10));
        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        // Attached last in onCreate, after every view and helper the handler uses has been set.
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnProses();
            }
        });
    }

    /**
     * Checks the amount before the PIN, so with both empty only the amount field gets focus and
     * the error. Only text that is exactly empty is rejected, so a value of spaces passes.
     */
    private void btnProses() {
        if(etNominal.getText ().toString().equals("")) {
            etNominal.requestFocus();
            etNominal.setError("Masukan nominal");
        } else if(etPin.getText ().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi");
        } else {
            // The indicator stays up until one of the two callbacks below hides it.
            loading.showLoading("Mohon tunggu...");
            JSONObject jsonObject = new JSONObject();
            try
            {
                // The body holds the fixed id "17051", jenis from the "input" extra, the typed
                // amount and PIN as strings, and confirm set to "1".
                jsonObject.put("id", "17051");
                jsonObject.put("jenis", input);
                jsonObject.put("nominal", etNominal.getText().toString());
                jsonObject.put("pin", etPin.getText().toString());
                jsonObject.put("confirm", "1");

                // Initialised with this activity and the server URL held statically by
                // activities_home. The JSON object is then sent with a success listener and an
                // error listener.
                RequestHelper requestHelper = RequestHelper.init(activities_ibadah.this, activities_home.ServerURL);
                requestHelper.sendRequest(jsonObject, new Response.Listener() {
                    @Override
                    public void onResponse(Object response)
                    {
                        loading.hideLoading();
                        try {
                            String info = null;
                            // The response is turned into text and parsed again, so it must be a
                            // JSON object string; anything else lands in the catch below.
                            JSONObject jsonObject = new JSONObject(response.toString());
                            // Only statuses "1" and "0" are handled. Any other status shows
                            // nothing to the user; a missing "status" key shows the error below.
                            switch (jsonObject.getString("status"))
                            {
                                case "1" :
                                    // The inputs are cleared only on status "1", so after a
                                    // failure the typed values stay for another try.
                                    etNominal.setText("");
                                    etPin.setText("");
                                    // Turns "|" into line breaks and removes "</br>", so
                                    // "A|B</br>" becomes "A\nB". This same text is what gets
                                    // printed.
                                    info = jsonObject.getString("info").replace("|","\n").replace("</br>","");
                                    messageAlert.showMessage("message_success", toolbarTitle.getText ().toString(), info, "OK", "CETAK", "left", drawables[0], drawables[1]);
                                    // info is assigned more than once, so it is not effectively
                                    // final and cannot be captured by the listener below. This
                                    // copy is captured instead.
                                    String _info = info;
                                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                    // The dialog is dismissed before printing. The text is written
                                    // only if the static bluetoothSerial of activities_printer
                                    // exists and is connected; otherwise a centred toast says no
                                    // printer is connected.
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                            if(activities_printer.bluetoothSerial !=null && activities_printer.bluetoothSerial.isConnected()){
                                                activities_printer.bluetoothSerial.write(_info);
                                            } else{
                                                Toast toast = Toast.makeText(getApplicationContext(),"Anda belum terhubung keprinter",Toast.LENGTH_LONG);
                                                toast.setGravity(Gravity.CENTER,0,0);
                                                toast.show();
                                            }
                                        }
                                    });
                                    break;
                                case "0" :
                                    // "msg" is used when "info" is absent or JSON null. If both
                                    // are missing, getString throws and the error below is shown.
                                    info = (jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info"));
                                    messageAlert.showMessage("message_alert", toolbarTitle.getText ().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                    break;
                        }
                        } catch (JSONException error) {
                            // A malformed response, or a status "1" reply without "info", ends
                            // here and shows the same generic error as a network failure.
                            error.printStackTrace();
                            messageAlert.showMessage("message_alert", toolbarTitle.getText ().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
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
                        // Volley network or server errors hide the indicator and show the generic
                        // error text. The typed values are kept.
                        loading.hideLoading();
                        messageAlert.showMessage("message_alert", toolbarTitle.getText ().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                });
            } catch (JSONException error) {
                error.printStackTrace();
            }

        }
    }

}
