/*
 * Runs a payment form in which the user picks an option and a product from lists sent by the
 * server, enters a number and PIN, and submits. Every server call goes through proses(), which
 * builds one JSON request. The confirm field records which kind of request was sent, and
 * onResponse reads it again to choose the dialog that handles the reply. The chosen option and
 * product are kept as the text and tag of btnPermainan and btnProduk, and btnProses checks those
 * labels before submitting. The contact picker and the number history screen both return through
 * onActivityResult to fill the number field.
 */
package com.garranex.manis.mobile.payment.activities;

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
import android.provider.Settings;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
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
 * Handles its own clicks and is both the success and the error listener for every request it
 * sends, so onResponse tells replies apart through the confirm field rather than through separate
 * callbacks.
 */
public class activities_voucher_games extends activities_master implements View.OnClickListener,Response.Listener,Response.ErrorListener{
    /**
     * btnPermainan and btnProduk each hold the selection twice: as the label shown to the user,
     * which btnProses compares against placeholder labels, and as the tag, which proses sends to
     * the server.
     */
    private Button btnPermainan,btnProduk,btnProses,btnKontak;
    private ImageView ivHistory,ivKontak;
    private EditText etNumber,etPin;
    private Spinner spinRO;

    /**
     * confirm holds the mode of the latest request and is overwritten before each call to
     * proses(); it must not change while a reply is pending, because onResponse reads it to choose
     * between confirmation_3, confirmation_0 and confirmation_2.
     */
    private String system_menu,input,title,description,descriptionUpdate,confirm;
    /**
     * selling_price is sent as jual in every request; it stays "0" unless the bottom sheet in
     * btnProses sets it, and refresh() does not reset it.
     */
    private String tag = "activities_v_games",selling_price = "0";

    private RequestVolley requestVolley;
    private Loading loading;
    private message_alert messageAlert;

    private Toolbar toolbar;
    private LinearLayout background;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_voucher_games);
        // getInformation must run first because objectDeclaration reads title and objectDefault
        // reads input; the intent must carry input, since objectDefault calls equals on it.
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation(){
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input  = intent.getStringExtra("input");
        title  = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration(){
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        btnPermainan = (Button) findViewById(R.id.btnPermainan);
        btnProduk = (Button) findViewById(R.id.btnProduk);
        etNumber = (EditText) findViewById(R.id.etNumber);
        etPin = (EditText)findViewById(R.id.etPin);
        spinRO = (Spinner)findViewById(R.id.spinRO);
        btnKontak = (Button) findViewById(R.id.btnKontak);

        ivHistory = (ImageView) findViewById(R.id.ivHistory);
        ivKontak = (ImageView) findViewById(R.id.ivKontak);
        btnProses = (Button) findViewById(R.id.btnProses);

        // The toolbar's own title is made transparent so that only the custom toolbarTitle view
        // shows the title, and the end inset is set equal to the start inset.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText(title);
        // The PIN field is prefilled from stored preferences, and refresh() restores the same
        // value after each completed transaction.
        etPin.setText(customSharedPreferences.getPreferences("pin"));

        // Keeps the keyboard open while the form is shown; onResponse switches it to hidden once a
        // reply arrives.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // The history icon is hidden under the same package-name condition for which btnProses
        // skips writing to the number history.
        if(getPackageName().contains("ssa.payment") || getPackageName().equals("com.garranex.manis.mobile.payment")){
            ivHistory.setVisibility(View.GONE);
        }
        buildRO();
        objectDefault();
    }
    private void buildRO(){
        // The first entry "RO" is the initial selection, and proses sends the selected entry as
        // ro, so a spinner the user never touched sends the text "RO"; refresh() returns the
        // spinner to this entry.
        String[] listRO = {"RO","1","2","3","4"};
        ArrayAdapter<String> adapterRO = new ArrayAdapter<>(context,android.R.layout.simple_list_item_1,listRO);
        spinRO.setAdapter(adapterRO);
    }
    private void objectDefault(){
        // Replaces the layout's labels for the two alternative input types, and any other input
        // keeps the labels from the layout. These labels are the placeholders that btnProses tests
        // for, so changing one here means changing the matching check there.
        if(input.equals("digipost")){
            btnPermainan.setText("Jenis");
            btnProduk.setText("Produk");
            etNumber.setHint("Nomor");

        }
        if(input.equals("transfer_bank")){
            btnPermainan.setText("Kode Bank");
            btnProduk.setText("Pilih Jumlah / Nominal");
            etNumber.setHint("Nomor Rekening");
        }
    }

    private void objectStylish(){
        // setStatusBarColor and setElevation exist only from Lollipop on, so older devices keep
        // the default status bar and a flat toolbar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // The colour strings from the base activity go through Color.parseColor, which throws
            // IllegalArgumentException on text it cannot parse.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        // View.setBackground was added in Jelly Bean; the else branch applies the same drawables
        // through the older setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){

            // Reuses the background of the static activities_home.frameBackground, so this screen
            // relies on that field being set before it opens.
            background.setBackground(activities_home.frameBackground.getBackground());

            // WARNA BUTTON
            btnPermainan.setBackground(customDrawable.ButtonDrawable(btnPermainan,30,Color3D,ColorPressed,ColorDefault));
            btnProduk.setBackground(customDrawable.ButtonDrawable(btnProduk,30,Color3D,ColorPressed,ColorDefault));

            etNumber.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));

            btnKontak.setBackground(customDrawable.ButtonDrawable(btnKontak,30,Color3D,ColorPressed,ColorDefault));
            btnProses.setBackground(customDrawable.ButtonDrawable(btnProses,30,Color3D,ColorPressed,ColorDefault));
        }else{

            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            // WARNA BUTTON
            btnPermainan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnPermainan,30,Color3D,ColorPressed,ColorDefault));
            btnProduk.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProduk,30,Color3D,ColorPressed,ColorDefault));

            etNumber.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault,"#B2B2B2"));

            btnKontak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnKontak,30,Color3D,ColorPressed,ColorDefault));
            btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses,30,Color3D,ColorPressed,ColorDefault));
        }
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
        btnPermainan.setOnClickListener(this);
        btnProduk.setOnClickListener(this);
        ivHistory.setOnClickListener(this);
        // The btnKontak button itself gets no listener here; the contact picker opens from
        // ivKontak.
        ivKontak.setOnClickListener(this);
        btnProses.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping btnPermainan requests the first list with confirm 3, and tapping btnProduk
        // requests the second list with confirm 0; onResponse routes each reply back to the
        // matching button.
        switch (v.getId()){
            case R.id.btnPermainan:
                confirm = "3";
                proses();
                break;
            case R.id.btnProduk:
                confirm = "0";
                proses();
                break;
            case R.id.ivHistory:
                ivHistory();
                break;
            case R.id.ivKontak:
                btnKontak();
                break;
            case R.id.btnProses:
                btnProses();
                break;
        }
    }
    /**
     * Request code for the number history screen; onActivityResult matches it as the literal 2, so
     * both places must change together.
     */
    private int REQUEST_CODE = 2;
    private void ivHistory(){
        Intent intent = new Intent(activities_voucher_games.this,activities_number_history.class);
        startActivityForResult(intent,REQUEST_CODE);
        overridePendingTransition(R.anim.all_in,R.anim.all_out);
    }
    /**
     * Serves as both the permission request code and the contact picker request code;
     * onActivityResult matches the picker result as the literal 1.
     */
    private int CONTACT_CODE = 1;
    private void btnKontak(){
        // From Marshmallow on, READ_CONTACTS must be granted at runtime. When it is not, only the
        // permission request is made and the picker is not opened, so the user has to tap again
        // after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int authorize = checkSelfPermission(android.Manifest.permission.READ_CONTACTS);
            if (authorize != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_CONTACTS},CONTACT_CODE);
            }
            else{
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent,CONTACT_CODE);
            }
        }
        else{
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
            startActivityForResult(intent,CONTACT_CODE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The picked contact row is queried and its phone number normalised. For example, "+62
            // 812-3456" loses its spaces, dashes and plus to become "628123456", and then the
            // leading 62 becomes 0, giving "08123456". The plus has to be removed before the
            // prefix step, or the ^62 pattern would not match.
            case 1:
                if(resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    Cursor cursor = getApplicationContext().getContentResolver().query(uri,null,null,null,null);
                    if(cursor != null && cursor.moveToFirst()){
                        int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        etNumber.setText(cursor.getString(numberIndex).replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(","").replace(")",""));
                    }
                    // The cursor is closed whether or not it held a row.
                    if(cursor != null){
                        cursor.close();
                    }
                }
                break;
            case 2:
                // data is null when the history screen returns without a selection. The result
                // code is not checked, so any returned intent with a number is applied, using the
                // same normalisation as the contact case.
                if(data != null){
                    etNumber.setText(data.getStringExtra("number").replace(" ","").replace("-","").replace("+","").replaceFirst("^62","0").replace("(","").replace(")",""));
                }
                break;
            default:
                break;
        }
    }

    private void toastCenter(String msg){
        Toast toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }
    /**
     * Records the entered number under service "Games" whatever the input type; a
     * SQLiteConstraintException from the insert is printed and swallowed, so the transaction goes
     * on.
     */
    private void addNumberToHistory(){
        Database database = new Database(getApplicationContext());
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("number",etNumber.getText().toString());
        contentValues.put("service","Games");
        try { db.insertOrThrow("number_history", null, contentValues);}
        catch (SQLiteConstraintException e) {e.printStackTrace();}
    }
    private void btnProses(){
        // The checks run in order and stop at the first failure. The two selection buttons are
        // compared, lower-cased, against their placeholder labels, and then the number and PIN
        // must be non-empty. The transfer_bank placeholders "Kode Bank" and "Pilih Jumlah /
        // Nominal" are not among these checks; they are tested only in the branch further down.
        if(btnPermainan.getText().toString().toLowerCase().equals("jenis")){
            toastCenter("Klik Jenis dahulu");
        }
        else if(btnPermainan.getText().toString().toLowerCase().equals("permainan")){
            toastCenter("Klik Permainan dahulu");
        }
        else if(btnProduk.getText().toString().toLowerCase().equals("produk")){
            toastCenter("Klik Produk dahulu");
        }
        else if(btnProduk.getText().toString().toLowerCase().equals("produk permainan")
            ||btnProduk.getText().toString().equals("")){
            toastCenter("Klik Produk Permainan dahulu");
        }
        else if(etNumber.getText().toString().equals("")){
            etNumber.setError("Masukan nomor terlebih dahulu");
        }
        else if(etPin.getText().toString().equals("")){
            etPin.setError("Masukan pin transaksi anda");
        }
        else{
            // The number is saved to history before the request is sent, so it is stored even if
            // the server later rejects the transaction.
            if(!getPackageName().contains("ssa.payment") && !getPackageName().equals("com.garranex.manis.mobile.payment")){
                addNumberToHistory();
            }
            // Every path below that reaches proses() sends confirm 2.
            confirm = "2";
            // For one specific package name the user must also enter a selling price in a bottom
            // sheet. proses() runs only from the sheet's button, so closing the sheet cancels the
            // submission.
            if(getPackageName().equals("com.garranex.manis.mobile.payment.topindo") ) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activities_voucher_games.this);
                View bottomSheetDialogView = getLayoutInflater().inflate(R.layout.helpers_selling_price, null);
                ImageView ivClose = (ImageView) bottomSheetDialogView.findViewById(R.id.ivClose);
                TextView tvDescription = (TextView) bottomSheetDialogView.findViewById(R.id.tvDescription);
                final EditText etPrice = (EditText) bottomSheetDialogView.findViewById(R.id.etPrice);
                Button button = (Button) bottomSheetDialogView.findViewById(R.id.btnProses);
                tvDescription.setTypeface(typeface);
                etPrice.setTypeface(typeface);
                button.setTypeface(typeface);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    etPrice.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
                } else {
                    etPrice.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
                }
                button.setBackgroundColor(Color.parseColor(ColorDefault));
                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                    }
                });
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty price keeps the sheet open; otherwise the price is stored in
                        // selling_price before proses() reads it.
                        if (etPrice.getText().toString().equals("")) {
                            Toast.makeText(getApplicationContext(), "Harga jual belum diisi", Toast.LENGTH_SHORT).show();
                        } else {
                            bottomSheetDialog.dismiss();
                            selling_price = etPrice.getText().toString();
                            proses();
                        }
                    }
                });
                bottomSheetDialog.setContentView(bottomSheetDialogView);
                bottomSheetDialog.show();
            }
            else{
                // For one other group of package names with a transfer_bank input, the bank code,
                // the nominal and the account number are checked again against their own
                // placeholders before sending.
                if(getPackageName().contains("biller.pulsa") && input.contains("transfer_bank")){
                    if(btnPermainan.getText().toString().contains("Kode Bank")){
                        toastCenter("Klik Kode Bank dahulu");
                    }
                    else if(btnProduk.getText().toString().contains("Pilih Jumlah")){
                        toastCenter("Pilih Nominal Terlebih Dahulu");
                    }
                    else if(etNumber.getText().toString().equals("")){
                        toastCenter("Isi Nomor Rekening Terlebih Dahulu");
                    }
                    else{
                        proses();
                    }
                }
                else{
                    proses();
                }
            }
        }
    }
    private void proses(){
        // The loading indicator shown here is hidden in onResponse or onErrorResponse.
        loading.showLoading("Tunggu...");
        JSONObject jsonObject = new JSONObject();

        try {
            // A product list request (confirm 0) sends the chosen option's tag as jenis; every
            // other mode sends the product tag.
            String type_menu = confirm.equals("0") ? btnPermainan.getTag().toString() : btnProduk.getTag().toString();
            // Only the request id differs between transfer_bank and other inputs; the remaining
            // fields are built the same way for every mode.
            if(input.equals("transfer_bank")){
                jsonObject.put("id",70013);
            }else{
                jsonObject.put("id",70011);
            }
            // The credentials and the server URL come from static fields on activities_home, and
            // the token comes from stored preferences.
            jsonObject.put("username",activities_home.Username);
            jsonObject.put("password",activities_home.Password);
            jsonObject.put("type",input);
            jsonObject.put("jenis",type_menu);
            jsonObject.put("confirm",confirm);
            jsonObject.put("msisdn",etNumber.getText().toString());
            jsonObject.put("jual",selling_price);
            jsonObject.put("pin",etPin.getText().toString());
            jsonObject.put("ro",spinRO.getSelectedItem().toString());
            jsonObject.put("token",customSharedPreferences.getPreferences("token"));

            // This activity is passed as both the success and the error listener, so the reply
            // lands in onResponse or onErrorResponse.
            RequestHelper requestHelper = RequestHelper.init(this,activities_home.ServerURL);
            requestHelper.sendRequest(jsonObject,this,this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Reverses the always-visible keyboard mode set in objectDeclaration.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        Log.d(tag,response.toString());
        loading.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // Status 0 shows the server's info text, or msg when info is null. Status 1 goes to a
            // handler chosen by the confirm value that was sent. Any other status only hides the
            // loading indicator.
            switch (jsonObject.getString("status")){
                case "0":
                    String info = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                    messageAlert.showMessage("message_alert",toolbarTitle.getText().toString(),info,"","OK","center",drawables[0],drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // Confirm 3 goes to the first list and confirm 0 to the second list; both 2
                    // and 1 reach confirmation_2.
                    if(confirm.equals("3")){
                        confirmation_3(jsonObject,toolbarTitle.getText().toString());
                    }
                    else if(confirm.equals("0")){
                        confirmation_0(jsonObject,toolbarTitle.getText().toString());
                    }
                    else{
                        confirmation_2(jsonObject);
                    }
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds a pick list with msg, split on "|", as the labels and group, split the same way, as
     * the tags, paired by index, so group must have at least as many parts as msg. For msg "A|B"
     * and group "x|y", tapping B sets btnPermainan's text to B and its tag to y.
     */
    private void confirmation_3(JSONObject jsonObject,String title) throws JSONException {
        if(jsonObject.getString("msg") != null){
            final String[] judul = jsonObject.getString("msg").split("\\|");
            final String[] msg = jsonObject.getString("group").split("\\|");
            AlertDialog.Builder builder = new AlertDialog.Builder(activities_voucher_games.this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.helpers_list,null);
            TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.title);
            ListView list = (ListView) dialogLayout.findViewById(R.id.list);
            Button btnClose = (Button) dialogLayout.findViewById(R.id.btnClose);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTypeface(typeface);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.rows_helpers_list,R.id.tv,judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            }

            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    btnPermainan.setText(judul[position]);
                    btnPermainan.setTag(msg[position]);

                    // A new choice here voids the earlier product, so btnProduk goes back to the
                    // placeholder label for this input and its tag is cleared, which forces a
                    // fresh product choice before btnProses accepts the form.
                    if(input.equals("digipost")){
                        btnProduk.setText("Produk");
                    } else if(input.equals("transfer_bank")){
                        btnProduk.setText("Pilih Jumlah / Nominal");
                    }else{
                        btnProduk.setText("Produk Permainan");
                    }
                    btnProduk.setTag("");
                    alertDialog.dismiss();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // The transparent window background lets the inflated layout show without the default
            // dialog frame behind it.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }
    /**
     * Builds the same list dialog as confirmation_3, but the labels come from msg, the tags from
     * info, and the choice goes to btnProduk. String.split drops trailing empty parts, so "A|B|"
     * gives two items. An empty label in the middle, as in "A||B", is still listed, but tapping it
     * only closes the dialog.
     */
    private void confirmation_0(JSONObject jsonObject,String title) throws JSONException {
        if(jsonObject.getString("msg") != null){
            final String[] judul = jsonObject.getString("msg").split("\\|");
            final String[] msg = jsonObject.getString("info").split("\\|");
            AlertDialog.Builder builder = new AlertDialog.Builder(activities_voucher_games.this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.helpers_list,null);
            TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.title);
            ListView list = (ListView) dialogLayout.findViewById(R.id.list);
            Button btnClose = (Button) dialogLayout.findViewById(R.id.btnClose);
            tvTitle.setText(title);
            tvTitle.setTextColor(Color.BLACK);
            tvTitle.setTypeface(typeface);

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(),R.layout.rows_helpers_list,R.id.tv,judul);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            list.setAdapter(arrayAdapter);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                btnClose.setBackground(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            } else {
                btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose,50,Color3D,ColorPressed,ColorDefault));
            }

            builder.setView(dialogLayout);
            final AlertDialog alertDialog = builder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!judul[position].equals("")){
                        btnProduk.setText(judul[position]);
                        btnProduk.setTag(msg[position]);
                    }
                    alertDialog.dismiss();
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
    }

    /**
     * Handles replies to submissions. A digipost submission with confirm 2 is treated as an
     * inquiry: its info is shown with BATAL and BAYAR, and BAYAR resends the same form with
     * confirm 1. That second reply arrives here with confirm 1, so it takes the else branch like
     * any other completed transaction.
     */
    private void confirmation_2(JSONObject jsonObject){
        if(input.equals("digipost") && confirm.equals("2")){
            try {
                // Lines in info are separated by "|" and are turned into line breaks for the
                // dialog.
                String info = jsonObject.getString("info").replace("|","\n");
                messageAlert.showMessage("message_success",toolbarTitle.getText().toString(),info,"BATAL","BAYAR","left",drawables[0],drawables[1]);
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
                        confirm = "1";
                        proses();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else{
            try {
                // When the reply carries saldo, the balance is stored under Balance and both
                // balance views are updated; Double.valueOf throws NumberFormatException if saldo
                // is not numeric.
                if(!jsonObject.isNull("saldo")){
                    customSharedPreferences.setPreferences("Balance",jsonObject.getString("saldo"));
                    tvBalance.setText("Rp. "+numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                    tvBalanceSidebar.setText("Rp. "+numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                }
                final String info = jsonObject.getString("info").replace("|","\n");
                // OK returns to the menu. CETAK writes the same text to the printer connection
                // when one is open, or shows a toast when none is, and then returns to the menu in
                // both cases.
                messageAlert.showMessage("message_success",toolbarTitle.getText().toString(),info,"OK","CETAK","left",drawables[0],drawables[1]);
                messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                        backToMenu(activities_voucher_games.this);
                    }
                });
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageAlert.alertDialog.dismiss();
                        if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()){
                            activities_printer.bluetoothSerial.write(info);
                        }
                        else{
                            Toast toast = Toast.makeText(getApplicationContext(),"Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER,0,0);
                            toast.show();
                        }

                        backToMenu(activities_voucher_games.this);
                    }
                });
                // The form is reset right after the dialog opens, so the fields are cleared while
                // the result is still on screen.
                refresh();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Resets both selections to "Permainan" and "Produk Permainan", which btnProses treats as
     * unselected, whatever the input type; the PIN is restored from preferences rather than
     * cleared.
     */
    private void refresh(){
        btnPermainan.setText("Permainan");
        btnPermainan.setTag("");
        btnProduk.setText("Produk Permainan");
        btnProduk.setTag("");
        etNumber.setText("");
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        spinRO.setSelection(0);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Any network or server error closes the loading indicator and shows one fixed message;
        // confirm and the form are left as they were, so the user can retry.
        loading.hideLoading();

        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(),
                "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut"
                , "", "OK", "center", drawables[0], drawables[1]);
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
        overridePendingTransition(R.anim.home_in,R.anim.home_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a denial for which shouldShowRequestPermissionRationale returns false leads to a
        // dialog whose positive action opens this app's settings page; that is what the platform
        // returns once the user has refused permanently. A grant does nothing here, so the user
        // has to tap the contact icon again.
        if (requestCode == CONTACT_CODE) {
            if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    Message message = new Message(this);
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_contacts");
                    message.showMessage("message_denied","Konfirmasi","Ijin dibutuhkan untuk membaca kontak","Jangan","Iya","left",drawables[0],drawables[1]);

                }
            }
        }
    }
}
