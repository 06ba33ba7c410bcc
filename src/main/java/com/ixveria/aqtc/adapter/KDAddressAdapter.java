/*
 * Renders KDAddressModel entries as item_kd_address rows with a name, a phone number, an optional
 * address line and a detail line. Each row keeps a holder of its four TextViews as its tag, so
 * recycled rows skip the view lookups. The address line is hidden when the model has no address
 * and shown otherwise, which also brings it back on a recycled row that had hidden it.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDAddressModel;

import java.util.List;

public class KDAddressAdapter extends BaseAdapter {
	Context mycontext;
	private List<KDAddressModel> list;

	public List getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public KDAddressAdapter(Context context) {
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
					R.layout.item_kd_address, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.te_adress = (TextView) pView.findViewById(R.id.te_adress);
			_tag.te_detail = (TextView) pView.findViewById(R.id.te_detail);
			_tag.code = (TextView) pView.findViewById(R.id.code);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		KDAddressModel model = list.get(position);
		_tag.name.setText(model.getName());
		// The phone number goes into the view with id code.
		_tag.code.setText(model.getPhone());
		// TextUtils.isEmpty treats null and an empty string alike, so either one hides the address
		// line.
		if (TextUtils.isEmpty(model.getAdress())) {
			// Visibility is compared before it is set, so it is written only when it changes.
			if (_tag.te_adress.getVisibility() != View.GONE) {
				_tag.te_adress.setVisibility(View.GONE);
			}
		} else {
			if (_tag.te_adress.getVisibility() != View.VISIBLE) {
				_tag.te_adress.setVisibility(View.VISIBLE);
			}
			// Text is set only in this branch; a hidden line keeps the previous item's text, which
			// stays unseen while the line is gone.
			_tag.te_adress.setText(model.getAdress());
		}
		_tag.te_detail.setText(model.getDetail());
		return pView;
	}



	class ListViewItem {
		public TextView name,code;
		public TextView te_adress, te_detail;
	}

}
