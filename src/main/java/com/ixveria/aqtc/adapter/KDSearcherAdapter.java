/*
 * Builds the rows of a store search list: each KDSJModel becomes a card with logo, name, rating,
 * sales, delivery info, a coupon block and a goods block. getView binds one row through a cached
 * ListViewItem holder. It then fills two child containers, using the private getView overload for
 * coupon lines and getGoodsView for goods lines. Expansion state lives on the models. Coupon lines
 * flip showSonView themselves and call notifyDataSetChanged. Goods expansion and goods taps are
 * handed to the itemClickKDItem listener, which has to update the model and refresh.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.CouponModel;
import com.ixveria.aqtc.model.GoodsModel;
import com.ixveria.aqtc.model.KDSJModel;
import com.ixveria.aqtc.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

public class KDSearcherAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Scratch reference that getView reassigns for every row it binds and that coupon clicks
     * reassign, so it holds only the row most recently bound or clicked, not a fixed item.
     */
    private KDSJModel model;
    private ImageLoader imageLoader;
    /**
     * Row data; getCount treats null as empty, but getItem and getView index it directly.
     */
    private List<KDSJModel> list;
    private Context mycontext;
    /**
     * Optional callback; every use checks for null, so taps on goods or on the toggle bar do
     * nothing until setClickKDItem is called.
     */
    itemClickKDItem clickKDItem;
    private boolean isSingleRefreshSonView = false;

    public KDSearcherAdapter(Context context) {
        this.mycontext = context;
        imageLoader = ImageLoader.getInstance();
        this.inflater = LayoutInflater.from(mycontext);
    }

    public void setSingleRefreshSonView(boolean isSingle){
        isSingleRefreshSonView=isSingle;
    }

    public List<KDSJModel> getList() {
        return list;
    }

    public void setList(List<KDSJModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListViewItem _tag = null;
        View pView = null;
        // Only a new row is inflated and looked up; a recycled row reuses the holder stored in its
        // tag, so every field below must be reset on each bind or values from the previous item
        // stay on screen.
        if (convertView == null) {

            pView = inflater.inflate(R.layout.item_kd2, parent, false);
            _tag = new ListViewItem();
            _tag.img = (ImageView) pView.findViewById(R.id.img);
            _tag.renzheng = (ImageView) pView.findViewById(R.id.renzheng);
            _tag.sjname = (TextView) pView.findViewById(R.id.sjname);
            _tag.range = (TextView) pView.findViewById(R.id.range);
            _tag.sale = (TextView) pView.findViewById(R.id.sale);

            _tag.pstime = (TextView) pView.findViewById(R.id.pstime);
            _tag.qsj = (TextView) pView.findViewById(R.id.qsj);
            _tag.psf = (TextView) pView.findViewById(R.id.psf);
            _tag.sendType = (TextView) pView.findViewById(R.id.sendType);
            _tag.lines = pView.findViewById(R.id.lines);
            _tag.li_add = (LinearLayout) pView.findViewById(R.id.li_add);
            _tag.li_main = (LinearLayout) pView.findViewById(R.id.li_main);
            _tag.room_ratingbar = (RatingBar) pView.findViewById(R.id.room_ratingbar);
            _tag.is_close = (TextView) pView.findViewById(R.id.is_close);

            _tag.tv_check_goods = (TextView) pView.findViewById(R.id.tv_check_goods);
            _tag.li_add_goods = (LinearLayout) pView.findViewById(R.id.li_add_goods);
            _tag.li_add_goods2 = (LinearLayout) pView.findViewById(R.id.li_add_goods2);
            _tag.re_check_goods = (RelativeLayout) pView.findViewById(R.id.re_check_goods);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }

        model = list.get(position);
        imageLoader.displayImage(model.getImage(), _tag.img, SHTApp.options_cacheOnDiscWithRound);
        _tag.sjname.setText(Html.fromHtml(model.getSearch_name()));
        _tag.range.setText(model.getRange());
        _tag.room_ratingbar.setRating(getFloat(model.getStar()));
        _tag.sale.setText("已售" + model.getMonth_sale_count() + "单");

        /*********************************认证视图*************************************/
        if (model.getIsverify() == 1) {
            if (_tag.renzheng.getVisibility() != View.VISIBLE)
                _tag.renzheng.setVisibility(View.VISIBLE);
        } else {
            if (_tag.renzheng.getVisibility() != View.GONE)
                _tag.renzheng.setVisibility(View.GONE);
        }

        /*********************************配送相关***********************************/
        if (model.isDelivery()) {
            if (_tag.pstime.getVisibility() != View.VISIBLE)
                _tag.pstime.setVisibility(View.VISIBLE);
            _tag.pstime.setText(model.getDelivery_time() + "分");
            // The selected state marks delivered stores and is reset to false in the pickup
            // branch, so a recycled row never keeps it; the text is the provider name for system
            // delivery, a merchant-delivery label otherwise, and a self-pickup label when there is
            // no delivery.
            _tag.sendType.setSelected(true);
            //系统配送时显示配送方名称
            if (model.isDelivery_system()) {
                _tag.sendType.setText(model.getDeliver_name());
            } else {
                _tag.sendType.setText("商家配送");
            }
        } else {
            _tag.sendType.setSelected(false);
            if (_tag.pstime.getVisibility() != View.GONE)
                _tag.pstime.setVisibility(View.GONE);
            _tag.sendType.setText("门店自提");
        }
        // Both money fields are formatted by Utils.doubleTrans whatever the delivery mode.
        _tag.psf.setText(Utils.doubleTrans(model.getDelivery_money()));
        _tag.qsj.setText(Utils.doubleTrans(model.getDelivery_price()));

        /*********************************优惠视图***********************************/
        int coupon_count = model.getCoupon_count();
        List<CouponModel> sonList = model.getCoupon_list();
        // Clears coupon lines left from the item this view showed before recycling; without this,
        // lines would pile up on each bind.
        if (_tag.li_add.getChildCount() > 0) {
            _tag.li_add.removeAllViews();
        }
        if (sonList == null || sonList.size() == 0) {
            if (_tag.lines.getVisibility() != View.GONE)
                _tag.lines.setVisibility(View.GONE);
            if (_tag.li_add.getVisibility() != View.GONE)
                _tag.li_add.setVisibility(View.GONE);
        } else {
            if (_tag.li_add.getVisibility() != View.VISIBLE)
                _tag.li_add.setVisibility(View.VISIBLE);
            // With more than two coupons the block is collapsible. Collapsed shows two lines, and
            // the second carries the count label with a down arrow; expanded shows coupon_count
            // lines, with the label and an up arrow on the last. For coupon_count 5, collapsed
            // adds indexes 0 and 1 with the label on 1, and expanded adds 0 to 4 with the label on
            // 4. Both branches index sonList directly, so it must hold at least two entries, and
            // at least coupon_count when expanded.
            if (coupon_count > 2) {
                if (_tag.lines.getVisibility() != View.VISIBLE)
                    _tag.lines.setVisibility(View.VISIBLE);
                if (!model.isShowSonView()) {
                    for (int i = 0; i < 2; i++) {
                        CouponModel couponModel = sonList.get(i);
                        if (i == 1) {
                            _tag.li_add.addView(getView(couponModel, true, coupon_count, position, model.isShowSonView()));
                        } else {
                            _tag.li_add.addView(getView(couponModel, false, coupon_count, position, model.isShowSonView()));
                        }
                    }
                } else {
                    for (int i = 0; i < coupon_count; i++) {
                        CouponModel couponModel = sonList.get(i);
                        if (i == coupon_count - 1) {
                            _tag.li_add.addView(getView(couponModel, true, coupon_count, position, model.isShowSonView()));
                        } else {
                            _tag.li_add.addView(getView(couponModel, false, coupon_count, position, model.isShowSonView()));
                        }
                    }
                }
            } else {
                // Two or fewer coupons: every entry is shown without a label and the divider is
                // hidden. Clicks still toggle showSonView, but with coupon_count at most 2 the
                // lines look the same either way.
                if (_tag.lines.getVisibility() != View.GONE)
                    _tag.lines.setVisibility(View.GONE);
                for (CouponModel couponModel : sonList) {
                    _tag.li_add.addView(getView(couponModel, false, coupon_count, position, model.isShowSonView()));
                }
            }
        }
        /*********************************关店状态***********************************/
        if (model.getIs_close() == 1) {
            if (_tag.is_close.getVisibility() != View.VISIBLE)
                _tag.is_close.setVisibility(View.VISIBLE);
            // A store with is_close 1 shows the closed label and another background; both branches
            // set the background so a recycled row never keeps the other state.
            _tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.huise2));
        } else {
            _tag.li_main.setBackground(mycontext.getResources().getDrawable(R.drawable.bagnoselect));
            if (_tag.is_close.getVisibility() != View.GONE)
                _tag.is_close.setVisibility(View.GONE);
        }

        /*********************************商品视图***********************************/

        if (model.getGoods_list() == null || model.getGoods_list().size() == 0) {
            // No goods: the first-goods container, the toggle bar and the extra-goods container
            // are all hidden.
            if (_tag.re_check_goods.getVisibility() != View.GONE)
                _tag.re_check_goods.setVisibility(View.GONE);
            if (_tag.li_add_goods2.getVisibility() != View.GONE)
                _tag.li_add_goods2.setVisibility(View.GONE);
            if (_tag.li_add_goods.getVisibility() != View.GONE)
                _tag.li_add_goods.setVisibility(View.GONE);
        } else {
            final int len = model.getGoods_list().size();
            // Exactly one goods: no toggle bar and no extra container, only the first goods added
            // below.
            if (len == 1) {
                if (_tag.re_check_goods.getVisibility() != View.GONE)
                    _tag.re_check_goods.setVisibility(View.GONE);
                if (_tag.li_add_goods2.getVisibility() != View.GONE)
                    _tag.li_add_goods2.setVisibility(View.GONE);
            } else {
                if (_tag.re_check_goods.getVisibility() != View.VISIBLE)
                    _tag.re_check_goods.setVisibility(View.VISIBLE);
                // isShowGoodsView is never changed in this class; the toggle bar click goes to
                // showOrHide, and the listener must flip the flag and refresh for this branch to
                // switch. Expanded adds goods 1 to len-1 to li_add_goods2; collapsed shows the
                // count of the rest, e.g. len 4 gives 3.
                if (model.isShowGoodsView()) {
                    _tag.tv_check_goods.setText("收起");
                    _tag.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
                    if (_tag.li_add_goods2.getVisibility() != View.VISIBLE)
                        _tag.li_add_goods2.setVisibility(View.VISIBLE);
                    if (_tag.li_add_goods2.getChildCount() > 0) {
                        _tag.li_add_goods2.removeAllViews();
                    }
                    for (int i = 1; i < len; i++) {
                        _tag.li_add_goods2.addView(getGoodsView(model.getGoods_list().get(i), position));
                    }
                } else {
                    _tag.tv_check_goods.setText("查看其他" + (len - 1) + "个商品");
                    _tag.tv_check_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
                    if (_tag.li_add_goods2.getVisibility() != View.GONE)
                        _tag.li_add_goods2.setVisibility(View.GONE);
                }
            }
            if (_tag.li_add_goods.getVisibility() != View.VISIBLE)
                _tag.li_add_goods.setVisibility(View.VISIBLE);
            if (_tag.li_add_goods.getChildCount() > 0) {
                _tag.li_add_goods.removeAllViews();
            }
            // The first goods always goes into li_add_goods, whatever the expansion state.
            _tag.li_add_goods.addView(getGoodsView(model.getGoods_list().get(0), position));
        }

        // Reset on every bind so the captured position matches the item this recycled view now
        // shows.
        _tag.re_check_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickKDItem != null)
                    clickKDItem.showOrHide(position);
            }
        });

        return pView;
    }

    /**
     * Holder for the findViewById results, stored as the row view's tag.
     */
    class ListViewItem {
        public ImageView img, renzheng;
        public TextView sjname, range, sale, pstime, qsj, psf, sendType, is_close;
        public LinearLayout li_add, li_main, li_add_goods, li_add_goods2;
        public View lines;
        public RatingBar room_ratingbar;

        public TextView tv_check_goods;
        public RelativeLayout re_check_goods;

    }

    public void setClickKDItem(itemClickKDItem clickKDItem) {
        this.clickKDItem = clickKDItem;
    }

    /**
     * Callbacks for the host: clickGoods for a tap on a goods line, with its ids and the store row
     * position, and showOrHide for a tap on a row's goods toggle bar.
     */
    public interface itemClickKDItem {
        void clickGoods(String goodsId, String sortId, int pos);

        void showOrHide(int pos);

    }

    private View getGoodsView(final GoodsModel goodsModel, final int postion) {
        // Inflated with no parent, so root layout attributes from the XML are not applied; a fresh
        // view is built on every bind and never recycled.
        View convertView = inflater.inflate(R.layout.good, null);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView price = (TextView) convertView.findViewById(R.id.price);
        TextView sale = (TextView) convertView.findViewById(R.id.sale);
        name.setText(Html.fromHtml(goodsModel.getSearch_name()));
        price.setText("¥" + goodsModel.getPrice());
        sale.setText("已售" + goodsModel.getSell_count());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickKDItem != null)
                    clickKDItem.clickGoods(goodsModel.getGoods_id(), goodsModel.getSort_id(), postion);
            }
        });
        return convertView;
    }

    /**
     * Builds one coupon line. isShowHuodong marks the line that carries the count label and arrow.
     * isShow is the row's current showSonView and sets the arrow direction, the line count and
     * what a click stores.
     */
    private View getView(final CouponModel couponModel, boolean isShowHuodong, int coupon_count, final int position, final boolean isShow) {

        View v = inflater.inflate(R.layout.item_textview, null);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        TextView content = (TextView) v.findViewById(R.id.content);

        // The coupon type string is looked up as a drawable field name by getResId; an unknown
        // type yields -1.
        img.setImageResource(getResId(couponModel.getType(), R.drawable.class));
        if (isShowHuodong) {
            content.setMaxLines(1);
            TextView huodong = (TextView) v.findViewById(R.id.huodng);
            huodong.setVisibility(View.VISIBLE);
            huodong.setText(coupon_count + "个活动");
            if (isShow) {
                huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listup2, 0);
            } else {
                huodong.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.listdown, 0);
            }

        } else {

            // Only unlabelled lines of an expanded block with more than two coupons get two lines
            // of text; the labelled line always keeps one.
            if (coupon_count > 2 && isShow) {
                content.setMaxLines(2);
            } else {
                content.setMaxLines(1);
            }
        }
        content.setText(couponModel.getValue());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row again from list by the captured position rather than trusting the
                // shared field, inverts its showSonView and redraws so getView rebuilds the block.
                model = list.get(position);
                if (isShow) {
                    model.setShowSonView(false);
                } else {
                    model.setShowSonView(true);
                }
                notifyDataSetChanged();
            }
        });
        return v;
    }


    /**
     * 评分限制在 5 以内，非正数时默认 3.5
     *
     * @param d
     * @return
     */
    private float getFloat(float d) {
        if (d > 5) {
            d = 5;
        }
        if (d <= 0) {
            d = 3.5f;
        }
        return d;
    }

    /**
     * Reads the static int field named variableName from class c by reflection; for a static field
     * the object passed to getInt is ignored. Any failure, such as no field with that name, is
     * printed and -1 is returned.
     */
    public int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

}
