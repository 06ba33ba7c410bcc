package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CommnuityModel;

import java.util.List;

/**
 * The communities the user lives in: one row per community with its name, address and distance.
 */
public class CommunityAdapter1 extends BaseAdapter {
    Context mycontext;
    protected List<CommnuityModel> list;

    public CommunityAdapter1(Context context) {
        mycontext = context;
    }

    public List<CommnuityModel> getList() {
        return list;
    }

    public void setList(List<CommnuityModel> list) {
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
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_community, parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.address = (TextView) pView.findViewById(R.id.address);
            _tag.range = (TextView) pView.findViewById(R.id.range);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        CommnuityModel model = list.get(position);
        _tag.name.setText(model.village_name);
        _tag.address.setText(model.village_address);
        _tag.range.setText(model.range);
        return pView;
    }

    class ListViewItem {
        public TextView name, address, range;
    }
}
