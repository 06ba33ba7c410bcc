package com.ixveria.aqtc.progressdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixveria.aqtc.R;

/**
 * 加载中对话框: a spinner above one line of message on a dark card.
 */
public class CustomProgress extends Dialog {
    private TextView message;

    public CustomProgress(Context context) {
        super(context, R.style.custom_dialog);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        int pad = (int) (16 * dp);
        card.setPadding(pad, pad, pad, pad);
        card.setMinimumWidth((int) (120 * dp));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * dp);
        card.setBackground(bg);
        card.addView(new ProgressBar(context));
        message = new TextView(context);
        message.setTextColor(Color.WHITE);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, (int) (10 * dp), 0, 0);
        card.addView(message);
        setContentView(card);
        setCancelable(true);
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }
}
