package com.ixveria.aqtc.userdefineview;

import android.view.View;

/**
 * 自定义ScrillView回调
 */
public abstract class TouchDelegate {
	/**
	 * Direction passed to onTouchDone together with the scrolled distance.
	 */
	public static enum TouchOrientation {
		UP_2_DOWN, DOWN_2_UP
	}

	/**
	 * 滑动监听 滑动动方向，滑动距离
	 * 
	 * @param v
	 * @param mTouchOrientation
	 * @param offset
	 */
	public abstract void onTouchDone(View v,
			final TouchOrientation mTouchOrientation, float offset);
}
