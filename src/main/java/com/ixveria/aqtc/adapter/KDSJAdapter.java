/*
 * Binds KDSJModel shops into list rows that show an image, name, range, star rating, sales,
 * delivery details and a nested set of CouponModel rows added to li_add. The private getView
 * overload builds the coupon rows. Tapping any coupon row flips the owning model's showSonView
 * flag and calls notifyDataSetChanged. On the next bind the shop then shows either its first two
 * coupons or coupon_count of them. The field model is overwritten on each bind and again in the
 * coupon click handlers, so it holds the last item touched. Coupon icons are looked up by name
 * through reflection on R.drawable, using the coupon type.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSJAdapter extends BaseAdapter {
	private List<KDSJModel> list;
	private KDSJModel model;
	private boolean isSingleRefreshSonView = false;
	private ImageLoader imageLoader;
	/**
	 * Created once from the constructor's context and reused to inflate both shop rows and coupon
	 * rows.
	 */
	private LayoutInflater inflater;

	public void setSingleRefreshSonView(boolean singleRefreshSonView) {
		isSingleRefreshSonView = singleRefreshSonView;
	}

	private Context mycontext;


	public List<KDSJModel> getList() {
		return list;
	}

	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	public KDSJAdapter(Context mContext) {
		this.mycontext = mContext;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so getView is not called before setList.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View icv;
		ListViewItem _tag;
		if (convertView == null) {
			// Only a new row is inflated and has its children looked up. A recycled row reuses the
			// holder stored in its tag.
			icv = inflater.inflate(R.layout.item_kd,parent, false);
			_tag = new ListViewItem();
			_tag.img = (ImageView) icv.findViewById(R.id.img);
			_tag.renzheng = (ImageView) icv.findViewById(R.id.renzheng);
			_tag.sjname = (TextView) icv.findViewById(R.id.sjname);
			_tag.range = (TextView) icv.findViewById(R.id.range);
			_tag.sale = (TextView) icv.findViewById(R.id.sale);
			_tag.pstime = (TextView) icv.findViewById(R.id.pstime);
			_tag.qsj = (TextView) icv.findViewById(R.id.qsj);
			_tag.psf = (TextView) icv.findViewById(R.id.psf);
			_tag.sendType = (TextView) icv.findViewById(R.id.sendType);
			_tag.lines = icv.findViewById(R.id.lines);
			_tag.li_add = (LinearLayout) icv.findViewById(R.id.li_add);
			_tag.li_main = (LinearLayout) icv.findViewById(R.id.li_main);
			_tag.room_ratingbar = (RatingBar) icv.findViewById(R.id.room_ratingbar);
			_tag.is_close = (TextView) icv.findViewById(R.id.is_close);
			icv.setTag(_tag);
		} else {
			icv = convertView;
			_tag = (ListViewItem) icv.getTag();
		}
		model = list.get(position);
		imageLoader.displayImage(model.getImage(), _tag.img,SHTApp.options_cacheOnDiscWithRound);
		_tag.sjname.setText(model.getName());
		_tag.range.setText(model.getRange());
		// getFloat clamps the star value before it reaches the rating bar.
		_tag.room_ratingbar.setRating(getFloat(model.getStar()));
		// A monthly sale count above zero takes priority. Otherwise shops with is_new 1 get a
		// fixed label and the rest get empty text, which clears text left by a recycled row.
		if (model.getMonth_sale_count() > 0) {
			_tag.sale.setText("已售" + model.getMonth_sale_count() + "单");
		}else {
			if (model.getIs_new() == 1) {
				_tag.sale.setText("新店上市");
			}else {
				_tag.sale.setText("");
			}
		}

		if (model.getIsverify() == 1) {
			if (_tag.renzheng.getVisibility() != View.VISIBLE) {
				_tag.renzheng.setVisibility(View.VISIBLE);
			}
		}else {
			if (_tag.renzheng.getVisibility() != View.GONE) {
				_tag.renzheng.setVisibility(View.GONE);
			}
		}

		// Delivery shops show pstime with delivery_time_type as the unit, or a fixed minutes
		// suffix when the type is empty. For example, delivery_time 30 with no type shows 30
		// followed by that suffix. Pickup shops hide pstime.
		if (model.isDelivery()) {//配送还是自提
			if (_tag.pstime.getVisibility() != View.VISIBLE) {
				_tag.pstime.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(model.getDelivery_time_type())) {
				_tag.pstime.setText(model.getDelivery_time()+"分钟");
			}else {
				_tag.pstime.setText(model.getDelivery_time()+model.getDelivery_time_type());
			}
			// sendType is selected only for delivery_system shops, which show deliver_name.
			// Merchant delivery and pickup both clear the selected state.
			if (model.isDelivery_system()) {//平台配送还是自商家配送
				_tag.sendType.setText(model.getDeliver_name());
				_tag.sendType.setSelected(true);
			}else {
				_tag.sendType.setText("商家配送");
				_tag.sendType.setSelected(false);
			}
		}else{
			if (_tag.pstime.getVisibility() != View.GONE) {
				_tag.pstime.setVisibility(View.GONE);
			}
			_tag.sendType.setText("门店自提");
			_tag.sendType.setSelected(false);
		}

		_tag.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
		_tag.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));

		int coupon_count = model.getCoupon_count();
		List<CouponModel> sonList = model.getCoupon_list();
		// li_add comes with the recycled row, so the previous shop's coupon rows must be removed
		// before this shop's rows are added.
		if (_tag.li_add.getChildCount() > 0) {
			_tag.li_add.removeAllViews();
		}
		if (sonList != null && sonList.size() != 0) {
			if (_tag.li_add.getVisibility() != View.VISIBLE) {
				_tag.li_add.setVisibility(View.VISIBLE);
			}
			// More than two coupons makes the list collapsible. Collapsed, it shows sonList items
			// 0 and 1, and item 1 carries the activity count and arrow. Expanded, it shows
			// coupon_count rows, and the last one carries them. For example, coupon_count 4 adds 2
			// rows collapsed and 4 expanded. sonList must hold at least coupon_count items.
			if (coupon_count > 2) {
				if (_tag.lines.getVisibility() != View.VISIBLE) {
					_tag.lines.setVisibility(View.VISIBLE);
				}
				if (!model.isShowSonView()) {
					for (int i = 0; i < 2; i++) {
						CouponModel couponModel = sonList.get(i);
						if (i == 1) {
							_tag.li_add.addView(getView(couponModel, true, coupon_count,position,model.isShowSonView()));
						}else {
							_tag.li_add.addView(getView(couponModel, false, coupon_count,position,model.isShowSonView()));
						}
					}
				}else {
					for (int i = 0; i <coupon_count; i++) {
						CouponModel couponModel = sonList.get(i);
						if (i == coupon_count -1) {
							_tag.li_add.addView(getView(couponModel, true, coupon_count,position,model.isShowSonView()));
						}else {
							_tag.li_add.addView(getView(couponModel, false, coupon_count,position,model.isShowSonView()));
						}
					}
				}
			}else {
				// With two or fewer coupons, every coupon is listed, none carries the count label
				// and lines stays hidden.
				if (_tag.lines.getVisibility() != View.GONE) {
					_tag.lines.setVisibility(View.GONE);
				}
				for (CouponModel couponModel : sonList) {
					_tag.li_add.addView(getView(couponModel , false , coupon_count,position,model.isShowSonView()));
				}
			}
		}else{
			if (_tag.lines.getVisibility() != View.GONE) {
				_tag.lines.setVisibility(View.GONE);
			}
			if (_tag.li_add.getVisibility() != View.GONE) {
				_tag.li_add.setVisibility(View.GONE);
			}
		}

		// Closed shops get the is_close label and the huise2 background. Both branches set the
		// background, so a recycled row never carries the wrong one.
		if (model.getIs_close() == 1) {
			if (_tag.is_close.getVisibility() != View.VISIBLE) {
				_tag.is_close.setVisibility(View.VISIBLE);
			}
			_tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
		}else {
			_tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.main_item_backgroundcolor));
			if (_tag.is_close.getVisibility() != View.GONE) {
				_tag.is_close.setVisibility(View.GONE);
			}
		}
		return icv;
	}

	/**
	 * Builds one coupon row. When isShowHuodong is true, the row gets the count label with an up
	 * arrow if the list is expanded or a down arrow if it is collapsed. Other rows allow two lines
	 * of text only while a list of more than two coupons is expanded.
	 */
	private View getView(CouponModel couponModel, boolean isShowHuodong, int coupon_count,final int position,final boolean isShow){
		View v = inflater.inflate(R.layout.item_textview, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView content = (TextView) v.findViewById(R.id.content);
		// The coupon type must name a field of R.drawable. Otherwise getResId returns -1, and that
		// value is what gets passed to setImageResource.
		int icn = getResId(couponModel.getType(),R.drawable.class);
		img.setImageResource(icn);
		if (isShowHuodong) {
			content.setMaxLines(1);
			TextView huodong = (TextView) v.findViewById(R.id.huodng);
			huodong.setVisibility(View.VISIBLE);
			huodong.setText(coupon_count+"个活动");
			if (isShow) {
				huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
			}else {
				huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
			}
		}else {
			if (coupon_count > 2 && isShow) {
				content.setMaxLines(2);
			}else {
				content.setMaxLines(1);
			}
		}
		content.setText(couponModel.getValue());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on any coupon row toggles the whole shop: an expanded shop collapses and a
				// collapsed one expands. notifyDataSetChanged then rebinds the rows so li_add is
				// rebuilt.
				model = list.get(position);
				if (isShow) {
					model.setShowSonView(false);
				}else {
					model.setShowSonView(true);
				}
				notifyDataSetChanged();
			}
		});
		return v;
	}

	/**
	 * Caps the rating at 5 and maps zero or negative values to 3.5. For example, 7 gives 5, 0
	 * gives 3.5 and 4.2 stays 4.2.
	 */
	private float getFloat(float d) {
		float f = d;
		if (d > 5) {
			f = 5;
		}
		if (d <= 0) {
			f = 3.5f;
		}
		return f;
	}

	/**
	 * Reads a static int field by name through reflection; getInt ignores its object argument for
	 * static fields. Any failure, such as an unknown or null name, prints the stack trace and
	 * returns -1.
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
	 * Holder for a shop row's child views. It is created once per inflated row and kept in that
	 * row's tag.
	 */
	class ListViewItem {
		public ImageView img,renzheng;
		public TextView sjname, range,sale,pstime,qsj,psf,is_close,sendType;
		public LinearLayout li_add,li_main;
		public View lines;
		public RatingBar room_ratingbar;
	}
}
