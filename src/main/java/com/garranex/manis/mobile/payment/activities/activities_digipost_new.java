/*
 * Runs a multi-step purchase form: a phone number is checked, then a packet, an optional category
 * and a product are picked from lists the server returns, the price is shown, and a purchase is
 * sent with a PIN, with the receipt optionally printed over Bluetooth. Every step goes through
 * request(), which sends the shared request JSONObject and, on success, saves the raw response
 * text in hashMapResponse under that request's action before onRequest dispatches on its confirm
 * value to confirm_1 through confirm_4. The pickers re-read those saved responses, write their
 * choice into the same request object and send it again, so keys pile up across steps until
 * btnCheck starts a new object. The visibility of the frames and of linearDescription tracks how
 * far the flow has got, and btnProcess will not send until the description is shown.
 * onActivityResult fills the number field from the contacts picker or from the number history
 * screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.message.MessageList;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses context, toolbar, toolbarTitle, typeface, the colour strings, customDrawable,
 * customSharedPreferences, messageAlert and drawables, none of which are declared here, and
 * registers itself as the one click listener for every tappable view.
 */
public class activities_digipost_new extends activities_master implements View.OnClickListener {

    private EditText etMsisdn, etPin;
    private FrameLayout frameAdminList, framePacket, frameCategory, frameDetail, frameAdmin, frameTotal;
    private LinearLayout linearDescription, background;
    private Spinner spinRO;
    private String intentSystemMenu, intentTitle, intentInput, className;
    private Button btnCheck, btnProcess;
    private ImageView ivHistory, ivContacts, ivAdminList, ivPacket, ivCategory, ivPDetail;
    private TextView tvAdminList, tvBrandMsisdn, tvPacket, tvCategory, tvPDetail, tvAdmin, tvIPacket, tvTotal, tvPrice;
    private Loading loading;
    private Database database;
    /**
     * Request body created in btnCheck and then extended by each later step; a step overwrites
     * keys such as confirm and action but leaves the keys set by earlier steps in place.
     */
    private JSONObject request;
    /**
     * Raw response text keyed by request action (packet, detail, description), plus the category
     * array text that framePacket copies in; every picker parses its list again from here each
     * time it opens.
     */
    private HashMap<String, String> hashMapResponse = new HashMap<>();
    private JSONArray admin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: views must be found before defaults, styling and
        // listeners touch them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_digipost_new);

        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration() {
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        etMsisdn = findViewById(R.id.etMsisdn);
        btnCheck = findViewById(R.id.btnCheck);
        ivHistory = findViewById(R.id.ivHistory);
        ivContacts = findViewById(R.id.ivContacts);
        tvBrandMsisdn = findViewById(R.id.tvBrandMsisdn);
        frameAdminList = findViewById(R.id.frameAdminList);
        tvAdminList = findViewById(R.id.tvAdminList);
        ivAdminList = findViewById(R.id.ivAdminList);
        framePacket = findViewById(R.id.framePacket);
        tvPacket = findViewById(R.id.tvPacket);
        ivPacket = findViewById(R.id.ivPacket);
        frameCategory = findViewById(R.id.frameCategory);
        tvCategory = findViewById(R.id.tvCategory);
        ivCategory = findViewById(R.id.ivCategory);
        frameDetail = findViewById(R.id.frameDetail);
        tvPDetail = findViewById(R.id.tvPacketDetail);
        ivPDetail = findViewById(R.id.ivPacketDetail);
        linearDescription = findViewById(R.id.linearDescription);

        tvIPacket = findViewById(R.id.tvIPacket);
        tvPrice = findViewById(R.id.tvPrice);
        tvAdmin = findViewById(R.id.tvAdmin);
        tvTotal = findViewById(R.id.tvTotal);
        etPin = findViewById(R.id.etPin);
        spinRO = findViewById(R.id.spinRO);
        btnProcess = findViewById(R.id.btnProcess);

        frameAdmin = findViewById(R.id.frameAdmin);
        frameTotal = findViewById(R.id.frameTotal);

        // Used as the log tag in the request and category callbacks.
        className = this.getClass().getSimpleName();
        loading = new Loading(this);
        database = new Database(this);
    }

    private void objectsDefault() {
        // The intent extras are read first because the toolbar step puts intentTitle into
        // toolbarTitle.
        objectsDefaultIntent();
        objectsDefaultToolbar();
        objectsDefaultOthers();
        objectsDefaultsRO();
    }

    private void objectsDefaultsRO() {
        // The first choice is blank, so the spinner starts with an empty selection; the selected
        // text is added to the request when btnProcess sends the final step.
        String[] ro = new String[]{"", "1", "2", "3", "4"};

        ArrayAdapter<String> roAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, ro);
        spinRO.setAdapter(roAdapter);
    }

    private void objectsDefaultIntent() {
        Intent intent = getIntent();
        intentSystemMenu = intent.getStringExtra("systemMenu");
        intentInput = intent.getStringExtra("input");
        intentTitle = intent.getStringExtra("title");
    }

    private void objectsDefaultToolbar() {
        // The toolbar's own title is made transparent so only toolbarTitle shows the intent title,
        // and the same inset is used at start and end so that label is inset equally on both
        // sides.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(intentTitle);
    }

    private void objectsDefaultOthers() {
        // The stored "pin" preference prefills the PIN field; clear() restores it again after a
        // purchase.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    private void objectsStylish() {
        objectsStylishForm();
    }

    private void objectsStylishForm() {

        // Status bar colour and toolbar elevation exist only from Lollipop, so older devices skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        // Form Toolbar
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // Form Button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from Jelly Bean; older versions fall back to
            // setBackgroundDrawable with the same drawable.
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Everything
        etMsisdn.setTypeface(typeface);
        tvBrandMsisdn.setTypeface(typeface);
        tvAdminList.setTypeface(typeface);
        tvPacket.setTypeface(typeface);
        tvCategory.setTypeface(typeface);
        tvPDetail.setTypeface(typeface);
        tvIPacket.setTypeface(typeface);
        tvPrice.setTypeface(typeface);
        tvAdmin.setTypeface(typeface);
        tvTotal.setTypeface(typeface);
        btnProcess.setTypeface(typeface);
        ivPacket.setColorFilter(Color.parseColor(""), PorterDuff.Mode.SRC_ATOP);
        ivCategory.setColorFilter(Color.parseColor(""), PorterDuff.Mode.SRC_ATOP);
        ivPDetail.setColorFilter(Color.parseColor(""), PorterDuff.Mode.SRC_ATOP);
    }

    private void objectsAction() {
        // Every view registered here is routed by its id in onClick.
        btnCheck.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        ivContacts.setOnClickListener(this);
        frameAdminList.setOnClickListener(this);
        framePacket.setOnClickListener(this);
        frameCategory.setOnClickListener(this);
        frameDetail.setOnClickListener(this);
        btnProcess.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id of each view registered in objectsAction; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btnCheck:
                btnCheck();
                break;
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivContacts:
                btnKontak();
                break;
            case R.id.frameAdminList:
                frameAdminList();
                break;
            case R.id.framePacket:
                framePacket();
                break;
            case R.id.frameCategory:
                frameCategory();
                break;
            case R.id.frameDetail:
                frameDetail();
                break;
            case R.id.btnProcess:
                btnProcess();
                break;
        }
    }

    private void btnCheck() {
        // With an empty number only a toast is shown and nothing is sent.
        if (etMsisdn.getText().toString().isEmpty()) {
            Toast.makeText(context, "Nomor belum diisi", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // A new object is created here, so a new check drops every key left over from the
                // previous run.
                request = new JSONObject();
                request.put("", "");
                // Confirm 1 sends the response to confirm_1, and action packet is also the key the
                // response is saved under, which frameAdminList and framePacket read later.
                request.put("confirm", "1");
                request.put("action", "packet");
                request.put("", etMsisdn.getText().toString());
                request(request);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void ivHistory() {
        Intent intent = new Intent(this, activities_number_history.class);
        // Request code 2 is handled by case 2 of onActivityResult, which reads the "number" extra.
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void btnKontak() {
        // From Marshmallow contacts access is a runtime permission; on older versions it is
        // granted at install, so the picker opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                // This branch only asks for the permission and does not open the picker in the
                // same call.
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Request code 1 is handled by case 1 of onActivityResult, which reads the phone
                // number from the picked contact row.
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

    private void frameAdminList() {
        try {
            // The admin options come from the "admin" array of the saved packet response, so this
            // only works after a successful number check.
            JSONObject packet = new JSONObject(hashMapResponse.get("packet"));
            MessageList.init(context).show(tvAdminList.getHint().toString(), packet.getJSONArray("admin"), new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        tvAdminList.setText(jsonObject.getString("title"));
                        // The chosen value becomes the admin fee sent with later steps; onRequest
                        // overwrites it whenever a later response carries its own admin field.
                        request.put("admin", jsonObject.getString("value"));

                        // Picking an admin resets every downstream choice, so the packet has to be
                        // chosen again before a price can be shown.
                        framePacket.setVisibility(View.VISIBLE);
                        frameCategory.setVisibility(View.GONE);
                        frameDetail.setVisibility(View.GONE);
                        linearDescription.setVisibility(View.GONE);
                        tvPacket.setText("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void framePacket() {
        try {
            JSONObject packet = new JSONObject(hashMapResponse.get("packet"));
            JSONArray array = new JSONArray();

            // Each menu entry gets a title copied from categoryName, and the callback reads title
            // back to label tvPacket.
            for (int i = 0; i < packet.getJSONArray("menus").length(); i++) {
                JSONObject jsonObject = packet.getJSONArray("menus").getJSONObject(i);
                jsonObject.put("title", jsonObject.getString("categoryName"));
                array.put(jsonObject);
            }

            MessageList.init(context).show(tvPacket.getHint().toString(), array, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());

                        tvPacket.setText(jsonObject.getString("title"));
                        framePacket.setTag(jsonObject);
                        frameDetail.setVisibility(View.GONE);
                        tvPDetail.setText("");
                        linearDescription.setVisibility(View.GONE);

                        // A packet with a non-empty child array needs a category pick first;
                        // otherwise the product list is requested straight away.
                        if (jsonObject.getJSONArray("child").length() > 0) {
                            // The child array is saved as text so frameCategory can build its list
                            // from it later.
                            hashMapResponse.put("category", jsonObject.getString("child"));
                            frameCategory.setVisibility(View.VISIBLE);
                        } else {
                            frameCategory.setVisibility(View.GONE);
                            // Confirm 2 with action detail routes the response to confirm_2, and
                            // it is saved under "detail" for frameDetail.
                            request.put("confirm", "2");
                            request.put("action", "detail");
                            request.put("", etMsisdn.getText().toString());
                            request.put("", jsonObject.getString("categoryCode"));
                            request.put("brand", tvBrandMsisdn.getText().toString());
                            request(request);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void frameCategory() {
        try {
            JSONArray array = new JSONArray();
            // Reads the child array that framePacket saved for the chosen packet.
            JSONArray category = new JSONArray(hashMapResponse.get("category"));

            for (int i = 0; i < category.length(); i++) {
                JSONObject jsonObject = category.getJSONObject(i);

                jsonObject.put("title", jsonObject.getString("categoryName"));

                array.put(jsonObject);
            }

            MessageList.init(context).show(tvCategory.getHint().toString(), array, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        // Logs the chosen category entry before it is parsed.
                        Log.d(className, object.toString());
                        JSONObject jsonObject = new JSONObject(object.toString());
                        frameCategory.setTag(jsonObject);
                        tvCategory.setText(jsonObject.getString("title"));
                        tvPDetail.setText("");
                        linearDescription.setVisibility(View.GONE);

                        request.put("confirm", "2");
                        request.put("action", "detail");
                        request.put("", etMsisdn.getText().toString());
                        // The category's parent code and its own code (sent as hvcClassification)
                        // together select the product list.
                        request.put("", jsonObject.getString("parentCategoryCode"));
                        request.put("hvcClassification", jsonObject.getString("categoryCode"));
                        request.put("brand", tvBrandMsisdn.getText().toString());
                        request(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void frameDetail() {
        try {
            JSONArray array = new JSONArray();
            JSONObject detail = new JSONObject(hashMapResponse.get("detail"));
            // The products sit in data.list of the saved detail response; each gets a title copied
            // from productName.
            JSONArray list = detail.getJSONObject("data").getJSONArray("list");

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObject = list.getJSONObject(i);
                jsonObject.put("title", jsonObject.getString("productName"));
                array.put(jsonObject);
            }

            MessageList.init(context).show(tvPDetail.getHint().toString(), array, new adapter_listener() {
                @Override
                public void result(Object object) {
                    try {
                        JSONObject jsonObject = new JSONObject(object.toString());
                        frameDetail.setTag(jsonObject);
                        tvPDetail.setText(jsonObject.getString("title"));

                        // Confirm 3 with action description asks for the product's price, which
                        // confirm_3 shows and copies into the request.
                        request.put("confirm", "3");
                        request.put("action", "description");
                        request.put("productId", jsonObject.getString("productId"));
                        request(request);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void btnProcess() {
        try {
            // linearDescription is shown only by confirm_3 and hidden again by every earlier
            // choice, so this check stops a purchase with outdated or missing prices.
            if (linearDescription.getVisibility() == View.GONE) {
                Toast.makeText(getApplicationContext(), "Proses belum diselesaikan semua", Toast.LENGTH_SHORT).show();
            } else {
                if (etPin.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Pin belum diisi", Toast.LENGTH_SHORT).show();
                } else {
                    // Action stays "description" here, so the purchase response is saved under
                    // that key and replaces the price response.
                    request.put("confirm", "4");
                    request.put("pin", etPin.getText().toString());
                    request.put("", spinRO.getSelectedItem().toString());
                    request(request);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    private void request(final JSONObject request) {
        // The loading view is hidden again in both the success and the error listener.
        loading.showLoading("Mohon tunggu...");
        RequestHelper.init(context, activities_home.ServerURL).sendRequest(request, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The request carries the PIN, so only its step is logged
                Log.d(className, "request " + request.optString("action") + " " + request.optString("confirm"));
                // Logs the full response text.
                Log.d(className, "response " + response.toString());
                loading.hideLoading();

                try {
                    JSONObject responseObject = new JSONObject(response.toString());

                    // Success means the response carries a non-null brand or a status of "1"; for
                    // example {"brand":"X"} passes without reading status, while
                    // {"status":"0","info":"..."} goes to the alert.
                    if (!responseObject.isNull("brand") || responseObject.getString("status").equals("1")) {
                        // The response is saved before dispatch so the pickers opened after this
                        // step find their data.
                        hashMapResponse.put(request.getString("action"), response.toString());
                        onRequest(request, responseObject);
                    } else {
                        String info;
                        // The alert text comes from info, and from message when info is missing or
                        // JSON null.
                        if (responseObject.isNull("info")) {
                            info = responseObject.getString("message");
                        } else {
                            info = responseObject.getString("info");
                        }

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "",
                                "center", drawables[0], drawables[1]);
                        // The alert's button only closes it; the form keeps its current state.
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                messageAlert.alertDialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the loading view, and no message is shown.
                loading.hideLoading();
            }
        });
    }

    private void onRequest(JSONObject request, JSONObject response) throws JSONException {
        // The admin fee from the response is copied into the request because confirm_3 reads the
        // fee from the request, not from the response.
        if (!response.isNull("admin")) {
            request.put("admin", response.getString("admin"));
        }

        // Each step's response goes to the handler matching the confirm value that was sent; any
        // other value is ignored.
        switch (request.getString("confirm")) {
            case "1":
                confirm_1(response);
                break;

            case "2":
                confirm_2(response);
                break;

            case "3":
                confirm_3(response);
                break;

            case "4":
                confirm_4(response);
                break;
        }
    }

    private void confirm_1(JSONObject response) throws JSONException {
        // The brand shown here is sent back as "brand" in the detail requests from framePacket and
        // frameCategory.
        tvBrandMsisdn.setText(response.getString("brand"));

        tvPacket.setText("");
        framePacket.setVisibility(View.VISIBLE);
        frameCategory.setVisibility(View.GONE);
        frameDetail.setVisibility(View.GONE);
        linearDescription.setVisibility(View.GONE);

        // isNull is true for a missing key or a JSON null, so any other value of isAdmin reveals
        // the admin picker.
        if (!response.isNull("isAdmin")) {
            frameAdminList.setVisibility(View.VISIBLE);
        }
    }

    private void confirm_2(JSONObject response) throws JSONException {
        // The response body is not read here; request() has already saved it under "detail" for
        // frameDetail.
        frameDetail.setVisibility(View.VISIBLE);
        linearDescription.setVisibility(View.GONE);
    }

    private void confirm_3(JSONObject response) throws JSONException {
        // The format follows the device's default locale, e.g. nominal "15000" becomes 15000.0 and
        // is shown as "15,000" in an English locale, with no fraction digits.
        NumberFormat format = NumberFormat.getNumberInstance();

        tvIPacket.setText(response.getJSONObject("data").getString("quota"));
        tvPrice.setText("" + format.format(Double.valueOf(response.getJSONObject("data").getString("nominal"))));
        // The fee is read from the request, so it must have been set by an earlier response or the
        // admin picker, or getString throws and the fields below are left unset.
        tvAdmin.setText("" + format.format(Double.valueOf(request.getString("admin"))));
        tvTotal.setText("" + format.format(Double.valueOf(response.getString("total"))));
        linearDescription.setVisibility(View.VISIBLE);

        // The amounts are copied into the request so the purchase in confirm 4 carries them; harga
        // and nominal get the same value.
        request.put("paket", response.getJSONObject("data").getString("quota"));
        request.put("nominal", response.getJSONObject("data").getString("nominal"));
        request.put("harga", response.getJSONObject("data").getString("nominal"));
        request.put("total", response.getString("total"));
        request.put("subtotal", response.getString("subtotal"));

        if (getPackageName().contains("") && request.getString("admin").equals("0")) {
            frameAdmin.setVisibility(View.GONE);
            frameTotal.setVisibility(View.GONE);
        }
    }

    private void confirm_4(final JSONObject response) throws JSONException {
        try {
            // Each "|" in info becomes a line break, e.g. "Sukses|Ref 12" turns into two lines;
            // the result is kept for printing.
            final String message = response.getString("info").replace("|", "\n");

            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message, "", "CETAK",
                    "left", drawables[0], drawables[1]);
            // The negative button closes the dialog, or goes back if there is no dialog, then
            // returns to the menu in both cases.
            messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (messageAlert.alertDialog == null) {
                        onBackPressed();
                    } else {
                        messageAlert.alertDialog.dismiss();
                    }

                    backToMenu(activities_digipost_new.this);
                }
            });
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    messageAlert.alertDialog.dismiss();

                    // Printing happens only when the shared Bluetooth connection on
                    // activities_printer exists and is connected; otherwise a centred toast is
                    // shown.
                    if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                        if (response.isNull("bold")) {
                            activities_printer.bluetoothSerial.write(message);
                        } else {
                            try {
                                // The message is split at the first literal match of the bold
                                // text, e.g. "A\nTOTAL 5\nB" with bold "TOTAL 5" gives "A\n" and
                                // "\nB"; if bold is not found the whole message is printed first,
                                // then the bold text, then just "\n".
                                String[] array = message.split(Pattern.quote(response.getString("bold")), 2);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(array[0]);
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write(response.getString("bold"));
                                activities_printer.bluetoothSerial.writeBytes(new byte[]{});
                                activities_printer.bluetoothSerial.write((array.length > 1 ? array[1] : "") + "\n");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    // Whether or not anything was printed, the screen returns to the menu.
                    backToMenu(activities_digipost_new.this);
                }
            });

            // The form is reset at once while the dialog is still showing; the print handler uses
            // its own captured message and response.
            clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the form to its state before a number check; the request object is left alone until
     * btnCheck creates a new one.
     */
    private void clear() {
        tvBrandMsisdn.setText("");
        framePacket.setVisibility(View.GONE);
        frameCategory.setVisibility(View.GONE);
        frameDetail.setVisibility(View.GONE);
        linearDescription.setVisibility(View.GONE);
        etPin.setText(customSharedPreferences.getPreferences("pin"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request codes match the ones used in btnKontak (1, contacts) and ivHistory (2, number
        // history).
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = intent.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(contactData, null, null, null, null);

                    // Only the first row of the picked contact is read, and only when the query
                    // returned a cursor with a row.
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String number = cursor.getString(columnIndex);
                        // The number is normalized, e.g. "+62 812-345-678" loses spaces, dashes
                        // and plus to give "62812345678", then the leading 62 becomes 0 to give
                        // "0812345678".
                        etMsisdn.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                    }

                    // The cursor is closed even when it had no rows.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;

            case 2:
                // Any returned intent is used, whatever the result code, and gets the same
                // normalization as a contact number.
                if (intent != null) {
                    String number = intent.getStringExtra("number");
                    etMsisdn.setText(number.replace(" ", "").replace("-", "").replace("+", "").replaceFirst("^62", "0").replace("(", "").replace(")", ""));
                }
                break;
        }
    }
}
