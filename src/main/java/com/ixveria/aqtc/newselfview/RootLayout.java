/*
 * FrameLayout that keeps a header container and a list background where they are across later
 * layout passes. Both children are looked up by id on each layout until they are found, and
 * without the header it lays out normally. Layouts run normally until the background's top equals
 * the header's height, or there is no background. After that, each pass records both tops, lets
 * the superclass lay out, and shifts each view back by the difference, so a layout pass does not
 * reset offsets applied elsewhere.
 */
package com.ixveria.aqtc.newselfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ixveria.aqtc.R;

public class RootLayout extends FrameLayout {
    private View mHeaderContainer;
    private View mListViewBackground;
    private boolean mInitialized = false;

    public RootLayout(Context context) {
        super(context);
    }

    public RootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mHeaderContainer == null) {
            mHeaderContainer = findViewById(R.id.fab__header_container);
        }
        if (mListViewBackground == null) {
            mListViewBackground = findViewById(R.id.fab__listview_background);
        }

        if (mHeaderContainer == null) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            if (!mInitialized) {
                // First time through...
                super.onLayout(changed, left, top, right, bottom);
                if (mListViewBackground == null || mListViewBackground.getTop() == mHeaderContainer.getHeight()) {
                    mInitialized = true;
                }
            } else {
                // Adjust for the mHeaderContainer moving up or down.
                int headerTopPrevious = mHeaderContainer.getTop();
                int listViewBackgroundTopPrevious = mListViewBackground != null ? mListViewBackground.getTop() : 0;
                super.onLayout(changed, left, top, right, bottom);
                int headerTopCurrent = mHeaderContainer.getTop();

                if (headerTopCurrent != headerTopPrevious) {
                    // Example: the header had been moved to top -120 and layout puts it at 0, so
                    // offsetting by -120 - 0 = -120 restores it.
                    mHeaderContainer.offsetTopAndBottom(headerTopPrevious - headerTopCurrent);
                }

                int top1 = mListViewBackground != null ? mListViewBackground.getTop() : 0;
                if (top1 != listViewBackgroundTopPrevious) {
                    mListViewBackground.offsetTopAndBottom(listViewBackgroundTopPrevious
                            - top1);
                }
            }
        }
    }
}
