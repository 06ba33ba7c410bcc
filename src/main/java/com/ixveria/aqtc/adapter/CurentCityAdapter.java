package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;

/**
 * The single "current city" cell of the city chooser, showing the name given to setName.
 */
public class CurentCityAdapter extends BaseAdapter {
    Context mycontext;
    private String name;

    public CurentCityAdapter(Context context) {
        mycontext = context;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return name;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View pView = convertView;
        if (pView == null) {
            pView = LayoutInflater.from(mycontext).inflate(R.layout.item_changcity, parent, false);
        }
        ((TextView) pView.findViewById(R.id.name)).setText(name);
        return pView;
    }
}
