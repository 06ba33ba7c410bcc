/*
 * Counts down a day/hour/minute/second time once a second on the main thread and shows what is
 * left as text. beginRun sets the run flag and calls run, which posts message 2. The handler
 * decrements the time, renders it, and at zero calls the interTimeUp listener; otherwise it posts
 * message 1 a second later, which calls run again. stopRun clears the flag and drops queued
 * messages, which ends the loop. setTimes is expected before beginRun.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 新倒计时器
 */
public class TimerTextView3 extends TextView implements Runnable {
	private long mday;
	private long mhour;
	private long mmin;
	private long msecond;// 天，小时，分钟，秒
	private boolean run = false;
	StringBuilder sb;
	interTimeUp timeUp;

	public TimerTextView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 参数为time[]，0~3 天时分秒
	 * 
	 * @param time
	 */
	public void setTimes(long[] time) {
		// The array needs at least four entries: days, hours, minutes, seconds.
		this.mday = time[0];
		this.mhour = time[1];
		this.mmin = time[2];
		this.msecond = time[3];
	}

	public interTimeUp getTimeUp() {
		return timeUp;
	}

	public void setTimeUp(interTimeUp timeUp) {
		this.timeUp = timeUp;
	}

	public interface interTimeUp {
		void timeUp();
	}

	// 倒计时计算
	private void ComputeTime() {
		// Borrows one unit upward, so 1 day 0:0:0 becomes 0 days 23:59:59.
		this.msecond--;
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
		mHandler.removeCallbacksAndMessages(null);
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
				// 格式化时间
				sb = new StringBuilder();
				// Leading zero units are dropped and nothing is zero padded, so 0 days 5 h 3 min 7
				// s shows "5:3:7".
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
					sb.append(msecond);
				}
				TimerTextView3.this.setText(",剩余" + sb.toString());
				// The check follows the decrement, so a start of 0:0:1 shows "0", fires timeUp and
				// schedules nothing more.
				if (mday == 0 && mhour == 0 && mmin == 0 && msecond == 0) {
					if (timeUp != null) {
						timeUp.timeUp();
					}
					break;
				}
				// Going through run on message 1 lets a stopRun made in the meantime end the loop.
				mHandler.sendEmptyMessageDelayed(1, 1000);
				break;
			}
		};
	};

	@Override
	public void run() {
		if (run) {
			mHandler.sendEmptyMessage(2);
		} else {
			TimerTextView3.this.removeCallbacks(this);
		}
	}

}
