/*
 * Shows the outcome of a train payment using the reply passed in the "response" extra. If the
 * reply holds "saldo", the new balance is stored under two preference keys and written to the
 * balance views that activities_home holds statically. The screen then finishes the earlier
 * booking-flow activities through their static activity fields. It shows the reply's info text
 * with each '|' turned into a line break, and it can print that same text over the Bluetooth
 * connection kept in activities_printer. Leaving by the button or the back key finishes with the
 * home animations.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_result extends activities_master {

  private String title;
  private JSONObject response;

  private Toolbar toolbar;
  private TextView toolbarTitle;
  private LinearLayout linearStep;
  private TextView tvContent;
  private LinearLayout background;
  private Button btnCetak;
  private Button btnFinish;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activities_kereta_result);
    getInformation();
    objectsDeclaration();
    objectsDefault();
    objectsStyling();
    objectsAction();
  }

  private void getInformation() {
    try {
      Intent intent = getIntent();
      title = intent.getStringExtra("title");
      response = new JSONObject(intent.getStringExtra("response"));

      // isNull covers both a missing key and JSON null, so a reply without saldo leaves the stored
      // and displayed balances unchanged.
      if (!response.isNull("saldo")) {
        customSharedPreferences.setPreferences("Balance", response.getString("saldo"));
        customSharedPreferences.setPreferences("saldo", response.getString("saldo"));

        // For example, a saldo of "250000" becomes 250000.0 and is shown, after "Rp. ", in both
        // the home header and the sidebar.
        activities_home.tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
        activities_home.tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(response.getString("saldo"))));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsDeclaration() {
    // Finishes the four earlier flow activities, so leaving this screen returns to whatever lies
    // beneath the flow.
    activities_kereta.activity.finish();
    activities_kereta_schedule.activity.finish();
    activities_kereta_booking.activity.finish();
    activities_kereta_order.activity.finish();
    background = findViewById(R.id.background);
    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbarTitle);
    linearStep = findViewById(R.id.linearStep);
    tvContent = findViewById(R.id.tvContent);
    btnCetak = findViewById(R.id.btnCetak);
    btnFinish = findViewById(R.id.btnFinish);
  }

  private void objectsDefault() {
    objectsDefaultToolbar();
    objectsDefaultContent();
  }

  private void objectsDefaultToolbar() {
    toolbar.setTitleTextColor(Color.TRANSPARENT);
    toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
    toolbarTitle.setText(title);
  }

  private void objectsDefaultContent() {
    try {
      // Example: an info value of "A|B" is displayed as "A" and "B" on separate lines.
      tvContent.setText(response.getString("info").replace("|", "\n"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsStyling() {
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.parseColor(Color3D));
      toolbar.setElevation(0);
      linearStep.setElevation(0);
    }

    toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // The page reuses the background drawable currently set on activities_home.frameBackground
      // instead of building its own.
      background.setBackground(activities_home.frameBackground.getBackground());
      linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
      btnCetak.setBackground(customDrawable.ButtonDrawable(btnCetak, 30, Color3D, ColorPressed, ColorDefault));
      btnFinish.setBackground(customDrawable.ButtonDrawable(btnFinish, 30, Color3D, ColorPressed, ColorDefault));
    } else {
      background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
      linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
      btnCetak.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCetak, 30, Color3D, ColorPressed, ColorDefault));
      btnFinish.setBackgroundDrawable(customDrawable.ButtonDrawable(btnFinish, 30, Color3D, ColorPressed, ColorDefault));
    }
  }

  private void objectsAction() {
    btnCetak.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // A non-null bluetoothSerial is treated as a printer connection. The printed text is the
          // same line-broken info that is shown on screen.
          if (activities_printer.bluetoothSerial != null) {
            activities_printer.bluetoothSerial.write(response.getString("info").replace("|", "\n"));
          } else {
            Toast toast = Toast.makeText(context, "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    btnFinish.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
  }

  @Override
  public void onBackPressed() {
    // overridePendingTransition is called right after finish so that home_in and home_out replace
    // the default exit animation.
    finish();
    overridePendingTransition(R.anim.home_in, R.anim.home_out);
  }
}
