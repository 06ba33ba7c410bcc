/*
 * Shows a store listing screen. One POST loads the header: a banner carousel, a paged icon menu,
 * three ad tiles and the filter lists. A second, paged POST fills the store ListView under that
 * header. Control runs through onCreateView, init and doAction to ddd(String), which builds the
 * header, attaches the adapter and calls getCaiNiXiHuanList, either directly or after a location
 * fix; the three-argument ddd then replaces or appends rows. Static SHTApp fields carry the
 * coordinates, city ids, ticket and filter lists. Scrolling, pull-to-refresh, the filter popups
 * and the error paths all keep page, isLoading and isHasNextPag in step.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.KDChangeAddressActivity;
import com.ixveria.aqtc.activity.KDSearchActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.NewKDInfoActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.UniversalPapTuiActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.KDSJAdapter;
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.BannerModel;
import com.ixveria.aqtc.model.KDContentModel;
import com.ixveria.aqtc.model.KDFirstPageResultModel;
import com.ixveria.aqtc.model.KDFitstPageContentModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.model.SliderModel;
import com.ixveria.aqtc.newselfview.ObservableScrollView;
import com.ixveria.aqtc.popupwindow.KDPopupWindow;
import com.ixveria.aqtc.popupwindow.KDSendTypePopWindow;
import com.ixveria.aqtc.popupwindow.KDSortPopWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;
import com.ixveria.aqtc.util.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the top bar and the three filter tabs, and as refresh listener for
 * the pull-down layout. That layout's own load-more is switched off in init, so new pages are
 * requested by the ListView scroll listener instead.
 */
public class NewKDFragment extends Fragment implements View.OnClickListener, CanRefreshLayout.OnRefreshListener {


    /**
     * Volley tag for the paged store-list requests. It is kept apart from TAG so that a new list
     * request cancels only an earlier list request and never the header request.
     */
    private static final String TAG2 = "cainixihuan2";
    /**
     * Volley tag for the header request, also used when onDestroy cancels by the literal class
     * name.
     */
    private static final String TAG = "NewKDFragment";
    private ViewPager advPager = null;
    /**
     * Banner ImageViews, one per BannerModel, handed to the carousel adapter. Stays null when the
     * first header response had no banners.
     */
    private List viewList;
    /**
     * Carousel page whose dot is currently shown focused; GuidePageChangeListener swaps it on each
     * page change.
     */
    private int prePosition = 0;
    /**
     * Same as prePosition, but for the icon-menu pager and its dots.
     */
    private int prePositionMain = 0;
    private LinearLayout Points;
    private ImageView[] imageViews = null;
    /**
     * Set false while a finger is down or moving on the carousel, and true on release. The Handler
     * tick keeps rescheduling either way but only advances the page while this is true.
     */
    private boolean isContinue = true;
    private ImageLoader imageLoader;
    /**
     * Side length in pixels of every indicator dot, read once from a dimension resource in init.
     */
    private int w;
    private ViewPager mymenu;
    /**
     * One inflated eight-cell page per group of up to eight menu entries.
     */
    private List viewListMain;
    private LayoutInflater inflater;
    private LinearLayout menupoints;
    private KDSendTypePopWindow kdSendTypePopWindow;
    /**
     * Category filter id chosen in the c1 popup; sort_url and type_url below hold the ids from the
     * other two popups. Each is posted with the list request only when non-empty, and it stays set
     * across later pages and refreshes.
     */
    private String cat_url;
    private String sort_url;
    private String type_url;
    private RelativeLayout re_choose;
    private KDSortPopWindow sortPopWindow;
    private KDPopupWindow kdPopupWindow;
    protected CustomProgress dialog;
    /**
     * Page number sent with the next list request. It is reset to 1 for a refresh, an address
     * change or a filter change, and incremented before a load-more. A failed load-more decrements
     * it again, so the same page is requested on the next try.
     */
    private int page = 1;
    private ImageView img_back;
    private ImageView img1;
    private RelativeLayout c1;
    private RelativeLayout c2;
    private RelativeLayout c3;
    private String imgUrl1;
    private TextView te_address;
    private String imgUrl2;
    private String imgUrl3;
    /**
     * Cached height of the top bar, filled lazily by getActionBarHeight once layout has given it a
     * non-zero value.
     */
    private int H;
    private RelativeLayout re_back;
    private RelativeLayout re_top;
    private ImageView img2;
    private LinearLayout li_main;
    private LinearLayout eightLayout;
    /**
     * Menu entries from the header response. Cell indexes built in initMainMenu point into this
     * list, so onClickItem and myGetView read it by the same index.
     */
    private List<SliderModel> menuList;
    private ImageView img11;
    private ImageView img22;
    private ImageView img33;
    private ListView mlistview;
    private KDSJAdapter adapter;
    /**
     * List footer holding li_progress, the loading row that is shown only while the last response
     * reported more pages.
     */
    private View footerView;
    private LinearLayout li_progress;

    /**
     * Created only when no coordinates are known at header load time; onDestroy unregisters
     * myListener and stops it.
     */
    LocationClient locationClient;
    /**
     * Location name this fragment last used. onResume compares it with SHTApp.LocateName to detect
     * a change made while the fragment was in the background.
     */
    private String locationName;
    private View headView;
    /**
     * Starts at 100 and is replaced by the filter bar height after a filter-driven reload.
     */
    private int scrollHeight = 100;
    /**
     * Keeps the filter bar visible while the top bar is still opaque. It is set when a fresh page
     * has three or fewer stores; when a fresh page has more, message 6 clears it 200 ms later.
     */
    private boolean isForceVisible = false;
    /**
     * Copy of has_more from the last successful list response; the scroll listener requests
     * another page only while it is true.
     */
    private boolean isHasNextPag = false;
    /**
     * Blocks a second load-more while one is in flight. The scroll listener sets it, and both list
     * response paths clear it.
     */
    private boolean isLoading = false;
    private ObservableScrollView scrollView;
    private CanRefreshLayout refresh;

    /**
     * Teardown runs in this order. Pending header and list requests are cancelled so that their
     * callbacks are not delivered. The location client is detached, the Handler queue is emptied
     * and the filter popups are dismissed. The shared filter lists in SHTApp are cleared, so a new
     * instance only sees the lists from its own header response.
     */
    @Override
    public void onDestroy() {

        SHTApp.getHttpQueue().cancelAll("NewKDFragment");
        SHTApp.getHttpQueue().cancelAll(TAG2);

        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }

        if (viewList != null) {
            viewList.clear();
        }
        if (viewListMain != null) {
            viewListMain.clear();
        }
        imageViews = null;
        // Removes every pending message, including the self-rescheduling message 1 that would
        // otherwise keep the banner loop running after the fragment is gone.
        viewHandler.removeCallbacksAndMessages(null);
        if (menuList != null) {
            menuList.clear();
        }
        // These static lists were filled by ddd(String) from this fragment's header response and
        // are read by the three popups.
        if (SHTApp.category_list != null) {
            SHTApp.category_list.clear();
        }
        if (SHTApp.sort_list != null) {
            SHTApp.sort_list.clear();
        }
        if (SHTApp.type_list != null) {
            SHTApp.type_list.clear();
        }
        if (kdSendTypePopWindow != null && kdSendTypePopWindow.isShowing()) {
            kdSendTypePopWindow.dismiss();
        }
        if (sortPopWindow != null && sortPopWindow.isShowing()) {
            sortPopWindow.dismiss();
        }
        if (kdPopupWindow != null && kdPopupWindow.isShowing()) {
            kdPopupWindow.dismiss();
        }

        hideProgressDialog();

        super.onDestroy();
    }

    /**
     * Runs each time the fragment returns to the foreground. If the shared location changed
     * meanwhile, it updates the label, shows a dialog and reloads the store list from page 1 with
     * the current filters.
     */
    @Override
    public void onResume() {
        // The label holds a stripped copy of the name, so it can differ from SHTApp.LocateName
        // even when nothing changed. The extra comparison with locationName stops that from
        // causing a reload on every resume.
        if (te_address != null && !te_address.getText().toString().equals(SHTApp.LocateName) && !locationName.equals(SHTApp.LocateName)) {
            te_address.setText(SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", ""));
            locationName = SHTApp.LocateName;
            showProgressDialog("切换地址...", true);
            page = 1;
            // Neither a filter reload nor a load-more, so the response replaces the rows and hides
            // the dialog directly.
            getCaiNiXiHuanList(false, false);
        }

        super.onResume();
    }

    private View rootView;

    /**
     * Inflates the screen, the list header and the list footer separately. The header and footer
     * are attached to the ListView only later, in ddd(String), once header data has arrived.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_kd, null);
        headView = inflater.inflate(R.layout.head_view, null);
        footerView = inflater.inflate(R.layout.loading2, null);
        li_progress = (LinearLayout) footerView.findViewById(R.id.li_progress);
        // The loading row starts hidden and is shown only when a list response reports more pages.
        li_progress.setVisibility(View.GONE);
        init();
        return rootView;
    }

    /**
     * Binds the views, starts the header request and installs the list listeners. It relies on
     * rootView, headView and footerView already being inflated, since every lookup below reads one
     * of them.
     */
    private void init() {
        refresh = (CanRefreshLayout) rootView.findViewById(R.id.refresh);

        refresh.setOnRefreshListener(this);
        // The refresh layout's own load-more is off; new pages come from the ListView scroll
        // listener below, which uses the footer row instead.
        refresh.setLoadMoreEnabled(false);
        refresh.setStyle(1, 1);

        re_top = (RelativeLayout) rootView.findViewById(R.id.re_top);
        img_back = (ImageView) rootView.findViewById(R.id.img_back);
        li_main = (LinearLayout) rootView.findViewById(R.id.li_main);
        li_main.setOnClickListener(this);
        te_address = (TextView) rootView.findViewById(R.id.te_address);
        img1 = (ImageView) rootView.findViewById(R.id.img1);
        img2 = (ImageView) rootView.findViewById(R.id.img2);
        re_choose = (RelativeLayout) rootView.findViewById(R.id.re_choose);
        re_back = (RelativeLayout) rootView.findViewById(R.id.re_back);
        re_back.setOnClickListener(this);
        rootView.findViewById(R.id.re_search).setOnClickListener(this);
        rootView.findViewById(R.id.te_choose).setOnClickListener(this);
        locationName = SHTApp.LocateName;
        // The label drops the two fixed substrings from the shared name. The same stripping is
        // repeated in onResume and in the location callback.
        String str = locationName.replaceAll("在", "").replaceAll("附近", "");
        te_address.setText(str);
        c1 = (RelativeLayout) rootView.findViewById(R.id.c1);
        c2 = (RelativeLayout) rootView.findViewById(R.id.c2);
        c3 = (RelativeLayout) rootView.findViewById(R.id.c3);
        c1.setOnClickListener(this);
        c2.setOnClickListener(this);
        c3.setOnClickListener(this);
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        imageLoader = ImageLoader.getInstance();
        // Read once and reused as both the width and the height of every indicator dot, for the
        // banner and the menu alike.
        w = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        inflater = LayoutInflater.from(getActivity().getApplicationContext());
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        // The dialog is created before doAction, so the first showProgressDialog and the later
        // hideProgressDialog calls find it. All dialog helpers skip silently while it is null.
        this.dialog = new CustomProgress(getActivity());
        showProgressDialog("加载中...", true);
        img11 = (ImageView) headView.findViewById(R.id.img11);
        img22 = (ImageView) headView.findViewById(R.id.img22);
        img33 = (ImageView) headView.findViewById(R.id.img33);

        mlistview = (ListView) rootView.findViewById(R.id.can_content_view);
        adapter = new KDSJAdapter(getContext().getApplicationContext());


        // The header request starts here. The ListView gets its adapter only when that request
        // succeeds, so until then it shows no rows.
        doAction();
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A load-more starts only when scrolling stops with the last item in view.
                // getCount includes the header and footer, so with 10 stores the count is 12 and
                // the check fires when position 11, the footer, is visible.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            if (isHasNextPag) {
                                // isLoading is set before the request so that another idle event
                                // cannot start a second page. page is advanced first because
                                // getParams reads the field when the request is sent.
                                isLoading = true;
                                page++;
                                getCaiNiXiHuanList(false, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The carousel's y position on screen shows how far the header has scrolled. Its
                // absolute value feeds onNewScroll, which fades the top bar.
                int[] location = new int[2];
                advPager.getLocationOnScreen(location);
                onNewScroll(Math.abs(location[1]), firstVisibleItem);

            }
        });

        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header and the footer sits at adapter.getCount() + 1, so only
                // positions 1 to getCount() are store rows, and position - 1 is the adapter index.
                // With 5 stores, position 3 opens the third store.
                if (position != 0 && position <= adapter.getCount()) {
                    Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                    KDSJModel kdsjModel = adapter.getList().get(position - 1);
                    intent.putExtra("name", kdsjModel.getName());
                    intent.putExtra("model", kdsjModel);
                    intent.putExtra("store_id", kdsjModel.getStore_id());
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Measures every adapter row without constraints and sets the list height to their sum plus
     * the dividers between them. For example, three rows of 50 px with a 2 px divider give 150 + 2
     * × 2 = 154 px. The header and footer are not counted.
     */
    public void setListViewHeightBasedOnChildren() {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, mlistview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mlistview.getLayoutParams();
        params.height = totalHeight
                + (mlistview.getDividerHeight() * (adapter.getCount() - 1));
        mlistview.setLayoutParams(params);
    }

    /**
     * Posts the device id, the optional ticket, app type and version, and the current city to the
     * header endpoint. Any earlier header request tagged TAG is cancelled first, so only the
     * newest one can deliver. On failure it only shows a toast and hides the dialog.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);
        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_KD(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ddd(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT).show();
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
                // app_type is the constant 2 on both requests of this screen.
                map.put("app_type", 2 + "");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("now_city", SHTApp.area_id);
                map.put("city_id", SHTApp.area_id);
                // Coordinates are sent only when both are non-zero, so an unknown position is left
                // out of the request entirely.
                if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                    map.put("user_lat", SHTApp.Lat + "");
                    map.put("user_long", SHTApp.Log + "");
                }
                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * Parses the header response with the shared Gson. Only an errorCode of 0 together with the
     * message text "success" counts as success. On success it fills the banner, menu and ad areas,
     * publishes the three filter lists, then attaches the header, footer and adapter before asking
     * for stores.
     */
    private void ddd(String response) {
        Log.i("PPP", response);
        KDContentModel contentModel = SHTApp.gson.fromJson(response, KDContentModel.class);
        if (null != contentModel && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
            loadTopImg(contentModel.getResult().getBanner_list());

            initMainMenu(contentModel.getResult().getSlider_list());

            initThreeAds(contentModel.getResult().getAdver_list());

            // The popups read these static lists when they are first opened, so they are in place
            // before any filter tab can show data.
            SHTApp.category_list = contentModel.getResult().getCategory_list();
            SHTApp.sort_list = contentModel.getResult().getSort_list();
            SHTApp.type_list = contentModel.getResult().getType_list();

            // The header and footer are attached before setAdapter. The position arithmetic in the
            // click and scroll listeners assumes that both are present.
            mlistview.addHeaderView(headView);
            mlistview.setFooterDividersEnabled(false);

            mlistview.addFooterView(footerView);

            mlistview.setAdapter(adapter);


            // With no stored coordinates, the store list waits for the first location fix, and the
            // location listener makes the request. Otherwise the list is requested at once with
            // the stored coordinates.
            if (SHTApp.Lat == 0 && SHTApp.Log == 0) {
                initLocation();
            } else {
                getCaiNiXiHuanList(false, false);
            }


        }
        // Runs on both outcomes, so the loading dialog shown in init is closed even when the
        // response was not a success.
        hideProgressDialog();
    }

    /**
     * The address row opens the address screen, and both the search field and the search button
     * open search. Back finishes the host activity. Each of the three tabs marks itself selected,
     * unselects the other two and opens its popup. Each popup is built on its first tap from the
     * filter list current at that moment, and is reused afterwards.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.li_main:
                intent = new Intent(getActivity(), KDChangeAddressActivity.class);
                startActivity(intent);
                break;
            case R.id.te_choose:
            case R.id.re_search:
                intent = new Intent(getActivity(), KDSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.re_back:
                getActivity().finish();
                break;
            case R.id.c1:
                c1.setSelected(true);
                c2.setSelected(false);
                c3.setSelected(false);
                // Choosing an entry stores its id as cat_url, resets to page 1 and reloads with
                // isLocate true, which scrolls the list to the first store row. Pull-to-refresh
                // stays disabled until message 7 re-enables it 500 ms after a successful response,
                // or until an error path does.
                if (kdPopupWindow == null) {
                    kdPopupWindow = new KDPopupWindow(getActivity());
                    kdPopupWindow.setData(SHTApp.category_list);
                    kdPopupWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                            cat_url = id;
                            showProgressDialog("刷新中...", true);
                            page = 1;

                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                // Before API 24 the popup drops down under the filter bar. From API 24 it is
                // placed absolutely, at the status bar height plus one width40 dimension from the
                // top of the screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    kdPopupWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int y = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    kdPopupWindow.showAtLocation(re_choose, 0, 0, Utils.getStatusBarHeight(getActivity()) + y);
                }
                break;
            case R.id.c2:
                c2.setSelected(true);
                c1.setSelected(false);
                c3.setSelected(false);
                if (sortPopWindow == null) {
                    sortPopWindow = new KDSortPopWindow(getActivity());
                    // Fallback height of 300 when the sort list is missing or empty. Otherwise it
                    // is one width40 dimension per entry; for example, 4 entries with a 40 px
                    // dimension give 160 px.
                    int listHeight = 300;
                    if (SHTApp.sort_list == null || SHTApp.sort_list.size() == 0) {

                    } else {
                        int len = SHTApp.sort_list.size();
                        listHeight = (int) (getResources().getDimension(R.dimen.width40) * len);
                    }
                    sortPopWindow.setData(SHTApp.sort_list, listHeight);
                    sortPopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                            sort_url = id;
                            page = 1;
                            showProgressDialog("刷新中...", true);

                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    sortPopWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int y = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    sortPopWindow.showAtLocation(re_choose, 0, 0,
                            Utils.getStatusBarHeight(getActivity()) + y);
                }
                break;
            case R.id.c3:
                c3.setSelected(true);
                c2.setSelected(false);
                c1.setSelected(false);
                if (kdSendTypePopWindow == null) {
                    kdSendTypePopWindow = new KDSendTypePopWindow(getActivity());
                    // Same sizing rule as the sort popup, applied to the type list.
                    int listHeight = 300;
                    if (SHTApp.type_list == null || SHTApp.type_list.size() == 0) {

                    } else {
                        int len = SHTApp.type_list.size();
                        listHeight = (int) (getResources().getDimension(R.dimen.width40) * len);
                    }
                    kdSendTypePopWindow.setData(SHTApp.type_list, listHeight);
                    kdSendTypePopWindow.setPopurwindow(new InterFaces.closePopurwindow() {
                        @Override
                        public void closePopurWindow(String name, String id) {
                            type_url = id;
                            page = 1;
                            showProgressDialog("刷新中...", true);

                            refresh.setRefreshEnabled(false);
                            getCaiNiXiHuanList(true, false);
                        }
                    });
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    kdSendTypePopWindow.showAsDropDown(re_choose, 0, 0);
                } else {
                    int y = (int) getActivity().getResources().getDimension(R.dimen.width40);
                    kdSendTypePopWindow.showAtLocation(re_choose, 0, 0, Utils.getStatusBarHeight(getActivity()) + y);
                }
                break;
        }
    }

    /**
     * Posts one page request for the store list, sending the current coordinates, the page, the
     * city ids and any chosen filters. An earlier list request still pending is cancelled first,
     * so only the newest page request can reach ddd. isLocate marks a filter-driven reload and
     * isLoadMore an appended page; both are passed unchanged to the response handler.
     */
    private void getCaiNiXiHuanList(final boolean isLocate, final boolean isLoadMore) {
        SHTApp.getHttpQueue().cancelAll(TAG2);
        VolleyRequest stringRequest = new VolleyRequest(Request.Method.POST, UrlUtil.new_cainixihuan(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ddd(isLocate, isLoadMore, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        hideProgressDialog();
                        isLoading = false;
                        // Undoes the increment made before a load-more, so the same page is
                        // requested next time. Refreshes and filter reloads use page 1 and need no
                        // undo.
                        if (isLoadMore) {
                            page--;
                        }
                        // Re-enables pull-to-refresh in case a filter reload had disabled it, then
                        // ends both refresh animations so the layout does not keep spinning.
                        refresh.setRefreshEnabled(true);

                        refresh.loadMoreComplete();
                        refresh.refreshComplete();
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
                map.put("app_version", SHTApp.versionCode + "");
                // Unlike doAction, the coordinates are always sent here, even when they are zero.
                map.put("user_lat", SHTApp.Lat + "");
                map.put("user_long", SHTApp.Log + "");
                map.put("page", page + "");
                if (!TextUtils.isEmpty(SHTApp.area_id)) {
                    map.put("now_city", SHTApp.area_id);
                }
                if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                    map.put("now_city2", SHTApp.area_id2);
                }
                if (!TextUtils.isEmpty(cat_url)) {
                    map.put("cat_url", cat_url);
                }
                if (!TextUtils.isEmpty(sort_url)) {
                    map.put("sort_url", sort_url);
                }
                if (!TextUtils.isEmpty(type_url)) {
                    map.put("type_url", type_url);
                }
                return map;
            }
        };
        stringRequest.setTag(TAG2);
        SHTApp.getHttpQueue().add(stringRequest);
    }



    /**
     * Handles one store page. has_more sets isHasNextPag and shows or hides the footer row. The
     * rows are then appended for a load-more or replaced otherwise, using the same success test as
     * the header response. Message 7 is scheduled to re-enable pull-to-refresh 500 ms later, and
     * isLoading is cleared.
     */
    private void ddd(boolean isLocate, boolean isLoadMore, String response) {
        KDFitstPageContentModel contentModel = SHTApp.gson.fromJson(response, KDFitstPageContentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {

            KDFirstPageResultModel resultModel = contentModel.getResult();

            boolean has_more = resultModel.isHas_more();
            if (has_more) {
                isHasNextPag = true;
                if (li_progress.getVisibility() != View.VISIBLE) {
                    li_progress.setVisibility(View.VISIBLE);
                }
            } else {
                if (li_progress.getVisibility() != View.GONE) {
                    li_progress.setVisibility(View.GONE);
                }
                isHasNextPag = false;
            }
            List<KDSJModel> list = resultModel.getStore_list();

            // A fresh page with more than three stores schedules message 6, which clears
            // isForceVisible after 200 ms. A fresh page with three or fewer stores, or none, sets
            // the flag instead, which keeps the filter bar visible while the header shows. A
            // load-more leaves the flag unchanged.
            if (list != null && list.size() > 3 && !isLoadMore) {
                viewHandler.sendEmptyMessageDelayed(6, 200);
            } else if (!isLoadMore) {
                isForceVisible = true;
            }

            if (isLoadMore) {
                if (list != null) {
                    // A load-more appends into the list the adapter already holds, which an
                    // earlier fresh page set through setList.
                    adapter.getList().addAll(list);
                }
                refresh.loadMoreComplete();
            } else {
                refresh.refreshComplete();
                adapter.setList(list);
            }
            adapter.notifyDataSetChanged();

            // For a filter reload, setSelection(1) puts the first store row at the top and hides
            // the header, then scrollBy(0, -100) shifts the content 100 px the other way. Message
            // 5 then takes focus from the list and hides the dialog, instead of hiding it
            // directly.
            if (isLocate) {
                mlistview.setSelection(1);

                scrollHeight = re_choose.getHeight();
                mlistview.scrollBy(0, -100);
                viewHandler.sendEmptyMessage(5);
            } else {
                hideProgressDialog();
            }
            viewHandler.sendEmptyMessageDelayed(7, 500);
            isLoading = false;
        } else {
            // Mirrors the Volley error path: page is rolled back for a load-more, refresh is
            // re-enabled and both animations are ended.
            hideProgressDialog();
            isLoading = false;
            if (isLoadMore) {
                page--;
            }
            refresh.setRefreshEnabled(true);
            refresh.loadMoreComplete();
            refresh.refreshComplete();
        }

    }


    /**
     * 定位
     **/
    private void initLocation() {

        // Starts high-accuracy location updates every 5000 ms with the address and location
        // description requested. MyLocationListener stops the client in its first callback, so
        // normally only one fix is used.
        locationClient = new LocationClient(getActivity());
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度// LocationMode.Hight_Accuracy：高精度；// LocationMode. Battery_Saving：低功耗；// LocationMode. Device_Sensors：仅使用设备；
        option.setOpenGps(true);//GPS
        option.setAddrType("all");
        option.disableCache(true);//禁止启用缓存定位
        // Positions come back in the bd09ll coordinate type, and these values are what get stored
        // into SHTApp.Lat and SHTApp.Log for both requests.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setScanSpan(5000);//5秒更新一次位置
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);//可选，设置是否需要过滤GPS仿真结果，默认需要，即参数为false
        locationClient.setLocOption(option);
        locationClient.start();
    }

    /**
     * app首页三张广告图
     */
    private void initThreeAds(List<SliderModel> list) {
        // Fills the three ad tiles only when exactly three entries arrive. Any other count,
        // including an empty or null list, hides the whole three-image row. Each tile's click
        // handler reads its URL field at click time, captures its name, and passes both to
        // handleUrl.
        if (list != null && list.size() != 0) {
            if (list.size() == 3) {
                SliderModel threeAdsModel = list.get(0);
                final String name1 = threeAdsModel.getName();
                imageLoader.displayImage(threeAdsModel.getPic(), img11, SHTApp.options_cacheOnDisc);
                imgUrl1 = threeAdsModel.getUrl();
                SliderModel threeAdsModel1 = list.get(1);
                final String name2 = threeAdsModel1.getName();
                imageLoader.displayImage(threeAdsModel1.getPic(), img22, SHTApp.options_cacheOnDisc);
                imgUrl2 = threeAdsModel1.getUrl();
                SliderModel threeAdsModel2 = list.get(2);
                final String name3 = threeAdsModel2.getName();
                imageLoader.displayImage(threeAdsModel2.getPic(), img33, SHTApp.options_cacheOnDisc);
                imgUrl3 = threeAdsModel2.getUrl();


                img11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(imgUrl1, name1);
                    }
                });
                img22.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(imgUrl2, name2);
                    }
                });
                img33.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleUrl(imgUrl3, name3);
                    }
                });
            } else {
                headView.findViewById(R.id.li_threeimg).setVisibility(View.GONE);
            }
        } else {
            headView.findViewById(R.id.li_threeimg).setVisibility(View.GONE);
        }
    }

    /**
     * 主页图片及菜单链接跳转
     */
    private void handleUrl(String imgUrl, String name) {
        // Checks the URL patterns in a fixed order, and the first match wins; a URL containing
        // both cat_url= and #shop- is treated as a category. Publish-detail links of type 2 or 3
        // need a ticket: without one the login screen opens with a toast, otherwise
        // UniversalPapTuiActivity opens. Empty or null URLs do nothing.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.contains("c=Service&a=publish_detail") && (imgUrl.contains("type=3") || imgUrl.contains("type=2"))) {
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
                    startActivity(intent);
                }
            } else if (imgUrl.contains("cat_url=")) {
                // 8 is the length of "cat_url=", so everything after the marker up to the end
                // becomes the category id. For example, "…?cat_url=12" gives "12".
                String cat_url = imgUrl.substring(imgUrl.indexOf("cat_url=") + 8, imgUrl.length());
                if (!TextUtils.isEmpty(cat_url)) {
                    trunToInfoActivity(cat_url, name);
                }

            } else if (imgUrl.contains("#cat-") && !imgUrl.contains("#cat-all")) {
                // 5 is the length of "#cat-". "#cat-all" is excluded here and handled by the next
                // branch, which passes the id "all" instead.
                String cat_url = imgUrl.substring(imgUrl.indexOf("#cat-") + 5, imgUrl.length());

                if (!TextUtils.isEmpty(cat_url)) {
                    trunToInfoActivity(cat_url, name);
                }
            } else if (imgUrl.contains("#cat-all")) {
                trunToInfoActivity("all", "全部");
            } else if (imgUrl.contains("&cat-url=")) {
                // 9 is the length of "&cat-url=", so the id is the rest of the string after it.
                String cat_url = imgUrl.substring(imgUrl.indexOf("&cat-url=") + 9, imgUrl.length());
                if (!TextUtils.isEmpty(cat_url)) {
                    trunToInfoActivity(cat_url, name);
                }
            } else if (imgUrl.contains("&cat=")) {
                // 5 is the length of "&cat=", so the id is the rest of the string after it.
                String cat_url = imgUrl.substring(imgUrl.indexOf("&cat=") + 5, imgUrl.length());
                if (!TextUtils.isEmpty(cat_url)) {
                    trunToInfoActivity(cat_url, name);
                }
            } else if (imgUrl.contains("index#good-")) {
                // Expects exactly one marker followed by storeId-goodsId. For example,
                // "…index#good-12-34" gives store 12 and goods 34 and opens the order screen with
                // isJumpToOrderInfo set. Any other shape, such as an extra dash, opens nothing.
                String[] strList = imgUrl.split("index#good-");

                if (strList != null && strList.length == 2) {
                    String[] twoPartStringList = strList[1].split("-");

                    if (twoPartStringList != null && twoPartStringList.length == 2) {
                        String store_id = twoPartStringList[0];
                        String goods_id = twoPartStringList[1];
                        if (!TextUtils.isEmpty(store_id) && !TextUtils.isEmpty(
                                goods_id)) {
                            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                            intent.putExtra("store_id", store_id);
                            intent.putExtra("goods_id", goods_id);
                            intent.putExtra("isJumpToOrderInfo", true);
                            startActivity(intent);
                        }
                    }
                }

            } else if (imgUrl.contains("#shop-")) {
                // The text after "#shop-" (6 characters) is used as the store id. The order screen
                // opens with it and with the tapped item's name.
                String shopId = imgUrl.substring(imgUrl.indexOf("#shop-") + 6, imgUrl.length());

                Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("store_id", shopId);
                startActivity(intent);
            } else if (imgUrl.contains("c=Shop") && imgUrl.contains("a=index")) {

            } else {

                // Any URL not matched above opens in WebViewActivity with the full URL.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", imgUrl);
                startActivity(intent);
            }
        }
    }

    /**
     * 主页轮播图加载
     */
    private void loadTopImg(List<BannerModel> list) {
        // Builds one full-size, stretched ImageView per banner, each with its own tap handler. It
        // records the banner count in topImgLength, which the auto-scroll uses as its modulus. An
        // empty or null list hides the whole carousel area instead.
        if (list != null && list.size() != 0) {
            topImgLength = list.size();
            viewList = new ArrayList<>();
            for (BannerModel model : list) {

                ImageView img = new ImageView(getActivity());
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                img.setLayoutParams(params);
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                imageLoader.displayImage(model.getPic(), img, SHTApp.options_cacheOnDisc);
                final String url = model.getUrl();
                final String name = model.getName();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleUrl(url, name);
                    }
                });
                viewList.add(img);
            }
        } else {
            headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
        }

        // 设置几个viewpager之下的点
        if (viewList != null) {

            imageViews = new ImageView[viewList.size()];
            if (Points.getChildCount() > 0) {
                Points.removeAllViews();
            }
            for (int i = 0; i < viewList.size(); i++) {
                // A single banner gets no dots. Otherwise there is one dot per banner, and the
                // first one starts focused to match page 0.
                if (viewList.size() != 1) {
                    View view = new View(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,
                            w);
                    params.leftMargin = 10;
                    view.setLayoutParams(params);
                    if (i == 0) {
                        view.setBackgroundResource(R.drawable.dot_focus1);
                    } else {
                        view.setBackgroundResource(R.drawable.dot_blur);
                    }
                    Points.addView(view);
                }
            }

            advPager.setAdapter(new TakeOutAdvAdapter(viewList));

            advPager.setOnPageChangeListener(new GuidePageChangeListener());
            advPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // ACTION_DOWN falls through into ACTION_MOVE, so both pause the auto-scroll,
                    // and ACTION_UP resumes it. Returning false leaves the event to the pager, so
                    // swiping still works.
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 停止滚动
                            isContinue = false;
                        case MotionEvent.ACTION_MOVE:
                            isContinue = false;
                            break;
                        case MotionEvent.ACTION_UP:
                            // 开始滚动
                            isContinue = true;
                            break;

                        default:
                            break;
                    }
                    return false;
                }
            });
            // Starts the auto-scroll loop. Message 1 then reschedules itself every 3500 ms until
            // onDestroy clears the queue.
            if (viewHandler != null) {
                viewHandler.sendEmptyMessageDelayed(1, 3500L);
            }
        }
    }

    /** * 首页主菜单 * */
    private void initMainMenu(List<SliderModel> list) {

        // Splits the menu entries into pages of eight, each page a grid of two rows of four. Entry
        // n goes to page n / 8, row (n % 8) / 4 and column n % 4. The page count rounds up: 11
        // entries give 2 pages of 8 and 3 cells, 16 give 2 full pages, and 5 give one page of 5
        // whose dot row is hidden.
        menuList = list;
        viewListMain = new ArrayList<>();
        // Reads the size directly, so the list must not be null; an empty list gives zero pages
        // and an empty pager.
        int length = list.size();
        int len;
        if (length % 8 == 0) {

            len = length / 8;
        } else {
            len = (length / 8) + 1;
        }
        // Old dots are removed first so that a repeated call does not stack extra indicators.
        menupoints.removeAllViews();
        for (int i = 0; i < len; i++) {

            LinearLayout pageView = (LinearLayout) inflater
                    .inflate(R.layout.activity_eightmenu, null);

            viewListMain.add(pageView);

            View view = new View(getActivity());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(w,
                    w);
            params2.leftMargin = 10;
            view.setLayoutParams(params2);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.roundred);
            } else {
                view.setBackgroundResource(R.drawable.roundgury);
            }
            menupoints.addView(view);
            if (len == 1) {
                menupoints.setVisibility(View.GONE);
            }
            // Only the last page of a multi-page menu can be partly filled. Its cell count is
            // length % 8, or 8 when that remainder is zero.
            if (i == len - 1 && len > 1) {
                int jj;
                if (length % 8 == 0) {
                    jj = 8;
                } else {
                    jj = length % 8;
                }
                for (int j = 0; j < jj; j++) {
                    // The first four cells go into the page's first row child and the rest into
                    // the second row at column j % 4. Each cell gets a click handler carrying its
                    // absolute index i * 8 + j.
                    if (j < 4) {
                        View myViewItem = myGetView(i * 8 + j);
                        eightLayout = (LinearLayout) (((LinearLayout) pageView
                                .getChildAt(0))).getChildAt(j);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(myViewItem);
                    } else {
                        View myViewItem = myGetView(i * 8 + j);
                        eightLayout = (LinearLayout) (((LinearLayout) pageView
                                .getChildAt(1))).getChildAt(j % 4);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + j));
                        eightLayout.addView(myViewItem);
                    }
                }
            } else {
                int kk = 8;
                // A single page holds every entry, up to eight. Full pages before the last keep kk
                // at 8.
                if (len == 1) {
                    kk = list.size();
                }
                for (int k = 0; k < kk; k++) {
                    if (k < 4) {
                        View myViewItem = myGetView(i * 8 + k);
                        eightLayout = (LinearLayout) (((LinearLayout) pageView
                                .getChildAt(0))).getChildAt(k);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + k));
                        eightLayout.addView(myViewItem);
                    } else {
                        View myViewItem = myGetView(i * 8 + k);
                        eightLayout = (LinearLayout) (((LinearLayout) pageView
                                .getChildAt(1))).getChildAt(k % 4);
                        eightLayout.setOnClickListener(new onClickItem(i * 8 + k));
                        eightLayout.addView(myViewItem);
                    }
                }
            }

        }
        // The carousel's adapter class is reused here to page the inflated menu layouts.
        mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
        mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
    }

    /**
     * Keeps the absolute menu index fixed when the cell was built, and looks it up in menuList
     * only at click time.
     */
    class onClickItem implements View.OnClickListener {
        private int index;

        public onClickItem(int _index) {
            index = _index;
        }

        @Override
        public void onClick(View view) {
            SliderModel model = menuList.get(index);
            String url = model.getUrl();
            handleUrl(url, model.getName());
        }
    }

    /**
     * Holder for one menu cell's icon and label. myGetView fills it but keeps no reference after
     * it returns.
     */
    class myItem {
        ImageView imageView;
        TextView textView;
    }

    /**
     * Inflates one menu cell and fills its icon and label from menuList at index i, so
     * initMainMenu must assign menuList before calling it.
     */
    private View myGetView(int i) {

        myItem item = new myItem();
        View pView;
        pView = inflater.inflate(R.layout.mymenuitem, null, false);
        item.textView = (TextView) pView.findViewById(R.id.mtext);
        item.imageView = (ImageView) pView.findViewById(R.id.imh1);
        SliderModel model = menuList.get(i);
        String imgUrl = model.getPic();
        imageLoader.displayImage(imgUrl, item.imageView, SHTApp.options);

        String nameString = model.getName();
        item.textView.setText(nameString);
        return pView;

    }

    /**
     * Moves the red menu dot from the previous page to the selected one, keeping prePositionMain
     * in step for the next change.
     */
    private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {

        public GuidePageChangeListener2() {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int i) {

            menupoints.getChildAt(prePositionMain).setBackgroundResource(R.drawable.roundgury);
            menupoints.getChildAt(i).setBackgroundResource(R.drawable.roundred);
            prePositionMain = i;

        }
    }

    /**
     * Opens NewKDInfoActivity with the category id and display name that handleUrl extracted.
     */
    private void trunToInfoActivity(String caturl, String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", caturl);
        intent.putExtra("name", name);
        startActivity(intent);

    }

    /**
     * All dialog helpers do nothing until init has created the dialog; this one also sets whether
     * back can cancel it.
     */
    public void showProgressDialog(String content, boolean isCancelable) {
        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(isCancelable);
            dialog.show();
        }
    }

    /**
     * Changes only the message text, without showing or hiding the dialog.
     */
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

    /**
     * Handler bound to the thread that creates the fragment. Message codes: 1 is the banner
     * auto-scroll, 5 ends a filter reload, 6 releases isForceVisible, 7 re-enables
     * pull-to-refresh.
     */
    private final Handler viewHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // With 3 banners and what at 2, the tick shows page 2, what becomes 3, and the
                    // next tick shows page 0. While the pager is being touched, or when there are
                    // no banners, the tick only reschedules itself.
                    if (isContinue && topImgLength > 0) {
                        advPager.setCurrentItem(what % topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500L);
                    } else {
                        viewHandler.sendEmptyMessageDelayed(1, 3500L);
                    }

                    break;
                case 5:
                    mlistview.setFocusable(false);
                    hideProgressDialog();
                    break;
                case 6:
                    isForceVisible = false;
                    break;
                case 7:

                    refresh.setRefreshEnabled(true);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Auto-scroll counter. GuidePageChangeListener overwrites it with each selected page, so it
     * also follows manual swipes.
     */
    int what = 0;


    /**
     * 根据列表滚动位置调整顶部栏透明度
     **/
    private void onNewScroll(int scrollPosition, int firstVisibleItem) {

        // Applies only while the header's first row is on screen. The fade ratio is the carousel's
        // scroll offset divided by twice the top bar height, capped at 1. With a 100 px bar and a
        // 150 px offset, the ratio is 0.75 and the alpha is 255 - 191 = 64.
        if (firstVisibleItem == 0) {
            float ratio = Math.min((float) Math.max(scrollPosition, 0)
                    / (getActionBarHeight() * 2), 1.0F);
            int newAlpha = 255 - (int) (255 * ratio);

            img_back.getBackground().setAlpha(newAlpha);
            li_main.getBackground().setAlpha(newAlpha);
            te_address.setTextColor(Color.argb(newAlpha, 255, 255, 255));

            img1.getBackground().setAlpha(newAlpha);
            img2.getBackground().setAlpha(newAlpha);

            // At alpha 10 or less (an offset of 193 px or more for a 100 px bar), the back button
            // is disabled and the filter bar is shown. Above that, the bar hides again unless
            // isForceVisible holds it.
            if (newAlpha <= 10) {
                re_back.setEnabled(false);
                if (re_choose.getVisibility() != View.VISIBLE) {
                    re_choose.setVisibility(View.VISIBLE);
                }
            } else if (!isForceVisible) {
                if (!re_back.isEnabled()) {
                    re_back.setEnabled(true);
                }
                if (re_choose.getVisibility() != View.GONE) {
                    re_choose.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 轮播图个数
     */
    private int topImgLength;

    /**
     * Reads re_top's height on first use and caches it. While layout has not measured it yet, the
     * cached value stays 0 and is read again on the next call.
     */
    private int getActionBarHeight() {
        if (H == 0) {
            H = re_top.getHeight();
        }
        return H;
    }

    /**
     * Stops the client on its first callback. Only when a location description came back does it
     * store the coordinates and name in SHTApp, update the label and request the store list. With
     * an empty description, nothing is loaded and the client stays stopped.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.stop();
            String locationString = location.getLocationDescribe();
            if (!TextUtils.isEmpty(locationString)) {
                SHTApp.Lat = location.getLatitude();
                SHTApp.Log = location.getLongitude();
                SHTApp.LocateName = locationString;


                locationName = SHTApp.LocateName;
                te_address.setText(locationName.replaceAll("在", "").replaceAll("附近", ""));
                getCaiNiXiHuanList(false, false);
            }

        }
    }

    /**
     * The same instance is registered in initLocation and unregistered in onDestroy.
     */
    BDLocationListener myListener = new MyLocationListener();


    /**
     * A pull-down refresh reloads page 1 with the current filters and replaces the rows.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getCaiNiXiHuanList(false, false);
    }

    /**
     * Advances page and requests an appended page, like the scroll trigger does, but without
     * setting isLoading.
     */
    public void onLoadMore() {
        page++;
        getCaiNiXiHuanList(false, true);
    }

    /**
     * Keeps the auto-scroll counter in step with the shown carousel page and moves the focused
     * dot. It relies on having one dot per page, which loadTopImg creates whenever there is more
     * than one banner.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            what = position;
            Points.getChildAt(prePosition).setBackgroundResource(R.drawable.dot_blur);
            Points.getChildAt(position).setBackgroundResource(R.drawable.dot_focus1);
            prePosition = position;

        }
    }
}
