package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.SystemCouponModel;

import java.util.List;

/**
 * Coupons to pick for an order, on the rows of ChooseCouponAdapter: the discount, the rule
 * 满<order_money>减<discount>, and 当前使用 on the coupon whose had_id was given to setId.
 */
public class DiscountCardAdapter extends BaseAdapter {
    Context mycontext;
    private List<SystemCouponModel> list;
    private String id;

    public DiscountCardAdapter(Context context) {
        mycontext = context;
    }

    public List<SystemCouponModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int getCount() {
        return (list == null) ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pView;
        ListViewItem _tag;
        if (convertView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_choose_yhj, parent, false);
            _tag = new ListViewItem();
            _tag.tv_discount_name = (TextView) pView.findViewById(R.id.tv_discount_name);
            _tag.tv_discount = (TextView) pView.findViewById(R.id.tv_discount);
            _tag.desc = (TextView) pView.findViewById(R.id.desc);
            _tag.tv_count = (TextView) pView.findViewById(R.id.tv_count);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        SystemCouponModel model = list.get(position);
        _tag.tv_discount_name.setText("优惠券");
        _tag.tv_discount.setText("¥ " + model.getDiscount());
        _tag.desc.setText("满" + model.getOrder_money() + "减" + model.getDiscount());
        _tag.tv_count.setText(id != null && id.equals(model.getHad_id()) ? "当前使用" : "");
        return pView;
    }

    class ListViewItem {
        public TextView tv_discount_name, tv_discount, desc, tv_count;
    }
}
