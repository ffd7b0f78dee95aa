/*
 * Completes a caller's JSON request body and signs it, then hands it to RequestVolley for the URL
 * fixed at construction. sendRequest changes the given params in place: it adds credentials if
 * they are missing and passes the object to Accounts, AppVersion, Device and either Sim or OAF22.
 * It then signs the body and dispatches it. If a JSONException arises at any step, it is logged
 * and nothing is sent, but the helper is still returned so calls can chain.
 */
package com.garranex.manis.mobile.payment.volley;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Response;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.Cipher;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    private Cipher cipher;
    private Context context;
    private RequestVolley requestVolley;
    private String requestUrl;

    public static RequestHelper init(Context context, String requestUrl) { return new RequestHelper(context, requestUrl); }

    public RequestHelper(Context context, String requestUrl) {
        this.context = context;
        this.requestUrl = requestUrl;

        requestVolley = new RequestVolley(context);
        cipher = new Cipher();
    }

    public RequestHelper sendRequest(JSONObject params, Response.Listener response, Response.ErrorListener errorResponse) {
        try {

            // isNull is true when the key is absent or holds JSONObject.NULL. A caller that
            // supplies its own username must also supply password, since buildSignature reads
            // both.
            if(params.isNull("username")) {
                params.put("username", activities_home.Username);
                params.put("password", activities_home.Password);
            }

            new Accounts(context, params);
            new AppVersion(context, params);
            new Device(context, params);
            // On API 22 and later only Sim is used; older releases get the build version fields
            // and OAF22 instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) new Sim(context, params);
            else {

                params.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                params.put("codename", Build.VERSION.CODENAME);
                params.put("incremental", Build.VERSION.INCREMENTAL);
                params.put("release", Build.VERSION.RELEASE);

                new OAF22(context, params);
            }

            // Must run after the helpers above because it reads deviceId; if deviceId is absent,
            // getString throws and the request is not sent.
            buildSignature(params);
            requestVolley.sendRequest(requestUrl, params, response, errorResponse);
        } catch (JSONException e) {
            Log.d("act_", e.getMessage());
            e.printStackTrace();
        }

        return this;
    }

    // Signature is the hex SHA-256 of the hex MD5 of deviceId + username + password + time.
    private void buildSignature(JSONObject params) throws JSONException {
        // The same value is hashed and stored as "time", so the signature and the field agree.
        Long time = System.currentTimeMillis();
        String input = params.getString("deviceId")
                + params.getString("username")
                + params.getString("password")
                + time;
        // The hex encoding is lowercase, so this 32-character MD5 string is what SHA-256 hashes
        // into the 64-character result.
        String signature = new String(Hex.encodeHex(DigestUtils.md5(input)));

        params.put("signature", new String(Hex.encodeHex(DigestUtils.sha256(signature))));
        params.put("time", time);
    }
}
