/*
 * Lists first-level areas from DiQuModel entries in mylistiem rows, with the row at the selected
 * index on a light grey background and the others white. An arrow shows only when soncount is
 * above zero. Taps go through a per-row ClickListener to the CityClickListener, if one is set.
 * setSelection changes the highlight index, which takes effect on the next getView pass.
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
import com.ixveria.aqtc.model.DiQuModel;

import java.util.List;

/**
 * 所有商圈1级
 */
public class AllCityMainAdapter extends BaseAdapter {

	Context mycontext;
	private List<DiQuModel> list;
	/**
	 * Defaults to 0, so the first area is highlighted until setSelection is called.
	 */
	private int COUNTSELECTED = 0;
	/**
	 * c1 is the highlighted background and c2 the normal one, parsed once per adapter.
	 */
	int c1 = Color.parseColor("#F0F0F0");
	int c2 = Color.parseColor("#FFFFFF");

	public AllCityMainAdapter(Context mContext) {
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
	private CityClickListener cityClickListener;

	/**
	 * 设置item点击事件
	 */
	public void setCityClickListener(CityClickListener cityClickListener) {
		this.cityClickListener = cityClickListener;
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
		DiQuModel model = list.get(position);
		// Unlike the category adapter, which hides the arrow at 1 or fewer, only 0 or a negative
		// value hides it here, so a soncount of 1 shows the arrow.
		if (model.soncount <= 0) {
			tag.viewarrow.setVisibility(View.GONE);
		} else {
			tag.viewarrow.setVisibility(View.VISIBLE);
		}
		tag.listname.setText(model.area_name);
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

	public void setSelection(int potion) {
		COUNTSELECTED = potion;
	}

	class ClickListener implements View.OnClickListener {
		protected int pos;

		public ClickListener(int pos) {
			this.pos = pos;
		}

		public void onClick(View view) {
			// The listener is read at tap time, so it may be set after the rows are shown.
			if (cityClickListener != null) {
				cityClickListener.onItemClick(view, pos);
			}
		}
	}

	@SuppressLint("NewApi")
	public void ChangeBackgroundResources(View view, int resId) {
		// Chooses the background setter by API level: setBackground starts at JELLY_BEAN and
		// setBackgroundDrawable covers earlier releases.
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
	public interface CityClickListener {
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
