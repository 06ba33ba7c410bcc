/*
 * Binds LLListModel posts into item_ll rows. Each row shows the author's avatar and nickname, an
 * optional address, the time, an optional title, a grid of article images, the category name,
 * praise and comment counts, and praise state. Clicks are reported through interOnClickItemLL,
 * which the host sets with setOnClickItemLL. Praise taps pass the row position, and image taps
 * pass both the row position and the index within the grid. Every bind with images builds a new
 * LLGridViewAdapter and sizes the GridView to fit all of its rows.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.LLFromModel;
import com.ixveria.aqtc.model.LLListModel;
import com.ixveria.aqtc.model.LLUserModel;
import com.ixveria.aqtc.userdefineview.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class LLAdapter extends BaseAdapter {

	Context mycontext;
	private List<LLListModel> list;
	/**
	 * The anonymous listeners in getView read this field when a click happens, so a listener set
	 * after rows were bound still gets their clicks.
	 */
	interOnClickItemLL onClickItemLL;

	private ImageLoader imageLoader;

	public List<LLListModel> getList() {
		return list;
	}

	public void setList(List<LLListModel> list) {
		this.list = list;
	}

	public LLAdapter(Context mContext) {
		mycontext = mContext;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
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

	/**
	 * position is final so the click listeners created below can capture it.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View pView;
		ListViewItem _tag;
		if (convertView == null) {
			convertView = pView = LayoutInflater.from(mycontext).inflate(
					R.layout.item_ll, parent, false);
			_tag = new ListViewItem();
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.img = (RoundImageView) pView.findViewById(R.id.img);
			_tag.address = (TextView) pView.findViewById(R.id.address);
			_tag.time = (TextView) pView.findViewById(R.id.time);
			_tag.content = (TextView) pView.findViewById(R.id.content);
			_tag.gridview = (GridView) pView.findViewById(R.id.gridview);
			_tag.from = (TextView) pView.findViewById(R.id.from);
			_tag.tv_dz = (TextView) pView.findViewById(R.id.tv_dz);
			_tag.tv_pj = (TextView) pView.findViewById(R.id.tv_pj);
			_tag.re_dianzan = (RelativeLayout) pView
					.findViewById(R.id.re_dianzan);
			_tag.re_pinjia = (RelativeLayout) pView.findViewById(R.id.re_pinjia);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}

		LLListModel m = list.get(position);

		// getUid and getCat_id are dereferenced without checks, so both must be non-null for a row
		// to bind.
		LLUserModel mUserModel = m.getUid();

		imageLoader.displayImage(mUserModel.getAvatar(), _tag.img,
				SHTApp.options_cacheOnDisc_HeadImg);
		_tag.name.setText(mUserModel.getNickname());

		// The else branch clears the text so a recycled row does not keep the previous post's
		// address.
		if (!TextUtils.isEmpty(m.getAddress())) {
			_tag.address.setText("- " + m.getAddress());
		} else {
			_tag.address.setText("");
		}

		_tag.time.setText(m.getCreate_time());

		if (!TextUtils.isEmpty(m.getAricle_title())) {
			// Visibility is only changed when it differs from the wanted state.
			if (_tag.content.getVisibility() != View.VISIBLE) {
				_tag.content.setVisibility(View.VISIBLE);
			}
			_tag.content.setText(m.getAricle_title());
		} else {
			if (_tag.content.getVisibility() != View.GONE) {
				_tag.content.setVisibility(View.GONE);
			}
		}

		ArrayList<String> imgs = m.getAricle_img(); // article images
		if (imgs != null && imgs.size() != 0) {
			if (_tag.gridview.getVisibility() != View.VISIBLE) {
				_tag.gridview.setVisibility(View.VISIBLE);
			}

			// The row count is the ceiling of size / 3: 3 images give 1 row, 4 give 2, 7 give 3.
			// The height is rows × the width100 dimension, so every row fits and the grid needs no
			// scrolling of its own.
			int i1 = 0;
			if (imgs.size() % 3 == 0) {
				i1 = imgs.size() / 3;
			} else {
				i1 = imgs.size() / 3 + 1;
			}
			int height = (int) (i1 * mycontext.getResources().getDimension(
					R.dimen.width100));
			// A fresh inner adapter is built on each bind, using the application context for
			// inflation.
			LLGridViewAdapter gridViewAdapter = new LLGridViewAdapter(
					mycontext.getApplicationContext());
			LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, height);
			_tag.gridview.setLayoutParams(llparams);
			gridViewAdapter.setList(imgs);
			_tag.gridview.setAdapter(gridViewAdapter);
			// Reports the outer row position together with the tapped cell's index.
			_tag.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (onClickItemLL != null) {
						onClickItemLL.onClickGridImg(position, arg2);
					}
				}
			});
			// Also hands the row position and listener to the grid adapter, whose cell views carry
			// their own click listeners.
			gridViewAdapter.setOnClickItemLL(position, onClickItemLL);
			// The GridView itself is made non-clickable, unpressed and disabled; cell taps reach
			// the host through the listeners LLGridViewAdapter sets on each cell view.
			_tag.gridview.setClickable(false);
			_tag.gridview.setPressed(false);
			_tag.gridview.setEnabled(false);
		} else if (_tag.gridview.getVisibility() != View.GONE) {
			_tag.gridview.setVisibility(View.GONE);
		}

		LLFromModel fromModel = m.getCat_id();
		_tag.from.setText(fromModel.getCat_name());
		// Appending "" makes the count a String, so the CharSequence overload of setText is used.
		_tag.tv_dz.setText(m.getAricle_praise_num() + "");
		_tag.tv_pj.setText(m.getAricle_comment_num());

		// A new listener is set on every bind, so a recycled row reports its current position and
		// not the one it was first bound to.
		_tag.re_dianzan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onClickItemLL != null) {
					onClickItemLL.dianZan(position);
				}
			}
		});

		// getZan() == 1 picks the highlighted color and the selected drawable; any other value
		// restores the default color and drawable.
		if (m.getZan() == 1) {
			_tag.tv_dz.setTextColor(Color.parseColor("#06c1ae"));
			_tag.tv_dz.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.dzselect, 0, 0, 0);
		} else {
			_tag.tv_dz.setTextColor(Color.parseColor("#666666"));
			_tag.tv_dz.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dz, 0,
					0, 0);

		}

		return pView;
	}

	class ListViewItem {
		public RoundImageView img;
		public TextView name;
		public TextView address;
		public TextView time;
		public TextView content;
		public TextView from;
		public TextView tv_dz;
		public TextView tv_pj;

		public GridView gridview;
		public RelativeLayout re_dianzan;
		public RelativeLayout re_pinjia;
	}

	public interOnClickItemLL getOnClickItemLL() {
		return onClickItemLL;
	}

	public void setOnClickItemLL(interOnClickItemLL onClickItemLL) {
		this.onClickItemLL = onClickItemLL;
	}

	/**
	 * Click callbacks to the host. Inside this adapter and LLGridViewAdapter, only onClickGridImg
	 * and dianZan are invoked.
	 */
	public interface interOnClickItemLL {

		public void onClickMain(int position);

		public void onClickGridImg(int position, int position1);

		public void dianZan(int position);

		public void pj(int position);
	}
}
