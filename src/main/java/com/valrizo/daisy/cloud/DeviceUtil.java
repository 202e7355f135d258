/*
 * Builds a readable device label from the Android build manufacturer and model strings,
 * upper-casing the first letter of each whitespace-separated word.
 */
package com.valrizo.daisy.cloud;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUtil {

    /**
     * Returns the consumer friendly device name
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive, so the manufacturer is not repeated only on an exact
        // match: "acme" with "acme x1" gives "Acme X1", while "acme" with "x1" gives "Acme x1",
        // because the model on the else branch is not capitalized.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        // Starts true so the first letter is upper-cased, and any whitespace turns it back on.
        // Non-letters leave the flag unchanged, so "9x" becomes "9X".
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
}
