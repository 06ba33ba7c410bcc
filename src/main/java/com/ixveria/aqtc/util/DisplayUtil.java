package com.ixveria.aqtc.util;

import android.content.Context;

public class DisplayUtil {

    public static int sp2px(Context context, int spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
