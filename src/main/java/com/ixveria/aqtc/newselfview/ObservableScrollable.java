/*
 * Lets a scrolling view accept one callback for scroll changes.
 */
package com.ixveria.aqtc.newselfview;

public interface ObservableScrollable {
    void setOnScrollChangedCallback(OnScrollChangedCallback callback);
}
