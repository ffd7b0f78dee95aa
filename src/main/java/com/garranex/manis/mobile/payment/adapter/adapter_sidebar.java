/*
 * Builds the navigation drawer's rows from a list of JSON menu entries and turns a tap on a row
 * into an action chosen by that entry's systemMenu value. Each row shows an icon from a mipmap
 * named after systemMenu, optionally swapped for a network image, and a title in a font loaded
 * from assets. On a tap, the drawer closes and the entry's fields are copied into one shared
 * Intent. A switch then starts an activity with that Intent, calls a static loader on
 * activities_home, or sends a request through RequestHelper whose reply opens a screen or a
 * message dialog. The loading indicator, message dialog, toolbar title, drawer and preferences
 * used here are all static members of activities_home, so that activity must be set up before any
 * row is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter is also the Volley listener and error listener for the request sent by
 * daftar_downline(), which is why it implements Response.Listener and Response.ErrorListener
 * itself.
 */
public class adapter_sidebar extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Log tag used by cek_update() when it logs the raw reply or error.
     */
    private String tag = adapter_sidebar.class.getSimpleName();
    private LayoutInflater layoutInflater = null;
    private Context context;
    private List<JSONObject> menu;
    /**
     * One Intent is shared by every tap and every callback. Extras and the target class set on one
     * tap stay on it until a later tap overwrites them, so a "data" extra put by bantuan_rmw() or
     * faq() is still present on later starts.
     */
    private Intent intent = new Intent();
    private Typeface typeface;
    /**
     * Holds the id of the request sent through the adapter's own listener; daftar_downline() sets
     * it to the same value it sends.
     */
    private String requestID;

    public adapter_sidebar(Context context, List<JSONObject> menu){
        this.context = context;
        this.menu = menu;
        this.layoutInflater = LayoutInflater.from(this.context);
        // The font is created once here and applied to every row title, so getView() does not
        // reload the asset for each row.
        typeface = Typeface.createFromAsset(this.context.getAssets(), "calibri.otf");
    }

    @Override
    public int getCount() {
        // One row per JSON entry in the menu list.
        return menu.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed as an Integer, not the JSON entry at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the recycled convertView is ignored, so each row
        // gets its own fresh click listener.
        convertView = layoutInflater.inflate(R.layout.rows_activities_home, null);
        NetworkImageView icon = convertView.findViewById(R.id.icon);
        TextView name = convertView.findViewById(R.id.name);

        try {
            // The icon resource name comes from the entry, for example systemMenu "pulsa" looks up
            // mipmap "menu_pulsa". getIdentifier returns 0 when no resource has that name, which
            // triggers the fallback below.
            int id = context.getResources().getIdentifier("menu_".concat(menu.get(i).getString("systemMenu")), "mipmap", context.getPackageName());
            if(id == 0){
                id = context.getResources().getIdentifier("no_image", "drawable", context.getPackageName());
            }

            // Both "-" and "internal" show only the local resource. Any other imagesType also
            // loads the "images" URL through the shared Volley image loader, and the local
            // resource shows until that image arrives. A missing imagesType key throws
            // JSONException, and the row is returned without a title.
            if(menu.get(i).get("imagesType").equals("-")){
                icon.setDefaultImageResId(id);
            }else if(menu.get(i).get("imagesType").equals("internal")){
                icon.setDefaultImageResId(id);
            }else{
                icon.setDefaultImageResId(id);
                icon.setImageUrl(menu.get(i).getString("images"), MySingleton.getInstance(context).getImageLoader());
            }

            name.setText(menu.get(i).getString("title"));
            name.setTypeface(typeface);
            name.setTextSize(15f);
            // The row position is stored as the title view's tag so onClick() can find the entry.
            // Only the title gets the listener, so tapping the icon does nothing.
            name.setTag(i);
            name.setOnClickListener(this);
        } catch (JSONException e) {
            // A missing key leaves the row partly filled instead of failing the whole list.
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Reads back the position that getView() stored with setTag.
        int position = Integer.valueOf(view.getTag().toString());
        // The drawer is closed before the entry is read, so it closes even when the entry's JSON
        // is incomplete.
        activities_home.drawerLayout.closeDrawer(Gravity.START);

        try {
            // All five keys must be present. If any is missing, getString throws, the rest of the
            // try block is skipped and no action runs.
            intent.putExtra("input", menu.get(position).getString("input"));
            intent.putExtra("title", menu.get(position).getString("title"));
            intent.putExtra("systemMenu", menu.get(position).getString("systemMenu"));
            intent.putExtra("description", menu.get(position).getString("description"));
            intent.putExtra("descriptionUpdate", menu.get(position).getString("descriptionUpdate"));

            // Dispatches on systemMenu. Each branch either starts an activity with the shared
            // intent, calls a helper that sends a server request, or calls a static loader on
            // activities_home.
            switch (menu.get(position).getString("systemMenu")){
                case "menu":
                    // Restarts the home activity with this entry's extras and finishes the running
                    // home instance, so the back stack does not hold two of them.
                    intent.setClass(context, activities_home.class);
                    context.startActivity(intent);
                    activities_home.context.finish();
                    break;
                case "link":
                    // Asks the server for a link and opens it outside the app; see link().
                    link(position);
                    break;
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);
                    break;
                case "daftar_downline":
                    // Sends the downline request, and the reply arrives in this adapter's
                    // onResponse().
                    daftar_downline();
                    break;
                case "info_downline":
                    intent.setClass(context, activities_info_downline.class);
                    context.startActivity(intent);
                    break;
                case "deposit":
                    intent.setClass(context, activities_deposit.class);
                    context.startActivity(intent);
                    break;
                case "transfer":
                    intent.setClass(context, activities_transfer.class);
                    context.startActivity(intent);
                    break;
                case "mutasi":
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);
                    break;
                // Opens the same activity as "mutasi"; only the extras copied from this entry
                // differ.
                case "rekap_transaksi":
                    intent.setClass(context, activities_mutasi.class);
                    context.startActivity(intent);
                    break;
                case "komplen":
                    komplen();
                    break;
                case "cek_update":
                    cek_update();
                    break;
                case "bantuan_rmw":
                    bantuan_rmw();
                    break;
                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);
                    break;
                case "faq":
                    faq();
                    break;
                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                // Opens the same activity as "pulsa", with this entry's extras.
                case "ojek_online":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "billing":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "pln_token":
                    intent.setClass(context, activities_token.class);
                    context.startActivity(intent);
                    break;
                case "pdam":
                    // Opens the same activity as "billing", with this entry's extras.
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);
                    break;
                case "multifinance":
                    // These three values start no activity here and hand the work to static
                    // methods on activities_home.
                    activities_home.loadMultifinance();
                    break;
                case "pasca":
                    activities_home.loadPasca();
                    break;
                case "tv_kabel":
                    activities_home.loadTV();
                    break;
                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);
                    break;
                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
                    context.startActivity(intent);
                    break;
                case "cek_harga":
                    intent.setClass(context, activities_cek_harga.class);
                    context.startActivity(intent);
                    break;
                case "cetak":
                    intent.setClass(context, activities_cetak.class);
                    context.startActivity(intent);
                    break;
                case "umroh":

                    activities_home.loadUmroh();
                    break;
                // Nothing runs beyond the drawer closing and the transition call after the switch.
                case "umroh_info":
                    break;
                case "keluar":
                    // Logout clears the stored username and password to null. It then starts the
                    // login screen in a new, cleared task, so Back cannot return to the signed-in
                    // screens, and finishes the home activity.
                    intent.setClass(context, activities_login.class);
                    activities_home.customSharedPreferences.setPreferences("username", null);
                    activities_home.customSharedPreferences.setPreferences("password", null);
                    // The shared intent keeps these flags after this call, because addFlags only
                    // adds to it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                    activities_home.context.finish();
                    break;
                default:
                    // Any systemMenu value not listed above shows a "Coming Soon" dialog, and its
                    // single button only dismisses it.
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Coming Soon  (in Progress)", "", "OK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }

            // The transition override runs after every branch, including the ones that only send a
            // request or show a dialog.
            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        } catch (JSONException e) {
            // A malformed entry ends the tap with only the stack trace printed.
            e.printStackTrace();
        }
    }

    /**
     * Sends service "getLink" with the entry's input to the endpoint stored in the manifest
     * meta-data under "menu". A reply with status "1" opens the returned url with ACTION_VIEW; any
     * other status shows the reply's "info" text.
     */
    private void link(int position){
        try {
            JSONObject object = new JSONObject();
            object.put("service", "getLink");
            object.put("input", menu.get(position).getString("input"));

            ApplicationInfo app = null;
            try {
                // The manifest meta-data is read because the "menu" key holds the URL for these
                // service-style requests. activities_home.ServerURL is used only for the id-style
                // requests.
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = app.metaData;

            // The loading indicator is shown before sending and hidden in both the success and
            // error callbacks.
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(object, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject responseObj = new JSONObject(response.toString());
                        if(responseObj.getString("status").equals("1")){
                            // A local Intent is used here, so the shared intent's extras are not
                            // passed to the external viewer.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(responseObj.getString("url")));
                            context.startActivity(intent);
                        }else{
                            // The message dialog's title comes from the current toolbar title, not
                            // from this entry.
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseObj.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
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
                    // A network failure only hides the loading indicator and shows no message.
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a fixed id with confirm "0" to activities_home.ServerURL, passing this adapter as both
     * listeners. The reply is handled by onResponse() and onErrorResponse() at the end of the
     * class.
     */
    private void daftar_downline(){
        requestID = "8888";
        JSONObject object = new JSONObject();
        try {
            object.put("id", "8888");
            object.put("confirm", "0");

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(object, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with a text field and sends its text to the server with a fixed id. The
     * reply's "info" (or "msg") appears in an indefinite Snackbar.
     */
    private void komplen(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.helpers_complain, null);
        final EditText etComplain = v.findViewById(R.id.etComplain);
        builder.setView(v);
        // Empty listeners are set so the dialog creates both buttons. Cancel then closes the
        // dialog through the default behaviour.
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        // show() must run before getButton(), because the buttons do not exist until the dialog is
        // shown.
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The positive button's View listener is replaced after show(), so the dialog stays open
        // when the field is empty. The default DialogInterface click would always dismiss it.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is refused; text made only of spaces passes and is
                // sent.
                if(etComplain.getText().toString().equals("")){
                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();
                }else{
                    // The dialog is closed before the request is sent, and the loading indicator
                    // takes its place until a callback hides it.
                    alertDialog.dismiss();

                    activities_home.loading.showLoading("Mohon tunggu");
                    try {
                        JSONObject object = new JSONObject();
                        object.put("id", "1995");
                        object.put("message", etComplain.getText().toString());

                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(object, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                activities_home.loading.hideLoading();

                                try {
                                    JSONObject responseObj = new JSONObject(response.toString());
                                    // isNull is true when "info" is absent or JSON null, so the
                                    // message falls back to "msg". If both keys are missing,
                                    // getString throws and no Snackbar appears.
                                    String message = responseObj.isNull("info") ? responseObj.getString("msg") : responseObj.getString("info");

                                    // LENGTH_INDEFINITE keeps the reply on screen until the user
                                    // taps the action.
                                    Snackbar snackbar = Snackbar.make(activities_home.frameBackground, message, Snackbar.LENGTH_INDEFINITE);
                                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                                    // Raises the line limit of the Snackbar text so a long server
                                    // message is not cut off at the default few lines.
                                    textView.setMaxLines(70);
                                    // The empty action still dismisses the Snackbar, because
                                    // tapping a Snackbar action closes it.
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                        }
                                    });
                                    snackbar.show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activities_home.loading.hideLoading();
                                // The error dialog's title is the shared intent's "title" extra,
                                // which holds the title of the last tapped entry.
                                activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Sends service "checkVersion" to the manifest "menu" endpoint. Status "1" offers a Yes/No
     * dialog that opens the returned url on Yes; any other status shows the reply's "info" with a
     * single OK button.
     */
    private void cek_update(){
        JSONObject object = new JSONObject();
        try {
            object.put("service", "checkVersion");
            // AppVersion receives the same request object before it is sent.
            AppVersion version = new AppVersion(context, object);

            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = app.metaData;

            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(object, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Logs the raw reply under this class's tag before it is parsed.
                    Log.d(tag, response.toString());
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject responseObj = new JSONObject(response.toString());

                        // Status "1" means the server has something to offer. The two-button
                        // dialog lets the user decline without leaving the app.
                        if(responseObj.getString("status").equals("1")){
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseObj.getString("info"), "Tidak", "Iya", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is closed first, so it does not stay behind the
                                    // opened link.
                                    activities_home.messageAlert.alertDialog.dismiss();

                                    try {
                                        // An empty url only closes the dialog, and no viewer is
                                        // started.
                                        if(!responseObj.getString("url").equals("")){
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(responseObj.getString("url")));
                                            context.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }else{
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseObj.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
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
                    // Errors are logged and only hide the loading indicator; the user sees no
                    // message.
                    Log.d(tag, error.toString());
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a fixed id to activities_home.ServerURL. A reply with status "1" is passed whole, as
     * the "data" extra, to the helpers activity; any other status shows the reply's "info" or
     * "msg".
     */
    private void bantuan_rmw(){
        try {
            activities_home.loading.showLoading("Mohon tunggu...");

            JSONObject object = new JSONObject();
            object.put("id", "1996");

            RequestHelper.init(context, activities_home.ServerURL).sendRequest(object, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();

                    try {
                        JSONObject responseObj = new JSONObject(response.toString());
                        if(responseObj.getString("status").equals("1")){
                            // The raw response string is put on the shared intent, and it stays on
                            // it for later taps.
                            intent.putExtra("data", response.toString());
                            intent.setClass(context, activities_helpers.class);
                            context.startActivity(intent);
                            // The transition is applied again here, because the one in onClick()
                            // ran before this reply arrived.
                            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        }else {
                            // "info" wins unless it is absent or null, in which case "msg" is
                            // shown.
                            String message = responseObj.isNull("info") ? responseObj.getString("msg") : responseObj.getString("info");
                            // The dialog title is the shared intent's "title", set when this entry
                            // was tapped.
                            activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), message , "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activities_home.messageAlert.alertDialog.dismiss();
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
                    activities_home.loading.hideLoading();
                    // On a network failure a fixed error message is shown under the tapped entry's
                    // title.
                    activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends service "faq" to the manifest "menu" endpoint and passes any successful reply,
     * unchecked, to the FAQ activity.
     */
    private void faq(){
        try {
            activities_home.loading.showLoading("Mohon tunggu...");

            JSONObject object = new JSONObject();
            object.put("service", "faq");

            ApplicationInfo app = null;
            try {
                app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = app.metaData;

            // Unlike link() and cek_update(), this success callback reads no status field. Every
            // reply that Volley delivers opens the FAQ screen.
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(object, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    // No transition override is applied here, so the FAQ screen opens with the
                    // default animation.
                    intent.setClass(context, activities_faq.class);
                    intent.putExtra("data", response.toString());
                    context.startActivity(intent);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    // On a network failure a fixed error message is shown under the tapped entry's
                    // title.
                    activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Response to the downline list request sent by daftar_downline()
    @Override
    public void onResponse(Object response) {
        // Hides the loading indicator first, so it is cleared whatever the status turns out to be.
        activities_home.loading.hideLoading();
        Log.d("a_daftar_downline", "response : " + response.toString());

        try {
            JSONObject responseObj = new JSONObject(response.toString());
            // Status "1" opens the downline list with the whole reply as "data", and status "0"
            // shows the reply's message. Any other status value only clears the loading indicator.
            switch (responseObj.getString("status")){
                case "1":
                    // The reply is re-serialised from the parsed object, not passed as the raw
                    // string, before being put on the shared intent.
                    intent.putExtra("data", responseObj.toString());
                    intent.setClass(context, activities_daftar_downline.class);
                    context.startActivity(intent);
                    // The transition is applied here because the one in onClick() ran before the
                    // reply arrived.
                    activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    break;
                case "0":
                    // Uses "info" unless it is absent or null, in which case "msg" is shown.
                    String message = responseObj.isNull("info") ? responseObj.getString("msg") : responseObj.getString("info");
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network errors for the downline request only hide the loading indicator and show no
        // message.
        activities_home.loading.hideLoading();
    }
}
