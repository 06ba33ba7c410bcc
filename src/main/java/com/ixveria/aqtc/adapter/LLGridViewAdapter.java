/*
 * Feeds a list of image URLs into img cells of the GridView nested in an LLAdapter row, loading
 * each with disk-cached options. setOnClickItemLL records the outer row position and the shared
 * listener. Each cell's click handler then reports that row position and the cell's own index
 * through onClickGridImg.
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

import java.util.ArrayList;

public class LLGridViewAdapter extends BaseAdapter {

	Context mycontext;
	private ArrayList<String> list;
	private ImageLoader imageLoader;
	LLAdapter.interOnClickItemLL onClickItemLL;
	/**
	 * The outer LLAdapter row position, set by setOnClickItemLL; it stays 0 until that is called.
	 */
	private int fpostion;

	public ArrayList<String> getList() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
	}

	public LLGridViewAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	public void setOnClickItemLL(int position, LLAdapter.interOnClickItemLL onClickItemLL) {
		this.onClickItemLL = onClickItemLL;
		this.fpostion = position;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			convertView = pView = LayoutInflater.from(mycontext).inflate(
					R.layout.img, parent, false);
			_tag = new ListViewItem();
			_tag.imageView = (ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		String str = list.get(position);
		imageLoader.displayImage(str, _tag.imageView,SHTApp.options_cacheOnDisc);

		// A new listener is set on every bind, so a recycled cell reports its current index.
		// fpostion and onClickItemLL are read when the click happens.
		pView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickItemLL != null) {
					onClickItemLL.onClickGridImg(fpostion, position);
				}
			}
		});

		return pView;
	}

	class ListViewItem {
		public ImageView imageView;
	}
}
