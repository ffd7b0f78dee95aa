/*
 * Shows the activities_pulsanew layout and does nothing else: no views are looked up and no
 * listeners are attached.
 */
package com.garranex.manis.mobile.payment.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

public class activities_pulsanew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pulsanew);
    }
}
