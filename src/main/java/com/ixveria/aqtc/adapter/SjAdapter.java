/*
 * Adapts a list for a ListView by inflating rows from the aboutusitem layout, reusing recycled
 * rows, and caching each row's name text view and image view in a holder stored as the view's tag.
 * The row count follows the list passed to setList and is zero while that list is null.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;

import java.util.List;

public class SjAdapter extends BaseAdapter {

    private List list;
    public List getList() {
        return list;
    }
    public void setList(List list) {
        this.list = list;
    }

    Context mycontext;

    public SjAdapter(Context mContext){
        this.mycontext = mContext;
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
        View view = null;
        // A fresh row is inflated only when the list view offers no recycled one, so the two view
        // lookups run once per row view rather than on every bind.
        if (convertView == null){
            view = LayoutInflater.from(mycontext).inflate(R.layout.aboutusitem, parent, false);
            ListViewItem _tag = new ListViewItem();
            _tag.name = (TextView) view.findViewById(R.id.name);
            _tag.imageView=(ImageView)view.findViewById(R.id.lines);
            view.setTag(_tag);
        }else{
            view = convertView;
            ListViewItem _tag = (ListViewItem)view.getTag();
        }
        return view;
    }
    class ListViewItem{
        public TextView name;
        public ImageView imageView;
    }

}
