/*
 * Runs a top-up screen. It reads the menu type and labels from the launching intent, collects a
 * number and a PIN, and posts them to the server in a two-step exchange. The first request goes
 * out with confirm "0", and its reply fills a grouped product list and a group spinner.
 * confirmation is given a view whose tag holds one product's JSON; it shows that product's fields
 * and, on accept, stores kode, nominal and harga, sets confirm to "1" and sends again. onResponse
 * routes each reply by its status and by confirm, so confirm is the shared state that tells the
 * two steps apart; the second reply shows a receipt that can be printed over a Bluetooth printer.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pulsa;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, spinner-selection and Volley response/error listener, so every request
 * sent from proses reports back to onResponse or onErrorResponse on this instance.
 */
public class activities_pulsa extends activities_master implements View.OnClickListener, AdapterView.OnItemSelectedListener, Response.Listener, Response.ErrorListener {

    private LinearLayout background, linearInput, linearFilter;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RadioGroup ojek;
    private RadioButton passenger, driver;
    private EditText etNumber, etPin;
    private Button btnKontak, btnProses, btnRefresh;
    private ImageView ivHistory, ivKontak;
    private FrameLayout frameSpinner;
    private Spinner spinnerGroup, spinRO;
    private ListView listViewProduk;

    /**
     * Spinner labels: index 0 is a prompt and later entries are group names in arrival order.
     * onItemSelected indexes this same list, so it must stay in step with the adapter built from
     * it in confirmation_0.
     */
    private List<String> group = new ArrayList<>();
    /**
     * Product rows from the most recent first-step reply, handed to the list adapter.
     */
    private List<JSONObject> dataObject;

    private String tag = "act_pulsa";
    private Loading loading;
    private message_alert messageAlert;
    private Database database;
    private RequestVolley requestVolley;
    private adapter_activities_pulsa adapterActivitiesPulsa;

    /**
     * Filled from the launching intent in getInformation. system_menu chooses the request code and
     * which inputs are shown, and input is sent as type. confirm is "0" for the product query and
     * "1" for the purchase. selling_price stays "0" unless the selling-price sheet sets it, and it
     * is sent as jual.
     */
    public String system_menu, input, title, description, descriptionUpdate, timeout, confirm, selling_price = "0";
    /**
     * Set from the accepted product just before the second request. On a first request they are
     * still null, and org.json removes a key when put is given null, so those keys are left out of
     * that payload.
     */
    private String kode, nominal, harga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsa);

        // Order matters: objectDeclaration reads title and system_menu, so getInformation must run
        // first; objectStylish and objectAction then use the views objectDeclaration looked up.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    /**
     * The systemMenu extra is required, because objectDeclaration calls equals on system_menu; the
     * other extras may be null.
     */
    private void getInformation() {
        Intent intent = getIntent();
        this.system_menu = intent.getStringExtra("systemMenu");
        this.input = intent.getStringExtra("input");
        this.title = intent.getStringExtra("title");
        this.description = intent.getStringExtra("description");
        this.descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        database = new Database(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        linearInput = findViewById(R.id.linearInput);
        linearFilter = findViewById(R.id.linearFilter);
        ojek = findViewById(R.id.ojek);
        passenger = findViewById(R.id.passenger);
        driver = findViewById(R.id.driver);

        etNumber = findViewById(R.id.etNumber);
        spinRO = findViewById(R.id.spinRO);
        etPin = findViewById(R.id.etPin);

        btnKontak = findViewById(R.id.btnKontak);
        ivHistory = findViewById(R.id.ivHistory);
        ivKontak = findViewById(R.id.ivKontak);
        btnProses = findViewById(R.id.btnProses);
        btnRefresh = findViewById(R.id.btnRefresh);

        frameSpinner = findViewById(R.id.frameSpinner);
        spinnerGroup = findViewById(R.id.spinnerGroup);
        listViewProduk = findViewById(R.id.respData);

        // The toolbar's own title is made transparent and toolbarTitle shows the text instead.
        // Both insets are set to the start-with-navigation inset to line the content up with the
        // back arrow.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(
                toolbar.getContentInsetStartWithNavigation(),
                toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        // Simple top-up has no sub-type choice, so the radio group is hidden; proses later
        // overwrites the checked button's text with input.
        if (system_menu.equals("pulsa")) {
            ojek.setVisibility(View.GONE);
        }

        // The PIN is prefilled from stored preferences; btnRefresh restores the same value.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // The keyboard is kept open for typing the number until onResponse switches it to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // Under certain package names the number history button is hidden, and btnProses skips
        // saving to history under the same test. In other builds the poin_gallery menu hides the
        // number, the spinners and the history row, so the validation in btnProses skips the
        // number, whose visibility is GONE.
        if (getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")) {
            ivHistory.setVisibility(View.GONE);
        } else {
            if (system_menu.equals("poin_gallery")) {
                ojek.setVisibility(View.GONE);
                etNumber.setVisibility(View.GONE);
                spinnerGroup.setVisibility(View.GONE);
                ((FrameLayout) spinRO.getParent()).setVisibility(View.GONE);
                ((LinearLayout) btnKontak.getParent()).getChildAt(2).setVisibility(View.GONE);
                ((LinearLayout) ivHistory.getParent()).setVisibility(View.GONE);
            }
        }

        // Relabels the two radio buttons for these menus. proses sends the checked button's text
        // as jenis, so these labels reach the server.
        if (system_menu.equals("tcash_wallet")) {
            passenger.setText("Tcash Data");
            driver.setText("Saldo Tcash");
        } else if(system_menu.equals("dompul151")) {
            passenger.setText("Axis Data");
            driver.setText("XL Data");
        }
        buildRO();
    }

    private void buildRO(){
        // A blank entry first, then 1 to 4. The selected entry is sent with every request, and
        // btnRefresh resets it to index 0, the blank one.
        String[] RO = {"", "1", "2", "3", "4"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, RO);
        spinRO.setAdapter(adapter);
    }

    private void objectStylish() {
        // Status bar colour and elevation exist only from API 21, so older devices keep only the
        // toolbar colour.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground is available from API 16, and older versions use setBackgroundDrawable.
        // The screen background is taken from the home screen's static frame, so the home activity
        // must already have set it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            background.setBackground(activities_home.frameBackground.getBackground());
            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));

            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackground(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }else{
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));

            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak, 30, Color3D, ColorPressed, ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
            btnRefresh.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRefresh, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Equal vertical padding of 10dp gives both inputs the same height over the custom
        // drawable.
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

    private void objectAction(){
        ivHistory.setOnClickListener(this);
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
        spinnerGroup.setOnItemSelectedListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps by view id. The history and contact pickers use request codes 2 and 1,
        // which onActivityResult reads back.
        switch (view.getId()){
            case R.id.ivHistory: ivHistory();                                         break;
            case R.id.ivKontak: btnKontak();                                          break;
            case R.id.btnProses: btnProses();                                        break;
            case R.id.btnRefresh: btnRefresh();                                      break;
        }
    }

    // --- EVENT HANDLER
    private void ivHistory(){
        // Request code 2 marks the history picker's result in onActivityResult.
        Intent intent = new Intent(this, activities_number_history.class);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak(){
        // On Android 6 and later without READ_CONTACTS, this only asks for the permission with
        // code 1. onRequestPermissionsResult does not open the picker after a grant, so the user
        // must tap again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS}, 1);
        } else {
            // Opens the phone-number picker; code 1 routes the chosen row back to
            // onActivityResult.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.all_in, R.anim.all_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Queries the picked phone row and normalises its number. Spaces, dashes and
                    // the plus sign are stripped before the ^62 test, so "+62 812-3456" becomes
                    // "628123456" and then "08123456". Parentheses are stripped only after that
                    // test, so "(62)812" keeps its 62 and becomes "62812".
                    Uri contactData = data.getData();
                    Cursor c = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);
                    if (c != null && c.moveToFirst()) {
                        int phoneIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = c.getString(phoneIndex).replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                        etNumber.setText(number);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
                break;
            case 2:
                // The result code is not checked here, only that data came back. The extra
                // "number" then goes through the same normalisation as the contact path.
                if(data != null){
                    String number = data.getStringExtra("number").replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", "");
                    etNumber.setText(number);
                }
                break;
        }
    }

    /**
     * Inserts the number as typed, with an empty service. Any insert failure is printed and
     * swallowed, so the request in btnProses still goes ahead.
     */
    private void addNumberToHistory(){
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("number", etNumber.getText().toString());
        values.put("service", "");

        try{
            db.insertOrThrow("number_history", null, values);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void btnProses(){
        // A field is checked only while visible, so a hidden number never blocks. Each valid tap
        // starts over with confirm "0", which is a fresh product query.
        if(etNumber.getVisibility() == View.VISIBLE && etNumber.getText().toString().equals("")) {
            etNumber.requestFocus();
            etNumber.setError("Masukan nomor");
        } else if(etPin.getVisibility() == View.VISIBLE && etPin.getText().toString().equals("")) {
            etPin.requestFocus();
            etPin.setError("Masukan pin transaksi anda");
        } else {
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")){
                addNumberToHistory();
            }

            confirm = "0";
            proses();
        }
    }

    private void proses(){
        // The loader wording shows which step is running: "0" is the product query and anything
        // else is the purchase.
        if(confirm.equals("0"))
            loading.showLoading("Silahkan tunggu...");
        else
            loading.showLoading("Transaksi sedang diproses, mohon tunggu...");

        JSONObject jsonValues = new JSONObject();

        try {
            String bit2;
            // The checked radio button supplies jenis. For pulsa its text is first overwritten
            // with input, so jenis then equals type.
            RadioButton btn = findViewById(ojek.getCheckedRadioButtonId());

            // The payload's first field is a request code chosen from system_menu, and 40005 is
            // the fallback for any other menu.
            if(system_menu.equals("pulsa")){
                bit2 = "40001"; btn.setText(input);
            } else {
                if(system_menu.equals("poin_gallery"))                   bit2 = "40355";
                else if(system_menu.equals("tcash_wallet"))              bit2 = "40008";
                else if(system_menu.equals("dompul151"))                 bit2 = "40009";
                else                                                     bit2 = "40005";
            }

            // A hidden number field is cleared, so the request carries an empty number.
            if(etNumber.getVisibility() == View.GONE)
                etNumber.setText("");

            // A leading 0 becomes the 62 country prefix
            String number = etNumber.getText().toString().isEmpty() ? "" : etNumber.getText().toString().substring(0, 1).replace("0", "62") + etNumber.getText().toString().substring(1);

            // Example: "08123" becomes "628123". Only the first character is tested, so "8123" is
            // sent unchanged, and an empty field sends an empty number.
            jsonValues.put("", bit2);
            // Credentials and the server URL come from static fields on the home activity.
            jsonValues.put("username", activities_home.Username);
            jsonValues.put("password", activities_home.Password);
            jsonValues.put("type", input);
            jsonValues.put("jenis", btn.getText().toString());
            jsonValues.put("confirm", confirm);
            jsonValues.put("number", number);
            jsonValues.put("pin", etPin.getText().toString());
            jsonValues.put("kode", kode);
            jsonValues.put("nominal", nominal);
            jsonValues.put("harga", harga);
            jsonValues.put("jual", selling_price);
            jsonValues.put("", spinRO.getSelectedItem().toString());
            jsonValues.put("token", customSharedPreferences.getPreferences("token"));

            // The reply comes back to this activity's onResponse or onErrorResponse. The loader
            // stays up until one of them hides it.
            RequestHelper.init(this, activities_home.ServerURL)
                    .sendRequest(jsonValues, this, this);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void btnRefresh(){
        // Puts the screen back on the input form: clears the number, restores the saved PIN,
        // blanks the RO choice, shows the input card, hides the filter and drops the product
        // adapter. The group list and the stored product fields are left as they are, and
        // btnProses sets confirm again before the next send.
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinRO.setSelection(0);

        linearInput.setVisibility(View.VISIBLE);
        ((CardView) linearInput.getParent()).setVisibility(View.VISIBLE);
        linearFilter.setVisibility(View.GONE);
        listViewProduk.setAdapter(null);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Filters the product list by the selected group label. The null check is needed because
        // selection events can come while the list has no adapter, for example after btnRefresh.
        // Position 0 passes the prompt text as the filter.
        if(listViewProduk.getAdapter() != null)
            adapterActivitiesPulsa.getFilter().filter(group.get(position));
    }

    @Override
    public void onResponse(Object response) {
        // Hides the keyboard once any reply arrives, so dialogs and the product list are not
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Log.d(tag, response.toString());
        loading.hideLoading();

        try {
            JSONObject jsonResponse = new JSONObject(response.toString());

            // When the reply carries saldo, it is saved as Balance and shown, formatted, on both
            // balance views of the home screen.
            if(!jsonResponse.isNull("saldo")){
                customSharedPreferences.setPreferences("Balance", jsonResponse.getString("saldo"));
                activities_home.tvBalance.setText(""+numberFormat.format(Double.valueOf(jsonResponse.getString("saldo"))));
                activities_home.tvBalanceSidebar.setText(""+numberFormat.format(Double.valueOf(jsonResponse.getString("saldo"))));
            }

            // Status "0" is a failure shown in an alert, with info preferred over msg. Status "1"
            // is success, and confirm picks the step. Any other status leaves the screen as it
            // was, with the loader already hidden.
            switch (jsonResponse.getString("status")){
                case "0":
                    String message = "";

                    if(jsonResponse.isNull("info"))
                        message = jsonResponse.getString("msg");
                    else
                        message = jsonResponse.getString("info");

                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;

                case "1":
                    // confirm still holds the value that was sent. "0" means the reply lists
                    // products, and "1" means it carries the purchase result.
                    if(confirm.equals("0"))
                        confirmation_0(jsonResponse);
                    else
                        confirmation_1(jsonResponse);
                    break;
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the second step. keys are the product field names to show, and btnDaftartransaksi
     * carries that product's JSON in its tag. Under one package-name match, for reguler or data, a
     * bottom sheet first asks for a selling price, and closing the sheet drops the purchase.
     * Otherwise it goes straight on with "0", meaning no selling price.
     */
    public void confirmation(final String[] keys, final View btnDaftartransaksi){
        if(this.getPackageName().contains("biller.pulsa") &&
                (input.equals("reguler") || input.equals("data"))){
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            View v = getLayoutInflater().inflate(R.layout.helpers_selling_price, null);

            ImageView ivClose = v.findViewById(R.id.ivClose);
            TextView tvDescription = v.findViewById(R.id.tvDescription);
            final EditText etPrice = v.findViewById(R.id.etPrice);
            Button btnProses = v.findViewById(R.id.btnProses);

            tvDescription.setTypeface(typeface);
            etPrice.setTypeface(typeface);
            btnProses.setTypeface(typeface);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)   etPrice.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            else                                                                        etPrice.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnProses.setBackgroundColor(Color.parseColor(ColorDefault));

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btnProses.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty price keeps the sheet open with a toast. A filled price is stored
                    // in the field so proses sends it as jual.
                    if(etPrice.getText().toString().equals("")) {
                        Toast.makeText(getApplicationContext(), "Harga jual belum diisi", Toast.LENGTH_SHORT).show();
                    } else {
                        dialog.dismiss();
                        selling_price = etPrice.getText().toString();
                        confirmationShow(keys, btnDaftartransaksi, etPrice.getText().toString());
                    }
                }
            });

            dialog.setContentView(v);
            dialog.show();
        } else {
            confirmationShow(keys, btnDaftartransaksi, "0");
        }
    }

    private void confirmationShow(String[] keys, final View btnDaftartransaksi, final String selling_price){
        try {
            // The tag text is parsed as the product object. If it lacks any name in keys,
            // getString throws and no dialog appears.
            final JSONObject confirmation = new JSONObject(btnDaftartransaksi.getTag().toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle("Konfirmasi");

            String message;
            if(system_menu.equals("poin_gallery"))  message = "";
            else                                    message = "Topup produk yang terpilih untuk "+etNumber.getText().toString()+" ?\n\n";

            // Each key is shown with its first letter upper-cased and the rest lower-cased, so
            // "NOMINAL" becomes "Nominal : " followed by its value, one line per key.
            for (int i = 0; i < keys.length; i++){
                message = message + keys[i].substring(0, 1).toUpperCase() + keys[i].substring(1).toLowerCase() + " : " + confirmation.getString(keys[i]) + "\n";

                // A set selling price is added right after the harga line, formatted with the
                // default locale; for example, 15000 becomes "15,000" where commas group
                // thousands.
                if(!selling_price.equals("0") && keys[i].toLowerCase().equals("harga"))
                    message += "Harga Jual : " + NumberFormat.getNumberInstance().format(Double.valueOf(selling_price)) + "\n";
            }
            builder.setMessage(message);

            // Cancelling only closes the dialog, so the product list stays shown for another
            // choice.
            builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            // Accepting copies the product's identifiers into the fields read by proses and sets
            // confirm to "1", so the reply goes to confirmation_1. poin_gallery sends its categori
            // as kode, with blank nominal and harga.
            builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        if(system_menu.equals("poin_gallery")){
                            kode = confirmation.getString("categori");
                            nominal = "";
                            harga = "";
                            confirm = "1";
                        } else {
                            kode = confirmation.getString("kode");
                            nominal = confirmation.getString("nominal");
                            harga = confirmation.getString("harga");
                            confirm = "1";
                        }

                        proses();
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });

            final AlertDialog alertDialog = builder.create();
            // Touching outside does not dismiss, so the user must pick one of the buttons.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void confirmation_0(JSONObject jsonValues){
        // Recomputes the number with the 62 prefix, the same way proses does.
        String number = etNumber.getText().toString().isEmpty() ? "" : etNumber.getText().toString().substring(0, 1).replace("0", "62") + etNumber.getText().toString().substring(1);

        // The first spinner entry is a prompt, and its wording depends on which branch is taken.
        if(input.equals("data") && "".contains(number.substring(0, 5))){
            group.clear(); group.add("Pilih Kode / Zona");
        } else {
            group.clear(); group.add("Pilih Produk");
        }
        Log.d("", "confirmation_0");

        try {
            // keys is a pipe-separated list of field names. The pipe is escaped because split
            // takes a regex, in which a bare pipe would split between every character.
            String[] keys = jsonValues.getString("keys").split("\\|");
            dataObject = new ArrayList<>();

            JSONArray respdata = jsonValues.getJSONArray("respdata");
            // A group is added only when it differs from the previous row's group, so rows are
            // expected grouped together. A reply with groups A, B, A puts A, B, A in the spinner.
            for(int i = 0; i < respdata.length(); i++){
                JSONObject object = respdata.getJSONObject(i);

                if(group.size() == 0)                                                       group.add(object.getString("group"));
                else if(!object.getString("group").equals(group.get(group.size() - 1)))     group.add(object.getString("group"));

                dataObject.add(object);
            }
            Log.d("", "confirmation_0 1");

            // Rebuilding the adapter selects position 0, the prompt, so the list starts unfiltered
            // by any real group.
            ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, group);
            groupAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            spinnerGroup.setAdapter(groupAdapter);
            frameSpinner.setVisibility(View.VISIBLE);
            Log.d("", "confirmation_0 2");

            // An empty respdata keeps the input form visible and only clears the list. Otherwise
            // the form card is hidden and the product list, the filter and the refresh button take
            // its place.
            if(dataObject.size() == 0){
                listViewProduk.setAdapter(null);
                Log.d("", "confirmation_0 3");
            } else {
                linearInput.setVisibility(View.GONE);
                ((CardView) linearInput.getParent()).setVisibility(View.GONE);
                linearFilter.setVisibility(View.VISIBLE);
                btnRefresh.setVisibility(View.VISIBLE);

                adapterActivitiesPulsa = new adapter_activities_pulsa(keys, dataObject, this);
                listViewProduk.setAdapter(adapterActivitiesPulsa);
                Log.d("", "confirmation_0 4");
            }
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    private void confirmation_1(final JSONObject jsonValues){
        try {
            // The server separates lines in info with pipes; these become newlines for both the
            // dialog and the printed copy.
            final String message = jsonValues.getString("info").replace("|", "\n");
            // The dialog's other button dismisses and returns to the menu; CETAK prints the
            // receipt first.
            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "", "CETAK", "left", drawables[0], drawables[1]);
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();
                    backToMenu(activities_pulsa.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();

                    // Printing needs the printer screen's static connection to be open; otherwise
                    // a centred toast is shown. Either way the screen then returns to the menu.
                    if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()){
                        if(jsonValues.isNull("bold"))
                            activities_printer.bluetoothSerial.write(message);
                        else {
                            try {
                                // With bold present, the message is split at its first occurrence
                                // into at most two parts. The parts are printed as text before,
                                // bold text, then text after plus a newline, each preceded by a
                                // writeBytes call. Pattern.quote keeps regex characters in bold
                                // literal. Example: "A\nTOTAL\nB" with bold "TOTAL" prints "A\n",
                                // "TOTAL", "\nB\n"; if bold is not found, the whole text prints
                                // first.
                                String msg[] = message.split(Pattern.quote(jsonValues.getString("bold")), 2);

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(msg[0]);

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(jsonValues.getString("bold"));

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write((msg.length > 1 ? msg[1] : "") + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    backToMenu(activities_pulsa.this);
                }
            });
            // Resets the form behind the receipt dialog at once, before the user picks a button.
            btnRefresh();
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A network or server error hides the loader and shows a generic alert. confirm and the
        // shown list are left unchanged, so the user can retry.
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){}

    @Override
    public void onBackPressed() {
        // Also used by the toolbar's back arrow; closes with the home-screen transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        // Handles only the contact request code 1. When the permission is denied and the system
        // would no longer show a rationale, a dialog offers to open this app's settings page. A
        // grant does nothing further here.
        if (requestCode == 1) {
            if ((permission.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permission[0])) {
                    Message message = new Message(this);
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "", "left", drawables[0], drawables[1]);
                }
            }
        }
    }
}
