/*
 * Shows an update screen whose two buttons are drawn with theme colors passed in as the Color3D,
 * ColorPressed and ColorDefault intent extras. Only the login button gets a click handler here: it
 * opens activities_login and finishes this screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;

public class activities_update extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_update);

        Intent mIntent = getIntent();
        CustomDrawable customDrawable = new CustomDrawable();
        String Color3D = mIntent.getStringExtra("Color3D");
        String ColorPressed = mIntent.getStringExtra("ColorPressed");
        String ColorDefault = mIntent.getStringExtra("ColorDefault");

        Button btnUpdate = findViewById(R.id.btnUpdate);
        Button btnLogin = findViewById(R.id.btnLogin);
        // setBackground exists from Jelly Bean on; older versions apply the same drawable through
        // setBackgroundDrawable. Each button gets its own drawable, built with that button passed
        // in.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnUpdate.setBackground(customDrawable.ButtonDrawable(btnUpdate, 80, Color3D, ColorPressed, ColorDefault));
            btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault));
        }else{
            btnUpdate.setBackgroundDrawable(customDrawable.ButtonDrawable(btnUpdate, 80, Color3D, ColorPressed, ColorDefault));
            btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault));
        }

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(activities_update.this, activities_login.class);
                startActivity(loginIntent);
                // finish() removes this screen from the back stack, so pressing Back on the login
                // screen doesn't return here.
                finish();
            }
        });
    }
}
