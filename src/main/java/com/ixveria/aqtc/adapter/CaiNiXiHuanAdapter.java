/*
 * Fills merchant rows from FirstPageMerchantsModel entries. getView reuses a row's ListViewItem
 * holder, then sets every text and visibility from the current model, because a recycled row still
 * shows its previous merchant's state. Optional parts appear only when their value qualifies. The
 * extra-discount strip needs wx_cheap to parse above zero, the range needs real text, the group
 * badge needs a positive pin_num, and the struck-through old price needs a positive old_price. The
 * picture is loaded by the shared ImageLoader with the app's disc-cache options.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.FirstPageMerchantsModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

/**
 * 首页
 * 
 */
public class CaiNiXiHuanAdapter extends BaseAdapter {
	private Context mycontext;
	private List<FirstPageMerchantsModel> list;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared across calls and overwritten on each getView, so it holds the model of the row bound
	 * most recently.
	 */
	FirstPageMerchantsModel model;

	public CaiNiXiHuanAdapter(Context mContext) {
		mycontext = mContext;
	}

	public List<FirstPageMerchantsModel> getList() {
		return list;
	}

	public void setList(List<FirstPageMerchantsModel> newList) {
		list = newList;
	}

	@Override
	public int getCount() {
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ListViewItem {
		public TextView group_name;
		public TextView name;
		public TextView price;
		public TextView weixin;
		public TextView range;
		public TextView salecounts;
		public TextView old_price;
		ImageView img;
		ImageView imgpg;
		LinearLayout li_weixin;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View pView = null;
		ListViewItem _tag = null;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(
					R.layout.mymerchantsitem, parent, false);
			_tag = new ListViewItem();

			_tag.range = (TextView) pView.findViewById(R.id.range);
			_tag.group_name = (TextView) pView.findViewById(R.id.group_name);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.price = (TextView) pView.findViewById(R.id.price);
			_tag.weixin = (TextView) pView.findViewById(R.id.weixin);
			_tag.salecounts = (TextView) pView.findViewById(R.id.salecounts);
			_tag.old_price = (TextView) pView.findViewById(R.id.old_price);
			_tag.li_weixin = (LinearLayout) pView.findViewById(R.id.li_weixin);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			_tag.imgpg = (ImageView) pView.findViewById(R.id.imgpg);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		model = list.get(position);
		// wx_cheap is a string. getDouble turns null, empty or unparseable text into 0, which
		// hides the strip, while "2.5" shows it with 2.5 in the label.
		if (getDouble(model.wx_cheap) > 0) {
			_tag.li_weixin.setVisibility(View.VISIBLE);
			_tag.weixin.setText("APP再减" + model.wx_cheap + "元");
		} else {
			_tag.li_weixin.setVisibility(View.GONE);
		}
		_tag.salecounts.setText(model.sale_txt);
		// The literal text "null" is treated like a missing value and hides the range, as do null
		// and the empty string.
		if (model.range != null && !model.range.equals("")
				&& !model.range.equals("null")) {
			_tag.range.setVisibility(View.VISIBLE);
			_tag.range.setText(model.range);
		} else {
			_tag.range.setVisibility(View.GONE);
		}
		if (model.pin_num > 0) {
			_tag.imgpg.setVisibility(View.VISIBLE);
		} else {
			_tag.imgpg.setVisibility(View.GONE);
		}
		_tag.price.setText(model.price + "");
		if (model.old_price > 0) {
			_tag.old_price.setVisibility(View.VISIBLE);
			_tag.old_price.setText(Utils.doubleTrans(model.old_price) + "元");
			_tag.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			_tag.old_price.setVisibility(View.GONE);
		}

		imageLoader
				.displayImage(model.list_pic, _tag.img,
						SHTApp.options_cacheOnDisc);
		// The group_name view receives intro and the name view receives group_name, exactly as
		// mapped here.
		_tag.group_name.setText(model.intro);
		_tag.name.setText(model.group_name);

		return pView;
	}

	/**
	 * Returns 0 instead of throwing for null, empty or non-numeric input, because any parse
	 * exception is caught and ignored.
	 */
	private double getDouble(String value) {
		double people = 0;
		try {
			if (value != null && !value.equals("")) {
				people = Double.parseDouble(value);
			}
		} catch (Exception e) {
		}
		return people;
	}
}
