/*
 * Renders merchant search results from FirstPageMerchantsModel records. Each row shows an image,
 * sale count, range, price, an optional extra-discount strip, a group title and a merchant name
 * with search highlights. setList replaces the backing list, and setMoreList appends a further
 * page to it. The list view sees appended rows only after notifyDataSetChanged. Highlights arrive
 * as <em> tags, which getView turns into red font tags before passing the text to Html.fromHtml.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.Html;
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
import com.ixveria.aqtc.model.FirstPageMerchantsModel;
import com.ixveria.aqtc.util.StringUtil;

import java.util.List;

public class SearchInfoAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	private List moreList;
	/**
	 * Held only for callers through setName and getName; getView never reads it.
	 */
	private String name;
	private ImageLoader imageLoader;

	public String getName() {
		return name;
	}

	/**
	 * Appends into the current backing list rather than replacing it, so setList must have
	 * supplied a mutable list first.
	 */
	public void setMoreList(List<FirstPageMerchantsModel> moreList) {
		for (FirstPageMerchantsModel item : moreList) {
			list.add(item);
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

	public SearchInfoAdapter(Context mContext) {
		this.mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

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
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ListViewItem li_tag;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymerchantsitem, parent, false);
			li_tag = new ListViewItem();
			li_tag.img = (ImageView) convertView.findViewById(R.id.img);
			li_tag.imgpg = (ImageView) convertView.findViewById(R.id.imgpg);
			li_tag.name = (TextView) convertView.findViewById(R.id.name);
			li_tag.range = (TextView) convertView.findViewById(R.id.range);
			li_tag.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			li_tag.price = (TextView) convertView.findViewById(R.id.price);
			li_tag.weixin = (TextView) convertView.findViewById(R.id.weixin);
			li_tag.salecounts = (TextView) convertView
					.findViewById(R.id.salecounts);
			li_tag.li_weixin = (LinearLayout) convertView
					.findViewById(R.id.li_weixin);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();
		}
		FirstPageMerchantsModel model = (FirstPageMerchantsModel) list
				.get(arg0);
		// wx_cheap arrives as a string, and getDouble turns missing or unparsable text into 0,
		// which hides the strip. For example "5" shows the strip with that amount and "abc" hides
		// it.
		double weixin_cheap = getDouble(model.wx_cheap);
		if (weixin_cheap > 0) {
			li_tag.li_weixin.setVisibility(View.VISIBLE);
			li_tag.weixin.setText("APP再减" + model.wx_cheap + "元");
		} else {
			li_tag.li_weixin.setVisibility(View.GONE);
		}
		li_tag.salecounts.setText("已售" + model.sale_count);
		li_tag.range.setText(model.range);
		li_tag.price.setText("" + model.price);
		String group_name = model.group_name;
		// Only titles containing both an opening <em> and a closing tag are rewritten. For example
		// "a<em>b</em>" becomes "a<font color=\"red\">b</font>", so fromHtml draws b in red.
		if (group_name != null && !group_name.equals("")) {
			if (group_name.contains("<em>") && group_name.contains("</em")) {
				group_name = group_name.replaceAll("<em>",
						"<font color=\"red\">");
				group_name = group_name.replaceAll("</em>", "</font>");
			}
		}
		// A null title is shown as empty text instead of being passed to fromHtml.
		li_tag.group_name.setText(group_name == null ? "" : Html.fromHtml(group_name));
		imageLoader.displayImage(model.list_pic, li_tag.img, SHTApp.options);
		// A row whose merchant_name is empty hides the name view entirely rather than showing a
		// blank line.
		if (StringUtil.isEmpty(model.merchant_name)) {
			li_tag.name.setVisibility(View.GONE);
		} else {
			li_tag.name.setVisibility(View.VISIBLE);
			String name_str = model.merchant_name;
			if (name_str != null && !name_str.equals("")) {
				// Highlighted names go through Html.fromHtml; names without the markers are set as
				// plain text, so any other markup in them appears literally.
				if (name_str.contains("<em>") && name_str.contains("</em")) {
					name_str = name_str.replaceAll("<em>", "<font color=\"red\">");
					name_str = name_str.replaceAll("</em>", "</font>");
					li_tag.name.setText(Html.fromHtml(name_str));
				}else{
					li_tag.name.setText(model.merchant_name);
				}
			}else{
				li_tag.name.setText(model.merchant_name);
			}
		}
		// imgpg is visible only when pin_num is positive.
		if (model.pin_num > 0) {
			li_tag.imgpg.setVisibility(View.VISIBLE);
		} else {
			li_tag.imgpg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Returns 0.00 for null, empty or unparsable input; the parse exception is caught and dropped.
	 */
	private double getDouble(String str) {
		double b = 0.00;
		if (str != null && !str.equals("")) {
			try {
				b = Double.parseDouble(str);
			} catch (Exception e) {

			}
		}
		return b;
	}

	class ListViewItem {
		ImageView img, imgpg;
		public TextView name;
		public TextView price, weixin;
		public TextView salecounts;
		public TextView group_name, range;
		LinearLayout li_weixin;
	}
}
