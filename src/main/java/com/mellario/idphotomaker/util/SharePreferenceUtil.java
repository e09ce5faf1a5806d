/*
 * Static helpers that read and write single values in the private "configure" SharedPreferences
 * file, using the application context from MyApplication. Each call looks up the file again.
 * Writers use apply(), which updates the in-memory copy at once and persists asynchronously.
 * Readers return 0, false or the empty string when a key is absent.
 */
package com.mellario.idphotomaker.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.mellario.idphotomaker.MyApplication;

public  class SharePreferenceUtil {


    /**
     * Every method uses this name, so all keys share one file, and renaming it hides every value
     * stored before.
     */
    private static   String fileName="configure";



    public static void putInt(String key, int val){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, val);
        // apply() reports no failure, so a caller cannot tell whether the write reached disk.
        editor.apply();
    }



    public static void putLong(String key, long val){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, val);
        editor.apply();
    }

    public static void putBoolean(String key, boolean val){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, val);
        editor.apply();
    }


    public static int getInt( String key){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
         // A key stored under a different type makes the getter throw ClassCastException instead
         // of returning the default.
         return sp.getInt(key,0);
    }

    public static long getLong(String key){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
         return sp.getLong(key,0);
    }

    public static boolean getBoolean( String key){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
         return sp.getBoolean(key,false);
    }

    public static String getString( String key){
        SharedPreferences sp = MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        return sp.getString(key,"");
    }



    public static void putString(String key,String val){
        SharedPreferences sp =MyApplication.getContext().getSharedPreferences(fileName,
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, val);
        editor.apply();
    }


}
