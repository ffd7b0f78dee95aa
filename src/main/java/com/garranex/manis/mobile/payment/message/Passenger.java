package com.garranex.manis.mobile.payment.message;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_4;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry form for the booking contact (number 0) or one passenger of the flight's step 4. Saving
 * hands the nine values to activities_pesawat_step_4.setPassenger in its order: number, title,
 * idnumber, firstname, lastname, birthdate (yyyy-MM-dd), mobilephone, email, type_.
 */
public class Passenger {
    private activities_pesawat_step_4 pesawat_step_4;

    public Passenger(activities_pesawat_step_4 pesawat_step_4) {
        this.pesawat_step_4 = pesawat_step_4;
    }

    public void show(final Integer number, String label) {
        View view = pesawat_step_4.getLayoutInflater().inflate(R.layout.passenger, null);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        final Spinner spTitle = view.findViewById(R.id.spTitle);
        final EditText etIdNumber = view.findViewById(R.id.etIdNumber);
        final EditText etFirstName = view.findViewById(R.id.etFirstName);
        final EditText etLastName = view.findViewById(R.id.etLastName);
        final Button btnBirthDate = view.findViewById(R.id.btnBirthDate);
        final EditText etMobilePhone = view.findViewById(R.id.etMobilePhone);
        final EditText etEmail = view.findViewById(R.id.etEmail);
        Button btnSimpan = view.findViewById(R.id.btnSimpan);

        // The contact counts as an adult, since "Copy" gives its data to the first adult.
        final String type = label.equals("Penumpang Anak") ? "child" : label.equals("Penumpang Bayi") ? "infant" : "adult";
        String[] titles = type.equals("adult") ? new String[]{"Mr", "Mrs", "Ms"} : new String[]{"Mstr", "Miss"};

        tvTitle.setText(label);
        tvTitle.setTypeface(pesawat_step_4.typeface);
        spTitle.setAdapter(new ArrayAdapter<>(pesawat_step_4, android.R.layout.simple_spinner_dropdown_item, titles));
        for (EditText editText : new EditText[]{etIdNumber, etFirstName, etLastName, etMobilePhone, etEmail}) {
            editText.setBackground(pesawat_step_4.customDrawable.EditTextDrawable(pesawat_step_4.ColorDefault, "#B2B2B2"));
            editText.setTypeface(pesawat_step_4.typeface);
        }
        btnBirthDate.setBackground(pesawat_step_4.customDrawable.EditTextDrawable(pesawat_step_4.ColorDefault, "#B2B2B2"));
        btnBirthDate.setTypeface(pesawat_step_4.typeface);
        btnSimpan.setBackground(pesawat_step_4.customDrawable.ButtonDrawable(btnSimpan, 30, pesawat_step_4.Color3D, pesawat_step_4.ColorPressed, pesawat_step_4.ColorDefault));
        btnSimpan.setTypeface(pesawat_step_4.typeface);

        // A row filled before opens with its values, so it can be corrected.
        JSONObject saved = pesawat_step_4.infoPassenger.get(String.valueOf(number));
        if (saved != null) {
            try {
                spTitle.setSelection(Math.max(0, Arrays.asList(titles).indexOf(saved.getString("title"))));
                etIdNumber.setText(saved.getString("idnumber"));
                etFirstName.setText(saved.getString("firstname"));
                etLastName.setText(saved.getString("lastname"));
                btnBirthDate.setText(saved.getString("birthdate"));
                etMobilePhone.setText(saved.getString("mobilephone"));
                etEmail.setText(saved.getString("email"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        btnBirthDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(pesawat_step_4, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        btnBirthDate.setError(null);
                        btnBirthDate.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        final AlertDialog alertDialog = new AlertDialog.Builder(pesawat_step_4).setView(view).create();

        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etFirstName.getText().toString().equals("")) {
                    etFirstName.requestFocus();
                    etFirstName.setError("Isikan nama depan");
                } else if (btnBirthDate.getText().toString().equals("")) {
                    btnBirthDate.setError("Pilih tanggal lahir");
                } else {
                    pesawat_step_4.setPassenger(String.valueOf(number), spTitle.getSelectedItem().toString(),
                            etIdNumber.getText().toString(), etFirstName.getText().toString(), etLastName.getText().toString(),
                            btnBirthDate.getText().toString(), etMobilePhone.getText().toString(), etEmail.getText().toString(), type);
                    alertDialog.dismiss();
                }
            }
        });

        alertDialog.show();
    }
}
