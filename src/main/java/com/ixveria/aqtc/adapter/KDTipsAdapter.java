/*
 * Shows KDTipsModel items as name and content text pairs, binding each row through a ListViewItem
 * holder cached on the recycled view.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDTipsModel;

import java.util.List;

public class KDTipsAdapter extends BaseAdapter {

	Context mycontext;
    private List<KDTipsModel> list;


	public List<KDTipsModel> getList() {
		return list;
	}

	/**
	 * Raw list; its elements must be KDTipsModel, since getView reads them as that type.
	 */
	public void setList(List list) {
		this.list = list;
	}
	public KDTipsAdapter(Context context){
		this.mycontext =context;
	}

	@Override
	public int getCount() {

		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewItem _tag = null;
		View pView = null;
		// Only new rows are inflated and looked up; recycled rows reuse the holder from the tag,
		// and both texts are overwritten on each bind.
		if (convertView == null) {

			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_tips, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.content = (TextView) pView.findViewById(R.id.content);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		KDTipsModel model = list.get(position);

		_tag.name.setText(model.getName());
		_tag.content.setText(model.getContent());
		return pView;
	}

	class ListViewItem{
		public TextView name,content;
	}


}
