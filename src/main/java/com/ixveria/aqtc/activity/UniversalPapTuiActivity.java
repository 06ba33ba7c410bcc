/*
 * Shows the errand-service screen. When the app-wide category list SHTApp.cidList is null or
 * empty, it only shows a blocking notice. Otherwise it builds one tab and one fragment per
 * category in a ViewPager and asks the server whether the user has passed real-name verification.
 * A failed check opens a dialog that can launch WebViewActivity on the path the server returned,
 * and the isOpenWebviewToCertify flag makes onResume repeat the check once the user comes back.
 * Every check goes through the shared Volley queue under one tag, so a new check or onDestroy
 * cancels any pending one.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.InteractiveSingleBtnDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.fragment.HelpMeBuyFragment;
import com.ixveria.aqtc.fragment.HelpMeDelieveFragment;
import com.ixveria.aqtc.userdefineview.PagerSlidingTabStrip2;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UniversalPapTuiActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private PagerSlidingTabStrip2 tabs;
    private TextView title;
    private ImageView top_backs;
    private DisplayMetrics dm;

    private InteractiveSingleBtnDialog interactiveSingleBtnDialog;

    private InteractiveDialog interactiveDialog;

    private String certificateUrl;

    private static final String TAG = "GETCERTIFICATE";

    /**
     * Set when the user leaves for the verification web page, so the next onResume re-runs
     * getCertificate once and clears it.
     */
    private boolean isOpenWebviewToCertify = false;

    /**
     * Filled by MyPagerAdapter's constructor in category order; getItem hands back these pre-built
     * instances by index.
     */
    private ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        title.setText("万能跑腿");
        // MyPagerAdapter sizes its title array from cidList, so the pager is only set up when the
        // list has entries; otherwise the user sees a notice whose OK button closes the screen.
        if (SHTApp.cidList == null || SHTApp.cidList.size() == 0) {
            showDialog();
        } else {
            dm = getResources().getDisplayMetrics();
            pager = (ViewPager) findViewById(R.id.pager);
            tabs = (PagerSlidingTabStrip2) findViewById(R.id.tabs);
            // Keeps up to three pages on each side of the current one alive, so switching tabs
            // does not recreate their fragment views.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
            tabs.setViewPager(pager);
            setTabsValue();
            // The first check runs without a progress dialog being shown; the callbacks still call
            // hideProgressDialog.
            getCertificate();
        }

    }

    private void getCertificate() {

        // Dropping any earlier request with the same tag keeps at most one check in flight, for
        // example when onResume triggers a refresh while a check is still pending.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.authentication(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            hideProgressDialog();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null) {
                                int errorCode = jsonObject.optInt("errorCode");
                                String errorMsg = jsonObject.optString("errorMsg");
                                // Only a response whose errorCode is non-zero and whose errorMsg
                                // is not "success" counts as unverified; its result field then
                                // holds the path that the dialog's OK button appends to a fixed
                                // host prefix. Any other response leaves the screen as it is.
                                if (errorCode != 0 && !errorMsg.equals("success")) {
                                    certificateUrl = jsonObject.optString("result");
                                    showNoCertificateDialog();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only logged; the progress dialog was already
                            // hidden above.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the progress dialog; no dialog is shown and the
                // check is not retried.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Form fields sent with the POST; the ticket is added only when non-empty, so a
                // logged-out user sends just the device id, app type and version code.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void showDialog() {
        // The dialog is built once and reused, and the isShowing check keeps a second call from
        // showing it again.
        if (this.interactiveSingleBtnDialog == null) {
            this.interactiveSingleBtnDialog = new InteractiveSingleBtnDialog(this);
            this.interactiveSingleBtnDialog.setSummary("抱歉！平台暂未开通跑腿功能，请耐心等待开通");
            this.interactiveSingleBtnDialog.setTitle("温馨提示");
            this.interactiveSingleBtnDialog.setGravity();
            // Not cancelable, so the back key cannot dismiss it; OK finishes the activity.
            this.interactiveSingleBtnDialog.setCancelable(false);
            this.interactiveSingleBtnDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    finish();
                }

                @Override
                public void onCancel() {

                }
            });
        }

        if (!this.interactiveSingleBtnDialog.isShowing()) {
            this.interactiveSingleBtnDialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the verification page was opened from the dialog; the flag is cleared
        // first so later resumes do not query again.
        if (isOpenWebviewToCertify) {
            isOpenWebviewToCertify = false;
            showProgressDialog("正在刷新...", true);
            getCertificate();
        }
    }

    private void showNoCertificateDialog() {
        if (this.interactiveDialog == null) {
            this.interactiveDialog = new InteractiveDialog(this);
            this.interactiveDialog.setSummary("抱歉！您还没实名认证，现在去认证");
            this.interactiveDialog.setTitle("去实名认证");
            this.interactiveDialog.setGravity();
            // Both buttons leave the dialog: OK opens the verification page and arms the refresh
            // in onResume, and cancel closes the whole screen.
            this.interactiveDialog.setCancelable(false);
            this.interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    Intent i = new Intent(UniversalPapTuiActivity.this, WebViewActivity.class);
                    i.putExtra("url", "https://www.portal.example" + certificateUrl);
                    startActivity(i);
                    // Read when this activity resumes after the web view closes.
                    isOpenWebviewToCertify = true;
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        if (!this.interactiveDialog.isShowing()) {
            this.interactiveDialog.show();
        }
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_uniersal;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.top_backs:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * applyDimension converts to pixels with the current metrics; for example the 2 dp indicator
     * at density 3.0 gives 6 px, and the int cast drops any fraction.
     */
    private void setTabsValue() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // 设置Tab的分割线的颜色
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置下划线的高度,传入的是dp
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度,传入的是dp
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小,传入的是sp
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        // 设置Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#0db0fd"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#0db0fd"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending check so its callbacks are not delivered to a destroyed activity.
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(UniversalPapTuiActivity.class);
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Sized when the adapter is created, so later changes to cidList do not change the tab
         * count.
         */
        private String[] titles = new String[SHTApp.cidList.size()];

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            int len = SHTApp.cidList.size();
            for (int i = 0; i < len; i++) {
                titles[i] = SHTApp.cidList.get(i).getCat_name();
                // The first category gets a HelpMeBuyFragment and every later one a
                // HelpMeDelieveFragment, each carrying that category's cid and type; for example,
                // three categories give HelpMeBuyFragment, HelpMeDelieveFragment,
                // HelpMeDelieveFragment, titled by their cat_name.
                if (i == 0) {
                    HelpMeBuyFragment helpMeBuyFragment = new HelpMeBuyFragment();
                    Bundle data = new Bundle();
                    data.putString("cid", SHTApp.cidList.get(i).getCid());
                    data.putInt("type", SHTApp.cidList.get(i).getType());
                    helpMeBuyFragment.setArguments(data);
                    fragmentsList.add(helpMeBuyFragment);
                } else {
                    HelpMeDelieveFragment helpMeBuyFragment = new HelpMeDelieveFragment();
                    Bundle data = new Bundle();
                    data.putString("cid", SHTApp.cidList.get(i).getCid());
                    data.putInt("type", SHTApp.cidList.get(i).getType());
                    helpMeBuyFragment.setArguments(data);
                    fragmentsList.add(helpMeBuyFragment);
                }

            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int num) {
            // Returns the instance made in the constructor rather than a new one, so the pager
            // reuses fragmentsList entries by position.
            return fragmentsList.get(num);
        }
    }
}
