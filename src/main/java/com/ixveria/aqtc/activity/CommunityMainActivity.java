/*
 * Hosts the community section: four fragment pages sit in a ViewPager under a four-tab bottom bar,
 * and onClickIndex keeps the current page and the selected tab in step. A broadcast receiver
 * listens for three callback actions. Two of them are forwarded as message codes to handlers that
 * other code supplies through setHandler and setMineHandler; until a handler is set, its
 * broadcasts are dropped. The third action switches tabs. If the launching intent carries a "url"
 * extra, the screen opens WebViewActivity over itself and selects the fourth tab. onPause and
 * onResume toggle the door utility singleton's isPause flag.
 */
package com.ixveria.aqtc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.MainPagerAdapter;
import com.ixveria.aqtc.fragment.FragmentCommunitLinLi;
import com.ixveria.aqtc.fragment.FragmentCommunityBianMing;
import com.ixveria.aqtc.fragment.FragmentCommunityMine;
import com.ixveria.aqtc.fragment.FragmentCommunityShouYe;
import com.ixveria.aqtc.util.OpenDoorUtil;

public class CommunityMainActivity  extends BaseActivity {
	private LinearLayout tv_tab_menu0;
	private LinearLayout tv_tab_menu1;
	private LinearLayout tv_tab_menu2;
	private LinearLayout tv_tab_menu3;
	private LinearLayout[] bottom_menu;
	private ViewPager mViewPager;
	private MainPagerAdapter adapter;
	/**
	 * Both handlers stay null until setHandler or setMineHandler is called, and every use below
	 * checks for null first.
	 */
	private Handler handler,mineHandler;
	private ImageView callphone;
	OpenDoorUtil doorUtil;
	
	//=======================回调广播的标识
    private  static final String ACTION_NAME6WeiXin = "com.weixin.huidiaoforcommunity"; 
	
	private static final String ACTION_NAME5OpenDoor = "com.ixveria.aqtc.opendooor.huidiaoforcommunity"; 
	
	private static final String ACTION_NAME4PAYWEB = "com.webviewpay.huidiaoforcommunity"; 
	
	@Override
	public void ininlayout() {
		doorUtil = OpenDoorUtil.getInstance();
		// Sets an application-wide static flag; nothing in this class sets it back.
		SHTApp.isComeFromCommunity = true;
		tv_tab_menu0 = (LinearLayout) this.findViewById(R.id.tv_tab_menu0);
		tv_tab_menu1 = (LinearLayout) this.findViewById(R.id.tv_tab_menu1);
		tv_tab_menu2 = (LinearLayout) this.findViewById(R.id.tv_tab_menu2);
		tv_tab_menu3 = (LinearLayout) this.findViewById(R.id.tv_tab_menu3);
		bottom_menu=new LinearLayout[4];
		bottom_menu[0]=tv_tab_menu0;
		bottom_menu[1]=tv_tab_menu1;
		bottom_menu[2]=tv_tab_menu2;
		bottom_menu[3]=tv_tab_menu3;
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		
		adapter = new MainPagerAdapter(getSupportFragmentManager());
		adapter.add(new FragmentCommunityShouYe());
		adapter.add(new FragmentCommunityBianMing());
		adapter.add(new FragmentCommunitLinLi());
		adapter.add(new FragmentCommunityMine());
		// A limit equal to the page count keeps all four fragments alive, so switching tabs never
		// rebuilds a page.
		mViewPager.setOffscreenPageLimit(adapter.getCount());
		mViewPager.setAdapter(adapter);
		bottom_menu[0].setSelected(true);
		mViewPager.setCurrentItem(0, true);
		tv_tab_menu0.setOnClickListener(new BottomOnclick(0));
		tv_tab_menu1.setOnClickListener(new BottomOnclick(1));
		tv_tab_menu2.setOnClickListener(new BottomOnclick(2));
		tv_tab_menu3.setOnClickListener(new BottomOnclick(3));
		
		callphone = (ImageView) findViewById(R.id.callphone);
		callphone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CommunityMainActivity.this,CommunityPhoneActivity.class);
				startActivity(intent);				
			}
		});
		
		// The receiver is registered and the pager and tabs are built before the redirect runs,
		// because the redirect calls onClickIndex, which needs mViewPager and bottom_menu.
		registerBroadcastReceiver();
		
		redirectWebViewActivity();
	}
	
	private void redirectWebViewActivity() {
		String url = getIntent().getStringExtra("url");
		// A missing or empty "url" extra leaves the screen on the first tab.
		if (url == null || url.equals("")) {
			return;
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		// Selects the fourth tab, so the user lands there when they return from the web view.
		onClickIndex(3);
	}

	class BottomOnclick implements View.OnClickListener{
		private int index;
		
		private BottomOnclick(int _index){
			index=_index;
		}

		@Override
		public void onClick(View v) {
			onClickIndex(index);
		}
		
	}
	
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {    
	    @Override    
	    public void onReceive(Context context, Intent intent) {    
	        String action = intent.getAction();    
	        if(action.equals(ACTION_NAME6WeiXin))    
	        {  
	            // A missing extra reads as false, so it takes the message-7 branch.
	            boolean isLogin  = intent.getBooleanExtra("isLoginStatus",false);
	            if(isLogin)
	            {
	            	   if (mineHandler != null) {
	            		     // Posts message code 6 after a 300 ms delay; the logged-out branch
	            		     // posts code 7 with the same delay.
	            		     mineHandler.sendEmptyMessageDelayed(6, 300);   				   					
		            }
	            	   
	            }
	            else
	            {
             	   if (mineHandler != null) {
       		            mineHandler.sendEmptyMessageDelayed(7, 300);
			    	                    }
	            }
	                  
	        } 
	        else if (action.equals(ACTION_NAME5OpenDoor)) {
	        	
	        	 if (handler != null) {
		            	handler.sendEmptyMessage(2);
				    }
	        	 
	        }
	        else if (action.equals(ACTION_NAME4PAYWEB)) {
				
				   onClickIndex(2);
				
			}
	    }    
	};  
	
	public void setMineHandler(Handler mineHandler)
	{
		  this.mineHandler = mineHandler;
	}
	public void registerBroadcastReceiver(){    
	    IntentFilter myIntentFilter = new IntentFilter();  
	    myIntentFilter.addAction(ACTION_NAME6WeiXin); 
	    myIntentFilter.addAction(ACTION_NAME5OpenDoor);
	    myIntentFilter.addAction(ACTION_NAME4PAYWEB);
	    //注册广播        
	    // Only senders holding this app's signature permission, the app itself, reach it.
	    registerReceiver(mBroadcastReceiver, myIntentFilter, getPackageName() + ".permission.BROADCAST", null);    
	}
	public void setHandler(Handler handler)
	{
		  this.handler =handler;
	}
	
	@Override
	public int getConentLayout() {
		return R.layout.activity_commuitymain;
	}
	long firstTime;
	
	/**
	 * Smooth-scrolls to page k and marks only tab k as selected. For example, k=2 selects
	 * bottom_menu[2] and clears 0, 1 and 3. A k outside 0..3 leaves every tab deselected.
	 */
	private void onClickIndex(int k) {
		mViewPager.setCurrentItem(k, true);
		for(int i = 0;i<bottom_menu.length;i++){
			if(k==i){
				bottom_menu[i].setSelected(true);
			}else{
				bottom_menu[i].setSelected(false);
			}
		}
	}
	
	/**
	 * 跳转回首页
	 */
	public void trunToFirstPage()
	{
		onClickIndex(0);		
	}
	
	@Override
	public void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		callphone = null;
		if (handler != null) {
			// Clears every pending message and callback on handler, so no queued message runs
			// after the screen is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	   System.gc();
		super.onDestroy();
	  
	}
	
	@Override
	public void onPause() {
		  if (doorUtil != null) {
			// Marks the shared door utility as paused while this screen is not in the foreground;
			// onResume clears the flag again.
			doorUtil.isPause = true;
		  }
		super.onPause();
	}
	@Override
	public void onResume() {
		  if (doorUtil != null) {
			  doorUtil.isPause = false ;
		  }
		super.onResume();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
		}
		return super.onKeyDown(keyCode, event);
	}
  
}
