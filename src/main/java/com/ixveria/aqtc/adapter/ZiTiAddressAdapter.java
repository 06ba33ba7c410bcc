/*
 * Lists pickup addresses from ZiTiAddressModel entries, showing name, phone and a joined address
 * line. The row whose pick_addr_id equals the id given at construction is marked selected. Rows
 * reuse a holder stored in the view tag.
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
import com.ixveria.aqtc.model.ZiTiAddressModel;

import java.util.List;

public class ZiTiAddressAdapter extends BaseAdapter {
	private List<ZiTiAddressModel> list;
	Context mycontext;
	private String pick_addr_id, sjname;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	/**
	 * pick_addr_id is fixed for the adapter's lifetime, and only rows with an equal id are marked.
	 */
	public ZiTiAddressAdapter(Context mContext, String _pick_addr_id, String _sjname) {
		sjname = _sjname;
		mycontext = mContext;
		pick_addr_id = _pick_addr_id;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_ziti, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.phone = (TextView) pView.findViewById(R.id.phone);
			_tag.address = (TextView) pView.findViewById(R.id.address);
			_tag.imageView = (ImageView) pView.findViewById(R.id.checked);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		ZiTiAddressModel model = list.get(position);
		_tag.name.setText(model.name);
		_tag.phone.setText(model.phone);
		// Fields are joined with single spaces in the order shown.
		_tag.address.setText(model.province + " " + model.city+ " " + model.area + " "+ model.name);
		// A null or empty preselected id marks no row. The else branch is needed because recycled
		// views keep their previous selected state.
		if (pick_addr_id != null && !pick_addr_id.equals("") && pick_addr_id.equals(model.pick_addr_id)) {
			_tag.imageView.setSelected(true);
		} else {
			_tag.imageView.setSelected(false);
		}
		return pView;
	}

	class ListViewItem {
		public TextView name, phone, address;
		public ImageView imageView;
	}
}
