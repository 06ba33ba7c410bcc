/*
 * Shows a category list with a fixed first row for all categories, followed by one row per
 * KDGoodsFatherModel. Positions are offset by one: row 0 is the fixed entry and row n shows list
 * element n-1. The selected row is tracked by index, which setSelectIndex sets. Taps report the
 * row position to the onClickPop listener.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDGoodsFatherModel;

import java.util.List;

public class SelectAdapter extends BaseAdapter {

	 Context mycontext;
	private List<KDGoodsFatherModel> list;
	onClickPop clickPop;
	/**
	 * Selected row in adapter positions, so 0 means the fixed first row; as an int field it starts
	 * at 0.
	 */
	int index;

	public List<KDGoodsFatherModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public SelectAdapter(Context mContext) {
		this.mycontext = mContext;
	}

	@Override
	public int getCount() {
		// One extra row holds the fixed entry; a null list gives zero rows, while an empty list
		// gives one row.
		return list == null ? 0 : list.size()+1;
	}

	@Override
	public Object getItem(int arg0) {
		// With a list of three, position 3 returns list element 2 and position 0 returns null.
		return arg0 == 0 ? null : list.get(arg0 - 1);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListViewItem li_tag;
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_select, parent,false);
			li_tag = new ListViewItem();
			li_tag.name = (TextView) convertView.findViewById(R.id.name);
			li_tag.zhekou = (TextView) convertView
					.findViewById(R.id.zhekou);
			li_tag.re_name = (RelativeLayout) convertView.findViewById(R.id.re_name);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();
		}
		// Row 0 has no model behind it and always hides the discount label.
		if(position == 0){
			li_tag.name.setText("全部分类");
			li_tag.zhekou.setVisibility(View.GONE);
		}else{
			KDGoodsFatherModel model = list.get(position - 1);
			// The discount label appears only for a positive sort_discount.
			if (model.getSort_discount() > 0) {
				li_tag.zhekou.setVisibility(View.VISIBLE);
				li_tag.zhekou.setText("(" + model.getSort_discount() + "折优惠)");
			} else {
				li_tag.zhekou.setVisibility(View.GONE);
			}
			li_tag.name.setText(model.getCat_name());
		}
		
		// Selection is decided per bind, so recycled rows lose a stale selected state.
		if (index == position) {
			li_tag.re_name.setSelected(true);
		} else {
			li_tag.re_name.setSelected(false);
		}
		// The listener gets the adapter position, including the offset, so it must subtract one to
		// index the list; 0 means the fixed row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(clickPop != null){
					clickPop.onClicks(position);
				}
			}
		});
		return convertView;
	}
	/**
	 * Redraws every row so the old selection is cleared and the new one marked; tapping a row does
	 * not change index by itself.
	 */
	public void setSelectIndex(int i){
		this.index = i;
		SelectAdapter.this.notifyDataSetChanged();
	}
	public interface onClickPop{
		void onClicks(int index);
	}
	public void setClickPop(onClickPop clickPop){
		this.clickPop = clickPop;
	}
	class ListViewItem {
		public TextView name;
		public ImageView imageView;
		public RelativeLayout re_name;
		public TextView zhekou;
	}
}
