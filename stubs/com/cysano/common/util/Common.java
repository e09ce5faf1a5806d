/*
 * Stand-in for the start-up entry of the maker's common library: hands the application context
 * to Preferences.
 */
package com.cysano.common.util;

import android.content.Context;

public class Common {

    public static void initialize(Context context) {
        Preferences.getSharedPreference().context = context.getApplicationContext();
    }
}
