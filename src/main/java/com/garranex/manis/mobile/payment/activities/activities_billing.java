/*
 * Android screen for paying a bill: the user picks a product, enters a customer number and PIN,
 * and every server call goes through proses(), which sends the current form state to the server.
 * The confirm field marks the stage: "0" asks for a product list, "1" asks for an inquiry, and "2"
 * pays. onResponse routes each successful reply by that stage to one of three dialogs: a product
 * list, an inquiry dialog, or a receipt that can be printed. The shared fields input, booking and
 * confirm change between calls, so each request carries what earlier replies stored. onCreate must
 * read the intent extras before building views, because view setup branches on them.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, response and error listener, so button taps and replies from the server
 * request both come back to this one instance.
 */
public class activities_billing extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * title is shown in the toolbar and also checked for "pdam" when naming the product list
     * dialog.
     */
    private String description, title, descriptionUpdate;

    private message_alert messageAlert;
    private Loading loading;

    private LinearLayout background;

    private EditText etNumber, etPin,etNCustomer;

    private TextView toolbarTitle;

    private Button btnProduk, btnKontak, btnProses;

    private ImageView ivHistory, ivKontak;

    private Toolbar toolbar;

    private String tag = "activities_billing";

    private RequestVolley requestVolley;

    /**
     * confirm is the request stage and is set just before each proses() call. booking is empty
     * until an inquiry reply fills it in. input is the product code sent to the server and is
     * replaced when a product is picked from the list. input2 keeps the value the screen was
     * opened with.
     */
    private String confirm, booking = "", system_menu, input, input2;


    /**
     * getInformation must run before objectDeclaration, because objectDeclaration reads input and
     * system_menu; objectStylish then restyles the views that declaration found.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_billing);

        getInformation();

        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();

        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        // Reads the same "input" extra as the line above. input2 stays fixed at this value even
        // after input is overwritten by a product choice.
        input2=intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        // Views are looked up once and kept in fields, because the response callbacks update them
        // later.
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnProduk = (Button) findViewById(R.id.btnProduk);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPin = (EditText) findViewById(R.id.etPin);
        etNCustomer=(EditText) findViewById(R.id.etNumberCustomer);
        btnKontak = (Button) findViewById(R.id.btnKontak);
        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivKontak = (ImageView) findViewById(R.id.ivKontak);

        btnProses = (Button) findViewById(R.id.btnProses);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset on both sides so the custom toolbarTitle view lines up with
        // the back arrow.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
        // An input of "-" means no preset product, so the picker stays visible. Any other value
        // fixes the product and hides the picker. Both input and system_menu must be present in
        // the intent, because a null here throws on the method call.
        if(!input.equals("-")){
            btnProduk.setText(input);
            btnProduk.setTag(input);
            btnProduk.setVisibility(View.GONE);
        }

        if (system_menu.equals("pdam")) {
            btnProduk.setText("Pilih PDAM");
        }

        // These two product codes override the preset: the picker is shown again with the
        // placeholder text and an empty tag, so the user must choose a concrete product.
        if(input.contains("digipost") || input.contains("saldo_okesip")){
            btnProduk.setText("Pilih Produk");
            btnProduk.setTag("");
            btnProduk.setVisibility(View.VISIBLE);
        }

        // The PIN field is prefilled from stored preferences. refresh() restores the same value
        // after a payment.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Hides the history icon for these package names. btnProses() checks the same names to
        // skip writing history.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")) ivHistory.setVisibility(View.GONE);

        // The extra customer-number field is shown only when the package name contains one of
        // these substrings. Its text is always sent as number_customer, and is empty when the
        // field is hidden.
        if(getPackageName().contains("biller.pulsa") || getPackageName().contains("ponsel.mania") || getPackageName().contains("asw") || getPackageName().contains("samsin") || getPackageName().contains("m1") || getPackageName().contains("jespay") || getPackageName().contains("top.cell")){
            etNCustomer.setVisibility(View.VISIBLE);
        }

    }

    private void objectStylish() {
        // Status bar colour and toolbar elevation exist only from Lollipop onward, so older
        // devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        btnProduk.setBackgroundColor(Color.parseColor(ColorDefault));

        // setBackground needs API 16; older devices fall back to the deprecated
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the background drawable from the home screen's static frame, so that frame
            // must already exist when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNCustomer.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etNCustomer.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
        }

        etNumber.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        etNCustomer.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));

        etNumber.setHintTextColor(Color.parseColor(ColorTextHint));
        etNumber.setTextColor(Color.parseColor(ColorText));
        etNumber.setTypeface(typeface);

        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);

        etNCustomer.setHintTextColor(Color.parseColor(ColorTextHint));
        etNCustomer.setTextColor(Color.parseColor(ColorText));
        etNCustomer.setTypeface(typeface);

        btnKontak.setTypeface(typeface);

        btnProses.setTypeface(typeface);
    }

    private void objectAction() {
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnProduk.setOnClickListener(this);
    }

    /**
     * Every listener set in objectAction lands here. A product-button tap skips all validation and
     * sends stage "0" to fetch the product list.
     */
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
            case R.id.btnProduk:
                confirm = "0";
                proses();
                break;
            default:
                break;
        }
    }

    /**
     * Saves the entered number under the "Billing" service so the history screen can offer it
     * again. A constraint failure on insert is printed and ignored, so the payment still goes
     * ahead.
     */
    private void addNumberToHistory() {
        SQLiteDatabase db;
        ContentValues cv = new ContentValues();

        Database database = new Database(getApplicationContext());
        db = database.getWritableDatabase();

        cv.put("number", etNumber.getText().toString());
        cv.put("service", "Billing");

        try {
            db.insertOrThrow("number_history", null, cv);
        } catch (SQLiteConstraintException ex) {
            ex.printStackTrace();
        }
        database.close();
    }

    private void btnProses() {
        // The product counts as not chosen only while the picker is visible and still shows one of
        // the two placeholder texts. A hidden picker, meaning a preset product, passes this check.
        if ((btnProduk.getVisibility() == View.VISIBLE && btnProduk.getText().toString().equals("Pilih Produk")) || (btnProduk.getVisibility() == View.VISIBLE && btnProduk.getText().toString().equals("Pilih PDAM"))) {
            Toast toast = Toast.makeText(this, "Pilih produk dahulu", Toast.LENGTH_SHORT);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        } else if (etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        } else {
            // History is written only for package names other than those that hide the history
            // icon in objectDeclaration.
            if (!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")) addNumberToHistory();

            // Stage "1" asks the server for an inquiry. confirmation_1 then moves the stage to "2"
            // for the actual payment.
            confirm = "1";
            proses();
        }
    }

    /**
     * Shows the loading overlay and builds one JSON request from the current fields, so the same
     * method serves the product list, the inquiry and the payment. The overlay is hidden in
     * onResponse or onErrorResponse.
     */
    public void proses() {
        loading.showLoading("Sedang diproses...");

        JSONObject parameters = new JSONObject();

        try {
            // The request id picks the server function: "70010" for the pdam menu and "70001" for
            // any other menu.
            parameters.put("id", (system_menu.equals("pdam")) ? "70010" : "70001");
            parameters.put("username", activities_home.Username);
            parameters.put("password", activities_home.Password);
            parameters.put("type", input);
            parameters.put("type2",input2);
            parameters.put("jenis",input);
            // Empty on the first inquiry. After an inquiry reply, the stored booking is sent back
            // with the payment.
            parameters.put("booking", booking);
            parameters.put("confirm", confirm);
            parameters.put("number", etNumber.getText().toString());
            parameters.put("number_customer",etNCustomer.getText().toString());
            parameters.put("pin", etPin.getText().toString());
            parameters.put("token", customSharedPreferences.getPreferences("token"));

            // Passing this as both listeners routes the reply to onResponse or onErrorResponse
            // below. A JSONException while building the request is only printed, which leaves the
            // loading overlay showing.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(parameters, this, this);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 is matched in onActivityResult, which reads the chosen "number" extra.
        startActivityForResult(intent, 2);

        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak() {
        // From Android M onward, contacts need a runtime permission. The first tap only asks for
        // it, and because the granted branch in onRequestPermissionsResult does nothing, the user
        // must tap again to open the picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                startActivityForResult(intent, 1);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

            startActivityForResult(intent, 1);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Request code 1 is the contact picker. Only a RESULT_OK reply is read, and the phone
            // number is taken from the first row of the returned cursor.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = data.getData();
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                        // Strips spaces, dashes and plus signs: "+62 812-345" becomes "62812345".
                        // A leading 62 is kept on this path.
                        etNumber.setText(cursor.getString(index).replace(" ", "").replace("-", "").replace("+", ""));
                    }
                    cursor.close();
                }
                break;
            case 2:
                // The history number is cleaned in order, so the 62 prefix is only turned into 0
                // after the plus is gone: "+62 (812) 345-6789" becomes "62(812)3456789", then
                // "0(812)3456789", then "08123456789".
                if(data != null) etNumber.setText(data.getStringExtra("number").replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(","").replace(")",""));
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard and the overlay for every reply. Status "0" shows the server's error
     * text. Status "1" is routed by the stage that was sent. Any other status shows nothing.
     */
    public void onResponse(Object response) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag,response.toString());
        loading.hideLoading();

        try {
            JSONObject resp = new JSONObject(response.toString());

            switch (resp.getString("status")) {
                case "0":
                    // Prefers "info" and falls back to "msg" when "info" is missing or JSON null.
                    String info = (resp.isNull("info")) ? resp.getString("msg") : resp.getString("info");

                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (confirm.equals("0")) {
                        // The list is titled "PDAM" only when both the menu and the screen title
                        // mention pdam; otherwise it is titled "Produk".
                        if (system_menu.equals("pdam") && title.toLowerCase().contains("pdam")) confirmation_0(resp,"PDAM");
                        else confirmation_0(resp,"Produk");
                    } else if (confirm.equals("1")) {
                        // Any confirm value other than "0" or "1" is treated as a finished
                        // payment.
                        confirmation_1(resp);
                    } else {
                        confirmation_2(resp);
                    }
                    break;
                default:
                    break;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * "judul" and "msg" are parallel pipe-separated lists, one giving display names and the other
     * codes. Tapping row i shows judul[i] on the picker and makes msg[i] the new input. For
     * example, judul "A|B" with msg "x|y": tapping B sends "y" as type and jenis from then on.
     */
    private void confirmation_0(JSONObject resp,String listTitle) throws JSONException {
        if(resp.getString("judul") != null) {
            final String[] judul = resp.getString("judul").split("\\|");
            final String[] msg = resp.getString("msg").split("\\|");

            final AlertDialog.Builder builder = new AlertDialog.Builder(activities_billing.this);
            final View view = getLayoutInflater().inflate(R.layout.helpers_list, null);

            TextView title = (TextView) view.findViewById(R.id.title);
            ListView list = (ListView) view.findViewById(R.id.list);
            Button btnClose = (Button) view.findViewById(R.id.btnClose);

            title.setText(listTitle);
            title.setTextColor(Color.BLACK);
            title.setTypeface(typeface);

            // Each row is inflated from rows_helpers_list, with the text placed in its tv view.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(adapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
            }

            builder.setView(view);
            final AlertDialog alertDialog = builder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    btnProduk.setText(judul[position]);
                    input = msg[position];
                    alertDialog.dismiss();
                }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // A transparent window background lets the inflated layout's own shape show, instead
            // of the default dialog frame.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Moves the stage to "2" and stores the booking before the dialog opens, so BAYAR only needs
     * to call proses() again. BATAL just closes the dialog; the next tap on the process button
     * resets the stage to "1".
     */
    private void confirmation_1(JSONObject resp) {
        try {
            confirm = "2";
            booking = resp.getString("booking");

            // The server separates lines with "|", so the text is split onto separate lines for
            // display.
            String info = resp.getString("info").replace("|", "\n");

            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info, "BATAL", "BAYAR", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();

                    proses();
                }
            });
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void confirmation_2(JSONObject resp) {
        try {
            // When "saldo" is present, the new balance is stored in preferences and shown in both
            // the header and the sidebar, for example "150000" shown after "Rp. " in the
            // numberFormat style.
            if (!resp.isNull("saldo")) {
                customSharedPreferences.setPreferences("Balance", resp.getString("saldo"));
                tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(resp.getString("saldo"))));
                tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(resp.getString("saldo"))));
            }

            // Kept final because the print handler sends exactly this text to the printer.
            final String message = resp.getString("info").replace("|", "\n");

            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "OK", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();

                    backToMenu(activities_billing.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();

                    // Prints only when the shared printer connection exists and is connected;
                    // otherwise it shows a toast. Both branches then return to the menu.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        activities_printer.bluetoothSerial.write(message);
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);

                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    backToMenu(activities_billing.this);
                }
            });

            // Clears the form while the receipt dialog is still open, so the screen is ready for
            // another payment if the user stays.
            refresh();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any network or server failure ends up here. When the product code contains "pln", the
     * message tells the user to check the transaction manually instead of suggesting a plain
     * retry. The check uses input, which may already hold a code picked from the list.
     */
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();

        if(input.contains("pln")){
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "TRANSAKSI ANDA TIMEOUT, SILAHKAN ADVICE MANUAL", "", "OK", "center", drawables[0], drawables[1]);
        }else{
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        }
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    /**
     * Resets the picker to "Pilih Produk" with an empty tag, even on the pdam menu, empties the
     * number and restores the stored PIN. confirm, booking and input keep their values.
     */
    private void refresh() {
        btnProduk.setTag("");
        btnProduk.setText("Pilih Produk");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    /**
     * Finishes with the home transition animation and does not call the superclass.
     */
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * A grant does nothing here. A denial with "don't ask again" (no rationale to show) opens a
     * dialog that links to this app's settings page. An ordinary denial shows nothing.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                } else {
                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !shouldShowRequestPermissionRationale(permissions[0])) {
                        Message permission = new Message(this);

                        permission.intentPositive(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                        permission.imagePermission("permission_contacts");
                        permission.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]);
                    }
                }
                break;
            default:
        }
    }
}
