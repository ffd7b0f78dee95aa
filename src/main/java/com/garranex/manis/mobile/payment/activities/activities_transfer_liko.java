/*
 * Presents a transfer screen with three panels (tvTeman, tvBank and tvTunai), switched by tabs so
 * that one panel shows at a time. onCreate reads the launching intent's extras, binds the views
 * and themes them with colours, typeface and drawables inherited from activities_master, then
 * wires the listeners. Tapping tvTemanKontak opens the phone's contact picker, after asking for
 * READ_CONTACTS where needed, and onActivityResult writes the cleaned-up number into the phone
 * fields. Tapping tvBankNama opens activities_list and copies the returned "bank" extra into
 * etBankNama. Request code 1 belongs to the contact pick and code 2 to the bank list.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;

/**
 * Implements View.OnClickListener so that the two picker labels share the single onClick
 * dispatcher below, while the tabs, the buttons and the toolbar arrow use their own anonymous
 * listeners.
 */
public class activities_transfer_liko extends activities_master implements View.OnClickListener {

    private LinearLayout background,linearTab,linearTeman,linearBank,linearTunai;
    private Toolbar toolbar;
    private TextView toolbarTitle,tvTeman,tvBank,tvTunai,tvTemanKontak,tvBankNama,tvTunaiKontak;
    private Button btnTeman,btnBank,btnTunai;
    private EditText etTemanHandphone,etTemanJumlah,etBankNama,etBankNoRek,etBankJumlah,etTunaiNama,etTunaiNomor,etTunaiJumlah;

    /**
     * getInformation fills the first five from intent extras, and any extra missing from the
     * intent leaves its field null; selling_price is the one field here with an initial value,
     * "0".
     */
    private String system_menu,input,title,description,descriptionUpdate,timeout,confirm,selling_price = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_transfer_liko);

        // The order matters: title must be read before objectDeclaration puts it on the toolbar,
        // and the views must be bound before objectDefault, objectStylish and objectAction touch
        // them, or those calls would hit null fields.
        getInformation();
        objectDeclaration();
        objectDefault();
        objectStylish();
        objectAction();
    }

    private void getInformation(){
        Intent intent = getIntent();

        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration(){
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearTab = (LinearLayout) findViewById(R.id.linearTab);

        tvTeman = (TextView) findViewById(R.id.tvTeman);
        tvBank = (TextView) findViewById(R.id.tvBank);
        tvTunai = (TextView) findViewById(R.id.tvTunai);

        linearTeman = (LinearLayout) findViewById(R.id.linearTeman);
        etTemanHandphone = (EditText) findViewById(R.id.etTemanHandphone);
        tvTemanKontak = (TextView) findViewById(R.id.tvTemanKontak);
        etTemanJumlah = (EditText) findViewById(R.id.etTemanJumlah);
        btnTeman = (Button) findViewById(R.id.btnTeman);

        linearBank = (LinearLayout) findViewById(R.id.linearBank);
        etBankNama = (EditText) findViewById(R.id.etBankNama);
        tvBankNama = (TextView) findViewById(R.id.tvBankNama);
        etBankNoRek = (EditText) findViewById(R.id.etBankNoRek);
        etBankJumlah = (EditText) findViewById(R.id.etBankJumlah);
        btnBank = (Button) findViewById(R.id.btnBank);

        linearTunai = (LinearLayout) findViewById(R.id.linearTunai);
        etTunaiNama = (EditText) findViewById(R.id.etTunaiNama);
        etTunaiNomor = (EditText) findViewById(R.id.etTunaiNomor);
        tvTunaiKontak = (TextView) findViewById(R.id.tvTunaiKontak);
        etTunaiJumlah = (EditText) findViewById(R.id.etTunaiJumlah);
        btnTunai = (Button) findViewById(R.id.btnTunai);

        // The toolbar's own title is made transparent so that only the custom toolbarTitle text
        // shows, and passing the navigation inset for both start and end gives the bar equal
        // insets on each side.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the back arrow through the same path as the hardware back key.
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
    }

    private void objectDefault(){
        // The screen opens on the friend panel, with the bank and cash panels removed from layout
        // by GONE rather than just hidden.
        linearTeman.setVisibility(View.VISIBLE);
        linearBank.setVisibility(View.GONE);
        linearTunai.setVisibility(View.GONE);
    }

    private void objectStylish(){
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);
        linearTab.setBackgroundColor(Color.parseColor(ColorDefault));

        // View.setBackground needs API 16, so older releases take the deprecated
        // setBackgroundDrawable in the else branch, which applies the same drawables. The page
        // background reuses the drawable currently set on the home screen's static
        // frameBackground. Every input gets an edit-text drawable built from ColorDefault and the
        // fixed grey, and each button gets a drawable built from the value 30 and the three theme
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());

            etTemanHandphone.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTemanJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTeman.setBackground(customDrawable.ButtonDrawable(btnTeman, 30, Color3D, ColorPressed, ColorDefault));

            etBankNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankNoRek.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnBank.setBackground(customDrawable.ButtonDrawable(btnBank, 30, Color3D, ColorPressed, ColorDefault));

            etTunaiNama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiNomor.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiJumlah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTunai.setBackground(customDrawable.ButtonDrawable(btnTunai, 30, Color3D, ColorPressed, ColorDefault));

        }
        else {
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            //noinspection deprecation
            etTemanHandphone.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTemanJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnTeman.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTeman, 30, Color3D, ColorPressed, ColorDefault));

            //noinspection deprecation
            etBankNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankNoRek.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etBankJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnBank.setBackgroundDrawable(customDrawable.ButtonDrawable(btnBank, 30, Color3D, ColorPressed, ColorDefault));

            //noinspection deprecation
            etTunaiNama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiNomor.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etTunaiJumlah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            //noinspection deprecation
            btnTunai.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTunai, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Hint colour, text colour and typeface are set outside the version check because these
        // setters need no version guard; all eight inputs and three buttons share the inherited
        // typeface.
        etTemanHandphone.setHintTextColor(Color.parseColor(ColorTextHint));
        etTemanHandphone.setTextColor(Color.parseColor(ColorText));
        etTemanHandphone.setTypeface(typeface);
        etTemanJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etTemanJumlah.setTextColor(Color.parseColor(ColorText));
        etTemanJumlah.setTypeface(typeface);
        btnTeman.setTypeface(typeface);

        etBankNama.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankNama.setTextColor(Color.parseColor(ColorText));
        etBankNama.setTypeface(typeface);
        etBankNoRek.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankNoRek.setTextColor(Color.parseColor(ColorText));
        etBankNoRek.setTypeface(typeface);
        etBankJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etBankJumlah.setTextColor(Color.parseColor(ColorText));
        etBankJumlah.setTypeface(typeface);
        btnBank.setTypeface(typeface);

        etTunaiNama.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiNama.setTextColor(Color.parseColor(ColorText));
        etTunaiNama.setTypeface(typeface);
        etTunaiNomor.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiNomor.setTextColor(Color.parseColor(ColorText));
        etTunaiNomor.setTypeface(typeface);
        etTunaiJumlah.setHintTextColor(Color.parseColor(ColorTextHint));
        etTunaiJumlah.setTextColor(Color.parseColor(ColorText));
        etTunaiJumlah.setTypeface(typeface);
        btnTunai.setTypeface(typeface);
    }

    private void objectAction(){
        // Each tab handler shows its own panel, hides the other two and marks the chosen tab with
        // opaque white, while the others get white at alpha 0x80, about half transparent. Adding a
        // tab means touching all three handlers to keep exactly one panel visible.
        tvTeman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.VISIBLE);
                linearBank.setVisibility(View.GONE);
                linearTunai.setVisibility(View.GONE);

                tvTeman.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            }
        });

        tvBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.GONE);
                linearBank.setVisibility(View.VISIBLE);
                linearTunai.setVisibility(View.GONE);

                tvTeman.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            }
        });

        tvTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linearTeman.setVisibility(View.GONE);
                linearBank.setVisibility(View.GONE);
                linearTunai.setVisibility(View.VISIBLE);

                tvTeman.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvBank.setBackgroundColor(Color.parseColor("#80FFFFFF"));
                tvTunai.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        });

        // Both labels go to this activity's onClick, which tells them apart by view id.
        tvTemanKontak.setOnClickListener(this);
        tvBankNama.setOnClickListener(this);

        btnTeman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Dalam pengembangan",Toast.LENGTH_SHORT).show();
            }
        });
        btnBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Dalam pengembangan",Toast.LENGTH_SHORT).show();
            }
        });
        btnTunai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getApplicationContext(),"Dalam pengembangan",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views registered here are matched by id; any other id falls through the switch with no
        // action.
        switch (view.getId()) {
            case R.id.tvTemanKontak:
                kontak();
                break;
            case R.id.tvBankNama:
                tvBankNama();
                break;
        }
    }

    /**
     * From API 23, READ_CONTACTS is a runtime permission. If it is not yet granted, the request is
     * made with code 1 and this call returns without opening the picker.
     */
    private void kontak(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},1);
                return;
            }
        }

        // ACTION_PICK with the phone-number content type lets the user choose a single number
        // rather than a whole contact. The returned URI points at that number's row, which
        // onActivityResult reads under request code 1.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent,1);
        // Replaces the default activity transition with the app's own in and out animations for
        // the picker.
        overridePendingTransition(R.anim.all_in,R.anim.all_out);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            case 1 :
                // A cancelled pick is ignored.
                if (resultCode == RESULT_OK) {
                    // The chosen row is queried with every column, and only the NUMBER column of
                    // the first row is read.
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // strip formatting and turn a leading 62 country code into a local 0 prefix
                        etTunaiNomor.setText(cursor.getString(columnIndex).replace(" ","")
                                .replace("-","")
                                .replace("+", "")
                                .replaceFirst("^62","0")
                                .replace("(", "")
                                .replace(")",""));
                        // The same cleaned number also goes into etTemanHandphone. For example,
                        // "+62 812-3456" loses its spaces, dash and plus to become "628123456",
                        // and then the leading 62 becomes 0, giving "08123456". The plus must be
                        // removed before the ^62 match, and because parentheses are removed only
                        // after that match, "(62) 812" ends up as "62812".
                        etTemanHandphone.setText(cursor.getString(columnIndex).replace(" ","")
                                .replace("-","")
                                .replace("+", "")
                                .replaceFirst("^62","0")
                                .replace("(", "")
                                .replace(")",""));
                    }
                    // The cursor is closed whether or not it held a row.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                break;
            case 2:
                // The bank list's reply is taken whenever an intent comes back, without a
                // resultCode check; if the "bank" extra is missing, setText receives null and the
                // field shows empty.
                if (data != null) {
                    etBankNama.setText(data.getStringExtra("bank"));
                }
        }
    }

    /**
     * Opens the bank list with request code 2, so its reply arrives in onActivityResult under case
     * 2.
     */
    private void tvBankNama(){
        Intent intent = new Intent(this,activities_list.class);
        startActivityForResult(intent,2);
    }
}
