/*
 * Shows a message in a dialog over an activity until hideLoading dismisses it. Only the most
 * recent dialog from showLoading is kept for hideLoading to close.
 */
package com.garranex.manis.mobile.payment.others;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

public class Loading {
    private AppCompatActivity appCompatActivity;
    private AlertDialog alertDialog;

    public Loading(AppCompatActivity appCompatActivity){
        this.appCompatActivity = appCompatActivity;
    }

    public void showLoading(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        View view = appCompatActivity.getLayoutInflater().inflate(R.layout.helpers_loading,null);
        ((TextView)view.findViewById(R.id.loading)).setText(message);

        builder.setView(view);
        // Each call replaces the stored dialog, so after two calls to showLoading, hideLoading
        // reaches only the second dialog.
        alertDialog = builder.create();
        // Touches outside the dialog do not close it, but the dialog stays cancelable, so the back
        // button can still close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void hideLoading(){
        // The null check lets hideLoading run before any showLoading without failing.
        if(alertDialog != null){
            alertDialog.dismiss();
        }
    }
}
