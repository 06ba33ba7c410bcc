/*
 * Fills baiduitem rows with the name, phone and address of the AroundMersModel entries in the list
 * given to setList. Each inflated row keeps its three text views in a ListViewItem tag, so
 * recycled rows skip the lookups, and getItem returns the raw list element.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.AroundMersModel;

import java.util.List;

public class BaiDuAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	/**
	 * Reassigned in every getView call, so it refers only to the last bound row.
	 */
	AroundMersModel model;

	public BaiDuAdapter(Context mContext) {
		mycontext = mContext;
	}

	public List getList() {
		return list;
	}

	public void setList(List _list) {
		list = _list;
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
			pView = LayoutInflater.from(mycontext).inflate(R.layout.baiduitem,
					parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.phone = (TextView) pView.findViewById(R.id.phone);
			_tag.address = (TextView) pView.findViewById(R.id.address);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		// Casts the raw list element; model.adress feeds the address view.
		model = (AroundMersModel) list.get(position);
		_tag.name.setText(model.name);
		_tag.phone.setText(model.phone);
		_tag.address.setText(model.adress);
		return pView;
	}

	class ListViewItem {
		public TextView name;
		public TextView phone;
		public TextView address;
	}

}
