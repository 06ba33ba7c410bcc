/*
 * Receives the current scroll offset together with its largest possible value.
 */
package com.ixveria.aqtc.newselfview;

public interface OnScrollChangedCallback {
    public void onScroll(int offset, int maxOffset);
}
