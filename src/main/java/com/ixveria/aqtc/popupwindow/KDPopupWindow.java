/*
 * Two-level category picker shown as a full-screen popup: a main list of CategoryFatherModel and a
 * secondary list of each parent's CategorySonModel children. setData fills the main list. Tapping
 * a main item highlights it. If it has no children, the tap clears the secondary list, dismisses
 * and reports the item's name and url through closePopurwindow. Otherwise it shows the children,
 * with a leading 全部 entry for the parent's url when needed. Tapping a child dismisses and reports
 * that child. Every dismissal, including a release outside the li panel, first runs the
 * dismissCallBack given to setCallBack.
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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

/**
 * 快递分类选择
 */
public class KDPopupWindow extends PopupWindow {
    /**
     * 主分类的适配器
     */
    private KDMainCategoryAdapter madapter;
    /**
     * 子分类的适配器
     */
    private KDSonCategoryAdapter childAdapter;
    /**
     * A value of -1 means no preselection. Any other value is used in setData as an index into the
     * main list.
     */
    private int selectIndex = -1;
    private View mMenuView;
    private ListView mainListView;
    private ListView secondaryListView;
    private InterFaces.closePopurwindow popurwindow;

    InterFaces.dismissCallBack callBack;

    public KDPopupWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.allcategory2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.listView);
        secondaryListView = (ListView) mMenuView.findViewById(R.id.listView2);
        madapter = new KDMainCategoryAdapter(context);
        if (selectIndex != -1) {
            madapter.setSelection(selectIndex);
        }
        mainListView.setAdapter(madapter);
        childAdapter = new KDSonCategoryAdapter(context);
        secondaryListView.setAdapter(childAdapter);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.li).getTop();
                int bottoms = mMenuView.findViewById(R.id.li).getBottom();
                int x1 = mMenuView.findViewById(R.id.li).getLeft();
                int x2 = mMenuView.findViewById(R.id.li).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release outside any edge of li closes the window; touches inside it are
                    // left to the lists.
                    if (y < height || y > bottoms || x < x1 || x > x2) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        // With focus off and outside touches on, a touch outside the window dismisses it through
        // the overridden dismiss, so the callback still fires.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                madapter.setSelection(position);
                madapter.notifyDataSetChanged();
                CategoryFatherModel classifyModel = (CategoryFatherModel) madapter.getList()
                        .get(position);
                List<CategorySonModel> sonList = classifyModel.getSon_list();
                // A null or empty child list means the main item is itself a final choice.
                if (sonList == null || sonList.size() == 0) {
                    // 没有子
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    dismiss();
                    if (popurwindow != null) {
                        popurwindow.closePopurWindow(
                                classifyModel.getCat_name(), classifyModel.getCat_url());
                    }

                } else {
                    // 有子
                    if (!sonList.get(0).getCat_url().equals(classifyModel.getCat_url())) {
                        // The check stops a list whose first entry already carries the parent's
                        // url from gaining another 全部 entry.
                        CategorySonModel sonModel = new CategorySonModel();
                        sonModel.setCat_name("全部");
                        sonModel.setCat_url(classifyModel.getCat_url());
                        // Inserting at index 0 shifts the children down, so secondary-list
                        // position 0 reports the parent's url.
                        sonList.add(0, sonModel);
                    }
                    childAdapter.setList(sonList);
                    childAdapter.notifyDataSetChanged();
                }
            }
        });
        childAdapter
                .setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The list read here includes any 全部 entry, so the position maps directly
                        // to the tapped row.
                        List sonList = childAdapter.getList();
                        CategorySonModel sonListModel = (CategorySonModel) sonList
                                .get(position);
                        dismiss();
                        popurwindow.closePopurWindow(
                                sonListModel.getCat_name(), sonListModel.getCat_url());
                    }
                });
    }

    /**
     * Also marks the main adapter selection. Call this before setData, because setData reads
     * selectIndex to fill the secondary list.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (madapter != null) {
            madapter.setSelection(selectIndex);
        }
    }

    public void setData(List<CategoryFatherModel> category_list) {
        madapter.setList(category_list);
        madapter.notifyDataSetChanged();
        // A preselected parent's children are shown without adding a 全部 entry. The index must lie
        // within category_list, or get throws.
        if (selectIndex != -1) {
            CategoryFatherModel classifyModel = category_list
                    .get(selectIndex);
            if (classifyModel != null) {
                List<CategorySonModel> sonList = classifyModel
                        .getSon_list();
                childAdapter.setList(sonList);
                childAdapter.notifyDataSetChanged();
            }
        }

    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    @Override
    public void dismiss() {
        // The callback runs before the window closes, on every path: item taps, releases outside
        // li and outside touches.
        if (callBack != null) {
            callBack.callBack();
        }
        super.dismiss();
    }

    public void setCallBack(InterFaces.dismissCallBack callBack) {
        this.callBack = callBack;
    }
}
