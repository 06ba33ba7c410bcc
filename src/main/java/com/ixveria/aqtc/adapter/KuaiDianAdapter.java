/*
 * Binds a list of KuaiDianModel shops to rows of the kuaidiansitem layout for a ListView. The
 * caller supplies the list with setList and may append more pages with setMoreList. getView
 * inflates a row once, caches its child views in a ListViewItem tag, and on every bind fills in
 * the sale count, badge images, address with an optional per-person price, thumbnail, name, range
 * and open state. Rows are recycled, so each branch sets both the shown and the hidden state of a
 * view.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.KuaiDianModel;

import java.util.List;

public class KuaiDianAdapter extends BaseAdapter {

	Context mycontext;
	/**
	 * Raw-typed, but getView casts every element to KuaiDianModel, so it must only hold those.
	 */
	private List list,moreList;
	private String name;
	private ImageLoader imageLoader;
	


	
	public String getName() {
		return name;
	}
	/**
	 * Appends in place to the list given to setList, so that list must be non-null and mutable.
	 * This method does not call notifyDataSetChanged; the caller has to.
	 */
	public void setMoreList(List<KuaiDianModel> moreList) {
		for (KuaiDianModel m : moreList) {
			list.add(m);
		}
		
	}
	public List getList() {
		return list;
	}
	public void setList(List list) {
		this.list = list;
	}
	public void setName(String name) {
		this.name = name;
	}
	public KuaiDianAdapter(Context mContext) {
		mycontext = mContext;
        imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		// Child views are looked up once per inflated row and kept in the tag, so a recycled row
		// skips findViewById.
		if (convertView == null) {
			convertView = pView = LayoutInflater.from(mycontext).inflate(
					R.layout.kuaidiansitem, parent, false);
			_tag = new ListViewItem();
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			_tag.img1 = (ImageView) pView.findViewById(R.id.img1);
			_tag.img2 = (ImageView) pView.findViewById(R.id.img2);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.range = (TextView) pView.findViewById(R.id.range);
			_tag.group_name = (TextView) pView.findViewById(R.id.group_name);
			_tag.salecounts = (TextView) pView.findViewById(R.id.salecounts);
			_tag.sjtype = (TextView) pView.findViewById(R.id.sjtype);
			_tag.sjbj = (RelativeLayout) pView.findViewById(R.id.sjbj);
			_tag.li_weixin = (LinearLayout) pView.findViewById(R.id.li_weixin);
			pView.setTag(_tag);
			
		} else {			
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}	
		
		KuaiDianModel km=(KuaiDianModel) list.get(position);
		_tag.salecounts.setText("已售"+km.sale_count);
		String urlw = "";
		urlw=km.url; 
		// store_type 0 shows both img1 and img2, 1 shows only img1, and any other value shows only
		// img2.
		if(km.store_type==0){
			_tag.img1.setVisibility(View.VISIBLE);
			_tag.img2.setVisibility(View.VISIBLE);
		}else if(km.store_type==1){
			_tag.img1.setVisibility(View.VISIBLE);
			_tag.img2.setVisibility(View.GONE);
		}else{
			_tag.img1.setVisibility(View.GONE);
			_tag.img2.setVisibility(View.VISIBLE);
		}
		// mean_money is a string, and getDouble turns it into a number. "25" gives 25.0, which
		// adds the per-person text; null, "" or "abc" give 0 and show the address alone.
		if(getDouble(km.mean_money)>0.00)
		_tag.group_name.setText(km.adress+" | 人均 "+km.mean_money+"元" );
		else
			_tag.group_name.setText(km.adress);
		// The shared ImageLoader loads the thumbnail asynchronously with the app-wide options.
		imageLoader.displayImage(km.image, _tag.img,SHTApp.options);
		_tag.name.setText(km.name);
		_tag.range.setText(km.range);			
		// Each branch sets both the background color and the label, so a recycled row never keeps
		// the previous shop's state.
		if(km.state==1){ //0休息中	1营业中
		_tag.sjbj.setBackgroundColor(mycontext.getResources().getColor(R.color.s1));
		_tag.sjtype.setText("营业中");
		}else{
			_tag.sjtype.setText("休息中");
		_tag.sjbj.setBackgroundColor(mycontext.getResources().getColor(R.color.s2));
		}
		
		return pView;
	}
	class ListViewItem {
		
		public TextView group_name;
		public TextView range;
		public TextView name;
		public TextView sjtype;
		public TextView salecounts;
		ImageView img;
		ImageView img1;
		ImageView img2;
		RelativeLayout sjbj;
		LinearLayout li_weixin;
	}
	
	
	/**
	 * Returns the parsed value, or 0.0 for null, empty or unparseable input; the parse exception
	 * is swallowed.
	 */
	private double getDouble(String str) {
		double douResult = 0.00;
		if (str != null && !str.equals("")) {
			try {
				douResult = Double.parseDouble(str);
			} catch (Exception e) {

			}
		}
		return douResult;
	}
	
	
}
