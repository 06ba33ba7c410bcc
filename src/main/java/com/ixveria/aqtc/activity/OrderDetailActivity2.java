/*
 * Shows one product's detail page and lets the user add it to a shopping cart passed in through
 * the Intent. The product is fetched by a Volley POST, and loadData fills the banner, texts, spec
 * rows and property rows. Picking a spec option joins the chosen option ids into a key that
 * selects price, stock, purchase limit and property limits from the response's per-combination
 * JSON. Worker threads compute prices and counts and post numbered messages to mHandler, which
 * does every view update on the main thread. Totals (sumsOrder, sumsMoney, dabao) and the cart
 * list mList are changed in place and announced through EventBus. Confirming serializes mList to
 * JSON, posts ChooseCompletedEvent and closes this screen.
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
import android.util.Log;
import android.view.Gravity;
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
import android.widget.LinearLayout.LayoutParams;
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
import com.ixveria.aqtc.adapter.TakeOutAdvAdapter;
import com.ixveria.aqtc.events.ChooseCompletedEvent;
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
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.userdefineview.BadgeView;
import com.ixveria.aqtc.userdefineview.FlowLayout;
import com.ixveria.aqtc.userdefineview.MyMyEvent;
import com.ixveria.aqtc.util.MyClearEvent;
import com.ixveria.aqtc.util.ToastUtils;
import com.ixveria.aqtc.util.UrlUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fields below are read and written both by the main thread and by the short-lived worker threads
 * started in refreshPage, ifShowViews, the join-cart click and ChooseOk; only getCount and the
 * mList.add in the join thread share the activity lock.
 */
@SuppressLint("NewApi")
public class OrderDetailActivity2 extends BaseActivityForSwipeBack implements OnClickListener{
	/**
	 * Also used as the Volley request tag, so doAction and onDestroy can cancel every request this
	 * screen queued.
	 */
	private static final String TAG = "OrderDetailActivity";
	private TextView te_dabao;
	
	private String goods_id;
	private LinearLayout Points;
	private ImageLoader imageLoader;
	private ViewPager advPager = null;
	private ImageView[] imageViews = null;
	/**
	 * Side length in pixels of each banner indicator dot, read from a dimension resource in
	 * onCreate.
	 */
	private int w;
	/**
	 * Cleared while the banner is being touched and set again on release, so the timed message 1
	 * skips advancing the page during a drag.
	 */
	private boolean isContinue = true;
	/**
	 * Index of the dot that currently has the focus drawable, so onPageSelected can switch it back
	 * to the blur drawable.
	 */
	private int prePosition = 0;
	private List viewList;
	private TextView name;
	private TextView sales;
	private TextView haoping;
	private List<OrderUnitFatherModel> spec_list;
	/**
	 * Cart lines passed in under the "list" extra; addCount and the join-cart thread change it in
	 * place, and getCount and ChooseOk read it.
	 */
	private List<KDGoodsModel> mList;
	
	
	/**
	 * Spec group index mapped to the chosen option id; getIds joins these values to look up the
	 * selected combination in listJsonObject.
	 */
	private Map<Integer,String> idMap = new HashMap<Integer,String>();
	/**
	 * Spec group index mapped to the chosen option name; getChooseAttribute joins these into the
	 * cart line's detail string.
	 */
	private Map<Integer,String> nameMap = new HashMap<Integer,String>();
	/**
	 * Property group index mapped to that group's selected values joined with "-"; cleared
	 * whenever a spec option is clicked.
	 */
	private Map<Integer,String> nameLitleMap = new HashMap<Integer,String>();
	
	/**
	 * Property group id mapped to how many values may be picked in it, filled from the
	 * "properties" array of the selected spec combination.
	 */
	private Map<String,Integer> checkCountMap = new HashMap<String, Integer>();
	private Map<String,Integer> hasChoosedMap = new HashMap<String, Integer>();
	/**
	 * Property groups from the response; each gets a row of multi-select options in li_add_beizhu.
	 */
	private List<PeiCanModel> properties_list;
	
	private LayoutInflater inflater;
	private LinearLayout li_add;
	
	private TextView numcounts;
	private ImageView jian;
	private ImageView add;
	private LinearLayout li_add_jian;
	private TextView te_price;
	private LinearLayout li_add_beizhu;
	
	/**
	 * How many units of this product with the current selection are already in mList; set by the
	 * ifShowViews thread and tested against stock and limits on add.
	 */
	private int CurrentCount = 0;
	protected CustomProgress dialog;
	
	private ImageView shopCart;
	private BadgeView buyNumView ;
	private Button btn_sure;
	private TextView te_join_shopcar;
	
	/**
	 * Total item count across the whole cart, shown on the badge.
	 */
	private int sumsOrder = 0;
	/**
	 * Total cart money, including one packing fee per unit.
	 */
	private double sumsMoney = 0;
	private TextView bottom_text;
	private LinearLayout llshopimg;
	private Animation animationScale;
	private TextView xianshi;

	
	/**
	 * Property group ids the user has clicked at least once, each mapped to "1"; a copy goes into
	 * each new cart line and ChooseOk uses its keys to group that line's property choices.
	 */
	private Map indexMap = new HashMap<String, String>();
	private boolean is_seckill_price;
	private ImageView buyImg;
	private ViewGroup anim_mask_layout;
	/**
	 * 1 means the store is closed: refreashPage then leaves the bottom bar untouched and the join
	 * button only shows a toast.
	 */
	private int is_close = 0;
	private String unitString;
	/**
	 * Remaining stock; -1 skips the stock check on add, and showRemainCount only shows values from
	 * 1 to 10. A JSON null becomes 0, which makes every add fail the stock check because
	 * CurrentCount >= 0.
	 */
	private int stock_num;
	/**
	 * When true, cart lines are matched by product id and by detail string; when false, by product
	 * id alone.
	 */
	private boolean isFormat;
	/**
	 * Packing fees summed over the whole cart.
	 */
	private double dabao;
	/**
	 * Packing fee for one unit of this product, added to both dabao and sumsMoney for each unit
	 * added.
	 */
	private double _daobao;
	private double start_send_money;
	private RelativeLayout layout_viewpager;
	/**
	 * Selected property values for the current item, one TypeModel2 per selected option; rebuilt
	 * per group by clickButtom2 and copied into each new cart line.
	 */
	List<TypeModel2> myTypeList = new ArrayList<TypeModel2>();
	/**
	 * Number of banner images, used as the modulus when the banner scrolls by itself.
	 */
	private int topImgLength;
	/**
	 * Next banner page for the timed scroll; onPageSelected sets it to the page shown so the timer
	 * continues from a manual swipe.
	 */
	int what=0;
	/**
	 * Attribute string last computed by addCount, passed along in the MyMyEvent it posts.
	 */
	String currentName = "";
	/**
	 * Starts at -1 until refreshPage reads the selected combination, and becomes 0 if reading its
	 * fields throws; the add and subtract checks treat both -1 and any positive value as an active
	 * flash sale.
	 */
	double seckill_price = -1;
	
	private ShowCarPopupWindow showCarPopupWindow;
	private String store_id;
	private int max_num;
	/**
	 * Combination price before the purchase limit is exceeded; jian restores price to this value.
	 */
	private double nowPrice;
	/**
	 * Original price that price switches to once the flash-sale purchase limit is reached.
	 */
	private double oldPrice;
	private TextView te_remain;
	
	/**
	 * Unit price that the next add or remove applies to sumsMoney.
	 */
	private double price;
	/**
	 * Response object keyed by joined spec ids such as "12_30", each value holding price,
	 * old_price, seckill_price, max_num, stock_num and properties.
	 */
	private JsonObject listJsonObject;
	/**
	 * 0 gives the banner a 9:5 shape; any other value makes it square.
	 */
	private int theme;
	/**
	 * Rich detail content that the detail link passes to TuWenInfosActivity.
	 */
	private String content;
	private TextView tv_desc;
	private TextView tv_sj_desc;

	/**
	 * Cancels the pending request so loadData cannot run on a destroyed screen, and removes every
	 * queued message, including banner message 1, which reposts itself every 3500 ms and would
	 * otherwise never stop.
	 */
	@Override
	public void onDestroy() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		if (viewList!=null) {
			viewList.clear();
		}
		if (imageViews!=null) {
			imageViews = null;
		}
		this.hideProgressDialog();
		if (this.mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (idMap!=null) {
			idMap.clear();
		}
		if (nameMap!=null) {
			nameMap.clear();
		}
		if (listJsonObject!=null) {
			listJsonObject=null;
		}
		if (spec_list!=null) {
			spec_list.clear();
		}
		if (checkCountMap!=null) {
			checkCountMap.clear();
		}
		if (nameLitleMap!=null) {
			nameLitleMap.clear();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formate);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		xianshi = (TextView) findViewById(R.id.xianshi);
		tv_sj_desc = (TextView) findViewById(R.id.tv_sj_desc);
		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		sumsMoney = getIntent().getDoubleExtra("sumsMoney", 0);
		start_send_money = getIntent().getDoubleExtra("start_send_money", 0);
		store_id = getIntent().getStringExtra("store_id");
		theme = getIntent().getIntExtra("theme", 0);
		
		layout_viewpager = (RelativeLayout) findViewById(R.id.layout_viewpager);
		if(theme == 0){
			LayoutParams lp = (LayoutParams) layout_viewpager.getLayoutParams();
			lp.width = SHTApp.screenWidth;
			// Integer division happens before the multiply, so a 1000-pixel width gives 1000 / 9 =
			// 111, then 111 * 5 = 555 rather than 555.5.
			lp.height = SHTApp.screenWidth / 9 *5;
			layout_viewpager.setLayoutParams(lp);
		}else{
			LayoutParams lp = (LayoutParams) layout_viewpager.getLayoutParams();
			lp.width = SHTApp.screenWidth;
			lp.height = SHTApp.screenWidth;
			layout_viewpager.setLayoutParams(lp);
		}
		
		
		dabao = getIntent().getDoubleExtra("dabao",0);
		te_remain = (TextView) findViewById(R.id.te_remain);
		_daobao = getIntent().getDoubleExtra("_dabao",0);
		is_close = getIntent().getIntExtra("is_close", 0);
		
		sumsOrder = getIntent().getIntExtra("sumsOrder",0);
		isFormat = getIntent().getBooleanExtra("isFormat", false);
		dialog = new CustomProgress(this);
		
		goods_id = getIntent().getStringExtra("id");
		w = (int) getResources().getDimension(R.dimen.margintop8);
		advPager = (ViewPager) findViewById(R.id.mvp_Ad);
		Points = (LinearLayout) findViewById(R.id.ll_points);
		imageLoader = ImageLoader.getInstance();
		findViewById(R.id.top_backs).setOnClickListener(this);
		name = (TextView) findViewById(R.id.name);
		// Stays visible until loadData or the request's error listener hides it.
		showProgressDialog("加载中...",true);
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
		// The badge is attached to llshopimg and shows sumsOrder; refreashPage and the end of the
		// fly-in animation refresh it.
		buyNumView = new BadgeView(OrderDetailActivity2.this,llshopimg);
		buyNumView.setTextColor(Color.WHITE);
		buyNumView.setBackground(getResources().getDrawable(R.drawable.chnum));
		buyNumView.setTextSize(10);
		
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		// Stays disabled until refreashPage finds a non-empty cart whose total reaches
		// start_send_money.
		btn_sure.setEnabled(false);
		
		// Both branches that are not closed set the same label; a closed store gets its own label,
		// and refreashPage never overwrites it.
		if(is_close == 1){
			btn_sure.setText("店铺休息中");
		}else if (start_send_money > 0) {
			btn_sure.setText("选好了");
		}else{
			btn_sure.setText("选好了");
		}
		
		shopCart.setOnClickListener(this);
		
		// Enabled only by refreashPage when sumsOrder is positive.
		shopCart.setEnabled(false);
		add.setOnClickListener(this);
		jian.setOnClickListener(this);
		
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		buyNumView.setText(""+sumsOrder);
		doAction();
		refreashPage();
	}
	
	/**
	 * Redraws the cart bar from sumsOrder, sumsMoney, dabao and start_send_money. With a minimum
	 * of 20 and a total of 15, the button is disabled; with a total of 20 it is enabled, because
	 * the test is strictly greater.
	 */
	private void refreashPage(){
		if (is_close != 1) {
			showRemainCount();
			
			if (sumsOrder>0) {
				buyNumView.setText(""+sumsOrder);
				buyNumView.setGravity(Gravity.CENTER);
				buyNumView.setBadgePosition(2);
				buyNumView.show();
				
				shopCart.setImageResource(R.drawable.gwc1);
				shopCart.setEnabled(true);
				bottom_text.setText("¥" + Utils.doubleTrans(sumsMoney));
				
				if(dabao > 0){
					if (te_dabao.getVisibility() != View.VISIBLE) {
						te_dabao.setVisibility(View.VISIBLE);
					}
				}else{
					if (te_dabao.getVisibility() != View.GONE) {
						te_dabao.setVisibility(View.GONE);
					}
				}
				te_dabao.setText("(打包费:¥" + Utils.doubleTrans(dabao) + ")");
				
				bottom_text.setTextColor(getResources().getColor(R.color.backgroundforactionbar));
				if (start_send_money > sumsMoney) {
					btn_sure.setText("选好了");
					ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
					btn_sure.setEnabled(false);
				}else {
					btn_sure.setText("选好了");
					ChangeBackgroundResources(btn_sure, R.drawable.actionbarsearchbtn);
					btn_sure.setEnabled(true);
				}
			}else{
				// An empty cart forces both totals to exactly 0, so later additions start from
				// zero whatever earlier subtractions left behind.
				sumsMoney = 0;
				dabao = 0;
				shopCart.setEnabled(false);
				btn_sure.setEnabled(false);
				btn_sure.setText("选好了");
				buyNumView.setVisibility(View.GONE);
				shopCart.setImageResource(R.drawable.gwc2);
				bottom_text.setText("购物车空空如也~");
				ChangeBackgroundResources(btn_sure, R.drawable.btn_no_press);
				bottom_text.setTextColor(getResources().getColor(R.color.setuptrighttextcolor));
				if (te_dabao.getVisibility() != View.GONE) {
					te_dabao.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Shows the remaining-stock line only when stock is between 1 and 10. With stock 7 it shows
	 * the fixed prefix, then 7, then the unit; -1, 0 and anything above 10 hide it.
	 */
	private void showRemainCount(){
		if (stock_num<=10 && stock_num != -1 && stock_num!=0) {
			if (te_remain.getVisibility()!=View.VISIBLE) {
				te_remain.setVisibility(View.VISIBLE);
			}
			te_remain.setText("剩余"+stock_num+unitString);
		}else {
			if (te_remain.getVisibility()!=View.GONE) {
				te_remain.setVisibility(View.GONE);
			}
			te_remain.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Runs getCount on a worker thread, then sends message 7 to show the plus/minus stepper with
	 * the count, or message 8 to show the join-cart button instead.
	 */
	private void ifShowViews(){
		new Thread(new Runnable() {
			public void run() {
				CurrentCount = getCount();
				if (CurrentCount>0) {
					mHandler.sendEmptyMessage(7);
				}else {
					mHandler.sendEmptyMessage(8);
				}
			}
		}).start();
	}
	
	
	
	/**
	 * Cancels earlier requests with the same tag first, so only one product fetch is in flight; on
	 * success the response goes straight to loadData.
	 */
	private void doAction() {
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Method.POST,
				UrlUtil.new_KD3(), new Response.Listener<String>() {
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
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("Device-Id", SHTApp.deviceUuid);
				// The login ticket is sent only when it is non-empty, so a guest request carries
				// just the device, app and goods fields.
				if (!TextUtils.isEmpty(SHTApp.ticket)) {
					map.put("ticket", SHTApp.ticket);
				}
				map.put("app_type", "2");
				map.put("app_version", ""+SHTApp.versionCode);
				map.put("goods_id", goods_id);
				return map;
			}
		};
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);
	}

	/**
	 * Parses the product response and fills the page. An error code other than 0 or a message
	 * other than "success" hides the progress dialog and stops.
	 */
	private void loadData(String response) {
		OrderDetailContentModel contentModel = SHTApp.gson.fromJson(response, OrderDetailContentModel.class);
		
		if (contentModel==null ||contentModel.getErrorCode()!=0||!contentModel.getErrorMsg().equals("success")) {
			hideProgressDialog();
			return;
		}
		OrderResultModel orderResultModel = contentModel.getResult();
		if (orderResultModel == null) {
			return ;
		}
		// Must be stored before loadAttribute, whose refreshPage call looks up the default
		// combination in this object.
		listJsonObject = orderResultModel.getList();
		
		loadTopImg(orderResultModel.getPic_arr());
		name.setText(orderResultModel.getName());
		
		// A positive sell count shows the count with its unit; otherwise a fixed label appears
		// when is_new is 1, and nothing when it is not.
		if(Utils.stringToDouble(orderResultModel.getSell_count()) > 0){
			sales.setText("已售"+orderResultModel.getSell_count()+orderResultModel.getUnit());
		}else{
			if(orderResultModel.getIs_new() == 1){
				sales.setText("新品上市");
			}else{
				sales.setText("");
			}
		}
		
		haoping.setText("好评"+orderResultModel.getReply_count());
		spec_list = orderResultModel.getSpec_list();
		
		properties_list = orderResultModel.getProperties_list();
		
		// Top-level prices act as defaults; refreshPage replaces them with the selected
		// combination's values when one is found.
		price = orderResultModel.getPrice();
		nowPrice = price;
		oldPrice = orderResultModel.getOld_price();
		
		stock_num = orderResultModel.getStock_num();
		unitString = orderResultModel.getUnit();
		is_seckill_price = orderResultModel.isIs_seckill_price();
		TextView te_unit = (TextView) findViewById(R.id.te_unit);
		te_unit.setText("/" + orderResultModel.getUnit());
		max_num = orderResultModel.getMax_num();
		//展示限时抢购
		if(orderResultModel.isIs_seckill_price()){
			if (xianshi.getVisibility() != View.VISIBLE) {
				xianshi.setVisibility(View.VISIBLE);
			}
			
			if(orderResultModel.getMax_num() > 0){
				xianshi.setText(getResources().getString(R.string.limitDicountForCount, orderResultModel.getMax_num(), orderResultModel.getUnit()));
			}else {
				xianshi.setText(getResources().getString(R.string.limitdicount));
			}
		    
		}else if(orderResultModel.getMax_num() > 0){
			if (xianshi.getVisibility() != View.VISIBLE) {
				xianshi.setVisibility(View.VISIBLE);
			}
			xianshi.setText(getResources().getString(R.string.limitUnit, orderResultModel.getMax_num(), orderResultModel.getUnit()));
		}else{
			if (xianshi.getVisibility() != View.GONE) {
				xianshi.setVisibility(View.GONE);
			}
		}
		// loadAttribute preselects the first spec option of each group and starts refreshPage;
		// property rows built next start with nothing selected.
		loadAttribute(spec_list);
		loadPeiCai();
		hideProgressDialog();
		String desc = orderResultModel.getDes();
		if(!TextUtils.isEmpty(desc)){
			// A description containing "href" or "img" is not rendered inline. If content is also
			// present, tv_sj_desc becomes a red link that opens the rich detail page; otherwise
			// the plain description is rendered with Html.fromHtml.
			if(desc.contains("href") || desc.contains("img")){
				if(!TextUtils.isEmpty(orderResultModel.getContent())){
					tv_desc.setVisibility(View.GONE);
					tv_sj_desc.setTextColor(Color.parseColor("#ff0000"));
					tv_sj_desc.setText("查看图文详情");
					tv_sj_desc.setOnClickListener(this);
					tv_sj_desc.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.hongjt, 0);
					content = orderResultModel.getContent();
				}
			}else{
				tv_desc.setText(Html.fromHtml(orderResultModel.getDes()));
			}
		
		}
		
		
	}

	/**
	 * Builds one row of property options per group and shows the li_peicai section; an empty or
	 * missing list leaves the section as it is.
	 */
	private void loadPeiCai() {
		if (properties_list == null||properties_list.size()==0) {
			return;
		}
		View view = findViewById(R.id.li_peicai);
		view.setVisibility(View.VISIBLE);
		if (li_add_beizhu.getChildCount()>0) {
			li_add_beizhu.removeAllViews();
		}
		int lens = properties_list.size();
		for (int k = 0; k < lens; k++) {
			final PeiCanModel model = properties_list.get(k);
			li_add_beizhu.addView(getView(model,k));
		}
	}

	/**
	 * Inflates one property row. Each option gets a clickButtom2 carrying the group's default
	 * limit num, the row index, the option index and the group id; a group without values gets a
	 * row with only its name.
	 */
	private View getView(final PeiCanModel model, final int fPostion) {
		View v = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) v.findViewById(R.id.mflow);
		TextView t = (TextView) v.findViewById(R.id.name);
		t.setText(model.getName());
		
		List<String> list = model.getVal();
		if (list == null||list.size()==0) {
			return v;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			View text = inflater.inflate(R.layout.order_textview, null);
			TextView t2 = (TextView) text.findViewById(R.id.text);
			t2.setText(list.get(i));
			text.setOnClickListener(new clickButtom2(model.getNum(),fPostion,i,model.getId_()));
			flowLayout.addView(text);
		}
		
		return v;
	}
	
	/**
	 * Returns the limit stored for a property group id, or 1 when the map is empty or has no entry
	 * for it.
	 */
	private int getAllowCount(String id){
		if (checkCountMap==null||checkCountMap.isEmpty()) {
			return 1;
		}
		Integer count = checkCountMap.get(id);
		return count == null ? 1 : count;
	}
	
	
	/**
	 * Rebuilds the spec rows, resetting idMap and nameMap so each group's first option can be
	 * recorded again. refreshPage runs even when there are no specs, so the price text and
	 * CurrentCount still refresh.
	 */
	private void loadAttribute(List<OrderUnitFatherModel> spec_list) {
		if (spec_list != null && spec_list.size() != 0) {
			if (li_add.getChildCount()>0) {
				li_add.removeAllViews();
			}
			idMap.clear();
			nameMap.clear();
			int lens = spec_list.size();
			for (int k = 0; k < lens; k++) {
				OrderUnitFatherModel model = spec_list.get(k);
				li_add.addView(getView(model,k));
			}
		}
		refreshPage();
	}

	/**
	 * Inflates one spec row. Option 0 is preselected and stored in idMap and nameMap under the row
	 * index; every option gets a clickButtom that records its id and name when tapped.
	 */
	private View getView(final OrderUnitFatherModel model, final int fPostion) {
		View v = inflater.inflate(R.layout.item_order, null);
		FlowLayout flowLayout = (FlowLayout) v.findViewById(R.id.mflow);
		TextView t = (TextView) v.findViewById(R.id.name);
		t.setText(model.getName());
		List<OrderUnitSonModel> list = model.getList();
		if (list == null||list.size()==0) {
			return v;
		}
		int len = list.size();
		for (int i = 0; i < len; i++) {
			final OrderUnitSonModel sonModel = list.get(i);
			View text = inflater.inflate(R.layout.order_textview, null);
			TextView t2 = (TextView) text.findViewById(R.id.text);
			t2.setText(sonModel.getName());
			if (i==0) {
				sonModel.setSelect(true);
				// The first option is recorded only when no group already holds the same id in
				// idMap.
				if (!idMap.containsValue(sonModel.getId_())) {
					idMap.put(fPostion, sonModel.getId_());
					nameMap.put(fPostion, sonModel.getName());
				}
				text.setSelected(true);
			}else {
				sonModel.setSelect(false);
			}
			text.setOnClickListener(new clickButtom(fPostion,sonModel.getId_(),i));
			flowLayout.addView(text);
		}
		
		return v;
	}

	/**
	 * Joins the chosen option id of each spec group in group order with "_". For example, idMap
	 * {0:"12", 1:"30"} gives "12_30". Returns null when there are no specs, which makes
	 * refreshPage skip the lookup.
	 */
	private String getIds() {
		String s = null;
		if (idMap==null||spec_list==null||spec_list.size()==0) {
			return s;
		}
		int len = spec_list.size();
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < len; i++) {
			if (i==0) {
				builder.append(idMap.get(i));
			}else {
				builder.append("_");
				builder.append(idMap.get(i));
			}
		}
		s = builder.toString();
		return s;
	}
	
	
	/**
	 * On a worker thread, sends message 6 to clear every property selection, then reads the
	 * selected combination from listJsonObject into price, oldPrice, max_num, stock_num and
	 * checkCountMap, and finally sends message 5 to show the price. ifShowViews starts its own
	 * thread alongside it to recount CurrentCount.
	 */
	private void refreshPage(){
		new Thread(new Runnable() {
			

			public void run() {
				mHandler.sendEmptyMessage(6);
				String ids = getIds();
				if (listJsonObject!=null&&!TextUtils.isEmpty(ids)) {
					JsonObject object = listJsonObject.getAsJsonObject(ids);
					if (object!=null) {
						try{
							 // max_num is read after seckill_price, so if seckill_price is missing
							 // or not a number, max_num keeps its earlier value and seckill_price
							 // becomes 0.
							 seckill_price = object.get("seckill_price").getAsDouble();
							 max_num = object.get("max_num").getAsInt();
						}catch(Exception e){
							seckill_price = 0;
						}
						// With a flash sale and a seckill_price of 9.9 the unit price is 9.9; with
						// a seckill_price of 0 the combination's "price" is used.
						if(is_seckill_price && seckill_price > 0){
							price = seckill_price;
							nowPrice = price;
						}else{
							price = object.get("price").getAsDouble();
							nowPrice = price;
						}
						oldPrice = object.get("old_price").getAsDouble();
						
						// A JSON null stock_num is detected in the serialized text because calling
						// getAsInt on Gson's JsonNull throws.
						if(object.toString().contains("\"stock_num\":null") || object.toString().contains("\"stock_num\": null")){
							stock_num = 0;
						}else{
							stock_num = object.get("stock_num").getAsInt();
						}
						
						
						JsonArray array = object.getAsJsonArray("properties");
						// Limits are replaced only when the combination lists properties;
						// otherwise checkCountMap keeps the limits it already had.
						if (array != null && array.size() != 0) {
							int len = array.size();
							checkCountMap.clear();
							for (int i = 0; i < len; i++) {
								JsonObject sonObject = array.get(i).getAsJsonObject();
								checkCountMap.put(sonObject.get("id_").getAsString(), sonObject.get("num").getAsInt());
							}
						}
					}
				}
				mHandler.sendEmptyMessage(5);
			}
		}).start();
		ifShowViews();
	}

	
	/**
	 * Created on the main thread, so every message runs there: 1 is the banner tick, 5 shows the
	 * price, 6 clears property selections, 7 and 8 switch between stepper and join button, 11
	 * redraws the cart bar and recounts, and 12 finishes after submission.
	 */
	private final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12:
				hideProgressDialog();
				// Posts the order JSON together with the cart list, closes NewKDOrderActivity2 and
				// then this screen; an empty orderString only hides the dialog.
				if (!TextUtils.isEmpty(orderString)) {
					EventBus.getDefault().post(new ChooseCompletedEvent(orderString,mList));
					AppManager.getAppManager().finishActivity(NewKDOrderActivity2.class);
					finish();
				}
				break;
			case 5:
				te_price.setText("¥"
						+ Utils.doubleTrans(price));
				break;
			case 6:
				if (li_add_beizhu.getChildCount() != 0) {
					int len = li_add_beizhu.getChildCount();
					for (int i = 0; i < len; i++) {
						LinearLayout li = (LinearLayout) li_add_beizhu.getChildAt(i);
						FlowLayout fLayout = (FlowLayout) li.findViewById(R.id.mflow);
						int counts = fLayout.getChildCount();
						for (int k = 0; k < counts; k++) {
							View v = fLayout.getChildAt(k);
							View b = v.findViewById(R.id.text);
							b.setSelected(false);
						}
					}
				}
				break;
			case 7:
				if (li_add_jian.getVisibility() != View.VISIBLE) {
					li_add_jian.setVisibility(View.VISIBLE);
				}
				if (te_join_shopcar.getVisibility() != View.GONE) {
					te_join_shopcar.setVisibility(View.GONE);
				}
				numcounts.setText("" + CurrentCount);
				showRemainCount();
				break;
			case 8:
				if (te_join_shopcar.getVisibility() != View.VISIBLE) {
					te_join_shopcar.setVisibility(View.VISIBLE);
				}
				
				if (li_add_jian.getVisibility() != View.GONE) {
					li_add_jian.setVisibility(View.GONE);
				}
				showRemainCount();
				break;
			case 11:
				refreashPage();
				ifShowViews();
				break;
			case 1:
				if (isContinue && topImgLength > 0) {
					// With 3 images and what at 4, page 1 is shown. The message is rescheduled
					// even while paused, so scrolling resumes after a touch ends.
					advPager.setCurrentItem(what % topImgLength);
					what++;
					OrderDetailActivity2.this.mHandler.sendEmptyMessageDelayed(1,
							3500);
				} else {
					OrderDetailActivity2.this.mHandler.sendEmptyMessageDelayed(1,
							3500);
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Creates a full-size ImageView for each banner URL and loads it with disk caching. Indicator
	 * dots are added only when there is more than one image, and the timed scroll starts 3500 ms
	 * later; with no images, viewList stays null and the pager is not set up.
	 */
	private void loadTopImg(List<BannerModel> list) {
		if (list != null && list.size() != 0) {
			topImgLength = list.size();
			viewList = new ArrayList<View>();
			for (BannerModel model : list) {
				ImageView img = new ImageView(this);
				img.setScaleType(ScaleType.FIT_XY);
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				img.setLayoutParams(params);
				imageLoader.displayImage(model.getUrl(), img, SHTApp.options_cacheOnDisc);
				viewList.add(img);
			}
		}
		if (viewList != null) {
			imageViews = new ImageView[viewList.size()];
			if (Points.getChildCount() > 0) {
				Points.removeAllViews();
			}
			for (int i = 0; i < viewList.size(); i++) {
				if (viewList.size() ==1) {
					break;
				}
				View view1 = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						w, w);
				params.leftMargin = 10;
				view1.setLayoutParams(params);
				if (i == 0) {
					view1.setBackgroundResource(R.drawable.dot_focus1);
				} else {
					view1.setBackgroundResource(R.drawable.dot_blur);
				}
				Points.addView(view1);
			}
			advPager.setAdapter(new TakeOutAdvAdapter(viewList));// 将适配器装入控件
			advPager.setOnPageChangeListener(new GuidePageChangeListener());
			advPager.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						isContinue = false;
					case MotionEvent.ACTION_MOVE:
						isContinue = false;
						break;
					case MotionEvent.ACTION_UP:
						// 开始图片滚动
						isContinue = true;
						break;
					default:
						break;
					}
					return false;
				}
			});
			if (mHandler != null) {
				mHandler.sendEmptyMessageDelayed(1, 3500);// 开始滚动图片
			}
		}
	}
	
	/**
	 * Keeps the indicator dots and the scroll position in step with the page the user swipes to.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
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
	 * Handles a tap on a spec option: stores the tapped option's id and name for its group and
	 * marks only that option. It then calls refreshPage, which loads the new combination and
	 * clears property selections through message 6.
	 */
	class clickButtom implements OnClickListener{
		private int index;
		private String value;
		private int clickIndex;
		public clickButtom(int fIndex,String value,int clickIndex){
			this.index = fIndex;
			this.value = value;
			this.clickIndex = clickIndex;
		}
		public void onClick(View v) {
			if (idMap!=null) {
				idMap.put(index, value);
			}
			
			OrderUnitFatherModel model = spec_list.get(index);
			List<OrderUnitSonModel> plist = model.getList();
			
			nameMap.put(index, plist.get(clickIndex).getName());
			
			LinearLayout li = (LinearLayout) li_add.getChildAt(index);
			FlowLayout fLayout = (FlowLayout) li.findViewById(R.id.mflow);
			int counts = fLayout.getChildCount();
			
			//清空之前保存
			myTypeList.clear();
			
			//清空之前记录
			nameLitleMap.clear();
			
			for (int i = 0; i < counts; i++) {
				View view = fLayout.getChildAt(i);
				View t = view.findViewById(R.id.text);
				t.setSelected(false);
			}
			
			fLayout.getChildAt(clickIndex).findViewById(R.id.text).setSelected(true);
			
			refreshPage();
		}
	}
	
    /**
     * Handles a tap on a property option, toggling it within the group's pick limit and rebuilding
     * that group's entries in nameLitleMap and myTypeList.
     */
    class clickButtom2 implements OnClickListener{
    	private int index;
    	private int clickIndex;
    	private String fid;
    	private int num;

		public clickButtom2(int num, int fIndex,int clickIndex,String fid) {
			this.index = fIndex;
			this.clickIndex = clickIndex;
			this.fid = fid;
			this.num = num;
		}

		@Override
		@SuppressLint("ShowToast")
		public void onClick(View v) {
			LinearLayout li = (LinearLayout) li_add_beizhu.getChildAt(index);
			FlowLayout fLayout = (FlowLayout) li.findViewById(R.id.mflow);
			int counts = fLayout.getChildCount();
			// The limit comes from the selected combination's checkCountMap when it has an entry
			// for this group, and otherwise from the group's own num.
			int allowCount = num;
			
			if (checkCountMap != null && checkCountMap.get(fid) != null) {
				allowCount = getAllowCount(fid);
			}

			int currentCount = 0;
			for (int i = 0; i < counts; i++) {
				View view = fLayout.getChildAt(i);
				View t = view.findViewById(R.id.text);
				if (t.isSelected()) {
					currentCount = currentCount + 1;
				}
			}
			// At the limit: with limit 1, tapping the selected option deselects it and tapping
			// another moves the selection there; with limit 3 and three selected, tapping a
			// selected option deselects it and tapping an unselected one only shows a toast.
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
				} else {
					if (fLayout.getChildAt(clickIndex).findViewById(R.id.text)
							.isSelected()) {
						fLayout.getChildAt(clickIndex).findViewById(R.id.text)
								.setSelected(false);
					} else {

						Toast("最多只能选择" + allowCount + "个");
					}
				}
			} else {
				// Below the limit the tapped option simply toggles; with limit 1 the count here is
				// 0, so clearing the row first changes nothing.
				if (allowCount == 1) {
					for (int i = 0; i < counts; i++) {
						View tx = fLayout.getChildAt(i)
								.findViewById(R.id.text);
						tx.setSelected(false);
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
			
			// The group's text is reset before being rebuilt, and the group id is recorded in
			// indexMap so ChooseOk emits its values.
			nameLitleMap.put(index, "");
			
			indexMap.put(fid, "1");
			
			StringBuilder builder = new StringBuilder();
			if (properties_list == null||properties_list.size()==0) {
				ifShowViews();
				return;
			}
			PeiCanModel canModel = properties_list.get(index);
			List yList = canModel.getVal();
			
		
			// Drops this group's earlier entries, walking backwards so removals do not skip items,
			// before the current selection is added again.
			if (myTypeList.size() !=0) {
				for (int i = myTypeList.size()-1; i >=0; i--) {
					TypeModel2 model2 = myTypeList.get(i);
					if (model2.getList_id().equals(fid)) {
						myTypeList.remove(model2);
					}
				}
			}
			
			if (yList == null||yList.size()==0) {
				ifShowViews();
				return;
			}
			
			// Each selected option becomes a TypeModel2 whose id is its position in the row as a
			// string, and its value text is joined with "-".
			for (int i = 0; i < counts; i++) {
				View view = fLayout.getChildAt(i);
				View t = view.findViewById(R.id.text);
				if (t.isSelected()) {
					TypeModel2 model2 = new TypeModel2();
					model2.setId(""+i);
					model2.setList_id(fid);
					model2.setName(yList.get(i).toString());
					myTypeList.add(model2);
					
					builder.append(yList.get(i));
					builder.append("-");
				}
			}
			// Strips the trailing separator, turning "A-B-" into "A-B"; with nothing selected, an
			// empty string is stored.
			if (builder.toString().endsWith("-")) {
				String name = builder.toString().substring(0,
						builder.length() - 1);
				nameLitleMap.put(index, name);
				ifShowViews();
				return;
			}
			nameLitleMap.put(index, builder.toString());
			ifShowViews();
		}
    	
    }
	
	/**
	 * Finds how many units of this product with the current selection are in mList, returning the
	 * first match's counts or 0. With isFormat, a line with an empty detail matches only when the
	 * current attribute string is empty too; otherwise the detail must equal getChooseAttribute
	 * exactly.
	 */
	private synchronized int getCount() {
		if(mList!=null&&mList.size()!=0){
			if (isFormat) {
				String name = getChooseAttribute();
				
				Iterator<KDGoodsModel> iterator = mList.iterator();
				while (iterator.hasNext()) {
					KDGoodsModel model = iterator.next();
					if (TextUtils.isEmpty(model.getDetail())&&TextUtils.isEmpty(name)) {
						if (model.getProduct_id().equals(goods_id)) {
							return model.counts;
						}
					}else {
						if (!TextUtils.isEmpty(model.getDetail())&&model.getDetail().equals(name)) {
							if (model.getProduct_id().equals(goods_id)) {
								return model.counts;
							}
						}
					}
				}
			}else {
				Iterator<KDGoodsModel> iterator = mList.iterator();
				while (iterator.hasNext()) {
					KDGoodsModel model = iterator.next();
					if (model.getProduct_id().equals(goods_id)) {
						return model.counts;
					}
				}
			}
		}
		return 0;
	}
	/**
	 * Adds or removes one unit on the first line that matches as in getCount, removes the line
	 * when it reaches 0, and posts MyMyEvent with the new totals and line count. No line changes
	 * when nothing matches.
	 */
	private void addCount(boolean isAdd){
		if(mList!=null&&mList.size()!=0){
			if (isFormat) {
				currentName = getChooseAttribute();
				Iterator<KDGoodsModel> iterator = mList.iterator();
				while (iterator.hasNext()) {
					KDGoodsModel model = iterator.next();
					if (TextUtils.isEmpty(currentName)&&TextUtils.isEmpty(model.getDetail())) {
						if (model.getProduct_id().equals(goods_id)) {
							if (isAdd) {
								model.counts = model.counts+1;
								EventBus.getDefault().post(new MyMyEvent(true,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
								return;
							}else {
								model.counts = model.counts-1;
								if (model.counts ==0) {
									mList.remove(model);
								}
								EventBus.getDefault().post(new MyMyEvent(false,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
								return;
							}
						}
					}else {
						if (!TextUtils.isEmpty(model.getDetail())&&model.getDetail().equals(currentName)) {
							if (model.getProduct_id().equals(goods_id)) {
								if (isAdd) {
									model.counts = model.counts+1;
									EventBus.getDefault().post(new MyMyEvent(true,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
									return;
								}else {
									model.counts = model.counts-1;
									if (model.counts ==0) {
										mList.remove(model);
									}
									EventBus.getDefault().post(new MyMyEvent(false,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
									return;
								}
							}
						}
					}
				}
			}else {
				Iterator<KDGoodsModel> iterator = mList.iterator();
				while (iterator.hasNext()) {
					KDGoodsModel model = iterator.next();
					if (model.getProduct_id().equals(goods_id)) {
						if (isAdd) {
							model.counts = model.counts+1;
							EventBus.getDefault().post(new MyMyEvent(true,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
							return;
						}else {
							model.counts = model.counts-1;
							if (model.counts ==0) {
								mList.remove(model);
							}
							EventBus.getDefault().post(new MyMyEvent(false,isFormat,null,goods_id,currentName,sumsMoney,dabao,sumsOrder,model.counts));
							return;
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Builds the selection text: spec names in group order, then property texts in group order,
	 * each followed by "-". For example, nameMap {0:"Large"} and nameLitleMap {0:"Ice-Sugar"} give
	 * "Large-Ice-Sugar-". Join-cart stores this same string as the line detail, which lets
	 * getCount and addCount match it later.
	 */
	private String getChooseAttribute(){
		StringBuilder builder = new StringBuilder();
		if (nameMap!=null&&spec_list!=null&&spec_list.size()!=0) {
			int len = spec_list.size();
			for (int i = 0; i < len; i++) {
				if (!TextUtils.isEmpty(nameMap.get(i))) {
					builder.append(nameMap.get(i));
					builder.append("-");
				}
			}
		}
		if (nameLitleMap!=null&&!nameLitleMap.isEmpty()) {
			if (properties_list!=null&&properties_list.size()!=0) {
				int len = properties_list.size();
				for (int i = 0; i < len; i++) {
					if (!TextUtils.isEmpty(nameLitleMap.get(i))) {
						builder.append(nameLitleMap.get(i));
						builder.append("-");
					}
				}
			}
		}
		return builder.toString();
	}

	/**
	 * Refills the line's TypeList1 with the chosen spec options. For each group's chosen id it
	 * scans the options of every group and adds each option with that id; it is left untouched
	 * when nothing is chosen.
	 */
	private void setAttributeIds(KDGoodsModel model) {
		if (idMap != null && !idMap.isEmpty() && spec_list != null && spec_list.size() != 0) {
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
	}
	
	/**
	 * Written by the ChooseOk worker thread and read when message 12 is handled.
	 */
	private String orderString;
	/**
	 * Dispatches taps for the stepper, back button, confirm button, join-cart button, detail link
	 * and cart icon.
	 */
	@Override
	public void onClick(View v) {
		int[] start_location = new int[2];
		switch (v.getId()) {
		case R.id.add:
			// For example, with stock 5 and 5 already in the cart, the add is refused; a stock of
			// -1 skips this check.
			if (stock_num != -1 && CurrentCount >= stock_num) {
				Toast("库存不足！");
				break;
			}
			if(is_seckill_price && (seckill_price > 0 || seckill_price == -1)){
				// beyond the discount limit the item is still added, at the original price
				if(max_num > 0 && CurrentCount >= max_num){
					ToastUtils.showToast(this,getResources().getString(R.string.limitbuy, max_num,unitString));
					price = oldPrice;
				}
			}else if(max_num > 0 && CurrentCount >= max_num){
				ToastUtils.showToast(this,getResources().getString(R.string.limitUnitInfo, max_num,unitString));
				break;
			}
			// Each unit adds price plus the packing fee to sumsMoney and the fee to dabao; at a
			// price of 12.5 and a fee of 1, sumsMoney grows by 13.5 and dabao by 1.
			sumsOrder = sumsOrder+1;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);
			buyImg.setImageResource(R.drawable.mysign);
			setAnim(buyImg, start_location);

			dabao = sum(dabao, _daobao);
			sumsMoney = sum(sumsMoney,price);
			sumsMoney = sum(sumsMoney,_daobao);
			// Increments the existing line, then message 11 redraws the bar and recounts
			// CurrentCount.
			addCount(true);
			mHandler.sendEmptyMessage(11);
			break;
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			// Submitting needs a login ticket and a bound phone number; otherwise the matching
			// screen opens instead.
			if (TextUtils.isEmpty(SHTApp.ticket)) {
				Toast("请先登录!");
				Intent intent = new Intent(OrderDetailActivity2.this,LoginActivity.class);
				startActivity(intent);
			}else {
				if (TextUtils.isEmpty(SHTApp.phone)) {
					Toast("请绑定手机号!");
					Intent intent = new Intent(OrderDetailActivity2.this,BindPhoneActivity.class);
					startActivity(intent);
				}else {
					ChooseOk();
				}
			}
			break;
		case R.id.jian:
			if (CurrentCount != 0) {
				
				//变成原价
				if(is_seckill_price && (seckill_price > 0 || seckill_price == -1) && max_num > 0){
					if(CurrentCount > max_num){
						price = oldPrice;
					}else{
						price = nowPrice;
					}
				}
				sumsOrder = sumsOrder-1;
				
				dabao = sub(dabao, _daobao);
				sumsMoney = sub(sumsMoney,price);
				sumsMoney = sub(sumsMoney,_daobao);
				addCount(false);
				mHandler.sendEmptyMessage(11);
			}
			break;
		// Creates a new cart line with one unit, using the same stock, limit and total rules as
		// the plus button.
		case R.id.te_join_shopcar:
			if(is_close == 1){
				Toast("店铺休息中！");
				return;
			}
			
			if (stock_num != -1 && CurrentCount >= stock_num) {
				Toast("库存不足！");
				break;
			}
			if(is_seckill_price && (seckill_price > 0 || seckill_price == -1)){
				if(max_num > 0 && CurrentCount >= max_num){
					ToastUtils.showToast(this,getResources().getString(R.string.limitbuy, max_num,unitString));
					price = oldPrice;
				}
			}else if(max_num > 0 && CurrentCount >= max_num){
				ToastUtils.showToast(this,getResources().getString(R.string.limitUnitInfo, max_num,unitString));
				break;
			}
			sumsOrder = sumsOrder+1;
			v.getLocationInWindow(start_location);
			buyImg = new ImageView(this);
			buyImg.setImageResource(R.drawable.mysign);
			setAnim(buyImg, start_location);
			
			dabao = sum(dabao, _daobao);
			sumsMoney = sum(sumsMoney,price);
			sumsMoney = sum(sumsMoney,_daobao);

			// The new line is built and announced on a worker thread, added to mList under the
			// activity lock that getCount also holds, and then message 11 shows the stepper in
			// place of this button.
			new Thread(new Runnable() {
				public void run() {
					KDGoodsModel model = new KDGoodsModel();
					model.counts = 1;
					model.setDetail(getChooseAttribute());
					model.setProduct_name(name.getText().toString());
					model.setProduct_price(price);
					model.setProduct_id(goods_id);
					model.setPacking_charge(_daobao);
					model.setHas_format(isFormat);
					model.setStock(stock_num);
					EventBus.getDefault().post(new MyMyEvent(true,isFormat,model,goods_id,currentName,sumsMoney,dabao,sumsOrder,1));
					
					setAttributeIds(model);
					// Copied so later property taps do not change the groups recorded for this
					// line.
					model.setIndexMap(new HashMap<String, String>(indexMap));
					// A copy of myTypeList is stored here, since clickButtom clears that list
					// on the next spec change.
					model.setTypeList2(new ArrayList<TypeModel2>(myTypeList));
					synchronized (OrderDetailActivity2.this) {
						mList.add(model);
					}
					mHandler.sendEmptyMessage(11);
				}
			}).start();
			break;
			
		case R.id.tv_sj_desc://图文详情
			Intent intent4 = new Intent(OrderDetailActivity2.this,TuWenInfosActivity.class);
			intent4.putExtra("content", content);
			startActivity(intent4);
			break;
		// Creates the cart popup once. Its callbacks change the totals the same way the stepper
		// does, post the matching events and redraw the bar through message 11.
		case R.id.img_car:
			if (showCarPopupWindow==null) {
				showCarPopupWindow = new ShowCarPopupWindow(this,name.getText().toString());
				showCarPopupWindow.hideFenabo();
				showCarPopupWindow.setClick(new ShowCarPopupWindow.myClick() {

					@Override
					public void jian(double price, double tools, boolean format, String id, String desc, int _counts) {

						sumsOrder = sumsOrder - 1;
						sumsMoney = sub(sumsMoney, price);

						sumsMoney = sub(sumsMoney, tools);

						buyNumView.setText(sumsOrder + "");
						dabao = sub(dabao, tools);

						EventBus.getDefault().post(new MyMyEvent(false, format, null, id, desc, sumsMoney, dabao, sumsOrder, _counts));

						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void gopay() {
						if (TextUtils.isEmpty(SHTApp.ticket)) {
							Toast("请先登录!");
							Intent intent = new Intent(OrderDetailActivity2.this, LoginActivity.class);
							startActivity(intent);
						} else {
							if (TextUtils.isEmpty(SHTApp.phone)) {
								Toast("请绑定手机号!");
								Intent intent = new Intent(OrderDetailActivity2.this, BindPhoneActivity.class);
								startActivity(intent);
							} else {
								ChooseOk();
							}
						}
					}

					@Override
					public void gofenbao() {

					}

					@Override
					public void clear() {
						if (mList != null) {
							mList.clear();
						}
						dabao = 0;
						sumsOrder = 0;
						sumsMoney = 0;

						EventBus.getDefault().post(new MyClearEvent());
						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void add(double price, double tools, boolean format, String id, String desc, int _counts) {
						sumsOrder = sumsOrder + 1;

						buyNumView.setText(sumsOrder + "");
						sumsMoney = sum(sumsMoney, price);
						sumsMoney = sum(sumsMoney, tools);
						dabao = sum(dabao, tools);

						EventBus.getDefault().post(new MyMyEvent(true, format, null, id, desc, sumsMoney, dabao, sumsOrder, _counts));

						mHandler.sendEmptyMessage(11);
					}

					@Override
					public void addMoney() {

					}
				});
			}
			// The popup opens even for an empty cart, but then only a toast appears and no data is
			// passed to it.
			if (!showCarPopupWindow.isShowing()) {
				showCarPopupWindow.showAtLocation(name, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				if (mList==null||mList.size()==0) {
					Toast("购物车空空如也~");
					return;
				}
				showCarPopupWindow.setData(mList,sumsOrder,dabao,sumsMoney,start_send_money);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * On a worker thread, turns each cart line with a positive count into JSON: count, productId,
	 * productName and productParam. productParam lists the line's spec entries and then, for each
	 * property group id in its indexMap, a "properties" object whose data holds that group's
	 * selected values. Groups with no values are left out, and message 12 is sent only when mList
	 * has lines.
	 */
	private void ChooseOk() {
		showProgressDialog("正在提交...", true);
		new Thread(new Runnable() {
			
			public void run() {
				JsonArray jsonArray = new JsonArray();
				if (mList!=null&&mList.size()!=0) {
					for (KDGoodsModel model : mList) {
						if (model.counts == 0) {
							continue;
						}
						JsonObject jsonObject = new JsonObject();
						jsonObject.addProperty("count", model.counts);
						jsonObject.addProperty("productId", model.getProduct_id());
						jsonObject.addProperty("productName", model.getProduct_name());
						
						JsonArray productParam = new JsonArray();
						List<TypeModel1> typeList1 = model.getTypeList1();
						if (typeList1!=null&&typeList1.size()!=0) {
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
						if (inMap!=null&&!inMap.isEmpty()&&typeList2!=null&&typeList2.size()!=0) {
							Set<String> keySet = inMap.keySet();
							for (String key : keySet) {
								Log.i("LLL", "key===>"+key);
								JsonObject sonObject = new JsonObject();
								sonObject.addProperty("type", "properties");
								JsonArray sonArray = new JsonArray();
								for (TypeModel2 typeModel2 : typeList2) {
									if (typeModel2.getList_id().equals(key)) {
										JsonObject jsonObject2 = new JsonObject();
										jsonObject2.addProperty("id", typeModel2.getId());
										jsonObject2.addProperty("list_id", typeModel2.getList_id());
										jsonObject2.addProperty("name", typeModel2.getName());
										sonArray.add(jsonObject2);
									}
								}
								if (sonArray.size()!=0) {
									sonObject.add("data", sonArray);
									productParam.add(sonObject);
								}
							}
						}
						
						
						jsonObject.add("productParam", productParam);
						jsonArray.add(jsonObject);
					}
					orderString = jsonArray.toString();
					mHandler.sendEmptyMessage(12);
				}
			}
		}).start();
	}
	
	/**
	 * Does nothing when the dialog was never created; otherwise sets the text and whether back may
	 * cancel it, then shows it.
	 */
	public void showProgressDialog(String content,boolean isCancelable) { 
		if(dialog != null){
			dialog.setMessage(content); 
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	} 
	
	 /** 
     * 重新设置进度条txt 
     */ 
    public void updateProgressContent(String content) { 
        if (dialog != null) {  
                dialog.setMessage(content); 
        } 
    } 

	/** 
	 * 显示进度条 
	 */ 
	public void showProgressDialog(String content) { 
		showProgressDialog(content, true); 
	} 

	 /** 
     * 隐藏进度条 
     */ 
	public void hideProgressDialog() { 
		if (dialog != null) { 
			dialog.dismiss(); 
		} 
	} 
	
	/**
	 * setBackground exists from API 16, so older releases use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View v, int ids) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			v.setBackground(getResources().getDrawable(ids));
		} else {
			v.setBackgroundDrawable(getResources().getDrawable(ids));
		}
	}
	
	 /**
	  * Going through the decimal strings makes 0.1 + 0.2 give 0.3 instead of 0.30000000000000004.
	  */
	 public double sum(double augend, double addend) {  
	        BigDecimal bd1 = new BigDecimal( Double.toString(augend));  
	        BigDecimal bd2 = new BigDecimal( Double.toString(addend));  
	        return bd1.add(bd2).doubleValue();  
	    }
	 /**
	  * Same decimal route as sum, so 1.0 - 0.9 gives 0.1 instead of 0.09999999999999998.
	  */
	 public double sub(double minuend, double subtrahend) {
		    BigDecimal bd1 = new BigDecimal(Double.toString(minuend));  
		    BigDecimal bd2 = new BigDecimal(Double.toString(subtrahend));  
		    return bd1.subtract(bd2).doubleValue();  
	 }
	 
	 /**
	  * Flies a marker from the tapped button toward the cart over 800 ms: linear horizontal motion
	  * combined with accelerating vertical motion makes an arc. With a 1080-pixel screen and a
	  * start x of 900, endX is -900 + 150 = -750; endY is the cart's window y minus the start y.
	  */
	 private void setAnim(final View v, int[] start_location) {
		 anim_mask_layout = null;
		 anim_mask_layout = createAnimLayout();
		 final ViewGroup animLayer = anim_mask_layout;
		 anim_mask_layout.addView(v);
		 final View view = addViewToAnimLayout(anim_mask_layout, v, start_location);
		 int[] end_location = new int[2];
		 shopCart.getLocationInWindow(end_location);
		 int endX =  0- start_location[0] + (SHTApp.screenWidth*100)/720;
		 int endY =  end_location[1] - start_location[1];
		 TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
		 translateAnimationX.setInterpolator(new LinearInterpolator());
		 translateAnimationX.setRepeatCount(0);
		 translateAnimationX.setFillAfter(true);
		 TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
		 translateAnimationY.setInterpolator(new AccelerateInterpolator());
		 translateAnimationY.setRepeatCount(0);
		 translateAnimationX.setFillAfter(true);
		 AnimationSet set = new AnimationSet(false);
		 set.setFillAfter(false);
		 set.addAnimation(translateAnimationY);
		 set.addAnimation(translateAnimationX);
		 set.setDuration(800);
		 view.startAnimation(set);
		 set.setAnimationListener(new AnimationListener() {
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
						// Removal is posted so the overlay leaves the decor view after the
						// animation callback returns, not while it is running.
						final ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
						rootView.post(new Runnable() {
							public void run() {
								rootView.removeView(animLayer);
							}
						});
						buyNumView.setText("" + sumsOrder);
						buyNumView.setGravity(Gravity.CENTER);
						buyNumView.setBadgePosition(2);
						buyNumView.show();
						// Ends with a short pulse on the cart icon after the badge shows the new
						// total.
						llshopimg.startAnimation(setAnimScale(1.2f, 1.2f));
					}
				});
	 }
	 
	 
	 
	 /**
	  * Scales from 1 up to x and y around the point 50% across and 45% down the view, over 400 ms;
	  * since fillAfter is false, the view returns to its normal size afterwards.
	  */
	 protected Animation setAnimScale(float x, float y) {
			this.animationScale = new ScaleAnimation(1f, x, 1f, y,
			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.45f);
			this.animationScale.setInterpolator(this,
			android.R.anim.accelerate_decelerate_interpolator);
			this.animationScale.setDuration(400);
			this.animationScale.setFillAfter(false);
			return this.animationScale;
	}
	 
	 /**
	  * Each call adds a new full-screen transparent layer to the decor view, and setAnim's end
	  * callback removes it.
	  */
	 private ViewGroup createAnimLayout() {
		 ViewGroup rootView = (ViewGroup) this.getWindow().getDecorView();
		 LinearLayout animLayout = new LinearLayout(this);
		 LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		 animLayout.setLayoutParams(lp);
		 animLayout.setId(Integer.MAX_VALUE);
		 animLayout.setBackgroundResource(android.R.color.transparent);
		 rootView.addView(animLayout);
		 return animLayout;
	 }
	 
	 /**
	  * Margins equal to the start coordinates place the view over the tapped button inside the
	  * full-screen layer.
	  */
	 private View addViewToAnimLayout(final ViewGroup vg, final View view,  int[] location) {
		 int x = location[0];
		 int y = location[1];
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
		 lp.leftMargin = x;
		 lp.topMargin = y;
		 view.setLayoutParams(lp);  
		 return view;
	}
	
	/**
	 * Short toast centered on screen, built with the application context.
	 */
	private void Toast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
