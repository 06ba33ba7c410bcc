package com.ixveria.aqtc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.adapter.TabFragmentAdapter;
import com.ixveria.aqtc.fragment.FirstNewsFragment;
import com.ixveria.aqtc.fragment.NewsFragment;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.NewsTitleModel;
import com.ixveria.aqtc.userdefineview.PagerSlidingTabStrip;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快讯: one tab per news category (Appnews&a=index). The first page is a FirstNewsFragment, which
 * loads at once; the others are NewsFragments, which load when first shown.
 */
public class TopNewsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getConentLayout() {
        return R.layout.activity_top_news;
    }

    @Override
    public void ininlayout() {
        ((TextView) findViewById(R.id.title)).setText("快讯");
        findViewById(R.id.top_backs).setOnClickListener(this);
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        final PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.setGetTopTitle(new InterFaces.interGetTopTitle() {
            @Override
            public void success(List list) {
                List<Fragment> fragments = new ArrayList<Fragment>();
                List<String> titles = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    NewsTitleModel model = (NewsTitleModel) list.get(i);
                    Fragment fragment = i == 0 ? new FirstNewsFragment() : new NewsFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("text", model.name);
                    bundle.putInt("id", model.id);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    titles.add(model.name);
                }
                pager.setAdapter(new TabFragmentAdapter(getSupportFragmentManager(), fragments, titles));
                tabs.setViewPager(pager);
            }

            @Override
            public void faild() {
                Toast("数据请求失败！");
            }
        });
        actionUtil.getTopTitle();
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
