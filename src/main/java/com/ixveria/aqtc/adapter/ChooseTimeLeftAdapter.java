package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.SendTimeFatherModel;

import java.util.List;

/**
 * The days of the delivery time chooser: one row per day showing show_date, the selected day
 * highlighted (row 0 at first).
 */
public class ChooseTimeLeftAdapter extends BaseAdapter {
    Context mycontext;
    int selectedPosition = 0;
    private List<SendTimeFatherModel> list;

    public ChooseTimeLeftAdapter(Context context) {
        mycontext = context;
    }

    public List<SendTimeFatherModel> getList() {
        return list;
    }

    public void setList(List<SendTimeFatherModel> list) {
        this.list = list;
    }

    /**
     * The date of the selected day as sent to the server (ymd).
     */
    public String getTimeName() {
        return list.get(selectedPosition).getYmd();
    }

    /**
     * The selected day as shown to the user (show_date).
     */
    public String getShowName() {
        return list.get(selectedPosition).getShow_date();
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
                    R.layout.item_left_text_choosetime, parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        _tag.name.setSelected(selectedPosition == position);
        _tag.name.setText(list.get(position).getShow_date());
        return pView;
    }

    class ListViewItem {
        public TextView name;
    }
}
