/*
 * Lets the user enter an amount to pay a store, with an optional part that gets no discount, and
 * shows the amount actually payable. onCreate posts store_id through doAction to load the store's
 * discount rules and score rate. Each edit of either amount field then runs doReresh, which stores
 * the payable amount in sumMoney and updates the discount label and the confirm button text.
 * Confirming posts the entered amounts through btn and opens ConfirmOrderActivity with the
 * returned order. Until the rules arrive, discount_type is 0, so the payable amount is simply the
 * entered total.
 */
package com.ixveria.aqtc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.YHMDContentModel;
import com.ixveria.aqtc.model.YHMDCreateOrderModel;
import com.ixveria.aqtc.model.YHMDCreateOrderResultModel;
import com.ixveria.aqtc.model.YHMDResultModle;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 优惠买单
 * 
 */
public class YHMDActivity extends BaseActivityForSwipeBack implements
		View.OnClickListener {
	/**
	 * Volley tag for the store-rules request, so a repeat call or onDestroy can cancel it.
	 */
	private static final String TAG = "YHMDActivity";
	/**
	 * Volley tag for the order request, cancelled the same way.
	 */
	private static final String TAG2="btnsure";
	protected CustomProgress dialog;
	private EditText et_jine;
	private EditText et_nodiscount_jine;
	private TextView tv_choose;
	private LinearLayout li_nodiscount;
	private LinearLayout li_seconde;
	private TextView tv1;
	private TextView tv2;
	private Button btn_sure;
	private String store_id;
	/**
	 * Filled from the response: 0 means no discount, 1 a rate discount and 2 a fixed amount off
	 * per full threshold, as the switch cases in doReresh read it.
	 */
	private int discount_type;
	private int score_precent;
	/**
	 * Rate in tenths: the discountable part is paid at part × zheDiscount × 0.1, so 8 means 80% is
	 * paid. doReresh treats 0 or anything above 10 as invalid.
	 */
	private double zheDiscount;
	/**
	 * Used with minus_price: every full condition_price of discountable amount takes minus_price
	 * off.
	 */
	private double condition_price;
	private double minus_price;
	private TextView tv_youhui;
	
	private String pay_notice;//消费提示
	private String score_notice;//积分消费提示
	/**
	 * Payable amount set by doReresh. A value of 0 marks input that cannot be paid, and onClick
	 * checks for it before ordering.
	 */
	private double sumMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_yhmd);
		dialog = new CustomProgress(this);
		findViewById(R.id.top_backs).setOnClickListener(this);
		findViewById(R.id.tips).setOnClickListener(this);
		// The listeners in doAction dismiss this dialog on both success and error.
		showProgressDialog("加载中...", true);
		((TextView) findViewById(R.id.title)).setText(SHTApp.cash_alias_name);
		store_id = getIntent().getStringExtra("store_id");
		// The response is delivered asynchronously on the main thread after onCreate returns, so
		// the views bound below exist by the time doReresh runs.
		doAction();
		if (!TextUtils.isEmpty(getIntent().getStringExtra("sjname"))) {
			((TextView) findViewById(R.id.tosj)).setText("付款给  "+  getIntent().getStringExtra("sjname"));
		}
		et_jine = (EditText) findViewById(R.id.et_jine);
		et_jine.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 判断小数点后两位
				if (s.toString().contains(".")) {
					// Keeps at most two decimals: for "12.345" the dot is at index 2, 6-1-2=3 > 2,
					// so the text becomes "12.34". setText runs this watcher again, and the
					// shorter text then passes.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_jine.setText(s);
						et_jine.setSelection(s.length());
					}
				}
				// A leading zero not followed by a dot is cut back to "0": "05" becomes "0", while
				// "0.5" stays.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_jine.setText(s.subSequence(0, 1));
						et_jine.setSelection(1);
						return;
					}
				}
				// A lone "." becomes "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_jine.setText(s);
					et_jine.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// An empty total greys out and disables confirm. Otherwise confirm is enabled, and
				// the payable amount is recomputed either way.
				if (TextUtils.isEmpty(arg0.toString().trim())) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						btn_sure.setBackground(getResources().getDrawable(
								R.drawable.btn_no_press));
					} else {
						btn_sure.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.btn_no_press));
					}
					btn_sure.setEnabled(false);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						btn_sure.setBackground(getResources().getDrawable(
								R.drawable.actionbarsearchbtn));
					} else {
						btn_sure.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.actionbarsearchbtn));
					}
					btn_sure.setEnabled(true);
				}
				doReresh();
			}
		});
		et_nodiscount_jine = (EditText) findViewById(R.id.et_nodiscount_jine);
		// Applies the same input rules as the total field, but a change here only recomputes and
		// never toggles the confirm button.
		et_nodiscount_jine.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 判断小数点后两位
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_nodiscount_jine.setText(s);
						et_nodiscount_jine.setSelection(s.length());
					}
				}
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_nodiscount_jine.setText(s.subSequence(0, 1));
						et_nodiscount_jine.setSelection(1);
						return;
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_nodiscount_jine.setText(s);
					et_nodiscount_jine.setSelection(2);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				doReresh();
			}
		});
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		tv_choose.setOnClickListener(this);
		li_nodiscount = (LinearLayout) findViewById(R.id.li_nodiscount);// 不优惠按钮
		li_seconde = (LinearLayout) findViewById(R.id.li_seconde);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		((TextView)findViewById(R.id.tv2)).setText("支付此订单可返支付金额一定比例的"+SHTApp.score_name+"数");
	}

	/**
	 * Sets a background drawable by resource id, using setBackground on Jelly Bean and later and
	 * the older setter before it.
	 */
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View v, int id) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(getResources().getDrawable(id));
		} else {
			v.setBackgroundDrawable(getResources().getDrawable(id));
		}
	}

	/**
	 * Recomputes the score hint, sumMoney and the discount label from both fields and the loaded
	 * rules. Empty fields count as 0.
	 */
	private void doReresh() {
		double jine = StringToDouble(et_jine.getText().toString().trim());// 总金额

		// 刷新可返多少积分
		if (score_precent != 0) {
			if (jine != 0) {
				// score = jine × score_precent / 100, rounded. The tiny addend makes exact halves
				// round up, because rint alone rounds ties to even: 25 × 10% = 2.5 gives 3.
				long score = (long) Math.rint(Utils.mul(Utils.mul(jine, score_precent), 0.01)+0.0000000001);
				if (score > 0) {
					tv2.setText("本单可返" + score+SHTApp.score_name);
				} else {
					tv2.setText("支付此订单可返支付金额一定比例的"+SHTApp.score_name+"数");
				}
			}else{
				tv2.setText("支付此订单可返支付金额一定比例的"+SHTApp.score_name+"数");
			}
		}

		// 查看不优惠金额
		double nodiscount_jine = StringToDouble(et_nodiscount_jine.getText()
				.toString().trim());

		// 判断优惠类型来刷新显示优惠金额
		switch (discount_type) {
		// Without a discount the whole total is payable.
		case 0:// 没有优惠
			sumMoney=jine;
			if (tv_youhui.getVisibility() != View.GONE) {
				tv_youhui.setVisibility(View.GONE);
			}
			break;
		case 1:// 折扣优惠
			// A total below the no-discount part, or a zero total, gives sumMoney 0, which onClick
			// reports as an error.
			if (jine < nodiscount_jine || jine == 0) {// 优惠金额 总金额0 小于
														// 不优惠0
				sumMoney=0.00;
				if (tv_youhui.getVisibility() != View.GONE) {
					tv_youhui.setVisibility(View.GONE);
				}
			} else if (jine == nodiscount_jine) {// 优惠金额 不优惠相等
				sumMoney=nodiscount_jine;
				if (tv_youhui.getVisibility() != View.GONE) {
					tv_youhui.setVisibility(View.GONE);
				}
			} else {
				double b = Utils.sub(jine, nodiscount_jine);// 可优惠的金额
				if (b <= 0 || zheDiscount == 0 || zheDiscount > 10) {
					sumMoney=0.00;
					if (tv_youhui.getVisibility() != View.GONE) {
						tv_youhui.setVisibility(View.GONE);
					}
				} else {
					// Example: total 100, no-discount 20, rate 8 gives b=80 and y=64. That rounds
					// half up to 64.00, so sumMoney is 84 and the label reads minus 16. The 0.01
					// floor keeps the discounted part from becoming free.
					double y = Utils.mul(Utils.mul(b, zheDiscount), 0.1);
					if (y < 0.01) {
						y = 0.01;
					}
					BigDecimal bg = new BigDecimal(y);
					double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					sumMoney=Utils.sum(f1, nodiscount_jine);
					if (tv_youhui.getVisibility() != View.VISIBLE) {
						tv_youhui.setVisibility(View.VISIBLE);
					}
					// The saving shown is total minus payable. It stays hidden when not positive,
					// for example at rate 10.
					double yu = Utils.sub(jine, sumMoney);
					if (yu > 0) {
						tv_youhui.setText("-" + Utils.doubleTrans(yu) + "元");
					} else {
						if (tv_youhui.getVisibility() != View.GONE) {
							tv_youhui.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		// Example: total 250, no-discount 30, threshold 100, minus 10 gives b=220 and x=2, so
		// y=20, sumMoney=230 and the label reads minus 20.
		case 2:// 满减优惠
			if (jine < nodiscount_jine || jine == 0) {// 优惠金额 总金额0 小于
														// 不优惠0
				sumMoney=0.00;
				if (tv_youhui.getVisibility() != View.GONE) {
					tv_youhui.setVisibility(View.GONE);
				}
			} else if (jine == nodiscount_jine) {// 优惠金额 不优惠相等
				sumMoney=jine;
				if (tv_youhui.getVisibility() != View.GONE) {
					tv_youhui.setVisibility(View.GONE);
				}
			} else {
				double b = Utils.sub(jine, nodiscount_jine);// 可优惠的金额
				if (b <= 0 || condition_price == 0) {
					sumMoney=0.00;
					if (tv_youhui.getVisibility() != View.GONE) {
						tv_youhui.setVisibility(View.GONE);
					}
				} else {
					// The int cast counts only complete thresholds, so 220/100 gives 2.
					int x = (int) (b / condition_price);
					double y = Utils.mul(minus_price, x);
					sumMoney=Utils.sub(jine, y);
					if (tv_youhui.getVisibility() != View.VISIBLE) {
						tv_youhui.setVisibility(View.VISIBLE);
					}
					// Below one full threshold y is 0, so nothing is subtracted and the label is
					// hidden.
					if (y > 0) {
						tv_youhui.setText("-" + Utils.doubleTrans(y) + "元");
					} else {
						if (tv_youhui.getVisibility() != View.GONE) {
							tv_youhui.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		}
		
		// The amount is appended to the button text only when it is positive.
		if (sumMoney > 0) {
			btn_sure.setText("确认支付"+"¥"+Utils.doubleTrans(sumMoney));
		} else {
			btn_sure.setText("确认支付");
		}
	}

	/**
	 * Returns 0.00 for empty or non-numeric text, since parseDouble throws there and the exception
	 * is swallowed.
	 */
	private double StringToDouble(String str) {
		double convertedValue = 0.00;
		try {
			convertedValue = Double.parseDouble(str);
		} catch (Exception e) {
		}
		return convertedValue;
	}

	/**
	 * Posts the device id, optional ticket, app type, version code and store_id. Only a reply with
	 * errorCode 0 and errorMsg "success" updates state; any reply or error dismisses the progress
	 * dialog.
	 */
	private void doAction() {
		// Any earlier rules request still queued under TAG is cancelled first.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest req = new StringRequest(Request.Method.POST, UrlUtil.yhmd(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i("KKK", response);
						YHMDContentModel model = SHTApp.gson.fromJson(response,
								YHMDContentModel.class);
						if (model != null && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							YHMDResultModle result = model.getResult();
							((TextView) findViewById(R.id.tosj)).setText("付款给  "+  result.getStore_name());
							pay_notice=result.getPay_notice();
							score_notice=result.getScore_notice();
							discount_type = result.getDiscount_type();
							score_precent = result.getScore_precent();
							// With neither a discount nor a score rate, the whole second section
							// and the no-discount toggle are hidden.
							if (discount_type == 0 && score_precent == 0) {
								li_seconde.setVisibility(View.GONE);
								tv_choose.setEnabled(false);
								tv_choose.setVisibility(View.GONE);
							} else {
								li_seconde.setVisibility(View.VISIBLE);
								switch (discount_type) {
								// A score rate but no discount: the discount row and its divider
								// are hidden.
								case 0:// 不优惠
									findViewById(R.id.li1).setVisibility(
											View.GONE);
									findViewById(R.id.view1).setVisibility(
											View.GONE);
									tv_choose.setEnabled(false);
									tv_choose.setVisibility(View.GONE);
									break;

								case 1:// 折扣优惠
									((ImageView) findViewById(R.id.img1))
											.setImageResource(R.drawable.z1);
									zheDiscount = result.getDiscount_percent();
									tv1.setText(Utils.doubleTrans(zheDiscount)
											+ "折优惠");
									break;

								case 2:// 满就减
									((ImageView) findViewById(R.id.img1))
											.setImageResource(R.drawable.j1);
									condition_price = result
											.getCondition_price();
									minus_price = result.getMinus_price();
									tv1.setText("每满"
											+ Utils.doubleTrans(condition_price)
											+ "元" + "优惠"
											+ Utils.doubleTrans(minus_price)
											+ "元");
									break;
								}
								// With no score rate, the score row and the divider are hidden.
								if (score_precent == 0) {// 可返积分数为0 取消显示
									findViewById(R.id.li2).setVisibility(
											View.GONE);
									findViewById(R.id.view1).setVisibility(
											View.GONE);
								}
							}
							// Recomputes with the new rules in case amounts were typed before the
							// response arrived.
							doReresh();
						}
						hideProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
					}
				}) {
			// Sent as the POST form body. The ticket is left out when empty.
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					param.put("ticket", SHTApp.ticket);
				}
				param.put("app_type", 2 + "");
				param.put("app_version", SHTApp.versionCode + "");
				param.put("store_id", store_id);
				return param;
			}
		};
		req.setTag(TAG);
		SHTApp.getHttpQueue().add(req);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard when leaving, if the window already has a decor view.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Places the order. On a success reply it opens ConfirmOrderActivity with the order type and
	 * id; any other reply or an error shows a failure toast.
	 */
	private void btn() {
		showProgressDialog("正在下单...", true);
		// The response of any earlier order request under TAG2 will no longer be delivered.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		StringRequest sr = new StringRequest(Request.Method.POST, UrlUtil.btn(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						hideProgressDialog();
						// 跳转
						YHMDCreateOrderModel model = SHTApp.gson.fromJson(
								response, YHMDCreateOrderModel.class);
						if (model != null && model.getErrorCode() == 0
								&& model.getErrorMsg().equals("success")) {
							YHMDCreateOrderResultModel result = model
									.getResult();
							Intent intent = new Intent(YHMDActivity.this,
									ConfirmOrderActivity.class);
							intent.putExtra("type", result.getOrder_type());
							intent.putExtra("orderId", result.getOrder_id());
							startActivity(intent);
						} else {
							Toast.makeText(YHMDActivity.this, "下单失败，请重试！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						hideProgressDialog();
						Toast.makeText(YHMDActivity.this, "下单失败，请重试！",
								Toast.LENGTH_SHORT).show();
					}
				}) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					param.put("ticket", SHTApp.ticket);
				}
				param.put("app_type", 2 + "");
				param.put("app_version", SHTApp.versionCode + "");
				param.put("store_id", store_id);
				// Sends the raw entered text, not sumMoney. Each amount is omitted when its field
				// is empty.
				if (!TextUtils.isEmpty(et_jine.getText().toString().trim())) {
					param.put("total_money", et_jine.getText().toString()
							.trim());
				}
				if (!TextUtils.isEmpty(et_nodiscount_jine.getText().toString()
						.trim())) {
					param.put("no_discount_money", et_nodiscount_jine.getText()
							.toString().trim());
				}
				return param;
			}
		};
		sr.setTag(TAG2);
		SHTApp.getHttpQueue().add(sr);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			// sumMoney 0 means doReresh rejected the input: a positive total here means it is
			// below the no-discount part, and otherwise no total was entered.
			if (sumMoney == 0) {// 优惠金额小于不优惠金额
				double jine = StringToDouble(et_jine.getText().toString()
						.trim());// 总金额
				if (jine > 0) {
					Toast.makeText(this, "消费金额不能小于不可优惠金额！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "请输入消费金额！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				btn();
			}
			break;
		case R.id.tips:
			// The tips screen opens when at least one notice was loaded.
			if (TextUtils.isEmpty(pay_notice)&&TextUtils.isEmpty(score_notice)) {
				Toast.makeText(this, "未获得相关消费提示！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent(this, TipsActivity.class);
				intent.putExtra("pay_notice",pay_notice);
				intent.putExtra("score_notice",score_notice);
				startActivity(intent);
			}
				
			break;
		case R.id.tv_choose:
			// Shows or hides the no-discount entry row and swaps the toggle icon to match.
			if (li_nodiscount.getVisibility() == View.GONE) {
				li_nodiscount.setVisibility(View.VISIBLE);
				tv_choose.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.tv_jian, 0, 0, 0);
			} else {
				li_nodiscount.setVisibility(View.GONE);
				tv_choose.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.tv_add, 0, 0, 0);
			}
			break;

		default:
			break;
		}
	}

	/***
	 * 显示进度条
	 */
	public void showProgressDialog(String title, boolean progress) {
		// Does nothing when dialog is null. The flag is passed on as whether the dialog can be
		// cancelled.
		if (dialog != null) {
			dialog.setMessage(title);
			dialog.setCancelable(progress);
			dialog.show();
		}
	}

	/***
	 * 更新进度条显示内容
	 */
	public void updateProgressContent(String message) {
		if (dialog != null)
			dialog.setMessage(message);

	}

	public void showProgressDialog(String message) {
		showProgressDialog(message, true);
	}

	/***
	 * 隐藏进度条
	 */
	public void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Dismisses the dialog and cancels both tagged requests so their callbacks are not delivered
	 * to a destroyed screen, then removes the screen from AppManager.
	 */
	@Override
	public void onDestroy() {
		hideProgressDialog();
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		AppManager.getAppManager().finishActivity(YHMDActivity.class);
		super.onDestroy();
	}
}
