/*
 * Shows KeyValueModel options as text rows. The row whose _key equals the id set through
 * setGroupId gets the selected text color and background, and every other row gets the unselected
 * pair. Both colors are parsed once in the field initializers and both drawables are loaded once
 * in the constructor, then reused for every bind.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KeyValueModel;

import java.util.List;

public class TaoCanAdapter extends BaseAdapter {

    private List list;
    public List getList() {
        return list;
    }
    public void setList(List list) {
        this.list = list;
    }

    private Context mycontext;
    public TaoCanAdapter(Context mContext){
        this.mycontext = mContext;
        chooseDrawableBackground = mContext.getResources().getDrawable(R.drawable.viewbackgroundborder5);
        noChooseDrawableBackground = mContext.getResources().getDrawable(R.drawable.viewbackgroundborder555);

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
    private String groupId;
    /**
     * Changing the id affects only rows bound afterward; rows already on screen keep their look
     * until the list is refreshed, for example by notifyDataSetChanged.
     */
    public void setGroupId(String groupId){
        this.groupId = groupId;
    }
    private int chooseColor = Color.parseColor("#f58300");
    private int noChooseColor = Color.parseColor("#323232");
    private Drawable chooseDrawableBackground ;
    private Drawable noChooseDrawableBackground ;
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ListViewItem _tag = null;
        // The model is read before the view is prepared, so the list must hold a KeyValueModel at
        // this position.
        final KeyValueModel model = (KeyValueModel) list.get(position);
        if (convertView == null){
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_taocan, parent, false);
            _tag = new ListViewItem();
            _tag.Name = (TextView) view.findViewById(R.id.name);
            view.setTag(_tag);
        }else{
            view = convertView;
            _tag = (ListViewItem) view.getTag();
        }
        // A null group id leaves every row unselected. Both branches set the background and the
        // color, so a recycled row never keeps the selected look from another position. With group
        // id "2", only the row whose key is "2" is selected.
        if(groupId!=null&&groupId.equals(model._key)){
            //设置选中
            _tag.Name.setBackground(chooseDrawableBackground);
            _tag.Name.setTextColor(chooseColor);
        }else{
            //设置不选中
            _tag.Name.setBackground(noChooseDrawableBackground);
            _tag.Name.setTextColor(noChooseColor);
        }
        _tag.Name.setText(model._value);
        return view;
    }

    class ListViewItem{
        public TextView Name;
    }
}
