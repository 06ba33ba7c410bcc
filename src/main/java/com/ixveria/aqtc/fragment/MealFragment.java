/*
 * Shows a paged, filterable list of meal deals fetched by POST through the app's shared Volley
 * queue, with a search box, three dropdown filters and pull-to-refresh. Full loads and filter
 * reloads go through the Handler: message 7 loads the dropdown data and page 1; message 4 leads to
 * 5 and then, 400 ms later, 6, which refetches page 1. Pull-to-refresh and scroll-to-load set page
 * and isLoadMore and then call doGetKuaiDianList, which sends the request. The request's getParams
 * reads page and the filter ids cat_url, area_url and sort_id when Volley builds it, so those
 * fields must hold the wanted values before then. callBack or the error listener then replaces or
 * appends the adapter list and switches the loading, no-data and reload views.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.SearchInFoActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.activity.YHMDActivity;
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

public class MealFragment extends LazyFragment implements CanRefreshLayout.OnRefreshListener {
    /**
     * Every list request carries this tag, so cancelAll(TAG) in getCaiNiXiHuanList and in message
     * 4 drops any earlier tagged request before a new one is queued.
     */
    private static final String TAG = "KuaiDianFragment";
    private CanRefreshLayout refresh;
    private EditText edit_top;
    private ExpandTabView expandTabView;
    private FrameLayout loading;
    private LinearLayout progressing, no_data;
    private RelativeLayout re_load;
    private View view;
    /**
     * Set in onCreateView before lazyLoad runs; lazyLoad's first-load branch needs it true, so
     * that branch cannot fire before the views exist.
     */
    private boolean isPP;
    private AllCategory allCategory;
    private AllCityCategory cityCategory;
    private NearCategory nearCategory;
    /**
     * The order here must match the tab titles passed to setValue: index 0 is the category
     * dropdown, 1 the city dropdown and 2 the nearby dropdown; getPositon relies on this order.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private PullableListView mylist;
    private NewMealAdapter adapter;
    private ActionUtil actionUtil;
    /**
     * Becomes true after the first response on any path (success, server failure or network
     * error), and from then on lazyLoad stops reloading unless the city-change flag is set.
     */
    private boolean isPrepared;

    /**
     * Filter ids stay null until a dropdown choice sets them; getParams leaves out any that are
     * null or empty.
     */
    private String cat_url = null, area_url = null, sort_id = null;
    /**
     * One-based page number sent as "page"; doRefresh and messages 4 and 7 reset it to 1, while
     * doLoadMore increments it.
     */
    private int page = 1, totalPage;
    /**
     * isLoadMore decides whether a response replaces the adapter list or is appended to it.
     */
    private boolean isLoading = false, isLoadMore;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tuangou, null);
        isPP = true;
        initlayout();
        lazyLoad();
        return view;
    }

    public void initlayout() {

        // Returns before any view lookup when the fragment is not attached, because the dropdowns
        // below are built from getActivity().
        if (!this.isAdded())
            return;
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The refresh layout only handles pull-down; paging comes from the PullableListView onLoad
        // listener set further below.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        edit_top = (EditText) view.findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, android.view.KeyEvent event) {
                // Fires on the IME send action or on a hardware Enter key-down; event can be null
                // for IME actions, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Intent intent = new Intent(getActivity(), SearchInFoActivity.class);
                    intent.putExtra("name", edit_top.getText().toString().trim());
                    // NO_HISTORY keeps the search screen out of the back stack once the user
                    // leaves it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.putExtra("type", "meal");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
        loading = (FrameLayout) view.findViewById(R.id.loading);
        progressing = (LinearLayout) view.findViewById(R.id.progressing);
        no_data = (LinearLayout) view.findViewById(R.id.no_data);
        re_load = (RelativeLayout) view.findViewById(R.id.re_load);

        expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);
        allCategory = new AllCategory(getActivity().getApplicationContext());
        nearCategory = new NearCategory(getActivity().getApplicationContext());
        cityCategory = new AllCityCategory(getActivity().getApplicationContext());
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部分类");
        mTextArray.add("全城");
        mTextArray.add("离我最近");
        expandTabView.setValue(mTextArray, mViewArray);
        actionUtil = ActionUtil.getInstance();
        mylist = (PullableListView) view.findViewById(R.id.can_content_view);
        adapter = new NewMealAdapter(getActivity());
        mylist.setAdapter(adapter);
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                List<NewMealModel> list = adapter.getList();
                if (list == null || list.size() == 0)
                    return;
                // A position equal to the list size is the load-more footer row, which has no
                // model behind it.
                if (list != null && position == list.size())
                    return;    // loadmore按钮的位置
                NewMealModel model = list.get(position);
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // replaceAll swaps every "appapi" in the item URL for "wap", so ".../appapi/x"
                // opens as ".../wap/x".
                intent.putExtra("url", model.getUrl().replaceAll("appapi", "wap"));
                startActivity(intent);
            }
        });
        adapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
            @Override
            public void click(String group_id, int pin_num) {
                if (!TextUtils.isEmpty(group_id)) {
                    Intent intent = null;
                    // A positive pin_num opens PGrounpActivity with that count; zero or less opens
                    // GroupInFoActivity. An empty group_id opens nothing.
                    if (pin_num > 0) {
                        intent = new Intent(getActivity(), PGrounpActivity.class);
                        intent.putExtra("group_id", group_id);
                        intent.putExtra("pin_num", pin_num);
                    } else {
                        intent = new Intent(getActivity(), GroupInFoActivity.class);
                        intent.putExtra("group_id", group_id);
                    }
                    startActivity(intent);

                }
            }

            @Override
            public void click(String storeid, String name) {
                // An empty ticket means no login, so the login screen and a toast are shown
                // instead of the store page.
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), YHMDActivity.class);
                    intent.putExtra("store_id", storeid);
                    intent.putExtra("sjname",name);
                    startActivity(intent);
                  }
            }
        });


        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
            @Override
            public void onLoad() {
                doLoadMore();
            }
        });

        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String name, String id) {
                // cat_url is assigned after onRefresh queues message 4, but getParams reads it
                // only after messages 4, 5 and the 400 ms delay on 6, so the new id still reaches
                // the request.
                onRefresh(allCategory, name);
                cat_url = id;
            }
        });

        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String name, String id) {
                onRefresh(cityCategory, name);
                area_url = id;

            }
        });

        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String name, String id) {
                onRefresh(nearCategory, name);
                sort_id = id;

            }
        });

    }


    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // The title changes only when the view was found (getPositon returns -1 otherwise) and the
        // chosen text differs from the current title.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        handler.sendEmptyMessage(4);
    }

    private int getPositon(View tView) {
        // Compares by reference, so only the exact dropdown instances stored in mViewArray match.
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    private void doAction() {
        actionUtil.getKuaiDianThreeFeiLei();// 获取三大分类及地区的列表内容
        actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {

            @Override
            public void success(List list) {
                // The result is posted as message 1 so the dropdowns are filled in handleMessage;
                // a failed fetch is ignored and the dropdowns keep their earlier contents.
                Message message = new Message();
                message.obj = list;
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void faild() {
            }
        });
        // The meal list is requested right away, without waiting for the category data.
        doGetKuaiDianList();

    }

    private void doLoadMore() {
        isLoadMore = true;
        // The page is advanced before the request, so a load from page 2 sends page 3.
        page++;
        doGetKuaiDianList();
    }

    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetKuaiDianList();
    }

    /**
     * 获取美食列表信息
     */
    private void doGetKuaiDianList() {
        isLoading = true;
        // Passes the current isLoadMore by value; the listeners capture it as final, so a response
        // is handled in the mode its request was made in even if the field changes later.
        getCaiNiXiHuanList(isLoadMore);
    }

    /**
     * Message codes: 1 fills the dropdowns, 4 resets after a filter change, 5 shows the reload
     * view, 6 fetches the list and 7 runs a full first load.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List list = (List) msg.obj;
                    // The list from message 1 is read by index: element 0 feeds the nearby
                    // dropdown and element 1 the category dropdown.
                    initThreeFenLei((List) list.get(0));// 初始化三分类的数据
                    initAllCategory((List) list.get(1));// 初始化全部分类的数据
                    initAllCity();// 地区数据
                    break;
                case 4:
                    // A filter change made while a request is in flight cancels that request, so
                    // the list is fetched again with the new filter.
                    SHTApp.getHttpQueue().cancelAll(TAG);
                    page = 1;
                    isLoadMore = false;
                    // Scrolls back to the top because the new filter replaces the rows with page
                    // 1.
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // Shows the reload indicator for 400 ms before message 6 actually fetches the
                    // list.
                    handler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doGetKuaiDianList();
                    break;
                case 7:
                    // A full reload resets paging, shows the loading overlay with the spinner and
                    // hides the no-data view before fetching both the dropdown data and page 1.
                    page = 1;
                    isLoadMore = false;
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();
                    break;
            }
        }
    };

    /**
     * 获取菜你喜欢列表
     */
    private void getCaiNiXiHuanList( final boolean isLoadMore) {
        // Drops any pending list request first; Volley does not deliver responses for cancelled
        // requests, so a stale page cannot overwrite the new one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest request = new StringRequest(Request.Method.POST, UrlUtil.getNewMealList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callBack(response, isLoadMore);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The network-error path clears the same flags and views as the server-failure
                // branch of callBack.
                refresh.loadMoreComplete();
                isLoading = false;
                refresh.refreshComplete();
                isPrepared = true;
                SHTApp.isChangCityForKuaiDian = false;
                if (re_load.getVisibility() == View.VISIBLE) {
                    re_load.setVisibility(View.GONE);
                }
                // A failed load-more keeps the existing rows and only turns off further paging; a
                // failed first page clears the list and shows the no-data view.
                if (isLoadMore) {// 加载更多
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
                // Built only when Volley sends the request, so page and the filter ids are read at
                // that moment and not when the request object is created.
                Map<String, String> paramString = new HashMap<String, String>();
                paramString.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket))
                    paramString.put("ticket", SHTApp.ticket);
                paramString.put("app_type", "2");
                paramString.put("app_version", SHTApp.versionCode + "");
                // Coordinates come from app-wide fields, turned into strings by concatenation.
                paramString.put("lat", SHTApp.Lat + "");
                paramString.put("long", SHTApp.Log + "");
                paramString.put("page", page + "");
                paramString.put("page", page + "");
                if (!TextUtils.isEmpty(cat_url))
                    paramString.put("cat_url", cat_url);
                if (!TextUtils.isEmpty(area_url))
                    paramString.put("area_url", area_url);
                if (!TextUtils.isEmpty(sort_id))
                    paramString.put("sort_id", sort_id);
                // The same area_id is sent both as city_id and as now_city.
                paramString.put("city_id", SHTApp.area_id);
                paramString.put("now_city", SHTApp.area_id);
                return paramString;
            }

        };
        request.setTag(TAG);
        SHTApp.getHttpQueue().add(request);
    }

    private void callBack(String response, boolean isLoadMore) {
        NewMealContentModel result;
        try {
            // Malformed JSON is turned into null, which falls through to the failure branch below.
            result = SHTApp.gson.fromJson(response, NewMealContentModel.class);
        } catch (JsonParseException e) {
            result = null;
        }
        // A response counts as success only if it parses, its error code is 0 and its error
        // message is exactly "success".
        if (result != null && result.getErrorCode() == 0 && result.getErrorMsg().equals("success")) {
            isPrepared = true;
            SHTApp.isChangCityForKuaiDian = false;
            refresh.refreshComplete();
            NewMealResultModel resultModel = result.getResult();
            List<NewMealModel> list = resultModel.getContent();
            int totalPage = resultModel.getPage_all();
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);

            }
            if (isLoadMore) {// 加载更多
                // More pages are offered only when this page is full (10 or more items) and
                // page_all exceeds the current page: page 2 of 3 with 10 items enables paging,
                // while page 3 of 3 disables it.
                if (list.size() >= 10 && totalPage > page) {
                    mylist.setResultSize(true);
                } else {
                    mylist.setResultSize(false);
                }
                // Appends in place to the list the adapter already holds, and notifyDataSetChanged
                // below redraws it.
                adapter.getList().addAll(list);
            } else {
                if (list.size() >= 10 && totalPage > page) {
                    mylist.setResultSize(true);
                } else {
                    mylist.setResultSize(false);
                }
                adapter.setList(list);
            }
            // The loading overlay is hidden once data arrives, including after a full reload from
            // message 7.
            if (loading.getVisibility() == View.VISIBLE) {
                loading.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            isLoading = false;

        } else {

            isPrepared = true;
            isLoading = false;
            refresh.refreshComplete();
            SHTApp.isChangCityForKuaiDian = false;
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
            // On server failure, load-more keeps the current rows, while a first-page failure
            // empties the list and shows the no-data view.
            if (isLoadMore) {// 加载更多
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
    }

    private void initThreeFenLei(List list) {
        // An empty or null list leaves the nearby dropdown with its earlier data.
        if (list == null || list.size() == 0)
            return;
        nearCategory.setList(list);
    }

    private void initAllCategory(List list) {

        // An empty or null list leaves the category dropdown with its earlier data.
        if (list == null || list.size() == 0)
            return;
        allCategory.setList(list);
    }

    private void initAllCity() {
        // The city dropdown is filled from the app-wide diquList, not from the category response.
        cityCategory.setList(SHTApp.diquList);
    }

    private void initListview(List list) {
        adapter.setList(list);
        adapter.notifyDataSetChanged();

    }


    @Override
    protected void lazyLoad() {
        // A pending city change forces a full reload even after the first load; every response
        // path clears this flag again.
        if (SHTApp.isChangCityForKuaiDian) {
            handler.sendEmptyMessage(7);
        } else if (!isPrepared && isVisible && isPP) {
            handler.sendEmptyMessage(7);
        }

    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh always reloads page 1 and replaces the rows.
        isLoadMore = false;
        doRefresh();
    }
}
