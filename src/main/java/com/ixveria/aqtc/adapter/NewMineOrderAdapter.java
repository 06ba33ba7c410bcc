/*
 * Displays MineNewModel items as a title with a picture in item_newgridview cells, recycling views
 * through a holder stored in the view tag. Each bind sets the title and asks the shared
 * ImageLoader to load model.image into the cell's ImageView with SHTApp.options.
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
import com.ixveria.aqtc.model.MineNewModel;

import java.util.List;

public class NewMineOrderAdapter extends BaseAdapter {
	private List list;
	private Context mycontext;
	/**
	 * Shared loader instance taken from ImageLoader.getInstance in the constructor.
	 */
	private ImageLoader imageLoader;
	public NewMineOrderAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader=ImageLoader.getInstance();
	}

	public List getList() {
		return list;
	}

	/**
	 * Stores the reference as given; changes appear only after the caller notifies the adapter.
	 */
	public void setList(List list) {
		this.list = list;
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
		// Constant id 0 for all positions.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;

		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_newgridview, parent, false);

			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// The raw list must contain MineNewModel objects or this cast throws.
		MineNewModel model = (MineNewModel) list.get(position);
		_tag.Name.setText(model.title);
		// Loading is asynchronous; rebinding a recycled cell hands the same ImageView a new URL,
		// so the loader's request for that view changes.
		imageLoader.displayImage(model.image, _tag.img, SHTApp.options);
		return pView;
	}

	class ListViewItem {
		public ImageView img;

		public TextView Name;
	}
	
}
