/*
 * Binds AccountManagerModel entries to item_accountmanager rows, showing each entry's title and
 * content in two text views. The views are found once per inflated row and kept in a ListViewItem
 * tag, so rows handed back as convertView reuse that tag instead of new lookups. The list comes
 * from setList, and until then getCount reports zero.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.AccountManagerModel;

import java.util.List;

public class AccontmanagerAdapter extends BaseAdapter {

	Context mycontext;
	private List list;
	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public AccontmanagerAdapter(Context mContext){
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
					R.layout.item_accountmanager, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.content = (TextView) pView.findViewById(R.id.content);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		// Elements of the raw list are cast to AccountManagerModel, so a list holding other types
		// fails here when the row is bound.
		AccountManagerModel model = (AccountManagerModel) list.get(position);
		_tag.name.setText(model.title);
		_tag.content.setText(model.content);
		
		return pView;
	}
	class ListViewItem {
		public TextView name;
		public TextView content;
	}

}
