/*
 * Binds a list of KDGoodsModel items into grid cells and reuses inflated cells through a
 * ListViewItem holder kept in each view's tag. Callers pass the data with setList and mark one
 * product by id with setGoodsId, which gives that cell a different background. They can register
 * an InterFaces.gridAdd callback with setAdd; a tap on a cell's add icon sends it the position,
 * price, stock and packing charge. getView sets every visibility and text again on each bind,
 * because a recycled cell keeps whatever state its previous item left behind.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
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
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class KDGridviewAdapter extends BaseAdapter {

	Context mycontext;
	/**
	 * Compared with each item's product id in getView. A null value matches no item, because
	 * equals is called on the item's id and not on this field.
	 */
	private String goodsId;
	/**
	 * Stored by reference, so the caller's later changes to the list show up when the grid binds
	 * again.
	 */
	private List<KDGoodsModel> list;
	private ImageLoader imageLoader;
	/**
	 * Optional callback for the add icon. While it is null, taps on the icon do nothing.
	 */
	InterFaces.gridAdd add;
	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public List<KDGoodsModel> getList() {
		return list;
	}

	public void setList(List<KDGoodsModel> list) {
		this.list = list;
	}

	public KDGridviewAdapter(Context mContext) {
		this.mycontext = mContext;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid, so getView is not asked for a position before setList
		// has been called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this requires a non-null list that covers position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View icv;
		ListViewItem _tag;
		// Only a new cell is inflated and has its children looked up. A recycled cell reuses the
		// holder saved in its tag and skips the findViewById calls.
		if (convertView == null) {
			icv = LayoutInflater.from(mycontext).inflate(R.layout.item_kd_grid,parent, false);
			_tag = new ListViewItem();
			_tag.img = (ImageView) icv.findViewById(R.id.img);
			_tag.add = (ImageView) icv.findViewById(R.id.add);
			_tag.img_xianshi = (ImageView) icv.findViewById(R.id.img_xianshi);
			_tag.name = (TextView) icv.findViewById(R.id.name);
			_tag.reply = (TextView) icv.findViewById(R.id.reply);
			_tag.sale = (TextView) icv.findViewById(R.id.sale);
			_tag.price = (TextView) icv.findViewById(R.id.price);
			_tag.counts = (TextView) icv.findViewById(R.id.counts);
			_tag.te_guige = (TextView) icv.findViewById(R.id.te_guige);
			_tag.oid_price = (TextView) icv.findViewById(R.id.oid_price);
			_tag.li_main = (LinearLayout) icv.findViewById(R.id.li_main);
			icv.setTag(_tag);
		} else {
			icv = convertView;
			_tag = (ListViewItem) icv.getTag();
		}
		final KDGoodsModel model = list.get(position);
		// Every item must carry a non-null product id. Both branches set a background, so a
		// recycled cell never keeps the highlight from its previous item.
		if (model.getProduct_id().equals(goodsId)) {
			_tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
		} else {
			_tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
		}
		imageLoader.displayImage(model.getProduct_image(), _tag.img,SHTApp.options_cacheOnDisc);
		_tag.name.setText(model.getProduct_name());
		// A new listener is attached on every bind. A recycled cell therefore reports the current
		// position and model, not those of the item it showed before.
		_tag.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (add != null) {
					add.add(v,position, model.getProduct_price(), model.getStock(), model.getPacking_charge());
				}
			}
		});
		// The count badge shows only for a positive count: counts 3 shows "3" and counts 0 hides
		// the badge. Checking the visibility first avoids setting a value that is already set.
		if (model.counts > 0) {
			if (_tag.counts.getVisibility() != View.VISIBLE) {
				_tag.counts.setVisibility(View.VISIBLE);
			}
			_tag.counts.setText(model.counts + "");
		} else {
			if (_tag.counts.getVisibility() != View.GONE) {
				_tag.counts.setVisibility(View.GONE);
			}
		}

		// img_xianshi and the struck-through o_price appear only for seckill-priced items. Even
		// then, the old price stays hidden when the item has formats.
		if (model.isIs_seckill_price()) {
			if (_tag.img_xianshi.getVisibility() != View.VISIBLE) {
				_tag.img_xianshi.setVisibility(View.VISIBLE);
			}
			if (!model.isHas_format()) {
				if (_tag.oid_price.getVisibility() != View.VISIBLE) {
					_tag.oid_price.setVisibility(View.VISIBLE);
				}
				_tag.oid_price.setText("¥" + Utils.doubleTrans(model.getO_price()));
				_tag.oid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else {
				if (_tag.oid_price.getVisibility() != View.GONE) {
					_tag.oid_price.setVisibility(View.GONE);
				}
			}
		}else {
			if (_tag.img_xianshi.getVisibility() != View.GONE) {
				_tag.img_xianshi.setVisibility(View.GONE);
			}
			if (_tag.oid_price.getVisibility() != View.GONE) {
				_tag.oid_price.setVisibility(View.GONE);
			}
		}

		// Items with formats show te_guige in place of the add icon, so the gridAdd callback can
		// only be reached for items without formats.
		if (model.isHas_format()) {
			if (_tag.te_guige.getVisibility() != View.VISIBLE) {
				_tag.te_guige.setVisibility(View.VISIBLE);
			}
			if (_tag.add.getVisibility() != View.GONE) {
				_tag.add.setVisibility(View.GONE);
			}
		} else {
			if (_tag.te_guige.getVisibility() != View.GONE) {
				_tag.te_guige.setVisibility(View.GONE);
			}
			if (_tag.add.getVisibility() != View.VISIBLE) {
				_tag.add.setVisibility(View.VISIBLE);
			}
		}
		// Only seckill items that also have formats get a suffix after the price. All other items
		// show the same formatted price without it.
		if (model.isHas_format() && model.isIs_seckill_price()) {
			_tag.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()) + " 起");
		} else {
			_tag.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()));
		}
		// A product_sale that parses to more than zero shows the count followed by the unit.
		// Otherwise items with is_new 1 get a fixed label and the rest get empty text, which
		// clears any text left by a recycled cell.
		if (Utils.stringToDouble(model.getProduct_sale()) > 0) {
			_tag.sale.setText("已售" + model.getProduct_sale() + model.getUnit());
		} else {
			if (model.getIs_new() == 1) {
				_tag.sale.setText("新品上市");
			}else {
				_tag.sale.setText("");
			}
		}
		_tag.reply.setText("好评"+model.getProduct_reply());
		return icv;
	}

	public void setAdd(InterFaces.gridAdd add) {
		this.add = add;
	}

	/**
	 * Holder for a cell's child views. It is created once per inflated cell and stored in that
	 * cell's tag.
	 */
	class ListViewItem {
		public ImageView img;
		public ImageView add;
		public ImageView img_xianshi;
		public TextView name, oid_price,counts,reply,price,sale,te_guige;
		public LinearLayout li_main;
	}
}
