/*
 * Lets the user set the app-wide current location by picking from a server-supplied address list,
 * by a keyword search, or by taking a fresh Baidu location fix. onCreate shows the name stored in
 * SHTApp.LocateName and, when a ticket exists, fetches the saved list through doAction. The search
 * button runs doSearch, whose results replace the list and hide the li_main panel; clearing the
 * box brings back SHAddressList and the panel. Tapping a row with an address copies its address
 * and coordinates into SHTApp's static fields and closes the screen. The relocate button starts a
 * LocationClient whose listener writes the fix to GPSStore and to SHTApp.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.google.gson.JsonParseException;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.KDAddressAdapter;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.model.KDAddressContentModel;
import com.ixveria.aqtc.model.KDAddressModel;
import com.ixveria.aqtc.model.LocateModel;
import com.ixveria.aqtc.model.Node;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.GPSStore;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KDChangeAddressActivity extends BaseActivityForSwipeBack implements View.OnClickListener {
	private static final String TAG = "ChangeAddressActivity";
	private static final String TAG2 = "KDSEARCH";
	private ListView listview;
	private KDAddressAdapter adapter;
	private CustomProgress dialog;
	/**
	 * Saved list from doAction; kept so that clearing the search box can show it again without
	 * another request.
	 */
	private List<KDAddressModel> SHAddressList;
	private EditText edit_main;
	private ImageView deleteedittext;
	private TextView currentAddress;
	/**
	 * Panel that is visible while the saved list is shown and hidden while search results are
	 * shown.
	 */
	private LinearLayout li_main;
	private ProgressBar progress;
	private ImageView img_location;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeaddress);
		progress = (ProgressBar) findViewById(R.id.progress);
		img_location = (ImageView) findViewById(R.id.img_location);
		findViewById(R.id.re_reLocate).setOnClickListener(this);
		findViewById(R.id.top_backs).setOnClickListener(this);
		dialog = new CustomProgress(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		edit_main = (EditText) findViewById(R.id.edit_main);
		edit_main.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty box, whether typed empty or cleared by deleteedittext, puts the saved
				// list and its panel back in place of any search results.
				if (TextUtils.isEmpty(s.toString())) {
					deleteedittext.setVisibility(View.GONE);
					if(li_main.getVisibility() != View.VISIBLE){
						li_main.setVisibility(View.VISIBLE);
					}
					adapter.setList(SHAddressList);
					adapter.notifyDataSetChanged();
				} else {
					deleteedittext.setVisibility(View.VISIBLE);
				}
			}
		});
		
		currentAddress = (TextView) findViewById(R.id.currentAddress);
		
		// Removes every occurrence of both substrings, so a stored name of the form "在X附近" is
		// shown as "X".
		String locationName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
		currentAddress.setText(locationName);
		currentAddress.setOnClickListener(this);
		
		listview = (ListView) findViewById(R.id.listview);
		adapter = new KDAddressAdapter(getApplicationContext());
		listview.setAdapter(adapter);
		listview.setSelector(new ColorDrawable(0));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position indexes the adapter's current list, which holds either saved addresses
				// or search results.
				KDAddressModel model = (KDAddressModel) adapter.getList().get(arg2);
				// A row whose address is empty only closes the screen and leaves the stored
				// location unchanged; getAddress gives that empty string when an item has no
				// "address" key.
				if (TextUtils.isEmpty(model.getAdress())) {
					finish();
				} else {
					SHTApp.LocateName = model.getAdress();
					SHTApp.Lat = model.getLat();
					// SHTApp.Log holds the longitude, matching what stroeGPSData writes.
					SHTApp.Log = model.getLng();
					finish();
				}
			}
		});
		// The saved-address request is sent only for a non-empty ticket; without one, the te_sh
		// view is hidden and the list starts empty.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {
			showProgressDialog("正在加载...", true);
			doAction();
		} else {
			findViewById(R.id.te_sh).setVisibility(View.GONE);
		}
		
		// The TextWatcher and the request callbacks read li_main, and Volley delivers those
		// callbacks on the main thread after onCreate has returned.
		li_main = (LinearLayout) findViewById(R.id.li_main);
	}

	private void doAction() {
		// Cancelling by tag drops any earlier saved-address request still pending, so only the
		// newest response updates the list.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.getAddress(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("LLL", response);
						KDAddressContentModel contentModel;
						try {
							contentModel = SHTApp.gson.fromJson(response, KDAddressContentModel.class);
						} catch (JsonParseException e) {
							contentModel = null;
						}
						// A parse failure, a non-zero errorCode or any message other than
						// "success" leaves the list as it was, with no message shown.
						if (contentModel == null
								|| contentModel.getErrorCode() != 0
								|| !"success".equals(contentModel.getErrorMsg())) {
						} else {
							SHAddressList = contentModel.getResult();
							// The saved list is shown only while the search box is empty, so a
							// late response cannot replace search results the user is reading.
							if (TextUtils.isEmpty(edit_main.getText().toString().trim())) {
								if(li_main.getVisibility() != View.VISIBLE){
									li_main.setVisibility(View.VISIBLE);
								}
								adapter.setList(SHAddressList);
								adapter.notifyDataSetChanged();
							}
						}
						// The dialog is hidden on every response and error path, because onCreate
						// showed it before the request.
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(KDChangeAddressActivity.this, "数据请求失败！", Toast.LENGTH_SHORT).show();
						hideProgressDialog();
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Sent as POST form fields; ticket is left out when empty rather than sent blank.
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	private void doSearch(final String address) {
		// Uses its own tag, so a new search cancels only the previous search and not a pending
		// saved-address request.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.SearchAddress(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						// A body that contains both "address" and "long" is parsed by hand in
						// getAddress, and any other body is tried as a KDAddressContentModel. The
						// test only looks for substrings, so a body that merely contains both
						// words in some other place also takes the first branch.
						if(!TextUtils.isEmpty(response) && response.contains("address") && response.contains("long")){
							// Hiding the panel shows the search results alone; it stays hidden
							// until the search box is emptied.
							if(li_main.getVisibility() != View.GONE){
								li_main.setVisibility(View.GONE);
							}
							// getAddress returns null on any failure, and that null is passed to
							// the adapter unchanged.
							adapter.setList(getAddress(response));
							adapter.notifyDataSetChanged();
							
						}else{
							KDAddressContentModel contentModel;
							try {
								contentModel = SHTApp.gson.fromJson(response, KDAddressContentModel.class);
							} catch (JsonParseException e) {
								contentModel = null;
							}
							if (contentModel == null
									|| contentModel.getErrorCode() != 0
									|| !"success".equals(contentModel.getErrorMsg())) {
							} else {
								if(li_main.getVisibility() != View.GONE){
									li_main.setVisibility(View.GONE);
								}
								adapter.setList(contentModel.getResult());
								adapter.notifyDataSetChanged();
							}
						}
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(KDChangeAddressActivity.this, "数据请求失败！", Toast.LENGTH_SHORT).show();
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
				map.put("area_name",SHTApp.area_name);
				map.put("app_version", "" + SHTApp.versionCode);
				// The trimmed text from the search box; area_name is read from SHTApp when the
				// request body is built.
				map.put("query", address);
				return map;
			}
		};
		stringRequest.setTag(TAG2);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Builds models from a body shaped like {errorCode, errorMsg,
	 * result:[{lat,long,name,address}]} and returns null when the status is not a success, when
	 * result is missing or empty, or when the JSON is malformed; otherwise it returns one model
	 * per array element, in order.
	 */
	private List<KDAddressModel> getAddress(String response){
	    List<KDAddressModel> list = null;
	    try {
	        JSONObject jsonObj = new JSONObject(response);
	        // optInt yields 0 for a missing key, so a body without errorCode passes this check.
	        // optString yields "" rather than null, so only the "success" comparison can reject
	        // the message.
	        int ERRORCODE= jsonObj.optInt(Node.errorCode);
	        String ERRORMSG=jsonObj.optString(Node.errorMsg);
	        if(ERRORCODE != 0 || ERRORMSG == null || !ERRORMSG.equals("success")){
	            return list;
	        }
	        JSONArray resultObject = jsonObj.optJSONArray("result");
	        if(resultObject == null || resultObject.length()==0){
	            return list;
	        }
	        int len = resultObject.length();
	        list = new ArrayList<KDAddressModel>();
	        KDAddressModel addressModel;
	        JSONObject object;
	        for(int i=0;i<len;i++){
	            object = resultObject.optJSONObject(i);
	            addressModel = new KDAddressModel();
	            // optDouble yields NaN for a missing or non-numeric coordinate, and optString
	            // yields "", so a partial item still gives a model.
	            addressModel.setLat(object.optDouble("lat"));
	            addressModel.setLng(object.optDouble("long"));
	            addressModel.setName(object.optString("name"));
	            addressModel.setAdress(object.optString("address"));
	            list.add(addressModel);
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	        list = null;
	    }
	    return list;
	}
	
	@Override
	protected void onDestroy() {
		hideProgressDialog();
		// Empties the saved list so the adapter, which may hold the same list object, is left with
		// nothing.
		if(SHAddressList!=null)
			SHAddressList.clear();
		// Unregistering and stopping keeps a late fix from reaching the listener after the views
		// are gone.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
		// Tapping the current-address label closes the screen and keeps the location that is
		// already set.
		case R.id.currentAddress:
			finish();
			break;
		case R.id.deleteedittext:
			// Setting empty text fires afterTextChanged, which restores the saved list.
			edit_main.setText("");
			break;
		case R.id.btn_search:
			String address = edit_main.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				Toast.makeText(KDChangeAddressActivity.this, "搜索内容不能为空！",Toast.LENGTH_SHORT).show();
			} else {
				View view = getWindow().peekDecorView();// 获取当前页面view,调用getWindow().peekDecorView()
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// 获取软键盘管理类
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);// 关闭软键盘
				}
				showProgressDialog("正在搜索...", true);
				doSearch(address);
			}
			break;
		case R.id.re_reLocate:
			// The spinner replaces the icon until MyLocationListener swaps them back, whether the
			// fix succeeds or fails.
			img_location.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			initLocation();
			break;
		default:
			break;
		}
	}

	LocationClient locationClient;
	BDLocationListener myListener = new MyLocationListener();

	private void initLocation() {
		// A repeated relocate stops the previous client before a new one is built; the old client
		// is not unregistered from the shared listener.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式：高精度、低功耗、仅设备(Battery_Saving、Device_Sensors)

		option.setOpenGps(true);
		option.setAddrType("all");
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		// A span of 5000 ms asks for periodic fixes, but the listener stops the client on its
		// first callback, so each press gives one fix.
		option.setScanSpan(5000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位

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

	InteractiveDialog mInteractiveDlg;

	private void showOpenGPSDialog() {
		// The dialog is built once and reused on later failures; OK opens the system location
		// settings with request code 0, and cancel does nothing.
		if (mInteractiveDlg == null) {
			mInteractiveDlg = new InteractiveDialog(this);
			mInteractiveDlg.setTitle("请打开GPS");
			mInteractiveDlg.setSummary("确定打开GPS定位？");
			mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
				}

				@Override
				public void onCancel() {

				}
			});
		}
		mInteractiveDlg.show();
	}

	/**
	 * 实现定位所获得数据的监听接口
	 */
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Stopping at once turns the periodic request into a single fix.
			locationClient.stop();
			String locationString = location.getLocationDescribe();
			// An empty location description counts as a failed fix, whatever the coordinates are.
			if (!TextUtils.isEmpty(locationString)) {
				LocateModel locateModel = new LocateModel();
				locateModel.cityName = location.getCity();
				locateModel.lat = location.getLatitude();
				locateModel.lng = location.getLongitude();
				locateModel.locateName = locationString;
				// Writes the fix to GPSStore and to SHTApp before the label is refreshed, so the
				// next line reads the new name.
				stroeGPSData(locateModel);
				
				String locationName = SHTApp.LocateName.replaceAll("在", "").replaceAll("附近", "");
				currentAddress.setText(locationName);
				img_location.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			}else{// 未获取到位置描述
			    img_location.setVisibility(View.VISIBLE);
				progress.setVisibility(View.GONE);
			    // When Utils.isOPen returns false the user is asked to enable GPS; when it returns
			    // true the failure is shown as a retry toast.
			    if(!Utils.isOPen(KDChangeAddressActivity.this)){
			    	showOpenGPSDialog();
			    }else{
			    	Toast.makeText(KDChangeAddressActivity.this, "定位失败，请重试!", Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}

	GPSStore gpsStore;

	/**
	 * Lazily creates the store, writes the four values and commits them, then mirrors them into
	 * SHTApp's static fields. Numbers are stored as text by concatenation, so a latitude of 31.2
	 * is saved as "31.2".
	 */
	private void stroeGPSData(LocateModel model) {
		if (gpsStore == null) {
			gpsStore = new GPSStore(getApplicationContext());
		}
		gpsStore.putString("cityName", model.cityName);
		gpsStore.putString("lat", "" + model.lat);
		gpsStore.putString("lng", "" + model.lng);
		gpsStore.putString("locateName", model.locateName);
		gpsStore.commit();
		SHTApp.CityName= model.cityName;
		SHTApp.Lat= model.lat;
		SHTApp.Log= model.lng;
		SHTApp.LocateName= model.locateName;
	}
	
	public void showProgressDialog(String content, boolean isCancelable) {
		// The dialog is created in onCreate, so the null check matters only for calls made before
		// that point.
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	/**
	 * Also called from onDestroy, so it must tolerate a dialog that is already hidden.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
