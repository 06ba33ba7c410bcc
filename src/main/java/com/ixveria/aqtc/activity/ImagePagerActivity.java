package com.ixveria.aqtc.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Full-screen pager of the images in "image_urls", opening at "image_index"; the title shows
 * "name" and the page number. Tapping an image closes the screen.
 */
public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
    private ArrayList<String> urls;
    private String name;
    private TextView title;

    @Override
    public int getConentLayout() {
        return R.layout.activity_image_pager;
    }

    @Override
    public void ininlayout() {
        urls = getIntent().getStringArrayListExtra("image_urls");
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        name = getIntent().getStringExtra("name");
        title = (TextView) findViewById(R.id.title);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePagerActivity.this);
                image.setOnClickListener(ImagePagerActivity.this);
                ImageLoader.getInstance().displayImage(urls.get(position), image, SHTApp.options);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int index = getIntent().getIntExtra("image_index", 0);
        pager.setCurrentItem(index);
        showTitle(index);
    }

    private void showTitle(int position) {
        title.setText((name == null ? "" : name + "  ") + (position + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
