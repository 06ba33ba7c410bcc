/*
 * Shows MineNewModel items as a title plus a number text in rows built from item_new_3, recycling
 * views through a holder stored in the view tag. The divider image is hidden on every second item.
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
import com.ixveria.aqtc.model.MineNewModel;

import java.util.List;

public class NewMineDiscountAdapter extends BaseAdapter {
	private List list;
	private Context mycontext;

	public NewMineDiscountAdapter(Context mContext) {
		mycontext = mContext;

	}

	public List getList() {
		return list;
	}

	/**
	 * Keeps the caller's list without copying or notifying; callers must refresh after changing
	 * it.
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;

		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_new_3, parent, false);

			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			_tag.lines = (ImageView) pView.findViewById(R.id.lines);
			_tag.number = (TextView) pView.findViewById(R.id.number); 
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		// Every element must be a MineNewModel for this cast to succeed.
		MineNewModel model = (MineNewModel) list.get(position);
		_tag.Name.setText(model.title);
		_tag.number.setText(model.number);
		// Divider hidden when the 1-based position is even: positions 1, 3, 5 hide it, and
		// positions 0, 2, 4 show it. Both branches set visibility because the view may be
		// recycled.
		if ((position + 1) % 2 == 0) {
			_tag.lines.setVisibility(View.GONE);
		} else{
			_tag.lines.setVisibility(View.VISIBLE);
		}
		return pView;
	}

	class ListViewItem {
		public ImageView img;

		public TextView Name ;
		public TextView number;
		public ImageView lines;
	}
	
}
