/*
 * Builds and submits a group-buy order screen: DataUtil.createOrder runs on a background task
 * whose inputs are this activity's fields. The same task serves two purposes chosen by type: with
 * type 1 it loads the page (initBaseInfos, then getFreight), and with type 2 it submits the order
 * and opens ConfirmOrderActivity. Quantity changes and delivery-tab changes recompute the total
 * locally in doRefresh and refreshPage. Results from the address, pick-up and bind-phone screens
 * either patch the views in place or reload the page with type 1.
 */
package com.ixveria.aqtc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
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
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CreateOrderModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.KeyValueModel;
import com.ixveria.aqtc.model.PickAddressModel;
import com.ixveria.aqtc.model.UserAdressModel;
import com.ixveria.aqtc.model.ZiTiAddressModel;
import com.ixveria.aqtc.popupwindow.MyPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends Activity implements View.OnClickListener{
	/**
	 * Tag on every freight request, so getFreight can cancel a pending request before queueing a
	 * new one.
	 */
	private static final String TAG = "getFreight";
	private ImageView top_backs;
	private RelativeLayout re_fregiht;
	private TextView tv_freight;
	private ImageView jian;
	private ImageView add;
	private Button btn_sure;
	private TextView te_counts;
	private TextView danjia;
	private TextView total_money;
	private LinearLayout li_ddzt, li_ksps;
	/**
	 * counts is the current quantity, once_min its lower bound (at least 1 after loading), and
	 * once_max its upper bound, where 0 means no limit.
	 */
	private int counts = 1;
	private int once_min = 1;
	private int once_max = 0;
	/**
	 * Unit price used for every total; when the user has a VIP level it is replaced by the
	 * discounted price.
	 */
	private double _Price;
	TextView bindphone;
	private TextView sjname,texttime;
	private String mer_id;

	/**
	 * adress_id, pick_addr_id and _key (the chosen delivery-time key) are read by the task when an
	 * order is submitted.
	 */
	private String adress_id = null;
	private String pick_addr_id = null;
	private List<KeyValueModel> _deliveryList;
	private String _key = null;

	private int whiteColor = Color.parseColor("#FFFFFF");
	private int blackColor = Color.parseColor("#000000");

	private String group_id;
	private String gid;
	private String quantity;
	/**
	 * When 0, initUserAdress returns before enabling the pick-up tab.
	 */
	private int pick_in_store;

	/**
	 * 1 loads page data and 2 submits the order; doSuccess branches on this value.
	 */
	private int type = 1;
	private int group_type;
	private boolean isKSPS = true;
	private String delivery_comment;
	private TextView title;

	private MyAsyncTask asyncTask;
	private CustomProgress customProgress;

	private TextView ksps, ddzt;
	private EditText send_tps;

	/**
	 * True for the phone-only layout (tuan_type not 2), where submission needs a bound phone
	 * instead of an address.
	 */
	private boolean isLayoutOneWithOutAddress = false;
	// 快递费
	private double express_fee;
	// 满多少包邮
	private double full_money;
	/**
	 * A message with what == 1 reruns the task; onDestroy removes any pending messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				doAction();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_createorder);

		title = (TextView) findViewById(R.id.title);
		re_fregiht = (RelativeLayout) findViewById(R.id.re_fregiht);
		tv_freight = (TextView) findViewById(R.id.tv_freight);

		// Defaults to 2 when the extra is absent; 3 relabels the unit price as the leader's
		// discount price.
		group_type = getIntent().getIntExtra("group_type", 2);
		if (group_type == 3) {
			((TextView) findViewById(R.id.textdanjia)).setText("单价(团长优惠)");
		}
		title.setText("提交订单");

		// 点击返回
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		group_id = getIntent().getStringExtra("group_id");
		gid = getIntent().getStringExtra("gid");

		// 商品数量
		te_counts = (TextView) findViewById(R.id.counts);
		jian = (ImageView) findViewById(R.id.jian);
		add = (ImageView) findViewById(R.id.add);

		jian.setOnClickListener(this);
		add.setOnClickListener(this);

		// 单价
		danjia = (TextView) findViewById(R.id.danjia);
		// 合计
		total_money = (TextView) findViewById(R.id.total_money);

		sjname = (TextView) findViewById(R.id.sjname);

		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		// The first load runs with type 1 behind a cancelable progress dialog.
		customProgress = new CustomProgress(this);
		showProgressDialog("加载中...", true);
		doAction();

	}

	/**
	 * A new task is created on each call because an AsyncTask instance can be executed only once.
	 */
	private void doAction() {
		asyncTask = new MyAsyncTask(this);
		asyncTask.execute();
	}

	/**
	 * Holds the activity through a SoftReference, so the running task does not keep it strongly
	 * reachable; onPostExecute checks for null before touching the UI.
	 */
	static class MyAsyncTask extends AsyncTask<Void, Void, Map> {
		private SoftReference<CreateOrderActivity> activityRef;

		public MyAsyncTask(CreateOrderActivity activity) {
			this.activityRef = new SoftReference<CreateOrderActivity>(activity);
		}

		@Override
		protected Map doInBackground(Void... params) {
			DataUtil data = DataUtil.getInstance();
			// Fields are read when the task runs, so callers must set type, quantity, delivery
			// options and ids before calling doAction.
			return data.createOrder(activityRef.get().group_id,
					activityRef.get().type, activityRef.get().quantity,
					activityRef.get()._key, activityRef.get().adress_id,
					activityRef.get().delivery_comment,
					activityRef.get().isKSPS, activityRef.get().pick_addr_id,
					activityRef.get().isLayoutOneWithOutAddress,
					activityRef.get().group_type, activityRef.get().gid);
		}

		@Override
		protected void onPostExecute(Map result) {
			super.onPostExecute(result);
			// 更新Ui
			if (activityRef.get() != null) {
				// A null or empty map is treated as a failed request.
				if (result != null && !result.isEmpty()) {
					activityRef.get().doSuccess(result);
				} else {
					activityRef.get().doFailed();
				}

			}
		}
	}
    @Override
    public void onDestroy() {
        // Cancelling the task and clearing the handler stop late callbacks into a destroyed
        // activity.
        if (asyncTask != null)
            asyncTask.cancel(true);
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        hideProgressDialog();
        super.onDestroy();
    }

	public void showProgressDialog(String content, boolean isCancelable) {
		if (customProgress != null) {
			customProgress.setMessage(content);
			customProgress.setCancelable(isCancelable);
			customProgress.show();
		}
	}

	public void updateProgressContent(String content) {
		if (customProgress != null)
			customProgress.setMessage(content);
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}

	public void hideProgressDialog() {
		if (customProgress != null) {
			customProgress.dismiss();
		}
		setProgressBarIndeterminateVisibility(false);
	}

	/**
	 * After a submit (type 2) the result carries the new order; otherwise the page is filled
	 * first, because getFreight's parameters use counts, _Price and adress_id set there.
	 */
	private void doSuccess(Map result) {
		if (type == 2) {
			turnToComfirmOrderActivity(result);
		} else {
			initBaseInfos(result);
			hideProgressDialog();
            getFreight();
		}
	}

	private void turnToComfirmOrderActivity(Map result) {
		Intent intent = new Intent(CreateOrderActivity.this,
				ConfirmOrderActivity.class);
		// Passes the server's order type and order id on to the confirmation screen.
		intent.putExtra("type", result.get("type").toString());
		intent.putExtra("orderId", result.get("order_id").toString());
		hideProgressDialog();
		startActivity(intent);
	}

	/**
	 * Fills the delivery block from the first user address, the first delivery time and the first
	 * pick-up address.
	 */
	private void initUserAdress(List<UserAdressModel> user,
			List<PickAddressModel> pick, List<KeyValueModel> delivery) {

		// With no address, only the add-address entry is shown; ksps stays null, and onClick
		// relies on that to ask for an address.
		if (user == null || user.size() == 0) {
			RelativeLayout add_user_address = (RelativeLayout) findViewById(R.id.add_user_address);
			LinearLayout show_user_address = (LinearLayout) findViewById(R.id.show_user_address);
			show_user_address.setVisibility(View.GONE);
			add_user_address.setVisibility(View.VISIBLE);
			add_user_address.setOnClickListener(this);
			((RelativeLayout) findViewById(R.id.re_mm))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.re_mm))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.add_user_address))
					.setVisibility(View.GONE);
			((LinearLayout) findViewById(R.id.show_user_address))
					.setVisibility(View.VISIBLE);
			UserAdressModel addressModel = user.get(0);
			ksps = (TextView) findViewById(R.id.ksps);
			ddzt = (TextView) findViewById(R.id.ddzt);

			li_ksps = (LinearLayout) findViewById(R.id.li_ksps);
			li_ddzt = (LinearLayout) findViewById(R.id.li_ddzt);

			((LinearLayout) findViewById(R.id.li_choose_ps_address))
					.setOnClickListener(this);

			texttime = (TextView) findViewById(R.id.texttime);

			// The first delivery time is preselected, and the time picker becomes clickable only
			// when the list is non-empty.
			if (delivery != null && delivery.size() != 0) {
				_deliveryList = delivery;
				texttime.setText(delivery.get(0)._value);
				_key = delivery.get(0)._key;
				((RelativeLayout) findViewById(R.id.choose_ps_time))
						.setOnClickListener(this);
			}

			li_ddzt.setOnClickListener(this);
			ksps.setOnClickListener(this);
			// Home delivery is selected by default unless pick-up was already selected, as on a
			// reload.
			if (!ddzt.isSelected()) {
				ksps.setSelected(true);
				ksps.setTextColor(whiteColor);
			}

			u_name = (TextView) findViewById(R.id.u_name);
			u_name.setText(addressModel.name);
			u_phone = (TextView) findViewById(R.id.u_phone);
			u_phone.setText(addressModel.phone);
			u_address = (TextView) findViewById(R.id.u_address);
			u_address.setText(addressModel.adress);
			u_code = (TextView) findViewById(R.id.u_code);
			u_code.setText(addressModel.zipcode);
			send_tps = (EditText) findViewById(R.id.send_tps);
			adress_id = addressModel.adress_id;

			// Pick-up is enabled only when a first pick-up entry exists with a non-empty id and
			// pick_in_store is non-zero; pick_addr_id is still stored even when pick_in_store is
			// 0.
			if (pick == null || pick.size() == 0)
				return;
            PickAddressModel ptemp = pick.get(0);
            if(ptemp ==null)return;
            this.pick_addr_id = ptemp.pick_addr_id;
            if(pick_addr_id==null || pick_addr_id.equals("")
                    || pick_in_store==0)return;

            ddzt.setVisibility(View.VISIBLE);
            ddzt.setOnClickListener(this);

            PickAddressModel pm = pick.get(0);
            ((TextView) findViewById(R.id.sj_names)).setText(sjname.getText().toString());
            _sjaddress = (TextView) findViewById(R.id.sjaddress);
            _sjaddress.setText(pm.city + pm.area + pm.name);
            _sjphone = (TextView) findViewById(R.id.sjphone);
            _sjphone.setText(pm.phone);

		}

	}

	/**
	 * Reads the "now_group" model; when it is absent, nothing is updated and the dialog is only
	 * hidden by doSuccess.
	 */
	private void initBaseInfos(Map result) {
		CreateOrderModel createorder = (CreateOrderModel) result
				.get("now_group");

		if (createorder != null) {

			// Example: a server once_min of 0 becomes 1. The quantity is reset to the minimum on
			// every load, including reloads after an address change.
			once_min = createorder.once_min < 1 ? 1 : createorder.once_min;
			counts = once_min;
			pick_in_store = createorder.pick_in_store;
			once_max = createorder.once_max;
            _Price = createorder.price;
			danjia.setText(_Price + "元");
			mer_id = createorder.mer_id;
            int level = createorder.level;
            sjname.setText(createorder.s_name);
            // ViewStub.inflate replaces the stub in the hierarchy, so on a later reload
            // findViewById returns null and inflation is skipped. The original price gets a
            // strikethrough and the VIP price becomes the unit price.
            if (level > 0) {
                ViewStub vs_vip = (ViewStub) findViewById(R.id.vs_vip);
                if (vs_vip != null) {
                    vs_vip.inflate();
                }
                TextView re_level = (TextView) findViewById(R.id.level);
                TextView discount_price = (TextView) findViewById(R.id.discount_price);
                discount_price.setText(createorder.pd_price + "元");
                re_level.setText("VIP" + level);
                _Price = createorder.pd_price;

                danjia.getPaint()
                        .setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }

			// Any tuan_type other than 2 uses the phone layout; 2 uses the address layout with
			// delivery options.
			if (createorder.tuan_type != 2) {
				isLayoutOneWithOutAddress = true;
				ViewStub vs_noaddress = (ViewStub) findViewById(R.id.vs_noaddress);
				if (vs_noaddress != null) {
					vs_noaddress.inflate();

				}
				bindphone = (TextView) findViewById(R.id.bindphone);
				if (createorder.phone == null || createorder.phone.equals("")) {
					bindphone.setText("去绑定手机号");
					bindphone.setOnClickListener(this);
				} else {
					bindphone.setText(createorder.phone);
				}
			} else {
				isLayoutOneWithOutAddress = false;
				ViewStub vs_address = (ViewStub) findViewById(R.id.vs_address);
				if (vs_address != null) {
					vs_address.inflate();
				}
				initUserAdress((List<UserAdressModel>) result.get("user_adress"),
						(List<PickAddressModel>) result.get("pick_address"),
						(List<KeyValueModel>) result.get("delivery_time"));
			}
			// Redraws the count and the totals using the values just loaded.
			doRefresh();
		}
	}

	private void doFailed() {
		hideProgressDialog();
		Toast.makeText(getApplicationContext(), "生成订单失败！", Toast.LENGTH_SHORT)
				.show();
	}

	TextView u_name;
	TextView u_phone;
	TextView u_address;
	TextView u_code;
	private TextView _sjaddress;
	private TextView _sjphone;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:// 返回键
			AppManager.getAppManager().finishStackTopActivity();
			finish();

			break;
		case R.id.btn_sure:
			// 提交订单
			if (asyncTask != null
					&& asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				break;
			}
			// The quantity is sent as the displayed text, which doRefresh keeps equal to counts.
			quantity = te_counts.getText().toString();
			type = 2;
			if (isLayoutOneWithOutAddress) {
				if (bindphone != null
						&& bindphone.getText().toString().equals("去绑定手机号")) {
					Toast.makeText(getApplicationContext(), "请先绑定手机号！",
							Toast.LENGTH_SHORT).show();
					break;
				}
				showProgressDialog("正在提交订单...", true);
				doAction();
			} else {

				// ksps is only set when an address exists, so null means no address has been added
				// yet.
				if (ksps != null) {
					showProgressDialog("正在提交订单...", true);
					// isKSPS and the delivery note are captured at submit time for the background
					// task.
					isKSPS = ksps.isSelected() ? true : false;
					delivery_comment = send_tps.getText().toString().trim();
					doAction();
				} else {
					Toast.makeText(getApplicationContext(), "请先添加收货地址！",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.jian:
			// The quantity never drops below once_min.
			if (counts == once_min) {
				return;
			}
			counts--;
			doRefresh();
			break;
		case R.id.add:

            // Example: with once_max 3 and counts 3, a toast shows the limit; with once_max 0,
            // every tap increments.
            if(once_max==0 || counts!=once_max) {
                counts++;
            }else{
                Toast.makeText(getApplicationContext(), "限购" + once_max + "份",
                        Toast.LENGTH_SHORT).show();
				return;
            }
            doRefresh();
			break;
		case R.id.bindphone:
			// 绑定手机号
			Intent intent = new Intent(this, BindPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.add_user_address:
			// 添加收货地址
			Intent address = new Intent(this, SHAddressManagerActivity.class);
			address.putExtra("adress_id", adress_id);
			// onActivityResult switches on the result code, so this screen's reply is handled only
			// if it returns 110.
			startActivityForResult(address, 110);
			break;

		// Selecting home delivery shows its options and lets refreshPage add freight to the total.
		case R.id.ksps:

			if (ksps != null) {
				ksps.setSelected(true);
			}

			if (ddzt != null) {
				ddzt.setSelected(false);
			}
			ksps.setTextColor(whiteColor);
			ddzt.setTextColor(blackColor);
			if (li_ksps != null) {
				li_ksps.setVisibility(View.VISIBLE);
			}

			if (li_ddzt != null) {
				li_ddzt.setVisibility(View.GONE);
			}

			refreshPage();
			break;
		// Selecting pick-up hides the delivery options; refreshPage then drops freight from the
		// total.
		case R.id.ddzt:

			if (ksps != null) {
				ksps.setSelected(false);
			}

			if (ddzt != null) {
				ddzt.setSelected(true);
			}
			ddzt.setTextColor(whiteColor);
			ksps.setTextColor(blackColor);
			if (li_ksps != null) {
				li_ksps.setVisibility(View.GONE);
			}

			if (li_ddzt != null) {
				li_ddzt.setVisibility(View.VISIBLE);
			}

			refreshPage();
			break;

		case R.id.li_choose_ps_address:
			Intent p_address = new Intent(CreateOrderActivity.this,
					SHAddressManagerActivity.class);
			p_address.putExtra("adress_id", adress_id);
			startActivityForResult(p_address, 110);
			break;

		case R.id.choose_ps_time:
			// 选择配送时间
			MyPopupWindow popup = new MyPopupWindow(
					CreateOrderActivity.this, _deliveryList, _key);
			// The popup marks _key as current, and a pick updates _key, which is sent at the next
			// submit.
			popup.showAtLocation(sjname, Gravity.CENTER, 0, 0);
			popup.setClickForPopupWindow(new InterFaces.onItemClickForPopupWindow() {

				@Override
				public void onItemClickForPopupWindow(String key, String value) {
					_key = key;
					if (texttime != null) {
						texttime.setText(value);
					}

				}
			});
			break;

		case R.id.li_ddzt:
			// 选择自提地址
			Intent ziti = new Intent(CreateOrderActivity.this,
					ZiTiAddressActivity.class);
			ziti.putExtra("mer_id", mer_id);
			ziti.putExtra("pick_addr_id", pick_addr_id);
			ziti.putExtra("sjname", sjname.getText().toString());
			// Handled by onActivityResult's case 100 when the pick-up screen returns that result
			// code.
			startActivityForResult(ziti, 100);
			break;

		}
	}

	@SuppressLint("NewApi")
	private void doRefresh() {
		// Clamps counts up to once_min and turns the minus button red only when a decrease is
		// possible.
		counts = counts < once_min ? once_min : counts;

		if (counts > once_min) {
			jian.setBackground(getResources().getDrawable(R.drawable.jian_red));
		} else {
			jian.setBackground(getResources().getDrawable(R.drawable.jian));
		}
		te_counts.setText("" + counts);
		total_money.setText(Utils.mul(counts, _Price) + "元");

		refreshPage();

	}

	/**
	 * Freight applies only while the home-delivery tab is visible and selected. Example: with
	 * full_money 99 and _Price 30, 3 items (90) add express_fee, while 4 items (120) show free
	 * shipping.
	 */
	private void refreshPage() {
		if (ksps != null && ksps.getVisibility() == View.VISIBLE && ksps.isSelected()) {
			re_fregiht.setVisibility(View.VISIBLE);
			double priceD = Utils.mul(counts, _Price);// 合计金额

			if (full_money > 0) {
				if (priceD >= full_money) {
					tv_freight.setText("包邮");
					total_money.setText(Utils.mul(counts, _Price) + "元");
				} else {
					priceD = Utils.sum(priceD, express_fee);
					tv_freight.setText("（满" + full_money + "包邮）" + express_fee + "元");
					total_money.setText(priceD + "元");

				}
			} else {
                priceD = Utils.sum(priceD, express_fee);
                tv_freight.setText(express_fee + "元");
                total_money.setText(priceD + "元");
			}


		} else {
			// For pick-up or the phone layout, the freight row is hidden and the total is the
			// subtotal alone.
			re_fregiht.setVisibility(View.GONE);
			tv_freight.setText("0元");
			if (full_money > 0) {
				tv_freight.setText("（满" + full_money + "包邮）" + "0元");
                total_money.setText(Utils.mul(counts, _Price) + "元");
			} else {
				tv_freight.setText("0元");
                total_money.setText(Utils.mul(counts, _Price) + "元");
			}

		}
	}

    /**
     * 获取运费
     */
    private void getFreight() {
        // Drops any in-flight freight request so a stale response cannot overwrite a newer one.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getFreight(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Resetting first means a failed parse leaves no fee and no threshold
                        // before refreshPage runs.
                        express_fee = 0;
                        full_money = 0;
                        boolean ok = false;
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj != null) {
                                // Success requires both an errorMsg of "success" and an errorCode
                                // of 0.
                                if (obj.optString("errorMsg").equals(
                                        "success")
                                        && obj.optInt("errorCode") == 0) {
                                    JSONObject result = obj.optJSONObject("result");
                                    if (result != null) {
                                        express_fee = result.optDouble("express_fee");
                                        // Without an express_template object, full_money stays 0,
                                        // meaning there is no free-shipping threshold.
                                        if (result.optJSONObject("express_template") != null) {
                                            full_money = result.optJSONObject("express_template").optDouble("full_money");
                                        }
                                        ok = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (!ok) {
                            Toast.makeText(getApplicationContext(), "获取运费失败！",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The page is refreshed even when parsing fails. It then uses 0 for the fee
                        // and threshold.
                        refreshPage();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error, fee and threshold keep their previous values and the
                        // page is not refreshed.
                        hideProgressDialog();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the subtotal at request time; doRefresh does not refetch, so later
                // quantity changes reuse this fee and threshold.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is sent only when non-empty.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }

                map.put("group_id", group_id);

                map.put("address_id", adress_id);

                map.put("price", "" + Utils.mul(counts, _Price));

                return map;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Dispatches on resultCode rather than requestCode, so returning screens must set 100 or
		// 110 as their result code.
		switch (resultCode) {
		// 100 updates the chosen pick-up address in place.
		case 100:
			if (data != null) {

				ZiTiAddressModel address = (ZiTiAddressModel) data
						.getSerializableExtra("model");
				if (address != null) {
					pick_addr_id = address.pick_addr_id;
					_sjaddress.setText(address.city + address.area + address.name);
					_sjphone.setText(address.phone);
				}
			}
			break;
		// 110 with an existing address block and a returned model updates the views and refetches
		// freight for the new address. Otherwise the page is reloaded with type 1 so the address
		// layout is rebuilt.
		case 110:
			if (data != null) {
				if (ksps != null) {
					GroupAddress address = (GroupAddress) data
							.getSerializableExtra("model");
					if (address != null) {
						adress_id = address.adress_id;
						u_name.setText(address.name);
						u_phone.setText(address.phone);
						u_address.setText(address.adress);
						u_code.setText(address.zipcode);
                        getFreight();
					} else {
						type = 1;// 获取地址信息
						doAction();
					}

				} else {
					type = 1;// 获取地址信息
					doAction();
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 绑定手机号返回后重新获取页面数据
		if (bindphone != null
				&& bindphone.getText().toString().equals("去绑定手机号")
				&& (asyncTask == null || asyncTask.getStatus() == AsyncTask.Status.FINISHED)) {
			type = 1;
			doAction();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the top activity through AppManager before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishStackTopActivity();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
