/*
 * Drives an expandable list where each group is a KDSJModel shop row and each child is one of its
 * GoodsModel goods. getGroupView fills the shop row and rebuilds its coupon rows into li_add on
 * every bind, using the private getView helper for each coupon. Tapping a coupon row flips the
 * shop's showSonView flag and calls notifyDataSetChanged, so the next bind switches between the
 * collapsed two-row list and the full list. The shared model field is reassigned both in
 * getGroupView and in those click handlers, and coupon icons are looked up by reflection on
 * R.drawable using each coupon's type string.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.GoodsModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NewKDSearchAdapter extends BaseExpandableListAdapter {
	// 是否只刷新一个子view
	private boolean isSingleRefreshSonView = false;

	// 选择哪一个group
	private int selectIndex = -1;

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	private Context mycontext;
	private List<KDSJModel> list;
	private ExpandableListView listview;
	private KDSJModel model;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public NewKDSearchAdapter(Context mContext, ExpandableListView listview) {
		mycontext = mContext;
		inflater = LayoutInflater.from(mycontext);
		this.listview = listview;
		imageLoader = ImageLoader.getInstance();
	}

	public List<KDSJModel> getList() {
		return list;
	}

	public void setList(List<KDSJModel> list) {
		this.list = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getGoods_list().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child id is the group position, so all children of a group share one id;
		// hasStableIds returns false.
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ListViewSonItem holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.good, null);
			holder = new ListViewSonItem();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.sale = (TextView) convertView.findViewById(R.id.sale);
			convertView.setTag(holder);
		} else {
			holder = (ListViewSonItem) convertView.getTag();
		}
		final GoodsModel goodsModel = ((GoodsModel) list.get(groupPosition)
				.getGoods_list().get(childPosition));
		// Goods names are parsed as HTML, so markup in a name renders as styled text rather than
		// literal tags.
		holder.name.setText(Html.fromHtml(goodsModel.getName()));
		holder.price.setText("¥" + goodsModel.getPrice());
		holder.sale.setText("已售" + goodsModel.getSell_count());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getGoods_list().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// Only the group count guards against a null list; getChildrenCount and getChild
		// dereference list and getGoods_list directly.
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ListViewItem holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_kd2, parent, false);
			holder = new ListViewItem();
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			holder.renzheng = (ImageView) convertView
					.findViewById(R.id.renzheng);
			holder.sjname = (TextView) convertView.findViewById(R.id.sjname);
			holder.range = (TextView) convertView.findViewById(R.id.range);
			holder.sale = (TextView) convertView.findViewById(R.id.sale);
			holder.pstime = (TextView) convertView.findViewById(R.id.pstime);
			holder.qsj = (TextView) convertView.findViewById(R.id.qsj);
			holder.psf = (TextView) convertView.findViewById(R.id.psf);
			holder.sendType = (TextView) convertView
					.findViewById(R.id.sendType);
			holder.lines = convertView.findViewById(R.id.lines);
			holder.li_add = (LinearLayout) convertView
					.findViewById(R.id.li_add);
			holder.li_main = (LinearLayout) convertView
					.findViewById(R.id.li_main);
			holder.room_ratingbar = (RatingBar) convertView
					.findViewById(R.id.room_ratingbar);

			holder.is_close = (TextView) convertView
					.findViewById(R.id.is_close);

			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}

		// This writes the shared field that the coupon click handlers also overwrite; everything
		// below in this method reads from it.
		model = list.get(groupPosition);

		imageLoader.displayImage(model.getImage(), holder.img,
				SHTApp.options_cacheOnDiscWithRound);
		holder.sjname.setText(model.getName());
		holder.range.setText(model.getRange());

		holder.room_ratingbar.setRating(getFloat(model.getStar()));

		holder.sale.setText("已售" + model.getMonth_sale_count() + "单");

		if (model.getIsverify() == 1) {
			// Here and below, visibility is only set when it differs from the current state, so a
			// recycled row is corrected without redundant calls.
			if (holder.renzheng.getVisibility() != View.VISIBLE) {
				holder.renzheng.setVisibility(View.VISIBLE);
			}
		} else {
			if (holder.renzheng.getVisibility() != View.GONE) {
				holder.renzheng.setVisibility(View.GONE);
			}
		}

		if (model.isDelivery()) {

			if (holder.pstime.getVisibility() != View.VISIBLE) {
				holder.pstime.setVisibility(View.VISIBLE);
			}
			holder.pstime.setText(model.getDelivery_time() + "分");
			if (model.isDelivery_system()) { // 平台配送
				holder.sendType.setText(model.getDeliver_name());
			} else {
				holder.sendType.setText("商家配送");
			}

		} else {
			if (holder.pstime.getVisibility() != View.GONE) {
				holder.pstime.setVisibility(View.GONE);
			}
			holder.sendType.setText("门店自提");
		}

		holder.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
		holder.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));

		final int coupon_count = model.getCoupon_count();

		final List<CouponModel> sonList = model.getCoupon_list();

		// Recycled rows still hold the coupon views from their previous group, so they are cleared
		// before new ones are added.
		if (holder.li_add.getChildCount() > 0) {
			holder.li_add.removeAllViews();
		}

		if (sonList != null && sonList.size() != 0) {
			if (holder.li_add.getVisibility() != View.VISIBLE) {
				holder.li_add.setVisibility(View.VISIBLE);
			}
			// With more than two coupons a toggle is needed: the collapsed state shows the first
			// two rows with the toggle on the second, and the expanded state shows coupon_count
			// rows with the toggle on the last. For example, coupon_count 5 collapsed gives 2
			// rows, the second labelled "5个活动" with the listdown arrow; expanded gives 5 rows with
			// the listup2 arrow on the fifth.
			if (coupon_count > 2) {
				if (holder.lines.getVisibility() != View.VISIBLE) {
					holder.lines.setVisibility(View.VISIBLE);
				}

				if (!model.isShowSonView()) {
					for (int i = 0; i < 2; i++) {
						CouponModel couponModel = sonList.get(i);
						if (i == 1) {// 两个的时候
							holder.li_add.addView(getView(couponModel, true,
									coupon_count, groupPosition,
									model.isShowSonView()));

						} else {
							holder.li_add.addView(getView(couponModel, false,
									coupon_count, groupPosition,
									model.isShowSonView()));
						}
					}
				} else {
					// This indexes sonList up to coupon_count - 1, so coupon_list must hold at
					// least coupon_count entries.
					for (int i = 0; i < coupon_count; i++) {
						CouponModel couponModel = sonList.get(i);
						if (i == coupon_count - 1) {

							holder.li_add.addView(getView(couponModel, true,
									coupon_count, groupPosition,
									model.isShowSonView()));
						} else {
							holder.li_add.addView(getView(couponModel, false,
									coupon_count, groupPosition,
									model.isShowSonView()));
						}

					}
				}

			} else {
				if (holder.lines.getVisibility() != View.GONE) {
					holder.lines.setVisibility(View.GONE);
				}
				// With two or fewer coupons, every entry is shown, none carries the toggle, and
				// the lines divider is hidden.
				for (CouponModel couponModel : sonList) {
					holder.li_add
							.addView(getView(couponModel, false, coupon_count,
									groupPosition, model.isShowSonView()));
				}
			}

		} else {
			if (holder.lines.getVisibility() != View.GONE) {
				holder.lines.setVisibility(View.GONE);
			}

			if (holder.li_add.getVisibility() != View.GONE) {
				holder.li_add.setVisibility(View.GONE);
			}

		}

		if (model.getIs_close() == 1) { // 该商家已经歇业了
			if (holder.is_close.getVisibility() != View.VISIBLE) {
				holder.is_close.setVisibility(View.VISIBLE);
			}
			holder.li_main.setBackground(mycontext.getResources().getDrawable(
					R.drawable.huise2));
		} else {

			holder.li_main
					.setBackground(mycontext.getResources().getDrawable(
							R.drawable.main_item_backgroundcolor));
			if (holder.is_close.getVisibility() != View.GONE) {
				holder.is_close.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Inflates one new item_textview row for a coupon, which is why getGroupView clears li_add
	 * before adding rows. The icon comes from getResId with the coupon type, and isShowHuodong
	 * adds the huodng label with the activity count and an up or down arrow chosen by isShow.
	 */
	private View getView(final CouponModel couponModel,
			boolean isShowHuodong, int coupon_count, final int position,
			final boolean isShow) {
		View v = inflater.inflate(R.layout.item_textview, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		TextView content = (TextView) v.findViewById(R.id.content);
		img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
		if (isShowHuodong) {
			content.setMaxLines(1);
			TextView huodong = (TextView) v.findViewById(R.id.huodng);
			huodong.setVisibility(View.VISIBLE);
			huodong.setText(coupon_count + "个活动");
			if (isShow) {
				huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.listup2, 0);

			} else {
				huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.listdown, 0);
			}

		} else {

			// A row without the toggle gets two lines of text only while a list of more than two
			// coupons is expanded; otherwise it gets one line, so coupon_count 2 always gives one
			// line.
			if (coupon_count > 2 && isShow) {
				content.setMaxLines(2);
			} else {
				content.setMaxLines(1);

			}

		}

		content.setText(couponModel.getValue());
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is re-read by group position rather than taken from the shared field,
				// which by now holds whichever group was bound last. Since isShow was captured at
				// bind time, the click sets the flag to its opposite and the rebind redraws the
				// rows.
				model = list.get(position);
				if (isShow) {
					model.setShowSonView(false);
				} else {
					model.setShowSonView(true);
				}
				notifyDataSetChanged();
			}
		});
		return v;
	}

	/**
	 * Resolves a static int field of class c by its name through reflection; for R.drawable this
	 * turns a coupon type string into a drawable id. Any lookup failure, including a null or
	 * unknown name, is printed and yields -1.
	 */
	public int getResId(String variableName, Class<?> c) {

		try {
			Field idField = c.getDeclaredField(variableName);
			// The argument is ignored for a static field, so passing the Field object itself
			// works.
			return idField.getInt(idField);
		} catch (Exception e) {
			e.printStackTrace();

			return -1;
		}
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ListViewItem {
		public TextView sjname;
		public RatingBar room_ratingbar;
		public ImageView img;
		public TextView psf;
		public ImageView renzheng;
		public TextView range;
		public TextView sale;
		public TextView pstime;
		public TextView qsj;
		public TextView sendType;
		public View lines;
		public LinearLayout li_add;
		public LinearLayout li_main;

		public TextView is_close;
	}

	class ListViewSonItem {
		public TextView name;
		public TextView price;
		public TextView sale;
	}

	/**
	 * Caps the star value at 5 and replaces zero or negative values with 3.5: 7 becomes 5, 0
	 * becomes 3.5, and 4.2 is returned as is.
	 */
	private float getFloat(float rating) {
		if (rating > 5) {
			rating = 5;
		}
		if (rating <= 0) {
			rating = 3.5f;
		}
		return rating;
	}

}
