/*
 * Shows search-result addresses as two-line rows, a name and an address, reusing each row's
 * ListViewItem holder.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.SearchAddressModle;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {
	private Context mycontext;
	/**
	 * Raw list: every element must be a SearchAddressModle, because getView casts it, and any
	 * other type throws ClassCastException when that row is bound.
	 */
	@SuppressWarnings("rawtypes")
	private List list;

	public ChooseAddressAdapter(Context mContext) {

		mycontext = mContext;
	}

	@SuppressWarnings("rawtypes")
	public List getList() {
		return list;
	}

	@SuppressWarnings("rawtypes")
	public void setList(List newList) {
		list = newList;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows, so getView and getItem are not reached before setList.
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
		public TextView Address;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag = null;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.mychooseaddressitem, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.jm);
			_tag.Address = (TextView) pView.findViewById(R.id.qm);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		SearchAddressModle addressModle = (SearchAddressModle) list
				.get(position);
		// The name goes into the jm view and the address into the qm view.
		_tag.Name.setText(addressModle.name);
		_tag.Address.setText(addressModle.address);
		return pView;
	}
}
