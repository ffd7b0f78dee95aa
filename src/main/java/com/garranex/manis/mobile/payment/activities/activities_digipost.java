/*
 * Runs a payment screen where the user picks a product, enters a phone number and a transaction
 * PIN, and sends a staged JSON request to a server. If the app's package name contains one of a
 * fixed set of substrings, products and admin options are fetched into popup lists and confirmed
 * in a dialog. Any other package fills an inline list whose rows each send a check request. Every
 * server call goes through request(), which forwards successful replies to onRequest to be handled
 * by the request's "confirm" stage. The shared request field carries the id, stage and selection
 * between calls, and a successful payment updates the stored balance, offers printing and resets
 * the form.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_digipost;
import com.garranex.manis.mobile.payment.adapter.adapter_helpers_general_list;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The theme colours, typeface, customDrawable, messageAlert, drawables, preferences and balance
 * views used below are not declared here, so they come from the superclass chain. All clickable
 * views share this class's onClick.
 */
public class activities_digipost extends activities_master implements View.OnClickListener {

    /**
     * The three intent fields are read from the launching Intent's extras; only intentTitle is
     * shown, as the toolbar title. className is the log tag.
     */
    private String className, intentSystemMenu, intentInput, intentTitle;
    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView ivHistory, ivContacts;
    private Button btnProducts, btnAdmin, btnProcess;
    private EditText etNumber, etPin;
    private ListView listItem;
    private Loading loading;
    private Database database;
    /**
     * JSON body of the current server call. btnProducts and btnProcessLMS replace it with a new
     * object, while later stages mutate it in place by adding confirm, kode, msisdn and pin, so
     * earlier keys such as id travel along.
     */
    private JSONObject request;
    /**
     * The "admin" array from a stage "0" reply in the package-list flow; btnAdmin's popup lists
     * it, so it stays null until products have been fetched.
     */
    private JSONArray admin;

    /**
     * The order matters: views must be found before defaults and styling touch them, and listeners
     * are attached last so no click reaches a half-set-up screen.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_digipost);

        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    /**
     * Opens the number history screen with request code 2; onActivityResult reads its "number"
     * extra into etNumber.
     */
    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * On API 23 and later, a missing READ_CONTACTS permission is requested with code 1 and the
     * method returns without opening the picker, so this call does not reach the contacts in that
     * case. Below API 23 the permission is granted at install and the picker opens directly.
     */
    private void btnKontak() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    /**
     * Request code 1 is the contact picker and 2 is the history screen, matching the codes passed
     * to startActivityForResult. Both branches normalize the number in the same way before it is
     * shown.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                // Queries the picked phone URI; only the first row's NUMBER column is used.
                Cursor cursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    // The order of replacements matters. "+62 812-3456-789" loses spaces, dashes
                    // and the plus to become "628123456789", then the leading 62 becomes 0, giving
                    // "08123456789". Parentheses are removed after the prefix check, so "(62)812"
                    // ends as "62812" with no 0 prefix.
                    etNumber.setText(
                            cursor.getString(phoneIndex)
                                    .replace(" ", "")
                                    .replace("-", "")
                                    .replace("+", "")
                                    .replaceFirst("^62", "0")
                                    .replace("(", "")
                                    .replace(")", ""));
                }
                // The cursor is closed even when it had no rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == 2) {
            // The result code is not checked here; any returned Intent has its "number" extra
            // used.
            if (data != null) {
                etNumber.setText(
                        data.getStringExtra("number")
                                .replace(" ", "")
                                .replace("-", "")
                                .replace("+", "")
                                .replaceFirst("^62", "0")
                                .replace("(", "")
                                .replace(")", ""));
            }
        }
    }

    /**
     * Records the entered number in the number_history table with a fixed service label before
     * each payment request. insertOrThrow failures are printed and swallowed, so a failed insert
     * does not stop the request that follows.
     */
    private void addNumberToHistory() {
        SQLiteDatabase sqLiteDatabase = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number", etNumber.getText().toString());
        contentValues.put("service", "Pulsa, Kuota, Grab, Gojek");
        try {
            sqLiteDatabase.insertOrThrow("number_history", null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration() {
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        btnProducts = findViewById(R.id.btnProducts);
        btnAdmin = findViewById(R.id.btnAdmin);
        etNumber = findViewById(R.id.etNumber);
        etPin = findViewById(R.id.etPin);
        ivHistory = findViewById(R.id.ivHistory);
        ivContacts = findViewById(R.id.ivContacts);
        btnProcess = findViewById(R.id.btnProcess);
        listItem = findViewById(R.id.listItem);
        className = getClass().getSimpleName();
        loading = new Loading(this);
        database = new Database(this);
    }

    private void objectsDefault() {
        objectsDefaultIntent();
        objectsDefaultToolbar();
        objectsDefaultOthers();
    }

    /**
     * Any extra may be absent, giving null; only intentTitle is used, by objectsDefaultToolbar,
     * which runs right after this.
     */
    private void objectsDefaultIntent() {
        Intent intent = getIntent();
        intentSystemMenu = intent.getStringExtra("systemMenu");
        intentInput = intent.getStringExtra("input");
        intentTitle = intent.getStringExtra("title");
    }

    private void objectsDefaultToolbar() {
        // The toolbar's own title is made transparent because the toolbarTitle TextView shows the
        // title with the app typeface instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Both start and end insets are set to the navigation inset so the custom title sits
        // evenly between the edges.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(intentTitle);
    }

    private void objectsDefaultOthers() {
        // Prefills the PIN from the stored "pin" preference; refresh() clears it again after a
        // payment.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    private void objectsStylish() {
        objectsStylishForm();
    }

    private void objectsStylishForm() {
        // Status bar colour and toolbar elevation exist only from API 21, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        // setBackground needs API 16; older devices take the same drawables through
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background drawable of activities_home's static frameBackground, so that
            // frame must exist before this screen is created.
            background.setBackground(activities_home.frameBackground.getBackground());
            btnProducts.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnAdmin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackground(
                    customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnProducts.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnAdmin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackgroundDrawable(
                    customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }
        // 1dp horizontal and 10dp vertical padding, converted to pixels for the device density.
        btnProducts.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnAdmin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        btnProducts.setHintTextColor(Color.parseColor(ColorTextHint));
        btnProducts.setTextColor(Color.parseColor(ColorText));
        btnProducts.setTypeface(typeface);
        btnAdmin.setHintTextColor(Color.parseColor(ColorTextHint));
        btnAdmin.setTextColor(Color.parseColor(ColorText));
        btnAdmin.setTypeface(typeface);
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        btnProcess.setTypeface(typeface);
    }

    private void objectsAction() {
        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        btnProducts.setOnClickListener(this);
        btnAdmin.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        // Routes each registered view by its id; views without a matching case do nothing.
        switch (v.getId()) {
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivContacts:
                btnKontak();
                break;
            case R.id.btnProducts:
                btnProducts();
                break;
            case R.id.btnAdmin:
                btnAdmin();
                break;
            case R.id.btnProcess:
                btnProcess();
                break;
        }
    }

    /**
     * Stage "0": builds a new request holding only id and confirm "0", which discards any earlier
     * kode, msisdn or pin. onRequest answers it with showProducts or buildListItem depending on
     * the flow.
     */
    private void btnProducts() {
        try {
            request = new JSONObject();
            request.put("id", "161296");
            request.put("confirm", "0");
            request(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void btnAdmin() {
        // "Produk" is the placeholder label that refresh() restores, so this checks that a product
        // has been picked, which also means a stage "0" reply has filled the admin array.
        if (!btnProducts.getText().toString().equals("Produk")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
            View view = layoutInflater.inflate(R.layout.helpers_general_list, null, false);
            final ListView listView = view.findViewById(R.id.listItem);
            builder.setView(view);
            final AlertDialog popup = builder.create();
            popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popup.show();
            listView.setAdapter(
                    new adapter_helpers_general_list(getApplicationContext(), admin, new adapter_listener() {
                        @Override public void result(Object response) {
                            JSONObject result = (JSONObject) response;
                            try {
                                btnAdmin.setText(result.getString("title"));
                                btnAdmin.setTag(result);
                                popup.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
            listView.setDivider(null);
        } else {
            Toast.makeText(getApplicationContext(), "Pilih produk terlebih dahulu", Toast.LENGTH_SHORT).show();
        }
    }

    private void btnProcess() {
        // A package name containing any listed substring takes the popup flow. onRequest repeats
        // the same list, so the two must be kept identical or replies will be handled by the wrong
        // flow.
        if (getPackageName().contains("laskar.muda") ||
                getPackageName().contains("ipe") ||
                getPackageName().contains("top.cell") ||
                getPackageName().contains("saudagar") ||
                getPackageName().contains("biller.pulsa") ||
                getPackageName().contains("m1") ||
                getPackageName().contains("nusa.tronik") ||
                getPackageName().contains("riza") ||
                getPackageName().contains("ajpays") ||
                getPackageName().contains("ponsel.mania") ||
                getPackageName().contains("reva") ||
                getPackageName().contains("future")) {
            btnProcessLMS();
        } else {
            btnProcessOthers();
        }
    }

    /**
     * Checks run in order and only the first failure is reported: product, then number, then PIN.
     */
    private void btnProcessOthers() {
        // The product is the row whose "cek" button put its "kode" into request (buildListItem).
        if (request == null || request.isNull("kode")) {
            Toast.makeText(getApplicationContext(), "Produk belum dipilih", Toast.LENGTH_SHORT).show();
        } else if (etNumber.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Nomor belum diisi", Toast.LENGTH_SHORT).show();
        } else if (etPin.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Pin transaksi belum diisi", Toast.LENGTH_SHORT).show();
        } else {
            try {
                addNumberToHistory();
                // Stage "2" pays the checked product for this number; onRequest shows the receipt.
                request.put("confirm", "2");
                // msisdn and pin are added to the same request object that still holds id and the
                // kode set by buildListItem.
                request.put("msisdn", etNumber.getText().toString());
                request.put("pin", etPin.getText().toString());
                request(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Validation compares the button labels with their placeholders, "Produk" and "Admin", then
     * the text fields. On success it builds a new stage "1" request whose jenis and admin come
     * from the tagged rows' "value" fields.
     */
    private void btnProcessLMS() {
        if (btnProducts.getText().toString().equals("Produk")) {
            Toast.makeText(getApplicationContext(), "Produk belum dipilih", Toast.LENGTH_SHORT).show();
        } else if (btnAdmin.getText().toString().equals("Admin")) {
            Toast.makeText(getApplicationContext(), "Admin belum dipilih", Toast.LENGTH_SHORT).show();
        } else if (etNumber.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Nomor belum diisi", Toast.LENGTH_SHORT).show();
        } else if (etPin.getText().toString().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Pin transaksi belum diisi", Toast.LENGTH_SHORT).show();
        } else {
            try {
                addNumberToHistory();
                // The tags are set by the popups in showProducts and btnAdmin; the label checks
                // above guarantee a pick was made since the last refresh().
                JSONObject dataProducts = (JSONObject) btnProducts.getTag();
                JSONObject dataAdmin = (JSONObject) btnAdmin.getTag();
                request = new JSONObject();
                request.put("id", "161296");
                request.put("confirm", "1");
                request.put("msisdn", etNumber.getText().toString());
                request.put("jenis", dataProducts.getString("value"));
                request.put("admin", dataAdmin.getString("value"));
                request(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loader and posts the body to activities_home.ServerURL through RequestHelper. A
     * reply with status "1" goes to onRequest along with the same request object, so onRequest can
     * read the stage that produced it.
     */
    private void request(final JSONObject request) {
        loading.showLoading("Mohon tunggu...");
        RequestHelper.init(this, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
            @Override public void onResponse(Object response) {
                // The loader is hidden before parsing, so a malformed reply still clears it.
                loading.hideLoading();
                try {
                    final JSONObject result = new JSONObject(response.toString());
                    // status is read as a string, so a reply holding it as the number 1 still
                    // matches, because getString converts it.
                    if (result.getString("status").equals("1")) {
                        onRequest(request, result);
                    } else {
                        // Failure text comes from "info", and falls back to "msg" when info is
                        // missing or JSON null. For example, {"status":"0","msg":"Saldo kurang"}
                        // shows "Saldo kurang".
                        String info = result.isNull("info") ? result.getString("msg") : result.getString("info");
                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info,
                                "",
                                "OK",
                                "center",
                                drawables[0],
                                drawables[1]);
                        // The single OK button only closes the alert and leaves the form as it
                        // was.
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network and server errors hide the loader, are logged under className and show one
            // generic message; the form is not reset, so the user can retry.
            @Override public void onErrorResponse(VolleyError error) {
                loading.hideLoading();
                Log.d(className, "onErrorResponse: " + error.toString());
                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                        "",
                        "OK",
                        "center",
                        drawables[0],
                        drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Dispatches on the "confirm" stage carried by the request that produced this result. For the
     * listed package names the flow is "0" for the product list, "1" for the confirmation dialog
     * and anything else for the final result. Other packages handle stage "0" (the list), "1"
     * (the checked row's reply, shown) and "2" (the payment sent by btnProcessOthers).
     */
    private void onRequest(final JSONObject request, final JSONObject result) throws JSONException {
        Log.d(className, "onRequest: " + result.toString());
        if (getPackageName().contains("laskar.muda") ||
                getPackageName().contains("ipe") ||
                getPackageName().contains("top.cell") ||
                getPackageName().contains("saudagar") ||
                getPackageName().contains("biller.pulsa") ||
                getPackageName().contains("m1") ||
                getPackageName().contains("nusa.tronik") ||
                getPackageName().contains("riza") ||
                getPackageName().contains("ajpays") ||
                getPackageName().contains("ponsel.mania") ||
                getPackageName().contains("reva") ||
                getPackageName().contains("future")) {
            // Stage "0" stores the admin array before opening the product popup. If "admin" is
            // missing, getJSONArray throws, the exception reaches request()'s catch, and no popup
            // appears.
            if (request.getString("confirm").equals("0")) {
                admin = result.getJSONArray("admin");
                showProducts(result);
            } else {
                if (request.getString("confirm").equals("1")) {
                    // "|" separators in the server text become line breaks in the dialog;
                    // paymentSuccess and the other flow do the same.
                    String info = result.getString("info").replace("|", "\n");
                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info,
                            "BATAL",
                            "BAYAR",
                            "left",
                            drawables[0],
                            drawables[1]);
                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    // BAYAR resends the same request object with confirm set to "2". Any reply to
                    // a stage other than "0" or "1" reaches paymentSuccess below.
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            try {
                                request.put("confirm", "2");
                                request(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    paymentSuccess(result);
                }
            }
        } else {
            // Stages other than "0", "1" and "2" are ignored in this flow, with no dialog shown.
            if (request.getString("confirm").equals("0")) {
                buildListItem(result);
            } else if (request.getString("confirm").equals("1")) {
                messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), result.getString("info").replace("|", "\n"),
                        "",
                        "OK",
                        "left",
                        drawables[0],
                        drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            } else if (request.getString("confirm").equals("2")) {
                paymentSuccess(result);
            }
        }
    }

    /**
     * Lists the reply's "data" array in a transparent popup; picking a row sets btnProducts' label
     * and tag, which btnAdmin and btnProcessLMS check.
     */
    private void showProducts(JSONObject object) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View view = layoutInflater.inflate(R.layout.helpers_general_list, null, false);
        final ListView listView = view.findViewById(R.id.listItem);
        builder.setView(view);
        final AlertDialog popup = builder.create();
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.show();
        try {
            listView.setAdapter(
                    new adapter_helpers_general_list(getApplicationContext(), object.getJSONArray("data"), new adapter_listener() {
                        @Override public void result(Object response) {
                            JSONObject result = (JSONObject) response;
                            try {
                                btnProducts.setText(result.getString("title"));
                                btnProducts.setTag(result);
                                popup.dismiss();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
            listView.setDivider(null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When "saldo" is present, the raw string is stored under "Balance" and shown formatted with a
     * "Rp. " prefix in both balance views. For example, "150000" appears as "Rp. " followed by
     * numberFormat's rendering of 150000.0.
     */
    private void paymentSuccess(JSONObject result) {
        try {
            if (!result.isNull("saldo")) {
                customSharedPreferences.setPreferences(
                        "Balance",
                        result.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(
                        Double.valueOf(
                                result.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(
                        Double.valueOf(
                                result.getString("saldo"))));
            }
            // The same text is kept for the CETAK handler, which sends it to the printer as it is
            // shown.
            final String message = result.getString("info").replace("|", "\n");
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message,
                    "OK",
                    "CETAK",
                    "left",
                    drawables[0],
                    drawables[1]);
            // The OK button returns to the menu when the alert exists; otherwise it falls back to
            // onBackPressed.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (messageAlert.alertDialog != null) {
                        messageAlert.alertDialog.dismiss();
                        backToMenu(activities_digipost.this);
                    } else {
                        onBackPressed();
                    }
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                    // Printing uses the static connection held by activities_printer, and only
                    // when it is connected; otherwise a centred toast is shown. The screen returns
                    // to the menu in both cases.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(message);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    backToMenu(activities_digipost.this);
                }
            });
            // The form is reset while the dialog is still open; the button handlers use the
            // captured message, so clearing the views does not affect them.
            refresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the inline list from the reply's "respdata". Each row's callback changes the shared
     * request field, which still holds the id from btnProducts, to stage "1" with that row's
     * "kode" and resends it.
     */
    private void buildListItem(JSONObject object) {
        try {
            listItem.setAdapter(
                    new adapter_digipost(getApplicationContext(), object.getJSONArray("respdata"), new adapter_listener() {
                        @Override public void result(Object response) {
                            try {
                                JSONObject result = new JSONObject(response.toString());
                                request.put("confirm", "1");
                                request.put("kode", result.getString("kode"));
                                request(request);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the placeholder labels that btnAdmin and btnProcessLMS compare against and empties
     * both text fields. The button tags are left as they are but are replaced on the next pick.
     */
    private void refresh() {
        btnProducts.setText("Produk");
        btnAdmin.setText("Admin");
        etNumber.setText("");
        etPin.setText("");
    }
}
