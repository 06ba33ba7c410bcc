/*
 * Fragment for a store's ordering screen. It loads the store catalog over Volley and shows it
 * either as a category list beside a goods list or as a multi-column grid, while keeping a running
 * cart of units, money and packing fees. initData builds the layout, fills the lists and then
 * copies the host activity's earlier order onto the fresh catalog on a background thread. Plus and
 * minus buttons, the cart popup and EventBus events all change the shared totals sumsOrder,
 * sumsMoney and dabao, then send handler message 11 so refreashPage redraws the host's bottom bar.
 * Submitting turns the cart into JSON, posts it as a ChooseCompletedEvent and finishes the
 * activity.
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
import com.ixveria.aqtc.activity.LoginActivity;
import com.ixveria.aqtc.activity.NewKDOrderActivity2;
import com.ixveria.aqtc.activity.OrderDetailActivity2;
import com.ixveria.aqtc.adapter.BigramHeaderAdapter;
import com.ixveria.aqtc.adapter.RecycleGoodsCategoryListAdapter;
import com.ixveria.aqtc.adapter.RecycleGridViewListAdapter;
import com.ixveria.aqtc.dialog.ChooseCouponDialog;
import com.ixveria.aqtc.events.ChooseCompletedEvent;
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
import com.ixveria.aqtc.util.MyClearEvent;
import com.ixveria.aqtc.util.ToastUtils;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺点单 fragment
 */
@SuppressLint("NewApi")
public class KD_Order_Fragment2 extends Fragment implements View.OnClickListener {
    /**
     * Volley tag for the catalog request. doAction cancels any earlier request with this tag
     * before adding a new one, and onDestroy cancels it when the fragment goes away.
     */
    private static final String TAG = "KD_Order_Fragment";
    /**
     * Tag for the store coupon list request. It is cancelled before each new request in
     * getCoupon_list and again in onDestroy.
     */
    private static final String TAGCOUPON = "GETCOUPON_LIST";
    /**
     * Tag for the request that claims every store coupon at once, sent from getAllCoupon.
     */
    private static final String TAGGETALLCOUPON = "TAGGETALLCOUPON";

    /**
     * Header row that opens the category popup in the grid layout. It is only looked up and given
     * a click listener in the grid branch of initLayout, so it stays null in the list layout.
     */
    private RelativeLayout re_show_fenlei;
    /**
     * Host activity, stored in onAttach. The cart image, confirm button, bottom price text,
     * packing label and notice area of the host are all driven from here, so the fragment only
     * works inside NewKDOrderActivity2.
     */
    NewKDOrderActivity2 mActivity;

    /**
     * Category list on the left in the list layout. Its adapter is created in initTwoListView once
     * catalog data has arrived.
     */
    private RecyclerView left_ListView;// 左边分类
    /**
     * Goods list on the right in the list layout. initTwoListView attaches the sticky header
     * decoration, the adapter and, in catalog mode 0, the scroll listener that keeps the left
     * selection in step.
     */
    private RecyclerView right_listView;
    /**
     * Adapter of the right list, created in initTwoListView over goodsitemEntities. It stays null
     * until catalog data has arrived, which is why the handler and onResume check it before
     * calling notifyDataSetChanged.
     */
    private PersonAdapter rightAdapter;// 右边
    /**
     * Adapter of the left category list. getHasChooseList reads the categories back from it in the
     * list layout, so the cart can only be built once it exists.
     */
    private RecycleGoodsCategoryListAdapter leftAdapter;

    /**
     * Category popup for the grid layout. It is created on the first tap of re_show_fenlei with
     * the mList of that moment and reused on later taps.
     */
    SelectKDPopupWindow picPopupWindow;

    private RelativeLayout re_coupon_twolist;
    private TextView tv_get_coupon;

    private View rootView;

    /**
     * Vertical offset for the category popup on Android N and newer. It is computed on the first
     * show from the host's height, twice the width40 dimension and the status bar height, then
     * reused for every later show.
     */
    @SuppressWarnings("unused")
    private int HH;// 分类弹窗的纵向显示位置
    /**
     * Store data. onCreate takes it from the fragment arguments; when none was passed, initData
     * takes it from the catalog response. Its store_theme picks the list layout (0) or the grid
     * layout.
     */
    private KDSJModel kdsjModel;
    private ImageLoader imageLoader;
    /**
     * Store coupons from the last successful coupon response. After a successful claim the same
     * list is handed to ChooseCouponDialog.
     */
    private List<CouponNewModel> coupont_list;
    /**
     * Running packing fee total. The same fees are also added into sumsMoney, so the bottom price
     * already contains them and te_dabao only shows them again separately.
     */
    @SuppressWarnings("unused")
    private double dabao;// 打包费
    /**
     * Running order total: goods prices plus packing fees. It is only changed through the
     * BigDecimal-based sum and sub helpers, or set to 0, or copied from an event.
     */
    private double sumsMoney;// 总价
    /**
     * Number of units in the cart across all goods. refreashPage treats 0 as an empty cart and
     * then resets both money totals.
     */
    private int sumsOrder;// 订单数
    /**
     * One intent to the goods detail screen is reused for every item tap. Extras are overwritten
     * each time, so an extra that is not put again, such as the list when the cart is null, keeps
     * its earlier value.
     */
    private Intent intent;
    private String store_id;
    /**
     * Minimum order amount. refreashPage keeps the confirm button disabled while sumsMoney is
     * below it, and it is also passed to the detail screen and the cart popup.
     */
    @SuppressWarnings("unused")
    private double start_send_money;// 起送价
    /**
     * Badge over the host's cart image that shows sumsOrder. refreashPage shows or hides it, and
     * the minus paths update its text straight away.
     */
    private BadgeView buyNumView;
    /**
     * Progress dialog created in onCreateView. The show and hide helpers do nothing while it is
     * null.
     */
    private CustomProgress dialog;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Cart popup, built on the first cart tap together with its callbacks and reused after that.
     */
    private ShowCarPopupWindow showCarPopupWindow;// 购物车
    /**
     * Coupon dialog built once with the first list it is given. Later calls only show that same
     * instance again.
     */
    ChooseCouponDialog chooseCouponDialog;
    private Animation animationScale;
    /**
     * Flying dot for the add animation. A new image is made for each add, so animations that
     * overlap never share a view.
     */
    private ImageView buyImg;
    /**
     * 50 dp converted to pixels in onCreateView.
     */
    private int Height;
    /**
     * Set from store_theme in initLayout and passed to the detail screen as the theme extra.
     */
    private int theme; // 0 双列 1 多列
    /**
     * Flat list of goods shown by the grid adapter. initGridView and the category popup fill it on
     * background threads, and message 10 hands it to the adapter.
     */
    private List<KDGoodsModel> gridList = new ArrayList<KDGoodsModel>();

    /**
     * Read from the host in initData. In the grid path, message 10 scrolls to the first item that
     * has this id.
     */
    String goodsId;// 需定位的商品Id

    private TextView te_discount;// 折扣
    private LinearLayout li_discont;// 折扣layout
    private TextView te_fenlei;// 分类名
    private ImageView img_up_down;
    private RecyclerView gridView;// 多列gridview
    private RecycleGridViewListAdapter gridviewAdapter;// 多列gridview适配器
    /**
     * Empty-state view. initTwoListView makes it visible when the catalog has no categories.
     */
    private RelativeLayout re_nodata;

    /**
     * Reads store_id and the serialized store model from the arguments before calling
     * super.onCreate. With no arguments store_id becomes an empty string and the model stays null,
     * and the layout is then built later from the catalog response.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        store_id = args != null ? args.getString("store_id") : "";
        kdsjModel = (KDSJModel) (args != null ? args.getSerializable("model")
                : null);
        // An is_close value of 1 marks the store as resting, and every add button checks it before
        // changing the cart. The theme is set to 0 here for models that come in through the
        // arguments.
        if (kdsjModel != null) {
            is_close = kdsjModel.getIs_close();
            kdsjModel.setStore_theme(0);
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view and connects the host's cart and confirm buttons. It then starts the catalog
     * request, registers with EventBus and shows the loading dialog. onAttach has already run at
     * this point, so mActivity is set.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so any layout parameters on the root element of the layout
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_kd_order, null);
        // Without a store model the layout has to wait. initData calls initLayout once the store
        // arrives in the response.
        if (kdsjModel != null) {
            initLayout();
        }
        imageLoader = ImageLoader.getInstance();
        // The badge is anchored to the host's cart image container, so its position follows that
        // view.
        buyNumView = new BadgeView(getActivity(), mActivity.llshopimg);
        buyNumView.setTextColor(Color.WHITE);
        buyNumView.setBackground(getActivity().getResources().getDrawable(
                R.drawable.chnum));
        buyNumView.setTextSize(10);
        mActivity.btn_sure.setOnClickListener(this);
        // Both buttons start disabled. refreashPage enables the cart once it holds at least one
        // unit, and enables confirm once the minimum amount is reached.
        mActivity.btn_sure.setEnabled(false);
        mActivity.shopCart.setOnClickListener(this);
        mActivity.shopCart.setEnabled(false);
        // Volley delivers the response on the main thread only after this method returns. Because
        // of that, the dialog and views set up below already exist when initData runs.
        doAction();
        // Registration lets the onEventMainThread methods receive MyEvent and MyClearEvent.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        dialog = new CustomProgress(getActivity());
        showProgressDialog("加载中...", true);
        intent = new Intent(getActivity(), OrderDetailActivity2.class);
        re_nodata = (RelativeLayout) rootView.findViewById(R.id.re_nodata);
        // 50 dp in pixels, for example 150 px on a screen with a density of 3.
        Height = Utils.dip2px(50);
        return rootView;

    }

    // 加载布局
    private void initLayout() {
        // Store theme is set to 0 right before the check, so theme becomes 0 and the two-list stub
        // is inflated. The else branch inflates the grid stub and connects the grid's add and item
        // callbacks.
        kdsjModel.setStore_theme(0);
        if (kdsjModel.getStore_theme() == 0) {
            theme = 0;
            // ViewStub.inflate replaces the stub in the hierarchy. initLayout must therefore run
            // only once per view, because a second findViewById for the stub would return null.
            ViewStub viewstub_listview = (ViewStub) rootView
                    .findViewById(R.id.viewstub_listview);
            viewstub_listview.inflate();
            right_listView = (RecyclerView) rootView
                    .findViewById(R.id.goods_recycleView);
            left_ListView = (RecyclerView) rootView
                    .findViewById(R.id.goods_category_list);
            left_ListView.setLayoutManager(new LinearLayoutManager(
                    getContext()));

            // Orientation 1 is vertical and false means not reversed. The scroll listener reads
            // the first visible row from this same manager.
            mLinearLayoutManager = new LinearLayoutManager(getActivity(), 1,
                    false);
            right_listView.setLayoutManager(mLinearLayoutManager);
            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            tv_get_coupon = (TextView) rootView
                    .findViewById(R.id.tv_get_coupon);
        } else {
            theme = 1;
            ViewStub viewstub_listview = (ViewStub) rootView
                    .findViewById(R.id.viewstub_gridview);
            viewstub_listview.inflate();
            re_show_fenlei = (RelativeLayout) rootView
                    .findViewById(R.id.re_show_fenlei);
            re_show_fenlei.setOnClickListener(this);
            tv_get_coupon = (TextView) rootView
                    .findViewById(R.id.tv_get_coupon);
            li_discont = (LinearLayout) rootView
                    .findViewById(R.id.li_discont);
            re_coupon_twolist = (RelativeLayout) rootView
                    .findViewById(R.id.re_coupon_twolist);
            te_discount = (TextView) rootView.findViewById(R.id.te_discount);
            te_fenlei = (TextView) rootView.findViewById(R.id.te_fenlei);
            img_up_down = (ImageView) rootView.findViewById(R.id.img_up_down);
            img_up_down.setImageResource(R.drawable.listdown);

            // 多列初始化
            gridView = (RecyclerView) rootView.findViewById(R.id.gridview);
            gridviewAdapter = new RecycleGridViewListAdapter(getActivity());
            gridView.setAdapter(gridviewAdapter);
            // Grid add callback. It is refused while the store is resting, or when the stock is
            // already used up (-1 means unlimited). Otherwise it adds one unit, flies a dot to the
            // cart, adds the unit price and the item's packing fee to sumsMoney, adds the fee to
            // dabao, and sends message 11.
            gridviewAdapter.setAdd(new InterFaces.gridAdd() {
                @Override
                public void add(View v, int position, double onePrice,
                                int stock, double _daobao) {
                    if (is_close == 1) {
                        Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
                    } else {
                        List<KDGoodsModel> list = gridviewAdapter.getList();
                        KDGoodsModel cars = list.get(position);

                        // With stock 3 and counts already 3 the add is refused. A stock of -1
                        // skips this check.
                        if (stock != -1 && cars.counts >= stock) {
                            Toast.makeText(getActivity(),
                                    "库存不足！", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            cars.counts = cars.counts + 1;
                            sumsOrder = sumsOrder + 1;
                            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                            v.getLocationInWindow(start_location);
                            buyImg = new ImageView(getActivity());// buyImg是动画的图片，与按钮的图一致
                            buyImg.setImageResource(R.drawable.mysign);// mysign是我用来做图片的一个小图球
                            setAnim(buyImg, start_location);// 开始执行动画

                            // Packing fee is charged per unit. Three adds at 1.5 put 4.5 into both
                            // dabao and sumsMoney.
                            dabao = sum(dabao, _daobao);

                            sumsMoney = sum(sumsMoney, onePrice);
                            sumsMoney = sum(sumsMoney, _daobao);

                            mHandler.sendEmptyMessage(11);
                        }
                    }
                }
            });
            /**
             * 多列 item点击事件
             */
            gridviewAdapter.setOnItemClickListener(new InterFaces.OnItemClickListener() {
                // Grid item tap opens the detail screen with the current cart and totals, using
                // request code 55. Flag b blocks further taps until message 12 clears it 1.5 s
                // later.
                @Override
                public void onItemClick(View view, int position) {
                    if (!b) {
                        b = true;
                        List<KDGoodsModel> list = gridviewAdapter.getList();
                        KDGoodsModel model = list.get(position);
                        intent.putExtra("id", model.getProduct_id());// id
                        // The list extra is only replaced when the cart is not null. Otherwise the
                        // reused intent keeps the list it carried before.
                        List<KDGoodsModel> sonList = getHasChooseList();
                        if (sonList != null) {
                            intent.putExtra("list", (Serializable) sonList);// 已经选中的列表
                        }
                        intent.putExtra("sumsMoney", sumsMoney);// 总价格
                        intent.putExtra("start_send_money", start_send_money);// 起送价
                        intent.putExtra("sumsOrder", sumsOrder);// 总数字
                        intent.putExtra("dabao", dabao);// 打包费总数
                        intent.putExtra("store_id", store_id);
                        intent.putExtra("_dabao", model.getPacking_charge());
                        intent.putExtra("isFormat", model.isHas_format());
                        intent.putExtra("is_close", is_close);
                        intent.putExtra("theme", theme);
                        startActivityForResult(intent, 55);
                        mHandler.sendEmptyMessageDelayed(12, 1500);
                    }
                }
            });
        }
        // Coupons are requested after either layout is set up, because the response writes into
        // views looked up above.
        getCoupon_list();
    }


    /**
     * 获取首页本店优惠券列表
     */
    private void getCoupon_list() {
        // Cancelling by tag first leaves at most one coupon request from this fragment in the
        // queue.
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.coupon_list(), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // A coupon list that arrives as a JSON object or as null is not parsed at all, so
                // nothing about coupons is shown. Only a reply whose list is an array goes through
                // Gson.
                if (!response.contains("\"coupont_list\":{")
                        && !response.contains("\"coupont_list\":null")) {
                    CouponContentModel couponContentModel = SHTApp.gson
                            .fromJson(response, CouponContentModel.class);
                    // Accepted only with error code 0 and the message success. Any other reply
                    // leaves the coupon area as it was.
                    if (couponContentModel != null
                            && couponContentModel.getErrorCode() == 0
                            && couponContentModel.getErrorMsg().equals(
                            "success")) {
                        coupont_list = couponContentModel.getResult()
                                .getCoupont_list();
                        if (coupont_list != null
                                && coupont_list.size() != 0) {
                            // Both branches fill the same views with the same texts. They differ
                            // only in whether the claimed state is applied before or after the
                            // totals are written.
                            if (theme == 0) {
                                re_coupon_twolist.setVisibility(View.VISIBLE);
                                ((TextView) rootView
                                        .findViewById(R.id.tv_discount_name))
                                        .setText("商家优惠券");
                                // The sum of each coupon's limit picks the condition text. Limits
                                // 1 and 2 give 3, so the text reads 内含3张. A sum of 1 or less shows
                                // the first coupon's minimum order amount instead.
                                int limit = 0;

                                // get_status 1 means the coupons are already claimed. The button
                                // then shows 已领取, is disabled and gets the grey border.
                                if (couponContentModel.getResult()
                                        .getGet_status() == 1) {
                                    tv_get_coupon.setText("已领取");
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon
                                            .setBackground(getResources()
                                                    .getDrawable(
                                                            R.drawable.viewbackgroundborder115555));
                                }
                                // Discounts are added with BigDecimal, so 0.1 and 0.2 show as 0.3
                                // and not as 0.30000000000000004.
                                double priceDiscount = 0;
                                for (CouponNewModel couponNewModel : coupont_list) {
                                    limit = limit + couponNewModel.getLimit();
                                    priceDiscount = sum(priceDiscount,
                                            couponNewModel.getDiscount());
                                }
                                ((TextView) rootView
                                        .findViewById(R.id.tv_discount))
                                        .setText("¥ "
                                                + Utils.doubleTrans(priceDiscount));
                                if (limit <= 1) {
                                    ((TextView) rootView
                                            .findViewById(R.id.tv_discount_conditions))
                                            .setText("满"
                                                    + Utils.doubleTrans(coupont_list
                                                    .get(0)
                                                    .getOrder_money())
                                                    + "元可用");
                                } else {
                                    ((TextView) rootView
                                            .findViewById(R.id.tv_discount_conditions))
                                            .setText("内含" + limit + "张");
                                }

                                // Coupon ids are joined only once, each followed by a comma; for
                                // example ids 12 and 15 give "12,15,". Later responses add nothing
                                // because the builder is no longer empty. getAllCoupon sends this
                                // string.
                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel couponNewModel : coupont_list) {
                                        stringBuilder
                                                .append(couponNewModel
                                                        .getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }

                                if (tv_get_coupon != null) {
                                    tv_get_coupon
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Without a login ticket the tap opens the login
                                                    // screen instead of claiming.
                                                    if (TextUtils.isEmpty(SHTApp
                                                            .ticket)) {
                                                        Intent intent = new Intent(
                                                                getActivity(),
                                                                LoginActivity.class);
                                                        startActivity(intent);
                                                    } else {
                                                        getAllCoupon();
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // Grid layout branch: the same coupon row is shown with the same
                                // texts. The claimed state is applied after the totals.
                                re_coupon_twolist.setVisibility(View.VISIBLE);
                                ((TextView) rootView
                                        .findViewById(R.id.tv_discount_name))
                                        .setText("商家优惠券");
                                int limit = 0;
                                double priceDiscount = 0;
                                for (CouponNewModel couponNewModel : coupont_list) {
                                    limit = limit + couponNewModel.getLimit();
                                    priceDiscount = sum(priceDiscount,
                                            couponNewModel.getDiscount());
                                }
                                ((TextView) rootView
                                        .findViewById(R.id.tv_discount))
                                        .setText("¥ "
                                                + Utils.doubleTrans(priceDiscount));
                                if (limit <= 1) {
                                    ((TextView) rootView
                                            .findViewById(R.id.tv_discount_conditions))
                                            .setText("满"
                                                    + Utils.doubleTrans(coupont_list
                                                    .get(0)
                                                    .getOrder_money())
                                                    + "元可用");
                                } else {
                                    ((TextView) rootView
                                            .findViewById(R.id.tv_discount_conditions))
                                            .setText("内含" + limit + "张");
                                }
                                if (couponContentModel.getResult()
                                        .getGet_status() == 1) {
                                    tv_get_coupon.setText("已领取");
                                    tv_get_coupon.setEnabled(false);
                                    tv_get_coupon
                                            .setBackground(getResources()
                                                    .getDrawable(
                                                            R.drawable.viewbackgroundborder115555));
                                }

                                if (stringBuilder.length() == 0) {
                                    for (CouponNewModel couponNewModel : coupont_list) {
                                        stringBuilder
                                                .append(couponNewModel
                                                        .getCoupon_id());
                                        stringBuilder.append(",");
                                    }
                                }

                                if (tv_get_coupon != null) {
                                    tv_get_coupon
                                            .setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    if (TextUtils.isEmpty(SHTApp
                                                            .ticket)) {
                                                        Intent intent = new Intent(
                                                                getActivity(),
                                                                LoginActivity.class);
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
        }, new Response.ErrorListener() {
            // Network errors are ignored, and the coupon area is left as it was.
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Form parameters: device id, the ticket when logged in, app type 2, the version
                // code and the store id.
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                return map;
            }
        };

        stringRequest.setTag(TAGCOUPON);
        // 把volleyrequest对象添加到requestqueue当中以后就自动执行了，不需要调用stringrequest.execute之类的方法。
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * 领取优惠券
     */
    private void getAllCoupon() {
        // Claims all store coupons at once, using the comma-joined ids from stringBuilder. On
        // success it shows the coupon dialog and locks the button in its claimed state. On a
        // server error it shows the server's message; network errors are ignored.
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.getallcoupon_list(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseModel2 model2 = SHTApp.gson.fromJson(response,
                        BaseModel2.class);
                if (model2 != null && model2.getErrorCode() == 0
                        && model2.getErrorMsg().equals("success")) {
                    showChooseCouponDialog(coupont_list);
                    tv_get_coupon.setEnabled(false);
                    tv_get_coupon.setText("已领取");
                    tv_get_coupon.setBackground(getResources().getDrawable(
                            R.drawable.viewbackgroundborder115555));
                } else if (model2 != null) {
                    Toast.makeText(getActivity(), model2.getErrorMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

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
                map.put("app_version", SHTApp.versionCode + "");
                // The id string keeps the trailing comma added in getCoupon_list.
                map.put("coupon_id", stringBuilder.toString());
                map.put("store_id", store_id);
                return map;
            }
        };
        stringRequest.setTag(TAGGETALLCOUPON);
        // 把volleyrequest对象添加到requestqueue当中以后就自动执行了，不需要调用stringrequest.execute之类的方法。
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * 商家优惠券 弹窗
     *
     * @param couponNewModelList
     */
    private void showChooseCouponDialog(List<CouponNewModel> couponNewModelList) {
        // The dialog is built once with the list passed first. Later calls only show that same
        // instance again.
        if (chooseCouponDialog == null) {
            chooseCouponDialog = new ChooseCouponDialog(getActivity(),
                    couponNewModelList);
        }
        if (!chooseCouponDialog.isShowing()) {
            chooseCouponDialog.show();
        }
    }

    /**
     * Posts the catalog request for store_id and the current area. The response goes to initData.
     * A failure shows a toast and dismisses the loading dialog.
     */
    private void doAction() {
        SHTApp.getHttpQueue().cancelAll(TAG);

        // 请求网络
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                UrlUtil.new_KD6(), new Response.Listener<String>() {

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
                // 在这里设置需要post的参数
                Map<String, String> map = new HashMap<String, String>();
                map.put("Device-Id", SHTApp.deviceUuid);
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    map.put("ticket", SHTApp.ticket);
                }
                map.put("app_type", "2");
                map.put("app_version", SHTApp.versionCode + "");
                map.put("store_id", store_id);
                // The same area id is sent both as city_id and as now_city.
                map.put("city_id", SHTApp.area_id);
                map.put("now_city", SHTApp.area_id);

                return map;
            }
        };
        // 设置 tag
        stringRequest.setTag(TAG);
        // 把 volleyrequest 对象添加到 requestqueue 当中以后就自动执行了，
        // 不需要调用 stringrequest.execute 之类的方法。
        SHTApp.getHttpQueue().add(stringRequest);

    }

    /**
     * Catalog mode, taken from the store's openclassfyindex. In mode 0 all categories share one
     * scrolling list with a header per category. Any other value shows one category's subtree at a
     * time in the right list. It falls back to 0 when the value cannot be read.
     */
    private int OPENCLASSFYINDEX = 0;

    /**
     * 数据处理
     *
     * @param response
     */
    private void initData(String response) {

        // Parses the catalog. On success it passes the notice to the host and reads the catalog
        // mode, builds the layout if no store came through the arguments, labels the confirm
        // button, and fills the list or grid. It then restores earlier counts. The loading dialog
        // is dismissed on every path except a missing store.
        final KDOrderContentModel contentModel = SHTApp.gson.fromJson(
                response, KDOrderContentModel.class);
        if (contentModel != null && contentModel.getErrorCode() == 0
                && contentModel.getErrorMsg().equals("success")) {
            if (contentModel.getResult().getStore() != null) {
                mActivity.initNotice(contentModel.getResult().getStore().getStore_notice());
            }

            // Any exception here, such as a null store, sets mode 0.
            try {
                OPENCLASSFYINDEX = contentModel.getResult().getStore().getOpenclassfyindex();
            } catch (Exception e) {
                OPENCLASSFYINDEX = 0;
            }
            // 店铺信息
            if (kdsjModel == null) {
                // Store taken from the response when none came through the arguments. The host
                // receives the name and model and builds its top area before initLayout runs. A
                // missing store stops here with a toast.
                kdsjModel = contentModel.getResult().getStore();
                if (kdsjModel == null) {
                    Toast.makeText(getActivity(), "店铺初始化失败！",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                mActivity.setName(kdsjModel.getName());
                mActivity.setKdsjModel(kdsjModel);
                mActivity.initTopData();
                is_close = kdsjModel.getIs_close();

                initLayout();
            }

            // Confirm label shows the resting text while is_close is 1. Otherwise it shows 选好了.
            if (is_close == 1) {
                mActivity.btn_sure.setText("店铺休息中");
            } else {
                mActivity.btn_sure.setText("选好了");
            }

            // Goods id to locate is read here, so the grid path in message 10 can scroll to it.
            goodsId = mActivity.getGoods_id();

            // Theme 0 builds the two lists at once on the main thread. Other values flatten the
            // catalog for the grid on a background thread.
            if (kdsjModel.getStore_theme() == 0) {
                initTwoListView(contentModel.getResult().getProduct_list());
            } else {
                initGridView(contentModel.getResult().getProduct_list());
            }
        }
        // Runs after the lists are built. In mode 0, refreshCount reads the top-level product
        // lists that initTwoListView has already extended with subcategory goods.
        if (contentModel != null && contentModel.getErrorCode() == 0
                && "success".equals(contentModel.getErrorMsg())) {
            refreshCount(contentModel);
        }
        hideProgressDialog();
    }

    /**
     * 刷新之前订单中的标签
     *
     * @param contentModel
     */
    private void refreshCount(final KDOrderContentModel contentModel) {

        // Copies the host's earlier order onto the fresh catalog on a background thread. Each old
        // item whose product id matches a new one gets the current name, prices, image, stock and
        // packing fee, and its count goes into the totals. Spec goods go to formatList; plain
        // goods pass their count to the catalog item. Message 4 then redraws.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mActivity.getmList() != null
                        && mActivity.getmList().size() != 0) {
                    List<KDGoodsFatherModel> fList = null;
                    // Mode 0 uses the response's top-level lists, which already hold the
                    // subcategory goods. Other modes use the flat category list mList.
                    if (OPENCLASSFYINDEX == 0) {
                        fList = contentModel.getResult().getProduct_list();
                    } else {
                        fList = mList;
                    }
                    // No category source means no totals are added and no redraw message is sent.
                    if (fList == null) {
                        return;
                    }
                    for (KDGoodsFatherModel fModel : fList) {
                        List<KDGoodsModel> product_list = fModel
                                .getProduct_list();
                        for (KDGoodsModel model1 : product_list) {
                            String ids = model1.getProduct_id();
                            for (KDGoodsModel model : mActivity.getmList()) {
                                if (model.getProduct_id().equals(ids)) {
                                    model.setPacking_charge(model1
                                            .getPacking_charge());
                                    model.setProduct_name(model1
                                            .getProduct_name());
                                    model.setIs_seckill_price(model1
                                            .isIs_seckill_price());
                                    model.setO_price(model1.getO_price());
                                    model.setUnit(model1.getUnit());
                                    model.setProduct_image(model1
                                            .getProduct_image());
                                    model.setProduct_sale(model1
                                            .getProduct_sale());
                                    model.setProduct_reply(model1
                                            .getProduct_reply());
                                    model.setStock(model1.getStock());
                                    // Spec goods are kept as their own entries in formatList,
                                    // which getHasChooseList adds to the cart. Plain goods copy
                                    // their count onto the catalog model that the adapters show.
                                    if (model.isHas_format()) {
                                        formatList.add(model);
                                    } else {
                                        model1.setCounts(model.getCounts());
                                    }
                                    int counts = model.getCounts();
                                    double price = model.getPacking_charge();
                                    double realPrice = model
                                            .getProduct_price();
                                    sumsOrder = sumsOrder + model.getCounts();
                                    // Packing fee is counted per unit: 3 units at 1.5 give 4.5.
                                    dabao = sum(dabao,
                                            Utils.mul(
                                                    model.getCounts(),
                                                    model.getPacking_charge()));

                                    // Above max_num units, only the first max_num are charged at
                                    // product_price and the rest at o_price. With counts 5, max 2,
                                    // product_price 8 and o_price 10 that is 2×8 + 3×10 = 46.
                                    if (model.getMax_num() > 0
                                            && model.getCounts() > model
                                            .getMax_num()) {
                                        int more = model.getCounts()
                                                - model.getMax_num();
                                        sumsMoney = sum(sumsMoney, Utils.mul(
                                                model.getMax_num(),
                                                model.getProduct_price()));
                                        sumsMoney = sum(
                                                sumsMoney,
                                                Utils.mul(more,
                                                        model.getO_price()));
                                    } else {
                                        sumsMoney = sum(
                                                sumsMoney,
                                                Utils.mul(
                                                        model.getCounts(),
                                                        model.getProduct_price()));
                                    }
                                }
                            }
                        }
                    }
                    // Packing fees are added to the money total once, after the loop, because
                    // inside the loop they were only summed in dabao.
                    sumsMoney = sum(sumsMoney, dabao);
                    mHandler.sendEmptyMessage(4);
                }
            }
        }).start();
    }

    /**
     * 获取父activity
     */
    @Override
    public void onAttach(Activity activity) {
        // Cast throws ClassCastException unless the host is NewKDOrderActivity2. onAttach runs
        // before onCreate and onCreateView, which both rely on mActivity being set.
        mActivity = (NewKDOrderActivity2) activity;
        super.onAttach(activity);
    }

    /**
     * Cart entries for goods with specs. refreshCount and MyEvent add to it. getHasChooseList
     * removes zero counts and adds it to the cart. The cart popup's clear and MyClearEvent empty
     * it.
     */
    List<KDGoodsModel> formatList = new ArrayList<>();

    /**
     * 多列列表 !!!!!!!!无显示分级
     *
     * @param list
     */
    List<KDGoodsFatherModel> mList;

    /**
     * Flattens the catalog for the grid on a background thread, then sends message 10. Each child
     * adds its own goods, or, when it has none, its grandchildren's goods; the top category's own
     * goods come after its children. Top A with child B (b1), child C (no goods, grandchild D with
     * d1) and own good a1 gives b1, d1, a1.
     */
    private void initGridView(@Nullable final List<KDGoodsFatherModel> list) {

        mList = list;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (list != null && list.size() != 0) {
                    for (KDGoodsFatherModel fmodel : list) {
                        List<KDGoodsFatherModel> sonlist2 = fmodel
                                .getSon_list();
                        if (sonlist2 != null && sonlist2.size() != 0) {
                            for (KDGoodsFatherModel model1 : sonlist2) {
                                List<KDGoodsModel> sonList = model1
                                        .getProduct_list();
                                if (sonList != null && sonList.size() != 0) {
                                    for (KDGoodsModel goodsModel : sonList) {
                                        gridList.add(goodsModel);
                                    }
                                } else {
                                    List<KDGoodsFatherModel> sonlist3 = model1
                                            .getSon_list();
                                    if (sonlist3 != null
                                            && sonlist3.size() != 0) {
                                        for (KDGoodsFatherModel model2 : sonlist3) {
                                            List<KDGoodsModel> sonList11 = model2
                                                    .getProduct_list();
                                            if (sonList11 != null
                                                    && sonList11.size() != 0) {
                                                for (KDGoodsModel goodsModel : sonList11) {
                                                    gridList.add(goodsModel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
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

    /**
     * 双列 list
     *
     * @param list
     */
    private void initTwoListView(
            @Nullable final List<KDGoodsFatherModel> list) {
        // A non-empty catalog builds the left and right lists. Otherwise only the empty-state view
        // is shown.
        if (list != null && list.size() != 0) {// 数据不为空则更新

            // Mode 0 copies each child's goods into its top category's product_list, using the
            // grandchildren only for a child without goods. The right list then shows everything
            // under one header per top category. The response's lists are changed in place.
            if (OPENCLASSFYINDEX == 0) {
                for (KDGoodsFatherModel fmodel : list) {
                    List<KDGoodsFatherModel> sonlist2 = fmodel
                            .getSon_list();
                    if (sonlist2 != null && sonlist2.size() != 0) {
                        for (KDGoodsFatherModel model1 : sonlist2) {
                            List<KDGoodsModel> sonList = model1
                                    .getProduct_list();
                            if (sonList != null && sonList.size() != 0) {
                                for (KDGoodsModel goodsModel : sonList) {
                                    fmodel.getProduct_list().add(goodsModel);
                                }
                            } else {
                                List<KDGoodsFatherModel> sonlist3 = model1
                                        .getSon_list();
                                if (sonlist3 != null
                                        && sonlist3.size() != 0) {
                                    for (KDGoodsFatherModel model2 : sonlist3) {
                                        List<KDGoodsModel> sonList11 = model2
                                                .getProduct_list();
                                        if (sonList11 != null
                                                && sonList11.size() != 0) {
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
            }
            // i numbers the categories and j counts rows. titlePois gets the row where each
            // category's header starts, and each good's id is its category index. Categories with
            // 3, 0 and 2 goods give titlePois [0, 3, 3] and ids 0,0,0,2,2.
            int i = 0, j = 0;
            if (OPENCLASSFYINDEX == 0) {
                for (KDGoodsFatherModel dataItem : list) {
                    boolean isFirst = true;
                    for (KDGoodsModel goodsitemEntity : dataItem
                            .getProduct_list()) {
                        if (isFirst) {
                            titlePois.add(j);
                            isFirst = false;
                        }
                        j++;
                        goodsitemEntity.setId(i);
                        goodsitemEntities.add(goodsitemEntity);
                    }
                    // A category without goods still gets an entry that points at the next row, so
                    // titlePois keeps one entry per left-list position.
                    if (isFirst) {
                        titlePois.add(j);
                    }
                    i++;
                }
                mList = list;
                leftAdapter = new RecycleGoodsCategoryListAdapter(list,
                        list, getActivity());
            } else {
                // In other modes, mList becomes a flat list of each top category and child that
                // has goods, plus every grandchild. The right list starts with only the first top
                // category's subtree.
                mList = new ArrayList<>();
                mList.clear();
                goodsitemEntities.clear();
                titlePois.clear();

                for (KDGoodsFatherModel dataItem : list) {
                    if (dataItem.getProduct_list() != null
                            && dataItem.getProduct_list().size() != 0) {
                        mList.add(dataItem);
                    }
                    if (dataItem.getSon_list() != null
                            && dataItem.getSon_list().size() != 0) {
                        for (KDGoodsFatherModel dataItemSon : dataItem
                                .getSon_list()) {
                            if (dataItemSon.getProduct_list() != null && dataItemSon.getProduct_list().size() != 0) {
                                mList.add(dataItemSon);
                            }
                            if (dataItemSon.getSon_list() != null && dataItemSon.getSon_list().size() != 0) {
                                for (KDGoodsFatherModel dataItemSon2 : dataItemSon.getSon_list()) {
                                    mList.add(dataItemSon2);
                                }
                            }
                        }
                    }
                }
                // Right list starts with the first top category's goods. The id counter advances
                // under the same conditions under which mList gained an entry for that subtree,
                // including grandchildren without goods.
                KDGoodsFatherModel dataItem = list.get(0);
                int i1 = 0;
                if (dataItem.getProduct_list() != null && dataItem.getProduct_list().size() != 0) {
                    for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {
                        goodsitemEntity.setId(i1);
                        goodsitemEntities.add(goodsitemEntity);
                    }
                    i1++;
                }

                if (dataItem.getSon_list() != null && dataItem.getSon_list().size() != 0) {
                    for (KDGoodsFatherModel dataItemSon : dataItem.getSon_list()) {
                        if (dataItemSon.getProduct_list() != null && dataItemSon.getProduct_list().size() != 0) {
                            for (KDGoodsModel goodsitemEntity : dataItemSon.getProduct_list()) {
                                goodsitemEntity.setId(i1);
                                goodsitemEntities.add(goodsitemEntity);
                            }
                            i1++;
                        }

                        if (dataItemSon.getSon_list() != null && dataItemSon.getSon_list().size() != 0) {
                            for (KDGoodsFatherModel dataItemSon2 : dataItemSon.getSon_list()) {
                                if (dataItemSon2.getProduct_list() != null && dataItemSon2.getProduct_list().size() != 0) {
                                    for (KDGoodsModel goodsitemEntity : dataItemSon2.getProduct_list()) {
                                        goodsitemEntity.setId(i1);
                                        goodsitemEntities.add(goodsitemEntity);
                                    }
                                }
                                i1++;
                            }
                        }
                    }
                }
                // Left adapter receives the flat list and the original tree, and its first entry
                // starts checked.
                leftAdapter = new RecycleGoodsCategoryListAdapter(mList,
                        list, getActivity());
                leftAdapter.setCheckPositionForClassfy(0);
            }

            left_ListView.setAdapter(leftAdapter);

            leftAdapter
                    .setOnItemClickListener(new RecycleGoodsCategoryListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                            // Mode 0: scroll the right list to the category's header row and check
                            // the category on the left. isChooseLeftListView stops the scroll
                            // listener from changing the choice until message 14 clears it 500 ms
                            // later.
                            if (OPENCLASSFYINDEX == 0) {
                                isChooseLeftListView = true;
                                LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView
                                        .getLayoutManager();
                                mLayoutManager.scrollToPositionWithOffset(
                                        titlePois.get(position), 0);

                                leftAdapter.setCheckPosition(position);

                                mHandler.sendEmptyMessageDelayed(14, 500);
                            } else {

                                // Other modes: the tapped entry's subtree replaces the right
                                // list's content. A level 1 entry marked beingAdd returns without
                                // any change.
                                KDGoodsFatherModel dataItem = leftAdapter
                                        .getDataShowList().get(position);
                                if (dataItem.isBeingAdd()
                                        && dataItem.getLevel() == 1) {
                                    return;// 停止折叠
                                }
                                // mmList collects the header groups of this subtree in the same
                                // order as the ids given to the goods, so each good's id is its
                                // group's index in mmList.
                                List<KDGoodsFatherModel> mmList = new ArrayList<>();
                                int i = 0;
                                // goodsitemEntities is the list object the adapters were built
                                // with, so it is cleared and refilled in place.
                                goodsitemEntities.clear();

                                if (dataItem.getProduct_list() != null && dataItem.getProduct_list().size() != 0) {

                                    for (KDGoodsModel goodsitemEntity : dataItem.getProduct_list()) {
                                        goodsitemEntity.setId(i);
                                        goodsitemEntities.add(goodsitemEntity);
                                    }
                                    mmList.add(dataItem);
                                    i++;
                                }

                                if (dataItem.getSon_list() != null && dataItem.getSon_list().size() != 0) {
                                    for (KDGoodsFatherModel dataItemSon : dataItem
                                            .getSon_list()) {
                                        if (dataItemSon.getProduct_list() != null && dataItemSon.getProduct_list().size() != 0) {
                                            for (KDGoodsModel goodsitemEntity : dataItemSon
                                                    .getProduct_list()) {
                                                goodsitemEntity.setId(i);
                                                goodsitemEntities.add(goodsitemEntity);
                                            }
                                            i++;
                                            mmList.add(dataItemSon);
                                        }

                                        if (dataItemSon.getSon_list() != null
                                                && dataItemSon.getSon_list()
                                                .size() != 0) {
                                            for (KDGoodsFatherModel dataItemSon2 : dataItemSon
                                                    .getSon_list()) {
                                                if (dataItemSon2
                                                        .getProduct_list() != null
                                                        && dataItemSon2
                                                        .getProduct_list()
                                                        .size() != 0) {
                                                    for (KDGoodsModel goodsitemEntity : dataItemSon2
                                                            .getProduct_list()) {
                                                        goodsitemEntity
                                                                .setId(i);
                                                        goodsitemEntities
                                                                .add(goodsitemEntity);
                                                    }
                                                }

                                                i++;
                                                mmList.add(dataItemSon2);
                                            }
                                        }
                                    }
                                }

                                // Checks the tapped entry, then hands the rebuilt rows and groups
                                // to both adapters before one full refresh.
                                leftAdapter.setCheckPositionForClassfy(position);
                                rightAdapter.setList(goodsitemEntities);

                                headerAdapter.setFatherList(mmList);
                                headerAdapter.setDataList(goodsitemEntities);

                                rightAdapter.notifyDataSetChanged();
                            }
                        }
                    });

            // Both adapters are built over goodsitemEntities. The sticky header decoration draws
            // its headers through headerAdapter, which receives mList and the same goods list.
            rightAdapter = new PersonAdapter(getActivity(), goodsitemEntities);
            // 置顶
            headerAdapter = new BigramHeaderAdapter(getActivity(),
                    mList, goodsitemEntities);
            top = new StickyHeadersBuilder().setAdapter(rightAdapter)
                    .setRecyclerView(right_listView)
                    .setStickyHeadersAdapter(headerAdapter).build();
            right_listView.addItemDecoration(top);
            right_listView.setAdapter(rightAdapter);

            // Scroll sync only applies in mode 0, where titlePois maps each category to its first
            // row.
            if (OPENCLASSFYINDEX == 0) {
                right_listView
                        .setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(
                                    RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);
                            }

                            @Override
                            public void onScrolled(RecyclerView recyclerView,
                                                   int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                // 滚动时同步选中左边分类
                                if (!isChooseLeftListView) {
                                    // Every header at or above the first visible row checks its
                                    // category, and the last match wins. With titlePois [0, 3, 3]
                                    // and first visible row 4, category 2 ends up checked.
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
        } else {
            re_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提交之前检查是否登录
     */
    @Override
    public void onClick(View v) {
        // Handles the host's confirm button, the cart image and the grid category header. Confirm
        // needs a login ticket and a bound phone number before ChooseOk submits.
        switch (v.getId()) {
            case R.id.btn_sure:
                if (TextUtils.isEmpty(SHTApp.ticket)) {
                    Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else if (TextUtils.isEmpty(SHTApp.phone)) {
                    Toast.makeText(getActivity(), "请绑定手机号!", Toast.LENGTH_SHORT)
                            .show();
                    Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
                    startActivity(intent);
                } else {
                    ChooseOk();
                }
                break;
            case R.id.img_car:// 购物车
                // The cart popup is built once. Its callbacks change the totals directly and
                // redraw through message 11.
                if (showCarPopupWindow == null) {
                    showCarPopupWindow = new ShowCarPopupWindow(getActivity(),
                            kdsjModel.getName());
                    showCarPopupWindow.hideFenabo();
                    showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {
                        @Override
                        public void jian(double price, double tools,
                                         boolean isFormat, final String modelId,
                                         final String desc, int _counts) {
                            // Minus from the popup takes one unit off, along with its price plus
                            // its packing fee.
                            sumsOrder = sumsOrder - 1;
                            sumsMoney = sub(sumsMoney, price);
                            sumsMoney = sub(sumsMoney, tools);
                            buyNumView.setText(sumsOrder + "");
                            // 打包费
                            dabao = sub(dabao, tools);
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void add(double price, double tools,
                                        boolean isFormat, final String modelId,
                                        final String desc, int _counts) {
                            // Plus from the popup adds one unit, its price and its packing fee,
                            // the same way the list buttons do.
                            sumsOrder = sumsOrder + 1;
                            buyNumView.setText(sumsOrder + "");
                            sumsMoney = sum(sumsMoney, price);
                            sumsMoney = sum(sumsMoney, tools);

                            dabao = sum(dabao, tools);
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void clear() {
                            // Clear resets the count and money and drops the spec entries.
                            // refreashPage then also zeroes dabao because sumsOrder is 0.
                            sumsOrder = 0;
                            sumsMoney = 0;
                            if (formatList != null) {
                                formatList.clear();
                            }
                            mHandler.sendEmptyMessage(11);
                        }

                        @Override
                        public void gopay() {
                            // Checkout from the popup runs the same login and phone checks as the
                            // confirm button.
                            if (TextUtils.isEmpty(SHTApp.ticket)) {
                                Toast.makeText(KD_Order_Fragment2.this.getActivity(), "请先登录!", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                            } else if (TextUtils.isEmpty(SHTApp.phone)) {
                                Toast.makeText(getActivity(), "请绑定手机号!",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(),
                                        BindPhoneActivity.class);
                                startActivity(intent);
                            } else {
                                ChooseOk();
                            }
                        }

                        @Override
                        public void addMoney() {
                            // 加钱
                        }

                        @Override
                        public void gofenbao() {
                            // 去凑吧

                        }
                    });
                }

                // The popup is shown even when the cart is empty. It only gets data and totals
                // when getHasChooseList returns entries; otherwise a toast appears.
                if (!showCarPopupWindow.isShowing()) {
                    showCarPopupWindow.showAtLocation(rootView,
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    List<KDGoodsModel> sonList = getHasChooseList();
                    if (sonList != null && sonList.size() != 0) {
                        showCarPopupWindow.setData(sonList, sumsOrder,
                                dabao, sumsMoney, start_send_money);
                    } else {
                        Toast.makeText(getActivity(), "购物车空空如也~",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.re_show_fenlei:// 选择分类
                // Category popup built on the first tap with the mList of that moment.
                if (picPopupWindow == null) {
                    picPopupWindow = new SelectKDPopupWindow(getActivity());
                    picPopupWindow.setData(mList);
                    picPopupWindow
                            .setClickEvent(new SelectKDPopupWindow.onClickEvent() {
                                @Override
                                public void dismiss() {
                                    img_up_down.setImageResource(R.drawable.listdown);
                                }

                                @Override
                                public void refresh(int position) {
                                    // mList 一级级别列表 !!!!点击的一级级别
                                    if (position == 0) {
                                        // Position 0 is the all-categories row. The discount row
                                        // is hidden and gridList is rebuilt from each mList
                                        // entry's own goods only, without subcategories; message
                                        // 10 shows it.
                                        if (li_discont.getVisibility() != View.GONE) {
                                            li_discont.setVisibility(View.GONE);
                                        }
                                        te_fenlei.setText("全部分类");
                                        gridList.clear();
                                        if (mList != null && mList.size() != 0) {
                                            for (KDGoodsFatherModel fmodel : mList) {
                                                List<KDGoodsModel> sonList = fmodel.getProduct_list();
                                                if (sonList != null && sonList.size() != 0) {
                                                    for (KDGoodsModel goodsModel : sonList) {
                                                        gridList.add(goodsModel);
                                                    }
                                                }
                                            }
                                            mHandler.sendEmptyMessage(10);
                                        }
                                    } else {
                                        // Other positions are shifted by one for the all row, so
                                        // position 3 reads mList entry 2.
                                        if (mList != null && mList.size() != 0) {// 数据不为空则更新
                                            final KDGoodsFatherModel model = mList.get(position - 1);
                                            te_fenlei.setText(model.getCat_name());
                                            // A category discount above 0 is shown with 折
                                            // appended. Otherwise the discount row is hidden.
                                            if (model.getSort_discount() > 0) {
                                                if (li_discont.getVisibility() != View.VISIBLE) {
                                                    li_discont.setVisibility(View.VISIBLE);
                                                }
                                                te_discount.setText(model.getSort_discount() + "折");
                                            } else {
                                                if (li_discont.getVisibility() != View.GONE) {
                                                    li_discont.setVisibility(View.GONE);
                                                }
                                            }
                                            // Rebuilds gridList for the chosen category on a
                                            // background thread with the same walk as
                                            // initGridView, then sends message 10.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gridList.clear();
                                                    List<KDGoodsFatherModel> sonlist2 = model.getSon_list();
                                                    if (sonlist2 != null && sonlist2.size() != 0) {
                                                        for (KDGoodsFatherModel model1 : sonlist2) {
                                                            List<KDGoodsModel> sonList = model1.getProduct_list();
                                                            if (sonList != null && sonList.size() != 0) {
                                                                for (KDGoodsModel goodsModel : sonList) {
                                                                    gridList.add(goodsModel);
                                                                }
                                                            } else {
                                                                List<KDGoodsFatherModel> sonlist3 = model1.getSon_list();
                                                                if (sonlist3 != null && sonlist3.size() != 0) {
                                                                    for (KDGoodsFatherModel model2 : sonlist3) {
                                                                        List<KDGoodsModel> sonList11 = model2.getProduct_list();
                                                                        if (sonList11 != null && sonList11.size() != 0) {
                                                                            for (KDGoodsModel goodsModel : sonList11) {
                                                                                gridList.add(goodsModel);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    List<KDGoodsModel> sonList = model.getProduct_list();
                                                    if (sonList != null && sonList.size() != 0) {
                                                        for (KDGoodsModel goodsModel : sonList) {
                                                            gridList.add(goodsModel);
                                                        }
                                                    }
                                                    mHandler.sendEmptyMessage(10);
                                                }
                                            }).start();

                                            //  刷新
                                        }
                                    }
                                }
                            });
                }
                // Arrow turns up while the popup is open. The dismiss callback turns it back down.
                if (!picPopupWindow.isShowing()) {
                    img_up_down.setImageResource(R.drawable.listup2);
                    // Before Android N the popup drops below the header. From N on it is placed at
                    // absolute y HH in the window.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        picPopupWindow.showAsDropDown(re_show_fenlei);
                    } else {
                        // Host height 200 px, width40 of 60 px and a status bar of 50 px give HH =
                        // 200 + 120 + 50 = 370.
                        if (HH == 0) {
                            int y = mActivity.getHeight();
                            int y2 = (int) getActivity().getResources().getDimension(R.dimen.width40);
                            HH = y + y2 * 2 + Utils.getStatusBarHeight(getActivity());
                        }
                        picPopupWindow.showAtLocation(re_show_fenlei, 0, 0, HH);
                    }
                }
                break;

        }
    }

    /**
     * 获得已经选择的列表
     */
    private List<KDGoodsModel> getHasChooseList() {
        // Builds the cart: catalog goods with a count above 0, followed by the spec entries from
        // formatList. The list layout reads its categories from the left adapter; the grid layout
        // walks mList.
        List<KDGoodsModel> sonList = new ArrayList<>();
        if (kdsjModel.getStore_theme() == 0) {// 双列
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
                    // Removes zero-count spec entries walking backwards, so removing index i never
                    // shifts an index still to be visited.
                    for (int i = len - 1; i >= 0; i--) {
                        KDGoodsModel model = formatList.get(i);
                        if (model.counts == 0) {
                            formatList.remove(i);
                        }
                    }
                    sonList.addAll(formatList);
                }
            } else {
                // Null rather than an empty list when there are no categories. Callers check for
                // null before using the result.
                sonList = null;
            }
        } else {
            // The walk follows the same rule as initGridView: an entry's own goods and its
            // subcategories' goods are used. A subcategory without goods has its children searched.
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
                    List<KDGoodsFatherModel> f2 = fatherModel.getSon_list();
                    if (f2 != null && f2.size() != 0) {
                        for (KDGoodsFatherModel son2 : f2) {
                            List<KDGoodsModel> son22 = son2.getProduct_list();
                            if (son22 != null && son22.size() != 0) {
                                for (KDGoodsModel goodsModel : son22) {
                                    if (goodsModel.counts > 0) {
                                        sonList.add(goodsModel);
                                    }
                                }
                            } else {
                                List<KDGoodsFatherModel> f3 = son2.getSon_list();
                                if (f3 != null && f3.size() != 0) {
                                    for (KDGoodsFatherModel son3 : f3) {
                                        List<KDGoodsModel> son33 = son3.getProduct_list();
                                        if (son33 != null && son33.size() != 0) {
                                            for (KDGoodsModel goodsModel : son33) {
                                                if (goodsModel.counts > 0) {
                                                    sonList.add(goodsModel);
                                                }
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
        // Closes the category popup so it is not left attached to a destroyed window.
        if (picPopupWindow != null) {
            picPopupWindow.dismiss();
        }
        // Drops pending handler messages, such as delayed 12 and 14, so they do not run after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mList != null) {
            mList.clear();
        }
        // Cancels all three request kinds so their listeners do not touch the fragment after
        // destruction.
        SHTApp.getHttpQueue().cancelAll(TAG);
        SHTApp.getHttpQueue().cancelAll(TAGCOUPON);
        SHTApp.getHttpQueue().cancelAll(TAGGETALLCOUPON);
        hideProgressDialog();
        gridList.clear();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 标签
     * <p/>
     * 标签数
     * <p/>
     * 起送价
     */
    private void refreashPage() {
        // 标签显示隐藏
        if (sumsOrder > 0) {
            // With units in the cart, the badge shows the count, the cart becomes tappable and the
            // bottom text shows sumsMoney, which already includes packing fees.
            buyNumView.setText(sumsOrder + "");
            buyNumView.setGravity(Gravity.CENTER);
            buyNumView.setBadgePosition(2);
            buyNumView.show();
            mActivity.shopCart.setImageResource(R.drawable.gwc1);
            mActivity.shopCart.setEnabled(true);
            mActivity.bottom_text
                    .setText("¥" + Utils.doubleTrans(sumsMoney));
            // Packing label is visible only while dabao is above 0.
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
            // Confirm stays disabled while sumsMoney is below the minimum. With a minimum of 20, a
            // total of 15 keeps it grey and 20 enables it.
            if (start_send_money > sumsMoney) {
                mActivity.btn_sure.setText("选好了");
                ChangeBackgroundResources(mActivity.btn_sure,
                        R.drawable.btn_no_press);
                mActivity.btn_sure.setEnabled(false);
            } else {
                mActivity.btn_sure.setText("选好了");
                ChangeBackgroundResources(mActivity.btn_sure,
                        R.drawable.actionbarsearchbtn);
                mActivity.btn_sure.setEnabled(true);
            }
        } else {
            // An empty cart resets both money totals, so the next add starts from zero.
            sumsMoney = 0;
            dabao = 0;
            mActivity.shopCart.setEnabled(false);
            mActivity.btn_sure.setEnabled(false);
            mActivity.btn_sure.setText("选好了");
            buyNumView.setVisibility(View.GONE);
            mActivity.shopCart.setImageResource(R.drawable.gwc2);
            mActivity.bottom_text.setText("购物车空空如也~");
            ChangeBackgroundResources(mActivity.btn_sure,
                    R.drawable.btn_no_press);
            mActivity.bottom_text
                    .setTextColor(getActivity().getResources().getColor(
                            R.color.setuptrighttextcolor));
            if (mActivity.te_dabao.getVisibility() != View.GONE) {
                mActivity.te_dabao.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overlay that holds the flying dot. setAnim replaces it on each add and removes it when the
     * animation ends.
     */
    private ViewGroup anim_mask_layout;// 动画层

    /**
     * 动画(追加商品)
     */
    private void setAnim(final View v, int[] start_location) {
        // Builds a new overlay for each add and places the dot at the button's window position
        // before animating.
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        final ViewGroup animLayer = anim_mask_layout;
        // The dot is added first; addViewToAnimLayout then gives it margins equal to its start
        // coordinates.
        anim_mask_layout.addView(v);
        View view = addViewToAnimLayout(anim_mask_layout, v, start_location);

        int[] end_location = new int[2];// 存储购物车的坐标
        mActivity.shopCart.getLocationInWindow(end_location);// shopCart是找到的购物车图片的id

        // Integer arithmetic: screenWidth*100/720 is computed first. With width 1080 and start x
        // 900 it is 150, so endX = -900 + 150 = -750.
        int endX = 0 - start_location[0] + SHTApp.screenWidth * 100
                / 720;// 动画位移的X坐标
        // Vertical distance from the button to the cart image in window coordinates.
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标

        // X moves at a constant speed while Y accelerates, so together they trace a curve toward
        // the cart.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
                0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0,
                endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
        translateAnimationX.setFillAfter(true);

        // AnimationSet(false) lets each child keep its own interpolator. setDuration on the set
        // gives both children 800 ms.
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

            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // At the end the dot is hidden and the cart pulses to 1.2 times its size. The
                // overlay is removed in a posted runnable, so the removal happens after this
                // callback returns.
                v.setVisibility(View.GONE);
                mActivity.llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
                animLayer.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parent = (ViewGroup) animLayer.getParent();
                        if (parent != null) {
                            parent.removeView(animLayer);
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * 创建层
     */
    private ViewGroup createAnimLayout() {
        // Full-window transparent LinearLayout added to the activity's decor view, so the dot can
        // move above every other view.
        ViewGroup rootView = (ViewGroup) getActivity().getWindow()
                .getDecorView();
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 将View添加到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Margins put the view's top-left corner at the given window coordinates inside the
        // overlay.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 提交订单
     */
    private String orderString;

    private void ChooseOk() {
        // Shows the submit dialog and takes the cart on the calling thread, then builds a JSON
        // array on a background thread. Each entry has count, productId, productName and
        // productParam. productParam holds one object per spec, plus one properties object per
        // index-map key with its matching attribute values. Message 13 posts the result.
        showProgressDialog("提交中...", true);
        final List<KDGoodsModel> chosenList = getHasChooseList();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonArray jsonArray = new JsonArray();
                List<KDGoodsModel> mList = chosenList;
                // Only a non-empty cart sets orderString and sends message 13.
                if (mList != null && mList.size() != 0) {
                    for (KDGoodsModel model : mList) {
                        // Zero-count entries are skipped, so they never appear in the order.
                        if (model.counts == 0) {
                            continue;
                        }
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("count", model.counts);
                        jsonObject.addProperty("productId",
                                model.getProduct_id());
                        jsonObject.addProperty("productName",
                                model.getProduct_name());
                        // Spec objects come first, each with id, name, spec_id and type.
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

                        Map<String, String> inMap = model.getIndexMap();
                        List<TypeModel2> typeList2 = model.getTypeList2();
                        // Each key of the index map selects attribute values from typeList2 with
                        // that list_id. A key with no matches adds no object.
                        if (inMap != null && !inMap.isEmpty()
                                && typeList2 != null && typeList2.size() != 0) {
                            for (String key : inMap.keySet()) {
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
                    // Result is left in a field for message 13 to read on the main thread.
                    orderString = jsonArray.toString();
                    mHandler.sendEmptyMessage(13);
                }
            }
        }).start();
    }

    private int is_close = 0;// 类型 0-正常（营业） 1-打样（休息）

    /**
     * 点击条目跳转
     */
    private boolean b = false;// 防抖动
    private int I = -1, J = -1;
    /**
     * True during a left-list jump, so the scroll listener does not re-check categories. Message
     * 14 clears it.
     */
    private boolean isChooseLeftListView = false;

    /**
     * Handler bound to the looper of the thread that builds the fragment. Codes: 4 redraw after
     * restoring counts, 10 show gridList, 11 redraw after a cart change, 12 re-enable item taps,
     * 13 submit done, 14 end of a left-list jump, 15 jump to row I, J, 16 scroll the grid to
     * msg.obj.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:// 刷新 只显示标签数 和 占位背景色
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null) {
                            rightAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.notifyDataSetChanged();
                        }
                    }
                    refreashPage();
                    break;
                case 10:// 多列gridview !不带分级
                    gridviewAdapter.setList(gridList);
                    // With a goods id to locate, the adapter marks it and a search for its index
                    // starts. Without one, only the grid is refreshed.
                    if (!TextUtils.isEmpty(goodsId)) {
                        gridviewAdapter.setGoodsId(goodsId);
                        gridviewAdapter.notifyDataSetChanged();

                        // Search for the item's index runs off the main thread. The first index
                        // whose product id equals goodsId is sent as message 16.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                int len = gridList.size();
                                if (len != 0) {
                                    for (int i = 0; i < len; i++) {
                                        if (gridList.get(i).getProduct_id().equals(goodsId)) {
                                            Message msg = new Message();
                                            msg.what = 16;
                                            msg.obj = i;
                                            mHandler.sendMessage(msg);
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
                case 11:// 刷新 多列/双列 (不用请求)
                    if (kdsjModel.getStore_theme() == 0) {
                        if (rightAdapter != null) {
                            rightAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (gridviewAdapter != null) {
                            gridviewAdapter.notifyDataSetChanged();
                        }
                    }
                    refreashPage();
                    break;
                case 12:// 防抖动
                    b = false;
                    break;

                case 13:// 提交完成
                    hideProgressDialog();
                    // 返回已经选择的列表
                    if (!TextUtils.isEmpty(orderString)) {
                        // Event carries the order JSON and a freshly built cart list, then the
                        // activity finishes.
                        EventBus.getDefault().post(new ChooseCompletedEvent(orderString, getHasChooseList()));
                        getActivity().finish();
                    }
                    break;
                case 14:// 双列
                    isChooseLeftListView = false;
                    break;
                case 15:// 双列跳转
                    // Flag is raised before scrolling, so the scroll listener does not override
                    // the check set on the next line.
                    isChooseLeftListView = true;

                    leftAdapter.setCheckPosition(I);
                    LinearLayoutManager mLayoutManager = (LinearLayoutManager) right_listView.getLayoutManager();
                    // Target row is category I's header row plus J.
                    mLayoutManager.scrollToPositionWithOffset(titlePois.get(I) + J, 0);

                    mHandler.sendEmptyMessageDelayed(14, 500);
                    break;
                case 16:// 滑动到指定位置

                    // msg.obj is the boxed index found by the search in message 10.
                    int positions = (int) msg.obj;

                    gridView.smoothScrollToPosition(positions);

                    break;
            }
        }
    };

    // 双列
    private StickyHeadersItemDecoration top;
    private BigramHeaderAdapter headerAdapter;

    /**
     * Rows of the right list, shared with the header adapter. Each row's id is set to its header
     * group before it is added.
     */
    private List<KDGoodsModel> goodsitemEntities = new ArrayList<>();
    /**
     * Row index of each category's header in mode 0, one entry per left-list position.
     */
    private List<Integer> titlePois = new ArrayList<>();
    /**
     * Coupon ids joined with trailing commas. It is filled once by getCoupon_list and sent by
     * getAllCoupon.
     */
    private StringBuilder stringBuilder = new StringBuilder();

    /**
     * 双列列表 数据类
     */
    private class PersonAdapter extends RecyclerView.Adapter<PersonAdapter.ViewHolder> {

        // 数据源
        private List<KDGoodsModel> list;

        // ViewHolder
        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Row views are looked up once per holder, so binding does not search the layout
             * again.
             */
            public final View root;

            public final ImageView imageView;
            public final ImageView addImageView;
            public final ImageView increaseImageView;
            public final TextView numcounts;
            public final TextView name;
            public final TextView price;
            public final TextView salecounts;
            public final TextView haoping;
            public final TextView old_price;
            public final TextView xianshi;

            public final TextView te_guige;
            public final LinearLayout li_add_jian;
            public final LinearLayout li_main;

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
                li_add_jian = (LinearLayout) root
                        .findViewById(R.id.li_add_jian);
                li_main = (LinearLayout) root
                        .findViewById(R.id.li_main);

                this.root = root;
            }
        }

        public List getList() {
            return list;
        }

        public void setList(List<KDGoodsModel> list) {
            this.list = list;
        }

        // 自定义Adapter构造函数
        public PersonAdapter(Context context, List _list) {
            // Stable ids come from getItemId below, so rows are tracked by the goods object rather
            // than by position.
            list = _list;
            setHasStableIds(true);// 置顶
        }

        // Item总个数
        @Override
        public int getItemCount() {
            // List must not be null; it comes from goodsitemEntities, which is created with the
            // field.
            return list.size();
        }

        // 创建ViewHolder
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item, viewGroup, false);
            return new ViewHolder(itemView);
        }

        // 以商品的 hashCode 作为稳定ID
        @Override
        public long getItemId(int position) {
            // Id is the goods object's hashCode, which follows the object as rows move.
            return list.get(position).hashCode();
        }

        // 给ViewHolder设置元素
        private KDGoodsModel carGoodsModel;// 临时实体类（商品）

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            if (I != -1 && J != -1 && position == J + titlePois.get(I)) {
                holder.li_main.setBackground(
                        getResources().getDrawable(R.drawable.goods));
            } else {
                holder.li_main.setBackground(
                        getResources().getDrawable(R.drawable.main_item_backgroundcolor));
            }

            // Kept in a field shared across binds. The click listeners below capture prices and
            // the position at bind time.
            carGoodsModel = list.get(position);

            // 设置文本
            holder.name.setText(carGoodsModel.getProduct_name());
            // Sales are parsed as a number. A positive value shows 已售 with the sales and unit;
            // otherwise a new item shows 新品上市 and any other item shows nothing.
            if (Utils.stringToDouble(carGoodsModel.getProduct_sale()) > 0) {
                holder.salecounts.setText("已售"
                        + carGoodsModel.getProduct_sale()
                        + carGoodsModel.getUnit());
            } else {
                if (carGoodsModel.getIs_new() == 1)
                    holder.salecounts.setText("新品上市");
                else
                    holder.salecounts.setText("");
            }
            holder.haoping.setText(carGoodsModel.getProduct_reply());
            imageLoader.displayImage(carGoodsModel.getProduct_image(),
                    holder.imageView,
                    SHTApp.options_cacheOnDiscWithRound);
            /**
             * 限时 和 单位 和 限量 三个文本的显示
             */
            if (carGoodsModel.isIs_seckill_price()) {
                // Flash-sale goods always show the limit label: the limited count and unit when
                // max_num is set, otherwise the plain flash-sale text. Flash goods without specs
                // also show o_price struck through.
                if (holder.xianshi.getVisibility() != View.VISIBLE) {
                    holder.xianshi.setVisibility(View.VISIBLE);
                }
                if (carGoodsModel.getMax_num() > 0) {
                    holder.xianshi.setText(getResources().getString(
                            R.string.limitDicountForCount,
                            carGoodsModel.getMax_num(), carGoodsModel
                                    .getUnit()));
                } else {
                    holder.xianshi.setText(getResources().getString(
                            R.string.limitdicount));
                }
                if (!carGoodsModel.isHas_format()) {
                    if (holder.old_price.getVisibility() != View.VISIBLE) {
                        holder.old_price.setVisibility(View.VISIBLE);
                    }
                    holder.old_price.setText("¥"
                            + Utils.doubleTrans(carGoodsModel
                            .getO_price()));
                    holder.old_price.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
                } else {
                    if (holder.old_price.getVisibility() != View.GONE) {
                        holder.old_price.setVisibility(View.GONE);
                    }
                }
            } else {
                // Normal goods show the per-order limit only when max_num is above 0.
                if (carGoodsModel.getMax_num() > 0) {
                    if (holder.xianshi.getVisibility() != View.VISIBLE) {
                        holder.xianshi.setVisibility(View.VISIBLE);
                    }

                    holder.xianshi.setText(getResources().getString(
                            R.string.limitUnit, carGoodsModel.getMax_num(),
                            carGoodsModel.getUnit()));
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
             * 设置数量
             */
            if (carGoodsModel.getCounts() > 0) {
                // Count and minus button appear only while the count is above 0.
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
            /**
             * 有无规格
             */
            if (carGoodsModel.isHas_format()) {// 显示
                // Goods with specs hide the plus and minus block and show the spec label, so the
                // row offers no direct plus or minus.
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
                // Each bind makes new listeners with the price, stock and packing fee current at
                // that moment. Message 11 rebinds the rows after every change.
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
            // 其他风格都用单价 双列是多规格就用起
            if (carGoodsModel.isHas_format() && carGoodsModel.isIs_seckill_price()) {
                // 起 is added only for flash-sale goods with specs.
                holder.price.setText("¥"
                        + Utils.doubleTrans(carGoodsModel.getProduct_price())+" 起");
            } else {
                holder.price.setText("¥"
                        + Utils.doubleTrans(carGoodsModel.getProduct_price()));
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row tap opens the detail screen with the same extras as the grid tap and
                    // request code 55.
                    if (!b) {
                        b = true;

                        KDGoodsModel model = list.get(position);
                        intent.putExtra("id", model.getProduct_id());// id
                        List<KDGoodsModel> sonList = getHasChooseList();
                        if (sonList != null) {
                            intent.putExtra("list", (Serializable) sonList);// 已经选中的列表
                        }
                        intent.putExtra("sumsMoney", sumsMoney);// 总价格
                        intent.putExtra("start_send_money", start_send_money);// 起送价
                        intent.putExtra("sumsOrder", sumsOrder);// 总数字
                        intent.putExtra("dabao", dabao);// 打包费总数
                        intent.putExtra("store_id", store_id);
                        intent.putExtra("_dabao", model.getPacking_charge());
                        intent.putExtra("isFormat", model.isHas_format());
                        intent.putExtra("is_close", is_close);
                        intent.putExtra("theme", theme);
                        startActivityForResult(intent, 55);

                        // Taps are blocked for 800 ms here, against 1.5 s in the grid.
                        mHandler.sendEmptyMessageDelayed(12, 800);
                    }
                }
            });
        }

        /**
         * 双列 条目 增减数量
         */
        class addButtonListener implements View.OnClickListener {
            private int position;

            /**
             * Unit price from bind time. The flash-sale branches replace it with o_price for units
             * past max_num.
             */
            private double onePrice;// 单价
            private boolean isadd;
            private int sction;
            private int stock;// 库存为-1为不限制
            private String addNum;
            private double _daobao;

            addButtonListener(int sec, int pos, boolean _isadd,
                              double _onePrice, int _stock, double _dabao_) {
                sction = sec;
                position = pos;
                isadd = _isadd;

                onePrice = _onePrice;

                stock = _stock;
                _daobao = _dabao_;
            }

            private KDGoodsModel cars;

            @Override
            public void onClick(View v) {
                // Every change is refused while the store is resting.
                if (is_close == 1) {
                    Toast.makeText(getActivity(), "店铺休息中！", Toast.LENGTH_SHORT).show();
                } else {
                    cars = list.get(position);

                    if (isadd) {
                        // Stock -1 means unlimited; otherwise adding stops once the count reaches
                        // the stock.
                        if (stock != -1 && cars.counts >= stock) {
                            Toast.makeText(getActivity(), "库存不足！", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // 限制多少

                            if (cars.isIs_seckill_price()) {
                                // Flash-sale item at its limit: a toast warns, but the unit is
                                // still added at o_price. With max 2, price 8 and o_price 10, the
                                // third unit adds 10.
                                if (cars.getMax_num() > 0 && cars.counts >= cars.getMax_num()) {
                                    ToastUtils.showToast(
                                            getActivity(),
                                            getResources().getString(
                                                    R.string.limitbuy,
                                                    cars.getMax_num(),
                                                    cars.getUnit()));

                                    onePrice = cars.getO_price();
                                }
                            } else {
                                // Normal item with a limit: at max_num the add is refused with a
                                // toast.
                                if (cars.getMax_num() > 0
                                        && cars.counts >= cars.getMax_num()) {
                                    ToastUtils
                                            .showToast(
                                                    getActivity(),
                                                    getResources()
                                                            .getString(
                                                                    R.string.limitUnitInfo,
                                                                    cars
                                                                            .getMax_num(),
                                                                    cars.getUnit()));
                                    return;
                                }
                            }

                            // Count, unit total and money change together; message 11 below
                            // redraws the row and the bottom bar.
                            cars.counts = cars.counts + 1;
                            sumsOrder = sumsOrder + 1;
                            int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
                            v.getLocationInWindow(start_location);
                            buyImg = new ImageView(getActivity());// buyImg是动画的图片，与按钮的图一致
                            buyImg.setImageResource(R.drawable.mysign);// mysign是我用来做图片的一个小图球
                            setAnim(buyImg, start_location);// 开始执行动画

                            dabao = sum(dabao, _daobao);

                            sumsMoney = sum(sumsMoney, onePrice);
                            sumsMoney = sum(sumsMoney, _daobao);
                        }
                    } else {
                        // 限制多少
                        if (cars.isIs_seckill_price()) {
                            // Minus uses the same pricing as plus. With counts above max_num the
                            // removed unit comes off at o_price: max 2 and counts 3 subtract 10,
                            // while counts 2 subtract 8.
                            if (cars.getMax_num() > 0
                                    && cars.counts > cars.getMax_num()) {

                                onePrice = cars.getO_price();
                            }
                        }
                        // No lower bound is checked here. The minus button is only visible while
                        // the count is above 0.
                        cars.counts = cars.counts - 1;
                        sumsOrder = sumsOrder - 1;
                        sumsMoney = sub(sumsMoney, onePrice);
                        dabao = sub(dabao, _daobao);
                        sumsMoney = sub(sumsMoney, _daobao);
                        buyNumView.setText(sumsOrder + "");

                    }
                    // Runs after both plus and minus, except when an add was refused earlier.
                    mHandler.sendEmptyMessage(11);
                }
            }
        }
    }

    /**
     * 缩放动画
     */
    protected Animation setAnimScale(float x, float y) {
        // Scales from full size to x by y around the point at 50% width and 45% height over 400
        // ms. Fill-after is off, so the view returns to normal size afterwards.
        animationScale = new ScaleAnimation(1.0f, x, 1.0f, y,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.45f);
        animationScale.setInterpolator(getActivity(),
                android.R.anim.accelerate_decelerate_interpolator);
        animationScale.setDuration(400);
        animationScale.setFillAfter(false);
        return animationScale;
    }

    // 改背景
    public void ChangeBackgroundResources(View view, final int i) {
        // setBackground exists from API 16 on. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(getResources().getDrawable(i));
        } else {
            view.setBackgroundDrawable(getResources().getDrawable(i));
        }
    }

    // 加法
    public double sum(double d1, double d2) {
        // Converting through Double.toString gives BigDecimal the short decimal form, so sum(0.1,
        // 0.2) returns 0.3 instead of 0.30000000000000004.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.add(bd2).doubleValue();
    }

    // 减法
    public double sub(double d1, double d2) {
        // Same decimal conversion as sum, so sub(1.0, 0.9) gives 0.1 and not 0.09999999999999998.
        BigDecimal bd1 = new BigDecimal(Double.toString(d1));
        BigDecimal bd2 = new BigDecimal(Double.toString(d2));
        return bd1.subtract(bd2).doubleValue();
    }


    /**
     * 多规格 点击事件
     */
    public void onEventMainThread(MyEvent msg) {
        // Handles a cart change from the detail screen. Totals are copied from the event. Spec
        // goods are then added to formatList or get their count set, plain goods have their count
        // moved by one, and message 11 redraws. Posting runs the work after the current
        // main-thread message.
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
                // Spec event with a model adds it as a new cart entry.
                if (isFormat) {
                    if (model != null) {
                        formatList.add(model);
                    } else {
                        // Without a model, the event updates an existing spec entry with the same
                        // product id where both spec names are empty or the names are equal. Only
                        // the first such entry changes.
                        int counts = msg.getCount();
                        if (formatList != null && formatList.size() != 0) {
                            for (KDGoodsModel fModel : formatList) {
                                if (goods_id.equals(fModel.getProduct_id())) {
                                    if (TextUtils.isEmpty(msg.getCurrentName())
                                            && TextUtils.isEmpty(fModel.getDetail())) {
                                        fModel.counts = counts;
                                        break;
                                    } else if (!TextUtils.isEmpty(msg.getCurrentName())
                                            && msg.getCurrentName().equals(fModel.getDetail())) {
                                        fModel.counts = counts;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Plain goods are looked up in mList by product id. A category's children are
                    // searched only when it has no goods of its own, and grandchildren only for a
                    // child without goods. A match moves the count by one and ends that inner
                    // loop.
                    if (mList != null && mList.size() != 0) {
                        for (KDGoodsFatherModel fModel : mList) {
                            List<KDGoodsModel> sonList = fModel.getProduct_list();
                            if (sonList != null && sonList.size() != 0) {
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
                            } else {
                                List<KDGoodsFatherModel> f2 = fModel.getSon_list();
                                if (f2 != null && f2.size() != 0) {
                                    for (KDGoodsFatherModel son2 : f2) {
                                        List<KDGoodsModel> son22 = son2.getProduct_list();
                                        if (son22 != null && son22.size() != 0) {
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
                                        } else {
                                            List<KDGoodsFatherModel> f3 = son2.getSon_list();
                                            if (f3 != null && f3.size() != 0) {
                                                for (KDGoodsFatherModel son3 : f3) {
                                                    List<KDGoodsModel> son33 = son3.getProduct_list();
                                                    if (son33 != null && son33.size() != 0) {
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
                        }
                    }
                }

                // Redraw uses the totals taken from the event, not values recomputed from the
                // counts.
                mHandler.sendEmptyMessage(11);
            }
        });
    }

    /**
     * Clears the cart. Totals and spec entries reset at once; counts of the goods directly under
     * each mList entry are zeroed on a background thread, then message 11 redraws.
     */
    public void onEventMainThread(MyClearEvent msg) {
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
        // Redraws the right list on return, so counts changed by events while away are shown.
        if (rightAdapter != null)
            rightAdapter.notifyDataSetChanged();
        super.onResume();
    }

    /**
     * Holds the same row views as PersonAdapter.ViewHolder, as plain mutable fields.
     */
    class ListRight {
        ImageView imageView;
        ImageView increaseImageView;
        ImageView addImageView;
        TextView name;
        TextView price;
        TextView old_price;
        TextView haoping;

        TextView salecounts;
        TextView xianshi;
        TextView numcounts;
        TextView te_guige;

        LinearLayout li_add_jian;
        LinearLayout li_main;
    }

    /**
     * Does nothing before onCreateView creates the dialog. The flag decides whether the back key
     * can dismiss it.
     */
    public void showProgressDialog(String content, boolean isCancelable) {

        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(isCancelable);// 是否可以按回退键取消
            dialog.show();
        }
    }

    /**
     * Changes only the message text of a dialog that is already showing or prepared.
     */
    public void updateProgressContent(String content) {

        if (dialog != null) {
            dialog.setMessage(content);// 更改提示文字
        }

    }

    public void showProgressDialog(String content) {
        showProgressDialog(content, true);
    }

    /**
     * Safe to call repeatedly; it dismisses whatever dialog exists.
     */
    public void hideProgressDialog() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
