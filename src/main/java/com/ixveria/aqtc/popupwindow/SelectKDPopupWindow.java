/*
 * Shows a full-screen, dimmed grid of KDGoodsFatherModel entries that is filled through setData.
 * When the adapter reports a tap through onClickPop, the popup marks that index, closes, and then
 * passes the index to onClickEvent.refresh. Every close, whether from a tap, a touch ending
 * outside the grid or the caller, first calls onClickEvent.dismiss. On a tap the listener
 * therefore receives dismiss() and then refresh(position).
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.SelectAdapter;
import com.ixveria.aqtc.model.KDGoodsFatherModel;

import java.util.List;

/*
 * 分类
 */
public class SelectKDPopupWindow extends PopupWindow {
	private View mMenuView;
	private SelectAdapter adapter;
	private GridView gridview;
	onClickEvent clickEvent;

	public SelectKDPopupWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popupwindow, null);// 加载布局

		gridview = (GridView) mMenuView.findViewById(R.id.gridview);
		// The adapter is built with the application context rather than the activity passed in.
		adapter = new SelectAdapter(context.getApplicationContext());
		gridview.setAdapter(adapter);
		adapter.setClickPop(new SelectAdapter.onClickPop() {
			
			@Override
			public void onClicks(int postion) {
				// The selection is kept in the adapter, so the same popup shows the tapped cell as
				// chosen the next time it opens.
				adapter.setSelectIndex(postion);
				dismiss();
				if(clickEvent!=null){
					clickEvent.refresh(postion);
				}
			}
		});
		// mMenuView控件的响应事件
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The grid itself sets the hit area: a touch ending beyond its rectangle within
				// the root view closes the popup.
				int height = gridview.getTop();
				int bottoms = gridview.getBottom();
				int x1 = gridview.getLeft();
				int x2 = gridview.getRight();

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
		setFocusable(false); // 不获取焦点
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindowAnimation); // 弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 点击区域背景色
		setBackgroundDrawable(dw);
	}

	public void setData(List<KDGoodsFatherModel> mList){
		// The list is handed to the adapter, and the grid is told to redraw so new data shows even
		// while the popup is open.
		adapter.setList(mList);
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * dismiss is called on every close, and refresh is called only after a grid item was tapped.
	 */
	public interface onClickEvent{
		void dismiss();
		
		void refresh(int postion);
	}

	/**
	 * clickEvent.dismiss runs before the window actually hides.
	 */
	@Override
	public void dismiss() {
		if (clickEvent != null) {
			clickEvent.dismiss();
		}
		super.dismiss();
	}

	public void setClickEvent(onClickEvent clickEvent) {
		this.clickEvent = clickEvent;
	}
}
