/*
 * Shows one group-buy deal and lets the user buy, book, collect, share, call a store or jump to
 * related deals. onCreate builds the custom action bar first, because the title and back views
 * come from it, then binds the content views. onResume starts MyAsyncTask, which fetches a Map
 * through DataUtil on a worker thread and hands it to doSuccess or doFailed on the UI thread.
 * doSuccess fills each section, inflating its ViewStub on first use and hiding it when its list is
 * empty. Scrolling fades the action bar background in and toggles the title. Picking another
 * package in the grid swaps group_id and reloads into the same views.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.NewGroupAdressAdapter;
import com.ixveria.aqtc.adapter.NewOtherAdapter;
import com.ixveria.aqtc.adapter.PPAdapter;
import com.ixveria.aqtc.adapter.TaoCanAdapter;
import com.ixveria.aqtc.adapter.TipPayAdapter;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.KeyValueModel;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.model.NewGroupModel;
import com.ixveria.aqtc.model.NewGroupOtherModel;
import com.ixveria.aqtc.model.NewPingJiaModel;
import com.ixveria.aqtc.newselfview.ObservableScrollView;
import com.ixveria.aqtc.newselfview.OnScrollChangedCallback;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.ListViewForScrollView;
import com.ixveria.aqtc.userdefineview.TimerTextView2;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single onClick dispatches by view id for every view that registers this activity as its click
 * listener.
 */
public class GroupInFoActivity extends Activity implements
		android.view.View.OnClickListener {

	// view start
	private String group_id;// 商品ID
	/**
	 * Assigned in setActionBarLayout from the inflated action bar view, not from the content
	 * layout, so it is only usable after that method runs.
	 */
	private TextView title;// 标题
	private RelativeLayout top_backs;// 返回按钮
	private RelativeLayout shareimg;// 分享按钮
	private ImageView topimg;// 套餐图片
	private TextView tips_name;// 套餐名称
	/**
	 * Countdown-capable button; its click behaviour depends on isDaoJiShi and isAppointButton,
	 * which initBtn sets.
	 */
	private TimerTextView2 btn_sure;// 购买与预约按钮
	private TextView now_price;// 现价
	private TextView old_price;// 原价
	private TextView app_dicount;// APP购买减免
	private TextView scoredixian;// 积分抵现
	private TextView tips_content;// 简介
	private TextView tips_sale;// 销售文案
	private TextView p_or_zu;// 组团或者拼团
	private TextView p_or_zu_status;// 什么状态
	private RelativeLayout re_tuwen;// 图文详情
	// view end

	ListView address_listview;
	/**
	 * Kept as a field because the "all stores" click copies its list into SHTApp.sjList.
	 */
	NewGroupAdressAdapter sjAdapter;
	private ObservableScrollView scrollView;
	private ActionBar mActionBar;
	/**
	 * Background whose alpha (0 to 255) onNewScroll sets from the scroll offset; it is loaded once
	 * in initActionBar.
	 */
	private Drawable mActionBarBackgroundDrawable;
	private ImageLoader imageLoader; // 加载图片类
	/**
	 * Set only when doSuccess runs while SHTApp.ticket is non-empty, so a visitor who is not
	 * logged in refetches on every onResume.
	 */
	private boolean isLoadCompleted = false;
	/**
	 * Last loaded deal; null until the first doSuccess, which is why the top image click checks
	 * it.
	 */
	private NewGroupModel model;

	/**
	 * Both price strings are forwarded unchanged to TuWenInfosActivity.
	 */
	String now_priceString;// 当前价格
	String old_priceString;// 之前价格

	private int mActionBarBackgroundResId;
	private CustomProgress customProgress;

	/**
	 * The app's own loader, separate from the universal imageLoader field; it shows the top image
	 * and later returns the bitmap used for the share thumbnail.
	 */
	protected com.ixveria.aqtc.util.ImageLoader loader;
	/**
	 * Holds only the most recent task; doAction replaces it, and onDestroy cancels only this one.
	 */
	private MyAsyncTask asyncTask;

	/**
	 * Only the vertical offset t drives the fade; the horizontal offset is ignored.
	 */
	private OnScrollChangedCallback mOnScrollChangedListener = new OnScrollChangedCallback() {
		public void onScroll(int l, int t) {
			onNewScroll(t);
		}
	};
	/**
	 * Re-applies the drawable as the action bar background whenever it invalidates itself, for
	 * example after setAlpha. It is registered only on JELLY_BEAN and below.
	 */
	private Drawable.Callback mDrawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			mActionBar.setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
		}
	};
	private RelativeLayout re_shoucang;
	RelativeLayout re_pingjia;
	LinearLayout li_pj;
	RelativeLayout re_taocan;
	LinearLayout li_tipspay;
	ListViewForScrollView tippay_listview;
	TipPayAdapter tipPayAdapter;
	LinearLayout li_othergroup;
	/**
	 * Filled from model.url; btn_sure opens it in WebViewActivity while isAppointButton is true.
	 */
	String AppointUrl = null;// 预约的url
	boolean isAppointButton = false;// 是否是预约类型的
	/**
	 * While true, clicks on btn_sure do nothing until the countdown's timeUp clears it.
	 */
	boolean isDaoJiShi = false;// 是否处理倒计时类型
	private ImageView img_shoucang;
	/**
	 * Volley tag; each collect request first cancels any queued request with this tag.
	 */
	private static final String TAG = "shoucang";
	private String map_url;
	private String share_url;
	private String share_pic;
	private String share_title;
	private String share_content;
	/**
	 * Blocks a second collect request while one is pending; both the success and the error
	 * listener reset it.
	 */
	private boolean isShouCanging=false;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with AppManager so onDestroy and initOtherGroup can finish this activity by
		// class.
		AppManager.getAppManager().addActivity(this);
		// Initial deal id; the package grid may later overwrite it, and later requests use the
		// current value.
		group_id = this.getIntent().getStringExtra("group_id");

		// Must come before title.setText and top_backs.setOnClickListener below, since both fields
		// are set only by this call.
		setActionBarLayout(R.layout.actionbar_group);
		setContentView(R.layout.activity_group);
		mActionBar = getActionBar();
		TextView te4 = (TextView) this.findViewById(R.id.te4);
		te4.setText(SHTApp.score_name + "抵现:");// 签到积分

		loader = new com.ixveria.aqtc.util.ImageLoader(getApplicationContext(),
				true);
		// Must be set before initActionBar, which loads the background drawable from this resource
		// id.
		mActionBarBackgroundResId = R.drawable.ab_background;
		scrollView = (ObservableScrollView) findViewById(R.id.fab__scroll_view); // 定义滚动事件处理方式
		scrollView.setOnScrollChangedCallback(mOnScrollChangedListener);
		if (StringUtil.isEmpty(SHTApp.group_alias_name)) {
			title.setText("团购详情");
		} else {
			title.setText(SHTApp.group_alias_name + "详情");
		}
		re_shoucang = (RelativeLayout) findViewById(R.id.re_shoucang);

		customProgress = new CustomProgress(this);
		customProgress.setMessage("加载中...");
		// Stays on screen until doSuccess or doFailed dismisses it.
		customProgress.show();

		// 获取控件对象
		shareimg = (RelativeLayout) findViewById(R.id.shareimg);
		shareimg.setOnClickListener(this);
		// top_backs is set in setActionBarLayout, not by findViewById in the content layout.
		top_backs.setOnClickListener(this);
		topimg = (ImageView) findViewById(R.id.topimg);
		topimg.setOnClickListener(this);
		// 专用于加载网络图片
		imageLoader = ImageLoader.getInstance();
		// 初始化控件对象
		initActionBar(this);
		tips_name = (TextView) findViewById(R.id.tips_name);
		btn_sure = (TimerTextView2) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// Adds the strike-through flag to the paint so the old price shows crossed out.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		tips_name = (TextView) findViewById(R.id.tips_name);
		tips_sale = (TextView) findViewById(R.id.tips_sale);
		tips_content = (TextView) findViewById(R.id.tips_content);
		app_dicount = (TextView) findViewById(R.id.app_dicount);
		p_or_zu = (TextView) findViewById(R.id.p_or_zu);
		p_or_zu_status = (TextView) findViewById(R.id.p_or_zu_status);
		scoredixian = (TextView) findViewById(R.id.scoredixian);
		re_tuwen = (RelativeLayout) findViewById(R.id.re_tuwen);
		re_tuwen.setOnClickListener(this);
		img_shoucang = (ImageView) this.findViewById(R.id.img_shoucang);
		re_shoucang.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 获取接口数据
		if (!isLoadCompleted) {
			doAction();
		}
	}

	// region 自定义滚动事件处理方式
	private void onNewScroll(int scrollPosition) {
		// Example: with a 96 px action bar the base is 192. A scroll of 96 gives ratio 0.5 and
		// alpha 127. Any scroll of 192 or more clamps to 1 and alpha 255. Negative overscroll
		// clamps to 0.
		if (!isActionBarNull()) {
			float baseElevation = (getActionBarHeight() * 2);
			float currentElevation = Math.max(scrollPosition, 0);
			float ratio = Math.min((float) currentElevation / baseElevation,
					1.0f);
			int newAlpha = (int) (ratio * 255);
			mActionBarBackgroundDrawable.setAlpha(newAlpha);
			// region 设置actionbar状态变化
			doChange(ratio);
			// endregion

		}
	}

	protected int getActionBarHeight() {
		return mActionBar.getHeight();
	}

	protected boolean isActionBarNull() {
		return mActionBar == null;
	}

	// endregion

	// 在onCreate中初始化ActionBar的代码全部放在这里
	public void initActionBar(Activity activity) {
		// Reused across calls; only the first call loads the drawable from resources.
		if (mActionBarBackgroundDrawable == null) {
			mActionBarBackgroundDrawable = activity.getResources().getDrawable(
					mActionBarBackgroundResId);
		}
		// set the initial color to the action bar
		mActionBar.setBackgroundDrawable(mActionBarBackgroundDrawable);
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			mActionBarBackgroundDrawable.setCallback(mDrawableCallback);
		}
		// Starts fully transparent, so the bar shows only its custom views until the user scrolls.
		mActionBarBackgroundDrawable.setAlpha(0);

	}

	private void doAction() {
		// A fresh task is created per call because an AsyncTask instance can be executed only
		// once.
		asyncTask = new MyAsyncTask(this);/* 新建一个异步 */
		asyncTask.execute();/* 执行异步,开始进行耗时操作→ */
	}

	/**
	 * Static, and holding the activity only through a SoftReference, so a pending fetch does not
	 * keep the activity strongly reachable. doSuccess reads the keys of the result map.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<GroupInFoActivity> activityRef;

		public MyAsyncTask(GroupInFoActivity bianMing) {
			activityRef = new SoftReference<GroupInFoActivity>(bianMing);
		}

		@Override
		protected Map doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			// Reads the activity's group_id when the worker thread runs, so a package switched in
			// the grid is what gets fetched.
			return data.getNewGroupData(activityRef.get().group_id);
		}

		/* ↓↓↓ 这里返回 null 或空 Map,则操作失败;否则操作成功 */
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map map) {
			super.onPostExecute(map);
			// If the activity has been reclaimed, the result is dropped without touching any
			// views.
			if (activityRef.get() != null) {
				// A null or empty map goes to doFailed, which only hides the progress dialog and
				// leaves every section uninflated.
				if (map != null && !map.isEmpty()) {
					activityRef.get().doSuccess(map);
				} else {
					activityRef.get().doFailed();
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private void doSuccess(Map map) {
		// The base info goes first; for a hotel deal it launches a web page and finishes, yet the
		// sections below are still filled on the closing activity.
		initGroupBaseInfos((NewGroupModel) map.get("groupBase"));
		initTaoCan((List) map.get("taocan"));
		initReply((List) map.get("pingjia"));
		initOtherGroup((List) map.get("other"));
		initStore((List) map.get("store"));
		initTipsPay((List) map.get("cue_arr"));
		share_url = (String) map.get("share_url");
		share_title = (String) map.get("share_title");
		share_content = (String) map.get("share_content");
		if (customProgress != null) {
			customProgress.dismiss();
		}
		// Only a load made with a login ticket counts as complete; see isLoadCompleted.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			isLoadCompleted = true;
		}
	}

	/**
	 * Shows at most two stores inline. Example: with 5 stores the "全部5家分店" button appears, len
	 * drops to 2, and the list height is 2 × width90.
	 */
	private void initStore(List list) {
		if (list == null || list.size() == 0) {
			if (address_listview != null) {
				address_listview.setVisibility(View.GONE);
			}
			return;
		}

		ViewStub vs_sjaddress = (ViewStub) findViewById(R.id.vs_sjaddress);
		if (vs_sjaddress != null) {
			// After the first inflate the stub is removed from the view tree, so on a reload
			// findViewById returns null and inflation is skipped.
			vs_sjaddress.inflate();
		}

		address_listview = (ListView) findViewById(R.id.address_listview);
		sjAdapter = new NewGroupAdressAdapter(getApplicationContext());
		int len = list.size();
		if (len > 2) {
			findViewById(R.id.re_allsj).setVisibility(View.VISIBLE);// 显示全部商家按钮
			findViewById(R.id.re_allsj).setOnClickListener(this);
			((TextView) findViewById(R.id.tv_allsj)).setText("全部" + len + "家分店");
			len = 2;
			sjAdapter.setShowTwoCount(true);
		}
		// The list sits inside a scroll view, so its height is fixed to rows × row dimension
		// instead of wrapping its content.
		int listHeight = (int) (this.getResources().getDimension(
				R.dimen.width90) * len);// 自定义控制listview高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, listHeight);
		address_listview.setLayoutParams(params);

		sjAdapter.setList(list);
		address_listview.setAdapter(sjAdapter);
		// The store's phone field may hold several numbers separated by spaces. Each one becomes a
		// row in a bottom dialog, and dashes are stripped before dialing. Example: "12-34 56-78"
		// gives two rows, and tapping the first dials "1234".
		sjAdapter.setClick(new NewGroupAdressAdapter.OnItemClick() {
			@Override
			public void doCall(String number) {// 拨打电话
				final AlertDialog dialog = new AlertDialog.Builder(
						GroupInFoActivity.this).create();
				dialog.setCancelable(true);
				dialog.show();
				Window window = dialog.getWindow();
				window.setContentView(R.layout.docall);

				window.setLayout(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				window.setGravity(Gravity.BOTTOM);
				((TextView) window.findViewById(R.id.quxiao))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
				final ListView listView = (ListView) window
						.findViewById(R.id.plistview);
				final UpdateAdapter adapter = new UpdateAdapter(
						getApplicationContext());

				final String[] list = number.split(" ");
				adapter.setList(list);
				listView.setAdapter(adapter);
				// A transparent selector removes the press highlight on the number rows.
				listView.setSelector(new ColorDrawable(0));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@SuppressLint("NewApi")
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						callDirectly(list[position].replaceAll("-", ""));
					}
				});
				dialog.show();
			}

		});
		// Opens the store's own page, keyed by the store_id of the tapped row in the adapter's
		// list.
		address_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NewGroupMerchanterModel model = (NewGroupMerchanterModel) sjAdapter
						.getList().get(position);
				Intent intent = new Intent(GroupInFoActivity.this,
						DianPuInfoActivity.class);
				intent.putExtra("store_id", model.store_id);
				startActivity(intent);
			}
		});
	}

	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Keeps the number across the permission request so onRequestPermissionsResult can dial it.
	 */
	String mMobile;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mobile));
		// Manifest中的权限是必须添加的，Android 6.0中把其作为不同Level对待，需要授权
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			mMobile = mobile;
			ActivityCompat.requestPermissions(
					this,
					new String[] { Manifest.permission.CALL_PHONE },
					REQUEST_CODE_ASK_CALL_PHONE);
		} else {
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case REQUEST_CODE_ASK_CALL_PHONE:
			// An empty result array, which happens when the request is interrupted, is treated
			// like a denial.
			if (grantResults.length == 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
						.show();
			} else {
				callDirectly(mMobile);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
			break;
		}
	}

	/**
	 * Unlike the store list, the height here is not capped: it is width100 × the number of items.
	 */
	private void initOtherGroup(List<NewGroupOtherModel> list) {
		if (list == null || list.size() == 0) {
			if (li_othergroup != null) {
				li_othergroup.setVisibility(View.GONE);
			}
			return;
		}

		ViewStub vs_other = (ViewStub) findViewById(R.id.vs_other);
		if (vs_other != null) {
			vs_other.inflate();
		}
		li_othergroup = (LinearLayout) findViewById(R.id.li_othergroup);
		ListView otherListview = (ListView) findViewById(R.id.otherListview);
		final NewOtherAdapter adapter = new NewOtherAdapter(
				getApplicationContext());
		int listHeight = (int) (this.getResources().getDimension(
				R.dimen.width100) * list.size());// 自定义控制listview高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, listHeight);
		otherListview.setLayoutParams(params);

		adapter.setList(list);
		otherListview.setAdapter(adapter);
		otherListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewGroupOtherModel model = (NewGroupOtherModel) adapter
						.getList().get(position);
				Intent intent = null;
				// A deal with pin_num > 0 opens the group-join screen, any other opens
				// GroupInFoActivity2; this activity is then finished both through AppManager and
				// through finish().
				if (model.pin_num > 0) {
					intent = new Intent(GroupInFoActivity.this,
							PGrounpActivity.class);
				} else {
					intent = new Intent(GroupInFoActivity.this,
							GroupInFoActivity2.class);
				}
				intent.putExtra("group_id", model.group_id);
				startActivity(intent);
				AppManager.getAppManager().finishActivity(
						GroupInFoActivity.class);
				finish();
			}

		});
	}

	/**
	 * Reviews go into a ListViewForScrollView, so no manual height is set here, unlike the plain
	 * ListViews.
	 */
	private void initReply(List<NewPingJiaModel> list) {
		if (list == null || list.size() == 0) {
			if (li_pj != null) {
				li_pj.setVisibility(View.GONE);
			}
			return;
		}

		ViewStub vs_pingjia = (ViewStub) findViewById(R.id.vs_pingjia);
		if (vs_pingjia != null) {
			vs_pingjia.inflate();
		}
		li_pj = (LinearLayout) findViewById(R.id.li_pj);
		ListViewForScrollView pllistview = (ListViewForScrollView) findViewById(R.id.pllistview);
		PPAdapter adapter = new PPAdapter(getApplicationContext());
		adapter.setList(list);
		pllistview.setAdapter(adapter);
		pllistview.setSelector(new ColorDrawable(0));
	}

	/**
	 * An empty package list also hides the divider image with id lines, which lives outside the
	 * stub.
	 */
	private void initTaoCan(List list) {
		if (list == null || list.size() == 0) {
			if (re_taocan != null) {
				re_taocan.setVisibility(View.GONE);
			}
			((ImageView) findViewById(R.id.lines)).setVisibility(View.GONE);
			return;
		}

		ViewStub vs_taocan = (ViewStub) findViewById(R.id.vs_taocan);
		if (vs_taocan != null) {
			vs_taocan.inflate();
		}
		re_taocan = (RelativeLayout) findViewById(R.id.re_taocan);

		GridView gridview_taocan = (GridView) findViewById(R.id.gridview_taocan);
		final TaoCanAdapter taoCanAdapter = new TaoCanAdapter(
				getApplicationContext());
		gridview_taocan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<KeyValueModel> list = taoCanAdapter.getList();
				KeyValueModel model = list.get(position);
				// An empty key is ignored. Otherwise the grid marks the new package as selected
				// and the whole page reloads for it.
				if (model._key != null && !model._key.equals("")) {
					group_id = model._key;
					taoCanAdapter.setGroupId(group_id);
					taoCanAdapter.notifyDataSetChanged();
					doAction();
				}
			}

		});

		int len = 0;
		// The row count assumes two items per row, which is ceil(size / 2). Example: 5 packages
		// give 3 rows and a height of 3 × width35.
		if (list.size() % 2 == 0) {// 有几行
			len = list.size() / 2;
		} else {
			len = list.size() / 2 + 1;
		}

		int listHeight = (int) (this.getResources().getDimension(
				R.dimen.width35) * len);// 自定义控制listview高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, listHeight);
		gridview_taocan.setLayoutParams(params);

		// The adapter needs the current id to mark the package being shown.
		taoCanAdapter.setGroupId(group_id);
		taoCanAdapter.setList(list);
		gridview_taocan.setAdapter(taoCanAdapter);
	}

	private void initTipsPay(List list) {
		if (list == null || list.size() == 0) {
			if (li_tipspay != null) {
				li_tipspay.setVisibility(View.GONE);
			}
			return;
		}
		ViewStub vs_tipspay = (ViewStub) findViewById(R.id.vs_tipspay);
		if (vs_tipspay != null) {
			vs_tipspay.inflate();
		}
		// On a reload after the stub is gone, the existing adapter is refilled instead of creating
		// a new one.
		if (li_tipspay != null && tippay_listview != null) {
			tipPayAdapter.setList(list);
			tipPayAdapter.notifyDataSetChanged();
		} else {
			li_tipspay = (LinearLayout) findViewById(R.id.li_tipspay);
			tippay_listview = (ListViewForScrollView) findViewById(R.id.tippay_listview);
			tipPayAdapter = new TipPayAdapter(getApplicationContext());
			tipPayAdapter.setList(list);
			tippay_listview.setAdapter(tipPayAdapter);
		}
		tippay_listview.setSelector(new ColorDrawable(0));
	}

	/**
	 * 初始化基本信息
	 * 
	 * @param _model
	 */
	private void initGroupBaseInfos(NewGroupModel _model) {
		model = _model;
		// The share and preview picture is the first gallery image, or model.image when the
		// gallery is empty.
		if (model.images.size() != 0) {
			share_pic = model.images.get(0);
		} else {
			share_pic = model.image;
		}
		// A "hotel" trade_type is shown as a web page instead of this screen, and this activity
		// closes.
		if (!TextUtils.isEmpty(model.trade_type)
				&& model.trade_type.equals("hotel")) {
			Intent intent = new Intent(GroupInFoActivity.this,
					WebViewActivity.class);
			intent.putExtra("url", model.url);
			startActivity(intent);
			finish();
		} else {
			re_shoucang.setVisibility(View.VISIBLE);
			// is_collect == 1 means already collected; shoucang flips it after a successful
			// request.
			if (model.is_collect == 1) {
				img_shoucang.setImageResource(R.drawable.shoucangred);
			} else {
				img_shoucang.setImageResource(R.drawable.shoucang);
			}
			map_url = model.map_url;
			loader.DisplayImage(share_pic, topimg);
			now_price.setText("¥ " + model.price);
			old_price.setText("¥ " + model.old_price);
			now_priceString = model.price;
			old_priceString = model.old_price;

			AppointUrl = model.url;
			tips_name.setText(model.group_name);
			tips_content.setText(model.intro);
			tips_sale.setText(model.sale_txt);
			// Visibility follows double_wx_cheap, but the text shows the wx_cheap amount.
			if (model.double_wx_cheap > 0) {
				app_dicount.setVisibility(View.VISIBLE);
				app_dicount.setText("APP购买再减" + model.wx_cheap + "元");
			} else {
				((RelativeLayout) this.findViewById(R.id.re_appdiscount))
						.setVisibility(View.GONE);
			}

			// The score line depends on whether a login ticket exists; without one it asks the
			// user to log in.
			if (SHTApp.ticket != null) {
				if (model.score > 0) {
					scoredixian.setVisibility(View.VISIBLE);
					scoredixian.setText("可使用" + model.score + SHTApp.score_name
							+ "抵扣" + model.score_money + "元");
				} else {
					((RelativeLayout) this.findViewById(R.id.re_scoredixian))
							.setVisibility(View.GONE);
				}
			} else {
				scoredixian.setVisibility(View.VISIBLE);
				scoredixian.setText("请先登录查看可抵现金额");
			}

			// The rating row appears only when there is at least one review and a positive mean
			// score.
			if (model.reply_count > 0 && model.score_mean > 0) {// 评论
				ViewStub vs_pinglun = (ViewStub) findViewById(R.id.vs_pinglun);
				if (vs_pinglun != null) {
					vs_pinglun.inflate();
				}
				re_pingjia = (RelativeLayout) findViewById(R.id.re_pingjia);
				TextView howmany = (TextView) findViewById(R.id.howmany);
				TextView re_rating = (TextView) findViewById(R.id.re_rating);
				RatingBar rating = (RatingBar) findViewById(R.id.rating);

				howmany.setVisibility(View.VISIBLE);
				howmany.setText(model.reply_count + "人评论");
				re_rating.setText("" + model.score_mean);
				rating.setRating((float) model.score_mean);
				re_pingjia.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(GroupInFoActivity.this,
								PingLunInFoActivity.class);
						intent.putExtra("group_id", group_id);
						intent.putExtra("howmany", model.reply_count + "");
						intent.putExtra("rating", model.score_mean);
						startActivity(intent);
					}
				});
			} else {
				if (re_pingjia != null) {
					re_pingjia.setVisibility(View.GONE);
				}
			}

			/**
			 * 初始化拼团或者是组团
			 */
			initP_Or_Zu(model);

			initBtn(model.is_time, model.time_array);
		}
	}

	/**
	 * 初始化拼团或组团
	 * 
	 * @param model
	 */
	private void initP_Or_Zu(NewGroupModel model) {
		// Group-share takes priority over pin-group. Example for pin-group: open_num 10 and
		// open_now_num 7 give "还差3份成团". With neither count set, the row is hidden.
		if (model.group_share_num > 0) {// 组团
			p_or_zu.setText("组团:");
			p_or_zu_status.setText("您需要购买或者邀请好友购买" + model.group_share_num
					+ "份才能成团");
		} else if (model.open_now_num > 0 || model.open_num > 0) {// 拼团
			p_or_zu.setText("拼团:");
			p_or_zu_status.setText("还差" + (model.open_num - model.open_now_num) + "份成团");
		} else {
			((RelativeLayout) this.findViewById(R.id.re_porzu))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化按钮状态
	 * 
	 * @param is_time
	 * @param time_array
	 */
	private void initBtn(final int is_time, final String time_array) {
		// Resets every flag, the timer and the label first, because initBtn runs again on each
		// reload after a package switch.
		isAppointButton = false;
		isDaoJiShi = false;
		btn_sure.stopRun();
		btn_sure.setEnabled(true);
		btn_sure.setText("立即购买");
		btn_sure.setVisibility(View.VISIBLE);
		// 0 hides the button. 4 sets booking text, then falls through into the countdown of 1. 2
		// is an appointment. Any other value stays a plain purchase.
		switch (is_time) {
		case 0:
			btn_sure.setVisibility(View.GONE);
			break;
		case 4:// 立即预订
			btn_sure.setText("立即预订");
			isAppointButton = true;
			// 无 break，继续按倒计时处理
		case 1:// 即将开始
			if (!btn_sure.isRun()) {
				// Uses the server's own "now" instead of the device clock. Example: 90061 s gives
				// 1 day, 3661 s left gives 1 h, 61 s left gives 1 min, leaving 1 s, so the times
				// are {1,1,1,1}.
				long remainTime = model.group_start_time - model.now_server_time;/* seconds */
				// When the countdown ends, the button is re-enabled and reset to "立即购买", and
				// clicks are accepted again.
				btn_sure.setTimeUp(new TimerTextView2.interTimeUp() {

					@Override
					public void timeUp() {
						btn_sure.setEnabled(true);
						btn_sure.stopRun();
						btn_sure.setText("立即购买");
						isDaoJiShi = false;
					}

				});

				if (remainTime > 0) {

					long days = 0, hours = 0, minutes = 0, seconds = 0;
					if (remainTime / (60 * 60 * 24) > 0) {
						days = remainTime / (60 * 60 * 24);
						remainTime = remainTime - days * (60 * 60 * 24);
					}
					if (remainTime / (60 * 60) > 0) {
						hours = remainTime / (60 * 60);
						remainTime = remainTime - hours * (60 * 60);
					}
					if (remainTime / 60 > 0) {
						minutes = remainTime / 60;
						remainTime = remainTime - minutes * 60;
					}
					seconds = remainTime;
					long[] times = { days, hours, minutes, seconds };
					btn_sure.setTimes(times);
					btn_sure.beginRun();
					// Disabled and flagged for the countdown, so onClick ignores presses until
					// timeUp.
					btn_sure.setEnabled(false);
					isDaoJiShi = true;
				} else {
					// A start time that has already passed enables the button at once without a
					// timer.
					btn_sure.setEnabled(true);
				}
			}
			break;
		case 2:
			btn_sure.setText("立即预约");
			isAppointButton = true;
			break;
		default:
			break;
		}
	}

	private void doFailed() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		// Cancels the pending fetch and stops the button timer so neither touches this activity
		// after it is destroyed.
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
		btn_sure.stopRun();
		AppManager.getAppManager().finishActivity(GroupInFoActivity.class);
		super.onDestroy();
	}

	/**
	 * Replaces the standard action bar content with a full-size custom view and hides the title,
	 * home, logo and up affordances.
	 */
	private void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);

			top_backs = (RelativeLayout) v.findViewById(R.id.top_backs);
			title = (TextView) v.findViewById(R.id.title);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
			actionBar.setHomeButtonEnabled(false);
			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			this.setProgressBarIndeterminateVisibility(false);
		}
	}

	@SuppressLint("NewApi")
	public void doChange(float ratio) {

		if (ratio <= 0.2 && title.getVisibility() == View.VISIBLE) {
			title.setVisibility(View.GONE);
			top_backs.setBackground(this.getResources().getDrawable(
					R.drawable.juan));
			shareimg.setBackground(this.getResources().getDrawable(
					R.drawable.juan));
			re_shoucang.setBackground(this.getResources().getDrawable(
					R.drawable.juan));
		} else if (ratio >= 0.9 && title.getVisibility() == View.GONE) {
			title.setVisibility(View.VISIBLE);
			top_backs.setBackground(null);
			shareimg.setBackground(null);
			re_shoucang.setBackground(null);
		}
	}

	/**
	 * Toggles the collected state on the server. The action is "del" or "add", depending on
	 * model.is_collect when the request body is built.
	 */
	private void shoucang() {
		if(isShouCanging){
			return;
		}
		isShouCanging=true;
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.addShouCang(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						BaseModel2 baseModel = SHTApp.gson.fromJson(response,
								BaseModel2.class);
						// Success requires both errorCode 0 and the message "success". Only then
						// are the icon and model.is_collect flipped locally.
						if (baseModel != null && baseModel.getErrorCode() == 0
								&& baseModel.getErrorMsg().equals("success")) {
							if (model.is_collect == 1) {
								Toast.makeText(
										GroupInFoActivity.this, "已取消收藏！",
										Toast.LENGTH_SHORT).show();
								img_shoucang
										.setImageResource(R.drawable.shoucang);
								model.is_collect = 0;
							} else {
								Toast.makeText(GroupInFoActivity.this,
										"已加入收藏！", Toast.LENGTH_SHORT).show();
								img_shoucang
										.setImageResource(R.drawable.shoucangred);
								model.is_collect = 1;
							}
						} else if (baseModel != null) {
							Toast.makeText(GroupInFoActivity.this,
									baseModel.getErrorMsg(), Toast.LENGTH_SHORT)
									.show();
						}
						isShouCanging = false;
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isShouCanging = false;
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
				map.put("action", model.is_collect == 1 ? "del" : "add");
				map.put("group_id", group_id);
				return map;
			}

		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.shareimg:// 分享
			// Sharing opens only when the URL, picture, title and content are all non-empty; the
			// picture comes from initGroupBaseInfos, the other three from doSuccess.
			if (share_url != null && !share_url.equals("") && share_pic != null
					&& !share_pic.equals("") && share_title != null
					&& !share_title.equals("") && share_content != null
					&& !share_content.equals("")) {
				openShareWindow();
			} else {
				Toast.makeText(getApplicationContext(), "获取分享数据失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_shoucang:
			// Collecting requires a login ticket; otherwise the login screen opens.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				intent = new Intent(GroupInFoActivity.this, LoginActivity.class);
				startActivity(intent);
				Toast.makeText(this, "请先登录!", Toast.LENGTH_SHORT).show();
				return;
			}
			shoucang();
			break;
		case R.id.btn_sure:
			// While the countdown is running, the click is ignored.
			if (isDaoJiShi) {

			} else if (isAppointButton) {// 是否是预约

				intent = new Intent(GroupInFoActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", AppointUrl);
				startActivity(intent);

			} else {

				// A purchase needs a login ticket. With one, the order screen opens for the
				// current group_id.
				if (StringUtil.isEmpty(SHTApp.ticket)) {
					Toast.makeText(getApplicationContext(), "请先登录！",
							Toast.LENGTH_SHORT).show();

					intent = new Intent(GroupInFoActivity.this,
							LoginActivity.class);
					startActivity(intent);
					return;
				}
				intent = new Intent(GroupInFoActivity.this,
						CreateOrderActivity.class);
				intent.putExtra("group_id", group_id);
				startActivity(intent);
			}

			break;
		case R.id.re_tuwen:
			intent = new Intent(GroupInFoActivity.this,
					TuWenInfosActivity.class);
			intent.putExtra("now_priceString", now_priceString);
			intent.putExtra("old_priceString", old_priceString);
			intent.putExtra("group_id", group_id);
			startActivity(intent);
			break;
		case R.id.topimg:
			if (model == null) {
				break;
			}
			intent = new Intent(GroupInFoActivity.this,
					ImagePagerActivity.class);
			// The preview gets the full gallery, or a one-item list with share_pic when the
			// gallery is empty.
			if (model.images.size() != 0) {
				intent.putExtra("image_urls", model.images);
			} else {
				ArrayList<String> list = new ArrayList<String>();
				list.add(share_pic);
				intent.putExtra("image_urls", list);
			}
			intent.putExtra("image_index", 0);
			intent.putExtra("name", "图片预览");
			startActivity(intent);
			break;
		case R.id.re_allsj:
			// The store list is passed through the shared static SHTApp.sjList instead of the
			// intent, so it is cleared and refilled first.
			if (sjAdapter.getList() != null) {
				intent = new Intent(GroupInFoActivity.this, AllSjActivity.class);
				SHTApp.sjList.clear();
				SHTApp.sjList.addAll(sjAdapter.getList());
				intent.putExtra("map_url", map_url);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Bottom sheet with two WeChat targets: weixin sends flag 0 (chat session), pyj sends flag 1
	 * (timeline).
	 */
	public void openShareWindow() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.share);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		LinearLayout weixin = (LinearLayout) window.findViewById(R.id.weixin);
		LinearLayout pyj = (LinearLayout) window.findViewById(R.id.pyj);
		RelativeLayout quxiao = (RelativeLayout) window
				.findViewById(R.id.quxiao);
		weixin.setOnClickListener(new View.OnClickListener() {// 微信朋友

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				doShare(0);
			}

		});
		pyj.setOnClickListener(new View.OnClickListener() {// 微信朋友圈

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						doShare(1);
					}

				});
		quxiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}

		});
	}

	private void doShare(int flag) {

		// A null SHTApp.api is reported as a failed WeChat init; a missing WeChat app stops the
		// share as well.
		if (!(SHTApp.api != null)) {
			Toast.makeText(this, "微信初始化失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT)
					.show();
		} else {
			if (!SHTApp.api.isWXAppInstalled()) {
				Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				return;
			}
			// 微信分享
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = share_url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = share_title;
			msg.description = share_content;
			// The thumbnail is built from the loader's bitmap for share_pic, scaled down to 99 ×
			// 99 px.
			msg.setThumbImage(createBitmapThumbnail(loader
					.getBitMapByImageUrl(share_pic)));
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as a unique transaction id for the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			SHTApp.api.sendReq(req);
		}
	}

	/**
	 * 产生一个缩略图
	 * 
	 * @param bitMap
	 * @return 缩略图，原图为空时返回 null
	 */
	public Bitmap createBitmapThumbnail(Bitmap bitMap) {
		Bitmap newbmp = null;
		if (bitMap == null) {
			return newbmp;
		}
		int THUMB_SIZE = 99;
		int width = bitMap.getWidth();
		int height = bitMap.getHeight();
		// 设置想要的大小
		int newWidth = THUMB_SIZE;
		int newHeight = THUMB_SIZE;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		newbmp = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix, true);
		if (newbmp != bitMap) bitMap.recycle();
		return newbmp;
	}

	/**
	 * Encodes as PNG; PNG is lossless, so the quality value 100 has no effect. Recycling happens
	 * after compress, when the bytes are already in the stream.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
