/*
 * Shows a list of image URL strings, one picture per item_pingjiaimg cell, with views recycled
 * through a holder stored in the view tag. Each bind passes the URL at that position to the shared
 * ImageLoader, using SHTApp.options_cacheOnDisc so the images can be served from the disk cache.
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

public class NewPingJiaImgAdapter extends BaseAdapter {
	private List<String> list;
	Context mycontext;
	ImageLoader imageLoader;
	
	public List getList() {
		return list;
	}

	/**
	 * Replaces the URL list reference without copying or notifying; call notifyDataSetChanged
	 * afterwards.
	 */
	public void setList(List list) {
		this.list = list;
	}
	
	public NewPingJiaImgAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader=ImageLoader.getInstance();
		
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
		// Every item shares id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_pingjiaimg, parent, false);
			_tag = new ListViewItem();
			_tag.imageView = (ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		}else{
			pView = convertView;	
			_tag = (ListViewItem) pView.getTag();		
		}
		
		 // The element at each position is used directly as the image URI; the load finishes
		 // asynchronously after getView returns.
		 imageLoader.displayImage(list.get(position), _tag.imageView, SHTApp.options_cacheOnDisc);
		
		return pView;
	}

	class ListViewItem {
		public ImageView imageView;
	}

}
