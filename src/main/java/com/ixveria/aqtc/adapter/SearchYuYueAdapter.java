/*
 * Binds YuYueModel search results to rows. Each row shows an image, an appointment count, a type
 * label, a price, highlighted content and a name. setList replaces the backing list and
 * setMoreList appends to it; the view reflects appended rows after notifyDataSetChanged.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.YuYueModel;

import java.util.List;

public class SearchYuYueAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	private List moreList;
	private String name;
	ImageLoader imageLoader;
	public String getName() {
		return name;
	}

	/**
	 * Appends into the list set by setList, which must already be non-null and mutable.
	 */
	public void setMoreList(List<YuYueModel> moreList) {
		for (YuYueModel item : moreList) {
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

	public SearchYuYueAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader=ImageLoader.getInstance();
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
					R.layout.myyuyueitem, parent, false);
			li_tag = new ListViewItem();
			li_tag.img = (ImageView) convertView.findViewById(R.id.img);
			li_tag.name = (TextView) convertView.findViewById(R.id.name);
			li_tag.range = (TextView) convertView.findViewById(R.id.range);
			li_tag.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			li_tag.price = (TextView) convertView.findViewById(R.id.price);
			li_tag.yuyuetype = (TextView) convertView
					.findViewById(R.id.yuyuetype);
			li_tag.salecounts = (TextView) convertView
					.findViewById(R.id.salecounts);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();
		}
		YuYueModel model = (YuYueModel) list.get(arg0);

		li_tag.salecounts.setText("已预约"+model.appoint_sum);
		String url = model.url;
		int appoint_type = model.appoint_type;
		// appoint_type 0 selects the first label, and every other value, including negatives,
		// selects the second.
		if(appoint_type == 0){
			li_tag.yuyuetype.setText("到店");
		}else{
			li_tag.yuyuetype.setText("上门");
		}
		li_tag.price.setText(""+model.appoint_price);
		String group_name = model.appoint_content;
		// Same rewrite as the other search adapters: "a<em>b</em>" becomes "a<font
		// color=\"red\">b</font>" when both markers are present.
		if (group_name != null && !group_name.equals("")) {
			if (group_name.contains("<em>") && group_name.contains("</em")) {
				group_name = group_name.replaceAll("<em>",
						"<font color=\"red\">");
				group_name = group_name.replaceAll("</em>", "</font>");
			}
		}
		// A null appoint_content is shown as empty text.
		li_tag.group_name.setText(Html.fromHtml(group_name == null ? "" : group_name));
		imageLoader.displayImage(model.list_pic,li_tag.img,SHTApp.options);
		
		// appoint_name is rendered as HTML as-is; its <em> tags are not recoloured.
		li_tag.name.setText(Html.fromHtml(model.appoint_name));
		return convertView;
	}

	class ListViewItem {
		ImageView img;
		public TextView name;
		public TextView price, yuyuetype;
		public TextView salecounts;
		public TextView group_name, range;
	}
}
