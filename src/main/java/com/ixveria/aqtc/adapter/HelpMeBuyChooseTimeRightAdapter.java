/*
 * Binds TimeModel entries into aboutusitem2 rows that show a time and its delivery fee, and marks
 * one row with a checked image. setSelectedPosition only stores the index, so the list has to be
 * redrawn before the mark moves. Rows reuse a holder stored as their tag, which avoids repeated
 * view lookups.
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
import com.ixveria.aqtc.model.TimeModel;

import java.util.List;

public class HelpMeBuyChooseTimeRightAdapter extends BaseAdapter {
	Context mycontext;
	private List<TimeModel> list;
	/**
	 * Defaults to 0, so the first row shows as checked until a caller changes it; an index outside
	 * the list marks no row.
	 */
	int selectedPosition=0;
	public void setSelectedPosition(int position) {
		selectedPosition = position;

	}
	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	public List<TimeModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}


	public HelpMeBuyChooseTimeRightAdapter(Context context) {
		mycontext = context;
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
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
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.aboutusitem2, parent, false);
			_tag = new ListViewItem();
			_tag.sendmoney = (TextView) pView.findViewById(R.id.sendmoney);
			_tag.time = (TextView) pView.findViewById(R.id.time);
			_tag.imageView =(ImageView) pView.findViewById(R.id.img);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		TimeModel model=list.get(position);
		_tag.time.setText(model.getTime());
		// The fee is wrapped in parentheses with its unit, e.g. a fee of 5 shows (5元配送费).
		_tag.sendmoney.setText("("+model.getDelivery_fee()+"元配送费)");
		// Unselected rows get the transparent drawable explicitly, so a recycled row that was
		// checked loses its mark.
		if(selectedPosition==position)
		{
			_tag.imageView.setImageResource(R.drawable.checked);
		}else
		{
			_tag.imageView.setImageResource(R.drawable.transparent);
		}
		return pView;
	}



	class ListViewItem {
		public TextView sendmoney;
		public TextView time;
		public ImageView imageView;
	}

}
