/*
 * Hosts a web page named by the "url" intent extra and links it to native screens. A custom
 * WebViewClient reads each navigation URL by substring and either opens a native activity,
 * broadcasts and finishes, or loads the page itself. Methods exposed to page script as
 * "lifepasslogin" let the page share, move through history, hide the header, ask for location,
 * start map navigation, and open payment, login and address picking. Script bridge calls arrive
 * off the UI thread, so view work goes through the handler's numbered messages or is posted to the
 * WebView, and results return to the page as "javascript:" URLs. File-input requests are served by
 * a camera/gallery sheet, and each picked image is compressed into a temp directory that onDestroy
 * deletes.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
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
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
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

/**
 * Navigation decisions and native callbacks all share this one instance's fields. The share,
 * location, navigation and upload fields below carry state from a request to the callback that
 * answers it later.
 */
public class WebViewActivity extends BaseActivityForSwipeBack {

    public static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAGGROUP = "getgrop";

    private LayoutInflater inflater;
    private TextView titleView;
    private RelativeLayout finished;
    private MyWebView mWebView;
    private LinearLayout li_webview;
    private RelativeLayout shareimg;
    private RelativeLayout re_top;
    private String homeUrl;
    private ProgressBar mPageLoadingProgressBar;
    /**
     * Set by showSource after each finished page, true when the page HTML contains
     * "appbackmonitor"; while it is true the back key is handed to the page instead of moving
     * through history.
     */
    private boolean isHasMonitorFunction = false;
    /**
     * Copy of SHTApp.ticket taken once in onCreate; startJsToJavaFunction reads this copy, not the
     * live static value.
     */
    private String ticket;

    //分享信息
    private String content;
    /**
     * Used by MyThread to fetch the share thumbnail bitmap from imgUrl.
     */
    protected ImageLoader loader;
    /**
     * title, content, imgUrl and hitUrl are filled together by doShareWindow or doShareWindow2 and
     * read by doShare and MyThread; doShare refuses to share unless all four are non-empty.
     */
    private String title;
    private String imgUrl;
    private String hitUrl;

    //图片保存文件
    private String PATH;
    /**
     * PATH stays null until verifyIfRequestPermission or the storage permission callback sets it.
     * imagePaths is where openCarcme asks the camera to write; imageNewPaths is the compressed
     * copy made by afterOpenCamera or afterChosePic and handed to the page.
     */
    public String imagePaths;
    public String imageNewPaths;

    /**
     * REQ_CAMERA is the request code for both the camera permission and the capture activity;
     * onRequestPermissionsResult and onActivityResult each branch on it.
     */
    private static final int REQ_CAMERA = 2;
    private static final int REQ_CHOOSE = 3;

    /**
     * Relative history step set by webViewGoBackWithIndex; message 2 does nothing while it is 0.
     */
    int kIndex = 0;

    /**
     * Created lazily by groupTurn; the show, update and hide helpers do nothing while it is null.
     */
    protected CustomProgress dialog;

    /**
     * Created on the main thread together with the activity, so every message runs on the UI
     * thread, and bridge methods send these codes instead of touching views from the script
     * thread. Codes: 1 steps back or finishes, 2 steps by kIndex or finishes, 3 sends the cached
     * location to the page, 4 applies isShowHeadView to the header, 5 reveals the share button.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // One step back when history allows; with no earlier entry the activity closes
                    // instead.
                    if (mWebView.canGoBackOrForward(-1)) {
                        mWebView.goBackOrForward(-1);
                    } else {
                        AppManager.getAppManager().finishActivity(WebViewActivity.class);
                        finish();
                    }
                    break;
                case 2:
                    // Example: the page calls webViewGoBackWithIndex("-3"), so kIndex is -3; with
                    // three earlier entries the WebView jumps back three, otherwise the activity
                    // finishes.
                    if (kIndex != 0) {
                        if (mWebView.canGoBackOrForward(kIndex)) {
                            mWebView.goBackOrForward(kIndex);
                        } else {
                            AppManager.getAppManager().finishActivity(WebViewActivity.class);
                            finish();
                        }
                    }
                    break;
                case 3:
                    // Strips every 在 and 附近 from the cached place name, then builds "lng,lat,name"
                    // for the page's callbackLocation; e.g. Log 116.4, Lat 39.9 and name 在X附近 give
                    // "116.4,39.9,X".
                    String cityname = SHTApp.LocateName.replaceAll("在", "");
                    cityname = cityname.replaceAll("附近", "");
                    String city = SHTApp.Log + "," + SHTApp.Lat + "," + cityname;
                    mWebView.loadUrl("javascript:callbackLocation('" + city + "')");
                    break;
                case 4:
                    //隐藏或者显示 webView顶部
                    if (isShowHeadView) {
                        // changeWebviewWindow is sent only when visibility actually changes, so
                        // repeated requests with the same flag don't notify the page again.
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
                    //调用原生页面分享
                    if (shareimg != null) {
                        shareimg.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * Written by hideWebViewHeader on the script thread and read by message 4 on the UI thread.
     */
    boolean isShowHeadView=false;

    boolean isKuaiDian = false;

    /**
     * When storage access is already available (before M, or granted), sets PATH to lifepass/temp
     * under external storage and creates it. Otherwise it asks for write and read storage with
     * request code 1 and leaves PATH null until onRequestPermissionsResult grants access.
     */
    private void verifyIfRequestPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            } else {
                PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                new File(PATH).mkdirs();
            }
        } else {
            PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
            new File(PATH).mkdirs();
        }

    }

    /**
     * Builds the screen, then wires the chrome client, the navigation client and the
     * "lifepasslogin" script bridge before loading homeUrl, so the first page load already goes
     * through all of them.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_basewebview2);
        loader = new ImageLoader(getApplicationContext(), true);
        // Application-context inflater used for the map popup and its rows.
        inflater = LayoutInflater.from(getApplicationContext());
        re_top =  findViewById(R.id.re_top);

        verifyIfRequestPermission();
        // The keyboard starts hidden, and the window resizes to make room for it when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPageLoadingProgressBar = findViewById(R.id.myProgressBar);
        titleView = findViewById(R.id.title);
        finished = findViewById(R.id.finished);
        finished.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppManager.getAppManager().finishActivity(WebViewActivity.class);
                finish();
            }
        });
        li_webview = findViewById(R.id.li_webview);
        // The WebView is created in code and added to li_webview rather than inflated from the
        // layout.
        mWebView = new MyWebView(this);
        li_webview.addView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            ;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            ;


            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress from 0 to 99 keeps the bar visible; 100 hides it.
                mPageLoadingProgressBar.setProgress(progress);
                if (mPageLoadingProgressBar != null && progress != 100) {
                    mPageLoadingProgressBar.setVisibility(View.VISIBLE);
                } else {
                    // 加载完毕
                    if (mPageLoadingProgressBar != null) {
                        mPageLoadingProgressBar.setVisibility(View.GONE);
                    }
                }
            }

            ;

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 询问用户后允许网页定位，但不保存授权
                new AlertDialog.Builder(WebViewActivity.this)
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
                // 执行父类的方法
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // All three openFileChooser overloads end in the single-Uri mUploadMessage path and
            // the same image sheet; acceptType and capture take no part in the choice.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                mUploadMessage = uploadMsg;
                selectImage();

            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

            // 重写关键的方法，实现文件按钮
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // This path uses the array callback instead; returning true means the callback
                // will be answered, which selectImage, onRequestPermissionsResult and
                // onActivityResult do, with null on cancel or denial.
                _filePathCallback = filePathCallback;
                selectImage();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Replaces the default alert with the app's single-button dialog. Only OK confirms
                // the JsResult, and the key listener returns true for every key, so back can't
                // dismiss the dialog.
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
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
                        return true;
                    }
                });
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
                // The title bar changes only when the page has a non-empty title; otherwise the
                // previous title stays.
                String titlestring = view.getTitle();
                if (titlestring != null && !titlestring.equals("")) {
                    titleView.setText(titlestring);
                }
                // Sends the page's html markup back through the bridge so showSource can recompute
                // isHasMonitorFunction for every finished page.
                view.loadUrl("javascript:window.lifepasslogin.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                // 加载完成

                if (url.contains("app_no_header=1")) {
                    // URLs carrying app_no_header=1 hide the native header; any other finished
                    // page shows it again.
                    if (re_top.getVisibility() != View.GONE) {
                        re_top.setVisibility(View.GONE);
                    }
                } else {
                    if (re_top.getVisibility() != View.VISIBLE) {
                        re_top.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Checks run in order and the first match decides: service publish pages, pay links,
            // shop links, the My index, sms, tel, the Home index, the portal page, login, then
            // group detail. Anything unhandled hides the share button and goes to loadOwnSite with
            // homeUrl. Returning true means the WebView does not navigate on its own.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Publish detail of type 2 or 3 needs a login ticket: without one the login screen
                // opens with a toast, otherwise UniversalPapTuiActivity opens.
                if (url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))) {
                    if (TextUtils.isEmpty(SHTApp.ticket)) {
                        Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                        Toast.makeText(WebViewActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WebViewActivity.this, UniversalPapTuiActivity.class);
                        startActivity(intent);
                    }
                    return true;
                }
                if (!TextUtils.isEmpty(url) && url.contains("a=pay&store_id=")) {
                    // Takes everything after "store_id=", e.g. "...a=pay&store_id=88" gives "88";
                    // an empty remainder skips the other branches and reaches the default load at
                    // the end.
                    String str = url.substring(url.indexOf("store_id=") + 9, url.length());
                    if (!TextUtils.isEmpty(str)) {
                        if (TextUtils.isEmpty(SHTApp.ticket)) {
                            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                            startActivity(intent);
                            Toast.makeText(WebViewActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        Intent intent = new Intent(WebViewActivity.this, YHMDActivity.class);
                        intent.putExtra("store_id", str);
                        startActivity(intent);
                        return true;
                    }
                } else if (!TextUtils.isEmpty(url) && (url.contains("c=Shop") || url.contains("c=shop"))) {
                    // When handleUrl returns false, the WebView loads the shop URL itself.
                    return handleUrl(url, null);
                } else if (!TextUtils.isEmpty(url) && url.contains("c=My&a=index")) {
                    // Broadcasts com.webview.pay.huidiao and closes; the Home, portal and login
                    // branches send the same action with isJumpFirstPage set to true.
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    sendBroadcast(intent);
                    finish();
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("sms:")) {
                    // sms: is tested before tel:, and dashes are stripped; e.g. "sms:010-1234"
                    // opens smsto:0101234 in a messaging app.
                    String tel = url.substring(url.indexOf(":") + 1, url.length());
                    if (tel != null && !tel.equals("")) {
                        if (tel.contains("-")) {
                            tel = tel.replaceAll("-", "");
                        }
                        Uri uri = Uri.parse("smsto:" + tel);
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(sendIntent);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("tel:")) {
                    // The number after "tel:" loses its dashes and is dialled through
                    // callDirectly, which first asks for CALL_PHONE when needed.
                    String tel = url.substring(url.indexOf(":") + 1, url.length());
                    if (tel != null && !tel.equals("")) {
                        if (tel.contains("-")) {
                            tel = tel.replaceAll("-", "");
                        }
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                        callDirectly(tel);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.contains("c=Home&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                } else if (!TextUtils.isEmpty(url) && url.equals("https://www.portal.example/wap.php")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                } else if (url.endsWith("c=Login") || url.contains("c=Login&a=index")) {
                    Intent intent = new Intent("com.webview.pay.huidiao");
                    intent.putExtra("isJumpFirstPage", true);
                    sendBroadcast(intent);
                    finish();
                    return true;
                } else if (url.contains("c=Group&a=detail")) {
                    // Example: "...c=Group&a=detail&group_id=42&pin_num=3" gives group 42 and
                    // pinnum 3, which opens PGrounpActivity. When pin_num is missing or 0, the URL
                    // is saved in groupUrl and groupTurn asks the server instead.
                    String groupId = getGroupId(url);
                    int pinnum = 0;
                    if (url.contains("pin_num=")) {
                        pinnum = getPinNum(url);
                    }

                    if (!TextUtils.isEmpty(url)) {
                        if (pinnum > 0) {
                            Intent intent = new Intent(WebViewActivity.this, PGrounpActivity.class);
                            intent.putExtra("group_id", groupId);
                            startActivity(intent);
                            return true;
                        } else {
                            groupUrl = url;
                            groupTurn(groupId);
                            return true;
                        }
                    }
                }
                if (shareimg != null) {
                    shareimg.setVisibility(View.GONE);
                }
                mWebView.loadOwnSite(url, homeUrl);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

        });


        // Exposes this activity to page script as window.lifepasslogin; page script can reach only
        // the methods marked @JavascriptInterface.
        mWebView.addJavascriptInterface(this, "lifepasslogin");
        ticket = SHTApp.ticket;
        homeUrl = getIntent().getStringExtra("url");

        // A home URL closes this screen at once; in that case shareimg stays null and EventBus
        // registration is skipped.
        if (!StringUtil.isEmpty(homeUrl) && homeUrl.contains("c=Home&a=index")) {
            AppManager.getAppManager().finishActivity(WebViewActivity.class);
            finish();
        } else {
            shareimg = findViewById(R.id.shareimg);
            shareimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    openShareWindow();
                }
            });
            mWebView.loadUrl(homeUrl);
            // The header is hidden before the first page finishes; onPageFinished repeats the same
            // check for every later page.
            if (!TextUtils.isEmpty(homeUrl) && homeUrl.contains("app_no_header=1")) {
                re_top.setVisibility(View.GONE);
                mWebView.loadUrl("javascript:changeWebviewWindow()");
            }
            EventBus.getDefault().register(this);//注册
        }
    }

    /**
     * Group detail URL kept by shouldOverrideUrlLoading so that groupTurn's response can load it
     * when the trade type is hotel.
     */
    private String groupUrl;

    /**
     * EventBus delivers ShareEvent on the main thread, and the page is told through call_back().
     */
    public void onEventMainThread(ShareEvent msg) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:call_back()");
        }
    }

    /**
     * Cancels any pending request tagged "getgrop" so only the latest group lookup answers. It
     * then shows the progress dialog and POSTs the device, ticket, city, group id and coordinates.
     * A now_group.trade_type of "hotel" loads groupUrl in the WebView, any other trade type opens
     * GroupInFoActivity, and parse or network errors only hide the dialog.
     */
    private void groupTurn(final String ids) {
        if (dialog == null) {
            dialog = new CustomProgress(WebViewActivity.this);
        }

        showProgressDialog("加载中...", true);
        SHTApp.getHttpQueue().cancelAll("getgrop");
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, UrlUtil.getNewGroupData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                hideProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject != null) {
                        JSONObject object = jsonObject.optJSONObject("result");
                        if (object != null) {
                            JSONObject group = object.optJSONObject("now_group");
                            if (group != null) {
                                String tradeype = group.optString("trade_type");
                                if (!TextUtils.isEmpty(tradeype) && tradeype.equals("hotel")) {
                                    mWebView.loadUrl(groupUrl);
                                } else {
                                    Intent mIntent = new Intent(WebViewActivity.this, GroupInFoActivity.class);
                                    mIntent.putExtra("group_id", ids);
                                    startActivity(mIntent);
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
            public void onErrorResponse(VolleyError volleyError) {
                hideProgressDialog();
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("client", "2");
                params.put("now_city", SHTApp.area_id);
                params.put("app_type", "2");
                params.put("group_id", ids);
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                return params;
            }

            ;
        };
        // Same tag as the cancelAll above, so the next groupTurn cancels this request if it is
        // still pending.
        stringRequest.setTag("getgrop");
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Does nothing until groupTurn has created dialog.
     */
    public void showProgressDialog(String content, boolean cancelable) {
        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(cancelable);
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
     * Without CALL_PHONE, the number is kept in mMobile and the permission is requested; once it
     * is granted, onRequestPermissionsResult calls this method again with that number.
     */
    private void callDirectly(String telphone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + telphone));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            mMobile = telphone;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
        } else {
            startActivity(intent);
        }
    }

    String mMobile;

    ;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;

    //跳转到快点详情
    private boolean handleUrl(String url, String realName) {
        // Branch order matters because a URL can hold several keys. Category keys open
        // NewKDInfoActivity with everything after the key, e.g. "c=Shop#cat-food" gives "food",
        // and "#cat-all" opens the full list. Shop keys open NewKDOrderActivity with the id, and a
        // bare a=index opens KuaiDianActivity. Empty category values and unmatched URLs return
        // false. The caller shown passes null for realName.
        if (url.contains("cat_url=")) {
            String str = url.substring(url.indexOf("cat_url=") + 8, url.length());
            if (!TextUtils.isEmpty(str)) {
                trunToInfoActivity(str, realName);
                return true;
            }
        } else if (url.contains("#cat-") && !url.contains("#cat-all")) {
            String str = url.substring(url.indexOf("#cat-") + 5, url.length());
            if (!TextUtils.isEmpty(str)) {
                trunToInfoActivity(str, realName);
                return true;
            }
        } else if (url.contains("#cat-all")) {
            trunToInfoActivity("all", "全部");
            return true;
        } else if (url.contains("&cat-url=")) {
            String str = url.substring(url.indexOf("&cat-url=") + 9, url.length());
            if (!TextUtils.isEmpty(str)) {
                trunToInfoActivity(str, realName);
                return true;
            }
        } else if (url.contains("&cat=")) {
            String str = url.substring(url.indexOf("&cat=") + 5, url.length());
            if (!TextUtils.isEmpty(str)) {
                trunToInfoActivity(str, realName);
                return true;
            }
        } else if (url.contains("#shop-")) {
            String str = url.substring(url.indexOf("#shop-") + 6, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity.class);
            intent.putExtra("name", realName);
            intent.putExtra("store_id", str);
            startActivity(intent);
            return true;
        } else if (url.contains("shop_id=")) {
            String str = url.substring(url.indexOf("shop_id=") + 8, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity.class);
            intent.putExtra("name", realName);
            intent.putExtra("store_id", str);
            startActivity(intent);
            return true;
        } else if (url.contains("shop-id=")) {
            String str = url.substring(url.indexOf("shop-id=") + 8, url.length());
            Intent intent = new Intent(this, NewKDOrderActivity.class);
            intent.putExtra("name", realName);
            intent.putExtra("store_id", str);
            startActivity(intent);
            return true;
        } else if (url.contains("a=index")) {
            Intent intent = new Intent(this, KuaiDianActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }


    //跳转到快点列表
    private void trunToInfoActivity(String caturl, String caturlname) {
        Intent intent = new Intent(this, NewKDInfoActivity.class);
        intent.putExtra("cat_url", caturl);
        intent.putExtra("name", caturlname);
        startActivity(intent);
    }

    /**
     * Stores the share data and reveals the native share button through message 5; shareWeChat
     * opens the share sheet at once instead.
     */
    @JavascriptInterface
    public void shareLifePass(final String title, final String content, final String imgUrl, final String hitUrl) {
        doShareWindow(title, content, imgUrl, hitUrl);
    }

    @JavascriptInterface
    public void shareWeChat(final String title, final String content, final String imgUrl, final String hitUrl) {
        doShareWindow2(title, content, imgUrl, hitUrl);
    }

    /**
     * Runs the substring test on a new thread for each call and overwrites isHasMonitorFunction
     * with the result for the latest page.
     */
    @JavascriptInterface
    public void showSource(final String html) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (html.contains("appbackmonitor")) {
                    isHasMonitorFunction = true;
                } else {
                    isHasMonitorFunction = false;
                }
            }

        }).start();


    }

    @JavascriptInterface
    public void webViewGoBackWithIndex(final String index) {
        // An unparseable index keeps the previous kIndex, so message 2 reuses the older step, or
        // does nothing when that step is 0.
        try {
            kIndex = Integer.parseInt(index);
        } catch (Exception e) {

        }
        handler.sendEmptyMessage(2);
    }

    @JavascriptInterface
    public void webViewGoBack() {
        //返回上一页，无法返回时关闭页面
        handler.sendEmptyMessage(1);

    }

    @JavascriptInterface
    public void hideWebViewHeader(final boolean isHide) {
        //true 显示头部，false 隐藏头部
        isShowHeadView = isHide;
        handler.sendEmptyMessage(4);

    }

    @JavascriptInterface
    public void closeWebView() {
        //关闭当前webView
        AppManager.getAppManager().finishActivity(WebViewActivity.class);
        finish();
    }

    @JavascriptInterface
    public String getLocation(boolean isUpdate) {
        String city = "0,0,0";

        if (isUpdate) {
            initLocation();
        } else {
            String cityname = SHTApp.LocateName.replaceAll("在", "");
            cityname = cityname.replaceAll("附近", "");
            city = SHTApp.Log + "," + SHTApp.Lat + "," + cityname;
        }
        return city;
    }

    /**
     * Recreated by every initLocation call; stopped by the listener after its first accepted
     * callback and again in onDestroy.
     */
    LocationClient locationClient;
    BDLocationListener myListener = new MyLocationListener();

    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopping here makes each initLocation produce a single callback despite the 5000 ms
            // scan span.
            locationClient.stop();
            String maddr = location.getLocationDescribe();
            // A fix without a location description is dropped, leaving both the cache and the page
            // untouched.
            if (maddr != null && !maddr.equals("")) {
                LocateModel model = new LocateModel();
                model.cityName = location.getCity();
                model.lat = location.getLatitude();
                model.lng = location.getLongitude();
                model.locateName = maddr;
                stroeGPSData(model);
                handler.sendEmptyMessage(3);
            }
        }
    }

    /**
     * Stops any previous client before replacing it. Address and location description are
     * requested because the listener accepts only results that have a description; coordinates
     * come back as bd09ll.
     */
    private void initLocation() {

        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(getApplicationContext());    //声明LocationClient类
        locationClient.registerLocationListener(myListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//高精度定位模式
        option.setOpenGps(true);
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.disableCache(true);          //禁止启用缓存定位
        option.setCoorType("bd09ll");       //返回的定位结果是百度经纬度
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);            //设置发起定位请求的间隔时间为5000ms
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

    //缓存本地
    private void stroeGPSData(LocateModel model) {
        // Saves the fix through GPSStore and updates SHTApp's static city, coordinates and place
        // name, which getLocation, message 3 and the map deep links read.
        GPSStore instance = new GPSStore(getApplicationContext());
        instance.putString("cityName", model.cityName);
        instance.putString("lat", "" + model.lat);
        instance.putString("lng", "" + model.lng);
        instance.putString("locateName", model.locateName);
        instance.commit();
        SHTApp.CityName = model.cityName;
        SHTApp.Lat = model.lat;
        SHTApp.Log = model.lng;
        SHTApp.LocateName = model.locateName;
    }

    /**
     * Destination from the latest startToNavigation call, exactly as the page passed it; read by
     * the map links and by the conversion request.
     */
    private String _lng;
    private String _lat;
    private String _sjName;

    @JavascriptInterface
    public void startToNavigation(String lng, String lat, String sjName) {
        // Both coordinates must parse to values above 0, so null, empty, non-numeric or
        // non-positive input only shows the not-installed toast. One row is added for each
        // installed map app, and with none installed no popup opens.
        if (StringToDouble(lng) > 0 && StringToDouble(lat) > 0) {
            _lng = lng;
            _lat = lat;
            _sjName = sjName;
            final View contentView = inflater.inflate(R.layout.baidu_popupwindow2, null);
            boolean isHaveMapInstalled = false;
            li_choosemap = (LinearLayout) contentView.findViewById(R.id.li_choosemap);
            if (isInstallByread("com.baidu.BaiduMap")) {
                isHaveMapInstalled = true;
                li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图", 1));
            }
            if (isInstallByread("com.autonavi.minimap")) {
                isHaveMapInstalled = true;
                li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图", 2));
            }
            if (isInstallByread("com.tencent.map")) {
                isHaveMapInstalled = true;
                li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图", 3));
            }
            if (!isHaveMapInstalled) {
                Toast.makeText(WebViewActivity.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
            } else {
                // A full-screen popup; the touch listener below closes it on a release outside the
                // R.id.li panel.
                popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                // 这个是为了点击 屏幕其他地方消失
                ColorDrawable dw = new ColorDrawable(0xB0000000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.setAnimationStyle(R.style.AnimBottom);
                popupWindow.showAtLocation(mWebView, Gravity.CENTER, 0, 0);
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
                            // Example: the panel spans y 600 to 1200, so a release at y 300 lies
                            // above it and the popup closes; touches inside the panel are consumed
                            // without closing it.
                            if (y < height || y > bottoms || x < x1 || x > x2) {
                                pdisMiss();
                            }
                        }
                        return true;
                    }
                });
                // Clearing the converted coordinates lets getGpsLocation send a fresh request for
                // this destination.
                gpsLng = null;
                gpsLat = null;
                getGpsLocation();
            }

        } else {
            Toast.makeText(WebViewActivity.this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Destination as returned by the location-change request; null until it answers, and set to
     * the raw _lat/_lng on any failure.
     */
    private String gpsLng;
    private String gpsLat;
    private static final String TAG = "LOCTIONCHANGE";

    /**
     * Requests only while both converted values are empty. Earlier requests tagged TAG are
     * cancelled first, so only the newest conversion stays pending.
     */
    private void getGpsLocation() {
        if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {
            SHTApp.getHttpQueue().cancelAll(TAG);
            StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, UrlUtil.locationChange(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String arg0) {
                            callBack(arg0);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    gpsLat = _lat;
                    gpsLng = _lng;
                }
            }) {
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Device-Id", SHTApp.deviceUuid);
                    if (!TextUtils.isEmpty(SHTApp.ticket)) {
                        params.put("ticket", SHTApp.ticket);
                    }
                    params.put("app_type", "2");
                    params.put("app_version", SHTApp.versionCode + "");
                    params.put("baidu_lng", _lng);
                    params.put("baidu_lat", _lat);
                    return params;
                }

                ;
            };
            stringRequest.setTag(TAG);
            SHTApp.getHttpQueue().add(stringRequest);
        }
    }

    /**
     * Accepts the result only when errorCode is 0 and errorMsg is "success"; anything else falls
     * back to the page's own coordinates.
     */
    private void callBack(String jsonString) {
        LocateChangeContentModel model = SHTApp.gson.fromJson(jsonString, LocateChangeContentModel.class);
        if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
            LocateChangeResultModel resultModel = model.getResult();
            gpsLat = resultModel.getLat();
            gpsLng = resultModel.getLng();
        } else {
            gpsLat = _lat;
            gpsLng = _lng;
        }

    }


    PopupWindow popupWindow;
    private LinearLayout li_choosemap;

    private void pdisMiss() {
        popupWindow.dismiss();

    }

    /**
     * Builds one map-app row, where type 1, 2 or 3 picks the deep link the click launches. Each
     * click checks the package again and does nothing if it is gone. Type 1 routes with the page's
     * raw destination; types 2 and 3 prefer the converted gpsLat/gpsLng and use the raw values if
     * the conversion hasn't answered yet.
     */
    @SuppressLint("NewApi")
    private View getPaywayView(int imageresourcesid, String paywayName, final int type) {
        View v = inflater.inflate(R.layout.choosemap, null);
        final ImageView imageView = (ImageView) v.findViewById(R.id.checked);
        TextView talent_index_area = (TextView) v.findViewById(R.id.name);
        talent_index_area.setText(paywayName);
        ImageView img = (ImageView) v.findViewById(R.id.mapIcon);
        img.setBackground(getResources().getDrawable(imageresourcesid));
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                imageView.setSelected(true);
                popupWindow.dismiss();
                if (type == 1) {
                    try {

                        if (!isInstallByread("com.baidu.BaiduMap")) {

                        } else {
                            // Intent.getIntent parses the intent: URI and takes the target scheme
                            // and package from its #Intent fragment; the destination name is
                            // URI-encoded.
                            Intent	intent = Intent.getIntent("intent://map/direction?origin=latlng:" + SHTApp.Lat
                                    + "," + SHTApp.Log + "|name:当前位置&destination=latlng:" + _lat
                                    + "," + _lng + "|name:" + Uri.encode(_sjName) + "&mode=driving&region="
                                    + SHTApp.CityName + "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent);
                        }

                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                } else if (type == 2) {
                    if (!isInstallByread("com.autonavi.minimap")) {

                    } else {
                        try {
                            Intent intent = Intent
                                    .getIntent("androidamap://route?sourceApplication=softname&slat="
                                            + SHTApp.Lat + "&slon=" + SHTApp.Log + "&sname=当前位置&dlat="
                                            + (gpsLat != null ? gpsLat : _lat) + "&dlon=" + (gpsLng != null ? gpsLng : _lng) + "&dname=" + Uri.encode(_sjName) + "&dev=0&m=0&t=2");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    if (!isInstallByread("com.tencent.map")) {

                    } else {
                        try {
                            Intent intent = Intent.getIntent(
                                    "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="
                                            + SHTApp.Lat + "," + SHTApp.Log + "&to="
                                            + Uri.encode(_sjName) + "&tocoord=" + (gpsLat != null ? gpsLat : _lat) + "," + (gpsLng != null ? gpsLng : _lng));
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        return v;
    }

    /**
     * Looks the package up with flags 0; NameNotFoundException means it is not installed.
     */
    private boolean isInstallByread(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null, empty or unparseable text gives 0.0; e.g. "abc" gives 0.0 and "116.4" gives 116.4.
     */
    private double StringToDouble(String lngString) {
        double lng = 0.00;
        if (lngString != null && !lngString.equals("")) {
            try {
                lng = Double.parseDouble(lngString);
            } catch (Exception e) {
            }
        }
        return lng;
    }

    /**
     * Set when the page asks for a refresh without a ticket and the login screen is launched.
     */
    boolean isHavaJoinLogin = false;

    /**
     * With the ticket captured in onCreate, calls the page's refresh(ticket, deviceUuid) through
     * post on the WebView; without a ticket it opens login for a result.
     */
    @JavascriptInterface
    public void startJsToJavaFunction() {
        if (ticket != null && !ticket.equals("")) {
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:refresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
                }
            });
        } else {
            isHavaJoinLogin = true;
            Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
            startActivityForResult(intent, 110);
        }
    }

    /**
     * Guards payCheck so repeated calls open ConfirmOrderActivity only once; onResume clears it
     * when the user comes back.
     */
    boolean isJumpToWebview = false;

    /**
     * synchronized makes the test-and-set atomic when bridge calls overlap.
     */
    @JavascriptInterface
    public synchronized void payCheck(String type, String orderId) {
        if (!isJumpToWebview) {
            isJumpToWebview = true;
            Intent intent = new Intent(WebViewActivity.this, ConfirmOrderActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("orderId", orderId);
            startActivityForResult(intent, 130);
        }
    }

    @JavascriptInterface
    public void jumpToBindPhoneActivity() {
        Intent intent = new Intent(WebViewActivity.this, BindPhoneActivity.class);
        startActivityForResult(intent, 140);
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A 250 result without data returns before any branch runs, and without calling super.
        if (resultCode == 250 && intent == null) {
            return;
        }
        // The first four branches test resultCode (250, 110, 120, 130) whatever request returned;
        // the later branches route camera and gallery results by requestCode.
        if (resultCode == 250) {
            GroupAddress model = (GroupAddress) intent.getSerializableExtra("model");
            if (model != null) {
                // Address fields are joined with "<>", and JSONObject.quote turns the joined
                // string into a quoted, escaped script literal; e.g. id 5 and name A give
                // callbackUserAddress("5<>A<>phone<>province city area street<>zip").
                mWebView.loadUrl("javascript:callbackUserAddress(" + JSONObject.quote(model.adress_id + "<>" + model.name + "<>"
                        + model.phone + "<>" + model.province_txt + " " + model.city_txt + " " + model.area_txt + " "
                        + model.adress + "<>" + model.zipcode) + ")");
            }
        } else if (resultCode == 110) {
            mWebView.loadUrl("javascript:ReturnLastPage()");
        } else if (resultCode == 120) {
            String ticket = intent.getStringExtra("ticket");
            // Uses the ticket returned by the finished activity, not the copy captured in
            // onCreate.
            mWebView.loadUrl("javascript:androidRefresh('" + ticket + "','" + SHTApp.deviceUuid + "')");
        } else if (resultCode == 130) {
            mWebView.loadUrl("javascript:ReturnLastPay()");
        } else if (requestCode == REQ_CAMERA) {
            // The single-Uri callback is served first. Cancel delivers null; success compresses
            // the capture and sends the compressed file if it exists, or cameraUri otherwise.
            if (mUploadMessage != null) {
                if (resultCode != RESULT_OK) {
                    if (mUploadMessage != null) {
                        mUploadMessage.onReceiveValue(null);
                    }
                    if (_filePathCallback != null) {
                        _filePathCallback.onReceiveValue(null);
                        return;
                    } else {
                        return;
                    }
                }

                afterOpenCamera();
                File f = new File(imageNewPaths);
                Uri selectedUri = null;
                if (f.exists()) {
                    selectedUri = Uri.fromFile(f);
                } else {
                    selectedUri = cameraUri;
                }
                mUploadMessage.onReceiveValue(selectedUri);
                mUploadMessage = null;
            } else {
                // For the array callback, success sends the compressed capture as a one-element
                // array and any other result sends null.
                if (_filePathCallback != null) {
                    if (_filePathCallback != null && resultCode == RESULT_OK) {
                        afterOpenCamera();
                        File f = new File(imageNewPaths);
                        Uri[] results = new Uri[]{Uri.fromFile(f)};
                        _filePathCallback.onReceiveValue(results);
                        _filePathCallback = null;
                    } else {
                        _filePathCallback.onReceiveValue(null);
                        return;
                    }
                }
            }

        } else if (requestCode == REQ_CHOOSE) {
            // 本地相册
            if (resultCode != RESULT_OK) {
                // A cancelled gallery pick releases whichever upload callbacks are pending with
                // null.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                if (_filePathCallback != null) {
                    _filePathCallback.onReceiveValue(null);
                    return;
                } else {
                    return;
                }
            }
            if (mUploadMessage != null) {
                Uri result = afterChosePic(intent);
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                if (_filePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }


    /**
     * Collects every ClipData URI, but a non-null data string replaces that with a one-element
     * array of its own URI. Cancel or missing data gives null. The callback is cleared after it is
     * answered.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        _filePathCallback.onReceiveValue(results);
        _filePathCallback = null;
    }


    /**
     * Back goes first to the page's appbackmonitor when showSource found it, then to WebView
     * history, then closes the activity; other keys get default handling. Every back press is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasMonitorFunction) {
            mWebView.loadUrl("javascript:appbackmonitor()");

        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            if (shareimg != null) {
                shareimg.setVisibility(View.GONE);
            }
            mWebView.goBack(); // goBack()表示返回WebView的上一页面

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(WebViewActivity.class);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * The first button shares through doShare(0), the second through doShare(1), and the third
     * only closes the sheet.
     */
    public void openShareWindow() {
        final AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).create();
        dialog.setCancelable(true);
        // 在dialog.show()之后要获取window
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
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

    /**
     * Builds and sends the webpage share on its own thread, since the thumbnail bitmap is fetched
     * by loader here. Flag 0 picks the session scene and any other value the timeline; transaction
     * is the current time in milliseconds.
     */
    class MyThread extends Thread {
        private int flag;

        public MyThread(int _flag) {
            flag = _flag;
        }

        public void run() {
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            // 填写网页的url
            webpage.webpageUrl = hitUrl;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // 填写网页标题、描述、位图
            msg.title = title;
            msg.description = content;
            msg.setThumbImage(Utils.createBitmapThumbnail(loader.getBitMapByImageUrl(imgUrl)));
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;
            // 调用api接口，发送数据到微信
            SHTApp.api.sendReq(req);
        }
    }

    /**
     * Checks in order that the SDK object exists, that the client is installed, and that all four
     * share fields are non-empty; each failure shows its own toast.
     */
    private void doShare(int flag) {
        if (SHTApp.api != null) {
            if (!SHTApp.api.isWXAppInstalled()) {
                Toast.makeText(WebViewActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            } else {
                if (title != null && !title.equals("") && content != null && !content.equals("") && imgUrl != null
                        && !imgUrl.equals("") && hitUrl != null && !hitUrl.equals("")) {
                    new MyThread(flag).start();
                } else {
                    Toast.makeText(WebViewActivity.this, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(WebViewActivity.this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
        }
    }

    public void doShareWindow(String _title, String _content, String _imgUrl, String _hitUrl) {
        this.title = _title;
        this.content = _content;
        this.imgUrl = _imgUrl;
        this.hitUrl = _hitUrl;
        handler.sendEmptyMessage(5);
    }

    public void doShareWindow2(String _title, String _content, String _imgUrl, String _hitUrl) {
        this.title = _title;
        this.content = _content;
        this.imgUrl = _imgUrl;
        this.hitUrl = _hitUrl;
        openShareWindow();
    }

    /**
     * mUploadMessage is set by the openFileChooser overloads and _filePathCallback by
     * onShowFileChooser; the code answers them with null on cancel or permission denial and clears
     * them after a successful result.
     */
    protected ValueCallback<Uri> mUploadMessage;
    protected ValueCallback<Uri[]> _filePathCallback;

    // 选择图片 自定义的上传图片类
    public void selectImage() {
        final AlertDialog dialog = new AlertDialog.Builder(WebViewActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.selectimg);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.mystyle);
        window.setGravity(Gravity.BOTTOM);
        LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
        LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
        LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
        paizhao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                verifyIfRequestPermissionForCAMERA();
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

    /**
     * On M and later without CAMERA, asks with REQ_CAMERA and lets onRequestPermissionsResult open
     * the camera or send null; otherwise opens the camera at once.
     */
    private void verifyIfRequestPermissionForCAMERA(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(WebViewActivity.this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebViewActivity.this,
                        new String[]{Manifest.permission.CAMERA},
                        REQ_CAMERA);
            } else {
               openCarcme();
            }
        } else {
            openCarcme();
        }
    }

    //打开相机，拍照结果写入 imagePaths
    private void openCarcme() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Fresh timestamped file name under PATH; an existing file with that name is deleted,
        // otherwise its parent directory is created.
        imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        // On N and later the output target is a content Uri made by inserting the path into
        // MediaStore; earlier versions pass a file Uri. cameraUri is kept as the fallback answer
        // for when the compressed copy is missing.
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

    public Uri cameraUri;

    /**
     * A null context or file throws NullPointerException; N and later get a FileProvider Uri under
     * the package authority, earlier versions a file Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.ixveria.aqtc", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    // 添加这个方法为了得到sd卡是否存在
    public final boolean checkSDcard() {
        // Returns true only when external storage is mounted; otherwise it shows a toast and
        // returns false.
        boolean flag = false;
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            flag = true;
        } else {
            Toast.makeText(WebViewActivity.this, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * Writes a compressed copy of the capture at imagePaths to a new timestamped imageNewPaths;
     * onActivityResult answers the page with that copy.
     */
    private void afterOpenCamera() {
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        File f = new File(imagePaths);
        FileUtils.compressFile(f.getPath(), imageNewPaths);
    }

    // 将图片登记到系统相册
    private void addImageGallery(File file) {
        // Registers the file as a JPEG in the shared image collection by its path.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    private void chosePic() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setAction(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, REQ_CHOOSE);
    }

    Cursor cursor;

    /**
     * Resolves the picked Uri to a file path through the DATA column, or uses the Uri's own path
     * when the query returns no cursor. An empty path shows a toast and returns null. The cursor
     * is closed on both exits, before the file is compressed to imageNewPaths and its file Uri
     * returned.
     */
    private Uri afterChosePic(Intent data) {
        String path = null;
        imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
        Uri sourceUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(sourceUri, proj, null, null, null);
        if (cursor == null) {
            path = sourceUri.getPath();
        } else {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(proj[0]);
                path = cursor.getString(columnIndex);
            }
        }
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(WebViewActivity.this, "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
        if (cursor != null) {
            cursor.close();
        }
        File newFile = FileUtils.compressFile(path, imageNewPaths);
        return Uri.fromFile(newFile);
    }

    /**
     * Tears down in order: clears cookies, stops location, cancels conversion requests and deletes
     * the temp directory with any captures. It then drops pending handler messages so none reach
     * the destroyed WebView, destroys the WebView and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        clearCookies();
        if (locationClient != null) {
            locationClient.stop();
        }
        SHTApp.getHttpQueue().cancelAll(TAG);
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
        super.onDestroy();
    }

    /**
     * Static and process-wide: removes every cookie held by the shared CookieManager, not only
     * this page's.
     */
    public static void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Null or empty input gives null; otherwise returns the value after "group_id=" up to the next
     * &, e.g. "a=detail&group_id=42&x=1" gives "42".
     */
    private String getGroupId(String ss) {
        String reString = "";
        if (StringUtil.isEmpty(ss)) {
            return null;
        }
        StringBuilder builder = new StringBuilder(ss);
        reString = builder.substring(builder.indexOf("group_id=") + 9, builder.length()).toString();
        int end = reString.indexOf("&");
        if (end >= 0) {
            reString = reString.substring(0, end);
        }
        return reString;
    }

    /**
     * Reads the value after "pin_num=" up to the next & or the end and parses it; e.g.
     * "pin_num=3&y" gives 3, and "pin_num=x" gives 0.
     */
    private int getPinNum(String ss) {
        int num = 0;
        if (!StringUtil.isEmpty(ss)) {
            StringBuilder builder = new StringBuilder(ss);
            int end = builder.indexOf("&", builder.indexOf("pin_num="));
            if (end < 0) {
                end = builder.length();
            }
            String ss1 = builder.substring(builder.indexOf("pin_num=") + 8, end).toString();
            try {
                num = Integer.parseInt(ss1);
            } catch (Exception e) {

            }
        }

        return num;
    }

    /**
     * Opens the address manager for a result with request code 250; the chosen GroupAddress is
     * handled in onActivityResult where resultCode is 250.
     */
    @JavascriptInterface
    public void getUserAddress(String addressId) {
        Intent intentAdress = new Intent(this, SHAddressManagerActivity.class);
        intentAdress.putExtra("adress_id",addressId);
        intentAdress.putExtra("isComeFromWebview",true);
        startActivityForResult(intentAdress, 250);
    }

    @Override
    protected void onResume() {
        // Coming back to this screen re-enables payCheck.
        isJumpToWebview = false;
        super.onResume();
    }

    /**
     * Code 1 is the storage request from verifyIfRequestPermission and sets PATH when granted.
     * REQ_CAMERA opens the camera, or releases both upload callbacks with null. The call request
     * dials mMobile again. Only the first grant result is checked, so storage write granted with
     * read denied still sets PATH.
     */
    @SuppressLint({"NewApi", "Override"})
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PATH = Environment.getExternalStorageDirectory().getPath() + "/lifepass/temp";
                    new File(PATH).mkdirs();
                }else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            case REQ_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                     openCarcme();
                }else {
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
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly(mMobile);
                }else {
                    Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
