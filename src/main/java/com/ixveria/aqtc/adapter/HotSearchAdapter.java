/*
 * Shows each HotSearchModel's name in an item_changcity row, the same layout HotCityAdapter uses,
 * so both lists look alike. The raw list from setList is cast element by element in getView, and
 * rows are recycled through a holder stored as the tag that keeps the single name TextView.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.HotSearchModel;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter
{

	private List list;
	public List getList()
	{
		return list;
	}

	public void setList(List list)
	{
		this.list = list;
	}

	Context mycontext;
	public HotSearchAdapter(Context context)
		{
			mycontext = context;
		}

	@Override
	public int getCount()
	{
		// A null list counts as empty; getItem still indexes the list directly, so it must only be
		// called for positions below getCount.
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View pView;
		ListViewItem _tag;
		if (convertView == null)
		{
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent, false);
			_tag = new ListViewItem();
			_tag.Name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		}
		else
		{
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		model=(HotSearchModel) list.get(position);
		_tag.Name.setText(model.name);
		return pView;
	}
	private HotSearchModel model;
	class ListViewItem
	{

		public TextView Name;

	}
}
