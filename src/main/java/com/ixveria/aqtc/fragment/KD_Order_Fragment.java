/*
 * Runs a store's ordering screen inside NewKDOrderActivity. It posts a store and product request,
 * parses the reply, and builds one of two layouts by store theme: a category list with a
 * sticky-header product list, or a two-column product grid. Plus and minus taps, the cart popup,
 * the detail screen's result and EventBus events all change the shared totals sumsOrder, sumsMoney
 * and dabao and each product's counts. They then post message 11 or 4 to mHandler, which rebinds
 * the adapters and calls refreashPage to redraw the host's bottom bar against start_send_money.
 * Worker threads flatten category trees, find jump targets and build the order JSON, and reach the
 * views only through mHandler what-codes. onAttach must run before onCreateView, because view
 * setup reads the host's widgets through mActivity.
 */
package com.ixveria.aqtc.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.BindPhoneActivity;
import com.ixveria.aqtc.activity.KDSubmitActivity;
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity;
import com.ixveria.aqtc.activity.OrderDetailActivity;
import com.ixveria.aqtc.activity.SubpackageActivity;
import com.ixveria.aqtc.adapter.BigramHeaderAdapter;
import com.ixveria.aqtc.adapter.RecycleGoodsCategoryListAdapter;
import com.ixveria.aqtc.adapter.RecycleGridViewListAdapter;
import com.ixveria.aqtc.dialog.ChooseCouponDialog;
import com.ixveria.aqtc.events.AddEvent;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.model.CouponContentModel;
import com.ixveria.aqtc.model.CouponNewModel;
import com.ixveria.aqtc.model.KDGoodsFatherModel;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.model.KDOrderContentModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.model.TypeModel1;
import com.ixveria.aqtc.model.TypeModel2;
import com.ixveria.aqtc.popupwindow.SelectKDPopupWindow;
import com.ixveria.aqtc.popupwindow.ShowCarPopupWindow;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.BadgeView;
import com.ixveria.aqtc.userdefineview.MyEvent;
import com.ixveria.aqtc.util.ClearEvent;
import com.ixveria.aqtc.util.ToastUtils;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;
import com.ixveria.aqtc.util.VolleyRequest;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 标准点单(根据theme不同显示不同的点单样式)
 *
 */
@SuppressLint("NewApi") public class KD_Order_Fragment extends Fragment implements OnClickListener {

	/**
	 * Volley tag of the store and product request. doAction cancels any earlier request with this
	 * tag before queuing a new one, and onDestroy cancels it as well.
	 */
	private static final String TAG = "KD_Order_Fragment";
	/**
	 * 0 selects the list layout and 1 the grid. initLayout sets it from getStore_theme(), and it
	 * is copied into every detail-screen intent.
	 */
	private int theme;
	/**
	 * 是否开启修复分类功能（0关闭1开启）
	 */
	private int OPENCLASSFYINDEX=0;
	/**
	 * 加价购金额（"0"为不启用）
	 */
	private String extra_price="0";
	/**
	 * Flat product list behind the grid. It is filled by initGridView's worker thread or by the
	 * category picker, and message 10 hands it to gridviewAdapter.
	 */
	private List<KDGoodsModel> gridList = new ArrayList<KDGoodsModel>();
	private RecyclerView gridView;
	private RecycleGridViewListAdapter gridviewAdapter;
	/**
	 * Closed flag. When it is 1, plus taps only toast, and initData shows the close reason instead
	 * of the minimum-order hint.
	 */
	private int is_close;// 店铺是否停业

	/**
	 * Set when a product tap opens the detail screen, so further taps are ignored. Message 12,
	 * sent 800 ms or 1500 ms later, clears it again.
	 */
	private boolean b=false;
	private RecyclerView left_ListView;
	
	private View rootView;
	
	private String closeReasonString;

	/**
	 * sumsMoney is item prices plus packing, sumsOrder is the item count and dabao is the packing
	 * part alone. Every change to these goes through sum or sub.
	 */
	private double sumsMoney;
	private int sumsOrder;
	private double dabao;
	/**
	 * Minimum order amount. It comes from the passed store, or from the reply's store when none
	 * was passed, and refreashPage measures the gap to it.
	 */
	private double start_send_money;

	/**
	 * Host activity, set in onAttach. This fragment drives the host's btn_sure, shopCart,
	 * tv_add_money, bottom_text, bottom_add_text and te_dabao directly.
	 */
	NewKDOrderActivity mActivity;
	
	/**
	 * Store data from the "model" argument. If none was passed, initData takes the store from the
	 * product reply and only then builds the layout.
	 */
	private KDSJModel kdsjModel;
	
	/**
	 * Last parsed product reply. refreshCount walks its top-level product lists to merge what the
	 * detail screen sends back.
	 */
	private KDOrderContentModel contentModel;
	/**
	 * JSON array of chosen products written by ChooseOk's worker thread. Messages 13 and 5 pass it
	 * to the submit and split-package screens.
	 */
	private String orderString;
	
	private TextView tv_get_coupon;
	
	private RelativeLayout re_nodata;
	/**
	 * 店铺编号
	 */
	private String store_id;
	
	/**
	 * Product the host wants highlighted or opened, read from the host in initData. An empty value
	 * disables all jump and highlight logic.
	 */
	String goodsId;
	
	private TextView te_discount;
	private RelativeLayout re_coupon_twolist;
	
	/**
	 * 显示店铺分类
	 */
	private RelativeLayout re_show_fenlei;
	/**
	 * 介绍分类
	 */
	private TextView te_fenlei;
	/**
	 * 展开和收起
	 */
	private ImageView img_up_down;
	
	private LinearLayout li_discont;
	
	/**
	 * Grid category picker. It is created on the first tap of re_show_fenlei and reused
	 * afterwards, so later mList changes reach it only through that first setData.
	 */
	SelectKDPopupWindow picPopupWindow;
	
	private ImageLoader imageLoader;
	private ShowCarPopupWindow showCarPopupWindow;
	private CustomProgress dialog;
	private BadgeView buyNumView;// 用于显示购物车购物数量
	private ImageView buyImg;// 购物车动画，小圆点
	/**
	 * Overlay for the current fly-to-cart dot. setAnim replaces it on every add, and each overlay
	 * removes itself when its own animation ends.
	 */
	private ViewGroup anim_mask_layout;
	private Animation animationScale;
	
	/**
	 * 用于显示优惠券
	 */
	ChooseCouponDialog chooseCouponDialog;
	/**
	 * One Intent to OrderDetailActivity is refilled on every product tap, so each putExtra
	 * replaces the value stored earlier under the same key.
	 */
	private Intent intent;
	/**
	 * Product found by initData's search thread. Message 50 opens its detail screen with the
	 * current cart.
	 */
	private KDGoodsModel jumpModel;
	
	/**
	 * Category source for the grid, the picker and the cart scans. In list mode 0 it is the reply
	 * list itself. In mode 1 it is a flat list of categories from all three levels.
	 */
	List<KDGoodsFatherModel> mList;
	
	/**
	 * Header groups for the category currently shown in mode 1. transfarRightListView rebuilds it.
	 */
	List<KDGoodsFatherModel> mmList=new ArrayList<>();

	private final static String TAGCOUPON="GETCOUPON_LIST";
	private final static String TAGGETALLCOUPON="TAGGETALLCOUPON";
	/**
	 * Coupons from the last coupon_list reply. After a successful claim they are handed to
	 * ChooseCouponDialog.
	 */
	private List<CouponNewModel> coupont_list;
	/**
	 * Set to 50 dp in pixels in onCreateView.
	 */
	private int Height;

	private RecyclerView right_listView;
	
	//布局显示
	private RecycleGoodsCategoryListAdapter leftAdapter;
	private PersonAdapter rightAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private BigramHeaderAdapter headerAdapter;
	private StickyHeadersItemDecoration top;
	
	/**
	 * Flat rows of the right list. The same list object is shared with rightAdapter and
	 * headerAdapter, so clearing and refilling it changes what both show.
	 */
	private List<KDGoodsModel> goodsitemEntities=new ArrayList<KDGoodsModel>();
	/**
	 * Row index in goodsitemEntities where each group starts. In mode 0, entry k belongs to
	 * left-list position k.
	 */
	private List<Integer> titlePois=new ArrayList<Integer>();
	/**
	 * True for 500 ms after a left tap or a jump, so the scroll listener does not re-select a
	 * category while the right list moves. Message 14 clears it.
	 */
	private boolean isChooseLeftListView=false;
	/**
	 * Whether the user took the extra-price add-on. It is sent as deliverExtraPrice, and
	 * refreashPage clears it each time the totals are redrawn.
	 */
	private boolean isChooseAddBtn=false;
	/**
	 * Coupon ids, each followed by a comma (for example "5,8,"). It is filled once, then sent as
	 * coupon_id by getAllCoupon.
	 */
	private StringBuilder stringBuilder=new StringBuilder();
	/**
	 * 避免重复加载优惠券
	 */
	private boolean isLoadCoupon=false;
	/**
	 * Group index of the jump target in mode 0, and -1 when there is none. The search thread in
	 * initTwoListView sets it together with J.
	 */
	private int I=-1;
	/**
	 * Row of the jump target inside group I, and -1 when there is none. onBindViewHolder
	 * highlights row titlePois.get(I)+J.
	 */
	private int J=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments may be missing. store_id then becomes an empty string and kdsjModel null,
		// which defers the layout until initData has the store.
		Bundle args=getArguments();
		store_id=args!=null?args.getString("store_id"):"";
		kdsjModel=args!=null?(KDSJModel) args.getSerializable("model"):null;
	    // The passed store supplies the minimum order and the closed flag. For a passed store,
	    // initData later overwrites is_close with the server value.
	    if(kdsjModel!=null){
	    	start_send_money=kdsjModel.getDelivery_price();
	    	is_close=kdsjModel.getIs_close();
	    }
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent. The ViewStubs inside it are inflated later by initLayout,
		// once the theme is known.
		rootView = inflater.inflate(R.layout.fragment_kd_order, null);
		// Without store data the theme is unknown here, so initData builds the layout when the
		// reply arrives.
		if(kdsjModel!=null){
			initLayout();
		}
		
		imageLoader=ImageLoader.getInstance();
		
		// The badge attaches to the host's cart image, which requires mActivity from onAttach.
		buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getActivity().getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);

		// Checkout and cart start disabled. refreashPage enables them once sumsOrder is above 0.
		mActivity.btn_sure.setOnClickListener(this);
		mActivity.btn_sure.setEnabled(false);
		mActivity.shopCart.setOnClickListener(this);
		mActivity.shopCart.setEnabled(false);
		mActivity.tv_add_money.setOnClickListener(this);

		// Starts the product request. Volley delivers the reply to initData on the main thread
		// after this method returns, so the dialog created below already exists by then.
		doAction();
		
		// Subscribes the three onEventMainThread handlers for AddEvent, MyEvent and ClearEvent.
		// onDestroy unregisters them.
		EventBus.getDefault().register(this);
		dialog = new CustomProgress(getActivity());
		showProgressDialog("加载中...", true);
		intent=new Intent(getActivity(), OrderDetailActivity.class);
		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
		Height=Utils.dip2px(50);
		return rootView;
	}

	/**
	 * 获取优惠劵
	 */
	private void getCoupon_list(){
		// Only one coupon request at a time. A call made while one is in flight does nothing.
		if(!isLoadCoupon){
			isLoadCoupon=true;
			SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
			StringRequest stringRequest = new StringRequest(Method.POST, UrlUtil.coupon_list(),
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							isLoadCoupon = false;
							// Replies whose coupont_list is an object or null are dropped before
							// Gson runs. Only other forms are parsed.
							if (response.contains("\"coupont_list\":{") || response.contains("\"coupont_list\":null")) {
							} else {
								CouponContentModel couponContentModel = SHTApp.gson.fromJson(response, CouponContentModel.class);
								// Only errorCode 0 with errorMsg "success" is used. Any other
								// reply leaves the coupon bar hidden.
								if (couponContentModel != null && couponContentModel.getErrorCode() == 0 && couponContentModel.getErrorMsg().equals("success")) {
									coupont_list = couponContentModel.getResult().getCoupont_list();
									if (coupont_list == null || coupont_list.size() == 0) {
									} else {
										// Both theme branches fill the same views the same way,
										// because initLayout finds re_coupon_twolist and
										// tv_get_coupon in either stub.
										if (theme == 0) {
											// 双列
											re_coupon_twolist.setVisibility(View.VISIBLE);
											((TextView) rootView.findViewById(R.id.tv_discount_name)).setText("商家优惠券");
											// Sums the limits and the discounts over all coupons.
											// For example, two coupons with limits 1 and 1 and
											// discounts 5 and 3 show "¥ 8" and "内含2张".
											int limit = 0;
											double priceDiscount = 0;
											for (CouponNewModel couponNewModel : coupont_list) {
												limit += couponNewModel.getLimit();
												priceDiscount = sum(priceDiscount, couponNewModel.getDiscount());
											}
											((TextView) rootView.findViewById(R.id.tv_discount)).setText("¥ " + Utils.doubleTrans(priceDiscount));
											// With a total limit of 0 or 1, the condition text
											// shows the first coupon's order_money as the minimum
											// spend.
											if (limit <= 1) {
												((TextView) rootView.findViewById(R.id.tv_discount_conditions)).setText("满" + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + "元可用");
											} else {
												((TextView) rootView.findViewById(R.id.tv_discount_conditions)).setText("内含" + limit + "张");
											}
											// get_status 1 means the coupons are already claimed,
											// so the button is shown as claimed and disabled.
											if (couponContentModel.getResult().getGet_status() == 1) {
												tv_get_coupon.setText("已领取");
												tv_get_coupon.setEnabled(false);
												tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));
											}
											// Ids are appended only while the builder is empty,
											// because onResume repeats this request and would
											// otherwise add the same ids again.
											if (stringBuilder.length() == 0) {
												for (CouponNewModel couponNewModel : coupont_list) {
													stringBuilder.append(couponNewModel.getCoupon_id());
													stringBuilder.append(",");
												}
											}
											if (tv_get_coupon != null) {
												// Without a login ticket, a tap opens LoginActivity.
												// Otherwise it claims every listed coupon through
												// getAllCoupon.
												tv_get_coupon.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														if (TextUtils.isEmpty(SHTApp.ticket)) {
															Intent intent = new Intent(getActivity(), LoginActivity.class);
															startActivity(intent);
														} else {
															getAllCoupon();
														}
													}
												});
											}
										} else {
											re_coupon_twolist.setVisibility(View.VISIBLE);
											((TextView) rootView.findViewById(R.id.tv_discount_name)).setText("商家优惠券");
											int limit = 0;
											double priceDiscount = 0;
											for (CouponNewModel couponNewModel : coupont_list) {
												limit += couponNewModel.getLimit();
												priceDiscount = sum(priceDiscount, couponNewModel.getDiscount());
											}
											((TextView) rootView.findViewById(R.id.tv_discount)).setText("¥ " + Utils.doubleTrans(priceDiscount));
											if (limit <= 1) {
												((TextView) rootView.findViewById(R.id.tv_discount_conditions)).setText("满" + Utils.doubleTrans(coupont_list.get(0).getOrder_money()) + "元可用");
											} else {
												((TextView) rootView.findViewById(R.id.tv_discount_conditions)).setText("内含" + limit + "张");
											}
											if (couponContentModel.getResult().getGet_status() == 1) {
												tv_get_coupon.setText("已领取");
												tv_get_coupon.setEnabled(false);
												tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));
											}
											if (stringBuilder.length() == 0) {
												for (CouponNewModel couponNewModel : coupont_list) {
													stringBuilder.append(couponNewModel.getCoupon_id());
													stringBuilder.append(",");
												}
											}
											if (tv_get_coupon != null) {
												tv_get_coupon.setOnClickListener(new OnClickListener() {
													@Override
													public void onClick(View v) {
														if (TextUtils.isEmpty(SHTApp.ticket)) {
															Intent intent = new Intent(getActivity(), LoginActivity.class);
															startActivity(intent);
														} else {
															getAllCoupon();
														}
													}
												});
											}
										}
									}
								}
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isLoadCoupon=false;
						}
					}) {

				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Device-Id", SHTApp.deviceUuid);
					if (!TextUtils.isEmpty(SHTApp.ticket)) {
						map.put("ticket", SHTApp.ticket);
					}
					map.put("app_type", 2 + "");
					map.put("app_version", SHTApp.versionCode + "");
					map.put("store_id", store_id);
					return map;
				}
			};
			stringRequest.setTag(TAGCOUPON);
			SHTApp.getHttpQueue().add(stringRequest);
		}
		
	}
	
	/**
	 * Claims every coupon id in stringBuilder. On success it opens the coupon dialog with the
	 * cached list and marks the button claimed. Otherwise it toasts the server message. Network
	 * errors are ignored.
	 */
	private void getAllCoupon(){
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		StringRequest stringRequest=new StringRequest(Method.POST, UrlUtil.getallcoupon_list(), new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// A reply that Gson turns into null shows nothing.
				BaseModel2 model2=SHTApp.gson.fromJson(response, BaseModel2.class);
				if(model2!=null && model2.getErrorCode()==0 && model2.getErrorMsg().equals("success")){
					showChooseCouponDialog(coupont_list);
					tv_get_coupon.setEnabled(false);
					tv_get_coupon.setText("已领取");
					tv_get_coupon.setBackground(getResources().getDrawable(R.drawable.viewbackgroundborder115555));
				}else if(model2!=null){
					Toast.makeText(getActivity(), model2.getErrorMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", 2 + "");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("coupon_id", stringBuilder.toString());
				map.put("store_id", store_id);
				return map;
			}
		};
		stringRequest.setTag(TAGGETALLCOUPON);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebinds the right list, so counts changed by events while paused appear.
		if (rightAdapter != null) {
			rightAdapter.notifyDataSetChanged();
		}

		// Set only after initLayout has found the coupon views, so the first resume before the
		// layout exists skips the request.
		if (isLoadLayoutView) {
			getCoupon_list();
		}
	}
	
	/**
	 * 显示优惠券弹窗
	 */
	private void showChooseCouponDialog(List<CouponNewModel> coupont_list) {
		// The dialog is built once, with the first list passed in. Later calls reuse it and only
		// show it when it is hidden.
		if (chooseCouponDialog == null) {
			chooseCouponDialog = new ChooseCouponDialog(getActivity(), coupont_list);
		}
		if (!chooseCouponDialog.isShowing()) {
			chooseCouponDialog.show();
		}
	}

	boolean isLoadLayoutView=false;
	private void initLayout(){
		// getStore_theme() 0 inflates the list stub. Any other value inflates the grid stub.
		if(kdsjModel.getStore_theme()==0){
			/**
			 * 列表布局			0为列表，1为表格
			 */
			theme=0;
			// A ViewStub can be inflated only once. initData therefore calls initLayout only when
			// no store was passed at creation.
			ViewStub viewstub_listview = (ViewStub) rootView.findViewById(R.id.viewstub_listview);
			viewstub_listview.inflate();
			right_listView = (RecyclerView)rootView.findViewById(R.id.goods_recycleView);
			left_ListView = (RecyclerView) rootView.findViewById(R.id.goods_category_list);
			/**
			 * 左侧显示数据
			 */
			left_ListView.setLayoutManager(new LinearLayoutManager(getContext()));

			/**
			 * 右侧显示数据
			 */

			mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
			// mLinearLayoutManager is also read by the mode 0 scroll listener to find the first
			// visible row.
			right_listView.setLayoutManager(mLinearLayoutManager);

			/**
			 * 优惠券功能
			 */
			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
		}else{
			/**
			 * 表格布局
			 */
			theme=1;
			ViewStub viewstub_listview = (ViewStub) rootView.findViewById(R.id.viewstub_gridview);
			viewstub_listview.inflate();
			re_coupon_twolist = (RelativeLayout) rootView.findViewById(R.id.re_coupon_twolist);
			tv_get_coupon = (TextView) rootView.findViewById(R.id.tv_get_coupon);
			
			re_show_fenlei=(RelativeLayout) rootView.findViewById(R.id.re_show_fenlei);
			re_show_fenlei.setOnClickListener(this);
			li_discont=(LinearLayout) rootView.findViewById(R.id.li_discont);
			te_discount=(TextView) rootView.findViewById(R.id.te_discount);
			te_fenlei=(TextView) rootView.findViewById(R.id.te_fenlei);
			img_up_down=(ImageView) rootView.findViewById(R.id.img_up_down);
			img_up_down.setImageResource(R.drawable.listdown);
			
			/**
			 * 表格布局
			 */
			gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
			// A change duration of 0 makes notifyItemChanged after a plus tap redraw the cell
			// without a crossfade.
			RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
			animator.setChangeDuration(0);
			gridView.setItemAnimator(animator);
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
			gridView.setLayoutManager(layoutManager);
			gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
			gridView.setAdapter(gridviewAdapter);
			// Grid plus button. It checks the closed flag, then stock, then the purchase limit,
			// before counting the item.
			gridviewAdapter.setAdd(new InterFaces.gridAdd() {

				@Override
				public void add(View v, int position, double onePrice,int stock, double _daobao) {
					if (is_close == 1) {
						Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
					} else {
						List<KDGoodsModel> list = gridviewAdapter.getList();
						KDGoodsModel cars = list.get(position);
						// A stock of -1 means unlimited, so the stock check is skipped and the
						// same steps run in the else branch.
						if (stock != -1) {
							// When counts has already reached stock, the tap only toasts and
							// nothing changes.
							if (cars.counts >= stock) {
								Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
							}else{
								// Seckill items at or past max_num are still added, but at o_price
								// instead of the seckill price. Other items at max_num are
								// refused.
								if (cars.isIs_seckill_price()) {
									if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
										ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitbuy, cars.getMax_num(), cars.getUnit()));
										onePrice = cars.getO_price();
									}
								} else {
									if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
										ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitUnitInfo, cars.getMax_num(), cars.getUnit()));
										return;
									}
								}
								// Each add raises counts and sumsOrder by 1, dabao by the packing
								// charge, and sumsMoney by price plus packing. For example, price
								// 12 and packing 1 add 13 to sumsMoney.
								cars.counts++;
								
								sumsOrder = sumsOrder + 1;
								int[] start_location = new int[2];
								v.getLocationInWindow(start_location);
								buyImg = new ImageView(getActivity());
								buyImg.setImageResource(R.drawable.mysign);
								setAnim(buyImg, start_location);
								dabao = sum(dabao, _daobao);
								sumsMoney = sum(sumsMoney, onePrice);
								sumsMoney = sum(sumsMoney, _daobao);

								// Message 11 carries the cell position, so only that grid cell is
								// rebound before refreashPage runs.
								Message msg = new Message();
								msg.what = 11;
								msg.obj = position;
								mHandler.sendMessage(msg);
							}
						} else {
							if (cars.isIs_seckill_price()) {
								if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
									ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitbuy, cars.getMax_num(), cars.getUnit()));
									onePrice = cars.getO_price();
								}
							} else {
								if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
									ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitUnitInfo, cars.getMax_num(), cars.getUnit()));
									return;
								}
							}
							cars.counts++;
							sumsOrder = sumsOrder + 1;
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);
							buyImg = new ImageView(getActivity());
							buyImg.setImageResource(R.drawable.mysign);
							setAnim(buyImg, start_location);
							dabao = sum(dabao, _daobao);
							sumsMoney = sum(sumsMoney, onePrice);
							sumsMoney = sum(sumsMoney, _daobao);

							Message msg = new Message();
							msg.what = 11;
							msg.obj = position;
							mHandler.sendMessage(msg);
						}
					}
				}
			});
			gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int position) {
					// Only the first tap is handled until message 12 clears the flag.
					if(b==false){
						b=true;
						//跳转点餐详情
						List<KDGoodsModel> list = gridviewAdapter.getList();
						KDGoodsModel model=list.get(position);
						intent.putExtra("id", model.getProduct_id());
						// The current cart goes along, so the detail screen starts with the same
						// selections. Its answer comes back to onActivityResult with request code
						// 55.
						List<KDGoodsModel> sonList=getHasChooseList();
						if(sonList!=null){
							intent.putExtra("list", (Serializable)sonList);
						}
						intent.putExtra("sumsMoney", sumsMoney);
						intent.putExtra("start_send_money", start_send_money);
						intent.putExtra("sumsOrder", sumsOrder);
						intent.putExtra("dabao", dabao);
						intent.putExtra("store_id", store_id);
						intent.putExtra("_dabao", model.getPacking_charge());
						intent.putExtra("isFormat", model.isHas_format());
						intent.putExtra("is_close", is_close);
						intent.putExtra("theme", theme);
						intent.putExtra("extra_price", extra_price);
						intent.putExtra("closeReasonString", closeReasonString);
						intent.putExtra("deliverExtraPrice", isChooseAddBtn);
						startActivityForResult(intent, 55);
						// Clears the tap guard after 1.5 s.
						mHandler.sendEmptyMessageDelayed(12, 1500);
					}
				}
			});
		}

		// Coupons load as soon as their views exist. The flag set next lets onResume reload them
		// later.
		getCoupon_list();
		isLoadLayoutView=true;
	}


	/**
	 * Posts the store and product request with store and city ids. The reply goes to initData. An
	 * error toasts and hides the progress dialog.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);

		VolleyRequest stringRequest=new VolleyRequest(Method.POST, UrlUtil.new_KD6(), new Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				initData(response);
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "数据请求失败！", Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		}){
			
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("store_id", store_id);
				map.put("city_id", SHTApp.area_id);
				map.put("now_city", SHTApp.area_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}
	
	/**
	 * Parses the product reply, applies store settings to the host's bottom bar, builds the layout
	 * if needed, fills it by theme and starts the jump search.
	 */
	private void initData(String response){
		// A reply that contains both "DOCTYPE" and "html" is treated as an HTML page and skipped
		// entirely.
		if (!response.contains("DOCTYPE") || !response.contains("html")) {	
			contentModel = SHTApp.gson.fromJson(response, KDOrderContentModel.class);
			if (contentModel != null && contentModel.getErrorCode() == 0 && contentModel.getErrorMsg().equals("success")) {
				
				if (contentModel.getResult().getStore() != null) {
					mActivity.initNotice(contentModel.getResult().getStore().getStore_notice());
				}
				// Each read in this block may throw. Any exception resets OPENCLASSFYINDEX to 0,
				// and extra_price keeps whatever value it had reached.
				try {
				OPENCLASSFYINDEX=contentModel.getResult().getStore().getOpenclassfyindex();
				extra_price=contentModel.getResult().getStore().getExtra_price();
				// An empty extra_price becomes "0", the value that disables the add-on offer.
				if(TextUtils.isEmpty(extra_price)){
					extra_price="0";
				}
				/**
				 * 加入加价购
				 */
				mActivity.tv_add_money.setText(Html.fromHtml(getResources().getString(R.string.addmoney,extra_price)));
				mActivity.bottom_add_text.setText(getResources().getString(R.string.addBottom,extra_price));
				}catch (Exception e){
					OPENCLASSFYINDEX=0;
				}
				
				/**
				 * 初始化店铺信息
				 */
				if(kdsjModel==null){
					kdsjModel=contentModel.getResult().getStore();
					if(kdsjModel==null){
						Toast.makeText(getActivity(), "店铺初始化失败！", Toast.LENGTH_SHORT).show();
						return;
					}
					/**
					 * 参数设置
					 */
					mActivity.setName(kdsjModel.getName());
					mActivity.setKdsjModel(kdsjModel);
					mActivity.initTopData();
					start_send_money= kdsjModel.getDelivery_price();
					is_close=kdsjModel.getIs_close();
					initLayout();
				}else{
					// A passed-in store only takes the closed flag from the fresh reply.
					is_close=contentModel.getResult().getStore().getIs_close();
				}
				
				// A closed store shows the server's reason in tv_add_money and disables it. An
				// open store shows the minimum-order gap, for example "还差¥20" for start_send_money
				// 20.
				if (is_close == 1) {
					mActivity.btn_sure.setText("店铺休息中");
					closeReasonString=contentModel.getResult().getStore().getClose_reason();
					if(!TextUtils.isEmpty(closeReasonString)){
						mActivity.tv_add_money.setText(closeReasonString);
						mActivity.tv_add_money.setVisibility(View.VISIBLE);
						mActivity.tv_add_money.setEnabled(false);
					}
				} else {
					if (start_send_money > 0) {
						mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
					} else {
						mActivity.btn_sure.setText("¥0"+" 起送");
					}
				}

				goodsId=mActivity.getGoods_id();
				/**
				 * 根据theme确定是列表布局（theme为0）还是表格布局（theme为1）
				 */
				if (kdsjModel.getStore_theme() == 0) {
					initTwoListView(contentModel.getResult().getProduct_list());
				}else{
					initGridView(contentModel.getResult().getProduct_list());
				}
				
			}
			
			
			// Runs when the host asks for the product screen and goodsId is set. The thread posts
			// message 50 for the first product whose id matches.
			if(mActivity.isJumpToOrderInfo&&!TextUtils.isEmpty(goodsId)){
				new Thread(new Runnable() {
					public void run() {
						List<KDGoodsFatherModel> listNew=contentModel.getResult().getProduct_list();
						if(listNew==null||listNew.size()==0){
							return;
						}
						for (KDGoodsFatherModel fatherModel : listNew) {
							// At each level a category's own products are checked first, then its
							// sub-categories, down to the third level. The search returns on the
							// first hit.
							List<KDGoodsModel> sList=fatherModel.getProduct_list();
							if(sList==null||sList.size()==0){
							}else{
								for (KDGoodsModel goodsModel : sList) {
									if(goodsModel.getProduct_id().equals(goodsId)){
										jumpModel=goodsModel;
										mHandler.sendEmptyMessage(50);
										return;
									}
								}
							}
							List<KDGoodsFatherModel> listNew2=fatherModel.getSon_list();
							if(listNew2==null||listNew2.size()==0){
								continue;
							}
							for (KDGoodsFatherModel fatherModel2 : listNew2) {
								List<KDGoodsModel> sList2=fatherModel2.getProduct_list();
								if(sList2==null||sList2.size()==0){
								}else{
									for (KDGoodsModel goodsModel : sList2) {
										if(goodsModel.getProduct_id().equals(goodsId)){
											jumpModel=goodsModel;
											mHandler.sendEmptyMessage(50);
											return;
										}
									}
								}
								List<KDGoodsFatherModel> listNew3=fatherModel2.getSon_list();
								if(listNew3==null||listNew3.size()==0){
									continue;
								}
								for (KDGoodsFatherModel fatherModel3 : listNew3) {
									List<KDGoodsModel> sList3=fatherModel3.getProduct_list();
									if(sList3==null||sList3.size()==0){
										
									}else{
										for (KDGoodsModel goodsModel : sList3) {
											if(goodsModel.getProduct_id().equals(goodsId)){
												jumpModel=goodsModel;
												mHandler.sendEmptyMessage(50);
												return;
											}
										}
									}
									
								}
							}
						}
					};
				}).start();
			}
			
			// Hidden for every reply that gets past the HTML check, whether or not it parsed.
			hideProgressDialog();
		}
	}
	
	/**
	 * Right-hand product list of the list layout. It binds price, limit labels, counts and
	 * plus/minus buttons, and opens the detail screen on tap.
	 */
	private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder>{

		private KDGoodsModel carGoodsModel;
		private List<KDGoodsModel> list;

        public List getList() {
            return list;
        }

        /**
         * Stores a reference to the given list, not a copy. Refilling goodsitemEntities in place
         * therefore changes what this adapter shows.
         */
        public PersonAdapter(Context context,List _list) {
			list=_list;
            setHasStableIds(true);
		}

        public void setList(List<KDGoodsModel> list) {
            this.list = list;
        }

        @Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
			return new ViewHolder(view);
		}

        @Override
        public long getItemId(int position) {
            // Item ids are each product's hashCode, matching setHasStableIds in the constructor.
            return list.get(position).hashCode();
        }

        @Override
		public void onBindViewHolder(final ViewHolder holder, int position) {
			// A field reused by each bind. The listeners below capture position instead and read
			// the list at click time.
			carGoodsModel=list.get(position);
			if(OPENCLASSFYINDEX==0){
				if(I!=-1&&J!=-1){
					if(titlePois!=null&&titlePois.size()!=0&&titlePois.size()>I){
						if(position==titlePois.get(I)+J){
							holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
						}else{
							holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
						}
					}else{
						holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
					}
				}else{
					holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
				}
			}else{
				if(OPENCLASSFYINDEX==1){
					if(!TextUtils.isEmpty(goodsId)){
						if(carGoodsModel.getProduct_id().equals(goodsId)){
							holder.li_main.setBackground(getResources().getDrawable(R.drawable.goods));
						}else{
							holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
						}
					}else{
						holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
					}
				}else{
					holder.li_main.setBackground(getResources().getDrawable(R.drawable.main_item_backgroundcolor));
				}
			}
			holder.name.setText(carGoodsModel.getProduct_name());

			// product_sale is parsed as a number. Above 0 it shows the sold count and unit.
			// Otherwise it shows "新品上市" for new items, or nothing.
			if(Utils.stringToDouble(carGoodsModel.getProduct_sale())>0){
				holder.salecounts.setText("已售"+carGoodsModel.getProduct_sale()+carGoodsModel.getUnit());
			}else{
				if(carGoodsModel.getIs_new()==1){
					holder.salecounts.setText("新品上市");
				}else{
					holder.salecounts.setText("");
				}
			}
			holder.haoping.setText(carGoodsModel.getProduct_reply());
			imageLoader.displayImage(carGoodsModel.getProduct_image(),holder.imageView,SHTApp.options_cacheOnDiscWithRound);
			
			if (carGoodsModel.isIs_seckill_price()) {
				// 限时优惠商品
				if (holder.xianshi.getVisibility() != View.VISIBLE) {
					holder.xianshi.setVisibility(View.VISIBLE);
				}
				// A positive max_num shows the per-order limit inside the seckill label. Otherwise
				// a plain seckill label is shown.
				if (carGoodsModel.getMax_num() > 0) {
					holder.xianshi.setText(getResources().getString(R.string.limitDicountForCount, carGoodsModel.getMax_num(), carGoodsModel.getUnit()));
				} else {

					holder.xianshi.setText(getResources().getString(R.string.limitdicount));
				}

				// The struck-through original price appears only for seckill items without specs.
				if(!carGoodsModel.isHas_format()){
					if (holder.old_price.getVisibility() != View.VISIBLE) {
						holder.old_price.setVisibility(View.VISIBLE);
					}
					holder.old_price.setText("¥"+ Utils.doubleTrans(carGoodsModel.getO_price()));
					holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					// 金额划掉
				}else{
					if (holder.old_price.getVisibility() != View.GONE) {
						holder.old_price.setVisibility(View.GONE);
					}
				}

			} else {
				// Non-seckill items show a limit label only when max_num is positive.
				if (carGoodsModel.getMax_num() > 0) {
					if (holder.xianshi.getVisibility() != View.VISIBLE) {
						holder.xianshi.setVisibility(View.VISIBLE);
					}
					holder.xianshi.setText(getResources().getString(R.string.limitUnit, carGoodsModel.getMax_num(), carGoodsModel.getUnit()));
				} else {
					if (holder.xianshi.getVisibility() != View.GONE) {
						holder.xianshi.setVisibility(View.GONE);
					}
					if (holder.old_price.getVisibility() != View.GONE) {
						holder.old_price.setVisibility(View.GONE);
					}
				}

			}
			
			/**
			 * 已选数量显示
			 */
			if (carGoodsModel.getCounts() > 0) {
				if (holder.numcounts.getVisibility() != View.VISIBLE) {
					holder.numcounts.setVisibility(View.VISIBLE);
				}
				if (holder.increaseImageView.getVisibility() != View.VISIBLE) {
					holder.increaseImageView.setVisibility(View.VISIBLE);
				}
				holder.numcounts.setText(carGoodsModel.getCounts()+"");
			} else {
				if (holder.numcounts.getVisibility() != View.GONE) {
					holder.numcounts.setVisibility(View.GONE);
				}
				if (holder.increaseImageView.getVisibility() != View.GONE) {
					holder.increaseImageView.setVisibility(View.GONE);
				}
				
				
			}
			
			/**
			 * 加减  和多规格控制
			 */
			if (carGoodsModel.isHas_format()) {
				if (holder.te_guige.getVisibility() != View.VISIBLE) {
					holder.te_guige.setVisibility(View.VISIBLE);
				}
				if (holder.li_add_jian.getVisibility() != View.GONE) {
					holder.li_add_jian.setVisibility(View.GONE);
				}

			} else {
				if (holder.te_guige.getVisibility() != View.GONE) {
					holder.te_guige.setVisibility(View.GONE);
				}
				if (holder.li_add_jian.getVisibility() != View.VISIBLE) {
					holder.li_add_jian.setVisibility(View.VISIBLE);
				}
				/**
				 * 增加设置onClick
				 */
				holder.addImageView.setOnClickListener(new addButtonListener(0, position, true, carGoodsModel.getProduct_price(),carGoodsModel.getStock(),carGoodsModel.getPacking_charge()));
				holder.increaseImageView.setOnClickListener(new addButtonListener(0, position, false, carGoodsModel.getProduct_price(),carGoodsModel.getStock(),carGoodsModel.getPacking_charge()));
			}

			// Spec items on seckill show the price with "起".
			if (carGoodsModel.isHas_format() && carGoodsModel.isIs_seckill_price()) {
				holder.price.setText("¥"+ Utils.doubleTrans(carGoodsModel.getProduct_price()) + " 起");
			} else {
				holder.price.setText("¥" + Utils.doubleTrans(carGoodsModel.getProduct_price()));
			}
			
			/**
			 * item点击事件处理
			 */
			holder.root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(b==false){
						b=true;
						//跳转点餐详情
						KDGoodsModel model=list.get(position);
						intent.putExtra("id", model.getProduct_id());
						List<KDGoodsModel> sonList=getHasChooseList();
						if(sonList!=null){
							intent.putExtra("list", (Serializable)sonList);
						}
						intent.putExtra("sumsMoney", sumsMoney);
						intent.putExtra("start_send_money", start_send_money);
						intent.putExtra("sumsOrder", sumsOrder);
						intent.putExtra("dabao", dabao);
						intent.putExtra("store_id", store_id);
						intent.putExtra("_dabao", model.getPacking_charge());
						intent.putExtra("isFormat", model.isHas_format());
						intent.putExtra("is_close", is_close);
						intent.putExtra("theme", theme);
						intent.putExtra("closeReasonString", closeReasonString);
						intent.putExtra("extra_price", extra_price);
						intent.putExtra("deliverExtraPrice", isChooseAddBtn);
						startActivityForResult(intent, 55);
						mHandler.sendEmptyMessageDelayed(12, 800);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			public final ImageView imageView,addImageView,increaseImageView;
			public final TextView numcounts, name, price,salecounts,haoping, old_price,xianshi,te_guige;
			public final LinearLayout li_add_jian,li_main;
			public final View root;

			public ViewHolder(View root) {
				super(root);
				imageView = (ImageView) root.findViewById(R.id.imgleft);
				addImageView = (ImageView) root.findViewById(R.id.add);
				increaseImageView = (ImageView) root.findViewById(R.id.jian);
				numcounts = (TextView) root.findViewById(R.id.numcounts);
				name = (TextView) root.findViewById(R.id.name);
				price = (TextView) root.findViewById(R.id.danjia);
				salecounts = (TextView) root.findViewById(R.id.salecounts);
				haoping = (TextView) root.findViewById(R.id.haoping);
				old_price = (TextView) root.findViewById(R.id.old_price);
				xianshi = (TextView) root.findViewById(R.id.xianshi);
				te_guige = (TextView) root.findViewById(R.id.te_guige);
				li_add_jian = (LinearLayout) root.findViewById(R.id.li_add_jian);
				li_main = (LinearLayout) root.findViewById(R.id.li_main);
				this.root = root;
			}
		}

		/**
		 * 增加和减少按钮
		 *
		 */
		class addButtonListener implements android.view.View.OnClickListener {

			private int sction, position;
			private KDGoodsModel cars;
			private String addNum;
			private boolean isadd;
			private int stock;
			private double onePrice;
			private double _daobao;

			addButtonListener(int sec, int pos, boolean _isadd, double _onePrice,int _stock, double _dabao_) {
				sction = sec;
				position = pos;
				isadd = _isadd;
				onePrice = _onePrice;
				stock = _stock;
				_daobao = _dabao_;
			}

			/**
			 * Plus or minus on a list row. Both paths change the item's counts and the shared
			 * totals, then post message 11.
			 */
			public void onClick(View v) {
				if (is_close == 1) {
					Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
				} else {
					// The product is read from the adapter list at click time by the captured
					// position.
					cars = list.get(position);
					// 判断isadd的值，确定现在执行的加操作还是减操作
					if (isadd) {
						// A stock of -1 means unlimited. Otherwise an item already at stock is
						// refused.
						if (stock != -1) {
							if (cars.counts >= stock) {
								Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
								return;
							}
						}

						/**
						 * 限购判断
						 */
						if (cars.isIs_seckill_price()) {
							if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
								ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitbuy, cars.getMax_num(), cars.getUnit()));
								onePrice = cars.getO_price();
							}
						} else {
							if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
								ToastUtils.showToast(getActivity(), getResources().getString(R.string.limitUnitInfo, cars.getMax_num(), cars.getUnit()));
								return;
							}
						}
						// 将商品数量加1
						cars.counts++;
						

						sumsOrder = sumsOrder + 1;
						// 购物车加一
						int[] start_location = new int[2];
						// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
						v.getLocationInWindow(start_location);
						// 这是获取购买按钮的在屏幕的X、Y坐标
						buyImg = new ImageView(getActivity());
						buyImg.setImageResource(R.drawable.mysign);
						setAnim(buyImg, start_location);
						// 开始执行动画

						dabao = sum(dabao, _daobao);
						sumsMoney = sum(sumsMoney, onePrice);
						sumsMoney = sum(sumsMoney, _daobao);

					} else {
						// For seckill items above max_num, the removed unit is taken off at
						// o_price, mirroring the add path. For example, max_num 2 and counts 3
						// subtract o_price.
						if (cars.isIs_seckill_price()) {
							// 限时优惠商品
							if (cars.getMax_num() > 0 && cars.counts > cars.getMax_num()) {
								onePrice = cars.getO_price();
							}
						}

						cars.counts--;
						// 购物车减一
						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, onePrice);// 减去点击商品的价格

						dabao = sub(dabao, _daobao);
						sumsMoney = sub(sumsMoney, _daobao);

						// The badge is updated at once. Message 11 then redraws the rows and the
						// rest of the bottom bar.
						buyNumView.setText(sumsOrder + "");
					}
					// No position is attached, so case 11 rebinds the whole right list.
					mHandler.sendEmptyMessage(11);
				}
			}
		}
	};	
	
	
	/**
	 * Flattens the category tree into gridList on a worker thread, then posts message 10 to show
	 * it. For each top category its sub-categories come first, then its own products.
	 */
	private void initGridView(List<KDGoodsFatherModel> list){
		mList=list;
		new Thread(new Runnable() {
			public void run() {
				// An empty or null list posts nothing, so the grid stays empty.
				if(list==null||list.size()==0){
					return;
				}
				for (KDGoodsFatherModel fmodel : list) {
					List<KDGoodsFatherModel> sonlist2=fmodel.getSon_list();
					//子分类商品
					if(sonlist2==null||sonlist2.size()==0){
					}else{
						for (KDGoodsFatherModel model1 : sonlist2) {
							List<KDGoodsModel> sonList=model1.getProduct_list();
							if(sonList==null||sonList.size()==0){
							}else{
								for (KDGoodsModel goodsModel : sonList) {
									gridList.add(goodsModel);
								}
								// A second-level category with its own products skips its third
								// level.
								continue;
							}
							List<KDGoodsFatherModel> sonlist3=model1.getSon_list();
							if(sonlist3==null||sonlist3.size()==0){
							}else{
								for (KDGoodsFatherModel model2 : sonlist3) {
									List<KDGoodsModel> sonList11=model2.getProduct_list();
									if(sonList11==null||sonList11.size()==0){
									}else{
										for (KDGoodsModel goodsModel : sonList11) {
											gridList.add(goodsModel);
										}
									}
								}
							}
						}
					}
					//本分类商品
					List<KDGoodsModel> sonList=fmodel.getProduct_list();
					if(sonList==null||sonList.size()==0){
					}else{
						for (KDGoodsModel goodsModel : sonList) {
							gridList.add(goodsModel);
						}
					}
					
				}
				mHandler.sendEmptyMessage(10);
			};
		}).start();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The host must be a NewKDOrderActivity. Any other host fails this cast.
		mActivity = (NewKDOrderActivity) activity;
		super.onAttach(activity);
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Worker threads and listeners
	 * reach the views only by sending these what-codes.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Shows gridList. With a target product, it searches gridList on a worker thread and
			// posts 16 with the first matching index.
			case 10:
				gridviewAdapter.setList(gridList);
				if (!TextUtils.isEmpty(goodsId)) {
					/**
					 * 定位到指定商品
					 */
					gridviewAdapter.setGoodsId(goodsId);
					gridviewAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {
						@Override
						public void run() {
							int len = gridList.size();
							if (len == 0) {
								return;
							}
							for (int i = 0; i < len; i++) {
								KDGoodsModel model2 = gridList.get(i);
								if (model2.getProduct_id().equals(goodsId)) {
									Message msg = new Message();
									msg.what = 16;
									msg.obj = i;
									mHandler.sendMessage(msg);
									break;
								}
							}
						}
					}).start();
				} else {
					gridviewAdapter.notifyDataSetChanged();
				}
				break;
			// Redraw after a cart change. The list layout rebinds all rows. The grid rebinds one
			// cell when msg.obj holds a position, and everything otherwise. Then the bottom bar is
			// redrawn.
			case 11:
				if (kdsjModel.getStore_theme() == 0) {
					if (rightAdapter != null) {
						rightAdapter.notifyDataSetChanged();
					}
				} else {
					if (gridviewAdapter != null) {
						if (msg.obj != null) {
							int postion = (int) msg.obj;
							gridviewAdapter.notifyItemChanged(postion);
						} else {
							gridviewAdapter.notifyDataSetChanged();
						}
					}
				}
				refreashPage();
				break;
			// Sent for AddEvent. It applies the same add-on choice as tapping tv_add_money.
			case 111:
                if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                    mActivity.bottom_add_text.setVisibility(View.VISIBLE);
                }
				mActivity.tv_add_money.setVisibility(View.GONE);
				mActivity.btn_sure.setText("选好了");
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
				isChooseAddBtn = true;
				mActivity.btn_sure.setEnabled(true);
				break;
			// Clears the tap guard so the next product tap opens the detail screen.
			case 12:
				b = false;
				break;
			// ChooseOk finished. Opens the submit screen when orderString is non-empty, with
			// deliverExtraPrice as the integer 1 or 0.
			case 13:
                hideProgressDialog();
                if (!TextUtils.isEmpty(orderString)) {
                    Intent intent = new Intent(getActivity(), KDSubmitActivity.class);
                    intent.putExtra("orderString", orderString);
                    intent.putExtra("store_id", store_id);
                    if (isChooseAddBtn) {
                        intent.putExtra("deliverExtraPrice", 1);
                    } else {
                        intent.putExtra("deliverExtraPrice", 0);
                    }
                    intent.putExtra("start_send_money", start_send_money);
                    intent.putExtra("extra_price", extra_price);
					startActivity(intent);
				}
				break;
			// Ends the 500 ms window in which the scroll listener ignores scrolling.
			case 14:
				isChooseLeftListView=false;
				break;
			case 15:
				if(OPENCLASSFYINDEX==0){
					isChooseLeftListView=true;	
					leftAdapter.setCheckPosition(I);
					LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView.getLayoutManager();
					if(J==0){
						mLayoutManager.scrollToPositionWithOffset(titlePois.get(I)+J, 0);
					}else{
						mLayoutManager.scrollToPositionWithOffset(titlePois.get(I)+J-1, 0);
					}		
					mHandler.sendEmptyMessageDelayed(14, 500);
				}
				break;
			// Grid jump. It smooth-scrolls to the index found by case 10's search.
			case 16:
				int positions = (int) msg.obj;
				gridView.smoothScrollToPosition(positions);
				break;
			// After refreshCount. Rebinds every row of the current layout, then redraws the bottom
			// bar.
			case 4:
				if(kdsjModel.getStore_theme() == 0){
					if(rightAdapter!=null){
						rightAdapter.notifyDataSetChanged();
						}
					}else{
						if(gridviewAdapter!=null){
							gridviewAdapter.notifyDataSetChanged();
						}
					}
				refreashPage();
				break;
			// ChooseOk with splitting. Opens SubpackageActivity with the order JSON and the cart,
			// and its result returns to onActivityResult under request code 55.
			case 5: {
				Intent intent=new Intent(getActivity(), SubpackageActivity.class);
				intent.putExtra("orderString", orderString);
				List<KDGoodsModel> sonList=getHasChooseList();
				if(sonList!=null){
					intent.putExtra("list", (Serializable)sonList);
				}
				intent.putExtra("store_id", store_id);
				intent.putExtra("start_send_money", start_send_money);
				hideProgressDialog();
				startActivityForResult(intent, 55);
				break;
			}
			// Opens the detail screen for the product found by initData's search, with the same
			// extras as a product tap.
			case 50:
				if(jumpModel!=null){
					Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
					intent.putExtra("id", jumpModel.getProduct_id());
					List<KDGoodsModel> sonList2=getHasChooseList();
					if(sonList2!=null){
						intent.putExtra("list", (Serializable)sonList2);
					}
					intent.putExtra("sumsMoney", sumsMoney);
					intent.putExtra("start_send_money", start_send_money);
					intent.putExtra("sumsOrder", sumsOrder);
					intent.putExtra("dabao", dabao);
					intent.putExtra("store_id", store_id);
					intent.putExtra("_dabao", jumpModel.getPacking_charge());
					intent.putExtra("isFormat", jumpModel.isHas_format());
					intent.putExtra("is_close", is_close);
					intent.putExtra("theme", theme);
					intent.putExtra("extra_price", extra_price);
					intent.putExtra("closeReasonString", closeReasonString);
					intent.putExtra("deliverExtraPrice", isChooseAddBtn);
					startActivityForResult(intent, 55);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Builds both lists of the list layout, wires left taps to the right list, and then jumps to
	 * the category and product the host asked for. With a null or empty list, only the no-data
	 * view is shown.
	 */
	private void initTwoListView(List<KDGoodsFatherModel> list){
		if(list!=null && list.size()!=0){
			// Mode 0 appends second- and third-level products into each top category's own
			// product_list, changing the reply objects in place. A second-level category that has
			// products skips its children.
			if(OPENCLASSFYINDEX==0){
				for (KDGoodsFatherModel fmodel : list) {
					List<KDGoodsFatherModel> sonlist2=fmodel.getSon_list();
					if(sonlist2==null||sonlist2.size()==0){
					}else{
						for (KDGoodsFatherModel model1 : sonlist2) {
							List<KDGoodsModel> sonList=model1.getProduct_list();
							if(sonList==null||sonList.size()==0){
							}else{
								for (KDGoodsModel goodsModel : sonList) {
									fmodel.getProduct_list().add(goodsModel);
								}
								continue;
							}
							List<KDGoodsFatherModel> sonlist3=model1.getSon_list();
							if(sonlist3==null||sonlist3.size()==0){
							}else{
								for (KDGoodsFatherModel model2 : sonlist3) {
									List<KDGoodsModel> sonList11=model2.getProduct_list();
									if(sonList11==null||sonList11.size()==0){
									}else{
										for (KDGoodsModel goodsModel : sonList11) {
											fmodel.getProduct_list().add(goodsModel);
										}
									}
								}
							}
						}
					}
				}	
			}
			
			// i counts groups and j counts rows. Each product's id field receives its group index.
			int i = 0;
			int j = 0;
			if(OPENCLASSFYINDEX==0){
				// An empty category gets the row where the next one starts, so left-list position k
				// matches titlePois.get(k).
				for (KDGoodsFatherModel dataItem : list) {
					boolean isFirst=true;
					for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {
						if(isFirst){
							// For example, groups of 3, 0 and 2 products give titlePois [0,3,3]
							// and five rows.
							titlePois.add(j);
							isFirst=false;
						}
						j++;
						goodsitemEntity.setId(i);//记录商品所属分组
						goodsitemEntities.add(goodsitemEntity);
					}
					if(isFirst){
						titlePois.add(j);
					}
					i++;
				}
				mList=list;
				leftAdapter = new RecycleGoodsCategoryListAdapter(list,list, getActivity()); 
			}else{
				// Mode 1 keeps top and second-level categories only when they have products, and
				// every third-level category. This flat list feeds the left list and the headers.
				mList=new ArrayList<KDGoodsFatherModel>();
				mList.clear();
				goodsitemEntities.clear();
				titlePois.clear();
				for (KDGoodsFatherModel dataItem : list) {
					if(dataItem.getProduct_list()!=null&&dataItem.getProduct_list().size()!=0){
						mList.add(dataItem);
					}
					if(dataItem.getSon_list()!=null&&dataItem.getSon_list().size()!=0){
						for (KDGoodsFatherModel dataItemSon : dataItem.getSon_list()) {
							if(dataItemSon.getProduct_list()!=null&&dataItemSon.getProduct_list().size()!=0){
								mList.add(dataItemSon);
							}
							if(dataItemSon.getSon_list()!=null&&dataItemSon.getSon_list().size()!=0){
								for (KDGoodsFatherModel dataItemSon2 : dataItemSon.getSon_list()) {
									mList.add(dataItemSon2);
								}
							}
						}
					}
				}
				// Only the first top category fills the right list at start. Third-level
				// categories advance i even when empty, matching mList, which keeps them too.
				for (KDGoodsFatherModel dataItem : list.subList(0,1)) {
					if(dataItem.getProduct_list()!=null&&dataItem.getProduct_list().size()!=0){
						for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {
							goodsitemEntity.setId(i);
							goodsitemEntities.add(goodsitemEntity);
						}
						i++;
					}
					if(dataItem.getSon_list()!=null&&dataItem.getSon_list().size()!=0){
						for (KDGoodsFatherModel dataItemSon : dataItem.getSon_list()) {
							if(dataItemSon.getProduct_list()!=null&&dataItemSon.getProduct_list().size()!=0){
								for (KDGoodsModel goodsitemEntity : dataItemSon.getProduct_list()) {
									goodsitemEntity.setId(i);
									goodsitemEntities.add(goodsitemEntity);
								}
								i++;
							}
							if(dataItemSon.getSon_list()!=null&&dataItemSon.getSon_list().size()!=0){
								for (KDGoodsFatherModel dataItemSon2 : dataItemSon.getSon_list()) {
									if(dataItemSon2.getProduct_list()!=null&&dataItemSon2.getProduct_list().size()!=0){
										for (KDGoodsModel goodsitemEntity : dataItemSon2.getProduct_list()) {
											goodsitemEntity.setId(i);
											goodsitemEntities.add(goodsitemEntity);
										}

									}
									i++;
								}
							}
						}
					}
				}
				leftAdapter = new RecycleGoodsCategoryListAdapter(mList,list, getActivity()); 
			}
			left_ListView.setAdapter(leftAdapter);
			leftAdapter.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener(){
				public void onItemClick(View view, int position) {
					if(OPENCLASSFYINDEX==0){
						isChooseLeftListView=true;	
						LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView.getLayoutManager();
						// Scrolls so the group's first row sits at the top, then marks the
						// category.
						mLayoutManager.scrollToPositionWithOffset(titlePois.get(position), 0);
						leftAdapter.setCheckPosition(position);
						mHandler.sendEmptyMessageDelayed(14, 500);
					}else{
						transfarRightListView(position,null);
					}
				}
			});
			// Both adapters share goodsitemEntities. headerAdapter also receives the group list
			// (mList) for its headers.
			rightAdapter=new PersonAdapter(getActivity(), goodsitemEntities);
			headerAdapter=new BigramHeaderAdapter(getActivity(), mList, goodsitemEntities);
			top = new StickyHeadersBuilder().setAdapter(rightAdapter)
					.setRecyclerView(right_listView)
					.setStickyHeadersAdapter(headerAdapter).build();

			right_listView.addItemDecoration(top);
			right_listView.setAdapter(rightAdapter);
			
			// The last group whose start is at or before the first visible row is selected. For
			// example, titlePois [0,3,3] and first row 3 select group 2.
			if(OPENCLASSFYINDEX==0){
				//右侧列表滚动时同步左侧分类选中
				right_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
					public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						if(!isChooseLeftListView){
							for(int i=0;i<titlePois.size();i++){
								if (mLinearLayoutManager.findFirstVisibleItemPosition() >= titlePois.get(i)) {
									leftAdapter.setCheckPosition(i);
								}
							}
						}
					}
					public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}
				});
			}
		}else{
			re_nodata.setVisibility(View.VISIBLE);
		}
		
		String sortId=mActivity.getSort_id();
		/**
		 * 分类id不为空，商品id也不为空才能被触发进去
		 */
		if (!TextUtils.isEmpty(sortId) && !TextUtils.isEmpty(goodsId)) {
			// Mode 1 looks up sortId at three levels. A match opens that top category. A deeper
			// match also passes the id of the second-level category on its path.
			if (OPENCLASSFYINDEX == 1) {
				/**
				 * 跳转到指定的商品所在分类
				 */
				int len = leftAdapter.getDataShowList().size();
				for (int i = 0; i < len; i++) {
					KDGoodsFatherModel ff = list.get(i);
					if (ff.getCat_id().equals(sortId)) {
						transfarRightListView(i,null);
						return;
					}
					if (ff.getSon_list() != null && ff.getSon_list().size() != 0) {
						for (KDGoodsFatherModel fff : ff.getSon_list()) {
							if (fff.getCat_id().equals(sortId)) {
								transfarRightListView(i, sortId);
								return;
							}
							if (fff.getSon_list() != null && fff.getSon_list().size() != 0) {
								for (KDGoodsFatherModel ffff : fff.getSon_list()) {
									if (ffff.getCat_id().equals(sortId)) {
										transfarRightListView(i, fff.getCat_id());
										return;
									}
								}
							}
						}
					}
				}
				// No category matched, so the first one is selected.
				leftAdapter.setCheckPositionForClassfy(0);
			} else {
				new Thread(new Runnable() {
					@Override
					public void run() {
						int len = list.size();
						for (int i = 0; i < len; i++) {
							KDGoodsFatherModel model = list.get(i);
							if (model.getCat_id().equals(sortId)) {
								List<KDGoodsModel> sonList = list.get(i).getProduct_list();
								if (sonList == null || sonList.size() == 0) {
									return;
								}
								int sonLen = sonList.size();
								for (int j = 0; j < sonLen; j++) {
									if (sonList.get(j).getProduct_id().equals(goodsId)) {
										I = i;
										J = j;
										mHandler.sendEmptyMessage(15);
									}
								}
								break;
							}
						}
					}
				}).start();
			}
		}else{
			if(leftAdapter!=null && OPENCLASSFYINDEX==1){
				leftAdapter.setCheckPositionForClassfy(0);
			}
			
		}
		
	}
	
	/**
	 * Mode 1 only. Replaces the right list with the chosen left item's products (its own, then
	 * second level, then third level), with one header group per category, and marks the left
	 * item.
	 */
	private void transfarRightListView(int position,String sortId){
		KDGoodsFatherModel dataItem=leftAdapter.getDataShowList().get(position);
		// Nothing changes for an item whose isBeingAdd is true at level 1.
		if(dataItem.isBeingAdd() && dataItem.getLevel()==1){
			
		}else{
			// The shared lists are cleared and refilled in place, so both adapters see the new
			// rows after the notify at the end.
			mmList.clear();
			int i=0;
			goodsitemEntities.clear();
			titlePois.clear();
			// titlePois ends with one entry here, the group index of the first non-empty group.
			boolean isFirst=true;
			if(dataItem.getProduct_list()!=null&&dataItem.getProduct_list().size()!=0){
				for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {	
					goodsitemEntity.setId(i);
					if(isFirst){
						titlePois.add(i);
						isFirst=false;
					}
					
					goodsitemEntities.add(goodsitemEntity);
					//把商品都存入总集合中
				}
				mmList.add(dataItem);
				i++;
			}
			if(dataItem.getSon_list()!=null&&dataItem.getSon_list().size()!=0){
				for (KDGoodsFatherModel dataItemSon : dataItem.getSon_list()) {
					if(dataItemSon.getProduct_list()!=null&&dataItemSon.getProduct_list().size()!=0){

						for (KDGoodsModel goodsitemEntity : dataItemSon.getProduct_list()) {
							if(isFirst){
								titlePois.add(i);
								isFirst=false;
							}
							goodsitemEntity.setId(i);
							goodsitemEntities.add(goodsitemEntity);
						}
						i++;
						mmList.add(dataItemSon);
					}
					if(dataItemSon.getSon_list()!=null&&dataItemSon.getSon_list().size()!=0){
						for (KDGoodsFatherModel dataItemSon2 : dataItemSon.getSon_list()) {
							if(dataItemSon2.getProduct_list()!=null&&dataItemSon2.getProduct_list().size()!=0){
								for (KDGoodsModel goodsitemEntity : dataItemSon2.getProduct_list()) {
									goodsitemEntity.setId(i);
									if(isFirst){
										titlePois.add(i);
										isFirst=false;
									}
									goodsitemEntities.add(goodsitemEntity);
								}
							}
							// Third-level categories advance i and join mmList even when they have
							// no products, so header groups line up with mList's rule.
							i++;
							mmList.add(dataItemSon2);
						}
					}
				}
			}
			leftAdapter.setCheckPositionForClassfy(position,sortId);

			rightAdapter.setList(goodsitemEntities);
			headerAdapter.setFatherList(mmList);
			headerAdapter.setDataList(goodsitemEntities);
			rightAdapter.notifyDataSetChanged();
		}
	}

	
	
	/**
	 * Builds the order JSON from the cart on a worker thread, then posts 5 for split packages or
	 * 13 for direct submit. The progress dialog is hidden by those cases.
	 */
	private void ChooseOk(final boolean isFenBao) {
		showProgressDialog("提交中...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {

				JsonArray jsonArray = new JsonArray();
				List<KDGoodsModel> mList = getHasChooseList();
				// An empty or null cart returns without posting any message.
				if (mList == null || mList.size() == 0) {
					return;
				}
				for (KDGoodsModel model : mList) {
					// Each line is {count, productId, productName, productParam}. productParam
					// lists typeList1 choices, then one "properties" object for each indexMap key,
					// holding the typeList2 entries whose list_id equals that key.
					if (model.counts != 0) {
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("count", model.counts);
						jsonObject.addProperty("productId", model.getProduct_id());
						jsonObject.addProperty("productName", model.getProduct_name());
						JsonArray productParam = new JsonArray();
						List<TypeModel1> typeList1 = model.getTypeList1();
						if (typeList1 != null && typeList1.size() != 0) {
							for (TypeModel1 tyModel1 : typeList1) {
								JsonObject object = new JsonObject();
								object.addProperty("id", tyModel1.getId());
								object.addProperty("name", tyModel1.getName());
								object.addProperty("spec_id", tyModel1.getSpec_id());
								object.addProperty("type", tyModel1.getType());
								productParam.add(object);
							}
						}
						Map<String, String> inMap = model.getIndexMap();
						List<TypeModel2> typeList2 = model.getTypeList2();
						if (inMap != null && !inMap.isEmpty() && typeList2 != null && typeList2.size() != 0) {
							Set set = inMap.keySet();
							for (Object s : set) {
								Log.i("LLL", "key===>" + s);
								JsonObject sonObject = new JsonObject();
								sonObject.addProperty("type", "properties");
								JsonArray sonArray = new JsonArray();
								for (TypeModel2 typeModel2 : typeList2) {
									if (typeModel2.getList_id().equals(s)) {
										JsonObject jsonObject2 = new JsonObject();
										jsonObject2.addProperty("id", typeModel2.getId());
										jsonObject2.addProperty("list_id", typeModel2.getList_id());
										jsonObject2.addProperty("name", typeModel2.getName());
										sonArray.add(jsonObject2);
									}
								}
								// An indexMap key with no matching typeList2 entry adds nothing.
								if (sonArray.size() == 0) {
								} else {
									sonObject.add("data", sonArray);
									productParam.add(sonObject);
								}
							}
						}
						jsonObject.add("productParam", productParam);
						jsonArray.add(jsonObject);
					}
				}
				// Written on the worker thread. The posted message makes the handler read it
				// afterwards.
				orderString = jsonArray.toString();
				if (isFenBao) {
					mHandler.sendEmptyMessage(5);
				} else {
					mHandler.sendEmptyMessage(13);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Checkout needs a login ticket and then a bound phone. Only with both does ChooseOk build
		// the order.
		case R.id.btn_sure:
			/**
			 * 去结算
			 */
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				// 如果ticket为空，进入登录界面进行登录
				Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
				; // 跳转登录页面
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				if (TextUtils.isEmpty(SHTApp.phone)) {
					Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
					; // 跳转绑定手机页面
					Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
					startActivity(intent);
				} else {
					ChooseOk(false);
				}
			}
			break;
		// Takes the extra-price add-on. It shows the bottom note, hides the offer and enables
		// checkout even below the minimum order.
		case R.id.tv_add_money:
			/**
			 * 选择加价购
			 */
            if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                mActivity.bottom_add_text.setVisibility(View.VISIBLE);
            }
			mActivity.tv_add_money.setVisibility(View.GONE);
			mActivity.btn_sure.setText("选好了");
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
			isChooseAddBtn = true;
			mActivity.btn_sure.setEnabled(true);
			break;
		// The cart popup is built once. Its callbacks change the shared totals the same way the
		// plus and minus buttons do, then post message 11.
		case R.id.img_car:
			/**
			 * 点击购物车弹出购物车界面
			 */
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(getActivity(), kdsjModel.getName());
				showCarPopupWindow.setExtra_price(extra_price);
				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
					
					
					@Override
					public void jian(double price,double tools,boolean format, String id, String desc,int _counts) {
							// One unit removed in the popup takes its price and packing off
							// sumsMoney and its packing off dabao.
							sumsOrder = sumsOrder - 1;
							sumsMoney = sub(sumsMoney, price);
							sumsMoney = sub(sumsMoney, tools);
							buyNumView.setText(sumsOrder + "");
							dabao = sub(dabao, tools);
						
						mHandler.sendEmptyMessage(11);
					}
					
					@Override
					public void gopay() {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							// 如果ticket为空，进入登录界面进行登录
							Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
							; // 跳转登录页面
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							if (TextUtils.isEmpty(SHTApp.phone)) {
								Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT).show();
								; // 跳转绑定手机页面
								Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
								startActivity(intent);
							} else {
								ChooseOk(false);
							}
						}
					}
					
					@Override
					public void clear() {
						// Clears the count, the money and the spec lines. With sumsOrder 0, the
						// refreashPage call in message 11 also zeroes dabao.
						sumsOrder = 0;
						sumsMoney = 0;
						if(formatList!=null)
						formatList.clear();
						mHandler.sendEmptyMessage(11);
					}
					
					@Override
					public void add(double price, double tools, boolean format, String id, String desc,int _counts) {
							sumsOrder = sumsOrder + 1;
							buyNumView.setText(sumsOrder + "");
							sumsMoney = sum(sumsMoney, price);
							sumsMoney = sum(sumsMoney, tools);
							dabao = sum(dabao, tools);
						
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void gofenbao() {
						// Split-package checkout asks only for login, not for a bound phone.
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							// 如果ticket为空，进入登录界面进行登录
							Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
							; // 跳转登录页面
							Intent intent = new Intent(getActivity(), LoginActivity.class);
							startActivity(intent);
						} else {
							ChooseOk(true);
						}
					}

					@Override
					public void addMoney() {
						if (mActivity.bottom_add_text.getVisibility() != View.VISIBLE) {
                            mActivity.bottom_add_text.setVisibility(View.VISIBLE);
                        }
						mActivity.tv_add_money.setVisibility(View.GONE);
						mActivity.btn_sure.setText("选好了");
						ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
						isChooseAddBtn=true;
						mActivity.btn_sure.setEnabled(true);
					}
				});
			}
			// Opens only when hidden, loading the current cart into the popup. An empty cart just
			// toasts.
			if (!showCarPopupWindow.isShowing()) {
				// 显示购物车界面
				showCarPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				List<KDGoodsModel> sonList=getHasChooseList();
				if(sonList!=null && sonList.size()!=0){
					showCarPopupWindow.setData(sonList, sumsOrder, dabao, sumsMoney, start_send_money);
				}else{
					Toast.makeText(getActivity(), "购物车空空如也~", Toast.LENGTH_SHORT).show();
				}
				showCarPopupWindow.showAdd(isChooseAddBtn);
			}
			break;
		
		/**
		 * 加载选择分类
		 */
		case R.id.re_show_fenlei:
			// Grid category picker. Position 0 means all categories, and position n means mList
			// entry n-1.
			if (picPopupWindow == null) {
				picPopupWindow = new SelectKDPopupWindow(getActivity());
				picPopupWindow.setData(mList);
				picPopupWindow.setClickEvent(new SelectKDPopupWindow.onClickEvent() {
					
					@Override
					public void dismiss() {
						img_up_down.setImageResource(R.drawable.listdown);
					}
					
					@Override
					public void refresh(int position) {
						//更新gridView数据
						if(position==0){
							//隐藏折扣按钮
							if(li_discont.getVisibility()!=View.GONE){
								li_discont.setVisibility(View.GONE);
							}
							// "All" collects each entry's own product_list on the main thread,
							// then shows the result through message 10.
							te_fenlei.setText("全部分类");
							gridList.clear();
							if(mList==null||mList.size()==0){
								return;
							}
							for (KDGoodsFatherModel fmodel : mList) {
								List<KDGoodsModel> sonList=fmodel.getProduct_list();
								if(sonList==null||sonList.size()==0){
								}else{
									for (KDGoodsModel goodsModel : sonList) {
										gridList.add(goodsModel);
									}
								}
							}
							mHandler.sendEmptyMessage(10);
						}else{
							if(mList==null||mList.size()==0){
								return;
							}
							final KDGoodsFatherModel model=mList.get(position-1);
							te_fenlei.setText(model.getCat_name());
							// A positive sort_discount shows the category discount. Otherwise the
							// discount view is hidden.
							if(model.getSort_discount()>0){
								//折扣有效显示折扣按钮
								if(li_discont.getVisibility()!=View.VISIBLE){
									li_discont.setVisibility(View.VISIBLE);
								}
								te_discount.setText(model.getSort_discount()+"折");
							}else{
								if(li_discont.getVisibility()!=View.GONE){
									li_discont.setVisibility(View.GONE);
								}
							}
							// A single category is flattened on a worker thread in the same order
							// as initGridView: sub-categories first, then its own products.
							new Thread(new Runnable() {
								public void run() {
										gridList.clear();
										List<KDGoodsFatherModel> sonlist2=model.getSon_list();
										//子分类商品
										if(sonlist2==null||sonlist2.size()==0){
										}else{
											for (KDGoodsFatherModel model1 : sonlist2) {
												List<KDGoodsModel> sonList=model1.getProduct_list();
												if(sonList==null||sonList.size()==0){
												}else{
													for (KDGoodsModel goodsModel : sonList) {
														gridList.add(goodsModel);
													}
													continue;
												}
												List<KDGoodsFatherModel> sonlist3=model1.getSon_list();
												if(sonlist3==null||sonlist3.size()==0){
												}else{
													for (KDGoodsFatherModel model2 : sonlist3) {
														List<KDGoodsModel> sonList11=model2.getProduct_list();
														if(sonList11==null||sonList11.size()==0){
														}else{
															for (KDGoodsModel goodsModel : sonList11) {
																gridList.add(goodsModel);
															}
														}
													}
												}
											}
										}
										//本分类商品
										List<KDGoodsModel> sonList=model.getProduct_list();
										if(sonList==null||sonList.size()==0){
										}else{
											for (KDGoodsModel goodsModel : sonList) {
												gridList.add(goodsModel);
											}
										}
										mHandler.sendEmptyMessage(10);
								};
							}).start();
						}
					}
				});
			}
			if (!picPopupWindow.isShowing()) {
			img_up_down.setImageResource(R.drawable.listup2);
			
				// Before Android 7.0 the picker drops below the bar. From 7.0 on it is placed at
				// an absolute y equal to the bar's top plus the width40 dimension.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					picPopupWindow.showAsDropDown(re_show_fenlei);
				} else {
					int[] location = new int[2];
					re_show_fenlei.getLocationOnScreen(location);
					int yy = location[1];
					int y2 = (int) getActivity().getResources().getDimension(R.dimen.width40);
					int HH = yy + y2;
					picPopupWindow.showAtLocation(re_show_fenlei, Gravity.NO_GRAVITY, 0, HH);
				}
			}
			break;
		}
	}
	
	/**
	 * 获取拣选的商品数据
	 */
	private List<KDGoodsModel> getHasChooseList(){
		List<KDGoodsModel> sonList=new ArrayList<KDGoodsModel>();
		// The list layout scans only each category's own product_list. In mode 0 that already
		// includes the folded sub-category products.
		if(kdsjModel.getStore_theme() == 0){
			List<KDGoodsFatherModel> fList=leftAdapter.getList();
			if(fList==null||fList.size()==0){
				sonList=null;
			}else{
				for (KDGoodsFatherModel fatherModel : fList) {
					List<KDGoodsModel> sList=fatherModel.getProduct_list();
					if(sList==null||sList.size()==0){
						
					}else{
						for (KDGoodsModel goodsModel : sList) {
							if(goodsModel.counts>0){
								sonList.add(goodsModel);
							}
						}
					}
				}

				if (formatList != null && formatList.size() != 0) {
					int len = formatList.size();
					KDGoodsModel model=null;
					// Walks backwards, so removing index i does not shift entries not yet visited.
					// Zero-count spec lines leave formatList for good.
					for (int i = len-1; i >= 0; i--) {
						model=formatList.get(i);
						if(model.counts==0){
							formatList.remove(i);
						}
					}
					sonList.addAll(formatList);
				}
			}
		}else{
			if(mList==null||mList.size()==0){
				sonList=null;
			}else{
				// The grid walk follows the same rule as initGridView. A second-level category with
				// its own products skips its children.
				for (KDGoodsFatherModel fatherModel : mList) {
					List<KDGoodsModel> sonList2=fatherModel.getProduct_list();
					if(sonList2==null||sonList2.size()==0){
						
					}else{
						for (KDGoodsModel goodsModel : sonList2) {
							if(goodsModel.counts>0){
								sonList.add(goodsModel);
							}
						}
					}
					List<KDGoodsFatherModel> f2=fatherModel.getSon_list();
					if(f2==null||f2.size()==0){
					}else{
						for (KDGoodsFatherModel son2 : f2) {
							List<KDGoodsModel> son22=son2.getProduct_list();
							if(son22==null||son22.size()==0){
							}else{
								for (KDGoodsModel goodsModel : son22) {
									if(goodsModel.counts>0){
										sonList.add(goodsModel);
									}
								}
								continue;
							}
							List<KDGoodsFatherModel> f3=son2.getSon_list();
							if(f3==null||f3.size()==0){
							}else{
								for (KDGoodsFatherModel son3 : f3) {
									List<KDGoodsModel> son33=son3.getProduct_list();
									if(son33==null||son33.size()==0){
									}else{
										for (KDGoodsModel goodsModel : son33) {
											if(goodsModel.counts>0){
												sonList.add(goodsModel);
											}
										}
									}
								}
							}
						}
					}
				}
				if (formatList != null && formatList.size() != 0) {
					int len = formatList.size();
					KDGoodsModel model = null;
					for (int i = len - 1; i >= 0; i--) {
						model = formatList.get(i);
						if (model.counts == 0) {
							formatList.remove(i);
						}
					}
					sonList.addAll(formatList);
				}
			}
		}
		return sonList;
	}

	@Override
	public void onDestroy() {
		// Tears down in this order so nothing fires later: the picker, queued messages, lists, the
		// three request tags, the dialog and the EventBus subscription.
		if(picPopupWindow!=null){
			picPopupWindow.dismiss();
		}
		// Removes every queued message and runnable, including delayed 12 and 14.
		mHandler.removeCallbacksAndMessages(null);
		if(mList!=null){
			mList.clear();
		}
		SHTApp.getHttpQueue().cancelAll(TAG);
		SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
		SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
		hideProgressDialog();
		gridList.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 55 with result code 55 and data carries a cart. An empty list or a
		// missing reply leaves the cart unchanged.
		if (requestCode == 55 && resultCode == 55 && data != null) {
			List<KDGoodsModel> lt = (List<KDGoodsModel>) data.getSerializableExtra("list");
			if (lt == null || lt.size() == 0) {
				return;
			}
			/**
			 * 重新计算购物商品总金额和购物数量，进行刷新
			 */
			if (contentModel == null) {
				return;
			}
			refreshCount(contentModel, lt);
		}
	}

	/**
	 * Merges the list sent back by the detail screen into the cart on a background thread. It only
	 * scans top-level product_list entries. The list is the whole cart (its sender posted
	 * ClearEvent first), so the totals are rebuilt from it. Spec items go to
	 * formatList, plain items overwrite their counts. Views are updated through message 4.
	 */
	private void refreshCount(KDOrderContentModel contentModel, List<KDGoodsModel> lt){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<KDGoodsFatherModel> fList = contentModel.getResult().getProduct_list();
				sumsOrder = 0;
				dabao = 0;
				sumsMoney = 0;
				formatList.clear();
				// Matching is by product id. Every returned line with that id adds its counts, and
				// its packing and price times counts (through Utils.mul), to the rebuilt totals.
				for (KDGoodsFatherModel fModel : fList) {
					List<KDGoodsModel> product_list = fModel.getProduct_list();
					for (KDGoodsModel sonModel : product_list) {
						String ids = sonModel.getProduct_id();
						for (KDGoodsModel model : lt) {
							if (model.getProduct_id().equals(ids)) {
								if (model.isHas_format()) {
									formatList.add(model);
								} else {
									sonModel.setCounts(model.getCounts());
								}
								sumsOrder = sumsOrder + model.getCounts();
								dabao = sum(dabao, Utils.mul(model.getCounts(), model.getPacking_charge()));
								sumsMoney = sum(sumsMoney, Utils.mul(model.getCounts(), model.getProduct_price()));
							}
						}
					}
				}
				// dabao was reset above, so it holds only this list's packing. One returned line of
				// counts 3, price 10 and packing 0.5 gives dabao 1.5 and sumsMoney 31.5.
				sumsMoney = sum(sumsMoney, dabao);
				mHandler.sendEmptyMessage(4);
			}
		}).start();
	}
	
	/**
	 * Redraws the badge, the bottom total, the packing label and the checkout button from the
	 * totals. With sumsOrder 0 it also zeroes sumsMoney and dabao.
	 */
	private void refreashPage() {
		if (sumsOrder > 0) {
			buyNumView.setText(sumsOrder + "");
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();

			mActivity.shopCart.setImageResource(R.drawable.gwc1);
			mActivity.shopCart.setEnabled(true);
			mActivity.bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
			
			// The packing label appears only when dabao is above 0.
			if(dabao>0){
				if(mActivity.te_dabao.getVisibility()!=View.VISIBLE){
					mActivity.te_dabao.setVisibility(View.VISIBLE);
				}
			}else{
				if(mActivity.te_dabao.getVisibility()!=View.GONE){
					mActivity.te_dabao.setVisibility(View.GONE);
				}
			}
			mActivity.te_dabao.setText("(打包费:"+"¥"+Utils.doubleTrans(dabao)+")");

			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.backgroundforactionbar));
			// Below the minimum, the button shows the gap and is disabled. For example, start 20
			// and sumsMoney 13.5 show "还差¥6.5". The add-on is offered again unless extra_price is
			// "0".
			if (start_send_money > sumsMoney) {
				mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(sub(start_send_money, sumsMoney)));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
				mActivity.btn_sure.setEnabled(false);
				if (!extra_price.equals("0")) {
					if (mActivity.tv_add_money.getVisibility() != View.VISIBLE) {
						mActivity.tv_add_money.setVisibility(View.VISIBLE);
					}
					isChooseAddBtn = false;
                    if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
                        mActivity.bottom_add_text.setVisibility(View.GONE);
                    }
				}
			} else {
				// At or above the minimum, checkout is enabled, and the add-on offer and its note
				// are hidden.
				mActivity.btn_sure.setText("选好了");
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.actionbarsearchbtn);
				mActivity.btn_sure.setEnabled(true);
				isChooseAddBtn = false;
				if (mActivity.tv_add_money.getVisibility() != View.GONE) {
					mActivity.tv_add_money.setVisibility(View.GONE);
				}
                if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
                    mActivity.bottom_add_text.setVisibility(View.GONE);
                }
			}
		} else {
			// Empty cart. Totals reset, the cart and checkout are disabled, and the full minimum
			// is shown as the gap.
			if (mActivity.tv_add_money.getVisibility() != View.GONE) {
				mActivity.tv_add_money.setVisibility(View.GONE);
			}
			if (mActivity.bottom_add_text.getVisibility() != View.GONE) {
				mActivity.bottom_add_text.setVisibility(View.GONE);
			}
			isChooseAddBtn=false;
			sumsMoney = 0;
			dabao = 0;
			mActivity.shopCart.setEnabled(false);
			mActivity.btn_sure.setEnabled(false);
			mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			mActivity.shopCart.setImageResource(R.drawable.gwc2);
			mActivity.bottom_text.setText("购物车空空如也~");
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(R.color.setuptrighttextcolor));
			if(mActivity.te_dabao.getVisibility()!=View.GONE){
				mActivity.te_dabao.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Puts the dot in a fresh full-window overlay at the tap point and moves it toward the cart. x
	 * ends at screenWidth*100/720 from the window's left edge. For example, screenWidth 1080 and a
	 * tap at x 900 give endX -750.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		final ViewGroup animLayout = anim_mask_layout;
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		mActivity.shopCart.getLocationInWindow(end_location);// shopCart是那个购物车
		int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
		// The vertical shift is the gap between the tap and the cart image, with an accelerating
		// curve so the dot falls.
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				// Removal is posted, so the overlay leaves its parent after the animation callback
				// returns.
				animLayout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) animLayout.getParent()).removeView(animLayout);
					}
				});
				// The cart image bounces to 1.2 scale and back once the dot arrives.
				mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));// 缩放动画
			}
		});

	}

	// 动画层
	private ViewGroup createAnimLayout() {
		// The overlay goes on the window's decor view, so the dot can fly over every view of the
		// screen.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	/**
	 * Places the view by margins inside the vertical LinearLayout overlay, so its top-left corner
	 * sits at the tap coordinates.
	 */
	private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/**
	 * Works on BigDecimal values built from each double's decimal string, so 0.3 minus 0.1 gives
	 * 0.2 rather than 0.19999999999999998.
	 */
	public double sub(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();
	}

	protected Animation setAnimScale(float toX, float toY) {
		// Scales about the horizontal centre and 45% down the view. fillAfter false lets the cart
		// return to its normal size.
		animationScale = new ScaleAnimation(1.0f, toX, 1.0f, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f);
		animationScale.setInterpolator(getActivity(), android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);// 动画持续时间
		animationScale.setFillAfter(false);// 是否保留动画结束后的效果
		return animationScale;
	}

	public void ChangeBackgroundResources(View view, int i) {
		// setBackground needs API 16. Older versions use the older setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(getResources().getDrawable(i));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(i));
		}
	}

	public double sum(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		// For example, 0.1 plus 0.2 gives 0.3 instead of 0.30000000000000004.
		return bd1.add(bd2).doubleValue();// BigDecimal相加后调用doubleValue()将得到的BigDecimal转成Double
		// 这样求和的时候可以得到更精准的Double类型的数值
	}

	/**
	 * Spec (has_format) cart lines, one entry per chosen variant. getHasChooseList appends them to
	 * the cart and drops zero-count ones.
	 */
	List<KDGoodsModel> formatList=new ArrayList<KDGoodsModel>();

	/**
	 * The add-on was chosen on another screen. Message 111 applies it here.
	 */
	public void onEventMainThread(final AddEvent msg) {
		mHandler.sendEmptyMessage(111);
	}

	/**
	 * The detail screen reports a change. The totals are taken exactly as sent. Then a spec model
	 * is appended, or a spec line with a matching id and detail name gets the new count, or a
	 * plain product's counts moves by one.
	 */
	public void onEventMainThread(final MyEvent msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				boolean isFormat = msg.isFormat();
				KDGoodsModel model = msg.getModel();
				boolean isAdd = msg.isAdd();
				String goods_id = msg.getGoods_id();
				sumsOrder = msg.getSumsOrder();
				dabao = msg.getDabao();
				sumsMoney = msg.getSumsMoney();
				if (isFormat) {
					if (model != null) {
						formatList.add(model);
					} else {
						int counts = msg.getCount();
						if (formatList == null || formatList.size() == 0) {
						} else {
							for (KDGoodsModel fModel : formatList) {
								if (goods_id.equals(fModel.getProduct_id())) {
									// When both names are empty, the first spec line with that
									// product id gets the count.
									if (TextUtils.isEmpty(msg.getCurrentName()) && TextUtils.isEmpty(fModel.getDetail())) {
										fModel.counts = counts;
										break;
									}
									if (!TextUtils.isEmpty(msg.getCurrentName())) {
										if (msg.getCurrentName().equals(fModel.getDetail())) {
											fModel.counts = counts;
											break;
										}
									}
								}
							}
						}
					}
				} else if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fModel : mList) {
						List<KDGoodsModel> sonList = fModel.getProduct_list();
						if (sonList == null || sonList.size() == 0) {
						} else {
							for (KDGoodsModel sModel : sonList) {
								if (sModel.getProduct_id().equals(goods_id)) {
									if (isAdd) {
										sModel.counts = sModel.counts + 1;
									} else {
										sModel.counts = sModel.counts - 1;
									}
									break;
								}
							}
							continue;
						}
						List<KDGoodsFatherModel> f2 = fModel.getSon_list();
						if (f2 == null || f2.size() == 0) {
						} else {
							for (KDGoodsFatherModel son2 : f2) {
								List<KDGoodsModel> son22 = son2.getProduct_list();
								if (son22 == null || son22.size() == 0) {
								} else {
									for (KDGoodsModel goodsModel : son22) {
										if (goodsModel.getProduct_id().equals(goods_id)) {
											if (isAdd) {
												goodsModel.counts = goodsModel.counts + 1;
											} else {
												goodsModel.counts = goodsModel.counts - 1;
											}
											break;
										}
									}
									continue;
								}
								List<KDGoodsFatherModel> f3 = son2.getSon_list();
								if (f3 == null || f3.size() == 0) {
								} else {
									for (KDGoodsFatherModel son3 : f3) {
										List<KDGoodsModel> son33 = son3.getProduct_list();
										if (son33 == null || son33.size() == 0) {
										} else {
											for (KDGoodsModel goodsModel : son33) {
												if (goodsModel.getProduct_id().equals(goods_id)) {
													if (isAdd) {
														goodsModel.counts = goodsModel.counts + 1;
													} else {
														goodsModel.counts = goodsModel.counts - 1;
													}
													break;
												}
											}

										}
									}
								}
							}
						}
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		});
	}

	/**
	 * Zeroes the count, the money, the spec lines and each mList category's own product counts on
	 * a worker thread, then redraws through message 11. There, a zero count also clears dabao.
	 */
	public void onEventMainThread(ClearEvent msg) {
		sumsOrder = 0;
		sumsMoney = 0;
		if(formatList!=null)
		formatList.clear();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fModel : mList) {
						List<KDGoodsModel> sonList = fModel.getProduct_list();
						if (sonList == null || sonList.size() == 0) {
						} else {
							for (KDGoodsModel sModel : sonList) {
								sModel.counts = 0;
							}
						}
					}
				}
				mHandler.sendEmptyMessage(11);
			}
		}).start();
	}
	
	/**
	 * Holds the same set of row views as PersonAdapter.ViewHolder.
	 */
	class ListRight {// 列表右侧的结构映射图
		
		ImageView imageView;// 放图片的
		ImageView addImageView,increaseImageView;// 加和减
		TextView numcounts, name, price,haoping,salecounts, te_guige,old_price,xianshi;// 选购个数、商品名、单价等显示内容
		LinearLayout li_add_jian,li_main;
	}
	
	
	 /**
	  * Does nothing when the dialog has not been created yet, as before onCreateView.
	  */
	 public void showProgressDialog(final String content, final boolean isCancelable) {
		 if(dialog != null){
			 dialog.setMessage(content);
			 dialog.setCancelable(isCancelable);
			 dialog.show();
		 } 
	 }
	 
	 public void updateProgressContent(final String content){
		 if(dialog != null){
			 dialog.setMessage(content);
		 }
	 }
	 
	 
	 public void showProgressDialog(final String content) {
		 showProgressDialog(content, true);
	 }
	
	 /**
	  * Safe to call before creation or twice, since a missing dialog is skipped.
	  */
	 public void hideProgressDialog() {
		 if(dialog!= null)
			 dialog.dismiss();
	 }
}
