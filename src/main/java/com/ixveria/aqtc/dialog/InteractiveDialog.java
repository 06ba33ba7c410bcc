/*
 * A two-button confirm dialog with a title, a description, and OK and cancel buttons from one
 * layout. setContentView is overridden so the views are found and click-wired each time a layout
 * is set; the constructor's call does this once. Every click on OK, cancel or the root view goes
 * to onClick, which calls the optional listener's onOk or onCancel and then dismisses the dialog.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class InteractiveDialog extends Dialog implements View.OnClickListener {

    private TextView descView;
    private Button cancelBtn;
    private Button okBtn;
    private TextView titleView;
    private OnDialogClickListener mClickListener;

    public InteractiveDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A zero id means no layout: returning early leaves the view fields unset, which is why
        // the setters below check for null.
        if (0 == layoutResID) {
            return;
        }
        super.setContentView(layoutResID);
        // A tap on the root view counts as cancel, because onClick treats any id other than
        // dialog_ok that way.
        findViewById(R.id.root_view).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        descView = (TextView) findViewById(R.id.dialog_description);
        cancelBtn = (Button) findViewById(R.id.dialog_cancel);
        cancelBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.dialog_ok);
        okBtn.setOnClickListener(this);
    }

    /**
     * Uses descView without a null check, so a layout must already be set; the constructor does
     * this.
     */
    public void setGravity() {
        descView.setGravity(Gravity.LEFT);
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
        if (v.getId() == R.id.dialog_ok) {
            if (mClickListener != null) {
                mClickListener.onOk();
            }
        } else {
            if (mClickListener != null) {
                mClickListener.onCancel();
            }
        }
        // Dismisses after either path, whether or not a listener is set.
        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        mClickListener = clickListener;
    }
}
