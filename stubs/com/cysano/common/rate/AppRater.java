/*
 * Stand-in for the rating helper of the maker's common library: opens the store page of this
 * package.
 */
package com.cysano.common.rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppRater {
    public static AppRater defaultAppRater = new AppRater();

    public void goRating(Activity activity) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app-store app on the device: there is no store page to open
        }
    }
}
