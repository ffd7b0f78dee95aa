package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the SIM's operator to a request on Android before 5.1, where SubscriptionManager is
 * missing; the caller adds the OS version fields.
 */
public class OAF22 {

    public OAF22(Context context, JSONObject params) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("simOperator", telephonyManager.getSimOperator());
        params.put("simOperatorName", telephonyManager.getSimOperatorName());
        params.put("simCountryIso", telephonyManager.getSimCountryIso());
    }
}
