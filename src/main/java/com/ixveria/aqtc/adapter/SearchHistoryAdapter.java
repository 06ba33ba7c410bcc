/*
 * Lists search history entries as single text rows, each showing its list element's toString
 * value.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;

import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	/**
	 * Public and raw, so callers can read or replace it directly as well as through setList;
	 * elements of any type are shown through toString.
	 */
	public List list;
	Context mycontext;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public SearchHistoryAdapter(Context mContext) {
		this.mycontext = mContext;
	}

	@Override
	public int getCount() {

		// A null list gives an empty view instead of an error.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {

		return null;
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
					R.layout.mysearchhistoryitem, parent,false);
			li_tag = new ListViewItem();
			li_tag.Name = (TextView) convertView.findViewById(R.id.mtext);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();
		}

		// Each element is converted with toString at bind time, so a null element throws here.
		li_tag.Name.setText(list.get(arg0).toString());

		return convertView;
	}

	class ListViewItem {
		public TextView Name;
	}
}
