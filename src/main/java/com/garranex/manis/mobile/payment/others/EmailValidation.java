package com.garranex.manis.mobile.payment.others;

import android.util.Patterns;

public class EmailValidation {

    /** True when the text is a valid e-mail address. */
    public boolean validate(String email) {
        // matches() needs the whole text to be an address; an address inside other text fails.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
