/*
 * Coupon picker with two tabs, merchant coupons and platform coupons, shown in a ViewPager that is
 * linked to a PagerSlidingTabStrip. The "type" and "orderId" extras from the launching intent are
 * copied into each fragment's arguments. setResults is the way back: it returns the chosen card
 * id, coupon id and price to the caller under result code 20 and closes the screen.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.fragment.BaseFragmentActivity;
import com.ixveria.aqtc.fragment.PTDiscountCardFragment;
import com.ixveria.aqtc.fragment.SJDiscountCardFragment;
import com.ixveria.aqtc.userdefineview.PagerSlidingTabStrip;

/**
 * 优惠券
 *
 */
public  class CopyOfDiscountCardActivity extends BaseActivity implements View.OnClickListener
{

	
	private DisplayMetrics dm;


	private PagerSlidingTabStrip tabs;

	private ViewPager pager;
	
	private String type;
	
	private String orderId;

	private SJDiscountCardFragment sjDiscountCardFragment;

	private PTDiscountCardFragment ptDiscountCardFragment;

	private TextView title;

	private ImageView top_backs;

	@Override
	public void ininlayout() {
		
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("选择优惠券");
		
		type = getIntent().getStringExtra("type");
		orderId = getIntent().getStringExtra("orderId");
		
		dm = getResources().getDisplayMetrics();
		
		pager = (ViewPager) findViewById(R.id.pager);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		// There are only two pages, so any limit of 1 or more keeps both fragments alive.
		pager.setOffscreenPageLimit(4);

		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();
	}


	
	@Override
	public int getConentLayout() {
		return R.layout.activity_newdiscountcard;
	}



	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		  
		     case R.id.top_backs:
		    	    this.finish();
		    	  break ;
		}
	}
	
	
	/**
	 * 对PagerSlidingTabStrip的各项属性进行赋值。
	 */
	private void setTabsValue() {
		
		// The sizes below are converted from dp and sp to pixels. At a density of 2.0, the 1 dp
		// underline becomes 2 px, the 4 dp indicator 8 px, and 16 sp of text 32 px when the scaled
		// density is also 2.0.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		
		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);
		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);
		// 设置Tab底部线的高度
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		// 设置Tab Indicator的高度
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		// 设置Tab标题文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
		// 设置Tab Indicator的颜色
		tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
		// 设置选中Tab文字的颜色
		tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));
		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
	
	
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final String[] titles = { "商家优惠卷","平台优惠卷" };

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        /**
         * Each fragment is created once and cached in an activity field, so repeat calls for the
         * same position return the same instance with the same arguments. getCount is 2, so only
         * positions 0 and 1 arrive; any other position would return null.
         */
        @Override
        public Fragment getItem(int position) {

        	
        	BaseFragmentActivity fragment = null ;
        	
            switch (position) {
			
               case 0:
            	   if (sjDiscountCardFragment == null) {
            		   sjDiscountCardFragment = new SJDiscountCardFragment();
            		   Bundle bundle = new Bundle() ;
            		   bundle.putString("type", type);
            		   bundle.putString("orderId", orderId);
            		   
            		   sjDiscountCardFragment.setArguments(bundle);
				}
                   fragment = sjDiscountCardFragment;
            	break;
               case 1:
            	   if (ptDiscountCardFragment == null) {
            		   
            		   ptDiscountCardFragment = new PTDiscountCardFragment();
            		   Bundle bundle = new Bundle() ;
            		   bundle.putString("type", type);
            		   bundle.putString("orderId", orderId);
            		   
            		   ptDiscountCardFragment.setArguments(bundle);
            		
				}
                   fragment = ptDiscountCardFragment;
            	break;
			}
            return fragment ;
        }

    }
    
    
    /**
     * Returns the chosen coupon to the caller: extras "price", "card_id" and "coupon_id" under
     * result code 20. The screen then finishes, so the caller receives them in its activity
     * result.
     */
    public void setResults(String card_id ,String coupon_id , double price)
    {
          Intent intent = new Intent() ;
          intent.putExtra("price",price);
          intent.putExtra("card_id", card_id);
          intent.putExtra("coupon_id", coupon_id);
          setResult(20, intent);
          finish();
    }
}
