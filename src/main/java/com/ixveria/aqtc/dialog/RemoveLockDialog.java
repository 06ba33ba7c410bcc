/*
 * A two-button prompt built from the remove-lock layout. Clicks on OK, cancel and the root view
 * are routed to onClick, which calls onOk for OK and onCancel otherwise, and then dismisses. It is
 * made non-cancelable, so a tap on one of those views is how it closes.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class RemoveLockDialog extends Dialog implements View.OnClickListener {

	private TextView descView;
	private TextView cancelBtn;
	private TextView okBtn;
	private TextView titleView;
	private OnDialogClickListener mClickListener;

	public RemoveLockDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.removelock_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (0 == layoutResID) {
			return;
		}
		super.setContentView(layoutResID);
		findViewById(R.id.root_view).setOnClickListener(this);
		// Neither the back key nor an outside tap closes it; only the dismiss in onClick does.
		this.setCancelable(false);
		cancelBtn = (TextView) findViewById(R.id.dialog_cancel);
		cancelBtn.setOnClickListener(this);
		okBtn = (TextView) findViewById(R.id.dialog_ok);
		okBtn.setOnClickListener(this);
	}

	public void setTitle(String title) {
		if (null != titleView) {
			titleView.setText(title);
		}
	}

	public void setSummary(String desc) {
		if (null != descView) {
			descView.setText(desc);
		}
	}

	public void setOkTitle(String ok) {
		if (null != okBtn) {
			okBtn.setText(ok);
		}
	}

	public void setCancelTitle(String cancel) {
		if (null != cancelBtn) {
			cancelBtn.setText(cancel);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the cancel view and on the root view both land in the else branch and report
		// onCancel.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
		dismiss();
	}

	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
