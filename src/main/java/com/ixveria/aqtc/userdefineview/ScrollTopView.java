/*
 * A one-row vertical ticker. setData builds one row per HeadLineTitleModel and sizes the view to a
 * single row. With more than one item, it starts a Handler loop that fires every DURING_TIME ms.
 * Each tick schedules the next one, starts a Scroller animation from offset 0 down by one row, and
 * rotates the list so the rows are rebound one item further on. computeScroll applies the
 * animation frame by frame. cancelAuto, stopScroll and startScroll control the loop.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.HeadLineTitleModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class ScrollTopView extends LinearLayout {

    private Scroller mScroller;
    private List<HeadLineTitleModel> articleList;

    /**
     * Row count built by setData; resetView rebinds this many rows.
     */
    int size;
    /**
     * Milliseconds used both as the scroll duration and as the tick delay, so each scroll runs for
     * a whole interval.
     */
    private final int DURING_TIME = 5000;
    /**
     * Row height, passed through Utils.dip2px for both the row size and the scroll distance.
     */
    private int how = 40;
    private InterFaces.OnAdapterClickListener<HeadLineTitleModel> click;

    public ScrollTopView(Context context) {
        super(context);
        init();
    }

    public ScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mScroller = new Scroller(getContext());

    }

    public void setData(List<HeadLineTitleModel> articleList) {
        this.articleList = articleList;

        if (articleList != null) {

            // With no children left, addContentView inflates a fresh row for each position.
            removeAllViews();
            Log.i("tag", "" + articleList.size());
            size = articleList.size();
            for (int i = 0; i < size; i++) {
                this.addContentView(i);
            }

            // Needs layout params to exist already, as they do for a view inflated from XML or
            // already added to a parent.
            getLayoutParams().height = Utils.dip2px(how);
            // Clears any pending tick first, so calling setData again does not leave two loops
            // running.
            cancelAuto();
            if (articleList.size() > 1) {
                mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
                smoothScrollBy(0, Utils.dip2px(how));
            } else {
                // With one or no items, any running animation is stopped and the offset reset, so
                // the only row stays in view.
                mScroller.forceFinished(true);
                scrollTo(0, 0);
            }
        }

    }

    public void setClickListener(InterFaces.OnAdapterClickListener<HeadLineTitleModel> click) {
        this.click = click;
    }

    /**
     * Moves the first item to the end and rebinds every row; for example, [A, B, C] becomes [B, C,
     * A], so the top row now shows B.
     */
    private void resetView() {
        if (articleList != null && articleList.size() > 1) {
            HeadLineTitleModel Article = articleList.get(0);
            articleList.remove(0);
            articleList.add(Article);
            for (int i = 0; i < size; i++) {
                this.addContentView(i);
            }
        }
    }

    public void cancelAuto() {
        mHandler.removeMessages(0);
    }

    private void addContentView(int position) {
        ViewHolder mHolder;
        // Rows that already exist are reused through the ViewHolder in their tag.
        if (position >= getChildCount()) {
            mHolder = new ViewHolder();
            View v = View.inflate(getContext(), R.layout.myhead, null);
            mHolder.nameTv = (TextView) v.findViewById(R.id.tv);
            mHolder.nameTv2 = (TextView) v.findViewById(R.id.tv2);

            v.setTag(mHolder);
            addView(v, LayoutParams.MATCH_PARENT, Utils.dip2px(how));
        } else {
            mHolder = (ViewHolder) getChildAt(position).getTag();
        }
        HeadLineTitleModel article = articleList.get(position);
        mHolder.nameTv.setText(article.title);
        mHolder.nameTv2.setText(article.title2);


    }

    public void stopScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void startScroll() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
        }
    }

    /**
     * The scroll always starts at y 0, so each tick moves from the top by dy regardless of the
     * previous offset.
     */
    public void smoothScrollBy(int dx, int dy) {
        if (articleList != null && articleList.size() > 1) {
            mScroller.startScroll(mScroller.getFinalX(), 0, dx, dy, DURING_TIME);
            invalidate();
        }
    }

    /**
     * While the Scroller is still running, applies its current offset and asks for another frame.
     */
    @Override
    public void computeScroll() {
        // 第一步判断是否工作完成
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Dropping queued ticks first means extra startScroll calls collapse into a single
            // loop.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, DURING_TIME);
            smoothScrollBy(0, Utils.dip2px(how));
            resetView();
        }
    };

    private class ViewHolder {
        TextView nameTv;
        TextView nameTv2;
    }

}
