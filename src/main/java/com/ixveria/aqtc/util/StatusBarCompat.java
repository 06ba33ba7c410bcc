package com.ixveria.aqtc.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.ixveria.aqtc.R;

/**
 * Gives the status bar the colour of the app's title bar (Android 5.0 and later).
 */
public class StatusBarCompat {

    public static void compat(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context instanceof Activity) {
            ((Activity) context).getWindow().setStatusBarColor(
                    context.getResources().getColor(R.color.backgroundforactionbar));
        }
    }
}
