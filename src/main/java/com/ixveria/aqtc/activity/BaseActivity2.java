package com.ixveria.aqtc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the shop screens with a collapsing header: onCreate sets getConentLayout() as the
 * content, then calls ininlayout(). topHeight is the header height in pixels the subclass sets.
 */
public abstract class BaseActivity2 extends FragmentActivity {
    protected int topHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getConentLayout());
        ininlayout();
    }

    public abstract int getConentLayout();

    public abstract void ininlayout();
}
