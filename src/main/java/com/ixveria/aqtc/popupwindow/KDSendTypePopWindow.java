/*
 * Full-screen popup with a single list of TypeModel entries for choosing how a parcel is sent.
 * setData fills the KDTypeAdapter and gives the list an explicit height. Tapping a row marks it
 * selected, dismisses and passes its name and type_url to the closePopurwindow listener, if one is
 * set. A release outside the list's own bounds also dismisses. The overridden dismiss runs the
 * dismissCallBack3 from setCallBack before closing, on every path.
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.KDTypeAdapter;
import com.ixveria.aqtc.adapter.SortAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.TypeModel;

import java.util.List;

/**
 * 快递寄件方式选择
 */
public class KDSendTypePopWindow extends PopupWindow {
    private InterFaces.closePopurwindow popurwindow;

    private View mMenuView;
    private ListView mainListView;
    private KDTypeAdapter madapter;
    dismissCallBack3 callBack;

    public KDSendTypePopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort2, null);
        mainListView = (ListView) mMenuView.findViewById(R.id.lists);
        madapter = new KDTypeAdapter(context);
        mainListView.setAdapter(madapter);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The bounds come from the list itself, so the height set in setData decides the
                // dismiss area. With top 200 and height 600, releases below y 800 dismiss.
                int height = mMenuView.findViewById(R.id.lists).getTop();
                int bottoms = mMenuView.findViewById(R.id.lists).getBottom();
                int x1 = mMenuView.findViewById(R.id.lists).getLeft();
                int x2 = mMenuView.findViewById(R.id.lists).getRight();
                int y = (int) event.getY();
                int x = (int) event.getX();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height || y > bottoms || x < x1 || x > x2) {
                        dismiss();
                    }
                }
                // Consuming from ACTION_DOWN is what lets the ACTION_UP of the same gesture reach
                // this listener.
                return true;
            }
        });
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.PopupWindowAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The selection is set before dismiss and kept in the same adapter, so it is still
                // marked when the window is shown again.
                madapter.setSelection(position);
                dismiss();
                List sonList = madapter.getList();
                // The list is a raw List, so each item is cast to TypeModel here.
                TypeModel sonListModel = (TypeModel) sonList.get(position);
                if (popurwindow != null) {
                    popurwindow.closePopurWindow(sonListModel.getName(), sonListModel.getType_url());
                }

            }
        });
    }

    public void setData(List<TypeModel> category_list, int Hieght) {
        madapter.setList(category_list);
        madapter.notifyDataSetChanged();
        // LayoutParams sizes are in pixels, so Hieght must be a pixel height; the width stays
        // MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Hieght);
        mainListView.setLayoutParams(params);
    }

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    @Override
    public void dismiss() {
        if (callBack != null) {
            // Runs before the superclass closes the window.
            callBack.callBack();
        }
        super.dismiss();
    }

    public void setCallBack(dismissCallBack3 callBack) {
        this.callBack = callBack;
    }

    /**
     * Callback type of this class, used only by setCallBack and dismiss.
     */
    public interface dismissCallBack3 {
        void callBack();
    }

}
