package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * The home list inside a pull-to-refresh layout. Its header holds a sideways banner pager, so a
 * mostly sideways drag keeps the parent from taking the gesture; an up or down drag is left to the
 * list and its parent as usual.
 */
public class ListViewForUpDownLeftRight extends ListView {
    private float downX, downY;

    public ListViewForUpDownLeftRight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                float dy = Math.abs(ev.getY() - downY);
                getParent().requestDisallowInterceptTouchEvent(dx > dy);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
