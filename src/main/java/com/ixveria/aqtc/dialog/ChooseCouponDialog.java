/*
 * Shows a coupon list in a dialog through ChooseCouponAdapter, with title and description text
 * that callers can change after construction. The constructor inflates the layout and hands the
 * given list to the adapter. It then attaches the adapter to the ListView and registers the two
 * action views. Both action views close the dialog.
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
import com.ixveria.aqtc.adapter.ChooseCouponAdapter;
import com.ixveria.aqtc.model.CouponNewModel;

import java.util.List;

public class ChooseCouponDialog extends Dialog implements View.OnClickListener {
	private Button okBtn;
	private Button cancelBtn;
	private TextView titleView;
	private TextView descView;
	private ListView listview;
	private ChooseCouponAdapter adapter;
	private OnDialogClickListener mClickListener;
	public ChooseCouponDialog(Context context, List<CouponNewModel> coupont_list) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.choosecoupon_dialog);
		titleView = (TextView) findViewById(R.id.dialog_title);
		descView = (TextView) findViewById(R.id.dialog_description);
		listview = (ListView) findViewById(R.id.listview);
		adapter = new ChooseCouponAdapter(context);
		// The caller's list is handed to the adapter as given.
		adapter.setList(coupont_list);
		listview.setAdapter(adapter);
		findViewById(R.id.finish).setOnClickListener(this);
		findViewById(R.id.getorder).setOnClickListener(this);
	}
	/**
	 * descView is found in the constructor, so this can be called right after construction.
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
		// getorder has no statements and falls through to finish, so tapping either view only
		// dismisses the dialog.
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
