package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab and page fragments: onCreateView inflates getFragmentLayout() and hands the
 * view to initlayout(view).
 */
public abstract class BaseFragmentActivity extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getFragmentLayout(), container, false);
        initlayout(view);
        return view;
    }

    public abstract int getFragmentLayout();

    public abstract void initlayout(View view);

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Starts cls with one String extra, e.g. openActivity(WebViewActivity.class, "url", url).
     */
    public void openActivity(Class<?> cls, String key, String value) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra(key, value);
        startActivity(intent);
    }
}
