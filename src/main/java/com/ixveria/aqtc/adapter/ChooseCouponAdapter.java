/*
 * Lists merchant coupons for selection, one row per CouponNewModel. getView reuses the row holder
 * and writes five texts: a fixed title, the end date, the discount amount, a threshold line, and
 * the limit count. The threshold line is built from the minimum order money and the discount.
 * Amounts pass through Utils.doubleTrans before display, unlike ChooseCouponFirstPageAdapter,
 * which concatenates raw values.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CouponNewModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter {
    private Context mycontext;
    private List<CouponNewModel> list;

    public List<CouponNewModel> getList() {
        return list;
    }

    public void setList(List<CouponNewModel> list) {
        this.list = list;
    }

    public ChooseCouponAdapter(Context mContext) {
        mycontext = mContext;
    }

    @Override
    public int getCount() {
        // Zero rows while no list is set, so binding never starts on a null list.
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
        public TextView tv_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pView = null;
        ListViewItem _tag = null;
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(
                    R.layout.item_choose_yhj, parent, false);
            _tag = new ListViewItem();
            _tag.tv_discount_name = (TextView) pView
                    .findViewById(R.id.tv_discount_name);
            _tag.tv_time = (TextView) pView.findViewById(R.id.tv_time);
            _tag.tv_discount = (TextView) pView.findViewById(R.id.tv_discount);
            _tag.desc = (TextView) pView.findViewById(R.id.desc);
            _tag.tv_count = (TextView) pView.findViewById(R.id.tv_count);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        CouponNewModel model = list.get(position);
        // The title is the same fixed string for every coupon; no model field changes it.
        _tag.tv_discount_name.setText("商家优惠券");
        _tag.tv_time.setText("有效期至" + model.getEnd_time());
        _tag.tv_discount.setText("¥ " + Utils.doubleTrans(model.getDiscount()));
        // The order money comes first and the discount second. Order money 100 and discount 10
        // give 满, the formatted 100, 减, and then the formatted 10.
        _tag.desc.setText("满" + Utils.doubleTrans(model.getOrder_money())
                + "减" + Utils.doubleTrans(model.getDiscount()));
        // The limit is concatenated as is and followed by the unit character 张.
        _tag.tv_count.setText(model.getLimit() + "张");
        return pView;
    }
}
