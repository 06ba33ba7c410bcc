/*
 * Drives a community home screen. It posts one request for the page data and builds a list header
 * from the result: a banner carousel, menu pages of eight entries, a news block and an activity
 * carousel. It then asks for a merchant list by coordinates, starting a location fix first when
 * none is stored. One Handler is shared with the host activity and runs both carousels (messages
 * 11 and 22) and the door-opening steps (1, 2, 5, 6). EventBus events show the door button and
 * report door status. onDestroy clears pending messages, requests and location updates.
 */
package com.ixveria.aqtc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.canyinghao.canrefresh.CanRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.CommunityListActivity;
import com.ixveria.aqtc.activity.CommunityMainActivity;
import com.ixveria.aqtc.activity.KuaiDianActivity;
import com.ixveria.aqtc.activity.KuaiDianOtherActivity;
import com.ixveria.aqtc.activity.NewKDInfoActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.TuanGouOtherActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.KDSJAdapter;
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.events.OpenDoorStatus;
import com.ixveria.aqtc.events.ShowOpenDoorImg;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.ConfigurationParametersModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.model.LocateModel;
import com.ixveria.aqtc.model.SheQuActivityModel;
import com.ixveria.aqtc.model.SheQuCainixihuanContentModel;
import com.ixveria.aqtc.model.SheQuContentModel;
import com.ixveria.aqtc.model.SheQuMainMenuModel;
import com.ixveria.aqtc.model.SheQuNewsModel;
import com.ixveria.aqtc.model.SheQuResultModel;
import com.ixveria.aqtc.model.SliderModel;
import com.ixveria.aqtc.popupwindow.OpenDoorPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.userdefineview.ListViewForUpDownLeftRight;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.OpenDoorUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles its own view clicks and the pull-to-refresh callback. The list header is inflated in
 * onCreateView and wired in initlayout, so onCreateView must run first.
 */
@SuppressLint("NewApi")
public class FragmentCommunityShouYe extends BaseFragmentActivity implements
		View.OnClickListener,CanRefreshLayout.OnRefreshListener {

	/**
	 * 主页面
	 */
	private static final String TAG = "COMMUNITYFIRSTPAGE";
	
	/**
	 * 猜你喜欢
	 */
	private static final String TAG2 = "SHEQUCAINIXIJUAN";
	
	/**滚动间隔时间**/
	private static final int TIME = 3500;

	/**
	 * Drawable behind the top bar in the advert layout; its alpha starts at 0 and onNewScroll
	 * raises it to 255 as the banner scrolls away.
	 */
	private int mActionBarBackgroundResId = R.drawable.ab_background;

	/**
	 * 广告栏
	 */
	private ViewPager advPager = null;

	/**
	 * 广告轮播当前位置
	 */
	private AtomicInteger what = new AtomicInteger(0);

	/**
	 * Banner dot currently drawn as focused; the page listener blurs it before focusing the new
	 * one.
	 */
	private int prePosition = 0;

	/*** 开启关闭标志*/
	private boolean isContinue = true;

	private LinearLayout Points;

	private LinearLayout eightLayout;

	private TextView text;

	/** 加载控件*/
	private FrameLayout loading;

	/**商家控件*/
	private KDSJAdapter kdAdapter;

	/** ListView*/
	private ListViewForUpDownLeftRight mlistview;

	/** 无网络的布局 */
	private LinearLayout tip_nodata;

	/** 重新连接*/
	private TextView btn_reload;

	private ActionUtil actionUtil;

	/**
	 * Number of banner images, used as the modulo divisor in message 11. Set only for a non-empty
	 * list, and message 11 is first queued right after that.
	 */
	private int topImgLength;

	private List viewList;

	private LinearLayout activity_points;
	private List viewActivity;
	private ViewPager vp_activity;


	private CustomProgress dialog;

	private View headView;

	private ImageLoader imageLoader;

	private ViewPager mymenu;
	
	private LinearLayout menupoints;

	private List<SheQuMainMenuModel> menuList;

	/** 菜单分页的View */
	private List viewListMain;

	private LinearLayout li_add;

	CommunityMainActivity mainActivity;

	/**
	 * Pixel size of each indicator dot, read once from a dimension resource and used for the
	 * banner, menu and activity dots.
	 */
	private int w;

	private RelativeLayout re_back;

	/**
	 * 开门
	 */
	private ImageView img_open_door;

	/**
	 * 开门工具类
	 */
	private OpenDoorUtil doorUtil;
	private View mView;
	private RelativeLayout re_top;
	/**
	 * Cached top bar height in pixels; 0 means it has not been read yet.
	 */
	private int H;

	LocationClient locationClient;

	// 每页菜单数量
	private static final int mainPage = 8;

	private LayoutInflater inflater;

	private String news_url;
	private RelativeLayout re_zhoubian;

	private LinearLayout li_choose_village;
	private TextView te_address;

	/**
	 * Number of activity pages, the modulo divisor for message 22.
	 */
	int activtyLenght;
	private int prePositionActivty = 0;

	
	private RelativeLayout rl_activity;
	
	//活动地址
	private String activity_listurl;

	/**
	 * The same listener instance is registered in initLocation and unregistered in onDestroy.
	 */
	BDLocationListener myListener = new MyLocationListener();

	private ImageView img_back;
	@SuppressLint("NewApi")
	@Override
	public int getFragmentLayout() {
		// The advert variant also turns on the fading top bar in initlayout and onNewScroll.
		return SHTApp.is_app_adver_communite ? R.layout.fragment_communityshouye2
				: R.layout.fragment_communityshouye;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated before the base call so initlayout can find the header widgets. The inflater is
		// kept for later menu pages, cards and news rows.
		headView = inflater.inflate(R.layout.shequshouye, null);
		this.inflater=inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void initlayout(View view) {
		mView = view;
		
		//下拉刷新
		refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
		refresh.setOnRefreshListener(this);
		// Load-more is off, so the list is only ever fetched again through onRefresh with
		// isLoadMore false.
		refresh.setLoadMoreEnabled(false);
		refresh.setStyle(1, 1);
		
		advPager = (ViewPager) headView.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) headView.findViewById(R.id.ll_points);
		
		//新闻快讯跟 活动
		vp_activity = (ViewPager) headView.findViewById(R.id.vp_activity);
		activity_points = (LinearLayout) headView.findViewById(R.id.activity_points);
		//菜单 圆点
		menupoints=(LinearLayout) headView.findViewById(R.id.menupoints);
		//菜单
		mymenu = (ViewPager) headView.findViewById(R.id.mymenu);
		mlistview = (ListViewForUpDownLeftRight) view.findViewById(R.id.can_content_view);
		
		//头部
		mlistview.addHeaderView(headView);
		
		te_address=(TextView) view.findViewById(R.id.te_address);
		te_address.setText(SHTApp.village_name);
		//选择小区
		li_choose_village = (LinearLayout)view.findViewById(R.id.li_choose_village);
		li_choose_village.setOnClickListener(this);
		
		kdAdapter=new KDSJAdapter(getActivity());
		mlistview.setAdapter(kdAdapter);
		
		
		re_top = (RelativeLayout) view.findViewById(R.id.re_top);
		
		img_back = (ImageView) view.findViewById(R.id.img_back);
		// In the advert layout the top bar starts fully transparent; onNewScroll fades it in.
		// Without the flag the back image and the selector background are removed instead.
		if(SHTApp.is_app_adver_communite){
			if (mActionBarBackgroundDrawable == null) {
				mActionBarBackgroundDrawable = getActivity().getResources()
						.getDrawable(mActionBarBackgroundResId);
			}
			re_top.setBackground(mActionBarBackgroundDrawable);
			mActionBarBackgroundDrawable.setAlpha(0);
		}else{
			if(img_back.getVisibility() != View.GONE){
				img_back.setVisibility(View.GONE);
			}
			li_choose_village.setBackground(null);
		}

		mlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The banner's screen y goes negative as it scrolls up, so its absolute value is
				// roughly how far the header has moved.
				if (SHTApp.is_app_adver_communite) {
					int[] location = new int[2];
					advPager.getLocationOnScreen(location);
					onNewScroll(Math.abs(location[1]), firstVisibleItem);
				}

			}

		});
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// 减去头部
				int position=pos-1;
				if(position>=0){
					Intent intent=new Intent(getActivity(),NewKDOrderActivity.class);
					KDSJModel kdsjModel = kdAdapter.getList().get(position);
					intent.putExtra("name", kdsjModel.getName());
					intent.putExtra("model", kdsjModel);
					intent.putExtra("store_id",kdsjModel.getStore_id());
					startActivity( intent);
				}
			}

		});
		
		re_back = (RelativeLayout) view.findViewById(R.id.re_back);
		re_back.setOnClickListener(this);
		// Paired with unregister in onDestroy; the onEventMainThread methods are the receivers.
		EventBus.getDefault().register(this);
		
		img_open_door = (ImageView) view.findViewById(R.id.img_open_door);
		img_open_door.setOnClickListener(this);
		doorUtil = OpenDoorUtil.getInstance();
		
		dialog = new CustomProgress(getActivity());
		
		actionUtil = ActionUtil.getInstance();
		
		imageLoader=ImageLoader.getInstance();
		
		advPager = (ViewPager) view.findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) view.findViewById(R.id.ll_points);
	
		w = (int) (getActivity().getApplicationContext().getResources()
				.getDimension(R.dimen.margintop6));
		
		li_add=(LinearLayout) view.findViewById(R.id.li_add);
		
		rl_activity = (RelativeLayout) headView.findViewById(R.id.rl_activity);
		rl_activity.setOnClickListener(this);
		
		re_zhoubian = (RelativeLayout) headView.findViewById(R.id.re_zhoubian);
		re_zhoubian.setOnClickListener(this);
		
		// Runs last so the dialog, utilities and views it uses are all set.
		doFirstStep();
	}

	private Drawable mActionBarBackgroundDrawable;

	/**
	 * Fades the bar only while the header is the first visible row. ratio = min(max(y-78,0)/(2H),
	 * 1). With H=100 and y=178: 100/200 = 0.5, so alpha is 127. With y≤78 alpha is 0; with y≥278
	 * it is 255. Past y=300 the back image hides and the selector loses its border background.
	 */
	private void onNewScroll(int scrollPosition, int firstVisibleItem) {
		if (firstVisibleItem == 0) {
			float ratio = Math.min(
					(float) Math.max(scrollPosition - 78, 0)
							/ (getActionBarHeight() * 2), 1);
			int newAlpha = (int) (ratio * 255);
		
			if (scrollPosition > 300) {
				if(img_back.getVisibility() != View.GONE){
					img_back.setVisibility(View.GONE);
				}
				li_choose_village.setBackground(null);
			}else{
				if(img_back.getVisibility() != View.VISIBLE){
					img_back.setVisibility(View.VISIBLE);
				}
				li_choose_village.setBackground(getActivity().getResources()
						.getDrawable(R.drawable.viewbackgroundborder1212));
			}
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
		}

	}

	/**
	 * Reads the dimension lazily, only once, using 0 as the "not yet read" mark.
	 */
	private int getActionBarHeight() {
		if (H == 0) {
			H = (int) getActivity().getResources().getDimension(R.dimen.width50);
		}
		return H;
	}

	private ViewStub vs_vs;

	/**
	 * Inflates the stub on first use; a non-null vs_vs marks the widgets as found. The reload
	 * button routes to getNetInfos.
	 */
	private void showDialog() {
		if (vs_vs == null) {
			vs_vs = (ViewStub) mView.findViewById(R.id.vs_vs);
			vs_vs.inflate();
			tip_nodata = (LinearLayout) mView.findViewById(R.id.tip_nodata);
			btn_reload = (TextView) mView.findViewById(R.id.btn_reload);
			text = (TextView) mView.findViewById(R.id.text);
			loading = (FrameLayout) mView.findViewById(R.id.loading);
			btn_reload.setOnClickListener(this);
		}
		loading.setVisibility(View.VISIBLE);
		tip_nodata.setVisibility(View.VISIBLE);
	}

	/**
	 * An empty or null list hides the whole menu section. Otherwise pages = ceil(size/8): 19
	 * entries give 3 pages holding 8, 8 and 3.
	 */
	private void initMainMenu(List<SheQuMainMenuModel> list) {
		if (list == null || list.size() == 0) {
			headView.findViewById(R.id.main_menu).setVisibility(View.GONE);
			return;
		}
		viewListMain = new ArrayList<View>();
		menuList = list;
		int length = list.size();
		int len = 0;
		if (length % 8 == 0) {
			len = length / 8;
		} else {
			len = length / 8 + 1;
		}
		// 把原来的清楚
		menupoints.removeAllViews();
		for (int i = 0; i < len; i++) {

			LinearLayout eightpageView = (LinearLayout) inflater.inflate(
					R.layout.activity_eightmenu, null);
			viewListMain.add(eightpageView);
			// 设置菜单分页的圆点
			View view2 = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			params.leftMargin = 10;
			view2.setLayoutParams(params);
			// Only the first dot starts red, since page 0 shows first. A single page hides the dot
			// row.
			if (i == 0) {
				view2.setBackgroundResource(R.drawable.roundred);
			} else {
				view2.setBackgroundResource(R.drawable.roundgury);
			}
			menupoints.addView(view2);
			if (len == 1) {
				menupoints.setVisibility(View.GONE);
			}
			// 最后一页只放剩余的菜单
			if (i == len - 1 && len > 1) {
				int jj = 0;
				if (length % 8 == 0) {
					jj = 8;
				} else {
					jj = length % 8;
				}
				// 设置滚动的菜单
				for (int j = 0; j < (jj); j++) {
					// Slot j lands in row 0 cell j for j<4, else row 1 cell j%4. The list index is
					// page*8+j.
					if (j < 4) {
						View myViewItem = myGetView(i * 8 + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightpageView
								.getChildAt(0)).getChildAt(j);
						eightLayout.setOnClickListener(new onClickItem(i * 8
								+ j));
						eightLayout.addView(myViewItem);
					} else {
						View myViewItem = myGetView(i * 8 + j);
						eightLayout = (LinearLayout) ((LinearLayout) eightpageView
								.getChildAt(1)).getChildAt(j % 4);
						eightLayout.setOnClickListener(new onClickItem(i * 8
								+ j));
						eightLayout.addView(myViewItem);
					}
				}
			} else {
				// Full pages take 8. With a single page all entries fit, since size is at most 8
				// there.
				int kk = 8;
				if (len == 1) {
					kk = list.size();
				}

				// 设置滚动的菜单
				for (int k = 0; k < kk; k++) {
					if (k < 4) {
						View myViewItem = myGetView(i * 8 + k);
						eightLayout = (LinearLayout) ((LinearLayout) eightpageView
								.getChildAt(0)).getChildAt(k);
						eightLayout.setOnClickListener(new onClickItem(i * 8 + k));
						eightLayout.addView(myViewItem);
					} else {
						View myViewItem = myGetView(i * 8 + k);
						eightLayout = (LinearLayout) ((LinearLayout) eightpageView
								.getChildAt(1)).getChildAt(k % 4);
						eightLayout.setOnClickListener(new onClickItem(i * 8 + k));
						eightLayout.addView(myViewItem);
					}
				}
			}
		}
		mymenu.setAdapter(new TakeOutAdvAdapter(viewListMain));
		mymenu.setOnPageChangeListener(new GuidePageChangeListener2());
	}

	/**
	 * item获取子数据
	 */
	 
	private View myGetView(int i) {
		myItem item = new myItem();
		View pView = inflater.inflate(R.layout.mymenuitem, null, false);
		item.textView = (TextView) pView.findViewById(R.id.mtext);
		item.imageView = (ImageView) pView.findViewById(R.id.imh1);
		SheQuMainMenuModel model = menuList.get(i);
		String imgUrl = model.getImg();
		imageLoader.displayImage(imgUrl, item.imageView,
				SHTApp.options_cacheOnDisc);
		item.textView.setText(model.getName());

		return pView;
	}

	class myItem {
		TextView textView;
		ImageView imageView;
	}

	/**
	 * Holds the menu index fixed at creation. A click routes the entry's URL by substring, first
	 * match wins.
	 */
	class onClickItem implements View.OnClickListener {
		public onClickItem(int _index) {
			index = _index;
		}

		private int index;
		Intent intent;

		@Override
		public void onClick(View v) {
			SheQuMainMenuModel model = menuList.get(index);
			String url= model.getUrl();
			if(!TextUtils.isEmpty(url)){
				// Shop URLs go to handleUrl with no name, so order screens get a null "name"
				// extra.
				if (url.contains("c=Shop") || url.contains("a=shop")){
					//说明是点餐或小卖部
					handleUrl(url,null);
				} else if(url.contains("c=Group&a=index") || url.contains("village_grouplist")){
					//说明是团购
					 intent = new Intent(getActivity(), TuanGouOtherActivity.class);
						String catUrl = null;
						if (url.contains("cat_url=")) {
							// catUrl is everything after "cat_url=": "...&cat_url=food" gives
							// "food". Without the key, null is passed.
							catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
						} 
						intent.putExtra("catUrl", catUrl);
						startActivity(intent);
				}else if(url.contains("c=Meal_list&a=index")){
					//说明是快点
					intent = new Intent(getActivity(),KuaiDianOtherActivity.class);
					startActivity(intent);
				}else {
					intent = new Intent(getActivity(), WebViewActivity.class);
					// The fallback opens a web view, with every literal "appapi" in the URL
					// replaced by "wap".
					intent.putExtra("url", url.replace("appapi", "wap") );
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 加载顶部数据
	 */
	private void loadTopImg(List<SliderModel> sliderModels) {
		// An empty or null list hides the banner area and starts no auto-scroll.
		if (sliderModels == null || sliderModels.size() == 0) {
			headView.findViewById(R.id.layout_viewpager).setVisibility(View.GONE);
			return;
		}
		topImgLength = sliderModels.size();
		viewList = new ArrayList<View>();
		for (final SliderModel model : sliderModels) {
			ImageView img = new ImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -1);
			img.setLayoutParams(params);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage(model.getPic(), img,
					SHTApp.options_cacheOnDisc);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 广告跳转
					handlerUrl(model.getUrl());		
				}
			});
			viewList.add(img);
		}

		if (viewList == null) {
			return;
		}
		if (Points.getChildCount() > 0) {
			Points.removeAllViews();
		}
		// Dots are drawn only when there are two or more images; one image gets none.
		for (int i = 0; i < viewList.size() && viewList.size() != 1; i++) {
			View view = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			params.leftMargin = 10;
			view.setLayoutParams(params);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				view.setBackgroundResource(R.drawable.dot_blur);
			}
			Points.addView(view);
		}

		advPager.setAdapter(new TakeOutAdvAdapter(viewList));
		advPager.setOnPageChangeListener(new GuidePageChangeListener());
		// ACTION_DOWN falls through to ACTION_MOVE, so both pause auto-scroll. Returning false
		// lets the pager still handle the swipe.
		advPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					break;
				}
				return false;
			}

		});

		// 开启轮询
		mHandler.sendEmptyMessageDelayed(11, TIME);
	}
	
	/**
	 * Runs on the main thread and is handed to the host activity in onAttach, so messages may also
	 * come from there. Messages 11 and 22 always reschedule themselves, so the carousels loop
	 * until onDestroy removes all messages.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Sent 400 ms after the page data loads, to fetch the door device list.
				doorUtil.getDoorList();
				break;
			case 2:
				// Needs a known device map. It shows the popup only if it is not already showing,
				// then queues message 5, which triggers the door 400 ms later.
				if(doorUtil == null || doorUtil.getMap() == null || doorUtil.getMap().isEmpty()){
					Toast.makeText(getActivity(), "未发现门禁设备！", Toast.LENGTH_SHORT).show();
					break;
				}
				if(doorPopupWindow == null){
					doorPopupWindow = new OpenDoorPopupWindow(getActivity());
				}
				if(!doorPopupWindow.isShowing()){
					doorPopupWindow.reset();
					doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
					mHandler.sendEmptyMessageDelayed(5, 400);
				}
				break;
			case 5:
				doorUtil.positive();
				break;
			case 6:
				// Queued 1200 ms after a status 0 event so the result stays visible briefly.
				doorPopupWindow.dismiss();
				break;
			case 11:
				// With 3 images and what=4 it shows page 4%3=1. The listener sets what to 1, and
				// the increment makes it 2 for the next tick.
				if (isContinue) {
					advPager.setCurrentItem(what.get() % topImgLength);
					what.incrementAndGet();
					mHandler.sendEmptyMessageDelayed(11, TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(11, TIME);
				}
				break;
				
			case 22:
				if (isContinueActivity) {
					vp_activity.setCurrentItem(what2.get() % activtyLenght);
					what2.incrementAndGet();
					mHandler.sendEmptyMessageDelayed(22, TIME);
				} else {
					mHandler.sendEmptyMessageDelayed(22, TIME);
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onDestroy() {
		// Cleanup order matters: unregistering, removing messages and cancelling both request tags
		// keep late events, ticks and responses from touching views after destroy.
		if (viewList != null) {
			viewList.clear();
		}
		if (viewListMain != null) {
			viewListMain.clear();
		}
		if (viewActivity != null) {
			viewActivity.clear();
		}
		EventBus.getDefault().unregister(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		mainActivity = null;
		super.onDestroy();
	}

	/**
	 * dialog is created in initlayout, so calls made before that do nothing.
	 */
	private void showProgressDialog(String msg, boolean cancelable) {
		if (dialog != null) {
			dialog.setMessage(msg);
			dialog.setCancelable(cancelable);
			dialog.show();
		}
	}

	private void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/**
	 * Defaults to a dialog that cannot be cancelled.
	 */
	private void showProgressDialog(String msg) {
		showProgressDialog(msg, false);
	}

	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Only shows the door button, and only when the global flag is set; it never hides it.
	 */
	public void onEventMainThread(ShowOpenDoorImg event) {
		if(SHTApp.isShowOpenDoorImg){
			if(img_open_door != null){
				if(img_open_door.getVisibility() != View.VISIBLE){
					img_open_door.setVisibility( View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 开门响应
	 * @param openDoorStatus
	 */
	public void onEventMainThread(OpenDoorStatus openDoorStatus) {
		// Ignored unless the popup is showing. Status 0 schedules dismissal through message 6.
		if(doorPopupWindow != null && doorPopupWindow.isShowing()){
			doorPopupWindow.refreshPopupWindow( openDoorStatus.getStatus());
			if(openDoorStatus.getStatus() == 0){
				mHandler.sendEmptyMessageDelayed(6, 1200);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a CommunityMainActivity, otherwise the cast throws. It receives the
		// shared handler here.
		mainActivity = (CommunityMainActivity) activity;
		mainActivity.setHandler(mHandler);
	}

	/**
	 * 开门 popuWindow
	 */
	private OpenDoorPopupWindow doorPopupWindow;
	InteractiveDialog mInteractiveDlg;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			getActivity().finish();
			break;
		case R.id.re_back:
			getActivity().finish();
			break;
		case R.id.li_choose_village:
			// Opens the village list with a slide transition and finishes this screen, so a new
			// village reloads through a fresh screen.
			Intent intent = new Intent(getActivity(), CommunityListActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			getActivity().finish();
			break;
		case R.id.img_open_door:
			// Unlike message 2, this resets and shows the popup even if it is already open, then
			// triggers the door 400 ms later.
			if(doorUtil == null || doorUtil.getMap() == null || doorUtil.getMap().isEmpty()){
				Toast.makeText(getActivity(), "未发现门禁设备！", Toast.LENGTH_SHORT).show();
				break;
			}
			if(doorPopupWindow == null){
				doorPopupWindow = new OpenDoorPopupWindow(getActivity());
			}
			doorPopupWindow.reset();
			doorPopupWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
			mHandler.sendEmptyMessageDelayed(5, 400);
			break;
		// 重新连接
		case R.id.btn_reload:
			// Hides the tip and retries through the configuration fetch, not the page request
			// directly.
			tip_nodata.setVisibility(View.GONE);
			getNetInfos();
			break;
		//新闻快讯
		case R.id.ll_news:
			handlerUrl(news_url);
			break;
			//活动
		case R.id.rl_activity:
			handlerUrl(activity_listurl);
			break;
			//小区周边
		case R.id.re_zhoubian:
			trunToInfoActivity("all", "全部");
			break;
		default:
			break;
		}
	}

	/**
	 * Same routing as the menu click, but matches fewer patterns. replaceAll takes a regex;
	 * "appapi" has no special characters, so it acts as a literal replace.
	 */
	private void handlerUrl(String url) {
		if(!TextUtils.isEmpty(url)){
			if(url.contains("c=Shop")){
				//说明是点餐或小卖部
				handleUrl(url,null);
			}else if(url.contains("c=Group&a=index")){
				//说明是团购
					Intent intent = new Intent(getActivity(), TuanGouOtherActivity.class);
					String catUrl = null;
					if (url.contains("cat_url=")) {
						catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
					} 
					intent.putExtra("catUrl", catUrl);
					startActivity(intent);
			}else if(url.contains("c=Meal_list&a=index")){
					//说明是快点
					Intent intent = new Intent(getActivity(),KuaiDianOtherActivity.class);
					startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url.replaceAll("appapi", "wap") );
				startActivity(intent);
			}
		}
	}

	/**
	 * Checks run in order and the first match wins; callers guarantee a non-empty message. Each
	 * extracted value is the whole rest of the string: "cat_url=a&b=c" gives "a&b=c". "#cat-12"
	 * gives "12", while "#cat-all" skips the second branch and maps to "all". "#shop-5" sends
	 * store_id "5".
	 */
	private void handleUrl(String message,String name){
		if(message.contains("cat_url=")){
			String cat_url =  message.substring(message.indexOf("cat_url=")+8, message.length());
			if(!TextUtils.isEmpty(cat_url)){
				//点餐
				trunToInfoActivity(cat_url, name);
			}
		}else if(message.contains("#cat-") && !message.contains("#cat-all")){
			String cat_url =  message.substring(message.indexOf("#cat-")+5, message.length());
			if(!TextUtils.isEmpty(cat_url)){
				//点餐
				trunToInfoActivity(cat_url, name);
			}
		}else if(message.contains("#cat-all")){
			//全部 商品
			trunToInfoActivity("all", "全部");
		}else if(message.contains("&cat-url=")){
			String cat_url =  message.substring(message.indexOf("&cat-url=")+9, message.length());
			if(!TextUtils.isEmpty(cat_url)){
				trunToInfoActivity(cat_url, name);
			}
		}else if(message.contains("&cat=")){
			String cat_url =  message.substring(message.indexOf("&cat=")+5, message.length());
			if(!TextUtils.isEmpty(cat_url)){
				trunToInfoActivity(cat_url, name);
			}
		}else if(message.contains("#shop-")){
			String shop_url =  message.substring(message.indexOf("#shop-")+6, message.length());
			Intent intent=new Intent(getActivity(),NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shop_url);
			startActivity( intent);
		}else if(message.contains("shop_id=")){
			String shop_url =  message.substring(message.indexOf("shop_id=")+8, message.length());
			//开始点餐
			Intent intent=new Intent(getActivity(),NewKDOrderActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("store_id", shop_url);
			startActivity( intent);
		}else if(message.contains("a=index")){
			//快点
			Intent intent = new Intent(getActivity(), KuaiDianActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url", message);
			startActivity(intent);
		}
	}
	
	/**
	 * Adds the current global village id so the info screen lists that village's goods.
	 */
	private void trunToInfoActivity(String caturl, String name) {
		Intent intent = new Intent(getActivity(),NewKDInfoActivity.class);
		intent.putExtra("cat_url", caturl);
		intent.putExtra("name", name);
		intent.putExtra("village_id", SHTApp.village_id);
		startActivity(intent);
	}

	/******************************** 开始加载数据 *********************************/
	private void doFirstStep() {
		// Offline, it shows the no-network stub instead of a request; retrying there goes through
		// getNetInfos.
		if (SHTApp.isNetworkConnected()) {
			showProgressDialog("加载中...", true);
			doAction();
		} else {
			showDialog();
		}
	}
	private void doAction() {
		// Cancels any earlier page request with the same tag so only one is in flight.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.getCommunityFirstPageData(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String respanse) {
						callBack(respanse);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Errors only close the progress dialog; no retry view is shown.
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
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("village_id", SHTApp.village_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	private  void callBack(String response){
		SheQuContentModel sheQuContentModel = SHTApp.gson.fromJson(response,SheQuContentModel.class);
		// Success needs error code 0 and message "success", so a code-0 response must carry a
		// message.
		if (sheQuContentModel != null && sheQuContentModel.getErrorCode() == 0 && sheQuContentModel.getErrorMsg().equals("success")) {
			SheQuResultModel model=sheQuContentModel.getResult();
			//初始化顶部图片
			loadTopImg(model.getSilider_list());
			//初始化菜单
			initMainMenu(model.getIndex_service_cat_list());
			//初始化新闻
			initNews(model.getNews_list());
			// Stored for the news and activity clicks, which open these URLs through handlerUrl.
			news_url=model.getNews_url();
			activity_listurl = model.getActivity_listurl();
			//初始化活动
			initActivity(model.getActivity_list());
			//初始化猜你喜欢
			getCaiNiXiHuanList(false);
			hideProgressDialog();
			
			// Door discovery starts only after a successful page load.
			mHandler.sendEmptyMessageDelayed(1, 400);
		}else {
			hideProgressDialog();
			if (sheQuContentModel != null) {
				Toast.makeText(getActivity(), sheQuContentModel.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
			// On failure the server message is shown (if parsed) and the nearby-merchants entry is
			// hidden.
			re_zhoubian.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the card image is clickable and opens the activity URL; the time text fills the
	 * activity_type view.
	 */
	private View getActivityView(final SheQuActivityModel model){
		View v=inflater.inflate(R.layout.item_activity_shequ,null);
		ImageView imageView = (ImageView) v.findViewById(R.id.img);
		imageLoader.displayImage(model.getPic(), imageView, SHTApp.options_cacheOnDisc);
		((TextView)v.findViewById(R.id.title)).setText(model.getTitle());
		TextView btn_lijicanyu = (TextView)v.findViewById(R.id.activity_type);
		btn_lijicanyu.setText(model.getTime_str());
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//活动详情
				handlerUrl(model.getUrl());
			}
		});
		return v;
	}
	
	/**
	 * 初始化活动
	 */
	private void initActivity(List<SheQuActivityModel> activities) {
		// Mirrors loadTopImg: an empty list hides the block, dots appear only for two or more
		// cards, touch pauses rotation, and message 22 drives it.
		if (activities == null || activities.size() == 0) {
			rl_activity.setVisibility(View.GONE);
			return;
		}
		activtyLenght = activities.size();
		viewActivity = new ArrayList<View>();
		for (final SheQuActivityModel activity : activities) {
			getActivityView(activity);
			View v=getActivityView(activity);
			viewActivity.add(v);
		}

		if (viewActivity == null) {
			return;
		}
		if (activity_points.getChildCount() > 0) {
			activity_points.removeAllViews();
		}
		for (int i = 0; i < viewActivity.size() && viewActivity.size() != 1; i++) {
			View view = new View(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
			params.leftMargin = 10;
			view.setLayoutParams(params);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus1);
			} else {
				view.setBackgroundResource(R.drawable.dot_blur);
			}
			activity_points.addView(view);
		}

		vp_activity.setAdapter(new TakeOutAdvAdapter(viewActivity));
		vp_activity.setOnPageChangeListener(new GuidePageChangeListener3());
		vp_activity.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinueActivity = false;
				case MotionEvent.ACTION_MOVE:
					isContinueActivity = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinueActivity = true;
					break;
				default:
					break;
				}
				return false;
			}

		});

		// 开启轮询
		mHandler.sendEmptyMessageDelayed(22, TIME);
	}
	
	/**
	 * 初始化新闻快讯
	 */
	private void initNews(final List<SheQuNewsModel> newsList){
		// Rows are not clickable one by one; the whole ll_news block opens news_url.
		if(newsList==null || newsList.size()==0){
			headView.findViewById(R.id.ll_news).setVisibility(View.GONE);
			return;
		}
		if(li_add.getChildCount() > 0){
			li_add.removeAllViews();
		}
		for (final SheQuNewsModel news : newsList) {
			li_add.addView(getNewsView(news));
		}
		headView.findViewById(R.id.ll_news).setOnClickListener(this);
	}
	
	private View getNewsView(final SheQuNewsModel news){
		View v=inflater.inflate(R.layout.item_shequ_news,null);
		((TextView)v.findViewById(R.id.title)).setText(news.getTitle());
		((TextView)v.findViewById(R.id.time)).setText(news.getAdd_time());
		return v;
	}

	/**
	 * 猜你喜欢 初始化 数据获取
	 * 快点
	 */
	private void getCaiNiXiHuanList(final boolean isLoadMore){
		//初始化数据
		if(SHTApp.Lat==0 && SHTApp.Log==0){
			//没有地址 去定位一次
			if(!Utils.isOPen(getActivity())){
				showOpenGPSDialog();
				refresh.loadMoreComplete();
				refresh.refreshComplete();
			} else {
				refresh.loadMoreComplete();
				refresh.refreshComplete();
				initLocation();
			}
		} else {
			// Only one merchant request is kept in flight; isLoadMore is carried into the response
			// handler.
			SHTApp.getHttpQueue().cancelAll(TAG2);
			StringRequest stringRequest = new StringRequest(Request.Method.POST,UrlUtil.getCaiNiXiHuanForSheQu(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String respanse) {
							callBack(respanse,isLoadMore);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							hideProgressDialog();
							refresh.loadMoreComplete();
							refresh.refreshComplete();
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Device-Id", SHTApp.deviceUuid);
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						map.put("ticket", SHTApp.ticket);
					}
					map.put("app_type", "2");
					map.put("app_version", SHTApp.versionCode + "");
					map.put("lat", SHTApp.Lat+"");
					map.put("long", SHTApp.Log+"");
					map.put("village_id",SHTApp.village_id);
					return map;
				}
			};
			stringRequest.setTag(TAG2);
			SHTApp.getHttpQueue().add(stringRequest);
		}
	}
	
	private void callBack(String response,boolean  isLoadMore){
		SheQuCainixihuanContentModel model = SHTApp.gson.fromJson(response,SheQuCainixihuanContentModel.class);
		// The spinner ends on every response, whatever its outcome.
		refresh.loadMoreComplete();
		refresh.refreshComplete();
		if (model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")) {
			List<KDSJModel> list=model.getResult();
			// An empty result hides the nearby section only when the list already holds nothing.
			if(list == null || list.size() == 0){
				if(kdAdapter.getList() == null || kdAdapter.getList().size() == 0){
					//如果一次查询下，猜你喜欢都没有数据，就直接把周边商家隐藏
					re_zhoubian.setVisibility(View.GONE);
				}
			}else{
				//保存数据
				if (isLoadMore) {
					// Load-more appends to the adapter's own list, so that list must already
					// exist; a refresh replaces it.
					kdAdapter.getList().addAll(list);
					refresh.loadMoreComplete();
				} else {
					refresh.refreshComplete();
					kdAdapter.setList(list);
				}
				kdAdapter.notifyDataSetChanged();
			}
		}else {
			re_zhoubian.setVisibility(View.GONE);
			// On failure a refresh empties the list, while a failed load-more keeps what is shown.
			if(!isLoadMore){
				//刷新清楚 所有的数据
				kdAdapter.setList(null);
				kdAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	/*************************    获取的网络的信息   ***************************************/
	
	private void getNetInfos() {
		// Offline, doFirstStep just shows the no-network stub again.
		if (!SHTApp.isNetworkConnected()) {
			doFirstStep();
		} else {
			actionUtil.getNetInfos();
			actionUtil.setNetInfos(new InterFaces.getNetInfos() {

				@Override
				public void success(ConfigurationParametersModel model) {
					String area_id = model.area_id;
					String area_name = model.area_name;
					if (loading != null) {
						loading.setVisibility(View.GONE);
					}
					SHTApp.area_id = area_id;
					SHTApp.area_name = area_name;
					SHTApp.WEIXINAPPID = model.pay_weixinapp_appid;
					SHTApp.WEIXINAppSecret = model.pay_weixinapp_appsecret;
					SHTApp.mch_id = model.pay_weixinapp_mchid;
					SHTApp.API_KEY = model.pay_weixinapp_key;
					SHTApp.initApi();
					// many_city 1 means several cities; any other value marks a single-city setup.
					if (model.many_city == 1) {
						SHTApp.isSingleCity = false;
					} else {
						SHTApp.isSingleCity = true;
					}
					// Reloads the page once the configuration globals and API setup are in place.
					doFirstStep();
				}

				@Override
				public void faild() {
					showDialog();
				}
			});
		}
	}
	
	public class MyLocationListener implements BDLocationListener {
	    @Override
		public void onReceiveLocation(BDLocation location) {
	        // Stopped after the first callback, so the 5000 ms scan span yields one fix per
	        // initLocation.
	        locationClient.stop();
	        
	        String locationString = location.getLocationDescribe();
	        // Only a fix with a location description is stored and used to fetch merchants.
	        // Without one, the GPS prompt shows if GPS is off; otherwise nothing more happens.
	        if(!TextUtils.isEmpty(locationString)){
	        	LocateModel locateModel = new LocateModel();
		        locateModel.cityName = location.getCity();
		        locateModel.lat = location.getLatitude();
		        locateModel.lng = location.getLongitude();
		        locateModel.locateName = locationString;
		        stroeGPSData(locateModel);
		        getCaiNiXiHuanList(false);
	        }else if(!Utils.isOPen(getActivity())){
	        	showOpenGPSDialog();
	        }
	    }

	}
	
	private void initLocation(){
		// Each call creates and starts a new client; onDestroy stops the last one.
		locationClient = new LocationClient(getActivity());
		locationClient.registerLocationListener( myListener );
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps( true );
		option.setAddrType( "all" );//返回的定位结果包含地址信息
		 option.disableCache(true);//禁止启用缓存定位
		option.setCoorType( "bd09ll" );//返回的定位结果是百度经纬度
		option.setIsNeedAddress( true);//返回的定位结果包含地址信息 
		option.setScanSpan( 5000 );//设置发起定位请求的间隔时间为5000ms 
		option.setOpenGps(true);        //优先使用GPS定位
		option.setLocationNotify(true); //发GPS_EFFECTIVE_SIGNAL广播每秒一次，并判断卫星是否失锁
		option.setIsNeedLocationDescribe(true); //返回位置描述 
		option.setIsNeedLocationPoiList(true); //返回周边poi
		option.setIgnoreKillProcess(false); 
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		locationClient.setLocOption( option );
		locationClient.start();
		
	}
	
	/**
	 * Persists the fix and sets the globals. Non-zero Lat/Log let the next getCaiNiXiHuanList send
	 * its request.
	 */
	private void stroeGPSData(LocateModel model){
		GPSStore gpsStore = new GPSStore(getActivity());
		gpsStore.putString("cityName", model.cityName);
		gpsStore.putString("lat", model.lat+"");
		gpsStore.putString("lng", model.lng+"");
		gpsStore.putString("locateName", model.locateName);
		gpsStore.commit();
		SHTApp.CityName = model.cityName;
		SHTApp.Lat = model.lat;
		SHTApp.Log = model.lng;
		SHTApp.LocateName = model.locateName;
	}
	
	private CanRefreshLayout refresh;
	
	


	@Override
	public void onRefresh() {
		// Only the merchant list refreshes; the header sections keep their data.
		getCaiNiXiHuanList(false);
	}
	
	private final class GuidePageChangeListener implements
	ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(final int arg0) {

		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1,
				final int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {
			// Syncing what to the chosen page makes auto-scroll continue from where the user
			// swiped.
			what.getAndSet(position);
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focus1);
			prePosition = position;
		}
	}
	
	/**活动轮播当前位置 **/
	private AtomicInteger what2 = new AtomicInteger(0);
	/**
	 * Cleared while a finger is on the activity pager so message 22 skips its turn.
	 */
	private boolean isContinueActivity = true;
	private final class GuidePageChangeListener3 implements
	ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(final int arg0) {

		}

		@Override
		public void onPageScrolled(final int arg0, final float arg1,
				final int arg2) {

		}

		@Override
		public void onPageSelected(final int position) {
			what2.getAndSet(position);
			activity_points.getChildAt(prePositionActivty).setBackgroundResource(
					R.drawable.dot_blur);
			activity_points.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focus1);
			prePositionActivty = position;
		}
	}
	


	/**
	 * Menu dot currently red; the menu pager has no auto-scroll, so only this index is tracked.
	 */
	private int prePositionMain = 0;

	private final class GuidePageChangeListener2 implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			menupoints.getChildAt(prePositionMain).setBackgroundResource(
					R.drawable.roundgury);
			menupoints.getChildAt(position).setBackgroundResource(
					R.drawable.roundred);
			prePositionMain = position;

		}

	}
	
	 
	private void showOpenGPSDialog(){
		// Built once and reused. OK opens the system location settings; cancel only closes it.
		if(mInteractiveDlg==null ){
			mInteractiveDlg = new InteractiveDialog(getActivity());
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
					public void onOk(){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult( intent,0 );
				}

				@Override
				public void onCancel() {
					
				}
			});
			
		}
		mInteractiveDlg.show();
	}
	
}
