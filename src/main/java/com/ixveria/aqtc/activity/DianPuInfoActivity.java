/*
 * Shows the details of one store, whose id arrives as the "store_id" intent extra. onCreate binds
 * the views and starts MyAsyncTask, which fetches a map of store data through DataUtil off the
 * main thread. A non-empty result goes to doSuccess, which fills the image, rating, name and
 * address and stores the phone numbers, URLs and coordinates in fields that onClick reads later.
 * Clicks open the store site, the discount screen (or login when there is no ticket), a bottom
 * dialog of phone numbers, or the map screen. Calls go through callDirectly, which asks for
 * CALL_PHONE when it is missing and keeps the number in mMobile so onRequestPermissionsResult can
 * retry the call.
 */
package com.ixveria.aqtc.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.UpdateAdapter;
import com.ixveria.aqtc.adapter.NewOtherAdapter;
import com.ixveria.aqtc.model.NewGroupOtherModel;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.StringUtil;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;

public class DianPuInfoActivity extends Activity implements View.OnClickListener {
	private ImageLoader imageLoader;
	private String mapUrl;
	private MyAsyncTask asyncTask;
	private ImageView img;
	private RatingBar rating;
	private TextView re_rating, address,name;
	/**
	 * 拨打电话布局
	 */
	private RelativeLayout docall;
	/**
	 * 电话号码
	 */
	String callno;
	/**
	 * Only clickable once doSuccess finds a non-empty map_url; until then taps on it do nothing.
	 */
	private RelativeLayout re_map;// 查看地图
	private TextView weiguanwang, youhui;
	/**
	 * 官网
	 */
	String store_url;
	/**
	 * 支付url
	 */
	String pay_url;
	/**
	 * 商家id
	 */
	private String store_id;
	/**
	 * 经度
	 */
	double lng;
	/**
	 * 纬度
	 */
	double lat;
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	public static final int REQUEST_CODE_ASK_CALL_PHONE = 123;
	/**
	 * Holds the number chosen while CALL_PHONE is being requested, so the call can be placed after
	 * the user grants it.
	 */
	String mMobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_dianpu);

		// Must be set before doAction, because the background task reads it back through the
		// activity reference.
		store_id = getIntent().getStringExtra("store_id");

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("店铺详情");
		findViewById(R.id.top_backs).setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		img = (ImageView) findViewById(R.id.img);
		rating = (RatingBar) findViewById(R.id.rating);
		re_rating = (TextView) findViewById(R.id.re_rating);
		address = (TextView) findViewById(R.id.address);
		name = (TextView) findViewById(R.id.name);
		docall = (RelativeLayout) findViewById(R.id.docall);
		docall.setOnClickListener(this);
		re_map = (RelativeLayout) findViewById(R.id.re_map);
		weiguanwang = (TextView) findViewById(R.id.weiguanwang);
		youhui = (TextView) findViewById(R.id.youhui);
		youhui.setText(SHTApp.cash_alias_name);
		weiguanwang.setOnClickListener(this);
		youhui.setOnClickListener(this);
		// Runs last so every view that doSuccess writes to is already bound.
		doAction();
	}

	/**
	 * 请求
	 */
	private void doAction() {
		// An AsyncTask can execute only once, so each request builds a new one; the field lets
		// onDestroy cancel it.
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();

	}

	@Override
	public void onDestroy() {
		if (asyncTask != null) {
			// A cancelled AsyncTask does not call onPostExecute, so doSuccess will not touch views
			// of a destroyed activity.
			asyncTask.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * Expects reply_count, lng and lat as Double values, and all_pic, map_url, adress, name and
	 * phone to be present, since each is cast or has toString called on it.
	 */
	private void doSuccess(Map map) {
		// 获取图片
		String imgUrl = map.get("all_pic").toString();
		imageLoader.displayImage(imgUrl, img, SHTApp.options_cacheOnDisc);
		double reply_count = (Double) map.get("reply_count");
		// 评星
		if (reply_count > 5.0) {
			reply_count = 5.0;
		}
		if (reply_count > 0) {
			rating.setRating((float) reply_count);
			re_rating.setText(reply_count + "");
		} else {
			findViewById(R.id.li_ss).setVisibility(View.GONE);
		}
		if (!StringUtil.isEmpty(map.get("map_url").toString())) {
			// 店铺地图
			mapUrl = map.get("map_url").toString();
			re_map.setOnClickListener(this);
		}

		// 商户官网
		store_url = (String) map.get("store_url");
		// 支付url
		pay_url = (String) map.get("pay_url");
		// 店铺地址
		address.setText(map.get("adress").toString());
		// 店铺名字
		name.setText(map.get("name").toString());
		// 店铺电话

		callno = map.get("phone").toString();

		// 地图经纬度
		lng = (Double) map.get("lng");
		lat = (Double) map.get("lat");

		// 本店团购
		List list = (List) map.get("other");
		initList(list);
	}

	/**
	 * A ViewStub can be inflated only once, so this relies on running once per loaded result; null
	 * or empty lists leave the stub uninflated.
	 */
	private void initList(List lists) {
		if (null == lists || lists.size() == 0) {
			return;
		}
		ViewStub vs_other = (ViewStub) findViewById(R.id.vs_other);
		vs_other.inflate();
		TextView sjtitle = (TextView) findViewById(R.id.sjtitle);
		sjtitle.setText("本店团购");
		ListView listview = (ListView) findViewById(R.id.otherListview);
		final NewOtherAdapter adapter = new NewOtherAdapter(getApplicationContext());
		adapter.setList(lists);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				NewGroupOtherModel model = (NewGroupOtherModel) adapter
						.getList().get(pos);
				Intent in;
				// A positive pin_num opens PGrounpActivity, otherwise GroupInFoActivity; both
				// receive the item's group_id.
				if (model.pin_num > 0) {
					in = new Intent(DianPuInfoActivity.this,
							PGrounpActivity.class);
				} else {
					in = new Intent(DianPuInfoActivity.this,
							GroupInFoActivity.class);
				}
				in.putExtra("group_id", model.group_id);
				DianPuInfoActivity.this.startActivity(in);
			}
		});
	}

	/**
	 * Static and holding only a SoftReference, so a pending request does not keep the activity
	 * strongly reachable.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<DianPuInfoActivity> activityRef;

		public MyAsyncTask(DianPuInfoActivity activity) {
			activityRef = new SoftReference<DianPuInfoActivity>(activity);
		}

		@Override
		// 后台加载数据
		protected Map doInBackground(Void... params) {
			DataUtil dataUtil = DataUtil.getInstance();
			Map map = dataUtil.getDianPuData(activityRef.get().store_id);
			return map;
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// If the activity has already been collected, the result is dropped.
			if (activityRef.get() == null) {
				return;
			} else {
				// Null or empty maps go to doFailed instead of doSuccess.
				if (result != null && !result.isEmpty()) {
					activityRef.get().doSuccess(result);
				} else {
					activityRef.get().doFailed();
				}
			}
		}
	}

	private void doFailed() {
	}

	/**
	 * back
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishStackTopActivity();
			finish();
			break;
		case R.id.weiguanwang:
			if (!TextUtils.isEmpty(store_url)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", store_url);
				startActivity(intent);
			}
			break;
		case R.id.youhui:
			// Without a login ticket the user is sent to LoginActivity and the discount screen is
			// not opened.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Intent intent3 = new Intent(this, LoginActivity.class);
				startActivity(intent3);
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent2 = new Intent(this, YHMDActivity.class);
			intent2.putExtra("store_id", store_id);
			intent2.putExtra("sjname", name.getText().toString().trim());
			startActivity(intent2);
			break;
		case R.id.docall:
			// Null or empty callno shows a toast instead of the dialog.
			if (null != callno && !callno.equals("")) {
				final AlertDialog dialog = new AlertDialog.Builder(this)
						.create();
				dialog.setCancelable(true);
				dialog.show();
				// The dialog is restyled through its window: full width, wrapped height, mystyle
				// animations and placed at the bottom of the screen.
				Window window = dialog.getWindow();
				// 关联布局文件
				window.setContentView(R.layout.docall);
				// 设置布局参数
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				window.setWindowAnimations(R.style.mystyle);
				// 设置显示位置
				window.setGravity(Gravity.BOTTOM);
				// 设置监听等
				TextView cancel = (TextView) window.findViewById(R.id.quxiao);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ListView listview = (ListView) window
						.findViewById(R.id.plistview);
				UpdateAdapter adapter = new UpdateAdapter(
						getApplicationContext());
				// For example "0571-1234 138000" gives two rows; tapping the first dials
				// "05711234" after the dashes are removed.
				final String[] list = callno.split(" ");
				adapter.setList(list);
				listview.setAdapter(adapter);
				dialog.show();
				// A fully transparent selector, so tapped rows show no highlight.
				Drawable dr = new ColorDrawable(0);
				listview.setSelector(dr);
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						dialog.dismiss();
						callDirectly(list[position].replaceAll("-", ""));
					}
				});

			} else {
				Toast.makeText(getApplicationContext(), "商家暂无电话！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.re_map:
			// Both exactly zero means doSuccess never supplied a location, so the map screen is
			// not opened.
			if (lng == 0 && lat == 0) {
				Toast.makeText(getApplicationContext(), "商家位置信息获得失败！",
						Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, MerchantsActivity.class);
				intent.putExtra("lng", lng);
				intent.putExtra("lat", lat);
				intent.putExtra("sjname", name.getText().toString().trim());
				intent.putExtra("name", address.getText().toString().trim());
				startActivity(intent);
			}
			break;
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
	        String[] permissions, int[] grantResults) {
	    switch (requestCode) {
	        case REQUEST_CODE_ASK_CALL_PHONE:
	            // grantResults can be empty if the request was interrupted; only the first entry
	            // is checked because one permission was requested.
	            if (grantResults.length != 0
	                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                callDirectly(mMobile);
	            } else {
	                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT)
	                        .show();
	            }
	            break;
	         default:
	     		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    }
	}
	/**
	 * Places an ACTION_CALL to the number; without CALL_PHONE it stores the number and requests
	 * the permission instead of starting the intent.
	 */
	private void callDirectly(String mobile) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
		//开启权限
	    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
		    mMobile = mobile;
		       //申请CALL_PHONE权限
		    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
	    }else{
	    	startActivity(intent);
	    }
	}
}
