/*
 * Shows second-level category names in mylistiemchild rows and forwards row taps, with the tapped
 * position, to a GoodChildOnItemClickListener. getView binds cat_name and attaches a fresh
 * ClickListener holding the position, which calls the listener set through
 * setChildOnItemClickListener if one is present. The list comes from setList, and a null list
 * gives zero rows.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.AllCategorySonModel;

import java.util.List;

/**
 * 所有类目 二级
 */
public class AllCategoryChildAdapter extends BaseAdapter {

	Context mycontext;
	private List<AllCategorySonModel> list;

	public AllCategoryChildAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// No item is returned, so the position passed to onItemClick, read against getList, is the
		// way to reach the model.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * item监听事件
	 */
	GoodChildOnItemClickListener childOnItemClickListener;

	/**
	 * 设置item点击事件
	 */
	public void setChildOnItemClickListener(
			GoodChildOnItemClickListener childOnItemClickListener) {
		this.childOnItemClickListener = childOnItemClickListener;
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
		AllCategorySonModel model = list.get(position);
		_tag.name.setText(model.cat_name);
		// A new listener is set on every bind so a recycled row reports its current position, not
		// the one it was first inflated for.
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
			// Checked at tap time, so the listener can be set or replaced after the rows already
			// exist.
			if (childOnItemClickListener != null) {
				childOnItemClickListener.onItemClick(view, pos);
			}
		}
	}

	/**
	 * 2级商品分类item监听事件
	 * 
	 */
	public interface GoodChildOnItemClickListener {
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
}
