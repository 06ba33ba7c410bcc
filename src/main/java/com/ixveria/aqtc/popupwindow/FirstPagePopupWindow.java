/*
 * Small drop-down menu that forwards taps on its entries to the matching OnclickItems method. The
 * constructor registers this class as click listener for each entry. When SHTApp.isSingleCity is
 * set, the ll_shanghu entry and the view with id view are hidden and left unbound, so shanghu
 * can't fire. onClick maps ll_sys, ll_paycode, ll_yj, ll_frqb and ll_shanghu to saoyisao, paycode,
 * yongjin, fengrunqianbao and shanghu. A release above pop_layout closes the menu.
 */
package com.ixveria.aqtc.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;

public class FirstPagePopupWindow extends PopupWindow implements View.OnClickListener {
    OnclickItems onclickItems;

    public FirstPagePopupWindow(Activity context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mMenuView = inflater.inflate(R.layout.pop, null);
        mMenuView.findViewById(R.id.ll_sys).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_paycode).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_yj).setOnClickListener(this);
        mMenuView.findViewById(R.id.ll_frqb).setOnClickListener(this);
        if (SHTApp.isSingleCity) {
            mMenuView.findViewById(R.id.ll_shanghu).setVisibility(View.GONE);
            mMenuView.findViewById(R.id.view).setVisibility(View.GONE);
        } else {
            mMenuView.findViewById(R.id.ll_shanghu).setOnClickListener(this);
        }
        this.setContentView(mMenuView);
        // Example: with screenWidth 1080 the popup is 1080 / 2 - 50 = 490 wide.
        this.setWidth(SHTApp.screenWidth / 2 - 50);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.weixinstyle);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the top edge is tested, so releases beside or below pop_layout keep the
                // menu open. With pop_layout at top 40, a release at y 20 dismisses and one at y
                // 600 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming from ACTION_DOWN is what lets the ACTION_UP of the same gesture arrive
                // here.
                return true;
            }
        });

    }

    public void setOnclickItems(OnclickItems onclickItems) {
        this.onclickItems = onclickItems;
    }

    /**
     * One method per menu entry. shanghu is only reachable when SHTApp.isSingleCity is false.
     */
    public interface OnclickItems {
        void saoyisao();

        void paycode();
        void yongjin();
        void fengrunqianbao();
        void shanghu();
    }

    @Override
    public void onClick(View v) {
        // Each branch checks the listener for null, so taps before setOnclickItems do nothing.
        // Only these five ids are ever bound to this handler.
        switch (v.getId()) {
            case R.id.ll_shanghu:
                if (onclickItems != null)
                    onclickItems.shanghu();
                break;
            case R.id.ll_sys:
                if (onclickItems != null)
                    onclickItems.saoyisao();
                break;
            case R.id.ll_paycode:
                if (onclickItems != null)
                    onclickItems.paycode();
                break;
            case R.id.ll_yj:
                if (onclickItems != null)
                    onclickItems.yongjin();
                break;
            case R.id.ll_frqb:
                if (onclickItems != null)
                    onclickItems.fengrunqianbao();
                break;
        }
    }
}
