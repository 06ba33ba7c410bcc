/*
 * A full-screen dialog in the FullDialog style, built from the lock layout. Its overridden
 * setContentView wires only the OK view and the root view to onClick. OK calls the listener's
 * onOk, and a tap on the root calls onCancel. Unlike the other dialogs here, onClick does not
 * dismiss, so closing is left to the listener or to the back key, since the dialog is cancelable.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class LockDialog extends Dialog implements View.OnClickListener {

	private TextView descView;
	private TextView cancelBtn;
	private TextView okBtn;
	private TextView titleView;
	private OnDialogClickListener mClickListener;

	public LockDialog(Context context) {
		super(context, R.style.FullDialog);
		setContentView(R.layout.lock_dialog);
	}

	@Override
	public void setContentView(int layoutResID) {
		if (0 == layoutResID) {
			return;
		}
		super.setContentView(layoutResID);
		findViewById(R.id.root_view).setOnClickListener(this);
		// The back key may close this dialog, and no listener method is called when it does.
		this.setCancelable(true);
		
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
		// Any clicked view other than OK (here only the root view is wired) counts as cancel.
		if (v.getId() == R.id.dialog_ok) {
			if (mClickListener != null) {
				mClickListener.onOk();
			}
		} else {
			if (mClickListener != null) {
				mClickListener.onCancel();
			}
		}
	}

	public void setOnDialogClickListener(OnDialogClickListener clickListener) {
		mClickListener = clickListener;
	}
}
