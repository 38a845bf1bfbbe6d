/*
 * Turns short server names, made of a country prefix and a number, into display names. gethostname
 * looks up the localized country string and appends the number, while getcountrytype extracts only
 * the prefix for ProfileHelper sorting.
 */
package com.obvazo.fastvpn.helper;

import android.content.Context;

import com.github.shadowsocks.core.R;

public class ProfileNameHelper {

    public static String gethostname(Context context, String hostname) {
        String newname = "";
        try {
            int code = 10;

            String country = null;
            // Any name containing "10" is treated as ending in 10, so two characters are dropped
            // and code keeps its default 10; otherwise the last character is parsed as the number,
            // so "jp3" gives jp and 3.
            if (hostname.contains("10")) {
                country = hostname.substring(0, hostname.length() - 2);
            } else {
                country = hostname.substring(0, hostname.length() - 1);
                code = Integer.parseInt(hostname.substring(hostname.length() - 1));
            }

            // An unknown prefix leaves the result empty.
            switch (country) {
                case "ru":
                    newname = context.getResources().getString(R.string.profilerussia) + code;
                    break;
                case "jp":
                    newname = context.getResources().getString(R.string.profilejp) + code;
                    break;
                case "sg":
                    newname = context.getResources().getString(R.string.profilesg) + code;
                    break;
                case "uk":
                    newname = context.getResources().getString(R.string.profileuk) + code;
                    break;
                case "kr":
                    newname = context.getResources().getString(R.string.profilekr) + code;
                    break;
                case "hk":
                    newname = context.getResources().getString(R.string.profilehk) + code;
                    break;
                case "usa":
                    newname = context.getResources().getString(R.string.profileusa) + code;
                    break;
                case "ge":
                    newname = context.getResources().getString(R.string.profilege) + code;
                    break;
                case "ca":
                    newname = context.getResources().getString(R.string.profileca) + code;
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as a last character that is not a digit or a null name, falls back
            // to the profilesg string with 1.
            newname = context.getResources().getString(R.string.profilesg) + "1";
        }
        return newname;
    }

    public static String getcountrytype(String name) {
        String type = null;
        // Same rule as gethostname without parsing the number: "ru10" gives ru and "kr2" gives kr,
        // while an empty name throws.
        if (name.contains("10")) {
            type = name.substring(0, name.length() - 2);
        } else {
            type = name.substring(0, name.length() - 1);
        }
        return type;
    }
}
