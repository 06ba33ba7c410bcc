/*
 * A filterable, paged list of meal entries loaded with Volley. ininlayout builds three filter
 * dropdowns in the ExpandTabView, sets up the list and its click handlers, and then calls
 * doAction. doAction asks ActionUtil for the filter data and fetches page 1. Choosing a filter
 * stores its value in cat_url, area_url or sort_id and posts message 4, which resets to page 1 and
 * fetches after a 400 ms delay. Pull-to-refresh reaches the same request through doRefresh, and
 * scroll-to-load through doLoadMore. getCaiNiXiHuanList builds the POST from page and the filters,
 * and callBack either replaces or appends the adapter's rows and tells the list whether more pages
 * may follow.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.google.gson.JsonParseException;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.NewMealAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.NewMealContentModel;
import com.ixveria.aqtc.model.NewMealModel;
import com.ixveria.aqtc.model.NewMealResultModel;
import com.ixveria.aqtc.userdefineview.AllCategory;
import com.ixveria.aqtc.userdefineview.AllCityCategory;
import com.ixveria.aqtc.userdefineview.ExpandTabView;
import com.ixveria.aqtc.userdefineview.NearCategory;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快点列表
 */
public class KuaiDianOtherActivity extends BaseActivity implements CanRefreshLayout.OnRefreshListener{
    private ImageView top_backs;
    private ExpandTabView expandTabView;
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private AllCategory allCategory;
    private NearCategory nearCategory;
    private AllCityCategory cityCategory;
    private PullableListView mylist;
    private EditText edit_top;
    private CanRefreshLayout refresh;
    private NewMealAdapter adapter;
    private FrameLayout loading;
    private LinearLayout progressing, no_data;
    private RelativeLayout re_load;
    private ActionUtil actionUtil;
    private static final String TAG = "KuaiDianFragment2";
    /**
     * The three filter values picked in the dropdowns. When one is null or empty, its parameter is
     * left out of the request, so the server applies no filter of that kind.
     */
    private String cat_url = null;
    private String area_url = null;
    private String sort_id = null;
    /**
     * 1-based page number sent to the server. doLoadMore increments it before fetching, and
     * doRefresh and message 4 reset it to 1.
     */
    private int page = 1;
    private int totalPage;
    private boolean isLoading = false;
    /**
     * Whether the next fetch appends rows. getCaiNiXiHuanList captures it as a final argument, so
     * each response is handled in the mode its request was sent with, even if this field changes
     * meanwhile.
     */
    private boolean isLoadMore;


    /**
     * Message codes: 1 fills the filter menus from the category data, 4 cancels any running load
     * and resets to page 1, 5 shows re_load and fetches 400 ms later via 6, and 7 shows the loading
     * view and reloads everything.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The filter data arrives as a two-element list: index 0 holds the sort
                    // options for nearCategory and index 1 the categories for allCategory. The
                    // city menu is filled from app-wide data instead.
                    List listAllLeft = (List) msg.obj;
                    initThreeFenLei((List) listAllLeft.get(0));
                    initAllCategory((List) listAllLeft.get(1));
                    initAllCity();
                    break;
                case 4://刷新
                    // A refresh asked for while a load is running cancels that load, so the
                    // list is fetched again with the current filter.
                    SHTApp.getHttpQueue().cancelAll(TAG);
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // re_load stays visible during the delay. The response and error paths hide it
                    // again.
                    handler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doGetKuaiDianList();
                    break;
                case 7:
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.fragment_tuangou2;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Dropping pending messages stops a delayed message 6 from starting a fetch after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        setContentView(R.layout.destorylayout);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Pull-down refresh always restarts from page 1 and replaces the rows.
        isLoadMore = false;
        doRefresh();
    }

    @Override
    public void ininlayout() {
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        refresh = (CanRefreshLayout) findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        //关闭上拉刷新
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the IME send action or on a hardware Enter key-down. The ACTION_DOWN
                // check keeps the matching key-up from opening a second search.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, SearchInFoActivity.class);
                    intent.putExtra("name", edit_top.getText().toString().trim());
                    // With this flag, the search screen is not kept in the back stack once the
                    // user leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        loading = (FrameLayout) findViewById(R.id.loading);
        progressing = (LinearLayout) findViewById(R.id.progressing);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        re_load = (RelativeLayout) findViewById(R.id.re_load);
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        allCategory = new AllCategory(this);
        nearCategory = new NearCategory(this);
        cityCategory = new AllCityCategory(this);
        // The order of adding must match the titles below, because getPositon uses the index in
        // mViewArray as the tab position: categories 0, city 1, nearest 2.
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部分类");
        mTextArray.add("全城");
        mTextArray.add("离我最近");
        expandTabView.setValue(mTextArray, mViewArray);


        actionUtil = ActionUtil.getInstance();
        mylist = (PullableListView) findViewById(R.id.can_content_view);
        adapter = new NewMealAdapter(getApplicationContext());
        mylist.setAdapter(adapter);
        //列表点击事件
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                //网页跳转
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0) {
                    return;
                }
                // A position equal to the size lies past the last data row and has no model behind
                // it, so the click is ignored.
                if (list != null && position == list.size()) {
                    return;
                }
                NewMealModel newMeaModel = list.get(position);
                Intent web = new Intent(KuaiDianOtherActivity.this, WebViewActivity.class);
                // Every "appapi" in the entry's URL is rewritten to "wap" before the web view
                // opens it.
                web.putExtra("url", newMeaModel.getUrl().replaceAll("appapi", "wap"));
                startActivity(web);
            }
        });

        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pin_num) {
                if (!TextUtils.isEmpty(group_id)) {
                    Intent intent = null;
                    // An empty group_id opens nothing. A positive pin_num opens PGrounpActivity
                    // with the count; zero or less opens GroupInFoActivity.
                    if (pin_num > 0) {
                        intent = new Intent(KuaiDianOtherActivity.this, PGrounpActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("pin_num", pin_num);
                    } else {
                        intent = new Intent(KuaiDianOtherActivity.this, GroupInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                    }
                    startActivity(intent);
                }
            }

            @Override
            public void click(String storeid, String sjname) {
                // Opening a store needs a login ticket; without one the user is sent to
                // LoginActivity instead.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(KuaiDianOtherActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(KuaiDianOtherActivity.this, YHMDActivity.class);
                    intent.putExtra("store_id", storeid);
                    intent.putExtra("sjname", sjname);
                    startActivity(intent);
                }
            }
        });

        //设置加载事件
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();
            }
        });
        //获取二级导航
        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {
            @Override
            public void closePopurWindow(String info, String url) {
                // onRefresh only posts message 4, and the fetch runs from message 6 400 ms later.
                // By then the filter value set on the next line is in place.
                onRefresh(allCategory, info);
                cat_url = url;
            }
        });
        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String info, String url) {
                onRefresh(cityCategory, info);
                area_url = url;
            }
        });
        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String info, String url) {
                onRefresh(nearCategory, info);
                sort_id = url;
            }
        });
        doAction();
    }

    private void onRefresh(View view, String showText) {
        // Closes the open dropdown. Then it sets the tab title to the chosen text if the title
        // differs. A view not found in mViewArray gives -1, which skips the title update but still
        // reloads.
        expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        handler.sendEmptyMessage(4);
    }

    private int getPositon(View tView) {
        // Matches by identity (==), so only the exact dropdown instances added in ininlayout are
        // found.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 加载东西
     */
    private void doAction() {
        // On success, the filter lists are posted as message 1 so the menus are filled through the
        // handler. On failure, the menus keep what they had. The list fetch below runs without
        // waiting for the filter data.
        actionUtil.getKuaiDianThreeFeiLei();
        actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {
            @Override
            public void success(List list) {
                Message msg = new Message();
                msg.obj = list;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void faild() {
            }
        });
        doGetKuaiDianList();
    }

    private void doLoadMore() {
        // The page is advanced before the request, so getParams sends the next page number.
        isLoadMore = true;
        page++;
        doGetKuaiDianList();
    }

    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetKuaiDianList();
    }

    private void doGetKuaiDianList() {
        // Stays true until the response or error handler clears it.
        isLoading = true;

        getCaiNiXiHuanList(isLoadMore);
    }

    private void getCaiNiXiHuanList(final boolean isLoadMore) {
        // Cancelling everything under TAG leaves at most one list request in flight, so an older
        // page's reply cannot land after a newer request.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getNewMealList(),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        callBack(response, isLoadMore);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed load-more keeps the rows already shown and only stops further paging. A
                // failed first page clears the list and shows the no_data view.
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
                if (isLoadMore) {
                    mylist.setResultSize(false);
                } else {
                    //显示暂无数据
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
                // Volley calls this when it builds the request body, so page and the filters are
                // read at send time rather than when the request object was made. Numbers are sent
                // as their decimal strings, and city_id and now_city both carry area_id.
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);

                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                params.put("app_version", SHTApp.versionCode + "");
                params.put("lat", SHTApp.Lat + "");
                params.put("long", SHTApp.Log + "");
                params.put("page", page + "");

                if (!TextUtils.isEmpty(cat_url)) {
                    params.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(area_url)) {
                    params.put("area_url", area_url);
                }
                if (!TextUtils.isEmpty(sort_id)) {
                    params.put("sort_id", sort_id);
                }
                params.put("city_id", SHTApp.area_id);
                params.put("now_city", SHTApp.area_id);
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void callBack(String response, boolean isLoadMore) {
        NewMealContentModel mealModel;
        try {
            mealModel = SHTApp.gson.fromJson(response, NewMealContentModel.class);
        } catch (JsonParseException e) {
            mealModel = null;
        }
        // A parse failure, a non-zero error code or a message other than "success" is handled like
        // a network error: rows are kept on load-more and cleared with no_data shown on a first
        // page.
        if (mealModel == null || mealModel.getErrorCode() != 0 || !mealModel.getErrorMsg().equals("success")) {
            isLoading = false;
            refresh.refreshComplete();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            if (isLoadMore)
                mylist.setResultSize(false);
            else {
                //显示暂无数据
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                loading.setVisibility(View.VISIBLE);
                progressing.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);

                mylist.setResultSize(false);
            }
            return;
        }

        refresh.refreshComplete();
        NewMealResultModel resultModel = mealModel.getResult();
        List<NewMealModel> list = resultModel.getContent();
        int totalPage = resultModel.getPage_all();
        if (re_load.getVisibility() == View.VISIBLE) {
            re_load.setVisibility(View.GONE);
        }
        if (isLoadMore) {
            // More pages are assumed only when a full page of at least 10 rows came back and the
            // server reports pages beyond the current one. Example: page 2 with 10 rows and
            // page_all 5 gives true; 8 rows, or page 5 of 5, gives false.
            if ((list.size() >= 10) && (totalPage > page)){
                mylist.setResultSize(true);
            }else {
                mylist.setResultSize(false);
            }
            // Rows are appended in place to the adapter's current list, so earlier pages stay
            // above them.
            adapter.getList().addAll(list);
        } else {
            if ((list.size() >= 10) && (totalPage > page)){
                mylist.setResultSize(true);
            }else {
                mylist.setResultSize(false);
            }
            adapter.setList(list);
        }
        if (loading.getVisibility() == View.VISIBLE) {
            loading.setVisibility(View.GONE);
        }

        adapter.notifyDataSetChanged();
        isLoading = false;
    }

    private void initThreeFenLei(List list) {
        // Null or empty data is ignored, so the menu keeps any options it had before.
        if (list != null && list.size() != 0) {
            nearCategory.setList(list);
        }
    }

    private void initAllCategory(List list) {
        if (list != null && list.size() != 0) {
            allCategory.setList(list);
        }
    }

    private void initAllCity() {
        // Unlike the other two menus, the city list is passed on without an empty check.
        cityCategory.setList(SHTApp.diquList);
    }

}
