/*
 * Hosts a payment web page inside a MyWebView created in code. ininlayout reads order and discount
 * extras from the launching Intent, builds a form body with the device id and ticket, and POSTs it
 * to the given url or a default pay endpoint. The WebViewClient checks every navigation: pages
 * matched by isExit hand off to WebViewActivity2 through jumpToWebView, shop, group and tel links
 * open native screens, and other links load in place. The flags isFinishToMyCenter and
 * isWeiXinPaySuccess decide whether the back key, the top back image and onDestroy close every
 * managed activity and broadcast the pay-callback action. A script bridge named lifepasslogin lets
 * each loaded page report whether it defines appbackmonitor, which changes back-key handling.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.events.ShareEvent;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.MyWebView;
import com.ixveria.aqtc.util.StringUtil;

import org.apache.http.util.EncodingUtils;

/**
 * 网页支付页面
 */
public class WebPayActivity extends BaseActivity implements View.OnClickListener {
	private MyWebView mWebView;
	/**
	 * Latest load percentage, written by onProgressChanged and read by the handler's message 2 to
	 * update the dialog text.
	 */
	private int mProgress = 0;
	private String homeUrl;
	/**
	 * Stays true until the first page reaches 100%, so the loading dialog only tracks progress of
	 * the initial load.
	 */
	private boolean isfirstAdd=true;
	/**
	 * Set once jumpToWebView hands off; after that, back actions close every managed activity and
	 * broadcast instead of stepping through web history.
	 */
	private boolean isFinishToMyCenter = false;
	private String pay_type,order_id, type, card_id, coupon_id,use_score,score_deducte,score_used_count,use_sys_coupon,use_merchant_money,use_balance_money,use_mer_coupon;
	private RelativeLayout add;
	boolean isWeiXinPaySuccess = false;
	private ImageView top_backs;
	private TextView title;
	/**
	 * Guards jumpToWebView so the hand-off runs at most once, even if several matching pages
	 * start.
	 */
	private boolean isComeIn = false;

	/**
	 * Event handler that asks the current page to run its call_back function.
	 */
	public void onEventMainThread(ShareEvent msg) {
		if(mWebView!=null){
			mWebView.loadUrl("javascript:call_back()");
		}
	}
	@Override
	public int getConentLayout() {
		return R.layout.activity_webpay;
	}

	/**
	 * Decides whether a URL is a result page that should leave the payment screen. With a null or
	 * empty SHTApp.listString the built-in fragments are used; otherwise any configured substring
	 * matches. Example: 'wap.php?c=Shop&a=order_detail&id=5' matches the default list.
	 */
	private boolean isExit(String url) {
		boolean isExit=false;

		if(SHTApp.listString==null||SHTApp.listString.size()==0){
			// 没有配置列表时使用默认的页面判断
			if (url.contains("c=My")//个人中心页面
					||url.contains("c=Shop&a=order_detail")
					||url.contains("c=Shop&a=status")
					||url.contains("c=Takeout&a=order_detail")
					||url.contains("c=Food&a=order_detail")
					||url.contains("c=Service&a=price_list")) {
				isExit=true;
			}
		}else{
			//不为空的情况
			for(String st : SHTApp.listString){
				// This is a plain substring test, so a configured entry such as 'c=My' also
				// matches 'c=MyCoupon'.
				if(url.contains(st)){
					isExit=true;
					break;
				}
			}
		}
		return isExit;
	}

	@Override
	public void ininlayout() {
		// Registered with AppManager so that finishAllActivity calls can also close this screen.
		AppManager.getAppManager().addActivity(this);
		pay_type = getIntent().getStringExtra("_paytype");
		order_id = getIntent().getStringExtra("orderId");
		type = getIntent().getStringExtra("type");
		card_id = getIntent().getStringExtra("card_id");
		coupon_id = getIntent().getStringExtra("coupon_id");
		isWeiXinPaySuccess = getIntent().getBooleanExtra("isWeiXinPaySuccess", false);
		use_score = getIntent().getStringExtra("use_score");
		score_deducte = getIntent().getStringExtra("score_deducte");
		score_used_count = getIntent().getStringExtra("score_used_count");
		use_sys_coupon = getIntent().getStringExtra("use_sys_coupon");
		use_mer_coupon = getIntent().getStringExtra("use_mer_coupon");
		use_merchant_money = getIntent().getStringExtra("use_merchant_money");
		use_balance_money = getIntent().getStringExtra("use_balance_money");
		title= (TextView) findViewById(R.id.title);
		top_backs= (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("支付中心");

		homeUrl = getIntent().getStringExtra("url");
		// The dialog stays open until the first page reports 100% progress.
		showProgressDialog("正在进入系统...", true);
		mWebView = new MyWebView(this);
		add = (RelativeLayout) findViewById(R.id.add);
		add.addView(mWebView);
		// Exposes this activity to page script as window.lifepasslogin; showSource is the only
		// method annotated for script access.
		mWebView.addJavascriptInterface(this, "lifepasslogin");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Each progress tick of the first load queues message 2 after 200 ms to show the
				// percentage.
				if (isfirstAdd) {
					mProgress = newProgress;
					handler.sendEmptyMessageDelayed(2, 200);
				}
				// At 100% progress tracking stops and message 1 dismisses the dialog; later page
				// loads never reopen it.
				if (newProgress == 100) {
					isfirstAdd=false;
					handler.sendEmptyMessageDelayed(1, 200);
				}

			}
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
					final GeolocationPermissions.Callback callback) {
				// Asks the user, then passes the answer to the callback with retain set to false,
				// so the choice is not remembered for the origin.
				new AlertDialog.Builder(WebPayActivity.this)
						.setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.invoke(origin, true, false);
							}
						})
						.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface d, int which) {
								callback.invoke(origin, false, false);
							}
						})
						.setCancelable(false)
						.show();
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				// Checked when the page starts, so a result page redirects to WebViewActivity2
				// before it finishes rendering here.
				if (isExit(url)) {
					jumpToWebView(url);
				}
			}
			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Sends the page's whole html content back through showSource so the activity can
				// detect an appbackmonitor function.
				view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String groupId;
				if (!TextUtils.isEmpty(url)
						&& (url.contains("c=Shop") || url.contains("c=shop"))) {
					// When handleUrl finds no matching pattern it returns false, and the WebView
					// then loads the shop URL normally.
					return handleUrl(url,null);
				}else {
					if (url.contains("c=Group&a=detail")) {
						groupId=getGroupId(url);
						int pin_num=0;
						// Only a positive pin_num selects PGrounpActivity; zero or an unparsable
						// value opens GroupInFoActivity.
						if (url.contains("pin_num=")) {
							//通过参数判断是否是拼团页面
							pin_num=getPinNum(url);
						}
						if (!StringUtil.isEmpty(groupId)){
							Intent intent;
							if (pin_num>0) {//拼团
								intent = new Intent(WebPayActivity.this, PGrounpActivity.class);
							}else {//正常团购
								intent = new Intent(WebPayActivity.this, GroupInFoActivity.class);
							}
							intent.putExtra("group_id", groupId);
							startActivity(intent);
							return true;
						}
					}else if(url!=null&&!url.equals("")&&url.contains("tel:")){
						// Takes everything after the first colon and then strips dashes, so
						// 'tel:12-34' dials '1234'.
						String phoneNum = url.substring(url.indexOf(":") + 1, url.length());
						if(phoneNum!=null&&!phoneNum.equals("")){
							if(phoneNum.contains("-")){
								phoneNum = phoneNum.replaceAll("-", "");
							}
							callDirectly(phoneNum);
						}
						return true;
					}
					else if (!TextUtils.isEmpty(url)
							&&url.contains("c=My&a=index")) {
						// Sends the non-community callback action directly rather than through
						// sendBroadCasts.
						Intent intent = new Intent("com.webview.pay.huidiao");
						sendBroadcast(intent);
						finish();
						return true;
					}
					view.loadUrl(url);
					return true;
				}
			}
		});
		// Values are appended without URL encoding, and a null extra is written as the text
		// 'null'.
		StringBuilder postData = new StringBuilder();
		use_score = getIntent().getStringExtra("use_score");
		score_deducte = getIntent().getStringExtra("score_deducte");
		score_used_count = getIntent().getStringExtra("score_used_count");
		// Only pay_type gets an empty default; the other extras are appended as read.
		if (TextUtils.isEmpty(pay_type)) {
			pay_type = "";
		}
		// With a card_id the body carries card_id and leaves out coupon_id; without one it carries
		// coupon_id instead. All other fields are shared by both bodies.
		if (!TextUtils.isEmpty(card_id)) {
			postData.append("Device-Id=").append(SHTApp.deviceUuid)
					.append("&").append("ticket=").append(SHTApp.ticket)
					.append("&").append("pay_type=").append(pay_type)
					.append("&").append("order_type=").append(type)
					.append("&").append("order_id=").append(order_id)
					.append("&").append("card_id=").append(card_id)
					.append("&").append("use_score=").append(use_score)
					.append("&").append("score_deducte=").append(score_deducte)
					.append("&").append("score_used_count=").append(score_used_count)
					.append("&").append("app_version=").append(SHTApp.versionCode)
					.append("&").append("use_sys_coupon=").append(use_sys_coupon)
					.append("&").append("use_mer_coupon=").append(use_mer_coupon)
					.append("&").append("use_merchant_money=").append(use_merchant_money)
					.append("&").append("use_balance_money=").append(use_balance_money);

		} else {
			postData.append("Device-Id=").append(SHTApp.deviceUuid)
					.append("&").append("ticket=").append(SHTApp.ticket)
					.append("&").append("pay_type=").append(pay_type)
					.append("&").append("order_type=").append(type)
					.append("&").append("order_id=").append(order_id)
					.append("&").append("use_score=").append(use_score)
					.append("&").append("score_deducte=").append(score_deducte)
					.append("&").append("score_used_count=").append(score_used_count)
					.append("&").append("coupon_id=").append(coupon_id)
					.append("&").append("app_version=").append(SHTApp.versionCode)
					.append("&").append("use_sys_coupon=").append(use_sys_coupon)
					.append("&").append("use_mer_coupon=").append(use_mer_coupon)
					.append("&").append("use_merchant_money=").append(use_merchant_money)
					.append("&").append("use_balance_money=").append(use_balance_money);
		}
		if (homeUrl != null && !homeUrl.equals("")) {
			mWebView.postUrl(homeUrl,
					EncodingUtils.getBytes(postData.toString(), "base64"));
		} else {
			mWebView.postUrl(
					"https://www.lifeservice.example/source/wap.php?c=Pay&a=go_pay",
					EncodingUtils.getBytes(postData.toString(), "base64"));
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For the call-phone request code, a denial or an empty result shows a toast; a grant
		// dials the number saved in mMobile again.
		switch (requestCode) {
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length==0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast("CALL_PHONE Denied");
				} else {
					callDirectly(mMobile);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Last number passed to callDirectly, kept so it can be reused after a permission result.
	 */
	String mMobile;
	private void callDirectly(String mobile) {
		// ACTION_DIAL opens the dialer with the number filled in; Uri.encode keeps characters such
		// as '#' intact.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(mobile)));
		mMobile = mobile;
		startActivity(intent);
	}

	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

	/**
	 * Set by showSource from the latest page's html; when true, the back key calls the page's
	 * appbackmonitor first.
	 */
	private boolean isHasMonitorFunction = false;

	/**
	 * Page script calls this after each page finishes; it only checks whether the html text
	 * contains appbackmonitor.
	 */
	@JavascriptInterface
	public void showSource(final String title) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (title.contains("appbackmonitor")) {
					isHasMonitorFunction = true;
				}else {
					isHasMonitorFunction = false;
				}
			}
		}).start();
	}

	/**
	 * Patterns are checked in a fixed order and the first one present wins; an empty extracted
	 * value returns false without trying later patterns. Each value runs from the marker to the
	 * end of the URL. Example: '...c=Shop#cat-food' opens NewKDInfoActivity with 'food'.
	 */
	private boolean handleUrl(String url,String name){
		if (url.contains("cat_url=")) {
			String caturl = url.substring(url.indexOf("cat_url=") + 8,
					url.length());
			if (!TextUtils.isEmpty(caturl)) {
				trunToInfoActivity(caturl,name);
				return true;
			}
		} else if(url.contains("#cat-") && !url.contains("#cat-all")){
			String caturl = url.substring(url.indexOf("#cat-") + 5,
					url.length());
			if (!TextUtils.isEmpty(caturl)) {
				trunToInfoActivity(caturl,name);
				return true;
			}
		}
		else if(url.contains("#cat-all")){
			trunToInfoActivity("all","全部");
			return true;

		} else if(url.contains("&cat-url=")){
			String caturl = url.substring(url.indexOf("&cat-url=") + 9,
					url.length());
			if (!TextUtils.isEmpty(caturl)) {
				trunToInfoActivity(caturl,name);
				return true;
			}
		}else if(url.contains("&cat=")){
			String caturl = url.substring(url.indexOf("&cat=") + 5,
					url.length());
			if (!TextUtils.isEmpty(caturl)) {
				trunToInfoActivity(caturl,name);
				return true;
			}
		}else if(url.contains("#shop-")){
			// The store id is the rest of the URL after '#shop-', and it is used even when empty.
			String store_id = url.substring(url.indexOf("#shop-") + 6,
					url.length());
			Intent intent = new Intent(WebPayActivity.this, NewKDOrderActivity.class);
			intent.putExtra("name",name);
			intent.putExtra("store_id", store_id);
			startActivity(intent);
			return true;
		}else if(url.contains("a=index")){
			Intent intent = new Intent(this, KuaiDianActivity.class);
			startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * name is null when called from shouldOverrideUrlLoading, so the name extra is then null.
	 */
	private void trunToInfoActivity(String caturl,String name){
		Intent intent = new Intent(WebPayActivity.this, NewKDInfoActivity.class);
		intent.putExtra("cat_url", caturl);
		intent.putExtra("name",name);
		startActivity(intent);
	}

	/**
	 * Together with isComeIn, the synchronized lock lets only the first matching page start hand
	 * off. The hand-off clears the stored cartid, broadcasts the pay callback, opens the URL in
	 * WebViewActivity2 and finishes this screen.
	 */
	private synchronized void jumpToWebView(String url){
		if (!isComeIn) {
		isComeIn = true;
		isFinishToMyCenter=true;

		UserStore store = new UserStore(
				getApplicationContext());
		store.putString("cartid","");
		store.commit();
		sendBroadCasts();
		Intent intent = new Intent(WebPayActivity.this,
				WebViewActivity2.class);
		intent.putExtra("url", url);
		startActivity(intent);
		finish();
		}
	}

	/**
	 * The top back image mirrors the back key. After a hand-off it closes ConfirmOrderActivity and
	 * every managed activity; with the pay-success flag it closes every managed activity. Both
	 * paths broadcast; otherwise only this screen is closed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			if (isFinishToMyCenter) {
				AppManager.getAppManager().finishActivity(ConfirmOrderActivity.class);
				sendBroadCasts();
                AppManager.getAppManager().finishAllActivity();
                finish();
				break;
			}
			if (isWeiXinPaySuccess) {
				AppManager.getAppManager().finishAllActivity();
				sendBroadCasts();
				finish();
				break;
			}
			finish();
			break;
		}
	}

	/**
	 * Returns the text after 'group_id=' up to the next '&' or the end. Example:
	 * 'a=detail&group_id=42&x=1' gives '42'; a URL without 'group_id=' gives null.
	 */
	private String getGroupId(String url){
		if(StringUtil.isEmpty(url)){
			return null;
		}else {
			StringBuilder builder=new StringBuilder(url);
			int start=builder.indexOf("group_id=");
			if(start<0){
				return null;
			}
			int end=builder.indexOf("&", start);
			String orderId=builder.substring(start+9, end<0?builder.length():end);
			return orderId;
		}
	}
	/**
	 * The back key first notifies a page that has appbackmonitor, or else closes everything after
	 * a hand-off. Next it steps back through web history when possible, closes everything when
	 * isWeiXinPaySuccess is set, and otherwise finishes. Other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& isHasMonitorFunction) {
			// 页面自带返回监听时先通知页面，然后继续下面的返回处理
			mWebView.loadUrl("javascript:appbackmonitor()");
		}else if (keyCode == KeyEvent.KEYCODE_BACK 
				&& isFinishToMyCenter) {
			AppManager.getAppManager().finishAllActivity();
			sendBroadCasts();
			finish();
			return true;
		} 

		// Also reached after appbackmonitor is called, so one key press both notifies the page and
		// steps back in its history.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}
			if (isWeiXinPaySuccess) {
				AppManager.getAppManager().finishAllActivity();
				sendBroadCasts();
				finish();
				return true;
			}

			finish();
			return false;
		}
	}

	/**
	 * Message 2 refreshes the dialog text with mProgress, and message 1 hides the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				updateProgressContent("正在加载..." + "(" + mProgress + "%)");
				break;
			case 1:
				hideProgressDialog();
				break;
			}
		};
	};

	/**
	 * The action depends on SHTApp.isComeFromCommunity, so the listener for that entry point
	 * receives it.
	 */
	private void sendBroadCasts() {
		Intent intent;
		if (SHTApp.isComeFromCommunity) {
			intent = new Intent("com.webviewpay.huidiaoforcommunity");
		}else {
			intent = new Intent("com.webview.pay.huidiao");
		}
		sendBroadcast(intent);
	}
	@Override
	public void onDestroy() {
		// Closes every managed activity when the screen is leaving after a hand-off or with the
		// pay-success flag set.
		if (isFinishToMyCenter||isWeiXinPaySuccess) {
			AppManager.getAppManager().finishAllActivity();
		}
		if(handler!=null){
			// Drops pending progress messages so they cannot touch the dialog after the screen is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		mWebView.removeAllViews();
		mWebView.destroy();
		System.gc();
		super.onDestroy();
	}
	/***
	 * 从团购网址中取出拼团人数 pin_num，解析失败时返回0
	 * @param url 团购网址
	 * @return 拼团人数
	 */
	private int getPinNum(String url){
		if(StringUtil.isEmpty(url)){
			return 0;
		}else {
			StringBuilder builder=new StringBuilder(url);
			int start=builder.indexOf("pin_num=");
			// Only called when the URL contains 'pin_num=', so start is valid. The value runs to
			// the next '&' or the end: 'pin_num=3&id=7' gives 3, and 'pin_num=abc' gives 0.
			int end=builder.indexOf("&", start);
			String pinnum=builder.substring(start+8, end<0?builder.length():end);
			int pin_num;
			try {
				pin_num=Integer.parseInt(pinnum);
			} catch (Exception e) {
				pin_num=0;
				return pin_num;
			}
			return pin_num;
		}
	}
}
