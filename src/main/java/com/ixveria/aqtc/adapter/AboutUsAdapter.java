/*
 * Feeds a ListView with one row per AboutUsModel, inflating aboutusitem rows and keeping their
 * title and line views in a ListViewItem holder stored as the row's tag. Data comes in through
 * setList, a null list counts as zero rows, and the line image is hidden only on the last row.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.AboutUsModel;

import java.util.List;

public class AboutUsAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public AboutUsAdapter(Context mContext){
		mycontext = mContext;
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
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.aboutusitem, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.imageView = (ImageView) pView.findViewById(R.id.lines);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		// The list is raw, so each element must be an AboutUsModel or this cast throws at bind
		// time.
		AboutUsModel model = (AboutUsModel) list.get(position);
		// Both branches are needed because a recycled row may still be GONE from an earlier last
		// position; with 4 items only position 3 hides the line.
		if(position == list.size()-1){
			_tag.imageView.setVisibility(View.GONE);
		}else{
			_tag.imageView.setVisibility(View.VISIBLE);
		}
		_tag.name.setText(model.title);
		
		return pView;
	}
	class ListViewItem {
		public TextView name;
		public ImageView imageView;
	}

}
