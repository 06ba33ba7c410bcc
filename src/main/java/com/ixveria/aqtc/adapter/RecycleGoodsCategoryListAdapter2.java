/*
 * Shows a category tree as one flat list, dataListShow, in which level-2 and level-3 rows are
 * spliced in after their parent when it expands and taken out when it collapses. The state lives
 * partly on the models and partly in the adapter. On the models, isBeingAdd marks a row whose
 * children are currently in the list, and isSelected picks the arrow or dot icon. In the adapter,
 * selectPosition remembers which level-1 row is highlighted. A tap goes from the listener set in
 * onBindViewHolder to expandOrCollapse, which rewrites dataListShow and refreshes everything,
 * while setCheckPosition lets the caller select and open a level-1 row directly. The click
 * listener hears only about level-1 rows and rows without children.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.model.KDGoodsFatherModel;

import java.util.List;

/**
 * 商品分类
 */
public class RecycleGoodsCategoryListAdapter2 extends RecyclerView.Adapter<RecycleGoodsCategoryListAdapter2.ViewHolder> {

    private List<KDGoodsFatherModel> dataList;
    /**
     * The rows actually displayed. expandOrCollapse, closeAllClassify and setCheckPosition add and
     * remove items in place, so the list passed to the constructor changes too and must support
     * add and remove.
     */
    private List<KDGoodsFatherModel> dataListShow;
    public Context mContext;
    /**
     * Index in dataListShow of the highlighted level-1 row. As an int field it starts at 0, so row
     * 0 counts as selected before any tap, and -1 turns highlighting off in onBindViewHolder.
     */
    private int selectPosition;
    /**
     * secondIndex chooses which child and grandchild setCheckPosition opens. Nothing in this class
     * assigns it, so it stays 0 and the first ones are used.
     */
    private int secondIndex, thirdIndex;

    public List<KDGoodsFatherModel> getList() {
        return dataList;
    }

    public void setDataList(List<KDGoodsFatherModel> dataList) {
        this.dataList = dataList;
    }

    public RecycleGoodsCategoryListAdapter2(List<KDGoodsFatherModel> dataList, List<KDGoodsFatherModel> dataListShow, Context context) {
        this.dataList = dataList;
        this.mContext = context;
        this.dataListShow = dataListShow;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_category_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.goodsCategoryName.setText(dataListShow.get(position).getCat_name());
        KDGoodsFatherModel model = dataListShow.get(position);
        // While a selection exists, only the selected level-1 row gets the selected background.
        if (selectPosition != -1) {
            if (selectPosition == position) {
                if (model.getLevel() == 1) {
                    holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_select);
                } else {
                    holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
                }
            } else {
                holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
            }
        } else {
            holder.root.setBackgroundResource(R.drawable.goods_category_list_bg_normal);
        }
        // Icons are set, or cleared in the default branch, on every bind because a recycled holder
        // keeps the drawable of the row it showed before.
        switch (model.getLevel()) {
            case 2:
                if (model.isSelected()) {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_s, 0, 0, 0);
                } else {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sjx_no_s, 0, 0, 0);
                }
                break;
            case 3:
                if (model.isSelected()) {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_s, 0, 0, 0);
                } else {
                    holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.xyd_no_s, 0, 0, 0);
                }
                break;
            default:
                holder.goodsCategoryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        // position is the value from this bind. Each method that changes dataListShow ends with
        // notifyDataSetChanged, so every row is rebound and the captured index matches the list
        // again.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KDGoodsFatherModel model = dataListShow.get(position);
                // A level-1 tap selects that row, and the listener gets its position.
                if (model.getLevel() == 1) {
                    selectPosition = position;
                }
                expandOrCollapse(position);
                //只有一级和最末端才可以回调
                if (model.getSon_list() == null || model.getSon_list().size() == 0 || model.getLevel() == 1) {
                    if (mOnItemClickListener != null) {
                        // The reported position is selectPosition, not the tapped row: for a tap
                        // on a row without children it is the level-1 row chosen earlier.
                        mOnItemClickListener.onItemClick(view, selectPosition, model.getLevel(), model.getCat_id());
                    }
                }
            }
        });
    }

    /**
     * Toggles the row at position. Before that, a level-2 or level-3 tap prunes rows of other
     * branches, walking backwards so removals do not shift indices still to be visited. It also
     * counts in delete the removed rows that sat above position, so the later insert still lands
     * just under the tapped row. A level-1 tap skips the pruning and only toggles.
     */
    public void expandOrCollapse(int position) {
        KDGoodsFatherModel model = dataListShow.get(position);
        int delete = 0;

        int len = dataListShow.size();
        // Level-2 tap: every non-level-1 row is deselected, other level-2 rows are marked
        // collapsed, and level-3 rows whose fid is not the tapped cat_id are removed.
        if (model.getLevel() == 2) {
            for (int i = len - 1; i >= 0; i--) {
                KDGoodsFatherModel clearModel = dataListShow.get(i);
                if (clearModel.getLevel() == 1) {
                    continue;
                }
                clearModel.setSelected(false);
                if (clearModel.getLevel() == 2 && !model.getCat_id().equals(clearModel.getCat_id())) {
                    clearModel.setBeingAdd(false);
                }
                if (clearModel.getLevel() == 3 && !model.getCat_id().equals(clearModel.getFid())) {
                    dataListShow.remove(clearModel);
                    if (position > i) {
                        delete++;
                    }
                }
            }
        } else if (model.getLevel() == 3) {
            // Level-3 tap: level-2 rows other than its parent are collapsed and deselected, all
            // level-3 rows are deselected, and level-3 rows with another fid are removed.
            for (int i = len - 1; i >= 0; i--) {
                KDGoodsFatherModel clearModel = dataListShow.get(i);
                if (clearModel.getLevel() == 1) {
                    continue;
                }
                if (clearModel.getLevel() == 2 && !model.getFid().equals(clearModel.getCat_id())) {
                    clearModel.setBeingAdd(false);
                    clearModel.setSelected(false);
                }
                if (clearModel.getLevel() == 3) {
                    clearModel.setSelected(false);
                    if (!model.getFid().equals(clearModel.getFid())) {
                        dataListShow.remove(clearModel);
                        if (position > i) {
                            delete++;
                        }
                    }
                }
            }
        }

        // Already expanded: its children leave the list, and each child that was itself expanded
        // is collapsed and its leaves deselected and removed, so collapsing a level-1 row also
        // clears the level-3 rows under it.
        if (model.isBeingAdd()) {
            if (model.getSon_list() != null && model.getSon_list().size() != 0) {
                dataListShow.removeAll(model.getSon_list());
                model.setBeingAdd(false);
                model.setSelected(false);
                model.getSon_list().get(0).setSelected(false);
                for (KDGoodsFatherModel sonFathermodel : model.getSon_list()) {
                    if (sonFathermodel.isBeingAdd()) {
                        sonFathermodel.setBeingAdd(false);
                        if (sonFathermodel.getSon_list() != null && sonFathermodel.getSon_list().size() != 0) {// 最末尾
                            for (KDGoodsFatherModel son : sonFathermodel.getSon_list()) {
                                son.setSelected(false);
                            }
                        }
                        dataListShow.removeAll(sonFathermodel.getSon_list());
                    }
                }
            }
        } else {
            if (model.getSon_list() != null && model.getSon_list().size() != 0) {
                // Example: a tap at 5 with two rows removed above it gives delete 2; the row now
                // sits at 3 and its children go in at 5 + 1 - 2 = 4.
                dataListShow.addAll(position + 1 - delete, model.getSon_list());
                model.setSelected(true);
                //最末端没有children就不添加最末端了
                if (!model.getSon_list().get(0).isBeingAdd() && model.getSon_list().get(0).getSon_list() != null
                        && model.getSon_list().get(0).getSon_list().size() != 0) {
                    // When the first child is not yet open and has children of its own, they go in
                    // at position + 2 - delete, right after that first child, so the first branch
                    // opens two levels deep in one tap.
                    dataListShow.addAll(position + 2 - delete, model.getSon_list().get(0).getSon_list());
                    model.getSon_list().get(0).setSelected(true);
                    model.getSon_list().get(0).setBeingAdd(true);
                }
                model.getSon_list().get(0).setSelected(true);
                model.setBeingAdd(true);
            } else {//最末级点击时已选择
                // A row without children is only marked selected, which switches it to the
                // selected icon.
                model.setSelected(true);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Collapses the tree back to its level-1 rows. Every row is marked not expanded, and each row
     * of another level is deselected and removed, iterating from the end so remove(i) skips
     * nothing. A null or empty list changes nothing but is still refreshed.
     */
    private void closeAllClassify() {
        if (dataListShow == null || dataListShow.size() == 0) {
        } else {
            int len = dataListShow.size();
            for (int i = len - 1; i >= 0; i--) {
                KDGoodsFatherModel clearModel = dataListShow.get(i);
                clearModel.setBeingAdd(false);
                if (clearModel.getLevel() == 1) {
                    continue;
                }
                clearModel.setSelected(false);
                dataListShow.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * goodsCategoryName shows the name and the level icon; root is the whole item view, used for
     * the background and the click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView goodsCategoryName;
        public final View root;

        public ViewHolder(View view) {
            super(view);
            goodsCategoryName = (TextView) view.findViewById(R.id.goodsCategoryNameTV);
            root = view;
        }
    }

    /**
     * Selects and opens the level-1 row at position for the caller. A different position first
     * collapses everything; then the row's children go in below it, and when the child at
     * secondIndex has children, those go in at position + 2. position must be a valid index in
     * dataListShow, or get throws.
     */
    public void setCheckPosition(int position) {
        if (selectPosition != position) {
            closeAllClassify();
        }
        this.selectPosition = position;
        if (dataListShow.get(position).getSon_list() != null && dataListShow.get(position).getSon_list().size() != 0) {
            //有二级分类
            if (!dataListShow.get(position).isBeingAdd()) {
                dataListShow.addAll(position + 1, dataListShow.get(position).getSon_list());
                dataListShow.get(position).setBeingAdd(true);
                dataListShow.get(position).getSon_list().get(0).setSelected(true);

                if (dataListShow.get(position).getSon_list().get(secondIndex).getSon_list() != null && dataListShow.get(position).getSon_list().get(secondIndex).getSon_list().size() != 0) {//有3级分类
                    if (!dataListShow.get(position).getSon_list().get(secondIndex).isBeingAdd()) {
                        dataListShow.get(position).getSon_list().get(secondIndex).setBeingAdd(true);
                        dataListShow.get(position).getSon_list().get(secondIndex).getSon_list().get(secondIndex).setSelected(true);
                        dataListShow.addAll(position + 2, dataListShow.get(position).getSon_list().get(secondIndex).getSon_list());
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    //点击事件回调接口
    OnItemClickListener mOnItemClickListener;

    /**
     * position is the adapter's selectPosition, level is the tapped row's level and cat_id its
     * category id.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int level, String cat_id);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // There is no null check here: dataListShow must be given to the constructor before the
        // list is laid out.
        return dataListShow.size();
    }

}
