/*
 * Lists AddressModel areas in item_pp rows and marks the one whose area_id equals the id given to
 * the constructor. Each bind sets the name text and sets the check image's selected state, so the
 * marked id is fixed at construction and only the data can change later through setList.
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
import com.ixveria.aqtc.model.AddressModel;

import java.util.List;

public class AddressPopupWindowBaseAdapter extends BaseAdapter {

	Context mycontext;
	private List<AddressModel> list;
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}
	/**
	 * _id may be null or empty, in which case no row is marked.
	 */
	public AddressPopupWindowBaseAdapter(Context mContext,String _id) {
		mycontext = mContext;
		id = _id;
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
	private String id,key;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View pView;
		final ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_pp,
					parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.imageView = (ImageView) pView.findViewById(R.id.checked);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		AddressModel model = list.get(position);
		// The else branch clears the state left on recycled rows; for id "12", only a model with
		// area_id "12" is selected.
		if(id!=null && !id.equals("") && id.equals(model.area_id)){
			_tag.imageView.setSelected(true);
		}else{
			_tag.imageView.setSelected(false);
		}
		_tag.name.setText(model.area_name);
		return pView;
	}

	class ListViewItem {
		public TextView name;
		public ImageView imageView;
	}

}
