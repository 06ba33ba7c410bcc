package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CommunitySearchModel;

import java.util.List;

/**
 * Places found near the community: a row per place with its name and address.
 */
public class CommunitySearchAdapter extends BaseAdapter {
    Context mycontext;
    private List<CommunitySearchModel> list;

    public CommunitySearchAdapter(Context context) {
        mycontext = context;
    }

    public List<CommunitySearchModel> getList() {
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
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_community, parent, false);
            _tag = new ListViewItem();
            _tag.name = (TextView) pView.findViewById(R.id.name);
            _tag.address = (TextView) pView.findViewById(R.id.address);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        CommunitySearchModel model = list.get(position);
        _tag.name.setText(model.name);
        _tag.address.setText(model.address);
        return pView;
    }

    class ListViewItem {
        public TextView name, address;
    }
}
