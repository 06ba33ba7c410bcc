/*
 * Shows a confirm dialog with a title, a message and positive and negative buttons, and forwards
 * the choice to an InterFaces.OnAlterListener. The five-argument constructor supplies the text and
 * the back-key behaviour. onCreate inflates the layout and wires the buttons and key listener only
 * when content was given. The click handlers read the listener field at click time, so
 * setAlterListener can be called any time before a tap.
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

public class AlertDialogsForAnimation extends Dialog {
	private String titlecontent;
	private Button btn_positive;
	private Button btn_nagative;
	private String[] button;
	private String title;
	private InterFaces.OnAlterListener AlterListener;
	/**
	 * Back-key rule read by keylistener on each press.
	 */
	private boolean bb;//按回退键时为true则拦截，对话框不退出

	public AlertDialogsForAnimation(Context context, String content,
			String title, int theme ,boolean b) {
		super(context, theme);
		this.titlecontent = content;
		this.title = title;
		bb= b;
	}

	/**
	 * Leaves the content null, so onCreate inflates the layout but sets no text, buttons or key
	 * handling.
	 */
	public AlertDialogsForAnimation(Context context) {
		super(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_alert_dialog_for_anitaion);
		if (titlecontent != null) {

			TextView tv_title = (TextView) findViewById(R.id.title);
			// A null or empty title keeps the title the layout already defines.
			if (title != null && !title.equals(""))
				tv_title.setText(title);
			TextView tv_content = (TextView) findViewById(R.id.dialog_content);
			tv_content.setText(titlecontent);

			btn_positive = (Button) findViewById(R.id.btn_positive);
			btn_positive.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener is called, and is dismissed even
					// if no listener is set.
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

			// This blocks only outside touches; the back key is decided by keylistener.
			setCanceledOnTouchOutside(false);
			setOnKeyListener(keylistener);

		}

	}

	DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			// Only the first back press is judged, not auto-repeats. Returning bb as true consumes
			// it and keeps the dialog open. False lets the default back handling cancel it. Every
			// other key passes through.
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
