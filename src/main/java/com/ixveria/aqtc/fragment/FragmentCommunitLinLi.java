/*
 * Shows a paged list of neighbourhood articles, with a horizontal strip of category shortcuts
 * above it, fetched by POST through the app's shared Volley queue. setUserVisibleHint starts the
 * first load. Pull-to-refresh resets page to 1 and replaces the adapter list. Load-more increments
 * page and appends, and steps the page back if the request fails. Opening an article from a row
 * records its index so onResume can re-fetch that one article's like and comment counts, and the
 * like button posts separately and updates the row locally. Each of the three request kinds has
 * its own tag, so a new request cancels the previous one of that kind, and onDestroy cancels all
 * three.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ImagePagerActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.LLAdapter;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.LLContentModel;
import com.ixveria.aqtc.model.LLListModel;
import com.ixveria.aqtc.model.LLModelContent;
import com.ixveria.aqtc.model.LLResultModel;
import com.ixveria.aqtc.model.LLTopMoudleModel;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区邻里
 */
public class FragmentCommunitLinLi extends BaseFragmentActivity implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private CanRefreshLayout refresh;
    /**
     * Set once the category strip has been filled, so later refreshes and load-mores do not append
     * duplicate category views to li_gundong.
     */
    boolean isLoadHeadView;//是否加载头部
    private LayoutInflater inflater;
    private LLAdapter adapter;
    /**
     * Set by doAction as soon as a request is queued, not on success; together with isLoading it
     * makes setUserVisibleHint start only the first load.
     */
    private boolean isLoadingComplete = false;
    private static final String TAG = "FragmentCommunitLinLi";
    private FrameLayout loading;
    private LinearLayout li_gundong;
    private ImageLoader imageLoader;
    private boolean isLoading = false;
    /**
     * One-based page number sent with every list request; onRefresh resets it to 1, onLoadMore
     * increments it before requesting, and a failed load-more decrements it again.
     */
    private int page = 1;
    /**
     * Set only by a row tap that opens the web view; onResume consumes it so the counts of that
     * article are re-fetched once on return.
     */
    private boolean isOpenWebview;
    private static final String TAG2="dianzan";
    private static final String TAG3="refreshss";
    private ListView listview;
    private View headView;
    private String uid;
    private UserStore userStore;
    /**
     * Index into the adapter list of the article last opened from a row or liked; -1 until then,
     * which keeps onResume from refreshing anything.
     */
    private int cIndex=-1;


    /**
     * Runs the first non-append load when the tab becomes visible; later visibility changes do
     * nothing because isLoading and isLoadingComplete stay set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.getUserVisibleHint() && !isLoadingComplete && !isLoading) {
            isLoading = true;
            doAction(false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for inflating the list header in initlayout and each category item in
        // getGundongViews.
        this.inflater = inflater;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private HorizontalScrollView hs_gundong;

    /**
     * Cancels any pending list request, then posts the current page. On success it fills the
     * category strip once, toggles load-more from the server's page value, and either appends the
     * articles (isLoadMore) or replaces the list.
     */
    private void doAction(final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getLinliData(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both completion calls run whichever gesture started the request, so the refresh
                // or load-more indicator stops either way.
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                LLContentModel model = SHTApp.gson.fromJson(response, LLContentModel.class);
                if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
                    LLResultModel mResultModel = model.getResult();
                    if (mResultModel != null) {
                        List<LLTopMoudleModel> topMoudleList = mResultModel.getIndexType();
                        // The strip is built only on the first response that carries categories;
                        // later responses leave it as it is.
                        if (topMoudleList != null && topMoudleList.size() != 0 && !isLoadHeadView) {
                            isLoadHeadView = true;
                            hs_gundong.setVisibility(View.VISIBLE);
                            for (LLTopMoudleModel tempModel : topMoudleList) {
                                li_gundong.addView(getGundongViews(tempModel));
                            }
                        } else {
                            // Hides the strip only while it has never been built, so a later
                            // response without categories cannot hide categories already shown.
                            if (!isLoadHeadView) {
                                hs_gundong.setVisibility(View.GONE);
                            }
                        }
                        int tempPage = mResultModel.getNewBbsAriclePage();
                        // Load-more stays on only while the server value is above the page just
                        // requested, e.g. 3 with page 2 enables it, while 3 with page 3 disables
                        // it.
                        if (tempPage > page) {
                            refresh.setLoadMoreEnabled(true);
                        } else {
                            refresh.setLoadMoreEnabled(false);
                        }
                        if (isLoadMore) {
                            // Appends to the adapter's existing list object, so a load-more
                            // response with a null article list would fail here.
                            adapter.getList().addAll(mResultModel.getNewBbsAricleList());
                        } else {
                            adapter.setList(mResultModel.getNewBbsAricleList());
                        }
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.refreshComplete();
                refresh.loadMoreComplete();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again.
                if (isLoadMore) {
                    page--;
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body fields: device id, ticket only when present, app type "2", version,
                // village, current page and the stored uid only when present.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("village_id", SHTApp.village_id);
                map.put("page", "" + page);
                if (!TextUtils.isEmpty(uid)){
                    map.put("uid", uid);
                }
                return map;
            }
        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
        // Marks the initial load as done immediately, so a failed first request is not retried by
        // setUserVisibleHint; pull-to-refresh still reloads.
        isLoadingComplete = true;
    }

    /**
     * Inflates one category shortcut with its logo (loaded with the app's disk-cache options) and
     * name; tapping it opens the category url in the web view.
     */
    private View getGundongViews(final LLTopMoudleModel model) {
        View view = inflater.inflate(R.layout.ll_item, null);
        TextView name = (TextView) view.findViewById(R.id.name);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        imageLoader.displayImage(model.getCat_logo(), img, SHTApp.options_cacheOnDisc);
        name.setText(model.getCat_name());
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model.getUrl());
            }
        });
        return view;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_linli;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only refreshes after a row tap opened the web view; the flag is cleared so a later
        // resume does not fetch again.
        if (cIndex!=-1&&isOpenWebview){
            refresh();
            isOpenWebview=false;
        }
    }


    /**
     * Re-fetches one article's like state and counts after returning from its page. cIndex must be
     * a valid index into the current list. The row model is captured as final, so the response
     * updates that same object even if the list is replaced meanwhile.
     */
    private void refresh() {
        List<LLListModel> list = adapter.getList();
        if (list!=null&&list.size()!=0){
            final LLListModel model = list.get(cIndex);
            if (model!=null){
                SHTApp.getHttpQueue().cancelAll(TAG3);
                StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.refreshone(), new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LLModelContent ll=SHTApp.gson.fromJson(response, LLModelContent.class);
                        if (ll!=null&&ll.getErrorCode()==0&&ll.getErrorMsg().equals("success")){
                            LLListModel result = ll.getResult();
                            if (result!=null){
                                // Copies the like flag and the comment and praise counts into the
                                // existing row model, then redraws.
                                model.setZan(result.getZan());
                                model.setAricle_comment_num(result.getAricle_comment_num());
                                model.setAricle_praise_num(result.getAricle_praise_num());
                                adapter.notifyDataSetChanged();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("Device-Id", SHTApp.deviceUuid);
                        if (!TextUtils.isEmpty(SHTApp.ticket)) {
                            map.put("ticket", SHTApp.ticket);
                        }
                        map.put("app_type", "2");
                        map.put("app_version", "" + SHTApp.versionCode);
                        map.put("village_id", SHTApp.village_id);
                        map.put("aricle_id", model.getAricle_id());
                        if (!TextUtils.isEmpty(uid)){
                            map.put("uid", uid);
                        }
                        return map;
                    }
                };
                request.setTag(TAG3);
                SHTApp.getHttpQueue().add(request);
            }
        }

    }

    @Override
    public void initlayout(View view) {
        userStore = new UserStore(getActivity());
        uid = userStore.getString("uid", null);
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        refresh.setOnLoadMoreListener(this);
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        listview = (ListView) view.findViewById(R.id.can_content_view);
        adapter = new LLAdapter(getActivity());
        imageLoader = ImageLoader.getInstance();
        headView = inflater.inflate(R.layout.ll, null);
        li_gundong = (LinearLayout) headView.findViewById(R.id.li_gundong);
        listview.addHeaderView(headView);
        listview.setAdapter(adapter);
        hs_gundong = (HorizontalScrollView) headView.findViewById(R.id.hs_gundong);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<LLListModel> mList = adapter.getList();
                if (mList == null || mList.size() == 0) {
                    return;
                }
                // The header occupies ListView position 0, so a tap on the first article gives
                // position 1 and list index 0.
                cIndex=position-1;
                isOpenWebview=true;
                openActivity(WebViewActivity.class, "url", mList.get(position - 1).getUrl());
            }
        });
        adapter.setOnClickItemLL(new LLAdapter.interOnClickItemLL() {

            @Override
            public void onClickMain(int postion) {
                List<LLListModel> mList = adapter.getList();
                if (mList == null || mList.size() == 0) {
                    return;
                }
                // Opens the article page without setting cIndex or isOpenWebview, so its counts
                // are not re-fetched on return.
                openActivity(WebViewActivity.class, "url", mList.get(postion - 1).getUrl());
            }

            @Override
            public void dianZan(int postion) {
                List<LLListModel> mList = adapter.getList();
                cIndex=postion;
                if (mList == null || mList.size() == 0) {
                    return;
                }
                dianZan2(mList.get(postion));
            }

            @Override
            public void pj(int postion) {
                List<LLListModel> mList = adapter.getList();
                if (mList==null||mList.size()==0){
                    return;
                }
                LLListModel model = mList.get(postion - 1);

            }

            // findex selects the article and index the image to show first; the article's image
            // url list is handed to the pager.
            @Override
            public void onClickGridImg(int findex, int index) {
                List<LLListModel> mList = adapter.getList();
                if (mList == null || mList.size() == 0) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
                ArrayList<String> sonList = mList.get(findex).getAricle_img();
                intent.putExtra("image_urls", sonList);
                intent.putExtra("image_index", index);
                intent.putExtra("name", "图片浏览");
                startActivity(intent);
            }
        });
    }

    /**
     * Posts a like for one article. On success it shows a toast, raises the local praise count by
     * one (4 becomes 5), sets the like flag to 1 and redraws; on a server error it shows the
     * server's message, and network errors are ignored.
     */
    private void dianZan2(final LLListModel model) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,UrlUtil.dianzan(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                BaseModel2 mBaseModel2 = SHTApp.gson.fromJson(response, BaseModel2.class);
                if (mBaseModel2!=null&&mBaseModel2.getErrorCode()==0&&mBaseModel2.getErrorMsg().equals("success")){
                    Toast.makeText(getActivity(), "点赞成功", Toast.LENGTH_SHORT).show();
                    int zan = model.getAricle_praise_num();
                    model.setAricle_praise_num(zan+1);
                    model.setZan(1);
                    adapter.notifyDataSetChanged();
                }else if (mBaseModel2!=null){
                    Toast.makeText(getActivity(), mBaseModel2.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                map.put("village_id", SHTApp.village_id);
                // user_village_id is sent with the same value as village_id.
                map.put("user_village_id", SHTApp.village_id);
                map.put("aricle_id", model.getAricle_id());
                if (!TextUtils.isEmpty(uid)){
                    map.put("uid", uid);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Cancels every request kind so no callback touches this fragment's views after it is
        // destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG2);
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAG3);
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // Increments before requesting so the request carries the next page; a failure steps it
        // back in the error listener.
        page++;
        doAction(true);
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; doAction(false) then replaces the list instead of appending.
        page = 1;
        doAction(false);
    }

}
