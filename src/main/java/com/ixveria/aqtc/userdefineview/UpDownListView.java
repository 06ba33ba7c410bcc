/*
 * A ListView that reports vertical drags to an InterFaces.onTouchDone listener from
 * dispatchTouchEvent. ACTION_DOWN stores the start point, and each ACTION_MOVE measures the
 * distance from it. An upward drag beyond height pixels calls up and still scrolls the list. A
 * downward drag calls down and consumes the event only when the list is at its very top. Otherwise
 * the list scrolls normally.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.ixveria.aqtc.interfaces.InterFaces;

public class UpDownListView extends ListView {
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	float offetUp;
	float offetDown;
	int height = 5;
	private InterFaces.onTouchDone touchDone;

	public UpDownListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public UpDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UpDownListView(Context context) {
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
			// Distances are cumulative from the press: pressing at y=50 and moving to y=70 gives
			// offetDown 20 and down(20) if the list is at the top.
			offetUp = y1 - y2;
			offetDown = y2 - y1;
			if (offetUp > height) {
				if (touchDone != null)
					touchDone.up(offetUp);
			} else if (offetDown > height) {
				if (this.getFirstVisiblePosition() == 0) {
					if (this.getChildCount() > 0) {
						// A first child whose top is at or below the list's top edge means nothing
						// is hidden above it. Only then is the pull taken from the list.
						if (this.getChildAt(0).getTop() >= 0) {
							// 若上方没内容则执行
							if (touchDone != null)
								touchDone.down(offetDown);
							return true;
						} else {
							return super.dispatchTouchEvent(ev);
						}
					} else {
						// 上边无控件
						if (touchDone != null)
							touchDone.down(offetDown);
						return true;
					}

				} else {
					return super.dispatchTouchEvent(ev);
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
