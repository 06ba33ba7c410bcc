/*
 * Builds and runs an order form for two kinds of courier request, chosen by the type argument.
 * When type is 2 it collects a purchase request with an estimated price and an optional buy
 * location; otherwise it collects a pickup-and-delivery job with item info and a pickup time. On
 * layout it wires the widgets and posts one request for pricing config, time slots and a default
 * address; picks from the address, item, time and location screens then update coordinates and
 * rates, and flow through refreshTime into refreshTips, which recomputes sum. Submitting validates
 * the form, confirms the total, uploads any chosen images through UploadUtil and then posts the
 * order with the collected image results, opening ConfirmOrderActivity on success. A Handler
 * schedules scrolling, the upload timeout and the progress dialog.
 */
package com.ixveria.aqtc.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.ChooseNewAddressActivity;
import com.ixveria.aqtc.activity.ConfirmOrderActivity;
import com.ixveria.aqtc.activity.RechargeActivity;
import com.ixveria.aqtc.activity.SHAddressManagerActivity;
import com.ixveria.aqtc.activity.ThingsInfosActivity;
import com.ixveria.aqtc.adapter.ChoosePicAdapter;
import com.ixveria.aqtc.dialog.ChooseHelpTimeDialog;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AddressModelNew;
import com.ixveria.aqtc.model.ConfigTimeModel;
import com.ixveria.aqtc.model.DCountModel;
import com.ixveria.aqtc.model.GroupAddress;
import com.ixveria.aqtc.model.HelpBuyConfigModel;
import com.ixveria.aqtc.model.HelpMeBuyContentModel;
import com.ixveria.aqtc.model.HelpMeBuyResultModel;
import com.ixveria.aqtc.model.SearchAddressModle;
import com.ixveria.aqtc.model.TimeModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.SlideSwitchView;
import com.ixveria.aqtc.util.FileUtils;
import com.ixveria.aqtc.util.UploadUtil;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UploadUtil's listener so image uploads report back here, and OnClickListener so the
 * switch in onClick handles the tappable views registered in initlayout.
 */
@SuppressLint("ValidFragment")
public class HelpMeBuyFragment extends BaseFragmentActivity
		implements UploadUtil.OnUploadProcessListener, OnClickListener {
	private SlideSwitchView switch_tips;
	/**
	 * Taken from the fragment arguments; sent as cid with the detail and order requests only when
	 * non-empty.
	 */
	private String cid;
	private boolean isPrepared;
	/**
	 * Per-day lists of pickup time slots from the detail response, indexed in parallel with
	 * daysList; for non-type-2 orders a slot for the current time is inserted at the front of the
	 * first day.
	 */
	private List<List<TimeModel>> timeList;
	private List<String> daysList;
	private LayoutInflater inflater;
	/**
	 * Coordinates of the pickup point, or of the specific buy location for type 2; zero means not
	 * yet chosen, and refreshTime skips distance pricing while any of the four coordinates is
	 * zero.
	 */
	private double buyBegLat, buyBegLng;
	/**
	 * Coordinates of the delivery point, set from the default address or from the receiving or
	 * delivery address pickers.
	 */
	private double buyEndLat, buyEndLng;
	private TextView tv_count;
	private LinearLayout li_tip_list;
	private TextView tv_5, tv_10, tv_15, tv_20, tv_else, tv_address_de_qu, tv_address_de_song, tv_paotui_tips, tv_time,
			tv_address, p_tv_sum, p_tv_base_tips, p_tv_over_tips, p_tv_tips, p_tv_over_weight_tips,
			tv_choose_wupin, tv_zhiding_address;
	private EditText ev_request;
	private TextView tv_sum_all;
	private LinearLayout li_else, li_zhiding_address;
	private ScrollView scrollView;
	private EditText ed_else, et_jine, ed_remark;
	private RelativeLayout re_weight;
	/**
	 * Base distance and per-km rate of the currently chosen time slot; used only by the non-type-2
	 * branch of refreshTime.
	 */
	private double basic_distance, per_km_price;
	private ImageView iv_near, iv_zhiding;
	private GridView gridview;
	private ChoosePicAdapter adapter;
	public static final String cacheImgDic = "buy";
	/**
	 * File Uri handed to the camera as its output target.
	 */
	public Uri cameraUri;
	private AlertDialog chooseImgDialog;
	/**
	 * Request codes for camera, gallery and crop results; they share onActivityResult with the
	 * numeric codes 110 to 112, 120 and 200 used for the address, location and item screens.
	 */
	private final static int REQ_CAMERA = 10;
	private final static int REQ_CHOOSE = 20;
	/**
	 * These flags decide how onActivityResult handles a new image: with isCrop the image goes
	 * through the crop screen first, and with isCompress a compressed copy under PATH is shown
	 * instead of the source file.
	 */
	private boolean isCrop = false;
	private boolean isCompress = true;
	private final static int PHOTO_REQUEST_CUT = 30;
	private final static int REQUEST_CODE_ASK_OPEN_CAMERA = 100;
	/**
	 * Scratch folder on external storage for camera shots, compressed copies and the crop output;
	 * created in initlayout.
	 */
	private String PATH;
	/**
	 * Path of the file the last camera intent was told to write; read back when the camera result
	 * arrives.
	 */
	public String imagePaths;
	private String cropImgPath;
	public String imageNewPaths;
	/**
	 * Tip currently selected, either a fixed button value or the amount typed in ed_else; it is
	 * reset to zero when the tip switch is turned off.
	 */
	private double tips;
	/**
	 * Fee total without the tip, rebuilt by refreshTips; the amount shown to pay and sent as
	 * total_price is sum plus tips.
	 */
	private double sum;
	/**
	 * Estimated delivery minutes as text, sent as arrival_time for type 2 orders.
	 */
	private String timeCount;
	/**
	 * Distance unit and minutes per unit that refreshTime uses to estimate delivery time, both
	 * filled from the config block of the detail response.
	 */
	private double service_basic_km;

	private ChooseHelpTimeDialog chooseHelpTimeDialog;

	private double service_basic_km_time;
	/**
	 * Weight pricing from the config block: a base weight charge added for non-type-2 orders, the
	 * base weight allowance, and the rate applied per unit above it in onActivityResult.
	 */
	private double service_basic_weight_price;
	private double service_bounds_weight;
	private double service_days_number;

	private double service_basic_weight;


	/**
	 * Base distance, base fee and per-km rate from config_time, used for type 2 pricing; for other
	 * orders service_delivery_fee is later replaced by the fee of a chosen time slot.
	 */
	private double service_basic_distance;
	private double service_delivery_fee;
	private double service_per_km_price;
	/**
	 * Surcharges for distance beyond the base and weight beyond the allowance; both feed
	 * refreshTips and the fee breakdown popup.
	 */
	private double buyOverDistenceTips, deliveryOverWeightTips;
	private InteractiveDialog inChargeMoneyDialog;
	/**
	 * Id of the receiving address; a type 2 order cannot be submitted while it is empty.
	 */
	private String adress_id;

	/**
	 * Upper bound on images in the grid, checked when the add cell is tapped.
	 */
	private static final int maxLoadPicCount = 4;

	/**
	 * Volley tags, one per request kind, so a stale request of the same kind can be cancelled
	 * before a new one is queued, and all can be cancelled in onDestroy.
	 */
	private static final String TAG = "HELPMEBUYFRAGMENT";
	private static final String TAG2 = "HELPMEBYAGMENTUPDATEDATA";

	/**
	 * 配送类型，为2  则为代办
	 */
	private int type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for inflating the fee breakdown popup later.
		this.inflater = inflater;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, cid becomes empty and type 0, which takes the non-type-2 layout and
		// pricing.
		Bundle args = getArguments();
		cid = args != null ? args.getString("cid") : "";
		type = args != null ? args.getInt("type") : 0;
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_buy;
	}

	/**
	 * Progress dialog created in initlayout; the helpers below do nothing while it is still null.
	 */
	protected CustomProgress dialog;

	/**
	 * Reuses the single dialog, updating its message and cancelability on each call.
	 */
	public void showProgressDialog(String content, boolean isCancelable) {
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	private static final String TAG3 = "HELPMEBUYCHANGPOINT";

	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Binds all views, shows or hides sections by type, installs the input filters and listeners,
	 * prepares the image folder and picker grid, and ends by starting the detail request, so every
	 * widget field exists before a response handler touches it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void initlayout(View view) {
		ed_remark = view.findViewById(R.id.ed_remark);
		dialog = new CustomProgress(getActivity());
		scrollView = view.findViewById(R.id.scrollView);
		li_else = view.findViewById(R.id.li_else);
		li_tip_list = view.findViewById(R.id.li_tip_list);
		ed_else = view.findViewById(R.id.ed_else);
		// Limits the custom tip to two decimals and one leading zero; each setText below re-enters
		// this watcher with the corrected text, which then passes the checks. Example: typing
		// 12.345 gives 12.34, and 05 is cut back to 0.
		ed_else.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
					s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					ed_else.setText(s);
					ed_else.setSelection(s.length());
				}
				// substring(0) is the whole string, so this only fires when the field holds
				// nothing but a dot, which becomes 0. with the cursor placed after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					ed_else.setText(s);
					ed_else.setSelection(2);
				}
				// A leading zero may only be followed by a dot; for 07 the text is reset to 0.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						ed_else.setText(s.subSequence(0, 1));
						ed_else.setSelection(1);
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Turns the text into the tip and recomputes totals. Amounts above 1000 are replaced
			// by 1000; the resulting setText calls this method again with 1000, which then goes
			// through the normal path. Otherwise at most two decimals are kept before
			// Utils.stringToDouble and Utils.keepTwoPoint produce tips.
			public void afterTextChanged(Editable ss) {
				if (Utils.stringToDouble(ss.toString().trim()) > 1000) {
					tips = 1000;
					ed_else.setText("1000");
					tips = 1000;
				} else if (ss.toString().trim().contains(".")) {
					if ((ss.toString().trim().length() - 1 - ss.toString().trim().indexOf(".")) > 2) {
						String ww = ss.toString().trim().substring(0, ss.toString().indexOf(".") + 3);
						tips = Utils.keepTwoPoint(Utils.stringToDouble(ww));
					} else {
						tips = Utils.keepTwoPoint(Utils.stringToDouble(ss.toString().trim()));
					}
				} else {
					tips = Utils.keepTwoPoint(Utils.stringToDouble(ss.toString().trim()));
				}
				refreshTips();
			}
		});
		ev_request = view.findViewById(R.id.ev_request);
		tv_time = view.findViewById(R.id.tv_time);
		view.findViewById(R.id.tv_bure).setOnClickListener(this);
		tv_sum_all = view.findViewById(R.id.tv_sum_all);
		tv_else = view.findViewById(R.id.tv_else);
		tv_5 = view.findViewById(R.id.tv_5);
		tv_10 = view.findViewById(R.id.tv_10);
		tv_15 = view.findViewById(R.id.tv_15);
		tv_20 = view.findViewById(R.id.tv_20);
		tv_else.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_10.setOnClickListener(this);
		tv_15.setOnClickListener(this);
		tv_20.setOnClickListener(this);
		// Non-type-2 orders show pickup-time wording, a tappable time field, item selection and
		// the pickup and delivery rows, and hide the type 2 request text and bottom tip; type 2
		// shows its own section with a time field that has no click handler.
		if (type != 2) {
			((TextView) view.findViewById(R.id.timeType)).setText("取件时间");
			((TextView) view.findViewById(R.id.tv_pt)).setText("配送费");
			view.findViewById(R.id.img_time).setVisibility(View.VISIBLE);
			tv_time.setOnClickListener(this);
			view.findViewById(R.id.li_type2).setVisibility(View.GONE);
			view.findViewById(R.id.li_type3).setVisibility(View.VISIBLE);
			view.findViewById(R.id.re_wuping).setVisibility(View.VISIBLE);
			view.findViewById(R.id.img_wuping).setVisibility(View.VISIBLE);
			view.findViewById(R.id.re_pays2).setVisibility(View.GONE);
			view.findViewById(R.id.img_pays2).setVisibility(View.GONE);
			view.findViewById(R.id.li_request).setVisibility(View.GONE);
			view.findViewById(R.id.tv_bottom_tip).setVisibility(View.GONE);
			ev_request.setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.li_type2).setVisibility(View.VISIBLE);
			view.findViewById(R.id.li_type3).setVisibility(View.GONE);
			view.findViewById(R.id.img_time).setVisibility(View.GONE);
			view.findViewById(R.id.re_wuping).setVisibility(View.GONE);
			view.findViewById(R.id.img_wuping).setVisibility(View.GONE);
		}
		switch_tips = view.findViewById(R.id.switch_tips);
		switch_tips.setChecked(false);
		// Turning the tip switch on reveals the tip buttons and scrolls to the bottom through
		// message 1; turning it off clears every tip selection and resets tips to 0 before totals
		// are recomputed.
		switch_tips.setOnChangeListener(new SlideSwitchView.OnSwitchChangedListener() {
			public void onSwitchChange(SlideSwitchView switchView, boolean isChecked) {
				if (isChecked) {
					li_tip_list.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessage(1);
				} else {
					li_tip_list.setVisibility(View.GONE);
					li_else.setVisibility(View.GONE);
					tips = 0;
					tv_5.setSelected(false);
					tv_10.setSelected(false);
					tv_15.setSelected(false);
					tv_20.setSelected(false);
					tv_else.setSelected(false);
					refreshTips();
				}
			}
		});
		tv_choose_wupin = view.findViewById(R.id.tv_choose_wupin);
		tv_choose_wupin.setOnClickListener(this);
		tv_address_de_qu = view.findViewById(R.id.tv_address_de_qu);
		tv_address_de_song = view.findViewById(R.id.tv_address_de_song);
		tv_address_de_qu.setOnClickListener(this);
		tv_address_de_song.setOnClickListener(this);
		li_zhiding_address = view.findViewById(R.id.li_zhiding_address);
		li_zhiding_address.setOnClickListener(this);
		tv_zhiding_address = view.findViewById(R.id.tv_zhiding_address);
		tv_count = view.findViewById(R.id.tv_count);
		et_jine = view.findViewById(R.id.et_jine);
		// Same decimal and leading-zero rules as the custom tip field, but the estimated goods
		// price has no upper limit and does not change totals; it is read only when the order is
		// submitted.
		et_jine.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_jine.setText(s);
						et_jine.setSelection(s.length());
					}
				}
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_jine.setText(s);
					et_jine.setSelection(2);
				}

				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_jine.setText(s.subSequence(0, 1));
						et_jine.setSelection(1);
						return;
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable ss) {

			}
		});
		view.findViewById(R.id.li_near).setOnClickListener(this);
		view.findViewById(R.id.li_zhiding).setOnClickListener(this);
		tv_address = view.findViewById(R.id.tv_address);
		tv_paotui_tips = view.findViewById(R.id.tv_paotui_tips);
		tv_paotui_tips.setOnClickListener(this);
		view.findViewById(R.id.re_chooseAddress).setOnClickListener(this);
		iv_near = view.findViewById(R.id.iv_near);
		iv_zhiding = view.findViewById(R.id.iv_zhiding);
		iv_near.setSelected(true);
		gridview = view.findViewById(R.id.gridview);
		adapter = new ChoosePicAdapter(getActivity().getApplication());
		// Images taken or compressed here live under this folder; the crop screen always writes to
		// the same crop.png, which crop deletes first.
		PATH = Environment.getExternalStorageDirectory().getPath() + "/" + cacheImgDic + "/temp";
		File f = new File(PATH);
		f.mkdirs();
		cropImgPath = PATH + "/crop.png";
		gridview.setAdapter(adapter);
		uploadUtil = UploadUtil.getInstance();
		// A tap whose position equals the image count is treated as the add cell. Example: with 2
		// images, tapping position 2 opens the chooser and tapping 0 or 1 does nothing; with 4
		// images, position 4 shows the limit toast. With no images, any tap opens the chooser.
		gridview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				List<String> list = adapter.getList();
				if (list == null || list.size() == 0) {
					selectImage();
				} else {
					if (list.size() == position) {
						if (list != null && list.size() >= maxLoadPicCount) {
							Toast.makeText(getActivity(), "最多只能上传" + maxLoadPicCount + "张图片！", Toast.LENGTH_SHORT).show();
						} else {
							selectImage();
						}
					}
				}
			}
		});
		// Removal by position changes the adapter's list directly, and that same list is what onOk
		// uploads.
		adapter.setDeleteItem(new ChoosePicAdapter.interDeleteItem() {

			public void delete(int position) {
				adapter.getList().remove(position);
				adapter.notifyDataSetChanged();
			}
		});

		// Started last, so the views the response fills are already bound.
		doAction();
	}

	/**
	 * Loads the form data: any earlier detail request is cancelled, then a POST with the device,
	 * login and location fields is queued. Only a response with errorCode 0 and errorMsg success
	 * is applied; on a network error the dialog is simply hidden and the form keeps its defaults.
	 */
	private void doAction() {
		// http请求 填充数据
		showProgressDialog("加载中...", true);
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.helpmebuydetail(),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						hideProgressDialog();
						HelpMeBuyContentModel contentModel = SHTApp.gson.fromJson(response,
								HelpMeBuyContentModel.class);
						if (contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
							HelpMeBuyResultModel resultModel = contentModel.getResult();
							if (resultModel != null) {
								daysList = resultModel.getDaysList();
								timeList = resultModel.getTimeList();
								tv_count.setText("" + resultModel.getDeliver_count());
								AddressModelNew addressModelNew = resultModel.getAddressInfo();
								// The address from addressInfo wins; otherwise the first entry of
								// the address list is used, and with neither, loadAddress shows
								// the add-address prompt.
								if (addressModelNew != null) {
									loadAddress(addressModelNew);
								} else {
									if (resultModel.getAdress_list() == null
											|| resultModel.getAdress_list().size() == 0) {
										loadAddress(null);
									} else {
										loadAddress(resultModel.getAdress_list().get(0));
									}
								}
								// A missing config block leaves the matching rates at their
								// previous values, which are zero on first load.
								HelpBuyConfigModel config = resultModel.getConfig();
								if (config != null) {
									service_basic_km = config.getService_basic_km();
									service_basic_km_time = config.getService_basic_km_time();
									service_basic_weight_price = config.getService_basic_weight_price();
									service_bounds_weight = config.getService_bounds_weight();
									service_days_number = config.getService_days_number();
									service_basic_weight = config.getService_basic_weight();
								}
								ConfigTimeModel configTimeModel = resultModel.getConfig_time();
								if (configTimeModel != null) {
									service_basic_distance = configTimeModel.getService_basic_distance();
									service_delivery_fee = configTimeModel.getService_delivery_fee();
									service_per_km_price = configTimeModel.getService_per_km_price();
								}
								// 初始化各个信息
								if (type == 2) {
									timeCount = "" + Utils.doubleTrans(service_basic_km_time);
									tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
								} else {
									if (timeList != null && timeList.size() != 0) {
										if (timeList.get(0) != null && timeList.get(0).size() != 0) {
											TimeModel timeModel = timeList.get(0).get(0);
											TimeModel newTimeModel = new TimeModel();
											newTimeModel.setBasic_distance(timeModel.getBasic_distance());
											newTimeModel.setDelivery_fee(timeModel.getDelivery_fee());
											newTimeModel.setPer_km_price(timeModel.getPer_km_price());
											newTimeModel.setWeek(timeModel.getWeek());
											newTimeModel.setTime(Utils.changeToTimeHms(System.currentTimeMillis()));
											timeList.get(0).add(0, newTimeModel);
											tv_time.setText("立即取件(" + newTimeModel.getWeek() + newTimeModel.getTime() + ")");
											timeString = newTimeModel.getWeek() + " " + newTimeModel.getTime();
											// 设置运费 基础里程价格 基础里程
											service_delivery_fee = timeModel.getDelivery_fee();
											basic_distance = timeModel.getBasic_distance();
											per_km_price = timeModel.getPer_km_price();
										}
									}
								}
								// Initial fee: the base delivery fee alone for type 2, plus the
								// base weight charge for other orders; surcharges and tips are
								// added later by refreshTips.
								if (type == 2) {
									tv_paotui_tips.setText("¥" + Utils.doubleTrans(service_delivery_fee));
									sum = service_delivery_fee;
								} else {
									sum = Utils.sum(service_delivery_fee, service_basic_weight_price);
									tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
								}
								tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
								tv_sum_all.setText("¥" + Utils.doubleTrans(sum));
							}
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
					}
				}) {
			// Form fields of the detail request: ticket and cid are sent only when non-empty, and
			// the position comes from the app-wide location.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);

				}
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(cid)) {
					map.put("cid", cid);
				}
				map.put("lat", SHTApp.Lat + "");
				map.put("lng", SHTApp.Log + "");
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Fills the receiving address only from a model with a non-empty id. Its text is the province,
	 * city, area, address and detail joined without separators, and the same id and coordinates
	 * also become the delivery address, so a non-type-2 order starts with delivery set to the
	 * default address.
	 */
	private void loadAddress(AddressModelNew addressModelNew) {
		if (addressModelNew != null && !TextUtils.isEmpty(addressModelNew.getAdress_id())) {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(addressModelNew.getProvince_txt());
			stringBuilder.append(addressModelNew.getCity_txt());
			stringBuilder.append(addressModelNew.getArea_txt());
			stringBuilder.append(addressModelNew.getAdress());
			stringBuilder.append(addressModelNew.getDetail());
			tv_address.setText(stringBuilder.toString());
			adress_id = addressModelNew.getAdress_id();
			adress_id_song = adress_id;
			buyEndLat = addressModelNew.getLatitude();
			buyEndLng = addressModelNew.getLongitude();
			tv_address_de_song.setGravity(Gravity.LEFT);
			tv_address_de_song.setText(stringBuilder.toString());
		} else {
			tv_address.setText("请先添加地址");
		}
	}

	/**
	 * 添加图片
	 */
	public void selectImage() {

		// The chooser dialog is built and shown on the first call and only reshown afterwards; its
		// layout, size, animation and bottom gravity are applied to its window after show.
		if (chooseImgDialog == null) {
			chooseImgDialog = new AlertDialog.Builder(getActivity()).create();
			chooseImgDialog.setCancelable(true);
			chooseImgDialog.show();
			Window window = chooseImgDialog.getWindow();
			window.setContentView(R.layout.selectimg);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.mystyle);
			window.setGravity(Gravity.BOTTOM);
			LinearLayout paizhao = (LinearLayout) window.findViewById(R.id.paizhao);
			LinearLayout xiangce = (LinearLayout) window.findViewById(R.id.xiangce);
			LinearLayout quxiao = (LinearLayout) window.findViewById(R.id.quxiao);
			paizhao.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					chooseImgDialog.dismiss();
					// The camera needs runtime permission; when it is missing, the answer returns
					// through onRequestPermissionsResult under REQUEST_CODE_ASK_OPEN_CAMERA, which
					// opens the camera only when it is granted.
					if (ActivityCompat.checkSelfPermission(getActivity(),
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
						requestPermissions(
								new String[] { Manifest.permission.CAMERA },
								REQUEST_CODE_ASK_OPEN_CAMERA);
					} else {
						openCarcme();
					}
				}
			});
			xiangce.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					chooseImgDialog.dismiss();
					chosePic();
				}
			});
			quxiao.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					chooseImgDialog.dismiss();

				}
			});
		} else {
			chooseImgDialog.show();
		}
	}

	/**
	 * Opens the gallery picker for one image; the result arrives under REQ_CHOOSE.
	 */
	private void chosePic() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, REQ_CHOOSE);
	}

	/**
	 * 申请权限结果通知
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the camera request is handled here; an empty grant array, as after a cancelled
		// request, counts as denial.
		switch (requestCode) {
			case REQUEST_CODE_ASK_OPEN_CAMERA: {
				if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openCarcme();
				}else {
					Toast.makeText(getActivity(), "RECORD_AUDIO Denied", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * openCarcme打开摄像头
	 */
	@SuppressWarnings("deprecation")
	private void openCarcme() {
		// Each shot gets a timestamp-named file under PATH: the parent folder is created if
		// needed, or an existing file of that name is removed. The path is stored in imagePaths
		// because the camera writes to the Uri rather than returning the image.
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		imagePaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
		File vFile = new File(imagePaths);
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		cameraUri = Uri.fromFile(vFile);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * 刷新运费列表
	 */
	private void refreshTips() {
		// Rebuilds the fee without tip from its parts: for type 2 the delivery fee plus the
		// distance surcharge, otherwise also the base weight charge and the weight surcharge. The
		// fee label shows sum and the total label shows sum plus tips, the same amount the pay
		// dialog and the order request use.
		sum = 0;
		if (type == 2) {
			sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
		} else {
			sum = Utils.sum(service_delivery_fee, buyOverDistenceTips);
			sum = Utils.sum(sum, service_basic_weight_price);
			sum = Utils.sum(sum, deliveryOverWeightTips);
		}
		tv_paotui_tips.setText("¥" + Utils.doubleTrans(sum));
		tv_sum_all.setText("¥" + Utils.doubleTrans(Utils.sum(sum, tips)));
	}

	private void refreshTime() {
		// Recomputes the distance surcharge, and for type 2 the delivery estimate, from the
		// current coordinates, then ends in refreshTips except on the early return below.
		if (type == 2) {
			if (iv_zhiding.isSelected()) {
				// Distance pricing waits until both points are known; until then the surcharge
				// keeps its last value.
				if (buyBegLat == 0 || buyBegLng == 0 || buyEndLat == 0 || buyEndLng == 0) {

				} else {
					double distince = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
					// 超出里程
					if (distince > service_basic_distance) {
						double overDistance = Utils.sub(distince, service_basic_distance);
						buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(overDistance, service_per_km_price));
					} else {
						buyOverDistenceTips = 0;
					}
					// Beyond service_basic_km, the time is the distance in units of
					// service_basic_km times the minutes per unit; a zero unit makes the distance
					// itself the multiplier, so Utils.divide never gets a zero divisor. At or
					// below one unit, the base minutes apply.
					if (distince > service_basic_km) {
						double timeZhiDing = 0;
						if (service_basic_km == 0) {
							timeZhiDing = Utils.keepTwoPoint(Utils.mul(distince, service_basic_km_time));
						} else {
							timeZhiDing = Utils
									.keepTwoPoint(Utils.mul(Utils.divide(distince, service_basic_km), service_basic_km_time));
						}
						timeCount = "" + Utils.doubleTrans(timeZhiDing);
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(timeZhiDing) + "分钟送达)");
					} else {
						tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
						timeCount = "" + Utils.doubleTrans(service_basic_km_time);
					}
				}
			} else {
				// Buying nearby has no fixed start point, so there is no distance surcharge and
				// the base estimate is used.
				buyOverDistenceTips = 0;
				tv_time.setText("立即配送(预计" + Utils.doubleTrans(service_basic_km_time) + "分钟送达)");
				timeCount = "" + Utils.doubleTrans(service_basic_km_time);
			}
		} else {
			// Returns without refreshing totals while no time is shown.
			if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
				return;
			}
			if (buyBegLat == 0 || buyBegLng == 0 || buyEndLat == 0 || buyEndLng == 0) {

			} else {
                double distince = Utils.getDistance(buyBegLat, buyBegLng, buyEndLat, buyEndLng);
                buyOverDistenceTips = 0;
                // Uses the slot's own base distance and per-km rate, set by doAction or the time
                // dialog.
                if (distince > basic_distance) {
                    distince = Utils.sub(distince, basic_distance);
                    buyOverDistenceTips = Utils.keepTwoPoint(Utils.mul(distince, per_km_price));
                }
            }
		}
		refreshTips();
	}

	/**
	 * Message 1 scrolls to the bottom, 2 is the upload timeout that submits anyway, 3 shows the
	 * saving progress, and 4 closes the activity.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				break;
			case 2:
				loadAllInfos();
				break;

			case 3:
				showProgressDialog("正在保存信息...", true);
				break;
			case 4:
				getActivity().finish();
				break;
			}
		}
	};
	/**
	 * Ids of the pickup and delivery addresses for non-type-2 orders, sent as start_adress_id and
	 * end_adress_id.
	 */
	private String adress_id_qu, adress_id_song;
	/**
	 * Pickup time text sent as fetch_time.
	 */
	String timeString;
	/**
	 * Item name, price text and weight text returned by the item screen.
	 */
	private String goods_catgory, priceString, weightString;
	private String cityName;
	/**
	 * Area id and city name of the chosen buy location; a null id blocks submission while the
	 * specific-location option is selected.
	 */
	private String zhidingID;


	/**
	 * 商品列表项回调
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Branches are tested in order: item info (request and result 200), any result code 110
		// from the address screens, then the request codes for buy location, camera, gallery and
		// crop. The address branch keys on the result code and then picks the field by request
		// code 110, 111 or 112.
		if (requestCode == 200 && resultCode == 200) {
			if (intent == null) {
				return;
			}
			goods_catgory = intent.getStringExtra("name");
			int weight = intent.getIntExtra("weight", 0);
			weightString = "" + weight;
			priceString = intent.getStringExtra("tv_value");
			tv_choose_wupin.setText(goods_catgory + "/" + priceString + "/" + weight + "公斤");
			// Weight above the allowance is charged per unit: the excess from Utils.sub goes with
			// service_bounds_weight into Utils.mul; at or below the allowance the surcharge is
			// zero.
			if (weight > service_basic_weight) {
				double overWeight = Utils.sub(weight, service_basic_weight);
				deliveryOverWeightTips = Utils.mul(overWeight, service_bounds_weight);
			} else {
				deliveryOverWeightTips = 0;
			}
			refreshTips();
		} else if (resultCode == 110) {
			if (intent == null) {
				return;
			}
			GroupAddress model = (GroupAddress) intent.getSerializableExtra("model");
			if (model == null) {
				return;
			}
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(model.province_txt);
			stringBuilder.append(model.city_txt);
			stringBuilder.append(model.area_txt);
			stringBuilder.append(model.adress);
			stringBuilder.append(model.detail);
			switch (requestCode) {

			case 110:// 收货地址

				adress_id = model.adress_id;
				buyEndLat = model.lat;
				buyEndLng = model.lng;

				tv_address.setText(stringBuilder.toString());
				break;

			case 111:// 取货地址
				adress_id_qu = model.adress_id;
				buyBegLat = model.lat;
				buyBegLng = model.lng;
				tv_address_de_qu.setGravity(Gravity.LEFT);
				tv_address_de_qu.setText(stringBuilder.toString());
				break;

			case 112:// 送货地址
				adress_id_song = model.adress_id;
				buyEndLat = model.lat;
				buyEndLng = model.lng;
				tv_address_de_song.setGravity(Gravity.LEFT);
				tv_address_de_song.setText(stringBuilder.toString());
				break;

			}

			// New coordinates change the distance surcharge and totals.
			refreshTime();
		} else if (requestCode == 120) {
			if (intent == null) {
				return;
			}
			SearchAddressModle model = (SearchAddressModle) intent.getSerializableExtra("model");
			if (model == null) {
				return;
			}
			cityName = intent.getStringExtra("name");
			tv_zhiding_address.setText(cityName + model.name);
			// The buy location becomes the start point for distance pricing, and changePoint
			// refreshes the count in tv_count for that location.
			buyBegLat = Utils.stringToDouble(model.lat);
			buyBegLng = Utils.stringToDouble(model.lng);
			zhidingID = intent.getStringExtra("aID");
			refreshTime();
			changePoint();
		} else if (requestCode == REQ_CAMERA) {
			// The camera result does not check resultCode; with compression on, a shot that
			// produced no file adds nothing.
			if (isCrop) {
				File file = new File(imagePaths);
				Uri uri = Uri.fromFile(file);
				crop(uri);
			} else {
				if (isCompress) {
					// Compressed copies get a new timestamp name so the source file is left in
					// place.
					imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
					File f = new File(imagePaths);
					if (!f.exists()) {
						return;
					}
					FileUtils.compressFile(imagePaths, imageNewPaths);
					showPic(imageNewPaths);
				} else {
					showPic(imagePaths);
				}
			}
		} else if (requestCode == REQ_CHOOSE) {
			if (intent == null) {
				return;
			}
			if (isCrop) {
				Uri uri = afterChosePic(intent);
				crop(uri);
			} else {
				if (isCompress) {
					imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
					// A null path means the gallery item could not be resolved, and getPicPath has
					// already shown a toast.
					String path = getPicPath(intent);
					if (path == null) {
						return;
					}
					FileUtils.compressFile(path, imageNewPaths);
					showPic(imageNewPaths);
				} else {
					String path = getPicPath(intent);
					if (path == null) {
						return;
					}
					showPic(path);
				}
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// The crop screen always writes to cropImgPath, so that file is the source here.
			if (isCompress) {
				imageNewPaths = PATH + File.separator + System.currentTimeMillis() + ".jpg";
				FileUtils.compressFile(cropImgPath, imageNewPaths);
				showPic(imageNewPaths);
			} else {
				showPic(cropImgPath);
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	// 指定地址切换后刷新数目
	private void changePoint() {
		// Posts the buy location coordinates to the endpoint for the current type and, on a
		// success response, shows the returned result in tv_count; an earlier request of this kind
		// is cancelled first, and errors leave the count unchanged.
		SHTApp.getHttpQueue().cancelAll(TAG3);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				type == 2 ? UrlUtil.changePoint() : UrlUtil.deleveryUrl(), new Response.Listener<String>() {
					public void onResponse(String response) {
						DCountModel dCountModel = SHTApp.gson.fromJson(response, DCountModel.class);
						if (dCountModel != null && dCountModel.getErrorCode() == 0 && dCountModel.getErrorMsg().equals("success")) {
							tv_count.setText("" + dCountModel.getResult());
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);

				}
				map.put("app_type", "2");
				map.put("lat", buyBegLat + "");
				map.put("lng", buyBegLng + "");
				return map;
			}
		};
		stringRequest.setTag(TAG3);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	// 显示出来
	private void showPic(String imgPath) {
		// New images go to the front of the list, so the newest shows first.
		adapter.getList().add(0, imgPath);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Resolves a gallery Uri to a file path through the MediaStore DATA column, or through the
	 * Uri's own path when the resolver returns no cursor; an empty result shows a toast and yields
	 * null.
	 */
	private String getPicPath(Intent data) {
		String s = null;
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
		String path = null;
		if (cursor == null) {
			path = uri.getPath();
		} else {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(proj[0]);
				path = cursor.getString(column_index);
			}
		}
		if (TextUtils.isEmpty(path)) {
			if (cursor != null) {
				cursor.close();
			}
			Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			s = path;
		}
		return s;
	}

	@SuppressWarnings("deprecation")
	private Uri afterChosePic(Intent data) {
		Uri uri = data.getData();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
		String path = null;
		if (cursor == null) {
			path = uri.getPath();
		} else {
			if (cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndex(proj[0]);
				path = cursor.getString(column_index);
			}
		}
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(getActivity(), "您选择的图片不存在！", Toast.LENGTH_SHORT).show();
		} else {
			if (cursor != null) {
				cursor.close();
			}
			File newFile = new File(path);
			Uri newUri = Uri.fromFile(newFile);
			return newUri;
		}
		return null;
	}

	private void crop(Uri uri) {
		// Removes the old crop output first, then asks the system crop activity for a square 200
		// by 200 image written to cropImgPath; the result arrives as PHOTO_REQUEST_CUT.
		File f = new File(cropImgPath);
		if (f.exists()) {
			f.delete();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		// 裁剪图片的格式
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		Uri cropUri = Uri.fromFile(new File(cropImgPath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private UploadUtil uploadUtil;

	@Override
	public void onUploadDone(int responseCode, String message) {
		if (!TextUtils.isEmpty(message)) {
			if (message.contains("success")) {
				try {
					JSONObject jsonObj = new JSONObject(message);
					if (jsonObj != null) {
						String title = jsonObj.optString("result");
						titleList.add(title);
						if (titleList.size() == adapter.getList().size() && mHandler.hasMessages(2)) {
							mHandler.removeMessages(2);
							mHandler.removeCallbacksAndMessages(null);
							loadAllInfos();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	/**
	 * Server results of the uploaded images for the current submit; cleared before each upload
	 * round and joined into the img field.
	 */
	private List<String> titleList = new ArrayList<String>();

	public void onClick(View view) {
		switch (view.getId()) {

		// Submit: type 2 needs a request text, a receiving address, a buy location when that
		// option is on, and an estimated price. Other orders are checked by comparing the pickup
		// and item labels against their placeholder texts, so those placeholders must match the
		// layout strings. Each failure shows a toast and stops.
		case R.id.tv_bure:
			if (type == 2) {// 代办
				if (TextUtils.isEmpty(ev_request.getText().toString().trim())) {
					Toast.makeText(getActivity(), "请输入商品需求", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(adress_id)) {
					Toast.makeText(getActivity(), "请选择收货地址", Toast.LENGTH_SHORT).show();
					break;
				}
				if (iv_zhiding.isSelected() && zhidingID == null) {
					Toast.makeText(getActivity(), "请选择指定购买地址", Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(et_jine.getText().toString().trim())) {
					Toast.makeText(getActivity(), "请输入商品预估价格", Toast.LENGTH_SHORT).show();
					break;
				}
			} else {
				if (tv_address_de_qu.getText().equals("请选择取货地址")) {
					Toast.makeText(getActivity(), "请选择取货地址", Toast.LENGTH_SHORT).show();
					break;
				}
				if (tv_choose_wupin.getText().equals("请选择物品信息")) {
					Toast.makeText(getActivity(), "请选择物品信息", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			showPayDialog();
			break;
		case R.id.li_near:
			// Switching to nearby clears the buy location text and drops the distance surcharge
			// through refreshTime.
			iv_near.setSelected(true);
			iv_zhiding.setSelected(false);
			li_zhiding_address.setVisibility(View.GONE);
			tv_zhiding_address.setText("");
			refreshTime();
			break;

		case R.id.li_zhiding:
			// Choosing a specific location opens the location screen at once; its result comes
			// back under 120.
			iv_near.setSelected(false);
			iv_zhiding.setSelected(true);
			li_zhiding_address.setVisibility(View.VISIBLE);
			Intent intent = new Intent(getActivity(), ChooseNewAddressActivity.class);
			startActivityForResult(intent, 120);

			break;

		case R.id.li_zhiding_address:
			Intent intent1 = new Intent(getActivity(), ChooseNewAddressActivity.class);
			startActivityForResult(intent1, 120);
			break;

		case R.id.re_chooseAddress:
			// The current id is passed to the address screen; its result is applied only when the
			// result code is 110.
			Intent changeIntent = new Intent(getActivity(), SHAddressManagerActivity.class);
			changeIntent.putExtra("adress_id", adress_id);
			startActivityForResult(changeIntent, 110);
			break;

		case R.id.tv_address_de_qu:
			Intent QhuoIntent = new Intent(getActivity(), SHAddressManagerActivity.class);
			QhuoIntent.putExtra("adress_id", adress_id_qu);
			startActivityForResult(QhuoIntent, 111);
			break;

		case R.id.tv_address_de_song:
			Intent SongIntent = new Intent(getActivity(), SHAddressManagerActivity.class);
			SongIntent.putExtra("adress_id", adress_id_song);
			startActivityForResult(SongIntent, 112);
			break;

		case R.id.tv_time:
			// The time dialog needs the lists from the detail response.
			if (daysList == null || timeList == null) {
				Toast.makeText(getActivity(), "初始化时间参数失败！", Toast.LENGTH_SHORT).show();
				break;
			}
			openChooseTimeDialog();
			break;
		case R.id.tv_choose_wupin:
			Intent intent3 = new Intent(getActivity(), ThingsInfosActivity.class);
			startActivityForResult(intent3, 200);
			break;
		case R.id.tv_paotui_tips:
			showTipsCountPopupWindow();
			break;
		case R.id.tv_5:
			// ed_else is cleared before tips is set because clearing runs its afterTextChanged,
			// which assigns tips from the empty text; setting tips afterwards keeps the fixed
			// value.
			tv_5.setSelected(true);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 5;
			refreshTips();
			break;
		case R.id.tv_10:
			tv_5.setSelected(false);
			tv_10.setSelected(true);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 10;
			refreshTips();
			break;
		case R.id.tv_15:
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(true);
			tv_20.setSelected(false);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 15;
			refreshTips();
			break;
		case R.id.tv_20:
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(true);
			tv_else.setSelected(false);
			ed_else.setText("");
			li_else.setVisibility(View.GONE);
			tips = 20;
			refreshTips();
			break;
		case R.id.tv_else:
			// The custom option only reveals the input and scrolls to it; tips changes when the
			// user types.
			tv_5.setSelected(false);
			tv_10.setSelected(false);
			tv_15.setSelected(false);
			tv_20.setSelected(false);
			tv_else.setSelected(true);
			li_else.setVisibility(View.VISIBLE);
			mHandler.sendEmptyMessage(1);
			break;

		}
	}

	private InteractiveDialog showPayDialog;

	/**
	 * 显示购买信息
	 */
	private void showPayDialog() {
		// The dialog is built once, and its text is refreshed on each call so it states the
		// current sum plus tips. On OK with images, titleList is reset, each image is uploaded
		// with the login fields, and message 2 is scheduled 15 seconds out as a fallback submit;
		// without images the order is submitted immediately.
		if (showPayDialog == null) {
			showPayDialog = new InteractiveDialog(getActivity());
			showPayDialog.setTitle("去支付");
			showPayDialog.setGravity();
			showPayDialog.setOnDialogClickListener(new OnDialogClickListener() {

				public void onOk() {

					if (adapter.getList() != null && adapter.getList().size() != 0) {
						uploadUtil.setOnUploadProcessListener(HelpMeBuyFragment.this);
						showProgressDialog("上传图片中...", true);
						titleList.clear();
						for (String path : adapter.getList()) {
							Map<String, String> params = new HashMap<String, String>();
							params.put("ticket", SHTApp.ticket);
							params.put("Device-Id", SHTApp.deviceUuid);
							uploadUtil.uploadFile(path, "file",
									"https://www.app-server.example/appapi.php?c=Service&a=up_img", params);
						}
						mHandler.sendEmptyMessageDelayed(2, 15000);
					} else {
						loadAllInfos();
					}
				}

				public void onCancel() {

				}
			});
		}
		showPayDialog.setSummary("您确定要支付" + Utils.doubleTrans(Utils.sum(sum, tips)) + "元，并发布需求吗?");
		if (!showPayDialog.isShowing()) {
			showPayDialog.show();
		}
	}

	boolean isUploading = false;

	// 开始加载付款信息
	private void loadAllInfos() {
		// Clearing the handler first cancels the upload timeout so the order is not sent twice;
		// message 3 is posted only after that clearing, or it would be removed too. isUploading
		// blocks a second submit until the response or error arrives.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.removeMessages(2);
		if (isUploading) {
			return;
		}
		isUploading = true;
		mHandler.sendEmptyMessage(3);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		// Type 2 orders go to the buy endpoint and others to the delivery endpoint, tagged so a
		// stale submit is cancelled.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				type == 2 ? UrlUtil.buyUrl() : UrlUtil.deleveryUrl(), new Response.Listener<String>() {
			public void onResponse(String response) {
				isUploading = false;
				hideProgressDialog();
				try {
					JSONObject object = new JSONObject(response);
					if (object != null) {
						int errorCode = object.optInt("errorCode");
						String errorMsg = object.optString("errorMsg");
						// On errorCode 0 the confirm screen opens only when both order_id and the
						// returned type are present; any other code shows the server message.
						if (errorCode == 0) {
							String order_id = object.optString("order_id");
							String type = object.optString("type");
							if (!TextUtils.isEmpty(order_id) && !TextUtils.isEmpty(type)) {
								Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
								intent.putExtra("type", type);
								intent.putExtra("orderId", order_id);
								startActivity(intent);
							}
						} else {
							Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {

			public void onErrorResponse(VolleyError error) {
				hideProgressDialog();
				isUploading = false;
			}
		}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);

				}
				map.put("app_type", "2");
				if (!TextUtils.isEmpty(cid)) {
					map.put("cid", cid);
				}
				// Type 2 sends buy_type 2 with the chosen location fields, or buy_type 1 with
				// those fields empty for nearby; both send the tip, distance surcharge, base fee
				// and total.
				if (type == 2) {
					if (iv_zhiding.isSelected()) {
						map.put("buy_type", "2");
						map.put("address", tv_zhiding_address.getText().toString().trim());
						map.put("address_lng", buyBegLng + "");
						map.put("address_lat", buyBegLat + "");
						map.put("address_area_id", zhidingID);
						map.put("address_area_name", cityName);
					} else {
						map.put("buy_type", "1");
						map.put("address", "");
						map.put("address_lng", "");
						map.put("address_lat", "");
						map.put("address_area_id", "");
						map.put("address_area_name", "");
					}
					map.put("goods_remarks", ev_request.getText().toString().trim());
					map.put("adress_id", adress_id);
					map.put("estimate_goods_price", et_jine.getText().toString().trim());
					map.put("arrival_time", timeCount);
					map.put("tip_price", tips + "");
					map.put("distance_price", "" + buyOverDistenceTips);
					map.put("basic_distance_price", service_delivery_fee + "");
					map.put("total_price", Utils.sum(sum, tips) + "");
					if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
						map.put("remarks", ed_remark.getText().toString().trim());
					}
					// Image results each get a trailing semicolon, so results a and b become a;b;,
					// and no images send an empty string.
					if (titleList.size() == 0) {
						map.put("img", "");
					} else {
						StringBuilder builder = new StringBuilder();
						for (String title : titleList) {
							builder.append(title).append(";");
						}
						map.put("img", builder.toString());
					}
				} else {
					// Other orders send item info, both address ids, the pickup time, and a weight
					// charge made of the base weight price plus the surcharge.
					map.put("goods_catgory", goods_catgory);
					map.put("weight", weightString);
					map.put("price", priceString);
					map.put("start_adress_id", adress_id_qu);
					map.put("end_adress_id", adress_id_song);
					map.put("fetch_time", timeString);
					map.put("tip_price", tips + "");
					map.put("weight_price", Utils.sum(service_basic_weight_price, deliveryOverWeightTips) + "");
					map.put("basic_distance_price", service_delivery_fee + "");
					map.put("distance_price", buyOverDistenceTips + "");
					map.put("total_price", Utils.sum(sum, tips) + "");
					if (!TextUtils.isEmpty(ed_remark.getText().toString().trim())) {
						map.put("remarks", ed_remark.getText().toString().trim());
					}
					if (titleList.size() == 0) {
						map.put("img", "");
					} else {
						StringBuilder builder = new StringBuilder();
						for (String title : titleList) {
							builder.append(title).append(";");
						}
						map.put("img", builder.toString());
					}
				}
				return map;
			}
		};
		stringRequest.setTag(TAG2);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * 显示余额不足充值框
	 *
	 * @param str
	 */
	private void showNoEnoughMoneyDialog(String str) {
		// The summary is set only when the dialog is first created; OK opens the recharge screen.
		if (inChargeMoneyDialog == null) {
			inChargeMoneyDialog = new InteractiveDialog(getActivity());
			inChargeMoneyDialog.setTitle("去充值");
			inChargeMoneyDialog.setSummary(str);
			inChargeMoneyDialog.setOnDialogClickListener(new OnDialogClickListener() {

				public void onOk() {
					Intent i = new Intent(getActivity(), RechargeActivity.class);
					startActivity(i);
				}

				public void onCancel() {

				}
			});
		}
		if (!inChargeMoneyDialog.isShowing()) {
			inChargeMoneyDialog.show();
		}

	}

	PopupWindow popupWindow;

	private void showTipsCountPopupWindow() {
		// The popup is inflated once with the stored inflater and fills the screen over a
		// translucent backdrop; outside taps and the close image dismiss it.
		if (popupWindow == null) {
			View contentView = inflater.inflate(R.layout.popupwindow_showtips, null);
			popupWindow = new PopupWindow(contentView, -1, -1, true);

			p_tv_sum = (TextView) contentView.findViewById(R.id.p_tv_sum);
			p_tv_base_tips = (TextView) contentView.findViewById(R.id.p_tv_base_tips);
			p_tv_over_tips = (TextView) contentView.findViewById(R.id.p_tv_over_tips);
			p_tv_tips = (TextView) contentView.findViewById(R.id.p_tv_tips);
			re_weight = (RelativeLayout) contentView.findViewById(R.id.re_weight);
			p_tv_over_weight_tips = (TextView) contentView.findViewById(R.id.p_tv_over_weight_tips);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			ColorDrawable dw = new ColorDrawable(0xb0000000);
			popupWindow.setBackgroundDrawable(dw);

			popupWindow.setAnimationStyle(R.style.AnimBottom);
			contentView.findViewById(R.id.img_getout).setOnClickListener(new OnClickListener() {

				public void onClick(View view) {
					popupWindow.dismiss();
				}
			});
		}
		// Breakdown values are written each time the popup opens, so they match the latest
		// refreshTips; the weight row is made visible only for non-type-2 orders.
		if (!popupWindow.isShowing()) {
			if (type != 2) {
				re_weight.setVisibility(View.VISIBLE);
				p_tv_over_weight_tips
						.setText("¥" + Utils.doubleTrans(Utils.sum(service_basic_weight_price, deliveryOverWeightTips)));
			}
			p_tv_sum.setText("¥" + Utils.doubleTrans(sum));
			p_tv_base_tips.setText("¥" + Utils.doubleTrans(service_delivery_fee));
			p_tv_over_tips.setText("¥" + Utils.doubleTrans(buyOverDistenceTips));
			p_tv_tips.setText("¥" + Utils.doubleTrans(tips));
			popupWindow.showAtLocation(tv_count, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 选择时间
	 */
	private void openChooseTimeDialog() {
		// Built once with the day and slot lists loaded by doAction, and widened to the screen
		// width.
		if (chooseHelpTimeDialog == null) {
			chooseHelpTimeDialog = new ChooseHelpTimeDialog(getActivity(), daysList, timeList);
			android.view.WindowManager.LayoutParams mAttributes = chooseHelpTimeDialog.getWindow().getAttributes();
			mAttributes.width = SHTApp.screenWidth;
			chooseHelpTimeDialog.setClickItemLPP(new InterFaces.onClickItemLPP2() {

				@SuppressLint("DefaultLocale")
				public void onClickLpp(String time1, String time2, double d, int index, String showName, int fIndex,
						int sIndex, double basic_distance2, double per_km_price2) {
					// The chosen slot's fee, base distance and per-km rate replace the current
					// ones. First day and first slot is the immediate slot inserted by doAction,
					// so it gets the immediate-pickup label; refreshTime then recomputes the
					// surcharge and totals.
					tv_time.setText("" + time1 + " " + time2);
					basic_distance = basic_distance2;
					per_km_price = per_km_price2;
					service_delivery_fee = d;
					if (fIndex == 0 && sIndex == 0) {
						tv_time.setText("立即取件(" + time1 + time2 + ")");
					} else {
						tv_time.setText("" + time1 + " " + time2);
					}
					timeString = time1 + " " + time2;
					refreshTime();
				}
			});
		}
		if (!chooseHelpTimeDialog.isShowing()) {
			chooseHelpTimeDialog.show();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels all three request kinds and pending handler messages so that no callback touches
		// the views after destruction.
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAG2);
		SHTApp.getHttpQueue().cancelAll(TAG3);
		mHandler.removeCallbacksAndMessages(null);
		hideProgressDialog();
		super.onDestroy();
	}

}
