/*
 * Collects a number, a nominal amount, a date and a transaction PIN, sends them to the server as
 * one JSON request, and shows the server's answer in a dialog. onCreate runs four stages in a
 * fixed order: view lookup, defaults (Intent extras and today's date), styling from colours and
 * drawables inherited from activities_master, and click listeners. Pressing the process button
 * checks the fields, shows a loading indicator and hands a JSON object to request(). request()
 * hides the indicator on every reply and sends status "1" on to onRequest(), which offers either a
 * return to the menu or printing over the Bluetooth link held by activities_printer. The date
 * button's text is both what is shown and what the date picker parses back, so it must stay in
 * yyyy-MM-dd form.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class activities_advice extends activities_master{


    /**
     * These three fields are copied from the launching Intent in objectsDefaultIntent; intentTitle
     * becomes the visible toolbar title.
     */
    private String intentSystemMenu;
    private String intentInput;
    private String intentTitle;
    /**
     * Simple class name, used as the Log tag for response and error logging.
     */
    private String className;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private ImageView ivContacts, ivHistory;
    private LinearLayout background;

    private EditText etNumber, etNominal, etPin;
    private Button btnTanggal, btnProcess;

    /**
     * Rebuilt from the form fields on each valid press of the process button.
     */
    private JSONObject request;
    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_advice);

        // Order matters: every later stage dereferences views found in objectsDeclaration, and
        // styling and actions assume the defaults are already set.
        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration(){
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        etNumber = (EditText) findViewById(R.id.etNumber);
        etNominal = (EditText) findViewById(R.id.etNominal);
        btnTanggal = (Button) findViewById(R.id.btnTanggal);
        etPin = (EditText) findViewById(R.id.etPin);

        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivContacts = (ImageView) findViewById(R.id.ivContacts);

        btnProcess = (Button) findViewById(R.id.btnProcess);

        // For example, this yields "activities_advice" as the log tag.
        className = activities_advice.this.getClass().getSimpleName();
    }

    private void objectsDefault(){
        // The Intent must be read first because objectsDefaultToolbar sets the title from
        // intentTitle.
        objectsDefaultIntent();
        objectsDefaultToolbar();
        objectsDefaultBtnTanggal();
    }

    private void objectsDefaultIntent(){
        Intent i = getIntent();
        intentSystemMenu = i.getStringExtra("systemMenu");
        intentInput = i.getStringExtra("input");
        intentTitle = i.getStringExtra("title");
    }

    private void objectsDefaultToolbar(){
        // The built-in title is hidden so that only the custom toolbarTitle TextView shows.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation-aware start inset for both the left and right content insets of the
        // toolbar.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(intentTitle);
    }

    /**
     * Formats today's date as yyyy-MM-dd with zero padding. Calendar.MONTH is 0-based, so March
     * (index 2) becomes "03", and day 5 becomes "05".
     */
    private void objectsDefaultBtnTanggal(){
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String date = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + month + "-" + day;
        btnTanggal.setText(date);
    }

    private void objectsStylish() {
        objectsStylishForm();
    }

    private void objectsStylishForm() {
        // Status bar colour and view elevation are only applied on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        // setBackground exists from API 16; older devices take the setBackgroundDrawable branch,
        // which has the same visual result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Shares the drawable of the static frameBackground view in activities_home, so that
            // view must already exist when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            // Each field gets its own drawable from customDrawable, built from the theme default
            // colour and a fixed grey.
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30,
                    Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Padding is set after the backgrounds because assigning a background can replace a view's
        // padding; here that is 1dp horizontal and 10dp vertical, converted with dpToPixel.
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnTanggal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
        etNominal.setTextColor(Color.parseColor(ColorText));
        etNominal.setTypeface(typeface);

        // btnTanggal is a Button but is styled like the text fields so the date reads as another
        // input.
        btnTanggal.setHintTextColor(Color.parseColor(ColorTextHint));
        btnTanggal.setTextColor(Color.parseColor(ColorText));
        btnTanggal.setTypeface(typeface);

        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        btnProcess.setTypeface(typeface);
    }

    private void objectsAction() {
        btnTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnTanggal();
            }
        });

        // Fields are checked in the order number, nominal, PIN; the first empty one shows a toast
        // and nothing is sent.
        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etNumber.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Nomor belum diisi", Toast.LENGTH_SHORT).show();
                }else if(etNominal.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Nominal belum diisi", Toast.LENGTH_SHORT).show();
                }else if(etPin.getText().toString().isEmpty()){
                    Toast.makeText(getApplicationContext(), "Pin Transaksi belum diisi", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        // The loading indicator is shown before the request is built; the response
                        // and error callbacks in request() are what hide it.
                        loading.showLoading("Tunggu...");
                        request = new JSONObject();
                        // The service id and confirm flag are fixed values; onRequest shows the
                        // result dialog only when confirm is not "0".
                        request.put("id", "70015");
                        request.put("confirm", "1");
                        request.put("msisdn", etNumber.getText().toString());
                        request.put("nominal", etNominal.getText().toString());
                        // The date is sent exactly as shown on the button, so it is always
                        // yyyy-MM-dd.
                        request.put("tanggal", btnTanggal.getText().toString());
                        request.put("pin", etPin.getText().toString());
                        request(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens a date picker preset to the date on the button and writes the chosen date back in the
     * same format.
     */
    private void btnTanggal(){
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Splitting on '-' gives [year, month, day]; this relies on the text having been set by
        // objectsDefaultBtnTanggal or by the formatter below.
        String[] dateParts = btnTanggal.getText().toString().split("\\-");
        // The shown month is 1-based, Calendar months are 0-based
        calendar.set(Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // onDateSet already supplies a 0-based month, so it goes straight into Calendar;
                // the formatter pads the values, and Locale.US keeps the digits ASCII.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);
                btnTanggal.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Sends the request to activities_home.ServerURL through RequestHelper and handles both
     * outcomes with dialogs from messageAlert.
     */
    private void request(final JSONObject request){
        RequestHelper.init(this, activities_home.ServerURL).sendRequest(request,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The indicator is hidden first so it clears even if parsing the reply
                        // throws.
                        loading.hideLoading();
                        try {
                            JSONObject responseObject = new JSONObject(response.toString());
                            // Status is compared as the string "1"; anything else is shown as a
                            // failure.
                            if (responseObject.getString("status").equals("1")) {
                                onRequest(request, responseObject);
                            } else {
                                String info;
                                // isNull is true both when "info" is absent and when it is JSON
                                // null; in either case the text of "msg" is shown instead.
                                if(responseObject.isNull("info")){
                                    info = responseObject.getString("msg");
                                }else {
                                    info = responseObject.getString("info");
                                }
                                // messageAlert is a shared dialog helper, so the positive button's
                                // listener is reassigned each time the dialog is shown.
                                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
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
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.hideLoading();
                        // Only the log receives the VolleyError detail; the user sees a fixed
                        // message.
                        Log.d(className, "onErrorResponse: " + error.toString());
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

    /**
     * Shows the success text and wires the dialog buttons: "OK" (the negative button) returns to
     * the menu, and "CETAK" (the positive button) tries to print before returning.
     */
    private void onRequest(final JSONObject request, final JSONObject response) throws JSONException{
        Log.d(className, "onRequest: " + response.toString());
        // Nothing is shown when the request carried confirm "0"; this screen always sends "1".
        if(!request.getString("confirm").equals("0")){
            // '|' in the server text marks line breaks, so "A|B" is shown as two lines.
            final String responseMSG = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), responseMSG, "OK",  "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_advice.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Printing needs the static bluetoothSerial of activities_printer to exist and
                    // be connected; if it does not, only a centred toast is shown.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                       try{
                           // The printed text comes from "info2", not the on-screen "info", using
                           // the same '|' to newline conversion.
                           activities_printer.bluetoothSerial.write(response.getString("info2").replace("|", "\n"));
                       }catch (JSONException e){
                           e.printStackTrace();
                       }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Returns to the menu whether or not printing happened.
                    backToMenu(activities_advice.this);
                }
            });
        }
    }
}
