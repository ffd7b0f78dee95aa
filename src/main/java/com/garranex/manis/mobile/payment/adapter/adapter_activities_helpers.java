/*
 * Lists helper menu entries, each a JSONObject read for icon, title, subtitle, systemMenu and
 * content, and turns a tap on a row into an action chosen by its systemMenu value. getView binds
 * each row and registers the adapter itself as the click listener, storing the row position as the
 * view tag so onClick can look the entry up again. A faq entry posts a request to a server address
 * read from the app's manifest meta-data and opens activities_faq with the response. A link entry
 * opens a browser intent, a call entry places a call, and a suggestion_rmw entry opens a message
 * form whose server reply showReply displays. The code reads static loading, alert, toolbar and
 * context objects on activities_home and activities_helpers, so those screens must have set them
 * up before a row is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_helpers extends BaseAdapter implements View.OnClickListener{

    private LayoutInflater layoutInflater;
    /**
     * Entries are read by position in both getView and onClick, so the position tag stored on a
     * row must still index the same entry when the row is tapped.
     */
    private List<JSONObject> data;
    /**
     * Used to start activities, resolve mipmap names and check permissions; every intent started
     * through it carries FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an
     * activity.
     */
    private Context context;

    public adapter_activities_helpers(Context context, List<JSONObject> data){
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the JSONObject; code that needs the entry reads
        // it from data.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, and with a null
        // parent the root layout params of the row XML are not applied.
        convertView = this.layoutInflater.inflate(R.layout.rows_activities_helpers, null);
        LinearLayout linearBackground = (LinearLayout)convertView.findViewById(R.id.background);
        NetworkImageView IVIcon = (NetworkImageView)convertView.findViewById(R.id.IVIcon);
        TextView TVTitle = (TextView)convertView.findViewById(R.id.TVTitleBro);
        TextView TVSubTitle = (TextView)convertView.findViewById(R.id.TVSubTitle);
        ImageView IVArrow = (ImageView)convertView.findViewById(R.id.IVArrow);
        // Any missing key throws JSONException, which is only logged, so the row is returned
        // partly filled and, because the tag and listener are set last, it is not clickable.
        try{
            // An icon value containing "http" anywhere is loaded over the network through the
            // shared image loader; any other value is taken as a mipmap resource name, and a name
            // that does not resolve gives id 0, so no default image is set.
            if (this.data.get(i).getString("icon").contains("http"))
                IVIcon.setImageUrl(this.data.get(i).getString("icon"), MySingleton.getInstance(context).getImageLoader());
            else
                IVIcon.setDefaultImageResId(context.getResources().getIdentifier(this.data.get(i).getString("icon"), "mipmap", this.context.getPackageName()));
            TVTitle.setText(this.data.get(i).getString("title"));
            TVSubTitle.setText(this.data.get(i).getString("subtitle"));
            // SRC_ATOP keeps the arrow's own shape and replaces only its colour with the fixed
            // tint.
            IVArrow.setColorFilter(Color.parseColor("#A0A0A0"), PorterDuff.Mode.SRC_ATOP);
            // An empty subtitle collapses its view with GONE so it takes no space in the row.
            if(this.data.get(i).getString("subtitle").equals(""))
                TVSubTitle.setVisibility(View.GONE);
            // onClick reads this position tag back to find the entry, and the single adapter
            // instance serves as the listener for every row.
            linearBackground.setTag(i);
            linearBackground.setOnClickListener(this);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onClick(final View v) {
        // The id check limits handling to taps on the row background, since the adapter is the
        // listener object.
        if(v.getId() == R.id.background){
            // The tag set in getView is an Integer and is turned back into the position through
            // its string form.
            try{ int i = Integer.valueOf(v.getTag().toString());
                // A systemMenu value other than faq, link, call or suggestion_rmw does nothing,
                // and a missing systemMenu key is only logged.
                if(this.data.get(i).getString("systemMenu").equals("faq"))
                    faq(i);
                else if(this.data.get(i).getString("systemMenu").equals("link")){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.data.get(i).getString("content")));
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.context.startActivity(browserIntent);
                }
                else if(this.data.get(i).getString("systemMenu").equals("call")){
                    // ACTION_CALL places the call at once rather than opening the dialer, and it
                    // needs CALL_PHONE; content is expected to be a tel: URI.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(this.data.get(i).getString("content")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // From API 23 dangerous permissions are granted at run time, so the permission
                    // is checked before the call is placed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (this.context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            this.context.startActivity(intent);
                        }else{
                            // Without the permission no call is placed; the request is made on the
                            // static activities_helpers.context, and its result callback receives
                            // request code 2.
                            activities_helpers.context.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 2);
                        }
                    } else { //permission is automatically granted on sdk<23 upon installation
                        this.context.startActivity(intent);
                    }
                }
                else if(this.data.get(i).getString("systemMenu").equals("suggestion_rmw")){
                    suggestionRMW();
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the loading indicator, posts {"service":"faq"} to the URL stored under the meta-data
     * key menu, and on success opens activities_faq with the tapped entry's title and the raw
     * response; index is captured so the asynchronous callback can still read the entry.
     */
    private void faq(final int index){
        try{
            activities_home.loading.showLoading("Mohon tunggu...");
            JSONObject parameter = new JSONObject();
            parameter.put("service", "faq");
            ApplicationInfo app = null;
            try {
                app = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            final RequestHelper request = RequestHelper.init(this.context, app.metaData.getString("menu"));
            request.sendRequest(parameter, (new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // The indicator is hidden first on both the success and the error path, so it
                    // does not stay up once a reply or error arrives.
                    activities_home.loading.hideLoading();
                    try{
                        Intent toFaq = new Intent();
                        toFaq.setClass(context, activities_faq.class);
                        toFaq.putExtra("title", data.get(index).getString("title"));
                        // The response is passed on only as text, and activities_faq is left to
                        // parse it.
                        toFaq.putExtra("data", response.toString());
                        toFaq.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(toFaq);
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }), (new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    activities_home.loading.hideLoading();
                    // On error an alert titled with the current toolbar text is shown through
                    // activities_home's messageAlert and drawables, and its positive button is
                    // rewired below so that it only dismisses the alert.
                    activities_home.messageAlert.showMessage("message_alert", activities_helpers.toolbarTitle.getText().toString(),
                            "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut",
                            "",
                            "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    activities_home.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activities_home.messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            }));
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * The complaint form of the home menu (helpers_complain, id 1995) on this screen: an empty text
     * keeps the form open, the reply is shown in an alert here.
     */
    private void suggestionRMW(){
        // An AlertDialog needs an activity context for its window and theme, so the static
        // activities_helpers.context is used here instead of this.context.
        View view = LayoutInflater.from(activities_helpers.context).inflate(R.layout.helpers_complain, null);
        final EditText etComplain = (EditText) view.findViewById(R.id.etComplain);
        final AlertDialog alertDialog = new AlertDialog.Builder(activities_helpers.context).setTitle(activities_helpers.toolbarTitle.getText().toString())
                .setView(view).setNegativeButton("Batal", null).setPositiveButton("Kirim", null).create();
        // getButton returns null until the dialog is shown, so show must come first; setting the
        // listener directly on the button stops the dialog from closing by itself, which lets an
        // empty message keep it open.
        alertDialog.show();
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etComplain.getText().toString().equals("")) {
                    Toast.makeText(context, "Tuliskan dahulu pesan anda", Toast.LENGTH_SHORT).show();
                    return;
                }
                alertDialog.dismiss();
                try {
                    JSONObject req = new JSONObject();
                    // The request body is {"id":"1995","message":text}, sent to
                    // activities_home.ServerURL; the id is a fixed string.
                    req.put("id", "1995");
                    req.put("message", etComplain.getText().toString());
                    RequestHelper.init(context, activities_home.ServerURL).sendRequest(req, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                JSONObject res = new JSONObject(response.toString());
                                // A reply whose info is missing or JSON null shows msg, so
                                // {"msg":"ok"} shows ok; a reply lacking both keys throws, is only
                                // logged and shows nothing.
                                showReply(res.isNull("info") ? res.getString("msg") : res.getString("info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and server errors show a fixed message through the same
                            // alert as a normal reply.
                            showReply("Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut");
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows message in activities_helpers' alert, titled with the toolbar text, and rewires OK to
     * dismiss it; faq errors go through activities_home's alert instead.
     */
    private void showReply(String message) {
        activities_helpers.messageAlert.showMessage("message_alert", activities_helpers.toolbarTitle.getText().toString(), message, "", "OK", "center", activities_helpers.drawables[0], activities_helpers.drawables[1]);
        activities_helpers.messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activities_helpers.messageAlert.alertDialog.dismiss();
            }
        });
    }
}
