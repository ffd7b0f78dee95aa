/*
 * Runs a deposit screen that asks the server twice through the same request. Tapping the bank
 * button sends a request with confirm "0", and a successful reply fills a picker whose chosen row
 * becomes the bank button's text. Tapping the process button checks both fields and then sends
 * confirm "1", and the reply is shown as a success or error dialog. Shared field confirm tells
 * onResponse which of the two requests it is answering. Login data, server URL and background come
 * from static fields of activities_home, so they must already be set.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_deposit extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener{
	private String tag = "activities_deposit";

	private RequestVolley requestVolley;
	private message_alert messageAlert;
	private Loading loading;

	private LinearLayout background;
	private Toolbar toolbar;
	private TextView toolbarTitle;
	private Button btnBank, btnProses;
	private EditText etNominal;

	/**
	 * input is sent as both "type" and "jenis". title labels the toolbar and every dialog. confirm
	 * holds "0" or "1" for the request most recently sent.
	 */
	private String system_menu, input, title, description, descriptionUpdate, confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_deposit);

		// The extras must be read first, because objectDeclaration puts title into the toolbar.
		getInformation();
		objectDeclaration();
		objectStylish();
		objectAction();
	}

	private void getInformation(){
		final Intent i = getIntent();
		system_menu = i.getStringExtra("systemMenu");
		input = i.getStringExtra("input");
		title = i.getStringExtra("title");
		description = i.getStringExtra("description");
		descriptionUpdate = i.getStringExtra("descriptionUpdate");
	}

	private void objectDeclaration(){
		requestVolley = new RequestVolley(this);
		messageAlert = new message_alert(this);
		loading = new Loading(this);

		background = findViewById(R.id.background);

		toolbar = findViewById(R.id.toolbar);
		toolbarTitle = findViewById(R.id.toolbarTitle);

		btnBank = findViewById(R.id.btnBank);
		etNominal = findViewById(R.id.etNominal);
		btnProses = findViewById(R.id.btnProses);

		// The toolbar's own title is made invisible so only the custom toolbarTitle view shows
		// text.
		toolbar.setTitleTextColor(Color.TRANSPARENT);
		toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
		toolbar.setNavigationIcon(R.mipmap.arrow_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		toolbarTitle.setText(title);

		// Opens the keyboard with the screen so the amount can be typed at once; onResponse hides
		// it again.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void objectStylish(){
		// setStatusBarColor and setElevation need API 21, so older devices keep the default status
		// bar and a flat toolbar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.parseColor(Color3D));
			toolbar.setElevation(5);
		}

		toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
		toolbarTitle.setTypeface(typeface);

		// setBackground exists from API 16 on; older devices get the same drawables through
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			background.setBackground(activities_home.frameBackground.getBackground());

			btnBank.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etNominal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnProses.setBackground(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
		} else {
			background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

			btnBank.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			etNominal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
			btnProses.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProses, 30, Color3D, ColorPressed, ColorDefault));
		}

		etNominal.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
		etNominal.setHintTextColor(Color.parseColor(ColorTextHint));
		etNominal.setTextColor(Color.parseColor(ColorText));

		etNominal.setTypeface(typeface);
		btnBank.setTypeface(typeface);
		btnProses.setTypeface(typeface);
	}

	private void objectAction(){
		btnBank.setOnClickListener(this);
		btnProses.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.btnBank:
				// Asks the server for the bank list with the fields as they are now, which may
				// still be empty.
				confirm = "0";
				proses();
			break;

			case R.id.btnProses:
				btnProses();
			break;
		}
	}

	/**
	 * Validates in order and stops at the first empty field, putting the error and focus there.
	 * The request is sent only when both fields have text.
	 */
	private void btnProses(){
		if(btnBank.getText().toString().equals("")){
			btnBank.requestFocus();
			btnBank.setError("Pilih bank dahulu");
		}
		else if(etNominal.getText().toString().equals("")){
			etNominal.requestFocus();
			etNominal.setError("Masukan nominal");
		}
		else{
			confirm = "1";
			proses();
		}
	}

	/**
	 * Builds the JSON body and sends it with this activity as both success and error listener. The
	 * loading dialog shown here is closed in onResponse or onErrorResponse.
	 */
	public void proses(){
		loading.showLoading("Sedang diproses...");

		JSONObject parameter = new JSONObject();
		try {
			parameter.put("id", "10006");
			parameter.put("confirm", confirm);
			parameter.put("username", activities_home.Username);
			parameter.put("password", activities_home.Password);
			parameter.put("type", input);
			parameter.put("jenis", input);
			parameter.put("bank", btnBank.getText().toString());
			parameter.put("nominal", etNominal.getText().toString());
			parameter.put("token", customSharedPreferences.getPreferences("token"));

			RequestHelper.init(this, activities_home.ServerURL).sendRequest(parameter, this, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(Object response) {
		// Any reply, successful or not, hides the keyboard and the loading dialog before parsing.
		// A reply that is not valid JSON therefore leaves no spinner behind, only a logged stack
		// trace.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Log.d(tag, response.toString());
		loading.hideLoading();

		try {
			JSONObject jsonObject = new JSONObject(response.toString());

			// A status other than "0", "1" or "2" matches no case, so nothing is shown.
			switch (jsonObject.getString("status")){
				case "0":
					String alert = "";

					// isNull is true both when "info" is missing and when it is JSON null, and in
					// either case "msg" is used instead.
					if(jsonObject.isNull("info")){
						alert = jsonObject.getString("msg");
					}
					else{
						alert = jsonObject.getString("info");
					}

					messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), alert, "", "OK", "center", drawables[0], drawables[1]);
					messageAlert.positive.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							messageAlert.alertDialog.dismiss();
						}
					});
				break;

				case "1":
					// With confirm "0" the reply carries the bank list, so statuses "1" and "2"
					// both open the same picker.
					if(confirm.equals("0")){
						confirmation_0(jsonObject, toolbarTitle.getText().toString());
					}

					else if(confirm.equals("1")){
						String message = "";

						if(jsonObject.isNull("info")){
							message = jsonObject.getString("msg");
						}
						else{
							message = jsonObject.getString("info");
						}

						// Each "|" becomes a line break, so "line1|line2" shows as two lines.
						// Pressing OK also leaves the screen through backToMenu.
						messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message.replace("|", "\n"), "", "OK", "left", drawables[0], drawables[1]);
						messageAlert.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								messageAlert.alertDialog.dismiss();

								backToMenu(activities_deposit.this);
							}
						});
					}
				break;

				case "2":
					if(confirm.equals("0")){
						confirmation_0(jsonObject, toolbarTitle.getText().toString());
					}
					else if(confirm.equals("1")){
						String message = "";

						if(jsonObject.isNull("info")){
							message = jsonObject.getString("msg");
						}
						else{
							message = jsonObject.getString("info");
						}



						// Status "2" adds a print choice. The negative button closes the dialog
						// and returns to the menu. The positive button prints and keeps the user
						// on this screen.
						messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), message.replace("|", "\n"), "OK", "CETAK", "left", drawables[0], drawables[1]);
						messageAlert.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								messageAlert.alertDialog.dismiss();

								backToMenu(activities_deposit.this);
							}
						});

						// The anonymous listener can only capture an effectively final variable,
						// and message is reassigned above, so it is copied here.
						final String finalMessage = message;
						messageAlert.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								messageAlert.alertDialog.dismiss();

								// Writes to the shared printer connection from activities_printer
								// only when it exists and is connected. Otherwise a centered toast
								// is shown.
								if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()){
									activities_printer.bluetoothSerial.write(finalMessage.replace("|", "\n"));
								}
								else{
									Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
							}
						});
					}
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Splits "info" on "|" into one list row per entry, so "A|B|C" gives three rows. getString
	 * throws JSONException when "info" is missing, and that exception reaches the catch in
	 * onResponse.
	 */
	private void confirmation_0(JSONObject jsonObject, String title) throws JSONException {
		if(jsonObject.getString("info") != null){
			final String[] judul = jsonObject.getString("info").split("\\|");
			// msg is split from the same string as judul, so for any row the button's tag holds
			// the same text as its label.
			final String[] msg = jsonObject.getString("info").split("\\|");

			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View convertView = getLayoutInflater().inflate(R.layout.helpers_list, null);

			final TextView titleView =  convertView.findViewById(R.id.title);
			final ListView listView =  convertView.findViewById(R.id.list);
			final Button btnClose =  convertView.findViewById(R.id.btnClose);

			titleView.setText(title);
			titleView.setTextColor(Color.BLACK);
			titleView.setTypeface(typeface);
			// Each row is rendered with rows_helpers_list and its text goes into the view with id
			// tv.
			final ArrayAdapter adapter = new ArrayAdapter(getApplicationContext(), R.layout.rows_helpers_list, R.id.tv, judul);
			adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
			listView.setAdapter(adapter);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				btnClose.setBackground(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
			} else {
				btnClose.setBackgroundDrawable(customDrawable.ButtonDrawable(btnClose, 50, Color3D, ColorPressed, ColorDefault));
			}

			builder.setView(convertView);
			final AlertDialog alertDialog = builder.create();

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// The chosen entry becomes the bank button's text, which btnProses checks and
					// proses sends as "bank".
					btnBank.setText(judul[i]);
					btnBank.setTag(msg[i]);

					alertDialog.dismiss();
				}
			});

			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					alertDialog.dismiss();
				}
			});

			// The dialog window is made transparent so only the inflated layout's own background
			// is visible.
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			alertDialog.show();
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		loading.hideLoading();

		// Any network or server failure gets the same fixed message. Unlike the success paths, it
		// leaves the keyboard mode unchanged.
		messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
		messageAlert.positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				messageAlert.alertDialog.dismiss();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishes the activity directly instead of calling super, then replaces the default exit
		// animation with the home animations.
		this.finish();
		overridePendingTransition(R.anim.home_in, R.anim.home_out);
	}
}
