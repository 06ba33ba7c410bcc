/*
 * Lists the user's orders page by page from a remote endpoint, filtered by one of four tabs.
 * onCreate loads page 1 with no filter. Tab clicks set status and call refresh.autoRefresh(), and
 * onRefresh resets page to 1 and requests again, while onLoadMore raises page. doAction cancels
 * any pending request tagged TAG, then posts the page and any non-zero status. Its listener
 * replaces or appends the adapter's list and enables load-more while total exceeds page. Button
 * and row clicks open order confirmation or a web page, chosen from the order's paid and status
 * values.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.KDDKAdapter;
import com.ixveria.aqtc.model.KDDDModel;
import com.ixveria.aqtc.model.KDDKListContentModel;
import com.ixveria.aqtc.popupwindow.SelectKDPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KKDDActivity extends BaseActivityForSwipeBack implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    /**
     * Used both to tag this screen's requests and to cancel them in doAction and onDestroy.
     */
    private static final String TAG = "NewKDDDFragment";
    private CustomProgress dialog;
    private CanRefreshLayout refresh;
    private KDDKAdapter adapter;
    private ListView listview;
    SelectKDPopupWindow menuWindow;
    /**
     * One-based page number: reset by onRefresh, raised by onLoadMore, and lowered again when a
     * load-more fails.
     */
    private int page = 1;
    private RelativeLayout re_all, re_dfk, re_wxf, re_dpj;
    /**
     * Tab filter: 0 sends no status field; the other tabs set -1, 1 or 2.
     */
    private int status = 0;
    private boolean isLoadCompleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.activity_new_kddd);
        // Prefixes the title with shop_alias_name only when it is set.
        if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(SHTApp.shop_alias_name + "订单");
        }
        findViewById(R.id.top_backs).setOnClickListener(this);
        dialog = new CustomProgress(this);
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a reply shows that more pages exist.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listview = (ListView) findViewById(R.id.can_content_view);
        adapter = new KDDKAdapter(getApplicationContext());
        adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
            @Override
            public void clickBtn(int position) {
                // The button opens order confirmation when the order is unpaid with status below
                // 2, or has status 7, and has an order_id; status 2 opens the feedback page; every
                // other case opens the status page. For example, paid 0, status 1 and an empty
                // order_id skips confirmation and falls through to the status page.
                List<KDDDModel> list = adapter.getList();
                KDDDModel selectKddd = list.get(position);
                if (selectKddd != null) {
                    int paid = selectKddd.getPaid();
                    int status = selectKddd.getStatus();
                    if ((paid == 0 && status < 2) || status == 7) {
                        String order_id = selectKddd.getOrder_id();
                        if (!TextUtils.isEmpty(order_id)) {
                            Intent intent = new Intent(KKDDActivity.this, ConfirmOrderActivity.class);
                            intent.putExtra("type", "shop");
                            intent.putExtra("orderId", order_id);
                            startActivity(intent);
                            // Returning here keeps the fall-through status page from also opening.
                            return;
                        }
                    } else if (status == 2) {
                        Intent intent = new Intent(KKDDActivity.this, WebViewActivity.class);
                        intent.putExtra("url",
                                "https://www.shop.example/wap.php?c=My&a=shop_feedback&order_id=" + selectKddd.getOrder_id() + "&app_no_header=1");
                        startActivity(intent);
                        return;
                    }
                    // Reached for paid orders with statuses other than 2 and 7, and for unpaid
                    // orders with no order_id.
                    Intent intent = new Intent(KKDDActivity.this, WebViewActivity.class);
                    intent.putExtra("url", "https://www.shop.example/wap.php?c=Shop&a=status&order_id=" + selectKddd.getOrder_id() + "&app_no_header=1");
                    startActivity(intent);
                }
            }
        });
        // A row tap always opens the status page, without the app_no_header field that the button
        // URLs add.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<KDDDModel> list = adapter.getList();
                KDDDModel selectKddd = list.get(position);
                if (selectKddd != null) {
                    Intent intent = new Intent(KKDDActivity.this, WebViewActivity.class);
                    intent.putExtra("url",
                            "https://www.shop.example/wap.php?c=Shop&a=status&order_id=" + selectKddd.getOrder_id());
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);
        re_all = (RelativeLayout) findViewById(R.id.re_all);
        re_dfk = (RelativeLayout) findViewById(R.id.re_dfk);
        re_wxf = (RelativeLayout) findViewById(R.id.re_wxf);
        re_dpj = (RelativeLayout) findViewById(R.id.re_dpj);
        re_all.setOnClickListener(this);
        re_dfk.setOnClickListener(this);
        re_wxf.setOnClickListener(this);
        re_dpj.setOnClickListener(this);
        // Selects the all tab to match the starting status of 0.
        re_all.setSelected(true);
        // The first load uses the progress dialog because no refresh gesture is running.
        showProgressDialog("加载中...", true);
        doAction(false);
    }

    private void doAction(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getKDList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("KKK",response);
                // The dialog is dismissed on every reply before it is parsed, whether it succeeds
                // or not.
                hideProgressDialog();
                KDDKListContentModel fromJson = SHTApp.gson.fromJson(response, KDDKListContentModel.class);
                // Success requires a non-null parsed model, errorCode 0 and errorMsg equal to
                // "success".
                if (null != fromJson && fromJson.getErrorCode() == 0 && fromJson.getErrorMsg().equals("success")) {
                    isLoadCompleted = true;
                    int total = fromJson.getResult().getTotal();
                    // total is compared with page as a page count: with total 3, page 2 enables
                    // load-more and page 3 disables it.
                    if (total > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }
                    if (isLoadMore) {
                        // Load-more appends the next page to the current list.
                        adapter.getList().addAll(fromJson.getResult().getList());
                        refresh.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A refresh replaces the list and scrolls back to the top, so a tab change
                        // starts at the first order.
                        adapter.setList(fromJson.getResult().getList());
                        refresh.refreshComplete();
                        adapter.notifyDataSetChanged();
                        listview.setSelection(0);
                    }
                    listview.setFocusable(false);
                } else {
                    // The server's error message is toasted only when the reply parsed; a failed
                    // load-more lowers page so the same page is asked for again.
                    if (fromJson != null) {
                        Toast(fromJson.getErrorMsg());
                    }
                    if (isLoadMore) {
                        page--;
                    }
                    refresh.refreshComplete();
                    refresh.loadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure toasts, undoes a load-more page increase, stops both gestures
                // and hides the dialog.
                Toast("数据请求失败！");
                if (isLoadMore) {
                    page--;
                }
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("page", page + "");
                // The all tab's status 0 is left out of the request.
                if (status != 0) {
                    map.put("status", status + "");
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        // Cancelling pending requests keeps their callbacks from reaching a destroyed screen.
        SHTApp.getHttpQueue().cancelAll(TAG);
        AppManager.getAppManager().finishActivity(KKDDActivity.class);
        super.onDestroy();
    }

    /**
     * Inside this helper, Toast names the widget class, not the helper itself.
     */
    private void Toast(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String s, boolean cancel) {
        if (dialog != null) {
            dialog.setMessage(s);
            dialog.setCancelable(cancel);
            dialog.show();
        }

    }

    public void updateProgressContent(String s) {
        if (dialog != null) {
            dialog.setMessage(s);
        }

    }

    public void showProgressDialog(String s) {
        showProgressDialog(s, true);
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_all:
                // Each tab acts only when it is not already selected, so tapping the current tab
                // does not reload; it clears the other three, sets status and starts a refresh.
                if (!re_all.isSelected()) {
                    re_all.setSelected(true);
                    re_dfk.setSelected(false);
                    re_wxf.setSelected(false);
                    re_dpj.setSelected(false);
                    status = 0;
                    refresh.autoRefresh();
                }
                break;
            case R.id.re_dfk:
                if (!re_dfk.isSelected()) {
                    re_all.setSelected(false);
                    re_dfk.setSelected(true);
                    re_wxf.setSelected(false);
                    re_dpj.setSelected(false);
                    status = -1;
                    refresh.autoRefresh();

                }
                break;
            case R.id.re_wxf:
                if (!re_wxf.isSelected()) {
                    re_all.setSelected(false);
                    re_dfk.setSelected(false);
                    re_wxf.setSelected(true);
                    re_dpj.setSelected(false);
                    status = 1;
                    refresh.autoRefresh();
                }
                break;
            case R.id.re_dpj:
                if (!re_dpj.isSelected()) {
                    re_all.setSelected(false);
                    re_dfk.setSelected(false);
                    re_wxf.setSelected(false);
                    re_dpj.setSelected(true);
                    status = 2;
                    refresh.autoRefresh();
                }
                break;
            case R.id.te_login:
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Raises page before requesting; both failure paths lower it again.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Any refresh, whether a gesture or a tab's autoRefresh, restarts from page 1 with the
        // current status.
        page = 1;
        doAction(false);
    }
}
