// Small working replacement here for the CanRefresh library's CanRefreshLayout (not served): a
// pull-to-refresh / load-more layout. It wraps its content (the child with id can_content_view, else its
// first child that is no header or footer). When the content cannot scroll further, pulling down shows
// the header and pulling up the footer; let go past the header's (footer's) height and it calls
// onRefresh (onLoadMore) and holds there until refreshComplete (loadMoreComplete). The header and footer
// are the children with ids can_refresh_header / can_refresh_footer, else text views it makes itself.
// setStyle(header, footer): 0 the header (footer) moves with the content, 1 it slides over the content,
// which stays, 2 the content slides off it, and it stays.
package com.canyinghao.canrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

public class CanRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnShowOrHideTopView {
        void showTopView();

        void hideTopView();
    }

    private View content, header, footer;
    private TextView headerText, footerText;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnShowOrHideTopView topView;
    private boolean refreshEnabled = true, loadMoreEnabled = true;
    private boolean refreshing, loading, topHidden;
    private int headStyle, footStyle;
    private int offset;
    private float downY;
    private ValueAnimator animator;
    private final int touchSlop;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = idName(child);
            if ("can_refresh_header".equals(name)) {
                header = child;
            } else if ("can_refresh_footer".equals(name)) {
                footer = child;
            } else if (content == null || "can_content_view".equals(name)) {
                content = child;
            }
        }
        if (header == null) {
            header = headerText = edgeText();
        }
        if (footer == null) {
            footer = footerText = edgeText();
        }
        bringChildToFront(header);
        bringChildToFront(footer);
        applyOffset(0);
    }

    private String idName(View view) {
        try {
            return view.getId() == NO_ID ? null : getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private TextView edgeText() {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(0xFF666666);
        text.setHeight((int) (50 * getResources().getDisplayMetrics().density));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private static void setText(TextView text, String s) {
        if (text != null) {
            text.setText(s);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        measureChild(header, widthMeasureSpec, heightMeasureSpec);
        measureChild(footer, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        content.layout(0, 0, width, height);
        header.layout(0, -header.getMeasuredHeight(), width, 0);
        footer.layout(0, height, width, height + footer.getMeasuredHeight());
        applyOffset(offset);
    }

    /**
     * Shows a pull of o pixels: down when positive, up when negative.
     */
    private void applyOffset(int o) {
        offset = o;
        content.setTranslationY(o > 0 && headStyle == 1 || o < 0 && footStyle == 1 ? 0 : o);
        header.setTranslationY(headStyle == 2 ? header.getHeight() : Math.max(o, 0));
        footer.setTranslationY(footStyle == 2 ? -footer.getHeight() : Math.min(o, 0));
        header.setVisibility(o > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(o < 0 ? VISIBLE : INVISIBLE);
        if (!refreshing) {
            setText(headerText, o >= header.getHeight() ? "释放立即刷新" : "下拉刷新");
        }
        if (!loading) {
            setText(footerText, -o >= footer.getHeight() ? "释放立即加载" : "上拉加载更多");
        }
        if (topView != null && (o > 0) != topHidden) {
            topHidden = o > 0;
            if (topHidden) {
                topView.hideTopView();
            } else {
                topView.showTopView();
            }
        }
    }

    private void moveTo(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing || loading) {
            return false;
        }
        float dy = event.getY() - downY;
        return dy > touchSlop && refreshEnabled && !content.canScrollVertically(-1)
                || dy < -touchSlop && loadMoreEnabled && !content.canScrollVertically(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && !loading) {
                    int o = (int) ((event.getY() - downY) / 2);
                    applyOffset(o > 0 && refreshEnabled || o < 0 && loadMoreEnabled ? o : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (refreshing || loading) {
                    break;
                }
                if (offset > 0 && offset >= header.getHeight()) {
                    startRefresh();
                } else if (offset < 0 && -offset >= footer.getHeight()) {
                    startLoadMore();
                } else {
                    moveTo(0);
                }
                break;
        }
        return true;
    }

    private void startRefresh() {
        refreshing = true;
        setText(headerText, "正在刷新...");
        moveTo(header.getHeight());
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoadMore() {
        loading = true;
        setText(footerText, "正在加载...");
        moveTo(-footer.getHeight());
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Refreshes as if pulled, whether or not pulling is enabled, once the view is attached.
     */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading) {
                    startRefresh();
                }
            }
        });
    }

    public void refreshComplete() {
        if (refreshing) {
            refreshing = false;
            moveTo(0);
        }
    }

    public void loadMoreComplete() {
        if (loading) {
            loading = false;
            moveTo(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHideTopView(OnShowOrHideTopView topView) {
        this.topView = topView;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setStyle(int headStyle, int footStyle) {
        this.headStyle = headStyle;
        this.footStyle = footStyle;
        applyOffset(offset);
    }
}
