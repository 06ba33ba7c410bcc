/*
 * Supplies sticky section headers for a RecyclerView list of goods. Each goods item's id has two
 * roles. getHeaderId returns it so the sticky-headers library can group items under one header,
 * and onBindViewHolder uses it as an index into fatherList to find the section's title and
 * discount. Both lists are held by reference and can be replaced through the setters. Every item
 * id must stay a valid fatherList index.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDGoodsFatherModel;
import com.ixveria.aqtc.model.KDGoodsModel;

import java.util.List;

public class BigramHeaderAdapter implements StickyHeadersAdapter<BigramHeaderAdapter.ViewHolder> {
    private List<KDGoodsFatherModel> fatherList;
    private List<KDGoodsModel> dataList;
    private Context mContext;

    public BigramHeaderAdapter(Context context, List<KDGoodsFatherModel> items, List<KDGoodsModel> dataList) {
        mContext = context;
        this.fatherList = items;
        this.dataList = dataList;
    }

    public List<KDGoodsFatherModel> getFatherList() {
        return fatherList;
    }

    public void setFatherList(List<KDGoodsFatherModel> fatherList) {
        this.fatherList = fatherList;
    }

    public List<KDGoodsModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsModel> dataList) {
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder headerViewHolder, int position) {
        // The item id is cast to int and used as a list index, so an item with id 2 takes its
        // header title and discount from fatherList.get(2).
        KDGoodsFatherModel fatherTitleModel = fatherList.get((int) (dataList.get(position).getId()));
        headerViewHolder.textItem.setText(fatherTitleModel.getCat_name());
        // Header holders are reused across sections, so the discount row is shown or hidden on
        // every bind; a discount of 0 or below hides it. The visibility is only changed when it
        // differs from the wanted state.
        if (fatherTitleModel.getSort_discount() > 0) {
            if (headerViewHolder.li_discont.getVisibility() != View.VISIBLE) {
                headerViewHolder.li_discont.setVisibility(View.VISIBLE);
            }
            headerViewHolder.te_discount.setText(fatherTitleModel.getSort_discount() + "折");
        } else {
            if (headerViewHolder.li_discont.getVisibility() != View.GONE) {
                headerViewHolder.li_discont.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getHeaderId(int position) {
        // Items that return equal ids here are grouped under the same header.
        return dataList.get(position).getId();
    }

    public static class ViewHolder
            extends RecyclerView.ViewHolder {
        TextView te_discount;
        TextView textItem;
        LinearLayout li_discont;

        public ViewHolder(View itemView) {
            super(itemView);
            te_discount = (TextView) itemView.findViewById(R.id.te_discount);
            textItem = (TextView) itemView.findViewById(R.id.textItem);
            li_discont = (LinearLayout) itemView.findViewById(R.id.li_discont);
        }
    }
}
