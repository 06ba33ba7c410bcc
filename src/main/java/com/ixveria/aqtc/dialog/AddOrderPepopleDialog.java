/*
 * Shows a two-choice dialog and reports the tapped choice to an OnDialogClickListener, dismissing
 * itself after every click. The constructor inflates the layout through the overridden
 * setContentView, which also wires the click handlers.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;

public class AddOrderPepopleDialog extends Dialog implements View.OnClickListener {
	private OnDialogClickListener mClickListener;
	private RelativeLayout re_fendai, re_weixin;

	public AddOrderPepopleDialog(Context context) {
		super(context, R.style.interactiveDialog2);
		setContentView(R.layout.add_order);
	}

	@Override
	public void setContentView(int layoutResId) {
		// A zero resource id skips inflation and wiring, which leaves both row fields null.
		if (layoutResId == 0) {
			return;
		}
		super.setContentView(layoutResId);
		// The root view shares this handler, so a tap on it outside the two rows reaches the else
		// branch and counts as cancel.
		findViewById(R.id.root_view).setOnClickListener(this);
		re_fendai = (RelativeLayout) findViewById(R.id.re_fendai);
		re_fendai.setOnClickListener(this);
		re_weixin = (RelativeLayout) findViewById(R.id.re_weixin);
		re_weixin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.re_fendai) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		// Dismisses even when no listener has been set.
		dismiss();
	}
	
	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
