/*
 * Shows each CityListModel's area_name in an item_changcity row, taking a raw list through setList
 * and casting each element in getView. Rows are reused through a ListViewItem holder stored as the
 * view tag, so the name TextView is found once for each inflated row. A null list gives a count of
 * zero.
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

public class HotCityAdapter extends BaseAdapter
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
	public HotCityAdapter(Context context)
		{
			mycontext = context;
		}

	@Override
	public int getCount()
	{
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
		// Throws ClassCastException if the list holds anything other than CityListModel.
		model=(CityListModel) list.get(position);
		_tag.Name.setText(model.area_name);
		return pView;
	}
	private CityListModel model;
	class ListViewItem
	{

		public TextView Name;

	}
}
