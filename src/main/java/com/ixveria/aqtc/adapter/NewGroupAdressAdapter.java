/*
 * Binds each NewGroupMerchanterModel in the list to a recycled item_sjaddress row, showing its
 * name, address and optional range, and reports taps on one part of the row through a settable
 * callback. The list and the callback are both supplied by setters after construction, and getView
 * reads the list directly, so setList must be called before the adapter reports any rows.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.NewGroupMerchanterModel;
import com.ixveria.aqtc.util.StringUtil;

import java.util.List;

public class NewGroupAdressAdapter extends BaseAdapter {
	Context mycontext;
	private List<NewGroupMerchanterModel> list;
	public NewGroupAdressAdapter(Context mContext) {
		mycontext = mContext;
	}

	/**
	 * When true, getCount reports exactly 2 rows instead of the list size, so getView will read
	 * positions 0 and 1 from the list.
	 */
	private boolean isShowTwoCount=false;
	public void setShowTwoCount(boolean isShowTwoCount){
		this.isShowTwoCount=isShowTwoCount;
	}

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return isShowTwoCount?2:list == null ? 0 : list.size();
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
		// The holder is created once per inflated row and kept in the view tag, so recycled rows
		// skip the findViewById lookups.
		ListViewItem holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_sjaddress, parent, false);
			holder = new ListViewItem();
			 holder.name = (TextView) convertView.findViewById(R.id.name);
			 holder.address = (TextView) convertView.findViewById(R.id.address);
			 holder.range = (TextView) convertView.findViewById(R.id.range);
			 
			 holder.zuijing = (TextView) convertView.findViewById(R.id.zuijing);
			 holder.re6=(RelativeLayout)convertView.findViewById(R.id.re6);
			 holder.li6=(LinearLayout)convertView.findViewById(R.id.li6);
			 holder.li_range=(LinearLayout)convertView.findViewById(R.id.li_range);
			convertView.setTag(holder);
		} else {
			holder = (ListViewItem) convertView.getTag();
		}
		final NewGroupMerchanterModel model = list.get(position);
		String range=model.range;
		// Only the row at position 0 shows the zuijing view; the else branch is needed because a
		// recycled row that was once at position 0 would otherwise keep it visible.
		if(position==0){
			holder.zuijing.setVisibility(View.VISIBLE);
		}else{
			holder.zuijing.setVisibility(View.GONE);
		}
		if(!StringUtil.isEmpty(range)){
			holder.range.setText(range);
			holder.li_range.setVisibility(View.VISIBLE);
		}else{
			holder.li_range.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind so it captures this position's model; with no
		// callback set, taps do nothing.
		holder.re6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(click!=null){
					click.doCall(model.phone);
				}
			}
		});
		holder.name.setText(model.name);
		holder.address.setText(model.address);
		
		return convertView;
	}

	OnItemClick click;

	public void setClick(OnItemClick click) {
		this.click = click;
	}

	public interface OnItemClick {
		void doCall(String phone);
	}

	class ListViewItem {
		public TextView name;
		public TextView address;
		public TextView range;
		public TextView zuijing;
		public LinearLayout li_range;
		public RelativeLayout re6;
		public LinearLayout li6;
	}
}
