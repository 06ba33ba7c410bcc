/*
 * Shows one product, fetched from the server by goods_id, and lets the user pick its options and
 * put it in the cart. Spec groups allow one option each and select the price row in the server's
 * per-combination table; side-dish groups allow up to a per-group count; the chosen names form the
 * key that ties the screen to one cart line. The cart list mList and the totals sumsOrder,
 * sumsMoney and dabao arrive by Intent, change with the plus, minus and join buttons and the cart
 * popup, and are posted on EventBus. Background threads finish by sending a code to mHandler,
 * which updates the views on the main thread.
 */
package com.ixveria.aqtc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.events.AddEvent;
import com.ixveria.aqtc.model.BannerModel;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.model.OrderDetailContentModel;
import com.ixveria.aqtc.model.OrderResultModel;
import com.ixveria.aqtc.model.OrderUnitFatherModel;
import com.ixveria.aqtc.model.OrderUnitSonModel;
import com.ixveria.aqtc.model.PeiCanModel;
import com.ixveria.aqtc.model.TypeModel1;
import com.ixveria.aqtc.model.TypeModel2;
import com.ixveria.aqtc.popupwindow.ShowCarPopupWindow;
import com.ixveria.aqtc.popupwindow.ShowCarPopupWindow.myClick;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.BadgeView;
import com.ixveria.aqtc.userdefineview.FlowLayout;
import com.ixveria.aqtc.userdefineview.MyEvent;
import com.ixveria.aqtc.util.ClearEvent;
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
import java.util.Set;

/**
 * 功能：订单详情界面 1:商品详情，可以选择属性配菜，添加商品，查看图文介绍 2:在商品详情基础上，分各种不同情况跳转到提交订单界面
 */
@SuppressLint("NewApi")
public class OrderDetailActivity extends BaseActivityForSwipeBack implements
		OnClickListener {
	private LinearLayout Points;// 顶部图片圆点引导父容器
	/**
	 * Allocated in loadTopImg with one slot per banner image and released in onDestroy.
	 */
	private ImageView[] imageViews = null;
	private ViewPager advPager = null;
	private ImageLoader imageLoader;
	private TextView name, sales, haoping;
	/**
	 * Spec groups from the server; each group's list position is its key in idMap and nameMap and
	 * its child index in li_add.
	 */
	private List<OrderUnitFatherModel> spec_list;
	/**
	 * Side-dish groups from the server; each group's list position is its key in nameLitleMap and
	 * its child index in li_add_beizhu.
	 */
	private List<PeiCanModel> properties_list;
	private LayoutInflater inflater;
	private LinearLayout li_add, li_add_jian;
	private LinearLayout li_add_beizhu;// 配菜
	private TextView numcounts;// 显示数量
	private TextView te_dabao;// 显示打包费
	private ImageView jian, add;// 减号、加号
	private TextView te_price;
	private ImageView shopCart;
	private BadgeView buyNumView;// 图标徽章
	private TextView bottom_text;// 底部购物车显示文字
	private LinearLayout llshopimg;// 底部购物车显示图标
	private TextView te_join_shopcar;// 点击加入购物车
	private ImageView buyImg;// 动画对象
	private ViewGroup anim_mask_layout;// 动画
	private Animation animationScale;// 购物车缩放动画
	private TextView bottom_add_text;
	private TextView tv_add_money;

	private Button btn_sure;// 选菜好了 （只有起送价满足时才可点击，接着选菜）
	private RelativeLayout layout_viewpager;
	/**
	 * Read by getIds in group order to build the key into listJsonObject.
	 */
	private Map<Integer, String> idMap = new HashMap<>();// 根据每行选择，得到ids字符串
	private Map<Integer, String> nameMap = new HashMap<>();// 根据每行选择，得到名字name字符串
	/**
	 * Side-dish group position to that group's selected names joined with '-', or an empty string
	 * when none is selected.
	 */
	private Map<Integer, String> nameLitleMap = new HashMap<>();// 根据每行选择，得到名字name字符串
	private String content;// 图文介绍正文html数据(“额外信息”-“图文介绍”)
	private ShowCarPopupWindow showCarPopupWindow;
	/**
	 * Cart lines shared with the caller, the cart popup and SubpackageActivity; handed back with
	 * result code 55.
	 */
	private List<KDGoodsModel> mList;
	/**
	 * Goods plus packing fees, updated in decimal-rounded steps by sum and sub.
	 */
	private double sumsMoney;// 总价
	private TextView tv_desc;// 商品简介
	private TextView tv_sj_desc;// 查看图文详情
	/**
	 * Total item count over all cart lines, shown on the badge; zero makes refreashPage show the
	 * empty-cart state.
	 */
	private int sumsOrder;
	/**
	 * Maps a spec id key such as "12_40" to the price, stock, limits and side-dish limits of that
	 * combination.
	 */
	private JsonObject listJsonObject;
	/**
	 * Side-dish group id to its maximum selectable count, refilled from the chosen combination's
	 * "properties" array.
	 */
	private Map<String, Integer> checkCountMap = new HashMap<>();
	private Map<String, Integer> hasChoosedMap = new HashMap<>();
	/**
	 * Total packing fee of the cart.
	 */
	private double dabao;
	/**
	 * Packing fee for one unit of this product, added or removed with every unit.
	 */
	private double _daobao;
	private String store_id;
	/**
	 * Minimum order amount; the confirm button stays disabled while sumsMoney is below it.
	 */
	private double start_send_money;
	/**
	 * Size in pixels of one banner dot.
	 */
	private int w;
	/**
	 * Unit price charged for the next plus or minus; can switch to oldPrice past the discount
	 * limit.
	 */
	private double price;
	private String goods_id;
	protected CustomProgress dialog;
	private String orderString;
	/**
	 * True once the user chose to pay the extra delivery amount; sent to KDSubmitActivity as
	 * deliverExtraPrice 1 or 0.
	 */
	private boolean isChooseAddBtn;
	private TextView xianshi;
	private int is_close = 0;// 商家休息
	private double nowPrice, oldPrice;// 现在价格，老价格
	/**
	 * Units left; -1 means no limit for the plus and join checks, and a null from the server
	 * becomes 0.
	 */
	private int stock_num;
	private boolean isSetResult = false;// 是否修改结果
	private boolean isHaveAttribute;// 是否有属性
	private TextView te_remain;// 剩余多少
	String currentName = "";
	private String unitString;
	private boolean is_seckill_price;// 是否的限时打折的商品
	private int max_num;// 限购数量
	private boolean isFormat;// 是否有属性
	/**
	 * Number of banner images, used as the modulus for auto-scroll.
	 */
	private int topImgLength;
	/**
	 * Cleared while a finger is on the banner so auto-scroll skips its turn.
	 */
	private boolean isContinue = true;
	/**
	 * Read from the Intent and consumed once by refreashPage.
	 */
	private boolean isFirstAddBtn;
	/**
	 * Compared with "0" to decide whether the add-money option is offered.
	 */
	private String extra_price;// 加价金额
	private int theme;// 0时顶部图片高为宽的5/9，否则为正方形
	private List viewList;
	/**
	 * Index of the dot currently highlighted.
	 */
	private int prePosition = 0;
	/**
	 * Quantity of the cart line that matches the current selection, as found by getCount.
	 */
	private int CurrentCount = 0;
	/**
	 * Side-dish group ids the user touched, each mapped to "1"; copied into new cart lines so
	 * ChooseOk knows which groups to emit.
	 */
	private Map indexMap = new HashMap<>();
	/**
	 * Side dishes currently selected over all groups; emptied when the spec changes.
	 */
	List<TypeModel2> myTypeList = new ArrayList<TypeModel2>();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 55 && resultCode == 55) {
			if (data != null) {
				final List<KDGoodsModel> lt = (List<KDGoodsModel>) data
						.getSerializableExtra("list");
				if (lt != null && lt.size() != 0) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							// Makes the back paths hand the new list back to the caller.
							isSetResult = true;
							mList.clear();
							mList.addAll(lt);
							if (mList != null && mList.size() != 0) {
								sumsMoney = 0;
								sumsOrder = 0;
								dabao = 0;
								for (KDGoodsModel m : mList) {
									if (m.getCounts() > 0) {
										sumsOrder = sumsOrder + m.getCounts();
										dabao = sum(dabao,
												Utils.mul(m.getCounts(),
														m.getPacking_charge()));
										sumsMoney = sum(
												sumsMoney,
												Utils.mul(m.getCounts(),
														m.getProduct_price()));
									}
								}
								// Packing fees are added once, after the loop, so sumsMoney
								// includes them.
								sumsMoney = sum(sumsMoney, dabao);
								mHandler.sendEmptyMessage(4);
							}
						}
					}).start();
				} else {
					// An empty list means the cart was emptied there, so all totals drop to zero.
					sumsOrder = 0;
					mList.clear();
					dabao = 0;
					sumsMoney = 0;
					mHandler.sendEmptyMessage(4);
				}
			}
		}

	}

	private static final String TAG = "OrderDetailActivity";

	/**
	 * Runs the view updates for work finished on other threads; the codes are 1 banner tick, 4 and
	 * 11 full refresh, 5 price, 6 side-dish reset, 7 and 8 quantity controls, 12 and 13
	 * navigation.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Sent by refreshPage after it has read the chosen combination; the price is always
			// shown, while the hint and remaining count follow the rules loadData uses, only for
			// products with specs.
			case 5:
				te_price.setText("¥" + Utils.doubleTrans(price));
				if (isHaveAttribute) {
					// seckill_price starts at -1 before any combination has been read, so a
					// discount product still counts as discounted until refreshPage stores a real
					// value.
					if (is_seckill_price
							&& (seckill_price > 0 || seckill_price == -1)) {
						if (xianshi.getVisibility() != View.VISIBLE) {
							xianshi.setVisibility(View.VISIBLE);
						}
						if (max_num > 0) {
							xianshi.setText(getResources().getString(
									R.string.limitDicountForCount, max_num,
									unitString));
						} else {
							xianshi.setText(getResources().getString(
									R.string.limitdicount));
						}

					} else if (max_num > 0) {
						if (xianshi.getVisibility() != View.VISIBLE) {
							xianshi.setVisibility(View.VISIBLE);
						}
						xianshi.setText(getResources().getString(
								R.string.limitUnit, max_num, unitString));
					} else {
						if (xianshi.getVisibility() != View.GONE) {
							xianshi.setVisibility(View.GONE);
						}
					}

					showRemainCount();
				}

				break;

			// Sent by ifShowViews when no cart line matches the selection: the join button
			// replaces the stepper.
			case 8:
				if (te_join_shopcar.getVisibility() != View.VISIBLE) {
					te_join_shopcar.setVisibility(View.VISIBLE);
				}
				if (li_add_jian.getVisibility() != View.GONE) {
					li_add_jian.setVisibility(View.GONE);
				}
				showRemainCount();

				break;
			// The matching line has units, so the stepper shows CurrentCount.
			case 7:
				if (li_add_jian.getVisibility() != View.VISIBLE) {
					li_add_jian.setVisibility(View.VISIBLE);
				}
				if (te_join_shopcar.getVisibility() != View.GONE) {
					te_join_shopcar.setVisibility(View.GONE);
				}
				numcounts.setText(CurrentCount + "");
				showRemainCount();

				break;
			// Clears the selected state of every side-dish chip; refreshPage sends this first,
			// matching clickButtom, which empties myTypeList and nameLitleMap on a spec change.
			case 6:
				if (li_add_beizhu.getChildCount() != 0) {

					int len = li_add_beizhu.getChildCount();
					for (int i = 0; i < len; i++) {
						LinearLayout mly = (LinearLayout) li_add_beizhu
								.getChildAt(i);
						FlowLayout fLayout = (FlowLayout) mly
								.findViewById(R.id.mflow);
						int counts = fLayout.getChildCount();
						for (int k = 0; k < counts; k++) {
							fLayout.getChildAt(k).findViewById(R.id.text)
									.setSelected(false);
						}
					}
				}
				break;
			// Both codes run the same two steps; ifShowViews does its work on another thread and
			// reports back with 7 or 8, so the order here does not decide the final view.
			case 4:
				ifShowViews();
				refreashPage();
				break;
			case 11:
				refreashPage();
				ifShowViews();
				break;

			// Sent by ChooseOk(true); opens SubpackageActivity for result 55, which
			// onActivityResult handles.
			case 13:
				Intent intent = new Intent(OrderDetailActivity.this,
						SubpackageActivity.class);
				intent.putExtra("orderString", orderString);
				if (mList != null) {
					intent.putExtra("list", (Serializable) mList);
				}
				intent.putExtra("store_id", store_id);
				hideProgressDialog();
				startActivityForResult(intent, 55);
				break;
			// Sent by ChooseOk(false); the submit screen opens only when an order string has been
			// built.
			case 12:
				hideProgressDialog();
				if (!TextUtils.isEmpty(orderString)) {
					Intent intent1 = new Intent(OrderDetailActivity.this,
							KDSubmitActivity.class);
					intent1.putExtra("orderString", orderString);
					intent1.putExtra("store_id", store_id);
					if (isChooseAddBtn) {
						intent1.putExtra("deliverExtraPrice", 1);
					} else {
						intent1.putExtra("deliverExtraPrice", 0);
					}
					intent1.putExtra("start_send_money", start_send_money);
					intent1.putExtra("extra_price", extra_price);
					startActivity(intent1);
				}
				break;
			// Banner tick every 3500 ms: what counts up and the page is what modulo topImgLength,
			// so with 4 images what 5 shows page 1. While the banner is touched the tick is only
			// rescheduled; the loop stops when onDestroy removes all messages.
			case 1:
				if (isContinue && topImgLength > 0) {
					advPager.setCurrentItem(what % topImgLength);
					what++;
					mHandler.sendEmptyMessageDelayed(1, 3500);
				} else {
					mHandler.sendEmptyMessageDelayed(1, 3500);
				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the cart state and store settings from the Intent, binds the views, starts the product
	 * request and draws the cart bar from the passed totals at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_formate);

		this.xianshi = (TextView) findViewById(R.id.xianshi);

		isFirstAddBtn = getIntent().getBooleanExtra("deliverExtraPrice", false);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
		tv_add_money = (TextView) findViewById(R.id.tv_add_money);
		tv_add_money.setOnClickListener(this);
		bottom_add_text = (TextView) findViewById(R.id.bottom_add_text);
		extra_price = getIntent().getStringExtra("extra_price");
		tv_add_money.setText(Html.fromHtml(getResources().getString(
				R.string.addmoney, extra_price)));
		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		bottom_add_text.setText(getResources().getString(R.string.addBottom,
				extra_price));
		sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
		store_id = getIntent().getStringExtra("store_id");
		theme = getIntent().getIntExtra("theme", 0);

		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		// Theme 0 gives a banner height of width/9*5 with integer division first: width 720 gives
		// 80*5, 400 pixels. Any other theme gives a square.
		if (theme == 0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_viewpager
					.getLayoutParams();
			lp.width = SHTApp.screenWidth;
			lp.height = SHTApp.screenWidth / 9 * 5;
			layout_viewpager.setLayoutParams(lp);
		} else {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout_viewpager
					.getLayoutParams();
			lp.width = SHTApp.screenWidth;
			lp.height = SHTApp.screenWidth;
			layout_viewpager.setLayoutParams(lp);
		}
		dabao = getIntent().getDoubleExtra("dabao", 0);

		te_remain = (TextView) findViewById(R.id.te_remain);
		_daobao = getIntent().getDoubleExtra("_dabao", 0);
		is_close = getIntent().getIntExtra("is_close", 0);
		sumsOrder = getIntent().getIntExtra("sumsOrder", 0);
		isFormat = getIntent().getBooleanExtra("isFormat", false);
		dialog = new CustomProgress(this);
		goods_id = getIntent().getStringExtra("id");
		w = (int) getResources().getDimension(R.dimen.margintop8);
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.top_backs).setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		showProgressDialog("加载中...", true);
		sales = (TextView) findViewById(R.id.sales);
		haoping = (TextView) findViewById(R.id.haoping);
		inflater = LayoutInflater.from(getApplicationContext());

		li_add = (LinearLayout) findViewById(R.id.li_add);

		te_join_shopcar = (TextView) findViewById(R.id.te_join_shopcar);
		te_join_shopcar.setOnClickListener(this);
		numcounts = (TextView) findViewById(R.id.numcounts);

		jian = (ImageView) findViewById(R.id.jian);
		add = (ImageView) findViewById(R.id.add);

		li_add_jian = (LinearLayout) findViewById(R.id.li_add_jian);
		te_price = (TextView) findViewById(R.id.te_price);

		li_add_beizhu = (LinearLayout) findViewById(R.id.li_add_beizhu);
		shopCart = (ImageView) findViewById(R.id.img_car);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		buyNumView = new BadgeView(this, llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		btn_sure.setEnabled(false);
		// A closed store shows its reason, if one was passed, in tv_add_money, disabled so it
		// cannot start the add-money flow.
		if (is_close == 1)// 关闭
		{
			btn_sure.setText("店铺休息中");
			if (!TextUtils.isEmpty(getIntent().getStringExtra(
					"closeReasonString"))) {
				tv_add_money.setText(getIntent().getStringExtra(
						"closeReasonString"));
				tv_add_money.setEnabled(false);
				tv_add_money.setVisibility(View.VISIBLE);
			}
		} else {
			// Open store: the button starts with the full minimum order still missing.
			if (start_send_money > 0) {

				btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			} else {
				btn_sure.setText("¥0 起送");
			}
		}

		shopCart.setOnClickListener(this);
		shopCart.setEnabled(false);
		add.setOnClickListener(this);
		jian.setOnClickListener(this);

		te_dabao = (TextView) findViewById(R.id.te_dabao);
		buyNumView.setText("" + sumsOrder);
		// 远程调用接口得到数据
		doAction();
		// Draws the cart bar from the Intent totals without waiting for the product data that
		// doAction requests.
		refreashPage();
	}

	/**
	 * Redraws the bottom bar from sumsOrder, sumsMoney, dabao and start_send_money; for a closed
	 * store it returns before touching anything. With a minimum of 20 and sumsMoney 15.5 the
	 * button shows the 4.5 still missing and stays disabled, and a non-"0" extra_price offers the
	 * add-money option; at or above the minimum it reads 选好了 and is enabled.
	 */
	private void refreashPage() {
		if (is_close != 1) {
			showRemainCount();
		} else {
			return;
		}
		if (sumsOrder > 0) {
			buyNumView.setText("" + sumsOrder);
			buyNumView.setGravity(Gravity.CENTER);
			buyNumView.setBadgePosition(2);
			buyNumView.show();
			shopCart.setImageResource(R.drawable.gwc1);
			shopCart.setEnabled(true);
			bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
			if (dabao > 0) {
				if (te_dabao.getVisibility() != View.VISIBLE) {
					te_dabao.setVisibility(View.VISIBLE);
				}
			} else {
				if (te_dabao.getVisibility() != View.GONE) {
					te_dabao.setVisibility(View.GONE);
				}
			}
			te_dabao.setText("(打包费:¥" + Utils.doubleTrans(dabao) + ")");
			bottom_text.setTextColor(getResources().getColor(
					R.color.backgroundforactionbar));
			if (start_send_money > sumsMoney) {
				btn_sure.setText("还差¥"
						+ Utils.doubleTrans(sub(start_send_money, sumsMoney)));
				ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
				btn_sure.setEnabled(false);
				if (!extra_price.equals("0")) {
					if (tv_add_money.getVisibility() != View.VISIBLE) {
						tv_add_money.setVisibility(View.VISIBLE);
					}
					if (bottom_add_text.getVisibility() != View.GONE) {
						bottom_add_text.setVisibility(View.GONE);
					}
					isChooseAddBtn = false;
				}

			} else {
				btn_sure.setText("选好了");
				ChangeBackgroundResources(btn_sure,
						R.drawable.actionbarsearchbtn);
				btn_sure.setEnabled(true);
				isChooseAddBtn = false;
				if (tv_add_money.getVisibility() != View.GONE) {
					tv_add_money.setVisibility(View.GONE);
				}
				if (bottom_add_text.getVisibility() != View.GONE) {
					bottom_add_text.setVisibility(View.GONE);
				}
			}

		} else {
			// Empty cart: the money totals are reset here too, so no stale amount remains after
			// the last unit is removed.
			sumsMoney = 0;
			isChooseAddBtn = false;
			dabao = 0;
			if (tv_add_money.getVisibility() != View.GONE) {
				tv_add_money.setVisibility(View.GONE);
			}
			if (bottom_add_text.getVisibility() != View.GONE) {
				bottom_add_text.setVisibility(View.GONE);
			}
			shopCart.setEnabled(false);
			btn_sure.setEnabled(false);
			btn_sure.setText("还差¥" + Utils.doubleTrans(start_send_money));
			buyNumView.setVisibility(View.GONE);
			shopCart.setImageResource(R.drawable.gwc2);
			bottom_text.setText("购物车空空如也~");
			ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
			bottom_text.setTextColor(getResources().getColor(
					R.color.setuptrighttextcolor));
			if (te_dabao.getVisibility() != View.GONE) {
				te_dabao.setVisibility(View.GONE);
			}

		}
		// Consumed on the first call only: when the caller passed deliverExtraPrice, the
		// extra-delivery choice is taken as made and the button is enabled regardless of the
		// minimum.
		if (isFirstAddBtn) {
			isFirstAddBtn = false;
			if (bottom_add_text.getVisibility() != View.VISIBLE) {
				bottom_add_text.setVisibility(View.VISIBLE);
			}
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText("选好了");
			isChooseAddBtn = true;
			ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
			btn_sure.setEnabled(true);
		}
	}

	// 显示剩余count
	private void showRemainCount() {
		// Shows the remaining stock only for 1 to 10 units; more than 10, -1 (no limit) and 0 hide
		// it.
		if (stock_num > 10 || stock_num == -1 || stock_num == 0) {
			if (te_remain.getVisibility() != View.GONE) {
				te_remain.setVisibility(View.GONE);
			}
			te_remain.setVisibility(View.GONE);
		} else {
			if (te_remain.getVisibility() != View.VISIBLE) {
				te_remain.setVisibility(View.VISIBLE);
			}
			te_remain.setText("剩余" + stock_num + unitString);
		}
	}

	// 根据当前数量显示加减号或加入购物车
	private void ifShowViews() {
		// Looks up the matching quantity on a worker thread and hands the view change to mHandler
		// as 7 or 8.
		new Thread(new Runnable() {
			@Override
			public void run() {
				CurrentCount = getCount();
				if (CurrentCount > 0) {
					mHandler.sendEmptyMessage(7);
				} else {
					mHandler.sendEmptyMessage(8);
				}
			}
		}).start();
	}

	// 得到数据
	private void doAction() {
		// Drops any earlier request with this tag so only the newest product response is applied.
		SHTApp.getHttpQueue().cancelAll("OrderDetailActivity");
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				UrlUtil.new_KD3(), new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						loadData(s);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Toast("数据请求失败！");
						hideProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// The ticket is sent only when the user is logged in.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("goods_id", goods_id);
				return map;
			}
		};
		// The tag lets onDestroy and the next doAction cancel this request.
		stringRequest.setTag("OrderDetailActivity");
		SHTApp.getHttpQueue().add(stringRequest);
	}

	// 解析数据
	private void loadData(String response) {
		// Applies the product response, accepted only with error code 0 and message "success". The
		// base price, stock, limits and unit are set here; loadAttribute then selects the default
		// options and refreshPage replaces these values with those of the chosen combination. Any
		// other response only hides the dialog.
		OrderDetailContentModel contentModel = SHTApp.gson.fromJson(response,
				OrderDetailContentModel.class);
		if (contentModel != null && contentModel.getErrorCode() == 0
				&& contentModel.getErrorMsg().equals("success")) {
			OrderResultModel orderResultModel = contentModel.getResult();

			if (orderResultModel != null) {
				listJsonObject = orderResultModel.getList();
				loadTopImg(orderResultModel.getPic_arr());
				name.setText(orderResultModel.getName());
				// The sales text needs a positive count; otherwise a new product shows 新品上市 and
				// others show nothing.
				if (Utils.stringToDouble(orderResultModel.getSell_count()) > 0) {
					sales.setText("已售" + orderResultModel.getSell_count()
							+ orderResultModel.getUnit());
				} else {
					if (orderResultModel.getIs_new() == 1) {
						sales.setText("新品上市");
					} else {
						sales.setText("");
					}
				}

				haoping.setText("好评" + orderResultModel.getReply_count());
				spec_list = orderResultModel.getSpec_list();
				properties_list = orderResultModel.getProperties_list();
				price = orderResultModel.getPrice();// 价格
				nowPrice = price;
				oldPrice = orderResultModel.getOld_price();
				stock_num = orderResultModel.getStock_num();
				is_seckill_price = orderResultModel.isIs_seckill_price();
				unitString = orderResultModel.getUnit();
				((TextView) findViewById(R.id.te_unit)).setText("/"
						+ orderResultModel.getUnit());
				max_num = orderResultModel.getMax_num();
				if (orderResultModel.isIs_seckill_price()) {
					if (xianshi.getVisibility() != View.VISIBLE) {
						xianshi.setVisibility(View.VISIBLE);
					}
					if (orderResultModel.getMax_num() > 0) {
						xianshi.setText(getResources().getString(
								R.string.limitDicountForCount,
								orderResultModel.getMax_num(),
								orderResultModel.getUnit()));
					} else {
						xianshi.setText(getResources().getString(
								R.string.limitdicount));
					}

				} else {
					if (orderResultModel.getMax_num() > 0) {
						if (xianshi.getVisibility() != View.VISIBLE) {
							xianshi.setVisibility(View.VISIBLE);
						}
						xianshi.setText(getResources().getString(
								R.string.limitUnit,
								orderResultModel.getMax_num(),
								orderResultModel.getUnit()));

					} else {
						if (xianshi.getVisibility() != View.GONE) {
							xianshi.setVisibility(View.GONE);
						}
					}
				}
				// Specs before side dishes: loadAttribute starts refreshPage, which fills
				// checkCountMap used by the side-dish clicks.
				loadAttribute(spec_list);
				loadPeiCai();
				hideProgressDialog();

				String desc = orderResultModel.getDes();
				if (!TextUtils.isEmpty(desc)) {
					// A description with links or images is not shown inline; when content is
					// present a red link opens TuWenInfosActivity with it instead.
					if (desc.contains("href") || desc.contains("img")) {
						if (!TextUtils.isEmpty(orderResultModel.getContent())) {

							tv_desc.setVisibility(View.GONE);
							tv_sj_desc.setTextColor(Color.parseColor("#ff0000"));
							tv_sj_desc.setText("查看图文详情");
							tv_sj_desc.setOnClickListener(this);
							tv_sj_desc.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.hongjt, 0);
							content = orderResultModel.getContent();
						}
					} else {
						tv_desc.setText(Html.fromHtml(orderResultModel.getDes()));
					}
				}

			}

		} else {
			hideProgressDialog();
		}
	}

	/** 加载配菜 **/
	private void loadPeiCai() {
		// Builds one row per side-dish group, replacing any previous rows, and reveals the
		// side-dish section; an empty or null list leaves the section as laid out.
		if (properties_list != null && properties_list.size() != 0) {
			findViewById(R.id.li_peicai).setVisibility(View.VISIBLE);
			if (li_add_beizhu.getChildCount() > 0) {
				li_add_beizhu.removeAllViews();
			}
			int lens = properties_list.size();
			for (int k = 0; k < lens; k++) {
				PeiCanModel model = properties_list.get(k);
				li_add_beizhu.addView(getView(model, k));
			}
		}
	}

	/** 人为手动添加配菜数据 **/
	private View getView(PeiCanModel models, final int fPostion) {
		// Inflates a group row and one chip per value; each chip's listener carries the group's
		// default limit, the group position, the chip index and the group id. No chip starts
		// selected.
		View v = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) v.findViewById(R.id.mflow);
		((TextView) v.findViewById(R.id.name)).setText(models.getName());
		List<String> list = models.getVal();
		if (list != null && list.size() != 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				View text = inflater.inflate(R.layout.order_textview, null);
				((TextView) text.findViewById(R.id.text)).setText(list.get(i));
				text.setOnClickListener(new clickButtom2(
						models.getNum(), fPostion, i,
						models.getId_()));
				flowLayout.addView(text);
			}
		}
		return v;
	}

	/** 得到配菜组最多可选个数 **/
	private int getAllowCount(String id) {
		// Returns 1 when no limits have been loaded; otherwise the stored limit, which
		// clickButtom2 only asks for after checking that the id is present.
		if (checkCountMap == null || checkCountMap.isEmpty()) {
			return 1;
		} else {
			return checkCountMap.get(id);
		}
	}

	/** 限时打折价 **/
	double seckill_price = -1;
	/**
	 * Running banner counter; GuidePageChangeListener resets it to the page the user swiped to.
	 */
	int what = 0;

	/** 动态加载属性 **/
	private void loadAttribute(List<OrderUnitFatherModel> spec_list) {
		// Builds the spec rows and resets idMap and nameMap so the default options fill them
		// again. refreshPage runs even without specs, and then getIds returns null so the base
		// price stays.
		if (spec_list != null && spec_list.size() != 0) {

			if (li_add.getChildCount() > 0) {
				li_add.removeAllViews();
			}
			idMap.clear();
			isHaveAttribute = true;
			nameMap.clear();
			int lens = spec_list.size();
			for (int k = 0; k < lens; k++) {
				OrderUnitFatherModel model = spec_list.get(k);
				li_add.addView(getView(model, k));
			}
		}
		refreshPage();
	}

	/** 人为手动添加属性,根据ListView的adapter的getView方法改写 **/
	private View getView(OrderUnitFatherModel fatherModel, final int fPosition) {
		// The first option of each group starts selected and is stored in idMap and nameMap,
		// unless its id is already a value in idMap, in which case the group gets no entry until
		// the user taps one.
		View v = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) v.findViewById(R.id.mflow);
		((TextView) v.findViewById(R.id.name)).setText(fatherModel.getName());
		List<OrderUnitSonModel> list = fatherModel.getList();
		if (list != null && list.size() != 0) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				OrderUnitSonModel sonModel = list.get(i);
				View text = inflater.inflate(R.layout.order_textview, null);
				((TextView) text.findViewById(R.id.text)).setText(sonModel.getName());

				if (i == 0) {
					sonModel.setSelect(true);
					if (!idMap.containsValue(sonModel.getId_())) {
						idMap.put(fPosition, sonModel.getId_());
						nameMap.put(fPosition, sonModel.getName());
					}
					text.setSelected(true);
				} else {
					sonModel.setSelect(false);
				}
				text.setOnClickListener(new clickButtom(fPosition, sonModel.getId_(),
						i));
				flowLayout.addView(text);
			}
		}
		return v;
	}

	/** 属性点击，每组只能选中一个 **/
	class clickButtom implements OnClickListener {
		/**
		 * Spec chip listener: index is the group position, value the option id, clickIndex the
		 * chip position in the row.
		 */
		private int index;
		private String value;
		private int clickIndex;

		public clickButtom(int fIndex, String value, int clickIndex) {
			index = fIndex;
			this.value = value;
			this.clickIndex = clickIndex;
		}

		@Override
		public void onClick(View v) {
			// Stores the tapped option for its group, moves the selected state to the tapped chip
			// and recomputes the price. Side-dish choices are dropped because the new combination
			// can carry other side-dish limits, and refreshPage's message 6 clears their chips.
			if (idMap != null) {
				idMap.put(index, value);
			}
			OrderUnitFatherModel model = spec_list.get(index);
			List<OrderUnitSonModel> plist = model.getList();
			nameMap.put(index, plist.get(clickIndex).getName());
			LinearLayout ly = (LinearLayout) li_add.getChildAt(index);
			FlowLayout fLayout = (FlowLayout) ly.findViewById(R.id.mflow);
			int counts = fLayout.getChildCount();
			// 切换属性后清空已选配菜
			myTypeList.clear();
			nameLitleMap.clear();
			for (int i = 0; i < counts; i++) {
				fLayout.getChildAt(i).findViewById(R.id.text)
						.setSelected(false);
			}
			fLayout.getChildAt(clickIndex).findViewById(R.id.text)
					.setSelected(true);
			refreshPage();
		}
	}

	/** 配菜点击，每组最多只能选择规定的个数 */
	class clickButtom2 implements OnClickListener {
		/**
		 * Side-dish chip listener: index is the group position, clickIndex the chip position, fid
		 * the group id and num the group's default limit.
		 */
		private int index;
		private int clickIndex;
		private String fid;
		private int num;

		public clickButtom2(int num, int fIndex, int clickIndex, String fid) {
			super();
			index = fIndex;
			this.clickIndex = clickIndex;
			this.fid = fid;
			this.num = num;
		}

		/**
		 * Toggles one side dish within the group's limit, then rebuilds this group's entries in
		 * myTypeList and nameLitleMap. The limit comes from checkCountMap when it holds fid, else
		 * from num.
		 */
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {

			LinearLayout ly = (LinearLayout) li_add_beizhu
					.getChildAt(index);
			FlowLayout fLayout = (FlowLayout) ly.findViewById(R.id.mflow);
			int counts = fLayout.getChildCount();
			int allowCount = num;
			if (checkCountMap != null && checkCountMap.get(fid) != null) {
				allowCount = getAllowCount(fid);
			}
			int currentCount = 0;
			for (int i = 0; i < counts; i++) {
				if (fLayout.getChildAt(i).findViewById(R.id.text).isSelected()) {
					currentCount++;// 总共选择个数
				}
			}

			// At the limit: a limit of 1 acts like a radio group, so tapping the selected chip
			// clears it and any other chip moves the selection; a larger limit only lets a
			// selected chip be cleared. With limit 2, A and B selected, tapping C shows the toast
			// and tapping A clears A. A limit of 0 lands here on every tap.
			if (currentCount >= allowCount) {
				if (allowCount == 1) {
					if (fLayout.getChildAt(clickIndex).findViewById(R.id.text)
							.isSelected()) {
						fLayout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(false);
					} else {
						for (int i = 0; i < counts; i++) {
							fLayout.getChildAt(i).findViewById(R.id.text)
									.setSelected(false);
						}
						fLayout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(true);
					}
				} else { // 点中Selected
					if (fLayout.getChildAt(clickIndex).findViewById(R.id.text)
							.isSelected()) {
						fLayout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(false);
					} else { // 已达到最多可选个数
						Toast("最多只能选择" + allowCount + "个");
					}
				}
			} else {
				// Under the limit: a limit of 1 first clears the row, then the tapped chip
				// toggles.
				if (allowCount == 1) {
					for (int i = 0; i < counts; i++) {
						fLayout.getChildAt(i).findViewById(R.id.text)
								.setSelected(false);
					}
				}

				if (fLayout.getChildAt(clickIndex).findViewById(R.id.text)
						.isSelected()) {
					fLayout.getChildAt(clickIndex).findViewById(R.id.text)
							.setSelected(false);
				} else {
					fLayout.getChildAt(clickIndex).findViewById(R.id.text)
							.setSelected(true);
				}
			}
			nameLitleMap.put(index, "");// 清空value,只要是增加了或减少了都会置空
			// Marks the group as used so ChooseOk emits a properties entry for it.
			indexMap.put(fid, "1");// fid点中为一
			StringBuilder builder = new StringBuilder();
			if (properties_list != null && properties_list.size() != 0) {
				PeiCanModel canModel = properties_list.get(index);
				List yList = canModel.getVal();
				if (myTypeList.size() != 0) {
					// 更改配菜时，先移除本组已选的配菜
					for (int i = myTypeList.size() - 1; i >= 0; i--) {
						TypeModel2 model2 = myTypeList.get(i);
						if (model2.getList_id().equals(fid)) {
							myTypeList.remove(model2);
						}
					}
				}
				if (yList != null && yList.size() != 0) {
					// The chip index doubles as the item id and as the index into getVal, which
					// holds because getView added the chips in the same order.
					for (int j = 0; j < counts; j++) {
						if (fLayout.getChildAt(j).findViewById(R.id.text)
								.isSelected()) {
							TypeModel2 model2 = new TypeModel2();
							model2.setId("" + j);
							model2.setList_id(fid);
							model2.setName(yList.get(j).toString());
							myTypeList.add(model2);
							builder.append(yList.get(j));
							builder.append("-");
						}
					}
					// Drops the trailing '-', so "Rice-Egg-" is stored as "Rice-Egg"; the quantity
					// controls are then refreshed because the new selection may match another cart
					// line.
					if (builder.toString().endsWith("-")) {
						String name = builder.toString().substring(0,
								builder.length() - 1);
						nameLitleMap.put(index, name);
						ifShowViews();
						return;
					}
					// Reached when nothing in the group is selected: stores the empty string.
					nameLitleMap.put(index, builder.toString());
				}

			}
			// 这个必须执行
			ifShowViews();
		}
	}

	// 把已经选择的用特殊符‘-’分离
	private String getChooseAttribute() {
		// Builds the selection key stored as a cart line's detail: spec names in group order, then
		// each side-dish group's string, each followed by '-'. Spec "Large" with side dishes
		// "Rice-Egg" gives "Large-Rice-Egg-"; nothing chosen gives the empty string.
		StringBuilder builder = new StringBuilder();
		if (nameMap != null && spec_list != null && spec_list.size() != 0) {
			int len = spec_list.size();
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(nameMap.get(i))) {
					builder.append(nameMap.get(i));
					builder.append("-");
				}
			}
		}
		if (nameLitleMap != null && !nameLitleMap.isEmpty()
				&& properties_list != null && properties_list.size() != 0) {
			int len = properties_list.size();
			for (int j = 0; j < len; j++) {
				if (!TextUtils.isEmpty(nameLitleMap.get(j))) {
					builder.append(nameLitleMap.get(j));
					builder.append("-");
				}
			}
		}
		return builder.toString();
	}

	// 把已经选择的属性id用特殊符‘_’分离
	private String getIds() {
		// Joins the chosen option ids with '_' in group order, so "12" and "40" give "12_40", the
		// key for listJsonObject. Returns null when there are no specs; a group without an entry
		// adds the text null.
		if (idMap == null) {
			return null;
		}
		if (spec_list == null || spec_list.size() == 0) {
			return null;
		}
		int len = spec_list.size();
		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < len; i++) {
			if (i == 0) {
				builder.append(idMap.get(i));
			} else {
				builder.append("_");
				builder.append(idMap.get(i));
			}
		}
		return builder.toString();
	}

	// 把已选属性写入商品的typeList1
	private void setAttributeIds(KDGoodsModel model) {
		// Rewrites the line's typeList1 with the chosen options, looking each id up across every
		// group to copy its name and spec id. Nothing changes when no spec has been chosen.
		if (idMap == null || idMap.isEmpty()) {
			// 表明没有多属性
			return;
		}
		if (spec_list == null || spec_list.size() == 0) {
			return;
		}

		int len = spec_list.size();
		List<TypeModel1> typeList = model.getTypeList1();
		typeList.clear();

		for (int i = 0; i < len; i++) {
			if (!TextUtils.isEmpty(idMap.get(i))) {
				for (OrderUnitFatherModel fatherModel : spec_list) {
					List<OrderUnitSonModel> sonList = fatherModel.getList();
					for (OrderUnitSonModel sonModel : sonList) {
						if (idMap.get(i).equals(sonModel.getId_())) {
							TypeModel1 model1 = new TypeModel1();
							model1.setId(sonModel.getId_());
							model1.setName(sonModel.getName());
							model1.setSpec_id(sonModel.getSid());
							typeList.add(model1);
						}
					}
				}
			}

		}
	}

	/**
	 * 刷新价格。根据已选属性id拼成的key从listJsonObject中取值。
	 **/
	private void refreshPage() {
		// Worker thread: clears the side-dish chips, then looks up the chosen combination and
		// copies its discount price, limit, price, old price, stock and side-dish limits into the
		// fields, ending with message 5. A missing combination keeps the earlier values.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(6);
				String ids = getIds();

				if (listJsonObject != null && !TextUtils.isEmpty(ids)) {
					JsonObject object = listJsonObject.getAsJsonObject(ids);
					if (object != null) {
						// A missing discount price or limit throws and leaves seckill_price at 0,
						// so the regular price is used.
						try {
							seckill_price = object.get("seckill_price")
									.getAsDouble();
							max_num = object.get("max_num").getAsInt();
						} catch (Exception e) {
							seckill_price = 0;
						}
						// The discount price applies only to discount products with a positive
						// value; otherwise the regular price.
						if (is_seckill_price && seckill_price > 0) {
							price = seckill_price;
							nowPrice = price;
						} else {
							price = object.get("price").getAsDouble();
							nowPrice = price;
						}
						oldPrice = object.get("old_price").getAsDouble();
						// A null stock is detected in the JSON text, in both spacings, and treated
						// as 0, which showRemainCount hides.
						if (object.toString().contains("\"stock_num\":null")
								|| object.toString().contains(
										"\"stock_num\": null")) {
							stock_num = 0;
						} else {
							stock_num = object.get("stock_num").getAsInt();
						}

						JsonArray array = object.getAsJsonArray("properties");

						// The limits are replaced only when the combination lists side-dish
						// groups; otherwise the previous limits stay.
						if (array != null && array.size() != 0) {
							int len = array.size();
							checkCountMap.clear();
							for (int i = 0; i < len; i++) {
								JsonObject sonObject = array.get(i)
										.getAsJsonObject();
								checkCountMap.put(sonObject.get("id_")
										.getAsString(), sonObject.get("num")
										.getAsInt());
							}
						}

					}

				}
				mHandler.sendEmptyMessage(5);
			}
		}).start();
		// Runs alongside the thread above and refreshes the quantity controls for the new
		// selection.
		ifShowViews();
	}

	/** 加载顶部图片 **/
	private void loadTopImg(List<BannerModel> list) {
		// Creates one full-size image per banner, feeds them to the pager and starts the
		// auto-scroll tick 3500 ms later. Dots are drawn only for two or more images. An empty or
		// null list, with no earlier images, leaves the banner untouched.
		if (list != null && list.size() != 0) {
			topImgLength = list.size();
			viewList = new ArrayList<View>();
			ImageView img;
			for (BannerModel model : list) {
				img = new ImageView(this);
				img.setScaleType(ScaleType.FIT_XY);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				img.setLayoutParams(param);
				imageLoader.displayImage(model.getUrl(), img,
						SHTApp.options_cacheOnDisc);
				viewList.add(img);
			}
		}
		if (viewList != null) {
			imageViews = new ImageView[viewList.size()];
			if (Points.getChildCount() > 0) {
				Points.removeAllViews();
			}
			for (int i = 0; i < viewList.size(); i++) {
				// A single image gets no dots, so the indicator row stays empty.
				if (viewList.size() == 1) {
					break;
				}
				View view = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						w, w);
				params.leftMargin = 10;
				view.setLayoutParams(params);
				if (i == 0) {
					view.setBackgroundResource(R.drawable.dot_focus1);
				} else {
					view.setBackgroundResource(R.drawable.dot_blur);
				}
				Points.addView(view);
			}
			advPager.setAdapter(new TakeOutAdvAdapter(viewList));
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			advPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// ACTION_DOWN falls through into ACTION_MOVE; both pause the auto-scroll until
					// the finger lifts.
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						isContinue = true;
						break;
					default:
						break;
					}
					// Returns false so the pager still receives the touch and can be swiped.
					return false;
				}
			});
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1, 3500);
			}
		}
	}

	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps what in step with a manual swipe so auto-scroll continues from the shown page, and
		 * moves the highlight from the previous dot to the new one.
		 */
		@Override
		public void onPageSelected(int position) {
			what = position;
			Points.getChildAt(prePosition).setBackgroundResource(
					R.drawable.dot_blur);
			Points.getChildAt(position).setBackgroundResource(
					R.drawable.dot_focus1);
			prePosition = position;
		}
	}

	/**
	 * Before the default key handling, hands the cart back with result 55 when SubpackageActivity
	 * changed it and it is not empty.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (isSetResult) {
			if (mList != null && mList.size() != 0) {
				Intent intent = new Intent();
				intent.putExtra("list", (Serializable) mList);
				setResult(55, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches taps: confirm, minus, plus, back, join, description, add-money and cart.
	 */
	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];
		switch (v.getId()) {

		case R.id.btn_sure:// 底部还差多少钱，选好了。
			// Confirm needs a ticket and then a bound phone; ChooseOk(false) then builds the order
			// for KDSubmitActivity.
			if (TextUtils.isEmpty(SHTApp.ticket)) {// 未登录
				Toast("请先登录!");
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else if (TextUtils.isEmpty(SHTApp.phone)) {
				Toast("请绑定手机号!");
				Intent intent = new Intent(this, BindPhoneActivity.class);
				startActivity(intent);
			} else {
				ChooseOk(false);
			}
			break;
		case R.id.jian:
			if (CurrentCount != 0) {
				// For a limited discount product the unit removed is priced by where the count
				// stands: with max_num 2, a count of 3 removes an old-price unit and a count of 2
				// a discounted one.
				if (is_seckill_price && (seckill_price > 0 || seckill_price == -1) && max_num > 0) {
					if(CurrentCount > max_num){
						price = oldPrice;
					}else{
						price = nowPrice;
					}
				}
				// One unit and one packing fee come off the totals before the matching line is
				// decremented.
				sumsOrder -= 1;
				dabao = sub(dabao, _daobao);// 减去打包费
				sumsMoney = sub(sumsMoney, price);
				sumsMoney = sub(sumsMoney, _daobao);
				addCount(false);
				mHandler.sendEmptyMessage(11);
			}
			break;

		case R.id.add:

			// Stock -1 means unlimited.
			if (stock_num != -1) {
				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
			}
			// At the limit a discount product may still be added, at its old price after a toast;
			// a regular product is refused.
			if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						ToastUtils
								.showToast(
										this,
										getResources().getString(
												R.string.limitbuy, max_num,
												unitString));
						price = oldPrice;
					}
				}
			} else {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						ToastUtils
								.showToast(
										this,
										getResources().getString(
												R.string.limitUnitInfo,
												max_num, unitString));
						return;
					}
				}
			}

			// Counts the unit, flies the marker from the plus button to the cart, and adds one
			// unit price and one packing fee before raising the matching line.
			sumsOrder += 1;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);// buyImg是动画的图片
			buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
			setAnim(buyImg, start_location);// 开始执行动画
			dabao = sum(dabao, _daobao);// 加上当前单个打包费
			sumsMoney = sum(sumsMoney, price);
			sumsMoney = sum(sumsMoney, _daobao);
			addCount(true);
			mHandler.sendEmptyMessage(11);

			break;

		case R.id.top_backs:
			if (isSetResult) {
				if (mList != null && mList.size() != 0) {
					Intent intent = new Intent();
					intent.putExtra("list", (Serializable) mList);
					setResult(55, intent);
				}
			}
			finish();
			break;

		// Adds a new cart line with one unit for the current selection, after a closed-store check
		// and the same stock and limit checks as plus.
		case R.id.te_join_shopcar: // 加入购物车
			if (is_close == 1) {
				Toast("店铺休息中！");
				return;
			}
			if (stock_num != -1) {

				if (CurrentCount >= stock_num) {
					Toast("库存不足！");
					return;
				}
			}
			if (is_seckill_price && (seckill_price > 0 || seckill_price == -1)) {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						ToastUtils
								.showToast(
										this,
										getResources().getString(
												R.string.limitbuy, max_num,
												unitString));
						price = oldPrice;
					}
				}
			} else {
				if (max_num > 0) {
					if (CurrentCount >= max_num) {
						ToastUtils
								.showToast(
										this,
										getResources().getString(
												R.string.limitUnitInfo,
												max_num, unitString));
						return;
					}
				}
			}

			sumsOrder += 1;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);// buyImg是动画的图片
			buyImg.setImageResource(R.drawable.mysign);// 设置buyImg的图片
			setAnim(buyImg, start_location);// 开始执行动画
			dabao = sum(dabao, _daobao);// 加上当前单个打包费
			sumsMoney = sum(sumsMoney, price);
			sumsMoney = sum(sumsMoney, _daobao);
			// The line is built and added off the main thread; the add is synchronized on the
			// activity, the same lock getCount holds, so a count does not read the list
			// mid-change.
			new Thread(new Runnable() {
				@Override
				public void run() {
					KDGoodsModel model = new KDGoodsModel();
					model.counts = 1;
					// The detail is the selection key that getCount and addCount later match.
					model.setDetail(getChooseAttribute());
					model.setProduct_name(name.getText().toString());
					model.setProduct_price(nowPrice);
					model.setProduct_id(goods_id);
					model.setPacking_charge(_daobao);
					model.setHas_format(isFormat);
					if (is_seckill_price && seckill_price > 0)
						model.setIs_seckill_price(true);
					else
						model.setIs_seckill_price(false);
					model.setO_price(oldPrice);
					model.setMax_num(max_num);
					model.setStock(stock_num);
					model.setUnit(unitString);
					EventBus.getDefault().post(
							new MyEvent(true, isFormat, model, goods_id,
									currentName, sumsMoney, dabao, sumsOrder,
									1));
					setAttributeIds(model);
					// Copies, so later selection changes do not alter this line.
					model.setIndexMap(new HashMap<String, String>(indexMap));
					model.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
					synchronized (OrderDetailActivity.this) {
						mList.add(model);
					}
					mHandler.sendEmptyMessage(11);
				}
			}).start();
			break;
		// Opens the rich description loaded in loadData.
		case R.id.tv_sj_desc:// 查看图文
			Intent intent = new Intent(this, TuWenInfosActivity.class);
			intent.putExtra("content", content);
			startActivity(intent);
			break;
		// Takes the extra-delivery choice: the button is enabled regardless of the minimum and
		// AddEvent(true) is posted on EventBus.
		case R.id.tv_add_money:// 加菜

			if (bottom_add_text.getVisibility() != View.VISIBLE) {
				bottom_add_text.setVisibility(View.VISIBLE);
			}
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText("选好了");
			isChooseAddBtn = true;
			ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
			btn_sure.setEnabled(true);
			EventBus.getDefault().post(new AddEvent(true));
			break;
		case R.id.img_car:// 购物车
			// The popup is created once and reused; its callbacks below update the same totals as
			// this screen.
			if (showCarPopupWindow == null) {
				showCarPopupWindow = new ShowCarPopupWindow(this, name
						.getText().toString());
				showCarPopupWindow.setExtra_price(extra_price);
				showCarPopupWindow.setClick(new myClick() {
					@Override
					public void gopay() {

						if (TextUtils.isEmpty(SHTApp.ticket)) {// 未登录
							Toast("请先登录!");
							Intent intent = new Intent(
									OrderDetailActivity.this, LoginActivity.class);
							startActivity(intent);
						} else if (TextUtils.isEmpty(SHTApp.phone)) {
							Toast("请绑定手机号!");
							Intent intent = new Intent(
									OrderDetailActivity.this, BindPhoneActivity.class);
							startActivity(intent);
						} else {
							ChooseOk(false);
						}
					}

					// The popup passes the unit price and packing fee, which are added here before
					// the badge and the event.
					@Override
						public void add(double price, double tools, boolean format, String id, String desc,
								int _counts) {
					sumsOrder = sumsOrder + 1;
					buyNumView.setText("" + sumsOrder);
					sumsMoney = sum(sumsMoney, price);
					sumsMoney = sum(sumsMoney, tools);
					dabao = sum(dabao, tools);// 加上当前单个打包费
					EventBus.getDefault().post(
							new MyEvent(true, format, null, id, desc,
									sumsMoney, dabao, sumsOrder, _counts));
					mHandler.sendEmptyMessage(11);

				}

				// Clears the cart and the totals and posts ClearEvent on EventBus.
				@Override
				public void clear() {
					if (mList != null) {
						mList.clear();
					}
					dabao = 0;
					sumsOrder = 0;
					sumsMoney = 0;
					EventBus.getDefault().post(new ClearEvent());
					mHandler.sendEmptyMessage(11);
				}

				@Override
				public void jian(double price, double tools, boolean format, String id, String desc,
						int _counts) {
					sumsOrder = sumsOrder - 1;
					sumsMoney = sub(sumsMoney, price);
					sumsMoney = sub(sumsMoney, tools);

					buyNumView.setText("" + sumsOrder);
					dabao = sub(dabao, tools);// 减去打包费
					EventBus.getDefault().post(
							new MyEvent(false, format, null, id, desc,
									sumsMoney, dabao, sumsOrder, _counts));
					mHandler.sendEmptyMessage(11);
				}

				@Override
				public void addMoney() {

					if (bottom_add_text.getVisibility() != View.VISIBLE) {
						bottom_add_text.setVisibility(View.VISIBLE);
					}
					tv_add_money.setVisibility(View.GONE);
					btn_sure.setText("选好了");
					ChangeBackgroundResources(btn_sure,
							R.drawable.actionbarsearchbtn);
					isChooseAddBtn = true;
					btn_sure.setEnabled(true);
					EventBus.getDefault().post(new AddEvent(true));
				}

				// Split ordering needs only a login, then ChooseOk(true) opens SubpackageActivity.
				@Override
				public void gofenbao() {// 去分包
					if (TextUtils.isEmpty(SHTApp.ticket)) {// 未登录
						Toast("请先登录!");
						Intent intent = new Intent(OrderDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						ChooseOk(true);
					}
				}
			});
			}
			if (!showCarPopupWindow.isShowing()) {
				showCarPopupWindow.showAtLocation(name,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// Filled only with a non-empty cart; otherwise the popup opens with a toast.
				if (mList != null && mList.size() != 0) {
					showCarPopupWindow.setData(mList, sumsOrder, dabao,
							sumsMoney, start_send_money);
				} else {
					Toast("购物车空空如也~");
				}
				showCarPopupWindow.showAdd(isChooseAddBtn);
			}
			break;
		default:
			break;
		}
	}

	/** 按下选好UI，并没把数据更新至服务器。只是组装数据赋值订单字段string **/
	private void ChooseOk(final boolean isFenBao) {
		// Builds the order JSON on a worker thread and stores it in orderString, then sends 13 for
		// split ordering or 12 for direct submit. Each line with units gives count, productId,
		// productName and productParam: the spec entries first, then, for each side-dish group in
		// the line's indexMap with items selected, an object {"type":"properties","data":[{id,
		// list_id, name}]}. Nothing is sent for an empty cart.
		showProgressDialog("正在提交...", true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				JsonArray jsonArray = new JsonArray();
				if (mList == null || mList.size() == 0) {
					return;
				}
				for (KDGoodsModel model : mList) {
					// Lines with no units are skipped.
					if (model.counts == 0) {
						continue;
					}
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("count", model.counts);
					jsonObject.addProperty("productId", model.getProduct_id());
					jsonObject.addProperty("productName",
							model.getProduct_name());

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
					if (inMap != null && !inMap.isEmpty() && typeList2 != null
							&& typeList2.size() != 0) {
						Set<String> set = inMap.keySet();
						for (String key : set) {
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
							// A group touched but left with no selection adds nothing.
							if (sonArray.size() != 0) {
								sonObject.add("data", sonArray);
								productParam.add(sonObject);
							}
						}
					}
					jsonObject.add("productParam", productParam);
					jsonArray.add(jsonObject);
				}
				orderString = jsonArray.toString();
				if (isFenBao) {
					mHandler.sendEmptyMessage(13);
				} else {
					mHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}

	/** 显示dialog **/
	public void showProgressDialog(String content, boolean isCancelable) {
		// Does nothing when the dialog was not created.
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	/** 更新content内容 **/
	public void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/** 显示dialog **/
	public void showProgressDialog(String content) {
		showProgressDialog(content, true);
	}

	/** 隐藏dialog **/
	public void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/** 设置背景 **/
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view, int i) {
		// API 16 and up uses setBackground, 15 and below the older setBackgroundDrawable; the two
		// checks together cover every level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(getResources().getDrawable(i));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			view.setBackgroundDrawable(getResources().getDrawable(i));
		}
	}

	/** 减法 **/
	public double sub(double d1, double d2) {
		// Goes through the decimal text of each double so that 0.3 minus 0.1 comes out as 0.2
		// rather than 0.19999999999999998.
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();
	}

	// 获取购物车缩放动画。
	protected Animation setAnimScale(float toX, float toY) {
		// Scales around the horizontal centre and 45% of the height over 400 ms, without keeping
		// the end state, so the cart pops and returns.
		animationScale = new ScaleAnimation(1.0f, toX, 1.0f, toY,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.45f);
		animationScale.setInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		animationScale.setDuration(400);
		animationScale.setFillAfter(false);
		return animationScale;
	}

	/**
	 * @Description: 创建动画层
	 * @return
	 */
	private ViewGroup createAnimLayout() {
		// Adds a full-screen transparent layer to the window's decor view for the flying marker;
		// setAnim removes it when the flight ends.
		ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView(); // 获取rootView，其实是一个FrameLayout
		LinearLayout animLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		animLayout.setLayoutParams(lp);
		animLayout.setId(Integer.MAX_VALUE);
		animLayout.setBackgroundResource(android.R.color.transparent);
		rootView.addView(animLayout); // 再添加到rootView上

		return animLayout;
	}

	/**
	 * @Description: 把要做动画的view放到动画开始的坐标
	 * @return
	 */
	private View addViewToAnimLayout(ViewGroup animLayout, View view,
			int[] location) {
		// Places the view at the given window coordinates through its left and top margins in the
		// layer.
		int x = location[0];
		int y = location[1];

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * @Description: 开始执行动画
	 */
	private void setAnim(final View v, int[] start_location) {
		// Flies the marker from the tapped button toward the cart: X moves linearly and Y
		// accelerates, which bends the path. The X offset is screenWidth*100/720 minus the start
		// x; on a 1080-wide screen from x 900 that is 150 minus 900, -750. Y ends at the cart's
		// top. Both run for 800 ms.
		anim_mask_layout = null;
		anim_mask_layout = createAnimLayout();
		final ViewGroup animLayer = anim_mask_layout;
		anim_mask_layout.addView(v);// 把动画小球添加到动画层
		final View view = addViewToAnimLayout(anim_mask_layout, v,
				start_location);
		int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
		shopCart.getLocationInWindow(end_location);// shopCart是那个购物车
		// 计算位移
		int endX = 0 - start_location[0] + SHTApp.screenWidth * 100 / 720;// 动画位移的X坐标
		int endY = end_location[1] - start_location[1];// 动画位移的y坐标

		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX,
				0, 0);
		translateAnimationX.setInterpolator(new LinearInterpolator());
		translateAnimationX.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0,
				0, endY);
		translateAnimationY
				.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 动画重复执行的次数
		translateAnimationX.setFillAfter(true);

		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);
		set.setDuration(800);// 动画的执行时间
		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {
				v.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				v.setVisibility(View.GONE);
				final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
				// Removal is posted so the layer is not taken out of the hierarchy while the
				// animation callback runs.
				rootView.post(new Runnable() {
					public void run() {
						rootView.removeView(animLayer);
					}
				});
				// The badge is updated only when the marker lands.
				buyNumView.setText("" + sumsOrder);
				buyNumView.setGravity(Gravity.CENTER);
				buyNumView.setBadgePosition(2);// 设置提示标签的位置
				buyNumView.show();
				// 设置购物车的缩放动画
				llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
			}
		});
	}

	@Override
	public void onDestroy() {
		// Cancels the product request and removes every pending message, which stops the banner
		// loop and any queued navigation.
		SHTApp.getHttpQueue().cancelAll("OrderDetailActivity");
		AppManager.getAppManager().finishActivity(OrderDetailActivity.class);
		if (viewList != null) {
			viewList.clear();
		}
		imageViews = null;
		hideProgressDialog();
		mHandler.removeCallbacksAndMessages(null);
		idMap.clear();nameMap.clear();
		
		listJsonObject = null;
		if (spec_list != null) {
			spec_list.clear();
		}
		checkCountMap.clear();
		nameLitleMap.clear();
		super.onDestroy();
	}

	/** 加法 **/
	public double sum(double d1, double d2) {
		// Same decimal-text approach as sub: 0.1 plus 0.2 gives 0.3.
		BigDecimal bd1 = new BigDecimal(Double.toString(d1));
		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.add(bd2).doubleValue();
	}

	/**
	 * Short toast centred on screen.
	 */
	private void Toast(String sr) {
		Toast toast = Toast.makeText(getApplicationContext(), sr,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);// 屏幕居中
		toast.show();
	}

	/**
	 * 添加&减少当前商品的数量
	 */
	private void addCount(boolean isAdd) {

		// Adds or removes one unit on the cart line matching the product and the current
		// selection, removes the line at zero and posts MyEvent with the totals the caller has
		// already updated. With specs a line matches when both its detail and the key are empty or
		// the two are equal; without specs the product id alone matches.
		if (mList == null || mList.size() == 0) {
			return;
		}

		if (isFormat)// 如果有属性
		{
			currentName = getChooseAttribute();
			for (KDGoodsModel m : mList) {
				if (TextUtils.isEmpty(currentName)
						&& TextUtils.isEmpty(m.getDetail())
						&& m.getProduct_id().equals(goods_id)) {

					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					} else {
						m.counts--;
						if (m.counts == 0) {
							// The break right after keeps the for-each from running on after the
							// removal, which would throw ConcurrentModificationException.
							mList.remove(m);
						}

						EventBus.getDefault().post(
								new MyEvent(false, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					}
					break;
				} else if (!TextUtils.isEmpty(m.getDetail())
						&& m.getDetail().equals(currentName)
						&& m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					} else {
						m.counts--;
						if (m.counts == 0) {
							mList.remove(m);
						}

						EventBus.getDefault().post(
								new MyEvent(false, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					}
					break;
				}

			}
		} else// 如果没有多属性
		{
			for (KDGoodsModel m : mList) {
				if (m.getProduct_id().equals(goods_id)) {
					if (isAdd) {
						m.counts++;
						EventBus.getDefault().post(
								new MyEvent(true, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					} else {
						m.counts--;
						if (m.counts == 0) {
							mList.remove(m);
						}

						EventBus.getDefault().post(
								new MyEvent(false, isFormat, null, goods_id,
										currentName, sumsMoney, dabao,
										sumsOrder, m.counts));
					}
					break;
				}
			}
		}
	}

	/** 得到数量，对应开始请求数据，（第一次）。对应更新，每次刷新。 **/
	private synchronized int getCount() {
		// Returns the units on the cart line that matches the product and the current selection,
		// by the same rules as addCount, or 0 when none matches. Synchronized with the join thread
		// that adds lines.
		if (mList == null || mList.size() == 0) {
			return 0;
		}
		if (isFormat)// 如果有属性
		{
			String name = getChooseAttribute();
			for (KDGoodsModel m : mList) {
				if (TextUtils.isEmpty(name) && TextUtils.isEmpty(m.getDetail())
						&& m.getProduct_id().equals(goods_id)) {
					return m.counts;
				} else if (!TextUtils.isEmpty(m.getDetail())
						&& m.getDetail().equals(name)
						&& m.getProduct_id().equals(goods_id)) {
					return m.counts;
				}
			}
		} else {// 如果没有属性
			for (KDGoodsModel m : mList) {
				if (m.getProduct_id().equals(goods_id)) {
					return m.counts;
				}
			}
		}
		return 0;
	}
}
