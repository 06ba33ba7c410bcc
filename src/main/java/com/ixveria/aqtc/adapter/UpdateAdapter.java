/*
 * Shows a String array in a ListView, one text-layout row per element with its text view set to
 * that element. A holder cached in the view tag avoids repeated view lookups on recycled rows.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class UpdateAdapter extends BaseAdapter {
	private String[] list;
	Context mycontext;

	public String[] getList() {
		return list;
	}

	public void setList(String[] list) {
		this.list = list;
	}

	public UpdateAdapter(Context mContext) {
		mycontext = mContext;
	}

	/**
	 * A null array gives no rows, so setList may be called after the adapter is attached.
	 */
	public int getCount() {
		return list == null ? 0 : list.length;
	}

	public Object getItem(int position) {
		return list[position];
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.text, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.text);

			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		_tag.name.setText(list[position]);

		return pView;
	}

	class ListViewItem {
		public TextView name;
	}
}
