/*
 * Binds CategoryFatherModel entries into a single-column list of category names and highlights the
 * row whose position equals the index given to setSelection. Each row's click goes to a
 * GoodMainOnItemClickListener declared in AllCategoryMainAdapter, which receives the tapped view
 * and its position. The adapter does not move the selection by itself, so callers must call
 * setSelection and then refresh the list to move the highlight.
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
import com.ixveria.aqtc.model.CategoryFatherModel;

import java.util.List;

public class KDMainCategoryAdapter extends BaseAdapter {
	private Context mycontext;
	private List<CategoryFatherModel> list;
	/**
	 * Overwritten by every getView call, so it only holds the row bound most recently.
	 */
	CategoryFatherModel model;
	private AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener;
	/**
	 * Position of the highlighted row. It starts at 0, so the first row is highlighted until
	 * setSelection is called.
	 */
	private int COUNTSELECTED = 0;


	/**
	 * c1 colours the selected row and c2 colours every other row.
	 */
	int c1 = Color.parseColor("#F0F0F0");
	int c2 = Color.parseColor("#FFFFFF");
	public KDMainCategoryAdapter(Context mContext) {
		this.mycontext = mContext;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(final int myposition, View convertView, ViewGroup parent) {
		View listitem;
		Tag tag;
		if (convertView == null) {
			listitem = LayoutInflater.from(mycontext).inflate(R.layout.mylistiem, parent, false);
			tag = new Tag();
			tag.listname = (TextView) listitem.findViewById(R.id.listname);
			tag.viewarrow = (ImageView) listitem.findViewById(R.id.viewarrow);
			listitem.setTag(tag);
		} else {
			listitem = convertView;
			tag = (Tag) listitem.getTag();
		}
		final int position = myposition;
		// Both branches set a colour, so a recycled row never keeps the highlight from its
		// previous position.
		if (COUNTSELECTED == position) {
			listitem.setBackgroundColor(c1);
		}else {
			listitem.setBackgroundColor(c2);
		}
		model = list.get(myposition);

		tag.listname.setText(model.getCat_name());
		// A new ClickListener on each bind captures this row's position and replaces the one a
		// recycled row was carrying.
		listitem.setOnClickListener(new ClickListener(myposition));
		return listitem;
	}

	public AllCategoryMainAdapter.GoodMainOnItemClickListener getNewOnItemClickListener() {
		return newOnItemClickListener;
	}

	public void setNewOnItemClickListener(AllCategoryMainAdapter.GoodMainOnItemClickListener newOnItemClickListener) {
		this.newOnItemClickListener = newOnItemClickListener;
	}

	/**
	 * Takes a raw List. Its elements are treated as CategoryFatherModel only when getView reads
	 * them, so an element of the wrong type fails there.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public List getList() {
		return this.list;
	}

	/**
	 * Only stores the index. Call notifyDataSetChanged afterwards for the new highlight to appear.
	 */
	public void setSelection(int potion){
		this.COUNTSELECTED = potion;
	}
	/**
	 * Uses setBackground on JELLY_BEAN and later, and setBackgroundDrawable on earlier API levels.
	 */
	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view, int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(mycontext.getResources().getDrawable(resId));
		} else {
			view.setBackgroundDrawable(mycontext.getResources().getDrawable(resId));
		}
	}

	/**
	 * Keeps the position fixed at bind time and forwards the click only when a listener is
	 * registered.
	 */
	class ClickListener implements View.OnClickListener {
		protected int pos;
		public ClickListener(int pos) {
			this.pos = pos;
		}
		@Override
		public void onClick(View view) {
			if (newOnItemClickListener != null) {
				newOnItemClickListener.onItemClick(view, pos);
			}
		}

	}


	class Tag {
		public TextView listname;
		public ImageView viewarrow;
	}
}
