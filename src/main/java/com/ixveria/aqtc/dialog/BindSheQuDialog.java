/*
 * Shows a confirm dialog with editable title, description and button labels, and reports OK or
 * cancel to an OnDialogClickListener. The constructor inflates the layout through the overridden
 * setContentView, which finds the views and wires the clicks. The text setters work only after
 * that inflation.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class BindSheQuDialog extends Dialog implements View.OnClickListener {
	private Button okBtn;
	private Button cancelBtn;
	private TextView titleView;
	private TextView descView;
	
	private OnDialogClickListener mClickListener;

	public BindSheQuDialog(Context context) {
		super(context, R.style.interactiveDialog);
		setContentView(R.layout.dialog3);
	}
	
	@Override
	public void setContentView(int layoutResId) {
		// A zero id returns before any view is found, leaving every view field null; the setters
		// then do nothing.
		if (layoutResId == 0) {
			return;
		}
		super.setContentView(layoutResId);
		// The root view uses this same handler, so tapping its background reports cancel.
		findViewById(R.id.root_view).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.dialog_title);
		descView = (TextView) findViewById(R.id.dialog_description);
		
		okBtn = (Button) findViewById(R.id.dialog_ok);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button) findViewById(R.id.dialog_cancel);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * This overloads Dialog.setTitle(CharSequence). A String argument goes into the layout's title
	 * view, not the window title.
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
		// The else branch covers both the cancel button and the root view.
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
