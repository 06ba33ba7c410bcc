package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.SendTimeModel;

import java.util.List;

/**
 * The time slots of the chosen day: hour_minute and its delivery fee, a check mark on the
 * selected slot.
 */
public class ChooseTimeRightAdapter extends BaseAdapter {
    Context mycontext;
    int selectedPosition = 0;
    private List<SendTimeModel> list;

    public ChooseTimeRightAdapter(Context context) {
        mycontext = context;
    }

    public List<SendTimeModel> getList() {
        return list;
    }

    public void setList(List<SendTimeModel> list) {
        this.list = list;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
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
            pView = LayoutInflater.from(mycontext).inflate(
                    R.layout.aboutusitem2, parent, false);
            _tag = new ListViewItem();
            _tag.sendmoney = (TextView) pView.findViewById(R.id.sendmoney);
            _tag.time = (TextView) pView.findViewById(R.id.time);
            _tag.imageView = (ImageView) pView.findViewById(R.id.img);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        SendTimeModel model = list.get(position);
        _tag.time.setText(model.getHour_minute());
        _tag.sendmoney.setText("(" + model.getDelivery_fee() + "元配送费)");
        _tag.imageView.setImageResource(selectedPosition == position
                ? R.drawable.checked : R.drawable.transparent);
        return pView;
    }

    class ListViewItem {
        public TextView sendmoney;
        public TextView time;
        public ImageView imageView;
    }
}
