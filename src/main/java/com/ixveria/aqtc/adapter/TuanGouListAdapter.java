/*
 * Binds a list of MerchantsFatherModel rows to a ListView in two modes chosen by each row's type.
 * Store rows show a header with store name and range, the first son offer in the main block, and
 * further offers stacked in the li2 container. Other rows show the model's own offer. Taps go to
 * the myAllOnclickEvent given to setEvent: a header tap calls topClick(position), and an offer tap
 * calls turnToWeb(group_id, pin_num). A store's expanded state is kept in isShowAllViews on its
 * model, which the load-more click sets before asking the list to redraw.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.MerchantsFatherModel;
import com.ixveria.aqtc.model.MerchantsSonModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class TuanGouListAdapter extends BaseAdapter {
	private List<MerchantsFatherModel> list;
	private LayoutInflater inflater;
	private List moreList;
	Context mycontext;
	ImageLoader imageLoader;
	/**
	 * Overwritten with each bound row's type in getView and only read within that same call.
	 */
	String type;
	/**
	 * Receiver for row clicks; while it is null, every click handler in this adapter does nothing.
	 */
	myAllOnclickEvent event;

	/**
	 * Appends each model to the current list in order, so setList must have supplied a modifiable
	 * list first; no redraw is triggered here, so a notifyDataSetChanged call is needed to show
	 * them.
	 */
	public void setMoreList(List<MerchantsFatherModel> list2) {
		for (MerchantsFatherModel ls : list2) {
			list.add(ls);
		}
	}

	public List getList() {
		return list;
	}

	/**
	 * Stores the given reference as the backing list; later changes to that list appear on the
	 * next redraw.
	 */
	public void setList(List list) {
		this.list = list;
	}

	public TuanGouListAdapter(Context mContext) {
		mycontext = mContext;
		inflater = LayoutInflater.from(mycontext);
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * A null list yields zero rows, so the adapter can be attached before setList.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Reuses convertView's cached holder when one is given. Recycled rows keep the previous row's
	 * state, so each branch sets visibility on the widgets it uses and clears li2 before adding
	 * sub-views.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {

		View pView;
		ListViewItem _tag;
		if (convertView == null) {

			pView = inflater.inflate(R.layout.mytuanlistsitem, parent, false);
			_tag = new ListViewItem();
			_tag.sjname = (TextView) pView.findViewById(R.id.sjname);
			_tag.range = (TextView) pView.findViewById(R.id.range);
			_tag.texts = (TextView) pView.findViewById(R.id.texts);
			_tag.loadmore = (RelativeLayout) pView.findViewById(R.id.loadmore);
			_tag.li1 = (LinearLayout) pView.findViewById(R.id.li1);
			_tag.li2 = (LinearLayout) pView.findViewById(R.id.li2);
			_tag.re_top = (RelativeLayout) pView.findViewById(R.id.re_top);
			_tag.img = (ImageView) pView.findViewById(R.id.img);
			_tag.imgpg = (ImageView) pView.findViewById(R.id.imgpg);
			_tag.price = (TextView) pView.findViewById(R.id.price);
			_tag.weixin = (TextView) pView.findViewById(R.id.weixin);
			_tag.salecounts = (TextView) pView.findViewById(R.id.salecounts);
			_tag.name = (TextView) pView.findViewById(R.id.name);
			_tag.group_name = (TextView) pView.findViewById(R.id.group_name);
			_tag.old_price = (TextView) pView.findViewById(R.id.old_price);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		final MerchantsFatherModel fatherModel = list.get(position);
		type = fatherModel.type;
		if (!TextUtils.isEmpty(type) && type.equals("store")) {
			_tag.re_top.setVisibility(View.VISIBLE);
			_tag.sjname.setText(fatherModel.store_name);
			_tag.range.setText(fatherModel.range_txt);
			_tag.re_top.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (event != null) {
						event.topClick(position);
					}
				}
			});
			// Without son offers the method returns after filling the header.
			if (fatherModel.sonList == null || fatherModel.sonList.size() == 0) {
				return pView;
			}
			MerchantsSonModel sonModel = fatherModel.sonList.get(0);
			// getDouble turns a missing or unparsable discount into 0, which hides the badge;
			// "2.5" shows as APP再减2.5元 because the raw string is printed.
			if (getDouble(sonModel.wx_cheap) <= 0) {
				_tag.weixin.setVisibility(View.GONE);
			} else {
				_tag.weixin.setVisibility(View.VISIBLE);
				_tag.weixin.setText("APP再减" + sonModel.wx_cheap + "元");
			}
			_tag.name.setVisibility(View.GONE);
			imageLoader.displayImage(sonModel.list_pic, _tag.img, SHTApp.options_cacheOnDisc);
			_tag.price.setText(sonModel.price + "");
			_tag.group_name.setText(sonModel.group_name);
			_tag.group_name.setMaxLines(2);
			_tag.salecounts.setText(sonModel.sale_txt);
			// Tapping the main block opens son offer 0.
			_tag.li1.setOnClickListener(new onclicks(fatherModel, 0));
			if (sonModel.old_price > 0) {
				_tag.old_price.setVisibility(View.VISIBLE);
				_tag.old_price.setText(Utils.doubleTrans(sonModel.old_price) + "元");
				_tag.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
			} else {
				_tag.old_price.setVisibility(View.GONE);
			}
			if (sonModel.pin_num > 0) {
				_tag.imgpg.setVisibility(View.VISIBLE);
			} else {
				_tag.imgpg.setVisibility(View.GONE);
			}
			_tag.loadmore.setVisibility(View.GONE);
			// Sub-views from the previous binding must be removed, or recycled rows would pile up
			// offers.
			if (_tag.li2.getChildCount() > 0) {
				_tag.li2.removeAllViews();
			}
			// sonList must hold at least son_counts entries, because getSonView indexes it up to
			// son_counts - 1.
			if (fatherModel.son_counts == 2) { // 如果子数量等于2则直接添加所有，隐藏loadmore
				_tag.li2.addView(getSonView(fatherModel, 1, false));
				_tag.loadmore.setVisibility(View.GONE);
			} else if (fatherModel.son_counts > 2) { // 否则只要超过2个则显示loadmore，
				_tag.li2.addView(getSonView(fatherModel, 1, false));
				_tag.loadmore.setVisibility(View.GONE);
				// The expanded state lives on the model, so it survives scrolling and view
				// recycling while the same model object stays in the list.
				if (fatherModel.isShowAllViews == true) { // 如果标记为true显示所有
					int len = fatherModel.son_counts;
					// Worked case: with son_counts 4 and the row expanded, son 1 is already in li2
					// with a divider. The loop then adds son 2 with a divider and son 3, the last,
					// without one.
					for (int i = 2; i < len; i++) {
						if (i == len - 1) { // 当前状态为最后一个就不显示分割线
							_tag.li2.addView(getSonView(fatherModel, i, true));
						} else {
							_tag.li2.addView(getSonView(fatherModel, i, false));
						}
					}
				} else { // 否则显示loadmore按钮，并添加一条点击事件
					_tag.loadmore.setVisibility(View.VISIBLE);
					_tag.loadmore.setOnClickListener(new myItemClick(fatherModel));
				}
				// For son_counts 5 this reads 其他3个 followed by the group alias, counting the
				// offers beyond the two always shown.
				_tag.texts.setText("其他" + (fatherModel.son_counts - 2) + "个" + SHTApp.group_alias_name);
			}
		} else {
			// Plain rows have no header and no nested offers; the row's own fields fill the main
			// block, and a tap opens its own group_id.
			_tag.re_top.setVisibility(View.GONE);
			_tag.loadmore.setVisibility(View.GONE);
			_tag.imgpg.setVisibility(View.GONE);
			if (_tag.li2.getChildCount() > 0) {
				_tag.li2.removeAllViews();
			}
			if (getDouble(fatherModel.wx_cheap) <= 0) {
				_tag.weixin.setVisibility(View.GONE);
			} else {
				_tag.weixin.setVisibility(View.VISIBLE);
				_tag.weixin.setText("APP再减" + fatherModel.wx_cheap + "元");
			}
			if (fatherModel.pin_num > 0) {
				_tag.imgpg.setVisibility(View.VISIBLE);
			} else {
				_tag.imgpg.setVisibility(View.GONE);
			}
			_tag.name.setVisibility(View.VISIBLE);
			_tag.name.setText(fatherModel.s_name);
			imageLoader.displayImage(fatherModel.list_pic, _tag.img, SHTApp.options_cacheOnDisc);
			_tag.price.setText(fatherModel.price + "");
			if (fatherModel.old_price > 0) {
				_tag.old_price.setVisibility(View.VISIBLE);
				_tag.old_price.setText(Utils.doubleTrans(fatherModel.old_price) + "元");
				_tag.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				_tag.old_price.setVisibility(View.GONE);
			}
			_tag.group_name.setMaxLines(1);
			_tag.group_name.setText(fatherModel.intro);
			_tag.salecounts.setText(fatherModel.sale_txt);
			_tag.li1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (event != null) {
						event.turnToWeb(fatherModel.group_id, fatherModel.pin_num);
					}
				}
			});
		}
		return pView;
	}

	/**
	 * Inflates a fresh view on every call without a parent, so nested rows are rebuilt on each
	 * getView. isLastOne hides the divider under the final entry.
	 */
	private View getSonView(final MerchantsFatherModel model, int i, boolean isLastOne) { // 返回一條子列表的視圖
		View v = inflater.inflate(R.layout.tugoulitleitem, null);
		MerchantsSonModel sonModel = model.sonList.get(i);
		ImageView img = (ImageView) v.findViewById(R.id.img2);
		ImageView imgpg = (ImageView) v.findViewById(R.id.imgpg);
		if (sonModel.pin_num > 0) {
			imgpg.setVisibility(View.VISIBLE);
		} else {
			imgpg.setVisibility(View.GONE);
		}
		ImageView lines = (ImageView) v.findViewById(R.id.lines);
		LinearLayout li_weixin = (LinearLayout) v.findViewById(R.id.li_weixin);
		TextView weixin = (TextView) v.findViewById(R.id.weixin);
		TextView old_price = (TextView) v.findViewById(R.id.old_price);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView group_name2 = (TextView) v.findViewById(R.id.group_name2);
		TextView price2 = (TextView) v.findViewById(R.id.price2);
		TextView salecounts2 = (TextView) v.findViewById(R.id.salecounts2);
		if (getDouble(sonModel.wx_cheap) <= 0) {
			li_weixin.setVisibility(View.GONE);
		} else {
			li_weixin.setVisibility(View.VISIBLE);
			weixin.setText("APP再减" + sonModel.wx_cheap + "元");
		}
		if (isLastOne) {
			lines.setVisibility(View.GONE);
		} else {
			lines.setVisibility(View.VISIBLE);
		}
		title.setVisibility(View.GONE);
		price2.setText(sonModel.price + "");
		if (sonModel.old_price > 0) {
			old_price.setVisibility(View.VISIBLE);
			old_price.setText(Utils.doubleTrans(sonModel.old_price) + "元");
			old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			old_price.setVisibility(View.GONE);
		}
		imageLoader.displayImage(sonModel.list_pic, img, SHTApp.options_cacheOnDisc);
		group_name2.setText(sonModel.group_name);
		salecounts2.setText(sonModel.sale_txt);
		// The handler keeps the parent model and index and looks up the son offer only when
		// tapped.
		v.setOnClickListener(new onclicks(model, i));
		return v;
	}

	public void setEvent(myAllOnclickEvent event) {
		this.event = event;
	}

	class ListViewItem {
		TextView sjname, range, texts, price, weixin, salecounts, name, group_name, old_price;
		ImageView img, imgpg;
		LinearLayout li1, li2;
		RelativeLayout re_top, loadmore;
	}

	/**
	 * Expands one store by setting the flag on its model and redrawing, so getView adds every
	 * remaining offer and leaves load-more hidden.
	 */
	class myItemClick implements OnClickListener {
		MerchantsFatherModel lModel;

		public myItemClick(MerchantsFatherModel _model) {
			lModel = _model;
		}

		public void onClick(View arg0) {
			lModel.isShowAllViews = true; // 查看其他按钮，设置isShowAllViews为true，再通知更新。
			notifyDataSetChanged();
		}

	}

	/**
	 * Opens the son offer at index _i of the parent model, reading sonList at click time so later
	 * changes to that list are followed.
	 */
	class onclicks implements OnClickListener {
		private MerchantsFatherModel _model;
		MerchantsSonModel _sonModel;
		private int _i;

		public onclicks(MerchantsFatherModel model, int i) {
			_i = i;
			_model = model;
		}

		public void onClick(View arg0) {
			_sonModel = _model.sonList.get(_i);
			if (event != null) {
				event.turnToWeb(_sonModel.group_id, _sonModel.pin_num);
			}
		}

	}

	/**
	 * Callbacks the host supplies through setEvent: turnToWeb for any offer tap, and topClick with
	 * the row position for a store header tap.
	 */
	public interface myAllOnclickEvent {
		public void turnToWeb(String group_id, int pin_num);

		public void topClick(int position);

	}

	/**
	 * Parses a decimal string and returns 0.0 for null, empty or unparsable input, so callers can
	 * compare against zero without checks.
	 */
	private double getDouble(String str) {
		double ret = 0.0;
		if (str != null && !str.equals("")) {
			try {
				ret = Double.parseDouble(str);
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
