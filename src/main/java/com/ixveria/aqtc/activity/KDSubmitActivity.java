/*
 * Builds a checkout screen for one store: it asks the server for a quote, fills in the goods,
 * address, pickup point, delivery time, discounts and fee lines, and then posts the order.
 * onCreate binds the views and fires doAction. The quote response reaches loadData, which sets the
 * shared money fields, the time indices and the address ids, and then calls refreshPage to work
 * out the totals. The tabs, the address pickers, the time dialog and the tip editors all change
 * that same state and then call refreshPage again. The submit button checks the required tips,
 * builds their JSON off the main thread and calls doAction2, whose response in loadData2 opens the
 * payment screen.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.KDTipsAdapter;
import com.ixveria.aqtc.dialog.ChooseTimeDialog;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AreaModel;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.FenBaoListModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.KDOrderSaveContentModel;
import com.ixveria.aqtc.model.KDSubmitContentModel;
import com.ixveria.aqtc.model.KDSubmitResultModel;
import com.ixveria.aqtc.model.KDTipsModel;
import com.ixveria.aqtc.model.NewNoteModel;
import com.ixveria.aqtc.model.SendTimeFatherModel;
import com.ixveria.aqtc.model.SendTimeModel;
import com.ixveria.aqtc.model.SubmitGoodsModel;
import com.ixveria.aqtc.model.SubmitPickAddressModel;
import com.ixveria.aqtc.model.SubmitUserAddressModel;
import com.ixveria.aqtc.model.ZiTiAddressModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;
import com.ixveria.aqtc.util.VolleyRequest;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all quote state in fields rather than passing it between calls, so any handler that
 * changes a fee, the delivery mode or the visibility of re_ziti must finish by calling
 * refreshPage, or the displayed totals will be stale.
 */
public class KDSubmitActivity extends BaseActivityForSwipeBack implements
		OnClickListener {

	/**
	 * Quote requests carry TAG and order requests carry TAG2, so each request method can cancel
	 * its own earlier request without touching the other kind.
	 */
	private static final String TAG = "KDSubmitActivity";
	private static final String TAG2 = "KDSubmitActivity2";

	private TextView te_choosesendtime, te_dabao, te_send_name, te_dabao_name,
			te_send, te_youhui, te_bottom_dzf, te_dzf, te_dingdan, te_ziti,
			te_detail, name_phone, te_ssq, te_dz, te_phone, store_name;

	private TextView te_peisong;
	private RelativeLayout re_send_money, re_ziti, re_choosetime, re_peisong;
	private TextView discount, content;
	private ImageView kd_img;

	private RoundImageView imageView;
	private LinearLayout li_add, li_add2, li_fp;
	private LayoutInflater inflater;

	private ListView listview;
	private KDTipsAdapter adapter;

	private TextView fp_content, bz_content;

	// 是否为自提，
	private int type = 0;

	/**
	 * Comes from the quote's user address or from the address chooser's result; it is sent as
	 * adress_id on the quote and as address_id on the order, and when it is empty the submit path
	 * treats the order as having no deliverable address.
	 */
	private String adress_id;

	/**
	 * pick_addr_id is the chosen pickup point, sent as pick_id on the order; orderString and
	 * cartid come from the intent, and when cartid is empty loadData reads the single-purchase
	 * goods list instead of the grouped cart list.
	 */
	private String cartid, store_id, mer_id, pick_addr_id, orderString;

	/**
	 * Money inputs for refreshPage; sendMoney1 and sendMoney_reduce hold the delivery fee and its
	 * reduction while the pickup tab is selected, so switching back to delivery can restore them.
	 */
	private double dabaoMoney, originalTotalMoney, originalYouHuiPay,
			sendMoney, sendMoney1, delivery_fee_reduce, sendMoney_reduce;

	private CustomProgress dialog;

	private ImageLoader imageLoader;

	private List<KDTipsModel> cue_field;

	private List<CouponModel> deliver_minus_list;

	/**
	 * Day index and slot index of the chosen delivery time; they survive a re-quote and are
	 * clamped in loadData when the new list is shorter.
	 */
	private int mFint, mSint;

	/**
	 * Set after a new delivery address is picked, so that the next opening of the time dialog
	 * reloads its data from the refreshed deliver_time_list.
	 */
	private boolean isChooseNewAddress;

	private ChooseTimeDialog chooseTimeDialog;

	private List<SendTimeFatherModel> deliver_time_list;

	/**
	 * Time value sent as expect_use_time, built as the day's ymd plus a space plus the slot's
	 * hour_minute; the label shown to the user uses show_date instead of ymd.
	 */
	private String showTime;

	/**
	 * When non-empty, submission is blocked and this message is toasted instead; loadData sets it
	 * only for pickup-only stores that have no pickup point.
	 */
	private String ZITIERRORMSG;

	/**
	 * Kept as text for the "extra fee" label; extra_price_double is the parsed value that
	 * refreshPage adds to the total.
	 */
	private String extra_price;

	private double extra_price_double;

	private TextView tv_desc_new;

	/**
	 * Value 1 means the order is below the minimum and the extra fee applies; it is sent back on
	 * every quote request as the deliverExtraPrice parameter.
	 */
	private int deliverExtraPrice;

	// 配送方式名称
	private String DELIVER_NAME = "平台配送";

	/**
	 * Minimum order amount; the extra-fee label is shown only when this is above 0 and
	 * deliverExtraPrice is 1.
	 */
	private double start_send_money;

	@Override
	protected void onDestroy() {
		// Dismisses the progress dialog and clears the lists before teardown; cancelling both tags
		// stops Volley from delivering late responses to views that belong to a destroyed
		// activity.
		hideProgressDialog();
		if (deliver_time_list != null) {
			deliver_time_list.clear();
		}
		if (cue_field != null) {
			cue_field.clear();
		}
		AppManager.getAppManager().finishActivity(KDSubmitActivity.class);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_submit);

		// Missing extras default to 0, so with no start_send_money the extra-fee label is never
		// filled in.
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);

		extra_price = getIntent().getStringExtra("extra_price");
		extra_price_double = Utils.stringToDouble(extra_price);

		listview = (ListView) findViewById(R.id.listview);
		adapter = new KDTipsAdapter(getApplicationContext());

		findViewById(R.id.top_backs).setOnClickListener(this);

		// The intent's deliverExtraPrice is forwarded on the quote as-is, and refreshPage uses it
		// to decide whether to add the extra fee.
		deliverExtraPrice = getIntent().getIntExtra("deliverExtraPrice", 0);
		((TextView) findViewById(R.id.title)).setText("提交订单");
		orderString = getIntent().getStringExtra("orderString");
		cartid = getIntent().getStringExtra("cartid");
		store_id = getIntent().getStringExtra("store_id");

		dialog = new CustomProgress(this);
		// Shown before the first quote; loadData and the error listener each hide it.
		showProgressDialog("加载中...", true);

		te_peisong = (TextView) findViewById(R.id.te_peisong);
		te_ziti = (TextView) findViewById(R.id.te_ziti);
		te_ziti.setOnClickListener(this);
		te_peisong.setOnClickListener(this);
		te_peisong.setSelected(true);

		te_detail = (TextView) findViewById(R.id.te_detail);
		name_phone = (TextView) findViewById(R.id.name_phone);

		re_peisong = (RelativeLayout) findViewById(R.id.re_peisong);
		re_peisong.setOnClickListener(this);

		re_ziti = (RelativeLayout) findViewById(R.id.re_ziti);
		te_ssq = (TextView) findViewById(R.id.te_ssq);
		te_dz = (TextView) findViewById(R.id.te_dz);
		te_phone = (TextView) findViewById(R.id.te_phone);

		imageLoader = ImageLoader.getInstance();
		imageView = (RoundImageView) findViewById(R.id.img_top);

		store_name = (TextView) findViewById(R.id.store_name);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		inflater = LayoutInflater.from(getApplicationContext());

		li_add2 = (LinearLayout) findViewById(R.id.li_add2);

		te_dabao = (TextView) findViewById(R.id.te_dabao);

		te_dabao_name = (TextView) findViewById(R.id.te_dabao_name);

		te_send_name = (TextView) findViewById(R.id.te_send_name);

		te_send = (TextView) findViewById(R.id.te_send);
		te_youhui = (TextView) findViewById(R.id.te_youhui);
		te_dingdan = (TextView) findViewById(R.id.te_dingdan);

		te_dzf = (TextView) findViewById(R.id.te_dzf);

		findViewById(R.id.btn_sure).setOnClickListener(this);

		re_choosetime = (RelativeLayout) findViewById(R.id.re_choosetime);
		re_choosetime.setOnClickListener(this);

		te_choosesendtime = (TextView) findViewById(R.id.te_choosesendtime);

		te_bottom_dzf = (TextView) findViewById(R.id.te_bottom_dzf);

		li_fp = (LinearLayout) findViewById(R.id.li_fp);
		li_fp.setOnClickListener(this);

		// Fired before the rest of onCreate binds views; Volley delivers the response on the main
		// thread, so loadData cannot run until onCreate returns and every view field below has
		// been assigned.
		doAction();

		re_ziti.setOnClickListener(this);

		// Opens the tip editor for one row, passing its position so the result in onActivityResult
		// can write the text back to the same adapter item under request code 110.
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				KDTipsModel kdTipsModel = adapter.getList().get(arg2);
				Intent intent = new Intent(KDSubmitActivity.this,
						KDTipsActivity.class);
				intent.putExtra("name", kdTipsModel.getName());
				intent.putExtra("position", arg2);
				intent.putExtra("isFromList", true);
				intent.putExtra("content", kdTipsModel.getContent());
				startActivityForResult(intent, 110);
			}
		});

		re_send_money = (RelativeLayout) findViewById(R.id.re_send_money);
		kd_img = (ImageView) findViewById(R.id.kd_img);
		discount = (TextView) findViewById(R.id.discount);
		content = (TextView) findViewById(R.id.content);

		findViewById(R.id.dd_bz).setOnClickListener(this);

		bz_content = (TextView) findViewById(R.id.bz_content);

		fp_content = (TextView) findViewById(R.id.fp_content);

		tv_desc_new = (TextView) findViewById(R.id.tv_desc_new);
	}

	/**
	 * Result code 110 marks text returned by KDTipsActivity, and the request code picks the
	 * target: 110 for a tip row, 111 for the order remark, 112 for the invoice title. Request and
	 * result 100 mean a pickup point was chosen, and 90 means a delivery address was chosen.
	 */
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent intent) {
		super.onActivityResult(arg0, arg1, intent);

		// 输入条回调
		if (arg1 == 110 && intent != null) {
			String content = intent.getStringExtra("content");

			if (arg0 == 110) {

				// Uses the position echoed back by KDTipsActivity; it defaults to 0 when the extra
				// is missing.
				int i = intent.getIntExtra("position", 0);
				KDTipsModel kdTipsModel = adapter.getList().get(i);
				if (kdTipsModel != null) {
					kdTipsModel.setContent(content);
				}

				adapter.notifyDataSetChanged();

			} else if (arg0 == 111) {

				bz_content.setText(content);

			} else if (arg0 == 112) {

				fp_content.setText(content);

			}

			// 选择地址
		} else if (arg0 == 100 && arg1 == 100 && intent != null) {

			ZiTiAddressModel model = (ZiTiAddressModel) intent
					.getSerializableExtra("model");

			// Replaces the pickup point that loadData set; the new id goes out as pick_id when the
			// order is posted.
			pick_addr_id = model.pick_addr_id;

			te_ssq.setText(model.city + model.area + model.name);
			te_dz.setText(model.name);
			te_phone.setText("电    话:" + model.phone);
		} else if (arg0 == 90 && arg1 == 90 && intent != null) {

			// Builds the address label as province, city, area and street joined by spaces,
			// followed by detail only when it is non-empty.
			GroupAddress model = (GroupAddress) intent
					.getSerializableExtra("model");
			adress_id = model.adress_id;
			StringBuilder builder = new StringBuilder();
			builder.append(model.province_txt);
			builder.append(" ");
			builder.append(model.city_txt);
			builder.append(" ");
			builder.append(model.area_txt);
			builder.append(" ");
			builder.append(model.adress);
			builder.append(" ");

			if (!TextUtils.isEmpty(model.detail)) {
				builder.append(model.detail);
			}

			te_detail.setText(builder.toString());

			name_phone.setText(model.name + " " + model.phone);

			// 再次请求
			isChooseNewAddress = true;
			// The quote is requested again with the new adress_id, because the fees, delivery
			// times and discounts can depend on the address.
			showProgressDialog("刷新中...", true);
			doAction();
		}
	}

	/**
	 * Posts the quote request; its response goes to loadData, and on failure it toasts and hides
	 * the progress dialog.
	 */
	private void doAction() {
		// Cancels any earlier quote still in flight, so an older response cannot overwrite the
		// page after a newer one has been asked for.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Method.POST,
				UrlUtil.new_KD4(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast("数据请求失败！");
						hideProgressDialog();
					}
				}) {
			// Runs on Volley's side when the request is built; the optional keys cartid,
			// productCart and adress_id are left out when they are empty instead of being sent
			// blank.
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("store_id", store_id);

				if (!TextUtils.isEmpty(cartid)) {
					map.put("cartid", cartid);
				}

				if (!TextUtils.isEmpty(orderString)) {
					map.put("productCart", orderString);
				}

				if (!TextUtils.isEmpty(adress_id)) {
					map.put("adress_id", adress_id);
				}

				map.put("deliverExtraPrice", deliverExtraPrice + "");

				return map;
			};
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);

	}

	/**
	 * Parses the quote and, only when errorCode is 0 and errorMsg is "success", updates the
	 * delivery options, the addresses, the goods rows, the discounts, the tips, the delivery time
	 * and the fee fields, then calls refreshPage. Any other result toasts the server message, or a
	 * generic failure if parsing gave null.
	 */
	private void loadData(String response) {
		hideProgressDialog();
		Log.i("KKK", response);
		KDSubmitContentModel contentModel = SHTApp.gson.fromJson(response,
				KDSubmitContentModel.class);

		if (contentModel != null && contentModel.getErrorCode() == 0
				&& contentModel.getErrorMsg().equals("success")) {

			KDSubmitResultModel resultModel = contentModel.getResult();
			if (resultModel != null) {
				// Replaces the default label whenever a result is present, even if the server
				// leaves the name empty.
				DELIVER_NAME = resultModel.getDeliver_name();
			}

			// Example: extra_price "3", start_send_money 20 and deliverExtraPrice 1 give a label
			// showing 3 yuan extra below a 20 yuan minimum.
			if (deliverExtraPrice == 1 && start_send_money > 0) {
				tv_desc_new.setText("不满起送价附加费：¥" + extra_price + "元" + "(满¥"
						+ Utils.doubleTrans(start_send_money) + "元起送)");
			}

			if (resultModel != null) {

				/** 0 - 平台配送 1 - 商家配送 2 - 到店自取 3 - 平台配送/到店自取 4 - 商家配送/到店自取 5 - 快递配送 */

				int delivery_type = resultModel.getDelivery_type();

				// 配送方式
				switch (delivery_type) {
				case 0:
					tv_desc_new.setVisibility(View.VISIBLE);
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(DELIVER_NAME);
					break;
				case 1:
					tv_desc_new.setVisibility(View.VISIBLE);
					te_peisong.setVisibility(View.VISIBLE);
					tv_desc_new.setVisibility(View.VISIBLE);
					te_peisong.setText("商家配送");

					break;
				// Pickup-only store: hides the delivery row, shows the pickup panel and sets type
				// to 1, so the order is sent with deliver_type 1 and refreshPage skips the extra
				// fee.
				case 2:
					te_ziti.setText("到店自提");
					te_ziti.setSelected(true);

					te_ziti.setVisibility(View.VISIBLE);
					re_peisong.setVisibility(View.GONE);

					tv_desc_new.setVisibility(View.GONE);
					re_ziti.setVisibility(View.VISIBLE);

					type = 1;

					break;
				case 3:
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText(DELIVER_NAME);
					tv_desc_new.setVisibility(View.VISIBLE);
					te_ziti.setText("到店自提");
					te_ziti.setVisibility(View.VISIBLE);
					break;
				case 4:
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText("商家配送");
					tv_desc_new.setVisibility(View.VISIBLE);
					te_ziti.setText("到店自提");
					te_ziti.setVisibility(View.VISIBLE);
					break;
				case 5:
					// 快递配送
					tv_desc_new.setVisibility(View.VISIBLE);
					te_peisong.setVisibility(View.VISIBLE);
					te_peisong.setText("快递配送");
					break;

				default:
					break;
				}

				SubmitUserAddressModel user_adress = resultModel
						.getUser_adress();
				// The server's adress_id is stored even when is_deliver is false; the submit check
				// then relies on te_detail still reading the placeholder text to treat the address
				// as unusable.
				if (user_adress != null) {
					adress_id = user_adress.getAdress_id();

					if (user_adress.isIs_deliver()) {
						String province_txt = user_adress.getProvince_txt();
						String city_txt = user_adress.getCity_txt();
						String area_txt = user_adress.getArea_txt();
						String adress = user_adress.getAdress();
						String detail = user_adress.getDetail();
						te_detail.setText(province_txt + " " + city_txt + " "
								+ area_txt + " " + adress + " " + detail);
						name_phone.setText(user_adress.getName() + " "
								+ user_adress.getPhone());
					} else {
						te_detail.setText("选择地址");
						name_phone.setText("已有地址均不在配送范围");
					}
				}

				// 自提地址
				SubmitPickAddressModel pick_address = resultModel
						.getPick_address();
				// A pickup point counts only when its nested area has a non-empty province;
				// otherwise the branch below decides between blocking the order and hiding the
				// pickup tab.
				if (pick_address != null && pick_address.getPick_address() != null && !TextUtils.isEmpty(pick_address.getPick_address().getProvince())) {
					AreaModel areaModel = pick_address.getPick_address();
					te_ssq.setText(areaModel.getProvince() + " "
							+ areaModel.getCity() + " " + areaModel.getArea());
					te_dz.setText(pick_address.getName());
					te_phone.setText("电    话:" + pick_address.getPhone());
					pick_addr_id = pick_address.getPick_addr_id();
				} else {
					// 如果是自提的话
		
						if (delivery_type == 2) {
							
							// For a pickup-only store with no pickup point, hides the pickup
							// block, shows the error view and sets ZITIERRORMSG so the submit
							// button only toasts.
							findViewById(R.id.li_ziti).setVisibility(View.GONE);
							findViewById(R.id.te_error).setVisibility(View.VISIBLE);
							ZITIERRORMSG = "抱歉！该商家暂未添加自提点，无法购买";
							
						} else{
							// Stores that also deliver simply lose the pickup tab when they have
							// no pickup point.
							te_ziti.setVisibility(View.GONE);
						}
					
				}

				String img = resultModel.getImages();
				if (!TextUtils.isEmpty(img)) {
					imageLoader.displayImage(img, imageView,
							SHTApp.options_cacheOnDisc);
				}

				store_name.setText(resultModel.getName());

				// An empty cartid means a single purchase with a flat goods list; otherwise goods
				// come in groups, and each named group gets a title row before its items.
				if (TextUtils.isEmpty(cartid)) {
					// 如果是单独购买的话

					List<SubmitGoodsModel> goods_list = resultModel
							.getGoods_list();

					if (goods_list != null && goods_list.size() != 0) {
						li_add.removeAllViews();

						for (SubmitGoodsModel model : goods_list) {
							li_add.addView(getView(model));
						}
					}

				} else {

					List<FenBaoListModel> goodsList = resultModel
							.getGoodsList();

					if (goodsList != null && goodsList.size() != 0) {

						li_add.removeAllViews();

						for (FenBaoListModel fenBaoListModel : goodsList) {

							if (!TextUtils.isEmpty(fenBaoListModel.getName())) {
								li_add.addView(getTitleView(fenBaoListModel));
							}

							List<SubmitGoodsModel> sonList = fenBaoListModel
									.getList();
							if (sonList != null && sonList.size() != 0) {
								for (SubmitGoodsModel model : sonList) {
									li_add.addView(getView(model));
								}
							}

						}
					}
				}
				te_dabao_name.setText(resultModel.getPack_alias());
				te_send_name.setText(resultModel.getFreight_alias());

				// 配送费减免列表
				deliver_minus_list = resultModel.getDeliver_minus_list();

				// 设置mer_id
				mer_id = resultModel.getMer_id();

				// Packing charge, goods price and goods discount from the server are the base
				// values that refreshPage combines.
				dabaoMoney = resultModel.getPacking_charge();
				originalTotalMoney = resultModel.getPrice();

				te_dabao.setText("¥" + Utils.doubleTrans(dabaoMoney));

				originalYouHuiPay = resultModel.getDiscount_price();

				// The discount rows are only rebuilt when the list is non-empty; an empty list
				// leaves line3 and li_add2 in whatever state they had before.
				List<CouponModel> coupon_list = resultModel.getDiscount_list();
				if (coupon_list != null && coupon_list.size() != 0) {
					findViewById(R.id.line3).setVisibility(View.VISIBLE);
					li_add2.setVisibility(View.VISIBLE);

					li_add2.removeAllViews();

					for (CouponModel couponModel : coupon_list) {
						li_add2.addView(getView(couponModel));
					}
				}

				List<NewNoteModel> noDiscountList = resultModel
						.getNoDiscountList();
				if (noDiscountList != null && noDiscountList.size() != 0) {
					LinearLayout li_add3 = (LinearLayout) findViewById(R.id.li_add3);
					li_add3.setVisibility(View.VISIBLE);
					li_add3.removeAllViews();

					for (NewNoteModel noteModel : noDiscountList) {
						li_add3.addView(getView(noteModel));
					}
				}

				// Tips are loaded only on the first quote that has them, so text the user typed
				// into the adapter's models survives the re-quote after an address change.
				if (cue_field == null || cue_field.size() == 0) {

					cue_field = resultModel.getCue_field();

					if (cue_field != null && cue_field.size() != 0) {
						int len = cue_field.size();

						// The list container is sized to row count times the width45 dimension so
						// every tip row is shown at full height; for example, 3 tips give a
						// container three rows tall.
						int listHeight = (int) (len * getResources()
								.getDimension(R.dimen.width45));

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
						findViewById(R.id.li_listview).setLayoutParams(params);

						adapter.setList(cue_field);
						listview.setAdapter(adapter);
					} else {
						findViewById(R.id.li_listview).setVisibility(View.GONE);
						listview.setVisibility(View.GONE);
					}

				}

				deliver_time_list = resultModel.getDeliver_time_list();
				// 显示时间
				if (delivery_type != 2) {
					if (deliver_time_list != null
							&& deliver_time_list.size() != 0) {
						// Clamps saved indices against the new list: a saved day 3 with only 2
						// days returned resets to day 0, and a slot index past the end or below 0
						// resets to slot 0.
						if (mFint > deliver_time_list.size() - 1) {
							mFint = 0;
						}

						SendTimeFatherModel fatherModel = deliver_time_list
								.get(mFint);

						if (fatherModel != null
								&& fatherModel.getDate_list() != null) {
							if (mSint > fatherModel.getDate_list().size() - 1
									|| mSint < 0) {
								mSint = 0;
							}
						}
						// Reading date_list.get(mSint) on an empty date_list would throw, because
						// the clamp above leaves mSint at 0.
						SendTimeModel sendTimeModel = fatherModel != null
								&& fatherModel.getDate_list() != null ? fatherModel
								.getDate_list().get(mSint) : null;

						if (sendTimeModel != null && fatherModel != null) {

							String time1 = fatherModel.getYmd();
							String time2 = sendTimeModel.getHour_minute();

							showTime = time1 + " " + time2;

							te_choosesendtime
									.setText(fatherModel.getShow_date() + " "
											+ time2);

							// 配送费
							sendMoney = sendTimeModel.getDelivery_fee();
							// The reduction is reset before the scan, so a slot with no matching
							// entry in deliver_minus_list shows no reduction row and adds nothing.
							delivery_fee_reduce = 0;
							re_send_money.setVisibility(View.GONE);

							if (deliver_minus_list != null
									&& deliver_minus_list.size() != 0) {

								for (CouponModel couponModel : deliver_minus_list) {
									// A reduction applies when its time_select equals the slot's
									// time_select; if several match, the last one wins for both
									// the amount and the row's text.
									if (couponModel.getTime_select() == sendTimeModel
											.getTime_select()) {
										// 配送费减免
										delivery_fee_reduce = couponModel
												.getMinus();

										if (re_send_money.getVisibility() != View.VISIBLE) {
											re_send_money
													.setVisibility(View.VISIBLE);
										}

										discount.setText("-¥"
												+ Utils.doubleTrans(couponModel
														.getMinus()));
										// The icon is looked up by its drawable name through
										// getResId.
										kd_img.setImageResource(getResId(
												couponModel.getType(),
												R.drawable.class));
										content.setText(couponModel.getValue());
									}
								}
							}

						}
					}
				} else {
					// Pickup-only stores have no delivery time row, so showTime stays unset unless
					// an earlier quote set it.
					re_choosetime.setVisibility(View.GONE);
				}

				int is_invoice = resultModel.getIs_invoice();

				// Any is_invoice other than 1 hides the invoice title row and its divider, so no
				// invoice_head can be entered.
				if (is_invoice != 1) {
					li_fp.setVisibility(View.GONE);
					findViewById(R.id.line2).setVisibility(View.GONE);
				}

				refreshPage();
			}

		} else {
			Toast(contentModel != null ? contentModel.getErrorMsg() : "数据请求失败！");
		}

	}

	/**
	 * Inflates a group header row whose text is the group's name.
	 */
	private View getTitleView(FenBaoListModel model) {
		View v = inflater.inflate(R.layout.item_title, null);
		TextView content = (TextView) v.findViewById(R.id.text);
		model.getName();
		content.setText(model.getName());
		return v;
	}

	/**
	 * Wraps each paragraph in a red font tag before Html.fromHtml, so paragraph text renders red;
	 * a null value would throw at replaceAll.
	 */
	private View getView(NewNoteModel noteModel) {
		View v = inflater.inflate(R.layout.item_tv, null);
		String des = noteModel.getValue();
		des = des.replaceAll("<p>", "<font color=\"red\">");
		des = des.replaceAll("</p>", "</font>");

		TextView tv_text_new = (TextView) v.findViewById(R.id.tv_text_new);
		tv_text_new.setText(Html.fromHtml(des));
		return v;
	}

	/**
	 * Derives every total from the fields. Example with price 20, packing 2, extra fee 3 (pickup
	 * panel hidden, deliverExtraPrice 1), sendMoney 5, reduction 1 and discount 4: order is
	 * 22+3+5+1 = 31, discount is 4+1 = 5, amount due is 31−5 = 26, and the fee label shows 5+1 =
	 * 6.
	 */
	private void refreshPage() {

		// 商品金额加打包费
		double sum = sum(originalTotalMoney, dabaoMoney);

		// 如果是快递或者外卖，并且满足需要设置起送金额，则需要加额外费用
		if (re_ziti.getVisibility() != View.VISIBLE && deliverExtraPrice == 1) {
			// The extra fee depends on re_ziti visibility, so callers must set that visibility
			// before they call this method.
			sum = sum(sum, extra_price_double);
		}

		// 配送费
		te_send.setText("¥"
				+ Utils.doubleTrans(sum(sendMoney, delivery_fee_reduce)));

		// 订单
		sum = sum(sum, sendMoney);

		sum = sum(sum, delivery_fee_reduce);
		te_dingdan.setText("订单" + " ¥" + Utils.doubleTrans(sum));

		// 优惠
		double youhui = sum(originalYouHuiPay, delivery_fee_reduce);
		// Adds the delivery reduction to the goods discount; both totals feed the amount due
		// below.
		te_youhui.setText("优惠 -¥" + Utils.doubleTrans(youhui));

		// 待支付
		double bb = sub(sum, youhui);
		// The same amount due is written to the summary and to the bottom bar.
		te_dzf.setText("待支付 ¥" + Utils.doubleTrans(bb));
		te_bottom_dzf.setText("待支付 ¥" + Utils.doubleTrans(bb));
	}

	/**
	 * Builds one discount row: the amount as "-¥" plus the minus value, an icon looked up by its
	 * type name, and the description text.
	 */
	private View getView(CouponModel couponModel) {
		View v = inflater.inflate(R.layout.item_textview3, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView content = (TextView) v.findViewById(R.id.content);
		TextView discount = (TextView) v.findViewById(R.id.discount);
		discount.setText("-¥" + Utils.doubleTrans(couponModel.getMinus()));
		img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
		content.setText(couponModel.getValue());
		return v;
	}

	/**
	 * 通过反射, 获得类c中指定静态字段的值，失败时返回-1
	 */
	public int getResId(String variableName, Class<?> c) {
		// Reads a static int field named variableName from class c by reflection; the argument
		// passed to getInt is ignored for a static field. A missing field, or one that is not an
		// int, gives -1.
		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Builds a goods row; the price shown is discount_price times num, using mul on exact
	 * decimals, so 12.5 × 3 shows 37.5.
	 */
	private View getView(SubmitGoodsModel model) {
		View v = inflater.inflate(R.layout.item_kd_result, null);

		((TextView) v.findViewById(R.id.counts)).setText("x" + model.getNum());

		((TextView) v.findViewById(R.id.price)).setText("¥"
				+ Utils.doubleTrans(mul(model.getDiscount_price(),
						model.getNum())));

		TextView old_price = (TextView) v.findViewById(R.id.old_price);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		ImageView img_xian = (ImageView) v.findViewById(R.id.img_xian);

		// 如果有折扣
		if (model.isDiscount_type()) {
			// With a discount, the original line total is struck through, and the badge shows l1
			// when discount_type_data is 1 and zhe_r1 otherwise.
			old_price.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			old_price.setText("¥"
					+ Utils.doubleTrans(mul(model.getOld_price(), model.getNum())));
			// 1-减，否则折扣
			if (model.getDiscount_type_data() == 1) {
				img.setImageResource(R.drawable.l1);
			} else {
				img.setImageResource(R.drawable.zhe_r1);
			}
		} else {
			old_price.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		}

		// Flash-sale items show the img_xian marker.
		if (model.isIs_seckill_price()) {
			img_xian.setVisibility(View.VISIBLE);
		} else {
			img_xian.setVisibility(View.GONE);
		}

		((TextView) v.findViewById(R.id.name)).setText(model.getName());

		// An empty spec string hides the detail line.
		if (TextUtils.isEmpty(model.getStr())) {
			v.findViewById(R.id.detail).setVisibility(View.GONE);
		} else {
			((TextView) v.findViewById(R.id.detail)).setText(model.getStr());
		}

		return v;
	}

	/**
	 * Dispatches clicks for back, submit, the delivery and pickup tabs, the two address choosers,
	 * the time dialog, the remark and the invoice title.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			this.finish();
			break;

		case R.id.btn_sure:

			// A pickup-only store with no pickup point stops here before any address or tip check.
			if (!TextUtils.isEmpty(ZITIERRORMSG)) {
				Toast(ZITIERRORMSG);
			} else {

				// 判断是否选择了地址

				String addressString = te_detail.getText().toString().trim();
				// An address counts as missing when there is no adress_id, or when the label is
				// empty or still reads the placeholder set for out-of-range addresses.
				if (TextUtils.isEmpty(adress_id)
						|| TextUtils.isEmpty(addressString)
						|| addressString.equals("选择地址")) {
					// Without an address, only pickup orders (type 1) may continue; delivery
					// orders get the out-of-range toast and stop.
					if (type == 1) {

						if (cue_field != null && cue_field.size() != 0) {
							for (KDTipsModel kdTipsModel : cue_field) {
								if (kdTipsModel.getIswrite() == 1) {
									if (TextUtils
											.isEmpty(kdTipsModel.getContent())) {
										Toast("请填写" + kdTipsModel.getName());
										return;
									}
								}
							}
						}

						// The tip JSON is built on a new thread; both submit branches do the same
						// work here and below.
						showProgressDialog("正在下单...", true);

						new Thread(new Runnable() {

							@Override
							public void run() {
								JsonArray array = new JsonArray();

								// Each tip in the adapter becomes an object with txt for the
								// content and title for the name; an empty list passes null, so
								// cue_field is left out of the order.
								if (adapter.getList() != null
										&& adapter.getList().size() != 0) {
									for (KDTipsModel model : adapter.getList()) {
										JsonObject jsonObject = new JsonObject();
										jsonObject.addProperty("txt",
												model.getContent());
										jsonObject.addProperty("title",
												model.getName());
										array.add(jsonObject);
									}
								}

								if (array.size() != 0) {
									doAction2(array.toString());
								} else {
									doAction2(null);
								}
							}
						}).start();
					} else {
						Toast("已有地址不在配送范围内!");
					}
					return;
				}

				// The first required tip (iswrite 1) whose content is empty stops submission with
				// a toast that names it.
				if (cue_field != null && cue_field.size() != 0) {
					for (KDTipsModel kdTipsModel : cue_field) {
						if (kdTipsModel.getIswrite() == 1) {
							if (TextUtils.isEmpty(kdTipsModel.getContent())) {
								Toast("请填写" + kdTipsModel.getName());
								return;
							}
						}
					}
				}

				showProgressDialog("正在下单...", true);

				new Thread(new Runnable() {

					@Override
					public void run() {
						JsonArray array = new JsonArray();

						if (adapter.getList() != null
								&& adapter.getList().size() != 0) {
							for (KDTipsModel model : adapter.getList()) {
								JsonObject jsonObject = new JsonObject();
								jsonObject.addProperty("txt", model.getContent());
								jsonObject.addProperty("title", model.getName());
								array.add(jsonObject);
							}
						}

						if (array.size() != 0) {
							doAction2(array.toString());
						} else {
							doAction2(null);
						}
					}
				}).start();
			}
			break;
		case R.id.te_peisong:
			if (!te_peisong.isSelected()) {
				te_peisong.setSelected(true);
				type = 0;
				te_ziti.setSelected(false);
				re_peisong.setVisibility(View.VISIBLE);
				re_ziti.setVisibility(View.GONE);
				re_choosetime.setVisibility(View.VISIBLE);

				// Restores the delivery fee and reduction that were stashed when pickup was
				// selected, then shows the reduction row before recalculating.
				sendMoney = sendMoney1;
				delivery_fee_reduce = sendMoney_reduce;

				re_send_money.setVisibility(View.VISIBLE);

				refreshPage();
			}
			break;
		case R.id.te_ziti:
			if (!te_ziti.isSelected()) {
				te_ziti.setSelected(true);
				type = 1;
				te_peisong.setSelected(false);
				re_peisong.setVisibility(View.GONE);
				re_ziti.setVisibility(View.VISIBLE);
				re_choosetime.setVisibility(View.GONE);

				// Saves the current fee and reduction and then zeroes them, so pickup totals carry
				// no delivery cost; switching back restores the saved values.
				sendMoney1 = sendMoney;
				sendMoney_reduce = delivery_fee_reduce;
				sendMoney = 0;
				delivery_fee_reduce = 0;

				re_send_money.setVisibility(View.GONE);
				refreshPage();
			}
			break;
		// Opens the address manager with the current address id and store id; its result returns
		// under request code 90.
		case R.id.re_peisong:

			Intent intent = new Intent(KDSubmitActivity.this,
					SHAddressManagerActivity.class);
			intent.putExtra("adress_id", adress_id);
			intent.putExtra("storeId", store_id);
			startActivityForResult(intent, 90);
			break;
		// Opens the pickup-point list for this merchant with the current selection; its result
		// returns under request code 100.
		case R.id.re_ziti:
			Intent intent1 = new Intent(KDSubmitActivity.this,
					ZiTiAddressActivity.class);
			intent1.putExtra("mer_id", mer_id);
			intent1.putExtra("pick_addr_id", pick_addr_id);
			intent1.putExtra("isFromShop", true);
			intent1.putExtra("sjname", store_name.getText().toString());

			startActivityForResult(intent1, 100);

			break;
		case R.id.re_choosetime:
			openChooseTimeDialog();
			break;
		// The remark and invoice title editors return their text under request codes 111 and 112.
		case R.id.dd_bz:
			Intent intent2 = new Intent(KDSubmitActivity.this,
					KDTipsActivity.class);
			intent2.putExtra("name", "订单备注");
			startActivityForResult(intent2, 111);
			break;
		case R.id.li_fp:
			Intent intent3 = new Intent(KDSubmitActivity.this,
					KDTipsActivity.class);
			intent3.putExtra("name", "发票抬头");
			startActivityForResult(intent3, 112);
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the order with the given tip JSON; its response goes to loadData2, and on failure it
	 * toasts and hides the progress dialog.
	 */
	private void doAction2(final String cue_field) {
		// Cancels any earlier order request so only the latest submit can produce a response.
		SHTApp.getHttpQueue().cancelAll(TAG2);
		VolleyRequest stringRequest = new VolleyRequest(Method.POST,
				UrlUtil.new_KD5(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						loadData2(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast("数据请求失败！");
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("store_id", store_id);
				if (!TextUtils.isEmpty(cartid)) {
					map.put("cartid", cartid);
				}

				if (!TextUtils.isEmpty(orderString)) {
					map.put("productCart", orderString);
				}

				// The invoice title and remark are read from their labels when the parameters are
				// built, and each is sent only when non-empty.
				if (!TextUtils.isEmpty(fp_content.getText().toString().trim())) {
					map.put("invoice_head", fp_content.getText().toString()
							.trim());
				}

				if (!TextUtils.isEmpty(adress_id)) {
					map.put("address_id", adress_id);
				}

				if (!TextUtils.isEmpty(pick_addr_id)) {
					map.put("pick_id", pick_addr_id);
				}

				// Sends type as deliver_type: 0 after the delivery tab is chosen, 1 after the
				// pickup tab is chosen or for a pickup-only store.
				map.put("deliver_type", type + "");

				if (!TextUtils.isEmpty(showTime)) {
					map.put("expect_use_time", showTime);
				}

				if (!TextUtils.isEmpty(bz_content.getText().toString())) {
					map.put("desc", bz_content.getText().toString());
				}

				if (!TextUtils.isEmpty(cue_field)) {
					map.put("cue_field", cue_field);
				}

				map.put("order_from", "2");
				return map;
			};
		};

		stringRequest.setTag(TAG2);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * On success, the payment screen opens only if the server returned both an order id and a
	 * type; otherwise the screen stays as it is without a message.
	 */
	private void loadData2(String response) {
		hideProgressDialog();

		KDOrderSaveContentModel contentModel = SHTApp.gson.fromJson(response,
				KDOrderSaveContentModel.class);

		if (contentModel != null && contentModel.getErrorCode() == 0
				&& contentModel.getErrorMsg().equals("success")) {
			String order_id = contentModel.getResult().getOrder_id();
			String type = contentModel.getResult().getType();
			if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(type)) {

				Intent intent = new Intent(KDSubmitActivity.this,
						ConfirmOrderActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("orderId", order_id);
				startActivity(intent);
			}
		} else {
			// A failed parse or a server error shows the server's message, or a generic failure
			// when there is none.
			Toast(contentModel != null ? contentModel.getErrorMsg() : "数据请求失败！");
		}

	}

	/**
	 * Creates the time dialog once and keeps it; each later opening only updates its selected
	 * indices, and its data as well after an address change.
	 */
	private void openChooseTimeDialog() {

		if (chooseTimeDialog == null) {
			chooseTimeDialog = new ChooseTimeDialog(this);
			chooseTimeDialog.getWindow().getAttributes().width = SHTApp.screenWidth;
			chooseTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP() {

				@Override
				public void onClickLpp(String time1, String time2,
						double money, int index, String showName, int fIndex,
						int sIndex) {

					// Stores the picked day and slot so later quotes and later openings of the
					// dialog keep the same choice where it still exists.
					mFint = fIndex;
					mSint = sIndex;

					te_choosesendtime.setText(showName + " " + time2);
					showTime = time1 + " " + time2;

					// 配送费
					sendMoney = money;
					// The reduction is recomputed for the new slot by matching time_select against
					// the index from the dialog; if nothing matches, the reduction is 0 and the
					// row stays hidden.
					delivery_fee_reduce = 0;
					re_send_money.setVisibility(View.GONE);

					if (deliver_minus_list != null
							&& deliver_minus_list.size() != 0) {
						for (CouponModel couponModel : deliver_minus_list) {
							if (couponModel.getTime_select() == index) {

								if (re_send_money.getVisibility() != View.VISIBLE) {
									re_send_money.setVisibility(View.VISIBLE);
								}

								discount.setText("-¥"
										+ Utils.doubleTrans(couponModel
												.getMinus()));
								kd_img.setImageResource(getResId(
										couponModel.getType(),
										R.drawable.class));
								content.setText(couponModel.getValue());
								delivery_fee_reduce = couponModel.getMinus();

							}
						}
					}

					refreshPage();

				}
			});

			// Sets the data only when the dialog is created; later quotes reach the dialog only
			// through the isChooseNewAddress path below.
			chooseTimeDialog.setData(deliver_time_list);

		}
		chooseTimeDialog.setIndex(mFint, mSint);
		// After a new address is chosen, the dialog is given the refreshed list once and the flag
		// is cleared.
		if (isChooseNewAddress) {
			chooseTimeDialog.setData(deliver_time_list);
			isChooseNewAddress = false;
		}
		if (!chooseTimeDialog.isShowing()) {
			chooseTimeDialog.show();
		}
	}

	/**
	 * Shows a short toast centred on the screen, using the application context.
	 */
	private void Toast(String sr) {
		Toast toast = Toast.makeText(getApplicationContext(), sr,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Updates the message and cancelable flag and shows the shared dialog; it does nothing while
	 * dialog is null.
	 */
	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	/**
	 * Changes the text of a dialog that is already showing without showing it again.
	 */
	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	/**
	 * Dismisses the shared progress dialog; the quote, order and error handlers all call this when
	 * their request finishes.
	 */
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Subtracts through BigDecimal built from each double's shortest decimal string, so cent
	 * values come out exact, for example 0.3 − 0.1 gives 0.2.
	 */
	public double sub(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();
	}

	/**
	 * Adds the same way, so 0.1 + 0.2 gives 0.3 rather than the binary result 0.30000000000000004.
	 */
	public double sum(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.add(bd2).doubleValue();
	}

	/**
	 * Multiplies the same way; getView uses it to work out line totals from the unit price and the
	 * quantity.
	 */
	public static double mul(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.multiply(b2).doubleValue();
	}
}
