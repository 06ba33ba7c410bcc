/*
 * Turns a raw list of HongBaoModel objects into myhongbaoitem rows that show a price, a creation
 * time and an expiry time. The list is untyped, so getView casts each element to HongBaoModel. A
 * holder stored as the row's tag keeps five TextViews; getView fills only money, create_time and
 * out_time, so manjian and name keep whatever the layout gives them.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.HongBaoModel;

import java.util.List;

public class HongBaoAdapter extends BaseAdapter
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
	public HongBaoAdapter(Context context)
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
			pView = LayoutInflater.from(mycontext).inflate(R.layout.myhongbaoitem, parent, false);
			_tag = new ListViewItem();
			_tag.money = (TextView) pView.findViewById(R.id.money);
			_tag.create_time = (TextView) pView.findViewById(R.id.create_time);
			_tag.out_time = (TextView) pView.findViewById(R.id.out_time);
			_tag.manjian = (TextView) pView.findViewById(R.id.manjian);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		}
		else
		{
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		baoModel=(HongBaoModel) list.get(position);
		// Appending an empty string converts the price to text, so setText receives a CharSequence
		// rather than a number.
		_tag.money.setText(baoModel.price+"");
		_tag.create_time.setText(baoModel.create_time);
		_tag.out_time.setText(baoModel.out_time);
		return pView;
	}
	/**
	 * Holds the last item bound, shared across all rows rather than kept per row.
	 */
	HongBaoModel baoModel;
	class ListViewItem
	{

		public TextView create_time,out_time,money,manjian,name;

	}
}
