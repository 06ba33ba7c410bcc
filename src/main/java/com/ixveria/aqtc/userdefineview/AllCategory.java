/*
 * A two-pane category picker inflated from one layout: parent categories on the left, the selected
 * parent's sonLists on the right. setList fills the left pane and preselects the parent whose
 * cat_url equals the one given to setCat_url, so setCat_url must be called first. Tapping a child,
 * or a parent with two children or fewer, reports a name and URL to the closePopurwindow callback.
 * That callback must be set before any tap.
 */
package com.ixveria.aqtc.userdefineview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.AllCategoryChildAdapter;
import com.ixveria.aqtc.adapter.AllCategoryMainAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AllCategoryFatherModel;
import com.ixveria.aqtc.model.AllCategorySonModel;

import java.util.List;

public class AllCategory extends RelativeLayout {

    private List mainList;

    private String cat_url;

    private ListView mainListView;
    private ListView secondaryListView;
    private AllCategoryMainAdapter madapter;
    private AllCategoryChildAdapter childAdapter;
    private LayoutInflater mInflater;
    private int selectedPos = -1;

    public String getCat_name() {
        return cat_name;
    }

    private String cat_name;

    public void setCat_url(String cat_url) {
        this.cat_url = cat_url;
    }

    InterFaces.closePopurwindow popurwindow;

    public void setPopurwindow(InterFaces.closePopurwindow popurwindow) {
        this.popurwindow = popurwindow;
    }

    /**
     * Call this after setCat_url. The matched parent's name is kept for getCat_name.
     */
    public void setList(List list) {

        this.mainList = list;
        madapter.setList(list);
        madapter.notifyDataSetChanged();
        // With no URL to match, or an empty list, index 0 is chosen. setCurrentIndex then returns
        // at once if the list is null or empty.
        if (cat_url == null || cat_url.equals("") || list == null || list.size() == 0) {
            this.setCurrentIndex(0);
        } else {
            // Takes the first parent whose non-blank cat_url equals cat_url. If no parent matches,
            // nothing is selected, cat_name keeps its old value and the right pane keeps its old
            // list.
            for (int i = 0; i < list.size(); i++) {
                AllCategoryFatherModel model = (AllCategoryFatherModel) list.get(i);
                String vv = model.cat_url;
                if (vv == null || vv.equals("")) {
                    continue;
                }
                if (vv.equals(cat_url)) {
                    cat_name = model.cat_name;
                    this.setCurrentIndex(i);
                    break;
                }
            }
        }
    }

    /**
     * Marks a parent as selected and shows its children. position must lie inside mainList because
     * get is called without a range check.
     */
    public void setCurrentIndex(int position) {
        if (mainList == null || mainList.size() == 0) {
            return;
        }

        madapter.setSelection(position);

        // A parent whose sonLists is null gives the child adapter a null list.
        List list = ((AllCategoryFatherModel) mainList.get(position)).sonLists;
        childAdapter.setList(list);
        childAdapter.notifyDataSetChanged();

    }

    public AllCategory(final Context context) {
        super(context);
        init(context);
    }

    public AllCategory(final Context context, AttributeSet attrs) {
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
        madapter = new AllCategoryMainAdapter(context);
        mainListView.setAdapter(madapter);
        childAdapter = new AllCategoryChildAdapter(context);
        secondaryListView.setAdapter(childAdapter);
        // 声明二级列表点击事件的监听器
        childAdapter.setChildOnItemClickListener(new AllCategoryChildAdapter.GoodChildOnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // The adapter's current list holds the children of the selected parent. The tapped
                // child's displayname and cat_url go to the callback.
                List list = childAdapter.getList();
                AllCategorySonModel map = (AllCategorySonModel) list.get(pos);
                popurwindow.closePopurWindow(map.displayname, map.cat_url);

            }
        });
        madapter.setNewOnItemClickListener(new AllCategoryMainAdapter.GoodMainOnItemClickListener() {

            // 声明一级列表点击事件的监听器

            @Override
            public void onItemClick(View v, int pos) {

                madapter.setSelection(pos);
                madapter.notifyDataSetChanged();

                AllCategoryFatherModel map = (AllCategoryFatherModel) madapter.getList().get(pos);

                int l = 0;
                // Here 195 means the count of children, and a null sonLists counts as zero.
                if (map.sonLists != null) {  //这里判断是否有子分类
                    l = map.sonLists.size();

                }


                // A parent with two children or fewer counts as a leaf: the right pane is cleared
                // and the parent's own name and URL are reported. For example, 3 children open in
                // the right pane, while 2 close the picker with the parent.
                if (l <= 2) {
                    childAdapter.setList(null);
                    childAdapter.notifyDataSetChanged();
                    popurwindow.closePopurWindow(map.cat_name, map.cat_url);

                } else {


                    // Reads the children from mainList at the tapped position. This matches the
                    // tapped item while mainList is the same list that setList handed to the
                    // adapter.
                    List list = ((AllCategoryFatherModel) mainList.get(pos)).sonLists;
                    childAdapter.setList(list);
                    childAdapter.notifyDataSetChanged();

                }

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
