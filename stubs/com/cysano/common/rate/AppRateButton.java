/*
 * Stand-in for the rating button of the maker's common library: a button whose tap opens the
 * store page through AppRater for the attached activity.
 */
package com.cysano.common.rate;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class AppRateButton extends Button {
    private Activity attachedActivity;

    public AppRateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachedActivity != null) {
                    AppRater.defaultAppRater.goRating(attachedActivity);
                }
            }
        });
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }
}
