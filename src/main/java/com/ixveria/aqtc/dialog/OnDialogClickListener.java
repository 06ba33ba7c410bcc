/*
 * Callback the dialogs here use to report an OK click or a cancel click.
 */
package com.ixveria.aqtc.dialog;

public interface OnDialogClickListener {
	void onOk();
	
	void onCancel();
}
