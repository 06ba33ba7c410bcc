/*
 * Supplies one-line text rows from a list of strings and highlights one row by setting its
 * TextView selected, which a state-list color or background in the layout can reflect. The caller
 * picks the row with setSelectedPosition, and the highlight moves only after the list is redrawn,
 * for example through notifyDataSetChanged; the selection starts at row 0. Binding the selected
 * row also stores its string in timeName, so getTimeName reflects the selection only after that
 * row has been drawn.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;

import java.util.List;

public class HelpMeBuyChooseTimeLeftAdapter extends BaseAdapter {
	Context mycontext;
	int selectedPosition=0;

	public String getTimeName() {
		return timeName;
	}

	public void setTimeName(String timeName) {
		this.timeName = timeName;
	}

	private String timeName;

	public List<String> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	private List<String> list;

	public HelpMeBuyChooseTimeLeftAdapter(Context context) {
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
					R.layout.item_left_text_choosetime, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		// Selected state is written in both branches because rows are recycled; otherwise a reused
		// row could keep an old highlight.
		if (selectedPosition == position) {
			_tag.name.setSelected(true);
			timeName=list.get(position);
		} else {
			_tag.name.setSelected(false);
		}

		_tag.name.setText(list.get(position));

		return pView;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;

	}
	public int getSelectedPosition()
	{
		return selectedPosition;
	}
	class ListViewItem {

		public TextView name;
	}

}
