package com.ixveria.aqtc.activity;

import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Base of the screens that close with a swipe back: a rightward fling that starts at the left
 * edge (the first tenth of the screen) finishes the activity. Subclasses set their own layout.
 */
public class BaseActivityForSwipeBack extends FragmentActivity {
    private GestureDetector swipeDetector;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeDetector == null) {
            swipeDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    float edge = getResources().getDisplayMetrics().widthPixels / 10f;
                    // e1 is null when the down event of the gesture was not seen.
                    if (e1 == null) {
                        return false;
                    }
                    float dx = e2.getX() - e1.getX();
                    if (e1.getX() < edge && dx > edge * 2 && Math.abs(e2.getY() - e1.getY()) < dx) {
                        finish();
                        return true;
                    }
                    return false;
                }
            });
        }
        swipeDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
