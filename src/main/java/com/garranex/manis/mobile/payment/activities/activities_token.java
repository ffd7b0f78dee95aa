/*
 * Runs a two-step prepaid token purchase screen. Pressing the first process button checks the
 * number and PIN and sends a request with confirm "1". The reply fills the nominal and unsold
 * spinners and supplies a session id and request id. Picking one entry and pressing the second
 * button sends confirm "2" with those ids. The success reply updates the stored balance and can
 * print a receipt over the Bluetooth printer connection held by activities_printer. confirm,
 * nominal, unsold, request_id and sessionId are shared between the request builder and the
 * response handlers, so each reply is read according to the step that sent it.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_token extends activities_master implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.Listener, Response.ErrorListener {
    /**
     * Log tag used when onResponse dumps the raw server reply.
     */
    private String tag = "activities_token";

    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Loading loading;

    private LinearLayout background, linear1, linear2;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private CardView cardViewInfo;
    private HorizontalScrollView hsvInfo;
    private TextView tvInfo;
    private EditText etNumber, etNumberCustomer, etPin;
    private Spinner spinRO, spinNominal, spinUnsold;
    private Button btnKontak, btnProses, btnProses2, btnRefresh;
    private ImageView ivHistory, ivKontak;

    private String system_menu, input, title, nominal, description, descriptionUpdate, confirm, sessionId;
    /**
     * unsold is "0" when the amount comes from the nominal spinner and "1" when it comes from the
     * unsold spinner. request_id stays "-" until a first-step reply carries one.
     */
    private String unsold = "0", request_id = "-";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getInformation must run before objectDeclaration, because the toolbar title is set from
        // the title extra read there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_token);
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
        cardViewInfo = findViewById(R.id.cardViewInfo);
        hsvInfo = findViewById(R.id.hsvInfo);
        tvInfo = findViewById(R.id.tvInfo);
        linear1 = findViewById(R.id.linear1);
        linear2 = findViewById(R.id.linear2);
        etNumber = findViewById(R.id.etNumber);
        etNumberCustomer = findViewById(R.id.etNumberCustomer);
        etPin = findViewById(R.id.etPin);
        spinRO = findViewById(R.id.spinRO);
        btnKontak = findViewById(R.id.btnKontak);
        ivHistory = findViewById(R.id.ivHistory);
        ivKontak = findViewById(R.id.ivKontak);
        btnProses = findViewById(R.id.btnProses);
        btnProses2 = findViewById(R.id.btnProses2);
        btnRefresh = findViewById(R.id.btnRefresh);
        spinNominal = findViewById(R.id.spinNominal);
        spinUnsold = findViewById(R.id.spinUnsold);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both start and end insets take the with-navigation start inset, so the custom title view
        // sits evenly between the back arrow and the right edge.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);

        // The PIN field is prefilled from the saved preference; btnRefresh restores the same value
        // after each form reset.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // The keyboard is forced open on entry; onResponse switches it to hidden once a reply
        // arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The same package-name test is repeated in btnProses, so builds that hide the history
        // icon also never write to the number history table.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")) {
            ivHistory.setVisibility(View.GONE);
        }
        else {
            if (getPackageName().contains("biller.pulsa") || getPackageName().contains("") || getPackageName().contains("fifa") || getPackageName().contains("ponsel.mania") || getPackageName().contains("") || getPackageName().contains("rizaphone") || getPackageName().contains("top.cell")) {
                etNumberCustomer.setVisibility(View.VISIBLE);
            }
        }

        buildRO();
    }

    private void buildRO() {
        // Index 0 is a blank entry and is the selection btnRefresh returns to; the selected text
        // is sent as-is in every request built by proses.
        final String[] data = new String[]{"", "1", "2", "3", "4"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, data);
        spinRO.setAdapter(adapter);
    }

    private void objectStylish() {
        // The status bar color and toolbar elevation need API 21, so older devices keep the
        // default status bar and a flat toolbar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        hsvInfo.setBackgroundColor(Color.parseColor(ColorPressed));
        tvInfo.setBackgroundColor(Color.parseColor(ColorPressed));
        tvInfo.setTextColor(Color.WHITE);

        // View.setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable with the same drawables.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            etNumberCustomer.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnProses2.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses2, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }
        else {
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            etNumberCustomer.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnProses2.setBackground(customDrawable.ButtonDrawable(btnProses2, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumberCustomer.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etNumberCustomer.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumberCustomer.setTextColor(Color.parseColor(ColorText));
        etNumberCustomer.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);
        btnRefresh.setTypeface(typeface);
        btnProses2.setTypeface(typeface);
    }

    /**
     * The contact icon, not btnKontak, is the view wired to the contact picker; btnKontak only
     * receives styling.
     */
    private void objectAction() {
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        btnProses2.setOnClickListener(this);
        spinNominal.setOnItemSelectedListener(this);
        spinUnsold.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHistory: ivHistory(); break;
            case R.id.ivKontak: btnKontak(); break;
            case R.id.btnProses: btnProses(); break;
            case R.id.btnProses2: btnProses2(); break;
            case R.id.btnRefresh: btnRefresh(); break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Setting a spinner adapter in confirmation_1 also fires this callback for position 0, so
        // nominal is first set to a placeholder. For example, picking unsold item 2 sets unsold to
        // "1" and resets the nominal spinner. The callback that reset then fires is ignored, so
        // nominal keeps the unsold text.
        switch (adapterView.getId()) {
            // The placeholder counts only while the other spinner shows its placeholder too, so that
            // resetting the other spinner does not undo the pick that reset it
            case R.id.spinNominal: if (position > 0 || spinUnsold.getSelectedItemPosition() <= 0) { unsold = "0"; spinUnsold.setSelection(0); nominal = spinNominal.getSelectedItem().toString(); } break;
            case R.id.spinUnsold: if (position > 0 || spinNominal.getSelectedItemPosition() <= 0) { unsold = "1"; spinNominal.setSelection(0); nominal = spinUnsold.getSelectedItem().toString(); } break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 routes the chosen number back through onActivityResult.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak() {
        // From API 23 the contacts permission is requested at run time. This call returns without
        // opening the picker, so the user must tap again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 1 means a phone-number pick. The permission request also uses 1, but that
        // reply arrives in onRequestPermissionsResult instead.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    Uri contactData = intent.getData();
                    // The picked URI points at a single phone row, so only the first cursor row is
                    // read and the cursor is closed either way.
                    Cursor cursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            // The number is reduced to local digits: spaces, dashes and the plus
                            // sign are removed, then a leading 62 becomes 0. For example, "+62
                            // 812-345" becomes "0812345".
                            String number = cursor.getString(columnIndex).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                            etNumber.setText(number);
                        }
                        cursor.close();
                    }
                }
                break;
            }
            case 2: {
                // The result code is not checked here; any returned intent is read for its
                // "number" extra.
                if (intent != null) {
                    String number = intent.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                    etNumber.setText(number);
                }
            }
        }
    }

    private void addNumberToHistory() {
        // Each successful first-step submit adds one row tagged with this service name.
        SQLiteDatabase sqLiteDatabase = new Database(getApplicationContext()).getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "PLN Token");

        try {
            // insertOrThrow raises SQLiteConstraintException when the table's constraints reject
            // the row. That case is only logged, so a repeat number leaves the existing row as it
            // is.
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        }
        catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
    }

    private void btnProses() {
        // Empty number is checked before empty PIN, so only the first missing field gets focus and
        // an error.
        if (etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        }
        else if (etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        }
        else {
            if (!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")) {
                addNumberToHistory();
            }
            // confirm tells onResponse that the reply belongs to the lookup step, which fills the
            // amount spinners.
            confirm = "1";
            proses();
        }
    }

    private void btnProses2() {
        // These placeholder strings must match the first entries that confirmation_1 adds to each
        // spinner list. Otherwise an unpicked spinner would be submitted as an amount.
        if (nominal.equals("Pilih Nominal") || nominal.equals("Pilih Unsold")) {
            Toast toast = Toast.makeText(this, "Pilih nominal atau unsold dahulu", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
        else {
            // This second step reuses the number, PIN and ids already in place; only confirm
            // changes.
            confirm = "2";
            proses();
        }
    }

    private void proses() {
        // The loading dialog stays up until onResponse or onErrorResponse hides it.
        loading.showLoading("Tunggu...");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("", "70005");
            jsonObject.put("confirm", confirm);
            // Credentials and the server URL come from static fields on activities_home. The
            // session token comes from shared preferences.
            jsonObject.put("username", activities_home.Username);
            jsonObject.put("password", activities_home.Password);
            jsonObject.put("type", input);
            jsonObject.put("jenis", input);
            jsonObject.put("confirm", confirm);
            jsonObject.put("", etNumber.getText().toString());
            jsonObject.put("", etNumberCustomer.getText().toString());
            jsonObject.put("pin", etPin.getText().toString());
            jsonObject.put("nominal", nominal);
            jsonObject.put("unsold", unsold);
            // request_id and sessionId are "-" and null on the first step unless an earlier reply
            // in this activity set them. btnRefresh does not clear them.
            jsonObject.put("request_id", request_id);
            jsonObject.put("sessionId", sessionId);
            jsonObject.put("", spinRO.getSelectedItem().toString());
            jsonObject.put("token", customSharedPreferences.getPreferences("token"));

            RequestHelper requestHelper = RequestHelper.init(this, activities_home.ServerURL);
            // This activity is both the success and the error listener, so each reply comes back
            // to onResponse or onErrorResponse.
            requestHelper.sendRequest(jsonObject, this, this);
        }
        catch (JSONException e) {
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
            // Only status "0" and "1" are handled; any other status only hides the loading dialog.
            switch (jsonObject.getString("status")) {
                case "0": {
                    // Failure text is taken from "info", or from "msg" when "info" is null or
                    // missing.
                    String info = jsonObject.getString(jsonObject.isNull("info") ? "msg" : "info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                }
                case "1": {
                    // confirm still holds the value from the request that produced this reply,
                    // which decides the step.
                    if (confirm.equals("1")) {
                        confirmation_1(jsonObject);
                    }
                    else {
                        confirmation_2(jsonObject);
                    }
                    break;
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_1(JSONObject response) {
        // Hides the input section and shows the info card and the amount section; btnRefresh
        // reverses this.
        cardViewInfo.setVisibility(View.VISIBLE);
        linear1.setVisibility(View.GONE);
        linear2.setVisibility(View.VISIBLE);
        try {
            // An absent request_id keeps the previous value, so a later confirm "2" may reuse an
            // older id.
            if (!response.isNull("request_id")) {
                request_id = response.getString("request_id");
            }
            // The server separates lines with "|", which are turned into newlines for display;
            // receipts are converted the same way.
            String info = response.getString("info").replace("|", "\n");
            tvInfo.setText(info);

            JSONArray jsonArrayNominal = response.getJSONArray("Nominal");
            JSONArray jsonArrayUnsolds = response.getJSONArray("Unsold");
            sessionId = response.getString("SessionId");
            // Each list starts with a placeholder at index 0. onItemSelected treats position 0 as
            // no pick, and btnProses2 rejects the placeholder text.
            List<String> nominalList = new ArrayList<>(), unsoldList = new ArrayList<>();
            nominalList.add("Pilih Nominal");
            unsoldList.add("Pilih Unsold");
            for (int i = 0; i < jsonArrayNominal.length(); i++) {
                nominalList.add(jsonArrayNominal.getString(i));
            }
            for (int i = 0; i < jsonArrayUnsolds.length(); i++) {
                unsoldList.add(jsonArrayUnsolds.getString(i));
            }

            // With no unsold entries, only the placeholder remains, so the spinner is hidden
            // rather than offering an empty choice.
            if (jsonArrayUnsolds.length() == 0) {
                spinUnsold.setVisibility(View.GONE);
            }

            ArrayAdapter<String> adapterNominal = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nominalList);
            adapterNominal.setDropDownViewResource(android.R.layout.simple_list_item_1);
            // Installing the adapter triggers onItemSelected at position 0, which sets nominal to
            // the placeholder until the user picks.
            spinNominal.setAdapter(adapterNominal);

            ArrayAdapter<String> adapterUnsolds = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, unsoldList);
            adapterUnsolds.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinUnsold.setAdapter(adapterUnsolds);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void confirmation_2(final JSONObject response) {
        try {
            // Balance is only updated when "saldo" is present. It is saved and shown in both
            // inherited balance views, so it must parse as a double.
            String balance = !response.isNull("saldo") ? response.getString("saldo") : null;
            if (balance != null) {
                customSharedPreferences.setPreferences("Balance", balance);
                tvBalance.setText("" + numberFormat.format(Double.valueOf(balance)));
                tvBalanceSidebar.setText("" + numberFormat.format(Double.valueOf(balance)));
            }

            String info = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "", "CETAK", "left", drawables[0], drawables[0]);
            // One button closes the dialog and returns to the menu without printing. The other
            // prints and then returns to the menu whether or not printing happened.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_token.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Printing needs an open connection from activities_printer; without one only
                    // a toast is shown.
                    if (activities_printer.bluetoothSerial == null || !activities_printer.bluetoothSerial.isConnected()) {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    else {
                        // Without a "bold" key, the receipt text is written in one piece,
                        // preferring "info2" over "info".
                        if (response.isNull("bold")) {
                            try {
                                if (!response.isNull("info2")) {
                                    String info2 = response.getString("info2").replace("|","\n");
                                    activities_printer.bluetoothSerial.write(info2);
                                }
                                else {
                                    String info2 = response.getString("info").replace("|","\n");
                                    activities_printer.bluetoothSerial.write(info2);
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            try {
                                String[] strings;
                                if (!response.isNull("info2")) {
                                    // Pattern.quote makes the bold text match literally, and limit
                                    // 2 splits only at its first occurrence. For example,
                                    // "A\nTOKEN\nB" with bold "TOKEN" gives "A\n" and "\nB".
                                    strings = response.getString("info2").replace("|", "\n").split(Pattern.quote(response.getString("bold")), 2);
                                }
                                else {
                                    strings = response.getString("info").replace("|", "\n").split(Pattern.quote(response.getString("bold")), 2);
                                }
                                // Raw byte writes go between the segment before the bold text, the
                                // bold text itself and the remainder.
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(strings[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(response.getString("bold"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                // If the bold text is not found, split returns one element, so the
                                // whole receipt prints first, then the bold text, then only a
                                // newline.
                                activities_printer.bluetoothSerial.write((strings.length > 1 ? strings[1] : "") + "\n");
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    backToMenu(activities_token.this);
                }
            });
            // Resets the form behind the success dialog, so the screen is ready for the next
            // number once the dialog closes.
            btnRefresh();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        // Any network or server failure shows the same fixed message; the form keeps its state, so
        // the user can retry.
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Error menerima data dari system , hubungi Customer Service di Pusat Bantuan", "", "", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Only the visible fields and the RO spinner are reset. confirm, nominal, unsold, request_id
     * and sessionId keep their values.
     */
    private void btnRefresh() {
        linear1.setVisibility(View.VISIBLE);
        cardViewInfo.setVisibility(View.GONE);
        linear2.setVisibility(View.GONE);
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinRO.setSelection(0);
    }

    @Override
    public void onBackPressed() {
        // finish is called instead of super.onBackPressed so the custom exit transition applies to
        // the back button and the toolbar arrow.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // A denial with no rationale to show means the system will not ask again. The
                // dialog then links to this app's settings page, where the contacts permission can
                // still be granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    Message message = new Message(this);
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", drawables[0], drawables[1]);
                }
            }
        }
    }
}
