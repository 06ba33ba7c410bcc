/*
 * Shows a full-screen, dimmed list of key/value choices that slides in with a bottom animation.
 * The constructor takes the list and the key whose row should appear chosen; when that key is
 * null, the first entry's key is used. Tapping a row closes the popup and passes the row's key and
 * value to the listener set through setClickForPopupWindow. A touch that ends outside the li view
 * also closes it.
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.PopupWindowBaseAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.KeyValueModel;

import java.util.List;

/**
 * 列表选择弹出框
 */
public class MyPopupWindow extends PopupWindow {
	private View mMenuView;
	private InterFaces.onItemClickForPopupWindow clickForPopupWindow;

	public MyPopupWindow(Activity context, List<KeyValueModel> _deliveryList,
			String _key) {
		String ss = null;
		// When _key is null the list must hold at least one entry, or get(0) throws
		// IndexOutOfBoundsException.
		if (_key == null) {
			// 如果没有key，取list第一个

			ss = _deliveryList.get(0)._key;
		} else {
			ss = _key;
		}
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pp, null);
		ListView mlist = (ListView) mMenuView.findViewById(R.id.mlist);
		// 第二个参数写着选择哪个key引发的这个弹框
		final PopupWindowBaseAdapter adapter = new PopupWindowBaseAdapter(
				context.getApplicationContext(), ss);
		adapter.setList(_deliveryList);
		mlist.setAdapter(adapter);
		// 列表点击事件
		mlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The popup closes before the listener is told, so the listener runs with the
				// window already hidden.
				dismiss();
				if (clickForPopupWindow != null) {
					// The row is read back from the adapter's list, which is the same
					// _deliveryList given to setList.
					KeyValueModel model = (KeyValueModel) adapter.getList().get(position);
					clickForPopupWindow.onItemClickForPopupWindow(model._key,
							model._value);
				}
			}
		});
		// 选中后背景图片变为透明
		mlist.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// mMenuView添加OnTouchListener监听事件
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hit area is the li view from the layout, not the ListView itself, so taps
				// inside li but outside the list keep the popup open.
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

		setContentView(mMenuView); // 绘制
		setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 宽度(铺满全屏)
		setHeight(LayoutParams.MATCH_PARENT); // 高度(铺满全屏)
		// A focusable popup takes key input, so the back key reaches this window instead of the
		// activity.
		setFocusable(true); // 可获取焦点
		setAnimationStyle(R.style.AnimBottom); // 弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 点击区域背景色
		setBackgroundDrawable(dw);
	}

	public void setClickForPopupWindow(
			InterFaces.onItemClickForPopupWindow clickForPopupWindow) {
		this.clickForPopupWindow = clickForPopupWindow;
	}
}
