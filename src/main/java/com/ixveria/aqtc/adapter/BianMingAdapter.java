/*
 * Binds a list of category models to rows that show a name and a remotely loaded image, and
 * reports taps through a callback supplied by the caller. setList supplies the data, and getView
 * inflates or reuses a row through its ListViewItem holder. getView then attaches an OnclickItems
 * listener carrying that row's cat_url. The listener forwards the URL to whatever interOnClickItem
 * setClickItem last stored.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.BianMingModel;

import java.util.List;

public class BianMingAdapter extends BaseAdapter {
	private Context mycontext;
	private List<BianMingModel> list;
	private ImageLoader imageLoader;
	/**
	 * Read when a tap happens, not when the row is bound, so a callback set after rows are shown
	 * still receives taps. While it is null, taps are ignored.
	 */
	interOnClickItem clickItem;

	public BianMingAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	public List<BianMingModel> getList() {
		return list;
	}

	public void setList(List<BianMingModel> newList) {
		list = newList;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is not reached before setList supplies data.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ListViewItem {
		public TextView Name;
		public ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag = null;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_bianming2, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		BianMingModel model = list.get(position);
		_tag.Name.setText(model.getCat_name());
		imageLoader.displayImage(model.getCat_img(), _tag.img,
				SHTApp.options_cacheOnDisc);
		// A new listener is set on every bind and replaces the one from the row's earlier
		// position, so a recycled row reports the URL of the model it now shows.
		pView.setOnClickListener(new OnclickItems(model.getCat_url()));
		return pView;
	}

	class OnclickItems implements View.OnClickListener {
		private String cat_url;

		public OnclickItems(String cat_url) {
			this.cat_url = cat_url;
		}

		@Override
		public void onClick(View v) {
			if (clickItem != null) {
				clickItem.OnclickItems(cat_url);
			}
		}
	}

	public interface interOnClickItem {
		public void OnclickItems(String url);
	}

	public void setClickItem(interOnClickItem clickItem) {
		this.clickItem = clickItem;
	}
}
