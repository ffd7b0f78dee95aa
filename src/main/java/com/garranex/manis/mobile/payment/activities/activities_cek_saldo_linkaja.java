/*
 * Lets the user enter a phone number, by typing it or picking a contact, and then sends it in a
 * balance-check request and shows the image the server returns. onCreate runs three phases in a
 * fixed order: objectsDeclaration binds views and loads the intent extras, objectsStylish colours
 * and fonts them, and objectsAction attaches listeners. The later phases use fields set by the
 * first, so that order must be kept. Request code 1 is shared by the contacts permission request
 * and the contact picker, and each has its own callback. A press of the button builds a JSON
 * request from the entered number, credentials from static fields of activities_home and a stored
 * token, and the reply either fills ivResult or is logged.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_cek_saldo_linkaja extends activities_master {

    private Toolbar toolbar;
    private TextView tvToolbar;
    private EditText etMsisdn;
    private ImageView ivContacts;
    private Button btnProcess;
    private Typeface font;
    /**
     * Holds the launching intent's extras; only "title" is read back in this class.
     */
    private JSONObject data;
    private ImageView ivResult;
    /**
     * Log tag derived from the class name, set in objectsDeclaration.
     */
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek_saldo_linkaja);

        objectsDeclaration();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration() {
        // For example, "activities_cek_saldo_linkaja" becomes "act__cek_saldo_linkaja", with a
        // doubled underscore, because the original underscore after "activities" is kept.
        className = getClass().getSimpleName().toLowerCase()
                .replace("activities", "act_");

        objectsDeclarationToolbar();
        objectsDeclarationForm();
        objectsDeclarationSupports();
        // Runs last because objectsDefaultToolbar writes into tvToolbar, which
        // objectsDeclarationToolbar must have bound first.
        objectsDefault();
    }

    private void objectsDeclarationToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbar = (TextView) findViewById(R.id.tvToolbar);
    }

    private void objectsDeclarationForm() {
        etMsisdn = (EditText) findViewById(R.id.etMsisdn);
        ivContacts = (ImageView) findViewById(R.id.ivContacts);
        btnProcess = (Button) findViewById(R.id.btnProcess);
        ivResult = (ImageView) findViewById(R.id.ivResult);
    }

    private void objectsDeclarationSupports() {
        font = Typeface.createFromAsset(getAssets(), "contm.ttf");
    }

    private void objectsDefault() {
        try {
            data = new JSONObject();
            // getStringExtra returns null for a missing extra, and org.json's put with a null
            // value removes the key instead of storing it.
            data.put("systemMenu", getIntent().getStringExtra("systemMenu"));
            data.put("content", getIntent().getStringExtra("input"));
            data.put("title", getIntent().getStringExtra("title"));
            data.put("description", getIntent().getStringExtra("description"));

            // Called inside the try so the toolbar is filled only after every put has succeeded.
            objectsDefaultToolbar();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDefaultToolbar() {
        toolbar.setContentInsetStartWithNavigation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The back icon and its click listener (objectsActionToolbar) are both limited to
            // Lollipop and above, so older devices show neither.
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
        }

        try {
            // If the "title" extra was absent, the key does not exist, getString throws, and the
            // toolbar keeps its layout text.
            tvToolbar.setText(data.getString("title"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsStylish() {
        objectsStylishToolbar();
        objectsStylishForm();
        objectsStylishFonts();
    }

    private void objectsStylishToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    private void objectsStylishForm() {
        // setBackground exists only from API 16, so older versions fall back to the deprecated
        // setBackgroundDrawable with the same drawables.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etMsisdn.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            etMsisdn.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, Color3D, ColorPressed, ColorDefault));
        }
    }

    private void objectsStylishFonts() {
        tvToolbar.setTypeface(font);
        etMsisdn.setTypeface(font);
    }

    private void objectsAction() {
        objectsActionToolbar();
        objectsActionIvContacts();
        objectsActionBtnProcess();
    }

    private void objectsActionToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    private void objectsActionIvContacts() {
        ivContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Marshmallow, contacts access is a runtime permission. Without it this tap
                // only asks for the permission, and the picker is not opened; the user must tap
                // again after granting. Below Marshmallow the permission is granted at install, so
                // the picker opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                    } else {
                        Intent contact = new Intent(Intent.ACTION_PICK);
                        contact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                        // The result arrives in onActivityResult under request code 1.
                        startActivityForResult(contact, 1);
                        overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    }
                } else {
                    Intent contact = new Intent(Intent.ACTION_PICK);
                    contact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                    startActivityForResult(contact, 1);
                    overridePendingTransition(R.anim.all_in, R.anim.all_out);
                }
            }
        });
    }

    private void objectsActionBtnProcess() {
        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected; the text is not trimmed, so a field holding
                // only spaces is sent.
                if (etMsisdn.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(),
                            "Masukan Nomor Handphone",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        // Fixed request identifier sent with every call from this screen.
                        jsonObject.put("id", "170001");
                        jsonObject.put("username", activities_home.Username);
                        jsonObject.put("password", activities_home.Password);
                        jsonObject.put("msisdn", etMsisdn.getText().toString());
                        jsonObject.put("token", customSharedPreferences.getPreferences("token"));
                        RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(jsonObject,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object response) {
                                        try {
                                            // Shadows the outer request object; this one is the
                                            // parsed reply.
                                            JSONObject jsonObject = new JSONObject(response.toString());

                                            if (jsonObject.getString("status").equals("1")) {
                                                // "info" carries the result image as Base64
                                                byte[] imageAsBytes = Base64.decode(jsonObject.getString("info"),
                                                        Base64.DEFAULT);
                                                // decodeByteArray returns null when the bytes are
                                                // not a supported image, and setImageBitmap then
                                                // clears the view.
                                                Bitmap decodedImage = BitmapFactory.decodeByteArray(imageAsBytes, 0,
                                                        imageAsBytes.length);
                                                ivResult.setImageBitmap(decodedImage);
                                            } else {
                                                // Any status other than "1" is only logged under
                                                // className, and the user sees nothing.
                                                Log.d(className, response.toString() + " - else");

                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Runs for Volley network or server errors; the message is
                                        // shown and no retry is made.
                                        Toast.makeText(getApplicationContext(),
                                                "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar's navigation click, so both paths close with the same
        // transition.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker returned a phone row's URI, because it was started with the Phone
                    // content type.
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);

                    if (cursor != null) {
                        // If the cursor is empty, the field is left unchanged, but the cursor is
                        // still closed below.
                        if (cursor.moveToFirst()) {
                            int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            String phoneNumber = cursor.getString(index);

                            // strip formatting and turn a leading 62 country code into 0
                            phoneNumber = phoneNumber.replace(" ", "").replace("-", "")
                                    .replace("+", "")
                                    .replaceFirst("^62", "0")
                                    .replace("(", "")
                                    .replace(")", "");

                            etMsisdn.setText(phoneNumber);
                        }

                        cursor.close();
                    }
                }

                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // A grant needs no action here; the user taps the contacts icon again to open the
                // picker.
                if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A false result after a denial means the system will not show the prompt
                        // again. The dialog then offers to open this app's details page in
                        // Settings, where the permission can be granted by hand. When a rationale
                        // can still be shown, nothing is displayed.
                        if (!shouldShowRequestPermissionRationale(permissions[0])) {
                            Message message = new Message(this);
                            message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                            message.imagePermission("permission_contacts");
                            message.showMessage(
                                    "message_denied", "Konfirmasi", "Ijin dibutuhkan untuk membaca kontak", "Jangan", "Iya", "left", drawables[0], drawables[1]
                            );
                        }
                    }
                }

                break;
        }
    }
}
