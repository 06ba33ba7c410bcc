/*
 * Hosts a web page in an embedded WebView and bridges it to native screens, location, maps,
 * sharing and photo upload. Page JavaScript calls the activity's @JavascriptInterface methods
 * through the "lifepasslogin" object, and the activity answers by loading "javascript:" URLs back
 * into the same WebView. Interface calls that touch views hand off to the main thread through the
 * Handler's message codes 1 to 5. Link clicks go through shouldOverrideUrlLoading, which either
 * opens a native activity, sends a broadcast and finishes, or loads the page itself. Results from
 * launched activities and from the camera or gallery come back through onActivityResult, which
 * resolves the pending file-chooser callback or calls a page function.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.dialog.InteractiveSingleBtnDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.events.ShareEvent;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.LocateChangeContentModel;
import com.ixveria.aqtc.model.LocateChangeResultModel;
import com.ixveria.aqtc.model.LocateModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.userdefineview.MyWebView;
import com.ixveria.aqtc.util.FileUtils;
import com.ixveria.aqtc.util.ImageLoader;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity2 extends     BaseActivity {
	private ProgressBar mPageLoadingProgressBar;
	private MyWebView mWebView;
	private LinearLayout li_webview;
	private TextView titleView;
	private RelativeLayout finished,shareimg,re_top;
	/**
	 * Volley tag for the group-detail request; groupTurn cancels every queued request with this
	 * tag before adding a new one, so only the latest lookup can answer.
	 */
	private static final String TAGGROUP = "getgrop";
	private String ticket,homeUrl,title,content,imgUrl,hitUrl,groupUrl;
	private boolean isHasMonitorFunction = false;
	/**
	 * Step count for history navigation set by webViewGoBackWithIndex, where negative means back;
	 * message 2 does nothing while it is 0.
	 */
	int kIndex = 0;
	public Uri cameraUri;
	private LayoutInflater inflater;
	private String gpsLat ,gpsLng,_lng,_lat,_sjName;
	/**
	 * Pending upload callback from the pre-Lollipop openFileChooser path; it is set before
	 * selectImage runs and cleared after a result is delivered.
	 */
	protected ValueCallback<Uri> mUploadMessage;
    /**
     * Pending multi-file callback from onShowFileChooser on API 21+; a null value tells the page
     * the pick was cancelled.
     */
    protected ValueCallback<Uri[]> _filePathCallback;
	public static final int FILECHOOSER_RESULTCODE = 1;
	private static final int REQ_CAMERA = 2;
	private static final int REQ_CHOOSE = 3;
	public final static int REQUEST_CODE_ASK_CALL_PHONE = 123;
	Cursor cursor;
	String mMobile;
	protected ImageLoader loader;
	protected CustomProgress dialog;

	/**
	 * Camera output path written by openCarcme and read by afterOpenCamera as the source to
	 * compress.
	 */
	public String imagePaths;
	/**
	 * Path of the compressed copy made by afterOpenCamera or afterChosePic, which is the file
	 * handed back to the page.
	 */
	public String  imageNewPaths;
	/**
	 * Temp directory under external storage; it stays null until storage permission is known to be
	 * granted in verifyIfRequestPermission or onRequestPermissionsResult.
	 */
	private String  PATH;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			// Goes back one history entry, or closes the activity when there is nothing to go back
			// to.
			case 1:
				if(mWebView.canGoBackOrForward(-1)) {
					mWebView.goBackOrForward(-1);
				}else {
					AppManager.getAppManager().finishActivity(WebViewActivity2.class);
					finish();
				}

				break;
			case 2:
				if (kIndex != 0){
					if(mWebView.canGoBackOrForward(kIndex)) {
						mWebView.goBackOrForward(kIndex);
					}else {
						AppManager.getAppManager().finishActivity(WebViewActivity2.class);
						finish();
					}
				}
				break;
			// Sends the stored location to the page as "lng,lat,name" after two fixed words are
			// stripped from the place description; SHTApp.Log holds the longitude, as written by
			// stroeGPSData.
			case 3:
				// 将定位信息回调给页面
				String locateName = SHTApp.LocateName.replaceAll("在", "");
				locateName = locateName.replaceAll("附近", "");
				String param = SHTApp.Log + "," + SHTApp.Lat + "," + locateName;
				mWebView.loadUrl("javascript:callbackLocation('" + param + "')");
				break;
				// Applies isShowHeadView to the top bar and calls changeWebviewWindow only when
				// the visibility actually changes, so repeated requests don't re-run the page
				// script.
				case 4: //显示或者隐藏页面头部

					if (isShowHeadView) {
						if (re_top.getVisibility() != View.VISIBLE) {
							re_top.setVisibility(View.VISIBLE);
							mWebView.loadUrl("javascript:changeWebviewWindow()");
						}
					} else {
						if (re_top.getVisibility() != View.GONE) {
							re_top.setVisibility(View.GONE);
							mWebView.loadUrl("javascript:changeWebviewWindow()");
						}

					}
					break;
			// Reveals the share button once doShareWindow has stored the share fields.
			case 5:
				if (shareimg != null){
					shareimg.setVisibility(View.VISIBLE);
				}
				break;


			}

		}
	};

	/**
	 * Requested header state written by hideWebViewHeader on the JS thread and read by message 4
	 * on the main thread.
	 */
	boolean isShowHeadView=false;
	private static final String TAG = "LOCTIONCHANGE";
	/**
	 * Builds the screen: finds the views, creates the WebView, and installs the chrome client for
	 * progress, geolocation, file pick and alerts. It then installs the navigation client and
	 * exposes this activity to page script, and finally either loads the "url" extra or finishes
	 * at once when that URL is the home page.
	 */
	@Override
	@SuppressLint({ "InlinedApi", "JavascriptInterface" })
		public void ininlayout() {
		loader = new ImageLoader(getApplicationContext(), true);
		inflater = LayoutInflater.from(getApplicationContext());
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		// Sets PATH right away when storage permission is already held; otherwise PATH is filled
		// in later from the permission callback.
		verifyIfRequestPermission();


		// Keeps the keyboard hidden on entry and resizes the layout when it opens, so page inputs
		// stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		titleView = (TextView) findViewById(R.id.title);
		finished = (RelativeLayout) findViewById(R.id.finished);
		finished.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppManager.getAppManager().finishActivity(WebViewActivity2.class);
				finish();
			}
		});
		li_webview = (LinearLayout) findViewById(R.id.li_webview);
		// The WebView is created in code and added to the container, which lets onDestroy remove
		// and destroy it directly.
		mWebView = new MyWebView(this);
		li_webview.addView(mWebView);

		// The chrome client runs the progress bar, the geolocation prompt, both file-chooser paths
		// and page alerts.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			// progressbar进度覆盖
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar stays visible for any progress below 100 and is hidden once loading
				// reaches 100.
				mPageLoadingProgressBar.setProgress(progress);
				if (mPageLoadingProgressBar != null && progress != 100) {
					mPageLoadingProgressBar.setVisibility(View.VISIBLE);
				} else if (mPageLoadingProgressBar != null) {
					mPageLoadingProgressBar.setVisibility(View.GONE);
				}
			}

			// Asks the user before granting a page's geolocation request; the third invoke
			// argument is false, so the choice is not retained and the next request prompts again.
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
														   final GeolocationPermissions.Callback callback) {
				// 询问用户是否授予页面定位权限
				new AlertDialog.Builder(WebViewActivity2.this)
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

			// These openFileChooser overloads have no @Override because they match hidden
			// WebChromeClient callbacks used before API 21; each ends in the two-argument form,
			// which stores the callback and opens the picker.
			public void openFileChooser(ValueCallback<Uri> uploadMessage) {
				openFileChooser(uploadMessage, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMessage,
										String acceptType) {
				mUploadMessage = uploadMessage;
				selectImage();
			}

			public void openFileChooser(ValueCallback uploadMsg,
										String acceptType, String capture) {
				openFileChooser(uploadMsg, acceptType);
			}

			// API 21+ file pick; returning true tells the WebView that the activity will deliver a
			// value to filePathCallback later.
			@TargetApi(21)
			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
											 FileChooserParams fileChooserParams) {
				_filePathCallback = filePathCallback;
				selectImage();
				return true;
			}

			// Replaces the default alert with the app dialog; the WebView waits until
			// result.confirm() is called, which happens only on OK.
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				final InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
				dialog.setTitle("提示");
				dialog.setSummary(message);
				dialog.setOnDialogClickListener(new OnDialogClickListener() {
					@Override
					public void onOk() {
						result.confirm();
					}
					@Override
					public void onCancel() {

					}
				});
				dialog.show();

				// Consumes every key, so Back cannot close the alert without the page's JsResult
				// being confirmed.
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				return true;
			}

		});
		// 跳页拦截
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Sets the title from the page, asks the page to send its HTML back through
			// showSource, and shows or hides the top bar depending on whether the URL carries
			// app_no_header=1.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if (title != null && !title.equals("")) {
					titleView.setText(title);
				}
				// Calls this activity's showSource with the page markup so it can detect whether
				// the page defines appbackmonitor; the object name must match the one given to
				// addJavascriptInterface.
				view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				if (url.contains("app_no_header=1")) {
					if (re_top.getVisibility() != View.GONE) {
						re_top.setVisibility(View.GONE);
					}
				}else {
					if (re_top.getVisibility() != View.VISIBLE) {
						re_top.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {

			}

			// Branches are tested top to bottom and the first match wins. Returning true means the
			// activity handled the URL, either natively or by loading it itself; handleUrl may
			// return false, in which case the WebView loads the URL on its own.
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
													final String url) {

				// Starts as true, so every branch except the shop branch reports the URL as
				// handled.
				boolean hasJump = true ;
				// Publish-detail links of type 2 or 3 open the native publish screen, or the login
				// screen when no ticket is stored.
				if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
					if (TextUtils.isEmpty(SHTApp.ticket)) {
						Intent intent = new Intent(WebViewActivity2.this, LoginActivity.class);
						Toast.makeText(WebViewActivity2.this, "请先登录", Toast.LENGTH_SHORT).show();
						startActivity(intent);
					}else {
						Intent intent = new Intent(WebViewActivity2.this, UniversalPapTuiActivity.class);
						startActivity(intent);

					}
				}else if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
					// Shop links are mapped to native shop or category screens; an unmatched
					// pattern returns false.
					hasJump = handleUrl(url,null); //处理主页跳页面
				} else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
					Intent intent = new Intent();
					intent.setAction("com.webview.pay.huidiao");
					sendBroadcast(intent);
					finish();
				}else if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
					// Takes everything after the first colon and drops dashes, for example
					// "sms:0571-1234" gives "05711234", then opens the messaging app with an smsto
					// URI.
					String tel = url.substring(url.indexOf(":") + 1, url.length());
					if (tel != null && !tel.equals("")) {
						if (tel.contains("-")) {
							tel = tel.replaceAll("-", "");
						}
						Uri uri = Uri.parse("smsto:" + tel);

						Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(sendIntent);
					}
				}else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
					// Same number cleanup as the sms branch; callDirectly dials at once or asks
					// for CALL_PHONE first.
					String tel = url.substring(url.indexOf(":") + 1, url.length());
					if (tel != null && !tel.equals("")) {
						if (tel.contains("-")) {
							tel = tel.replaceAll("-", "");
						}
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
						callDirectly(tel);
					}
				}else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
					// Home, portal and login links all broadcast the same action with
					// isJumpFirstPage true and close this page; the c=My&a=index branch broadcasts
					// without that extra.
					Intent intent = new Intent();
					intent.setAction("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				} else if (!TextUtils.isEmpty(url) && url.equals("https://www.portal.example/wap.php")){
					Intent intent = new Intent();
					intent.setAction("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				} else if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
					Intent intent = new Intent();
					intent.setAction("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				}else if (url.contains("c=Group&a=detail")) {

					// A positive pin_num opens the native group screen; otherwise groupTurn asks
					// the server which screen fits, and groupUrl keeps the link in case the page
					// should load it after all.
					String ids = getGroupId(url);
					int pin_num = 0;
					// getPinNum runs only when the marker is present, so pin_num stays 0 otherwise
					// and the server lookup path is taken.
					if (url.contains("pin_num=")){
						pin_num = getPinNum(url);
					}
					if (!TextUtils.isEmpty(url)){
						if (pin_num > 0){
							Intent intent = new Intent(WebViewActivity2.this, PGrounpActivity.class);
							intent.putExtra("group_id", ids);
							startActivity(intent);
						}else {
							groupUrl = url;
							groupTurn(ids);
						}

						return hasJump;
					}
				}else{
				//加载其他url
					if (shareimg != null){
						// Hides the share button on each in-page navigation, so it shows again
						// only when the new page calls shareLifePass.
						shareimg.setVisibility(View.GONE);
					}
					// Any other URL is loaded by MyWebView.loadOwnSite together with the starting
					// URL.
					mWebView.loadOwnSite(url, homeUrl);
				}



				return hasJump ;
			}

			// Cancels the load on any certificate error, so the failing page is never shown.
			@Override
			public void onReceivedSslError(WebView view,
										   SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				handler.cancel();
			}

		});

		// 添加js交互接口
		mWebView.addJavascriptInterface(this, "lifepasslogin");

		// The login ticket is copied once here; startJsToJavaFunction uses this copy, not the
		// current SHTApp value.
		ticket = SHTApp.ticket; // 授权登陆
		// 获取上个页面跳转此Activity 的所要访问的url
		homeUrl = getIntent().getStringExtra("url");
		// A home-page start URL closes this screen straight away; the share button and EventBus
		// registration happen only in the else branch.
		if (!StringUtil.isEmpty(homeUrl)&&homeUrl.contains("c=Home&a=index")){
			AppManager.getAppManager().finishActivity(WebViewActivity2.class);
			finish();
		}else {
			shareimg = (RelativeLayout) findViewById(R.id.shareimg);

			shareimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View  v) {
					openShareWindow();
				}
			});

			// The header is hidden directly for an app_no_header=1 start URL instead of waiting
			// for onPageFinished.
			mWebView.loadUrl(homeUrl);
			if (!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")) {
				re_top.setVisibility(View.GONE);
				mWebView.loadUrl("javascript:changeWebviewWindow()");
			}
			// Registration is needed for onEventMainThread to receive ShareEvent; onDestroy
			// unregisters it.
			EventBus.getDefault().register(this);
		}

	}

	/**
	 * EventBus calls this on the main thread after a ShareEvent is posted, and it notifies the
	 * page through call_back().
	 */
	public void onEventMainThread(ShareEvent msg) {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:call_back()");
		}
	}

	/**
	 * 团购订单详情页面流转
	 *
	 */

	private void groupTurn(final String ids) {
		// Posts the group id with the device, ticket, city and location fields, then routes by
		// now_group.trade_type: "hotel" loads the saved groupUrl in the WebView, and any other
		// value or an empty one opens the native group screen. A missing result or now_group does
		// nothing beyond closing the progress dialog.
		if (dialog == null) {
			dialog = new CustomProgress(this);
		}
		showProgressDialog("加载中...", true);
		// Drops any earlier group lookup still queued, so a slow earlier reply cannot open a
		// screen after a newer click.
		SHTApp.getHttpQueue().cancelAll(TAGGROUP);
		StringRequest stringRequest = new StringRequest(
				Method.POST, UrlUtil.getNewGroupData(),
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						try {
							JSONObject object = new JSONObject(response);
							if (object !=null){
								JSONObject result = object.optJSONObject("result");
								if (result !=null){
									JSONObject now_group = result.optJSONObject("now_group");
									if (now_group !=null){
										String trade_type = now_group.optString("trade_type");
										// The string comparison is exact, so "Hotel" would open
										// the native screen.
										if (!TextUtils.isEmpty(trade_type) && trade_type.equals("hotel")){
											mWebView.loadUrl(groupUrl);
										}else {
											Intent intent = new Intent(WebViewActivity2.this, GroupInFoActivity.class);
											intent.putExtra("group_id", ids);
											startActivity(intent);
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}




					}
				}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
			}
		}) {
			// Volley sends this map as the POST form body; the ticket field is left out when the
			// user is not logged in.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("client", "2");
				map.put("now_city", SHTApp.area_id);
				map.put("app_type", "2");
				map.put("group_id", ids);
				map.put("lat", SHTApp.Lat+"");
				map.put("long", SHTApp.Log+"");
				return map;
			}
		};
		// The tag ties the request to the cancelAll call above.
		stringRequest.setTag(TAGGROUP);

		SHTApp.getHttpQueue().add(stringRequest);

	}

	/**
	 * Does nothing until groupTurn has created the dialog, which is the only place in this class
	 * where that happens.
	 */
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
		showProgressDialog(content, true);
	}
	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}
	@Override
	public int getConentLayout() {
		return R.layout.activity_basewebview2;
	}


	/**
	 * Dials straight away when CALL_PHONE is granted; otherwise it stores the number in mMobile
	 * and requests the permission, and onRequestPermissionsResult calls this method again on
	 * grant.
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
		//检测是否有拨打电话权限
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}

	}

	/**
	 * 添加页面跳转处理 *
	 */
	private boolean handleUrl(String url, String name) {

		// Each marker takes the rest of the URL after it, so trailing parameters are kept; for
		// example "...shop_id=12&x=1" gives store id "12&x=1".
		String cat_url;
		boolean hasJump = true;
		// "cat_url=" is tested before "#cat-", so a URL holding both uses the cat_url value.
		if (url.contains("cat_url=")) {
			cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
				return hasJump;
			}
		} else if (url.contains("#cat-") && !url.contains("#cat-all")) {
			// "...#cat-food" gives "food"; "#cat-all" is excluded here so the next branch can map
			// it to "all".
			cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
				return hasJump;
			}
		} else if (url.contains("#cat-all")) {
			// All categories open with the fixed code "all" and a fixed display name, ignoring the
			// name argument.
			trunToInfoActivity("all", "全部");
			return hasJump;
		} else if (url.contains("&cat-url=")) {
			cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
				return hasJump;
			}
		} else if (url.contains("&cat=")) {
			cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
				return hasJump;
			}
		} else if (url.contains("#shop-")) {
			// Shop-style markers open the ordering screen with the extracted store id and the
			// given name, which is null from shouldOverrideUrlLoading.
			String shopId = url.substring(url.indexOf("#shop-") + 6, url.length());
			Intent intent = new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
			return hasJump;

		} else if (url.contains("shop_id=")) {
			String shopId = url.substring(url.indexOf("shop_id=") + 8, url.length());
			Intent intent = new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
			return hasJump;
		} else if (url.contains("shop-id=")) {
			String shopId = url.substring(url.indexOf("shop-id=") + 8, url.length());
			Intent intent = new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
			return hasJump;
		} else if (url.contains("a=index")) {
			// A shop URL with a=index and none of the markers above opens the shop home screen.
			Intent intent = new Intent(this, KuaiDianActivity.class);
			startActivity(intent);
			return hasJump;
		}

		// False for a shop URL that matched no pattern, or whose value after a category marker was
		// empty.
		return !hasJump;
	}

	/**
	 * Opens the category screen with the code and name given.
	 */
	private void trunToInfoActivity(String caturl, String name) {
		Intent intent = new Intent(this, NewKDInfoActivity.class);
		intent.putExtra("cat_url",caturl);
		intent.putExtra("name",name);
		startActivity(intent);
	}

	/**
	 * 设置分享内容
	 */
	@JavascriptInterface
	public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
		// Stores the share fields and shows the share button, leaving the sheet for the user to
		// open.
		doShareWindow(title, content, imgUrl, hitUrl);
	}

	/**
	 * 设置分享微信内容
	 */
	@JavascriptInterface
	public void shareWeChat(String title, String content, String imgUrl, String hitUrl) {
		// Stores the share fields and opens the share sheet at once.
		doShareWindow2(title, content, imgUrl, hitUrl);
	}

	/**
	 * Fields set here are read later by doShare and MyThread.
	 */
	public void doShareWindow2(String title, String content, String imgUrl, String hitUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		openShareWindow();
	}


	/**
	 * Records whether the page markup mentions appbackmonitor; onKeyDown then hands Back to the
	 * page instead of navigating.
	 */
	@SuppressWarnings("unused")
	@JavascriptInterface
	public void showSource(final String title) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				if (title.contains("appbackmonitor")) {
					isHasMonitorFunction = true;
				} else {
					isHasMonitorFunction = false;
				}

			}
		}).start();

	}

	/**
	 * 按指定步数返回,无法返回时关闭当前页
	 */
	@JavascriptInterface
	public void webViewGoBackWithIndex(String index) {
		// A value that fails to parse leaves kIndex unchanged, so message 2 reuses the previous
		// count.
		if (index !=null){
			try {
				kIndex = Integer.parseInt(index);
			} catch (Exception e) {

			}

		}
		// For example "-2" goes back two entries, or closes the screen when history is too short.
		handler.sendEmptyMessage(2);
	}

	/**
	 * 返回上一页
	 */
	@JavascriptInterface
	public void webViewGoBack() {
		// Navigation must run on the main thread, so the step is posted to the handler.
		handler.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void hideWebViewHeader(boolean isShow) {
		// true shows the top bar and false hides it.
		isShowHeadView = isShow;
		handler.sendEmptyMessage(4);
	}

	/**
	 * 关闭当前页面
	 */
	@JavascriptInterface
	public void closeWebView() {
		// Removes the activity from AppManager's tracking and closes it.
		AppManager.getAppManager().finishActivity(WebViewActivity2.class);
		finish();
	}

	/**
	 * 获取当前定位
	 */
	@JavascriptInterface
	public String getLocation(boolean isLastLocation) {

		// true starts a fresh fix and returns the placeholder "0,0,0" at once; the real value
		// reaches the page later through callbackLocation. false returns the stored value straight
		// away.
		if (isLastLocation) { // 获取最新的地址信息
			initLocation();
			return "0,0,0";
		} else {

			String locateName = SHTApp.LocateName.replaceAll("在", "");
			locateName = locateName.replaceAll("附近", "");
			return SHTApp.Log + "," + SHTApp.Lat + "," + locateName;
		}
	}

	/**
	 * Created anew by each initLocation and stopped in onDestroy.
	 */
	LocationClient locationClient;

	/**
	 * A single listener instance is shared by every client created in initLocation.
	 */
	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Receives fixes from the location client. It stores a fix and pushes it to the page only when
	 * a place description is present.
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping on the first callback turns the 5 second periodic scan into a single fix.
			locationClient.stop();
			String locationString = location.getLocationDescribe();
			// A fix without a description is dropped, and the page gets no callback for it.
			if (locationString != null && !locationString.equals("")) {
				LocateModel locateModel = new LocateModel();
				locateModel.cityName = location.getCity();
				locateModel.lat = location.getLatitude();
				locateModel.lng = location.getLongitude();
				locateModel.locateName = locationString;
				stroeGPSData(locateModel);
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Any running client is stopped before a new one is made, so two clients never report at once.
	 */
	private void initLocation() {
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// Periodic scanning every 5000 ms; the listener stops the client on the first result.
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/**
	 * 保存定位信息
	 * @param model  LocateModel
	 */
	private void stroeGPSData(LocateModel model) {
		// Saves the fix to GPSStore for later runs and to the SHTApp statics that the rest of the
		// screen reads.
		GPSStore gpsStore = new GPSStore(getApplicationContext());
		gpsStore.putString("cityName", model.cityName); // 城市名称
		gpsStore.putString("lat", model.lat + ""); // 纬度
		gpsStore.putString("lng", model.lng + ""); // 经度
		gpsStore.putString("locateName", model.locateName); // 定位名字
		gpsStore.commit();

		// The statics must be updated before message 3 is sent, since the handler reads them.
		SHTApp.CityName = model.cityName;
		SHTApp.Lat = model.lat;
		SHTApp.Log = model.lng;
		SHTApp.LocateName = model.locateName;
	}

	/**
	 * 调用系统地图导航
	 * @param lng 经度
	 * @param lat  纬度
	 * @param sjName  商家名称
	 */
	@JavascriptInterface
	public void startToNavigation(String lng, String lat, String sjName) {

		// Coordinates that are missing, unparsable or not above zero (StringToDouble gives 0) are
		// rejected with a toast.
		if (!(StringToDouble(lng) > 0 && StringToDouble(lat) > 0)) {
			Toast.makeText(WebViewActivity2.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
			return;

		}else {
			// Saved for the row click handlers; clearing gpsLat and gpsLng forces getGpsLocation
			// to request a fresh conversion.
			_lng = lng;
			_lat = lat;
			_sjName = sjName;
			gpsLat = null;
			gpsLng = null;
			// Builds one row per installed map app, with type 1, 2 or 3 choosing how the click
			// handler builds the route intent.
			View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
			boolean isHaveMapInstalled = false;
			li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
			//百度地图
			if (isInstallByread("com.baidu.BaiduMap")){
				isHaveMapInstalled = true;
				// Rows are added in a fixed order, so the popup only lists apps found by
				// isInstallByread.
				li_choosemap.addView(getPaywayView(R.drawable.bddt,"百度地图",1));
			}
			//高德地图
			if (isInstallByread("com.autonavi.minimap")){
				isHaveMapInstalled = true;
				li_choosemap.addView(getPaywayView(R.drawable.gddt,"高德地图",2));
			}
			//腾讯地图
			if (isInstallByread("com.tencent.map")){
				isHaveMapInstalled = true;
				li_choosemap.addView(getPaywayView(R.drawable.txdt,"腾讯地图",3));
			}
			// With no map app installed, no popup is shown and no conversion request is sent.
			if (!isHaveMapInstalled){
				Toast.makeText(WebViewActivity2.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
				return;
			}

			// The popup fills the screen and sits over a translucent dark background.
			popupWindow = new PopupWindow(contentView,
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
			// Treats a finger lift outside the bounds of the inner R.id.li view as a request to
			// close.
			contentView.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					int height = contentView.findViewById(R.id.li).getTop();
					int bottoms = contentView.findViewById(R.id.li).getBottom();
					int x1 = contentView.findViewById(R.id.li).getLeft();
					int x2 = contentView.findViewById(R.id.li).getRight();
					int y = (int) event.getY();
					int x = (int) event.getX();
					// Only ACTION_UP closes the popup; every touch is consumed so it doesn't reach
					// the page.
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height
								|| y > bottoms || x < x1 || x > x2) {
							pdisMiss();
						}
					}
					return true;
				}
			});
			// Starts converting the destination in the background while the user picks an app.
			getGpsLocation();
		}


	}

	/**
	 * 获取地图gps 坐标位置
	 */
	private void getGpsLocation() {
		// Sends a request only when neither converted value is set; startToNavigation clears both
		// first.
		if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
			// Cancels any earlier conversion request still queued.
			SHTApp.getHttpQueue().cancelAll(TAG);
			StringRequest stringRequest = new StringRequest(Method.POST,  UrlUtil.locationChange(),
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							callBack(response);
						}
					}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the original coordinates are used as they are.
					gpsLat = _lat;
					gpsLng = _lng;
				}
			}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Device-Id", SHTApp.deviceUuid);
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						map.put("ticket", SHTApp.ticket);
					}
					map.put("app_type", "2");
					map.put("app_version", SHTApp.versionCode + "");
					// The destination coordinates from the page are sent for conversion.
					map.put("baidu_lng", _lng);
					map.put("baidu_lat", _lat);
					return map;
				}

			};
			stringRequest.setTag(TAG);
			SHTApp.getHttpQueue().add(stringRequest);
		}
	}

	private void callBack(String response){
		// A reply that is null, has a non-zero error code or has a message other than "success"
		// falls back to the original coordinates.
		LocateChangeContentModel changeContentModel = SHTApp.gson.fromJson(response, LocateChangeContentModel.class);
		if (changeContentModel !=null && changeContentModel.getErrorCode() == 0 && changeContentModel.getErrorMsg().equals("success")){
			LocateChangeResultModel resultModel =changeContentModel.getResult();
			gpsLat = resultModel.getLat();
			gpsLng = resultModel.getLng();
		}else{
			gpsLat = _lat;
			gpsLng = _lng;
		}
	}
	/**
	 * Called from the popup's touch handler; popupWindow is always set by then.
	 */
	private void pdisMiss() {
		popupWindow.dismiss();
	}

	PopupWindow popupWindow;
	private LinearLayout li_choosemap;

	/**
	 * Builds one map-app row; a click closes the popup and launches a driving route from the
	 * current location to the stored destination.
	 */
	@SuppressLint("NewApi")
	private View getPaywayView(int iconRes, String name, final int type) {
		@SuppressLint("InflateParams")
		View v = inflater.inflate(R.layout.choosemap, null);
		final ImageView imageView= (ImageView) v.findViewById(R.id.checked);
		TextView mapName= (TextView)v.findViewById(R.id.name);
		mapName.setText(name);
		ImageView mapIcon=(ImageView) v.findViewById(R.id.mapIcon);
		mapIcon.setBackground(getResources().getDrawable(iconRes));
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The check mark is set just before the popup closes.
				imageView.setSelected(true);
				popupWindow.dismiss();
				if (type == 1){ //百度地图
					try {
						if (isInstallByread("com.baidu.BaiduMap")) {
							// The first app gets the destination exactly as the page passed it,
							// not the converted values.
							Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + SHTApp.Lat + "," + SHTApp.Log
									+ "|name:当前位置&destination=latlng:" + _lat + "," + _lng + "|name:" + Uri.encode(_sjName)
									+ "&mode=driving&region=" + SHTApp.CityName + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							startActivity(intent); //启动调用
						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}else if (type == 2){ //高德地图
					if (isInstallByread("com.autonavi.minimap")) {
						try {
							// The second and third apps use the converted values when the
							// conversion has answered, and fall back to the page's coordinates
							// otherwise.
							Intent intent = Intent.getIntent(
									"androidamap://route?sourceApplication=softname" +
											"&slat=" + SHTApp.Lat +
											"&slon=" + SHTApp.Log +
											"&sname=当前位置&dlat=" + (gpsLat != null ? gpsLat : _lat) +
											"&dlon=" + (gpsLng != null ? gpsLng : _lng) + "&dname=" + Uri.encode(_sjName) + "&dev=0&" +
											"m=0&t=2");
							startActivity(intent); //启动调用
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}else { //腾讯地图
					if (isInstallByread("com.tencent.map")) {
						try {
							Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive" +
									"&from=我的位置" +
									"&fromcoord="+SHTApp.Lat+"," + SHTApp.Log +
									"&to="+Uri.encode(_sjName) +
									"&tocoord=" + (gpsLat != null ? gpsLat : _lat)+"," + (gpsLng != null ? gpsLng : _lng));
							startActivity(intent); //启动调用
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}

			}
		});
		return v;
	}

    //判断地图APP 是否已经安装
	private boolean isInstallByread(String packageName) {
		// An app counts as installed when PackageManager knows its package name.
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 第一次登陆
	 */
	@JavascriptInterface
	public void startJsToJavaFunction() {
		// With a ticket stored, the page is refreshed on the UI thread with the ticket and device
		// id; without one, login opens, and its result comes back through onActivityResult.
		if (ticket != null && !ticket.equals("")) {
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
				}
			});
		} else {
			// Marks that login was started from the page.
			isHavaJoinLogin = true;
			Intent intent = new Intent(WebViewActivity2.this, LoginActivity.class);
			startActivityForResult(intent, 110);
		}
	}

	/**
	 * 立即支付
	 * @param type 商品类型
	 * @param orderId  订单id
	 */

	boolean isJumpToWebview = false;     //防止多次点击
	/**
	 * Opens order confirmation once until onResume clears isJumpToWebview; synchronized keeps two
	 * quick JS calls from both passing the check.
	 */
	@JavascriptInterface
	public synchronized void payCheck(String type, String orderId) {
		if (!isJumpToWebview) {
			isJumpToWebview = true;
			Intent intent = new Intent(WebViewActivity2.this, ConfirmOrderActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("orderId", orderId);
			startActivityForResult(intent, 130);
		}
	}

	/**
	 * 绑定手机号码
	 */

		boolean isHavaJoinLogin = false;

	boolean isKuaiDian = false;

	@JavascriptInterface
	public void jumpToBindPhoneActivity() {
		// Opens phone binding; its result is handled by the resultCode branches in
		// onActivityResult.
		Intent intent = new Intent(WebViewActivity2.this, BindPhoneActivity.class);
		startActivityForResult(intent, 140);
	}
	/**
	 * Checks resultCode first, since 250, 110, 120 and 130 are codes returned by the launched
	 * screens. Only after those does it match requestCode for the camera and the gallery, so a
	 * camera or gallery result carrying one of those codes would go to the wrong branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Address picker result, sent to the page as one JS string.
		if (resultCode == 250) { // 地址选择返回
			if (intent == null)
				return;
			GroupAddress model = (GroupAddress) intent.getSerializableExtra("model");
			if (model != null){
                 // Fields are joined with "<>", for example id 7 gives "7<>N<>P<>prov city area
                 // street<>Z". JSONObject.quote escapes the whole string as a JS string literal.
                 mWebView.loadUrl("javascript:callbackUserAddress("+ JSONObject.quote(model.adress_id + "<>" + model.name+"<>"
						 +model.phone + "<>" + model.province_txt+" "+model.city_txt+" "+model.area_txt+" "+model.adress
						 +"<>"+model.zipcode)+")");
			}
		} else if(resultCode == 110){
			mWebView.loadUrl("javascript:ReturnLastPage()");
		} else if (resultCode == 120) { // 登陆完成
			// Login finished: the page gets the new ticket and the device id.
			String ticket = intent.getStringExtra("ticket");
			mWebView.loadUrl("javascript:androidRefresh('" + ticket + "','" + SHTApp.deviceUuid + "')");

		} else if (resultCode == 130) { // 购票支付||普通商品支付回调
			mWebView.loadUrl("javascript:ReturnLastPay()");
		} else if (requestCode == REQ_CAMERA){
			// The pre-Lollipop callback is checked first; on cancel both callbacks receive null.
			if (mUploadMessage != null) {
				if (resultCode != RESULT_OK) {
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}

					if (_filePathCallback != null) {
						_filePathCallback.onReceiveValue(null);
					}

					return;
				}else {
					// Compresses the photo into imageNewPaths. If that file is missing, the
					// camera's own URI is returned.
					afterOpenCamera();
					//返回photo路径
                    Uri uri;
					 File file = new File(imageNewPaths);
					 if (file.exists()){
						  uri = Uri.fromFile(file);
					 }else {
						  uri = cameraUri;
					 }
					mUploadMessage.onReceiveValue(uri);
					// Clearing the callback means a later result cannot deliver to a pick that is
					// already finished.
					mUploadMessage = null;
				}
			} else if (_filePathCallback != null) {
				// On API 21+ a single compressed file is returned as a one-element array.
				if (null == _filePathCallback || resultCode != Activity.RESULT_OK) {
					_filePathCallback.onReceiveValue(null);
					return;
				}else {
					// imageNewPaths is fresh from afterOpenCamera just above.
					afterOpenCamera();
					//返回photo路径
					File f = new File(imageNewPaths);
					Uri[] results = new Uri[]{Uri.fromFile(f)};
					_filePathCallback.onReceiveValue(results);
					_filePathCallback = null;
				}
			}
		} else if (requestCode == REQ_CHOOSE) {
			// A cancelled gallery pick sends null to whichever callback is pending.
			if (resultCode != Activity.RESULT_OK) {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}

				if (_filePathCallback != null) {
					_filePathCallback.onReceiveValue(null);
				}
				return;
			} else {
				// Legacy pick: the chosen image is resolved to a file path and compressed, and the
				// copy is returned; the value is null when no path could be found.
				if (mUploadMessage != null) {
				// process optional image
				Uri uri = afterChosePic(intent);
				mUploadMessage.onReceiveValue(uri);
				mUploadMessage = null;
			}else if (_filePathCallback != null) {
					// The array callback exists only from onShowFileChooser, which is API 21+.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						onActivityResultAboveL(requestCode, resultCode, intent);
					}
				}
			}
		}



		// Passed up for every request, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, intent);
	}


	/**
	 * Builds the URI array for onShowFileChooser. The array is null when the result is not OK or
	 * there is no data.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		Uri[] results = null;

		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multiple picks arrive as ClipData, one URI per item.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A single data URI replaces any ClipData array when both are present.
				if (dataString != null) {
					results = new Uri[]{Uri.parse(dataString)};
				}
			}
		}
		// Always delivers, so the WebView learns the pick is over even when results is null.
		_filePathCallback.onReceiveValue(results);
		_filePathCallback = null;
	}

	/**
	 * Back goes first to the page's appbackmonitor when the page defines it, then to WebView
	 * history, and finally closes the activity; any other key goes to the superclass.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page decides what Back does; the activity does not navigate.
		if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
			mWebView.loadUrl("javascript:appbackmonitor()");
		} else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			// The share button is hidden on going back, the same as for in-page navigation.
			if (shareimg != null){
				shareimg.setVisibility(View.GONE);
			}
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no history left, the activity closes.
			AppManager.getAppManager().finishActivity(WebViewActivity2.class);
			finish();

		} else {
			// Only Back is consumed; other keys keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Shows a bottom sheet with two share targets: the first shares to a chat and the second to
	 * the timeline, through doShare with flag 0 or 1.
	 */
	public void openShareWindow() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);

		// The sheet is dismissed before sharing starts.
		weixin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doShare(0);
			}
		});
		pyj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doShare(1);
			}
		});

		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});

	}

	/**
	 * Sharing needs the SDK api object, the app installed, and all four share fields non-empty;
	 * otherwise a toast explains which check failed.
	 */
	private void doShare(int flag) {
		if (SHTApp.api != null) {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(WebViewActivity2.this, "您还未安装微信客户端", Toast.LENGTH_SHORT)
						.show();
			} else {

				// Fields come from shareLifePass or shareWeChat; if either is never called they
				// stay null and the share is refused.
				if (title != null && !title.equals("") && content != null
						&& !content.equals("") && imgUrl != null
						&& !imgUrl.equals("") && hitUrl != null
						&& !hitUrl.equals("")) {
					// The message is built on a worker thread because the thumbnail is fetched
					// from imgUrl through the loader.
					new MyThread(flag).start();
				} else {
					Toast.makeText(WebViewActivity2.this, "分享失败！",
							Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Toast.makeText(WebViewActivity2.this, "微信初始化失败，请查看网络连接是否正常！",
					Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Builds a webpage message from the stored share fields and sends it through the SDK api; flag
	 * 0 targets a chat session and any other value the timeline.
	 */
	class MyThread extends Thread {

		private int flag;

		public MyThread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			// The link, title and description are read from the activity fields when the thread
			// runs.
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = hitUrl; // 跳转地址
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			msg.setThumbImage(Utils.createBitmapThumbnail(loader
					.getBitMapByImageUrl(imgUrl))); // 设置缩略图

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;

			SHTApp.api.sendReq(req); // 发送内容
		}

	}


	/**
	 * Stores the share fields and shows the share button through handler message 5, because this
	 * is reached from the JS thread.
	 */
	public void doShareWindow(String title, String content, String imgUrl,
			String hitUrl) {
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		handler.sendEmptyMessage(5);
	}

	/**
	 * Offers camera, gallery or cancel for a page upload; the dialog cannot be dismissed by Back,
	 * so the pending callback is always answered.
	 */
	public void selectImage() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);


		LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
		LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
		LinearLayout quxiao = (LinearLayout) window
				.findViewById(R.id.quxiao);

		paizhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				openCarcme();
			}
		});
		xiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				chosePic();
			}
		});

		// Cancel answers both callbacks with null so the page's chooser ends.
		quxiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				if (_filePathCallback != null) {
					_filePathCallback.onReceiveValue(null);
				}

				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}

			}
		});

	}


	///////////////////////////////// 拍照拿图片操作  //////////////////////////////////////////////////////////

	/**
	 * 打开系统相机
	 */

	private void openCarcme(){
			// Creates a timestamped JPEG path under PATH, prepares its folder, and launches the
			// camera with that output. On Android 7+ a MediaStore content URI is used, because
			// file URIs given to other apps fail there.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//临时图片路径
			imagePaths =  PATH + File.separator + System.currentTimeMillis()+".jpg";
		// An existing file at that path is deleted; otherwise the parent folders are created.
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		}else{
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		//兼容android7.0 使用共享文件的形式
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// The MediaStore row points at the same file path, so the camera writes where
			// afterOpenCamera reads.
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, vFile.getAbsolutePath());
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		} else {
			cameraUri = Uri.fromFile(vFile);
		}
		// The camera result returns under REQ_CAMERA.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
 
	}

 
	/**
	 * 检测是否读取sdcard
	 */
	public final boolean checkSDcard() {
		// Returns true only when external storage is mounted, and shows a toast otherwise.
		boolean flag = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 拍照结束后
	 */

	private  void afterOpenCamera(){
		// The new timestamp gives each compressed copy its own name next to the original photo.
		imageNewPaths =  PATH + File.separator + System.currentTimeMillis()+".jpg";
		File f = new File(imagePaths);
		FileUtils.compressFile(f.getPath(), imageNewPaths);

	}

	/**
	 * 加入到gallery,这样就可以在系统图库查询到
	 * 
	 * @param f
	 */
	private void addImageGallery(File f) {
		// Inserts a MediaStore row for the file as image/jpeg.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}


	/**
	 * 选择照片上传
	 */

	 private void chosePic(){
		 // ACTION_PICK replaces ACTION_GET_CONTENT on the intent, and the result returns under
		 // REQ_CHOOSE.
		 Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		 intent.setAction(Intent.ACTION_PICK);
		 intent.setType("image/*"); // 查看类型
		 startActivityForResult(intent, REQ_CHOOSE);
	 }

	/**
	 * Resolves the picked URI to a file path through the DATA column, falling back to the URI path
	 * when the query returns no cursor. It then compresses that file into a new timestamped copy
	 * and returns its URI, or null when no path was found.
	 */
	private Uri afterChosePic(Intent data){
		 imageNewPaths =  PATH + File.separator + System.currentTimeMillis()+".jpg";
		Uri uri = null;
		Uri uri1 = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri1, proj, null, null, null);
		String img_path = null;
		// Without a cursor, for example for some file URIs, the URI's own path is used.
		if(cursor==null){
			img_path =uri1.getPath();
		}else{
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(proj[0]);
				img_path = cursor.getString(column_index);
			}
		}
		// An empty path shows a toast and leaves uri null, which tells the page nothing was
		// picked.
		if (TextUtils.isEmpty(img_path)){
			Toast.makeText(this,"您选择的图片不存在！",Toast.LENGTH_SHORT).show();
			if (cursor !=null ){
				cursor.close();
			}

		}else {
			if (cursor !=null ){
				cursor.close();
			}
			// The compressed copy, not the original, is what the page uploads.
			File newFile = FileUtils.compressFile(img_path, imageNewPaths);
			uri = Uri.fromFile(newFile);

		}
		return uri;
	}


	/**
	 * Stops the pending conversion request and location updates, closes the cursor, and clears
	 * queued handler messages so none run against the destroyed WebView. It then destroys the
	 * WebView and unregisters from EventBus.
	 */
	@Override
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		if (locationClient != null) {
			locationClient.stop();
		}
		if (cursor !=null){
			cursor.close();
		}
		// Removing pending messages matters because JS calls can queue work just before the
		// activity closes.
		if (handler !=null){
			handler.removeCallbacksAndMessages(null);
		}
		// Child views are removed before destroy.
		mWebView.removeAllViews();
		mWebView.destroy();

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}


	/**
	 * Returns 0 for null, empty or unparsable input, for example "abc" gives 0.
	 */
	private double StringToDouble(String str) {
		double db = 0;
		if (str != null && !str.equals("")){
			try {
				db = Double.parseDouble(str);
			} catch (Exception e) {

			}
		}
		return db;
	}
	/**
	 * 获取group id
	 *
	 * @param url
	 * @return
	 */
	private String getGroupId(String url) {
		// Reads group_id up to the next "&" or the end, for example "...group_id=42&pin_num=3"
		// gives "42".
		if (StringUtil.isEmpty(url)) {
			return null;
		} else {
			StringBuilder builder = new StringBuilder(url);
			int start = builder.indexOf("group_id=") + 9;
			int end = builder.indexOf("&", start);
			return builder.substring(start,
					end < 0 ? builder.length() : end).toString();
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		/**
		 * 屏幕方向改变
		 */

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Parses pin_num up to the next "&", for example "pin_num=3&x=1" gives 3; empty or non-numeric
	 * values give 0.
	 */
	private int getPinNum(String url) {
		int orderids = 0;
		if (StringUtil.isEmpty(url)) {

		} else {
			StringBuilder builder = new StringBuilder(url);
			// The end is searched from the marker's position, so an earlier "&" in the URL does
			// not cut the value.
			int end = builder.indexOf("&",builder.indexOf("pin_num="));
			String ss = builder.substring(builder.indexOf("pin_num=") + 8,
					end < 0 ? builder.length() : end);
			try {
				orderids = Integer.parseInt(ss);
			} catch (Exception e) {
			}
		}

		return orderids;
	}

	/**
	 * Opens the address manager with the current id; a pick returns with resultCode 250 and is
	 * passed to callbackUserAddress.
	 */
	@JavascriptInterface
	public void getUserAddress(String adress_id) {
		Intent intent = new Intent(WebViewActivity2.this, SHAddressManagerActivity.class);
		intent.putExtra("adress_id", adress_id);
		intent.putExtra("isComeFromWebview", true);
	    startActivityForResult(intent, 250);

	}

	/**
	 * Clears the payCheck guard when the user returns to this screen, so payment can be opened
	 * again.
	 */
	@Override
	public void onResume() {
		isJumpToWebview = false;
		super.onResume();
	}

	/**
	 * android 6.0以上获取SD卡读写权限
	 */
	private void verifyIfRequestPermission() {
		// On Android 6+ storage access is requested at runtime under request code 1; before that,
		// or when already granted, the temp folder is created right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
						1);
			}
			else {
				// Creates the temp folder used for camera and compressed images.
				PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
				new File(PATH).mkdirs();
			}
		}else {
			PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
			new File(PATH).mkdirs();
		}

	}

	/**
	 * Finishes work that was waiting on a permission: the storage grant sets PATH, a camera grant
	 * reopens the camera, and a phone grant dials mMobile.
	 */
	@SuppressLint({"NewApi", "Override"})
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			// A storage denial leaves PATH null, and image paths built from it then start with
			// "null".
			case 1: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//同意读写权限
					PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
					new File(PATH).mkdirs();
				} else {
					// Permission Denied
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			// A camera denial answers both upload callbacks with null so the page's chooser ends.
			case REQ_CAMERA:{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//同意拍照权限
					openCarcme();
				} else {
					// Permission Denied
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
					if (mUploadMessage != null) {
						mUploadMessage.onReceiveValue(null);
					}

					if (_filePathCallback != null) {
						_filePathCallback.onReceiveValue(null);
					}

				}

			}

			break;
			// Dials only if the first permission result is a grant; callDirectly re-checks before
			// starting the call.
			case REQUEST_CODE_ASK_CALL_PHONE:{
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
				} else {
					//用户同意，执行拨号
					callDirectly(mMobile);
				}

			}
			break;
			default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

}
