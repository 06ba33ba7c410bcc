/*
 * Binds YuYueModel booking entries to yuyueitem rows, each with a picture loaded through the
 * shared ImageLoader, a name, a booked count, a deposit line, a distance and one of two type
 * badges. setList sets the backing list and setMoreList appends a further page to it. setList must
 * therefore come first, with a list that accepts add. A null list reads as zero rows.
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
import com.ixveria.aqtc.model.YuYueModel;

import java.util.List;

public class AppointAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	private ImageLoader imageLoader;
	private List moreList;
	private String name;

	public String getName() {
		return name;
	}

	/**
	 * Models are added to the current list in place and nothing refreshes the view here, so the
	 * list must already be set and mutable.
	 */
	public void setMoreList(List<YuYueModel> moreList) {
		for (YuYueModel model : moreList) {
			list.add(model);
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

	public AppointAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final View pView;
		final ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.yuyueitem,
					parent, false);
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
		YuYueModel model = (YuYueModel) list.get(position);
		_tag.salecounts.setText("已预约"+model.appoint_sum);
		String url = model.url;
		// An appoint_type of 0 shows img1 and any other value shows img2; each branch hides the
		// other badge because rows are recycled.
		if(model.appoint_type==0){
			_tag.img1.setVisibility(View.VISIBLE);
			_tag.img2.setVisibility(View.GONE);
		}else{
			_tag.img1.setVisibility(View.GONE);
			_tag.img2.setVisibility(View.VISIBLE);
		}
		// A positive parsed deposit such as "50" prints the deposit amount, while "0", empty, null
		// or non-numeric text prints the no-deposit label; appoint_content follows in both cases.
		if(getDouble(model.payment_money)>0){
			_tag.group_name.setText("定金:¥" + model.payment_money + " | " + model.appoint_content);
		}else{
			_tag.group_name.setText("无需定金"+ "  | " + model.appoint_content);
		}
		// Display options come from SHTApp.options, and the picture arrives asynchronously after
		// this method returns.
		imageLoader.displayImage(model.list_pic, _tag.img,
				SHTApp.options);
		_tag.name.setText(model.appoint_name);
		// A range of exactly "m" is shown blank; null or any other value is shown as it is.
		if (model.range!=null&&model.range.equals("m")) {
			_tag.range.setText("");
		} else {
			_tag.range.setText(model.range);
		}
		return pView;
	}
	
	/**
	 * Returns 0.0 for null, empty or non-numeric input and swallows the parse exception, so the
	 * caller can compare the result with 0 directly.
	 */
	private double getDouble(String str){
		double max = 0.0;
		if(str!=null && !str.equals("")){
			try {
				max = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}
		return max;
	}

	class ListViewItem {
		RelativeLayout sjbj;
		ImageView img, img1,img2;
		public TextView sjtype;
		LinearLayout li_weixin;
		public TextView name;
		public TextView range;
		public TextView group_name;
		public TextView salecounts;
	}

}
