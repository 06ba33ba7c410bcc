/*
 * Runs a store's order screen: it reads the store model, goods list, name and ids from the
 * launching intent, then builds a three-tab pager (goods, reviews, store) whose fragments are
 * created once and cached. It also fills a collapsing header with the store image, delivery
 * figures and up to two coupon rows, on one of four randomly chosen backgrounds. A bottom bar
 * slides out on the review and store tabs and back in on the goods tab, with the isIn flag
 * recording which state it is in. Public getters and setters expose the ids, name, model and goods
 * list to other code.
 */
package com.ixveria.aqtc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.TabFragmentAdapter;
import com.ixveria.aqtc.fragment.KD_Order_Fragment2;
import com.ixveria.aqtc.fragment.KD_PJ_Fragment;
import com.ixveria.aqtc.fragment.KD_SJ_Fragment;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.popupwindow.ShowCouponPopupWindow;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.AnimationUtil;
import com.ixveria.aqtc.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewKDOrderActivity2 extends BaseActivity2 implements
		View.OnClickListener {
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private RoundImageView new_img_top;

	private AppBarLayout appBarLayout;
	/**
	 * Store data from the intent extra "model"; it drives the header, is put into the goods
	 * fragment's arguments and is handed to the coupon popup.
	 */
	private KDSJModel kdsjModel;
	// 顶部优惠券
	private LinearLayout li_mian_bg;
	private LinearLayout li_add;
	private LayoutInflater inflater;
	public TextView te_dabao;
	/**
	 * The three tab fragments are created lazily by getItem and then reused, so each tab keeps one
	 * instance for the activity's life.
	 */
	private KD_Order_Fragment2 allFragment;
	private KD_PJ_Fragment dfkFragment;
	private KD_SJ_Fragment wxfFragment;
	private ViewPager pager;
	private TabFragmentAdapter adapter;
	/**
	 * Kept index-aligned with mTitles: fragment i is shown under title i.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mTitles = new ArrayList<>();
	 /**
	  * Built on the first tap of the coupon row and reused afterwards, so it keeps the model and
	  * notice text it was created with.
	  */
	 ShowCouponPopupWindow couponPopupWindow;
	
	private String store_id;

	private String sort_id, goods_id;
	private String name;
	/**
	 * Goods list from the intent extra "list"; setmList replaces the reference.
	 */
	private List<KDGoodsModel> mList;
	private Toolbar toolbar;
	
	// 下面几控件
	private TabLayout slidingTabLayout;
	// 下面动画刷新布局
	private RelativeLayout bottom_remain;
	public TextView bottom_text;
	public Button btn_sure;
	public LinearLayout llshopimg;
	
	public  ImageView shopCart;

	public void setKdsjModel(KDSJModel kdsjModel) {
		this.kdsjModel = kdsjModel;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getSort_id() {
		return sort_id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public List<KDGoodsModel> getmList() {
		return mList;
	}

	
	public void setmList(List<KDGoodsModel> mList) {
		this.mList = mList;
	}
	
	
	@Override
	@SuppressLint("NewApi")
	public void ininlayout() {
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		shopCart=(ImageView) findViewById(R.id.img_car);
		
		AppManager.getAppManager().addActivity(this);
		
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		slidingTabLayout = (TabLayout) findViewById(R.id.slidinglayout);

		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");

		toolbar = (Toolbar) findViewById(R.id.toolbar);

		setCollsapsing();
		AppManager.getAppManager().addActivity(this);

		mList = (List<KDGoodsModel>) getIntent().getSerializableExtra("list");
		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");

		((TextView) findViewById(R.id.title)).setText(name);

		store_id = getIntent().getStringExtra("store_id");

		// store_id, kdsjModel and name are all read before getItem runs, because each fragment
		// copies them into its arguments Bundle only when it is first created.
		pager = (ViewPager) findViewById(R.id.pager);
		// With three pages, a limit of 3 keeps every fragment attached, so switching tabs never
		// tears one down.
		pager.setOffscreenPageLimit(3);
		mFragments.add(getItem(0));
		mFragments.add(getItem(1));
		mFragments.add(getItem(2));

		mTitles.add("商品");
		mTitles.add("评价");
		mTitles.add("商家");

		adapter = new TabFragmentAdapter(getSupportFragmentManager(),
				mFragments, mTitles);
		pager.setAdapter(adapter);

		// The tabs are built from the pager's adapter, so they must be set up after setAdapter.
		slidingTabLayout.setupWithViewPager(pager);
		findViewById(R.id.top_backs).setOnClickListener(this);

		// 优惠券界面部分
		inflater = LayoutInflater.from(this);
		new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
		li_add = (LinearLayout) findViewById(R.id.li_add);// 优惠券
		li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);
		// nextInt(4) returns 0 to 3, so exactly one of the four backgrounds is chosen on each
		// launch and the default branch is never reached.
		int len = 4;

		Random ra = new Random();
		int index = ra.nextInt(len);
		switch (index) {
		case 0:
			li_mian_bg
					.setBackground(getResources().getDrawable(R.drawable.redbg));
			break;
		case 1:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.shihuang));
			break;
		case 2:
			li_mian_bg
					.setBackground(getResources().getDrawable(R.drawable.lvse));
			break;
		case 3:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.huangse));
			break;
		default:
			break;

		}
		findViewById(R.id.img_right).setOnClickListener(this);
		// Without a model the header keeps its layout defaults and no coupon rows are added.
		if (kdsjModel != null) {
			initTopData();
		}
		// 下面几控件的初始化
		bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);

		// isIn starts true (bar shown); tab 0 slides the bar in only if it is out, and tabs 1 and
		// 2 slide it out only if it is in. Moving from tab 1 to tab 2 therefore plays no second
		// out-animation. The slide distance is the bar's measured height.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:// 商品
					if (!isIn) {
						isIn = true;
						bottom_remain
								.startAnimation(AnimationUtil
										.createInAnimation(
												NewKDOrderActivity2.this,
												bottom_remain
														.getMeasuredHeight()));
					}
					break;
				case 1:// 评价
					if (isIn) {
						isIn = false;
						bottom_remain
								.startAnimation(AnimationUtil
										.createOutAnimation(
												NewKDOrderActivity2.this,
												bottom_remain
														.getMeasuredHeight()));
					}
					break;
				case 2:// 商家
					if (isIn) {
						isIn = false;
						bottom_remain
								.startAnimation(AnimationUtil
										.createOutAnimation(
												NewKDOrderActivity2.this,
												bottom_remain
														.getMeasuredHeight()));

					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	@Override
	public int getConentLayout() {
		return R.layout.activty_order_kd;
	}

	public void initNotice(String notice) {
		((TextView) findViewById(R.id.desc)).setText(notice);
	}

	/**
	 * Returns the header's current on-screen height in pixels, which reflects any resetLayout
	 * change once laid out.
	 */
	public int getHeight() {
		return li_mian_bg.getHeight();
	}

	private void setCollsapsing() {
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);

		collapsingToolbarLayout.setStatusBarScrimColor(getResources().getColor(
				R.color.touming));
		collapsingToolbarLayout.setContentScrim(getResources().getDrawable(
				R.drawable.bagnoselect3));
	}

	/**
	 * The header layout depends on the coupon count. With no coupons, the row is hidden and the
	 * header is set to 150dp. With one coupon, one row is added and the header is set to 170dp.
	 * With two, both rows are added and the header keeps its layout height. With more than two,
	 * only the first two rows are shown and the row opens the popup. For example, 5 coupons gives
	 * rows for coupons 0 and 1, and row 1 reads "5个活动" with a down arrow.
	 */
	public void initTopData() {
		ImageLoader.getInstance().displayImage(kdsjModel.getImage(),
				new_img_top, SHTApp.options_cacheOnDisc_HeadImg);
		List<CouponModel> sonList = kdsjModel.getCoupon_list();
		int coupon_count = sonList == null ? 0 : sonList.size();
		((TextView) findViewById(R.id.qisong)).setText("起送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_price()));
		((TextView) findViewById(R.id.peisong)).setText("配送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_money()));
		((TextView) findViewById(R.id.time)).setText("送达"
				+ kdsjModel.getDelivery_time() + "分钟"); 
		if (sonList == null || coupon_count == 0) {
			if (li_add.getVisibility() != View.GONE)
				li_add.setVisibility(View.GONE);
			topHeight = Utils.dip2px(150);
			resetLayout();
		} else {
			if (li_add.getVisibility() != View.VISIBLE) {
				li_add.setVisibility(View.VISIBLE);
			}

			if (coupon_count > 2) {

				for (int i = 0; i < 2; i++) {
					CouponModel couponModel = sonList.get(i);
					if (i == 1) {
						li_add.addView(getView(couponModel, true, coupon_count,false));
					} else {
						li_add.addView(getView(couponModel, false, coupon_count,false));
					}
				}
				// The coupon row is made clickable only in the more-than-two case, so the popup is
				// reachable only when rows are hidden.
				li_add.setOnClickListener(this);

			} else {
				for (CouponModel couponModel : sonList) {
					li_add.addView(getView(couponModel, false, coupon_count,false));
				}
				if (coupon_count != 2) {
					topHeight = Utils.dip2px(170);
					resetLayout();
				}
			}

		}

	}

	/**
	 * Replaces the header's layout params with a new full-width object of topHeight pixels, so any
	 * other settings from the XML params are not carried over.
	 */
	private void resetLayout() {
		CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
				CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, topHeight);
		li_mian_bg.setLayoutParams(params);

	}

	/**
	 * Each call for positions 0 to 2 returns the cached fragment, creating it on first use with a
	 * snapshot of the current fields; later changes to store_id or name do not reach an existing
	 * fragment. Any other position returns null.
	 */
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (allFragment == null) {
				Bundle data = new Bundle();
				data.putString("store_id", store_id);
				data.putSerializable("model", kdsjModel);
				allFragment = new KD_Order_Fragment2();
				allFragment.setArguments(data);

			}
			return allFragment;
		case 1:
			if (dfkFragment == null) {
				Bundle data = new Bundle();
				data.putString("store_id", store_id);
				dfkFragment = new KD_PJ_Fragment();
				dfkFragment.setArguments(data);
			}
			return dfkFragment;
		case 2:
			if (wxfFragment == null) {
				Bundle data = new Bundle();
				data.putString("store_id", store_id);
				data.putString("name", name);
				wxfFragment = new KD_SJ_Fragment();
				wxfFragment.setArguments(data);
			}
			return wxfFragment;
		default:
			break;
		}

		return null;
	}

	public String getName() {
		return name;
	}

	private boolean isIn = true;

	/**
	 * Only takes effect while no name came from the intent, so the first non-null name wins and
	 * also sets the title.
	 */
	public void setName(String _name) {
		if (name == null) {
			name = _name;
			((TextView) findViewById(R.id.title)).setText(name);
		}

	}

	/**
	 * Inflates one coupon row whose icon is the drawable named by the coupon's type. With
	 * isShowHuodong set, the content is one line and a "N个活动" label with an arrow is shown.
	 * Otherwise the content gets two lines only when isShow is set and there are more than two
	 * coupons. initTopData always passes false for isShow, so its plain rows are one line.
	 */
	private View getView(CouponModel couponModel, boolean isShowHuodong,
			int coupon_count,boolean isShow) {
		View v = inflater.inflate(R.layout.item_textview4, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView content = (TextView) v.findViewById(R.id.content);
		img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
		if (isShowHuodong) {
			content.setMaxLines(1);
			TextView huodong = (TextView) v.findViewById(R.id.huodng);
			huodong.setVisibility(View.VISIBLE);
			huodong.setText(coupon_count + "个活动");
			huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.arrowdownwhite, 0);
		} else {
			if (coupon_count > 2 && isShow)
				content.setMaxLines(2);
			else
				content.setMaxLines(1);
		}
		content.setText(couponModel.getValue());
		return v;

	}

	/**
	 * Looks up a static int field by name on c (here R.drawable) through reflection; for a static
	 * field the argument to getInt is ignored. An unknown name or any other failure prints the
	 * stack trace and returns -1.
	 */
	public int getResId(String variableName, Class<?> c) {

		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * Back finishes the screen, and img_right jumps to the store tab at index 2. The coupon row
	 * opens the popup centred over li_add, built once with the model and the notice text in desc
	 * at that moment, and it is not reshown while already open.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.li_add:
			if (couponPopupWindow == null)
				couponPopupWindow = new ShowCouponPopupWindow(this, kdsjModel,
						((TextView) findViewById(R.id.desc)).getText()
								.toString());
			if (!couponPopupWindow.isShowing()) {
				couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.img_right:
			pager.setCurrentItem(2);
			break;
		}

	}

	@Override
	public void onDestroy() {
		AppManager.getAppManager().finishActivity(NewKDOrderActivity2.class);
		super.onDestroy();
	}

}
