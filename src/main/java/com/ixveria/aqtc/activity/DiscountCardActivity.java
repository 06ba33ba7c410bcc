/*
 * Lists the coupons usable for an order and hands the choice back to the calling screen as an
 * activity result. onCreate reads the order_id, type, id and coupon_type extras, and doAction
 * posts them with device and login fields through the shared Volley queue. A successful reply
 * fills the adapter and shows the "no_use" option; an empty list or a network error shows the
 * no-data view instead. Tapping a coupon returns result code 100 with its amounts, and "no_use"
 * returns 110 with only coupon_type.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.DiscountCardAdapter;
import com.ixveria.aqtc.model.SystemCouponModel;
import com.ixveria.aqtc.model.DiscountCardModel;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class DiscountCardActivity extends Activity implements View.OnClickListener {
	private DiscountCardAdapter adapter;
	private ListView listview;
	private String order_id;
	private String coupon_type;
	private TextView no_use;
	private String id;
	private String type;
	/**
	 * Tag on every request from this screen, so the requests can be cancelled as a group.
	 */
	private static final String TAG = "DiscountCardActivity";
	private LinearLayout no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_discountcard);
		findViewById(R.id.top_backs).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("选择优惠券");
		listview = (ListView) findViewById(R.id.listview);
		adapter = new DiscountCardAdapter(getApplicationContext());

		listview.setAdapter(adapter);
		order_id = getIntent().getStringExtra("order_id");
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		adapter.setId(id);
		coupon_type = getIntent().getStringExtra("coupon_type");
		// no_use and no_data are looked up only after this call, but Volley delivers the response
		// on the main thread after onCreate has returned, so both are set by then.
		doAction();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// pos indexes the adapter's list; the had_id, order money and discount go back
				// under "id", "man" and "jian".
				SystemCouponModel model = adapter.getList().get(pos);
				Intent in = new Intent();
				in.putExtra("id", model.getHad_id());
				in.putExtra("man", model.getOrder_money());
				in.putExtra("jian", model.getDiscount());
				in.putExtra("type", coupon_type);
				setResult(100, in);
				finish();
			}
		});
		no_use = (TextView) findViewById(R.id.no_use);
		no_use.setOnClickListener(this);
		no_data = (LinearLayout) findViewById(R.id.no_data);
	}

	private void doAction() {

		// Drops any earlier request from this screen before sending a new one.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest request = new StringRequest(Request.Method.POST,
				UrlUtil.getDiscount(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("LLL", "response====>" + response);
						DiscountCardModel model = SHTApp.gson.fromJson(response,
								DiscountCardModel.class);
						if (model != null) {
							// Needs both errorCode 0 and errorMsg "success"; any other reply is
							// ignored, leaving neither the list nor the empty view shown.
							if (model.getErrorCode() == 0
									&& model.getErrorMsg().equals("success")) {
								if (model.getResult() == null || model.getResult().size()==0) {
									no_data.setVisibility(View.VISIBLE);
								} else {
									no_use.setVisibility(View.VISIBLE);
										adapter.setList(model.getResult());
										adapter.notifyDataSetChanged();
								}
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(DiscountCardActivity.this, "数据请求失败！",
								Toast.LENGTH_SHORT).show();
						no_data.setVisibility(View.VISIBLE);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// The ticket is sent only when logged in; the other fields are always posted.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("order_id", order_id);
				map.put("type", type);
				map.put("coupon_type", coupon_type);
				return map;
			}
		};

		request.setTag(TAG);
		SHTApp.getHttpQueue().add(request);
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending request so its callbacks do not run against a finished activity.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.no_use:
			Intent in = new Intent();
			in.putExtra("type", coupon_type);
			// Code 110 lets the caller tell "no coupon" apart from a selection, which uses 100.
			setResult(110, in);
			finish();
			break;
		}
	}

	/**
	 * Returns result code 20 with the card id, coupon id and price, separate from codes 100 and
	 * 110 used elsewhere in this screen.
	 */
	public void setResults(String card_id, String coupon_id, double price) {
		Intent in = new Intent();
		in.putExtra("price", price);
		in.putExtra("card_id", card_id);
		in.putExtra("coupon_id", coupon_id);
		setResult(20, in);
		finish();
	}
}
