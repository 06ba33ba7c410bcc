/*
 * Shows a first-page coupon dialog: a headline with the number of coupons granted, and a list of
 * NewCouponModel entries rendered by ChooseCouponFirstPageAdapter. The constructor inflates the
 * layout, writes the count line, fills and attaches the adapter, and registers the two action
 * views. The title and description setters change text after construction.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.ChooseCouponFirstPageAdapter;
import com.ixveria.aqtc.model.NewCouponModel;

import java.util.List;

public class ChooseCouponFirstPageDialog extends Dialog implements View.OnClickListener {
	private Button okBtn;
	private Button cancelBtn;
	private TextView titleView;
	private TextView descView;
	private ListView listview;
	private ChooseCouponFirstPageAdapter adapter;
	private OnDialogClickListener mClickListener;
	/**
	 * coupon_count is used only for the headline text, not checked against the list size.
	 */
	public ChooseCouponFirstPageDialog(Context context, List<NewCouponModel> coupont_list, int coupon_count) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.choosecoupon_dialog_new);
		titleView = (TextView) findViewById(R.id.dialog_title);
		descView = (TextView) findViewById(R.id.dialog_description);
		listview = (ListView) findViewById(R.id.listview);
		((TextView) findViewById(R.id.tv_discount_desc)).setText("平台赠送您" + coupon_count + "张优惠券");
		adapter = new ChooseCouponFirstPageAdapter(context);
		adapter.setList(coupont_list);
		listview.setAdapter(adapter);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.getorder).setOnClickListener(this);
	}
	/**
	 * Left-aligns the description; descView is set in the constructor, so this is usable straight
	 * away.
	 */
	public void setGravity(){
		descView.setGravity(Gravity.LEFT);
	}
	/**
	 * Overload taking a String: it writes into the layout's title view, not the window title.
	 */
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	public void setSummary(String desc) {
		if (descView != null) {
			descView.setText(desc);
		}
	}
	
	public void setOkTitle(String ok) {
		if (okBtn != null) {
			okBtn.setText(ok);
		}
	}
	
	public void setCancelTitle(String cancel) {
		if (cancelBtn != null) {
			cancelBtn.setText(cancel);
		}
	}
	@Override
	public void onClick(View v) {
		// getorder falls through into finish, so both taps just dismiss the dialog.
		switch (v.getId()) {
		case R.id.getorder://立即领取

		case R.id.finish://下次再领
			dismiss();
			break;
		}
	}
	
	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
