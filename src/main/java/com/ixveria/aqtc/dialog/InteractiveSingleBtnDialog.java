/*
 * A single-button notice dialog with a title, a description and an OK button. The overridden
 * setContentView finds the views and routes clicks on OK and on the root view to onClick. onClick
 * calls the listener's onOk for OK and onCancel for any other view, then dismisses the dialog. The
 * constructor sets the layout once, so the views exist before any setter runs.
 */
package com.ixveria.aqtc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixveria.aqtc.R;

public class InteractiveSingleBtnDialog extends Dialog implements
        View.OnClickListener {

    private TextView descView;
    private Button okBtn;
    private TextView titleView;
    private OnDialogClickListener mClickListener;

    public InteractiveSingleBtnDialog(Context context) {
        super(context, R.style.interactiveDialog);
        setContentView(R.layout.dialog2);
    }

    /**
     * Reads descView with no null check, so it relies on the layout the constructor set.
     */
    public void setGravity() {
        descView.setGravity(Gravity.LEFT);
    }

    @Override
    public void setContentView(int layoutResID) {
        // A zero id skips inflation and wiring, which leaves the view fields null; the setters
        // guard against that.
        if (0 == layoutResID) {
            return;
        }
        super.setContentView(layoutResID);
        // A tap on the root view takes the cancel path in onClick and then dismisses, so tapping
        // the backdrop closes the dialog.
        findViewById(R.id.root_view).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.dialog_title);
        descView = (TextView) findViewById(R.id.dialog_description);
        okBtn = (Button) findViewById(R.id.dialog_ok);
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
        dismiss();
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        mClickListener = clickListener;
    }
}
