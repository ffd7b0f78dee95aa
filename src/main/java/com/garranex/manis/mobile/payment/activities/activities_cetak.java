/*
 * Collects a product, phone number, date and PIN, sends them to the server in two stages, and
 * prints the returned receipt over the Bluetooth link held by the printer activity. Tapping the
 * product button sends a request with confirm "0"; the server's pipe-separated list fills a
 * picker, and the chosen entry becomes the product button's text. The process button checks the
 * fields, may record the number in the local history table, and sends confirm "1". onResponse
 * reads the shared confirm field to route a success reply to the product picker or to the receipt
 * dialog. Numbers arrive from the contact picker (request code 1) or the history screen (request
 * code 2) and are normalized in onActivityResult.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the click listener for every button and as the Volley success and error
 * listener for its own requests.
 */
public class activities_cetak extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Database database;
    private Loading loading;
    /**
     * Log tag for the raw server responses written in onResponse.
     */
    private String tag = activities_cetak.class.getSimpleName();

    /**
     * The five strings below are filled from the launching intent; input is sent to the server as
     * "type" and title becomes the toolbar text.
     */
    private String system_menu = "";
    private String input = "";
    private String title = "";
    private String description = "";
    private String descriptionUpdate = "";
    /**
     * Holds "0" for a product-list request or "1" for the real transaction; it is set before
     * proses() and read back in onResponse, so it must not change while a request is in flight.
     */
    private String confirm = "";

    private Button btnProses, btnProduk, btnTanggal, btnKontak;
    private ImageView ivKontak, ivHistory;
    private EditText etNumber, etPin;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cetak);

        // Order matters: the intent values must be read before objectDeclaration sets the toolbar
        // title, and the views must be found before they are styled or given listeners.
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
        messageAlert = new message_alert(activities_cetak.this);
        database = new Database(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        btnProduk = findViewById(R.id.btnProduk);
        etNumber = findViewById(R.id.etNumber);
        btnTanggal = findViewById(R.id.btnTanggal);
        etPin = findViewById(R.id.etPin);
        btnKontak = findViewById(R.id.btnKontak);
        ivHistory = findViewById(R.id.ivHistory);
        ivKontak = findViewById(R.id.ivKontak);
        btnProses = findViewById(R.id.btnProses);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the inset reserved beside the navigation icon for both the start and the end of the
        // toolbar.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
        // Pre-fills the transaction PIN saved in preferences; refresh() restores it the same way
        // after each receipt.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // The same package-name test in btnProses skips saving to history, so for these packages
        // the history screen is hidden and nothing is written to it.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")) {
            ivHistory.setVisibility(View.GONE);
        }

        defaultTanggal();
    }

    /**
     * Writes today's date as yyyy-MM-dd, the format btnTanggal() parses back. Calendar months
     * start at 0, hence the +1. Padding prefixes "0" and keeps the last two characters: month 3
     * gives "03", and month 11 gives "011" and then "11".
     */
    private void defaultTanggal() {
        String hasil = "";
        Calendar c = Calendar.getInstance();
        String mYear = String.valueOf(c.get(Calendar.YEAR));
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        mMonth = "0" + mMonth;
        mMonth = mMonth.substring(mMonth.length() - 2, mMonth.length());
        String mDay = "0" + c.get(Calendar.DATE);
        mDay = mDay.substring(mDay.length() - 2, mDay.length());
        hasil = mYear + "-" + mMonth + "-" + mDay;
        btnTanggal.setText(hasil);
    }

    private void objectStylish() {

        // Stylish
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Status bar colour and toolbar elevation exist only from Lollipop on.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5f);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        btnProduk.setBackgroundColor(Color.parseColor(ColorDefault));
        // setBackground needs API 16; older devices fall back to the deprecated
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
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

        btnTanggal.setTypeface(typeface);
        btnKontak.setTypeface(typeface);
        btnProses.setTypeface(typeface);

        // Keeps the keyboard open for typing; onResponse hides it again once the server answers.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    private void objectAction() {
        btnProduk.setOnClickListener(this);
        btnTanggal.setOnClickListener(this);
        btnKontak.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the contact button and the contact icon lead to the same permission check and
        // picker.
        switch (v.getId()) {
            case R.id.btnProduk:
                // Marks the request as a product-list query, so onResponse opens the picker
                // instead of a receipt.
                confirm = "0";
                proses();
                break;
            case R.id.btnTanggal:
                btnTanggal();
                break;
            case R.id.btnProses:
                btnProses();
                break;
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.btnKontak:
            case R.id.ivKontak:
                btnKontak();
                break;
            default:
                break;
        }
    }

    private void btnTanggal() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();

        // Depends on the button text always being a yyyy-MM-dd date, as set by defaultTanggal and
        // the picker callback; the month is shifted back to Calendar's 0-based form.
        String[] dateParts = btnTanggal.getText().toString().split("\\-");
        newCalendar.set(Integer.valueOf(dateParts[0]), Integer.valueOf(dateParts[1]) - 1, Integer.valueOf(dateParts[2]));

        DatePickerDialog datePickerDialog = new DatePickerDialog(activities_cetak.this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Locale.US keeps the formatted digits ASCII, so the next split and parse
                        // of this text still works.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        btnTanggal.setText(sdf.format(newDate.getTime()));
                    }

                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 is handled in onActivityResult, which copies the returned "number" extra
        // into the number field.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak() {
        // On Android 6 and later the contact picker is started only once READ_CONTACTS has been
        // granted. Otherwise the permission is requested with code 1, and the user must tap again
        // after granting, because onRequestPermissionsResult acts only on a denial.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            // Picking with the phone content type returns a URI for a single phone-number row,
            // which onActivityResult reads.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 match the requests made by btnKontak() and ivHistory().
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Strips formatting and turns a leading country code 62 into 0. Because
                        // "+" is removed before the anchored replace, "+62 812-3456" becomes
                        // "628123456" and then "08123456". A number starting with "(" keeps its
                        // 62, since parentheses are removed only afterwards.
                        etNumber.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                // Unlike case 1, this only checks that a result intent came back, not the result
                // code.
                if (data != null) {
                    etNumber.setText(data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
            default:
                break;
        }
    }

    private void toastCenter(String msg) {
        Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Stores the number with the service label "Cetak ulang". A constraint violation on insert,
     * such as a duplicate where the table forbids one, is caught and logged so the transaction
     * still goes ahead.
     */
    private void addNumberToHistory() {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "Cetak ulang");
        try {
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        } catch (SQLiteConstraintException error) {
            error.printStackTrace();
        }
    }

    /**
     * The checks run in order and the first failure shows its message and stops. The product test
     * compares against the lowercase form of the "Produk" placeholder that refresh() puts back.
     */
    private void btnProses() {
        if (btnProduk.getText().toString().toLowerCase().equals("produk")) {
            toastCenter("Pilih Produk dahulu");
        } else if (etNumber.getText().toString().equals("")) {
            etNumber.setError("Masukan nomor terlebih dahulu");
        } else if (btnTanggal.getText().toString().equals("Tanggal")) {
            Toast toast = Toast.makeText(getApplicationContext(), "Tanggal belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (etPin.getText().toString().equals("")) {
            etPin.setError("Masukan pin transaksi anda");
        } else {
            if (!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")) {
                addNumberToHistory();
            }
            // Marks this send as the real transaction, so a success reply goes to the receipt path
            // in onResponse.
            confirm = "1";
            proses();
        }
    }

    /**
     * Shows the loading overlay and sends the form as JSON through RequestHelper, with this
     * activity receiving the reply; onResponse or onErrorResponse hides the overlay again.
     */
    private void proses() {
        loading.showLoading("Tunggu...");
        JSONObject root = new JSONObject();
        try {
            root.put("", "99999");
            // The credentials and server URL come from static fields on activities_home.
            root.put("username", activities_home.Username);
            root.put("password", activities_home.Password);
            root.put("type", input);
            root.put("jenis", btnProduk.getText().toString());
            root.put("confirm", confirm);
            root.put("", etNumber.getText().toString());
            root.put("tanggal", btnTanggal.getText().toString());
            root.put("pin", etPin.getText().toString());
            root.put("token", customSharedPreferences.getPreferences("token"));
            // The selling-price flag is added only when the package name contains the checked
            // value and the chosen product contains "PULSA"; onResponse repeats the package test
            // before offering the selling-price prompt.
            if (getPackageName().contains("biller.pulsa") && btnProduk.getText().toString().contains("PULSA")) {
                root.put("harga_jual", "1");
            }
            RequestHelper.init(activities_cetak.this, activities_home.ServerURL).sendRequest(root, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Hides the keyboard that objectStylish forced open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, response.toString());
        loading.hideLoading();
        try {
            JSONObject data = new JSONObject(response.toString());
            // "0" is a server-side failure and "1" a success; any other status falls through with
            // no dialog, though the loading overlay is already hidden.
            switch (data.getString("status")) {
                case "0":
                    String v_msg = "";
                    // Uses "info" when the server sends it and otherwise falls back to "msg".
                    if (data.isNull("info")) {
                        v_msg = data.getString("msg");
                    } else {
                        v_msg = data.getString("info");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), v_msg, "", "", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (confirm.equals("0")) {
                        confirmation_0(data, toolbarTitle.getText().toString());
                    } else if (getPackageName().contains("biller.pulsa")) {
                        try {
                            // If "info" or "harga_jual" is missing, getString throws and the catch
                            // below falls back to the plain receipt, so a receipt is shown either
                            // way.
                            if (data.getString("info").contains("PULSA") && data.getString("harga_jual") != null) {
                                input_harga_jual(data);
                            } else {
                                confirmation_1(data);
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                            confirmation_1(data);
                        }
                    } else {
                        confirmation_1(data);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits "msg" on "|" into one row per entry, so "A|B|C" gives three rows. Tapping a row puts
     * that entry into the product button's text and tag. Both arrays come from the same split, so
     * row positions line up.
     */
    private void confirmation_0(JSONObject response, String title) throws JSONException {
        if (response.getString("msg") != null) {
            final String[] data = response.getString("msg").split("\\|");
            final String[] data_code = response.getString("msg").split("\\|");
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activities_cetak.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.helpers_list, null);
            TextView mTitle = dialogView.findViewById(R.id.title);
            ListView list = dialogView.findViewById(R.id.list);
            Button btnClose = dialogView.findViewById(R.id.btnClose);
            mTitle.setText(title);
            mTitle.setTextColor(Color.BLACK);
            mTitle.setTypeface(typeface);
            // Each entry is shown in the tv text view of the custom row layout.
            ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, data);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(adapter);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            }
            alertDialogBuilder.setView(dialogView);
            // The dialog is created before the listeners are attached so both the row tap and the
            // close button can dismiss it.
            final AlertDialog alertDialog = alertDialogBuilder.create();
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    btnProduk.setText(data_code[position]);
                    btnProduk.setTag(data_code[position]);
                    alertDialog.dismiss();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // A transparent window background lets the inflated layout draw its own frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Asks for an optional selling price before printing. On "Cetak" the price line and closing
     * lines are appended to "info" with "|" separators, and confirmation_1 later turns each "|"
     * into a newline, so "||" leaves a blank line. For example, "X" with price 5000 becomes
     * "X||HARGA JUAL :5000||terimakasih...".
     */
    private void input_harga_jual(final JSONObject response) {
        try {
            Log.d("input_harga_jual", response.toString());
            LayoutInflater li = LayoutInflater.from(getApplicationContext());
            View promptsView = li.inflate(R.layout.helpers_harga_jual, null, false);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activities_cetak.this);
            alertDialogBuilder.setIcon(R.mipmap.icon_transaction);
            alertDialogBuilder.setTitle("Harga Jual");

            alertDialogBuilder.setView(promptsView);

            final TextView tvHargaJual = (TextView) promptsView.findViewById(R.id.tvHargaJual);
            final EditText etHargaJual = (EditText) promptsView.findViewById(R.id.etHargaJual);

            try {
                tvHargaJual.setText(response.getString("info").replace("|", "\n"));
                tvHargaJual.setTextColor(Color.parseColor(""));
                tvHargaJual.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Closing here shows no receipt and leaves the form as it is, because refresh() runs
            // only from confirmation_1.
            alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            alertDialogBuilder.setPositiveButton("Cetak", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {

                        String response_info = response.getString("info");

                        // An empty price field adds no price line at all.
                        response_info = response_info + (etHargaJual.getText().toString().equals("") ? "" : "||HARGA JUAL :" + etHargaJual.getText().toString());

                        response_info = response_info + "||terimakasih sudah melakukan|pembelian anda di loket kami|||simpan struk ini untuk bukti pembelian||";

                        // The reply object is changed in place so confirmation_1 reads the
                        // extended text.
                        response.put("info", response_info);
                        Log.d("cetak harga jual", response.toString());
                        confirmation_1(response);
                        dialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Create Dialog
            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves any returned balance, shows the receipt with "|" turned into newlines, and offers
     * "CETAK" to print. refresh() runs as soon as the dialog is set up, so the form is cleared
     * whichever button the user presses.
     */
    private void confirmation_1(final JSONObject response) {
        try {
            // Get saldo from response
            if (!response.isNull("saldo")) {
                // The balance is stored under "Balance" only when the reply has a non-null
                // "saldo".
                customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
            }

            final String info = response.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_cetak.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // The printer connection is a static field on activities_printer. Without a
                    // live connection the user gets a toast and is still sent back to the menu.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        // With no token the whole receipt is written at once. With a token, the
                        // text is split at its first literal occurrence, and Pattern.quote keeps
                        // regex characters in the token from being read as a pattern. The text
                        // before the token, the token and the text after it are then written
                        // separately.
                        if (response.isNull("token")) {
                            activities_printer.bluetoothSerial.write(info);
                        } else {
                            try {
                                // The limit of 2 keeps later copies of the token inside the second
                                // half. With info "A\nTOKEN 123\nB" and token "123", val is
                                // ["A\nTOKEN ", "\nB"]. If the token is absent, val has one
                                // element and the token is printed after the whole text.
                                String[] val = info.split(Pattern.quote(response.getString("token")), 2);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(val[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(response.getString("token"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write((val.length > 1 ? val[1] : "") + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    // Returns to the menu after printing or after the not-connected toast alike.
                    backToMenu(activities_cetak.this);
                }
            });
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the product to the "Produk" placeholder that btnProses checks for, clears its tag and
     * the number, and restores the saved PIN. The chosen date is kept.
     */
    private void refresh() {
        btnProduk.setText("Produk");
        btnProduk.setTag("");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    /**
     * Any network or parsing failure in Volley hides the loading overlay and shows one generic
     * retry message.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "", "center", drawables[0], drawables[1]);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Only a denial is handled. If the system will no longer show its own prompt,
                // meaning shouldShowRequestPermissionRationale is false, a dialog offers the app's
                // settings page. A first denial where the rationale would still be shown produces
                // no message.
                if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Message message = new Message(this);
                        message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        message.imagePermission("permission_contacts");
                        message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", drawables[0], drawables[1]);
                    }
                }
                break;
            default:
                break;
        }
    }

}
