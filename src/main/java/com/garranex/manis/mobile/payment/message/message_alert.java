package com.garranex.manis.mobile.payment.message;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

/**
 * The dialog every screen shows. Callers wire the clicks themselves through the public fields,
 * which showMessage sets anew each time; alertDialog is null while no alert of it is showing.
 */
public class message_alert {
    private AppCompatActivity appCompatActivity;
    public TextView positive, negative;
    public AlertDialog alertDialog;

    public message_alert(AppCompatActivity appCompatActivity) {
        this.appCompatActivity = appCompatActivity;
    }

    /**
     * type names the drawable shown as the icon (message_alert, message_success, ...); align is
     * "left" or "center"; an empty label hides its button.
     */
    public void showMessage(String type, String title, String message, String negativeLabel, String positiveLabel,
                            String align, Drawable negativeDrawable, Drawable positiveDrawable) {
        View view = appCompatActivity.getLayoutInflater().inflate(R.layout.message_alert, null);
        ImageView ivIcon = view.findViewById(R.id.ivIcon);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvMessage = view.findViewById(R.id.tvMessage);
        negative = view.findViewById(R.id.tvNegative);
        positive = view.findViewById(R.id.tvPositive);

        int icon = appCompatActivity.getResources().getIdentifier(type, "drawable", appCompatActivity.getPackageName());
        if (icon != 0) ivIcon.setImageResource(icon);
        else ivIcon.setVisibility(View.GONE);
        tvTitle.setText(title);
        tvMessage.setText(message);
        tvMessage.setGravity("left".equals(align) ? Gravity.LEFT : Gravity.CENTER_HORIZONTAL);
        setButton(negative, negativeLabel, negativeDrawable);
        setButton(positive, positiveLabel, positiveDrawable);

        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        alertDialog = dialog;
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (alertDialog == dialog) alertDialog = null;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    private void setButton(TextView button, String label, Drawable background) {
        button.setText(label);
        button.setBackground(background);
        button.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }
}
