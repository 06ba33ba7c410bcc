/*
 * Shows the shopping cart as a full-screen, semi-transparent popup, with one list row per cart
 * item and the packing fee, item count and total below it, and passes every user action to the
 * myClick listener set through setClick. The caller pushes a snapshot through setData. From then
 * on, the window keeps its own running totals in sums, sumMoney and dabao, which the row +/-
 * buttons update with BigDecimal-based arithmetic. refresh() redraws the totals and the checkout
 * button from those fields. The checkout button is disabled while the total is below the minimum
 * order amount. setExtra_price must be called before refresh can show the add-money option.
 */
package com.ixveria.aqtc.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.util.ToastUtils;
import com.ixveria.aqtc.util.Utils;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("NewApi")
public class ShowCarPopupWindow extends PopupWindow {
	/**
	 * Receiver of all cart actions; each call site checks it for null, so the window still works
	 * without a listener.
	 */
	myClick click;
	private Context _context;
	private myAdapter adapter;
	private TextView tools, counts, clear,tv_add_money;
	private TextView totalmoney;
	/**
	 * Running packing-fee total shown in tools, changed by setData and by each +/- click.
	 */
	private double dabao;
	/**
	 * Minimum order amount; while sumMoney is below it, refresh disables checkout.
	 */
	private double start_send_money;
	private ListView mlist;
	/**
	 * Running order total including packing fees; refresh dismisses the window when it is exactly
	 * 0.
	 */
	private double sumMoney;
	/**
	 * Running item count shown in counts; the clear dialog only acts when it is above 0.
	 */
	private int sums;
	private Button btn_sure;
	private TextView sjname;
	private RelativeLayout tv_diancan;
	/**
	 * Label of the checkout button when checkout is allowed; hideFenabo replaces it, and refresh
	 * and showAdd reuse it.
	 */
	private String TAG = "去结算";
	public interface myClick {
		void gopay();
		void gofenbao();
		void addMoney();
		void clear();
		void add(double cprice, double lunit, boolean size,String product_id,String detail, int counts);
		void jian(double cprice,  double lunit, boolean size,String product_id, String detail, int counts);
	}

	private InteractiveDialog mInteractiveDlg;

	/**
	 * Builds the popup from R.layout.showcar and wires each button. It calls refresh() once with
	 * all totals still 0, so the labels start filled.
	 */
	public ShowCarPopupWindow(final Activity context, String _store_name) {
		super(context);
		this._context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View mMenuView = inflater.inflate(R.layout.showcar, null);
		bottom_add_text= (TextView) mMenuView.findViewById(R.id.bottom_add_text);
		topli= (LinearLayout) mMenuView.findViewById(R.id.topli);
		btn_sure = (Button) mMenuView.findViewById(R.id.btn_sure);
		sjname = (TextView) mMenuView.findViewById(R.id.store_name);
		sjname.setText("购物车");
		tools = (TextView) mMenuView.findViewById(R.id.dabao);
		counts = (TextView) mMenuView.findViewById(R.id.counts);
		totalmoney = (TextView) mMenuView.findViewById(R.id.totalmoney);
		clear = (TextView) mMenuView.findViewById(R.id.clear);
		tv_add_money= (TextView) mMenuView.findViewById(R.id.tv_add_money);
		tv_add_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			if(click!=null){
				click.addMoney();
			}
				// After the listener is told, switches to the extra-charge mode: the add-money
				// button is hidden, its bottom explanation is shown, and checkout is enabled even
				// below the minimum.
				bottom_add_text.setVisibility(View.VISIBLE);
				tv_add_money.setVisibility(View.GONE);
				btn_sure.setText(TAG);
				btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
				btn_sure.setEnabled(true);
			}
		});

		adapter = new myAdapter();
		tv_diancan = (RelativeLayout) mMenuView.findViewById(R.id.tv_diancan);
		tv_diancan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling back, so the listener can open other UI without the
				// cart still covering the screen.
				dismiss();
				if (click != null) {
					click.gofenbao();
				}
			}
		});
		mlist = (ListView) mMenuView.findViewById(R.id.mlist);
		mlist.setAdapter(adapter);
		refresh();
		clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Built once on first tap and reused afterwards, so the listener is attached only
				// once.
				if (mInteractiveDlg == null) {
					mInteractiveDlg = new InteractiveDialog(_context);
					mInteractiveDlg.setTitle("温馨提示");
					mInteractiveDlg.setSummary("确定清空购物车?");
					mInteractiveDlg
							.setOnDialogClickListener(new OnDialogClickListener() {
								@Override
								public void onOk() {
									// Counts are zeroed on the adapter's list, which is the list
									// object passed to setData, before the listener is told. With
									// an empty cart (sums 0), OK only closes the popup.
									if (click != null && sums > 0) {
										List<KDGoodsModel> mLists = adapter.getList();
										if (mLists == null || mLists.size() == 0) {
											if (click != null)
												click.clear();
										} else {
											for (KDGoodsModel listBean : mLists) {
												listBean.counts = 0;
											}
											click.clear();
										}
									}
									dismiss();
								}

								@Override
								public void onCancel() {
								}
							});
				}
				mInteractiveDlg.show();
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (click != null)
					click.gopay();
			}
		});
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touches are compared against the top edge of the R.id.li panel. An ACTION_UP
				// above that panel counts as a tap on the dimmed area and closes the popup.
				// Returning true consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.li).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		topli.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			dismiss();
			}
		});
	}
private String extra_price;
	public String getExtra_price() {
		return extra_price;
	}

	/**
	 * Fills both add-money texts from string resources with the given amount. The value is also
	 * read by refresh and showAdd, where null, empty or "0" keeps the add-money button hidden.
	 */
	public void setExtra_price(String extra_price) {
		this.extra_price = extra_price;
		tv_add_money.setText(Html.fromHtml(_context.getResources().getString(R.string.addmoney,extra_price)));
		bottom_add_text.setText(_context.getString(R.string.addBottom,extra_price));

	}

	private TextView bottom_add_text;
	private LinearLayout topli;
	/**
	 * With true, enters the same extra-charge mode as tapping tv_add_money. With false, hides the
	 * bottom text and shows the add-money button again only while under the minimum and an extra
	 * price is set.
	 */
	public void  showAdd(boolean isShow){
		if(isShow){
			tv_add_money.setVisibility(View.GONE);
			bottom_add_text.setVisibility(View.VISIBLE);
			bottom_add_text.setVisibility(View.VISIBLE);
			tv_add_money.setVisibility(View.GONE);
			btn_sure.setText(TAG);
			btn_sure.setBackground(_context.getResources().getDrawable(R.drawable.actionbarsearchbtn));
			btn_sure.setEnabled(true);
		  }else {
			if (start_send_money > sumMoney) {//如果不到达起步价金额
				bottom_add_text.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(extra_price) && !extra_price.equals("0")) {
					tv_add_money.setVisibility(View.VISIBLE);
				}

			} else {
				tv_add_money.setVisibility(View.GONE);
				bottom_add_text.setVisibility(View.GONE);
			}
		  }
	}
	/**
	 * Hides the split-order entry and changes TAG, so every later refresh labels the enabled
	 * checkout button with the new text.
	 */
	public void hideFenabo() {
		if (tv_diancan != null)
			tv_diancan.setVisibility(View.GONE);
		TAG = "选好了";
		btn_sure.setText(TAG);
	}

	/**
	 * Lists with fewer than 8 items wrap their content; 8 or more get a fixed 400dp height so the
	 * list scrolls inside the popup. The list is stored by reference, so row +/- clicks remove
	 * items from the caller's list. The totals given here replace any running totals, then
	 * refresh() redraws.
	 */
	public void setData(List<KDGoodsModel> list, int _counts, double _dabao,
			double sumMoney, double start_send_money) {
		if (list == null || list.size() == 0 || list.size() < 8) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mlist.setLayoutParams(params);
		} else {
			int listHeight = Utils.dip2px(400);// 高度固定400dp
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, listHeight);
			mlist.setLayoutParams(params);
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		this.start_send_money = start_send_money;
		this.dabao = _dabao;
		this.sumMoney = sumMoney;
		sums = _counts;
		refresh();
	}

	/**
	 * Example below the minimum: with start_send_money 20 and sumMoney 15.5, sub returns 4.5, so
	 * the button is disabled and shows the shortfall. When the total reaches 20, the button shows
	 * TAG and is enabled again.
	 */
	private void refresh() {
		tools.setText("(打包费:￥" + Utils.doubleTrans(dabao) + ")");
		if (start_send_money > sumMoney) {//如果不到达起步价金额
			btn_sure.setText("还差￥"
					+ Utils.doubleTrans(sub(start_send_money, sumMoney)));
			btn_sure.setBackground(_context.getResources()
					.getDrawable(R.drawable.btn_no_press));
			if(!TextUtils.isEmpty(extra_price)&&!extra_price.equals("0")){
			if(tv_add_money.getVisibility()!=View.VISIBLE){
			tv_add_money.setVisibility(View.VISIBLE);
			}}
			bottom_add_text.setVisibility(View.GONE);
			btn_sure.setEnabled(false);
		} else {
		btn_sure.setText(TAG);
			btn_sure.setBackground(_context.getResources()
					.getDrawable(R.drawable.actionbarsearchbtn));
			btn_sure.setEnabled(true);
			bottom_add_text.setVisibility(View.GONE);
			if(tv_add_money.getVisibility()!=View.GONE){
			tv_add_money.setVisibility(View.GONE);
			}
		}
		if (dabao > 0) {
			tools.setVisibility(View.VISIBLE);
		} else {
			tools.setVisibility(View.GONE);
		}
		totalmoney.setText("￥ " + Utils.doubleTrans(sumMoney));
		counts.setText(sums + "");
		if (sumMoney == 0) {
			dismiss();
		}

	}

	public void setClick(myClick click) {
		this.click = click;
	}

	/**
	 * Each double goes through Double.toString into BigDecimal, so decimal prices add and subtract
	 * exactly. For example, sum(0.1, 0.2) gives 0.3 rather than 0.30000000000000004. The result is
	 * converted back to double.
	 */
	public double sub(double d1, double d2) {

		BigDecimal bd1 = new BigDecimal(Double.toString(d1));

		BigDecimal bd2 = new BigDecimal(Double.toString(d2));
		return bd1.subtract(bd2).doubleValue();

	}

	public static double mul(double d1, double d2) {

		BigDecimal bd1 = new BigDecimal(Double.toString(d1));

		BigDecimal bd2 = new BigDecimal(Double.toString(d2));

		return bd1.multiply(bd2).doubleValue();

	}

	public double sum(double d1, double d2) {

		BigDecimal bd1 = new BigDecimal(Double.toString(d1));

		BigDecimal bd2 = new BigDecimal(Double.toString(d2));

		return bd1.add(bd2).doubleValue();

	}



	/**
	 * Binds cart items to rows, reusing inflated rows through the Tag holder. Each bind attaches
	 * fresh +/- listeners holding the row's current position, so positions stay right after a row
	 * is removed and the list is redrawn.
	 */
	class myAdapter extends BaseAdapter {
		private List<KDGoodsModel> list ;

		public myAdapter() {
		}

		public int getCount() {
			return list == null ? 0 : list.size();
		}

		public List<KDGoodsModel> getList() {
			return list;
		}

		public void setList(List list) {
			this.list = list;
		}

		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int arg0, View convertView, ViewGroup parent) {
			View pView;
			Tag _tag;
			if (convertView == null) {
				pView = LayoutInflater.from(_context).inflate(
						R.layout.cariteminfo, parent, false);
				_tag = new Tag();
				_tag.Name = (TextView) pView.findViewById(R.id.sjname);
				_tag.price = (TextView) pView.findViewById(R.id.price);
				_tag.counts = (TextView) pView.findViewById(R.id.numcounts);
				_tag.add = (ImageView) pView.findViewById(R.id.add);
				_tag.jian = (ImageView) pView.findViewById(R.id.jian);
				_tag.attribute = (TextView) pView.findViewById(R.id.attribute);
				pView.setTag(_tag);
			} else {
				pView = convertView;
				_tag = (Tag) pView.getTag();
			}
			KDGoodsModel carGoodsModel = list.get(arg0);
			String model_detail = carGoodsModel.getDetail();
			if (TextUtils.isEmpty(model_detail)) {
				if(_tag.attribute.getVisibility()!=View.GONE){
				_tag.attribute.setVisibility(View.GONE);
			}}else {
				if(_tag.attribute.getVisibility()!=View.VISIBLE){
				_tag.attribute.setVisibility(View.VISIBLE);
				}
				// Hyphens in the detail text are shown as spaces.
				_tag.attribute.setText(carGoodsModel.getDetail().replaceAll("-", " "));
			}
			_tag.counts.setText(carGoodsModel.counts + "");
			_tag.price.setText("￥ "
					+ Utils.doubleTrans(carGoodsModel.getProduct_price()));
			_tag.Name.setText(carGoodsModel.getProduct_name());
			_tag.add.setOnClickListener(new clickButtom(carGoodsModel
					.getProduct_price(), true,
					arg0, carGoodsModel.getPacking_charge()));
			_tag.jian.setOnClickListener(new clickButtom(carGoodsModel
					.getProduct_price(), false,
					arg0, carGoodsModel.getPacking_charge()));
			return pView;
		}

		/**
		 * Handles one row's + or - button and updates the window's running totals directly. It
		 * captures the unit price and per-unit packing fee at bind time, plus the row position
		 * used to look up the model on each click.
		 */
		class clickButtom implements android.view.View.OnClickListener {
			private double cprice;
			private boolean isAdd = false;
			private int position;
			private double tools;
			private KDGoodsModel model;
			public clickButtom(double _cprice, boolean _isAdd, int _position,
					double _tools) {

				this.cprice = _cprice;
				this.isAdd = _isAdd;
				this.position = _position;
				this.tools = _tools;
			}

			@Override
			public void onClick(View arg0) {
				model = adapter.getList().get(position);
				if (isAdd) {
					if (model.counts <0) {
						return;
					}
					// A stock of -1 skips the stock check. Otherwise adding stops once counts
					// reaches the stock.
					if ( model.getStock() != -1
							&& model.counts >= model.getStock()) {
						Toast.makeText(_context, "库存不足！", Toast.LENGTH_SHORT).show();
						return;
					}
					// For flash-sale items, reaching max_num does not block adding. A toast is
					// shown and this unit, and later ones from this listener, are charged at
					// o_price.
					if (model.isIs_seckill_price()) {
						int maxNum = model.getMax_num();
						if (maxNum > 0&& model.counts >= maxNum) {
							ToastUtils.showToast(_context, _context.getResources().getString(R.string.limitbuy,maxNum,model.getUnit()));
							cprice = model.getO_price();
						}
					} else {
							if (model.getMax_num() > 0 && model.counts >= model.getMax_num()) {
								ToastUtils.showToast(_context, _context.getResources().getString(R.string.limitUnitInfo,model.getMax_num(),model.getUnit()));
									return;
								}
					}

					// Example: unit price 12, packing fee 1, total 30. After adding one unit,
					// sumMoney becomes 43, dabao rises by 1 and sums rises by 1.
					ShowCarPopupWindow.this.sums++;
					sumMoney = sum(sumMoney, cprice);
					dabao = sum(dabao, tools);
					sumMoney = sum(sumMoney, tools);
					model.counts++;
					if (click != null)
						click.add(cprice, tools,model.isHas_format(),model.getProduct_id(),model.getDetail(), model.counts);
				} else {
					if (model.counts <= 0) {
						return;
					}
					if (model.isIs_seckill_price()) {
						int maxNum = model.getMax_num();
						// Uses o_price only while counts is above max_num, which mirrors the add
						// path where units past the limit were charged at o_price.
						if (maxNum > 0&&model.counts > maxNum) {
							cprice = model.getO_price();
						}
					}
					ShowCarPopupWindow.this.sums--;
					sumMoney = sub(sumMoney, cprice);
					dabao = sub(dabao, tools);
					model.counts--;
					// A row whose count reaches 0 is removed from the shared list. The rows after
					// it shift up, which is why notifyDataSetChanged below rebinds them with new
					// positions.
					if (model.counts == 0) {
						adapter.getList().remove(position);
					}
					sumMoney = sub(sumMoney, tools);
					if (click != null)
						click.jian(cprice, tools,model.isHas_format(),model.getProduct_id(), model.getDetail(), model.counts);
				}
				refresh();
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * View holder stored in each row's tag, so getView can skip findViewById when a row is reused.
	 */
	class Tag {
		public TextView Name;
		public TextView attribute;
		public TextView counts;
		public TextView price;
		public ImageView add;
		public ImageView jian;
	}

}
