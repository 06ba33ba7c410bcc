/*
 * Shows NewsEntity items in litsnewsitem rows with a title and an add time, recycling rows through
 * a tagged holder. setList replaces the backing list while setMoreList appends to it, so setList
 * must be called first with a non-null, modifiable list.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.NewsEntity;

import java.util.List;

public class NewListAdapter extends BaseAdapter {
	Context mycontext;
	private List list;
	private List moreList;
	private String name;

	public String getName() {
		return name;
	}

	public void setMoreList(List<NewsEntity> moreList) {
		// Each new entry is added in order to the current list object; the adapter does not call
		// notifyDataSetChanged here, so the caller must call it for the ListView to show them.
		for (NewsEntity model : moreList) {
			this.list.add(model);
		}
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public NewListAdapter(Context mContext) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListViewItem holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(R.layout.litsnewsitem, parent, false);
			holder = new ListViewItem();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		final NewsEntity model = (NewsEntity) list.get(position);
		holder.name.setText(model.title);
		// Concatenating with an empty string turns add_time into a String before setText.
		holder.time.setText(model.add_time + "");
		return convertView;
	}

	class ListViewItem {
		public TextView name;
		public TextView time;
	}

}
