/*
 * Lets the user pick a paired Bluetooth printer, connect to it, remember it and send a test print.
 * Names and addresses sit in two parallel lists whose index 0 is a placeholder, so the spinner
 * position indexes both lists directly. The connection, the loader and several views are static,
 * so the static bluetoothConnected and bluetoothFailed methods and other screens can reach them
 * without an instance. They act on whichever instance was created last.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.others.Loading;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class activities_printer extends activities_master implements View.OnClickListener {
    /**
     * Points to the most recently created printer screen.
     */
    public static AppCompatActivity context;
    /**
     * Replaced with a new connection object each time this screen is created; booking step 5
     * checks it before printing.
     */
    public static BluetoothSerial bluetoothSerial;
    public static Loading loading;

    private static String information;
    /**
     * Kept parallel to btAddress: the same index refers to the same device, and index 0 is the
     * placeholder in both lists.
     */
    private static List<String> btName = new ArrayList<>();
    private static List<String> btAddress = new ArrayList<>();

    private Toolbar toolbar;
    private static TextView toolbarTitle;
    private static Spinner spinnerListBT;
    private static Button btnConnectBT;
    private static Space spaceBtn;
    private static Button btnTestBT;
    private LinearLayout background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_printer);

        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration() {
        context = this;
        bluetoothSerial = new BluetoothSerial(this);
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        spinnerListBT = findViewById(R.id.spinnerListBT);
        btnConnectBT = findViewById(R.id.btnConnectBT);
        spaceBtn = findViewById(R.id.spaceBtn);
        btnTestBT = findViewById(R.id.btnTestBT);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbarTitle.setText("Printer");
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            btnConnectBT.setBackground(customDrawable.ButtonDrawable(btnConnectBT, 30, Color3D, ColorPressed, ColorDefault));
            btnTestBT.setBackground(customDrawable.ButtonDrawable(btnTestBT, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            btnConnectBT.setBackgroundDrawable(customDrawable.ButtonDrawable(btnConnectBT, 30, Color3D, ColorPressed, ColorDefault));
            btnTestBT.setBackgroundDrawable(customDrawable.ButtonDrawable(btnTestBT, 30, Color3D, ColorPressed, ColorDefault));
        }

        // With Bluetooth off the list stays empty here and is loaded by the connect button once
        // Bluetooth is on.
        if (bluetoothSerial.isEnabled()) {
            printerGetDevice(spinnerListBT);
        }
    }

    private void objectAction() {
        btnConnectBT.setOnClickListener(this);
        btnTestBT.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnConnectBT: {
                btnConnectBT();
                break;
            }
            case R.id.btnTestBT: {
                btnTestBT();
                break;
            }
        }
    }

    /**
     * With Bluetooth off, the button only requests enabling it. With Bluetooth on, it loads the
     * list if needed and refuses the placeholder at position 0. It then connects to the address at
     * the selected position.
     */
    private void btnConnectBT() {
        if (bluetoothSerial.isEnabled()) {
            // Bluetooth was off when the screen opened: the list is loaded now that it is on
            if (spinnerListBT.getAdapter() == null) {
                printerGetDevice(spinnerListBT);
            }
            if (!bluetoothSerial.isConnected()) {
                if (spinnerListBT.getSelectedItemPosition() == 0) {
                    Toast.makeText(this, "Pilih printer dahulu", Toast.LENGTH_SHORT).show();
                } else {
                    // Hidden again by bluetoothConnected or bluetoothFailed.
                    loading.showLoading("Mohon Tunggu");

                    bluetoothSerial.connect(btAddress.get(spinnerListBT.getSelectedItemPosition()), false);

                }
            } else {

                Toast.makeText(getApplicationContext(), "Ada sudah terhubung", Toast.LENGTH_SHORT).show();
            }

        } else {
            bluetoothSerial.enable();
        }
    }

    private void btnTestBT() {
        if (bluetoothSerial.isConnected()) {
            // Printer lines use CRLF, so each "|" separator is turned into "\r\n".
            bluetoothSerial.write(PrintInformation.replace("|", "\r\n"));
        } else {
            Toast.makeText(getApplicationContext(), "Ada belum terhubung", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides the loader if it exists, then shows the failure alert only while messageAlert holds no
     * alertDialog.
     */
    public static void bluetoothFailed() {

        if (loading != null) {
            loading.hideLoading();
        }
        if (messageAlert.alertDialog == null) {
            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Gagal terhubung ke printer / Sudah terputus dari printer", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageAlert.alertDialog.dismiss();
                }
            });
        }
    }

    /**
     * Runs after a successful connection: it reveals the test button and its spacer and saves the
     * selected printer's name, position and address for the next visit.
     */
    public static void bluetoothConnected() {
        loading.hideLoading();

        spaceBtn.setVisibility(View.VISIBLE);
        btnTestBT.setVisibility(View.VISIBLE);

        customSharedPreferences.setPreferences("bluetoothName", spinnerListBT.getSelectedItem().toString());
        customSharedPreferences.setPreferences("bluetoothIndex", String.valueOf(spinnerListBT.getSelectedItemPosition()));
        customSharedPreferences.setPreferences("bluetoothAddress", btAddress.get(spinnerListBT.getSelectedItemPosition()));
    }

    private void printerGetDevice(Spinner spinnerListBt) {
        // Both lists are rebuilt from scratch on each call, so repeated calls do not duplicate
        // entries.
        btName.clear();
        btAddress.clear();
        btName.add("Pilih Bluetooth");
        btAddress.add("Pilih Bluetooth");
        JSONArray json = bluetoothSerial.listBondedDevices();
        for (int i = 0; i < json.length(); i++) {
            try {
                btName.add(json.getJSONObject(i).getString("name"));
                btAddress.add(json.getJSONObject(i).getString("address"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ArrayAdapter<String> btNameAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, btName);

        spinnerListBt.setAdapter(btNameAdapter);

        // bluetoothIndex only marks that a printer was saved. If the saved address is no longer
        // paired, indexOf returns -1 and Math.max moves the selection to the placeholder at 0.
        if(customSharedPreferences.getPreferences("bluetoothIndex") != null){
            // The saved printer is found by its address, as the paired list may have changed since
            spinnerListBt.setSelection(Math.max(0, btAddress.indexOf(customSharedPreferences.getPreferences("bluetoothAddress"))));
        }
    }

    /**
     * Back opens the home screen instead of finishing, so this activity stays on the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, activities_home.class));
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
