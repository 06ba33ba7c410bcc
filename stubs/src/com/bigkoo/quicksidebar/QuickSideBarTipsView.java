// Small working replacement here for the QuickSideBar library's QuickSideBarTipsView (not served): a
// bubble at its right edge that shows the touched letter at the height of the touch.
package com.bigkoo.quicksidebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class QuickSideBarTipsView extends RelativeLayout {
    private final TextView bubble;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextSize(28);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setBackgroundColor(0xFF2196F3);
        LayoutParams params = new LayoutParams(size, size);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(bubble, params);
    }

    public void setText(String text, int position, float y) {
        bubble.setText(text);
        float top = y - bubble.getHeight() / 2f;
        bubble.setTranslationY(Math.max(0, Math.min(getHeight() - bubble.getHeight(), top)));
    }
}
