/*
 * Shows a store's reviews as a paged list fetched by POST, with three tabs (all, satisfied,
 * unsatisfied) whose labels show counts from each response. onCreate reads store_id and
 * onCreateView builds the tabs, list and refresh layout. The first load starts from
 * setUserVisibleHint; later loads come from the refresh layout's onRefresh and onLoadMore
 * callbacks, which set page before calling doAction. The fields page, type, isLoading and
 * isLoadComplete are shared between these callbacks and the Volley listeners, and they decide
 * which page and tab are requested and whether a request starts at all.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity2;
import com.ixveria.aqtc.adapter.RecyclePJListAdapter;
import com.ixveria.aqtc.model.KDPJContentModel;
import com.ixveria.aqtc.model.PJModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.DividerLine;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the three tab labels and as the refresh and load-more listener
 * for the refresh layout.
 */
public class KD_PJ_Fragment  extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener,CanRefreshLayout.OnLoadMoreListener{
    private CanRefreshLayout refresh;
    private RecyclerView listview;
    private View rootView;
    private TextView te_all,te_my,te_bmy;
    private CustomProgress dialog;
    private String store_id;
    private RecyclePJListAdapter adapter;
    /**
     * One-based page number sent as "page". onLoadMore increments it, a failed load-more rolls it
     * back, and onRefresh resets it to 1.
     */
    private int page = 1;
    private static final String TAG = "KD_PJ_KFragment";
    private RelativeLayout no_data;
    /**
     * isLoadComplete becomes true on the first response the server delivers, even one with an
     * error code, and it is never reset, so the visibility-triggered load runs at most until data
     * first arrives.
     */
    private boolean isLoading = false, isLoadComplete = false;
    /**
     * Tab filter sent as "tab". When it is null, the parameter is omitted, which selects all
     * reviews.
     */
    private String type = null;
    private int Height;
    NewKDOrderActivity mActivity;
    NewKDOrderActivity2 mActivity2;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the fragment is visible, no request is pending and no response has
        // arrived yet, so switching back to this page does not refetch.
        if (getUserVisibleHint() && !isLoading && !isLoadComplete) {
            showProgressDialog("加载中...", true);
            doAction(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, store_id becomes an empty string, and it is still sent with every
        // request.
        store_id = args != null ? args.getString("store_id") : "";
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kd_pj, null);
        te_all = (TextView) rootView.findViewById(R.id.te_all);
        te_my = (TextView) rootView.findViewById(R.id.te_my);
        te_bmy = (TextView) rootView.findViewById(R.id.te_bmy);
        te_all.setOnClickListener(this);
        te_my.setOnClickListener(this);
        Height = Utils.dip2px(50);
        te_bmy.setOnClickListener(this);
        // refresh is still unassigned at this point, so the te_all case skips autoRefresh and only
        // marks the tab selected and clears type. No request starts here.
        te_all.performClick();
        dialog = new CustomProgress(getActivity());
        listview = (RecyclerView) rootView.findViewById(R.id.can_content_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        listview.setLayoutManager(layoutManager);
        //设置分隔线
        DividerLine dividerLine = new DividerLine(1);
        //设置间隔大小
        dividerLine.setSize(1);
        //设置间隔颜色
        dividerLine.setColor(Color.parseColor("#f4f4f4"));
        listview.addItemDecoration(dividerLine);
        adapter = new RecyclePJListAdapter(getActivity());
        listview.setAdapter(adapter);
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        // Both pull gestures start disabled. Load-more is switched on later in onResponse when
        // more pages remain.
        refresh.setLoadMoreEnabled(false);
        refresh.setRefreshEnabled(false);
        refresh.setStyle(1, 1);
        no_data = (RelativeLayout) rootView.findViewById(R.id.no_data);
        return rootView;
    }
    @Override
    public void onAttach(Activity activity) {
        if (activity instanceof NewKDOrderActivity){
            //如果activity是属于NewKDOrderActivity的，让我们强制转换并赋值，以便后期操作
            mActivity = (NewKDOrderActivity) activity;
        }else if(activity instanceof NewKDOrderActivity2){
            mActivity2 = (NewKDOrderActivity2) activity;
        }
        super.onAttach(activity);
    }
    private void doAction(final boolean isLoadMore) {
        isLoading = true;
        // Cancels any queued request tagged with TAG before adding the new one, so a slower
        // earlier response cannot overwrite the page now being asked for.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.KD_Pj(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The flags are cleared before parsing, so they are updated even when the body
                // later turns out not to be a success.
                isLoadComplete = true;
                isLoading = false;
                if (isLoadMore) {
                    refresh.loadMoreComplete();
                } else {
                    refresh.refreshComplete();
                }
                hideProgressDialog();
                KDPJContentModel resp2 = SHTApp.gson.fromJson(response, KDPJContentModel.class);
                // A response counts as a success only when the error code is 0 and the message is
                // exactly "success". Otherwise only the loading state above is updated.
                if (resp2 != null && resp2.getErrorCode()==0 && resp2.getErrorMsg().equals("success")) {
                    te_all.setText("全部("+resp2.getResult().getAll_count()+")");
                    te_my.setText("满意("+resp2.getResult().getGood_count()+")");
                    te_bmy.setText("不满意("+resp2.getResult().getWrong_count()+")");
                    List<PJModel> list = resp2.getResult().getList();
                    // An empty list on page 1 shows the no-data view. An empty later page just
                    // hides that view and leaves the items already shown.
                    if (list == null || list.size() == 0) {
                        if(page==1){
                            if (no_data.getVisibility() != View.VISIBLE) {
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }else{
                            if (no_data.getVisibility() != View.GONE) {
                                no_data.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (no_data.getVisibility() != View.GONE) {
                            no_data.setVisibility(View.GONE);
                        }
                        // Load-more appends to the adapter's existing list, while a refresh
                        // replaces the whole list.
                        if (isLoadMore) {
                            adapter.getList().addAll(list);
                        } else {
                            adapter.setList(list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    int total = resp2.getResult().getTotal();
                    // total is compared with the page number. For example, with total 3, page 2
                    // enables load-more, and page 3 disables it.
                    if (total > page) {
                        refresh.setLoadMoreEnabled(true);
                    } else {
                        refresh.setLoadMoreEnabled(false);
                    }

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT)
                            .show();
                }
                // Undoes the increment from onLoadMore, so the next load-more asks for the same
                // page again. For example, page goes 2, then 3, then back to 2 when the request
                // fails.
                if (isLoadMore) {
                    page--;
                }
                // The null check covers the case where this callback runs before onCreateView has
                // assigned refresh.
                if (refresh != null) {
                    if (isLoadMore) {
                        refresh.loadMoreComplete();
                    } else {
                        refresh.refreshComplete();
                    }
                }
                isLoading = false;
                hideProgressDialog();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", 2 + "");
                if (!TextUtils.isEmpty(type)) {
                    map.put("tab", type);
                }
                map.put("store_id", store_id);
                map.put("page", page + "");
                return map;
            }

        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }
    @Override
    public void onClick(View v) {

        // Each tab case selects only its own label and sets the matching type: null for all,
        // "good" for satisfied, "wrong" for unsatisfied.
        switch (v.getId()) {
            case R.id.te_all:
                if(refresh!=null){
                   refresh.autoRefresh();
                }
                te_all.setSelected(true);
                te_my.setSelected(false);
                te_bmy.setSelected(false);
                type = null;
                break;
            case R.id.te_my:
                refresh.autoRefresh();
                te_my.setSelected(true);
                te_all.setSelected(false);
                te_bmy.setSelected(false);
                type = "good";
                break;
            case R.id.te_bmy:
                refresh.autoRefresh();
                te_bmy.setSelected(true);
                te_all.setSelected(false);
                te_my.setSelected(false);
                type = "wrong";
                break;
            default:
                break;

        }
    }
    /**
     * All of the dialog helpers do nothing while dialog is null, which is the case until
     * onCreateView runs.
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
    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }
    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }



    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and onErrorResponse reverts it if the load
        // fails.
        page ++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with the current tab's type, and doAction(false)
        // then replaces the list.
        page = 1;
        doAction(false);
    }
}
