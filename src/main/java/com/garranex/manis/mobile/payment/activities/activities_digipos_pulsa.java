/*
 * Runs a two-step purchase screen for the number typed into etMsisdn. Tapping btnGetProducts sends
 * a request with confirm "1"; a successful reply is kept in mapResult under "1", fills spinProduct
 * and locks the number field. Tapping btnProcess then builds a confirm "2" request from that
 * stored reply, the chosen product, the spinRO choice and the PIN. A successful transaction reply
 * opens a dialog that can print the receipt to a connected Bluetooth serial printer, and either
 * button returns to the menu. btnProcess depends on the confirm "1" reply already being in
 * mapResult, and the form only shows it after that reply arrives.
 */
package com.garranex.manis.mobile.payment.activities;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_digipos_pulsa extends activities_master {

    private final String className = getClass().getSimpleName();

    /**
     * Compared as a string with the "status" field of every server reply to choose between
     * onRequest and showMessage.
     */
    private final String statusSuccess = "1";

    /* Layout Toolbar */
    private Toolbar toolbar;
    private TextView toolbarTitle;
    /* Layout Toolbar */

    /* Layout Form */
    private ConstraintLayout background ;
    private FrameLayout frameMsisdn;
    private FrameLayout frameProduct;
    private FrameLayout framePrice;
    private LinearLayout linearProcess;
    private EditText etMsisdn;
    private ImageView ivReset;
    private ImageView ivDropdown;
    private TextView tvProduct;
    private TextView tvPrice;
    private Spinner spinProduct;
    private Spinner spinRO;
    private EditText etPin;
    private Button btnGetProducts;
    private Button btnProcess;
    /* Layout Form */

    /* Class Member */
    private HashMap<String, JSONObject> mapResult;
    /* Class Member */

    public activities_digipos_pulsa(){

        /* Class Member */
        mapResult = new HashMap<>();
        /* Class Member */

    }

    /**
     * Everything else in the screen is wired up by objCall, once the layout has been inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_digipos_pulsa);

        objCall();

    }

    /**
     * The order matters: objDeclarations fills the view fields that the defaults, style and
     * listener steps dereference, so running any of them first would hit null views.
     */
    private void objCall(){

        objDeclarations();

        objDefaults();

        objStylish();

        objActions();

    }

    /**
     * Looks up all views once; every later method reads these fields instead of calling
     * findViewById again.
     */
    private void objDeclarations(){

        /* Declarations Toolbar */
        objDeclarationsToolbar();
        /* Declarations Toolbar */

        /* Declarations Form */
        objDeclarationsForm();
        /* Declarations Form */

    }

    private void objDeclarationsToolbar(){

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

    }

    private void objDeclarationsForm(){

        background = findViewById(R.id.background);
        frameMsisdn = findViewById(R.id.frameMsisdn);
        etMsisdn = findViewById(R.id.etMsisdn);
        ivReset = findViewById(R.id.ivReset);
        frameProduct = findViewById(R.id.frameProduct);
        tvProduct = findViewById(R.id.tvProduct);
        spinProduct = findViewById(R.id.spinProduct);
        ivDropdown = findViewById(R.id.ivDrodown);
        framePrice = findViewById(R.id.framePrice);
        tvPrice = findViewById(R.id.tvPrice);
        spinRO = findViewById(R.id.spinRO);
        etPin = findViewById(R.id.etPin);
        btnGetProducts = findViewById(R.id.btnGetProducts);
        btnProcess = findViewById(R.id.btnProcess);
        linearProcess = findViewById(R.id.linearProcess);

    }

    private void objDefaults(){

        /* Defaults Toolbar */
        objDefaultsToolbar();
        /* Defaults Toolbar */

        /* Defaults Repeat Order */
        objDefaultsRepeatOrder();
        /* Defaults Repeat Order */

    }

    private void objDefaultsToolbar(){

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setContentInsetStartWithNavigation(0);

        toolbarTitle.setText("Digipos Pulsa");

    }

    /**
     * Fills spinRO with a fixed list whose index is sent as is in the confirm "2" request, so
     * position 0 is the first entry, "Pengulangan", and positions 1 to 4 follow the list order.
     */
    private void objDefaultsRepeatOrder(){

        String[] repeats = new String[]{
            "Pengulangan",
            "Transaksi Ke 2",
            "Transaksi Ke 3",
            "Transaksi Ke 4",
            "Transaksi Ke 5"
        };

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, repeats);

        spinRO.setAdapter(adapter);

    }

    private void objStylish(){

        /* Stylish Toolbar */
        objStylishToolbar();
        /* Stylish Toolbar */

        /* Stylish Object */
        objStylishForm();
        /* Stylish Object */

    }

    private void objStylishToolbar(){

        // The status bar color and toolbar elevation are only set on Lollipop and later; the
        // toolbar background and bold title are applied on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            getWindow().setStatusBarColor(Color.parseColor(Color3D));

            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);

    }

    private void objStylishForm(){

        // From Android Q the icons are tinted with BlendModeColorFilter; older versions get the
        // same SRC_ATOP tint through the PorterDuff overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            ivReset.setColorFilter(new BlendModeColorFilter(Color.parseColor(ColorDefault), BlendMode.SRC_ATOP));
            ivDropdown.setColorFilter(new BlendModeColorFilter(Color.parseColor(ColorDefault), BlendMode.SRC_ATOP));

        } else {

            ivReset.setColorFilter(Color.parseColor(ColorDefault), PorterDuff.Mode.SRC_ATOP);
            ivDropdown.setColorFilter(Color.parseColor(ColorDefault), PorterDuff.Mode.SRC_ATOP);

        }

        // setBackground needs Jelly Bean; older versions take the same drawables through the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            frameMsisdn.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnGetProducts.setBackground(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, "", "", ""));
            btnProcess.setBackground(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, Color3D, ColorPressed, ColorDefault));
            frameProduct.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));
            framePrice.setBackground(customDrawable.EditTextDrawable(ColorDefault, ""));

        } else {

            frameMsisdn.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            btnGetProducts.setBackgroundDrawable(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, "", "", ""));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, Color3D, ColorPressed, ColorDefault));
            frameProduct.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));
            framePrice.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, ""));

        }

        etMsisdn.setTextColor(Color.parseColor(ColorDefault));
        tvProduct.setTextColor(Color.parseColor(ColorDefault));
        tvPrice.setTextColor(Color.parseColor(ColorDefault));

    }

    /**
     * Attaches every click, text and selection listener; nothing here sends a request until the
     * user acts.
     */
    private void objActions(){

        objActionsToolbar();

        objActionsMsisdn();

        objActionsIvReset();

        objActionsBtnGetProducts();

        objActionsBtnProcess();

        objActionsFrameProducts();

    }

    private void objActionsToolbar(){

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }

        });

    }

    /**
     * Restyles btnGetProducts after each edit so its look matches the same length rule its click
     * handler enforces.
     */
    private void objActionsMsisdn(){

        etMsisdn.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                // Needs more than 10 characters: a 10-character entry keeps the plain style, an
                // 11-character one gets the colored style.
                if(s.toString().length() > 10){

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        btnGetProducts.setBackground(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, Color3D, ColorPressed, ColorDefault));

                    } else {

                        btnGetProducts.setBackgroundDrawable(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, Color3D, ColorPressed, ColorDefault));

                    }

                } else {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                        btnGetProducts.setBackground(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, "", "", ""));

                    } else {

                        btnGetProducts.setBackgroundDrawable(customDrawable.ButtonDrawableWithRadius(btnGetProducts, 25, "", "", ""));

                    }

                }

            }

        });

    }

    /**
     * Resetting clears the number and unlocks the form, and the cleared text fires the
     * TextWatcher, which puts the button back to its plain style.
     */
    private void objActionsIvReset(){

        ivReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setIsCheck(false);

            }

        });

    }

    /**
     * Sends the product list request (confirm "1") for the typed number; a number of 10 characters
     * or fewer is silently ignored.
     */
    private void objActionsBtnGetProducts(){

        btnGetProducts.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(etMsisdn.getText().toString().length() > 10){

                    JSONObject request = new JSONObject();

                    try {

                        request.put("", "1903");
                        request.put("confirm", "1");
                        request.put("", etMsisdn.getText().toString());

                        request(request);

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

            }

        });

    }

    /**
     * Checks the product choice and PIN, then sends the transaction request (confirm "2") built
     * from the stored product list reply.
     */
    private void objActionsBtnProcess(){

        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Position 0 is the "Pilih Nominal Produk" placeholder added by
                // onRequestBuildProducts, so it counts as no product chosen.
                if(spinProduct.getSelectedItemPosition() == 0){

                    Toast.makeText(getApplicationContext(), "Produk belum dipilih", Toast.LENGTH_SHORT).show();

                } else if(etPin.getText().toString().isEmpty()){

                    Toast.makeText(getApplicationContext(), "Pin Transaksi belum diisi", Toast.LENGTH_SHORT).show();

                } else {

                    try {

                        // The stored reply holds three parallel parts: "available" lists the
                        // product values, "margin" holds one extra amount per product at the same
                        // index, and "data" maps each available value, as a string, to an object
                        // with "denom" and "harga".
                        JSONArray availableArray =(mapResult.get("1")).getJSONArray("available");
                        JSONArray marginArray = (mapResult.get("1")).getJSONArray("margin");
                        JSONObject jsonObject = (mapResult.get("1")).getJSONObject("data");
                        // Spinner position p maps to index p-1 because of the placeholder; for
                        // example, position 2 reads available[1], and that value as a string is
                        // the key into "data".
                        jsonObject = jsonObject.getJSONObject(availableArray.getString(spinProduct.getSelectedItemPosition()-1));

                        JSONObject request = new JSONObject();
                        request.put("", "1903");
                        request.put("confirm", "2");
                        request.put("", etMsisdn.getText().toString());
                        request.put("denom", jsonObject.getInt("denom"));
                        request.put("harga", jsonObject.getInt("harga"));
                        // The total is harga plus the margin at the same index; with harga 10200
                        // and margin 700 the request carries total 10900.
                        request.put("total", jsonObject.getInt("harga")+marginArray.getInt(spinProduct.getSelectedItemPosition()-1));
                        request.put("", spinRO.getSelectedItemPosition());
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
     * The styled frame forwards taps to the hidden-looking spinner so the whole frame opens the
     * product list.
     */
    private void objActionsFrameProducts(){

        frameProduct.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                spinProduct.performClick();

            }

        });

        // Mirrors the selected product into tvProduct and tvPrice, using the same index mapping
        // and price sum as the process request.
        spinProduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Skipped until a product list reply has been stored, so selection events before
                // the first fetch change nothing.
                if(mapResult.get("1") != null){

                    try {

                        JSONArray availableArray =(mapResult.get("1")).getJSONArray("available");
                        JSONArray marginArray = (mapResult.get("1")).getJSONArray("margin");
                        JSONObject jsonObject = (mapResult.get("1")).getJSONObject("data");

                        // Placeholder position: resets both labels instead of indexing the arrays,
                        // since index -1 would throw.
                        if(position == 0) {

                            tvProduct.setText("Pilih Nominal Produk");
                            tvPrice.setText("Rp. Tidak Diketahui");

                        } else {

                            tvProduct.setText("Nominal "+ numberFormat.format(availableArray.getDouble(position-1)));
                            // The price label uses the same sum as the request's "total"; with
                            // harga 10200 and margin 700 it shows 10900 formatted by the shared
                            // numberFormat.
                            tvPrice.setText(""+ numberFormat.format((jsonObject.getJSONObject(availableArray.getString(position-1)).getDouble("harga"))+marginArray.getInt(position-1)));

                        }

                    } catch (JSONException e) {

                        e.printStackTrace();

                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        });

    }

    /**
     * Shared sender for both request kinds; the request object is kept final so the success
     * callback can pass it on and onRequest can tell which step answered.
     */
    private void request(final JSONObject request){

        // Hides the soft keyboard so the loading indicator and later dialogs are not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        loading.showLoading("Mohon tunggu...");

        // Both callbacks hide the loading indicator first, so it is closed on success, on server
        // rejection and on network failure.
        RequestHelper
                .init(this, activities_home.ServerURL)
                .sendRequest(request, new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {

                        loading.hideLoading();

                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());

                            // Only a "status" equal to statusSuccess reaches onRequest; any other
                            // value shows the server text instead.
                            if (jsonObject.getString("status").equals(statusSuccess)) {

                                onRequest(request, jsonObject);

                            } else {

                                // Prefers "info" and falls back to "msg" when "info" is missing or
                                // JSON null.
                                showMessage((jsonObject.isNull("info")) ? jsonObject.getString("msg") : jsonObject.getString("info"));

                            }

                        } catch (JSONException e) {

                            // A reply that is not valid JSON, or lacks "status", ends here with a
                            // short toast instead of a dialog.
                            e.printStackTrace();

                            Toast.makeText(getApplicationContext(), "Terjadi kesalahan", Toast.LENGTH_SHORT).show();

                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        loading.hideLoading();

                        showMessage("Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut");

                    }

                });

    }

    /**
     * Routes a successful reply by the request's confirm value: "1" builds the product list,
     * anything else is treated as a finished transaction.
     */
    private void onRequest(JSONObject request, JSONObject response) throws JSONException{

        // Stores the reply under its step key, so a new product list fetch replaces the earlier
        // "1" entry that btnProcess and the spinner read.
        mapResult.put(request.getString("confirm"), response);

        if(request.getString("confirm").equals("1")){

            onRequestBuildProducts(response);

        } else {

            onRequestTransaction(response);

            // Unlocks the form and clears the number after a transaction so a new one can start
            // from the first step.
            setIsCheck(false);

        }

    }

    /**
     * Rebuilds spinProduct from "available", then locks the number field and shows the process
     * section through setIsCheck(true).
     */
    private void onRequestBuildProducts(JSONObject jsonObject) throws JSONException{

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        JSONArray jsonArray = jsonObject.getJSONArray("available");

        List<String> products = new ArrayList<>();
        // The placeholder at position 0 shifts every real product up by one, which is why the
        // readers subtract 1 from the spinner position.
        products.add("Pilih Nominal Produk");

        for(int i = 0; i < jsonArray.length(); i++){

            products.add("Nominal " + numberFormat.format(jsonArray.getDouble(i)));

        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activities_digipos_pulsa.this, android.R.layout.simple_list_item_1, products);

        spinProduct.setAdapter(adapter);

        setIsCheck(true);

    }

    /**
     * Shows the receipt dialog; the negative button only returns to the menu, while the "CETAK"
     * button tries to print first and then also returns to the menu.
     */
    private void onRequestTransaction(final JSONObject resultObject) throws JSONException {

        try {

            // Pipe characters in "info" become line breaks, so "A|B" is shown and printed as two
            // lines.
            final String message = resultObject.getString("info").replace("|", "\n");

            messageAlert.showMessage(
                    "message_success",
                    toolbarTitle.getText().toString(),
                    message,
                    "",
                    "CETAK",
                    "left",
                    drawables[0],
                    drawables[1]);

            messageAlert.negative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    messageAlert.alertDialog.dismiss();

                    backToMenu(activities_digipos_pulsa.this);

                }

            });

            messageAlert.positive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    messageAlert.alertDialog.dismiss();

                    // Printing needs a static printer connection that is present and connected;
                    // otherwise a centered toast is shown and nothing is written.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {

                        // Without a "bold" field the whole message is written in one go; with it
                        // the message is written in three parts around the bold text.
                        if(resultObject.isNull("bold")){

                            activities_printer.bluetoothSerial.write(message);

                        } else {

                            try {

                                // Splits at the first occurrence only, with the bold text quoted
                                // so regex characters in it match literally; for "Total 10.000 OK"
                                // with bold "10.000" the parts are "Total " and " OK".
                                String messageArray[] = message.split(Pattern.quote(resultObject.getString("bold")), 2);

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(messageArray[0]);

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(resultObject.getString("bold"));

                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                // When the bold text is not in the message the split yields one
                                // part, so the remainder is written as empty, followed by a
                                // newline.
                                activities_printer.bluetoothSerial.write((messageArray.length > 1 ? messageArray[1] : "")+"\n");

                            } catch (JSONException jsonException) {

                                jsonException.printStackTrace();

                            }

                        }

                    } else {

                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                    }

                    // Runs after either branch, so the screen returns to the menu whether or not
                    // the printer was connected.
                    backToMenu(activities_digipos_pulsa.this);

                }

            });

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Switches the form between its two states: true locks the number and shows the reset icon and
     * process section, false clears and unlocks the number and shows btnGetProducts again.
     */
    private void setIsCheck(Boolean isCheck){

        if(isCheck){

            etMsisdn.setEnabled(false);
            etMsisdn.setTextColor(Color.parseColor(""));
            ivReset.setVisibility(View.VISIBLE);
            btnGetProducts.setVisibility(View.GONE);
            linearProcess.setVisibility(View.VISIBLE);

        } else {

            // Clearing the text before re-enabling fires the TextWatcher, which restores the plain
            // btnGetProducts style.
            etMsisdn.setText("");
            etMsisdn.setEnabled(true);
            etMsisdn.setTextColor(Color.parseColor(""));
            ivReset.setVisibility(View.GONE);
            btnGetProducts.setVisibility(View.VISIBLE);
            linearProcess.setVisibility(View.GONE);

        }

    }

    /**
     * Shows a one-button alert with the given text; the button only closes the dialog and leaves
     * the form as it was.
     */
    private void showMessage(String body){

        messageAlert.showMessage(
                "message_alert",
                toolbarTitle.getText().toString(),
                body,
                "",
                "",
                "center",
                drawables[0],
                drawables[1]);

        messageAlert.positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                messageAlert.alertDialog.dismiss();

            }

        });

    }

    /**
     * Closes the screen directly rather than calling the parent's handler; the toolbar's back
     * arrow comes here too.
     */
    @Override
    public void onBackPressed() {

        finish();

        // Called right after finish so the closing uses the home_in and home_out animations
        // instead of the default transition.
        overridePendingTransition(R.anim.home_in, R.anim.home_out);

    }

}
