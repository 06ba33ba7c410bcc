/*
 * Shows a full-screen, dimmed status popup for a lock-opening attempt, with a looping GIF plus
 * phone and house images under the text "正在开锁" (unlocking). refreshPopupWindow reports the
 * outcome. A code of 0 only changes the text, while any other code also switches to the failure
 * view through faild. reset puts the views back into the in-progress state, so call it before
 * showing the same instance for a new attempt. A touch that ends outside the li view closes the
 * popup.
 */
package com.ixveria.aqtc.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.ixveria.aqtc.R;

@SuppressLint("NewApi")
public class OpenDoorPopupWindow extends PopupWindow {
	private ImageView phone, fangzi,fangzi2; // 动图
	private TextView open_desc; // 开门成功失败
	private RelativeLayout re_lpp; // 动画父层
	private GifView gif;

	public OpenDoorPopupWindow(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.opendoor, null);

		gif = (GifView) mMenuView.findViewById(R.id.gif);
		// The GIF resource is set once here, and reset and faild only hide or show its surrounding
		// views.
		gif.setGifImage(R.drawable.gundong);

		open_desc = (TextView) mMenuView.findViewById(R.id.open_desc);

		phone = (ImageView) mMenuView.findViewById(R.id.phone);
		fangzi = (ImageView) mMenuView.findViewById(R.id.fangzi);
		fangzi2 = (ImageView) mMenuView.findViewById(R.id.fangzi2);
		re_lpp = (RelativeLayout) mMenuView.findViewById(R.id.re_lpp);
		setContentView(mMenuView); // 绘制
		setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 宽度(铺满全屏)
		setHeight(LayoutParams.MATCH_PARENT); // 高度(铺满全屏)
		setFocusable(true); // 可获取焦点
		setAnimationStyle(R.style.PopupAnimation2); // 弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 点击区域背景色
		setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听事件
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds are read on each touch because li only has a position after layout.
				int height = mMenuView.findViewById(R.id.li).getTop();
				int bottoms = mMenuView.findViewById(R.id.li).getBottom();
				int x1 = mMenuView.findViewById(R.id.li).getLeft();
				int x2 = mMenuView.findViewById(R.id.li).getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottoms || x < x1 || x > x2) {
						dismiss(); // 结束
					}
				}
				return true;
			}
		});
	}

	/**
	 * reset undoes faild: it shows phone, fangzi and the animation group re_lpp, and hides
	 * fangzi2.
	 */
	public void reset(){
		open_desc.setText("正在开锁");
		// 显示gif
		if (fangzi2.getVisibility() != View.GONE) {
			fangzi2.setVisibility(View.GONE);
		}
		if (phone.getVisibility() != View.VISIBLE) {
			phone.setVisibility(View.VISIBLE);
		}
		if (fangzi.getVisibility() != View.VISIBLE) {
			fangzi.setVisibility(View.VISIBLE);
		}
		if (re_lpp.getVisibility() != View.VISIBLE) {
			re_lpp.setVisibility(View.VISIBLE);
		}
	}

	// 0 成功，-1 超时，其余为失败
	public void refreshPopupWindow(int ii) {
		// For example, ii = 0 shows "开锁成功" and keeps the in-progress images, ii = -1 shows "开锁超时"
		// and the failure view, and ii = 3 shows "开锁失败" and the failure view.
		if (ii == 0) {
			open_desc.setText("开锁成功");
			// 显示成功
		} else if (ii == -1) {
			open_desc.setText("开锁超时");
			faild();
		} else {
			open_desc.setText("开锁失败");
			faild();
		}
	}

	/**
	 * Switches to the failure view: fangzi2 becomes visible, and phone, fangzi and the animation
	 * group re_lpp are removed from layout with GONE.
	 */
	private void faild() {
		// 显示fangzi2
		if (fangzi2.getVisibility() != View.VISIBLE) {
			fangzi2.setVisibility(View.VISIBLE);
		}
		if(phone.getVisibility()!=View.GONE){
			phone.setVisibility(View.GONE);
		}
		if (fangzi.getVisibility() != View.GONE) {
			fangzi.setVisibility(View.GONE);
		}
		if (re_lpp.getVisibility() != View.GONE) {
			re_lpp.setVisibility(View.GONE);
		}
	}

}
