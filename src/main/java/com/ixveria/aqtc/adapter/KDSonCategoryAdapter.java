/*
 * Lists sub-category names, binding each row through a cached Tag holder and giving it a new
 * ClickListener that carries its position. Taps are forwarded with the tapped view and position to
 * the AllCategoryChildAdapter.GoodChildOnItemClickListener, if one has been set.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.CategorySonModel;

import java.util.List;

public class KDSonCategoryAdapter extends BaseAdapter {
    Context mycontext;
    private List<CategorySonModel> list;
    AllCategoryChildAdapter.GoodChildOnItemClickListener  childOnItemClickListener;

    public KDSonCategoryAdapter(Context context) {
        this.mycontext = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void setChildOnItemClickListener(AllCategoryChildAdapter.GoodChildOnItemClickListener childOnItemClickListener) {
        this.childOnItemClickListener = childOnItemClickListener;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tag _tag = null;
        View pView = null;
        if (convertView == null) {

            pView = LayoutInflater.from(mycontext).inflate(R.layout.mylistiemchild, parent, false);
            _tag = new Tag();
            _tag.name = (TextView) pView.findViewById(R.id.listnamechild);

            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (Tag) pView.getTag();
        }
        CategorySonModel model =  list.get(position);
        _tag.name.setText(model.getCat_name());
        // A new listener on every bind keeps the position right when a row view is recycled for
        // another item.
        pView.setOnClickListener(new ClickListener(position));
        return pView;

    }

    /**
     * Holds the position of the row it was attached to; does nothing while no listener is set.
     */
    class ClickListener implements View.OnClickListener {

        protected int pos;

        public ClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View view) {
            if (childOnItemClickListener != null) {
                childOnItemClickListener.onItemClick(view, pos);
            }
        }
    }


    class Tag {
        public TextView name;
    }

    /**
     * Raw list; getView reads its elements as CategorySonModel, so it must hold only those.
     */
    public void setList(List list) {
        this.list = list;
    }

    public List getList() {
        return this.list;
    }
}
