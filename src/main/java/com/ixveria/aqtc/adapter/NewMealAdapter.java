/*
 * Fills a list of store rows from NewMealModel items. Each row shows a rating, a name, range text,
 * an optional discount banner, service icons, open/closed styling and a nested strip of group
 * views, with one view built for each GroupModel. Rows are recycled through a ListViewItem holder
 * kept in the view's tag, so getView sets every property in both branches of each condition. Taps
 * go to a single onClickItemMeal listener: the banner reports the store id and name, and a group
 * view reports the group id and pin count.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.GroupModel;
import com.ixveria.aqtc.model.NewMealModel;

import java.util.List;

public class NewMealAdapter extends BaseAdapter {
	private List<NewMealModel> list;
	private Context mycontext;
	
	/**
	 * Used only for the nested group views; rows themselves inflate through
	 * LayoutInflater.from(mycontext).
	 */
	private LayoutInflater inflater;
	
	/**
	 * Grey for the store name when state is not 1; the black below is used when state is 1.
	 */
	private static final int gruyColor = Color.parseColor("#999999");
	private static final int blackColor = Color.parseColor("#000000");
	private ImageLoader imageLoader;
	
	
	public NewMealAdapter(Context mContext) {
		mycontext = mContext;
		inflater = LayoutInflater.from(mContext);
		imageLoader=ImageLoader.getInstance();
	}
	
	public List<NewMealModel> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list itself and does not notify observers, so callers must call
	 * notifyDataSetChanged after setting or changing it.
	 */
	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;

		// A null convertView means no recycled row is available: inflate item_meal and cache its
		// children in a holder stored as the tag; otherwise reuse that holder and skip the
		// findViewById calls.
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_meal, parent, false);

			_tag = new ListViewItem();
			_tag.store_name = (TextView) pView.findViewById(R.id.store_name);
			_tag.img_d = (ImageView) pView.findViewById(R.id.img_d);
			_tag.img_p = (ImageView) pView.findViewById(R.id.img_p);
			_tag.img_w = (ImageView) pView.findViewById(R.id.img_w);
			_tag.room_ratingbar = (RatingBar) pView
					.findViewById(R.id.ratingbar);
			_tag.range = (TextView) pView.findViewById(R.id.range);
			
			_tag.re_discount = (RelativeLayout) pView.findViewById(R.id.re_discount);
			_tag.view1 = pView.findViewById(R.id.view1);
			_tag.discount_txt = (TextView) pView.findViewById(R.id.discount_txt);
			
			_tag.li_add = (LinearLayout) pView
					.findViewById(R.id.li_add);
			_tag.te_status = (TextView) pView.findViewById(R.id.te_status);
			_tag.li_main=(LinearLayout) pView
					.findViewById(R.id.li_main);

			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// Final so the click listeners below capture the item bound at this position.
		final NewMealModel model = list.get(position);
		
		_tag.room_ratingbar.setRating(model.getScore_mean());
		_tag.store_name.setText(model.getName());
		_tag.range.setText(model.getRange());
		
		String discount_txt = model.getDiscount_txt();
		// Null or empty discount text hides both the banner and view1; any non-empty text shows
		// both and fills discount_txt.
		if(TextUtils.isEmpty(discount_txt)){
			if(_tag.re_discount.getVisibility() != View.GONE)
				_tag.re_discount.setVisibility(View.GONE);
			
			if(_tag.view1.getVisibility() != View.GONE)
				_tag.view1.setVisibility(View.GONE);
		}else{
			if(_tag.re_discount.getVisibility() != View.VISIBLE)
				_tag.re_discount.setVisibility(View.VISIBLE);
			
			_tag.discount_txt.setText(discount_txt);
			
			if(_tag.view1.getVisibility() != View.VISIBLE)
				_tag.view1.setVisibility(View.VISIBLE);
		}
		// A fresh listener is attached on every bind so a recycled banner reports the store now at
		// this position; the null check runs at tap time, so a listener set later still applies.
		_tag.re_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickItemMeal != null)
					clickItemMeal.click(model.getStore_id(), model.getName());
			}
		});
		
		// Each service flag shows its icon only when it equals 1; any other value, such as 0 or 2,
		// hides it.
		if (model.getIs_book() == 1) {
			if (_tag.img_d.getVisibility() != View.VISIBLE)
				_tag.img_d.setVisibility(View.VISIBLE);
		} else {
			if (_tag.img_d.getVisibility() != View.GONE)
				_tag.img_d.setVisibility(View.GONE);
		}

		if (model.getIs_queue() == 1) {
			if (_tag.img_p.getVisibility() != View.VISIBLE)
				_tag.img_p.setVisibility(View.VISIBLE);
		} else {
			if (_tag.img_p.getVisibility() != View.GONE)
				_tag.img_p.setVisibility(View.GONE);
		}

		if (model.getIs_takeout() == 1) {
			if (_tag.img_w.getVisibility() != View.VISIBLE)
				_tag.img_w.setVisibility(View.VISIBLE);
		} else {
			if (_tag.img_w.getVisibility() != View.GONE)
				_tag.img_w.setVisibility(View.GONE);
		}

		// State 1 gives the normal look; any other state shows te_status, greys the name and
		// background, and swaps the three icons for their d2/w2/p2 images, whether or not they are
		// visible.
		if (model.getState() == 1) {
			if (_tag.te_status.getVisibility() != View.GONE)
				_tag.te_status.setVisibility(View.GONE);
			
			_tag.store_name.setTextColor(blackColor);
			
			_tag.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.white));
			
			_tag.img_d.setImageResource(R.drawable.d);
			_tag.img_w.setImageResource(R.drawable.w);
			_tag.img_p.setImageResource(R.drawable.p);
		} else {
			
			if (_tag.te_status.getVisibility() != View.VISIBLE)
				_tag.te_status.setVisibility(View.VISIBLE);
			_tag.store_name.setTextColor(gruyColor);
			
			_tag.li_main.setBackgroundColor(mycontext.getResources().getColor(R.color.gray2));
			
			_tag.img_d.setImageResource(R.drawable.d2);
			_tag.img_w.setImageResource(R.drawable.w2);
			_tag.img_p.setImageResource(R.drawable.p2);
			
		}

		List<GroupModel> group_list = model.getGroup_list();
		// Null or empty group list hides the whole strip.
		if(group_list == null || group_list.size() == 0){
			if(_tag.li_add.getVisibility() != View.GONE)
				_tag.li_add.setVisibility(View.GONE);			
		}else{
			
			if(_tag.li_add.getVisibility() != View.VISIBLE)
				_tag.li_add.setVisibility(View.VISIBLE);
			
			// Clearing is needed because the container may come from a recycled row: a row that
			// had 2 groups, reused for an item with 3, ends with 3 children instead of 5.
			_tag.li_add.removeAllViews();
			for(GroupModel groupModel : group_list){
				_tag.li_add.addView(getView(groupModel));
			}
		}
		
		return pView;
	}

	/**
	 * Builds a new, unrecycled view for each call; it is inflated with a null parent, so the item
	 * layout's root layout parameters are not resolved against a parent.
	 */
	private View getView(final GroupModel groupModel){
		View v = inflater.inflate(R.layout.item_new_group, null);
		ImageView img = (ImageView) v.findViewById(R.id.img);
		ImageView imgpg = (ImageView) v.findViewById(R.id.imgpg);
		TextView weixin = (TextView) v.findViewById(R.id.weixin);
		
		((TextView)v.findViewById(R.id.group_name)).setText(groupModel.getName());
		((TextView)v.findViewById(R.id.new_price)).setText("¥"+groupModel.getPrice());
		((TextView)v.findViewById(R.id.old_price)).setText(groupModel.getOld_price());
		
		if (groupModel.getPin_num() > 0)
			imgpg.setVisibility(View.VISIBLE);
		else
			imgpg.setVisibility(View.GONE);
		
		// The label is hidden only when wx_cheap is exactly the text "0", compared as a string
		// rather than a number; "5" shows "APP再减5元".
		if(!groupModel.getWx_cheap().equals("0")){
			weixin.setVisibility(View.VISIBLE);
			weixin.setText("APP再减"+groupModel.getWx_cheap()+"元");
		}else{
			weixin.setVisibility(View.GONE);
		}
		
		((TextView)v.findViewById(R.id.sale)).setText(groupModel.getSale_txt());
		
		// Loads the picture asynchronously with the app's disk-caching display options.
		imageLoader.displayImage(groupModel.getList_pic(), img, SHTApp.options_cacheOnDisc);
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickItemMeal != null)
					clickItemMeal.click(groupModel.getGroup_id(), groupModel.getPin_num());
			}
		});
		
		
		return v;
	}
	
	onClickItemMeal clickItemMeal;
	
	public void setClickItemMeal(onClickItemMeal clickItemMeal) {
		this.clickItemMeal = clickItemMeal;
	}

	/**
	 * Implementers handle both overloads, which differ by the second parameter's type: (String,
	 * int) comes from a group view with its pin count, and (String, String) comes from a discount
	 * banner with the store name.
	 */
	public interface onClickItemMeal{
		void click(String id,int pinNum);
		
		void click(String storeId,String name);
	}
	
	/**
	 * Holds the row's child views so recycled rows can be rebound without looking them up again.
	 */
	class ListViewItem {
		public TextView store_name;
		public ImageView img_d;
		public ImageView img_p;
		public ImageView img_w;
		public RatingBar room_ratingbar;
		public TextView range;
		public RelativeLayout re_discount;
		public View view1;
		public TextView discount_txt;
		public LinearLayout li_add;
		public TextView te_status;
		public LinearLayout li_main;
		
	}
}
