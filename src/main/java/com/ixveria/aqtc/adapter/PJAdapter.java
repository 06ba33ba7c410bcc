/*
 * Binds a list of PJModel reviews to rows inflated from item_pj, reusing recycled rows through a
 * ListViewItem holder kept in each row's tag. For each row, getView fills in the nickname, time,
 * rating and avatar, and loads the avatar through the shared ImageLoader. It then shows or hides
 * three optional blocks depending on their content: the comment text, the list of goods and the
 * merchant reply with its time. Call setList before the list is displayed; while the list is null,
 * getCount reports 0 rows.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.ixveria.aqtc.model.PJModel;
import com.ixveria.aqtc.util.Utils;

import java.util.List;

public class PJAdapter extends BaseAdapter {

    Context mycontext;
    private List<PJModel> list;

    private ImageLoader imageLoader;

    /**
     * The list is exposed as a raw List, so elements added by callers are not type-checked;
     * anything other than a PJModel fails with a ClassCastException at the get in getView.
     */
    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    public PJAdapter(Context mContext) {
        this.mycontext = mContext;
        // ImageLoader is a process-wide singleton, so every adapter instance shares its cache and
        // loading queue.
        imageLoader=ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount there is no null check here, so this is only valid for positions below
        // getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; BaseAdapter reports ids as
        // unstable by default.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View pView = null;
        ListViewItem _tag;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder stored in the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            pView = inflater.inflate(R.layout.item_pj, parent, false);
            _tag = new ListViewItem();
            _tag.name = ((TextView) pView.findViewById(R.id.name));
            _tag.img = (ImageView) pView.findViewById(R.id.img);
            _tag.time1 = ((TextView) pView.findViewById(R.id.time1));
            _tag.time2 = ((TextView) pView.findViewById(R.id.time2));
            _tag.te_zan = ((TextView) pView.findViewById(R.id.te_zan));
            _tag.name = ((TextView) pView.findViewById(R.id.name));
            _tag.reply1 = ((TextView) pView.findViewById(R.id.reply1));
            _tag.reply2 = ((TextView) pView.findViewById(R.id.reply2));
            _tag.re_reply = (RelativeLayout) pView.findViewById(R.id.re_reply);
            _tag.room_ratingbar = (RatingBar) pView
                    .findViewById(R.id.room_ratingbar);
            _tag.li_zan = (LinearLayout) pView.findViewById(R.id.li_zan);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        final PJModel model = list.get(position);
        _tag.time1.setText(model.getAdd_time_hi());
        _tag.name.setText(model.getNickname());
        // Display options come from SHTApp; the image is set on the ImageView later, not during
        // this call.
        imageLoader.displayImage(model.getAvatar(),_tag.img,SHTApp.options_cacheOnDisc_HeadImg);
        _tag.room_ratingbar.setRating(model.getScore());
        // Each optional block is set explicitly in both branches, because a recycled row still has
        // the previous item's visibility; the check only skips a redundant setVisibility call.
        if (TextUtils.isEmpty(model.getComment())) {
            if (_tag.reply1.getVisibility() != View.GONE)
                _tag.reply1.setVisibility(View.GONE);
        } else {
            if (_tag.reply1.getVisibility() != View.VISIBLE)
                _tag.reply1.setVisibility(View.VISIBLE);
            _tag.reply1.setText(model.getComment());
        }

        // Goods are joined with a trailing space after each entry, e.g. ["a","b"] becomes "a b ".
        List<String> goods = model.getGoods();
        if (goods != null && goods.size() != 0) {
            if (_tag.li_zan.getVisibility() != View.VISIBLE)
                _tag.li_zan.setVisibility(View.VISIBLE);
            StringBuilder builder = new StringBuilder();
            for (String st : goods) {
                builder.append(st);
                builder.append(" ");
            }
            _tag.te_zan.setText(builder.toString());
        } else {
            if (_tag.li_zan.getVisibility() != View.GONE)
                _tag.li_zan.setVisibility(View.GONE);
        }

        // reply2 and its container re_reply are hidden or shown together. time2 is only written
        // when a reply exists, so it may keep an older row's text while hidden.
        if (TextUtils.isEmpty(model.getMerchant_reply_content())) {
            if (_tag.reply2.getVisibility() != View.GONE)
                _tag.reply2.setVisibility(View.GONE);
            if (_tag.re_reply.getVisibility() != View.GONE)
                _tag.re_reply.setVisibility(View.GONE);
        } else {
            if (_tag.reply2.getVisibility() != View.VISIBLE)
                _tag.reply2.setVisibility(View.VISIBLE);
            if (_tag.re_reply.getVisibility() != View.VISIBLE) {
                _tag.re_reply.setVisibility(View.VISIBLE);
            }
            _tag.reply2.setText(model.getMerchant_reply_content());
            // The reply time is in seconds and is scaled to milliseconds; 1000L forces long
            // arithmetic, so 1600000000 becomes 1600000000000 without int overflow.
            _tag.time2.setText(Utils.changeToTimeYMDHm(model.getMerchant_reply_time() * 1000L));
        }

        return pView;
    }

    /**
     * Caches the child views of one row so findViewById runs only when the row is inflated.
     */
    class ListViewItem {
        public TextView name;
        public TextView time1;
        public TextView time2;
        public TextView te_zan;
        public TextView reply1;
        public TextView reply2;
        public RelativeLayout re_reply;
        public LinearLayout li_zan;
        public ImageView img;
        public RatingBar room_ratingbar;
    }

}
