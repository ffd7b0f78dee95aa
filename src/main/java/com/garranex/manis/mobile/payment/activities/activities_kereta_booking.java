/*
 * Builds a train booking form. It reads a title and a JSON trip description from the launching
 * intent, then fills a container with an orderer section, one row for each adult and each infant
 * counted in the first "train" entry, and a Booking button. Every field writes straight into one
 * shared JSON object, booking, through listeners, so the object always matches the screen without
 * a separate collect step. Passenger rows find their slot in the "passengers" array by an index
 * stored as a view tag. After a Snackbar confirmation, the first train entry with booking attached
 * is posted to the server, and a status of "1" opens the payment screen with the data, the booking
 * and the raw response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends activities_master, which supplies the colour strings Color3D, ColorPressed and
 * ColorDefault and the loading helper used below, since none of them is declared in this class.
 */
public class activities_kereta_booking extends activities_master {

    /**
     * When true, fills the orderer, adult and infant fields and their JSON with fixed sample
     * values; with false, every field starts empty.
     */
    private Boolean
            debug = false;

    /**
     * data is the parsed intent extra: the first object of its "train" array gives the adult and
     * infant counts and is later sent to the server. booking collects the form values under
     * order_* keys plus a "passengers" array.
     */
    private JSONObject
            data,
            order,
            booking;

    private String
            title;

    private CustomDrawable
            customDrawable;

    private Typeface
            typeface;

    private LinearLayout
            linearStep,
            linearContent,
            background;

    private Toolbar
            toolbar;

    /**
     * Assigned the current instance in objectsDeclaration; being static, it holds whichever
     * instance of this screen was created last.
     */
    public static AppCompatActivity
            activity;
    private TextView
            toolbarTitle;

    /**
     * The call order matters. getInformation must fill title and data before objectsDefault reads
     * them, and objectsDeclaration must find the views and load the typeface before objectsDefault
     * and objectsStyling use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_booking);

        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    /**
     * Reads the "title" and "data" extras. A data string that fails to parse only prints the
     * exception and leaves data null, so every later read of data depends on this step succeeding.
     */
    private void getInformation() {
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            data = new JSONObject(intent.getStringExtra("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration() {
        activity = this;
        customDrawable = new CustomDrawable();

        // Loads the font from the app assets once; every builder below applies it to its text
        // views.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        background = findViewById(R.id.background);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);

        linearStep = findViewById(R.id.linearStep);
        linearContent = findViewById(R.id.linearContent);
    }

    /**
     * Builds the content in display order, and the order is also a data rule. objectsDefaultOrder
     * creates booking, objectsDefaultAdult puts the empty "passengers" array and fills indexes 0
     * to adult-1, objectsDefaultInfant appends after them, and the button is added last so it sits
     * below all rows.
     */
    private void objectsDefault() {
        objectsDefaultToolbar();
        objectsDefaultOrder();
        objectsDefaultAdult();
        objectsDefaultInfant();
        objectsDefaultBooking();
    }

    private void objectsDefaultToolbar() {
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is made transparent so only the separate toolbarTitle view shows
        // text; both content insets are set to the start-with-navigation inset so the left and
        // right insets match.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void objectsDefaultOrder() {
        // A fresh object on each call. The title defaults to the first spinner entry and the rest
        // are empty strings, so a field the user never touches is still sent as a key.
        booking = new JSONObject();

        try {
            booking.put("order_titles", "Tuan");
            booking.put("order_name", "");
            booking.put("order_phone", "");
            booking.put("order_email", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Mapping View
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_order, null);
        final TextView
                tvOrderTitle = view.findViewById(R.id.tvOrderTitle);
        final Spinner
                spinOrderTitle = view.findViewById(R.id.spinOrderTitle);
        final EditText
                etOrderName = view.findViewById(R.id.etOrderName),
                etOrderPhone = view.findViewById(R.id.etOrderPhone),
                etOrderEmail = view.findViewById(R.id.etOrderEmail);

        // Debugging
        if (debug) {
            // Both the JSON and the fields are set because the text watchers are attached only
            // further down, so these setText calls would not reach booking on their own.
            try {
                booking.put("order_name", "Pemesan");
                booking.put("order_phone", "080000");
                booking.put("order_email", "pemesan@mail.example");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            etOrderName.setText("Pemesan");
            etOrderPhone.setText("080000");
            etOrderEmail.setText("pemesan@mail.example");
        }

        // Title
        final String[] titles = new String[] {
                "Tuan", "Nyonya"
        };

        // The adapter order must match titles, since the listener maps the selected position
        // straight into that array. A spinner reports its initial selection once laid out, so
        // position 0 rewrites the "Tuan" default already stored.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
        spinOrderTitle.setAdapter(adapter);
        spinOrderTitle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                try {
                    booking.put("order_titles", titles[position]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // Name
        etOrderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so order_name always holds the full current text, including
                // an empty string after the field is cleared; the phone and email watchers below
                // keep order_phone and order_email the same way.
                try {
                    booking.put("order_name", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Phone
        etOrderPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    booking.put("order_phone", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // E-Mail
        etOrderEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    booking.put("order_email", s.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Styling
        tvOrderTitle.setTypeface(typeface, Typeface.ITALIC);
        etOrderName.setTypeface(typeface);
        etOrderPhone.setTypeface(typeface);
        etOrderEmail.setTypeface(typeface);

        // Appended first, so the orderer section sits above all passenger rows.
        linearContent.addView(view);
    }

    /**
     * Puts a new empty "passengers" array into booking and adds one adult row per count. If
     * "train", its first object or "adult" is missing, getInt throws, the catch prints it, and no
     * adult rows are added.
     */
    private void objectsDefaultAdult() {
        try {
            booking.put("passengers", new JSONArray());

            // Example: with adult 2, the loop makes objects at indexes 0 and 1, labelled
            // "Penumpang ke 1" and "Penumpang ke 2".
            Integer adult = data.getJSONArray("train").getJSONObject(0).getInt("adult");

            for (Integer i=0; i<adult; i++) {
                JSONObject json = new JSONObject();

                json.put("identity_type", "Ktp");
                json.put("identity_number", "");
                json.put("titles", "Tuan");
                json.put("name", "");
                json.put("type", "adult");
                json.put("born", "");
                json.put("phone", "");

                // Each row's object is stored before its listeners exist, so index i is valid
                // whenever they fire. JSONArray keeps the reference, so the debug puts that follow
                // still land in the array.
                booking.getJSONArray("passengers").put(json);

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_passenger_adult, null);
                final TextView
                        tvAdultTitle = view.findViewById(R.id.tvAdultTitle);
                final Spinner
                        spinAdultIdentity = view.findViewById(R.id.spinAdultIdentity),
                        spinAdultTitle = view.findViewById(R.id.spinAdultTitle);
                final EditText
                        etAdultIdentity = view.findViewById(R.id.etAdultIdentity),
                        etAdultName = view.findViewById(R.id.etAdultName);

                // Title
                tvAdultTitle.setTag(i);
                // The tag holds this row's index in "passengers". Each listener in the row reads
                // it back through getTag().toString() rather than capturing i, and the label shows
                // the index plus one.
                tvAdultTitle.setText("Penumpang ke " + (i + 1));

                // Debugging
                if (debug) {
                    // The sample values end in the index, so for i 0 the birth date becomes
                    // "1994-11-10", in the same yyyy-MM-dd form that born() writes.
                    json.put("identity_number", "123456789" + i);
                    json.put("name", "Budi Santoso" + i);
                    json.put("phone", "08000000000" + i);
                    json.put("born", "1994-11-1" + i);

                    etAdultIdentity.setText("123456789" + i);
                    etAdultName.setText("Budi Santoso" + i);
                }

                // Identity
                final String[] identity = new String[] {
                        "Ktp", "Sim", "Passport", "Lainnya"
                };

                // Both spinners start at position 0, matching the "Ktp" and "Tuan" defaults stored
                // above. Their listeners, attached below, turn a position into the string at that
                // index of the same array.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, identity);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
                spinAdultIdentity.setAdapter(adapter);

                // Titles
                final String[] titles = new String[] {
                        "Tuan", "Nyonya"
                };

                ArrayAdapter<String> titleAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, titles);
                titleAdapter.setDropDownViewResource(android.R.layout.simple_list_item_activated_1);
                spinAdultTitle.setAdapter(titleAdapter);

                // Adult Identity Type
                spinAdultIdentity.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        try {
                            // Looks up the row's object by the index in the title tag and
                            // overwrites only identity_type, leaving the passenger's other keys as
                            // they are; the title spinner and the text watchers below change one
                            // key each in the same way.
                            booking.getJSONArray("passengers")
                                    .getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString()))
                                    .put("identity_type", identity[position]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });

                // Adult Identity Number
                etAdultIdentity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            booking.getJSONArray("passengers")
                                    .getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString()))
                                    .put("identity_number", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Adult Title
                spinAdultTitle.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                        try {
                            booking.getJSONArray("passengers")
                                    .getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString()))
                                    .put("titles", titles[position]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onNothingSelected(android.widget.AdapterView<?> parent) {
                    }
                });

                // Adult Name
                etAdultName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            booking.getJSONArray("passengers")
                                    .getJSONObject(Integer.valueOf(tvAdultTitle.getTag().toString()))
                                    .put("name", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Styling
                tvAdultTitle.setTypeface(typeface, Typeface.ITALIC);
                etAdultIdentity.setTypeface(typeface);
                etAdultName.setTypeface(typeface);

                linearContent.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Infant rows continue the numbering after the adults, with indexes from adult to
     * adult+infant-1, and each object has only name, born and type. Example: with adult 2 and
     * infant 2, the indexes are 2 and 3, labelled "Bayi ke 1" and "Bayi ke 2" because the label
     * subtracts adult-1.
     */
    private void objectsDefaultInfant() {
        try {
            Integer
                    adult = data.getJSONArray("train").getJSONObject(0).getInt("adult"),
                    infant = data.getJSONArray("train").getJSONObject(0).getInt("infant");

            for (Integer i=adult; i<(adult + infant); i++) {
                JSONObject json = new JSONObject();

                json.put("name", "");
                json.put("born", "");
                json.put("type", "infant");

                // Appends to the array that objectsDefaultAdult created; if it is absent,
                // getJSONArray throws and the catch ends the loop.
                booking.getJSONArray("passengers").put(json);

                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_booking_passenger_infant, null);
                final TextView
                        tvInfantTitle = view.findViewById(R.id.tvInfantTitle),
                        tvInfantBorn = view.findViewById(R.id.tvInfantBorn);
                final EditText
                        etInfantName = view.findViewById(R.id.etInfantName);

                // Tag
                tvInfantTitle.setTag(i);
                // Both the title and the birth-date view carry the index. The name watcher reads
                // it from the title, while born() receives only the birth-date view and reads it
                // from that.
                tvInfantBorn.setTag(i);

                // Title
                tvInfantTitle.setText("Bayi ke " + (i - (adult - 1)));

                // Debugging
                if (debug) {
                    json.put("name", "bayi" + i);
                    json.put("born", "2000-11-1" + i);

                    etInfantName.setText("name" + i);
                    tvInfantBorn.setText("2000-11-1" + i);
                }

                // Infant Name
                etInfantName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            booking.getJSONArray("passengers")
                                    .getJSONObject(Integer.valueOf(tvInfantTitle.getTag().toString()))
                                    .put("name", s.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // Infant Born
                tvInfantBorn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The birth date is chosen in a dialog rather than typed, so this click is
                        // the only path that writes "born" for an infant.
                        born(tvInfantBorn);
                    }
                });

                // Styling
                tvInfantTitle.setTypeface(typeface, Typeface.ITALIC);
                etInfantName.setTypeface(typeface);
                tvInfantBorn.setTypeface(typeface);

                linearContent.addView(view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the Booking button in code. setMargins takes pixels, so the 24 margins are not
     * scaled by screen density.
     */
    private void objectsDefaultBooking() {
        LinearLayout.LayoutParams
                layout = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setMargins(24, 0, 24, 24);

        Button
                button = new Button(this);
        button.setLayoutParams(layout);
        button.setText("Booking");
        button.setTextColor(Color.WHITE);

        // setBackground exists from API 16; older devices fall back to setBackgroundDrawable with
        // the same drawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            button.setBackground(customDrawable.ButtonDrawable(button, 30, Color3D, ColorPressed, ColorDefault));
        else
            button.setBackgroundDrawable(customDrawable.ButtonDrawable(button, 30, Color3D, ColorPressed, ColorDefault));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booking();
            }
        });

        // Added after all rows, so the button is the last child of linearContent.
        linearContent.addView(button);
    }

    /**
     * Opens a date picker for a birth-date view and writes the chosen date, as yyyy-MM-dd, both to
     * the view and to the passenger at the view's tag index. Locale.US keeps the digits in the
     * stored string ASCII whatever the device locale is.
     */
    private void born(final TextView born) {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Get Date (text month is 1-based, Calendar month is 0-based)
        if (!born.getText().toString().toLowerCase().equals("tanggal lahir")) {
            // Any text other than the placeholder, compared in lower case, is taken as an earlier
            // yyyy-MM-dd value, so the dialog reopens on it; otherwise it opens on today. Example:
            // "2000-11-05" gives year 2000, month index 10, day 5.
            String[] dates = born.getText().toString().split("\\-");

            calendar.set(
                    Integer.valueOf(dates[0]),
                    Integer.valueOf(dates[1]) - 1,
                    Integer.valueOf(dates[2])
            );
        }

        new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month is 0-based like Calendar's, so setting it directly and
                // formatting with MM yields the 1-based month in the string.
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth);

                born.setText(simpleDateFormat.format(calendar.getTime()));

                try {
                    booking.getJSONArray("passengers")
                            .getJSONObject(Integer.valueOf(born.getTag().toString()))
                            .put("born", simpleDateFormat.format(calendar.getTime()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * setStatusBarColor and setElevation exist from API 21, hence the guard; both elevations are
     * set to zero so neither the toolbar nor the step bar casts a shadow.
     */
    private void objectsStyling() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(0);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        else
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
    }

    /**
     * The back arrow reuses the confirmation in onBackPressed, and a tap on the toolbar title
     * starts the same booking flow as the button.
     */
    private void objectsAction() {
        // Navigation
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Title
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                booking();
            }
        });
    }

    /**
     * Asks for confirmation with a Snackbar; nothing is sent unless IYA is tapped before the
     * Snackbar goes away.
     */
    private void booking() {
        Snackbar snackbar = Snackbar.make(background, "Apakah data yang diisi sudah benar ?", Snackbar.LENGTH_LONG);
        snackbar.setAction("IYA", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getJSONObject returns the stored object, so these puts change data itself.
                    // The data string later passed to the payment screen therefore includes
                    // peoples, id and confirm.
                    JSONObject json = data.getJSONArray("train").getJSONObject(0);
                    json.put("peoples", booking);
                    json.put("id", "270099");
                    json.put("confirm", "1");

                    // Both the success and the error callback hide this overlay; the success
                    // callback hides it before parsing, so a malformed reply still clears it.
                    loading.showLoading("Mohon tunggu...");
                    RequestHelper
                            .init(getApplicationContext(), activities_home.ServerURL)
                            .sendRequest(json, new com.android.volley.Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    try {
                                        loading.hideLoading();
                                        // The reply is parsed again from its string form; a
                                        // missing "status" or "info" key throws JSONException,
                                        // which is only printed.
                                        JSONObject json = new JSONObject(response.toString());

                                        // Status "1" moves on to payment; any other status shows
                                        // the server's info text and keeps the form open so it can
                                        // be corrected and sent again.
                                        if (json.getString("status").equals("1")) {
                                            Log.d("Kikuk", "response booking " + json.toString());

                                            // Continue To Payment Page
                                            Intent intent = new Intent(activities_kereta_booking.this, activities_kereta_order.class);
                                            intent.putExtra("title", "Pembayaran");
                                            intent.putExtra("data", data.toString());
                                            intent.putExtra("booking", booking.toString());
                                            intent.putExtra("response", response.toString());
                                            startActivity(intent);
                                            finish();
                                            overridePendingTransition(R.anim.all_in, R.anim.all_out);
                                        } else
                                            Toast.makeText(getApplicationContext(), json.getString("info"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // A network or server failure only hides the overlay and logs
                                    // the error; the user stays on the form and can confirm again.
                                    loading.hideLoading();

                                    Log.d("Kikuk", error.toString());
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        snackbar.show();
    }

    /**
     * Back is intercepted: unless IYA is tapped in the Snackbar, the activity stays open with the
     * form intact.
     */
    @Override
    public void onBackPressed() {
        Snackbar snackbar = Snackbar.make(background, "Kembali ?", Snackbar.LENGTH_LONG);
        snackbar.setAction("IYA", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition (R.anim.home_in, R.anim.home_out);
            }
        });
        snackbar.show();
    }

}
