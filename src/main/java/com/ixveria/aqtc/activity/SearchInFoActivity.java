/*
 * Hosts a search screen with a text box above a tabbed ViewPager of search-result fragments for
 * the group, shop and meal categories, plus appoint when SHTApp.have_appoint is 1. ininlayout
 * builds the tab labels and a position-to-category map from SHTApp settings, moving the configured
 * default category to the first tab. It then wires the adapter, tab strip and listeners, and
 * preloads the query and page from the launching intent. The adapter creates each fragment once
 * and keeps it in a field, and fragments register their handlers through the setters. A search
 * click hides the keyboard and signals the fragment of the page in SHTApp.cIndex, by handler
 * message or, for the shop page, by a direct call.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.fragment.LazyFragment;
import com.ixveria.aqtc.fragment.NewKDSearch;
import com.ixveria.aqtc.fragment.SearchKuaiDianFragment;
import com.ixveria.aqtc.fragment.SearchTuanGouFragment;
import com.ixveria.aqtc.fragment.SearchYuYueFragment;
import com.ixveria.aqtc.userdefineview.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchInFoActivity extends FragmentActivity implements View.OnClickListener{

	private SearchTuanGouFragment tuanGouFragment;
	private SearchKuaiDianFragment kuaiDianFragment;
	private SearchYuYueFragment yuYueFragment;
	private NewKDSearch kdSearch;
	/**
	 * Maps pager position to category key ("group", "shop", "meal", "appoint"); getItem,
	 * getPageIndex and doSearch all read it, so its keys must match the order of titleListNew.
	 */
	private HashMap<Integer, String> titleMap=new HashMap<>();
	/**
	 * Tab labels in pager order; getPageTitle indexes it directly, so it must hold at least
	 * getCount() entries.
	 */
	private List<String> titleListNew=new ArrayList<>();
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private ImageView top_backs;
	private EditText edit_top;
	private Button btn_search;
	private FrameLayout deleteedittext;
	private String searchString;

	/**
	 * Returns the trimmed current text of the search box, read live from the view rather than from
	 * the searchString field.
	 */
	public String getSearchString() {
		return edit_top.getText().toString().trim();
	}

	/**
	 * Only stores the value; getSearchString does not read this field.
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}
	
	/**
	 * The handlers are registered from outside through the setters; doSearch sends only to a
	 * non-null one, so a search made before registration is dropped.
	 */
	private Handler tuanGouHandler;
	
	public void setTuanGouHandler(Handler tuanGouHandler) {
		this.tuanGouHandler = tuanGouHandler;
	}
	
	private Handler kuaiDianHandler;
	
	public void setKuaiDianHandler(Handler kuaiDianHandler) {
		this.kuaiDianHandler = kuaiDianHandler;
	}
	
	private Handler yuYueHandler;
	
	public void setYuYueHandler(Handler yuYueHandler) {
		this.yuYueHandler = yuYueHandler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchinfo);
		ininlayout();
	}






	/**
	 * Must run after setContentView because it looks up views; it also appends to titleListNew, so
	 * a second call would duplicate the labels.
	 */
	public void ininlayout(){
		// Resets the shared page index that doSearch uses to choose which fragment to notify.
		SHTApp.cIndex=0;

		// A missing default type falls back to "group", so the equals checks below never see null.
		if (TextUtils.isEmpty(SHTApp.search_default_type)) {
			SHTApp.search_default_type = "group";
		}

		// With appointments enabled, four tabs are built; getCount returns 4 in the same case,
		// which keeps labels and pages in step.
		if (SHTApp.have_appoint == 1) {
			titleListNew.add(TextUtils.isEmpty(SHTApp.group_alias_name)?"团购":SHTApp.group_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.shop_alias_name)?"快店":SHTApp.shop_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.meal_alias_name)?"餐饮":SHTApp.meal_alias_name);
			titleListNew.add("预约");

			//判断排序
			if (!SHTApp.search_default_type.equals("shop") && !SHTApp.search_default_type.equals("meal") && !SHTApp.search_default_type.equals("appoint")) {
				titleMap.put(1, "shop");
				titleMap.put(0, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");
			}else if (SHTApp.search_default_type.equals("shop")) {
				// Moves the default label to the front: [group, shop, meal, appoint] becomes
				// [group, meal, appoint] and then [shop, group, meal, appoint], matching the map
				// below.
				titleListNew.remove(1);
				titleListNew.add(0, TextUtils.isEmpty(SHTApp.shop_alias_name) ? "快店" : SHTApp.shop_alias_name);
				titleMap.put(0, "shop");
				titleMap.put(1, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");
			}else if(SHTApp.search_default_type.equals("meal")) {
				// E.g. [group, shop, meal, appoint] → remove index 2 → [group, shop, appoint] →
				// insert at 0 → [meal, group, shop, appoint]; the map gives 0 meal, 1 group, 2
				// shop, 3 appoint.
				titleListNew.remove(2);
				titleListNew.add(0, TextUtils.isEmpty(SHTApp.meal_alias_name) ? "餐饮" : SHTApp.meal_alias_name);
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(0, "meal");
				titleMap.put(3, "appoint");

			}else if(SHTApp.search_default_type.equals("appoint")) {
				// [group, shop, meal, appoint] becomes [appoint, group, shop, meal], so meal moves
				// to position 3.
				titleListNew.remove(3);
				titleListNew.add(0, "预约");
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(3, "meal");
				titleMap.put(0, "appoint");
			}
		}else {
			titleListNew.add(TextUtils.isEmpty(SHTApp.group_alias_name)?"团购":SHTApp.group_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.shop_alias_name)?"快店":SHTApp.shop_alias_name);
			titleListNew.add(TextUtils.isEmpty(SHTApp.meal_alias_name)?"餐饮":SHTApp.meal_alias_name);

			if (!SHTApp.search_default_type.equals("shop") && !SHTApp.search_default_type.equals("meal")) {
				titleMap.put(1, "shop");
				titleMap.put(0, "group");
				titleMap.put(2, "meal");
				titleMap.put(3, "appoint");
			}else if (SHTApp.search_default_type.equals("shop")) {
				titleListNew.remove(1);
				titleListNew.add(0, TextUtils.isEmpty(SHTApp.shop_alias_name) ? "快店" : SHTApp.shop_alias_name);
				titleMap.put(0, "shop");
				titleMap.put(1, "group");
				titleMap.put(2, "meal");
			}else if(SHTApp.search_default_type.equals("meal")) {
				titleListNew.remove(2);
				titleMap.put(2, "shop");
				titleMap.put(1, "group");
				titleMap.put(0, "meal");
				titleListNew.add(0, TextUtils.isEmpty(SHTApp.meal_alias_name) ? "餐饮" : SHTApp.meal_alias_name);

			}
		}
		top_backs=(ImageView)findViewById(R.id.top_backs);
		edit_top=(EditText)findViewById(R.id.edit_top);
		// The watcher is attached before the text is preloaded at the end, so a non-empty "name"
		// extra already shows the search and clear buttons.
		edit_top.addTextChangedListener(watcher);
		pager=(ViewPager)findViewById(R.id.pager);
		btn_search=(Button)findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		deleteedittext=(FrameLayout)findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		top_backs.setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The adapter must be set before the tab strip is bound, since the strip reads titles and
		// count from it.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		setTabsValue();


		String search=getIntent().getStringExtra("name");
		String type=getIntent().getStringExtra("type");
		// Selects the tab whose category equals the "type" extra; an absent or unknown type opens
		// position 0.
		pager.setCurrentItem(getPageIndex(type));
		edit_top.setText(search);
	}
	/**
	 * Shows the search and clear buttons only while the box holds text, and hides both when it is
	 * emptied.
	 */
	private TextWatcher watcher=new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {


		}

		@Override
		public void afterTextChanged(Editable s) {
			String str=s.toString();
			if(str!="" && str!=null && !str.equals("")){
				btn_search.setVisibility(View.VISIBLE);
				deleteedittext.setVisibility(View.VISIBLE);
			}else {
				btn_search.setVisibility(View.GONE);
				deleteedittext.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Scans titleMap for the key whose value equals type. E.g. with default "meal" the map is 0
	 * meal, 1 group, 2 shop, 3 appoint, so "shop" gives 2. No match, or a null type, returns 0.
	 */
	private int getPageIndex(String type){
		int index=0;
		 Set<Map.Entry<Integer, String>> set = titleMap.entrySet();
	      Iterator<Map.Entry<Integer, String>> it = set.iterator();
	      while(it.hasNext()){
	           Map.Entry<Integer, String> entry = it.next();
	           if(entry.getValue().equals(type))
	           {
	        	   index=entry.getKey();
	        	   break;
	           }
	      }
	      return index;
	}


	/**
	 * Each page is a cached category fragment chosen through titleMap.
	 */
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns a fragment already attached to the FragmentManager, for
			// instance after recreation, without calling getItem; capturing it keeps kdSearch
			// pointing at the live shop fragment that doSearch calls.
			Object obj = super.instantiateItem(container, position);
			if (obj instanceof NewKDSearch) {
				kdSearch = (NewKDSearch) obj;
			}
			return obj;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titleListNew.get(position);
		}

		@Override
		public int getCount() {
			// Must agree with the number of labels built into titleListNew in ininlayout.
			return SHTApp.have_appoint == 1 ? 4 : 3;
		}

		@Override
		public Fragment getItem(int position) {
			// Each category fragment is created at most once and kept in its field, so later calls
			// for the same position return the same instance.
			LazyFragment fragment = null;
			String type = titleMap.get(position);
			if (type.equals("group")) {
				if (tuanGouFragment == null) {
					tuanGouFragment=new SearchTuanGouFragment();
				}
				fragment = tuanGouFragment;
			}else if (type.equals("shop")) {
				if(kdSearch==null){
					kdSearch=new NewKDSearch();
				}
				fragment = kdSearch;
			}else if (type.equals("meal")) {
				if(kuaiDianFragment==null){
					kuaiDianFragment=new SearchKuaiDianFragment();
				}
				fragment = kuaiDianFragment;
			}else if (type.equals("appoint")) {
				if(yuYueFragment==null){
					yuYueFragment=new SearchYuYueFragment();
				}
				fragment = yuYueFragment;
			}
			return fragment;
		}

	}

	private void setTabsValue() {
		// Sizes are given in dp and sp and converted to pixels for the current density; e.g. at
		// density 2.0 the 4dp indicator becomes 8px, and the cast truncates the float result.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		tabs.setShouldExpand(true);
		tabs.setDividerColor(Color.TRANSPARENT);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabs.setIndicatorColor(Color.parseColor("#06c1ae"));
		tabs.setSelectedTextColor(Color.parseColor("#06c1ae"));

		tabs.setTabBackground(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// Hides the soft keyboard before closing; if peekDecorView returns null because the
			// window has no decor yet, the keyboard step is skipped.
			View view=getWindow().peekDecorView();
			   if (view != null) {
			   InputMethodManager inputmanger = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
			   inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			    }
			finish();
			break;
		case R.id.deleteedittext:
			// Clearing the text also fires the watcher, which hides the search button as well.
			edit_top.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;
		case R.id.btn_search:
			String search=edit_top.getText().toString().trim();
			// A blank or whitespace-only query does nothing.
			if(search.length()==0){
				break;
			}
			doSearch(search);
			break;
		default:
			break;
		}
	}
	/**
	 * The str argument is not read here; this method only chooses which page to notify, looking up
	 * SHTApp.cIndex in titleMap.
	 */
	private void doSearch(String str){
		View view=getWindow().peekDecorView();
		   if (view != null) {
		   InputMethodManager inputmanger = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
		   inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		    }
		String type = titleMap.get(SHTApp.cIndex);
		if (type.equals("group")) {
			if(tuanGouHandler!=null){
				tuanGouHandler.sendEmptyMessage(3);
			}
		}else if (type.equals("shop")) {
			// The shop page is called directly rather than sent a message, using the instance
			// captured by the adapter.
			kdSearch.doSearch();
		}else if (type.equals("meal")) {
			if(kuaiDianHandler!=null){
				kuaiDianHandler.sendEmptyMessage(11);
			}
		}else if (type.equals("appoint")) {
			if(yuYueHandler!=null){
				yuYueHandler.sendEmptyMessage(12);
			}
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and returns true, so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Log.i("KKK", "finish");
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
