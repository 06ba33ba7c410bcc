/*
 * Shows a one-message tip dialog with a title and positive and negative buttons, and passes the
 * tap to an InterFaces.OnAlterListener. The five-argument constructor stores the text and a
 * back-key flag. onCreate inflates the layout and wires the buttons and key handling only when
 * content is non-null. The listener is read when a button is clicked, so it may be set after the
 * dialog is shown.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.interfaces.InterFaces;

public class AlertDialogsForOneTips extends Dialog {
	private String titlecontent;// 显示的内容
	private Button btn_positive;// 确认按钮
	private Button btn_nagative;// 取消按钮
	private String[] button;
	private String title;
	private InterFaces.OnAlterListener AlterListener;
	/**
	 * When true, a first back press is consumed and the dialog stays open.
	 */
	private boolean bb;

	public AlertDialogsForOneTips(Context context, String content,
			String title, int theme, boolean b) {
		super(context, theme);
		this.titlecontent = content;
		this.title = title;
		bb = b;
	}

	/**
	 * Content stays null here, so onCreate sets no text and wires no buttons or key listener.
	 */
	public AlertDialogsForOneTips(Context context) {
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog_foronetips);
		if (titlecontent != null) {

			TextView tv_title = (TextView) findViewById(R.id.title);
			// A null or empty title leaves the layout's own title text in place.
			if (title != null && !title.equals(""))
				tv_title.setText(title);
			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissal happens first and does not depend on a listener being present.
					dismiss();
					if (AlterListener != null) {
						AlterListener.positive();
					}
				}
			});
			btn_nagative = (Button) findViewById(R.id.btn_nagative);
			btn_nagative.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					if (AlterListener != null) {
						AlterListener.nagative();
					}
				}
			});

			// Outside touches cannot close the dialog; the back key follows bb through
			// keylistener.
			setCanceledOnTouchOutside(false);
			setOnKeyListener(keylistener);

		}

	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Repeated back events fall through to false, and so does every other key; only the
			// first back press returns bb.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return bb;
			}
			return false;
		}
	};

	public void setAlterListener(InterFaces.OnAlterListener AlterListener) {
		this.AlterListener = AlterListener;
	}

	public InterFaces.OnAlterListener getAlterListener() {
		return AlterListener;
	}

}
