/*
 * Lists the people in a shared order. Each row shows an avatar image or, without one, an index
 * number, along with the person's name and the goods they added as stacked rows of name, count and
 * price. Rows are recycled through a holder of their views, and every bind resets each view's
 * visibility and text from the model so nothing leaks from the position a recycled row last
 * showed. The add and delete buttons forward the row position to the clickSubPackageBtnEvent set
 * by the caller; the adapter itself never changes the list.
 */
package com.ixveria.aqtc.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.SubPackageGoodsModel;
import com.ixveria.aqtc.model.SubPackagePepopleModel;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SubPackageAdapter extends BaseAdapter {

    private List<SubPackagePepopleModel> list;

    public List<SubPackagePepopleModel> getList() {
        return list;
    }

    public void setList(List<SubPackagePepopleModel> list) {
        this.list = list;
    }

    private Context mycontext;

    public SubPackageAdapter(Context mContext) {
        this.mycontext = mContext;
        // The inflater and the shared ImageLoader instance are fetched once here; getGoodsView
        // relies on this inflater.
        inflater = LayoutInflater.from(mContext);
        imageLoader = ImageLoader.getInstance();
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ListViewItem _tag = null;
        if (convertView == null) {
            view = LayoutInflater.from(mycontext).inflate(R.layout.item_subpackage, parent, false);
            _tag = new ListViewItem();
            _tag.tv_index = (TextView) view.findViewById(R.id.tv_index);
            _tag.img_head = (ImageView) view.findViewById(R.id.img_head);
            _tag.tv_no_goods = (TextView) view.findViewById(R.id.tv_no_goods);
            _tag.tv_add = (TextView) view.findViewById(R.id.tv_add);
            _tag.tv_detele = (TextView) view.findViewById(R.id.tv_detele);
            _tag.li_add = (LinearLayout) view.findViewById(R.id.li_add);
            _tag.tv_type = (TextView) view.findViewById(R.id.tv_type);
            _tag.name = (TextView) view.findViewById(R.id.name);
            view.setTag(_tag);
        } else {
            view = convertView;
            _tag = (ListViewItem) view.getTag();
        }
        final SubPackagePepopleModel model = list.get(position);
        //设置头像或者索引
        if (TextUtils.isEmpty(model.getAvatar())) {
            // A null or empty avatar switches the row to the index view, so a model with no avatar
            // and index 3 shows the text 3. The visibility checks skip calls that would set a
            // state the view already has.
            if (_tag.img_head.getVisibility() != View.GONE) {
                _tag.img_head.setVisibility(View.GONE);
            }
            if (_tag.tv_index.getVisibility() != View.VISIBLE) {
                _tag.tv_index.setVisibility(View.VISIBLE);
            }
        _tag.tv_index.setText("" + model.getIndex());
        } else {
            if (_tag.tv_index.getVisibility() != View.GONE) {
                _tag.tv_index.setVisibility(View.GONE);
            }
            if (_tag.img_head.getVisibility() != View.VISIBLE) {
                _tag.img_head.setVisibility(View.VISIBLE);
            }
            // The image is loaded asynchronously by the universal image loader using the app's
            // disc-cache display options.
            imageLoader.displayImage(model.getAvatar(), _tag.img_head, SHTApp.options_cacheOnDisc);

        }
        //添加或修改商品
        _tag.tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subPackageBtnEvent != null) {
                    subPackageBtnEvent.add(position);
                }
            }
        });
        //删除拼单人
        _tag.tv_detele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subPackageBtnEvent != null) {
                    subPackageBtnEvent.delete(position);
                }
            }
        });
        //设置是服务员还是本人的
        if (model.getFrom() == 0) {//自己的
            if (_tag.tv_type.getVisibility() != View.GONE) {
                _tag.tv_type.setVisibility(View.GONE);
            }
            if (_tag.tv_add.getVisibility() != View.VISIBLE) {
                _tag.tv_add.setVisibility(View.VISIBLE);
            }
        } else {//服务器的
            if (_tag.tv_type.getVisibility() != View.VISIBLE) {
                _tag.tv_type.setVisibility(View.VISIBLE);
            }
            if (_tag.tv_add.getVisibility() != View.GONE) {
                _tag.tv_add.setVisibility(View.GONE);
            }
        }
        //添加商品
        List<SubPackageGoodsModel> data = model.getData();
        // With at least one goods entry, the add button gets its edit label and the goods
        // container is shown; a null or empty list shows the no-goods text instead.
        if (data != null && data.size() != 0) {
            _tag.tv_add.setText("修改商品");
            if (_tag.tv_no_goods.getVisibility() != View.GONE) {
                _tag.tv_no_goods.setVisibility(View.GONE);
            }
            if (_tag.li_add.getVisibility() != View.VISIBLE) {
                _tag.li_add.setVisibility(View.VISIBLE);
            }
            // A recycled row still holds the goods views of its previous position, so they are
            // cleared before one child view is added per goods entry. For two goods, the container
            // ends with exactly two rows.
            if (_tag.li_add.getChildCount() > 0) {
                _tag.li_add.removeAllViews();
            }
            for (SubPackageGoodsModel sonModel : data) {
                _tag.li_add.addView(getGoodsView(sonModel));
            }
        } else {
            _tag.tv_add.setText("添加商品");
            if (_tag.li_add.getVisibility() != View.GONE) {
                _tag.li_add.setVisibility(View.GONE);
            }
            if (_tag.tv_no_goods.getVisibility() != View.VISIBLE) {
                _tag.tv_no_goods.setVisibility(View.VISIBLE);
            }
        }
        _tag.name.setText(model.getName());
        return view;
    }

    private LayoutInflater inflater;

    private View getGoodsView(SubPackageGoodsModel sonModel) {
        // Inflated without a parent because the caller adds it to the goods container itself. The
        // count is shown as x followed by the number, and the price is prefixed with the yuan
        // sign.
        View v = inflater.inflate(R.layout.item_goods, null);
        ((TextView) v.findViewById(R.id.name)).setText(sonModel.getProductName());
        ((TextView) v.findViewById(R.id.counts)).setText("x " + sonModel.getCount());
        ((TextView) v.findViewById(R.id.prices)).setText("¥" + sonModel.getProductPrice());
        return v;
    }

    clickSubPackageBtnEvent subPackageBtnEvent;

    public void setSubPackageBtnEvent(clickSubPackageBtnEvent subPackageBtnEvent) {
        this.subPackageBtnEvent = subPackageBtnEvent;
    }

    /**
     * Receives the tapped row's position from the add-or-edit button and from the delete button.
     */
    public interface clickSubPackageBtnEvent {
        public void add(int position);

        public void delete(int position);
    }

    private ImageLoader imageLoader;

    class ListViewItem {
        public ImageView img_head;
        public TextView tv_index;
        public TextView tv_no_goods;
        public TextView tv_add;
        public TextView tv_detele;
        public LinearLayout li_add;
        public TextView tv_type;
        public TextView name;
    }

}
