/*
 * Binds a list of GroupAddress records to the rows of an address list. Each row's child views are
 * cached in a holder kept in the view tag, so recycled rows are reused. The caller sets three
 * things that getView reads on every bind: the list through setList, the id to mark as selected
 * through the constructor, and a listener for the two row buttons. Changing isShowVerify or the
 * list shows up only after the hosting list redraws. removeItem triggers that redraw itself with
 * notifyDataSetChanged.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.GroupAddress;

import java.util.List;

public class SHAddressAdapter extends BaseAdapter {

	Context mycontext;
	private List<GroupAddress> list;
	OnClick_Delete_Modify click_Delete_Modify;
	/**
	 * Compared with each row's adress_id in getView; the row whose id matches gets its check image
	 * selected.
	 */
	private String adress_id;
	private boolean isShowVerify = false;
	/**
	 * Fixed at construction; decides whether every row shows the check image or every row hides
	 * it.
	 */
	private boolean isShowCheckImg;
	
	public List<GroupAddress> getList() {
		return list;
	}
	public void setShowVerify(boolean isShowVerify){
		this.isShowVerify = isShowVerify;
	}
	/**
	 * Takes a raw List, so any element type is accepted here; getView casts each element to
	 * GroupAddress when it binds a row.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public SHAddressAdapter(Context mContext, String adress_id, boolean isShowCheckImg) {
		this.adress_id = adress_id;
		this.mycontext = mContext;
		this.isShowCheckImg = isShowCheckImg;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before any data arrives.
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

	@Override
	public View getView(final int arg0, View convertView, ViewGroup parent) {

		ListViewItem li_tag;
		// Child views are inflated and looked up only for a new row; recycled rows carry the
		// holder in their tag, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_shaddress, parent,false);
			li_tag = new ListViewItem();
			li_tag.name = (TextView) convertView.findViewById(R.id.name);
			li_tag.phone = (TextView) convertView.findViewById(R.id.phone);
			li_tag.address = (TextView) convertView.findViewById(R.id.address);
			li_tag.code = (TextView) convertView.findViewById(R.id.code);
			li_tag.city = (TextView) convertView.findViewById(R.id.city);
			li_tag.bianji = (TextView) convertView.findViewById(R.id.bianji);
			li_tag.delete = (TextView) convertView.findViewById(R.id.delete);
			li_tag.li_main = (LinearLayout) convertView
					.findViewById(R.id.li_main);
			li_tag.imageView=(ImageView)convertView.findViewById(R.id.checked);
			li_tag.errorText = (TextView) convertView.findViewById(R.id.errorText);
			convertView.setTag(li_tag);
		} else {
			li_tag = (ListViewItem) convertView.getTag();

		}
		final GroupAddress model = list.get(arg0);
		li_tag.name.setText(model.name);
		li_tag.phone.setText(model.phone);
		// With a province the city line reads "province city", so province_txt "A" and city_txt
		// "B" give "A B"; without a province only city_txt is shown.
		if(!TextUtils.isEmpty(model.province_txt)){
			li_tag.city.setText(new StringBuilder().append(model.province_txt)
					.append(" ").append(model.city_txt));
		}else{
			li_tag.city.setText(model.city_txt);
		}
		
		li_tag.address.setText(model.area_txt + " " + model.adress
				+ " " + model.detail);
		li_tag.code.setText(model.zipcode);
		// The visibility checks skip setVisibility when the view is already in the wanted state.
		if(isShowCheckImg){
			if(li_tag.imageView.getVisibility() != View.VISIBLE){
				li_tag.imageView.setVisibility(View.VISIBLE);
			}
		}else{
			if(li_tag.imageView.getVisibility() != View.GONE){
				li_tag.imageView.setVisibility(View.GONE);
			}
		}
		// When verification is shown, rows whose is_deliver is false show the error text and rows
		// where it is true hide it.
		if(isShowVerify){
			if(model.is_deliver){
				if(li_tag.errorText.getVisibility() != View.GONE){
					li_tag.errorText.setVisibility(View.GONE);
				}
			}else{
				if(li_tag.errorText.getVisibility() != View.VISIBLE){
					li_tag.errorText.setVisibility(View.VISIBLE);
				}
			}
		}
		// equals is called on the model's id, so a null model.adress_id throws here; a null
		// adapter adress_id only leaves the row unselected.
		if (model.adress_id.equals(adress_id)) {
			li_tag.imageView.setSelected(true);
		} else {
			li_tag.imageView.setSelected(false);
		}
		// Listeners are replaced on every bind, so a recycled row reports the id and position of
		// the record it now shows, not the one it was created for.
		li_tag.bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (click_Delete_Modify != null) {
					click_Delete_Modify.modify(model.adress_id, arg0);
				}
			}
		});
		li_tag.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (click_Delete_Modify != null) {
					click_Delete_Modify.delete(model.adress_id, arg0);
				}
			}
		});
		return convertView;
	}

	class ListViewItem {

		public TextView name;
		public TextView phone;
		public TextView address;
		public TextView code;
		public TextView city;
		public TextView bianji, delete;
		public LinearLayout li_main;
		public ImageView imageView;
		public TextView errorText;
	}

	public void setOnClick_Delete_Modify(OnClick_Delete_Modify click) {
		this.click_Delete_Modify = click;
	}

	/**
	 * Removes by index from the backing list and refreshes the view; position must be within the
	 * current list's range.
	 */
	public void removeItem(int position) {
		list.remove(position);
		this.notifyDataSetChanged();
	}

	/**
	 * Implemented by the screen hosting the list; both callbacks receive the record's adress_id
	 * and its row position.
	 */
	public interface OnClick_Delete_Modify {
		void delete(String adress_id, int arg0);

		void modify(String adress_id, int arg0);
	}
}
