/*
 * A transparent SurfaceView, drawn above the window, that shows a spinning image. A background
 * thread draws the bitmap, scaled to 100 by 100, rotated a further 48 degrees every 300 ms.
 * surfaceCreated starts a fresh thread. surfaceDestroyed clears the volatile runFlag, interrupts
 * the thread and waits for it, so drawing stops with the surface.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ixveria.aqtc.R;

public class DrawSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected SurfaceHolder holder;
    private Thread myThread;
    private volatile boolean runFlag = true;
    /**
     * Decoded while the object is built; each constructor then replaces it with a 100 by 100 copy.
     */
    private Bitmap rotateImg = BitmapFactory.decodeResource(getResources(), R.drawable.pregress70);

    public DrawSurfaceView(Context context) {
        super(context);
        rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // 设置surfaceView在最顶层
        setZOrderOnTop(true);
        // This thread is never started; surfaceCreated makes a new one each time the surface
        // appears.
        myThread = new Thread(new MyThread());
    }

    public DrawSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // 设置surfaceView在最顶层
        setZOrderOnTop(true);
        myThread = new Thread(new MyThread());
    }

    public DrawSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rotateImg = Bitmap.createScaledBitmap(rotateImg, 100, 100, true);
        holder = getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.TRANSPARENT);
        // 设置surfaceView在最顶层
        setZOrderOnTop(true);
        myThread = new Thread(new MyThread());
    }

    class MyThread implements Runnable {
        @Override
        public void run() {
            int i = 0;
            // 每300毫秒将图片旋转48度后重绘
            while (runFlag) {
                int time = 300;
                try {
                    // Locks a 1000 by 1000 region. Any exception while drawing, including one from
                    // a null canvas, is caught by the empty catch and the loop goes on.
                    Canvas canvas = holder.lockCanvas(new Rect(0, 0, 1000,
                            1000));
                    Paint paint = new Paint();
                    Matrix matrix = new Matrix();
                    // The angle goes 48, 96, up to 336, then 384 mod 360 gives 24, so it wraps
                    // instead of growing.
                    i = i + 48;
                    i = i % 360;
                    // Turning about the bitmap's centre makes it spin in place.
                    matrix.postRotate(i, rotateImg.getWidth() / 2,
                            rotateImg.getHeight() / 2);
                    matrix.postTranslate(0, 0);

                    canvas.drawBitmap(rotateImg, matrix, paint);
                    holder.unlockCanvasAndPost(canvas);
                    // An interrupt during this sleep lands in the catch, and the loop then exits
                    // because runFlag is already false.
                    Thread.sleep(time);
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder arg0) {

        runFlag = true;
        myThread = new Thread(new MyThread());
        myThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
        runFlag = false;
        // The interrupt cuts the 300 ms sleep short, so join returns quickly. runFlag is cleared
        // first so the loop ends after the catch.
        myThread.interrupt();
        try {
            myThread.join();
        } catch (InterruptedException e) {
            // Restores the caller's interrupt status after join is interrupted.
            Thread.currentThread().interrupt();
        }
    }


}
