/*
 * Fills a ListView with city names: one item_changcity row per list entry showing its area_name,
 * with views reused through a holder in the tag.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CityListModel;

import java.util.List;

public class zuijingHotCityAdapter extends BaseAdapter {
	/**
	 * Raw list in which every element must be a CityListModel, because getView casts each one.
	 */
	private List list;
	Context mycontext;
	/**
	 * Scratch slot overwritten with the row being bound in each getView call; it carries no state
	 * between calls.
	 */
	private CityListModel model;

	public zuijingHotCityAdapter(Context mContext) {
		mycontext = mContext;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		model = (CityListModel) list.get(position);
		_tag.Name.setText(model.area_name);
		
		return pView;
	}

	class ListViewItem {
		public TextView Name;

	}

}
