/*
 * Lets the user pick an address from a Baidu map and a result list, then returns the choice to the
 * calling activity. On start it reads the city and coordinates from the intent, centres the map
 * and asks the ActionUtil singleton for places near that point. Panning the map, sending a keyword
 * or picking another city each start a new lookup. Network callbacks post messages to mHandler,
 * which swaps the loading view for the list and clears isLoading. A tapped row goes back with
 * result code 120, together with the current city and area id.
 */
package com.ixveria.aqtc.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.ChooseAddressAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class ChooseNewAddressActivity extends Activity implements View.OnClickListener {
	private EditText edit_main;
	private TextView tv_city_name;
	private ImageView deleteedittext;
	private TextView textView;// 无结果提示文字

	private ListView listView;
	private ChooseAddressAdapter adapter;
	private ImageView top_backs;
	private RelativeLayout rl, nodata;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private FrameLayout loading;
	private ActionUtil actionUtil;
	private String city;// 城市名
	private double latitude, longitude;// 经纬度
	/**
	 * Counts calls to searchAroundPoi; the pin bounces only when the count is above zero, so the
	 * first load leaves it still.
	 */
	private int Jindex;// 动画标记
	private ImageView img;
	private String area_id;
	/**
	 * Set by keyword searches and cleared only in mHandler; while it is true, the keyboard action
	 * and the search button start no second keyword search.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosenewaddress);
		setActionBarLayout(R.layout.actionbar_title_search);
		edit_main = (EditText) findViewById(R.id.edit_main);
		edit_main.setHint("查找小区/大厦/学校等");
		city = getIntent().getStringExtra("city");
		tv_city_name = (TextView) findViewById(R.id.tv_city_name);
		// With no city in the intent, the app-wide name is used and a trailing 市 is dropped when
		// more than two characters remain, e.g. 北京市 becomes 北京.
		if (TextUtils.isEmpty(city) ) {
			if (SHTApp.CityName.contains("市") && SHTApp.CityName.length()>2) {
				city = SHTApp.CityName.replace("市", "");
			} else {
				city = SHTApp.CityName;
			}
		}
		tv_city_name.setText(city);
		tv_city_name.setOnClickListener(this);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		edit_main.addTextChangedListener(watcher);
		edit_main.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Reacts to the keyboard send action or an Enter key event, and returns true even
				// while a search is pending so the editor does not handle the key itself.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (!isLoading) {
						doSearchMerchantsByName();
					}
					return true;
				}
				return false;
			}
		});

		// Missing extras default to 0.0, which the branch at the end of onCreate reads as having
		// no position.
		latitude = getIntent().getDoubleExtra("latitude", 0.0);
		longitude = getIntent().getDoubleExtra("longitude", 0.0);

		img = (ImageView) findViewById(R.id.img);

		loading = (FrameLayout) findViewById(R.id.loading);

		nodata = (RelativeLayout) findViewById(R.id.nodata);
		textView = (TextView) nodata.findViewById(R.id.text);
		textView.setText("没有结果？试试搜索吧!");

		actionUtil = ActionUtil.getInstance();
		top_backs = (ImageView) findViewById(R.id.top_backs);

		rl = (RelativeLayout) findViewById(R.id.rl);

		rl.setOnClickListener(this);
		top_backs.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.mlist);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List list = adapter.getList();

				// position indexes the list that mHandler last put into the adapter.
				SearchAddressModle model = (SearchAddressModle) list.get(position);
				Intent intent = new Intent();
				intent.putExtra("model", model);
				// area_id is set only when a city was chosen in the picker; otherwise the app-wide
				// id is returned.
				if (TextUtils.isEmpty(area_id)) {
					area_id = SHTApp.area_id;
				}
				intent.putExtra("aID", area_id);
				intent.putExtra("name", city);
				// Code 120 is the value the caller has to check for this result.
				setResult(120, intent);
				finish();
			}
		});
		adapter = new ChooseAddressAdapter(this);
		listView.setAdapter(adapter);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// 地图状态变化结束后按中心点搜索周边
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

				// At the end of each pan or zoom, the search centre moves to the new map centre
				// and nearby places reload.
				LatLng ll = mapStatus.target;
				latitude = ll.latitude;
				longitude = ll.longitude;
				searchAroundPoi();
			}
		});
		mMapView.showZoomControls(false);
		// 判断是否有经纬度，如果都有就直接显示，如果没有经纬度就要搜索经纬度。
		if (latitude == 0.0 && longitude == 0.0) {
			latitude = SHTApp.Lat;
			longitude = SHTApp.Log;
			showCurrentPoint();
			searchAroundPoi();
		} else if (latitude != 0.0 && longitude != 0.0) {
			showCurrentPoint();
			searchAroundPoi();
		} else {
			// Reached only when exactly one coordinate is 0.0, e.g. latitude 0.0 with longitude
			// 116.4; a search by city name then finds a position.
			doSearchMerchantsByName(city);
		}
	}

	private void showCurrentPoint() {
		LatLng point = new LatLng(latitude, longitude);
		BitmapDescriptorFactory.fromResource(R.drawable.locate);
		// Zoom level 18 gives a street-level view centred on the current coordinates.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18f).build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	/** 请求数据 */
	private void searchAroundPoi() {
		// From the second call onward, the pin image moves 40 px up and back once over 200 ms,
		// marking a new lookup.
		if (Jindex > 0) {
			TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -40); // 创建一个位移动画对象
			anim.setDuration(200); // 将动画执行时间设置为200毫秒
			anim.setRepeatCount(1); // 将动画重复执行1次
			anim.setRepeatMode(Animation.REVERSE); // 将动画重复模式设为往复
			img.setAnimation(anim); // 将动画添加到imageView控件
			anim.start(); // 执行动画
		}
		Jindex++;
		// The spinner replaces the list until mHandler gets an answer; the request sends
		// "lat,lng", e.g. 39.9 and 116.4 become "39.9,116.4".
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// 请求接口，刷新列表
		actionUtil.getAllAddressByLocation(latitude + "," + longitude);
		// Success posts message 1 with the list and failure posts message 2; posting to mHandler
		// moves the UI update onto the main thread.
		actionUtil.setAddressByLocation(new InterFaces.interGetAddressByLocation() {

			@Override
			public void success(List result) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.top_backs:// 返回
				finish();
				break;
			case R.id.tv_city_name:// 选择城市
				Intent intent = new Intent(this, ChooseNewCityActivity.class);
				// Request code 100; onActivityResult acts only when the picker also replies with
				// result code 100.
				startActivityForResult(intent, 100);
				break;
			case R.id.deleteedittext:// 删除搜索框文字
				edit_main.setText("");
				deleteedittext.setVisibility(View.GONE);
				break;
			case R.id.btn_search:// 搜索按钮
				if (!isLoading) {
					doSearchMerchantsByName();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 100 && data != null) {
			String cityName = data.getStringExtra("name");
			// area_id is stored before the same-city check, so it changes even when no new search
			// runs.
			area_id = data.getStringExtra("area_id");
			// Matching is by substring in either direction, so 北京 against 北京市 counts as the same
			// city and nothing is reloaded.
			if (city.contains(cityName)||cityName.contains(city)) {
				return;
			}
			city = cityName;
			tv_city_name.setText(cityName);
			doSearchMerchantsByName(cityName);
		}
	}

	@Override
	protected void onDestroy() {
		// Forwards the lifecycle to the map view and cancels ActionUtil work started from this
		// screen.
		mMapView.onDestroy();
		if (actionUtil != null) {
			actionUtil.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	private void doSearchMerchantsByName() {
		isLoading = true;
		// peekDecorView gives null before the window exists; otherwise its token is used to hide
		// the soft keyboard.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// 请求接口，刷新列表
		actionUtil.SearchAddress(editString, city);

		// 设置搜索结果回调
		actionUtil.setSearchAddress(new InterFaces.interSearchAddress() {

			// Keyword matches go straight into the list through mHandler; the map stays where it
			// is.
			@Override
			public void success(List result) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				mHandler.sendMessage(msg);
			}

			@Override
			public void faild() {
				mHandler.sendEmptyMessage(2);
			}
		});
	}

	/**
	 * City-wide variant: sends the typed keyword (editString, null before any typing) with the
	 * given city, then centres the map on the first match and lists the places around it rather
	 * than the matches themselves.
	 */
	private void doSearchMerchantsByName(final String name) {
		isLoading = true;
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		loading.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		// 请求接口，刷新列表
		actionUtil.SearchAddress(editString, name);
		// 设置搜索结果回调，定位到第一个结果
		actionUtil.setSearchAddress(new InterFaces.interSearchAddress() {

			@Override
			public void success(List result) {
				// Only the first match is used; searchAroundPoi runs even when that entry is null,
				// with the coordinates already held.
				SearchAddressModle sam = (SearchAddressModle) result.get(0);
				if (sam != null) {
					latitude = StringToDouble(sam.lat);
					longitude = StringToDouble(sam.lng);
					showCurrentPoint();
				}
				searchAroundPoi();
			}

			@Override
			public void faild() {
				// On failure the map is re-centred on the previous position and no message is
				// posted.
				showCurrentPoint();
			}
		});
	}

	/** 解析失败时返回0 */
	private double StringToDouble(String d) {
		// Example: "31.2" gives 31.2, while null or "abc" gives 0.
		double value = 0;
		try {
			value = Double.parseDouble(d);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Latest text in the search box, updated by the watcher below and read by both search methods.
	 */
	private String editString;
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown only while the box holds text.
			editString = s.toString();
			if (!TextUtils.isEmpty(editString)) {
				deleteedittext.setVisibility(View.VISIBLE);
			} else {
				deleteedittext.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * can touch views.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					List<SearchAddressModle> list = (List<SearchAddressModle>) msg.obj;
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					isLoading = false;
					break;
				case 2:
					loading.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					// On failure the adapter is emptied and nodata is set as the list's empty
					// view.
					adapter.setList(null);
					listView.setEmptyView(nodata);
					isLoading = false;
					break;
			}
		}
	};

	private View actionBarView = null;

	/** 更改Actionbar布局 */
	public void setActionBarLayout(int layoutId) {
		// getActionBar returns null when the theme has no action bar, and then the custom layout
		// is not applied.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			actionBarView = inflator.inflate(layoutId, null);

			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(actionBarView, lp);
			actionBar.setHomeButtonEnabled(false);

			actionBar.setDisplayUseLogoEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowHomeEnabled(false);
			// 不显示加载进度
			setProgressBarIndeterminateVisibility(false);
		}
	}
}
