/*
 * Shows the signed-in user's orders as a paged list fetched by POST, with four filter tabs,
 * pull-to-refresh and load-more, and opens order pages in other activities when a row or its
 * button is tapped. onCreateView wires the views, onResume loads the first page once a ticket is
 * present, and onRefresh and onLoadMore set page before doAction replaces or appends the adapter
 * list. A tap records the row position and order id and sets isOpenWebView, so the next onResume
 * on the all or 2 tab calls doAction2 to fetch that order, and doRefresh patches or removes its
 * row. Requests carry TAG or TAG2, so each new request cancels the pending one of its kind.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.KDDKAdapter;
import com.ixveria.aqtc.model.KDDDModel;
import com.ixveria.aqtc.model.KDDDRereshModel;
import com.ixveria.aqtc.model.KDDKListContentModel;
import com.ixveria.aqtc.popupwindow.SelectKDPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDDDFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    /**
     * Tag for list requests; each doAction cancels queued list requests by this tag, so only the
     * latest page request can deliver.
     */
    private static final String TAG = "NewKDDDFragment";
    /**
     * Tag for the single-order requests sent by doAction2, kept apart so they never cancel list
     * loads.
     */
    private static final String TAG2 = "refreshorder";
    private CustomProgress dialog;
    private View rootView;
    private RelativeLayout re_dfk, re_wxf, re_dpj, re_all, re_nodata, re_nologin;
    private ListView listview;
    private CanRefreshLayout refresh;
    private KDDKAdapter adapter;
    SelectKDPopupWindow menuWindow;
    /**
     * One-based page number sent to the server; advanced before a load-more and rolled back if
     * that load fails.
     */
    private int page = 1;
    /**
     * Filter chosen in onClick: 0, -1, 1 or 2; 0 leaves the status parameter out of the list
     * request.
     */
    private int status = 0;

    /**
     * Order id of the last tapped row; doAction2 sends it to fetch that single order.
     */
    private String currentOrderId;
    private int CurrentPaid;
    private int CurrentStatus;

    /**
     * Set on a tap and cleared in onResume and doRefresh, so one tap leads to at most one
     * single-order refresh.
     */
    private boolean isOpenWebView;
    /**
     * Adapter position of the tapped row; doRefresh updates or removes the row at this index, so
     * the list must not be replaced in between.
     */
    private int CurrentIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_kddd, null);
        re_nologin = (RelativeLayout) rootView.findViewById(R.id.re_nologin);
        dialog = new CustomProgress(getActivity());
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Load-more stays off until a list response shows more pages than the current one.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        // With a shop alias set, the title becomes the alias plus a fixed suffix; otherwise the
        // layout's title remains.
        if (!TextUtils.isEmpty(SHTApp.shop_alias_name)) {
            TextView v = (TextView) rootView.findViewById(R.id.titlekd);
            v.setText(SHTApp.shop_alias_name + "订单");
        }
        re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
        listview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new KDDKAdapter(getActivity());
        // Row button: picks the target page from the row's paid and status values.
        adapter.setClickBtn(new KDDKAdapter.onClickBtn() {
            @Override
            public void clickBtn(int position) {
                List<KDDDModel> list = adapter.getList();
                KDDDModel kdddModel = list.get(position);
                CurrentIndex = position;
                if (kdddModel != null) {
                    isOpenWebView = true;
                    CurrentPaid = kdddModel.getPaid();
                    CurrentStatus = kdddModel.getStatus();
                    currentOrderId = kdddModel.getOrder_id();
                    int paid = kdddModel.getPaid();
                    int status = kdddModel.getStatus();
                    // Example: paid 0 and status 1, or status 7 with any paid, opens the confirm
                    // screen; status 2 opens feedback; paid 1 with status 1 opens the status page.
                    // An empty order id in the first branch falls through to the status page.
                    if((paid == 0 && status<2) || status==7) {
                        if (!TextUtils.isEmpty(currentOrderId)) {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("type", "shop");
                            intent.putExtra("orderId", currentOrderId);
                            startActivity(intent);
                            return;
                        }
                    }else if(status==2){
                        Intent intent = new Intent(getActivity(),WebViewActivity.class);
                        intent.putExtra("url","https://www.shop.example/wap.php?c=My&a=shop_feedback&order_id="+currentOrderId);
                        startActivity(intent);
                        return;
                    }
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("url","https://www.shop.example/wap.php?c=Shop&a=status&order_id="+currentOrderId);
                    startActivity(intent);
                }
            }
        });
        // Tapping the row itself always opens the status page, but still records the row so
        // onResume can refresh it afterwards.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                List<KDDDModel> list = adapter.getList();
                KDDDModel kdddModel = list.get(position);
                CurrentIndex = position;
                if (kdddModel != null) {
                    isOpenWebView = true;
                    CurrentPaid = kdddModel.getPaid();
                    CurrentStatus = kdddModel.getStatus();
                    currentOrderId = kdddModel.getOrder_id();
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("url","https://www.shop.example/wap.php?c=Shop&a=status&order_id="+kdddModel.getOrder_id());
                    startActivity(intent);
                }
            }
        });
        listview.setAdapter(adapter);
        re_all = (RelativeLayout) rootView.findViewById(R.id.re_all);
        re_dfk = (RelativeLayout) rootView.findViewById(R.id.re_dfk);
        re_wxf = (RelativeLayout) rootView.findViewById(R.id.re_wxf);
        re_dpj = (RelativeLayout) rootView.findViewById(R.id.re_dpj);
        re_all.setOnClickListener(this);
        re_dfk.setOnClickListener(this);
        re_wxf.setOnClickListener(this);
        re_dpj.setOnClickListener(this);
        rootView.findViewById(R.id.te_login).setOnClickListener(this);
        // The all tab starts selected to match the initial status of 0.
        re_all.setSelected(true);
        return rootView;
    }

    @Override
    public void onResume() {
        // A non-empty ticket counts as signed in; without one only the sign-in overlay is shown
        // and nothing is requested.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            if (re_nologin.getVisibility() != View.GONE) {
                re_nologin.setVisibility(View.GONE);
            }
            // The full list is fetched on resume only until one list request succeeds; later
            // resumes rely on the single-order refresh below.
            if(!isLoadCompleted) {
                showProgressDialog("加载中...",true);
                doAction(false);
            }
            // Only the 0 and 2 tabs are refreshed, as those are the two cases doRefresh handles.
            if(!TextUtils.isEmpty(currentOrderId)&&isOpenWebView&&(status==0||status==2)){
                showProgressDialog("刷新中...",true);
                doAction2();
            }
            isOpenWebView = false;
        } else {
            re_nologin.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        hideProgressDialog();
        super.onPause();
    }
    /**
     * Set by the first successful list response and never reset here, so onResume stops reloading
     * the whole list.
     */
    private boolean isLoadCompleted =false;

    /**
     * Applies a single-order response to the row at CurrentIndex; it counts as success only with
     * error code 0 and message "success".
     */
    private void doRefresh(String response) {
        isOpenWebView = false;
        hideProgressDialog();
        KDDDRereshModel kddkResultModel = SHTApp.gson.fromJson(response, KDDDRereshModel.class);
        if (kddkResultModel != null && kddkResultModel.getErrorCode() == 0 && kddkResultModel.getErrorMsg().equals("success")) {
            KDDDModel kdddModel = kddkResultModel.getResult();
            if (kdddModel != null) {
                // On the all tab the row stays and only its paid and status values are
                // overwritten.
                if(status==0) {
                    List<KDDDModel> list = adapter.getList();
                    if(list != null && list.size() != 0) {
                        KDDDModel model = list.get(CurrentIndex);
                        if (model != null) {
                            model.setPaid(kdddModel.getPaid());
                            model.setStatus(kdddModel.getStatus());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }else if(status==2){
                    if(kdddModel.getStatus()!=2){
                        List<KDDDModel> list = adapter.getList();
                        if(list != null && list.size() != 0) {
                            list.remove(CurrentIndex);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void doAction2() {
        // Drops any pending single-order request so only the latest tap's refresh is applied.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getKDSingle(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                doRefresh(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list stays as it was and only the dialog is hidden.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "" + 2);
                map.put("app_version", SHTApp.versionCode + "");
                // getParams is called by Volley when it builds the request body, so the field's
                // value at that moment is sent.
                map.put("order_id", currentOrderId);
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Fetches one page of orders for the current status; isLoadMore chooses between appending to
     * and replacing the adapter list.
     */
    private void doAction(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getKDList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                hideProgressDialog();
                KDDKListContentModel contentModel = SHTApp.gson.fromJson(s, KDDKListContentModel.class);
                if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
                    isLoadCompleted = true;
                    // The total is compared with page as a page count: total 3 with page 2 enables
                    // load-more, with page 3 it disables it.
                    int pages = contentModel.getResult().getTotal();
                    if (pages > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }
                    // A load-more appends the new page; a refresh replaces the list, toggles the
                    // empty view and scrolls back to the top.
                    if (isLoadMore) {
                        adapter.getList().addAll(contentModel.getResult().getList());
                        refresh.loadMoreComplete();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A null or empty first page shows the no-data view; any rows hide it.
                        if (contentModel.getResult().getList() != null && contentModel.getResult().getList().size() != 0) {
                            if (re_nodata.getVisibility() != View.GONE) {
                                re_nodata.setVisibility(View.GONE);
                            }
                        } else {
                            if (re_nodata.getVisibility() != View.VISIBLE) {
                                re_nodata.setVisibility(View.VISIBLE);
                            }
                        }
                        adapter.setList(contentModel.getResult().getList());
                        refresh.refreshComplete();
                        adapter.notifyDataSetChanged();
                        listview.setSelection(0);
                    }
                    // Runs after each successful load, for both append and replace.
                    listview.setFocusable(false);
                } else {
                    if (contentModel != null) {
                        Toast(contentModel.getErrorMsg());
                    }
                    // A failed load-more steps page back, so the next attempt asks for the same
                    // page again.
                    if (isLoadMore) {
                        page = page - 1;
                    }
                    // Both completion calls are made because the failed request may have come from
                    // either gesture.
                    refresh.refreshComplete();
                    refresh.loadMoreComplete();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast("数据请求失败！");
                if (isLoadMore) {
                    page = page - 1;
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
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "" + 2);
                map.put("app_version", SHTApp.versionCode + "");
                map.put("page", page + "");
                // Status 0 is omitted, so the all tab sends no status filter.
                if (status != 0)
                    map.put("status", status + "");
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Cancels both kinds of request so no response reaches this fragment after it is
        // destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        hideProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each tab selects itself, clears the other three, sets status and starts a refresh
        // through the layout; tapping the tab that is already selected does nothing.
        switch (v.getId()) {
            case R.id.re_all:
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
            // The sign-in link on the overlay opens the login screen; on return onResume checks
            // the ticket again.
            case R.id.te_login:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows a short toast with the given text.
     */
    private void Toast(String str) {
        Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the shared progress dialog with a message; does nothing if the dialog was never
     * created.
     */
    public void showProgressDialog(String content, boolean isCancelable) {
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

    /**
     * Same as the two-argument form with the dialog cancelable.
     */
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    /**
     * Hides the dialog; onPause and every response path call it.
     */
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before requesting it; doAction steps it back if the request
        // fails.
        page = page + 1;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts at page 1 and replaces the whole list.
        page = 1;
        doAction(false);
    }
}
