/*
 * Caches the views of the city-picker header row: three grid views and the li_zuijin layout, each
 * looked up once from the inflated item view so binding code can reach them directly.
 */
package com.ixveria.aqtc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixveria.aqtc.R;

public class ChooseCityHeadViewHolder extends RecyclerView.ViewHolder {
    public GridView curentcitygridview;
    public GridView zuijingcitygridview;
    public GridView hotcitygridview;
    public LinearLayout li_zuijin;
    /**
     * The same view as the holder's itemView, stored under its own name.
     */
    public View contentView;

    public ChooseCityHeadViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView;
        li_zuijin = (LinearLayout) itemView.findViewById(R.id.li_zuijin);
        hotcitygridview = (GridView) itemView.findViewById(R.id.hotcitygridview);
        zuijingcitygridview = (GridView) itemView.findViewById(R.id.zuijingcitygridview);
        curentcitygridview = (GridView) itemView.findViewById(R.id.curentcitygridview);
    }
}
