/*
 * A countdown label that counts down by the minute. setTimes loads day, hour, minute and second,
 * and beginRun starts a Handler loop. In that loop, message 2 decrements the time, shows it as
 * days, hours and minutes, and queues message 1 for 60 s later. Message 1 calls run again, which
 * continues only while the run flag is set.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class TimerTextView extends TextView implements Runnable {
	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Expects at least four values, in the order day, hour, minute, second. It does not start the
	 * countdown.
	 */
	public void setTimes(long[] times) {
		mday = times[0];
		mhour = times[1];
		mmin = times[2];
		msecond = times[3];
	}

	private long mday;

	private long mhour;

	private long mmin;

	private long msecond;

	private boolean run = false;

	/**
	 * Seconds drop by 60, so any value below 60 goes negative and a minute is borrowed. For
	 * example, 1d 0h 0m 30s becomes 0d 23h 59m 59s. Once no days remain to borrow, everything is
	 * zeroed and run is cleared.
	 */
	private void ComputeTime() {
		msecond -= 60;
		if (msecond < 0) {
			mmin--;
			msecond = 59;
			if (mmin < 0) {
				mmin = 59;
				mhour--;
				if (mhour < 0) {
					if (mday <= 0) {
						mhour = 0;
						mmin = 0;
						msecond = 0;
						run = false;
					} else {
						mhour = 23;
						mday--;
					}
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
	}

	/**
	 * When run is false, no message 2 is sent, so the loop ends at the next message 1.
	 */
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
				String strTime = mday + "天-" + mhour + "时-" + mmin + "分";
				setText(strTime);
				mHandler.sendEmptyMessageDelayed(1, 60 * 1000);

				break;
			}

		}
	};

}
