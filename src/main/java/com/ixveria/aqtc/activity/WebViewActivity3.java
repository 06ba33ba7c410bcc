/*
 * Hosts web pages in a MyWebView and links them to native screens in both directions.
 * shouldOverrideUrlLoading checks each navigation against URL patterns, and a match opens a native
 * activity, dials, sends a text, or closes this screen. Page scripts call the @JavascriptInterface
 * methods through the lifepasslogin bridge, and several of those post codes to the main-thread
 * handler instead of touching views themselves. Results go back to the page as javascript: URLs,
 * fed from onActivityResult, location fixes, EventBus share events and the handler. File inputs
 * open a camera/gallery sheet that compresses images into a temp folder; that folder is only set
 * once storage permission is granted, and the pending upload callback is answered with a Uri or
 * null.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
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
import com.android.volley.Response;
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

public class WebViewActivity3 extends FragmentActivity {

	protected ImageLoader loader;
	protected CustomProgress dialog;
	/**
	 * Upload callback set by the openFileChooser overloads. It receives a single Uri, or null on
	 * cancel or denial, and is cleared after a successful delivery.
	 */
	protected ValueCallback<Uri> mUploadMessage;
	/**
	 * Callback from onShowFileChooser. It takes an array of Uris or null and must be answered once
	 * for each chooser request before the page can open another.
	 */
	protected ValueCallback<Uri[]> _filePathCallback;
	public final static int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Used as the camera capture request code and also as a permission request code in
	 * onRequestPermissionsResult. REQ_CHOOSE tags the gallery pick.
	 */
	private final static int REQ_CAMERA = 2;
	private final static int REQ_CHOOSE = 3;
	private ProgressBar mPageLoadingProgressBar;
	private TextView titleView;
	private RelativeLayout re_top;
	private LinearLayout li_webview;
	private RelativeLayout finished;
	private MyWebView mWebView;
	private RelativeLayout shareimg;
	/**
	 * showSource rewrites this after every page finish, from whether the page HTML contains
	 * appbackmonitor. While it is true, the back key calls the page's appbackmonitor() instead of
	 * navigating.
	 */
	private boolean isHasMonitorFunction = false;

	private String homeUrl;
	private String title;
	private String content;
	private String hitUrl;
	private String imgUrl;
	/**
	 * Copied from SHTApp.ticket once in onCreate. startJsToJavaFunction reads this copy, not the
	 * global.
	 */
	private String ticket;
	private LayoutInflater inflater;
	LocationClient locationClient;
	private LinearLayout li_choosemap;
	PopupWindow popupWindow;
	/**
	 * Step count for goBackOrForward, set from page script; negative values go back. It keeps its
	 * previous value when the page passes something that is not a number.
	 */
	int kIndex = 0;
	/**
	 * Runs on the main thread and applies view and WebView changes requested by bridge methods,
	 * which WebView invokes on a background thread. The what codes are: 1 back one page or close,
	 * 2 move kIndex steps, 3 push location to the page, 4 toggle the header, 5 show the share
	 * button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// With no earlier history entry, the activity is removed from AppManager tracking
				// and finished instead.
				if (mWebView.canGoBackOrForward(-1)) {
					mWebView.goBackOrForward(-1);
				} else {
					AppManager.getAppManager().finishActivity(WebViewActivity3.class);
					finish();
				}

				break;
			case 2:
				// A zero step count does nothing, so a first call with an unparsable index has no
				// effect.
				if (kIndex != 0) {
					if (mWebView.canGoBackOrForward(kIndex)) {
						mWebView.goBackOrForward(kIndex);
					} else {
						AppManager.getAppManager().finishActivity(WebViewActivity3.class);
						finish();
					}
				}

				break;
			case 3:
				// Strips the two words 在 and 附近 from the place description. The page then gets a
				// string such as 116.4,39.9,name in lng,lat,name order.
				String locationName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
				String param = SHTApp.Log + "," + SHTApp.Lat + "," + locationName;
				mWebView.loadUrl("javascript:callbackLocation('" + param + "')");
				break;
			case 4:
				// hideWebViewHeader writes isShowHeadView before sending code 4.
				// changeWebviewWindow() on the page runs only when the visibility actually
				// changes.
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
			case 5:
				if (shareimg != null) {
					shareimg.setVisibility(View.VISIBLE);
				}

				break;
			}
		}
	};
	boolean isShowHeadView = false;

	/**
	 * EventBus 2.x delivers this on the main thread because of the onEventMainThread name. Every
	 * posted ShareEvent makes the current page run call_back().
	 */
	public void onEventMainThread(ShareEvent msg) {
		if (mWebView != null) {
			mWebView.loadUrl("javascript:call_back()");
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the close paths below remove this screen through
		// AppManager.finishActivity.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_basewebview2);
		loader = new ImageLoader(getApplicationContext(), true);
		inflater = LayoutInflater.from(getApplicationContext());
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		// Storage permission decides PATH, the temp folder for camera and picked images. On
		// Android M and later PATH stays null until that permission is granted.
		verifyIfRequestPermission();
		// 设置模式(方法二)，使其自动推动界面上移，防止输入法遮挡控件
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		titleView = (TextView) findViewById(R.id.title);
		finished = (RelativeLayout) findViewById(R.id.finished);
		finished.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 销毁
				AppManager.getAppManager().finishActivity(WebViewActivity3.class);
				finish();
			}
		});
		li_webview = (LinearLayout) findViewById(R.id.li_webview);

		// The WebView is created in code and added to the li_webview container rather than
		// inflated from the layout.
		mWebView = new MyWebView(this);
		li_webview.addView(mWebView);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);

			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar is visible while progress is below 100 and hidden once it reaches 100.
				mPageLoadingProgressBar.setProgress(progress);
				if (mPageLoadingProgressBar != null && !(progress == 100)) {
					mPageLoadingProgressBar.setVisibility(View.VISIBLE);
				} else if (mPageLoadingProgressBar != null) {
					mPageLoadingProgressBar.setVisibility(View.GONE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				new AlertDialog.Builder(WebViewActivity3.this)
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


			// WebChromeClient in current SDKs does not declare these overloads; older WebView
			// releases look them up and call them by signature. All three end in the two-argument
			// form.
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				openFileChooser(uploadMsg, "");
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
				// Stores the callback before showing the camera/gallery sheet. selectImage or
				// onActivityResult later answers it.
				mUploadMessage = uploadMsg;
				selectImage();
			}

			public void openFileChooser(ValueCallback uploadFile, String acceptType, String capture) {
				openFileChooser(uploadFile, acceptType);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// Returning true tells WebView the app owns filePathCallback and will deliver a
				// result, null included.
				_filePathCallback = filePathCallback;
				selectImage();
				return true;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				// Replaces the system alert with the app dialog. The JsResult is confirmed only
				// from OK, and the key listener consumes every key, so the back key cannot dismiss
				// the dialog while the page's script is blocked waiting.
				InteractiveSingleBtnDialog dialog = new InteractiveSingleBtnDialog(view.getContext());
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
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				// true tells WebView the alert has been handled here, so no default dialog is
				// shown.
				return true;
			}

		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// A null or empty page title leaves the previous header text in place.
				String title = view.getTitle();
				if (title != null && !title.equals("")) {
					titleView.setText(title);
				}
				// Injects script that passes the page's HTML back through the lifepasslogin bridge
				// to showSource, which refreshes isHasMonitorFunction for every finished page.
				view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
				
				// Header visibility follows the app_no_header=1 flag in each finished URL.
				if(url.contains("app_no_header=1")){
					if (re_top.getVisibility() != View.GONE) {
						re_top.setVisibility(View.GONE);
					}
				}else{
					if (re_top.getVisibility() != View.VISIBLE) {
						re_top.setVisibility(View.VISIBLE);
					}
				}

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				boolean isCanLoadToTheWeb=true;
				// Publish-detail links of type 2 or 3 open UniversalPapTuiActivity. When
				// SHTApp.ticket is empty, the login screen opens with a toast instead.
				if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
					if (TextUtils.isEmpty(SHTApp.ticket)) {
						Intent intent = new Intent(WebViewActivity3.this, LoginActivity.class);
						Toast.makeText(WebViewActivity3.this, "请先登录", Toast.LENGTH_SHORT).show();
						startActivity(intent);
					} else {
						Intent intent = new Intent(WebViewActivity3.this, UniversalPapTuiActivity.class);
						startActivity(intent);
					}

				} else if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {

					// A false result from handleUrl lets WebView load the shop URL normally.
					isCanLoadToTheWeb = handleUrl(url, null);

				} else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
					// Sends the com.webview.pay.huidiao broadcast so other screens can react, then
					// closes this one. Home-type links below add isJumpFirstPage=true.
					Intent intent = new Intent("com.webview.pay.huidiao");
					sendBroadcast(intent);
					finish();
				} else if(!TextUtils.isEmpty(url) && url.contains("sms:")){
	            	// Everything after the first colon is the number, with dashes removed:
	            	// sms:12-34 becomes smsto:1234 and opens a messaging app.
	            	String tel=url.substring(url.indexOf(":")+1, url.length());
	            	if(tel!=null && !tel.equals("")){
						 if(tel.contains("-")){
							 tel=tel.replaceAll("-", "");
						 }
	            		Uri uri = Uri.parse("smsto:"+tel);
		      			Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		      			startActivity(sendIntent);
	            	}
				}else if(!TextUtils.isEmpty(url) && url.contains("tel:")){
	            	// Same extraction as the sms branch. The number goes to callDirectly, which
	            	// may ask for CALL_PHONE first.
	            	String tel=url.substring(url.indexOf(":")+1, url.length());
	            	if(tel!=null && !tel.equals("")){
						 if(tel.contains("-")){
							 tel=tel.replaceAll("-", "");
						 }
	            		callDirectly(tel);
	            	}
				}else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				}else if (!TextUtils.isEmpty(url) && url.equals("https://www.citylife.example/wap.php")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				} else if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
					Intent intent = new Intent("com.webview.pay.huidiao");
					intent.putExtra("isJumpFirstPage", true);
					sendBroadcast(intent);
					finish();
				}else if(url.contains("c=Group&a=detail")) {
					// group_id and pin_num are read from the query string. A positive pin_num
					// opens the group-buy screen directly; otherwise groupTurn asks the server
					// which screen fits.
					String str=getGroupId(url);
					int pin_num=0;
					if(url.contains("pin_num=")){
						
						 pin_num=getPinNum(url);
					}
					if(!TextUtils.isEmpty(url)){
						if(pin_num>0){
							Intent intent=new Intent(WebViewActivity3.this,PGrounpActivity.class);
							intent.putExtra("group_id", str);
							startActivity(intent);
						}else{
							// groupUrl must be set before groupTurn, because its response may load
							// this URL in the WebView.
							groupUrl=url;
							groupTurn(str);
						}
					}
				}else {
					// Any other URL hides the share button, which a later shareLifePass call can
					// show again. MyWebView.loadOwnSite then loads it with homeUrl as the
					// reference.
					if (shareimg != null) {
						shareimg.setVisibility(View.GONE);
					}
					mWebView.loadOwnSite(url, homeUrl);
				}

				return isCanLoadToTheWeb;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				handler.cancel();
			}
		});

		// The bridge name must match the one used by the script injected in onPageFinished and by
		// page scripts. Every @JavascriptInterface method of this activity is reachable through
		// it.
		mWebView.addJavascriptInterface(this, "lifepasslogin");

		ticket = SHTApp.ticket;

		Intent i = getIntent();
		homeUrl = i.getStringExtra("url");

		// A home index URL is never shown here; the activity closes at once and skips the share
		// button setup, the load and the EventBus registration.
		if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
			AppManager.getAppManager().finishActivity(WebViewActivity3.class);
			finish();
		} else {
			shareimg = (RelativeLayout) findViewById(R.id.shareimg);
			shareimg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openShareWindow();
				}
			});

			mWebView.loadUrl(homeUrl);
			// Hides the header before the first onPageFinished when the start URL asks for no
			// header.
			if(!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")){   
	              re_top.setVisibility(View.GONE);
	              mWebView.loadUrl("javascript:changeWebviewWindow()");
            }
			// Registration happens only on this path; onDestroy unregisters.
			EventBus.getDefault().register(this);
		}

	}

	/**
	 * 直接拨打电话（无权限时先申请权限）
	 * 
	 * @param mobile
	 *            电话号码
	 */
	private void callDirectly(String mobile) {
       // ACTION_CALL dials without asking the user, so it needs CALL_PHONE. Without the permission
       // the number is kept in mMobile and onRequestPermissionsResult retries with it.
       Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
		
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {		
			mMobile=mobile;
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CALL_PHONE},
					REQUEST_CODE_ASK_CALL_PHONE);
		}else {
			startActivity(intent);		
		}
	}
	private 	String groupUrl;
	//拼团请求
	private static final String TAGGROUP = "getgrop";
	/**
	 * Posts group_id along with device, ticket, city and coordinates to the group data URL. A
	 * reply whose now_group.trade_type is hotel keeps the user in the WebView on groupUrl; any
	 * other trade type opens GroupInFoActivity with the id. A reply without result or now_group
	 * does nothing.
	 */
	private void groupTurn(final String ids){
		if(dialog==null){
			dialog=new CustomProgress(this);
		}
		showProgressDialog("加载中...",true); 
		// Dropping earlier unfinished requests with the same tag means only the latest tapped
		// group acts on its reply.
		SHTApp.getHttpQueue().cancelAll(TAGGROUP);
		StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, UrlUtil.getNewGroupData(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is hidden before parsing, so a malformed reply still clears
						// the spinner; JSON errors are only printed.
						hideProgressDialog();		
						try {
							final JSONObject object = new JSONObject(response);
							if (object != null) {
								JSONObject result = object.optJSONObject("result");
								if (result != null) {		
									JSONObject now_group = result.optJSONObject("now_group"); 
									if(now_group!=null){
										String trade_type = now_group.optString("trade_type");
										if(!TextUtils.isEmpty(trade_type) && trade_type.equals("hotel")){
											mWebView.loadUrl(groupUrl);
										}else{
											Intent intent = new Intent(WebViewActivity3.this, GroupInFoActivity.class);
											intent.putExtra("group_id",ids);
											startActivity(intent);												
										}
									}
								
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Volley sends these as form fields in the POST body. ticket is left out when the
				// user is not logged in.
				map.put("Device-Id", SHTApp.deviceUuid);
				  if(!TextUtils.isEmpty(SHTApp.ticket)){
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
		stringRequest.setTag(TAGGROUP);
		SHTApp.getHttpQueue().add(stringRequest);
	}
	//进度条
	public void showProgressDialog(String content, boolean isCancelable) {
		// Does nothing until dialog exists; groupTurn creates it before the first call.
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}
	
	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}

	}
	
	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}
	
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	

	/**
	 * Temp folder under external storage for captured and compressed images.
	 * verifyIfRequestPermission or the storage grant sets it, and onDestroy deletes it with its
	 * contents.
	 */
	private String PATH;


	
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Number waiting for the CALL_PHONE grant, stored by callDirectly.
	 */
	String mMobile;
	@Override
	@SuppressLint({ "NewApi", "Override" })
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			// Code 1 is the storage request from verifyIfRequestPermission; a grant sets PATH and
			// creates the folder.
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					// Permission Granted
					PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
					//创建多级目录不用担心target does not exist错误
					new File(PATH).mkdirs();
				} else {
					// Permission Denied
					Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			case REQ_CAMERA:
				// A grant opens the camera. A denial answers any pending chooser callback with
				// null so the page is not left waiting.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission Granted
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
				break;
			case REQUEST_CODE_ASK_CALL_PHONE:
				if (grantResults.length == 0 ||
						grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
				}else {
					// The grant retries the call with the number saved by callDirectly.
					callDirectly(mMobile);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Maps shop URLs to native screens by the first matching marker, taking everything after it as
	 * the id: ...&cat=12 gives 12, and #cat-all opens the all category. Returns true when a screen
	 * was opened. It returns false when no marker matches or the text after a category marker is
	 * empty, so WebView loads the URL.
	 */
	private boolean handleUrl(String url, String name) {
		boolean isCanLoadToTheWeb=false;
		if (url.contains("cat_url=")) {
			String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
				isCanLoadToTheWeb=true;
			}
		}else if(url.contains("#cat-") && !url.contains("#cat-all")){
			String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
				isCanLoadToTheWeb=true;
			}
		}else if(url.contains("#cat-all")){
				trunToInfoActivity("all", "全部");
				isCanLoadToTheWeb=true;
		}else if(url.contains("&cat-url=")){
			String cat_url = url.substring(url.indexOf("&cat-url=") + 9, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
				isCanLoadToTheWeb=true;
			}
		}else if(url.contains("&cat=")){
			String cat_url = url.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, name);
				isCanLoadToTheWeb=true;
			}
		}else if(url.contains("#shop-")){
			// The store id is the text after #shop-. name is null when called from
			// shouldOverrideUrlLoading.
			String shopId = url.substring(url.indexOf("#shop-") + 6,
					url.length());
			Intent intent = new Intent(WebViewActivity3.this, NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
			isCanLoadToTheWeb=true;
		}else if (url.contains("a=index")) {
			Intent intent = new Intent(WebViewActivity3.this, KuaiDianActivity.class);
			startActivity(intent);
			isCanLoadToTheWeb=true;
		}
		return isCanLoadToTheWeb;
	}

	// 跳转到商家详情页面
	private void trunToInfoActivity(String caturl, String name) {
		Intent intent = new Intent(WebViewActivity3.this, NewKDInfoActivity.class);
		intent.putExtra("cat_url", caturl);
		intent.putExtra("name", name);
		startActivity(intent);
	}

	@JavascriptInterface
	public void shareLifePass(String title, String content, String imgUrl, String hitUrl) {
		doShareWindow(title, content, imgUrl, hitUrl);
	}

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

	@JavascriptInterface
	public void webViewGoBackWithIndex(String index) {
		try {
			// Parses the step count and lets the handler navigate on the main thread: "-2" moves
			// two entries back, or closes the screen when that many steps do not exist.
			this.kIndex = Integer.parseInt(index);
		} catch (Exception e) {

		}
		handler.sendEmptyMessage(2);
	}

	@JavascriptInterface
	public void webViewGoBack() {
		// Back navigation must run on the main thread, so it goes through handler code 1.
		handler.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void hideWebViewHeader(boolean show) {
		// true makes the header visible and false hides it; handler code 4 applies the change.
		this.isShowHeadView = show;
		handler.sendEmptyMessage(4);
	}

	@JavascriptInterface
	public void closeWebView() {
		AppManager.getAppManager().finishActivity(WebViewActivity3.class);
		finish();
	}

	@JavascriptInterface
	public String getLocation(boolean isLastLocation) {

		String s = "0,0,0";
		if (isLastLocation) {
			initLocation();
		} else {

			String locationName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
			s = SHTApp.Log + "," + SHTApp.Lat + "," + locationName;
		}
		return s;
	}

	/**
	 * Stops the client on the first callback, so the 5000 ms scan span yields one update. A fix
	 * without a place description is dropped and nothing reaches the page.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			locationClient.stop();
			String locationString = location.getLocationDescribe();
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

	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Stops any earlier client before making a new one, so only the newest request is running.
	 * Results use bd09ll coordinates and include address and place descriptions.
	 */
	private void initLocation() {
		// 定位初始化
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(getApplicationContext()); // 实例化LocationClient类
		locationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true); // 禁止启用缓存定位
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setScanSpan(5000); // 设置发起定位请求的间隔时间为5000ms
		option.setOpenGps(true); // 打开gps
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true); // 设置返回位置语义化信息
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption(option); // 设置定位参数
		locationClient.start(); // 调用此方法开始定位
	}

	/*
	 * 存储地图定位数据
	 */
	private void stroeGPSData(LocateModel model) {
		// Persists the fix through GPSStore and updates the SHTApp globals that getLocation,
		// groupTurn and the map intents read.
		GPSStore gpsStore = new GPSStore(getApplicationContext());
		gpsStore.putString("cityName", model.cityName);
		gpsStore.putString("lat", model.lat + "");
		gpsStore.putString("lng", model.lng + "");
		gpsStore.putString("locateName", model.locateName);
		gpsStore.commit();
		SHTApp.CityName = model.cityName;
		SHTApp.Lat = model.lat;
		SHTApp.Log = model.lng;
		SHTApp.LocateName = model.locateName;
	}

	/**
	 * Destination kept between startToNavigation and the map-app click handled in getPaywayView.
	 */
	private String _lat;
	private String _lng;
	private String _sjName;

	@JavascriptInterface
	public void startToNavigation(String lng, String lat, String sjName) {

		// Both coordinates must parse to values above zero, or only the not-installed toast shows;
		// "abc" parses to 0.0 here. The popup gets one row per installed map app among the three
		// checked, and is not shown when none is installed.
		double slng = StringToDouble(lng);
		double slat = StringToDouble(lat);
		if (slng > 0.0 && slat > 0.0) {
			_lng = lng;
			_lat = lat;
			_sjName = sjName;

			View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
			boolean isHaveMapInstalled = false;
			li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);

			/**
			 * 检查百度地图
			 */
			if (isInstallByread("com.baidu.BaiduMap")) {
				isHaveMapInstalled = true;
				li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
			}
			/**
			 * 检查高德地图
			 */
			if (isInstallByread("com.autonavi.minimap")) {
				isHaveMapInstalled = true;
				li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
			}
			/**
			 * 检查腾讯地图
			 */
			if (isInstallByread("com.tencent.map")) {
				isHaveMapInstalled = true;
				li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
			}

			if (!isHaveMapInstalled) {
				Toast.makeText(WebViewActivity3.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
			} else {
				popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setOutsideTouchable(true);
				ColorDrawable dw = new ColorDrawable(0xb0000000);
				popupWindow.setBackgroundDrawable(dw);
				popupWindow.setAnimationStyle(R.style.AnimBottom);
				popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);

				// An ACTION_UP outside the bounds of the R.id.li panel dismisses the popup. Every
				// touch is consumed.
				contentView.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int height = contentView.findViewById(R.id.li).getTop();
						int bottoms = contentView.findViewById(R.id.li).getBottom();
						int x1 = contentView.findViewById(R.id.li).getLeft();
						int x2 = contentView.findViewById(R.id.li).getRight();
						int y = (int) event.getY();
						int x = (int) event.getX();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height || y > bottoms || x < x1 || x > x2) {
								pdisMiss();
							}
						}
						return true;
					}
				});

			}
		} else {
			Toast.makeText(WebViewActivity3.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
		}

	}

	private void pdisMiss() {
		popupWindow.dismiss();
	}

	@SuppressLint("NewApi")
	private View getPaywayView(final int iconRes, String name, final int type) {
		View v = inflater.inflate(R.layout.choosemap, null);
		final ImageView imageView = (ImageView) v.findViewById(R.id.checked);

		TextView mapName = (TextView) v.findViewById(R.id.name);
		mapName.setText(name);
		ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
		mapIcon.setBackground(getResources().getDrawable(iconRes));
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				imageView.setSelected(true);

				popupWindow.dismiss();
				if (type == 1) {
					try {

						if (isInstallByread("com.baidu.BaiduMap")) {
							Intent intent = Intent
									.getIntent("intent://map/direction?origin=latlng:" + SHTApp.Lat + ","
											+ SHTApp.Log + "|name:当前位置&destination=latlng:" + _lat + ","
											+ _lng + "|name:" + Uri.encode(_sjName)
											+ "&mode=driving&region="+ SHTApp.CityName
											+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							WebViewActivity3.this.startActivity(intent);
						}

					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				} else if (type == 2) {
					if (isInstallByread("com.autonavi.minimap")) {
						try {
							Intent intent = Intent
									.getIntent("androidamap://route?" + "sourceApplication=softname&" + "slat=" + SHTApp.Lat
											+ "&" + "slon=" + SHTApp.Log + "&" + "sname=当前位置&" + "dlat=" + _lat + "&"
											+ "dlon=" + _lng + "&" + "dname=" + Uri.encode(_sjName) + "&" + "dev=0&" + "m=0&"
											+ "t=2");
							WebViewActivity3.this.startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (isInstallByread("com.tencent.map")) {
						try {
							Intent intent = Intent
									.getIntent("qqmap://map/routeplan?" + "type=drive&" + "from=我的位置&fromcoord="
											+ SHTApp.Lat + "," + SHTApp.Log + "&to=" + Uri.encode(_sjName) + "&tocoord=" + _lat + ","
											+ _lng);
							WebViewActivity3.this.startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return v;
	}

	private boolean isInstallByread(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which maps to false.
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * H5发起请求登录刷新ticket和设备编号
	 */
	@JavascriptInterface
	public void startJsToJavaFunction() {
		// With a ticket, the page's refresh(ticket, deviceId) runs through mWebView.post, because
		// bridge calls arrive off the main thread. Without one, login opens for request 110.
		if(ticket!=null && !ticket.equals("")){
			// 结合访问方法适当调整
			mWebView.post(new Runnable() {
				@Override
				public void run() {
					mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
				}
			});
		}else{
			//没有登录则进行登录
			isHavaJoinLogin=true;
			Intent intent = new Intent(this, LoginActivity.class);
	       	startActivityForResult(intent,110);
		}
	}

	/**
	 * 支付接口
	 * 
	 * @param type
	 * @param orderId
	 * 
	 */
	@JavascriptInterface
	public synchronized void payCheck(String type, String orderId) {
		// synchronized together with isJumpToWebview lets only the first of several rapid calls
		// open ConfirmOrderActivity. onResume clears the flag when the user comes back.
		if(!isJumpToWebview){
			isJumpToWebview=true;
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("orderId", orderId);
			startActivityForResult(intent, 130);
		}
	}
	
	    boolean isJumpToWebview=false;
	    boolean isHavaJoinLogin=false;
	    boolean isKuaiDian=false;
	    /**
		 * 跳转到绑定手机界面
		 * 
		 * 
		 */
		@JavascriptInterface
		public void jumpToBindPhoneActivity() {
			// Opens phone binding for request 140; no branch in onActivityResult reacts to it.
			Intent intent = new Intent(this, BindPhoneActivity.class);
	       	startActivityForResult(intent,140);
		}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {

		// Known result codes are tested before the request code, so 250, 110, 120 or 130 goes to
		// its page callback whichever screen returned it. The file chooser branches run only for
		// other result codes.
		if(resultCode==250){
			if(intent==null){
				return;
			}
			
			GroupAddress model=(GroupAddress) intent.getSerializableExtra("model");
			if(model!=null){
				// Address fields are joined with <> and JSON-quoted into one string argument: id 7
				// and name A give "7<>A<>...". Province, city, area and street are joined with
				// spaces.
				mWebView.loadUrl("javascript:callbackUserAddress(" + JSONObject.quote(
						model.adress_id + "<>" 
						+ model.name + "<>" 
						+ model.phone + "<>" 
						+ model.province_txt + " " + model.city_txt + " " 
						+ model.area_txt + " "+ model.adress + "<>" 
						+ model.zipcode) + ")");
			}
			
		}else  if(resultCode==110){
			//登录成功则传动数据到H5
			mWebView.loadUrl("javascript:ReturnLastPage()");
		}else  if(resultCode==120){
			//登录成功则传动数据到H5
			String ticket = intent.getStringExtra("ticket");
			// The ticket comes from the returned intent, not from the copy stored in onCreate.
			mWebView.loadUrl("javascript:androidRefresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
		}else  if(resultCode==130){
			
			mWebView.loadUrl("javascript:ReturnLastPay()");
			
		}else if (requestCode == REQ_CAMERA) {
			// The callback from the openFileChooser overloads gets cameraUri of the original
			// capture. The onShowFileChooser callback gets the compressed copy that
			// afterOpenCamera makes. Each is cleared after a successful delivery.
			if (mUploadMessage != null) {
				if (resultCode != Activity.RESULT_OK) {
					mUploadMessage.onReceiveValue(null);
					return;
				}
				afterOpenCamera();
				mUploadMessage.onReceiveValue(cameraUri);
				mUploadMessage = null;
			} else if (_filePathCallback != null) {
				if (null == _filePathCallback || resultCode != RESULT_OK) {
					_filePathCallback.onReceiveValue(null);
					return;
				}
				afterOpenCamera();
				File f = new File(imageNewPaths);
				Uri results[] = new Uri[] { Uri.fromFile(f) };
				_filePathCallback.onReceiveValue(results);
				_filePathCallback = null;
			}

		} else if (requestCode == REQ_CHOOSE) {
			// On a successful pick, the single-Uri callback gets a compressed copy. The array
			// callback gets the picked Uris unchanged through onActivityResultAboveL.
			if (resultCode == RESULT_OK) {
				if (mUploadMessage != null) {
					Uri uri = afterChosePic(intent);
					mUploadMessage.onReceiveValue(uri);
					mUploadMessage = null;
				} else if (_filePathCallback != null) {
					onActivityResultAboveL(requestCode, resultCode, intent);
				}
			} else {
				if (mUploadMessage != null) {
					mUploadMessage.onReceiveValue(null);
				}
				if (_filePathCallback != null) {
					_filePathCallback.onReceiveValue(null);
				}
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A back press goes to the page's appbackmonitor() when the page declared it, otherwise to
		// WebView history (hiding the share button), otherwise it closes the screen. Every back
		// press returns true, so the system never handles it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && isHasMonitorFunction) {
			mWebView.loadUrl("javascript:appbackmonitor()");
		} else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (shareimg != null) {
				shareimg.setVisibility(View.GONE);
			}
			mWebView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(WebViewActivity3.class);
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
		// Collects multi-select Uris from ClipData, but a non-null data string replaces them with
		// that single Uri. null is delivered when data is missing.
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String dataString = data.getDataString();
				ClipData clipData = data.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				if (dataString != null) {
					results = new Uri[] { Uri.parse(dataString) };
				}
			}
		}
		_filePathCallback.onReceiveValue(results);
		_filePathCallback = null;
	}

	public void openShareWindow() {
		// Bottom sheet whose two buttons pass 0 or 1 to doShare, which MyThread maps to the chat
		// session and timeline scenes.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);

		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window.findViewById(R.id.quxiao);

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

	private void doShare(int flag) {
		// Checks run in order: SDK object present, app installed, then all four fields stored by
		// shareLifePass non-empty. Each failure shows its own toast.
		if (SHTApp.api != null) {
			if (SHTApp.api.isWXAppInstalled()) {
				if (title != null && !title.equals("") && content != null && !content.equals("") && imgUrl != null
						&& !imgUrl.equals("") && hitUrl != null && !hitUrl.equals("")) {
					new MyThread(flag).start();
				} else {
					Toast.makeText(this, "分享失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
		}
	}

	public void doShareWindow(String title, String content, String imgUrl, String hitUrl) {
		// Can be reached from the bridge thread, so the share button is shown through handler code
		// 5.
		this.title = title;
		this.content = content;
		this.imgUrl = imgUrl;
		this.hitUrl = hitUrl;
		handler.sendEmptyMessage(5);
	}

	class MyThread extends Thread {
		/**
		 * Builds and sends the webpage share off the main thread, including a thumbnail that
		 * loader fetches by imgUrl. The current time in milliseconds tags the request's
		 * transaction.
		 */
		private int flag = 0;

		public MyThread(int _flag) {
			this.flag = _flag;
		}

		public void run() {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = hitUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			msg.setThumbImage(Utils.createBitmapThumbnail(loader.getBitMapByImageUrl(imgUrl)));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		}
	}

	/**
	 * 选择图片
	 */
	public void selectImage() {
		// Not cancelable, so one of the three buttons always answers. Cancel delivers null to any
		// pending callback so the page can open the chooser again.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.selectimg);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		window.setGravity(Gravity.BOTTOM);

		LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
		LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
		LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);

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

	public Uri cameraUri;
	public String imagePaths;
	public String imageNewPaths;

	private void openCarcme() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Targets a timestamped jpg under PATH and deletes any leftover file of that name. On
		// Android N and later a MediaStore content Uri is inserted for it, since file Uris cannot
		// be handed to other apps there; earlier versions pass the file Uri.
		imagePaths = PATH + File.separator +System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, vFile.getAbsolutePath());
			cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
		} else {
			cameraUri = Uri.fromFile(vFile);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	Cursor cursor;

	public final boolean checkSDcard() {
		// Returns whether external storage is mounted, with a toast when it is not.
		boolean flag = android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!flag) {
			Toast.makeText(this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	private void afterOpenCamera() {
		// Compresses the capture at imagePaths into a new timestamped file and records it in
		// imageNewPaths for the array callback.
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		File f = new File(imagePaths);
		FileUtils.compressFile(f.getPath(), imageNewPaths);
	}

	private void addImageGallery(File file) {
		// Registers an existing file as a JPEG in the MediaStore images table.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/**
	 * 选择图片
	 */
	private void chosePic() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_CHOOSE);
	}

	private Uri afterChosePic(Intent data) {
		// Resolves the picked Uri to a path through the DATA column, falling back to the Uri path
		// when the resolver returns no cursor. The file is compressed into a new file under PATH
		// and its file Uri returned. With no path found it returns null after a toast. The local
		// cursor is closed on both branches.
		Uri uri = null;
		imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		Uri uri1 = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getContentResolver().query(uri1, proj, null, null, null);
		String path = null;
		int column_index = 0;
		if (null == cursor) {
			path = uri1.getPath();
		} else {
			if (cursor.moveToFirst()) {
				column_index = cursor.getColumnIndex(proj[0]);
				path = cursor.getString(column_index);
			}
		}
		if (TextUtils.isEmpty(path)) {
			if (cursor != null) {
				cursor.close();
			}
			Toast.makeText(this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			File newFile = FileUtils.compressFile(path, imageNewPaths);
			uri = Uri.fromFile(newFile);
		}
		return uri;
	}

	@Override
	protected void onDestroy() {
		// Clears cookies, stops location, and deletes the temp folder with its images. Pending
		// handler messages are then dropped so none touch the WebView after it is destroyed, and
		// the activity unregisters from EventBus.
		clearCookies();
		if (locationClient != null) {
			locationClient.stop();
		}
		if (PATH != null) {
			FileUtils.DeleteFile(new File(PATH));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		mWebView.removeAllViews();
		mWebView.destroy();
		EventBus.getDefault().unregister(this);
		// 清理内存
		System.gc();
		super.onDestroy();
	}

	public static void clearCookies() {
		// CookieManager is shared across the process, so this clears cookies for every WebView in
		// the app.
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private double StringToDouble(String str) {
		// Returns 0.0 for null, empty or unparsable input, which startToNavigation treats as an
		// unusable coordinate.
		double d = 0.0;
		if (str != null && !str.equals("")) {
			try {
				d = Double.parseDouble(str);
			} catch (Exception e) {

			}
		}
		return d;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 截取获得group_id
	 * @param str
	 * @return
	 */
	 private String getGroupId(String str){
		 // Takes the text between group_id= and the next &, or the end of the string:
		 // ...&group_id=42&x=1 gives 42 and ...&group_id=42 gives 42. Empty input gives null.
		 if(StringUtil.isEmpty(str)){
				return null;
			}
		 StringBuilder builder=new StringBuilder(str);
			int start=builder.indexOf("group_id=")+9;
			int end=builder.indexOf("&", start);
			if(end<0){
				end=builder.length();
			}
			str = builder.substring(start, end).toString();
			return str;
	}

	/**
	 * 截取获得pin_num
	 * @param str
	 * @return
	 */
	 private int getPinNum(String str){
		 // pin_num=3&x=1 gives 3. An unparsable value gives 0, which shouldOverrideUrlLoading
		 // treats as not a pinned group.
		 int result=0;
		 if(!StringUtil.isEmpty(str)){
			 StringBuilder builder=new StringBuilder(str);
			 int end=builder.indexOf("&", builder.indexOf("pin_num="));
			 // pin_num为最后一个参数时截取到末尾
			 if(end<0){
				 end=builder.length();
			 }
			 String s=builder.substring(builder.indexOf("pin_num=")+8, end).toString();
			 try{
				 result=Integer.parseInt(s);
			 }catch(Exception e){
				 
			 }
		 }
		 return result;
	}



	/**
	 * 得到用户选择的地址传到H5
	 * 
	 * @param id
	 */
	@JavascriptInterface
	public void getUserAddress(String id) {
		// The chosen address returns in onActivityResult under result code 250 and is passed to
		// the page's callbackUserAddress.
		Intent intent = new Intent(this, SHAddressManagerActivity.class);
		intent.putExtra("adress_id", id);
		intent.putExtra("isComeFromWebview", true);
		startActivityForResult(intent, 250);
	}
	
	@Override
    protected void onResume() {
		// Coming back from ConfirmOrderActivity or any other screen re-enables payCheck.
		isJumpToWebview=false;
    	super.onResume();
    }
	
	private void verifyIfRequestPermission(){
		// Below Android M the permission is granted at install, so PATH is set at once. On M and
		// later it is set here only when already granted, otherwise after request code 1 is
		// granted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(WebViewActivity3.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(WebViewActivity3.this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE},
						1);
			} else {
				PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
				//创建多级目录不用担心target does not exist错误
				new File(PATH).mkdirs();
			}
		}else {
			PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
			//创建多级目录不用担心target does not exist错误
			new File(PATH).mkdirs();
		}
	}

}
