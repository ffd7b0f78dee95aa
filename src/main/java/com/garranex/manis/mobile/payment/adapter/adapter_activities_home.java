/*
 * Turns a list of JSON menu entries into home-screen tiles and handles a tap on a tile according
 * to the entry's "systemMenu" value. Most values start another activity, with the entry's fields
 * copied in as extras. Others call static loaders on activities_home or run a server exchange and
 * show the reply in a dialog, a snackbar or the shared alert of activities_home. onClick stores
 * the tapped entry's intent in a field that the helper methods and their callbacks later read, so
 * a tap must come before any of them. The loading indicator, alert, toolbar title, server address
 * and credentials are all static state of activities_home.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_advice;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_cek_saldo_linkaja;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_digipos_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_digipost;
import com.garranex.manis.mobile.payment.activities.activities_digipost_new;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;
import com.garranex.manis.mobile.payment.activities.activities_kereta;
import com.garranex.manis.mobile.payment.activities.activities_konfirmasi_deposit;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.activities.activities_token;
import com.garranex.manis.mobile.payment.activities.activities_transfer;
import com.garranex.manis.mobile.payment.activities.activities_transfer_liko;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every tile it builds. The Response listener and error listener
 * it implements are used only by umroh_info, and the service field tells onResponse which request
 * the reply belongs to.
 */
public class adapter_activities_home extends BaseAdapter implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    private LayoutInflater layoutInflater = null;
    private List<JSONObject> listMenu;
    private Context context;
    /**
     * A single generator serves all tiles. Each getView call draws new values, so a tile's colour
     * changes whenever the list rebuilds that row.
     */
    private Random random = new Random();
    private Typeface typeface;
    /**
     * colorIcon, colorDefault and layoutIcon come from the constructor and steer the styling in
     * getView. service is written only by umroh_info, and once it holds "5471" nothing resets it.
     */
    private String tag = "adapter_activities_home", colorIcon, colorDefault, layoutIcon, service;
    /**
     * Replaced on every tap. mlm dialogs read its "title" extra, mlm_cek_downline reads "input",
     * and keluar, daftar_downline and onResponse launch it with the tapped entry's extras still
     * attached. Callbacks read it when they run, not when their request was sent.
     */
    private Intent intent;
    private CustomDrawable customDrawable;
    private RequestVolley requestVolley;
    private int index;
    /**
     * Set only when the constructor receives a second extra argument. onRequest passes upgrade
     * replies to it.
     */
    private adapter_listener adapterListener;

    /**
     * parameters[0] is cast to CustomDrawable with no length check, so at least one extra argument
     * is required, or the array access throws. A second argument, when present, must be an
     * adapter_listener.
     */
    public adapter_activities_home(Context context, List<JSONObject> listMenu, String colorIcon, String colorDefault, String layoutIcon, Object... parameters) {
        this.context = context;
        this.listMenu = listMenu;
        this.colorIcon = colorIcon;
        this.colorDefault = colorDefault;
        this.layoutIcon = layoutIcon;
        layoutInflater = LayoutInflater.from(this.context);
        // The font is loaded once here and reused for every tile title and for the text fields in
        // the mlm dialogs.
        typeface = Typeface.createFromAsset(context.getAssets(), "calibri.otf");
        customDrawable = (CustomDrawable) parameters[0];
        if (parameters.length > 1)
            adapterListener = (adapter_listener) parameters[1];
        // Used only by umroh_info and request. The other exchanges go through RequestHelper.
        requestVolley = new RequestVolley(context);
    }

    @Override
    public int getCount() {
        return listMenu.size();
    }

    /**
     * Returns the row index as a boxed Integer, not the menu entry. The JSONObject for a row is
     * reachable only through the tile's tag.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new layout on every call and never reuses the view passed in, so all colours,
     * icons and listeners are set up again each time a row is shown.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View child = null;
        // Any layoutIcon other than "Box" (for example "Circle") uses page_menu_col_2. Only "Box"
        // uses page_menu_col.
        if (!layoutIcon.equals("Box"))
            child = layoutInflater.inflate(R.layout.page_menu_col_2, null);
        else
            child = layoutInflater.inflate(R.layout.page_menu_col, null);
        FrameLayout content = (FrameLayout) child.findViewById(R.id.content);
        NetworkImageView icon = (NetworkImageView) child.findViewById(R.id.icon);
        TextView title = (TextView) child.findViewById(R.id.title);
        try {
            // nextInt(200) returns 0 to 199, so each channel ends up between 1 and 200 and never
            // reaches full brightness. For example, draws of 0, 99 and 199 give rgb(1, 100, 200).
            int red = random.nextInt(200) + 1;
            int green = random.nextInt(200) + 1;
            int blue = random.nextInt(200) + 1;
            // onClick rebuilds the entry from this tag through toString and reparsing, so it works
            // on its own copy of the JSON, not the list's object.
            content.setTag(listMenu.get(position));
            if (!layoutIcon.equals("Box")) {
                // setBackground exists only from API 16 (JELLY_BEAN). Older devices fall back to
                // the deprecated setBackgroundDrawable with the same random-colour drawable.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    content.setBackground(customDrawable.menuDrawable(Color.rgb(red, green, blue)));
                else
                    content.setBackgroundDrawable(customDrawable.menuDrawable(Color.rgb(red, green, blue)));
            }
            content.setOnClickListener(this);
            // A "-" image type uses a bundled mipmap named "menu_" plus systemMenu. Unlike the
            // other two branches, it has no no_image fallback when getIdentifier finds nothing and
            // returns 0.
            if (listMenu.get(position).get("imagesType").equals("-")) {
                icon.setDefaultImageResId(content.getResources().getIdentifier("menu_" + listMenu.get(position).getString("systemMenu"), "mipmap", context.getPackageName()));
            } else if (listMenu.get(position).get("imagesType").equals("internal")) {
                int resources_id = context.getResources().getIdentifier(listMenu.get(position).getString("images"), "mipmap", context.getPackageName());
                icon.setDefaultImageResId(resources_id == 0 ? context.getResources().getIdentifier("no_image", "drawable", context.getPackageName()) : resources_id);
            } else {
                int resources_id = context.getResources().getIdentifier(listMenu.get(position).getString("systemMenu"), "mipmap", context.getPackageName());
                icon.setDefaultImageResId(resources_id == 0 ? context.getResources().getIdentifier("no_image", "drawable", context.getPackageName()) : resources_id);
                icon.setImageUrl(listMenu.get(position).getString("images"), MySingleton.getInstance(context).getImageLoader());
            }
            // The tint applies only in the "Circle" layout and only when colorIcon is not
            // "default". The value must be a colour string Color.parseColor accepts, because the
            // IllegalArgumentException it throws is not caught here.
            if (!colorIcon.equals("default") && layoutIcon.equals("Circle")) {

                icon.setColorFilter(Color.parseColor(colorIcon), PorterDuff.Mode.SRC_ATOP);
            }
            title.setText(listMenu.get(position).getString("title"));
            // In the non-Box layouts the title uses the same random colour as the tile background.
            // Box tiles instead get a title background built from colorDefault.
            if (!layoutIcon.equals("Box"))
                title.setTextColor(Color.rgb(red, green, blue));
            else {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    title.setBackground(customDrawable.menuTitleDrawable(colorDefault));
                else
                    title.setBackgroundDrawable(customDrawable.menuTitleDrawable(colorDefault));
            }
            // The single-float setTextSize uses scaled pixels, so titles follow the user's
            // font-size setting.
            title.setTextSize(11f);
            title.setTypeface(typeface, Typeface.BOLD);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return child;
    }

    /**
     * Reads the tapped tile's entry and dispatches on systemMenu. Every branch either starts an
     * activity with the shared intent, calls a helper method, or calls a static loader on
     * activities_home.
     */
    @Override
    public void onClick(View view) {
        try {
            JSONObject data = new JSONObject(view.getTag().toString());
            // A new intent replaces the field on each tap. Helpers started by this tap, and any
            // reply still pending from an earlier tap, read this one.
            intent = new Intent();
            // getString throws when a key is absent, so every entry must carry input, title,
            // systemMenu, description and descriptionUpdate. Otherwise the tap only prints a stack
            // trace and nothing opens.
            intent.putExtra("input", data.getString("input"));
            intent.putExtra("title", data.getString("title"));
            intent.putExtra("systemMenu", data.getString("systemMenu"));
            intent.putExtra("description", data.getString("description"));
            intent.putExtra("descriptionUpdate", data.getString("descriptionUpdate"));
            Log.d("activities_home", data.toString());
            switch (data.getString("systemMenu")) {
                // "link" asks the server for a URL using the entry's input. "href" below opens the
                // input itself as a URL.
                case "link":
                    link(data.getString("input"));
                    break;
                case "cek_saldo_linkaja":
                    intent.setClass(context, activities_cek_saldo_linkaja.class);
                    context.startActivity(intent);
                    break;
                // This local intent shadows the field, so the browser view gets none of the menu
                // extras, and the field keeps the extras built above.
                case "href": {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.getString("input")));
                    context.startActivity(intent);
                    break;
                }
                case "profil":
                    intent.setClass(context, activities_profil.class);
                    context.startActivity(intent);
                    break;
                case "digipos":
                    intent.setClass(context, activities_digipost.class);
                    context.startActivity(intent);
                    break;
                case "digipos_new":
                    intent.setClass(context, activities_digipost_new.class);
                    context.startActivity(intent);
                    break;
                case "digipos_pulsa":
                    intent.setClass(context, activities_digipos_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "daftar_downline":
                    daftar_downline();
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
                case "komplen":
                    komplen();
                    break;
                case "cek_update":
                    cek_update();
                    break;
                case "pengaturan":
                    intent.setClass(context, activities_pengaturan.class);
                    context.startActivity(intent);
                    break;
                // pulsa, poin_gallery, ojek_online, tcash_wallet and dompul151 all open
                // activities_pulsa. The screen receives the same extras, including systemMenu, for
                // each of them.
                case "pulsa":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "poin_gallery":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "ojek_online":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "tcash_wallet":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                case "dompul151":
                    intent.setClass(context, activities_pulsa.class);
                    context.startActivity(intent);
                    break;
                // billing and pdam share activities_billing in the same way.
                case "billing":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "pln_token":
                    intent.setClass(context, activities_token.class);
                    context.startActivity(intent);
                    break;
                case "pln_advice":
                    intent.setClass(context, activities_advice.class);
                    context.startActivity(intent);
                    break;
                case "pdam":
                    intent.setClass(context, activities_billing.class);
                    context.startActivity(intent);
                    break;
                case "bpjs":
                    intent.setClass(context, activities_bpjs.class);
                    context.startActivity(intent);
                    break;
                case "transfer_likopay":
                    intent.setClass(context, activities_transfer_liko.class);
                    context.startActivity(intent);
                    break;
                // These branches only call static methods of activities_home and start no activity
                // from the adapter.
                case "mlm":
                    activities_home.loadMlm();
                    break;
                case "multifinance":
                    activities_home.loadMultifinance();
                    break;
                case "pasca":
                    activities_home.loadPasca();
                    break;
                case "internet_pasca":
                    activities_home.loadInternetPasca();
                    break;
                case "tv_kabel":
                    activities_home.loadTV();
                    break;
                case "isi_saldo_okesip":
                    activities_home.loadSaldoOkeSip();
                    break;
                case "asuransi":
                    activities_home.loadAsuransi();
                    break;
                case "t_money":
                    activities_home.loadTMoney();
                    break;
                case "permainan":
                    intent.setClass(context, activities_voucher_games.class);
                    context.startActivity(intent);
                    break;
                case "pesawat":
                    intent.setClass(context, activities_pesawat_step_1.class);
                    context.startActivity(intent);
                    break;
                case "kereta":
                    intent.setClass(context, activities_kereta.class);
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
                case "ibadah":
                    intent.setClass(context, activities_ibadah.class);
                    context.startActivity(intent);
                    break;
                case "umroh":
                    activities_home.loadUmroh();
                    break;
                case "uang_digital":
                    activities_home.loadUangDigital();
                    break;
                case "umroh_info":
                    umroh_info();
                    break;
                // Both downline-registration values run the same server check before opening the
                // registration screen.
                case "mlm_daftar_downline":
                    daftar_downline();
                    break;
                // Both values call mlm_cek_downline. The reply handler is chosen by the entry's
                // input, not by which of these two values was tapped.
                case "mlm_cek_downline":
                    mlm_cek_downline();
                    break;
                case "mlm_cek_downline_solusi212":
                    mlm_cek_downline();
                    break;
                case "mlm_info_paket":
                    mlm_info_paket();
                    break;
                case "mlm_sponsor_upline":
                    mlm_sponsor_upline();
                    break;
                // mlm_list serves several read-only reports; only the service id differs (20002
                // here, 20008 and 20004 elsewhere).
                case "mlm_cek_komisi":
                    mlm_list("20002");
                    break;
                case "mlm_ganti_password":
                    mlm_ganti_password();
                    break;
                case "mlm_saldo_eregister":
                    mlm_list("20008");
                    break;
                case "mlm_history_transfer_bonus":
                    mlm_history_transfer_bonus();
                    break;
                // Step one of the account update sends confirm "1" with empty bank fields. The
                // reply supplies the bank list for the popup, which later sends confirm "2".
                case "mlm_update_rekening":
                    mlm_update_rekening_request("1", "", "", "");
                    break;
                case "mlm_member_sponsor":
                    mlm_member_sponsor();
                    break;
                case "mlm_transfer_ewallet":
                    mlm_transfer_ewallet();
                    break;

                // Step one of the upgrade sends confirm "1" to get the package list.
                // mlm_upgrade_show then sends confirm "2" with the chosen package.
                case "mlm_upgrade":
                    mlm_upgrade("20005", "1", "");
                    break;
                // This variant sends only id and confirm through request, so the reply goes to
                // adapterListener instead of a dialog here.
                case "mlm_upgrade_bebospay":
                    JSONObject req=new JSONObject();
                    req.put("id", "20005");
                    req.put("confirm", "1");
                    request(req);
                    break;
                // A fixed address is opened with a local intent that carries no menu extras.
                case "mlm_jobs": {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.jobs.com/"));
                    context.startActivity(intent);
                    break;
                }
                case "mlm_cek_reward":
                    mlm_cek_reward();
                    break;
                case "konfirmasi_deposit":
                    intent.setClass(context, activities_konfirmasi_deposit.class);
                    context.startActivity(intent);
                    break;
                case "kembali":
                    activities_home.loadMenu();
                    break;
                case "keluar":
                    keluar();
                    break;
                // Unknown systemMenu values show a placeholder alert. The listener is attached
                // after showMessage, to the positive button of the shared alert, so OK only
                // dismisses it.
                default:
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Coming Soon  (in Progress)", "", "OK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
            // The transition runs after every branch, even those that start nothing. Branches that
            // start their activity later from a callback (daftar_downline, the umroh reply) repeat
            // the call there.
            activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void mlm_cek_reward() {
        // The rewards come as a title/value list, like the commission.
        mlm_list("20004");
    }

    /**
     * Sends service 20001 with the tapped entry's input as "type", then passes the raw reply to
     * one of three display methods.
     */
    private void mlm_cek_downline() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20001");
            req.put("type", intent.getStringExtra("input"));
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    // An input of "mlm_cek_downline" goes to the package-count view and the
                    // bebospay input goes to its list view. Any other input, including the one for
                    // the solusi212 menu value, goes to mlm_cek_downline_solusi212_show.
                    if (intent.getStringExtra("input").equals("mlm_cek_downline"))
                        mlm_cek_downline_show(response.toString());
                    else if (intent.getStringExtra("input").equals("mlm_cek_downline_bebospay"))
                        mlm_cek_downline_bebospay(response.toString());
                    else
                        mlm_cek_downline_solusi212_show(response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path used throughout this class: hide the shared loading
                    // indicator, then show a fixed server-error text in the shared alert, whose OK
                    // button only dismisses it.
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Status "1" lists the reply's "data" array in a dialog. Any other status shows the reply's
     * text in the shared alert.
     */
    private void mlm_cek_downline_bebospay(String response) {
        try {
            JSONObject data = new JSONObject(response);
            switch (data.getString("status")) {
                case "1":
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(intent.getStringExtra("title"));
                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null, false);
                    ListView listView = (ListView) view.findViewById(R.id.listItem);
                    listView.setAdapter(new adapter_mlm_cek_downline_bebospay(context, data.getJSONArray("data")));
                    builder.setView(view);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                    break;
                default:
                    // isNull is true both when "info" is absent and when it holds JSON null;
                    // either case falls back to "msg".
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), data.getString((data.isNull("info")) ? "msg" : "info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "1" expects a numeric "limit" and an "info" object with numbered package names and
     * counts. Any other status shows the reply's text.
     */
    private void mlm_cek_downline_show(String response) {
        try {
            JSONObject data = new JSONObject(response);

            switch (data.getString("status")) {
                case "1":
                    // limit arrives as a string. "3" sizes both arrays to 3 and reads nama_paket1
                    // to nama_paket3 and jml_paket1 to jml_paket3. A non-numeric value throws
                    // NumberFormatException, which the JSONException catch does not handle.
                    int limit = Integer.valueOf(data.getString("limit"));
                    String[] paket = new String[limit];
                    String[] jumlah = new String[limit];
                    for (int i = 0; i < limit; i++) {
                        // Numbering starts at 1 in the keys but at 0 in the arrays. A missing
                        // numbered key throws JSONException, and no dialog is shown.
                        paket[i] = data.getJSONObject("info").getString("nama_paket" + (i + 1));
                        jumlah[i] = data.getJSONObject("info").getString("jml_paket" + (i + 1));
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(intent.getStringExtra("title"));
                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                    ListView listView = (ListView) view.findViewById(R.id.listItem);
                    listView.setAdapter(new adapter_mlm_cek_downline(context, paket, jumlah));
                    builder.setView(view);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                    break;
                // In this branch "info" is read as a string, whereas the status "1" branch reads
                // it as an object.
                default:
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), data.getString((data.isNull("info")) ? "msg" : "info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Status "0" shows the reply's text, and status "1" lists each object of "data" through
     * adapter_mlm_cek_downline_solusi212.
     */
    private void mlm_cek_downline_solusi212_show(String response) {
        try {
            JSONObject data = new JSONObject(response);
            switch (data.getString("status")) {
                case "0":
                    String responseMsg = (data.isNull("info")) ? data.getString("msg") : data.getString("info");
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    List<JSONObject> list = new ArrayList<>();
                    for (int i = 0; i < data.getJSONArray("data").length(); i++)
                        list.add(data.getJSONArray("data").getJSONObject(i));

                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(intent.getStringExtra("title"));
                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                    ListView listView = (ListView) view.findViewById(R.id.listItem);
                    listView.setAdapter(new adapter_mlm_cek_downline_solusi212(context, list));
                    builder.setView(view);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.create().show();
                    break;
                // Any other status ends silently. The loading indicator is already hidden, so the
                // user gets no feedback.
                default:

                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Service 20011. On status "1" the package info appears in a snackbar that stays until
     * dismissed. Status "0" uses the shared alert, and any other status shows nothing.
     */
    private void mlm_info_paket() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20011");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();

                    try {
                        JSONObject res = new JSONObject(response.toString());
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // info and nama_paket are joined directly with no separator, so
                                // any spacing must already be in the server text.
                                Snackbar snackbar=Snackbar.make(activities_home.frameBackground, res.getString("info") + res.getString("nama_paket"), Snackbar.LENGTH_INDEFINITE);
                                // The action's listener does nothing itself. Tapping a Snackbar
                                // action dismisses it, which is the only way to close an
                                // indefinite snackbar.
                                snackbar.setAction("OK", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                });
                                snackbar.show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Service 20006. On status "1" a dialog shows one sponsor and one upline record, separated by
     * a divider in the theme colour.
     */
    private void mlm_sponsor_upline() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20006");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    Log.d(tag, "response : " + response.toString());
                    try {
                        JSONObject res = new JSONObject(response.toString());
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // The reply's data array must hold the sponsor at index 0 and the
                                // upline at index 1. A shorter array throws JSONException, and no
                                // dialog appears.
                                JSONObject sponsor = res.getJSONArray("data").getJSONObject(0);
                                JSONObject upline = res.getJSONArray("data").getJSONObject(1);

                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(intent.getStringExtra("title"));
                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_sponsor_upline, null);
                                TextView tvIDSponsor = (TextView) view.findViewById(R.id.tvIDSponsor);
                                TextView tvHPSponsor = (TextView) view.findViewById(R.id.tvHPSponsor);
                                TextView tvNamaSponsor = (TextView) view.findViewById(R.id.tvNamaSponsor);
                                TextView tvDivider = (TextView) view.findViewById(R.id.tvDivider);
                                TextView tvIDUpline = (TextView) view.findViewById(R.id.tvIDUpline);
                                TextView tvHPUpline = (TextView) view.findViewById(R.id.tvHPUpline);
                                TextView tvNamaUpline = (TextView) view.findViewById(R.id.tvNamaUpline);

                                tvIDSponsor.setText(sponsor.getString("id_sponsor"));
                                tvHPSponsor.setText(sponsor.getString("hp_sponsor"));
                                tvNamaSponsor.setText(sponsor.getString("nama_sponsor"));
                                // The static ColorDefault must be a colour string Color.parseColor
                                // accepts.
                                tvDivider.setBackgroundColor(Color.parseColor(activities_home.ColorDefault));
                                tvIDUpline.setText(upline.getString("id_upline"));
                                tvHPUpline.setText(upline.getString("hp_upline"));
                                tvNamaUpline.setText(upline.getString("nama_upline"));

                                builder.setView(view);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.create().show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Sends the given service id and shows the reply's data array as title/value rows in a dialog,
     * or the reply's text when the status is "0".
     */
    private void mlm_list(String service) {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", service);
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        activities_home.loading.hideLoading();
                        JSONObject res = new JSONObject(response.toString());
                        // "data" is read before status is checked; a status "0" reply without a
                        // "data" array gets an empty one, so its message is still shown.
                        JSONArray data = res.isNull("data") ? new JSONArray() : res.getJSONArray("data");
                        String title[] = new String[data.length()];
                        String value[] = new String[data.length()];
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // For service 20002 in the build whose package name matches this
                                // literal, the reply text is shown instead of a list. Each "|"
                                // becomes a line break, so "a|b" shows as two lines.
                                if (service.equals("20002") && context.getPackageName().equals("com.garranex.manis.mobile.payment.bebospay")) {
                                    String responseMsgBebospay = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsgBebospay.replace("|", "\n"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            activities_home.messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                } else {
                                    // Each data element needs both "title" and "value". A missing
                                    // one throws JSONException, and the dialog is not built.
                                    for (int i = 0; i < data.length(); i++) {
                                        title[i] = data.getJSONObject(i).getString("title");
                                        value[i] = data.getJSONObject(i).getString("value");
                                    }

                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(intent.getStringExtra("title"));
                                    View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                                    ListView listView = (ListView) view.findViewById(R.id.listItem);
                                    // The last argument is false for these report lists.
                                    // mlm_upgrade_show passes true for its selectable package
                                    // list.
                                    listView.setAdapter(new adapter_helpers_mlm_list(context, title, value, false));
                                    builder.setView(view);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                        }
                                    });
                                    builder.create().show();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Asks for a new password in a dialog and sends it as service 20007. A successful reply logs
     * the user out through keluar.
     */
    private void mlm_ganti_password() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_ganti_password, null);
        final EditText etPass = (EditText) view.findViewById(R.id.etPass);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            etPass.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        else
            etPass.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));


        etPass.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etPass.setTextColor(Color.parseColor(activities_home.ColorText));
        etPass.setTypeface(typeface);
        etPass.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));

        builder.setView(view);
        builder.setNegativeButton("BATAL", null);
        // The null listener only creates the button. The real handler is attached after show,
        // which stops the dialog from closing on OK while the field is empty.
        builder.setPositiveButton("OK", null);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton returns a button only once the dialog has been shown, so this must come after
        // show().
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only check is that the field is not empty. Any non-empty text is sent
                // unchanged.
                if (etPass.getText().toString().equals(""))
                    Snackbar.make(activities_home.frameBackground, "Masukan password baru anda", Snackbar.LENGTH_SHORT).show();
                else {
                    try {
                        alertDialog.dismiss();
                        activities_home.loading.showLoading("Mohon tunggu...");

                        JSONObject req = new JSONObject();
                        req.put("id", "20007");
                        req.put("new_pass", etPass.getText().toString());
                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                activities_home.loading.hideLoading();
                                try {
                                    JSONObject res = new JSONObject(response.toString());
                                    String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                    switch (res.getString("status")) {
                                        case "0":
                                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    activities_home.messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                        case "1":
                                            // On status "1" the reply text is toasted, then keluar
                                            // clears the stored credentials and returns to login.
                                            // Other statuses than "0" or "1" do nothing.
                                            Toast.makeText(context, responseMsg, Toast.LENGTH_LONG).show();
                                            keluar();
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activities_home.loading.hideLoading();
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * Service 20009. "keys" lists the field names as a "|"-separated string. Every data row
     * becomes one key/value line per field, followed by a divider entry, all shown in a single
     * list dialog.
     */
    private void mlm_history_transfer_bonus() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20009");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        activities_home.loading.hideLoading();
                        JSONObject res = new JSONObject(response.toString());
                        // optString returns an empty string when "keys" is absent, so this line
                        // never throws. Field names are split on a literal pipe, escaped because
                        // split takes a regex.
                        String[] buffKey = res.optString("keys").split("\\|");
                        // "limit" must be a numeric string when present. Integer.valueOf throws
                        // NumberFormatException, and the JSONException catch below does not handle
                        // that.
                        int limit = Integer.valueOf(res.optString("limit", "0"));
                        JSONArray data = res.isNull("data") ? new JSONArray() : res.getJSONArray("data");
                        // One slot per key per row, plus one divider per row. Two keys and three
                        // rows give 2*3+3 = 9 slots.
                        String[] key = new String[(buffKey.length * data.length()) + data.length()];
                        String[] value = new String[(buffKey.length * data.length()) + data.length()];
                        // The arrays above are built from "keys" and "data" before status is
                        // checked. A status "0" reply without keys, limit or data gets empty ones,
                        // so its message is still shown.
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // This local index shadows the field of the same name and counts
                                // the slots filled so far.
                                int index = 0;
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject buffData = data.getJSONObject(i);
                                    for (int b = 0; b < buffKey.length; b++) {
                                        key[index] = buffKey[b];
                                        // Every row must contain every key listed in "keys", or
                                        // getString throws and no dialog appears.
                                        value[index] = buffData.getString(buffKey[b]);
                                        index++;
                                    }
                                    // The "divider" pair marks the end of a row for
                                    // adapter_helpers_mlm_list.
                                    key[index] = "divider";
                                    value[index] = "divider";
                                    index++;
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(intent.getStringExtra("title"));
                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                                ListView listView = (ListView) view.findViewById(R.id.listItem);
                                listView.setAdapter(new adapter_helpers_mlm_list(context, key, value, false));
                                builder.setView(view);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.create().show();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * param must hold four values, in order: confirm, bank, account number and holder name. Step
     * one passes confirm "1" with empty strings. The popup passes "2" with what the user entered.
     */
    private void mlm_update_rekening_request(final String... param) {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20003");
            req.put("confirm", param[0]);
            req.put("bank", param[1]);
            req.put("norek", param[2]);
            req.put("nama", param[3]);
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d(tag, "response : " + response.toString());
                    activities_home.loading.hideLoading();
                    // The confirm value travels to the handler, so the same reply format can be
                    // read either as a bank list or as a final result.
                    mlm_update_rekening_handle(response.toString(), param[0]);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Status "0" shows the server text. Status "1" with condition "1" opens the popup. Status "1"
     * with any other condition shows the result in an indefinite snackbar.
     */
    private void mlm_update_rekening_handle(String response, String condition) {
        try {
            JSONObject res = new JSONObject(response);
            switch (res.getString("status")) {
                case "0":
                    String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (condition.equals("1")) {
                        // For the first step, "info" carries the bank names separated by pipes.
                        // "A|B|C" fills the spinner with three entries.
                        String[] bank = res.getString("info").split("\\|");
                        ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_list_item_1, bank);
                        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                        mlm_update_rekening_popup(adapter);
                    } else {
                        Snackbar snackbar=Snackbar.make(activities_home.frameBackground, res.getString("info"), Snackbar.LENGTH_INDEFINITE);
                        snackbar.setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        snackbar.show();
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects bank, account number and holder name. OK is replaced after show so that the dialog
     * stays open until both text fields are filled.
     */
    private void mlm_update_rekening_popup(ArrayAdapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_update_rekening, null);
        Spinner spinnerBank = (Spinner) view.findViewById(R.id.spinnerBank);
        final EditText etNomorRekening = (EditText) view.findViewById(R.id.etNomorRekening);
        final EditText etAtasNama = (EditText) view.findViewById(R.id.etAtasNama);

        spinnerBank.setAdapter(adapter);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            etNomorRekening.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etAtasNama.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        } else {
            etAtasNama.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNomorRekening.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        }

        etNomorRekening.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        etAtasNama.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));

        etNomorRekening.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNomorRekening.setTextColor(Color.parseColor(activities_home.ColorText));
        etNomorRekening.setTypeface(typeface);
        etAtasNama.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etAtasNama.setTextColor(Color.parseColor(activities_home.ColorText));
        etAtasNama.setTypeface(typeface);

        builder.setView(view);
        builder.setNegativeButton("BATAL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Both text fields are checked in order, and the first empty one is reported in a short
        // snackbar. The spinner always has a selection as long as the list is not empty.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etNomorRekening.getText().toString().equals(""))
                    Snackbar.make(activities_home.frameBackground, "Masukan nomor rekening anda", Snackbar.LENGTH_SHORT).show();
                else if (etAtasNama.getText().toString().equals(""))
                    Snackbar.make(activities_home.frameBackground, "Silahkan masukan 'Atas Nama' nomor rekening anda", Snackbar.LENGTH_SHORT).show();
                else {
                    alertDialog.dismiss();
                    // Sends step two with confirm "2" and the spinner's displayed text as the bank
                    // value.
                    mlm_update_rekening_request("2", spinnerBank.getSelectedItem().toString(), etNomorRekening.getText().toString(), etAtasNama.getText().toString());
                }
            }
        });

    }

    /**
     * Service 20012. On status "1" every object in "data" becomes a row of
     * adapter_mlm_member_sponsor inside a dialog.
     */
    private void mlm_member_sponsor() {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", "20012");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject res = new JSONObject(response.toString());
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                List<JSONObject> list = new ArrayList<>();
                                for (int i = 0; i < res.getJSONArray("data").length(); i++) {
                                    list.add(res.getJSONArray("data").getJSONObject(i));
                                }
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle(intent.getStringExtra("title"));
                                View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
                                ListView listView = (ListView) view.findViewById(R.id.listItem);
                                listView.setAdapter(new adapter_mlm_member_sponsor(context, list));

                                builder.setView(view);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                builder.create().show();
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * Collects a destination and an amount, then sends them as service 20010. Both fields are sent
     * as entered, once each is non-empty.
     */
    private void mlm_transfer_ewallet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_transfer_ewallet, null);
        final EditText etNumber = (EditText) view.findViewById(R.id.etNumber);
        final EditText etNominal = (EditText) view.findViewById(R.id.etNominal);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            etNumber.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNominal.setBackground(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        } else {
            etNumber.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
            etNominal.setBackgroundDrawable(activities_home.customDrawable.EditTextDrawable(activities_home.ColorDefault, "#B2B2B2"));
        }
        etNumber.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));
        etNominal.setPadding(activities_home.dpToPixel(1), activities_home.dpToPixel(10), activities_home.dpToPixel(1), activities_home.dpToPixel(10));

        etNumber.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNumber.setTextColor(Color.parseColor(activities_home.ColorText));
        etNumber.setTypeface(typeface);
        etNominal.setHintTextColor(Color.parseColor(activities_home.ColorTextHint));
        etNominal.setTextColor(Color.parseColor(activities_home.ColorText));
        etNominal.setTypeface(typeface);

        builder.setNegativeButton("Batal", null);
        builder.setPositiveButton("OK", null);
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Attached after show, like the other input dialogs, so a failed check keeps the dialog
        // open.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etNumber.getText().toString().equals(""))
                    Snackbar.make(activities_home.frameBackground, "Masukan nomor tujuan", Snackbar.LENGTH_SHORT).show();
                else if (etNominal.getText().toString().equals(""))
                    Snackbar.make(activities_home.frameBackground, "Masukan nominal yang akan ditransfer", Snackbar.LENGTH_SHORT).show();
                else {
                    try {
                        alertDialog.dismiss();
                        activities_home.loading.showLoading("Mohon tunggu...");
                        JSONObject req = new JSONObject();
                        req.put("id", "20010");
                        req.put("tujuan", etNumber.getText().toString());
                        req.put("jumlah", etNominal.getText().toString());
                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    activities_home.loading.hideLoading();
                                    JSONObject res = new JSONObject(response.toString());
                                    // The status is not checked, so success and failure both
                                    // appear only as a short snackbar with the server text.
                                    String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                    Snackbar.make(activities_home.frameBackground, responseMsg, Snackbar.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                activities_home.loading.hideLoading();
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * param holds the service id, the confirm step and the chosen package ("jenis"). Confirm "1"
     * fetches the package list, and any other confirm value submits the chosen package.
     */
    private void mlm_upgrade(final String... param) {
        try {
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject req = new JSONObject();
            req.put("id", param[0]);
            req.put("confirm", param[1]);
            req.put("jenis", param[2]);
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d(tag, "response : " + response.toString());
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject res = new JSONObject(response.toString());
                        switch (res.getString("status")) {
                            case "0":
                                String responseMsg = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // The reply branches on the confirm value that was sent, not on
                                // anything in the reply. Only step "1" opens the package picker.
                                if(param[1].equals("1"))
                                    mlm_upgrade_show(res);
                                else{
                                    String responseMsgError = (res.isNull("info")) ? res.getString("msg") : res.getString("info");
                                    Snackbar snackbar =Snackbar.make(activities_home.frameBackground, responseMsgError, Snackbar.LENGTH_INDEFINITE);
                                    // Raising the snackbar's text line limit to 7 lets a long
                                    // server message show in full instead of being cut off.
                                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    textView.setMaxLines(7);
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {}
                                    });
                                    snackbar.show();
                                }
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
     * "type_mlm" and "price" are pipe-separated lists read position by position. "A|B" with
     * "10|20" gives two rows, A at 10 and B at 20. The click handler uses the same index for
     * title[i], so both lists need the same count.
     */
    private void mlm_upgrade_show(JSONObject response) {
        try {
            final String title[] = response.getString("type_mlm").split("\\|");
            final String price[] = response.getString("price").split("\\|");

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(intent.getStringExtra("title"));
            View view = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_list, null);
            final ListView listView = (ListView) view.findViewById(R.id.listItem);
            listView.setAdapter(new adapter_helpers_mlm_list(context, title, price, true));
            builder.setView(view);
            // The only dialog button is labelled "Batal" and just closes the list. A choice is
            // made by tapping a row.
            builder.setPositiveButton("Batal", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
            // Each tap asks for confirmation. "Iya" closes the package list and submits the tapped
            // package's name as step "2".
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Konfirmasi");
                    builder.setMessage("Upgrade sekarang ?");
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("Iya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                            mlm_upgrade("20005", "2", title[i]);
                        }
                    });
                    builder.create().show();
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server for a URL through the "getLink" service and opens it in a browser view when
     * the status is "1". Otherwise it shows the reply's "info".
     */
    private void link(String input) {
        try {
            JSONObject req = new JSONObject();
            req.put("service", "getLink");
            req.put("input", input);
            ApplicationInfo ai = null;
            try {
                // The endpoint comes from the manifest meta-data key "menu", not from
                // activities_home.ServerURL. The same lookup is used by cek_update.
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        if (jsonObject.getString("status").equals("1")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getString("url")));
                            context.startActivity(intent);
                        } else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), jsonObject.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // On failure only the loading indicator is hidden. No message is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects a free-text message and sends it as service 1995. OK is rebound after show so that
     * an empty message produces a toast and keeps the dialog open.
     */
    private void komplen() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(intent.getStringExtra("title"));
        View view = LayoutInflater.from(context).inflate(R.layout.helpers_complain, null);
        final EditText etComplain = (EditText) view.findViewById(R.id.etComplain);

        builder.setView(view);
        builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("Kirim", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etComplain.getText().toString().equals("")) {
                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();
                } else {
                    alertDialog.dismiss();
                    activities_home.loading.showLoading("Mohon tunggu");

                    try {
                        JSONObject req = new JSONObject();
                        req.put("id", "1995");
                        req.put("message", etComplain.getText().toString());
                        RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                activities_home.loading.hideLoading();
                                try {
                                    JSONObject jsonObject = new JSONObject(response.toString());
                                    // The status is not checked. Whatever "info", or else "msg",
                                    // says is shown in an indefinite snackbar of up to seven
                                    // lines.
                                    String msg = (jsonObject.isNull("info")) ? jsonObject.getString("msg") : jsonObject.getString("info");
                                    Snackbar snackbar=Snackbar.make(activities_home.frameBackground, msg, Snackbar.LENGTH_INDEFINITE);
                                    TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                                    textView.setMaxLines(7);
                                    snackbar.setAction("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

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
                                // Unlike the other error alerts, this one is titled with the menu
                                // entry's title instead of the toolbar text.
                                activities_home.messageAlert.showMessage("message_alert", intent.getStringExtra("title"), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
     * Sends service 8888 with confirm "0". On status "1" it opens the registration screen with the
     * whole reply attached as "data".
     */
    private void daftar_downline() {
        final JSONObject req = new JSONObject();
        try {
            req.put("id", "8888");
            req.put("confirm", "0");
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    activities_home.loading.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        switch (jsonObject.getString("status")) {
                            case "0":
                                String responseMsg = (jsonObject.isNull("info")) ? jsonObject.getString("msg") : jsonObject.getString("info");
                                activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                                activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                    }
                                });
                                break;
                            case "1":
                                // The shared intent still carries the tapped entry's extras, so
                                // the registration screen gets both the menu fields and the server
                                // reply.
                                intent.putExtra("data", jsonObject.toString());
                                intent.setClass(context, activities_daftar_downline.class);
                                context.startActivity(intent);
                                // The transition is repeated here because the one in onClick ran
                                // before this reply arrived and before this activity started.
                                activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Failure hides the loading indicator and shows nothing else.
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends "checkVersion" to the manifest "menu" endpoint. Status "1" offers to open the reply's
     * "url" in a yes/no alert. Any other status shows "info" with a single OK.
     */
    private void cek_update() {
        final JSONObject req = new JSONObject();
        try {
            req.put("service", "checkVersion");
            AppVersion appVersion = new AppVersion(context, req);
            ApplicationInfo ai = null;
            try {
                ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Bundle bundle = ai.metaData;
            activities_home.loading.showLoading("Mohon tunggu");
            RequestHelper.init(context, bundle.getString("menu")).sendRequest(req, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    Log.d("adapter_sidebar", response.toString());
                    activities_home.loading.hideLoading();
                    try {
                        final JSONObject objResponse = new JSONObject(response.toString());
                        if (objResponse.getString("status").equals("1")) {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "Tidak", "Iya", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.negative.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activities_home.messageAlert.alertDialog.dismiss();
                                }
                            });
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        activities_home.messageAlert.alertDialog.dismiss();
                                        // A "url" that is an empty string only closes the alert.
                                        // Otherwise the address is opened in a browser view.
                                        if (!objResponse.getString("url").equals("")) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(objResponse.getString("url")));
                                            context.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), objResponse.getString("info"), "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                            activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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
                    Log.d("adapter_sidebar", error.toString());
                    activities_home.loading.hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds service 5471 with the stored username, password and token, then passes the request to
     * Accounts, AppVersion, Device and either Sim or OAF22. It is sent through requestVolley with
     * this adapter as both listeners.
     */
    private void umroh_info() {
        activities_home.loading.showLoading("Tunggu...");
        JSONObject request = new JSONObject();
        try {
            request.put("id", "5471");
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("confirm", "0");
            request.put("token", activities_home.customSharedPreferences.getPreferences("token"));
            Accounts accounts = new Accounts(context, request);
            AppVersion appVersion = new AppVersion(context, request);
            Device device = new Device(context, request);
            // From API 22 (LOLLIPOP_MR1) the request goes to Sim. Below that, the build version
            // fields are put in directly and the request goes to OAF22.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                Sim sim = new Sim(context, request);
            } else {
                request.put("sdk_int", String.valueOf(android.os.Build.VERSION.SDK_INT));
                request.put("codename", android.os.Build.VERSION.CODENAME);
                request.put("incremental", android.os.Build.VERSION.INCREMENTAL);
                request.put("release", android.os.Build.VERSION.RELEASE);
                OAF22 oaf22 = new OAF22(context, request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // service is set before sending, because onResponse uses it to decide that a successful
        // reply opens the umroh screen.
        service = "5471";
        requestVolley.sendRequest(activities_home.ServerURL, request, this, this);
    }

    /**
     * Adds the credentials and device data to the caller's request, in the same way as umroh_info,
     * sends it, and passes the caller's request and the reply to onRequest. No loading indicator
     * is shown, and failures are ignored.
     */
    private void request(final JSONObject request) {
        try {
            request.put("username", activities_home.Username);
            request.put("password", activities_home.Password);
            request.put("token", activities_home.customSharedPreferences.getPreferences("token"));
            Accounts accounts = new Accounts(context, request);
            AppVersion appVersion = new AppVersion(context, request);
            Device device = new Device(context, request);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                Sim sim = new Sim(context, request);
            } else {
                request.put("sdk_int", String.valueOf(android.os.Build.VERSION.SDK_INT));
                request.put("codename", android.os.Build.VERSION.CODENAME);
                request.put("incremental", android.os.Build.VERSION.INCREMENTAL);
                request.put("release", android.os.Build.VERSION.RELEASE);
                OAF22 oaf22=new OAF22(context, request);
            }
            requestVolley.sendRequest(activities_home.ServerURL, request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        // The reply is cast straight to JSONObject, so requestVolley must deliver
                        // a JSONObject for this listener.
                        onRequest(request,(JSONObject) response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the request's id. For 20005 it copies that id into the reply before passing it
     * to adapterListener, so the listener can tell what the reply answers. Every other id is
     * dropped.
     */
    private void onRequest(final JSONObject req, JSONObject res) throws JSONException {
        switch (req.getString("id")) {
            case "20005": // mlm upgrade
                res.put("id",req.getString("id"));
                adapterListener.result(res);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the shared intent, with the last tapped entry's extras, to open the login screen. It
     * clears the stored username and password and finishes the home activity.
     */
    private void keluar(){
        intent.setClass(context, activities_login.class);
        activities_home.customSharedPreferences.setPreferences("username", null);
        activities_home.customSharedPreferences.setPreferences("password", null);
        context.startActivity(intent);
        activities_home.context.finish();
    }

    /**
     * Used only for umroh_info requests: on failure the loading indicator is hidden and nothing
     * else is shown.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        activities_home.loading.hideLoading();
    }

    /**
     * Status "0" shows the server text. Status "1" opens activities_umroh with the reply attached
     * as "data", but only while service is "5471". Other statuses do nothing.
     */
    @Override
    public void onResponse(Object response) {
        activities_home.loading.hideLoading();
        Log.d(activities_home.Tag, response.toString());
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            switch (jsonObject.getString("status")) {
                case "0":
                    String responseMsg = (jsonObject.isNull("info")) ? jsonObject.getString("msg") : jsonObject.getString("info");
                    activities_home.messageAlert.showMessage("message_alert", activities_home.toolbarTitle.getText().toString(), responseMsg, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    if (service.equals("5471")) {
                        intent.putExtra("data", response.toString());
                        intent.setClass(context, activities_umroh.class);
                        context.startActivity(intent);
                        activities_home.appCompatActivity.overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
