/*
 * Lets the user top up a phone number. It reads the number and transaction PIN from a form,
 * records the number in a local history table, and posts a JSON request to the server; the reply
 * updates the shared balance shown on the home screen. onCreate runs a fixed chain of steps (read
 * intent extras, look up views, fill defaults, apply colours, attach listeners), and each later
 * step relies on the earlier ones having run. The number can also be filled from a history screen
 * or the phone's contacts. Both of these return through onActivityResult, where separators are
 * stripped and a leading 62 prefix is replaced. Server errors and non-success statuses are shown
 * in a shared alert dialog.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so objectsAction can register this one instance on all four
 * tappable views, and onClick dispatches on the view id.
 */
public class activities_pulsa_lariz extends activities_master implements View.OnClickListener{

    private Database database;
    private Loading loading;
    private message_alert messageAlert;

    private LinearLayout background;

    /**
     * Filled once from intent extras in getInformation. informationTitle labels the toolbar and
     * informationInput becomes the request's type field; an extra missing from the intent leaves
     * its field null.
     */
    private String informationSystemMenu, informationInput, informationTitle,
            informationDescription, informationDescriptionUpdate;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private LinearLayout linearInput;
    private EditText etNumber, etPin;
    private Spinner spinnerRO;
    private ImageView ivHistory, ivContacts;
    private Button btnProcess;

    private LinearLayout linearFilter;
    private Button btnRefresh;
    private FrameLayout frameSpinner;
    private Spinner spinnerGroup;
    private ListView listItem;

    /**
     * Request codes that let onActivityResult tell which screen returned. They are initialised
     * with constants, which makes them compile-time constants usable as switch case labels;
     * rcContactsPermission is used only for the permission request.
     */
    private final int rcNumberHistory = 1, rcContactsPick = 2, rcContactsPermission = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa_lariz);

        // Order matters: extras must be read before objectsDefault sets the title, and views must
        // be found before any later step touches them, otherwise those steps dereference null.
        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();

    }




    private void getInformation() {

        Intent intent = getIntent();

        informationSystemMenu = intent.getStringExtra("systemMenu");
        informationInput = intent.getStringExtra("input");
        informationTitle = intent.getStringExtra("title");
        informationDescription = intent.getStringExtra("description");
        informationDescriptionUpdate = intent.getStringExtra("descriptionUpdate");

    }

    private void objectsDeclaration() {

        database = new Database(this);
        loading = new Loading(this);
        messageAlert = new message_alert(this);

        background = findViewById(R.id.background);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        linearInput = findViewById(R.id.linearInput);
        etNumber = findViewById(R.id.etNumber);
        etPin = findViewById(R.id.etPin);
        spinnerRO = findViewById(R.id.spinnerRO);

        ivHistory = findViewById(R.id.ivHistory);
        ivContacts = findViewById(R.id.ivContacts);
        btnProcess = findViewById(R.id.btnProcess);

        linearFilter = findViewById(R.id.linearFilter);
        btnRefresh = findViewById(R.id.btnRefresh);

        frameSpinner = findViewById(R.id.frameSpinner);
        spinnerGroup = findViewById(R.id.spinnerGroup);
        listItem = findViewById(R.id.listItem);

    }

    private void objectsDefault() {

        objectsDefaultToolbar();
        objectsDefaultRepeatOrder();

    }

    private void objectsDefaultToolbar() {

        // The built-in title is made transparent because the visible title is the separate
        // toolbarTitle view set below.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Applies the navigation-start inset to both the left and right sides, so the two content
        // insets are equal.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(informationTitle);

    }

    private void objectsDefaultRepeatOrder() {

        // Index 0 holds the "RO" label rather than a count; btnRefresh resets the selection back
        // to it.
        String[] stringSpinner = new String[]{"RO", "1", "2", "3", "4"};
        ArrayAdapter<String> arrayAdapterSpinner = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, stringSpinner);
        spinnerRO.setAdapter(arrayAdapterSpinner);

    }

    private void objectsStylish(){

        objectsStylishToolbar();
        objectsStylishInput();

    }

    private void objectsStylishToolbar(){

        // Status bar colour and toolbar elevation need API 21, so older devices get only the
        // toolbar background and typeface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

    }

    private void objectsStylishInput(){

        // setBackground exists from API 16; below that, the deprecated setBackgroundDrawable is
        // given the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Reuses the background of the home screen's static frame, so activities_home must
            // have set that field before this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());

            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));

            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));

            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        btnProcess.setTypeface(typeface);

    }

    private void objectsAction() {

        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivContacts:
                ivContacts();
                break;
            case R.id.btnProcess:
                btnProcess();
                break;
            case R.id.btnRefresh:
                btnRefresh();
                break;
        }
    }

    private void ivHistory() {

        // The chosen entry comes back through onActivityResult under rcNumberHistory, carrying the
        // number as the "number" extra.
        startActivityForResult(new Intent(this, activities_number_history.class), rcNumberHistory);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);

    }

    private void ivContacts() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // When READ_CONTACTS is not granted, this call only requests the permission under
            // rcContactsPermission and does not open the picker.
            if(checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, rcContactsPermission);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                // Restricting the pick to phone-number rows makes the returned URI point at a
                // number row, whose NUMBER column rcContactsPick reads.
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, rcContactsPick);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, rcContactsPick);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }

    }

    private void btnProcess() {
        // The number is checked before the PIN, so when both are empty only the number field gets
        // focus and an error.
        if (etNumber.getText().toString().isEmpty()) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        } else if (etPin.getText().toString().isEmpty()) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi");
        } else {

            // History is written before the request is sent, so the number is stored even if the
            // server call later fails.
            addNumberToHistory();

            try {

                JSONObject json = new JSONObject();
                json.put("id", "40001");
                // A "confirm" value of "0" is what the response handler checks before it calls
                // confirmation0.
                json.put("confirm", "0");

                json.put("type", informationInput);

                json.put("number", etNumber.getText().toString());
                json.put("pin", etPin.getText().toString());
                json.put("token", customSharedPreferences.getPreferences("token"));
                // The loading text travels inside the request object, and process reads it back
                // for the progress dialog.
                json.put("loading", "Silahkan tunggu...");

                process(json);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void btnRefresh() {

        linearInput.setVisibility(View.VISIBLE);
        etNumber.setText("");
        // The PIN is refilled from the stored "pin" preference rather than cleared, while the
        // number is blanked.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinnerRO.setSelection(0);

        linearFilter.setVisibility(View.GONE);
        listItem.setAdapter(null);

    }

    private void addNumberToHistory(){

        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", etNumber.getText().toString());
        values.put("service", "Pulsa, Kuota, Grab, Gojek");

        try {
            // insertOrThrow raises SQLiteConstraintException when a table constraint rejects the
            // row. It is caught here, so a rejected insert does not stop the payment from being
            // sent.
            db.insertOrThrow("number_history", null, values);
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the request through RequestHelper to activities_home.ServerURL. Both callbacks first
     * close the loading dialog, and the success path then branches on the reply's status.
     */
    private void process(JSONObject json) {

        try {

            // Progress is shown before the request and hidden in both the success and the error
            // callback.
            loading.showLoading(json.getString("loading"));

            RequestHelper.init
                    (
                            this.getApplicationContext(),
                            activities_home.ServerURL
                    )
                    .sendRequest(
                            json,
                            new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                                    loading.hideLoading();
                                    try {

                                        // The listener is untyped and hands back an Object, so the
                                        // reply is reparsed from its string form.
                                        JSONObject jsonObject = new JSONObject(response.toString());

                                        // Only status "1" is acted on; any other status shows its
                                        // "info" (or "msg") to the user.
                                        if (jsonObject.getString("status").equals("1")) {

                                            // The balance is updated only when the reply carries a
                                            // non-null saldo. The value is stored under "Balance"
                                            // and shown in both home-screen balance labels. For
                                            // example, saldo "15000" is parsed to 15000.0 and
                                            // displayed as "Rp. " followed by numberFormat's
                                            // rendering of that value.
                                            if (!jsonObject.isNull("saldo")) {
                                                customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                                                activities_home.tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                                                activities_home.tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                                            }

                                            // Reads confirm from the original request object
                                            // captured by this callback, not from the reply.
                                            if (json.getString("confirm").equals("0")) {
                                                confirmation0(jsonObject);
                                            }

                                        } else {
                                            // The OK button is wired only to dismiss the dialog;
                                            // the form keeps its values.
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info"), "", "OK", "center", drawables[0], drawables[1]);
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

                                    // Transport or parse failures inside the request library end
                                    // here with a fixed message instead of the server's text.
                                    loading.hideLoading();
                                    messageAlert.showMessage(
                                            "message_alert",
                                            toolbarTitle.getText().toString(),
                                            "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                                            "",
                                            "OK",
                                            "center",
                                            drawables[0],
                                            drawables[1]
                                    );
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });

                                }
                            }
                    );

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the reply's "data" array and builds a group list headed by the "Pilih Produk"
     * placeholder. A group is appended only when it differs from the last entry, so consecutive
     * repeats collapse. Trace for groups [A, A, B]: i=0 adds the placeholder; at i=1, A differs
     * from the placeholder and is added; at i=2, B differs from A and is added, giving [Pilih
     * Produk, A, B].
     */
    private void confirmation0(JSONObject jsonObject){
        try {
            List<String> group = new ArrayList<>();
            for (int i = 0; i < jsonObject.getJSONArray("data").length(); i++) {

                JSONObject dataInside = jsonObject.getJSONArray("data").getJSONObject(i);

                if (group.isEmpty()) {
                    group.add("Pilih Produk");
                } else {
                    if (!dataInside.getString("group").equals(group.get(group.size() - 1))) {
                        group.add(dataInside.getString("group"));
                    }
                }

            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only on RESULT_OK; a cancelled pick leaves the number field
        // unchanged.
        switch (requestCode) {
            case rcNumberHistory:
                if (resultCode == RESULT_OK) {
                    rcNumberHistory(data);
                }
                break;
            case rcContactsPick:
                if (resultCode == RESULT_OK) {
                    rcContactsPick(data);
                }
                break;
        }
    }

    private void rcContactsPick(Intent data) {
        Uri result = data.getData();
        Cursor cursor = getApplicationContext().getContentResolver().query(result, null, null, null, null);
        // moveToFirst guards against an empty cursor; only the first row's number is used.
        if (cursor != null && cursor.moveToFirst()) {
            int column = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            // Normalises the number to local form: spaces, dashes and plus signs are removed
            // first, then a leading 62 becomes 0, then brackets are removed. Example: "+62
            // 812-3456" becomes "628123456" and then "08123456".
            etNumber.setText(
                    cursor.getString(column)
                            .replace(" ", "")
                            .replace("-", "")
                            .replace("+", "")
                            .replaceFirst("^62", "0")
                            .replace("(", "")
                            .replace(")", "")
            );
        }
        cursor.close();
    }

    private void rcNumberHistory(Intent data) {
        if (data != null) {
            // Applies the same normalisation as rcContactsPick to the "number" extra sent back by
            // the history screen.
            etNumber.setText(data.getStringExtra("number")
                    .replace(" ", "")
                    .replace("-", "")
                    .replace("+", "")
                    .replaceFirst("^62", "0")
                    .replace("(", "")
                    .replace(")", ""));
        }
    }

}
