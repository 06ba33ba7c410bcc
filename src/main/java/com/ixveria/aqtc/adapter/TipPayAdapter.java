/*
 * Displays KeyValueModel entries as key and value text pairs in recycled rows, caching the two
 * text views in a holder tag.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KeyValueModel;

import java.util.List;

public class TipPayAdapter extends BaseAdapter {

    private List<KeyValueModel> list;
    public List getList() {
        return list;
    }
    public void setList(List list) {
        this.list = list;
    }
    Context mycontext;
    public TipPayAdapter(Context mContext){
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
        ListViewItem _tag = null;
        // getCount reports zero while the list is null, so rows are requested here only once a
        // list has been set.
        KeyValueModel model = list.get(position);
        if (convertView == null){
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_tipspay, parent, false);
            _tag = new ListViewItem();
            _tag.key = (TextView) view.findViewById(R.id._key);
            _tag.values = (TextView) view.findViewById(R.id._values);
            view.setTag(_tag);
        }else{
            view = convertView;
            _tag = (ListViewItem) view.getTag();
        }
        // The key is shown with a colon appended and the value as is, so a key "Tip" with value
        // "5" reads "Tip:" beside "5".
        _tag.key .setText(model._key +":");
        _tag.values .setText(model._value);
        return view;
    }

    class ListViewItem{
        public TextView key;
        public TextView values;
    }

}
