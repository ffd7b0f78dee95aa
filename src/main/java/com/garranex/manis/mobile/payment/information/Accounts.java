package com.garranex.manis.mobile.payment.information;

import android.accounts.AccountManager;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** Adds the number of device accounts the app can see to a request. */
public class Accounts {

    public Accounts(Context context, JSONObject params) throws JSONException {
        try {
            params.put("accounts", AccountManager.get(context).getAccounts().length);
        } catch (SecurityException e) {
            // GET_ACCOUNTS not granted (Android 6 and 7)
            params.put("accounts", 0);
        }
    }
}
