/*
 * A GridView that watches vertical drags in dispatchTouchEvent and reports them to an
 * InterFaces.onTouchDone listener. ACTION_DOWN records the start point. Each ACTION_MOVE compares
 * the current y with it and calls up with the distance for an upward drag of more than height
 * pixels. A downward drag calls down only while the first visible item is position 0. The grid
 * still receives the event, except for that downward case, where the move is consumed.
 */
package com.ixveria.aqtc.userdefineview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import com.ixveria.aqtc.interfaces.InterFaces;

@SuppressLint("NewApi")
public class UpDownGridView extends GridView {
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	float offetUp;
	float offetDown;
	/**
	 * Moves of 5 pixels or less in either direction go straight to the grid.
	 */
	int height = 5;// 高度
	private InterFaces.onTouchDone touchDone;

	public UpDownGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UpDownGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownGridView(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = ev.getX();
			y1 = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			x2 = ev.getX();
			y2 = ev.getY();
			// Offsets are measured from the ACTION_DOWN point, not from the previous move, so they
			// grow during a drag: start y=100, move to y=80 gives up(20).
			offetUp = y1 - y2;
			offetDown = y2 - y1;
			if (offetUp > height) {
				if (touchDone != null) {
					touchDone.up(offetUp);
				}
			} else if (offetDown > height) {
				if (this.getFirstVisiblePosition() == 0) {
					if (this.getChildCount() != 0
							&& this.getChildAt(0).getTop() >= 0) {
						if (touchDone != null) {
							touchDone.down(offetDown);
						}
					} else {
						if (touchDone != null) {
							touchDone.down(offetDown);
						}
					}
					return true;
				}
			} else {
				return super.dispatchTouchEvent(ev);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setTouchDone(InterFaces.onTouchDone touchDone) {
		this.touchDone = touchDone;
	}

}
