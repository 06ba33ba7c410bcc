/*
 * Shows a cancelable progress dialog that uses the custom_dialog style and the progress_smallround
 * layout.
 */
package com.ixveria.aqtc.progressdialog;

import android.app.Dialog;
import android.content.Context;

import com.ixveria.aqtc.R;

/**
 * 自定义圆形进度条
 */
public class SmallRoundProgress extends Dialog {

    public SmallRoundProgress(Context context) {
        super(context, R.style.custom_dialog);
        setContentView(R.layout.progress_smallround);
        setCancelable(true);

    }
}
