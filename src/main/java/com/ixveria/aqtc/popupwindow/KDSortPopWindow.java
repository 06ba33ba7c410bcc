/*
 * Shows a full-screen, dimmed popup with a single list of sort options and reports the chosen
 * option's name and sort URL to the listener set through setPopurwindow. setData fills the list
 * and fixes its height, so call it before the popup is shown. The popup closes when an item is
 * picked or when a touch ends outside the list's bounds. Every close goes through the overridden
 * dismiss, which notifies the optional dismissCallBack2 before the window hides.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.KDSortAdapter;
import com.ixveria.aqtc.adapter.SortAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.NewSortModel;

import java.util.List;

/*
 * 分类
 */
public class KDSortPopWindow extends PopupWindow {
	private View mMenuView;
	private ListView mainListView;
	private KDSortAdapter madapter;
	private InterFaces.closePopurwindow popurwindow;
	dismissCallBack2 callBack;

	public KDSortPopWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.sort2, null);// 加载布局
		mainListView = (ListView) mMenuView.findViewById(R.id.lists);
		madapter = new KDSortAdapter(context);
		mainListView.setAdapter(madapter);

		// mMenuView控件的响应事件
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Bounds are read on each touch because the list only has a position after the
				// shown window has been laid out.
				int height = mMenuView.findViewById(R.id.lists).getTop();
				int bottoms = mMenuView.findViewById(R.id.lists).getBottom();
				int x1 = mMenuView.findViewById(R.id.lists).getLeft();
				int x2 = mMenuView.findViewById(R.id.lists).getRight();

				int y = (int) event.getY();
				int x = (int) event.getX();

				// Only the end of a gesture is tested, so a drag that starts inside the list and
				// ends outside it still closes the popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottoms || x < x1 || x > x2) {
						dismiss(); // 结束
					}
				}
				// Returning true claims the gesture, so the ACTION_UP that the check above waits
				// for is still delivered.
				return true;
			}
		});

		setContentView(mMenuView); // 绘制
		setWidth(WindowManager.LayoutParams.MATCH_PARENT); // 宽度(铺满全屏)
		setHeight(LayoutParams.MATCH_PARENT); // 高度(铺满全屏)
		setFocusable(false); // 不获取焦点
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindowAnimation); // 弹出窗体动画效果
		// ARGB colour: black at alpha 0xB0 (176 of 255), which dims the screen behind the list.
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 点击区域背景色
		setBackgroundDrawable(dw);

		madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {

			@Override
			public void onItemClick(View view,int position) {
				// The adapter keeps the picked row, so it is still marked if this same popup is
				// shown again.
				madapter.setSelection(position);
				// dismiss runs before closePopurWindow, so dismissCallBack2 always fires ahead of
				// the selection result.
				dismiss();
				List list = madapter.getList();
				// position indexes the adapter's own list, which is the list given to setData.
				NewSortModel model = (NewSortModel) list.get(position);
				if(popurwindow!=null){
					popurwindow.closePopurWindow(model.getName(),model.getSort_url());
				}
			}
		});
	}

	/**
	 * Hieght is applied as the ListView's height in pixels, and the LinearLayout params assume the
	 * list sits directly in a LinearLayout.
	 */
	public void setData(List<NewSortModel> category_list,int Hieght){
		madapter.setList(category_list);
		madapter.notifyDataSetChanged();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Hieght);
		mainListView.setLayoutParams(params);
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow)
	{
		this.popurwindow = popurwindow;
	}

// 回调接口
public interface dismissCallBack2{

    void callBack();

}

/**
 * Every close path ends here, whether it comes from an outside tap, an item pick or the caller, so
 * the callback runs once per dismissal.
 */
@Override
public void dismiss() {
    if (callBack!=null)
    {
        callBack.callBack();
    }
	super.dismiss();
}

public void setCallBack(dismissCallBack2 callBack) {
    this.callBack = callBack;
}
}
