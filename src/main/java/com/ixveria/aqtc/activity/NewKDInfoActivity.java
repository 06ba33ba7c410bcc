/*
 * Shows a paged list of stores from the server, filtered by category, sort order and delivery
 * type, each picked in its own drop-down popup. Start-up needs the filter config in the static
 * SHTApp lists; if they are empty, doAction fetches and stores them, and then MyThread searches
 * the category tree for the incoming cat_url and posts the match to mHandler, which updates the
 * title and popup selection. Each list request is built from page and the current filter fields. A
 * refresh or a filter pick resets page to 1 and replaces the adapter list. Scrolling to the end
 * appends the next page while the last reply reported has_more.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.KDSJAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CategoryFatherModel;
import com.ixveria.aqtc.model.CategorySonModel;
import com.ixveria.aqtc.model.KDContentModel;
import com.ixveria.aqtc.model.KDFirstPageResultModel;
import com.ixveria.aqtc.model.KDFitstPageContentModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.popupwindow.KDPopupWindow;
import com.ixveria.aqtc.popupwindow.KDSendTypePopWindow;
import com.ixveria.aqtc.popupwindow.KDSortPopWindow;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewKDInfoActivity extends BaseActivity implements View.OnClickListener ,CanRefreshLayout.OnRefreshListener{

    private KDSJAdapter adapter;
    private CanRefreshLayout refresh;
    private LinearLayout li_fenlei;
    /**
     * Filter values sent with each list request; cat_url starts from the intent and each one is
     * replaced by the id a popup returns, while empty ones are left out of the request.
     */
    private String cat_url,type_url,sort_url,village_id;
    private LinearLayout li_progress;
    private ListView  mlistview;
    private View footerView;
    private KDPopupWindow kdPopupWindow;
    private KDSortPopWindow sortPopWindow;
    private KDSendTypePopWindow kdSendTypePopWindow;
    /**
     * One-based page number sent with the list request; it is raised before a page load and
     * lowered again if that request fails.
     */
    private int page = 1;
    /**
     * Copied from has_more of the last successful reply; the scroll listener asks for another page
     * only while this is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Set when the scroll listener starts a page load and cleared by either the response or the
     * error, so a second page request cannot start while one is pending.
     */
    private boolean isLoading = false;
    private TextView te_fenlei,te_paixu,te_sendtype;
    private TextView title;
    /**
     * Index of the top-level category that holds cat_url; written by MyThread on its own thread
     * and read on the UI thread through mHandler.
     */
    private int ChooseIndex;
    private String name ;
    /**
     * Cached popup y offset from getHieght; 0 means it has not been computed yet.
     */
    int HH;
    @Override
    public void ininlayout() {
        // Optional; it is sent with list requests only when non-empty.
        village_id = getIntent().getStringExtra("village_id");
        AppManager.getAppManager().addActivity(this);
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.re_search).setOnClickListener(this);
        title = (TextView)findViewById(R.id.title);
         name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name))
        title.setText(name);
        findViewById(R.id.re_fenlei).setOnClickListener(this);
        findViewById(R.id.re_paixu).setOnClickListener(this);
        findViewById(R.id.re_sendtype).setOnClickListener(this);
        te_fenlei = (TextView)findViewById(R.id.te_fenlei);
        te_paixu = (TextView)findViewById(R.id.te_paixu);
        te_sendtype = (TextView)findViewById(R.id.te_sendtype);

        // Set straight from the extra, even when it is null; mHandler may overwrite it later with
        // the name of the matched category.
        te_fenlei.setText(getIntent().getStringExtra("name"));
        li_fenlei = (LinearLayout)findViewById(R.id.li_fenlei);
        cat_url = getIntent().getStringExtra("cat_url");
        refresh = (CanRefreshLayout)findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is turned off; further pages come from the scroll listener
        // below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);
        mlistview = (ListView)findViewById(R.id.can_content_view);
        adapter = new KDSJAdapter(getApplicationContext());
        // The footer holds a progress row that stays hidden until a reply reports has_more.
        // Android needs addFooterView before setAdapter on older API levels, so this order
        // matters.
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.loading2, null);
        li_progress = (LinearLayout)footerView.findViewById(R.id.li_progress);
        li_progress.setVisibility(View.GONE);
        mlistview.addFooterView(footerView);
        mlistview.setAdapter(adapter);
        // Without cached config, doAction fetches it and starts MyThread on success; with cached
        // lists the category search runs right away.
        if (SHTApp.category_list ==null || SHTApp.category_list.size()==0 ){
            doAction();
        }else {
             MyThread myThread = new MyThread();
            myThread.start();
        }
        refresh.autoRefresh();
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops, no page load is pending, a next page exists,
                // and the last row is visible. getCount includes the footer, so with 10 stores the
                // count is 11 and the load starts once position 10 (the footer) is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isLoading && view.getLastVisiblePosition() == (view.getCount() - 1) && isHasNextPag) {
                    isLoading = true;
                    page++;
                    getCaiNiXiHuanList(true);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewKDInfoActivity.this, NewKDOrderActivity.class);
                // A position past the store list is the footer row; with 10 stores, a tap at
                // position 10 does nothing.
                if (position >= adapter.getList().size()) return;
                KDSJModel kdsjModel = adapter.getList().get(position);
                intent.putExtra("name", kdsjModel.getName());
                intent.putExtra("model", kdsjModel);
                intent.putExtra("store_id",kdsjModel.getStore_id());
                startActivity(intent);
            }
        });

    }

    private static final String TAG = "getList" ;
    /**
     * Fetches the category, sort and type lists. A config request already tagged TAG is cancelled
     * first, so only the newest reply is applied.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_KD(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                KDContentModel contentModel = SHTApp.gson.fromJson(response, KDContentModel.class);
                // On success the three lists go into SHTApp statics, the category popup is
                // refreshed if it was already built, and the category search runs. Any other reply
                // only hides the dialog.
                if (contentModel != null && contentModel.getErrorCode()==0 && contentModel.getErrorMsg().equals("success")){
                    SHTApp.category_list = contentModel.getResult().getCategory_list();
                    SHTApp.sort_list = contentModel.getResult().getSort_list();
                    SHTApp.type_list = contentModel.getResult().getType_list();
                    if (kdPopupWindow != null && SHTApp.category_list != null && SHTApp.category_list.size() != 0)
                        kdPopupWindow.setData(SHTApp.category_list);
                    MyThread myThread = new MyThread();
                    myThread.start();
                }
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(NewKDInfoActivity.this,"数据请求失败！",Toast.LENGTH_SHORT).show();
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends only device and app identity; ticket is added only when non-empty.
                Map<String,String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);

    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_new_kdinfo;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_backs:
                finish();
                break;
            case R.id.re_search:
               Intent intent = new Intent(this,KDSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.re_fenlei:
                // The arrow points up while the popup is open, and the dismiss callback turns it
                // back down.
                te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2,0);
                // Popups are built once, on first open. Their data is taken from the SHTApp lists
                // at that moment; the category popup also gets new data when the config arrives.
                if (kdPopupWindow == null){
                    kdPopupWindow = new KDPopupWindow(this);
                    kdPopupWindow.setSelectIndex(ChooseIndex);
                    if (SHTApp.category_list != null && SHTApp.category_list.size() != 0)
                        kdPopupWindow.setData(SHTApp.category_list);
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                          // The picked id becomes the category filter, and page goes back to 1 so
                          // the reload replaces the list. getCaiNiXiHuanList cancels any pending
                          // list request, so only the latest load's reply is applied.
                          NewKDInfoActivity.this.cat_url =id;
                            page=1;
                            refresh.autoRefresh();
                            te_fenlei.setText(name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdPopupWindow.setCallBack(new InterFaces.dismissCallBack() {
                        @Override
                        public void callBack() {
                            te_fenlei.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown,0);
                        }
                    });
                }
                // Below Android N the popup drops down under li_fenlei; from N on it is placed at
                // the absolute y from getHieght.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    kdPopupWindow.showAsDropDown(li_fenlei, 0, 0);
                }else{
                    kdPopupWindow.showAtLocation(li_fenlei,Gravity.NO_GRAVITY,0,getHieght());
                }
                break;
            case R.id.re_paixu:
                te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2,0);
                if (sortPopWindow == null){
                    sortPopWindow = new KDSortPopWindow(this);
                    // Popup height in pixels, handed to setData. It is 300 when sort_list is
                    // empty, otherwise the item count times the width40 dimension; for example 5
                    // items at 40px give 200.
                    int len = 300;
                    if (SHTApp.sort_list != null && SHTApp.sort_list.size() != 0){
                        len = SHTApp.sort_list.size();
                        len = (int) (len * (getResources().getDimension(R.dimen.width40)));
                    }
                    sortPopWindow.setData(SHTApp.sort_list,len);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                          NewKDInfoActivity.this.sort_url =id;
                            page=1;
                            refresh.autoRefresh();
                            te_paixu.setText(name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    sortPopWindow.setCallBack(new KDSortPopWindow.dismissCallBack2() {
                        @Override
                        public void callBack() {
                            te_paixu.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown,0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    sortPopWindow.showAsDropDown(li_fenlei, 0, 0);
                }else{
                    sortPopWindow.showAtLocation(li_fenlei,Gravity.NO_GRAVITY,0,getHieght());
                }
                break;
            case R.id.re_sendtype:
                te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2,0);
                if (kdSendTypePopWindow == null){
                    kdSendTypePopWindow = new KDSendTypePopWindow(this);
                    // Same height rule as the sort popup, using type_list.
                    int len = 300;
                    if (SHTApp.type_list != null && SHTApp.type_list.size() != 0){
                        len = SHTApp.type_list.size();
                        len = (int) (len * (getResources().getDimension(R.dimen.width40)));
                    }
                    kdSendTypePopWindow.setData(SHTApp.type_list,len);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                           NewKDInfoActivity.this.type_url =id;
                            page=1;
                            refresh.autoRefresh();
                            te_sendtype.setText(name);
                            getCaiNiXiHuanList(false);
                        }
                    });
                    kdSendTypePopWindow.setCallBack(new KDSendTypePopWindow.dismissCallBack3() {
                        @Override
                        public void callBack() {
                            te_sendtype.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown,0);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    kdSendTypePopWindow.showAsDropDown(li_fenlei, 0, 0);
                }else{
                    kdSendTypePopWindow.showAtLocation(li_fenlei, Gravity.NO_GRAVITY,0,getHieght());
                }
                break;
        }
    }

    /**
     * The y offset is the sum of width40 and width50 in pixels, the status bar height, and 1; for
     * example 40 + 50 + 24 + 1 = 115. It is computed once and kept in HH.
     */
    private int getHieght() {
        if (HH == 0){
            int y = (int) getResources().getDimension(R.dimen.width40);
            int x = (int) getResources().getDimension(R.dimen.width50);
            HH = y + x + Utils.getStatusBarHeight(this)+1;
        }
        return HH;
    }


    private static final String TAG2 = "NewKDInfoActivity" ;
    /**
     * isLoadMore decides whether loadResult appends or replaces, and whether a failure lowers page
     * again. Pending requests tagged TAG2 are cancelled first, so only the newest reply reaches
     * the list.
     */
    private void getCaiNiXiHuanList(final boolean isLoadMore){
        SHTApp.getHttpQueue().cancelAll(TAG2);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.new_cainixihuan(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared before parsing, so the scroll listener can start the next page once this
                // reply is handled.
                isLoading = false;
                loadResult(isLoadMore,response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both indicators are ended because the failed request may have been either a
                // refresh or a page load. A failed page load rolls page back.
                if (isLoadMore) page--;
                hideProgressDialog();
                refresh.loadMoreComplete();
                refresh.refreshComplete();
                isLoading = false;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    map.put("ticket", SHTApp.ticket);
                map.put("app_type", "2");
                map.put("app_version", "" + SHTApp.versionCode);
                // Location and page are always sent; each filter and area value is sent only when
                // non-empty.
                map.put("user_lat", "" + SHTApp.Lat);
                map.put("user_long", "" + SHTApp.Log);
                map.put("page", "" + page);
                if (!TextUtils.isEmpty(cat_url))
                    map.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(sort_url))
                    map.put("sort_url", sort_url);
                if (!TextUtils.isEmpty(type_url))
                    map.put("type_url", type_url);
                if (!TextUtils.isEmpty(SHTApp.area_id))
                    map.put("now_city",SHTApp.area_id);
                if (!TextUtils.isEmpty(SHTApp.area_id2))
                    map.put("now_city2",SHTApp.area_id2);
                if (!TextUtils.isEmpty(village_id))
                    map.put("village_id", village_id);
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * A reply that is not errorCode 0 with "success" leaves the list and the footer as they are,
     * and only ends the pull-to-refresh indicator.
     */
    private void loadResult(boolean isLoadMore, String response) {
        KDFitstPageContentModel contentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        if (contentModel != null && contentModel.getErrorCode()==0 && contentModel.getErrorMsg().equals("success")){
            KDFirstPageResultModel resultModel = contentModel.getResult();

            // has_more drives both the scroll gate and the footer spinner; visibility is changed
            // only when it differs.
            boolean has_more = resultModel.isHas_more();
            if (has_more){
                isHasNextPag = true;
                if (li_progress.getVisibility() != View.VISIBLE){
                    li_progress.setVisibility(View.VISIBLE);
                }
            }else {
                if (li_progress.getVisibility()!= View.GONE)
                    li_progress.setVisibility(View.GONE);
                isHasNextPag = false;
            }
            List<KDSJModel> list = resultModel.getStore_list();
            // A page load appends to the adapter's own list and keeps the scroll position. A
            // refresh swaps in the new list and jumps back to the top.
            if (isLoadMore){
                adapter.getList().addAll(list);
                refresh.loadMoreComplete();
                adapter.notifyDataSetChanged();
            }else {
                refresh.refreshComplete();
                adapter.setList(list);
                adapter.notifyDataSetChanged();
                mlistview.setSelection(0);
            }
            hideProgressDialog();

        }else {
            refresh.refreshComplete();
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always starts again from page 1 and replaces the list.
        page = 1;
        getCaiNiXiHuanList(false);
    }


    /**
     * Raises page and then appends, the same as the scroll listener, but without setting
     * isLoading.
     */
    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(true);
    }

    @Override
    public void onDestroy() {
        // Pending requests for both tags are cancelled so no callback touches views after destroy.
        // Any popup still showing is dismissed so its window does not outlive the activity.
        SHTApp.getHttpQueue().cancelAll(TAG2);

        SHTApp.getHttpQueue().cancelAll(TAG);
        if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()){
            kdSendTypePopWindow.dismiss();
        }
        if (sortPopWindow != null && sortPopWindow.isShowing())
            sortPopWindow.dismiss();
        if (kdPopupWindow != null && kdPopupWindow.isShowing()){
            kdPopupWindow.dismiss();
        }

        AppManager.getAppManager().finishActivity(NewKDInfoActivity.class);
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * The handler is created during field setup on the UI thread, so message 1 from MyThread is
     * handled there. It applies ChooseIndex to the category popup if that popup exists. It
     * replaces the title and category label with the matched name only while the title still reads
     * "分类选择".
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what){
                case 1:
                    if (kdPopupWindow != null){
                        kdPopupWindow.setSelectIndex(ChooseIndex);
                    }
                    String tt = title.getText().toString().trim();
                    if (!TextUtils.isEmpty(tt) && tt.equals("分类选择")&& !TextUtils.isEmpty(name)){
                        title.setText(name);
                        te_fenlei.setText(name);
                    }
                    break;
            }
        }
    };
    // Finds the category (or sub-category) matching cat_url and posts its index and name to the UI.
    class MyThread extends Thread{
        @Override
        public void run() {
            // With no cat_url there is nothing to match, and no message is sent.
            if (!TextUtils.isEmpty(cat_url)){
                List<CategoryFatherModel> category_list = SHTApp.category_list;
                // Started when the cached list is non-empty or just after the config reply stored
                // it.
                int len = category_list.size();
                for (int i = 0;i<len;i++){
                    CategoryFatherModel fatherModel = category_list.get(i);
                    // A top-level match is checked before that parent's sub-categories. A
                    // sub-category match still records the parent's index; for example, a son
                    // under parent 3 gives ChooseIndex 3 and the son's name. If nothing matches,
                    // no message is sent.
                    if (fatherModel.getCat_url().equals(cat_url)){
                        ChooseIndex = i;
                        name = fatherModel.getCat_name();
                        mHandler.sendEmptyMessage(1);
                        return;
                    }else {
                        List<CategorySonModel> son_list = fatherModel.getSon_list();
                        if (son_list != null && son_list.size() != 0){
                            for (CategorySonModel sonModel:son_list){
                                if (sonModel.getCat_url().equals(cat_url)){
                                    ChooseIndex = i;
                                    name = sonModel.getCat_name();
                                    mHandler.sendEmptyMessage(1);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
