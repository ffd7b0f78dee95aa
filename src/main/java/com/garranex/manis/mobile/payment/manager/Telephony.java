package com.garranex.manis.mobile.payment.manager;

import android.content.Context;
import android.telephony.TelephonyManager;

/** Gives the phone's TelephonyManager. */
public class Telephony {
    private Context context;

    public Telephony(Context context) {
        this.context = context;
    }

    public TelephonyManager Information() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
