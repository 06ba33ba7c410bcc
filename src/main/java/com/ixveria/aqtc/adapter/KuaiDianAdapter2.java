/*
 * Binds CMealModel items into the same kuaidiansitem rows, showing the sale count, badge images,
 * address with an optional per-person price, thumbnail, name and range. The caller provides the
 * list through setList, and getView reuses recycled rows through a ListViewItem tag. Thumbnails
 * load through ImageLoader with a listener that fades an image in only the first time its URI
 * finishes loading. The record of URIs already shown is static, so it is shared by every instance
 * of this adapter.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.CMealModel;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class KuaiDianAdapter2 extends BaseAdapter {

	Context mycontext;
	private List<CMealModel> list;
	private List moreList;
	private String name;
	private ImageLoader imageLoader;

	/**
	 * There is one listener per adapter, but the set of URIs it has already animated lives in a
	 * static list shared by all of them.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();// imageview加上一个渐显动画

	public KuaiDianAdapter2(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	public String getName() {
		return name;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		CMealModel kmealModel = list.get(position);
		View pView;
		ListViewItem _tag;
		// This holder looks up only the views listed here; sjtype and sjbj stay null and are never
		// bound.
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
			_tag.li_weixin = (LinearLayout) pView.findViewById(R.id.li_weixin);
			pView.setTag(_tag);

		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		int store_type = kmealModel.store_type;

		// 0 shows both badges, 1 shows only img1, and any other value shows only img2. Each branch
		// sets both views for recycled rows.
		if (store_type == 0) {
			_tag.img1.setVisibility(View.VISIBLE);
			_tag.img2.setVisibility(View.VISIBLE);
		} else if (store_type == 1) {
			_tag.img1.setVisibility(View.VISIBLE);
			_tag.img2.setVisibility(View.GONE);
		} else {
			_tag.img1.setVisibility(View.GONE);
			_tag.img2.setVisibility(View.VISIBLE);
		}
		_tag.salecounts.setText("已售"+kmealModel.sale_count);
		// mean_money is compared as a number here. For example, 0 or any negative value shows the
		// address alone, while 18.5 appends the per-person text.
		if (kmealModel.mean_money > 0.00)
			_tag.group_name.setText(kmealModel.adress + " | 人均 "
					+ kmealModel.mean_money + "元");
		else
			_tag.group_name.setText(kmealModel.adress);
		// The listener lets onLoadingComplete run the fade-in once the bitmap arrives.
		imageLoader.displayImage(kmealModel.list_pic, _tag.img, SHTApp.options,
				animateFirstListener);
		_tag.name.setText(kmealModel.name);
		_tag.range.setText(kmealModel.range);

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

	/**
	 * Fades an ImageView in when its image first finishes loading, and lets later loads of the
	 * same URI appear at once.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A synchronized list, because load callbacks may arrive from several adapters. It grows
		 * by one entry for each distinct URI shown, and contains scans it linearly.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed load gives a null bitmap and records nothing, so a later successful load of
			// that URI still fades in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// A 500 ms fade on the first completion only. When the same URI is shown again
					// while scrolling, it is already listed and appears without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
