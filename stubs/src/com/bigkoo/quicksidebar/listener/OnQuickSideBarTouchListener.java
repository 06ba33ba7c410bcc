// Small working replacement here for the QuickSideBar library's OnQuickSideBarTouchListener (not served).
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
