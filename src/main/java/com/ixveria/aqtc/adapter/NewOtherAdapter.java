/*
 * Binds NewGroupOtherModel items into mymerchantsitem rows. Each row shows a group name, price,
 * sale text, picture, a pin marker and an optional APP-discount line, and views are recycled
 * through a ListViewItem holder in the tag. getDouble turns the wx_cheap text into a number so the
 * discount line can be shown only for positive amounts. The current item is kept in the shared
 * model field, which every getView call overwrites.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.NewGroupOtherModel;

import java.util.List;

public class NewOtherAdapter extends BaseAdapter {
	private List<NewGroupOtherModel> list;
	Context mycontext;
	/**
	 * One loader instance obtained when the adapter is constructed and reused for every row.
	 */
	ImageLoader  imageLoader=ImageLoader.getInstance();
	public NewOtherAdapter(Context mContext) {
		mycontext = mContext;
		
		
	}

	public List getList() {
		return list;
	}

	/**
	 * Stores the list as given without notifying; the caller triggers the refresh.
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
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymerchantsitem, parent, false);
			_tag = new ListViewItem();
			_tag.range = (TextView) pView.findViewById(R.id.range);
			_tag.group_name = (TextView) pView.findViewById(R.id.group_name);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.price = (TextView) pView.findViewById(R.id.price);
			
			_tag.weixin = (TextView) pView.findViewById(R.id.weixin);
			_tag.salecounts = (TextView) pView.findViewById(R.id.salecounts);
			_tag.li_weixin = (LinearLayout) pView.findViewById(R.id.li_weixin);
			_tag.img=(ImageView) pView.findViewById(R.id.img);	
			_tag.imgpg=(ImageView)pView.findViewById(R.id.imgpg);
			
			pView.setTag(_tag);
		}else{
			pView = convertView;	
			_tag = (ListViewItem) pView.getTag();		
		}
		// Assigns the field rather than a local, so model always holds the item most recently
		// bound, not necessarily the one on screen.
		model = list.get(position);
		
			// Shown only for a positive parsed amount: "3" shows "APP再减3元", while "0", "0.00", ""
			// or unparseable text parse to 0 and hide the line.
			if(getDouble(model.wx_cheap) >0) {
				_tag.li_weixin.setVisibility(View.VISIBLE);
				_tag.weixin.setText("APP再减"+model.wx_cheap+"元");
			}else{
				_tag.li_weixin.setVisibility(View.GONE);
			}
			_tag.salecounts.setText(model.sale_txt);
			// Concatenation turns the price into text before it is set.
			_tag.price.setText(model.price+"");
			imageLoader.displayImage(model.list_pic, _tag.img, SHTApp.options);
			_tag.group_name.setText(model.group_name);
			// The name view is hidden on every bind, whatever the item holds.
			_tag.name.setVisibility(View.GONE);
			// Pin marker appears only for a pin_num above zero.
			if(model.pin_num > 0){
				_tag.imgpg.setVisibility(View.VISIBLE);
			}else{
				_tag.imgpg.setVisibility(View.GONE);
			}
		return pView;
	}

	class ListViewItem {
		public TextView range;
		public TextView group_name;
		public TextView name;
		public TextView price;
		public TextView weixin;
		public TextView salecounts;
		ImageView  img;
		LinearLayout li_weixin;
		ImageView  imgpg;
	}
	/**
	 * Shared across calls and rewritten by each getView.
	 */
	NewGroupOtherModel model;
	
	/**
	 * Returns 0 for null or empty input and for any text Double.parseDouble rejects, e.g. "abc"
	 * gives 0 and "2.5" gives 2.5; parse errors are swallowed.
	 */
	private double getDouble(String value){
		double _double = 0;
		if(null != value && !value.equals("")){
			try{
				_double = Double.parseDouble(value);
			}catch (Exception e) {
			}
		}
		return _double;
	}

}
