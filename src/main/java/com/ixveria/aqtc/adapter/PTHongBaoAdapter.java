/*
 * Lists PTHongBaoModel entries in mypthongbaoitem rows and reuses recycled rows through a holder
 * in the view tag. Each bind fills the category name, discount, start time and end time from the
 * model at that position. Call setList first; getCount reports 0 while the list is null.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.PTHongBaoModel;

import java.util.List;

public class PTHongBaoAdapter extends BaseAdapter {

    Context mycontext;
    private List list;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public PTHongBaoAdapter(Context mContext) {
        this.mycontext = mContext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Overwritten on every getView call, so it holds only the most recently bound item, not the
     * one for any particular row.
     */
    PTHongBaoModel baoModel;
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View pView = null;
        ListViewItem _tag;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            pView = inflater.inflate(R.layout.mypthongbaoitem, parent, false);
            _tag = new ListViewItem();
            _tag.money = ((TextView) pView.findViewById(R.id.money));
            _tag.create_time= ((TextView) pView.findViewById(R.id.create_time));
            _tag.out_time = ((TextView) pView.findViewById(R.id.out_time));
            _tag.manjian = ((TextView) pView.findViewById(R.id.manjian));
            _tag.name = ((TextView) pView.findViewById(R.id.name));
            _tag.cate_name = ((TextView) pView.findViewById(R.id.cate_name));
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        // The list is raw, so each element must be a PTHongBaoModel or this cast throws.
        baoModel = (PTHongBaoModel) list.get(position);
        _tag.cate_name.setText(baoModel.cate_name);
        // Appending "" turns the discount into a String; passing a bare int to setText would be
        // treated as a string resource id.
        _tag.money.setText(baoModel.discount+"");
        _tag.create_time.setText(baoModel.start_time);
        _tag.out_time.setText(baoModel.end_time);

        return pView;
    }

    class ListViewItem {
        public TextView cate_name;
        public TextView money;
        public TextView create_time;
        public TextView out_time;
        public TextView manjian;
        public TextView name;

    }
}
