package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.ixveria.aqtc.progressdialog.CustomProgress;

/**
 * Base of the screens: onCreate sets getConentLayout() as the content, then calls ininlayout().
 */
public abstract class BaseActivity extends FragmentActivity {
    private CustomProgress dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getConentLayout());
        dialog = new CustomProgress(this);
        ininlayout();
    }

    public abstract int getConentLayout();

    public abstract void ininlayout();

    public void showProgressDialog(String content, boolean isCancelable) {
        if (dialog != null) {
            dialog.setMessage(content);
            dialog.setCancelable(isCancelable);
            dialog.show();
        }
    }

    public void updateProgressContent(String content) {
        if (dialog != null) {
            dialog.setMessage(content);
        }
    }

    public void hideProgressDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void Toast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts cls with one String extra, e.g. openActivity(WebViewActivity.class, "url", url).
     */
    public void openActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
