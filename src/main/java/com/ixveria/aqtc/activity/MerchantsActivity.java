/*
 * Shows one merchant's position on a Baidu map and hands driving directions off to whichever
 * supported navigation app is installed. ininlayout reads the coordinates and names from the
 * launching Intent, centres the map on them and adds one marker; tapping the marker shows an info
 * window built by getView. The navigation button runs startToNavigation, which lists the installed
 * map apps in a full-screen popup and starts getGpsLocation, a Volley POST that sends the Baidu
 * coordinates to the location-change endpoint. callBack or the error listener then fill
 * gpsLat/gpsLng, falling back to the original strings. Choosing a row built by getPaywayView
 * launches that app through a URI intent, and the map view's lifecycle calls are forwarded from
 * the activity's.
 */
package com.ixveria.aqtc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonParseException;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.LocateChangeContentModel;
import com.ixveria.aqtc.model.LocateChangeResultModel;
import com.ixveria.aqtc.util.UrlUtil;

import java.io.File;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class MerchantsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Created in ininlayout, so onResume, onPause and onDestroy rely on ininlayout having run
	 * before them.
	 */
	private TextureMapView mMapView = null;

	private LayoutInflater inflater;

	private BaiduMap mBaiduMap;
	private PopupWindow popupWindow;
	/**
	 * String copies of the destination name and coordinates, used in the request parameters and
	 * the launch URIs.
	 */
	private String _sjName;
	private String _lat;
	private String _lng;
	private double lat;
	private double lng;

	private InfoWindow mInfoWindow;
	/**
	 * Pixel height from the width30 dimension, used to lift the info window above the marker icon.
	 */
	private int markerYOffset;

	@Override
	public void ininlayout() {

		inflater = LayoutInflater.from(this);

		((TextView) findViewById(R.id.title)).setText("地图详情");

		findViewById(R.id.top_backs).setOnClickListener(this);

		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra(
				"name"));

		// A missing extra yields 0, so the map would centre on (0, 0).
		lat = getIntent().getDoubleExtra("lat", 0);
		lng = getIntent().getDoubleExtra("lng", 0);
		_sjName = getIntent().getStringExtra("sjname");
		// Plain double-to-string concatenation, e.g. 31.25 becomes "31.25"; these strings go to
		// the server and into the Baidu URI unchanged.
		_lat = lat + "";
		_lng = lng + "";
		mMapView = (TextureMapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		LatLng point = new LatLng(lat, lng);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(18)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// Exactly one marker is added to the map, so every marker click handled below concerns
		// this destination.
		MarkerOptions marker = new MarkerOptions();
		marker.zIndex(0);
		OverlayOptions option = marker.position(point).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.locate));
		mBaiduMap.addOverlay(option);
		markerYOffset = (int) getResources().getDimension(R.dimen.width30);
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				LatLng ll = marker.getPosition();

				// A fresh view is inflated on each click, and the negative y offset raises the
				// window markerYOffset pixels above the marker position.
				mInfoWindow = new InfoWindow(getView(), ll, 0-markerYOffset);
				mBaiduMap.showInfoWindow(mInfoWindow);

				return false;
			}
		});
		findViewById(R.id.tv_show_laction).setOnClickListener(this);
	}

	/**
	 * Inflates map2 with the merchant name; tapping its re_back area hides whichever info window
	 * is showing.
	 */
	private View getView() {
		View v = inflater.inflate(R.layout.map2, null);
		((TextView) v.findViewById(R.id.name)).setText(_sjName);
		RelativeLayout re_back = (RelativeLayout) v
				.findViewById(R.id.re_back);
		re_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				mBaiduMap.hideInfoWindow();
			}
		});
		return v;
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_baidumap2;
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before the activity's own teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.tv_show_laction://启动导航
			startToNavigation();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Rows are added in a fixed order (Baidu, Amap, Tencent) with type codes 1, 2 and 3, which
	 * getPaywayView uses to pick the URI format. With none installed only a toast appears: no
	 * popup is shown and no coordinate request is sent.
	 */
	public void startToNavigation() {
		View contentView = inflater
				.inflate(R.layout.baidu_popupwindow2, null);
		LinearLayout li_choosemap = (LinearLayout) contentView
				.findViewById(R.id.li_choosemap);
		boolean isHaveMapInstalled = false;
		if(isInstallByread("com.baidu.BaiduMap")){
			
			isHaveMapInstalled = true;
			li_choosemap.addView(getPaywayView(R.drawable.bddt, "百度地图",1));
		}
		if(isInstallByread("com.autonavi.minimap")){
			isHaveMapInstalled = true;
			li_choosemap.addView(getPaywayView(R.drawable.gddt, "高德地图",2));
		}
		if(isInstallByread("com.tencent.map")){
			isHaveMapInstalled = true;
			li_choosemap.addView(getPaywayView(R.drawable.txdt, "腾讯地图",3));
		}
		if(!isHaveMapInstalled){
			Toast.makeText(this, "你还未安装地图组件！", Toast.LENGTH_SHORT).show();
		}else {
			
			// The popup fills the window and is shown centred over the map view.
			popupWindow = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);
			
			popupWindow.setAnimationStyle(R.style.AnimBottom);
			popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
			// A touch that ends outside the bounds of the li container dismisses the popup. For
			// example, if li spans y 800 to 1200, lifting at y 500 dismisses it. Every touch is
			// consumed because true is returned.
			contentView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					
					int height = contentView.findViewById(R.id.li).getTop();
					int bottoms = contentView.findViewById(R.id.li).getBottom();
					int x1 = contentView.findViewById(R.id.li).getLeft();
					int x2 = contentView.findViewById(R.id.li).getRight();
					int y = (int) event.getY();
					int x = (int) event.getX();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height || y > bottoms || x < x1 || x > x2) {
							popupWindow.dismiss();
						}
					}
					return true;
				}
			});
			// 获取gps的初始坐标
			getGpsLocation();
		}
	}
	/**
	 * Stay null until a conversion reply or error arrives; the Amap and Tencent launches read them
	 * with a null check.
	 */
	private String gpsLat;
	private String gpsLng;
	/**
	 * Tag shared by the request and the cancelAll call, so only this screen's conversion request
	 * is cancelled.
	 */
	private static final String TAG = "LOCTIONCHANGE";

	/**
	 * 转换初始gps坐标
	 */
	private void getGpsLocation() {

		// TextUtils.isEmpty treats null as empty, so a request is sent only while both values are
		// unset; after any reply or error, later taps reuse the stored values.
		if (TextUtils.isEmpty(gpsLng) && TextUtils.isEmpty(gpsLat)) {

			// Drops a conversion request still in flight before queueing a new one, so repeated
			// taps leave at most one pending.
			SHTApp.getHttpQueue().cancelAll(TAG);
			StringRequest stringRequest = new StringRequest(Method.POST,
					UrlUtil.locationChange(),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							callBack(response);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							gpsLat = _lat;
							gpsLng = _lng;
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {

					// Sends the device id, the ticket only when it is non-empty, app_type "2", the
					// version code and the destination's Baidu coordinates.
					Map<String, String> map = new HashMap<String, String>();
					map.put("Device-Id", SHTApp.deviceUuid);
					if (!TextUtils.isEmpty(SHTApp.ticket))
						map.put("ticket", SHTApp.ticket);
					map.put("app_type", "2");
					map.put("app_version", SHTApp.versionCode + "");
					map.put("baidu_lng", _lng);
					map.put("baidu_lat", _lat);
					return map;
				}
			};
			stringRequest.setTag(TAG);
			SHTApp.getHttpQueue().add(stringRequest);

		}
	}

	/**
	 * 坐标转换结果回调
	 * 
	 * @param response
	 */
	private void callBack(String response) {
		// Malformed JSON leaves the model null, which sends control to the fallback branch.
		LocateChangeContentModel changeContentModel;
		try {
			changeContentModel = SHTApp.gson.fromJson(
					response, LocateChangeContentModel.class);
		} catch (JsonParseException e) {
			changeContentModel = null;
		}
		// Accepts the reply only when errorCode is 0, errorMsg is exactly "success" and a result
		// is present; anything else keeps the original coordinates.
		if (changeContentModel != null
				&& changeContentModel.getErrorCode() == 0
				&& "success".equals(changeContentModel.getErrorMsg())
				&& changeContentModel.getResult() != null) {
			LocateChangeResultModel resultModel = changeContentModel
					.getResult();
			// The result's own fields may still be null, in which case the launch code's null
			// checks fall back to _lat and _lng.
			gpsLat = resultModel.getLat();
			gpsLng = resultModel.getLng();

		} else {
			gpsLat = _lat;
			gpsLng = _lng;
		}
	}
	/**
	 * An app counts as installed when the package manager knows its package.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("NewApi")
	private View getPaywayView(int iconRes, String name, final int type) {

		// Each row carries its type in the click listener; the listener re-checks that the app is
		// installed before launching it.
		View v = inflater.inflate(R.layout.choosemap, null);

		final ImageView imageView = (ImageView) v.findViewById(R.id.checked);
		TextView mapName = (TextView) v.findViewById(R.id.name);
		mapName.setText(name);
		ImageView mapIcon = (ImageView) v.findViewById(R.id.mapIcon);
		// setBackground needs API 16 or later, which the NewApi suppression on this method covers.
		mapIcon.setBackground(getResources().getDrawable(iconRes));
		v.setOnClickListener(new OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {
				// Marks the chosen row and dismisses the popup before any app is launched.
				imageView.setSelected(true);
				popupWindow.dismiss();

				if (type == 1) {
					//百度地图
					Intent intent = null;
					try {
						// Baidu's client receives the original coordinates, while Amap and Tencent
						// receive gpsLat/gpsLng. Those are set only after the conversion reply or
						// error has arrived; until then the original coordinates are used.
						if (isInstallByread("com.baidu.BaiduMap")) {
							// 百度地图客户端启动
							intent = Intent
									.getIntent("intent://map/direction?origin=latlng:"
											+ SHTApp.Lat
											+ ","
											+ SHTApp.Log
											+ "|name:当前位置&destination=latlng:"
											+ _lat
											+ ","
											+ _lng
											+ "|name:"
											+ Uri.encode(_sjName)
											+ "&mode=driving&region="
											+ SHTApp.CityName
											+ "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
							// Origin comes from SHTApp.Lat and SHTApp.Log; only the merchant name
							// is URI-encoded, the other values are concatenated as they are.
							startActivity(intent);
						}
					}

					catch (URISyntaxException e) {
						// A malformed URI is only logged, so nothing is launched and the user sees
						// no message.
						e.printStackTrace();
					}
				} else if (type == 2) {
					//高德地图
					if (isInstallByread("com.autonavi.minimap")) {
						try {
							// 高德地图客户端启动
							Intent intent = Intent
									.getIntent("androidamap://route?sourceApplication=softname"
											+ "&slat="
											+ SHTApp.Lat
											+ "&slon="
											+ SHTApp.Log
											+ "&sname=当前位置"
											+ "&dlat="
											+ (gpsLat != null ? gpsLat : _lat)
											+ "&dlon="
											+ (gpsLng != null ? gpsLng : _lng)
											+ "&dname="
											+ Uri.encode(_sjName)
											+ "&dev=0"
											+ "&m=0&t=2");

							startActivity(intent);

						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				} else {
					//腾讯地图
					if(isInstallByread("com.tencent.map")){
						try {
							//腾讯地图客户端启动
							Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&fromcoord="+ SHTApp.Lat+","+SHTApp.Log+"&to="+Uri.encode(_sjName)+"&tocoord="+(gpsLat != null ? gpsLat : _lat)+","+(gpsLng != null ? gpsLng : _lng));
							startActivity(intent);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		return v;
	}
}
