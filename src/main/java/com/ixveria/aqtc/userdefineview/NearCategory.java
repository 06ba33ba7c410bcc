/*
 * A category picker view: it inflates the sort layout into itself and shows a ListView backed by a
 * SortAdapter. setList hands the same list object to the adapter and refreshes it. setCurrentIndex
 * and item clicks both move the adapter's highlighted row. A click on an item whose SortModel has
 * a non-empty sort_value also passes that value and its sort_id to the closePopurwindow callback.
 * That callback must be set through setPopurwindow before any such click.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.SortAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.SortModel;

import java.util.List;

public class NearCategory extends RelativeLayout {
    private View.OnClickListener onClickListener;
    private LayoutInflater mInflater;
    private ListView listView;
    private SortAdapter madapter;
    private List list;
    private List mainList;
    private OnSelectListener mOnSelectListener;

    private int selectedPos = -1;
    InterFaces.closePopurwindow popurwindow;

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    /**
     * Forwards the index unchanged to the adapter. The adapter exists once either constructor has
     * run init.
     */
    public void setCurrentIndex(int id) {
        madapter.setSelection(id);
    }

    public NearCategory(Context context) {
        super(context);
        init(context);
    }

    public NearCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    public List getList() {
        return list;
    }

    /**
     * Keeps this reference and gives the adapter the same list, then redraws the rows.
     */
    public void setList(List list) {
        this.list = list;
        madapter.setList(list);
        madapter.notifyDataSetChanged();
    }

    private void init(Context context) {
        onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPos = (Integer) v.getTag();
            }
        };
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout during inflation is what lets the findViewById call below find
        // the list.
        mInflater.inflate(R.layout.sort, this, true);

        listView = (ListView) findViewById(R.id.lists);
        madapter = new SortAdapter(context);
        listView.setAdapter(madapter);
        madapter.setmOnItemClickListener(new SortAdapter.NewOnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                madapter.setSelection(pos);
                List list = madapter.getList();
                String sort_value = ((SortModel)list.get(pos)).sort_value;
                String sort_id = ((SortModel)list.get(pos)).sort_id;
                // Items with a null or empty sort_value are only highlighted; the callback is not
                // called for them.
                if (sort_value!=null&&!sort_value.equals("")){
                    popurwindow.closePopurWindow(sort_value,sort_id);
                }
            }
        });
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String distance);

        void getPhoto(int pos);
    }
}
