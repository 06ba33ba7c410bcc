/*
 * Shows one store's ordering screen. ininlayout reads the store model, ids and name from the
 * launching Intent, builds three tab fragments (goods, reviews, store) into a ViewPager, and fills
 * a collapsing header with the store image, delivery prices and coupon rows. Each fragment copies
 * store_id, the model or the name into its arguments when created, so those fields must be set
 * before getItem runs. Page changes slide the bottom cart bar in or out. Clicks go through onClick
 * to close the screen, open the coupon popup or jump to the store tab.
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
import com.ixveria.aqtc.fragment.KD_Order_Fragment;
import com.ixveria.aqtc.fragment.KD_PJ_Fragment;
import com.ixveria.aqtc.fragment.KD_SJ_Fragment;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.popupwindow.ShowCouponPopupWindow;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.AnimationUtil;
import com.ixveria.aqtc.util.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewKDOrderActivity extends BaseActivity2 implements
		View.OnClickListener {

	/**
	 * Store data from the Intent's "model" extra; it may be null, and then the header is never
	 * filled. setKdsjModel only swaps the field and does not redraw the header.
	 */
	private KDSJModel kdsjModel;
	
	public  void setKdsjModel(KDSJModel kdsjModel){
		this.kdsjModel=kdsjModel;
	}

	private String store_id;

	public String getStore_id() {
		return store_id;
	}

	private String sort_id;

	public String getSort_id() {
		return sort_id;
	}

	private String goods_id;

	public String getGoods_id() {
		return goods_id;
	}

	public LinearLayout llshopimg;
	public TextView bottom_text, te_dabao, bottom_add_text, tv_add_money;
	public Button btn_sure;
	public ImageView shopCart;

	private ViewPager pager;
	private TabFragmentAdapter adapter;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mTitles = new ArrayList<String>();
	private KD_Order_Fragment allFragment;
	private KD_PJ_Fragment dfkFragment;
	private KD_SJ_Fragment wxfFragment;
	private RelativeLayout bottom_remain;
	private String name;
	/**
	 * True while the bottom cart bar is shown. The page listener animates only when this flips, so
	 * moving between tabs 1 and 2 does not replay the out animation.
	 */
	private boolean isIn = true;
	public boolean isJumpToOrderInfo = false;


	private AppBarLayout appBarLayout;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private Toolbar toolbar;
	private RoundImageView new_img_top;

	private LinearLayout li_add,li_mian_bg;
	private LayoutInflater inflater;
    private TabLayout slidingTabLayout;
	@SuppressLint("NewApi")
	@Override
	public void ininlayout() {
		tv_add_money = (TextView) findViewById(R.id.tv_add_money);
		llshopimg = (LinearLayout) findViewById(R.id.llshopimg);
		bottom_text = (TextView) findViewById(R.id.bottom_text);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		te_dabao = (TextView) findViewById(R.id.te_dabao);
		shopCart = (ImageView) findViewById(R.id.img_car);
		AppManager.getAppManager().addActivity(this);
		bottom_add_text = (TextView) findViewById(R.id.bottom_add_text);

		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
		slidingTabLayout = (TabLayout) findViewById(R.id.slidinglayout);
		// These extras, and store_id read below, feed the fragment arguments and must be set
		// before getItem is first called.
		kdsjModel = (KDSJModel) getIntent().getSerializableExtra("model");
		name = getIntent().getStringExtra("name");
		sort_id = getIntent().getStringExtra("sort_id");
		goods_id = getIntent().getStringExtra("goods_id");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setCollsapsing();

		((TextView) findViewById(R.id.title)).setText(name);

		store_id = getIntent().getStringExtra("store_id");
		isJumpToOrderInfo = getIntent().getBooleanExtra("isJumpToOrderInfo",
				false);

		pager = (ViewPager) findViewById(R.id.pager);
		// A limit of 3 with only three pages keeps every fragment attached, so switching tabs does
		// not rebuild their views.
		pager.setOffscreenPageLimit(3);
		// Fragments are added in tab order and paired with mTitles by index, so both lists must
		// stay in the same order.
		this.mFragments.add(getItem(0));
		this.mFragments.add(getItem(1));
		this.mFragments.add(getItem(2));
		this.mTitles.add("商品");
		this.mTitles.add("评价");
		this.mTitles.add("商家");
		adapter = new TabFragmentAdapter(getSupportFragmentManager(),mFragments, mTitles);
		pager.setAdapter(adapter);
		slidingTabLayout.setupWithViewPager(pager);
		bottom_remain = (RelativeLayout) findViewById(R.id.bottom_remain);
		// The bottom cart bar is only shown on the goods tab
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					if (!isIn) {
						isIn = true;
						bottom_remain.startAnimation(AnimationUtil
								.createInAnimation(NewKDOrderActivity.this,
										bottom_remain.getMeasuredHeight()));
					}
					break;
				case 1:

					if (isIn) {
						isIn = false;
						bottom_remain.startAnimation(AnimationUtil
								.createOutAnimation(NewKDOrderActivity.this,
										bottom_remain.getMeasuredHeight()));
					}
					break;
				case 2:
					if (isIn) {
						isIn = false;
						bottom_remain.startAnimation(AnimationUtil
								.createOutAnimation(NewKDOrderActivity.this,
										bottom_remain.getMeasuredHeight()));
					}

					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		findViewById(R.id.top_backs).setOnClickListener(this);
		inflater = LayoutInflater.from(this);
		new_img_top = (RoundImageView) findViewById(R.id.new_img_top);
		li_add = (LinearLayout) findViewById(R.id.li_add);
		li_mian_bg = (LinearLayout) findViewById(R.id.li_mian_bg);
		// Pick a random header background
		int len = 4;
		Random ra = new Random();
		// nextInt(4) returns 0 to 3, one per case, so a background is always set.
		int index = ra.nextInt(len);
		switch (index) {
		case 0:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.redbg));
			break;
		case 1:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.shihuang));
			break;
		case 2:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.lvse));
			break;
		case 3:
			li_mian_bg.setBackground(getResources().getDrawable(
					R.drawable.huangse));
			break;
		}
		findViewById(R.id.img_right).setOnClickListener(this);
		// Without a model the header keeps its layout defaults and shows no image, prices or
		// coupons.
		if (kdsjModel != null) {
			initTopData();
		}
	}

	private void setCollsapsing() {
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
		collapsingToolbarLayout.setStatusBarScrimColor(getResources()
				.getColor(R.color.touming));
		collapsingToolbarLayout
				.setContentScrim(getResources()
						.getDrawable(R.drawable.bagnoselect3));

	}

	public void initNotice(String str) {
		((TextView)findViewById(R.id.desc)).setText(str);
	}

	public int getHeight() {
		return 150;
	}

	public void initTopData() {
		ImageLoader
				.getInstance()
				.displayImage(kdsjModel.getImage(), new_img_top,
						SHTApp.options_cacheOnDisc_HeadImg);
		List<CouponModel> sonList = kdsjModel.getCoupon_list();
		// A null coupon list counts as zero, so the branch below treats null and empty alike.
		int coupon_count = sonList == null ? 0 : sonList.size();
		((TextView)findViewById(R.id.qisong)).setText("起送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_price()));
		((TextView)findViewById(R.id.peisong)).setText("配送￥"
				+ Utils.doubleTrans(kdsjModel.getDelivery_money()));
		((TextView)findViewById(R.id.time)).setText("送达" + kdsjModel.getDelivery_time()
				+ "分钟");
		// No coupons: the coupon row is hidden and the header is set to 150dp.
		if (sonList == null || coupon_count == 0) {
			if (li_add.getVisibility() != View.GONE)
				li_add.setVisibility(View.GONE);
			topHeight = Utils.dip2px(150);
			resetLayout();
		} else {
			if (li_add.getVisibility() != View.VISIBLE)
				li_add.setVisibility(View.VISIBLE);
			// Example: with 5 coupons the first row shows coupon 0, the second shows coupon 1 plus
			// a "5个活动" tag with an arrow, and tapping the row opens the popup for the full list.
			// Only this branch makes li_add clickable.
			if (coupon_count > 2) {
				// Show only the first two coupons; the rest open in a popup
				for (int i = 0; i < 2; i++) {
					CouponModel couponModel = sonList.get(i);
					if (i == 1) {
						li_add.addView(getView(couponModel, true, coupon_count,
								false));
					} else {
						li_add.addView(getView(couponModel, false, coupon_count,
								false));
					}
				}
				li_add.setOnClickListener(this);
			} else {

				for (CouponModel couponModel : sonList) {
					li_add.addView(getView(couponModel, false, coupon_count,
							false));
				}
				// A single coupon gets a 170dp header; with exactly two rows the header keeps its
				// height from the layout.
				if (coupon_count != 2) {
					topHeight = Utils.dip2px(170);
					resetLayout();
				}

			}
		}
	}

	private void resetLayout() {
		// Replaces li_mian_bg's params with full width and topHeight in pixels, so topHeight must
		// be assigned before each call.
		CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
				CollapsingToolbarLayout.LayoutParams.MATCH_PARENT, topHeight);
		li_mian_bg.setLayoutParams(params);

	}

	@Override
	public int getConentLayout() {
		return R.layout.activty_order_kd;
	}

	/**
	 * Builds each tab fragment on first request and caches it, so repeated calls return the same
	 * instance; any position outside 0 to 2 yields null.
	 */
	public Fragment getItem(int position) {
		switch (position) {
		case 0:
			if (allFragment == null) {

				Bundle bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putSerializable("model", kdsjModel);
				allFragment = new KD_Order_Fragment();
				allFragment.setArguments(bundle);
			}
			return allFragment;
		case 1:
			if (dfkFragment == null) {

				Bundle bundle3 = new Bundle();
				bundle3.putString("store_id", store_id);

				dfkFragment = new KD_PJ_Fragment();
				dfkFragment.setArguments(bundle3);
			}
			return dfkFragment;
		case 2:
			if (wxfFragment == null) {
				Bundle bundle = new Bundle();
				bundle.putString("store_id", store_id);
				bundle.putString("name", name);
				wxfFragment = new KD_SJ_Fragment();
				wxfFragment.setArguments(bundle);
			}
			return wxfFragment;
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Only the first name sticks: if the Intent already supplied one, later calls leave the
		// title unchanged.
		if (this.name == null) {
			this.name = name;
			((TextView)findViewById(R.id.title)).setText(this.name);
		}
	}

	@Override
	public void onDestroy() {
		// Pairs with the addActivity registration made in ininlayout.
		AppManager.getAppManager().finishActivity(NewKDOrderActivity.class);
		super.onDestroy();
	}

	/**
	 * Inflates one coupon row. The icon is the drawable whose field name equals the coupon type,
	 * and the text is the coupon value. isShowHuodong adds the activity-count tag; every call here
	 * passes isShow false, so the content is always limited to one line.
	 */
	private View getView(CouponModel couponModel, boolean isShowHuodong,
			int coupon_count, boolean isShow) {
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
			if (coupon_count > 2 && isShow) {
				content.setMaxLines(2);
			} else {
				content.setMaxLines(1);
			}
		}
		content.setText(couponModel.getValue());
		return v;
	}

	// Looks up a static resource id by field name, -1 if not found
	public int getResId(String variableName, Class<?> c) {
		try {
			// Reflection on R.drawable: the field is static, so the object passed to getInt is
			// ignored. An unknown name throws, and the method returns -1.
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	ShowCouponPopupWindow couponPopupWindow;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.li_add:
			// The popup is built once, on the first tap, with the model and the notice text shown
			// at that moment. Later initNotice calls do not update an existing popup.
			if (couponPopupWindow == null) {

				couponPopupWindow = new ShowCouponPopupWindow(this,
						kdsjModel,((TextView)findViewById(R.id.desc)).getText().toString());
			}
			// Guards against showing the same popup twice on repeated taps.
			if (!couponPopupWindow.isShowing()) {
				couponPopupWindow.showAtLocation(li_add, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.img_right:
            // Jumps to the store tab; onPageSelected then hides the cart bar if it is shown.
            pager.setCurrentItem(2);
			break;
		}
	}
}
