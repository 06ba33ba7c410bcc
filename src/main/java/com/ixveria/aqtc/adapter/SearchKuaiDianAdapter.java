/*
 * Renders search results from KuaiDianModel records. Each row shows an image, sale count, mean
 * price, an info line with search highlights, and a name. setList replaces the backing list and
 * setMoreList appends a further page to it; new rows appear only after notifyDataSetChanged.
 * Highlights use the colour #ff372d rather than the named red used by the other search adapters.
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
import com.ixveria.aqtc.model.KuaiDianModel;

import java.util.List;

public class SearchKuaiDianAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	private List moreList;
	private String name;
	private ImageLoader imageLoader;

	public String getName() {
		return name;
	}

	/**
	 * Adds each item to the existing list, so setList must have supplied a mutable list
	 * beforehand.
	 */
	public void setMoreList(List<KuaiDianModel> moreList) {
		for (KuaiDianModel item : moreList) {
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

	public SearchKuaiDianAdapter(Context mContext) {
		mycontext = mContext;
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
			// The holder also caches range, weixin and li_weixin, but this bind never writes them,
			// so those views keep whatever the layout defines.
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.mykuaidiansitem, parent, false);
			li_tag = new ListViewItem();
			li_tag.img = (ImageView) convertView.findViewById(R.id.img);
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
		KuaiDianModel model = (KuaiDianModel) list.get(arg0);

		li_tag.salecounts.setText("已售" + model.sale_count);
		String url = model.url;
		li_tag.price.setText("" + model.mean_money);
		String group_name = model.txt_info;
		// <em> spans become font tags coloured #ff372d; for example "x<em>y</em>" renders y in
		// that colour once passed to fromHtml.
		if (group_name != null && !group_name.equals("")) {
			if (group_name.contains("<em>") && group_name.contains("</em")) {
				group_name = group_name.replaceAll("<em>",
						"<font color=\"#ff372d\">");
				group_name = group_name.replaceAll("</em>", "</font>");
			}
		}
		// A null txt_info falls back to an empty string before Html.fromHtml.
		li_tag.group_name.setText(Html.fromHtml(group_name == null ? "" : group_name));
		imageLoader.displayImage(model.image, li_tag.img, SHTApp.options);

		// The name goes to Html.fromHtml directly without the <em> rewrite, so any highlight tags
		// in it are not recoloured.
		li_tag.name.setText(Html.fromHtml(model.name));
		return convertView;
	}

	class ListViewItem {
		ImageView img;
		public TextView name;
		public TextView price, weixin;
		public TextView salecounts;
		public TextView group_name, range;
		LinearLayout li_weixin;
	}
}
