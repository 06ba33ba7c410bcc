/*
 * Contract for turning raw MotionEvents into gestures that are reported to a registered
 * OnGestureListener.
 */
package com.ixveria.aqtc.photoview;

import android.view.MotionEvent;

public interface GestureDetector {
    public abstract boolean onTouchEvent(MotionEvent ev);

    public abstract boolean isScaling();

    public abstract void setOnGestureListener(OnGestureListener listener);
}
