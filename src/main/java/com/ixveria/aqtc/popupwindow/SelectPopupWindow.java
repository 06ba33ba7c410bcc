/*
 * Shows a two-level category picker, with parent categories in the left list and their children in
 * the right list. Tapping a parent that has children fills the right list. Tapping a parent
 * without children, or tapping any child, closes the popup and reports the category's name and URL
 * through closePopurwindow. setSelectIndex followed by setData lets a caller pre-choose a parent
 * so that its children already show when the popup opens. Every close notifies dismissCallBack
 * first.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.AllCategoryChildAdapter;
import com.ixveria.aqtc.adapter.AllCategoryMainAdapter;
import com.ixveria.aqtc.adapter.KDMainCategoryAdapter;
import com.ixveria.aqtc.adapter.KDSonCategoryAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CategoryFatherModel;
import com.ixveria.aqtc.model.CategorySonModel;

import java.util.List;

/*
 * 分类
 */
public class SelectPopupWindow extends PopupWindow {
	private View mMenuView;
	private ListView mainListView, secondaryListView;
	private KDMainCategoryAdapter madapter;
	private KDSonCategoryAdapter childAdapter;
	private InterFaces.closePopurwindow popurwindow;
	/**
	 * Receives a call from every close of the popup, set through setCallBack.
	 */
	InterFaces.dismissCallBack callBack;
	// 具体选择的下标，-1表示没有选择
	private int selectIndex = -1;

	public SelectPopupWindow(Activity context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.allcategory2, null);// 加载布局

		mainListView = (ListView) mMenuView.findViewById(R.id.listView);
		secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
		madapter = new KDMainCategoryAdapter(context);
		if (selectIndex != -1) {
			madapter.setSelection(selectIndex);
		}
		mainListView.setAdapter(madapter);
		childAdapter = new KDSonCategoryAdapter(context);
		secondaryListView.setAdapter(childAdapter);
		// mMenuView控件的响应事件
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The hit area is the li view holding both lists, so a touch ending anywhere
				// outside it closes the popup.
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
		setFocusable(false); // 不获取焦点
		setOutsideTouchable(true);
		setAnimationStyle(R.style.PopupWindowAnimation); // 弹出窗体动画效果
		ColorDrawable dw = new ColorDrawable(0xB0000000); // 点击区域背景色
		setBackgroundDrawable(dw);

		madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
				// The tapped parent is marked and the left list redrawn before the right list is
				// filled.
				madapter.setSelection(position);
				madapter.notifyDataSetChanged();
				CategoryFatherModel classifyModel = (CategoryFatherModel) madapter.getList()
						.get(position);
				List<CategorySonModel> sonList = classifyModel.getSon_list();
				// A null or empty son_list counts as having no children and takes the branch that
				// closes the popup.
				if (sonList!=null&&sonList.size()!=0) {
					//有子菜单，首先判断第一个是不是父菜单自己，如果不是，增加一个
					if(!sonList.get(0).getCat_url().equals(classifyModel.getCat_url())){
						//如果不一样，则增加第一个为父类
						CategorySonModel sonModel = new CategorySonModel();
						// The "全部" (all) entry is inserted into the parent model's own son_list,
						// so it stays there. For a parent with URL u and children [a, b], the
						// first tap gives [全部(u), a, b], and a later tap finds u first and adds
						// nothing.
						sonModel.setCat_name("全部");
						sonModel.setCat_url(classifyModel.getCat_url());
						sonList.add(0, sonModel);//最前面
					}
					// 如果有子类别
					childAdapter.setList(sonList);
					childAdapter.notifyDataSetChanged();
				}else{
					//没有子菜单，直接关闭视图，返回走
					childAdapter.setList(null);
					childAdapter.notifyDataSetChanged();
					// dismiss runs before closePopurWindow, so dismissCallBack fires before the
					// result is reported.
					dismiss();
					if(popurwindow!=null){
						popurwindow.closePopurWindow(classifyModel.getCat_name(),classifyModel.getCat_url());
					}
				}

			}
		});

		childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
				List list = childAdapter.getList();
				// position indexes the child adapter's list, which may include the inserted "全部"
				// entry that carries the parent's URL.
				CategorySonModel sonListModel = (CategorySonModel) list.get(position);
				dismiss();
				// popurwindow is not checked for null here, so setPopurwindow must be called
				// before any child can be tapped.
				popurwindow.closePopurWindow(sonListModel.getCat_name(),sonListModel.getCat_url());
			}
		});

	}
	// 手动调用这个方法，表示选中了父级别的哪一项，子级别数据会处于显示状态
	public void setSelectIndex(int selectIndex) {
		// The index is stored for setData and also marked in the adapter, so call this before
		// setData for the children to load.
		this.selectIndex = selectIndex;
		if (madapter != null) {
			madapter.setSelection(selectIndex);
		}
	}
	public void setData(List<CategoryFatherModel> category_list){
		madapter.setList(category_list);
		madapter.notifyDataSetChanged();
		if (selectIndex != -1) {
			// selectIndex must lie within category_list, or get throws IndexOutOfBoundsException.
			CategoryFatherModel classifyModel = category_list.get(selectIndex);
			if (classifyModel != null) {
				List<CategorySonModel> sonList = classifyModel.getSon_list();
				// The children are shown as stored; a "全部" entry appears only if an earlier parent
				// tap already inserted it into this model.
				childAdapter.setList(sonList);
				childAdapter.notifyDataSetChanged();
			}
		}
	}

	public void setPopurwindow(InterFaces.closePopurwindow popurwindow)
	{
		this.popurwindow = popurwindow;
	}

	/**
	 * Runs for every close, including item picks and outside touches, before the window hides.
	 */
	@Override
	public void dismiss() {
		if (callBack!=null)
		{
			callBack.callBack();
		}
		super.dismiss();
	}

	public void setCallBack(InterFaces.dismissCallBack callBack) {
		this.callBack = callBack;
	}
}
