/*
 * Shows a store's product menu inside NewKDOrderActivity and keeps a shopping cart's unit count,
 * money total and packing-fee total in step with it. onCreateView posts a Volley request for the
 * store's products. initData then builds one of two layouts: a category list beside a
 * sticky-header product list for store theme 0, or a two-column grid with a category popup for any
 * other theme. Row buttons, the cart popup, detail screens returning through onActivityResult, and
 * EventBus events all change per-product counts and the shared fields sumsOrder, sumsMoney and
 * dabao. List scanning and order JSON building run on plain threads that report back through
 * numbered mHandler messages, which refresh adapters and the activity's bottom bar. Checkout turns
 * the chosen items into a JSON string and opens either a submit screen or a split-package screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.volley.Request;
import com.android.volley.Response;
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
import com.ixveria.aqtc.interfaces.InterFaces;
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
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance holds one cart. Its totals are fields read and written both on the main thread and
 * on the worker threads started by refreshCount, initGridView and the ClearEvent handler.
 */
@SuppressLint("NewApi")
public class KD_Order_Fragment_recover_0923 extends Fragment implements
		View.OnClickListener {

	private static final String TAG = "KD_Order_Fragment";
	private KDOrderContentModel contentModel;
	private ViewGroup anim_mask_layout;
	/**
	 * Made visible only when the two-list theme receives no categories at all.
	 */
	private RelativeLayout re_nodata;
	private KDSJModel kdsjModel;
	private String store_id;
	private View rootView;
	/**
	 * Units in the cart across all products. Add and minus paths change it one unit at a time,
	 * refreshCount adds returned counts to it, and MyEvent replaces it outright.
	 */
	private int sumsOrder;
	/**
	 * start_send_money is the store's minimum order amount, which refreashPage compares with
	 * sumsMoney; dabao is the running packing-fee total.
	 */
	private double start_send_money, dabao;
	private ImageLoader imageLoader;
	private TextView te_discount, te_fenlei;
	private Intent intent;
	/**
	 * Cart money including packing fees, because every add path adds the unit price and the
	 * packing fee separately.
	 */
	private double sumsMoney;
	String goodsId;
	private BadgeView buyNumView;
	/**
	 * Category list from the last successful response; getHasChooseList, the category popup and
	 * the event handlers all scan it.
	 */
	List<KDGoodsFatherModel> mList;
	private CustomProgress dialog;
	private LinearLayout li_discont;
	/**
	 * When this is 1, every add path shows a toast instead of changing counts, and the checkout
	 * button text changes.
	 */
	private int is_close = 0;
	private LinearLayoutManager mLinearLayoutManager;
	/**
	 * True while a scroll started by code (category tap or preselection) is running, so the scroll
	 * listener does not move the category highlight; message 14 clears it.
	 */
	private boolean isChooseLeftListView = false;
	private RecycleGoodsCategoryListAdapter leftAdapter;
	/**
	 * Flat product list of the two-list theme, feeding both PersonAdapter and the sticky header
	 * adapter.
	 */
	private List<KDGoodsModel> goodsitemEntities = new ArrayList<KDGoodsModel>();
	private List<Integer> titlePois = new ArrayList<Integer>();
	/**
	 * Both stay -1 until the preselection thread finds the product from the activity;
	 * PersonAdapter highlights the row at titlePois.get(selectedCategory) + selectedOffset.
	 */
	private int selectedCategory = -1, selectedOffset = -1;
	SelectKDPopupWindow picPopupWindow;
	private ImageView img_up_down;
	private ImageView buyImg;
	private RecyclerView gridView;
	private BigramHeaderAdapter headerAdapter;
	private RelativeLayout re_show_fenlei;
	private int height;
	private RecyclerView right_listView, left_ListView;
	private RecycleGridViewListAdapter gridviewAdapter;
	private List<KDGoodsModel> gridList = new ArrayList<KDGoodsModel>();
	private StickyHeadersItemDecoration top;
	private ShowCarPopupWindow showCarPopupWindow;
	/**
	 * 0 for the two-list layout, 1 for the grid; it is also passed to the detail screen.
	 */
	private int theme;
	private PersonAdapter rightAdapter;
	private Animation animationScale;
	/**
	 * Blocks a second product tap until message 12 clears it, so rapid taps cannot open the detail
	 * screen twice.
	 */
	private boolean isClickLocked = false;
	/**
	 * JSON built by ChooseOk on a worker thread and read by handler cases 5 and 13.
	 */
	private String orderString;
	/**
	 * Set in onAttach. Its bottom-bar views (btn_sure, shopCart, llshopimg, bottom_text, te_dabao)
	 * are the ones this fragment enables and relabels.
	 */
	NewKDOrderActivity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments, store_id falls back to an empty string and the store model to null; a
		// null model defers all layout work until the server response supplies the store.
		Bundle args = getArguments();
		store_id = (args != null ? args.getString("store_id") : "");
		kdsjModel = (KDSJModel) (args != null ? args.getSerializable("model")
				: null);
		if (kdsjModel != null) {
			start_send_money = kdsjModel.getDelivery_price();
			is_close = kdsjModel.getIs_close();
		}
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_kd_order, null);
		// The layout can be built here only when the store model came in the arguments; otherwise
		// initData builds it after parsing the response.
		if (kdsjModel != null) {
			initLayout();
		}
		imageLoader = ImageLoader.getInstance();
		// Relies on onAttach having already set mActivity; the badge is anchored to the activity's
		// cart image area.
		buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getActivity().getResources().getDrawable(
				R.drawable.chnum));
		buyNumView.setTextSize(10);
		mActivity.btn_sure.setOnClickListener(this);
		// Checkout and cart both stay disabled until refreashPage sees at least one unit.
		mActivity.btn_sure.setEnabled(false);
		mActivity.shopCart.setOnClickListener(this);
		mActivity.shopCart.setEnabled(false);
		// The request starts before the dialog and re_nodata are assigned. Volley delivers the
		// response on the main thread, which cannot happen until this method has returned, and by
		// then both are set.
		doAction();
		EventBus.getDefault().register(this);
		dialog = new CustomProgress(getActivity());
		showProgressDialog("加载中...", true);
		// One intent is reused for every product-detail tap; each tap overwrites the extras it
		// puts.
		intent = new Intent(getActivity(), OrderDetailActivity.class);
		re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
		height = Utils.dip2px(50);
		return rootView;
	}

	private void initLayout() {
		// Only one ViewStub is inflated. For theme 0 the grid views stay null, and for other
		// themes the two list views do, so later code branches on the theme before touching either
		// set.
		if (kdsjModel.getStore_theme() == 0) {
			theme = 0;
			ViewStub viewstub_listview = (ViewStub) rootView
					.findViewById(R.id.viewstub_listview);
			viewstub_listview.inflate();
			right_listView = (RecyclerView) rootView
					.findViewById(R.id.goods_recycleView);
			left_ListView = (RecyclerView) rootView
					.findViewById(R.id.goods_category_list);
			left_ListView.setLayoutManager(new LinearLayoutManager(
					getContext()));

			// 创建默认的线性LayoutManager
			mLinearLayoutManager = new LinearLayoutManager(getActivity(),
					LinearLayoutManager.VERTICAL, false);
			right_listView.setLayoutManager(mLinearLayoutManager);

		} else {
			theme = 1;
			ViewStub viewstub_listview = (ViewStub) rootView
					.findViewById(R.id.viewstub_gridview);
			viewstub_listview.inflate();
			re_show_fenlei = (RelativeLayout) rootView
					.findViewById(R.id.re_show_fenlei);
			re_show_fenlei.setOnClickListener(this);
			li_discont = (LinearLayout) rootView
					.findViewById(R.id.li_discont);
			te_discount = (TextView) rootView.findViewById(R.id.te_discount);
			te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
			img_up_down = (ImageView) rootView.findViewById(R.id.img_up_down);
			img_up_down.setImageResource(R.drawable.listdown);
			gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
			RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
			// A zero change duration lets notifyItemChanged after a +1 redraw the cell in place
			// instead of cross-fading it.
			animator.setChangeDuration(0);
			gridView.setItemAnimator(animator);
			GridLayoutManager layoutManager = new GridLayoutManager(
					getActivity(), 2);
			gridView.setLayoutManager(layoutManager);
			gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
			gridView.setAdapter(gridviewAdapter);
			gridviewAdapter.setAdd(new InterFaces.gridAdd() {

				@Override
				public void add(View v, int position,
						double onePrice, int stock, double packingFee) {
					// Grid add button handler: it enforces stock, bumps counts and totals, plays
					// the fly-to-cart animation, then asks the handler to redraw this one cell.
					if (is_close == 1) {
						Toast.makeText(getActivity(), "店铺休息中！",
								Toast.LENGTH_SHORT).show();
					} else {
						List<KDGoodsModel> list = gridviewAdapter.getList();
						KDGoodsModel cars = list.get(position);
						// A stock of -1 skips the limit, so any count is allowed; otherwise a
						// product at 3 with stock 3 is refused.
						if (stock == -1 || cars.counts < stock) {
							cars.counts++;
							sumsOrder = sumsOrder + 1;
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);
							buyImg = new ImageView(getActivity());
							buyImg.setImageResource(R.drawable.mysign);
							setAnim(buyImg, start_location);
							// The packing fee goes into both dabao and sumsMoney. For example,
							// price 12.5 with fee 1 raises sumsMoney by 13.5 and dabao by 1.
							dabao = sum(dabao, packingFee);
							sumsMoney = sum(sumsMoney, onePrice);
							sumsMoney = sum(sumsMoney, packingFee);

							// 同步更新数据
							Message msg = new Message();
							msg.what = 11;
							msg.obj = position;
							// Passing the position lets case 11 refresh only this grid cell rather
							// than the whole grid.
							mHandler.sendMessage(msg);
						} else {
							Toast.makeText(getActivity(), "库存不足！",
									Toast.LENGTH_SHORT).show();
						}

					}

				}
			});

			gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {

					// Locks taps; message 12 unlocks them 1500 ms later.
					if (!isClickLocked) {
						isClickLocked = true;
						List<KDGoodsModel> list = gridviewAdapter.getList();
						KDGoodsModel model = list.get(position);
						intent.putExtra("id", model.getProduct_id());
						List<KDGoodsModel> sonList = getHasChooseList();
						if (sonList != null) {
							intent.putExtra("list", (Serializable) sonList);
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
						// Request code 55 is the one onActivityResult checks before reading back
						// the returned item list.
						startActivityForResult(intent, 55);
						mHandler.sendEmptyMessageDelayed(12,
								1500);
					}

				}
			});

		}
	}

	private void doAction() {
		// Cancelling by TAG drops any earlier load still in flight; the same tag lets onDestroy
		// cancel this request.
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.new_KD2(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				initData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getActivity(), "数据请求失败！",
						Toast.LENGTH_SHORT).show();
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
				map.put("app_version", "" + SHTApp.versionCode);
				map.put("store_id", store_id);
				map.put("city_id", SHTApp.area_id);
				map.put("now_city", SHTApp.area_id);
				return map;
			}
		};

		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	private void initData(String response) {
		contentModel = SHTApp.gson.fromJson(response,
				KDOrderContentModel.class);
		// Any response other than error code 0 with message "success" skips all setup and only
		// hides the dialog.
		if (contentModel != null && contentModel.getErrorCode() == 0
				&& contentModel.getErrorMsg().equals("success")) {
			if (contentModel.getResult().getStore() != null) {
				mActivity.initNotice(contentModel.getResult().getStore()
						.getStore_notice());
			}
			// When the store came in the arguments, this branch is skipped. Otherwise the
			// response's store fills the activity header and the layout is built now, so kdsjModel
			// is non-null for the code below.
			if (kdsjModel == null) {
				kdsjModel = contentModel.getResult().getStore();
				if (kdsjModel == null) {
					Toast.makeText(getActivity(), "店铺初始化失败！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mActivity.setName(kdsjModel.getName());
				mActivity.setKdsjModel(kdsjModel);
				mActivity.initTopData();
				start_send_money = kdsjModel.getDelivery_price();
				is_close = kdsjModel.getIs_close();
				initLayout();
			}
			// Initial button text: closed store first, then the minimum amount still needed, then
			// a zero-minimum label.
			if (is_close == 1) {
				mActivity.btn_sure.setText("店铺休息中");
			} else if (start_send_money > 0) {
				mActivity.btn_sure.setText("还差¥"
						+ Utils.doubleTrans(start_send_money));
			} else {
				mActivity.btn_sure.setText("¥0 起送");
			}

			// Product id chosen in the activity; a non-empty id makes the lists scroll to and
			// highlight that product.
			goodsId = mActivity.getGoods_id();
			if (kdsjModel.getStore_theme() == 0) {
				initTwoListView(contentModel.getResult().getProduct_list());
			} else {
				initGridView(contentModel.getResult().getProduct_list());
			}
		}
		hideProgressDialog();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host is cast to NewKDOrderActivity before anything else runs, so hosting this
		// fragment in any other activity throws ClassCastException here.
		mActivity = (NewKDOrderActivity) activity;
		super.onAttach(activity);
	}

	private void initGridView(final List<KDGoodsFatherModel> list) {
		// Flattening runs off the main thread, and message 10 then hands gridList to the adapter
		// on the main thread. With a null or empty list no message is sent and the grid stays
		// empty.
		mList = list;
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (list != null && list.size() != 0) {
					for (KDGoodsFatherModel fmodel : list) {
						List<KDGoodsModel> sonList = fmodel.getProduct_list();
						if (sonList != null && sonList.size() != 0) {
							for (KDGoodsModel goodsModel : sonList) {
								gridList.add(goodsModel);
							}

						}
					}
					mHandler.sendEmptyMessage(10);
				}
			}
		}).start();
	}

	private void initTwoListView(final List<KDGoodsFatherModel> list) {
		if (list == null || list.size() == 0) {
			re_nodata.setVisibility(View.VISIBLE);
		} else {
			// titlePois collects, for each category, the flattened index of its first product in
			// goodsitemEntities. Categories of 3, 2 and 4 products give [0, 3, 5]. A category with
			// no products gets the index where the next category starts, so titlePois indices
			// keep matching category positions.
			int i = 0, j = 0;
			for (KDGoodsFatherModel dataItem : list) {
				boolean isFirst = true;
				for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {
					if (isFirst) {
						titlePois.add(j);
						isFirst = false;
					}
					j++;
					// Each product's id is overwritten with its category index i, which ties a
					// flat row back to its category.
					goodsitemEntity.setId(i);
					goodsitemEntities.add(goodsitemEntity);
				}
				if (isFirst) {
					titlePois.add(j);
				}
				i++;
			}
			mList = list;

			leftAdapter = new RecycleGoodsCategoryListAdapter(list, list,
					getActivity());
			left_ListView.setAdapter(leftAdapter);
			leftAdapter
					.setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
						@Override
						public void onItemClick(View view, int position) {
							isChooseLeftListView = true;
							LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView
									.getLayoutManager();
							// With titlePois [0, 3, 5], tapping category 1 puts flat product 3 at
							// the top of the right list.
							mLayoutManager.scrollToPositionWithOffset(
									titlePois.get(position), 0);
							leftAdapter.setCheckPosition(position);
							// After 500 ms message 14 clears the flag, so scrolling by the user
							// moves the highlight again.
							mHandler.sendEmptyMessageDelayed(
									14, 500);
						}
					});

			rightAdapter = new PersonAdapter(getActivity(),
					goodsitemEntities);
			headerAdapter = new BigramHeaderAdapter(getActivity(),
					mList, goodsitemEntities);
			top = new StickyHeadersBuilder()
					.setAdapter(rightAdapter)
					.setRecyclerView(right_listView)
					.setStickyHeadersAdapter(headerAdapter).build();
			right_listView.addItemDecoration(top);
			right_listView.setAdapter(rightAdapter);
			right_listView
					.setOnScrollListener(new RecyclerView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(
								RecyclerView recyclerView, int newState) {
							super.onScrollStateChanged(recyclerView,
									newState);
						}

						@Override
						public void onScrolled(RecyclerView recyclerView,
								int dx, int dy) {
							super.onScrolled(recyclerView, dx, dy);
							if (!isChooseLeftListView) {
								// Every category whose first row is at or above the first visible
								// row gets checked in turn, and the last one wins. With titlePois
								// [0, 3, 5] and first visible row 4, categories 0 then 1 are set,
								// so category 1 stays highlighted.
								for (int i = 0; i < titlePois.size(); i++) {
									if (mLinearLayoutManager
											.findFirstVisibleItemPosition() >= titlePois
											.get(i)) {
										leftAdapter.setCheckPosition(i);
									}
								}
							}
						}
					});
		}
		// Preselection needs both a sort id and a goods id from the activity; the search runs on a
		// worker thread and reports through message 15.
		final String sortId = mActivity.getSort_id();
		if (list != null && !TextUtils.isEmpty(sortId) && !TextUtils.isEmpty(goodsId)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					int len = list.size();
					for (int i = 0; i < len; i++) {
						// Only the first category whose cat_id matches is searched, and the loop
						// stops after it whether or not the product was found.
						if (list.get(i).getCat_id().equals(sortId)) {
							List<KDGoodsModel> sonList = list.get(i)
									.getProduct_list();
							if (sonList == null || sonList.size() == 0) {
								break;
							}
							int sonLen = sonList.size();
							for (int j = 0; j < sonLen; j++) {
								if (sonList.get(j).getProduct_id()
										.equals(goodsId)) {
									// Both indices are set before message 15 is sent, so the
									// handler reads a matching pair.
									selectedCategory = i;
									selectedOffset = j;
									mHandler.sendEmptyMessage(15);
								}
							}
							break;
						}
					}

				}
			}).start();
		}
	}

	private void ChooseOk(final boolean isFenBao) {
		// The dialog is shown on the main thread before the worker starts; cases 5 and 13 hide it.
		showProgressDialog("提交中...", true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JsonArray jsonArray = new JsonArray();
				// This local list shadows the field mList. getHasChooseList also drops zero-count
				// entries from formatList as a side effect.
				List<KDGoodsModel> mList = getHasChooseList();
				// With nothing chosen, the thread ends here and no handler message is sent.
				if (mList == null || mList.size() == 0) {
					return;
				}
				for (KDGoodsModel model : mList) {
					// Entries with a zero count add nothing to the order.
					if (model.counts != 0) {
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("count", model.counts);
						jsonObject.addProperty("productId",
								model.getProduct_id());
						jsonObject.addProperty("productName",
								model.getProduct_name());
						// productParam first receives one object per TypeModel1 spec (id, name,
						// spec_id, type), followed by the property groups below.
						JsonArray productParam = new JsonArray();
						List<TypeModel1> typeList1 = model.getTypeList1();
						if (typeList1 != null && typeList1.size() != 0) {
							for (TypeModel1 tyModel1 : typeList1) {
								JsonObject object = new JsonObject();
								object.addProperty("id", tyModel1.getId());
								object.addProperty("name", tyModel1.getName());
								object.addProperty("spec_id",
										tyModel1.getSpec_id());
								object.addProperty("type", tyModel1.getType());
								productParam.add(object);
							}

						}

						// Each key of the index map becomes one group typed "properties" whose
						// data holds the TypeModel2 entries with that list_id; a key matching none
						// of them adds no group. A product ends up as {count, productId,
						// productName, productParam:[specs..., {type:"properties", data:[{id,
						// list_id, name}...]}]}.
						Map<String, String> inMap = model.getIndexMap();
						List<TypeModel2> typeList2 = model.getTypeList2();
						if (inMap != null && !inMap.isEmpty()
								&& typeList2 != null
								&& typeList2.size() != 0) {
							Iterator iter = inMap.keySet().iterator();
							while (iter.hasNext()) {
								String key = String.valueOf(iter.next());
								Log.i("LLL", "key===>" + key);
								JsonObject sonObject = new JsonObject();
								sonObject.addProperty("type", "properties");
								JsonArray sonArray = new JsonArray();
								for (TypeModel2 typeModel2 : typeList2) {
									if (typeModel2.getList_id().equals(key)) {
										JsonObject jsonObject2 = new JsonObject();
										jsonObject2.addProperty("id",
												typeModel2.getId());
										jsonObject2.addProperty("list_id",
												typeModel2.getList_id());
										jsonObject2.addProperty("name",
												typeModel2.getName());
										sonArray.add(jsonObject2);
									}
								}
								if (sonArray.size() != 0) {
									sonObject.add("data", sonArray);
									productParam.add(sonObject);
								}

							}

						}
						jsonObject.add("productParam", productParam);
						jsonArray.add(jsonObject);
					}

				}
				orderString = jsonArray.toString();
				// Message 5 opens the split-package screen, and message 13 opens the submit screen
				// directly.
				if (isFenBao) {
					mHandler.sendEmptyMessage(5);
				} else {
					mHandler.sendEmptyMessage(13);
				}
			}
		}).start();

	}

	/**
	 * Main-thread handler. Worker threads and delayed resets send it numbered messages, and
	 * onDestroy removes everything still pending.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Ends the window in which scroll events may not move the category highlight.
			case 14:
				isChooseLeftListView = false;
				break;

			// Scrolls to the preselected product. With titlePois [0, 3, 5], category 1 and offset
			// 2 give flat position 5, which onBindViewHolder also highlights.
			case 15:
				isChooseLeftListView = true;
				leftAdapter.setCheckPosition(selectedCategory);
				LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView
						.getLayoutManager();
				mLayoutManager.scrollToPositionWithOffset(
						titlePois.get(selectedCategory) + selectedOffset,
						0);
				mHandler.sendEmptyMessageDelayed(14, 500);
				break;

			// Gives the adapter the rebuilt gridList. When a product id was chosen, the adapter is
			// told that id and a worker looks up its index for message 16.
			case 10:
				gridviewAdapter.setList(gridList);
				if (!TextUtils.isEmpty(goodsId)) {
					gridviewAdapter.setGoodsId(goodsId);
					gridviewAdapter.notifyDataSetChanged();
					new Thread(new Runnable() {

						@Override
						public void run() {
							int len = gridList.size();
							if (len != 0) {
								for (int i = 0; i < len; i++) {
									if (gridList.get(i).getProduct_id()
											.equals(goodsId)) {
										Message msg = new Message();
										msg.what = 16;
										msg.obj = i;
										mHandler.sendMessage(msg);
										// Only the first grid item with the chosen id is scrolled
										// to.
										break;
									}
								}
							}
						}
					}).start();

				} else {
					gridviewAdapter.notifyDataSetChanged();
				}
				break;

			case 16:
				int positions = (int) msg.obj;
				gridView.smoothScrollToPosition(positions);
				break;

			// Sent after every count change. The two-list theme redraws everything; the grid
			// redraws one cell when the message carries a position and everything otherwise. The
			// bottom bar is then updated.
			case 11:
				if (kdsjModel.getStore_theme() == 0) {
					if (rightAdapter != null)
						rightAdapter.notifyDataSetChanged();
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
			// The chosen list is recomputed here rather than reused from the worker, and it
			// travels with the order JSON to the split-package screen under request code 55.
			case 5:
				Intent intent = new Intent(getActivity(),
						SubpackageActivity.class);
				intent.putExtra("orderString", orderString);
				List<KDGoodsModel> sonList = getHasChooseList();
				if (sonList != null) {
					intent.putExtra("list", (Serializable) sonList);
				}
				intent.putExtra("store_id", store_id);
				intent.putExtra("start_send_money", start_send_money);
				hideProgressDialog();
				startActivityForResult(intent, 55);
				break;
			// The submit screen opens only if ChooseOk produced a non-empty string.
			case 13:
				hideProgressDialog();
				if (!TextUtils.isEmpty(orderString)) {
					Intent intent1 = new Intent(getActivity(),
							KDSubmitActivity.class);
					intent1.putExtra("orderString", orderString);
					intent1.putExtra("store_id", store_id);
					startActivity(intent1);
				}

				break;

			// Reopens product taps after the delay set at the tap.
			case 12:
				isClickLocked = false;
				break;

			// Sent by refreshCount after counts returned from a detail screen are merged; it
			// redraws the whole list and the bottom bar.
			case 4:
				if (kdsjModel.getStore_theme() == 0) {
					if (rightAdapter != null)
						rightAdapter.notifyDataSetChanged();
				} else {
					if (gridviewAdapter != null)
						gridviewAdapter.notifyDataSetChanged();
				}
				refreashPage();
				break;
			}
		}
	};

	class ListRight {
		ImageView imageView;// 缩略图
		TextView name, salecounts, price, numcounts, haoping, xianshi,
				old_price;
		ImageView addImageView, increaseImageView;
		TextView te_guige;
		LinearLayout li_add_jian, li_main;
	}

	/**
	 * Binds the flat product list of the two-list theme. Rows act directly on fragment fields such
	 * as the totals, the click lock and the preselection indices.
	 */
	private class PersonAdapter extends
			RecyclerView.Adapter<PersonAdapter.ViewHolder> {

		private List<KDGoodsModel> list;
		private KDGoodsModel carGoodsModel;

		public List getList() {
			return list;
		}

		public PersonAdapter(Context context, List list) {
			this.list = list;
			// Stable ids let RecyclerView keep row identity across notifyDataSetChanged; getItemId
			// derives them from each item's hashCode.
			setHasStableIds(true);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View itemView = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.list_item, viewGroup, false);
			return new ViewHolder(itemView);
		}

		@Override
		public long getItemId(int position) {
			return list.get(position).hashCode();
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, final int position) {
			// The background is reset on every bind because holders are recycled; only the
			// preselected flat position gets the highlight drawable.
			if (selectedCategory != -1
					&& selectedOffset != -1
					&& position == titlePois.get(selectedCategory)
							+ selectedOffset) {
				holder.li_main
						.setBackground(getResources().getDrawable(
								R.drawable.goods));
			} else {
				holder.li_main.setBackground(getResources().getDrawable(
						R.drawable.main_item_backgroundcolor));
			}
			// The field keeps only the last bound item. Click listeners capture the position and
			// read the list again when tapped.
			carGoodsModel = list.get(position);
			holder.name.setText(carGoodsModel.getProduct_name());
			holder.salecounts.setText("月售" + carGoodsModel.getProduct_sale()
					+ carGoodsModel.getUnit());
			holder.haoping.setText(carGoodsModel.getProduct_reply());
			imageLoader.displayImage(carGoodsModel.getProduct_image(),
					holder.imageView, SHTApp.options_cacheOnDiscWithRound);
			// Flash-sale items show a sale label, and the struck-through old price appears only
			// when the product has no formats.
			if (carGoodsModel.isIs_seckill_price()) {
				if (holder.xianshi.getVisibility() != View.VISIBLE) {
					holder.xianshi.setVisibility(View.VISIBLE);
				}
				if (!carGoodsModel.isHas_format()) {
					if (holder.old_price.getVisibility() != View.VISIBLE) {
						holder.old_price.setVisibility(View.VISIBLE);
					}
					holder.old_price.setText("¥"
							+ Utils.doubleTrans(carGoodsModel.getO_price()));
					// 中间划线;
					holder.old_price.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					if (holder.old_price.getVisibility() != View.GONE) {
						holder.old_price.setVisibility(View.GONE);
					}
				}

			} else {
				if (holder.xianshi.getVisibility() != View.GONE) {
					holder.xianshi.setVisibility(View.GONE);
				}
				if (holder.old_price.getVisibility() != View.GONE) {
					holder.old_price.setVisibility(View.GONE);
				}
			}
			// The minus button and count appear only when the count is above zero, so this row
			// cannot be decremented below zero.
			if (carGoodsModel.getCounts() > 0) {
				if (holder.numcounts.getVisibility() != View.VISIBLE) {
					holder.numcounts.setVisibility(View.VISIBLE);
				}
				if (holder.increaseImageView.getVisibility() != View.VISIBLE) {
					holder.increaseImageView.setVisibility(View.VISIBLE);
				}
				holder.numcounts.setText("" + carGoodsModel.getCounts());
			} else {
				if (holder.numcounts.getVisibility() != View.GONE) {
					holder.numcounts.setVisibility(View.GONE);
				}
				if (holder.increaseImageView.getVisibility() != View.GONE) {
					holder.increaseImageView.setVisibility(View.GONE);
				}
			}

			// Products with formats hide the +/- controls and show a spec label, so their units
			// are chosen on the detail screen instead.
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
				// New listeners are made on every bind so that each captures the current position,
				// price, stock and packing fee of the row.
				holder.addImageView.setOnClickListener(new addButtonListener(0,
						position, true, carGoodsModel.getProduct_price(),
						carGoodsModel.getStock(), carGoodsModel
								.getPacking_charge()));
				holder.increaseImageView
						.setOnClickListener(new addButtonListener(0, position,
								false, carGoodsModel.getProduct_price(),
								carGoodsModel.getStock(), carGoodsModel
										.getPacking_charge()));
			}
			// Flash-sale products with formats get a " 起" suffix after the price.
			if (carGoodsModel.isHas_format()
					&& carGoodsModel.isIs_seckill_price()) {
				holder.price
						.setText("¥"
								+ Utils.doubleTrans(carGoodsModel
										.getProduct_price()) + " 起");
			} else {
				holder.price.setText("¥"
						+ Utils.doubleTrans(carGoodsModel.getProduct_price()));
			}
			holder.root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same detail launch as the grid, but the lock is cleared after 800 ms.
					if (!isClickLocked) {
						isClickLocked = true;
						KDGoodsModel model = list.get(position);
						intent.putExtra("id", model.getProduct_id());
						List<KDGoodsModel> sonList = getHasChooseList();
						if (sonList != null) {
							intent.putExtra("list", (Serializable) sonList);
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
			public final ImageView imageView;// 缩略图
			public final View root;
			public final TextView name, salecounts, price, numcounts, haoping,
					xianshi, te_guige, old_price;
			public final ImageView addImageView, increaseImageView;
			public final LinearLayout li_add_jian;
			public final LinearLayout li_main;

			public ViewHolder(View view) {
				super(view);
				imageView = (ImageView) view.findViewById(R.id.imgleft);
				// 加号按钮 实例化
				addImageView = (ImageView) view.findViewById(R.id.add);
				// 减号按钮 实例化
				increaseImageView = (ImageView) view.findViewById(R.id.jian);
				numcounts = (TextView) view.findViewById(R.id.numcounts);
				// 名字的实例化
				name = (TextView) view.findViewById(R.id.name);
				// 单价的实例化
				price = (TextView) view.findViewById(R.id.danjia);
				// 销量的实例化
				salecounts = (TextView) view.findViewById(R.id.salecounts);
				// 好评度的实例化
				haoping = (TextView) view.findViewById(R.id.haoping);
				// 原价的实例化
				old_price = (TextView) view.findViewById(R.id.old_price);
				// 限时的实例化
				xianshi = (TextView) view.findViewById(R.id.xianshi);
				te_guige = (TextView) view.findViewById(R.id.te_guige);
				li_add_jian = (LinearLayout) view
						.findViewById(R.id.li_add_jian);
				li_main = (LinearLayout) view.findViewById(R.id.li_main);
				root = view;
			}
		}

		/**
		 * Handles one row's plus or minus tap. The price, stock and packing fee are copied when
		 * the row is bound, while the model is read from the list at click time.
		 */
		class addButtonListener implements android.view.View.OnClickListener {
			private String addNum;
			private int section, position;
			private KDGoodsModel cars;
			private boolean isadd;
			private double onePrice;
			private int stock;
			private double packingFee;

			addButtonListener(int sec, int pos, boolean isAdd, double price,
					int stockCount, double packing) {
				this.section = sec;
				this.position = pos;
				this.isadd = isAdd;
				this.onePrice = price;
				this.stock = stockCount;
				this.packingFee = packing;
			}

			public void onClick(View v) {

				if (is_close == 1) {
					Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT)
							.show();
				} else {
					cars = list.get(position);
					if (isadd) {
						// Stock -1 means no limit; otherwise the count must stay below stock
						// before it is raised.
						if (stock == -1 || cars.counts < stock) {
							cars.counts++;
							sumsOrder = sumsOrder + 1;
							int[] start_location = new int[2];
							v.getLocationInWindow(start_location);
							buyImg = new ImageView(getActivity());
							buyImg.setImageResource(R.drawable.mysign);
							setAnim(buyImg, start_location);
							dabao = sum(dabao, packingFee);
							sumsMoney = sum(sumsMoney, onePrice);
							sumsMoney = sum(sumsMoney, packingFee);
						} else {
							Toast.makeText(getActivity(), "库存不足！",
									Toast.LENGTH_SHORT).show();
							// Returning here means message 11 is not sent when stock runs out.
							return;
						}
					} else {
						// Minus reverses an add exactly: one unit, its price and its packing fee
						// come off.
						cars.counts--;
						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, onePrice);
						dabao = sub(dabao, packingFee);
						sumsMoney = sub(sumsMoney, packingFee);
						// The badge is updated at once; message 11 then runs refreashPage, which
						// sets it again or hides it when the count reaches zero.
						buyNumView.setText("" + sumsOrder);
					}
					// 同步更新数据
					mHandler.sendEmptyMessage(11);

				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Checkout needs a login ticket first, then a bound phone number; only then is the
			// order JSON built.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else if (TextUtils.isEmpty(SHTApp.phone)) {
				Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent(getActivity(),
						BindPhoneActivity.class);
				startActivity(intent);
			} else {
				ChooseOk(false);
			}
			break;

		case R.id.img_car:
			// The cart popup is made once and reused. Its callbacks change the same totals as the
			// row buttons and then send message 11.
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(getActivity(),
						kdsjModel.getName());
				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

					@Override
					public void jian(double price, double tools,
							boolean format, String id, String desc, int counts) {
						// Removing one unit in the popup subtracts its price plus packing fee from
						// sumsMoney, and the packing fee from dabao.
						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, price);
						sumsMoney = sub(sumsMoney, tools);
						buyNumView.setText("" + sumsOrder);
						dabao = sub(dabao, tools);
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void gopay() {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast.makeText(getActivity(), "请先登录!",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else if (TextUtils.isEmpty(SHTApp.phone)) {
							Toast.makeText(getActivity(), "请绑定手机号!",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),
									BindPhoneActivity.class);
							startActivity(intent);
						} else {
							ChooseOk(false);
						}
					}

					@Override
					public void clear() {
						// Emptying from the popup zeroes the unit count and money and drops format
						// entries; case 11 then resets dabao through refreashPage once sumsOrder
						// is 0.
						sumsOrder = 0;
						sumsMoney = 0;
						if (formatList != null) {
							formatList.clear();
						}
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void add(double price, double tools,
							boolean format, String id, String desc, int counts) {
						// Mirror of jian: one unit, its price and its packing fee are added.
						sumsOrder = sumsOrder + 1;
						buyNumView.setText("" + sumsOrder);
						sumsMoney = sum(sumsMoney, price);
						sumsMoney = sum(sumsMoney, tools);
						dabao = sum(dabao, tools);
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void gofenbao() {
						// Split-package checkout checks only the login ticket before building the
						// order.
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast.makeText(getActivity(), "请先登录!",
									Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),
									LoginActivity.class);
							startActivity(intent);
						} else {
							ChooseOk(true);
						}
					}

					@Override
					public void addMoney() {
					}

				});

			}
			// The popup is shown before its data is checked; an empty cart gives a toast and
			// setData is skipped.
			if (!showCarPopupWindow.isShowing()) {
				showCarPopupWindow.showAtLocation(rootView,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				List<KDGoodsModel> sonList = getHasChooseList();
				if (sonList == null || sonList.size() == 0) {
					Toast.makeText(getActivity(), "购物车空空如也~",
							Toast.LENGTH_SHORT).show();
					return;
				}
				showCarPopupWindow.setData(sonList, sumsOrder, dabao, sumsMoney,
						start_send_money);
			}
			break;

		case R.id.re_show_fenlei:
			// Category popup for the grid theme, built once from mList.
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
						// Position 0 means all categories; position n maps to mList.get(n - 1), so
						// position 3 shows the third category.
						if (position == 0) {
							if (li_discont.getVisibility() != View.GONE) {
								li_discont.setVisibility(View.GONE);
							}
							te_fenlei.setText("全部分类");
							gridList.clear();
							if (mList != null && mList.size() != 0) {
								for (KDGoodsFatherModel fmodel : mList) {
									List<KDGoodsModel> sonList = fmodel
											.getProduct_list();
									if (sonList != null && sonList.size() != 0) {
										for (KDGoodsModel goodsModel : sonList) {
											gridList.add(goodsModel);
										}

									}
								}
								mHandler.sendEmptyMessage(10);
							}
						} else {
							if (mList != null && mList.size() != 0) {
								final KDGoodsFatherModel model = mList
										.get(position - 1);
								te_fenlei.setText(model.getCat_name());
								// The discount banner shows only for categories with a positive
								// sort discount.
								if (model.getSort_discount() > 0) {
									if (li_discont.getVisibility() != View.VISIBLE) {
										li_discont
												.setVisibility(View.VISIBLE);
									}
									te_discount.setText(model.getSort_discount()
											+ "折");
								} else {
									if (li_discont.getVisibility() != View.GONE) {
										li_discont.setVisibility(View.GONE);
									}
								}

								// The rebuild is posted, so it runs on the main thread after this
								// callback returns, and then triggers message 10.
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										List<KDGoodsModel> sonList = model
												.getProduct_list();
										gridList.clear();
										if (sonList != null
												&& sonList.size() != 0) {
											for (KDGoodsModel goodsModel : sonList) {
												gridList.add(goodsModel);
											}

										}
										mHandler.sendEmptyMessage(10);
									}
								});

							}
						}
					}
				});

			}
			if (!picPopupWindow.isShowing()) {
				img_up_down.setImageResource(R.drawable.listup2);
				// Below Android N the popup drops down from the row. From N onward it is placed at
				// an absolute y: a row at screen y 300 with a width40 dimension of 120 px puts it
				// at 420.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
					picPopupWindow.showAsDropDown(re_show_fenlei);
				} else {
					int[] location = new int[2];
					re_show_fenlei.getLocationOnScreen(location);
					int yy = location[1];
					int y2 = (int) getActivity().getResources().getDimension(
							R.dimen.width40);
					int HH = yy + y2;
					picPopupWindow.showAtLocation(re_show_fenlei,
							Gravity.NO_GRAVITY, 0, HH);
				}

			}
			break;
		}
	}

	/**
	 * Collects every product with a positive count, then appends the format entries. It returns
	 * null when there are no categories at all, so callers check for null as well as for empty.
	 */
	private List<KDGoodsModel> getHasChooseList() {
		List<KDGoodsModel> sonList = new ArrayList<KDGoodsModel>();
		// The two-list theme reads categories through leftAdapter, the grid theme through mList.
		if (kdsjModel.getStore_theme() == 0) {
			List<KDGoodsFatherModel> fList = leftAdapter.getList();
			if (fList != null && fList.size() != 0) {
				for (KDGoodsFatherModel fatherModel : fList) {
					List<KDGoodsModel> sList = fatherModel.getProduct_list();
					if (sList != null && sList.size() != 0) {
						for (KDGoodsModel goodsModel : sList) {
							if (goodsModel.counts > 0) {
								sonList.add(goodsModel);
							}
						}
					}
				}
				if (formatList != null && formatList.size() != 0) {
					int len = formatList.size();
					// Walking backwards keeps removals from shifting entries not yet visited;
					// removing index 3 of 5 leaves indices 0 to 2 where they were.
					for (int i = len - 1; i >= 0; i--) {
						KDGoodsModel model = formatList.get(i);
						if (model.counts == 0) {
							formatList.remove(i);
						}
					}
					sonList.addAll(formatList);
				}

			} else {
				sonList = null;
			}
		} else {
			if (mList != null && mList.size() != 0) {
				for (KDGoodsFatherModel fatherModel : mList) {
					List<KDGoodsModel> sonList2 = fatherModel.getProduct_list();
					if (sonList2 != null && sonList2.size() != 0) {
						for (KDGoodsModel goodsModel : sonList2) {
							if (goodsModel.counts > 0) {
								sonList.add(goodsModel);
							}
						}
					}
				}
				if (formatList != null && formatList.size() != 0) {
					int len = formatList.size();
					for (int i = len - 1; i >= 0; i--) {
						KDGoodsModel model = formatList.get(i);
						if (model.counts == 0) {
							formatList.remove(i);
						}
					}
					sonList.addAll(formatList);
				}
			} else {
				sonList = null;
			}
		}
		return sonList;
	}

	@Override
	public void onDestroy() {
		if (picPopupWindow != null) {
			picPopupWindow.dismiss();
		}
		// Dropping pending messages stops delayed 12 and 14 messages, and any queued refresh, from
		// running after the fragment is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mList != null)
			mList.clear();
		SHTApp.getHttpQueue().cancelAll(TAG);
		hideProgressDialog();
		gridList.clear();
		// Pairs with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the detail screen with result code 55 and data is merged.
		if (requestCode == 55 && resultCode == 55 && data != null) {
			List<KDGoodsModel> lt = (List<KDGoodsModel>) data
					.getSerializableExtra("list");
			// A null contentModel means no successful load yet, so there is no product list to
			// merge into.
			if (lt == null || lt.size() == 0 || contentModel == null) {
				return;
			}
			refreshCount(contentModel, lt);
		}
	}

	/**
	 * Cart entries for products with formats. Each entry is its own model with its own count and
	 * detail, unlike plain products, whose counts live on the loaded product models.
	 */
	List<KDGoodsModel> formatList = new ArrayList<KDGoodsModel>();

	private void refreshCount(final KDOrderContentModel contentModel,
			final List<KDGoodsModel> lt) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Packing total before merging; its growth is added to sumsMoney once at the end.
				double oldDabao = dabao;
				List<KDGoodsFatherModel> fList = contentModel.getResult()
						.getProduct_list();
				for (KDGoodsFatherModel fModel : fList) {
					List<KDGoodsModel> product_list = fModel.getProduct_list();
					for (KDGoodsModel sonModel : product_list) {
						String ids = sonModel.getProduct_id();
						for (KDGoodsModel model : lt) {
							if (model.getProduct_id().equals(ids)) {
								// Returned format items are appended as separate cart entries,
								// while plain items overwrite the count on the loaded product.
								if (model.isHas_format()) {
									formatList.add(model);
								} else {
									sonModel.setCounts(model.getCounts());
								}
								// Each returned item adds its count to the unit total, and the
								// results of Utils.mul for count with packing charge and for count
								// with price to dabao and sumsMoney.
								sumsOrder = sumsOrder + model.getCounts();
								dabao = sum(
										dabao,
										Utils.mul(model.getCounts(),
												model.getPacking_charge()));
								sumsMoney = sum(
										sumsMoney,
										Utils.mul(model.getCounts(),
												model.getProduct_price()));
							}
						}
					}
				}
				// Adds the packing growth to the money total. If dabao went from 1.0 to 2.5 during
				// the loop, sumsMoney gains another 1.5.
				sumsMoney = sum(sumsMoney, sub(dabao, oldDabao));
				mHandler.sendEmptyMessage(4);
			}
		}).start();

	}

	private void refreashPage() {
		// With at least one unit: show the badge, enable the cart, show money and packing, and let
		// checkout depend on the minimum amount.
		if (sumsOrder > 0) {
			buyNumView.setText("" + sumsOrder);
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			mActivity.shopCart.setImageResource(R.drawable.gwc1);
			mActivity.shopCart.setEnabled(true);
			mActivity.bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
			if (dabao > 0) {
				if (mActivity.te_dabao.getVisibility() != View.VISIBLE) {
					mActivity.te_dabao.setVisibility(View.VISIBLE);
				}
			} else {
				if (mActivity.te_dabao.getVisibility() != View.GONE) {
					mActivity.te_dabao.setVisibility(View.GONE);
				}
			}
			mActivity.te_dabao.setText("(打包费:¥" + Utils.doubleTrans(dabao) + ")");
			mActivity.bottom_text.setTextColor(getActivity().getResources()
					.getColor(R.color.backgroundforactionbar));
			// For a minimum of 20 and sumsMoney 12.5, sub gives 7.5, which is shown as the amount
			// still missing, and checkout stays disabled.
			if (start_send_money > sumsMoney) {
				mActivity.btn_sure.setText("还差¥"
						+ Utils.doubleTrans(sub(start_send_money, sumsMoney)));
				ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
				mActivity.btn_sure.setEnabled(false);
			} else {
				mActivity.btn_sure.setText("选好了");
				ChangeBackgroundResources(mActivity.btn_sure,
						R.drawable.actionbarsearchbtn);
				mActivity.btn_sure.setEnabled(true);
			}

		} else {
			// Zeroing here means an empty cart always shows zero totals, even if earlier adds and
			// subtracts did not cancel exactly.
			sumsMoney = 0;
			dabao = 0;
			mActivity.shopCart.setEnabled(false);
			mActivity.btn_sure.setEnabled(false);
			mActivity.btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			mActivity.shopCart.setImageResource(R.drawable.gwc2);
			mActivity.bottom_text.setText("购物车空空如也~");
			ChangeBackgroundResources(mActivity.btn_sure, R.drawable.btn_no_press);
			mActivity.bottom_text.setTextColor(getActivity().getResources().getColor(
					R.color.setuptrighttextcolor));
			if (mActivity.te_dabao.getVisibility() != View.GONE) {
				mActivity.te_dabao.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Flies a copy of the icon from the tapped button toward the cart on a new overlay layer, then
	 * pulses the cart and removes the layer.
	 */
	private void setAnim(final View v, int[] start_location) {
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		final ViewGroup maskLayout = anim_mask_layout;
		anim_mask_layout.addView(v);
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];
		mActivity.shopCart.getLocationInWindow(end_location);

		// Integer math: a 1080-wide screen gives 1080 * 100 / 720 = 150, so a start x of 500 gives
		// endX -350.
		int endX = 0 - start_location[0] + ((SHTApp.screenWidth * 100) / 720);// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
				endY);
		// X moves linearly while Y accelerates, so the icon follows a curve that drops faster near
		// the cart.
		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);
		translateAnimationX.setFillAfter(true);

		// Passing false keeps each child's own interpolator instead of one shared one.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		// The 800 ms duration set on the set applies to both translations.
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
				// Removal is posted so the layer is not detached from inside its child's animation
				// callback.
				maskLayout.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) maskLayout.getParent()).removeView(maskLayout);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * 创建动画层
	 */

	private ViewGroup createAnimLayout() {
		// Each call adds a new full-screen transparent layer to the window's decor view; setAnim
		// removes the one it made when its animation ends.
		ViewGroup rootView = (ViewGroup) getActivity().getWindow()
				.getDecorView();
		LinearLayout animLayout = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout);
		return animLayout;
	}

	private View addViewToAnimLayout(final ViewGroup vg, final View view,
			int[] location) {
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins place the view at its window coordinates inside the full-screen overlay.
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Going through Double.toString avoids binary error: 0.3 - 0.1 as doubles gives
	 * 0.19999999999999998, while this returns 0.2.
	 */
	public double sub(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();
	}

	/**
	 * 创建缩放动画
	 */

	protected Animation setAnimScale(float toX, float toY) {
		// Scales around the point at 50% of the width and 45% of the height; fill-after is off, so
		// the view returns to normal size after 400 ms.
		animationScale = new ScaleAnimation(1f, toX, 1f, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale
				.setInterpolator(getActivity(),
						android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400); // 动画效果执行的时间
		animationScale.setFillAfter(false); // 动画执行完后是否停留在执行完的状态
		return animationScale;
	}

	public void ChangeBackgroundResources(View view, int i) {
		// setBackground exists from API 16; older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(getResources().getDrawable(i));
		} else {
			view.setBackgroundDrawable(getResources().getDrawable(i));
		}
	}

	/**
	 * Same decimal route as sub: 0.1 + 0.2 gives 0.3 here instead of 0.30000000000000004.
	 */
	public double sum(double d1, double d2) {
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.add(bd2).doubleValue();
	}

	/**
	 * 主线程接收事件
	 */
	public void onEventMainThread(final MyEvent msg) {
		// The work is posted to mHandler, so it runs after the current message and before the
		// refresh it queues as message 11.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				boolean isFormat = msg.isFormat();
				KDGoodsModel model = msg.getModel();
				boolean isAdd = msg.isAdd();
				String goods_id = msg.getGoods_id();
				// The event's totals replace the fragment's totals rather than adjusting them.
				sumsOrder = msg.getSumsOrder();
				dabao = msg.getDabao();
				sumsMoney = msg.getSumsMoney();
				if (isFormat) {
					if (model != null) {
						// A non-null model is a new format entry; a null model updates the count
						// of an existing one.
						formatList.add(model);
					} else {
						int counts = msg.getCount();
						if (formatList != null && formatList.size() != 0) {
							for (KDGoodsModel fModel : formatList) {
								if (goods_id.equals(fModel.getProduct_id())) {
									// An entry matches by product id and by detail: both the event
									// name and the entry detail empty, or the event name equal to
									// the detail. Only the first match changes.
									if (TextUtils.isEmpty(msg.getCurrentName())
											&& TextUtils.isEmpty(fModel
													.getDetail())) {
										fModel.counts = counts;
										break;
									} else if (!TextUtils.isEmpty(msg
											.getCurrentName())
											&& msg.getCurrentName().equals(
													fModel.getDetail())) {
										fModel.counts = counts;
										break;
									}
								}
							}
						}
					}
				} else {
					if (mList != null && mList.size() != 0) {
						for (KDGoodsFatherModel fModel : mList) {
							List<KDGoodsModel> sonList = fModel
									.getProduct_list();
							if (sonList != null && sonList.size() != 0) {
								for (KDGoodsModel sModel : sonList) {
									// break leaves only the product loop; the remaining categories
									// are still scanned.
									if (sModel.getProduct_id().equals(goods_id)) {
										if (isAdd) {
											sModel.counts++;
										} else {
											sModel.counts--;
										}
										break;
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

	public void onEventMainThread(final ClearEvent msg) {
		// Totals and format entries reset on the main thread; plain counts are zeroed on a worker,
		// then message 11 redraws and refreashPage clears dabao.
		sumsOrder = 0;
		sumsMoney = 0;
		if (formatList != null) {
			formatList.clear();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mList != null && mList.size() != 0) {
					for (KDGoodsFatherModel fModel : mList) {
						List<KDGoodsModel> sonList = fModel.getProduct_list();
						if (sonList != null && sonList.size() != 0) {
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

	@Override
	public void onResume() {
		// Redraws the product list on return, so counts changed on another screen show up.
		if (rightAdapter != null)
			rightAdapter.notifyDataSetChanged();
		super.onResume();
	}

	public void showProgressDialog(String content, boolean isCancelable) {
		// The dialog is created in onCreateView, so calls before then do nothing.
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

	public void hideProgressDialog() {
		// Safe to call more than once; the null check covers calls before onCreateView.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
