/*
 * Adds no behaviour to RippleView: each of its three constructors forwards its arguments to the
 * matching superclass constructor.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

public class RippleView_RelativeLayout extends RippleView {
    public RippleView_RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RippleView_RelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView_RelativeLayout(Context context) {
        super(context);
    }
}
