package com.garranex.manis.mobile.payment.message;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A dialog that handles its own buttons: both close it, and the positive one also does what was
 * set before showMessage (open an Intent, focus a field, close the app). Those settings hold for
 * the next showMessage only.
 */
public class Message {
    private AppCompatActivity appCompatActivity;
    private message_alert messageAlert;
    private Intent intent;
    private String image;
    private EditText focus;
    private boolean exit;

    public Message(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
        messageAlert = new message_alert(appCompatActivity);
    }

    public void intentPositive(String action, Uri data) {
        intent = new Intent(action, data);
    }

    /** The drawable shown instead of the type's icon (permission_phone, permission_contacts). */
    public void imagePermission(String name) {
        image = name;
    }

    public void focusPositive(EditText editText) {
        focus = editText;
    }

    public void exitApp() {
        exit = true;
    }

    public void showMessage(String type, String title, String message, String negativeLabel, String positiveLabel,
                            String align, Drawable negativeDrawable, Drawable positiveDrawable) {
        final Intent positiveIntent = intent;
        final EditText positiveFocus = focus;
        final boolean positiveExit = exit;
        messageAlert.showMessage(image != null ? image : type, title, message, negativeLabel, positiveLabel, align, negativeDrawable, positiveDrawable);
        intent = null;
        image = null;
        focus = null;
        exit = false;
        final AlertDialog alertDialog = messageAlert.alertDialog;

        messageAlert.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                if (positiveIntent != null) appCompatActivity.startActivity(positiveIntent);
                if (positiveFocus != null) positiveFocus.requestFocus();
                if (positiveExit) appCompatActivity.finishAffinity();
            }
        });
    }
}
