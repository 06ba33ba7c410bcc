/*
 * Binds store reviews: reviewer name, avatar, time and star rating, plus optional parts for
 * delivery stars, review text, liked products and the store's reply, each hidden when its data is
 * missing. Each part is shown or hidden on every bind because holders are recycled and keep the
 * last review's state. The avatar is loaded through the shared ImageLoader with the app's cached
 * head-image options. A cell click goes to the InterFaces.OnItemClickListener with its position.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.PJModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

/**
 * 评价
 */
public class RecyclePJListAdapter extends RecyclerView.Adapter<RecyclePJListAdapter.ViewHolder> {

    private List<PJModel> list;
    public Context mContext;
    private ImageLoader imageLoader;
    /**
     * Holds only the most recently bound review; onBindViewHolder overwrites it on each call.
     */
    private PJModel model;

    public List<PJModel> getList() {
        return list;
    }

    public void setList(List<PJModel> dataList) {
        this.list = dataList;
    }

    public RecyclePJListAdapter(Context context) {
        this.mContext = context;
        // Universal Image Loader's singleton must be initialised with a configuration before
        // displayImage is called, or it throws.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pj, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        model = list.get(position);
        // add_time_hi is shown as given, while the store reply time further down is formatted
        // here.
        holder.time1.setText(model.getAdd_time_hi());//评价时间
        holder.name.setText(model.getNickname());
        imageLoader.displayImage(model.getAvatar(), holder.img, SHTApp.options_cacheOnDisc_HeadImg);
        /*配送星级*/
        if (model.getDeliver_score() > 0) {
            // Delivery stars appear only for a score above 0, so a review without one shows no
            // delivery label.
            if (holder.pscount.getVisibility() != View.VISIBLE) {
                holder.pscount.setVisibility(View.VISIBLE);
            }
            holder.pscount.setText("配送" + Utils.doubleTrans(model.getDeliver_score()) + "星");
        } else {
            if (holder.pscount.getVisibility() != View.GONE) {
                holder.pscount.setVisibility(View.GONE);
            }
        }
        /*评价星级*/
        holder.room_ratingbar.setRating(model.getScore());
        /*评价内容*/
        if (TextUtils.isEmpty(model.getComment())) {
            if (holder.reply1.getVisibility() != View.GONE) {
                holder.reply1.setVisibility(View.GONE);
            }
        } else {
            if (holder.reply1.getVisibility() != View.VISIBLE) {
                holder.reply1.setVisibility(View.VISIBLE);
            }
            holder.reply1.setText(model.getComment());
        }
        /*点赞的商品*/
        List<String> goods = model.getGoods();
        // A null or empty goods list hides the whole liked-products row.
        if (goods == null || goods.size() == 0) {
            if (holder.li_zan.getVisibility() != View.GONE){
                holder.li_zan.setVisibility(View.GONE);
            }
        } else {
            if (holder.li_zan.getVisibility() != View.VISIBLE){
                holder.li_zan.setVisibility(View.VISIBLE);
            }
            // Names are joined with a space after each, the last included: [A, B] gives "A B ".
            StringBuilder builder = new StringBuilder();
            for (String st : goods) {
                builder.append(st);
                builder.append(" ");
            }
            holder.te_zan.setText(builder.toString());
        }
        /*是否有店铺回复*/
        if (TextUtils.isEmpty(model.getMerchant_reply_content())) {
            // Without reply text both the reply view and its container re_reply are hidden.
            if (holder.reply2.getVisibility() != View.GONE) {
                holder.reply2.setVisibility(View.GONE);
            }
            if (holder.re_reply.getVisibility() != View.GONE) {
                holder.re_reply.setVisibility(View.GONE);
            }
        } else {
            if (holder.reply2.getVisibility() != View.VISIBLE) {
                holder.reply2.setVisibility(View.VISIBLE);
            }
            if (holder.re_reply.getVisibility() != View.VISIBLE) {
                holder.re_reply.setVisibility(View.VISIBLE);
            }
            holder.reply2.setText(model.getMerchant_reply_content());
            // The value is scaled by 1000 before formatting. With 1000L the product is a long, so
            // for example 3,000,000 * 1000 = 3,000,000,000 does not wrap past the int maximum of
            // 2,147,483,647.
            holder.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time() * 1000L));
        }

        // The listener gets the position from this bind; this adapter keeps no selection of its
        // own.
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
        // A null list counts as empty, so setList may come after the adapter is attached.
        return list == null ? 0 : list.size();
    }

    /**
     * re_reply wraps the store reply and li_zan the liked-products row; each is shown or hidden as
     * a whole.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView reply1;//用户评价内容
        public TextView time1;//评价时间
        public TextView name;//用户名
        public TextView reply2;//店铺回复
        public TextView time2;//店铺回复时间
        public TextView te_zan;//点赞的商品
        public TextView pscount;//配送星级
        public ImageView img;//用户头像
        public RatingBar room_ratingbar;//评价星级
        public RelativeLayout re_reply;
        public LinearLayout li_zan;
        public final View root;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            img = (ImageView) view.findViewById(R.id.img);
            time1 = (TextView) view.findViewById(R.id.time1);
            time2 = (TextView) view.findViewById(R.id.time2);
            te_zan = (TextView) view.findViewById(R.id.te_zan);
            name = (TextView) view.findViewById(R.id.name);
            reply1 = (TextView) view.findViewById(R.id.reply1);
            reply2 = (TextView) view.findViewById(R.id.reply2);
            re_reply = (RelativeLayout) view.findViewById(R.id.re_reply);
            room_ratingbar = (RatingBar) view.findViewById(R.id.room_ratingbar);
            li_zan = (LinearLayout) view.findViewById(R.id.li_zan);
            pscount = (TextView) view.findViewById(R.id.pscount);
            this.root = view;
        }
    }

}
