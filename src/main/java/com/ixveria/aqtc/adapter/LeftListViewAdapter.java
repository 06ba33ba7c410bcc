/*
 * Lists KDGoodsFatherModel categories in item_left_text rows and highlights one selected row.
 * cIndex holds the selection. setSelectionIndex changes it and forces a redraw with
 * notifyDataSetChanged, and getView colors each row by comparing its position with cIndex.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDGoodsFatherModel;

import java.util.List;

public class LeftListViewAdapter extends BaseAdapter {

	private Context mycontext;
	/**
	 * Holds only the item most recently bound in getView; each call overwrites it.
	 */
	private KDGoodsFatherModel model;
	private List<KDGoodsFatherModel> list;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectionIndex is called.
	 */
	private int cIndex;


	public LeftListViewAdapter(Context mContext, List<KDGoodsFatherModel> _list) {
		mycontext = mContext;
		list = _list;
	}

	public List<KDGoodsFatherModel> getList() {
		return list;
	}

	public void setList(List _list) {
		list = _list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			convertView = pView = LayoutInflater.from(mycontext).inflate(R.layout.item_left_text, parent, false);
			_tag = new ListViewItem();
			_tag.text = (TextView) pView.findViewById(R.id.text);
			_tag.re_main = (RelativeLayout)pView.findViewById(R.id.re_main);
			_tag.lines = pView.findViewById(R.id.lines);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		this.model = list.get(position);
		_tag.text.setText(model.getCat_name());
		// The selected row gets a gruy background with highlight-colored line and text. Other rows
		// get a white background, gruy line and black text. Both branches set all three views, so
		// a recycled row loses its old highlight.
		if (position == cIndex) {
			_tag.re_main.setBackgroundColor(mycontext.getResources().getColor(R.color.gruy));
			_tag.lines.setBackgroundColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
			_tag.text.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
		}else{
			_tag.re_main.setBackgroundColor(mycontext.getResources().getColor(R.color.white));
			_tag.lines.setBackgroundColor(mycontext.getResources().getColor(R.color.gruy));
			_tag.text.setTextColor(mycontext.getResources().getColor(R.color.black));
		}

		return pView;
	}

	class ListViewItem {
		public TextView text;
		public RelativeLayout re_main;
		public View lines;
	}

	/**
	 * There is no bounds check. An index outside 0..getCount()-1 leaves no row highlighted, and
	 * the redraw makes the change visible at once.
	 */
	public void setSelectionIndex(int i) {
		this.cIndex = i;
		notifyDataSetChanged();
	}

	public int getIndex() {
		return this.cIndex;
	}
}
