/*
 * Shows appointment search results for the host activity's search string in a paged
 * pull-to-refresh list with three sort tabs, and opens a tapped result's url in WebViewActivity.
 * onCreateView calls lazyLoad, which posts message 1 so that initlayout binds the views and
 * requests the first page. doAction sends the search with the shared sort and page fields. Success
 * results are posted to mHandler as message 2, which replaces or appends rows, while failure shows
 * the empty state directly. The activity gets mHandler in onAttach, and sort changes and new
 * searches run as handler messages that respect isLoading.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.activity.SearchInFoActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.SearchYuYueAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.YuYueModel;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class SearchYuYueFragment extends LazyFragment implements
		View.OnClickListener {

	private View view;
	private PullableListView mylist;
	private PullToRefreshLayoutListView refresh_view;
	private SearchYuYueAdapter adapter;
	private LinearLayout li_moren, li_sales, li_money;
	private ActionUtil actionUtil;
	private FrameLayout loading;
	private RelativeLayout re_load;
	private LinearLayout progressing;
	private LinearLayout no_data;
	/**
	 * Sort key for requests; onClick sets it to "default", "appointNum" or "price".
	 */
	private String sort = "default";
	SearchInFoActivity mActivity;
	private boolean isPP;
	/**
	 * Set at the end of initlayout; lazyLoad posts message 1 only while it is false.
	 */
	private boolean isPrepared;
	private int page = 1;
	private boolean isLoadMore = false;
	/**
	 * True from doAction until message 2 is handled or the failure callback runs; sort taps are
	 * ignored meanwhile.
	 */
	private boolean isLoading = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_searchyuyue, null);
		// The fields outlive the view, so paging and flags are reset for every newly inflated
		// view.
		isPP = true;
		page = 1;
		isLoadMore=false;
		isPrepared = false;
		lazyLoad();
		return view;
	}
	@Override
	protected void lazyLoad() {

		if (isPrepared || !isVisible || !isPP) {
			return;
		}
		// Posted so that initlayout runs in a later pass of the handler's looper, after the view
		// has been returned.
		mHandler.sendEmptyMessage(1);

	}
	private void initlayout() {
		loading = (FrameLayout) view.findViewById(R.id.loading);
		progressing = (LinearLayout) view.findViewById(R.id.progressing);
		no_data = (LinearLayout) view.findViewById(R.id.no_data);
		re_load = (RelativeLayout) view.findViewById(R.id.re_load);
		li_moren = (LinearLayout) view.findViewById(R.id.li_moren);
		li_moren.setOnClickListener(this);
		li_sales = (LinearLayout) view.findViewById(R.id.li_sales);
		li_sales.setOnClickListener(this);
		li_money = (LinearLayout) view.findViewById(R.id.li_money);
		li_money.setOnClickListener(this);
		li_moren.setSelected(true);
		actionUtil = ActionUtil.getInstance();
		mylist = (PullableListView) view.findViewById(R.id.mylist);
		 adapter = new SearchYuYueAdapter(getActivity());
		 mylist.setAdapter(adapter);
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		refresh_view
				.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

					@Override
					public void onRefresh(
                            final PullToRefreshLayoutListView pullToRefreshLayout) {
						isLoadMore = false;
						doRefresh();
						// 模拟操作，演示异步操作结果
						new Handler() {
							@Override
							public void handleMessage(Message msg) {
								pullToRefreshLayout.refreshFinish(0);
							}
						}.sendEmptyMessageDelayed(0, 1000);
					}
				});
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {

			@Override
			public void onLoad() {
				doLoadMore();
			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int index,
									long arg3) {
				List list=adapter.getList();
				// A position equal to the list size lies past the last data row (with 10 items,
				// index 10), so it is ignored.
				if (list != null && list.size() != 0 && index != list.size()) {
					YuYueModel model=(YuYueModel) list.get(index);
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", model.url);
					startActivity(intent);
				}
			}
		});
		// Requests page 1 and only then marks the view as prepared.
		doAction();
		isPrepared = true;
	}
	private void doLoadMore() {
		isLoadMore = true;
		// Advances the page before requesting, so a load-more after page 1 asks for page 2.
		page++;
		doAction();
	}

	private void doRefresh() {
		isLoadMore = false;
		page=1;
		doAction();
	}
	private void doAction() {
		isLoading=true;
		// Combines the activity's current search string with the shared sort and page.
		actionUtil.yuYueSearch(mActivity.getSearchString(),sort, page);
		actionUtil.setYuYueSearch(new InterFaces.interYuYueSearch() {

			@Override
			public void success(List list) {
				// Success results go through mHandler as message 2, so rows and views are updated
				// on the handler's looper.
				Message message = new Message();
				message.obj = list;
				message.what = 2;
				mHandler.sendMessage(message);
			}

			@Override
			public void faild() {
				isLoading=false;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
                adapter.getList();
				// A failed load-more keeps the current rows and only stops further loading; a
				// failed first page clears the list and shows no_data.
				if (isLoadMore) {
					mylist.setResultSize(false);
				} else {
					adapter.setList(null);
					adapter.notifyDataSetChanged();
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
					mylist.setResultSize(false);
				}
			}
		});
	}
	/**
	 * Message 1 builds the views, 2 applies results, 12 starts a new search, 4 handles a sort
	 * change, 5 shows the reload overlay, and 6 sends the delayed request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				initlayout();
				break;
			case 2:
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				List list = (List) msg.obj;
				// totalPage comes from the first item, so message 2 expects a non-empty list.
				YuYueModel fi = (YuYueModel) list.get(0);
				int totalpage = fi.totalPage;
				if (isLoadMore) {
					// Example: on page 1 of 4 with 10 items, more loading is enabled; with 8
					// items, or on page 4, it is disabled.
					if (list.size() >= 10 && totalpage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					// Load-more appends to the existing rows; otherwise the list is replaced.
					adapter.setMoreList(list);
				} else {
					if (list.size() >= 10 && totalpage > page) {
						mylist.setResultSize(true);
					} else {
						mylist.setResultSize(false);
					}
					adapter.setList(list);
				}
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				// Cleared only after the adapter holds the new rows.
				isLoading=false;
				break;
			case 12:
				// A new search resets paging, shows the full loading spinner and scrolls to the
				// top before requesting.
				page = 1;
				isLoadMore = false;
				loading.setVisibility(View.VISIBLE);
				progressing.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				mylist.setSelection(0);
				doAction();
				break;
			case 4:
				// Sort changes show the re_load overlay and request 400 ms later through messages
				// 5 and 6; message 2 or the failure callback hides the overlay.
				if(!isLoading){
					page = 1;
					isLoadMore = false;
					mylist.setSelection(0);
					mHandler.sendEmptyMessage(5);
				}
				break;
			case 5:
				re_load.setVisibility(View.VISIBLE);
				mHandler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doAction();
				break;
			}
		}
	};
	/**
	 * Index of the selected sort tab: 0 is default, 1 is appointNum and 2 is price. Reselecting
	 * the current tab does nothing.
	 */
	int i = 0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.li_moren:
			if (i != 0 && !isLoading) {
				sort = "default";
				li_moren.setSelected(true);
				li_sales.setSelected(false);
				li_money.setSelected(false);
				i = 0;
				mHandler.sendEmptyMessage(4);
			}
			break;
		case R.id.li_sales:
			if (i != 1 && !isLoading) {
				sort = "appointNum";
				li_moren.setSelected(false);
				li_sales.setSelected(true);
				li_money.setSelected(false);
				i = 1;
				mHandler.sendEmptyMessage(4);
			}
			break;
		case R.id.li_money:
			if (i != 2 && !isLoading) {
				sort = "price";
				li_moren.setSelected(false);
				li_sales.setSelected(false);
				li_money.setSelected(true);
				i = 2;
				mHandler.sendEmptyMessage(4);
			}
			break;
		}
	}
	 /** fragment附加到activity中的时候调用 */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       // The host must be a SearchInFoActivity, or this cast throws ClassCastException.
       mActivity= (SearchInFoActivity) activity;
       mActivity.setYuYueHandler(mHandler);
    }
    /** fragment销毁的时候调用 */
    @Override
    public void onDestroy() {
    	if(mHandler!=null){
    		// Drops pending messages so that no delayed request or view update runs after
    		// destruction.
    		mHandler.removeCallbacksAndMessages(null);
    		}
    		// actionUtil is null if initlayout never ran.
    		if(actionUtil!=null){
    			actionUtil.cancel();
    		}
        super.onDestroy();
    }
}
