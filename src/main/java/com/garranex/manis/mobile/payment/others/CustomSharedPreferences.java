/*
 * Wraps one private SharedPreferences file, picked by name, to store and read string values by
 * key.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.content.SharedPreferences;

public class CustomSharedPreferences {
    private SharedPreferences sharedPreferences;

    public CustomSharedPreferences(Context c,String name){
        sharedPreferences = c.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setPreferences(String key, String value){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,value);
        // commit writes the value synchronously before it returns.
        editor.commit();
    }

    public String getPreferences(String key){
        // A key that was never set gives null.
        return sharedPreferences.getString(key,null);
    }
}
