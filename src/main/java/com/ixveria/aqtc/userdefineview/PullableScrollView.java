package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView for a PullToRefreshLayout that reports each scroll position and each arrival at
 * its bottom (where the screen loads its next page).
 */
public class PullableScrollView extends ScrollView {

    public interface MyScrollViewOnScrollListener {
        void onScroll(int scrollY);

        void onScrollToBottom();
    }

    private MyScrollViewOnScrollListener listener;

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyScrollViewOnScrollListener(MyScrollViewOnScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScroll(t);
            if (t > oldt && !canScrollVertically(1)) {
                listener.onScrollToBottom();
            }
        }
    }
}
