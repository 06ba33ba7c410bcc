/*
 * Shows customer reviews (NewPingJiaModel) in item_pingjia rows, with rating, nickname, time,
 * comment text, an optional photo grid and an optional merchant reply. The constructor estimates
 * how many characters fit on one line from the screen width and 14sp text, and getView uses that
 * estimate to decide whether the comment overflows the model's maxLine. The jiantou arrow appears
 * on overflowing rows; tapping it raises that model's maxLine to 20 and rebinds every row. setList
 * must supply a mutable list before setMoreList appends to it.
 */
package com.ixveria.aqtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.NewPingJiaModel;
import com.ixveria.aqtc.util.DisplayUtil;

import java.util.List;

public class PPAdapter extends BaseAdapter {

    Context mycontext;
    private List<NewPingJiaModel> list;
    int textCountOneLines = 0;
    int contentWidth = 0;

    public List getList() {
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends the items in order and ignores a null or empty page; it requires a non-null list and
     * does not call notifyDataSetChanged, so the caller must refresh.
     */
    public void setMoreList(List<NewPingJiaModel> _list) {
        if (_list == null || _list.size() == 0) {
        } else {
            for (NewPingJiaModel object : _list) {
                list.add(object);
            }
        }
    }

    public PPAdapter(Context mContext) {
        mycontext = mContext;
        // The usable text width is the screen width minus a width12 margin on each side.
        contentWidth = SHTApp.screenWidth - (int) (mycontext.getResources().getDimension(R.dimen.width12) * 2);
        int textWidth = DisplayUtil.sp2px(mContext, 14);
        // Ceiling division treats each character as one 14sp square, e.g. contentWidth 1000 and
        // textWidth 42 give 1000/42 = 23 with remainder 34, so 24 characters per line.
        textCountOneLines = contentWidth % textWidth == 0 ? contentWidth / textWidth : contentWidth / textWidth + 1;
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
        View pView = null;
        ListViewItem _tag;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mycontext);
            pView = inflater.inflate(R.layout.item_pingjia, parent, false);
            _tag = new ListViewItem();
            _tag.time = ((TextView) pView.findViewById(R.id.time));
            _tag.nickname = ((TextView) pView.findViewById(R.id.nickname));
            _tag.content = ((TextView) pView.findViewById(R.id.content));
            _tag.reply_content = ((TextView) pView.findViewById(R.id.reply_content));
            _tag.img_gridview = (GridView) pView.findViewById(R.id.img_gridview);
            _tag.rating = (RatingBar) pView.findViewById(R.id.rating);
            _tag.jiantou = (RelativeLayout) pView.findViewById(R.id.jiantou);
            pView.setTag(_tag);
        } else {
            pView = convertView;
            _tag = (ListViewItem) pView.getTag();
        }
        final NewPingJiaModel model = list.get(position);

        // Rows without pictures hide the grid entirely so it takes no space.
        if (model.picList == null || model.picList.size() == 0) {
            //当图片为空
            _tag.img_gridview.setVisibility(View.GONE);
        } else {
            _tag.img_gridview.setVisibility(View.VISIBLE);
            // The grid is four cells wide, so the row count is ceil(n/4): 5 pictures give 2 rows,
            // and height = 2 × width65 with width = 4 × width65.
            int hangNum = model.picList.size() % 4 == 0 ? model.picList.size() / 4 : model.picList.size() / 4 + 1;
            int hei = (int) (hangNum * mycontext.getResources().getDimension(R.dimen.width65));
            int wid = (int) (4 * mycontext.getResources().getDimension(R.dimen.width65));
            //设置高度
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wid, hei);
            _tag.img_gridview.setLayoutParams(params);

            // A fresh image adapter is created on each bind, so a recycled grid never shows the
            // previous review's pictures.
            NewPingJiaImgAdapter adapter = new NewPingJiaImgAdapter(mycontext);
            adapter.setList(model.picList);
            _tag.img_gridview.setAdapter(adapter);
        }
        _tag.rating.setRating((float) model.score);
        _tag.time.setText(model.add_time);
        _tag.nickname.setText(model.nickname);
        //设计内容最大行
        _tag.content.setMaxLines(model.maxLine);
        _tag.content.setText(model.comment);
        String content = model.comment;
        // Estimated lines = ceil(length / charsPerLine), e.g. 50 characters at 24 per line gives 3
        // lines. Only character count is used, not the actual rendered widths.
        int contentlines = content.length() % textCountOneLines == 0 ? content.length() / textCountOneLines : content.length() / textCountOneLines + 1;

        // If the estimate still exceeds 20 after expansion, the arrow stays visible and further
        // taps change nothing.
        if (contentlines > model.maxLine) {
            _tag.jiantou.setVisibility(View.VISIBLE);
            _tag.jiantou.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mutates the shared model captured for this row, then rebinds all rows so the
                    // new maxLine takes effect.
                    model.maxLine=20;
                    notifyDataSetChanged();
                }
            });
        } else {
            _tag.jiantou.setVisibility(View.GONE);
        }
        // li_reply is looked up on every bind instead of being cached in the holder; both null and
        // empty replies hide it.
        if (model.merchant_reply_content == null || model.merchant_reply_content.equals("")) {
            pView.findViewById(R.id.li_reply).setVisibility(View.GONE);
        } else {
            pView.findViewById(R.id.li_reply).setVisibility(View.VISIBLE);
            _tag.reply_content.setText(model.merchant_reply_content);
        }


        return pView;
    }

    class ListViewItem {
        public TextView time;
        public TextView nickname;
        public TextView content;
        public GridView img_gridview;
        public RatingBar rating;
        public RelativeLayout jiantou;
        public TextView reply_content;
    }
}
