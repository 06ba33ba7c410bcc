/*
 * Shows an item's rich-text details in a WebView with its current and struck-through old price and
 * an action button. If the intent carries HTML content, it is used directly. Otherwise MyAsyncTask
 * fetches a map for group_id through DataUtil off the main thread, and doSuccess reads is_time,
 * url and content from it. Either way, img tags are widened and the page is written to a cache
 * file that the WebView loads, and the progress dialog opened in ininlayout is then hidden. The
 * button leads to login, to WebViewActivity, or to order creation, depending on the login ticket,
 * is_time and url.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;

public class TuWenInfosActivity extends BaseActivity implements View.OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private String group_id;
	private WebView webview;
	private String now_priceString;
	private String old_priceString;
	private String content;
	private TextView old_price;
	private TextView now_price;
	private TextView btn_sure;
	int is_time;
	String url;
	private MyAsyncTask asyncTask;

	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		/**
		 * The task holds the activity only through a SoftReference, and onPostExecute checks for
		 * null before calling back into it.
		 */
		private SoftReference<TuWenInfosActivity> activityRef;

		public MyAsyncTask(TuWenInfosActivity bianMing) {
			super();
			this.activityRef = new SoftReference<TuWenInfosActivity>(bianMing);
		}

		@Override
		protected Map doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			// Reads group_id from the activity on the background thread; it is set in ininlayout
			// before doAction runs.
			return data.getTuWenData(activityRef.get().group_id);
		}

		@Override
		protected void onPostExecute(Map s) {
			super.onPostExecute(s);
			if (activityRef.get() != null) {
				// A null or empty map is treated as failure and shows the not-found toast.
				if (s != null && !s.isEmpty()) {
					activityRef.get().doSuccess(s);
				} else {
					activityRef.get().doFailed();
				}
			}
		}

	}

	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	@Override
	public void onDestroy() {
		if(asyncTask!=null){
			// cancel(true) interrupts the background work, and AsyncTask then runs onCancelled
			// instead of onPostExecute, so no callback reaches the destroyed activity.
			asyncTask.cancel(true);
		}
		AppManager.getAppManager().finishActivity(TuWenInfosActivity.class);
		super.onDestroy();
	}

	private void doSuccess(Map map) {
		// The map must hold an Integer under is_time and a non-null content, or these lines throw.
		is_time = (Integer) map.get("is_time");
		url = (String) map.get("url");
		if (is_time == 2) {
			if (!TextUtils.isEmpty(url)) {
			}
		}
		// Only is_time 4 relabels the button; onClick also treats is_time 2 as a web-link case.
		if (is_time == 4) {
			btn_sure.setText("立即预订");
		}
		String previous = map.get("content").toString();
		// Adds a width attribute to each image, e.g. "<img src=x>" becomes "<img width=\"100%\"
		// src=x>", so images fit the single-column layout.
		String later = previous.replace("<img", "<img width=\"100%\"");
		saveFile(later);
	}

	/**
	 * Writes the page to a fixed file name in the cache directory, so each call overwrites the
	 * last page.
	 */
	public void saveFile(String stuff) {
		// 使用应用私有的缓存目录
		String path = getCacheDir().toString()
				+ File.separator + "hello.html";
		FileOutputStream outStream = null;
		try {
			File file = new File(path);
			// 如果文件不存在的话就新建一个
			if (!file.exists()) {
				// 获取路径名
				File dir = new File(file.getParent());
				// 先创建路径
				dir.mkdirs();
				// 创建文件
				file.createNewFile();
			}
			outStream = new FileOutputStream(file);
			// getBytes uses the platform default charset, which is UTF-8 on Android and matches
			// the WebView's utf-8 default encoding.
			outStream.write(stuff.getBytes());
			outStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the toast is shown and the method returns before loading, so the
			// WebView stays empty.
			doFailed();
			return;
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The dialog is hidden once the load has been started, not when the page finishes
		// rendering.
		webview.loadUrl("file:///" + path);
		hideProgressDialog();

	}

	private void doFailed() {
		hideProgressDialog();
		Toast("未查找到相关数据！");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs :
				finish();
				break;
			case R.id.btn_sure :
				// An empty ticket means the user is not logged in, so the user is sent to login
				// first.
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), "请先登录！",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else if ((is_time == 4 || is_time == 2)
						&& !StringUtil.isEmpty(url)) {
					Intent intent = new Intent(this, WebViewActivity.class);
					intent.putExtra("url", url);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this,
							CreateOrderActivity.class);
					intent.putExtra("group_id", group_id);
					startActivity(intent);
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void ininlayout() {
		content = getIntent().getStringExtra("content");
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("图文详情");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		group_id = getIntent().getStringExtra("group_id");
		now_priceString = getIntent().getStringExtra("now_priceString");
		old_priceString = getIntent().getStringExtra("old_priceString");
		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
		now_price.setText("¥" + now_priceString);
		old_price.setText("¥" + old_priceString);
		btn_sure = (TextView) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		final String mUserAgent = settings.getUserAgentString();
		settings.setBuiltInZoomControls(false);
		// Appends the build code, a fixed marker and the version name to the system user agent,
		// separated by ";;" and commas.
		String temp = mUserAgent + ";;" + "android," + SHTApp.BuildCode + ","
				+ "pigcmso2olifeapp" + "," + SHTApp.versionName;
		settings.setUserAgentString(temp);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		showProgressDialog("正在加载...", true);
		// Without content in the intent the page is fetched; with content the network call is
		// skipped and li2 is hidden.
		if (TextUtils.isEmpty(content)) {
			doAction();
		} else {
			findViewById(R.id.li2).setVisibility(View.GONE);
			content = content.replace("<img", "<img width=\"100%\"");
			saveFile(content);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_tuwen;
	}

}
