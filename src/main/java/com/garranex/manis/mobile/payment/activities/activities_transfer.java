/*
 * Collects destination, amount and PIN, checks that none is empty, then posts one request with id
 * "10002" and the menu item's input as type. A loading dialog shows until the answer. A failure
 * status shows the server's message in an alert. Success may store and display a new balance, then
 * shows the message and returns to the home menu when OK is tapped. Network errors get a fixed
 * alert and leave the form filled, so tapping the button again resends the same values.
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
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balance transfer to another user's number or username: destination, amount and PIN go to the
 * server in one request.
 */
public class activities_transfer extends activities_master implements Response.Listener, Response.ErrorListener {

    /**
     * input is sent as the request type, and title heads the toolbar and every alert.
     */
    private String input, title;

    /**
     * These hide the shared messageAlert and loading of activities_master, so the alerts and
     * dialog belong to this screen.
     */
    private message_alert messageAlert;
    private Loading loading;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etTujuan, etNominal, etPin;
    private Button btnProses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_transfer);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
    }

    private void objectDeclaration() {
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etTujuan = findViewById(R.id.etTujuan);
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
        // The PIN saved in the settings screen is filled in, as on the payment screens.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // frameBackground is a static view that activities_home assigns. The deprecated setter
            // covers devices older than Jelly Bean.
            background.setBackground(activities_home.frameBackground.getBackground());
            etTujuan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etTujuan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        // All three fields get the same padding, hint and text colours and font. For example, 10
        // dp becomes 20 px at density 2.0 through dpToPixel.
        for (EditText editText : new EditText[]{etTujuan, etNominal, etPin}) {
            editText.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
            editText.setHintTextColor(Color.parseColor(ColorTextHint));
            editText.setTextColor(Color.parseColor(ColorText));
            editText.setTypeface(typeface);
        }
        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        btnProses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnProses();
            }
        });
    }

    /**
     * The fields are checked in order and only the first empty one gets the error.
     */
    private void btnProses() {
        // Only emptiness is checked. Spaces or a zero amount pass and are sent as typed.
        if (etTujuan.getText().toString().equals("")) {
            etTujuan.requestFocus();
            etTujuan.setError("Masukan nomor/username tujuan");
        } else if (etNominal.getText().toString().equals("")) {
            etNominal.requestFocus();
            etNominal.setError("Masukan nominal");
        } else if (etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan PIN");
        } else {
            try {
                // The dialog is shown before the request is built and is hidden first thing in
                // both listeners.
                loading.showLoading("Sedang diproses...");
                JSONObject parameter = new JSONObject();
                parameter.put("id", "10002");
                parameter.put("type", input);
                parameter.put("tujuan", etTujuan.getText().toString());
                // The amount goes as the typed text, not as a number.
                parameter.put("nominal", etNominal.getText().toString());
                parameter.put("pin", etPin.getText().toString());

                // ServerURL is a static of activities_home. RequestHelper sends the request there
                // and calls back onResponse or onErrorResponse on this screen.
                RequestHelper.init(this, activities_home.ServerURL).sendRequest(parameter, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResponse(Object response) {
        // Hiding first closes the dialog on every path, including a reply that cannot be parsed.
        loading.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Read before the switch because both branches show it. info is preferred, msg is used
            // when info is null, and a reply with neither throws before any alert.
            String message = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
            // Statuses other than "0" and "1" match no case: the dialog is gone and nothing is
            // shown.
            switch (jsonObject.getString("status")) {
                case "0":
                    // A "|" in the server text becomes a line break, so "A|B" shows as two lines.
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message.replace("|", "\n"), "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The new balance, when sent, is stored and shown like after a payment.
                    if (!jsonObject.isNull("saldo")) {
                        // Stored under "Balance" and written to the home and sidebar balance
                        // views, which are statics of activities_master. NumberFormat follows the
                        // device locale: saldo "150000" shows as "Rp. 150,000" under an English
                        // locale.
                        customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                        tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                        tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                    }
                    // Success text is left-aligned, while the failure alerts are centred.
                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message.replace("|", "\n"), "", "OK", "left", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            // backToMenu finishes this screen and brings back the existing home
                            // screen with CLEAR_TOP, so the transfer form does not stay on the
                            // back stack.
                            backToMenu(activities_transfer.this);
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        // The form keeps its values, so the user can tap the button again to resend them.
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
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
