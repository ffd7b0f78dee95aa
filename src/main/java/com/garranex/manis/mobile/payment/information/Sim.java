package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the SIM's operator and the number of active SIMs to a request (Android 5.1 and later). */
public class Sim {

    public Sim(Context context, JSONObject params) throws JSONException {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.put("simOperator", telephonyManager.getSimOperator());
        params.put("simOperatorName", telephonyManager.getSimOperatorName());
        params.put("simCountryIso", telephonyManager.getSimCountryIso());
        try {
            params.put("simCount", SubscriptionManager.from(context).getActiveSubscriptionInfoCount());
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted
            params.put("simCount", 0);
        }
    }
}
