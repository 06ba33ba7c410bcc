/*
 * Binds product models into grid cells showing image, name, price, sales or new-product label,
 * good-review count and a counts badge. Each bind recomputes from the model the visibility of the
 * flash-sale icon, purchase-limit label, struck-through original price, spec tag and add button,
 * since holders are recycled and keep the last state. Two callbacks leave the adapter: gridAdd for
 * the add button and OnItemClickListener for the cell, both given the bound position. goodsId
 * marks the product whose cell gets the other background. setList and setGoodsId do not refresh
 * the view themselves.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.KDGoodsModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class RecycleGridViewListAdapter extends RecyclerView.Adapter<RecycleGridViewListAdapter.ViewHolder> {

    private List<KDGoodsModel> list;
    Context mycontext;
    InterFaces.gridAdd add;
    private String goodsId;//与此id相同的商品使用选中背景

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public List<KDGoodsModel> getList() {
        return list;
    }

    public void setList(List<KDGoodsModel> list) {
        this.list = list;
    }

    public RecycleGridViewListAdapter(Context mycontext) {
        this.mycontext = mycontext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kd_grid, parent, false);
        return new ViewHolder(view);
    }

    /**
     * View.setBackground was added in API 16, which this annotation declares.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final KDGoodsModel model = list.get(position);

        // Each model needs a non-null product_id for this equals call; a null goodsId simply
        // matches no cell.
        if (model.getProduct_id().equals(goodsId)) {
            holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.goods));
        } else {
            holder.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.mainmenu));
        }
        // placeholder(null) leaves the image empty while it loads; centerCrop fills the cell.
        Glide.with(mycontext).load(model.getProduct_image()).centerCrop().placeholder(null).crossFade()
                .into(holder.img);

        holder.name.setText(model.getProduct_name());
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this model's price, stock and packing charge with the position; nothing
                // happens until setAdd has been called.
                if (add != null)
                    add.add(v, position, model.getProduct_price(),model.getStock(),model.getPacking_charge());
            }
        });
        // A counts value above 0 is shown as text in the badge; zero or less makes the badge GONE.
        if (model.counts > 0) {
            // Visibility is set only when it differs, which skips redundant calls on recycled
            // holders; the same pattern repeats below.
            if (holder.counts.getVisibility() != View.VISIBLE){
                holder.counts.setVisibility(View.VISIBLE);
            }
            holder.counts.setText(model.counts + "");
        } else {
            if (holder.counts.getVisibility() != View.GONE) {
                holder.counts.setVisibility(View.GONE);
            }
        }

        /*is_seckill_price为是否在秒杀时间内，max_num为限购值，unit为单位*/
        if (model.isIs_seckill_price()) {
            // Flash-sale branch: the icon and the limit label are both shown, and the label
            // includes max_num and unit only when max_num is above 0.
            if (holder.img_xianshi.getVisibility() != View.VISIBLE){
                holder.img_xianshi.setVisibility(View.VISIBLE);
            }
            if (holder.xianshi.getVisibility() != View.VISIBLE) {
                holder.xianshi.setVisibility(View.VISIBLE);
            }
            if (model.getMax_num() > 0) {//限购
                holder.xianshi.setText(mycontext.getResources().getString(R.string.limitDicountForCount,model.getMax_num(),model.getUnit()));
            } else {
                holder.xianshi.setText(mycontext.getResources().getString(R.string.limitdicount));
            }

            // The original price is shown struck through only for products without specs; for
            // products with specs it is hidden and the price gets the 起 suffix further down.
            if (!model.isHas_format()) {//无规格显示原价
                if (holder.oid_price.getVisibility() != View.VISIBLE){
                    holder.oid_price.setVisibility(View.VISIBLE);
                }
                holder.oid_price.setText("¥" + Utils.doubleTrans(model.getO_price()));
                // The strike-through stays on this recycled view's paint, but every path that does
                // not set it hides the view, so it never shows on a plain price.
                holder.oid_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//设置删除线
            } else {//有规格不显示原价
                if (holder.oid_price.getVisibility() != View.GONE) {
                    holder.oid_price.setVisibility(View.GONE);
                }
            }
        } else {
            // Outside a flash sale the icon and original price are hidden, and the label appears
            // only as a plain purchase limit when max_num is above 0.
            if (holder.img_xianshi.getVisibility() != View.GONE) {
                holder.img_xianshi.setVisibility(View.GONE);
            }
            if (holder.oid_price.getVisibility() != View.GONE) {
                holder.oid_price.setVisibility(View.GONE);
            }
            if (model.getMax_num() > 0) {//限购
                if (holder.xianshi.getVisibility() != View.VISIBLE) {
                    holder.xianshi.setVisibility(View.VISIBLE);
                }
                holder.xianshi.setText(mycontext.getResources().getString(R.string.limitUnit,model.getMax_num(),model.getUnit()));
            } else {
                if (holder.xianshi.getVisibility() != View.GONE){
                    holder.xianshi.setVisibility(View.GONE);
                }
                if (holder.oid_price.getVisibility() != View.GONE) {
                    holder.oid_price.setVisibility(View.GONE);
                }
            }
        }
        /*有规格时显示规格标识并隐藏添加按钮*/
        if (model.isHas_format()) {
            // Products with specs show the spec tag and lose the add button, so gridAdd can only
            // fire for products without specs.
            if (holder.te_guige.getVisibility() != View.VISIBLE) {
                holder.te_guige.setVisibility(View.VISIBLE);
            }
            if (holder.add.getVisibility() != View.GONE) {
                holder.add.setVisibility(View.GONE);
            }
        } else {
            if (holder.te_guige.getVisibility() != View.GONE) {
                holder.te_guige.setVisibility(View.GONE);
            }
            if (holder.add.getVisibility() != View.VISIBLE){
                holder.add.setVisibility(View.VISIBLE);
            }
        }

        /*有规格且秒杀有效显示起*/
        if (model.isHas_format() && model.isIs_seckill_price()) {
            // The 起 suffix appears only when the product has specs and the flash-sale price
            // applies; otherwise the cell shows ¥ and the price alone.
            holder.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()) + " 起");
        } else {
            holder.price.setText("¥" + Utils.doubleTrans(model.getProduct_price()));
        }
        /*销量*/
        if (Utils.stringToDouble(model.getProduct_sale()) > 0) {
            // product_sale is a string parsed with Utils.stringToDouble. Any sales above 0 win
            // over the new-product label, so is_new is read only when nothing has been sold.
            holder.sale.setVisibility(View.VISIBLE);
            holder.sale.setText("已售" + model.getProduct_sale() + model.getUnit());
        } else {
            if (model.getIs_new() == 1) {
                holder.sale.setText("新品上市");
                holder.sale.setVisibility(View.VISIBLE);
            } else {
                // The text is cleared as well as hidden, so a recycled cell keeps no old sales
                // text.
                holder.sale.setVisibility(View.GONE);
                holder.sale.setText("");
            }
        }
        /*好评数*/
        holder.reply.setText("好评" + model.getProduct_reply());

        // The cell click reports the position from this bind.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    InterFaces.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(InterFaces.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList.
        return list == null ? 0 : list.size();
    }

    public void setAdd(InterFaces.gridAdd add) {
        this.add = add;
    }

    /**
     * li_main takes the selected or normal background; root is the whole cell and carries the
     * click listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ImageView add;
        public ImageView img_xianshi;
        public TextView name;
        public TextView reply;
        public TextView sale;
        public TextView price;
        public TextView counts;
        public TextView te_guige;
        public TextView oid_price;
        public TextView xianshi;
        public LinearLayout li_main;
        public final View root;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.img);
            add = (ImageView) view.findViewById(R.id.add);
            img_xianshi = (ImageView) view.findViewById(R.id.img_xianshi);
            name = (TextView) view.findViewById(R.id.name);
            reply = (TextView) view.findViewById(R.id.reply);
            sale = (TextView) view.findViewById(R.id.sale);
            price = (TextView) view.findViewById(R.id.price);
            counts = (TextView) view.findViewById(R.id.counts);

            te_guige = (TextView) view.findViewById(R.id.te_guige);
            oid_price = (TextView) view.findViewById(R.id.oid_price);//为秒杀原价
            li_main = (LinearLayout) view.findViewById(R.id.li_main);
            xianshi = (TextView) view.findViewById(R.id.xianshi);
            root = view;
        }
    }
}
