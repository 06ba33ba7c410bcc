/*
 * Lists second-level areas from DiQuModel entries in mylistiemchild rows and reports taps, with
 * the row position, to a CitySonClickListener. Each bind sets area_name and a new ClickListener
 * that looks up the listener only when tapped, so a listener set after the rows appear still
 * receives taps. setList supplies the data, and a null list counts as empty.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.DiQuModel;

import java.util.List;

/**
 * 所有商圈2级
 * 
 */
public class AllCityChildAdapter extends BaseAdapter {

	Context mycontext;
	private List<DiQuModel> list;

	public AllCityChildAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No model is returned here; getList plus the tapped position is what reaches the
		// DiQuModel.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * item监听事件
	 */
	CitySonClickListener citySonClickListener;

	/**
	 * item监听事件
	 * 
	 */
	public interface CitySonClickListener {
		/**
		 * 选项点击事件
		 * 
		 * @param v
		 *            被点击的视图
		 * @param position
		 *            位置
		 */
		public void onItemClick(View v, int position);
	}

	/**
	 * 设置item点击事件
	 */
	public void setCitySonClickListener(
			CitySonClickListener citySonClickListener) {
		this.citySonClickListener = citySonClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View pView;
		final Tag _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.mylistiemchild, parent, false);
			_tag = new Tag();
			_tag.name = (TextView) pView.findViewById(R.id.listnamechild);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (Tag) pView.getTag();
		}
		DiQuModel model = list.get(position);
		_tag.name.setText(model.area_name);
		// Replacing the listener on each bind keeps a recycled row's reported position equal to
		// the row it now shows, e.g. a view first used at 0 and reused at 7 reports 7.
		pView.setOnClickListener(new ClickListener(position));
		return pView;
	}

	class Tag {
		public TextView name;
	}

	public void setList(List _list) {
		list = _list;
	}

	public List getList() {
		return list;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View view) {
			if (citySonClickListener != null) {
				citySonClickListener.onItemClick(view, pos);
			}
		}
	}
}
