/*
 * Shows an update prompt with a version name, an optional title and a list of change lines, and
 * switches to a download progress view once the user confirms. onCreate builds the views only when
 * the change text is non-null, and both buttons report to the listener given to setAlterListener.
 * The caller then passes progress to setProgressBar, which closes the dialog at 100 percent. Two
 * fields keep the last received-byte total and time so a speed can be worked out between calls.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;

/**
 * 版本更新dialog
 *
 */
public class UpDateDialog extends Dialog {

	private String title, versionName, titlecontent;
	private Context _context;
	private Button btn_positive, btn_nagative;
	private InterFaces.OnAlterListener AlterListener;
	private ListView listview;
	// 下载进度文字
	private TextView jindu, jindu2;
	/**
	 * Set by the first positive click and never cleared here, so later clicks only show a wait
	 * toast instead of calling positive again.
	 */
	private boolean isLoading = false;

	// 进度条
	private LinearLayout li_pro;
	private ProgressBar mProgressDialog;

	/**
	 * Leaves titlecontent null, so onCreate sets the layout but wires up no views or buttons.
	 */
	public UpDateDialog(Context context) {
		super(context);
		_context = context;
	}

	public UpDateDialog(Context context, String titlecontent, String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;
		this._context = context;
	}

	public UpDateDialog(Context context, String titlecontent, String title, String versionName, int theme) {
		super(context, theme);
		this.titlecontent = titlecontent;
		this.versionName = versionName;
		this.title = title;
		this._context = context;
	}

	/**
	 * @param count
	 *            进度条百分比
	 * @param downloadCount
	 *            已经下载
	 * @param totalSize
	 *            总大小
	 */
	public void setProgressBar(int count, int downloadCount, int totalSize) {
		// These views are found only in onCreate when titlecontent was non-null, so this must
		// follow showing a dialog built with change text.
		mProgressDialog.setProgress(count);
		// For example count 40, downloadCount 2048 and totalSize 5120 show 2048/5120kb and 40%.
		jindu.setText(downloadCount + "/" + totalSize + "kb");
		jindu2.setText(count + "%");
		if (count == 100) {
			UpDateDialog.this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_update_dialog);
		if (titlecontent != null) {
			TextView tv_title, versions;
			tv_title = (TextView) findViewById(R.id.title);
			versions = (TextView) findViewById(R.id.versionname);
			versions.setText(versionName);

			li_pro = (LinearLayout) findViewById(R.id.li_pro);
			mProgressDialog = (ProgressBar) findViewById(R.id.myProgressBar);
			jindu = (TextView) findViewById(R.id.jindu);
			jindu2 = (TextView) findViewById(R.id.jindu2);

			listview = (ListView) findViewById(R.id.listview);
			UpdateAdapter adapter = new UpdateAdapter(_context.getApplicationContext());
			// Each change line ends with a br tag followed by CRLF; for example a<br />\r\nb gives
			// the two rows a and b.
			String[] lists = titlecontent.split("<br />\r\n");
			adapter.setList(lists);
			listview.setAdapter(adapter);
			// A fully transparent selector, so tapped rows are not highlighted.
			listview.setSelector(new ColorDrawable(0));

			if (title != null && !title.equals("")) {
				tv_title.setText(title);
			}

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setText(getContext().getResources().getString(R.string.action_positive));
			btn_positive.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isLoading) {
						isLoading = true;
						// Swaps the change list for the progress area before the listener starts
						// the download.
						listview.setVisibility(View.GONE);
						li_pro.setVisibility(View.VISIBLE);
						if (AlterListener != null) {
							AlterListener.positive();
						}
					} else {
						Toast.makeText(_context, "正在下载，请稍后...", Toast.LENGTH_SHORT).show();
					}
				}
			});

			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			btn_nagative.setText(getContext().getResources().getString(R.string.action_negative));
			btn_nagative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Dismisses before notifying, so the listener runs with the dialog already
					// closed.
					UpDateDialog.this.dismiss();
					if (AlterListener != null) {
						AlterListener.nagative();
					}
				}
			});

			setCanceledOnTouchOutside(false);
		}

	}

	public void setAlterListener(InterFaces.OnAlterListener listener) {
		AlterListener = listener;
	}

	public InterFaces.OnAlterListener getAlterListener() {
		return AlterListener;
	}

	private long lastTotalRxBytes = 0;
	private long lastTimeStamp = 0;

	// 总接收流量(KB)，不支持统计时返回0
	private long getTotalRxBytes() {
		// Returns 0 when per-app counting is unsupported; otherwise returns the device-wide
		// received total divided by 1024.
		return TrafficStats.getUidRxBytes(_context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024); // 转为KB
	}

	private long showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		// KB received per second: 500 KB more over 250 ms gives 500 * 1000 / 250 = 2000.
		long speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));// 毫秒转换
		// Stores this sample so the next call measures only the interval since now.
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;
		return speed;
	}

}
