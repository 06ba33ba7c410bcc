/*
 * Binds KDDDModel orders into item_kddk rows showing an order number, an image, a name, a
 * quantity, a total price, a creation time, a status label and an action button. Both the button
 * and the label come from the paid flag and the status code, and every branch rewrites the
 * recycled row's state. Taps on the button are passed out by position to the onClickBtn listener
 * registered with setClickBtn; with no listener set, taps do nothing.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.KDDDModel;

import java.util.List;

/**
 * Suppresses the lint check for setBackground(Drawable), a call that exists from API level 16.
 */
@SuppressLint("NewApi")
public class KDDKAdapter extends BaseAdapter {
	private Context mycontext;
	private List<KDDDModel> list;
	/**
	 * The four label colours are parsed once when the class loads and are shared by all instances
	 * and rows.
	 */
	private static final int huise = Color.parseColor("#888888");
	private static final int hongse = Color.parseColor("#f20022");
	private static final int lvse = Color.parseColor("#06c1ae");
	private static final int huangse = Color.parseColor("#ff9600");
	private ImageLoader imageLoader;

	public List<KDDDModel> getList() {
		return list;
	}

	public void setList(List list) {
		this.list = list;
	}

	public KDDKAdapter(Context context) {
		mycontext = context;
		// The Universal Image Loader singleton is fetched once for each adapter.
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return (list == null) ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pView;
		ListViewItem _tag;
		if (convertView == null) {
			pView = LayoutInflater.from(mycontext).inflate(R.layout.item_kddk,
					parent, false);
			_tag = new ListViewItem();
			_tag.bianhao = (TextView) pView.findViewById(R.id.bianhao);
			_tag.sjname = (TextView) pView.findViewById(R.id.sjname);
			_tag.num = (TextView) pView.findViewById(R.id.num);
			_tag.price = (TextView) pView.findViewById(R.id.price);
			_tag.imageView = (ImageView) pView.findViewById(R.id.img);
			_tag.time = (TextView) pView.findViewById(R.id.time);
			_tag.btn_sure = (TextView) pView.findViewById(R.id.btn_sure);
			_tag.type = (TextView) pView.findViewById(R.id.type);
			pView.setTag(_tag);
		} else {
			pView = convertView;
			_tag = (ListViewItem) pView.getTag();
		}
		KDDDModel model = list.get(position);
		_tag.bianhao.setText(model.getReal_orderid());
		// Loads the image URL asynchronously with the SHTApp.options_cacheOnDiscWithRound display
		// options.
		imageLoader.displayImage(model.getImage(), _tag.imageView,
				SHTApp.options_cacheOnDiscWithRound);
		_tag.sjname.setText(model.getName());
		_tag.num.setText("数量:" + model.getNum());
		_tag.price.setText("总价: ¥" + model.getPrice());
		_tag.time.setText(model.getCreate_time());
		
		//待支付
		int paid = model.getPaid();
		int status = model.getStatus();
		// The pay button shows for unpaid orders whose status is below 2 or equal to 7, negative
		// codes included. For example, paid 0 with status 7 shows 去支付 in red, while paid 1 with
		// status 0 skips this branch and the next and hides the button.
		if (paid == 0 && (status < 2 || status == 7)) {
			if (_tag.btn_sure.getVisibility() != View.VISIBLE) {
				_tag.btn_sure.setVisibility(View.VISIBLE);
			}
			_tag.btn_sure.setText("去支付");
			_tag.btn_sure.setTextColor(hongse);
			_tag.btn_sure.setBackground(mycontext.getResources().getDrawable(
					R.drawable.hongse_border));
		} else if (status == 2) {
			if (_tag.btn_sure.getVisibility() != View.VISIBLE) {
				_tag.btn_sure.setVisibility(View.VISIBLE);
			}
			// 待评价
			_tag.btn_sure.setText("去评价");
			_tag.btn_sure.setTextColor(huangse);
			_tag.btn_sure.setBackground(mycontext.getResources().getDrawable(
					R.drawable.huangse_border));
		} else {
			if (_tag.btn_sure.getVisibility() != View.GONE) {
				_tag.btn_sure.setVisibility(View.GONE);
			}
		}
		// Status 6, values above 10 and negative values fall to default and clear the label's text,
		// so a recycled row does not show the previous item's label.
		switch (status) {
		// Status 0 is the only code whose label also depends on paid: unpaid gives 待付款 in red, and
		// paid gives 未接单 in grey.
		case 0:
			if (paid==0) {
				// 待付款
				_tag.type.setText("待付款");
				_tag.type.setTextColor(hongse);
			}else {
				_tag.type.setText("未接单");
				_tag.type.setTextColor(huise);
			}
			
			break;
		case 1:
			// 未消费
			_tag.type.setText("未消费");
			_tag.type.setTextColor(lvse);
			break;
		case 2:
			// 待评价
			_tag.type.setText("待评价");
			_tag.type.setTextColor(huangse);
			break;
		case 3:
			// 已评价
			_tag.type.setText("已评价");
			_tag.type.setTextColor(lvse);
			break;
		case 4:
			// 已退款
			_tag.type.setText("已退款");
			_tag.type.setTextColor(huise);
			break;
		case 5:
			// 已取消
			_tag.type.setText("已取消");
			_tag.type.setTextColor(huise);
			break;
		case 7:
			_tag.type.setText("分配到自提点");
			_tag.type.setTextColor(huise);
			break;
		case 8:
			_tag.type.setText("发货到自提点");
			_tag.type.setTextColor(huise);
			break;
		case 9:
			_tag.type.setText("自提点接货");
			_tag.type.setTextColor(huise);
			break;
		case 10:
			_tag.type.setText("自提点发货");
			_tag.type.setTextColor(huise);
			break;
		default:
			_tag.type.setText("");
			_tag.type.setTextColor(huise);
			break;
		}
		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the position it was first inflated for.
		_tag.btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickBtn != null) {
					clickBtn.clickBtn(position);
				}
			}
		});
		return pView;
	}

	/**
	 * Null until setClickBtn is called; onClick checks for null before calling it.
	 */
	onClickBtn clickBtn;

	public void setClickBtn(onClickBtn clickBtn) {
		this.clickBtn = clickBtn;
	}

	/**
	 * Callback that receives the list position of the row whose button was tapped, which can be
	 * passed to getItem to reach the order.
	 */
	public static interface onClickBtn {
		public void clickBtn(int position);
	}

	class ListViewItem {

		public TextView bianhao, sjname, num, time, price, btn_sure;
		public ImageView imageView;
		public TextView type;

	}

}
