/*
 * Shows a paged list of comments for one group. The group id, comment count and mean rating come
 * from the intent, and page 1 is fetched by a static AsyncTask that holds the activity through a
 * SoftReference. Scrolling to the last row while another page exists advances page and posts a
 * delayed message. The handler then starts a new task whose results go to the adapter as
 * additional rows. The flags isLoading, isLoadMore and isHaveNextPage coordinate these loads.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.PPAdapter;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class PingLunInFoActivity extends Activity implements View.OnClickListener {
	protected CustomProgress dialog;
	private PPAdapter adapter;
	private ListView listview;
	private String group_id, howmany;
	private double score_mean;
	private TextView title, te_rating, te_howmany;
	private ImageView top_backs;
	private RatingBar rating;
	/**
	 * The 1-based page number sent to getPingLunData; it is advanced before a load and rolled back
	 * if that load fails.
	 */
	private int page = 1;
	MyAsyncTask asyncTask;
	/**
	 * isLoading blocks duplicate loads while one is running, isLoadMore picks setMoreList over
	 * setList, and isHaveNextPage is false until the first response says more pages exist.
	 */
	boolean isLoading = false;
	boolean isLoadMore = false;
	boolean isHaveNextPage = false;
	/**
	 * What 1 triggers doAction; it is posted 300 ms after the list hits its last row.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				doAction();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialog = new CustomProgress(this);
		setContentView(R.layout.activity_pinglun);
		group_id = getIntent().getStringExtra("group_id");
		howmany = getIntent().getStringExtra("howmany");
		// A missing rating extra defaults to 0.
		score_mean = getIntent().getDoubleExtra("rating", 0);
		title = (TextView) findViewById(R.id.title);
		title.setText("评论");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		te_rating = (TextView) findViewById(R.id.te_rating);

		te_howmany = (TextView) findViewById(R.id.te_howmany);
		rating = (RatingBar) findViewById(R.id.rating);
		// String concatenation of a double always shows a decimal, e.g. 4 becomes "4.0".
		te_rating.setText("" + score_mean);
		te_howmany.setText(howmany + "人评论");

		rating.setRating((float) score_mean);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new PPAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		// A transparent selector, so tapped rows show no highlight.
		listview.setSelector(new ColorDrawable(0));

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 滑动到了底部
				if ((view.getLastVisiblePosition() == view.getCount() - 1)
						&& !isLoading && isHaveNextPage) {
					isLoading = true;
					page++;
					showProgressDialog("正在加载...", true);
					isLoadMore = true;
					handler.sendEmptyMessageDelayed(1, 300);
				}

			}
		});
		doAction();
	}

	private void doAction() {
		// A new task is created for each load because an AsyncTask instance can be executed only
		// once.
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	@Override
	public void onDestroy() {
		// Cancelling means onPostExecute is not delivered for this task. Clearing the handler
		// drops any pending delayed load so no task starts after destroy.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		hideProgressDialog();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	/**
	 * Static, so the task holds no implicit strong reference to the activity; onPostExecute checks
	 * the reference before touching the activity.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<PingLunInFoActivity> activityRef;

		public MyAsyncTask(PingLunInFoActivity activity) {
			activityRef = new SoftReference<PingLunInFoActivity>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			return data.getPingLunData(activityRef.get().group_id,
					activityRef.get().page);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			if (activityRef.get() != null) {
				// A null or empty map counts as failure.
				if (result == null || result.isEmpty()) {
					activityRef.get().doFailed();
				} else {
					activityRef.get().doSuccess(result);
				}
			}

		}

	}

	private void doSuccess(Map result) {
		isLoading = false;
		// The "total" entry must be an Integer page count; loading continues while it exceeds the
		// current page.
		int totalPage = (Integer) result.get("total");
		if (totalPage <= page)
			isHaveNextPage = false;
		else
			isHaveNextPage = true;
		hideProgressDialog();
		List list = (List) result.get("pingjia");
		if (isLoadMore)
			adapter.setMoreList(list);
		else
			adapter.setList(list);

		adapter.notifyDataSetChanged();

	}

	private void doFailed() {
		isLoading = false;
		// Only a load-more failure rolls back page, so the next scroll to the bottom retries the
		// same page.
		if (isLoadMore)
			page--;
		Toast("获得数据失败！");
		hideProgressDialog();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;

		}
	}

	protected void Toast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	public void updateProgressContent(String content) {
		if (dialog != null)
			dialog.setMessage(content);
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}

	/**
	 * Also clears the window's indeterminate progress indicator after dismissing the dialog.
	 */
	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
		setProgressBarIndeterminateVisibility(false);
	}
}
