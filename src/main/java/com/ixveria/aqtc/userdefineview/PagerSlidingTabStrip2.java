package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same tab strip under the second name UniversalPapTuiActivity uses.
 */
public class PagerSlidingTabStrip2 extends PagerSlidingTabStrip {
    public PagerSlidingTabStrip2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
