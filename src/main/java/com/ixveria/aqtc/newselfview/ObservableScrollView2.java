package com.ixveria.aqtc.newselfview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same scroll view under the second name PGrounpActivity uses.
 */
public class ObservableScrollView2 extends ObservableScrollView {
    public ObservableScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
