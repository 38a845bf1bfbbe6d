/*
 * Tests a trimmed string against Android's email pattern, with null giving false, and lower-cases
 * addresses in the root locale.
 */
package com.obvazo.fastvpn.utils;

import android.util.Patterns;

import java.util.Locale;

public class EmailHelper {

    public static boolean isEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static String changelowcase(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
