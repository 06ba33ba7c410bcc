package com.ixveria.aqtc.userdefineview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Wraps scrolling content. Pulling down while the content is at its top, past the trigger height,
 * calls onRefresh and holds the header open until refreshFinish; pulling up at its bottom calls
 * onLoadMore and springs back.
 */
public class PullToRefreshLayout extends RelativeLayout {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private final TextView head, foot;
    private final int triggerHeight;
    private float lastY;
    /**
     * How far the content is pulled: above 0 down, below 0 up.
     */
    private float offset;
    private boolean dragging, refreshing;
    private ValueAnimator animator;
    /**
     * Whether pulling up at the bottom loads more.
     */
    boolean canLoadMore = true;

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        triggerHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        head = addLabel(ALIGN_PARENT_TOP);
        foot = addLabel(ALIGN_PARENT_BOTTOM);
        setOffset(0);
    }

    private TextView addLabel(int rule) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xFF666666);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, triggerHeight);
        lp.addRule(rule);
        addView(label, lp);
        return label;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the refresh: shows the result (0 is success) for a moment, then closes the header.
     */
    public void refreshFinish(int result) {
        refreshing = false;
        head.setText(result == 0 ? "刷新成功" : "刷新失败");
        animateTo(0, 500);
    }

    private void setOffset(float value) {
        offset = value;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(child == head ? value - triggerHeight : child == foot ? value + triggerHeight : value);
        }
        if (!refreshing) {
            head.setText(offset >= triggerHeight ? "释放立即刷新" : "下拉刷新");
        }
        foot.setText(-offset >= triggerHeight ? "释放立即加载" : "上拉加载更多");
    }

    private void animateTo(float target, long delay) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.setStartDelay(delay);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * True when no content child can scroll any further in the direction (-1 up, 1 down).
     */
    private boolean atEdge(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != head && child != foot && child.canScrollVertically(direction)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (!dragging && !refreshing && (animator == null || !animator.isStarted())
                        && (dy > 0 && atEdge(-1) || dy < 0 && canLoadMore && atEdge(1))) {
                    dragging = true;
                    // The content stops tracking this gesture while it pulls the layout.
                    resend(ev, MotionEvent.ACTION_CANCEL);
                }
                if (dragging) {
                    float next = offset + dy / 2;
                    if (offset > 0 && next < 0 || offset < 0 && next > 0) {
                        next = 0;
                    }
                    setOffset(next);
                    if (next == 0) {
                        // Pushed back to rest: the rest of the gesture scrolls the content again.
                        dragging = false;
                        resend(ev, MotionEvent.ACTION_DOWN);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void resend(MotionEvent ev, int action) {
        MotionEvent copy = MotionEvent.obtain(ev);
        copy.setAction(action);
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    private void release() {
        if (offset >= triggerHeight && listener != null) {
            refreshing = true;
            head.setText("正在刷新...");
            animateTo(triggerHeight, 0);
            listener.onRefresh(this);
        } else {
            boolean loadMore = -offset >= triggerHeight && listener != null;
            animateTo(0, 0);
            if (loadMore) {
                listener.onLoadMore(this);
            }
        }
    }
}
