/*
 * Builds the home screen as one list whose header holds a banner pager, a paged icon menu, three
 * ads, a horizontal strip, a category row, a community entry and a headline ticker, with a paged
 * recommendation list below. Loading starts in initlayout through doFirstStep: when the network is
 * up, ActionUtil fetches all sections, and its success callback either fills every section through
 * initLayout or, during a refresh, reloads only the banner, the strip and the list. The list needs
 * coordinates, so getCaiNiXiHuanList first runs the Baidu location client while SHTApp.Lat and
 * SHTApp.Log are both zero, and callBack puts each page into one of three adapters chosen by
 * SHTApp.guess_you_like_tpye. Two handlers share the state: viewHandler turns the banner every 3.5
 * seconds, and mHandler, handed to MainActivity in onAttach, takes numbered messages for doors,
 * city switches, scan results and updates. Much of the shared state lives in static SHTApp fields
 * that this class both reads and writes.
 */
package com.ixveria.aqtc.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.AppointActivity;
import com.ixveria.aqtc.activity.BaiDuMapActivity;
import com.ixveria.aqtc.activity.ChangeCityActivity;
import com.ixveria.aqtc.activity.CommunityListActivity;
import com.ixveria.aqtc.activity.CommunityMainActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.KuaiDianOtherActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.NewKDInfoActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.ScanActivity;
import com.ixveria.aqtc.activity.SearchActivity;
import com.ixveria.aqtc.activity.TopNewsActivity;
import com.ixveria.aqtc.activity.TuanGouOtherActivity;
import com.ixveria.aqtc.activity.UniversalPapTuiActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.activity.YHMDActivity;
import com.ixveria.aqtc.adapter.CaiNiXiHuanAdapter;
import com.ixveria.aqtc.adapter.KDSJAdapter;
import com.ixveria.aqtc.adapter.NewMealAdapter;
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.dialog.ChooseCouponFirstPageDialog;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.dialog.ShowCodeDialog;
import com.ixveria.aqtc.events.OpenDoorStatus;
import com.ixveria.aqtc.events.ShowCodeDialogEvent;
import com.ixveria.aqtc.events.ShowOpenDoorImg;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CommunityModel;
import com.ixveria.aqtc.model.ConfigurationParametersModel;
import com.ixveria.aqtc.model.FenLeiInFosModel;
import com.ixveria.aqtc.model.FirstPageMerchantsModel;
import com.ixveria.aqtc.model.GuessULikeGroupContentModel;
import com.ixveria.aqtc.model.GuessULikeGroupResultModel;
import com.ixveria.aqtc.model.GuessULikeKDContentModel;
import com.ixveria.aqtc.model.GuessULikeKDResultModel;
import com.ixveria.aqtc.model.GunDongImgModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.model.LocateModel;
import com.ixveria.aqtc.model.MainMenuModel;
import com.ixveria.aqtc.model.NewCouponModel;
import com.ixveria.aqtc.model.NewMealContentModel;
import com.ixveria.aqtc.model.NewMealModel;
import com.ixveria.aqtc.model.NewMealResultModel;
import com.ixveria.aqtc.model.ThreeAdsModel;
import com.ixveria.aqtc.model.TopImgModel;
import com.ixveria.aqtc.popupwindow.FirstPagePopupWindow;
import com.ixveria.aqtc.popupwindow.OpenDoorPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.ChooseAddressGPSStore;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.ListViewForUpDownLeftRight;
import com.ixveria.aqtc.userdefineview.ScrollTopView;
import com.ixveria.aqtc.userdefineview.TimerTextView;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.OpenDoorUtil;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.Strs;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-新
 * 
 */
public class ShouYeFragment extends BaseFragmentActivity implements View.OnClickListener, CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnShowOrHideTopView{
	/**
	 * Volley tag for recommendation-list requests; getCaiNiXiHuanList cancels by it before each
	 * new request so only the latest page request stays queued, and onDestroy cancels by it as
	 * well.
	 */
	private static final String TAG = "cainixihuan";
	private ViewPager advPager = null;
	private List viewList;
	/**
	 * Cleared while a finger is down or moving on the banner and set again on release; viewHandler
	 * skips the automatic page turn while it is false but keeps rescheduling itself.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the banner dot that currently has the focus drawable; loadTopImg resets it to 0
	 * whenever the banner is rebuilt.
	 */
	private int prePosition = 0;
	private LinearLayout Points;
	private TextView te_guess_u_like;
	// 顶部
	private LinearLayout leftlocation,rightlocation, erweima, leftname;// 左上角定位
	private RelativeLayout research;// 搜索
	private TextView cityname;
	// 滚动图片
	private HorizontalScrollView hs_gundong;
	private LinearLayout li_gundong;
	// 菜单
	private ViewPager mymenu;
	/**
	 * menuList holds the MainMenuModel items from the "menuList" entry of the loaded map;
	 * myGetView and onClickItem index into it with the absolute position mainPage * page + slot.
	 */
	private List menuList, viewListMain;
	private LinearLayout menupoints;
	private int prePositionMain = 0;
	// 头条
	private ScrollTopView myheadlines;
	private LinearLayout li_news;
	// 三张广告
	private ImageView img1, img2, img3;
	private LinearLayout li_threeimg;
	// 附近
	private RelativeLayout fjsj, fjtg, fjkd;
	// 社区
	private RelativeLayout re_shequ;
	private ImageView shequ_img;
	private TextView shequ_name;

	private ImageView img_open_door;
	private OpenDoorUtil doorUtil;
	private OpenDoorPopupWindow doorPopupWindow;

	private LinearLayout li_feilei_new;

	// 分类
	private LinearLayout eightLayout;

	private ChooseAddressGPSStore addressGPSStore;

	private LayoutInflater inflater;
	private ImageLoader loader;

	/**
	 * Chooses the branch in the doAction callback: true reloads only the banner, the strip and the
	 * list, false builds every section; onRefresh, mHandler message 4 and getCity set it, and both
	 * callback branches clear it.
	 */
	private boolean isRefreshing = false;
	private ListViewForUpDownLeftRight mlistview;
	private CanRefreshLayout refresh;
	private GPSStore gpsStore;

	/* 分类 */
	private ViewStub viewstub_fenlei,  viewstub_canyu;

	private View headView, footerView;
	private LinearLayout li_progress;

	private KDSJAdapter kdAdapter;
	private NewMealAdapter mealAdapter;
	private CaiNiXiHuanAdapter xiHuanAdapter;

	/**
	 * 1-based page number sent with each list request; reset to 1 by onRefresh and message 5,
	 * raised by the scroll listener before a load-more and lowered again by the error listener.
	 */
	private int page = 1;
	/**
	 * Set by callBack when the server's page_all is greater than the current page; the scroll
	 * listener only loads more while it is true.
	 */
	private boolean isHasNextPag = false;
	/**
	 * Guards against a second load-more starting while one is in flight; set by the scroll
	 * listener and cleared by callBack or the error listener.
	 */
	private boolean isLoading = false;
	private CustomProgress dialog;
	private LinearLayout tip_nodata;
	private TextView btn_reload;
	private FrameLayout loading;
	private InteractiveDialog chooseCity;
	/**
	 * Volley tag for the city lookup, so a repeated lookup cancels the earlier one.
	 */
	private static final String GETCITY = "GETCITY";
	private String imgUrl3, imgUrl2, imgUrl1;
	CommunityStore communityStore;
	private ActionUtil actionUtil;
    private ViewStub vs_vs;
    private RelativeLayout re_top;
    private View mView;

	/**
	 * Request code for the camera permission asked in jumpSysActivty and matched in
	 * onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_SCAN = 110;

	private ShowCodeDialog codeDialog;

	private FirstPagePopupWindow popupWindow;

	LocationClient locationClient;
	
	/**
	 * Volley tag for the discount-card request, cancelled before each new one.
	 */
	private static final String GETDISCOUNTCARDTAG = "GETDISCOUNTCARD";
	
	/**
	 * Top bar background whose alpha (0 to 255) onNewScroll raises as the banner scrolls away; it
	 * is only created and attached when SHTApp.is_app_adver is set.
	 */
	private Drawable mActionBarBackgroundDrawable;
	
    private int mActionBarBackgroundResId = R.drawable.ab_background;

	private Animation topViewEnterAni;
	private Animation topViewOutAni;

	/**
	 * SHTApp.is_app_adver picks the layout here; the same flag also hides imgcover in
	 * onCreateView, picks the refresh style and enables the top-bar fading in initlayout.
	 */
	@Override
	public int getFragmentLayout() {
		//首页版本适配方案
		return SHTApp.is_app_adver?R.layout.fragment_shouye:R.layout.fragment_shouye2;

	}

	/**
	 * A city change made on another screen raises SHTApp.isChangCityForSY; message 4 then reloads
	 * the page after 200 ms, and the flag is cleared at once so later resumes do not repeat it.
	 */
	@Override
	public void onResume() {
		super.onResume();
        SHTApp.isComeFromCommunity = false;
        if(SHTApp.isChangCityForSY){
            mHandler.sendEmptyMessageDelayed(4, 200);
            SHTApp.isChangCityForSY = false;
        }
		// The hasMessages check keeps a second rotation loop from starting, which would otherwise
		// turn the banner twice as often.
		if (viewHandler != null && !viewHandler.hasMessages(1)) {
		    viewHandler.sendEmptyMessageDelayed(1, 3500);
        }

		myheadlines.startScroll();
        if (doorUtil != null) {
            doorUtil.isPause = false;
        }
		
	}

	/**
	 * Removing every viewHandler message stops the banner loop while hidden; onResume starts it
	 * again. The headline ticker and the door helper are paused the same way.
	 */
	@Override
	public void onPause() {
		if(viewHandler != null){
            viewHandler.removeCallbacksAndMessages(null);
        }
		myheadlines.stopScroll();
        if (doorUtil != null) {
            doorUtil.isPause = true;
        }
		super.onPause();
	}

	/**
	 * Unregisters from EventBus to match the register call in initlayout, drops pending handler
	 * messages, cancels queued list requests and stops the location client before the base class
	 * is destroyed.
	 */
	@Override
	public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mActivity = null;
        mHandler.removeCallbacksAndMessages(null);
        if (viewHandler != null) {
		    viewHandler.removeCallbacksAndMessages(null);
        }
        SHTApp.getHttpQueue().cancelAll(TAG);
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(myListener);
            locationClient.stop();
        }
        super.onDestroy();
	}

    /**
     * EventBus delivers this on the main thread; the door button is revealed only once
     * SHTApp.isShowOpenDoorImg has been set and the button is not already visible.
     */
    public void onEventMainThread(ShowOpenDoorImg event) {
        if (SHTApp.isShowOpenDoorImg && img_open_door != null  && img_open_door.getVisibility() != View.VISIBLE) {
            img_open_door.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Arrives after a login started with isShowCodeDialog; if the menu popup is still showing and
     * a ticket now exists, the popup is closed and the payment code dialog opens in its place.
     */
    public void onEventMainThread(ShowCodeDialogEvent event){
        if(popupWindow!=null && popupWindow.isShowing() && !TextUtils.isEmpty(SHTApp.ticket)){
            popupWindow.dismiss();
            PAYCODE2();
        }
    }

    /**
     * Forwards each door status to the open door popup; status 0 schedules message 2, which closes
     * the popup after 1200 ms (600 * 2).
     */
    public void onEventMainThread(OpenDoorStatus openDoorStatus) {
        if (doorPopupWindow != null && doorPopupWindow.isShowing()) {
            doorPopupWindow.refreshPopupWindow(openDoorStatus.getStatus());
            if (openDoorStatus.getStatus() == 0) {
                // dismiss popupWindow
                mHandler.sendEmptyMessageDelayed(2, 600 * 2);
            }
        }
    }

	/**
	 * headView and footerView are built here, before the base class creates the page, because
	 * initlayout attaches both to the list and reads views from headView.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		headView = inflater.inflate(R.layout.shouye, null);
		//首页版本适配方案
		if(!SHTApp.is_app_adver){
			headView.findViewById(R.id.imgcover).setVisibility(View.GONE);
		}
		this.inflater = inflater;
		footerView = this.inflater.inflate(R.layout.loading2, null);
		li_progress = (LinearLayout) footerView
				.findViewById(R.id.li_progress);
		// The footer spinner stays hidden until callBack learns that more pages exist.
		li_progress.setVisibility(View.GONE);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Number of banner images; while it is 0 the rotation tick does nothing but reschedule.
	 */
	private int topImgLength;
	private int H;
    /**
     * Message 1 shows page what % topImgLength and counts up; with 3 images the counter 0, 1, 2, 3
     * shows pages 0, 1, 2, 0. Both branches re-post message 1 after 3500 ms, so the loop only ends
     * when onPause or onDestroy removes the messages.
     */
    private final Handler viewHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(isContinue && topImgLength > 0){
                        advPager.setCurrentItem(what %topImgLength);
                        what++;
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }else{
                        viewHandler.sendEmptyMessageDelayed(1, 3500);
                    }

                    break;
            }
        };
    };
	/**
	 * Registers with EventBus, finds the header and top-bar views, attaches header and footer,
	 * picks the list adapter from SHTApp.guess_you_like_tpye, configures the top bar from the app
	 * flags, calls doFirstStep to start loading, and installs the scroll listener and top-bar
	 * animations.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initlayout(View view) {
        mView = view;
        EventBus.getDefault().register(this);
        doorUtil = OpenDoorUtil.getInstance();
        dialog = new CustomProgress(getActivity());
        loader = ImageLoader.getInstance();
        communityStore = new CommunityStore(getActivity().getApplicationContext());
        gpsStore = new GPSStore(getActivity().getApplicationContext());
        li_threeimg = (LinearLayout) headView.findViewById(R.id.li_threeimg);//三个广告
        li_news = (LinearLayout) headView.findViewById(R.id.li_news);//头条
        myheadlines = (ScrollTopView) headView.findViewById(R.id.myheadlines);
        myheadlines.setOnClickListener(this);


        fjsj = (RelativeLayout) headView.findViewById(R.id.fjsj);
        fjtg = (RelativeLayout) headView.findViewById(R.id.fjtg);
        fjkd = (RelativeLayout) headView.findViewById(R.id.fjkd);
        te_guess_u_like = (TextView) headView.findViewById(R.id.te_guess_u_like);
        fjsj.setOnClickListener(this);
        fjtg.setOnClickListener(this);
        fjkd.setOnClickListener(this);

        mlistview = (ListViewForUpDownLeftRight) view.findViewById(R.id.can_content_view);

        // Header and footer are added before any adapter is set, since older Android versions
        // reject addHeaderView after setAdapter.
        mlistview.addHeaderView(headView);//头
        mlistview.addFooterView(footerView);
        /****分类********/
        viewstub_fenlei = (ViewStub)headView.findViewById(R.id.viewstub_fenlei);

        /****参与********/
        viewstub_canyu = (ViewStub) headView.findViewById(R.id.viewstub_canyu);

        mlistview.setFooterDividersEnabled(false);
        mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count the single header row, so one is subtracted to get the
                // adapter index; position 1, the first item, becomes index 0.
                position--;
                // The upper bound removes header and footer from the count, so a tap on the footer
                // spinner or header maps to no item.
                if (position >= 0 && position < mlistview.getCount() - mlistview.getHeaderViewsCount() - mlistview.getFooterViewsCount() && SHTApp.guess_you_like_tpye != -1) {
                        switch (SHTApp.guess_you_like_tpye) {
                            case 1:

                                if (xiHuanAdapter != null) {
                                    List<FirstPageMerchantsModel> list = xiHuanAdapter.getList ();
                                    if (list != null) {
                                        FirstPageMerchantsModel model = list.get (position);
                                        // Items with pin_num above 0 open PGrounpActivity, the
                                        // others GroupInFoActivity, both keyed by group_id.
                                        if (model.pin_num > 0) {
                                            openActivity (PGrounpActivity.class, "group_id", model.group_id);
                                        } else {
                                            openActivity (GroupInFoActivity.class, "group_id", model.group_id);
                                        }
                                    }
                                }
                                break;
                            case 2:
                                if (kdAdapter != null) {
                                    Intent intent = new Intent (getActivity (), NewKDOrderActivity.class);
                                    KDSJModel model = kdAdapter.getList ().get (position);
                                    intent.putExtra ("name", model.getName ());
                                    intent.putExtra ("model", model);
                                    intent.putExtra ("store_id", model.getStore_id ());
                                    startActivity (intent);
                                }
                                break;
                            case 3:
                                if (mealAdapter != null) {
                                    NewMealModel model = mealAdapter.getList ().get (position);
                                    Intent intent = new Intent (getActivity (), WebViewActivity.class);
                                    // Every "appapi" in the item URL is replaced by "wap" before
                                    // the web view loads it; the same rewrite recurs in trunToWeb,
                                    // the strip and the category items.
                                    intent.putExtra ("url", model.getUrl ().replaceAll ("appapi", "wap"));
                                    startActivity (intent);
                                }
                                break;
                        }
                }
            }
        });

        // The adapter is created here only for types 1 to 3; initLayout repeats the choice with
        // null checks, so each adapter is made once, and there type -1 falls back to
        // CaiNiXiHuanAdapter.
        if (SHTApp.guess_you_like_tpye!=-1) {
            switch (SHTApp.guess_you_like_tpye) {
                case 1:
                    if (xiHuanAdapter == null) {
                        xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
                        mlistview.setAdapter(xiHuanAdapter);
                    }
                    break;
                case 2:
                    if (kdAdapter == null) {
                        kdAdapter = new KDSJAdapter(getActivity());
                        mlistview.setAdapter(kdAdapter);
                    }
                    break;
                case 3:
                    if (mealAdapter == null) {
                        mealAdapter = new NewMealAdapter(getActivity());
                        mlistview.setAdapter(mealAdapter);
                        // The meal adapter reports two kinds of taps: a group tap opens
                        // PGrounpActivity (with pin_num) or GroupInFoActivity, and a store tap
                        // needs a login ticket, otherwise LoginActivity opens with a toast.
                        mealAdapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
                            @Override
                            public void click(String group_id, int pin_num) {
                                if (!TextUtils.isEmpty(group_id)) {
                                    Intent intent;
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
                                if (TextUtils.isEmpty(SHTApp.ticket)) {
                                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                                    startActivity(intent);
                                    Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(getActivity(), YHMDActivity.class);
                                    intent.putExtra("store_id", storeid);
                                    intent.putExtra("sjname", name);
                                    startActivity(intent);
                                }


                            }
                        });
                    }
                    break;
            }
        }

        /*
         * 顶部
         */
        re_shequ = (RelativeLayout) headView.findViewById(R.id.re_shequ);
        shequ_img = (ImageView) headView.findViewById(R.id.shequ_img);
        shequ_name = (TextView) headView.findViewById(R.id.shequ_name);
        leftlocation = (LinearLayout) view.findViewById(R.id.leftlocation);
        rightlocation = (LinearLayout) view.findViewById(R.id.rightlocation);
        erweima = (LinearLayout) view.findViewById(R.id.erweima);
        leftname = (LinearLayout) view.findViewById(R.id.leftname);
        research = (RelativeLayout) view.findViewById(R.id.research);
        cityname = (TextView) view.findViewById(R.id.cityname);
        leftlocation.setOnClickListener(this);
        rightlocation.setOnClickListener(this);
        erweima.setOnClickListener(this);
        leftname.setOnClickListener(this);
        img_open_door = (ImageView) view.findViewById(R.id.img_open_door);
        img_open_door.setOnClickListener(this);
        research.setOnClickListener(this);
        TextView group = (TextView) view.findViewById(R.id.te_group);
        // Labels are "附近" plus the server alias or a built-in default when the alias is empty;
        // getNetInfos sets them again after the configuration is refreshed.
        group.setText("附近"+(TextUtils.isEmpty(SHTApp.group_alias_name)?"团购":SHTApp.group_alias_name));
        TextView shop = (TextView) view.findViewById(R.id.te_shop);
        shop.setText("附近"+(TextUtils.isEmpty(SHTApp.shop_alias_name)?"快店":SHTApp.shop_alias_name));
        refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
        refresh.setOnRefreshListener(this);
        // The layout's own load-more is switched off because paging is driven by the scroll
        // listener installed below.
        refresh.setLoadMoreEnabled(false);
        //首页版本适配方案
		if(SHTApp.is_app_adver){
			refresh.setHideTopView(this);
			refresh.setStyle(2, 1);
		}else{
			refresh.setStyle(1, 1);
		}
        advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
        Points = (LinearLayout) headView.findViewById(R.id.ll_points);
        menupoints = (LinearLayout) headView.findViewById(R.id.menupoints);
        mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
        img1 = (ImageView) headView.findViewById(R.id.img1);
        img2 = (ImageView) headView.findViewById(R.id.img2);
        img3 = (ImageView) headView.findViewById(R.id.img3);
        // Pixel size from margintop6, used as both width and height of every indicator dot in the
        // banner and the menu.
        w = (int) getActivity().getResources().getDimension(R.dimen.margintop6);
        actionUtil = ActionUtil.getInstance();
        cityname.setText(TextUtils.isEmpty(SHTApp.area_name)?"请选择":SHTApp.area_name);
        // A single-city build hides the city picker and keeps only the left location entry.
        if (SHTApp.isSingleCity) {
            leftname.setVisibility(View.GONE);
            leftlocation.setVisibility(View.VISIBLE);
            rightlocation.setVisibility(View.GONE);
        }
        // With SHTApp.isBuildNew, fenrun_btn_location 0 hides erweima and shows the right
        // location, 1 shows erweima instead of it, and 2 hides erweima and inflates a header block
        // of four entries routed to onClick; any other value leaves the views as they are.
        if(SHTApp.isBuildNew){
            switch (SHTApp.fenrun_btn_location){
                case 0:
                    if(erweima.getVisibility() != View.GONE){
                        erweima.setVisibility(View.GONE);
                    }
                    if (!SHTApp.isSingleCity) {
                        rightlocation.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if(erweima.getVisibility() != View.VISIBLE){
                        erweima.setVisibility(View.VISIBLE);
                    }
                    rightlocation.setVisibility(View.GONE);
                    break;
                case 2:
                    if(erweima.getVisibility() != View.GONE){
                        erweima.setVisibility(View.GONE);
                    }
                    ViewStub viewstub_new_build = (ViewStub)headView.findViewById(R.id.viewstub_new_build);
                    // A ViewStub can be inflated only once because it leaves its parent
                    // afterwards, so this relies on initlayout running once per view.
                    viewstub_new_build.inflate();
                    headView.findViewById(R.id.li_new_sys).setOnClickListener(this);
                    headView.findViewById(R.id.li_new_fkm).setOnClickListener(this);
                    headView.findViewById(R.id.li_new_yj).setOnClickListener(this);
                    headView.findViewById(R.id.li_new_frqb).setOnClickListener(this);
                    if (!SHTApp.isSingleCity) {
                        rightlocation.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        re_top = (RelativeLayout) view.findViewById(R.id.re_top);
        // 首页版本适配方案
		doFirstStep();
		if(SHTApp.is_app_adver){
            // The drawable is loaded once and starts fully transparent, so the top bar shows no
            // background while the banner is at the top.
            if(mActionBarBackgroundDrawable == null){
                mActionBarBackgroundDrawable = getActivity().getResources().getDrawable(mActionBarBackgroundResId);
            }
            re_top.setBackground(mActionBarBackgroundDrawable);
            mActionBarBackgroundDrawable.setAlpha(0);
        }

        // Loads the next page when scrolling stops with the last row, the footer, visible, no load
        // is running and the server reported more pages.
        mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (!isLoading) {
                        if((view.getLastVisiblePosition() == view.getCount() - 1)){
                            if (isHasNextPag) {
                                // isLoading is set before the request so further idle events do
                                // not fire a second load; callBack or the error listener clears
                                // it.
                                isLoading = true;
                                page++;
                                getCaiNiXiHuanList(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fading only applies to the advert layout; the banner's absolute screen y is
                // passed together with the first visible row.
                if (SHTApp.is_app_adver) {
                    int[] location = new int[2];
                    advPager.getLocationOnScreen(location);
                    onNewScroll(Math.abs(location[1]), firstVisibleItem);
                }
            }
        });

        // The out animation sets the top bar to GONE when it ends and the enter animation sets it
        // VISIBLE, so visibility follows the animation rather than the call.
        topViewEnterAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_enter);
        topViewOutAni = AnimationUtils.loadAnimation(getContext(), R.anim.common_top_box_out);
        topViewOutAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                re_top.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topViewEnterAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                re_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
	}

    /**
     * ratio = max(y - 78, 0) / (2 * bar height), capped at 1, scaled to 0..255; with a bar height
     * of 100 px, y = 178 gives 0.5 and alpha 127, and y = 278 or more gives 255. Once the header
     * has scrolled away the alpha is left as it was.
     */
    private void onNewScroll(int scrollPosition, int firstVisibleItem){
        if(firstVisibleItem == 0) {
            float ratio = Math.min(((float) Math.max(scrollPosition - 78, 0)) / (getActionBarHeight() * 2), 1);
            int newAlpha = (int) (ratio * 255);
            mActionBarBackgroundDrawable.setAlpha(newAlpha);
        }
    }

    private int getActionBarHeight(){
        // The dimension is read on first use and cached; 0 means not read yet.
        if(H == 0){
            H = (int) (getActivity().getResources().getDimension(R.dimen.width50));
        }
        return H;
    }

	/**
	 * 第一步操作
	 */
	private void doFirstStep() {
		// Offline, the no-data view is shown instead of loading; online, the page data and the
		// discount card are fetched. Called from initlayout and at the end of getNetInfos.
		if (SHTApp.isNetworkConnected()){
			doAction();
			getDiscountCard();
		}
		else{
			showDialog();
		}

	}

	/**
	 * Posts the device id and, when logged in, the ticket; the dialog opens only for errorCode 0,
	 * errorMsg "success" and a non-empty coupon array. Network errors are ignored and a malformed
	 * body only prints its stack trace.
	 */
	private void getDiscountCard() {
  		SHTApp.getHttpQueue().cancelAll(GETDISCOUNTCARDTAG);
  		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.getDiscountCard(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject != null){
								int errorCode = jsonObject.optInt("errorCode");
								String errorMsg = jsonObject.optString("errorMsg");
                                // Both an errorCode of 0 and the literal errorMsg "success" are
                                // required, the same success test used by getCity and callBack.
                                if (errorCode == 0 && errorMsg.equals("success")) {
                                    JSONObject result = jsonObject.optJSONObject("result");
                                    if(result != null){
										JSONArray coupon = result.optJSONArray("coupon");
										int coupon_count = result.optInt("coupon_count");
										if(coupon != null && coupon.length() != 0){
											List<NewCouponModel> couponList = new ArrayList<NewCouponModel>();
											int length = coupon.length();
											for (int i = 0; i < length; i++) {
                                                JSONObject object = coupon.optJSONObject(i);
												NewCouponModel couponModel = new NewCouponModel();
												couponModel.setDays(object.optString("days"));
												couponModel.setDiscount(object.optString("discount"));
												couponModel.setName(object.optString("name"));
												couponModel.setOrder_money(object.optString("order_money"));
												couponList.add(couponModel);
											}
											showCouponDialog(couponList, coupon_count);
										}
                                    }
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				return map;
			}
		};
		stringRequest.setTag(GETDISCOUNTCARDTAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}
	private ChooseCouponFirstPageDialog chooseCouponFirstPageDialog;

	/**
	 * A new dialog is built only when none is on screen; if one is showing, the new list is
	 * dropped and the visible dialog stays.
	 */
	private void showCouponDialog(List<NewCouponModel> couponList, int coupon_count) {
  		if(chooseCouponFirstPageDialog == null || !chooseCouponFirstPageDialog.isShowing()){
  			chooseCouponFirstPageDialog = new ChooseCouponFirstPageDialog(getActivity(), couponList, coupon_count);
  		}
  		if(!chooseCouponFirstPageDialog.isShowing()){
  			chooseCouponFirstPageDialog.show();
  		}
	}

    /**
	 * 第一步操作-显示noData页面
	 */
	private void showDialog() {
		// The no-data stub is inflated once and its views cached; later calls only show the tip
		// again. Its reload button goes through onClick to getNetInfos.
		if(vs_vs == null){
            vs_vs = (ViewStub)mView.findViewById(R.id.vs_vs);
            vs_vs.inflate();
            tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
            btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
            loading = (FrameLayout) mView.findViewById(R.id.loading);
            btn_reload.setOnClickListener(this);
		}
        tip_nodata.setVisibility(View.VISIBLE);
        Toast.makeText(getActivity(), "网络连接失败!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 第一步操作-执行分配到CallBack
	 */
	private void doAction() {
		// On success the loading overlay is hidden and isRefreshing picks a partial reload or a
		// full build; on failure only the progress and refresh indicators are ended. Both paths
		// clear SHTApp.isChangCityForSY.
		actionUtil.getShouYeAllInfos();
		actionUtil.setAllInfos(new InterFaces.getShouYeAllInfos() {

			@Override
			public void success(Map map) {
				if (loading != null) {
					loading.setVisibility(View.GONE);
				}
				// Menu, ads, category row, community and headlines keep their earlier content
				// during a refresh; only the banner, the strip and the first list page are
				// reloaded, page having been reset to 1 by the caller.
				if (isRefreshing) {
					// 如果是刷新
					// 1：加载顶部图片
					loadTopImg((List) map.get("imgList"));
					// 2：加载滚动
					initGunDongImg((List) map.get("gunDongImgList"));
					// 3：加载我猜你喜欢
                    getCaiNiXiHuanList(false);
					hideProgressDialog();
					// The toast appears only when Utils.isOPen reports true for the activity.
					if(Utils.isOPen(getActivity())) {
						Toast.makeText(getActivity(), "已刷新...", Toast.LENGTH_SHORT)
								.show();
					}
                    refresh.refreshComplete();
					isRefreshing = false;
                    // 当导航栏消失的时候顶部需要显示出来
                    if(re_top != null && re_top.getVisibility() != View.VISIBLE){
                        re_top.setVisibility(View.VISIBLE);
                        re_top.clearAnimation();
                        re_top.startAnimation(topViewEnterAni);
                    }
				} else {
					// 不是刷新
					initLayout(map);
				}
				SHTApp.isChangCityForSY = false;

			}

			@Override
			public void faild() {
				hideProgressDialog();
				refresh.refreshComplete();
				isRefreshing = false;
				SHTApp.isChangCityForSY = false;
			}
		});

	}

	/**
	 * 第一步操作-CallBack-顶部图片
	 *
	 * @param list
	 */
	private void loadTopImg(List<TopImgModel> list) {
		// An empty or null list hides the whole banner container; otherwise one full-size image
		// per model is built and its tap is routed by URL.
		if (list == null || list.size() == 0) {
            mView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
		} else {
            mView.findViewById(R.id.layout_viewpager).setVisibility(View.VISIBLE);
			topImgLength = list.size();

			viewList = new ArrayList<View>();
			for (final TopImgModel model : list) {
				ImageView img = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				img.setLayoutParams(params);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				loader.displayImage(model.pic, img, SHTApp.options_cacheOnDisc);
				final String url = model.url;
				img.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Routing: an empty URL does nothing, "c=Group&a=index" opens
						// TuanGouOtherActivity, the meal or food-shop index opens
						// KuaiDianOtherActivity, and anything else goes through trunToWeb.
						if (url == null || url.equals("")) {
							return;
						} else {
							if (url.contains("c=Group&a=index")) {
								Intent intent = new Intent(getActivity(),
										TuanGouOtherActivity.class);
								// cat_url=car
								String catUrl = null;
								if (url.contains("cat_url=")) {
									// 8 is the length of "cat_url=", so "...&cat_url=car" yields
									// "car"; without the marker catUrl stays null and is still
									// passed.
									catUrl = url.substring(url.indexOf("cat_url=")+8, url.length());
								}
								intent.putExtra("catUrl", catUrl);
								startActivity(intent);
							} else if (url.contains("c=Meal_list&a=index")
									|| url.contains("c=Foodshop&a=index")) {
								Intent intent = new Intent(getActivity(),
										KuaiDianOtherActivity.class);
								startActivity(intent);
							} else {
								trunToWeb(url);
							}
						}
					}
				});
				viewList.add(img);
			}

			if (viewList != null) {
				// 加点的方式
				if (Points.getChildCount() > 0) {
					Points.removeAllViews();
				}
				// Rotation counter and focused dot are reset so the rebuilt banner starts from its
				// first image.
				what = 0;
				prePosition = 0;
				for (int i = 0; i < viewList.size(); i++) {
					// A single image gets no dots at all.
					if (viewList.size() == 1) {
						continue;
					}
					View view = new View(getActivity());
					// 设置点的大小
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
					params.leftMargin = 10;
					view.setLayoutParams(params);
					// 设置小点的背景
					if (i == 0) {
						view.setBackgroundResource(R.drawable.dot_focus1);
					} else {
						view.setBackgroundResource(R.drawable.dot_blur);
					}
					Points.addView(view);
				}

				advPager.setAdapter(new TakeOutAdvAdapter(viewList));
				advPager.setOnPageChangeListener(new GuidePageChangeListener());
				// Touch down or move pauses the automatic rotation and lift resumes it; returning
				// false leaves the swipe to the pager.
				advPager.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_MOVE:
							isContinue = false;
							break;
						case MotionEvent.ACTION_DOWN:
							isContinue = false;
							break;
						case MotionEvent.ACTION_UP:
							isContinue = true;
							break;
						case MotionEvent.ACTION_CANCEL:
							break;
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * 滑动翻页功能的实现 手机屏幕最好不要放太多的图片会消耗内存
	 *
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		// arg0 是当前页面,
		@Override
		public void onPageSelected(int arg0) {
			// Copying the selected page into what lets the automatic rotation continue from a page
			// the user swiped to; the focus drawable moves from the old dot to the new one.
			what = arg0;
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(arg0).setBackgroundResource(R.drawable.dot_focus1);
			prePosition = arg0;
		}

	}

	/**
	 * Banner rotation counter; it only grows and is reduced modulo topImgLength when used.
	 */
	int what = 0;

    /**
     * 分类
     */
    private int w;

    /**
     * Icons per menu page: 8 when fewer than 10 items arrive, otherwise SHTApp.silder_limit.
     */
    private int mainPage = 8;

	/**
	 * Holds the two views of one menu cell while myGetView fills them.
	 */
	class myItem {
		ImageView imageView;
		TextView textView;
	}

	/**
	 * 第一步操作-CallBack-菜单
	 *
	 * @param list
	 */
	private void initMainMenu(List<MainMenuModel> list) {
		// Pages = ceil(items / mainPage); with 13 items and a limit of 10 that is 2 pages of 10
		// and 3. Each page layout has two rows, slot j < mainPage / 2 goes to row 0 and the rest
		// to row 1 at j % (mainPage / 2); with 8 per page, slot 5 lands in row 1, column 1. An
		// empty list makes no page and no dot.
		viewListMain = new ArrayList<View>();
		LinearLayout page = null;

		int length = list.size();
        // The chosen count is written back to SHTApp.silder_limit, so the layout test below sees
        // the same value: 10 picks the ten-cell page, anything else the eight-cell page.
        mainPage = length < 10 ? 8 : SHTApp.silder_limit;
        SHTApp.silder_limit = mainPage;
		int len;
		if ((length % mainPage) == 0) {
			len = length / mainPage;
		} else {
			len = (length / mainPage) + 1;
		}

		menupoints.removeAllViews();

		for (int i = 0; i < len; i++) {
			if (SHTApp.silder_limit == 10){
				page = (LinearLayout) inflater.inflate(R.layout.activity_tenmenu, null);
			}
			else{
				page = (LinearLayout) inflater.inflate(R.layout.activity_eightmenu, null);
			}
			viewListMain.add(page);
			View view = new View(getActivity());
			// 设置点的大小
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,w);
			params.leftMargin = 10;
			view.setLayoutParams(params);
			// 设置小点的背景
			if (i == 0) {
				view.setBackgroundResource(R.drawable.roundred);
			} else {
				view.setBackgroundResource(R.drawable.roundgury);
			}
			menupoints.addView(view);

			// A single page hides the dot row.
			if (len == 1) {
				menupoints.setVisibility(View.GONE);
			}

			// The last of several pages holds only the remainder; 13 items with 10 per page leave
			// jj = 3, while an exact multiple fills the page.
			if (i == len - 1 && len > 1) {

				int jj;
				if ((length % mainPage) == 0) {
					jj = mainPage;
				} else {
					jj = (length % mainPage);
				}
				for (int j = 0; j < jj; j++) {
					if (j < (mainPage / 2)) {
						final View myViewItem = myGetView((mainPage * i) + j);
						eightLayout = (LinearLayout) ((LinearLayout) page
								.getChildAt(0)).getChildAt(j);
						eightLayout
								.setOnClickListener(new onClickItem(
										(mainPage * i) + j));
						eightLayout.addView(myViewItem);
					} else {
						final View myViewItem = myGetView((mainPage * i) + j);
						eightLayout = (LinearLayout) ((LinearLayout) page
								.getChildAt(1)).getChildAt(j % (mainPage / 2));
						eightLayout
								.setOnClickListener(new onClickItem(
										(mainPage * i) + j));
						eightLayout.addView(myViewItem);
					}
				}

			} else {
				// Full pages hold mainPage cells; a lone page holds list.size() cells, which can
				// be fewer.
				int kk = mainPage;
				if (len == 1) {
					kk = list.size();
				}

				for (int k = 0; k < kk; k++) {
					if (k < (mainPage / 2)) {
						final View myViewItem = myGetView((mainPage * i) + k);
						eightLayout = (LinearLayout) ((LinearLayout) page
								.getChildAt(0)).getChildAt(k);
						eightLayout
								.setOnClickListener(new onClickItem(
										(mainPage * i) + k));
						eightLayout.addView(myViewItem);
					} else {
						final View myViewItem = myGetView((mainPage * i) + k);
						eightLayout = (LinearLayout) ((LinearLayout) page
								.getChildAt(1)).getChildAt(k % (mainPage / 2));
						eightLayout
								.setOnClickListener(new onClickItem(
										(mainPage * i) + k));
						eightLayout.addView(myViewItem);
					}
				}
			}

		}// for

		mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
		mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	/**
	 * Each cell keeps its absolute menuList index. The URL checks run in order and the first match
	 * wins: publish_detail with type 2 or 3 needs a ticket and opens UniversalPapTuiActivity,
	 * "c=Shop" goes to handleUrl, then group, then meal or food shop, and the rest opens the web
	 * view without the appapi rewrite.
	 */
	class onClickItem implements View.OnClickListener {
		Intent intent;
		private int index;

		public onClickItem(int _index) {
			index = _index;
		}

		@Override
		public void onClick(View v) {
			final MainMenuModel model = (MainMenuModel) menuList.get(index);
			final String url = model.url;

			if (TextUtils.isEmpty(url))
				return;

			if(url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))){
                if(TextUtils.isEmpty(SHTApp.ticket)){
                    intent = new Intent(getActivity(), LoginActivity.class);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(intent);
                }else{
                    intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
                    startActivity(intent);
                }
            }else if(url.contains("c=Shop")){
				handleUrl(url,null);
			}else if(url.contains("c=Group&a=index")){
			    intent = new Intent(getActivity(), TuanGouOtherActivity.class);
				// cat_url=car
				String catUrl = null;
				if (url.contains("cat_url=")) {
                    catUrl = url.substring(url.indexOf("cat_url=")+8, url.length());
                }
                intent.putExtra("catUrl", catUrl);
                startActivity(intent);
			}else if(url.contains("c=Meal_list&a=index")|| url.contains("c=Foodshop&a=index")){
                intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
                startActivity(intent);
			}else {
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
			}
		}
	}

	/**
	 * 第二步操作-处理点击url
	 */
	private void handleUrl(String url ,String name) {
		// Markers are tested in order and the first match wins; the id is the tail after the
		// marker. "#cat-food" gives "food", "#cat-all" gives "all" named "全部", and "#shop-12"
		// opens store 12. An empty category tail opens nothing. Every caller here passes a null
		// name.
		if (url.contains("cat_url=")) {
			String cat_url = url.substring(
					url.indexOf("cat_url=") + 8,
					url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				// 处理结果
				trunToInfoActivity(cat_url,name);
			}
		} else if (url.contains("#cat-") && !url.contains("#cat-all")) {
			String cat_url = url.substring(
					url.indexOf("#cat-") + 5,
					url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				// 处理结果
				trunToInfoActivity(cat_url,name);
			}
		} else if (url.contains("#cat-all")) {
			trunToInfoActivity("all","全部");
		} else if (url.contains("&cat-url=")) {
			String cat_url = url.substring(
					url.indexOf("&cat-url=") + 9,
					url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
			}
		} else if(url.contains("&cat=")){
			String cat_url = url.substring(
					url.indexOf("&cat=") + 5,
					url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url,name);
			}
		} else if(url.contains("#shop-")){
			String shopId = url.substring(
					url.indexOf("#shop-") + 6,
					url.length());
			// 处理结果
			Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
		} else if(url.contains("shop_id=")){
			String shopId = url.substring(
					url.indexOf("shop_id=") + 8,
					url.length());
			// 处理结果
			Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shopId);
			startActivity(intent);
        } else if(url.contains("shop-id=")){
            String shopId = url.substring(
                    url.indexOf("shop-id=") + 8,
                    url.length());
            // 处理结果
            Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("store_id", shopId);
            startActivity(intent);
		} else if(url.contains("index#good-")){
			//商品：shop_id-id
			String[] strList = url.split("index#good-");
			if(strList != null && strList.length == 2){
				String[] twoPartStringList = strList[1].split("-");
				if(twoPartStringList != null && twoPartStringList.length == 2){
					String store_id = twoPartStringList[0];
					String goods_id = twoPartStringList[1];
					if(!TextUtils.isEmpty(store_id) && !TextUtils.isEmpty(goods_id)){
                        Intent intent = new Intent(getActivity(), NewKDOrderActivity.class);
                        intent.putExtra("store_id", store_id);
						intent.putExtra("goods_id", goods_id);
						intent.putExtra("isJumpToOrderInfo", true);
						startActivity(intent);
					}
				}
			}
		} else if(url.contains("a=index")){
			Intent intent = new Intent(getActivity(), KuaiDianActivity.class);
			startActivity(intent);
		} else {
			Intent intent1 = new Intent(getActivity(), WebViewActivity.class);
			intent1.putExtra("url", url);
			startActivity(intent1);
		}
	}

    private void trunToInfoActivity(String caturl,String name) {
        Intent intent = new Intent(getActivity(), NewKDInfoActivity.class);
        intent.putExtra("cat_url", caturl);
        intent.putExtra("name", name);
        startActivity(intent);
    }


    /**
     * Inflates one menu cell and fills it from menuList at the absolute index i, loading the icon
     * with Glide.
     */
    private View myGetView(int i) {
		myItem item = new myItem();
		View pView = inflater.inflate(R.layout.mymenuitem, null, false);
		item.textView = (TextView) pView.findViewById(R.id.mtext);
		item.imageView = (ImageView) pView.findViewById(R.id.imh1);
		// 数据的处理 种类
		MainMenuModel model = (MainMenuModel) menuList.get(i);
		Glide.with(getActivity()).load(model.pic).into(item.imageView);
		String nameString = model.name;
		item.textView.setText(nameString);
		return pView;
	}

	/**
	 * 第二步操作-处理点击url
	 */
	private void trunToWeb(String url) {
        // Same routing as the menu cells plus the appointment index; the final branch skips URLs
        // containing "c=Home&a=index" and rewrites "appapi" to "wap" for the rest.
        if(url.contains("c=Service&a=publish_detail") && (url.contains("type=3") || url.contains("type=2"))){
            if(TextUtils.isEmpty(SHTApp.ticket)){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                startActivity(intent);
            }else{
                Intent intent = new Intent(getActivity(), UniversalPapTuiActivity.class);
                startActivity(intent);
            }
        }else if(url.contains("c=Shop")){
			handleUrl(url, null);
		}else if(url.contains("c=Appoint&a=index")){
		    Intent intent = new Intent(getActivity(), AppointActivity.class);
            startActivity(intent);
		}else if(url.contains("c=Group&a=index")){
            Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
            // cat_url=car
            String catUrl = null;
            if (url.contains("cat_url=")) {
                catUrl = url.substring(url.indexOf("cat_url=")+8, url.length());
            }
            intent.putExtra("catUrl", catUrl);
            startActivity(intent);
        }else if(url.contains("c=Meal_list&a=index")|| url.contains("c=Foodshop&a=index")){
            Intent intent = new Intent(getActivity(), KuaiDianOtherActivity.class);
            startActivity(intent);
        }else {
			if(StringUtil.isEmpty(url) || !url.contains("c=Home&a=index")){
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url.replaceAll("appapi", "wap"));
				startActivity(intent);
			}
		}
	}

	/**
	 * 第二步操作-处理点击url
	 */
	private boolean canGoWebView(String url) {
		// Rejects null, empty, the home index and one fixed address, so those ad taps do nothing.
		if(url!=null && !url.equals("") && !url.contains("c=Home&a=index") && !url.equals("https://www.mall.example/wap.php")){
			return true;
		}
		return false;
	}

	/**
	 * 第一步操作-CallBack-3张广告
	 *
	 * @param list
	 */
	private void initThreeAds(List list) {
		// The ad row is shown only for exactly three items; the order is reversed, item 0 going to
		// img3 and item 2 to img1.
		if (list == null || list.size() == 0 || list.size() != 3) {
			if(li_threeimg!=null) {
				li_threeimg.setVisibility(View.GONE);
			}
		} else {
			ThreeAdsModel threeAdsModel = (ThreeAdsModel) list.get(0);
			loader.displayImage(threeAdsModel.pic,img3, SHTApp.options_cacheOnDisc);
			imgUrl3 = threeAdsModel.url;
			threeAdsModel = (ThreeAdsModel) list.get(1);
			loader.displayImage(threeAdsModel.pic,img2, SHTApp.options_cacheOnDisc);
			imgUrl2 = threeAdsModel.url;
			threeAdsModel = (ThreeAdsModel) list.get(2);
			loader.displayImage(threeAdsModel.pic, img1, SHTApp.options_cacheOnDisc);
			imgUrl1 = threeAdsModel.url;

			// The listeners read imgUrl1 to imgUrl3 when tapped, so a later load changes the
			// targets without new listeners.
			img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canGoWebView(imgUrl1)) {
						trunToWeb(imgUrl1);
					}
				}
			});

			img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canGoWebView(imgUrl2)) {
						trunToWeb(imgUrl2);
					}
				}
			});
			img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canGoWebView(imgUrl3)) {
						trunToWeb(imgUrl3);
					}

				}
			});
		}
	}

	/**
	 * 第一步操作-CallBack-滚动广告
	 *
	 * @param list
	 */
	private void initGunDongImg(List<GunDongImgModel> list) {
		// Old items are removed first; an empty list hides the strip. hs_gundong stays null until
		// the first non-empty list inflates viewstub_canyu, so an empty first load never inflates
		// it.
		if(li_gundong != null){
			li_gundong.removeAllViews();
		}
		if (list == null || list.size() == 0) {
			if (hs_gundong != null) {
				hs_gundong.setVisibility(View.GONE);
			}
		} else {
            if(hs_gundong == null){
                viewstub_canyu.inflate();
                hs_gundong = (HorizontalScrollView) headView.findViewById(R.id.hs_gundong);
                li_gundong = (LinearLayout) headView.findViewById(R.id.li_gundong);
            }
			hs_gundong.setVisibility(View.VISIBLE);
            for (GunDongImgModel model : list) {
                li_gundong.addView(getGundongViews(model));
            }
		}
	}

	/**
	 * 第二步操作-初始化滚动广告的item
	 *
	 * @param model
	 * @return
	 */
	private View getGundongViews(final GunDongImgModel model) {
		// Shows part_count as joined and all_count - part_count as remaining (100 and 37 give
		// "剩余63"); the day, hour, minute and second values seed the TimerTextView, which is
		// started at once.
		View v = inflater.inflate(R.layout.mygundongitem, null);
		TextView canyu = (TextView) v.findViewById(R.id.canyu);
		TextView name = (TextView) v.findViewById(R.id.name);
		TimerTextView time = (TimerTextView) v.findViewById(R.id.time);
		TextView remain = (TextView) v.findViewById(R.id.remain);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		canyu.setText(model.part_count + "");
		remain.setText("剩余" + (model.all_count - model.part_count));
		long[] times = { model.d, model.h, model.m, model.s };
		time.setText(model.d + "天-" + model.h + "时-" + model.m + "分");
		time.setTimes(times);
		loader.displayImage(model.list_pic, img, SHTApp.options_cacheOnDisc);
		time.beginRun();
		name.setText(model.name);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shop links go through handleUrl; others open the web view with "appapi" replaced
				// by "wap".
				if (model.url.contains("c=Shop")) {
					handleUrl(model.url, null);
				} else {
					openActivity(WebViewActivity.class, "url", model.url.replaceAll("appapi", "wap"));
				}

			}
		});
		return v;
	}

	/**
	 * 第一步操作-CallBack-分类
	 *
	 * @param list
	 */
	private void initFenlei(List<FenLeiInFosModel> list) {
		// The stub is inflated on the first non-empty list; a null or empty list leaves the
		// earlier items in place.
		if (list != null && list.size() != 0) {
            if(li_feilei_new == null){
                viewstub_fenlei.inflate();
                li_feilei_new = (LinearLayout)headView.findViewById(R.id.li_feilei_new);
            }
            li_feilei_new.removeAllViews();
			for (final FenLeiInFosModel model : list) {
				li_feilei_new.addView(getFeiLeiItemView(model));
			}
		}
	}

	/**
	 * 第二步操作-初始化分类的item
	 *
	 * @param model
	 * @return
	 */
	private View getFeiLeiItemView(final FenLeiInFosModel model) {
		View v = inflater.inflate(R.layout.fenleiitem, null);
		TextView name = (TextView) v.findViewById(R.id.name);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		loader.displayImage(model.cat_pic, img, SHTApp.options);
		name.setText(model.cat_name);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);

				intent.putExtra("url", model.url.replaceAll("appapi", "wap"));
				startActivity(intent);

			}
		});

		return v;
	}

	/**
	 * 第一步操作-CallBack-社区
	 *
	 * @param model
	 */
	private void initSheQu(CommunityModel model) {

		// The entry shows only when house_open is exactly "1"; any other value, or a null model,
		// hides it.
		if (model == null || model.house_open == null
				|| model.house_open.equals("")
				|| !model.house_open.equals("1")) {
			re_shequ.setVisibility(View.GONE);
		} else {
			re_shequ.setVisibility(View.VISIBLE);
			loader.displayImage(model.img,shequ_img, SHTApp.options_cacheOnDisc);
			shequ_name.setText(model.name);
			re_shequ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The saved flag is read at tap time, so choosing a community elsewhere
					// switches the target without reloading this page.
					boolean isChooseCommunity = communityStore.getBoolean(
							"isChooseCommunity", false);
					if (isChooseCommunity) {
						Intent intent = new Intent(getActivity(),
								CommunityMainActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								CommunityListActivity.class);
						startActivity(intent);
					}
				}
			});

		}
	}


	MainActivity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires MainActivity as host; handing it mHandler lets the activity post the
		// numbered messages handled below.
		mActivity = (MainActivity) activity;
		mActivity.setmHandler(mHandler);
	}

	/**
	 * Message codes: 1 opens the door through OpenDoorUtil, 2 closes the door popup, 155 handles a
	 * scan result, 11 reloads the configuration, 4 and 5 switch city and reload, 15 asks the host
	 * to update, and 200 shows the door popup. Unknown codes are ignored.
	 */
	public Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    doorUtil.positive();
                    break;
                case 2:
                    if (doorPopupWindow != null) {
                        doorPopupWindow.dismiss();
                    }
                    break;
                case 155:
                    String value = msg.obj.toString();
                    // A scan result must contain "store" and split on "_" into exactly two parts:
                    // "store_123" opens ConfirmOrderActivity with type "store" and orderId "123",
                    // while "store_12_3" is rejected as an illegal order. Without a ticket the
                    // user is sent to login first.
                    if (!TextUtils.isEmpty(value) && value.contains("store")) {
						if(TextUtils.isEmpty(SHTApp.ticket)){
                            Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        }else{
                            String[] strList = value.split("_");
                            if(strList != null && strList.length == 2){
                                Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                                intent.putExtra("type",strList[0]);
                                intent.putExtra("orderId",strList[1]);
                                startActivity(intent);
                            }else{
                                Toast.makeText(getActivity(), "非法订单!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        Toast.makeText(getActivity(), "非法订单!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 11:

                    // 获取网络配置信息
                    getNetInfos();
                    break;
                case 4:
                    // Shows the new city, jumps to the top and marks a refresh; message 5 then
                    // resets page to 1 and reloads 400 ms later.
                    cityname.setText(SHTApp.area_name);
                    showProgressDialog("正在切换城市...",true);
                    // 滚动到顶部
                    if (mlistview != null) {
                        mlistview.setSelection(0);
                    }
                    isRefreshing = true;
                    mHandler.sendEmptyMessageDelayed(5, 400);
                    // 获取首页的所有接口数据
                    break;
                case 5:
                    page = 1;
                    doAction();
                    break;
                case 15:
                    UpdateVersion();
                    break;
                case 200:
                    // The popup opens only when OpenDoorUtil holds at least one device and the
                    // popup is not already showing; message 1 then starts opening 400 ms later.
                    if (doorUtil != null && doorUtil.getMap() != null && !doorUtil.getMap().isEmpty()) {
                        if (doorPopupWindow == null) {
                            doorPopupWindow = new OpenDoorPopupWindow(getActivity());
                        }
                        if (!doorPopupWindow.isShowing()) {
                            doorPopupWindow.reset();
                            doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                            // KEYGUARD_UNLOCK
                            mHandler.sendEmptyMessageDelayed(1, 400);
                        }
                    } else {
                        Toast.makeText(getActivity(), "未发现门禁设备！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
		}
	};

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The client is stopped on the first fix even though the options ask for a fix every
			// 5000 ms, so one call to initLocation yields one result.
			locationClient.stop();

			String locationString = location.getLocationDescribe();
			// With a place description the fix is saved, the list loads, and a city switch is
			// offered when neither name contains the other and the app is multi-city; "Hangzhou"
			// against "Hangzhou City" offers nothing. Without one, GPS off opens the settings
			// prompt, and GPS on reloads only if stored coordinates exist.
			if (!TextUtils.isEmpty(locationString)) {
				LocateModel locateModel = new LocateModel();
				locateModel.cityName = location.getCity();
				locateModel.lat = location.getLatitude();
				locateModel.lng = location.getLongitude();
				locateModel.locateName = locationString;

				stroeGPSData(locateModel);
                getCaiNiXiHuanList(false);
				if (!SHTApp.area_name.contains(locateModel.cityName) && !locateModel.cityName.contains(SHTApp.area_name) && !SHTApp.isSingleCity) {

					showChangeCity(locateModel.cityName);

				}
			} else {
				if (!Utils.isOPen(getActivity())) {
					showOpenGPSDialog();
				} else {
					if (SHTApp.Lat != 0 && SHTApp.Log != 0) {
                        getCaiNiXiHuanList(false);
                    }
				}

			}

		}

	}

	/**
	 * One listener instance, so initLocation and onDestroy unregister the same object they
	 * registered.
	 */
	BDLocationListener myListener = new MyLocationListener();

	/**
	 * Any earlier client is detached and stopped before a new one starts, so at most one client
	 * reports to myListener.
	 */
	private void initLocation() {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		locationClient = new LocationClient(getActivity());
		// 设置监听函数
		locationClient.registerLocationListener(myListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setOpenGps(true);// 是否打开GPS
		option.setAddrType("all");
		option.disableCache(true);// 禁止启用缓存定位
		option.setCoorType("bd09ll");// 设置返回值的坐标类型
		option.setIsNeedAddress(true);
		option.setScanSpan(5000);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);

		locationClient.setLocOption(option);
		locationClient.start();
	}

    private void showChangeCity(final String name) {
		// Same reuse rule as the coupon dialog: a new dialog is built only when none is showing.
		// Confirming shows progress and asks the server for the city id.
		if (chooseCity == null || !chooseCity.isShowing()) {
			chooseCity = new InteractiveDialog(getActivity());
			chooseCity.setTitle("切换城市");
			chooseCity.setGravity();
			chooseCity.setSummary("当前定位到您在" + name + ",是否进行切换？");
			chooseCity.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					showProgressDialog("正在切换城市...",true);
					getCity(name);
				}

				@Override
                public void onCancel() {

				}
			});
		}
		if (!chooseCity.isShowing()) {
			chooseCity.show();
		}
	}

	private void getCity(final String name) {
		// Posts now_city with the device id and optional ticket. A non-empty city_id updates
		// SHTApp, saves addressName and addressId (which getNetInfos later prefers over the
		// server's area) and reloads through message 5 after 400 ms. Progress is hidden on both
		// outcomes.
		SHTApp.getHttpQueue().cancelAll(GETCITY);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.getCity(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						try {
                            JSONObject jsonObject = new JSONObject(response);
							int errorCode = jsonObject.optInt("errorCode");
							String errorMsg = jsonObject.optString("errorMsg");
                            if (errorCode == 0 && errorMsg.equals("success")) {
                                JSONObject result = jsonObject.optJSONObject("result");
								if(result != null){
									String city_id = result.optString("city_id");
									if(!TextUtils.isEmpty(city_id)){
										SHTApp.area_name = name;
										SHTApp.area_id = city_id;
										if (addressGPSStore == null) {
											addressGPSStore = new ChooseAddressGPSStore(getActivity());
										}
										addressGPSStore.putString("addressName", name);
										addressGPSStore.putString("addressId",city_id);
										addressGPSStore.commit();
                                        cityname.setText(SHTApp.area_name);
                                        // 滚动到顶部
                                        if (mlistview != null) {
                                            mlistview.setSelection(0);
                                        }
                                        isRefreshing = true;
                                        mHandler.sendEmptyMessageDelayed(5, 400);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				hideProgressDialog();
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络连接失败!", Toast.LENGTH_SHORT).show();
				}
			}
		}) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("now_city", name);
				return map;
			}
		};
		stringRequest.setTag(GETCITY);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	private void stroeGPSData(LocateModel model) {
		// Coordinates are stored as strings and mirrored into SHTApp, whose Lat and Log fields
		// getCaiNiXiHuanList reads.
		gpsStore.putString("cityName",model.cityName);
		gpsStore.putString("lat",model.lat + "");
		gpsStore.putString("lng", model.lng + "");
		gpsStore.putString("locateName", model.locateName);
		gpsStore.commit();

		SHTApp.CityName =  model.cityName;
		SHTApp.Lat =  model.lat;
		SHTApp.Log =  model.lng;
		SHTApp.LocateName =  model.locateName;
	}

	private void getCaiNiXiHuanList(final boolean isLoadMore) {
		// Both coordinates at zero count as no location: no request is sent; GPS off opens the
		// settings prompt and GPS on starts locating, and the location listener calls back here.
		if (SHTApp.Lat == 0 && SHTApp.Log == 0 ) {
			if(!Utils.isOPen(getActivity())) {
				showOpenGPSDialog();
			}else{
				initLocation();
			}
		}else{
            // Type -1 sends nothing. Otherwise the previous list request is cancelled and the page
            // is posted with location, page number and both city ids when present.
            if (SHTApp.guess_you_like_tpye != -1) {
                SHTApp.getHttpQueue().cancelAll(TAG);
                StringRequest stringRequest = new StringRequest(Request.Method.POST,
                        UrlUtil.getCaiNiXiHuan(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        callBack(response, isLoadMore);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // A failed load-more undoes the page increment so the next attempt asks
                        // for the same page; the indicators and isLoading are reset in both cases.
                        if (isLoadMore) page--;
                        hideProgressDialog();
                        refresh.loadMoreComplete();
                        isLoading = false;
                        // 如果是刷新
                        refresh.refreshComplete();
                        Log.i("KKK","KKK");
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams()
                            throws AuthFailureError {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("Device-Id", SHTApp.deviceUuid);
                        if (!TextUtils.isEmpty(SHTApp.ticket)) {
                            map.put("ticket", SHTApp.ticket);
                        }
                        map.put("app_type", "2");
                        map.put("app_version", SHTApp.versionCode + "");
                        map.put("lat", SHTApp.Lat + "");
                        map.put("long", SHTApp.Log + "");
                        map.put("page", page + "");
                        if (!TextUtils.isEmpty(SHTApp.area_id)) {
                            map.put("city_id", SHTApp.area_id);
                        }
                        if (!TextUtils.isEmpty(SHTApp.area_id2)) {
                            map.put("city_id2", SHTApp.area_id2);
                        }
                        return map;
                    }
                };
                stringRequest.setTag(TAG);
                SHTApp.getHttpQueue().add(stringRequest);
            }
        }
	}
    InteractiveDialog mInteractiveDlg;
	private void showOpenGPSDialog() {
        // The prompt is built once and reused; confirming opens the system location settings.
        if (mInteractiveDlg == null) {
            mInteractiveDlg = new InteractiveDialog(getActivity());
            mInteractiveDlg.setTitle("请打开GPS");
            mInteractiveDlg.setSummary("确定打开GPS定位？");
            mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

                @Override
                public void onOk() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 0);
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mInteractiveDlg.show();
	}

	private void callBack(String response, boolean isLoadMore) {

		// The body is parsed with gson into the model for the current type. Success needs
		// errorCode 0, errorMsg "success" and an empty or matching result type ("group", "shop" or
		// "meal"). page_all 3 with page 2 means more pages and a visible footer spinner; page 3
		// means none.
		switch (SHTApp.guess_you_like_tpye) {
		case 1:
			GuessULikeGroupContentModel model = SHTApp.gson.fromJson(response,
					GuessULikeGroupContentModel.class);
            if (model != null && model.getErrorCode() == 0
                    && model.getErrorMsg().equals("success")) {
                if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.VISIBLE) {
					te_guess_u_like.setVisibility(View.VISIBLE);
				}
				GuessULikeGroupResultModel resultModel = model.getResult();
				String type = resultModel.getType();
				// A mismatched result type returns early and leaves the current list as it is.
				if (TextUtils.isEmpty(type) || type.equals("group")) {
					List<FirstPageMerchantsModel> list = resultModel.getContent();
					int totalPage = resultModel.getPage_all();
					if (totalPage > page) {// 有下一页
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
					// Load-more appends to the adapter's list; a first page replaces it.
					if (isLoadMore) {
						xiHuanAdapter.getList().addAll(list);
						refresh.loadMoreComplete();
					} else {
						refresh.refreshComplete();
						xiHuanAdapter.setList(list);
					}
					xiHuanAdapter.notifyDataSetChanged();
				} else {
					isLoading = false;
					if (li_progress.getVisibility() != View.GONE) {
						li_progress.setVisibility(View.GONE);
					}
					return;
				}
			} else {
                // A failed first page empties the list and hides the heading; a failed load-more
                // keeps what is shown.
                if (!isLoadMore) {
					// 如果是刷新
					xiHuanAdapter.setList(null);
					xiHuanAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
            }
			break;
		case 2:
			GuessULikeKDContentModel kdContentModel = SHTApp.gson.fromJson(response,
					GuessULikeKDContentModel.class);
            if (kdContentModel != null && kdContentModel.getErrorCode() == 0
                    && kdContentModel.getErrorMsg().equals("success")) {
                if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.VISIBLE) {
					te_guess_u_like.setVisibility(View.VISIBLE);
				}
				GuessULikeKDResultModel kDResultModel = kdContentModel.getResult();
				String type = kDResultModel.getType();
				if (TextUtils.isEmpty(type) || type.equals("shop")) {
					List<KDSJModel> list = kDResultModel.getContent();
					int totalPage = kDResultModel.getPage_all();
					if (totalPage > page) {// 有下一页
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
					if (isLoadMore) {
						kdAdapter.getList().addAll(list);
						refresh.loadMoreComplete();
					} else {
						refresh.refreshComplete();
						kdAdapter.setList(list);
					}
					kdAdapter.notifyDataSetChanged();
				} else {

					isLoading = false;
					if (li_progress.getVisibility() != View.GONE) {
						li_progress.setVisibility(View.GONE);
					}
					return;
				}
			} else {
                if (!isLoadMore) {
					// 如果是刷新
					kdAdapter.setList(null);
					kdAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
            }
			break;
		case 3:
			NewMealContentModel newMealContentModel = SHTApp.gson.fromJson(response,
					NewMealContentModel.class);
            if (newMealContentModel != null && newMealContentModel.getErrorCode() == 0
                    && newMealContentModel.getErrorMsg().equals("success")) {
                if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.VISIBLE) {
					te_guess_u_like.setVisibility(View.VISIBLE);
				}
				NewMealResultModel newMealResultModel = newMealContentModel.getResult();
				String type = newMealResultModel.getType();
				if (TextUtils.isEmpty(type) || type.equals("meal")) {
					List<NewMealModel> list = newMealResultModel.getContent();
					int totalPage = newMealResultModel.getPage_all();
					if (totalPage > page) {// 有下一页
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
					if (isLoadMore) {
						mealAdapter.getList().addAll(list);
						refresh.loadMoreComplete();
					} else {
						refresh.refreshComplete();
						mealAdapter.setList(list);
					}
					mealAdapter.notifyDataSetChanged();
				} else {

					isLoading = false;
					if (li_progress.getVisibility() != View.GONE) {
						li_progress.setVisibility(View.GONE);
					}
					return;
				}
			} else {
                if (!isLoadMore) {
					// 如果是刷新
					mealAdapter.setList(null);
					mealAdapter.notifyDataSetChanged();
					if (te_guess_u_like != null && te_guess_u_like.getVisibility() != View.GONE) {
						te_guess_u_like.setVisibility(View.GONE);
					}
				}
            }
			break;
		default:
			break;
		}
		// Reached by every path except the early returns, which clear the flag themselves.
		isLoading = false;
	}

	private void initLayout(Map map) {
		/*
		 * 首先我猜你喜欢的
		 */
		switch (SHTApp.guess_you_like_tpye) {
		// Type -1 falls through to the group adapter, so the list always has an adapter after a
		// full build.
		case -1:
		case 1:
			if (xiHuanAdapter == null) {
				xiHuanAdapter = new CaiNiXiHuanAdapter(getActivity());
				mlistview.setAdapter(xiHuanAdapter);
			}
			break;
		case 2:
			if (kdAdapter == null) {
				kdAdapter = new KDSJAdapter(getActivity());
				mlistview.setAdapter(kdAdapter);
			}
			break;
		case 3:
			if (mealAdapter == null) {
				mealAdapter = new NewMealAdapter(getActivity());
				mlistview.setAdapter(mealAdapter);
                mealAdapter.setClickItemMeal(new NewMealAdapter.onClickItemMeal() {
                    @Override
                    public void click(String group_id, int pin_num) {
                        if (!TextUtils.isEmpty(group_id)) {
                            Intent intent;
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
                        if (TextUtils.isEmpty(SHTApp.ticket)) {
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                            Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), YHMDActivity.class);
                            intent.putExtra("store_id", storeid);
                            intent.putExtra("sjname", name);
                            startActivity(intent);
                        }
                    }
                });
			}
			break;
		}

		// 第一步：加载顶部图片
		loadTopImg((List) map.get("imgList"));
		// 第二步：加载小区图片
		initSheQu((CommunityModel) map.get("communityModel"));
		// 第三步：加载菜单
		menuList = (List) map.get("menuList");
		initMainMenu(menuList);
		// 第四步：加载3张图片
		initThreeAds((List) map.get("threeAdsList"));
		// 第五步：加载滚动图片
		initGunDongImg((List) map.get("gunDongImgList"));
		// 第六步：加载分类
		initFenlei((List) map.get("fenleiList"));
		// 第七步：加载资讯首页
		pigHeadLines((List) map.get("titleList"));
		// A pending update is shown 3 s later through message 15, after the page is built.
		if (SHTApp.isNeedUpdateVersion) {
			mHandler.sendEmptyMessageDelayed(15, 3000);
		}

		// 第八步：定位后加载猜你喜欢
		if(gpsStore.getBoolean("isAutoLocate", true)){
			initLocation();
		}else{
            getCaiNiXiHuanList(false);
		}
		doorUtil.getDoorList();
	}

	private void UpdateVersion() {
        // Delegates to the host activity cast in onAttach.
        mActivity.UpdateVersion();
    }

	/**
	 * CallBack - 获取资讯首页
	 *
	 * @param newLists
	 */
	private void pigHeadLines(final List newLists) {
		// A null list hides the news row; any other list, empty included, goes to the ticker.
		if (newLists != null) {
			myheadlines.setData(newLists);
		} else {
			li_news.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.img_open_door:
            // Unlike message 200, this shows the door popup even when it is already open,
            // resetting it first.
            if (doorUtil != null && doorUtil.getMap() != null && !doorUtil.getMap().isEmpty()) {
                if (doorPopupWindow == null) {
                    doorPopupWindow = new OpenDoorPopupWindow(getActivity());
                }
                doorPopupWindow.reset();
                doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
                mHandler.sendEmptyMessageDelayed(1, 400);
            } else {
                Toast.makeText(getActivity(), "未发现门禁设备！", Toast.LENGTH_SHORT).show();
            }
            break;
		case R.id.leftname:

			// Later cases assign this same switch-scoped variable before using it.
			Intent intent = new Intent(getActivity(), ChangeCityActivity.class);
			startActivity(intent);
			break;
		case R.id.leftlocation:
			Intent intent2 = new Intent(getActivity(), BaiDuMapActivity.class);
			intent2.putExtra("url", Strs.locateUrl);
			startActivity(intent2);
			break;
		case R.id.rightlocation:
			Intent intent3 = new Intent(getActivity(), BaiDuMapActivity.class);
			intent3.putExtra("url", Strs.locateUrl);
			startActivity(intent3);
			break;
		case R.id.erweima:
			showPopupWindow();
			break;
		case R.id.research:
			Intent intent4 = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent4);
			break;
		case R.id.btn_reload:
            // Reload goes through getNetInfos, which refreshes the configuration and ends in
            // doFirstStep.
            tip_nodata.setVisibility(View.GONE);
            getNetInfos();
			break;
		case R.id.li_new_sys:
			jumpSysActivty();
			break;
		case R.id.li_new_fkm:

			if(TextUtils.isEmpty(SHTApp.ticket)){
				Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
				intent = new Intent(getActivity(), LoginActivity.class);
				// isShowCodeDialog is passed to login so the payment code can follow once a ticket
				// exists.
				intent.putExtra("isShowCodeDialog",true);
				startActivity(intent);
			}else{
				PAYCODE2();
			}
			break;
		case R.id.li_new_yj:
			if(TextUtils.isEmpty(SHTApp.ticket)){
				Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
				 intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SHTApp.fenrun_award_url);
				startActivity(intent);
			}
            break;
		case R.id.li_new_frqb:
			if(TextUtils.isEmpty(SHTApp.ticket)){
				Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
				 intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SHTApp.fenrun_money_url);
				startActivity(intent);
			}
			break;
		case R.id.myheadlines:
			Intent intent7 = new Intent(getActivity(), TopNewsActivity.class);
			startActivity(intent7);
			break;
		case R.id.fjsj:
			Intent intent8 = new Intent(getActivity(), BaiDuMapActivity.class);
			intent8.putExtra("url", Strs.locateUrl);
			startActivity(intent8);
			break;
		case R.id.fjtg:
			openActivity(TuanGouOtherActivity.class);
			break;
		case R.id.fjkd:
			openActivity(KuaiDianActivity.class);

			break;

		default:
			break;
		}
	}

	private void jumpSysActivty() {
		// Without camera permission it is requested and the scan continues in
		// onRequestPermissionsResult; with it, the scan is started on the activity with request
		// code 100, so the result goes to the activity.
		if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_SCAN);
		}else{
			Intent intent = new Intent(getActivity(), ScanActivity.class);
			getActivity().startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch (requestCode){
			case REQUEST_CODE_ASK_SCAN:
				// Only the first grant result is checked, matching the single permission
				// requested.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Intent intent = new Intent(getActivity(), ScanActivity.class);
					getActivity().startActivityForResult(intent, 100);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private void PAYCODE2() {
		// The dialog is built once with a 500 ms slide-right effect and reused on later calls.
		if(codeDialog == null){
			codeDialog =new ShowCodeDialog(getActivity());

			codeDialog.setmDuration(500);
			codeDialog.setEffect(Effectstype.Slideright);
		}
		codeDialog.show();
	}

	private void showPopupWindow() {
		// The popup is built once. The pay-code entry without a ticket leaves the popup open and
		// opens login with isShowCodeDialog, so a later ShowCodeDialogEvent finds it showing and
		// replaces it with the code dialog; the other entries close the popup before opening their
		// screen.
		if (popupWindow == null) {
			popupWindow = new FirstPagePopupWindow(getActivity());
			popupWindow.setOnclickItems(new FirstPagePopupWindow.OnclickItems() {
				@Override
				public void shanghu() {
					popupWindow.dismiss();
					Intent intent2 = new Intent(getActivity(),
							BaiDuMapActivity.class);
					intent2.putExtra("url", Strs.locateUrl);
					startActivity(intent2);
				}

				@Override
				public void saoyisao() {
					popupWindow.dismiss();
					jumpSysActivty();
				}

				@Override
				public void paycode() {
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("isShowCodeDialog",true);
                        startActivity(intent);
					}else{
						popupWindow.dismiss();
						PAYCODE2();
					}
				}

				@Override
				public void yongjin() {
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
						 Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", SHTApp.fenrun_award_url);
						startActivity(intent);
					}
				}

				@Override
				public void fengrunqianbao() {
					if(TextUtils.isEmpty(SHTApp.ticket)){
						Toast.makeText(getActivity(), "请先登录!",Toast.LENGTH_SHORT).show();
						 Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}else{
						popupWindow.dismiss();
						Intent intent = new Intent(getActivity(), WebViewActivity.class);
						intent.putExtra("url", SHTApp.fenrun_money_url);
						startActivity(intent);
					}
				}
			});
		}
		// Anchored at the top right of the top bar, 2 px in and getHeight() - 15 px down.
		popupWindow.showAtLocation(re_top, Gravity.TOP | Gravity.RIGHT, 2, getHeight() - 15);
	}


	private int HH;
	/**
	 * width50 plus the status bar height, computed once and cached in HH.
	 */
	private int getHeight(){
		int height;
		if(HH == 0){
			height = (int) getActivity().getResources().getDimension(R.dimen.width50)+ Utils.getStatusBarHeight(getActivity());
			HH = height;
		}else{
			height = HH;
		}
		return height;
	}

	private final class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Moves the red dot from the previous menu page to the selected one.
			menupoints.getChildAt(prePositionMain).setBackgroundResource(
					R.drawable.roundgury);
			menupoints.getChildAt(arg0).setBackgroundResource(R.drawable.roundred);
			prePositionMain = arg0;
		}
	}

	private void getNetInfos() {

		// Offline, doFirstStep shows the no-data view; online, the configuration is fetched and
		// the page loads afterwards through doFirstStep.
		if (!SHTApp.isNetworkConnected()) {
		    doFirstStep();
        } else {
			// 网络连接 加载信息
			actionUtil.getNetInfos();
			actionUtil.setSparseArray(new InterFaces.interSparseArray() {

				@Override
				public void success(SparseArray result) {
					// The configuration model is read from key 1 of the returned array.
					ConfigurationParametersModel cpm = (ConfigurationParametersModel) result
							.get(1);
					String area_id = cpm.area_id;
					String area_name = cpm.area_name;

					gpsStore.putString("area_id",area_id);
					gpsStore.putString("area_name",area_name);
					gpsStore.commit();
					addressGPSStore = new ChooseAddressGPSStore(getActivity());
					String addressName = addressGPSStore.getString(
							"addressName", null);
					String addressId = addressGPSStore.getString("addressId",
							null);
					SHTApp.pay_alipay_app_open = cpm.pay_alipay_app_open;
					TextView group = (TextView) mView.findViewById(R.id.te_group);
					group.setText("附近"+(TextUtils.isEmpty(SHTApp.group_alias_name)?"团购":SHTApp.group_alias_name));
					TextView shop = (TextView) mView.findViewById(R.id.te_shop);
					shop.setText("附近"+(TextUtils.isEmpty(SHTApp.shop_alias_name)?"快店":SHTApp.shop_alias_name));
					if(SHTApp.pay_alipay_app_open == 1){
						UserStore userStore = new UserStore(getActivity().getApplicationContext());
						userStore.putString("pay_alipay_app_pid", cpm.pay_alipay_app_pid);
                        userStore.putString("pay_alipay_app_count", cpm.pay_alipay_app_count);
						userStore.putString("pay_alipay_app_private_key", cpm.pay_alipay_app_private_key);
						userStore.putString("new_pay_alipay_app_pid",cpm.new_pay_alipay_app_pid);
						userStore.putString("new_pay_alipay_app_private_key",cpm.new_pay_alipay_app_private_key);
						userStore.commit();
					}
					// The server's area is the default, but a city saved by the user overrides it
					// when both saved name and id are non-empty; the copies ending in 2 follow the
					// same value and are sent as city_id2 with list requests.
					SHTApp.area_id = area_id;
					SHTApp.area_name = area_name;
					SHTApp.area_id2 = area_id;
					SHTApp.area_name2 = area_name;
					if (!StringUtil.isEmpty(addressName)
							&& !StringUtil.isEmpty(addressId)) {
						SHTApp.area_id = addressId;
						SHTApp.area_name = addressName;
						SHTApp.area_id2 = addressId;
						SHTApp.area_name2 = addressName;
					}
					// Payment settings are copied into SHTApp before initApi.
					SHTApp.WEIXINAPPID = cpm.pay_weixinapp_appid;
					SHTApp.WEIXINAppSecret = cpm.pay_weixinapp_appsecret;
					SHTApp.mch_id = cpm.pay_weixinapp_mchid;
					SHTApp.API_KEY = cpm.pay_weixinapp_key;
					SHTApp.initApi();
					// many_city other than 1 makes the app single-city and hides the city picker;
					// 1 clears that state.
					if (cpm.many_city != 1) {
						SHTApp.isSingleCity = true;
						leftname.setVisibility(View.GONE);
						leftlocation.setVisibility(View.VISIBLE);
						rightlocation.setVisibility(View.GONE);
					}else {
                        SHTApp.isSingleCity = false;
                    }
					// Under isBuildNew this shows erweima and hides the right location whatever
					// fenrun_btn_location is.
					if(SHTApp.isBuildNew){
						if(erweima.getVisibility() != View.VISIBLE){
							erweima.setVisibility(View.VISIBLE);
						}
						rightlocation.setVisibility(View.GONE);
					}

					doFirstStep();
				}

				@Override
				public void faild() {
					showDialog();
				}
			});
		}
	}

	/**
	 * 显示dialog 可以取消
	 *
	 * @param content
	 */
	private void showProgressDialog(String content, boolean isCancelable) {
		// Does nothing until initlayout has created the dialog.
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	private void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	private void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

    @Override
    public void onRefresh() {
        // A pull-to-refresh starts the partial reload from page 1.
        page = 1;
        isRefreshing = true;
        doAction();
    }

    @Override
    public void hideTopView() {
        // Skips the animation when the bar is already gone; the out animation sets GONE when it
        // ends.
        if(re_top.getVisibility() != View.GONE){
            re_top.clearAnimation();
            re_top.startAnimation(topViewOutAni);
        }
    }

    @Override
    public void showTopView() {
        // Always replays the enter animation, which sets the bar VISIBLE when it ends.
        if(re_top != null){
            re_top.clearAnimation();
            re_top.startAnimation(topViewEnterAni);
        }
    }


}
