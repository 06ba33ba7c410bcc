/*
 * Runs the app's four-tab home screen: a ViewPager holding four fragments, switched by four bottom
 * tab buttons whose icons can be loaded from stored image paths. Setup reads tab labels and the
 * tab URLs from the launching intent and registers a broadcast receiver. It may open another
 * activity at once, chosen from a stored cart id, an intent URL or an app-wide ad URL, and it
 * starts a picture download service. The receiver passes login and door events as messages to
 * handlers that other code injects, switches tabs after payment callbacks, and drives the update
 * dialog's progress. Tab taps go through onClickIndex, which may send a tab's URL to another page
 * or activity instead of its own page.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.MainPagerAdapter;
import com.ixveria.aqtc.dialog.UpDateDialog;
import com.ixveria.aqtc.fragment.MealFragment;
import com.ixveria.aqtc.fragment.MineFragment;
import com.ixveria.aqtc.fragment.ShouYeFragment;
import com.ixveria.aqtc.fragment.TuanGouFragment;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.service.DownloadPicIntentService;
import com.ixveria.aqtc.service.UpdateIntentService;
import com.ixveria.aqtc.store.UpdateStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.VoicePopupWindow;
import com.ixveria.aqtc.util.FileUtil;
import com.ixveria.aqtc.util.StatusBarCompat;
import com.ixveria.aqtc.util.StringUtil;

public class MainActivity extends BaseActivity {

	/**
	 * Created by UpdateVersion; the receiver checks it for null because progress broadcasts can
	 * arrive while no dialog has been built.
	 */
	UpDateDialog chooseAlertDialog;

	/**
	 * Actions matched one by one in the receiver's onReceive; registerBroadcastReceiver adds all
	 * four to its filter.
	 */
	protected static final String ACTION_NAME = "com.weixin.huidiao";
	protected static final String ACTION_NAME2 = "com.webview.pay.huidiao";
	protected static final String ACTION_NAME4 = "com.ixveria.aqtc.opendoor.huidiao";
	protected static final String ACTION_NAME5 = "com.update.huidiao";

	/**
	 * Supplied through setmHandler; this class sends it what codes 200 (door broadcast), 4 (city
	 * change result) and 155 (result string).
	 */
	private Handler mHandler;
	/**
	 * Supplied through setRegisterHandler; receives what 6 or 7 after a login broadcast.
	 */
	private Handler RegisterHandler;

	protected MainPagerAdapter adapter;
	protected LinearLayout tv_tab_menu0;
	protected LinearLayout tv_tab_menu1;
	protected LinearLayout tv_tab_menu2;
	protected LinearLayout tv_tab_menu3;
	/**
	 * Position i holds tab i, in the same order as the fragments added to the adapter, so the
	 * selection loop in onClickIndex can match by index.
	 */
	protected LinearLayout[] bottom_menu;
	protected ViewPager mViewPager;

	protected RelativeLayout re_voice;

	protected ImageView img_shouye;
	protected ImageView img_tuangou;
	protected ImageView img_kuaidian;
	protected ImageView img_wode;

	private ImageLoader imageLoader;
	private boolean isHaveFourImg;//是否启用动态生成4个图标
	private String kUrl;//快点时tab标签
	private String tUrl;//团购时tab标签
	private UserStore store;

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_NAME)) {

				// A true login flag sends message 6 and anything else sends 7, each after a 300 ms
				// delay.
				boolean isLoginStatus = intent.getBooleanExtra("isLoginStatus", false);
				if (isLoginStatus) {

					if (RegisterHandler != null) {
						RegisterHandler.sendEmptyMessageDelayed(6, 300);
					}
				} else {
					if (RegisterHandler != null) {
						RegisterHandler.sendEmptyMessageDelayed(7, 300);
					}
				}
			} else if (action.equals(ACTION_NAME2)) {

				// A payment callback selects tab 0 when the flag is true and tab 3 otherwise;
				// onClickIndex ignores the request if that tab is already current or the network
				// is down.
				boolean isJumpFirstPage = intent.getBooleanExtra("isJumpFirstPage", false);
				if (isJumpFirstPage) {
					onClickIndex(0);
				} else {
					onClickIndex(3);
				}
			} else if (action.equals(ACTION_NAME4)) {

				mHandler.sendEmptyMessage(200);
			} else if (action.equals(ACTION_NAME5)) {

				int countPercent = intent.getIntExtra("data", 0);
				int downloadCount = intent.getIntExtra("downloadCount", 0);
				int totalSize = intent.getIntExtra("totalSize", 0);

				if (chooseAlertDialog != null) {

					// The two counts are integer-divided by 1024 before display, so 2048 shows as
					// 2 and 1023 shows as 0.
					chooseAlertDialog.setProgressBar(countPercent, downloadCount / 1024, totalSize / 1024);
				}
				// Only an exact value of 100 starts the package installer on FileUtil.updateFile;
				// NEW_TASK is set on the VIEW intent before it is started.
				if (countPercent == 100) {

					Uri uri = Uri.fromFile(FileUtil.updateFile);
					Intent intent2 = new Intent(Intent.ACTION_VIEW);
					intent2.setDataAndType(uri, "application/vnd.android.package-archive");
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent2);
				}
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void ininlayout() {

		StatusBarCompat.compat(this);

		// The map SDK is initialised with the application context before any fragment is created.
		SDKInitializer.initialize(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		store = new UserStore(this.getApplicationContext());

		((TextView) findViewById(R.id.meal_alias_name)).setText(getIntent().getStringExtra("meal_alias_name"));
		((TextView) findViewById(R.id.group_alias_name)).setText(getIntent().getStringExtra("group_alias_name"));
		((TextView) findViewById(R.id.te_wode)).setText(getIntent().getStringExtra("mineName"));
		((TextView) findViewById(R.id.te_shouye)).setText(getIntent().getStringExtra("firstName"));
		// tUrl and kUrl are only consulted by onClickIndex, for tabs 1 and 2.
		tUrl = getIntent().getStringExtra("tUrl");
		kUrl = getIntent().getStringExtra("kUrl");
		re_voice = (RelativeLayout) findViewById(R.id.re_voice);
		
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_tab_menu0 = (LinearLayout) findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = (LinearLayout) findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = (LinearLayout) findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3 = (LinearLayout) findViewById(R.id.tv_tab_menu3);
		
		bottom_menu = new LinearLayout[4];
		bottom_menu[0] = tv_tab_menu0;
		bottom_menu[1] = tv_tab_menu1;
		bottom_menu[2] = tv_tab_menu2;
		bottom_menu[3] = tv_tab_menu3;
		
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		//添加fragment
		adapter.add(new ShouYeFragment());
		adapter.add(new TuanGouFragment());
		adapter.add(new MealFragment());
		adapter.add(new MineFragment());
		
		// The offscreen limit equals the page count (4), so the ViewPager keeps every fragment
		// alive rather than recreating it on each switch.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		
		// Tab 0 starts highlighted, which matches the initial currentIndex of 0.
		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true);
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));

		img_shouye = (ImageView) findViewById(R.id.img_shouye);
		img_tuangou = (ImageView) findViewById(R.id.img_tuangou);
		img_wode = (ImageView) findViewById(R.id.img_wode);
		img_kuaidian = (ImageView) findViewById(R.id.img_kuaidian);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// this activity.
		registerBroadcastReceiver();
		
		SHTApp.isRuningProcess = true;
		
		re_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Without RECORD_AUDIO the popup waits for onRequestPermissionsResult, which calls
				// showVoiceDialog only if the permission is granted.
				if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					//申请RECORD_AUDIO权限
					ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.RECORD_AUDIO }, REQUEST_CODE_ASK_RECORD_AUDIO);
				} else {
					showVoiceDialog();
				}
			}
		});
		
		// The result is cached in the field so onClickIndex can tell whether to swap network icons
		// or leave the layout's default backgrounds.
		isHaveFourImg = isHaveFourImg();
		if (isHaveFourImg) {

			// Clearing the backgrounds keeps the default drawables from showing under the loaded
			// images; tab 0 gets its highlighted image because it starts selected.
			img_shouye.setBackground(null);
			img_tuangou.setBackground(null);
			img_wode.setBackground(null);
			img_kuaidian.setBackground(null);
			imageLoader.displayImage(getUrl(0, true), img_shouye, SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(1, false), img_tuangou, SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(2, false), img_kuaidian, SHTApp.options_cacheOnDisc);
			imageLoader.displayImage(getUrl(3, false), img_wode, SHTApp.options_cacheOnDisc);
		}
		// Runs after the tabs are built, so a redirect that calls onClickIndex(3) finds the bottom
		// menu ready.
		redirectWebViewActivity();
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
				
		Intent intent = new Intent(MainActivity.this, DownloadPicIntentService.class);
		// The ad extras are passed only when both are non-empty; the service starts in either
		// case.
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			intent.putExtra("advType", advType);
			intent.putExtra("advId", advId);
		}
		startService(intent);

	}

	private static final int REQUEST_CODE_ASK_RECORD_AUDIO = 100;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CODE_ASK_RECORD_AUDIO:
				// An empty result array, which can happen when the request is interrupted, is
				// treated as a denial.
				if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(this, "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();

				} else {
					showVoiceDialog();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	private VoicePopupWindow popupWindow;
	private void showVoiceDialog() {

		// The popup is created once and reused; a second tap while it is showing returns without
		// doing anything.
		if (popupWindow == null) {
			popupWindow = new VoicePopupWindow(this);
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			return;
		}
		popupWindow.showAtLocation(mViewPager, Gravity.CENTER, 0, 0);
		// The listener is set again on every show. Manual entry opens SearchActivity; a recognised
		// phrase opens SearchInFoActivity with NO_HISTORY, so it is dropped from the back stack
		// once left.
		popupWindow.setOnclicks(new VoicePopupWindow.Onclicks() {

			@Override
			public void shoudong() {

				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}

			@Override
			public void seccess(String jsonObject) {

				Intent intent = new Intent(MainActivity.this, SearchInFoActivity.class);
				intent.putExtra("name", jsonObject);
				//注意本行的FLAG设置
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取图片路径
	 * @param index
	 * @param type			true为点亮的图片路径，false为默认图片路径
	 * @return
	 */
	private String getUrl(int index, boolean type) {

		// Keys are built by appending the index; for example index 2 with type true reads
		// "hover_pic_path2", and a missing key yields null.
		return type ? store.getString("hover_pic_path" + index, null) : store.getString("pic_path" + index, null);
	}

	/**
	 * 是否4个图标都有
	 * @return
	 */
	private boolean isHaveFourImg() {

		// All four tabs need both a normal and a highlighted path; the first empty or missing one
		// returns false.
		for (int i = 0; i < 4; i++) {

			String pic_path = store.getString("pic_path" + i, null);
			String hover_path = store.getString("hover_pic_path" + i, null);

			if (TextUtils.isEmpty(pic_path) || TextUtils.isEmpty(hover_path)) {

				return false;
			}
		}
		return true;
	}

	/**
	 * 多包轨迹跳转
	 */
	private void redirectWebViewActivity() {

		// A stored cart id takes priority over both the intent URL and SHTApp.advUrl.
		String cartid = store.getString("cartid", null);
		if (!TextUtils.isEmpty(cartid)) {

			Intent intent = new Intent(this, SubpackageActivity.class);
			intent.putExtra("cartid", cartid);
			intent.putExtra("store_id", store.getString("store_id", null));
			startActivity(intent);
		} else {

			String url = getIntent().getStringExtra("url");
			if (!TextUtils.isEmpty(url)) {

				Intent intent = new Intent(this, WebViewActivity3.class);
				intent.putExtra("url", url);
				startActivity(intent);
				// After opening the intent URL, tab 3 is selected behind the web page.
				onClickIndex(3);
			} else if (!TextUtils.isEmpty(SHTApp.advUrl)) {

				url = SHTApp.advUrl;
				// The substring checks run in order, so a URL containing "c=Shop" goes to
				// handleUrl even if it also matches a later pattern.
				if (url.contains("c=Shop")) {

					handleUrl(url, null);
				} else if (url.contains("c=Group&a=index")) {

					Intent intent = new Intent(this, TuanGouOtherActivity.class);
					String catUrl = null;
					if (url.contains("cat_url=")) {

						// Adding 8 skips the length of "cat_url="; for
						// "...c=Group&a=index&cat_url=7", catUrl becomes "7". If the marker is
						// absent, catUrl stays null.
						catUrl = url.substring(url.indexOf("cat_url=") + 8, url.length());
					}
					intent.putExtra("catUrl", catUrl);
					startActivity(intent);
				} else if (url.contains("c=Meal_list&a=index")) {

					Intent intent = new Intent(this, KuaiDianOtherActivity.class);
					startActivity(intent);
				} else {

					Intent intent = new Intent(this, WebViewActivity3.class);
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * 跳转到原生界面
	 * @param url
	 * @param str
	 */
	private void handleUrl(String url, String str) {

		// Markers are tried in a fixed order and the text after the first match is taken to the
		// end of the URL. For example "#cat-12" gives "12" (5 skips "#cat-"), "&cat-url=x" gives
		// "x" (9), and "#shop-9" gives store id "9" (6).
		if (url.contains("cat_url=")) {

			//加跳转代码
			String cat_url = url.substring(url.indexOf("cat_url=") + 8, url.length());

			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, str);
			}
		} else if (url.contains("#cat-") && !url.contains("#cat-all")) {

			String cat_url = url.substring(url.indexOf("#cat-") + 5, url.length());
			if (!TextUtils.isEmpty(cat_url)) {
				trunToInfoActivity(cat_url, str);
			}
		} else if (url.contains("#cat-all")) {

			trunToInfoActivity("all", "全部");

		} else if (url.contains("&cat-url=")) {

			String cuts = url.substring(url.indexOf("&cat-url=") + 9, url.length());
			if (!TextUtils.isEmpty(cuts)) {
				trunToInfoActivity(cuts, str);
			}
		} else if (url.contains("&cat=")) {

			// An empty remainder after a category marker opens nothing, and the method simply
			// returns.
			String cuts = url.substring(url.indexOf("&cat=") + 5, url.length());
			if (!TextUtils.isEmpty(cuts)) {
				trunToInfoActivity(cuts, str);
			}
		} else if (url.contains("#shop-")) {

			String shopid = url.substring(url.indexOf("#shop-") + 6, url.length());
			Intent intent = new Intent(this, NewKDOrderActivity.class);
			intent.putExtra("name", str);
			intent.putExtra("store_id", shopid);
			startActivity(intent);
		} else if (url.contains("a=index")) {

			Intent intent = new Intent(this, KuaiDianActivity.class);
			startActivity(intent);
		} else {

			Intent intent = new Intent(this, WebViewActivity3.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	private void trunToInfoActivity(String redirectUrl, String type) {

		Intent intent = new Intent(this, NewKDInfoActivity.class);
		intent.putExtra("cat_url", redirectUrl);
		intent.putExtra("name", type);
		startActivity(intent);
	}

	public void registerBroadcastReceiver() {

		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_NAME);
		myIntentFilter.addAction(ACTION_NAME2);

		myIntentFilter.addAction(ACTION_NAME4);
		myIntentFilter.addAction(ACTION_NAME5);

		// 注册广播
		// Only senders holding this app's signature permission, the app itself, reach it.
		registerReceiver(mBroadcastReceiver, myIntentFilter, getPackageName() + ".permission.BROADCAST", null);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2 sends message 4 only while SHTApp.isChangCity is set; code 100 forwards
		// the "str" extra as message 155 when data is present.
		if (resultCode == 2 && SHTApp.isChangCity) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(4);
			}
		} else if (resultCode == 100) {
			if (resultCode == 100) {
				if (data != null) {
					String result = data.getStringExtra("str");
					Message msMessage = new Message();
					msMessage.what = 155;
					msMessage.obj = result;
					mHandler.sendMessage(msMessage);

				}
			}
		}
	}

	/**
	 * The highlighted tab index. It can differ from the ViewPager page, because onClickIndex can
	 * show another page under a tab.
	 */
	int currentIndex = 0;

	/**
	 * Set by onClickIndex for each switch; cleared when a tab's URL redirects it to another tab's
	 * page.
	 */
	boolean isHaveAnimation = true;
	public void UpdateVersion() {

		// A local UpdateStore that shadows the UserStore field; each missing value defaults to "".
		UpdateStore store = new UpdateStore(this.getApplicationContext());

		String	UpdateContent=store.getString("android_version_desc", "");
		String Version = store.getString("android_version", "");
		final String android_download_url = store.getString("android_download_url", "");

		chooseAlertDialog = new UpDateDialog(
				MainActivity.this,UpdateContent, getResources().getString(R.string.nav_update_note), Version,
				R.style.FullDialog);

		chooseAlertDialog.setAlterListener(new InterFaces.OnAlterListener() {

			@Override
			public void positive() {

				// Confirming starts UpdateIntentService with the download URL; the receiver's
				// ACTION_NAME5 branch then updates this dialog's progress bar.
				Toast.makeText(MainActivity.this, "正在下载新版本，请稍后!", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(MainActivity.this, UpdateIntentService.class);
				intent.putExtra("name", getResources().getString(R.string.app_name));
				intent.putExtra("loadUrl", android_download_url);
				MainActivity.this.startService(intent);

			}

			@Override
			public void nagative() {

				// Declining only sets the app-wide flag SHTApp.isStopUpdateThread.
				SHTApp.isStopUpdateThread = true;
			}
		});

		chooseAlertDialog.show();
	}

	private void onClickIndex(int index) {

		// Re-tapping the current tab or having no network leaves both the page and the highlight
		// unchanged.
		if (index == currentIndex) {
			return;
		}
		if (!SHTApp.isNetworkConnected()) {
			Toast("网络连接不可用！");
			return;
		}
		// index2 is the page actually shown and starts equal to the tapped tab. For example, tab 1
		// with a tUrl containing "c=Meal_list" shows page 2 without animation while tab 1 stays
		// highlighted.
		int index2 = index;
		isHaveAnimation = true;
		
		if (isHaveFourImg) {
			if (index == 0) {

				imageLoader.displayImage(getUrl(0, true), img_shouye, SHTApp.options_cacheOnDisc);
			} else if (index == 1) {

				if (!StringUtil.isEmpty(tUrl)) {
					if (tUrl.contains("c=Meal_list")) {
					//判断是否为快点页，改变跳转方式
						index2 = 2;
						isHaveAnimation = false;
					} else if (tUrl.contains("c=Group&a=index")) {
					//团购页，停留在团购标签
						index2 = 1;
					} else if (tUrl.contains("c=Group&a=detail") && tUrl.contains("group_id=")) {

						Intent intent = new Intent(this, GroupInFoActivity.class);
						String groupId = getGroupId(tUrl);
						if (!StringUtil.isEmpty(groupId)) {
							intent.putExtra("group_id", groupId);
							startActivity(intent);
							return;
						}
					} else {
						// Any other tab URL opens an activity and returns early, so the highlight
						// and page stay unchanged.
						trunToWeb(tUrl);
						return;
					}
				}
				imageLoader.displayImage(getUrl(1, true), img_tuangou, SHTApp.options_cacheOnDisc);
			} else if (index == 2) {

				if (!StringUtil.isEmpty(kUrl)) {
					// Tab 2 mirrors tab 1, but here the animation is turned off when the URL
					// points to the group page.
					if (kUrl.contains("c=Meal_list") || kUrl.contains("c=Foodshop&a=index")) {
						//判断是否为快点页，改变跳转方式
						index2 = 2;
					} else if (kUrl.contains("c=Group&a=index")) {
						//判断是否为团购，改变跳转方式
						index2 = 1;
						isHaveAnimation = false;
					} else if (kUrl.contains("c=Group&a=detail") && kUrl.contains("group_id=")) {

						Intent intent = new Intent(this, GroupInFoActivity.class);
						String groupId = getGroupId(kUrl);
						if (!StringUtil.isEmpty(groupId)) {
							intent.putExtra("group_id", groupId);
							startActivity(intent);
							return;
						}
					} else {
						trunToWeb(kUrl);
						return;
					}
				}
				imageLoader.displayImage(getUrl(2, true), img_kuaidian, SHTApp.options_cacheOnDisc);
			} else if (index == 3) {

				imageLoader.displayImage(getUrl(3, true), img_wode, SHTApp.options_cacheOnDisc);
			}
			// The tab being left gets its normal icon back; this runs before currentIndex is
			// updated, so it still holds the previous tab.
			if (currentIndex == 0) {

				imageLoader.displayImage(getUrl(0, false), img_shouye, SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 1) {

				imageLoader.displayImage(getUrl(1, false), img_tuangou, SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 2) {

				imageLoader.displayImage(getUrl(2, false), img_kuaidian, SHTApp.options_cacheOnDisc);
			} else if (currentIndex == 3) {

				imageLoader.displayImage(getUrl(3, false), img_wode, SHTApp.options_cacheOnDisc);
			}
		}
		// currentIndex records the tapped tab, not index2, so a later tap on the redirected page's
		// own tab is not ignored.
		currentIndex = index;
		mViewPager.setCurrentItem(index2, isHaveAnimation);
		// Exactly one bottom button is selected: the tapped tab.
		for (int i = 0; i < bottom_menu.length; i++) {
			if (index == i) {
				bottom_menu[i].setSelected(true);
			} else {
				bottom_menu[i].setSelected(false);
			}
		}
	}

	/**
	 * 从url中截取group_id
	 * @param url
	 * @return
	 */
	private String getGroupId(String url) {

		if (StringUtil.isEmpty(url)) {
			return null;
		}
		// Adding 9 skips "group_id=", and the value stops at the next "&". For example
		// "a=detail&group_id=42&x=1" gives "42", and a URL ending in "group_id=42" gives "42".
		String reString = url.substring(url.indexOf("group_id=") + 9, url.length());
		int end = reString.indexOf("&");
		if (end >= 0) {
			reString = reString.substring(0, end);
		}
		return reString;
	}

	private void trunToWeb(String url) {

		// Both "c=Shop" and "a=index" are needed for the native shop list; anything else opens in
		// WebViewActivity.
		if (url.contains("c=Shop") && url.contains("a=index")) {
			
			Intent intent = new Intent(MainActivity.this, KuaiDianActivity.class);
			startActivity(intent);
		} else {
			
			Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_main;
	}


	class BottomOnclick implements View.OnClickListener {

		private int index;
		/**
		 * Each button holds its fixed tab index from setup and passes it to onClickIndex.
		 */
		private BottomOnclick(int _index) {
			index = _index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
	}

	public void setRegisterHandler(Handler registerHandler) {
		RegisterHandler = registerHandler;
	}

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	long firstTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			long secondTime = System.currentTimeMillis();
			// A back press more than 800 ms after the last recorded one only shows the hint and
			// records its time. A second press within 800 ms notifies the analytics agent and ends
			// the process with System.exit.
			if (secondTime - firstTime > 800) {

				Toast.makeText(this, "连续按两次退出程序...", Toast.LENGTH_SHORT).show();
				firstTime = secondTime;
				return true;
			} else {

				MobclickAgent.onKillProcess(getApplicationContext());
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {

		if (mBroadcastReceiver != null) {

			// Pairs with the registerReceiver call made during setup.
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

}
