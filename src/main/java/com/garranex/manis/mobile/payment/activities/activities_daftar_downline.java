/*
 * Registers a new downline member through a form whose visible fields depend on the "systemMenu"
 * extra, the app's package name and the member types held in the "data" extra. onCreate reads the
 * intent, binds and styles the views, then wires the buttons. Area fields are filled from a picker
 * activity started for a result. The register button checks every visible required field, then
 * posts one JSON request through RequestHelper with this activity as both listeners. A reply of
 * status "1" clears the form and offers to send the message to a Bluetooth printer; a reply of
 * status "0" only shows it.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_daftar_downline extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * Copied from the intent extras in getInformation; system_menu switches the field layout and
     * the validation rules, and data holds the member-type JSON.
     */
    private String
            system_menu, input, title,
            descriptionUpdate, description, data;

    /**
     * Log tag used when printing raw server responses.
     */
    private String tag = "a_daftar_downline";

    // Object Declaration;
    private message_alert messageAlert;
    /**
     * Progress indicator shown before a request and hidden in both onResponse and onErrorResponse.
     */
    private Loading loading;

    // Object UI;
    private ConstraintLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle, tvProvinsi, tvKabupaten, tvKecamatan;

    // Main Content;
    private EditText etName, etUsername, etPassword, etPin, etMarkup, etAddress;
    private Button btnKelurahan, btnRegister;
    private Spinner spinType;
    private LinearLayout linearAddress;

    /**
     * Member type ids kept parallel to the spinner's item names, so a spinner position indexes
     * both arrays; index 0 holds the prompt in each.
     */
    private String[] strMemberId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_daftar_downline);

        // Must run first, because objectDeclaration calls equals on system_menu and parses data;
        // without a "systemMenu" extra that equals call throws.
        getInformation();
        objectDeclaration();
        // Runs after objectDeclaration so its package-name rules overwrite the visibility chosen
        // from system_menu.
        objectDefault();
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
        data = intent.getStringExtra("data");
    }

    private void objectDeclaration() {
        // Declare Object;
        messageAlert = new message_alert(activities_daftar_downline.this);
        loading = new Loading(this);

        // Object UI;
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etPin = findViewById(R.id.etPin);
        etMarkup = findViewById(R.id.etMarkup);
        linearAddress = findViewById(R.id.linearAddress);
        tvProvinsi = findViewById(R.id.tvProvinsi);
        tvKabupaten = findViewById(R.id.tvKabupaten);
        tvKecamatan = findViewById(R.id.tvKecamatan);
        btnKelurahan = findViewById(R.id.btnKelurahan);
        etAddress = findViewById(R.id.etAddress);

        spinType = findViewById(R.id.spinType);
        btnRegister = (Button) findViewById(R.id.btnRegister);

        // For this menu the member gets no password or PIN here and the address block is shown;
        // any other menu gets the reverse.
        if (system_menu.equals("mlm_daftar_downline")) {
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            linearAddress.setVisibility(View.VISIBLE);
        } else {
            linearAddress.setVisibility(View.GONE);

            etPassword.setVisibility(View.VISIBLE);
            etPin.setVisibility(View.VISIBLE);
        }

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Uses the navigation inset for both start and end, which keeps the title from butting
        // against the back icon.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Placed here because it needs spinType and etMarkup, which are bound just above.
        setListMemberType();
    }

    private void setListMemberType() {
        try {
            // Expects an object with a "member_type" array of objects holding "member_type_id" and
            // "member_type_name"; a parse failure is only printed, which leaves strMemberId null
            // and the spinner without an adapter.
            JSONObject obj = new JSONObject(data);
            JSONArray member_type = obj.getJSONArray("member_type");
            // One extra slot for the prompt: two types from the server give arrays of length 3,
            // with the types at indexes 1 and 2.
            String[] strMemberType = new String[member_type.length() + 1];
            strMemberId = new String[member_type.length() + 1];

            strMemberType[0] = "Tipe Member";
            strMemberId[0] = "Tipe Member";

            // With no types the spinner is hidden, so btnRegister skips the type check and the
            // request carries no type fields.
            if (member_type.length() == 0) spinType.setVisibility(View.GONE);
            for (int i = 0; i < member_type.length(); i++) {
                strMemberId[i + 1] = member_type.getJSONObject(i).getString("member_type_id");
                strMemberType[i + 1] = member_type.getJSONObject(i).getString("member_type_name");
            }

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout.rows_helpers_list, R.id.tv, strMemberType);

            spinType.setAdapter(spinnerAdapter);

            // A single type whose id is "255" is chosen automatically: the spinner is hidden but
            // set to index 1, and the markup field is shown, which makes markup required in
            // btnRegister.
            if (member_type.length() == 1 && member_type.getJSONObject(0).getString("member_type_id").equals("255")) {
                etMarkup.setVisibility(View.VISIBLE);
                spinType.setVisibility(View.GONE);
                spinType.setSelection(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the package-name rules in order, so a later rule overrides an earlier one for the
     * same view; etMarkup is never touched here.
     */
    private void objectDefault() {
        String packageName = getPackageName();

        if (packageName.contains("ok.sip") || packageName.contains("fifa") || packageName.contains("kios.plus")) {
            linearAddress.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }

        if (packageName.contains("beloket") || packageName.contains("m1")) {
            linearAddress.setVisibility(View.VISIBLE);
        }

        if (packageName.contains("fress.payment")) {
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
        }

        if(packageName.contains("biller.pulsa")) {
            linearAddress.setVisibility(View.VISIBLE);
        }

        // True for every package name except exactly "a", and it hides the address block, area
        // button, address, password and PIN; for such packages only the rules below can show these
        // views again, and the earlier rules and the system_menu choice no longer decide them.
        if (!packageName.equals("a")) {
            linearAddress.setVisibility(View.GONE);
            btnKelurahan.setVisibility(View.GONE);
            etAddress.setVisibility(View.GONE);
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
        }

        if (packageName.contains("saudagar") || packageName.contains("jespay")) {
            etAddress.setVisibility(View.VISIBLE);
        }

        if (packageName.contains("laskar") || packageName.contains("fifa") || packageName.contains("saudagar")) {
            etPassword.setVisibility(View.VISIBLE);
            etPin.setVisibility(View.VISIBLE);
        }

        if (packageName.contains("m1") || packageName.contains("saudagar") || packageName.contains("jespay")) {
            linearAddress.setVisibility(View.VISIBLE);
            btnKelurahan.setVisibility(View.VISIBLE);
        }

        if (packageName.contains("bumdes")) {
            etPassword.setVisibility(View.VISIBLE);
            etPin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ColorDefault, Color3D, ColorPressed, typeface, customDrawable and dpToPixel are inherited
     * from activities_master; the colors are passed to Color.parseColor, so they must be strings
     * it accepts.
     */
    private void objectStylish() {
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // Status bar color and view elevation need API 21 or later, so older devices keep the
        // defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5F);
        }

        // setBackground exists from API 16 on; older devices get the same drawables through the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(background.getBackground());

            etName.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etUsername.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPassword.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etMarkup.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAddress.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(background.getBackground());

            etName.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etUsername.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPassword.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etMarkup.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvProvinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tvKecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnKelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etAddress.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 30, Color3D, ColorPressed, ColorDefault));
        }

        toolbarTitle.setTypeface(typeface);
        etName.setTypeface(typeface);
        etUsername.setTypeface(typeface);
        etPassword.setTypeface(typeface);
        etPin.setTypeface(typeface);
        etMarkup.setTypeface(typeface);
        tvProvinsi.setTypeface(typeface);
        tvKabupaten.setTypeface(typeface);
        tvKecamatan.setTypeface(typeface);
        btnKelurahan.setTypeface(typeface);
        etAddress.setTypeface(typeface);

        // Padding is given in dp and converted to pixels: 7 on the left, 10 at top and bottom, and
        // 25 on the right.
        etName.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etUsername.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPassword.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etMarkup.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tvProvinsi.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tvKabupaten.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tvKecamatan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        btnKelurahan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etAddress.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
    }

    private void objectAction() {
        // The register button goes through the activity's own onClick, while the area button gets
        // its own listener below.
        btnRegister.setOnClickListener(this);

        btnKelurahan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnKelurahan();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the register button is routed here; other views set their own listeners.
        if (v.getId() == R.id.btnRegister) btnRegister();
    }

    private void btnKelurahan() {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, activities_kelurahan.class), 1);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so any return from the picker that carries an intent
        // fills the fields.
        if (requestCode == 1) {
            if (data != null) {
                // Ids go into the view tags and names into the view texts; the request later sends
                // the texts, not these tags.
                tvProvinsi.setTag(data.getStringExtra("id_provinsi"));
                tvKabupaten.setTag(data.getStringExtra("id_kabupaten"));
                tvKecamatan.setTag(data.getStringExtra("id_kecamatan"));
                btnKelurahan.setTag(data.getStringExtra("id_kelurahan"));

                tvProvinsi.setText(data.getStringExtra("nama_provinsi"));
                tvKabupaten.setText(data.getStringExtra("nama_kabupaten"));
                tvKecamatan.setText(data.getStringExtra("nama_kecamatan"));
                btnKelurahan.setText(data.getStringExtra("nama_kelurahan"));
            }
        }
    }

    /**
     * Focus moves first so the error popup appears on the field the user must fix.
     */
    private void showError(EditText editText, String error) {
        editText.requestFocus();
        editText.setError(error);
    }

    /**
     * Checks run in a fixed order and only the first failure is reported, so the user fixes one
     * field per tap. Password and PIN are required only outside the mlm menu and only while shown;
     * markup, area and address are required only while shown.
     */
    private void btnRegister() {
        if (etName.getText().toString().equals("")) showError(etName, "Isi nama dahulu");
        else if (etUsername.getText().toString().equals(""))
            showError(etUsername, "Isi username dahulu");
        else if (etPassword.getText().toString().equals("") && !system_menu.equals("mlm_daftar_downline") && etPassword.getVisibility() == View.VISIBLE)
            showError(etPassword, "Isi password dahulu");
        else if (etPin.getText().toString().equals("") && !system_menu.equals("mlm_daftar_downline") && etPin.getVisibility() == View.VISIBLE)
            showError(etPin, "Isi pin dahulu");
        else if (etMarkup.getText().toString().equals("") && etMarkup.getVisibility() == View.VISIBLE)
            showError(etMarkup, "Markup belum diisi");
        else if (btnKelurahan.getText().toString().equals("Kelurahan") && btnKelurahan.getVisibility() == View.VISIBLE)
            Toast.makeText(context, "Kelurahan belum dipilih", Toast.LENGTH_SHORT).show();
        else if (etAddress.getText().toString().equals("") && etAddress.getVisibility() == View.VISIBLE)
            showError(etAddress, "Alamat lengkap belum diisi");
        else if (spinType.getVisibility() != View.GONE && spinType.getSelectedItemPosition() == 0) {
            Toast toast = Toast.makeText(activities_daftar_downline.this, "Tipe Member belum dipilih", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // From here on the loading view stays up until one of the two callbacks hides it.
            loading.showLoading("Mohon tunggu");
            JSONObject object = new JSONObject();
            try {
                // Fixed request values sent with every registration.
                object.put("id", "8888");
                object.put("confirm", "1");
                object.put("register_type", "register_downline");
                object.put("mem_name", etName.getText().toString());
                object.put("mem_msisdn", etUsername.getText().toString());
                object.put("mem_password", etPassword.getText().toString());
                object.put("mem_pin", etPin.getText().toString());
                object.put("mem_markup", etMarkup.getText().toString());
                // The area views are sent by their displayed text, so the server gets names, and
                // gets the placeholder words when no area was picked.
                object.put("mem_provinsi", tvProvinsi.getText().toString());
                object.put("mem_kabupaten", tvKabupaten.getText().toString());
                object.put("mem_kecamatan", tvKecamatan.getText().toString());
                object.put("mem_kelurahan", btnKelurahan.getText().toString());
                // The address is sent under two keys with the same value.
                object.put("mem_address", etAddress.getText().toString());
                object.put("alamat", etAddress.getText().toString());
                // Type fields are sent once a type is selected, also by the preset of a hidden
                // spinner. The selected position indexes strMemberId directly because both arrays
                // share the prompt at index 0.
                if (spinType.getSelectedItemPosition() > 0) {
                    object.put("mem_type_id", strMemberId[spinType.getSelectedItemPosition()]);
                    object.put("mem_type_name", spinType.getSelectedItem().toString());
                }

                // The URL comes from activities_home.ServerURL; this activity receives both the
                // success and the error callback.
                RequestHelper.init(activities_daftar_downline.this, activities_home.ServerURL).sendRequest(object, activities_daftar_downline.this, activities_daftar_downline.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Any transport or server error hides the loading view and shows one fixed message whose
     * single button only closes the dialog.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        loading.hideLoading();

        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        // Keeps the soft keyboard hidden while the result dialog is shown.
        activities_daftar_downline.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag, "response : " + response.toString());
        loading.hideLoading();

        try {
            JSONObject result = new JSONObject(response.toString());
            // isNull is true for a missing or JSON-null "info", so the text falls back to "msg";
            // when neither key is present a JSONException is caught below and no dialog appears.
            final String message = result.getString(result.isNull("info") ? "msg" : "info");
            final String status = result.getString("status");

            // Only "0" and "1" are handled; any other status hides the loading view and shows
            // nothing.
            switch (status) {
                case "0":
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":

                    // Cleared before the dialog appears, so the form is empty whether the user
                    // prints or not.
                    clearForm();

                    // Each "|" in the message becomes a line break for display and for printing:
                    // "A|B" is shown and printed as two lines.
                    messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message.replace("|", "\r\n"), "OK", "CETAK", "left", drawables[0], drawables[1]);
                    messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            // The printer connection is a static field of activities_printer; when
                            // it is null nothing is printed and the user is told to connect a
                            // printer first.
                            if (activities_printer.bluetoothSerial != null) {
                                activities_printer.bluetoothSerial.write(message.replace("|", "\r\n"));
                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Restores the placeholder texts that btnRegister and the server fields use as the unset
     * state, and moves a shown spinner back to the prompt at index 0.
     */
    private void clearForm() {
        etName.setText("");
        etUsername.setText("");
        etPassword.setText("");
        etPin.setText("");
        etMarkup.setText("");
        tvProvinsi.setText("Provinsi");
        tvKabupaten.setText("Kabupaten");
        tvKecamatan.setText("Kecamatan");
        btnKelurahan.setText("Kelurahan");
        etAddress.setText("");
        // A spinner hidden and preset to index 1 for the single "255" type keeps its preset, so
        // the next request sends the type fields again.
        if (spinType.getVisibility() != View.GONE) spinType.setSelection(0);
    }

    @Override
    public void onBackPressed() {
        // Also used by the toolbar's back icon, so both exits finish the activity with the same
        // transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
