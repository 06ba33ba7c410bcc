package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CommunitePhoneModel;

import java.util.List;

/**
 * One group of the community's useful numbers: a row per entry with its name and phone number.
 */
public class CommunityPhoneAdapter extends BaseAdapter {
    Context mycontext;
    private List<CommunitePhoneModel> list;

    public CommunityPhoneAdapter(Context context) {
        mycontext = context;
    }

    public List<CommunitePhoneModel> getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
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
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_phone, parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.phone = (TextView) pView.findViewById(R.id.phone);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        CommunitePhoneModel model = list.get(position);
        _tag.name.setText(model.name);
        _tag.phone.setText(model.phone);
        return pView;
    }

    class ListViewItem {
        public TextView name, phone;
    }
}
