/*
 * Shows a list of SortModel entries, each row displaying sort_value, and highlights one row with a
 * visible right-hand image and an accent text color. The highlighted row is the index held in the
 * static COUNTSELECTED, which setSelection changes and which is shared by every instance of this
 * adapter. Each row carries its position as its tag, so one shared click listener can report which
 * row was tapped.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.SortModel;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    Context mycontext;
    private int selectedPos = -1;

    public SortAdapter(Context mContext) {
        this.mycontext = mContext;
        init();
    }

    private void init() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag was set to the row position in getView, so a click on row 2 reports 2.
                // This records selectedPos but does not move the highlight, which changes only
                // through setSelection.
                selectedPos = (Integer) view.getTag();
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, selectedPos);
            }
        };
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemforyouhuiactivity, parent, false);
        } else {
            view = convertView;
        }
        TextView listname = (TextView) view.findViewById(R.id.listname);
        ImageView imgright = (ImageView) view.findViewById(R.id.imgright);
        // The tag is rewritten on every bind because recycled views move between positions.
        view.setTag(position);
        SortModel sortModel = (SortModel) list.get(position);
        // Both branches set the color and the visibility, so a recycled row that was highlighted
        // is reset when it shows another position.
        if (COUNTSELECTED == position) {
            imgright.setVisibility(View.VISIBLE);
            listname.setTextColor(mycontext.getResources().getColor(R.color.bg_mycenter_text_hl));
        } else {
            listname.setTextColor(mycontext.getResources().getColor(R.color.textcolorforlitblack));
            imgright.setVisibility(View.GONE);
        }
        listname.setText(sortModel.sort_value);
        view.setOnClickListener(onClickListener);
        return view;
    }

    private List list;
    /**
     * Starts at 0, so the first row is highlighted until setSelection is called.
     */
    private static int COUNTSELECTED = 0;
    private View.OnClickListener onClickListener;

    public void setList(List list) {
        this.list = list;
    }


    public List getList() {
        return list;
    }

    public void setSelection(int potion) {
        COUNTSELECTED = potion;
    }

    private NewOnItemClickListener mOnItemClickListener;

    public NewOnItemClickListener getmOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setmOnItemClickListener(
            NewOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface NewOnItemClickListener {
        public void onItemClick(View view, int position);
    }
}
