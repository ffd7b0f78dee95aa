/*
 * Runs a two-step bill payment screen. The user picks how many months to pay, enters a customer
 * number and PIN, and proses sends a JSON request through RequestHelper with confirm set to "1". A
 * status "1" reply to that first request shows the bill details with a pay button. That button
 * sets confirm to "2" and sends the same form again, and the reply then updates the stored
 * balance, clears the form and offers printing to a Bluetooth printer. The confirm field is the
 * shared state that tells onResponse which step a reply belongs to, and the number can be filled
 * from the phone's contacts or from a saved number history.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, Volley response and Volley error listener, so every button tap and both
 * network callbacks arrive at methods of this class.
 */
public class activities_bpjs extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private String tag = activities_bpjs.class.getSimpleName();

    /**
     * Filled from the launching Intent by getInformation; input is sent as both type and jenis in
     * each request, and title becomes the toolbar text and the title of every dialog.
     */
    private String system_menu, input, title, description, descriptionUpdate;
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Loading loading;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FrameLayout frameSpinner;
    private Spinner spinnerMonth;
    private ImageView ivHistory, ivKontak;
    private EditText etNumber, etPin;
    private Button btnKontak, btnProses;

    /**
     * Step marker for the payment exchange: "1" while asking for the bill and "2" once the user
     * has pressed the pay button; onResponse reads it to choose between confirmation_1 and
     * confirmation_2.
     */
    private String confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_bpjs);

        // getInformation must run before objectDeclaration, which puts title into the toolbar, and
        // objectDeclaration must run before objectStylish and objectAction, which use the views it
        // looks up.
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
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        frameSpinner = findViewById(R.id.frameSpinner);
        spinnerMonth = findViewById(R.id.spinnerMonth);
        etNumber = findViewById(R.id.etNumber);
        etPin = findViewById(R.id.etPin);
        btnKontak = findViewById(R.id.btnKontak);
        ivHistory = findViewById(R.id.ivHistory);
        ivKontak = findViewById(R.id.ivKontak);
        btnProses = findViewById(R.id.btnProses);

        // The Toolbar's own title is made transparent so only the custom toolbarTitle view shows
        // text, and the start inset is reused as the end inset so that text stays centred.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // The PIN field is prefilled from the stored preference, and refresh puts the same value
        // back after a payment.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // In this app variant the month picker is hidden; btnProses then skips the month check,
        // and proses always sends one month.
        if (getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")) {
            spinnerMonth.setVisibility(View.GONE);
        }

        // The keyboard is forced open on entry, and onResponse forces it hidden again once a reply
        // arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // These variants hide the history button, and btnProses skips saving the number for the
        // same package checks, so the two conditions should be kept in step.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")) {
            ivHistory.setVisibility(View.GONE);
        }

        setMonth();
    }

    /**
     * Position 0 is a placeholder, so each later item's position equals its month count, and
     * proses sends the selected position as bulan; for example, "Bayar 3 bulan" sits at position 3
     * and sends "3".
     */
    private void setMonth() {
        List<String> list = new ArrayList<>();
        list.add("Pembayaran");
        for (int i = 1; i <= 12; i++) {
            list.add("Bayar "+i+" bulan");
        }

        View v = getLayoutInflater().inflate(R.layout.rows_helpers_list, null);
        TextView tv = v.findViewById(R.id.tv);
        tv.setTextColor(Color.WHITE);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.rows_helpers_list, R.id.tv, list);
        spinnerMonth.setAdapter(adapter);
        spinnerMonth.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected row is what the closed spinner displays, so it is recoloured white
                // to stand out against frameSpinner, which objectStylish paints ColorDefault.
                TextView tv = view.findViewById(R.id.tv);
                tv.setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Colours and the typeface come from fields of the parent activity, and the screen background
     * is copied from the static activities_home.frameBackground view.
     */
    private void objectStylish() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        frameSpinner.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground needs API 16, so older devices get the same drawables through
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));

        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
    }

    /**
     * btnKontak gets no listener here; the contacts picker opens from ivKontak.
     */
    private void objectAction() {
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
        }
    }

    /**
     * Request code 2 sends the number chosen on the history screen back through onActivityResult.
     */
    private void ivHistory() {
        startActivityForResult(new Intent(this, activities_number_history.class), 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Opens the system phone-number picker with request code 1; onActivityResult reads the NUMBER
     * column of the picked row.
     */
    private void btnKontak() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contacts picker and request code 2 is the number history screen;
        // both end by writing a cleaned number into etNumber.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);

                    if(cursor != null && cursor.moveToFirst()) {
                        // The picker returns a URI for a single phone row, so only the first row
                        // of the cursor is read.
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = cursor.getString(columnIndex);
                        // Spaces, dashes, plus signs and brackets are removed from the picked
                        // number and a leading country code 62 becomes 0, so "+62 812-3456" becomes "08123456".
                        etNumber.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                // The history screen's result is used whenever it returns an Intent, whatever the
                // result code, and its "number" extra gets the same cleanup as a picked contact.
                if(data != null){
                    String number = data.getStringExtra("number");
                    etNumber.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }

    /**
     * Opens the Database helper's writable database and inserts one row of number and service into
     * number_history; a constraint violation is only logged, so the payment still goes ahead.
     */
    private void addNumberToHistory() {
        Database database = new Database(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put ("number", etNumber.getText().toString());
        contentValues.put ("service", "Bpjs");
        try {
            sqLiteDatabase.insertOrThrow ("number_history", null, contentValues);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    private void btnProses() {
        // Checks run in order and stop at the first failure: the month choice first (skipped in
        // the variant without a picker), then the number, then the PIN. Only when all three pass
        // is the number saved and step one sent.
        if(spinnerMonth.getSelectedItem().toString().equals("Pembayaran") && !getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")) {
            Toast toast = Toast.makeText(this, "Pilih pembayaran", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if(etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor/id pelanggan");
        } else if(etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        } else {
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")) {
                addNumberToHistory();
            }
            // Every new submission starts again at step one, even after a previous payment reached
            // step two.
            confirm = "1";
            proses();
        }
    }

    /**
     * Shared by both steps: step one and step two read the current form values and differ only in
     * confirm. The loading indicator stays up until onResponse or onErrorResponse hides it.
     */
    private void proses() {
        loading.showLoading("Tunggu...");

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("id", "70003");
            // Credentials come from static fields of activities_home, and the token comes from
            // shared preferences.
            jsonBody.put("username", activities_home.Username);
            jsonBody.put("password", activities_home.Password);
            jsonBody.put("type", input);
            jsonBody.put("jenis", input);
            jsonBody.put("confirm", confirm);

            // The variant without a month picker always sends "1"; the others send the picker
            // position, which equals the month count.
            if(getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")) {
                jsonBody.put("bulan", "1");
            } else {
                jsonBody.put("bulan", String.valueOf(spinnerMonth.getSelectedItemPosition()));
            }
            jsonBody.put("msisdn", etNumber.getText().toString());
            jsonBody.put("pin", etPin.getText().toString());
            jsonBody.put("token", customSharedPreferences.getPreferences("token"));

            // The request goes to activities_home.ServerURL, and this activity receives both the
            // response and any error.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(jsonBody, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Only statuses "0" and "1" open a dialog; any other status only hides the loading
            // indicator, and a reply that does not parse as a JSON object with a status is only
            // logged.
            switch (jsonObject.getString("status")) {
                case "0":
                    // Failure text is taken from info, falling back to msg when info is missing or
                    // JSON null.
                    String message = jsonObject.getString((jsonObject.isNull("info") ? "msg" : "info"));
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The same status means different things per step, so confirm, not the reply,
                    // decides whether this is the bill preview or the final receipt.
                    if(confirm.equals("1")) {
                        confirmation_1(jsonObject);
                    } else {
                        confirmation_2(jsonObject);
                    }
                    break;
            }
        } catch (JSONException exc) {
            exc.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject jsonObject) {
        try {
            // Segments of info are separated by "|" and shown on separate lines, so "A|B" shows as
            // two lines.
            final String info = jsonObject.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "Batal", "Bayar", "left", drawables[0], drawables[1]);
            // Batal only closes the dialog and leaves confirm at "1", so a later submit starts
            // again at step one.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                }
            });
            // Bayar sends step two with the form as it currently stands.
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    confirm = "2";
                    proses();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_2(JSONObject jsonObject) {
        try {
            // saldo is optional. When present, it is stored under Balance and shown in both
            // balance views after parsing as a double, so "150000" is shown as "Rp. " followed by
            // numberFormat's rendering of 150000.
            if (!jsonObject.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
            }

            // The text shown in the dialog is also the text CETAK sends to the printer, and both
            // buttons close the dialog and return to the menu.
            final String message = jsonObject.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_bpjs.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Printing goes through the static Bluetooth connection held by
                    // activities_printer; without a live connection a toast is shown instead, and
                    // the screen still returns to the menu.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(message);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_bpjs.this);
                }
            });
            // The form is reset as soon as the receipt dialog appears, before either button is
            // pressed, so the spinner returns to its placeholder and the PIN to its stored value.
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void refresh() {
        spinnerMonth.setSelection(0);
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Finishes directly instead of calling super so that the custom home transition plays on the
     * way out.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // A denial of the contacts permission; a cancelled request gives empty results
                // and asks nothing.
                if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Denied permanently: offer to open the app settings
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Message message = new Message(this);
                            message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            message.imagePermission("permission_contacts");
                            message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]);
                        }
                    }
                }
                break;
            }
        }
    }
}
