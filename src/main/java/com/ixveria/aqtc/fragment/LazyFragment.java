package com.ixveria.aqtc.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager fragment that loads its data when it is first shown: isVisible follows the user-visible
 * hint, and lazyLoad() runs each time the fragment becomes visible.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
