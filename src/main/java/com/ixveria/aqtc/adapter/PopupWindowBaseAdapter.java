/*
 * Renders KeyValueModel options as item_pp rows showing each _value, with a check image. The row
 * whose _key equals the key passed to the constructor has its check image selected. The key is
 * fixed at construction, so the adapter must be recreated to move the mark.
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
import com.ixveria.aqtc.model.KeyValueModel;

import java.util.List;

public class PopupWindowBaseAdapter extends BaseAdapter {

	Context mycontext;
	private List<KeyValueModel> list;
	private String key;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * _key is the currently chosen option's key; null or empty marks no row.
	 */
	public PopupWindowBaseAdapter(Context mContext,String _key) {
		key=_key;
		this.mycontext = mContext;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mycontext);
			pView = inflater.inflate(R.layout.item_pp, parent, false);
			_tag = new ListViewItem();
			_tag.name = ((TextView) pView.findViewById(R.id.name));
			_tag.imageView = (ImageView) pView.findViewById(R.id.checked);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		final KeyValueModel model = list.get(position);
		// Every row whose _key matches is marked, so duplicate keys would give several checked
		// rows.
		if(key!=null&&!key.equals("")&&key.equals(model._key)){
			_tag.imageView.setSelected(true);
		}else{
			// The else branch clears the flag, because a recycled row may still be selected from
			// its previous binding.
			_tag.imageView.setSelected(false);
		}
		_tag.name.setText(model._value);
		return pView;
	}

	class ListViewItem {
		public TextView name;
		public ImageView imageView;

	}
}
