/*
 * Shows the train booking summary before payment and lets the user pay for it or cancel it.
 * onCreate reads a title and three JSON strings from the launching intent, binds the views, and
 * fills the train, orderer, passenger and total-price sections from those objects. It then styles
 * the screen and wires the buttons. Pay and cancel each post a JSON request through RequestHelper
 * to activities_home.ServerURL, using the request_id and numcode from the "response" object. A
 * successful pay opens activities_kereta_result with the raw reply, and that screen finishes this
 * one through the static activity field.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_order extends activities_master {

  /**
   * Set to this instance in objectsDeclaration so activities_kereta_result can finish this screen
   * once payment succeeds.
   */
  public static AppCompatActivity activity;
  private String title;
  /**
   * Parsed from the intent extras of the same names: data supplies the train at index 0 of its
   * "train" array, booking supplies the orderer and the passengers, and response supplies the
   * seats, numcode, request_id and book_balance.
   */
  private JSONObject response, data, booking;

  private LinearLayout background;
  private Toolbar toolbar;
  private TextView toolbarTitle;
  private LinearLayout linearStep;
  private LinearLayout linearContent;
  private TextView tvTitleTrain;
  private TextView tvTitlePassengers;
  private Typeface typeface;
  private TextView tvDepart, tvOrigin, tvDestination, tvPassengers;
  private TextView tvTrainPrice;
  private TextView tvTrainSeat;
  private TextView tvTrainName;
  private TextView tvTrainWangon;
  private TextView tvDepartTime;
  private TextView tvArriveTime;
  private TextView tvTrainPSeat;
  private TextView tvNumcode;
  private LinearLayout linearOrder;
  private LinearLayout linearPassenger;
  private TextView tvTitlePrice;
  private TextView tvPrice;
  private Button btnCancel;
  private Button btnPay;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The order matters: the layout must be set before views are found, and the intent must be
    // read before objectsDefault uses title, data, booking and response.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activities_kereta_order);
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
      data = new JSONObject(intent.getStringExtra("data"));
      booking = new JSONObject(intent.getStringExtra("booking"));
      response = new JSONObject(intent.getStringExtra("response"));
      Log.d("Kikuk", "booking " + booking.toString());
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsDeclaration() {
    activity = this;
    // Closes the activities held in the static activity fields of these two classes, so pressing
    // back here does not return to them.
    activities_kereta.activity.finish();
    activities_kereta_schedule.activity.finish();
    customDrawable = new CustomDrawable();
    typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

    background = findViewById(R.id.background);
    toolbar = findViewById(R.id.toolbar);
    toolbarTitle = findViewById(R.id.toolbarTitle);
    linearStep = findViewById(R.id.linearStep);
    linearContent = findViewById(R.id.linearContent);
    tvTitleTrain = findViewById(R.id.tvTitleTrain);
    tvTitlePassengers = findViewById(R.id.tvTitlePassengers);
    tvDepart = findViewById(R.id.tvDepart);
    tvOrigin = findViewById(R.id.tvOrigin);
    tvDestination = findViewById(R.id.tvDestination);
    tvPassengers = findViewById(R.id.tvPassengers);
    tvTrainPrice = findViewById(R.id.tvTrainPrice);
    tvTrainSeat = findViewById(R.id.tvTrainSeat);
    tvTrainName = findViewById(R.id.tvTrainName);
    tvTrainWangon = findViewById(R.id.tvTrainWangon);
    tvDepartTime = findViewById(R.id.tvDepartTime);
    tvArriveTime = findViewById(R.id.tvArriveTime);
    tvTrainPSeat = findViewById(R.id.tvTrainPSeat);
    tvNumcode = findViewById(R.id.tvNumcode);
    linearOrder = findViewById(R.id.linearOrder);
    linearPassenger = findViewById(R.id.linearPassenger);
    tvTitlePrice = findViewById(R.id.tvTitlePrice);
    tvPrice = findViewById(R.id.tvPrice);
    btnCancel = findViewById(R.id.btnCancel);
    btnPay = findViewById(R.id.btnPay);
  }

  private void objectsDefault() {
    objectsDefaultToolbar();
    objectsDefaultTrain();
    objectsDefaultOrder();
    objectsDefaultPassengers();
    objectsDefaultPrice();
  }

  private void objectsDefaultToolbar() {
    toolbar.setTitleTextColor(Color.TRANSPARENT);
    toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
    toolbarTitle.setText(title);
  }

  private void objectsDefaultTrain() {
    try {
      // Only the first entry of the "train" array is shown.
      JSONObject target = this.data.getJSONArray("train").getJSONObject(0);

      tvDepart.setText(target.getString("depart"));
      tvOrigin.setText(target.getString("origin"));
      tvDestination.setText(target.getString("destination"));
      tvPassengers.setText(target.getString("passengers"));

      // numberFormat is inherited. For example, a price_adult of "150000" becomes the Double
      // 150000.0 before it is formatted and given the "Rp. " prefix.
      String price = "Rp. " + numberFormat.format(Double.valueOf(target.getString("price_adult")));
      String seat = target.getString("seat") + " Kursi tesedia";
      String trainname = target.getString("trainname") + " (" + target.getString("trainno") + ")";
      String wangon = "Gerbong " + target.getString("wangon");
      // Times arrive as four digits with no separator, so "0830" becomes "08:30". Each value needs
      // at least four characters for both substrings to succeed.
      String departtime = target.getString("departtime").substring(0, 2) + ":" + target.getString("departtime").substring(2, 4);
      String arrivaltime = target.getString("arrivaltime").substring(0, 2) + ":" + target.getString("arrivaltime").substring(2, 4);

      // Seats are ';'-separated entries of ':'-separated parts; keep the first and the last two parts
      String trainseat = "Kursi ";
      // Each seat entry needs at least two ':' parts, or parts.length - 2 goes negative and throws.
      // With a trailing ';' split drops the empty tail, but an empty "seat" still yields one empty
      // entry.
      String[] seats = response.getString("seat").split(";");
      // Example: the seat string "P:Q:R:S;T:U:V" gives the entries "P:Q:R:S" and "T:U:V", so the
      // label becomes "Kursi PRS;TUV;".
      for (Integer a = 0; a < seats.length; a++) {
        String[] parts = seats[a].split(":");
        trainseat += parts[0] + parts[parts.length - 2] + parts[parts.length - 1] + ";";
      }

      tvTrainPrice.setText(price);
      tvTrainSeat.setText(seat);
      tvTrainName.setText(trainname);
      tvTrainWangon.setText(wangon);
      tvDepartTime.setText("Berangkat " + departtime);
      tvArriveTime.setText(" - Tiba " + arrivaltime);
      tvTrainPSeat.setText(trainseat);
      tvNumcode.setText(response.getString("numcode"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsDefaultOrder() {
    // The orderer reuses the passenger row layout: the name goes on the title line, the phone on
    // the subtitle and the email on the third line.
    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
    View orderRow = inflater.inflate(R.layout.activities_kereta_order_passenger, null);
    TextView title = orderRow.findViewById(R.id.tvTitle);
    TextView subtitle = orderRow.findViewById(R.id.tvSubtitle);
    TextView born = orderRow.findViewById(R.id.tvBorn);
    try {
      title.setText(booking.getString("order_name"));
      subtitle.setText(booking.getString("order_phone"));
      born.setText(booking.getString("order_email"));

      title.setTextColor(Color.parseColor("#303030"));
      subtitle.setTextColor(Color.parseColor("#505050"));
      title.setTypeface(typeface);
      subtitle.setTypeface(typeface);
      born.setTypeface(typeface);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The row is added even after a JSON error, so a missing field leaves it partly filled.
    linearOrder.addView(orderRow);
  }

  private void objectsDefaultPassengers() {
    try {
      // One row is inflated for each entry of booking's "passengers" array, so an empty array adds
      // no rows.
      for (int a = 0; a < booking.getJSONArray("passengers").length(); a++) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View passengerRow = inflater.inflate(R.layout.activities_kereta_order_passenger, null);
        TextView title = passengerRow.findViewById(R.id.tvTitle);
        TextView subtitle = passengerRow.findViewById(R.id.tvSubtitle);
        TextView born = passengerRow.findViewById(R.id.tvBorn);
        JSONObject target = booking.getJSONArray("passengers").getJSONObject(a);
        try {
          String name = target.getString("name");
          // isNull is true both for a missing key and for JSON null. If identity_number is null,
          // the subtitle shows born and the third line is empty. If identity_number is "X", the
          // subtitle shows "X" and the third line shows born.
          String identity = target.isNull("identity_number") ? target.getString("born") : target.getString("identity_number");
          String identityBorn = !target.isNull("identity_number") ? target.getString("born") : "";

          title.setText(name);
          subtitle.setText(identity);
          born.setText(identityBorn);

          title.setTextColor(Color.parseColor("#303030"));
          subtitle.setTextColor(Color.parseColor("#505050"));
          title.setTypeface(typeface);
          subtitle.setTypeface(typeface);
          born.setTypeface(typeface);
        } catch (JSONException e) {
          e.printStackTrace();
        }

        linearPassenger.addView(passengerRow);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsDefaultPrice() {
    try {
      // Unlike the train price, this uses the default-locale number instance. For example,
      // "150000" shows as "Rp. 150,000" in a locale that groups digits with commas.
      String price = "Rp. " + NumberFormat.getNumberInstance().format(Double.valueOf(response.getString("book_balance")));
      tvPrice.setText(price);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private void objectsStyling() {
    // setStatusBarColor and setElevation exist from API 21, so older devices keep the theme's
    // status bar and shadows.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(Color.parseColor(Color3D));
      toolbar.setElevation(0);
      linearStep.setElevation(0);
    }

    toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
    // setBackground exists from API 16, and older versions use setBackgroundDrawable. Both
    // branches give the buttons the same flat color.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
      btnCancel.setBackgroundColor(Color.parseColor(ColorDefault));
      btnPay.setBackgroundColor(Color.parseColor(ColorDefault));
    } else {
      linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
      btnCancel.setBackgroundColor(Color.parseColor(ColorDefault));
      btnPay.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    tvTitleTrain.setTypeface(typeface);
    tvDepart.setTypeface(typeface);
    tvOrigin.setTypeface(typeface);
    tvDestination.setTypeface(typeface);
    tvPassengers.setTypeface(typeface);
    tvTitlePassengers.setTypeface(typeface);
    tvTrainPrice.setTypeface(typeface);
    tvTrainSeat.setTypeface(typeface);
    tvTrainName.setTypeface(typeface);
    tvTrainWangon.setTypeface(typeface);
    tvDepartTime.setTypeface(typeface);
    tvArriveTime.setTypeface(typeface);
    tvTitlePrice.setTypeface(typeface);
  }

  private void objectsAction() {
    // The toolbar navigation icon behaves the same as the system back key.
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        btnCancel();
      }
    });

    btnPay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        btnPay();
      }
    });
  }

  private void btnSeat() {
    showTrainSeat();
  }

  private void showTrainSeat() {
    // Opens a dialog that holds the seat grid built by setTrainSeat. btnSeat does nothing but call
    // this.
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);

    LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
    View linearSeat = inflater.inflate(R.layout.activities_kereta_seat, null, false);
    setTrainSeat((LinearLayout) linearSeat.findViewById(R.id.linearSeat));

    mBuilder.setView(linearSeat);
    AlertDialog dialog = mBuilder.create();
    // The dialog window background is made transparent so only the inflated layout's own drawing
    // shows around the grid.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    dialog.show();
  }

  private void setTrainSeat(LinearLayout linearSeat) {
    // Builds a fixed grid of 10 rows by 5 columns of inflated seat cells without reading any seat
    // data. Each cell has wrap_content width and weight 25, so the five cells share the row's
    // leftover width equally.
    for (int a = 0; a < 10; a++) {
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      LinearLayout linearRow = new LinearLayout(getApplicationContext());
      linearRow.setLayoutParams(params);
      linearRow.setOrientation(LinearLayout.HORIZONTAL);
      for (int b = 0; b < 5; b++) {
        LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        par.weight = 25;
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View linearColumn = inflater.inflate(R.layout.activities_kereta_seat_column, null, false);
        linearColumn.setLayoutParams(par);
        linearRow.addView(linearColumn);
      }
      linearSeat.addView(linearRow);
    }
  }

  private void btnCancel() {
    // The cancel request carries confirm "3" plus the request_id and numcode from the booking
    // reply.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("id", "270099");
      jsonObject.put("confirm", "3");
      jsonObject.put("request_id", response.getString("request_id"));
      jsonObject.put("numcode", response.getString("numcode"));

      loading.showLoading("Mohon tunggu..");
      RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(jsonObject, new Response.Listener() {
        @Override
        public void onResponse(Object response) {
          loading.hideLoading();
          Log.d("Kikuk", response.toString());
          try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // info is shown whenever it is present, whatever the status, and only status "1"
            // closes this screen.
            if (!jsonObject.isNull("info")) {
              Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
            }
            if (jsonObject.getString("status").equals("1")) {
              finish();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          loading.hideLoading();
          Log.d("Kikuk", error.toString());
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Sends the pay request with confirm "2" and the booking as "peoples". A reply with status "1"
   * opens the result screen with the title "SUKSES"; any other shows its info.
   */
  private void btnPay() {
    JSONObject jsonObject = new JSONObject();
    try {
      // peoples carries the whole booking object, orderer and passengers alike, as a nested JSON
      // object.
      jsonObject.put("peoples", booking);
      jsonObject.put("id", "270099");
      jsonObject.put("confirm", "2");
      jsonObject.put("request_id", response.getString("request_id"));
      jsonObject.put("numcode", response.getString("numcode"));

      loading.showLoading("Mohon tunggu...");
      RequestHelper.init(getApplicationContext(), activities_home.ServerURL).sendRequest(jsonObject, new Response.Listener() {
        @Override
        public void onResponse(Object response) {
          loading.hideLoading();
          try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // This screen is not finished here, because activities_kereta_result finishes it
            // through the static activity field.
            if (jsonObject.getString("status").equals("1")) {
              Intent intent = new Intent(activities_kereta_order.this, activities_kereta_result.class);
              intent.putExtra("title", "SUKSES");
              intent.putExtra("response", response.toString());
              startActivity(intent);
            } else {
              // This read of info throws if the reply has none, and the catch below swallows it,
              // so no message is shown.
              Toast.makeText(getApplicationContext(), jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          loading.hideLoading();
          Log.d("Kikuk", error.toString());
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
