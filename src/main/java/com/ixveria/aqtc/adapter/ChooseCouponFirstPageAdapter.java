/*
 * Lists coupons offered on the first page, one row per NewCouponModel, with the same holder reuse
 * as ChooseCouponAdapter. The name, discount, threshold line and validity text all come from the
 * model. Numbers are joined into strings without Utils.doubleTrans, so they appear exactly as
 * plain string concatenation renders the getters' values.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.NewCouponModel;

import java.util.List;

public class ChooseCouponFirstPageAdapter extends BaseAdapter {
    private Context mycontext;
    private List<NewCouponModel> list;

    public List<NewCouponModel> getList() {
        return list;
    }

    public void setList(List<NewCouponModel> list) {
        this.list = list;
    }

    public ChooseCouponFirstPageAdapter(Context mContext) {
        mycontext = mContext;
    }

    @Override
    public int getCount() {
        // Returns 0 until setList supplies a list.
        return (list == null ? 0 : list.size());
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ListViewItem {
        public TextView tv_discount;
        public TextView tv_discount_name;
        public TextView tv_time;
        public TextView desc;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pView = null;
        ListViewItem _tag = null;
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_choose_yhj_new, parent, false);
            _tag = new ListViewItem();
            _tag.tv_discount_name = (TextView) pView
                    .findViewById(R.id.tv_discount_name);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            _tag.tv_discount = (TextView) pView.findViewById(R.id.tv_discount);
            _tag.desc = (TextView) pView.findViewById(R.id.desc);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        NewCouponModel model = list.get(position);
        _tag.tv_discount_name.setText(model.getName());
        _tag.tv_discount.setText("¥"+model.getDiscount());
        // The order money precedes the discount in the threshold line, and each value is rendered
        // by plain concatenation.
        _tag.desc.setText("满" + model.getOrder_money() + "减"
                + model.getDiscount());
        // getDays supplies the whole validity text; no prefix is added here, unlike the end-date
        // line in ChooseCouponAdapter.
        _tag.tv_time.setText(model.getDays());
        return pView;
    }
}
