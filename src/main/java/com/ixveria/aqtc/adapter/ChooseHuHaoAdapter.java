/*
 * Lists property records to choose from, each row showing an address and a labelled usernum value
 * from a HuHaoModel, with views reused through the ListViewItem holder.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.HuHaoModel;

import java.util.List;

public class ChooseHuHaoAdapter extends BaseAdapter {
	private Context mycontext;
	private List moreList;
	/**
	 * Raw list: getView casts each element to HuHaoModel, so any other element type throws when
	 * its row is bound.
	 */
	private List list;
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public ChooseHuHaoAdapter(Context mContext) {

		mycontext = mContext;
	}

	@Override
	public int getCount() {

		// No list means no rows.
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
		public TextView name;
		public TextView code;

	}

	@Override
	public View getView(int position, final View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag = null;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_choosehuhao, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.code = (TextView) pView.findViewById(R.id.code);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		HuHaoModel model = (HuHaoModel) list.get(position);
		// The address fills the view called name, and usernum goes to code after a fixed label.
		_tag.name.setText(model.address);
		_tag.code.setText("物业编号：" + model.usernum);
		return pView;
	}
}
