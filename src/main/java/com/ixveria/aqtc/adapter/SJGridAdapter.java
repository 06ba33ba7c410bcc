/*
 * Adapts a list of image URL strings to grid cells, one ImageView per cell. setList supplies the
 * URLs and getView loads each one with the rounded, disk-cached options.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;

import java.util.List;

public class SJGridAdapter extends BaseAdapter {

	Context mycontext;
	private List<String> list;
	
	private ImageLoader imageLoader;

	public List getList() {
		return list;
	}

	/**
	 * Takes a raw List; getView passes each element to displayImage as a URL, so the elements must
	 * be strings.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public SJGridAdapter(Context mContext) {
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
		// A new cell is inflated from item_sj and its ImageView is cached in the tag; recycled
		// cells reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_sj, parent,false);
			li_tag = new ListViewItem();
			li_tag.imageView = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();
		}
		// The image loader does the fetching and caching; this line only maps a position to its
		// URL and target view.
		imageLoader.displayImage(list.get(arg0), li_tag.imageView, SHTApp.options_cacheOnDiscWithRound);
		return convertView;
	}

	class ListViewItem {
		public ImageView imageView;
	}
}
