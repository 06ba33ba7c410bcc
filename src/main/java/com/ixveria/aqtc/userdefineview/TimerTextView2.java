/*
 * A per-second countdown label that shows "距离开团 " followed by the remaining time. Only the largest
 * units that are still non-zero are shown. beginRun sets the run flag and sends message 2. Message
 * 2 ticks one second, redraws, and either calls the timeUp callback at zero or queues message 1
 * for a second later. Message 1 re-enters run, which checks the flag. stopRun clears the flag and
 * every queued message.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView2 extends TextView implements Runnable {


    StringBuilder sb;

    public interface interTimeUp {
        void timeUp();
    }

    interTimeUp timeUp;

    public TimerTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects at least four values, in the order day, hour, minute, second.
     */
    public void setTimes(long[] times) {
        mday = times[0];
        mhour = times[1];
        mmin = times[2];
        msecond = times[3];
    }

    public interTimeUp getTimeUp() {
        return timeUp;
    }

    public void setTimeUp(interTimeUp timeUp) {
        this.timeUp = timeUp;
    }

    private long mday;

    private long mhour;

    private long mmin;

    private long msecond;

    private boolean run = false;

    private void ComputeTime() {
        // At zero the fields stay untouched, so later ticks never go negative.
        if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
            return;
        }
        // Borrows upward on underflow. For example, 0d 1h 0m 0s becomes 0d 0h 59m 59s, which is
        // displayed as "59:59".
        msecond -= 1;
        if (msecond < 0) {
            mmin--;
            msecond = 59;
            if (mmin < 0) {
                mmin = 59;
                mhour--;
                if (mhour < 0) {
                    mhour = 23;
                    mday--;
                }
            }
        }
    }

    public boolean isRun() {
        return run;
    }

    public void beginRun() {
        run = true;
        run();
    }

    public void stopRun() {
        run = false;
        // Removing the queued messages stops the next tick at once rather than up to a second
        // later.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void run() {
        if (run) {
            mHandler.sendEmptyMessage(2);
        } else {
            removeCallbacks(this);
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    run();
                    break;
                case 2:

                    ComputeTime();

                    sb = new StringBuilder();
                    // Components are not zero-padded, so 5 minutes 7 seconds shows as "5:7".
                    if (mday > 0) {
                        sb.append(mday + "天");
                        sb.append(mhour + ":");
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else if (mhour > 0) {
                        sb.append(mhour + ":");
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else if (mmin > 0) {
                        sb.append(mmin + ":");
                        sb.append(msecond);
                    } else {
                        sb.append(msecond + "秒");
                    }
                    setText("距离开团 " + sb.toString());
                    // Reaching zero calls timeUp once, if it is set, and queues nothing, which
                    // ends the loop. Calling beginRun again at zero shows zero and calls timeUp
                    // again.
                    if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
                        if (timeUp != null) {
                            timeUp.timeUp();
                        }
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                    break;
            }

        }
    };

}
