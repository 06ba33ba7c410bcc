/*
 * Renders a list of tip strings as HTML text in textview2 rows, with views recycled through a
 * holder kept in the view tag. When a tip contains a colon, getView wraps everything up to and
 * including that colon in a red font tag before passing the string to Html.fromHtml.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;

import java.util.List;

public class PGroupTipsAdapter extends BaseAdapter {
	private List<String> list;
	Context mycontext;
	public List getList() {
		return list;
	}

	/**
	 * Keeps the given list as is and does not notify; callers refresh the view.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public PGroupTipsAdapter(Context mContext) {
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
		View pView;
		ListViewItem _tag;
		
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.textview2, parent, false);
			_tag = new ListViewItem();	
			_tag.text = (TextView) pView.findViewById(R.id.text);
			pView.setTag(_tag);
		}else{
			pView = convertView;	
			_tag = (ListViewItem) pView.getTag();		
		}		
		StringBuilder sb =new StringBuilder(list.get(position));
		
		// Colour the label up to and including the first colon red
		if(getIndex(sb) != -1){			
			// Insertion at 0 shifts the colon right by the 18-character opening tag, so the index
			// is looked up again: "Time:10am" has its colon at 4, then at 22, and the close tag
			// goes in at 23.
			sb.insert(0, "<font color=\"red\">");
			sb.insert(getIndex(sb)+1, "</font>");
		}		
		// The whole tip is parsed as HTML, so any markup already in the text is interpreted too.
		_tag.text.setText(Html.fromHtml(sb.toString()));
		
		return pView;
	}
	
	/**
	 * A full-width colon takes priority; an ASCII colon is used only when no full-width colon
	 * exists. Returns -1 when neither is present.
	 */
	private int getIndex(StringBuilder sb){
		int index = -1;
		if(sb.indexOf("：") != -1){
			index = sb.indexOf("：");
		}else if(sb.indexOf(":") != -1){
			index = sb.indexOf(":");
		}
		return index;
	}

	
	class ListViewItem {	
		public TextView text;
		
	}



}
