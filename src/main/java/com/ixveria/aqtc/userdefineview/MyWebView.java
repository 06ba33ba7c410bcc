/*
 * A WebView that fills its parent and sends app and user state to pages through its user agent.
 * The agent is the platform's base agent followed by comma-ended fields: platform, build code, an
 * app tag, version, ticket, device id, village id, and the area ids when they are set. The
 * settings are applied at construction and again by refreshUserAgent, which re-reads the SHTApp
 * static fields. loadOwnSite keeps a link inside the view only when its host matches the backend
 * or the opened page; other links go to an outside activity.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.UrlUtil;

public class MyWebView extends WebView {


    Context mContext;

    private String mBaseUserAgent;

    public MyWebView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        mContext = context;
        init();

    }

    /**
     * Call this after the SHTApp values, such as the ticket or area, change, so that later
     * requests carry the new agent.
     */
    public void refreshUserAgent() {
        initWebviewSettings();
    }

    private void init() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        initWebviewSettings();
    }


    private void initWebviewSettings() {
        WebSettings webSettings = getSettings();
        // The base agent is read only once. Each refresh starts from it, not from the longer
        // string set before, so no field is appended twice.
        if (mBaseUserAgent == null) {
            mBaseUserAgent = webSettings.getUserAgentString();
        }
        String oldAgent = mBaseUserAgent;
        webSettings.setBuiltInZoomControls(false);
        // UserAgent
        String ticket = SHTApp.ticket;
        // When StringUtil reports the ticket empty it becomes "", so the field reads "ticket=,"
        // with no value.
        if (StringUtil.isEmpty(ticket)) {
            ticket = "";
        }
        StringBuilder userAgentBuilder = new StringBuilder();
        userAgentBuilder.append(oldAgent);
        // Together with the next line this gives "base;;android,<build code>,", and every later
        // field ends in a comma.
        userAgentBuilder.append(";");
        userAgentBuilder.append(";android,");//标记 android/ios/winPhone
        userAgentBuilder.append(SHTApp.BuildCode);
        userAgentBuilder.append(",");
        userAgentBuilder.append("pigcmso2oreallifeapp,");//标记应用类型
        userAgentBuilder.append(SHTApp.versionName);
        userAgentBuilder.append(",");
        userAgentBuilder.append("versioncode=");
        userAgentBuilder.append(SHTApp.versionCode);//标记应用版本号
        userAgentBuilder.append(",");
        userAgentBuilder.append("life_app");//标记小应用类型
        userAgentBuilder.append(",");
        userAgentBuilder.append("ticket=");//标记小应用用户票据
        userAgentBuilder.append(ticket);
        userAgentBuilder.append(",");
        userAgentBuilder.append("device-id=");//标记设备ID
        userAgentBuilder.append(SHTApp.deviceUuid);
        userAgentBuilder.append(",");
        userAgentBuilder.append("village_id=");//标记小区ID
        userAgentBuilder.append(SHTApp.village_id);
        userAgentBuilder.append(",");

        // area_id is sent twice, as area_id= and now_city=, and both appear only when it is
        // non-empty.
        if (!TextUtils.isEmpty(SHTApp.area_id)) {
            userAgentBuilder.append("area_id=");
            userAgentBuilder.append(SHTApp.area_id);
            userAgentBuilder.append(",");
        }

        if (!TextUtils.isEmpty(SHTApp.area_id)) {
            userAgentBuilder.append("now_city=");
            userAgentBuilder.append(SHTApp.area_id);
            userAgentBuilder.append(",");
        }

        // area_id2 is checked on its own, so it can appear even when area_id does not.
        if (!TextUtils.isEmpty(SHTApp.area_id2)) {
            userAgentBuilder.append("area_id2=");
            userAgentBuilder.append(SHTApp.area_id2);
            userAgentBuilder.append(",");
        }
        webSettings.setUserAgentString(userAgentBuilder.toString());
        // UserAgent
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);// 普通排版
        // 不保存表单数据
        webSettings.setSaveFormData(false);
        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 不保存密码
        webSettings.setSavePassword(false);

        // 开启本地DOM存储功能
        webSettings.setDomStorageEnabled(true);
        // Every page is fetched from the network, not from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置是否支持缩放
        webSettings.setSupportZoom(false);
        // A secure page loads no plain-HTTP scripts or pictures: their requests would carry the
        // user agent, and the ticket in it, in clear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_NEVER_ALLOW
            );
        }
        // 支持html中viewport的meta标签
        webSettings.setUseWideViewPort(true);
        //禁止出现垂直滚动条
        setVerticalScrollBarEnabled(false);
        // 覆盖是否覆盖滚动条
        setHorizontalScrollbarOverlay(false);
        //隐藏水平滚动条
        setHorizontalScrollBarEnabled(false);

        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUseWideViewPort(true);
        // 取消WebView中滚动或拖动到顶部、底部时的阴影
        setOverScrollMode(OVER_SCROLL_NEVER);

        // Lets pages ask for location. The prompt is still answered by whatever WebChromeClient
        // the view has.
        webSettings.setGeolocationEnabled(true);

    }

    public interface jumpPreviousPage {
        void jumppreviouspage();
    }

    jumpPreviousPage previousPage;

    public void setPreviousPage(jumpPreviousPage previousPage) {
        this.previousPage = previousPage;
    }

    /**
     * Loads a link of the backend's site, or of the site of the page the screen opened, in this view.
     * Another site's link opens in the browser instead, away from the screens' JS bridge, which hands
     * out the ticket.
     */
    public void loadOwnSite(String url, String openedUrl) {
        // Only hosts are compared, so scheme and port play no part. A URL without a host, such as
        // a relative one, gives null and goes to the outside activity.
        String host = Uri.parse(url).getHost();
        // If openedUrl is null the second host check is skipped. If ROOT_URL has no host, equals
        // returns false.
        if (host != null && (host.equals(Uri.parse(UrlUtil.ROOT_URL).getHost())
                || openedUrl != null && host.equals(Uri.parse(openedUrl).getHost()))) {
            loadUrl(url);
            return;
        }
        // When no app can open the link, the exception is printed and the view stays on its
        // current page.
        try {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
