/*
 * Presents a three-level goods category tree as a flat RecyclerView list. dataShowList is the
 * visible list: it is expanded by inserting a node's son_list right after it and collapsed by
 * removing level-2 or level-3 entries. A row tap forwards the position to the registered
 * OnItemClickListener. setCheckPositionForClassfy updates the selection flags, removes and inserts
 * rows, and then notifies. selectPosition marks the highlighted level-1 row, and jianIndex counts
 * rows removed above the clicked position so the clicked item's new index can be recovered after a
 * collapse.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDGoodsFatherModel;

import java.util.ArrayList;
import java.util.List;

public class RecycleGoodsCategoryListAdapter extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter.ViewHolder> {
    private List<KDGoodsFatherModel> dataList;
    private List<KDGoodsFatherModel> dataShowList = new ArrayList<>();//这个是显示在界面上的集合
    public Context mContext;
    private int selectPosition;//选中的位置
    /**
     * A category id waiting to be selected automatically once its level-1 parent has been
     * expanded.
     */
    private String catid;
    /**
     * Reset at the start of each selection call; it counts removed rows that sat above mPosition.
     */
    int jianIndex = 0;

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }

    /**
     * Replaces only the source list; the visible dataShowList is not rebuilt.
     */
    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    public RecycleGoodsCategoryListAdapter(List<KDGoodsFatherModel> dataList, List<KDGoodsFatherModel> dataShowList, Context context) {
        this.dataList = dataList;
        this.mContext = context;
        // Copies the given rows into the adapter's own list, so later insertions and removals do
        // not change the caller's list.
        this.dataShowList.clear();
        this.dataShowList.addAll(dataShowList);
    }

    public List<KDGoodsFatherModel> getDataShowList() {
        return dataShowList;
    }

    /**
     * Unlike the constructor, this adopts the caller's list itself, so later expansion and
     * collapse modify it directly.
     */
    public void setDataShowList(List<KDGoodsFatherModel> dataShowList) {
        this.dataShowList = dataShowList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final KDGoodsFatherModel model = dataShowList.get(position);
        holder.goodsCategoryName.setText(dataShowList.get(position).getCat_name());

        // selectPosition starts at the int default 0, so the first row is highlighted until
        // setCheckPosition or a level-1 selection changes it.
        if (selectPosition != -1) {
            if (selectPosition == position) {
                holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                holder.goodsCategoryName.setSelected(true);
            } else {
                holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                holder.goodsCategoryName.setSelected(false);
            }
        } else {
            holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
            holder.goodsCategoryName.setSelected(false);

        }
        // Level 2 and level 3 rows overwrite the selected state set above with the model's own
        // flag and pick an arrow or dot icon; level 1 rows get no icon.
        switch (model.getLevel()) {
            case 2:
                if (model.isSelected()) {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s, 0, 0, 0);
                    holder.goodsCategoryName.setSelected(true);
                } else {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s, 0, 0, 0);
                    holder.goodsCategoryName.setSelected(false);
                }
                break;
            case 3:
                if (model.isSelected()) {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
                    holder.goodsCategoryName.setSelected(true);
                } else {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0, 0);
                    holder.goodsCategoryName.setSelected(false);
                }
                break;
            case 1:
                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnItemClickListener != null) {
                    // A user tap cancels any pending automatic selection before the listener runs.
                    catid = null;
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Stores the category to select once expansion finishes, then performs the normal selection.
     */
    public void setCheckPositionForClassfy(int position, String catid) {
        this.catid = catid;
        setCheckPositionForClassfy(position);
    }

    private int mPosition;

    //设置分类点击时的选中状态
    public void setCheckPositionForClassfy(int position) {
        // mPosition is read by both closeAllClassify methods to tell whether a removed row was
        // above the clicked one.
        jianIndex = 0;
        mPosition = position;
        KDGoodsFatherModel model = dataShowList.get(position);
        // Choosing the level-1 row that is already selected skips the collapse; choosing a
        // different one collapses every expanded child first.
        if (model.getLevel() == 1) {
            if (selectPosition != position) {
                selectPosition = position;
                closeAllClassify();//关闭数据集合里所有的扩展分类
            }
        } else if (model.getLevel() == 2) {
            // Selecting a level-2 row removes all level-3 rows and clears the level-2 and level-3
            // flags before marking this row.
            closeAllClassify(3);//关闭第三级分类集合
            model.setSelected(true);//将这个二级分类选中
        } else {
            setSelectFalse(model.getFid());//同父级分类下其他分类都不选中
            model.setSelected(true);//将这个三级分类选中
        }
        // Shifts the clicked index back by the rows removed above it. For example, clicking
        // level-1 row 5 while rows 2 and 3 are expanded children removes them, so jianIndex = 2
        // and index = 3, the row's new place; its children are then inserted at 4.
        int index = position - jianIndex >= 0 ? position - jianIndex : 0;
        if (dataShowList.get(index).getSon_list() != null) {
            if (dataShowList.get(index).isBeingAdd()) {
                // An already expanded row returns here without notifyDataSetChanged, so flag
                // changes made above are not redrawn until the next refresh.
                return;
            } else {
                dataShowList.addAll(index + 1, dataShowList.get(index).getSon_list());
                dataShowList.get(index).setBeingAdd(true);
                // After a level-1 expansion with a pending catid, the rows are scanned for that id
                // and the listener is called with its index and a null view. The listener must be
                // set, and clearing catid limits this to the first match.
                if (model.getLevel() == 1&&!TextUtils.isEmpty(catid)) {
                    for(int i=0;i< dataShowList.size();i++){
                        if(dataShowList.get(i).getCat_id().equals(catid)){
                            mOnItemClickListener.onItemClick(null, i);//设置选中条目
                            catid=null;
                        }
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    //将不在同一父级下的列表的选中状态全部为未选中
    private void setSelectFalse(String fid) {
        // The level-2 row whose cat_id equals fid is marked expanded and selected, every other
        // level-2 or level-3 row is cleared, and level-1 rows are left unchanged.
        if (dataShowList == null || dataShowList.size() == 0) {
            return;
        }
        for (KDGoodsFatherModel clearModel : dataShowList) {
            if (clearModel.getCat_id().equals(fid) && clearModel.getLevel() == 2) {
                clearModel.setBeingAdd(true);
                clearModel.setSelected(true);
            } else if (clearModel.getLevel() != 1) {
                clearModel.setBeingAdd(false);
                clearModel.setSelected(false);
            }
        }

    }

    //关闭显示列表中所有指定级别的分类
    private void closeAllClassify(int level) {
        if (dataShowList == null || dataShowList.size() == 0) {
            return;
        }
        int len = dataShowList.size();
        // Walks backwards so that removing row i does not shift the rows still to be visited.
        for (int i = len - 1; i >= 0; i--) {
            KDGoodsFatherModel clearModel = dataShowList.get(i);
            if (clearModel.getLevel() != 1) {
                clearModel.setBeingAdd(false);
                clearModel.setSelected(false);
            }
            if (clearModel.getLevel() == level) {
                dataShowList.remove(i);
                // Each removed row above the clicked one moves the clicked row up by one;
                // jianIndex records that shift.
                if (mPosition > i) {
                    jianIndex++;
                }
            }
        }

    }


    //关闭显示列表中所有扩展的分类
    private void closeAllClassify() {
        if (dataShowList == null || dataShowList.size() == 0) {
            return;
        }
        int len = dataShowList.size();
        // Clears the flags on every row, including level 1, then removes all non-level-1 rows
        // while walking backwards.
        for (int i = len - 1; i >= 0; i--) {
            KDGoodsFatherModel clearModel = dataShowList.get(i);
            clearModel.setBeingAdd(false);
            clearModel.setSelected(false);
            if (clearModel.getLevel() != 1) {
                dataShowList.remove(clearModel);
                if (mPosition > i) {
                    jianIndex++;
                }
                // selectPosition is moved up by one for each removed row above the clicked one and
                // clamped so it never goes below 0.
                if (mPosition > i) {
                    selectPosition--;
                }
                selectPosition = selectPosition < 0 ? 0 : selectPosition;
            }
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * view is null when the adapter triggers the callback itself for a pending catid.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        // The count comes from the visible list, not from dataList.
        return dataShowList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View root;
        public final TextView goodsCategoryName;

        public ViewHolder(View view) {
            super(view);
            goodsCategoryName = (TextView) view.findViewById(R.id.goodsCategoryNameTV);
            root = view;
        }
    }

    //设置选中的位置默认选中状态
    public void setCheckPosition(int position) {
        // Only moves the highlight and rebinds; it does not expand or collapse any category.
        selectPosition = position;
        notifyDataSetChanged();
    }
}
