package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The filter bar of the list screens: one tab per title, and a tap on a tab opens its panel
 * (category, area or sort list) in a popup under the bar. A second tap or onPressBack closes it.
 */
public class ExpandTabView extends LinearLayout {
    private static final int TEXT_COLOR = 0xFF333333;
    private static final int SELECTED_COLOR = 0xFFFF5722;
    private final ArrayList<TextView> tabs = new ArrayList<TextView>();
    private ArrayList<View> views;
    private PopupWindow popup;
    private int selected = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setValue(ArrayList<String> texts, ArrayList<View> views) {
        this.views = views;
        removeAllViews();
        tabs.clear();
        for (int i = 0; i < texts.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setTextColor(TEXT_COLOR);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
    }

    private void toggle(int position) {
        boolean wasOpen = position == selected;
        onPressBack();
        if (wasOpen) {
            return;
        }
        View content = views.get(position);
        if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        selected = position;
        tabs.get(position).setTextColor(SELECTED_COLOR);
        popup = new PopupWindow(content, LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().heightPixels / 2, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (selected >= 0) {
                    tabs.get(selected).setTextColor(TEXT_COLOR);
                }
                selected = -1;
            }
        });
        popup.showAsDropDown(this);
    }

    /**
     * Closes the open panel, if any.
     */
    public void onPressBack() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public String getTitle(int position) {
        return tabs.get(position).getText().toString();
    }

    public void setTitle(String title, int position) {
        tabs.get(position).setText(title);
    }

    /**
     * Renames the last tab, the sort tab, with the server's first sort option.
     */
    public void reFreshName(String name) {
        tabs.get(tabs.size() - 1).setText(name);
    }
}
