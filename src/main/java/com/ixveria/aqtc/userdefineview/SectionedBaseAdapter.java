package com.ixveria.aqtc.userdefineview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flattens sections into one list: each section is its header row followed by its items.
 * Subclasses give the section count, the items per section and the two kinds of row views.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    private static final int HEADER_TYPE = 0;
    private static final int ITEM_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * Section of a flat position.
     */
    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /**
     * True when the flat position is a section header.
     */
    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    /**
     * {section, position in section}, the latter -1 for the header row.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int size = getCountForSection(i) + 1;
            if (position < start + size) {
                return new int[]{i, position - start - 1};
            }
            start += size;
        }
        return new int[]{getSectionCount() - 1, -1};
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_TYPE : ITEM_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
