package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The splash skip button: a text in a ring that fills over the given seconds and then calls
 * loadCompleted, unless stop() came first.
 */
public class RoundProgressBar extends TextView {

    public interface progressLoadCompleted {
        void loadCompleted();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private progressLoadCompleted loadCompleted;
    private int time = 3;
    private long startTime;
    private float progress;
    private final float stroke;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (time * 1000f));
            invalidate();
            if (progress < 1f) {
                handler.postDelayed(this, 50);
            } else if (loadCompleted != null) {
                loadCompleted.loadCompleted();
            }
        }
    };

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        stroke = 3 * context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextSize(12);
        setTextColor(0xFFFFFFFF);
        setText("跳过");
    }

    public void setLoadCompleted(progressLoadCompleted loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    /**
     * Seconds the ring takes to fill.
     */
    public void setTime(int time) {
        this.time = time;
    }

    public void start() {
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        progress = 0;
        handler.post(tick);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        ring.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFFF5722);
        canvas.drawArc(ring, -90, 360 * progress, false, paint);
        super.onDraw(canvas);
    }
}
