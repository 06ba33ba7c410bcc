/*
 * Shows a paged group-buy list under three filter dropdowns (category, area, sort), with
 * pull-to-refresh, load-more and a search box. Every UI step goes through one Handler keyed by
 * message codes. lazyLoad posts 7, which fetches the sort options. Case 1 fills the three
 * dropdowns and requests page 1, and a successful page arrives as case 2, which fills the adapter.
 * Filter changes post 4, which restarts from page 1 unless a request is still running; in that
 * case reloadPending defers the reload until the current request finishes.
 */
package com.ixveria.aqtc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.GroupInFoActivity;
import com.ixveria.aqtc.activity.PGrounpActivity;
import com.ixveria.aqtc.activity.SearchInFoActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.TuanGouListAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.MerchantsFatherModel;
import com.ixveria.aqtc.model.SortModel;
import com.ixveria.aqtc.userdefineview.AllCategory;
import com.ixveria.aqtc.userdefineview.AllCityCategory;
import com.ixveria.aqtc.userdefineview.ExpandTabView;
import com.ixveria.aqtc.userdefineview.NearCategory;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/*
 * 团购list
 */
public class TuanGouFragment extends LazyFragment implements CanRefreshLayout.OnRefreshListener{

	private PullableListView mylist;
	private TuanGouListAdapter adapter;
	private ActionUtil actionUtil;
	/**
	 * True when the next result should be appended as another page rather than replace the list.
	 */
	private boolean isLoadMore;
	private RelativeLayout re_load;
	private SoftReference<List> SoftReference;


	private View view;
	private ExpandTabView expandTabView;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private AllCategory allCategory;
	private AllCityCategory cityCategory;
	private NearCategory nearCategory;
	private String cat_url = null;
	private String area_url = null;
	private String sort_id = null;
	/**
	 * One-based page number sent with each list request; refresh resets it to 1 and load-more
	 * increments it before requesting.
	 */
	private int page = 1;
	/**
	 * Set when a list request starts; cleared by handler case 2 or by the failure callback, so
	 * case 4 can tell whether a request is still running.
	 */
	private boolean isLoading = false;
	private boolean reloadPending = false; // 加载中分类改变，待加载完成后重新加载
	private List<MerchantsFatherModel> mainList = new ArrayList<MerchantsFatherModel>();
	private int totalPage;
	private FrameLayout loading;
	private LinearLayout no_data;
	private EditText edit_top;
	private LinearLayout progressing;
	/**
	 * Set after the first list response, success or failure, so later lazyLoad calls do not
	 * refetch unless the city changed.
	 */
	private boolean isPrepared;
	/**
	 * Set once the view is inflated, so lazyLoad never touches views that do not exist yet.
	 */
	private boolean isPP;
	private CanRefreshLayout refresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tuangou, null);
		isPP = true;
		initlayout();
		lazyLoad();
		return view;
	}
	public void initlayout(){
		if (isAdded()) {
			refresh = (CanRefreshLayout) view.findViewById(R.id.refresh);
			refresh.setOnRefreshListener(this);
			// Paging is driven by the PullableListView load listener below, not by this layout,
			// which only handles pull-down refresh.
			refresh.setLoadMoreEnabled(false);
			refresh.setStyle(1, 1);

			edit_top = (EditText) view.findViewById(R.id.edit_top);
			edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Searches on the IME send action or on an Enter key-down; the null check is
					// needed because event is null for plain IME actions.
					if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {
						Intent intent = new Intent(getActivity(),SearchInFoActivity.class);
						intent.putExtra("name", edit_top.getText().toString().trim());
						intent.putExtra("type", "group");
						// NO_HISTORY keeps the search screen out of the back stack once the user
						// leaves it.
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						startActivity(intent);
						return true;
					}
					return false;
				}
			});

			loading = (FrameLayout) view.findViewById(R.id.loading);
			progressing = (LinearLayout) view.findViewById(R.id.progressing);
			no_data = (LinearLayout) view.findViewById(R.id.no_data);
			re_load = (RelativeLayout)view.findViewById(R.id.re_load);

			expandTabView = (ExpandTabView) view.findViewById(R.id.expandtab_view);

			allCategory = new AllCategory(getActivity().getApplicationContext());
			nearCategory = new NearCategory(getActivity().getApplicationContext());
			cityCategory = new AllCityCategory(getActivity().getApplicationContext());

			// The order here must match mTextArray below: getPositon's index is used as the tab
			// index when setting titles.
			mViewArray.add(allCategory);
			mViewArray.add(cityCategory);
			mViewArray.add(nearCategory);

			ArrayList<String> mTextArray = new ArrayList<String>();
			mTextArray.add("全部分类");
			mTextArray.add("全城");
			mTextArray.add("智能排序");
			expandTabView.setValue(mTextArray, mViewArray);

			actionUtil = ActionUtil.getInstance();
			mylist = (PullableListView) view.findViewById(R.id.can_content_view);
			adapter = new TuanGouListAdapter(getActivity().getApplicationContext());
			mylist.setAdapter(adapter);
			mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
				@Override
				public void onLoad() {
					doLoadMore();
				}
			});

			adapter.setEvent(new TuanGouListAdapter.myAllOnclickEvent() {
				@Override
				public void topClick(int i){
					List mlists = adapter.getList();
					MerchantsFatherModel model = (MerchantsFatherModel) mlists.get(i);
					// The item's url is opened as a web page by swapping "appapi" for "wap", e.g.
					// ".../appapi/x" becomes ".../wap/x".
					String str = model.url.replaceAll("appapi", "wap");
					Intent intent = new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", str);
					startActivity(intent);
				}
				@Override
				public void turnToWeb(String group_id, int index) {
					// A positive index opens PGrounpActivity; zero or negative opens
					// GroupInFoActivity, both with the same group_id.
					if (index>0) {
						Intent intent = new Intent(getActivity(),PGrounpActivity.class);
						intent.putExtra("group_id", group_id);
						startActivity(intent);
					}else{
						Intent intent = new Intent(getActivity(),GroupInFoActivity.class);
						intent.putExtra("group_id", group_id);
						startActivity(intent);
					}
				}

			});

			allCategory.setPopurwindow(new InterFaces.closePopurwindow() {

				@Override
				public void closePopurWindow(String title, String cat_url) {
					// onRefresh only queues message 4, and the fetch runs after a further 400 ms
					// delay, so cat_url is assigned before doGetTuanGouList reads it.
					onRefresh(allCategory,title);
					TuanGouFragment.this.cat_url = cat_url;
				}
			});

			cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

				@Override
				public void closePopurWindow(String title, String area_url) {
					onRefresh(cityCategory,title);
					TuanGouFragment.this.area_url = area_url;
				}
			});

			nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

				@Override
				public void closePopurWindow(String title, String sort_id) {
					onRefresh(nearCategory,title);
					TuanGouFragment.this.sort_id = sort_id;
				}
			});
		}

	}


	/**
	 * Collapses the open dropdown, renames its tab to the chosen item when the text differs, then
	 * queues the reload through message 4.
	 */
	private void onRefresh(View view, String showText) {
		expandTabView.onPressBack();
		int position = getPositon(view);
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Matches by reference, not equals; a view that is not one of the three dropdowns gives -1,
	 * and onRefresh then skips the title update.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Fetches the sort options. On failure, message 1 is sent with a null obj, so case 1 keeps the
	 * current sort_id but still fills the dropdowns and loads the list.
	 */
	private void doAction() {
		actionUtil.getTuanGouThreeFeiLei();
		actionUtil.setThreeFenLei(new InterFaces.interTuanGouThreeFenLei() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.obj = list;
				message.what=1;
				handler.sendMessage(message);
			}

			@Override
			public void faild() {
				handler.sendEmptyMessage(1);
			}
		});
	}

	private void doLoadMore() {
		isLoadMore = true;
		page+=1;
		doGetTuanGouList();
	}

	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetTuanGouList();
	}

	/**
	 * Reads the current cat_url, area_url, sort_id and page at call time; a null filter is passed
	 * through as is.
	 */
	private void doGetTuanGouList() {
		isLoading = true;
		actionUtil.getTuanList(cat_url,area_url,sort_id,page);
		actionUtil.setGetTuanGouList(new InterFaces.interGetTuanGouList() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.obj = list;
				message.what= 2;
				handler.sendMessage(message);
				// Success only hands the list to the handler; isLoading and reloadPending are
				// settled in case 2.
				isPrepared = true;
				SHTApp.isChangCity = false;
				refresh.refreshComplete();

			}

			@Override
			public void faild() {
				isPrepared = true;
				isLoading = false;
				if (reloadPending) {
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				SHTApp.isChangCity = false;
				refresh.refreshComplete();
				if(re_load.getVisibility()==View.VISIBLE){
					re_load.setVisibility(View.GONE);
				}
				// A failed load-more only turns off further paging and keeps the rows already
				// shown; a failed refresh empties the list and shows the no-data view.
				if (isLoadMore) {
					mylist.setResultSize(false);
				}else{
					(adapter).setList(null);
					adapter.notifyDataSetChanged();
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					mylist.setResultSize(false);
				}
			}
		});
	}

	private void initThreeFenLei(List list) {
		if (list != null && list.size() != 0) {
			nearCategory.setList(list);

		}
	}
	/**
	 * Dropdown contents come from app-wide lists held on SHTApp.
	 */
	private void initAllCategory() {
		allCategory.setList(SHTApp.groupGategoryList);
	}

	private void initAllCity() {
		cityCategory.setList(SHTApp.diquList);
	}


	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Full reload: back to page 1 with the progress view shown, starting with the sort
			// options rather than the list.
			case 7:
				page = 1;
				isLoadMore = false;
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			case 1:
				List<SortModel> list = (List<SortModel>) msg.obj;
				if (list != null && list.size()!=0) {
					// The first sort option becomes the default sort and its label replaces the
					// sort tab title.
					sort_id = list.get(0).sort_id;
					expandTabView.reFreshName(list.get(0).sort_value);
				}
				initThreeFenLei(list);
				initAllCategory();
				initAllCity();
				doGetTuanGouList();
				break;
			case 2:
				mainList = (List<MerchantsFatherModel>) msg.obj;
				// totalPage is read from the first item of the page just received.
				model = mainList.get(0);
				totalPage = model.totalPage;
				if(re_load.getVisibility()==View.VISIBLE){
					re_load.setVisibility(View.GONE);
				}
				if (isLoadMore) {
					// Ten items per full page is assumed. For example, with page 3 and totalPage
					// 3, or with only 7 items returned, load-more is turned off; with page 2 of 5
					// and 10 items it stays on.
					if (mainList.size()<10 || totalPage<=page) {
						mylist.setResultSize(false);
					}else{
						mylist.setResultSize(true);
					}
					(adapter).setMoreList(mainList);
				}else{
					if (mainList.size()<10 || totalPage<=page) {
						mylist.setResultSize(false);
					}else{
						mylist.setResultSize(true);
					}
					(adapter).setList(mainList);
				}
				if(loading.getVisibility()==View.VISIBLE){
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				if (reloadPending) {
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				break;
			// A filter change made while a request is in flight waits until that request finishes.
			// Otherwise it restarts from page 1 and scrolls to the top before reloading.
			case 4:
				if (!isLoading) {
					page = 1;
					isLoadMore = false;
					mylist.setSelection(0);
					handler.sendEmptyMessage(5);
				} else {
					reloadPending = true;
				}
				break;
			case 5:
				// Shows the reload overlay, then waits 400 ms before fetching; the overlay is
				// hidden when the response arrives.
				re_load.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doGetTuanGouList();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void lazyLoad() {
		// A city change always forces a full reload; otherwise the list loads only on the first
		// time the fragment is visible after its view exists.
		if (SHTApp.isChangCity) {
			handler.sendEmptyMessage(7);
		} else if (!isPrepared && isVisible && isPP) {
			handler.sendEmptyMessage(7);
		}
	}
	@Override
	public void onRefresh() {
		isLoadMore = false;
		doRefresh();
	}
	/**
	 * Holds the first item of the latest page, the source of totalPage.
	 */
	MerchantsFatherModel model;

}
