/*
 * Shows a paged list of merchant deals that the user narrows by category, area and sort order,
 * with pull-to-refresh, scroll-to-load-more and a search box that sends its text to
 * SearchInFoActivity. ininlayout wires the views and calls doAction, which starts one background
 * task for the sort options and another for the first page of the list. Each task copies the
 * activity's filter fields and page when it is created, fetches through DataUtil, and hands its
 * result back on the main thread, where the handler fills the adapter or the filter panels.
 * Closing a filter panel runs handler messages 4, 5 and 6 in turn to reset to page 1 and refetch.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.TuanGouListAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.MerchantsFatherModel;
import com.ixveria.aqtc.model.SortModel;
import com.ixveria.aqtc.userdefineview.AllCategory;
import com.ixveria.aqtc.userdefineview.AllCityCategory;
import com.ixveria.aqtc.userdefineview.ExpandTabView;
import com.ixveria.aqtc.userdefineview.NearCategory;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.DataUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose list state lives in the fields below and changes only on the main thread; the two
 * nested tasks read it when they are built and write back only through doGetTuangouList and
 * doThreeFenLeiResult.
 */
public class TuanGouOtherActivity extends BaseActivity {
    private MyAsyncTask_GetTuanGouThreeFeiLei asyncTask_GetTuanGouThreeFeiLei;
    private MyAsyncTask_GetTuanGouList asyncTask_GetTuanGouList;


    private PullableListView mylist;
    private TuanGouListAdapter adapter;
    private ExpandTabView expandTabView;
    /**
     * Panels in the same order as the tab titles set in ininlayout; getPositon maps a panel to its
     * tab by its index here, so category is 0, city 1 and sort 2.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();
    private AllCategory allCategory;
    private AllCityCategory cityCategory;
    private NearCategory nearCategory;

    /**
     * Category filter; starts from the intent's catUrl extra, null if that is absent, and is
     * replaced by the category panel's choice.
     */
    private String cat_url = null;
    private String area_url = null;
    /**
     * Sort key; set to the first sort option when the options arrive, then by the sort panel.
     */
    private String sort_id = null;
    /**
     * One-based page for the next list fetch; reset to 1 by a refresh or filter change and
     * advanced by doLoadMore.
     */
    private int page = 1;
    /**
     * True when the pending result should be appended to the adapter instead of replacing its
     * contents.
     */
    private boolean isLoadMore;
    /**
     * True from the start of a list fetch until its result is handled; doLoadMore ignores scroll
     * loads while it is set, and message 4 cancels the running task when it is set.
     */
    private boolean isLoading = false;
    /**
     * Page count taken from the first item of the latest result and compared with page to decide
     * whether more can load.
     */
    private int totalPage;

    private FrameLayout loading;
    private LinearLayout progressing;
    private LinearLayout no_data;
    private PullToRefreshLayoutListView refresh_view;

    private RelativeLayout re_load;
    private EditText edit_top;
    private ImageView top_backs;

    /**
     * Main-thread dispatcher: 1 delivers sort options, 2 delivers a non-empty page, 4 starts a
     * filter reset, 5 shows the reload overlay and schedules 6, 6 starts a list fetch, 7 shows the
     * progress panel and reruns doAction.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    List<SortModel> list = (List<SortModel>) msg.obj;
                    if (list != null && list.size() != 0) {
                        // The first sort option becomes the active sort and the sort tab's label,
                        // so fetches built after this use it before the user picks one.
                        sort_id = list.get(0).sort_id;
                        expandTabView.reFreshName(list.get(0).sort_value);
                    }
                    initThreeFenLei(list);
                    // Category and city panels are filled here, or by doThreeFenLeiResult when
                    // the sort list came back empty.
                    initAllCategory();
                    initAllCity();
                    break;
                case 2:
                    List<MerchantsFatherModel> mainList = (List<MerchantsFatherModel>) msg.obj;

                    // doGetTuangouList posts this message only for a non-empty list, so the first
                    // item exists; its totalPage stands for the whole result.
                    MerchantsFatherModel mm = mainList.get(0);
                    totalPage = mm.totalPage;

                    if (re_load.getVisibility() == View.VISIBLE) {
                        re_load.setVisibility(View.GONE);
                    }

                    if (isLoadMore) {
                        // More pages are offered only if this page was full and the server reports
                        // pages beyond the current one; for example 10 items with totalPage 3 on
                        // page 2 enables loading, while page 3, or 7 items on any page, turns it
                        // off. The same test runs for appended and replacing results; only the
                        // adapter call differs.
                        if (mainList.size() < 10 || totalPage <= page) {
                            mylist.setResultSize(false);
                        } else {
                            mylist.setResultSize(true);
                        }
                        adapter.setMoreList(mainList);
                    } else {
                        if (mainList.size() < 10 || totalPage <= page) {
                            mylist.setResultSize(false);
                        } else {
                            mylist.setResultSize(true);
                        }
                        adapter.setList(mainList);
                    }
                    if (loading.getVisibility() == View.VISIBLE) {
                        loading.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    break;
                case 4:
                    // A filter change that arrives while a fetch is still running cancels that
                    // fetch and any pending start, so the list is refetched with the new filter.
                    handler.removeMessages(6);
                    if (isLoading && asyncTask_GetTuanGouList != null) {
                        asyncTask_GetTuanGouList.cancel(true);
                    }
                    // A filter change always restarts at the first page, replaces rather than
                    // appends, and scrolls the list back to its top.
                    page = 1;
                    isLoadMore = false;
                    mylist.setSelection(0);
                    handler.sendEmptyMessage(5);
                    break;
                case 5:
                    re_load.setVisibility(View.VISIBLE);
                    // Because message 4 removes pending 6 messages, several filter changes within
                    // 400 ms collapse into one fetch that uses the last values.
                    handler.sendEmptyMessageDelayed(6, 400);
                    break;
                case 6:
                    doGetTuanGouList();
                    break;
                case 7:
                    loading.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    progressing.setVisibility(View.VISIBLE);
                    doAction();
                    break;
            }
        }
    };

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        edit_top = (EditText) findViewById(R.id.edit_top);
        edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int actionId,
                                          KeyEvent event) {
                // Search fires on the keyboard's send action or an Enter key-down; the trimmed
                // text goes to SearchInFoActivity as the "name" extra, and returning true consumes
                // the event.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    Intent mm = new Intent(TuanGouOtherActivity.this,
                            SearchInFoActivity.class);
                    mm.putExtra("name", edit_top.getText().toString().trim());
                    // FLAG_ACTIVITY_NO_HISTORY keeps the search screen off the back stack once the
                    // user leaves it.
                    mm.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(mm);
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
        mViewArray.add(allCategory);
        mViewArray.add(cityCategory);
        mViewArray.add(nearCategory);
        // Tab titles are given in the same order as the panels in mViewArray.
        ArrayList<String> mTextArray = new ArrayList<String>();
        mTextArray.add("全部分类");
        mTextArray.add("全城");
        mTextArray.add("智能排序");
        expandTabView.setValue(mTextArray, mViewArray);
        mylist = (PullableListView) findViewById(R.id.mylist);
        refresh_view = (PullToRefreshLayoutListView) findViewById(R.id.refresh_view);
        adapter = new TuanGouListAdapter(getApplicationContext());
        mylist.setAdapter(adapter);
        // Read before doAction, so the first list fetch and initAllCategory both see the category
        // passed in.
        cat_url = getIntent().getStringExtra("catUrl");
        mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

            @Override
            public void onLoad() {
                doLoadMore();
            }
        });
        // Pull-to-refresh resets to page 1 and refetches, then ends the pull indicator after a
        // fixed 1000 ms delay, whenever the fetch itself finishes.
        refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

            @Override
            public void onRefresh(
                    final PullToRefreshLayoutListView pullToRefreshLayout) {
                isLoadMore = false;
                doRefresh();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout
                                .refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });

        adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {

            @Override
            public void topClick(int position) {
                // The position indexes the adapter's current list, so it matches the row that was
                // tapped.
                List<MerchantsFatherModel> mlists = adapter
                        .getList();
                MerchantsFatherModel model = mlists.get(position);
                String url = model.url;
                // The item link opens in WebViewActivity with every "appapi" in it replaced by
                // "wap".
                String newurl = url.replaceAll("appapi", "wap");
                Intent intent = new Intent(TuanGouOtherActivity.this,
                        WebViewActivity.class);
                intent.putExtra("url", newurl);
                startActivity(intent);
            }

            @Override
            public void turnToWeb(String msg, int intType) {
                // A positive intType opens PGrounpActivity and zero or negative opens
                // GroupInFoActivity; both get msg as the "group_id" extra.
                if (intType > 0) {
                    openActivity(PGrounpActivity.class, "group_id", msg);
                } else {
                    openActivity(GroupInFoActivity.class, "group_id", msg);
                }
            }
        });
        // Each panel's close callback updates its tab title through onRefresh and then stores the
        // chosen value. This order works because onRefresh only posts message 4, which runs after
        // the callback returns, so the task that message 6 builds later already sees the new
        // value.
        allCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String info, String cat_url) {
                onRefresh(allCategory, info);
                TuanGouOtherActivity.this.cat_url = cat_url;
            }
        });
        cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String info, String area_url) {
                onRefresh(cityCategory, info);
                TuanGouOtherActivity.this.area_url = area_url;
            }
        });
        nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

            @Override
            public void closePopurWindow(String info, String sort_id) {

                onRefresh(nearCategory, info);
                TuanGouOtherActivity.this.sort_id = sort_id;
            }
        });
        doAction();
    }

    @Override
    public int getConentLayout() {
        return R.layout.fragment_tuangou3;
    }

    private void onRefresh(View view, String showText) {
        expandTabView.onPressBack();
        int position = getPositon(view);
        // The title is rewritten only when it differs; a panel not found in mViewArray yields -1
        // and leaves every title as it is.
        if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        handler.sendEmptyMessage(4);
    }

    /**
     * Compares by identity and returns the first index holding this exact view, or -1.
     */
    private int getPositon(View tView) {
        int i = 0;
        for (i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts the sort-option fetch and the first list fetch together; neither waits for the other,
     * so this first list fetch uses the filters held at this moment.
     */
    private void doAction() {
        asyncTask_GetTuanGouThreeFeiLei = new MyAsyncTask_GetTuanGouThreeFeiLei(
                TuanGouOtherActivity.this);
        asyncTask_GetTuanGouThreeFeiLei.execute();
        doGetTuanGouList();
    }

    /**
     * Handles a finished list fetch on the main thread. A non-empty list goes to the handler as
     * message 2, which also clears isLoading. A null or empty one ends loading here: during load
     * more it only stops further loading and keeps the rows shown; otherwise it empties the
     * adapter and shows the no-data panel inside the loading frame.
     */
    private void doGetTuangouList(List<MerchantsFatherModel> list) {
        if (list != null && list.size() != 0) {
            Message msg = new Message();
            msg.obj = list;
            msg.what = 2;
            handler.sendMessage(msg);
        } else {
            isLoading = false;
            if (re_load.getVisibility() == View.VISIBLE) {
                re_load.setVisibility(View.GONE);
            }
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
    }

    /**
     * A non-empty sort list goes through message 1, which fills the sort panel and then the
     * category and city panels; an empty or null one fills only the category and city panels,
     * directly.
     */
    private void doThreeFenLeiResult(List<SortModel> list) {
        if (list != null && list.size() != 0) {
            Message msg = new Message();
            msg.obj = list;
            msg.what = 1;
            handler.sendMessage(msg);
        } else {
            initAllCategory();
            initAllCity();
        }
    }

    private void doLoadMore() {
        // Drops scroll loads while any list fetch runs, so page cannot advance twice for one
        // request.
        if (isLoading) {
            return;
        }
        isLoadMore = true;
        // The page number is advanced before the fetch, which captures it when created.
        page++;
        doGetTuanGouList();
    }

    /**
     * Resets to page 1 with isLoadMore cleared, so the result replaces the adapter contents.
     */
    private void doRefresh() {
        isLoadMore = false;
        page = 1;
        doGetTuanGouList();
    }

    private void doGetTuanGouList() {
        // Set before execute so message 4 knows a fetch is running and cancels it.
        isLoading = true;
        asyncTask_GetTuanGouList = new MyAsyncTask_GetTuanGouList(
                TuanGouOtherActivity.this);
        asyncTask_GetTuanGouList.execute();
    }

    /**
     * A null or empty list leaves the sort panel as it was.
     */
    private void initThreeFenLei(List<SortModel> list) {
        if (list != null && list.size() != 0) {
            nearCategory.setList(list);
        }
    }

    /**
     * Passes the incoming cat_url to the category panel only when it is non-empty, then loads the
     * shared category list from SHTApp; if the panel then reports a non-empty category name, tab 0
     * shows it in place of its default title.
     */
    private void initAllCategory() {
        if (cat_url != null && !cat_url.equals("")) {
            allCategory.setCat_url(cat_url);
        }
        allCategory.setList(SHTApp.groupGategoryList);
        String name = allCategory.getCat_name();
        if (name != null && !name.equals("")) {
            expandTabView.setTitle(name, 0);
        }
    }

    /**
     * The city panel uses the app-wide area list held in SHTApp.
     */
    private void initAllCity() {
        cityCategory.setList(SHTApp.diquList);
    }

    /**
     * Fetches the sort options. It holds the activity only through a SoftReference; once that is
     * cleared, the fetch is skipped and the result is dropped.
     */
    static class MyAsyncTask_GetTuanGouThreeFeiLei extends
            AsyncTask<Void, Void, List<SortModel>> {
        private SoftReference<TuanGouOtherActivity> activityRef;

        public MyAsyncTask_GetTuanGouThreeFeiLei(TuanGouOtherActivity activity) {
            super();
            activityRef = new SoftReference<TuanGouOtherActivity>(activity);
        }

        @Override
        protected List<SortModel> doInBackground(Void... arg0) {
            DataUtil data = DataUtil.getInstance();
            return activityRef.get() != null ? data.getTuanGouThreeFeiLei()
                    : null;
        }

        @Override
        protected void onPostExecute(List<SortModel> list) {
            super.onPostExecute(list);
            if (activityRef.get() != null)
                activityRef.get().doThreeFenLeiResult(list);
        }

    }

    /**
     * Fetches one page of the list with the filters and page copied from the activity on the main
     * thread at construction, so later changes to those fields do not affect a running task.
     */
    static class MyAsyncTask_GetTuanGouList extends
            AsyncTask<Void, Void, List<MerchantsFatherModel>> {
        private SoftReference<TuanGouOtherActivity> activityRef;
        private final String catUrl;
        private final String areaUrl;
        private final String sortId;
        private final int page;

        public MyAsyncTask_GetTuanGouList(TuanGouOtherActivity activity) {
            super();
            activityRef = new SoftReference<TuanGouOtherActivity>(activity);
            catUrl = activity.cat_url;
            areaUrl = activity.area_url;
            sortId = activity.sort_id;
            page = activity.page;
        }

        @Override
        protected List<MerchantsFatherModel> doInBackground(Void... arg0) {
            DataUtil data = DataUtil.getInstance();
            // Filter fields and page are captured on the main thread when the task is created.
            return activityRef.get() != null ? data.getTuanList(
                    catUrl, areaUrl,
                    sortId, page)
                    : null;
        }

        @Override
        protected void onPostExecute(List<MerchantsFatherModel> list) {
            super.onPostExecute(list);
            // A task cancelled by message 4 or onDestroy never reaches this method, because
            // AsyncTask calls onCancelled instead, so a stale page is not delivered.
            if (activityRef.get() != null)
                activityRef.get().doGetTuangouList(list);
        }

    }

    @Override
    public void onDestroy() {
        // Clearing all messages stops a delayed message 6 from starting a fetch after the activity
        // is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Cancelling both tasks keeps their results from reaching the destroyed activity's views.
        if (asyncTask_GetTuanGouThreeFeiLei != null) {
            asyncTask_GetTuanGouThreeFeiLei.cancel(true);
        }
        if (asyncTask_GetTuanGouList != null) {
            asyncTask_GetTuanGouList.cancel(true);
        }
        setContentView(R.layout.destorylayout);
        AppManager.getAppManager().finishActivity(TuanGouOtherActivity.class);
        super.onDestroy();
    }
}
