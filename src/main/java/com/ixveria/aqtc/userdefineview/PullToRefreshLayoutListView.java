package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-down refresh around a PullableListView, which loads more by itself when scrolled to its
 * end, so here only pulling down does anything.
 */
public class PullToRefreshLayoutListView extends PullToRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayoutListView pullToRefreshLayout);
    }

    public PullToRefreshLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        canLoadMore = false;
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                listener.onRefresh(PullToRefreshLayoutListView.this);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }
}
