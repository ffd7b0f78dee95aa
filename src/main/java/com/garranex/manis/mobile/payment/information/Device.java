package com.garranex.manis.mobile.payment.information;

import android.content.Context;
import android.os.Build;

import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the device to a request. deviceId is the id activities_cek generates once and keeps in
 * preference "imei"; RequestHelper signs every request with it.
 */
public class Device {

    public Device(Context context, JSONObject params) throws JSONException {
        params.put("deviceId", new CustomSharedPreferences(context, "menu").getPreferences("imei"));
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("model", Build.MODEL);
    }
}
