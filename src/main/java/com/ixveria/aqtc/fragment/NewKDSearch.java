/*
 * Shows a paged list of stores returned by a search request, built from the host
 * SearchInFoActivity's current search text and sent on the app's shared Volley queue. The host
 * receives this fragment's handler in onAttach: message 1 builds the list and listeners and fires
 * the first request, and message 4 restarts from page 1 through messages 5 and 6. Every request
 * goes through doAction, which first cancels anything still queued under TAG, so an older page
 * request cannot deliver after a newer one starts. Results reach handleResponse, which replaces
 * the adapter's list on page 1, appends on load more, or falls back to the empty-state views in
 * noResult. The page, isLoadMore and isLoading fields are shared by all these paths, and getParams
 * reads page and the search text when Volley builds the request body, not when doAction is called.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.SearchInFoActivity;
import com.ixveria.aqtc.adapter.KDSearcherAdapter;
import com.ixveria.aqtc.model.KDFirstPageResultModel;
import com.ixveria.aqtc.model.KDFitstPageContentModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDSearch extends LazyFragment {

    private PullableListView mylist;
    private KDSearcherAdapter adapter;
    private PullToRefreshLayoutListView refresh_view;
    private static final String TAG = "NewKDSearch";
    private View view;
    /**
     * Set true in onCreateView; it is one of the three conditions lazyLoad checks before building
     * the layout.
     */
    private boolean isPP;
    /**
     * One-based page number sent as the "page" parameter; refresh, doSearch and message 4 reset it
     * to 1, and doLoadMore increments it.
     */
    private int page = 1;
    /**
     * Stays false until initlayout finishes, so lazyLoad cannot build the views twice and message
     * 4 does nothing before the views exist.
     */
    private boolean isPrepared;
    /**
     * Chooses between appending and replacing in handleResponse, and decides whether a failure
     * clears the list or only stops paging.
     */
    private boolean isLoadMore = false;
    /**
     * True from doAction until a result or an error has been handled; message 4 cancels queued
     * requests only while it is set.
     */
    private boolean isLoading = false;
    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private RelativeLayout re_load;
    /**
     * Handed to the host activity in onAttach, which lets the activity drive searches with
     * messages 1, 4, 5 and 6 on this fragment's thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    initlayout();
                    break;
                case 4:
                    // Before the layout is built there is nothing to restart; the first load reads
                    // the current search text.
                    if (!isPrepared) return;
                    // While a request is in flight, it is cancelled and reissued from page 1.
                    if (isLoading) SHTApp.getHttpQueue().cancelAll(TAG);
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    mHandler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // The reload view stays up for 400 ms before the request starts;
                    // handleResponse, noResult and the error listener each hide it again.
                    mHandler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doAction();
                    break;
            }
        }

        ;
    };
    int i = 0;
    /**
     * Host activity, cast in onAttach; getParams reads the search text from it on every request.
     */
    SearchInFoActivity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_newsearchkd, null);
        isPP = true;
        isPrepared = false;
        page = 1;
        isLoadMore = false;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Requires the inherited isVisible flag, so a fragment created while hidden builds nothing
        // until lazyLoad is called again.
        if (!isPrepared && isVisible && isPP) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void initlayout() {

        loading = (FrameLayout) view.findViewById(R.id.loading);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);
        mylist = (PullableListView) view.findViewById(R.id.mylist);
        // The adapter's list starts empty; the first request issued at the end of this method
        // fills it.
        adapter = new KDSearcherAdapter(getActivity().getApplicationContext());
        mylist.setAdapter(adapter);
        refresh_view = (PullToRefreshLayoutListView) view
                .findViewById(R.id.refresh_view);
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh(
                    final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();

                // Closes the pull indicator after a fixed 1000 ms, whether or not the refresh
                // request has answered by then.
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.refreshFinish(0);
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

            @Override
            public void onLoad() {
                doLoadMore();
            }
        });
        adapter.setClickKDItem(new KDSearcherAdapter.itemClickKDItem() {

            @Override
            public void showOrHide(int position) {
                // Toggles whether the tapped store's goods row is shown, then redraws so the row
                // expands or collapses.
                if (adapter.getList() != null && adapter.getList().size() != 0) {
                    KDSJModel model = adapter.getList().get(position);
                    if (model.isShowGoodsView()) {
                        model.setShowGoodsView(false);
                    } else {
                        model.setShowGoodsView(true);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void clickGoods(String goods_id, String sort_id, int postion) {
                // Guards against a click arriving after a failed search has cleared the adapter's
                // list.
                if (adapter.getList() == null || adapter.getList().size() == 0)
                    return;
                Intent intent = new Intent(getActivity(),
                        NewKDOrderActivity.class);

                // The store model travels whole in the intent, along with the tapped goods and
                // sort ids, so the order screen can open on that item.
                KDSJModel kdsjModel = adapter.getList().get(postion);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("goods_id", goods_id);
                intent.putExtra("sort_id", sort_id);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(getActivity(),
                        NewKDOrderActivity.class);
                if (adapter.getList() == null || adapter.getList().size() == 0)
                    return;
                KDSJModel kdsjModel = adapter.getList().get(position);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("store_id", kdsjModel.getStore_id());
                startActivity(intent);
            }
        });
        // The first request is sent here, before isPrepared becomes true, so it reads whatever
        // search text the activity holds at that moment.
        doAction();
        isPrepared = true;
    }



    private void doLoadMore() {
        isLoadMore = true;
        // For example, after pages 1 and 2 are shown, a scroll to the end sends page 3 and appends
        // its stores.
        page++;
        doAction();
    }

    public void doRefresh() {
        isLoadMore = false;
        page = 1;
        doAction();
    }

    private void doAction() {
        isLoading = true;
        // Dropping earlier requests keeps a slow response from overwriting or duplicating the list
        // for a newer page or search.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest sRequest = new StringRequest(Request.Method.POST,
                UrlUtil.new_cainixihuan2(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                isLoading = false;
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
                adapter.getList();
                // A failed load more keeps the rows already shown and only stops further paging; a
                // failed first page clears the list and shows the no-data view.
                if (isLoadMore) {
                    mylist.setResultSize(false);
                } else {
                    adapter.setList(null);
                    adapter.notifyDataSetChanged();
                    loading.setVisibility(View.VISIBLE);
                    progressing.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    mylist.setResultSize(false);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Device id, app type, version and location go with every request; the ticket and
                // the search key are sent only when they are non-empty.
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode); // 客户端版本号
                map.put("user_lat", "" + SHTApp.Lat);
                map.put("user_long", "" + SHTApp.Log);
                map.put("page", "" + page);
                if (!TextUtils.isEmpty(mActivity.getSearchString())) {
                    map.put("key", mActivity.getSearchString());
                }
                return map;
            }

            ;
        };
        sRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(sRequest);
    }

    private void handleResponse(String response) {
        KDFitstPageContentModel model = SHTApp.gson.fromJson(response,
                KDFitstPageContentModel.class);

        // Only a parsed body with error code 0 and the message "success" counts as a result;
        // everything else takes the empty path.
        if (model != null && model.getErrorCode() == 0
                && model.getErrorMsg().equals("success")) {
            KDFirstPageResultModel resultModel = model.getResult();
            boolean has_more = resultModel.isHas_more();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            List<KDSJModel> list = resultModel.getStore_list();// 返回商家列表
            // An empty page on load more just stops paging; on page 1 it empties the list and
            // shows the no-data view.
            if (list == null || list.size() == 0) {
                noResult();
                return;
            }
            // has_more from the server is passed to setResultSize in both branches; only the list
            // handling differs.
            if (isLoadMore) {
                if (!has_more) {
                    mylist.setResultSize(false);
                } else {
                    mylist.setResultSize(true);
                }
                // Appends after the rows already shown, so page 2 continues the page 1 list in
                // server order.
                adapter.getList().addAll(list);
            } else {
                if (!has_more) {
                    mylist.setResultSize(false);
                } else {
                    mylist.setResultSize(true);
                }
                adapter.setList(list);
            }
            // Hides the full-screen loading overlay that doSearch or a failed first page left
            // visible.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            isLoading = false;
        } else {
            noResult();
        }

    }

    /**
     * Shared empty-state handler; it clears isLoading first so message 4 no longer cancels
     * anything.
     */
    private void noResult() {
        isLoading = false;
        if (re_load.getVisibility() == View.VISIBLE) {
            re_load.setVisibility(View.GONE);
        }
        adapter.getList();
        if (isLoadMore) {
            mylist.setResultSize(false);
        } else {
            adapter.setList(null);
            adapter.notifyDataSetChanged();
            loading.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.GONE);
            no_data.setVisibility(View.VISIBLE);
            mylist.setResultSize(false);
        }
    }

    /**
     * Before initlayout has run, loading is null and nothing is sent; the first load in initlayout
     * picks up the current search text anyway.
     */
    public void doSearch() {
        page = 1;
        isLoadMore = false;
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
            progressing.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            mylist.setSelection(0);
            doAction();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host that is not a SearchInFoActivity makes this cast throw ClassCastException.
        mActivity = (SearchInFoActivity) activity;
        mActivity.setKuaiDianHandler(mHandler);
    }


    /**
     * 这个类被销毁的时候 避免内存流失
     */
    @Override
    public void onDestroy() {
        // Drops pending messages, including a delayed 6, so doAction cannot run after the fragment
        // is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }
}
