/*
 * Shows first-level categories in mylistiem rows, tinting the row at the selected index light grey
 * and all others white. An arrow appears only for categories whose cat_count is above one.
 * setSelection stores the index that getView reads, so the highlight moves only when rows are
 * bound again. Row taps go through a per-row ClickListener to the GoodMainOnItemClickListener, if
 * one is set.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.AllCategoryFatherModel;

import java.util.List;

/**
 * 所有类目 一级
 */
public class AllCategoryMainAdapter extends BaseAdapter {

	Context mycontext;
	private List<AllCategoryFatherModel> list;
	/**
	 * Index of the highlighted row; it starts at 0, so the first row is highlighted before any
	 * setSelection call.
	 */
	private int COUNTSELECTED = 0;
	int c1 = Color.parseColor("#F0F0F0");
	int c2 = Color.parseColor("#FFFFFF");
	/**
	 * Overwritten on each getView call, so it holds the model of the last bound row, not the
	 * selected one.
	 */
	AllCategoryFatherModel model;

	public AllCategoryMainAdapter(Context mContext) {
		mycontext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * item监听事件
	 */
	private GoodMainOnItemClickListener newOnItemClickListener;

	/**
	 * 获取item点击事件
	 * 
	 * @return
	 */
	public GoodMainOnItemClickListener getNewOnItemClickListener() {
		return newOnItemClickListener;
	}

	public void setNewOnItemClickListener(
			GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View pView;
		final Tag tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiem,
					parent, false);
			tag = new Tag();
			tag.listname = (TextView) pView.findViewById(R.id.listname);
			tag.viewarrow = (ImageView) pView.findViewById(R.id.viewarrow);
			pView.setTag(tag);
		} else {
			pView = convertView;
			tag = (Tag) pView.getTag();
		}
		if (COUNTSELECTED == position) {
			pView.setBackgroundColor(c1);
		} else {
			pView.setBackgroundColor(c2);
		}
		model = list.get(position);
		// A cat_count of 0 or 1 hides the arrow and 2 or more shows it; both states are set
		// because rows are recycled.
		if (model.cat_count <= 1) {
			tag.viewarrow.setVisibility(View.GONE);
		} else {
			tag.viewarrow.setVisibility(View.VISIBLE);
		}
		tag.listname.setText(model.cat_name);
		pView.setOnClickListener(new ClickListener(position));
		return pView;
	}

	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}

	public void setList(List _list) {
		list = _list;
	}

	public List getList() {
		return list;
	}

	/**
	 * Any int is accepted; an index outside the list leaves every row white.
	 */
	public void setSelection(int potion) {
		COUNTSELECTED = potion;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View view) {
			if (newOnItemClickListener != null) {
				newOnItemClickListener.onItemClick(view, pos);
			}
		}
	}

	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view, int resId) {
		// setBackground exists from API 16 (JELLY_BEAN), so older devices take
		// setBackgroundDrawable, which the NewApi suppression allows to compile.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(mycontext.getResources().getDrawable(resId));
		} else {
			view.setBackgroundDrawable(mycontext.getResources().getDrawable(
					resId));
		}
	}

	/**
	 * item监听事件
	 * 
	 */
	public interface GoodMainOnItemClickListener {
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
