/*
 * A two-pane city picker: areas on the left and the selected area's sonList on the right. setList
 * always preselects the first area. Tapping an area that has no sub-areas, or tapping a sub-area,
 * reports a display name and area_url to the closePopurwindow callback, which must be set before
 * any tap.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.AllCityChildAdapter;
import com.ixveria.aqtc.adapter.AllCityMainAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.DiQuModel;

import java.util.List;

public class AllCityCategory extends RelativeLayout {

    private List mainList;

    private ListView mainListView;
    private ListView secondaryListView;
    private AllCityMainAdapter madapter;
    private AllCityChildAdapter childAdapter;
    private LayoutInflater mInflater;
    private int selectedPos = -1;


    InterFaces.closePopurwindow popurwindow;

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    public List getList() {
        return mainList;
    }


    /**
     * Replaces the areas and always selects index 0, whatever was selected before.
     */
    public void setList(List list) {

        this.mainList = list;
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        this.setCurrentIndex(0);
    }

    /**
     * Highlights an area and shows its sub-areas. position must lie inside mainList because get is
     * called without a range check.
     */
    public void setCurrentIndex(int position) {
        if (mainList == null || mainList.size() == 0) {
            return;
        }

        madapter.setSelection(position);
        List list = ((DiQuModel) mainList.get(position)).sonList;

        childAdapter.setList(list);
        childAdapter.notifyDataSetChanged();


    }

    public AllCityCategory(final Context context) {
        super(context);
        init(context);
    }

    public AllCityCategory(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = LayoutInflater.from(context);
        init(context);
    }

    private void init(final Context context) {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPos = (int) view.getTag();
            }
        };
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.allcategory, this, true);
        mainListView = (ListView) findViewById(R.id.listView);
        secondaryListView = (ListView) findViewById(R.id.listView2);
        madapter = new AllCityMainAdapter(context);
        mainListView.setAdapter(madapter);
        childAdapter = new AllCityChildAdapter(context);
        secondaryListView.setAdapter(childAdapter);

        madapter.setCityClickListener(new AllCityMainAdapter.CityClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                madapter.setSelection(pos);
                madapter.notifyDataSetChanged();

                DiQuModel map = (DiQuModel) madapter.getList().get(pos);

                int l = 0;
                if (map.sonList != null) {  //这里判断是否有子分类
                    l = map.sonList.size();

                }


                // Only an area with no sub-areas, whether the list is null or empty, closes the
                // picker straight away. Even one sub-area opens the right pane, unlike the
                // category picker's limit of two.
                if (l == 0) {
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    // A parent reports area_name, while a sub-area tap reports displayname; both
                    // send area_url.
                    popurwindow.closePopurWindow(map.area_name, map.area_url);

                } else {


                    // Reads from mainList at the tapped position, which matches the tapped item
                    // while mainList is the list given to the adapter in setList.
                    List list = ((DiQuModel) mainList.get(pos)).sonList;
                    childAdapter.setList(list);
                    childAdapter.notifyDataSetChanged();

                }

            }
        });

        childAdapter.setCitySonClickListener(new AllCityChildAdapter.CitySonClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The adapter's current list is the selected area's sonList, so pos indexes into
                // that list.
                List list = childAdapter.getList();
                DiQuModel map = (DiQuModel) list.get(pos);
                popurwindow.closePopurWindow(map.displayname, map.area_url);
            }
        });


    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    private OnSelectListener mOnSelectListener;
    private OnClickListener onClickListener;

    public interface OnSelectListener {
        void getValue(String distance);

        void getPhoto(int tag);
    }

}
