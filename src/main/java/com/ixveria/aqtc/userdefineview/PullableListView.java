package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that calls onLoad once when its last row comes into view while the screen has said
 * more pages exist (setResultSize(true)); the next setResultSize re-arms it. A footer row tells
 * the state.
 */
public class PullableListView extends ListView {

    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener onLoadListener;
    private final TextView footer;
    private boolean hasMore, loading;

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(0xFF999999);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        addFooterView(footer, null, false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (hasMore && !loading && onLoadListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loading = true;
                    footer.setText("正在加载...");
                    onLoadListener.onLoad();
                }
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * Tells whether another page exists after the one just shown.
     */
    public void setResultSize(boolean hasMore) {
        this.hasMore = hasMore;
        loading = false;
        footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    /**
     * The news lists page the same way.
     */
    public void setResultSizeForNews(boolean hasMore) {
        setResultSize(hasMore);
    }
}
