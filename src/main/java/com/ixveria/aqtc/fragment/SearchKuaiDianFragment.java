/*
 * Shows search results for the query held by SearchInFoActivity as a paged, pull-to-refresh list.
 * The list can be sorted by default order, sales or price, and a tapped result's url opens in
 * WebViewActivity. The view is inflated in onCreateView but is only wired up and first loaded
 * through lazyLoad once the fragment is visible; mHandler then drives the later reloads. Messages
 * 4 (sort change) and 11 restart from page 1. Nothing here posts 11, but the activity receives
 * mHandler in onAttach. Each request in doAction uses the search string, sort key and page, and
 * its result goes to loadData.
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
import com.ixveria.aqtc.adapter.SearchKuaiDianAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.KuaiDianModel;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class SearchKuaiDianFragment extends LazyFragment implements
		View.OnClickListener {
	SearchInFoActivity mActivity;
	private View view;
	private LinearLayout progressing;
	private FrameLayout loading;
	private LinearLayout no_data;
	private LinearLayout li_moren;
	private LinearLayout li_sales;
	private LinearLayout li_money;
	/**
	 * Set once the view is inflated; lazyLoad does nothing until then.
	 */
	private boolean isPP;
	private String sort = "default";
	private PullToRefreshLayoutListView refresh_view;
	private PullableListView mylist;
	private SearchKuaiDianAdapter adapter;
	private ActionUtil actionUtil;
	/**
	 * Page sent with each request; load-more raises it, and refresh, sort changes and message 11
	 * reset it to 1.
	 */
	private int page = 1;
	private boolean isPrepared;
	private boolean isLoadMore = false;
	private boolean isLoading = false;
	private RelativeLayout re_load;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Builds the layout and runs the first request.
				initlayout();
				break;
			case 4:
				// A sort change made while a request is running starts no reload.
				if (!isLoading) {
					page = 1;
					isLoadMore = false;
					mylist.setSelection(0);
					// The reload goes through message 5, which shows the re_load overlay, and then
					// message 6, sent 400 ms later, which makes the request.
					mHandler.sendEmptyMessage(5);
				}

				break;
			case 11:
				page = 1;
				isLoadMore = false;
				// Ignored until initlayout has run, since loading is only assigned there.
				if (null != loading) {
					loading.setVisibility(View.VISIBLE);
					progressing.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					mylist.setSelection(0);
					doAction();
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
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_searchkuaidian, null);
		// A newly inflated view resets the lazy-load state, so the layout is bound and loaded
		// again for that view.
		isPP = true;
		isPrepared = false;
		page = 1;
		isLoadMore = false;
		lazyLoad();
		return view;
	}

	@Override
	protected void lazyLoad() {
		// Builds once per view, and only when the fragment is visible and its view has been
		// inflated.
		if (isPrepared || !isVisible || !isPP) {
			return;
		}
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
		adapter = new SearchKuaiDianAdapter(getActivity());
		mylist.setAdapter(adapter);
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh(
					final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				new Handler() {
					public void handleMessage(
							Message msg) {
						pullToRefreshLayout
								.refreshFinish(0);
					};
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List list = adapter.getList();
				if (list != null && list.size() != 0
						&& position != list.size()) {
					KuaiDianModel model = (KuaiDianModel) list.get(position);
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("url", model.url);
					startActivity(intent);
				}
			}
		});
		doAction();
		// isPrepared is raised right after the first request, so later lazyLoad calls return
		// early.
		isPrepared = true;
	}

	private void doLoadMore() {
		isLoadMore = true;
		page++;
		doAction();

	}

	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doAction();
	}

	private void doAction() {
		isLoading = true;
		// The query is read from the activity at request time, so every reload uses the current
		// search string with the current sort and page.
		actionUtil.kuaiDianSearch(mActivity.getSearchString(), sort, page);
		actionUtil.setKuaiDianSearch(new InterFaces.interKuaiDianSearch() {

			@Override
			public void success(List list) {
				loadData(list);
			}

			@Override
			public void faild() {
				isLoading = false;
				if (re_load.getVisibility() == View.VISIBLE) {
					re_load.setVisibility(View.GONE);
				}
				adapter.getList();
				// A failed load-more keeps the rows shown and only stops paging. A failed first
				// page clears the list and shows the no-data view.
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

	private void loadData(List list) {
		if (re_load.getVisibility() == View.VISIBLE) {
			re_load.setVisibility(View.GONE);
		}
		// The page count comes from the first entry, so a successful result is expected to be
		// non-empty.
		int totalpage = ((KuaiDianModel) list.get(0)).totalpage;
		if (isLoadMore) {
			// Ten rows make a full page: with 10 rows, totalpage 4 and page 3 paging stays on, and
			// on page 4, or with fewer rows, it stops.
			if (list.size() >= 10 && totalpage > page) {
				mylist.setResultSize(true);
			} else {
				mylist.setResultSize(false);
			}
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
		isLoading = false;
	}

	/**
	 * Index of the selected sort tab: 0 default, 1 sales, 2 price. Tapping the selected tab, or
	 * tapping while a request runs, changes nothing.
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
				sort = "hot";
				li_moren.setSelected(false);
				li_sales.setSelected(true);
				li_money.setSelected(false);
				i = 1;
				mHandler.sendEmptyMessage(4);
			}
			break;
		case R.id.li_money:
			if (i != 2 && !isLoading) {
				sort = "price-asc";
				li_moren.setSelected(false);
				li_sales.setSelected(false);
				li_money.setSelected(true);
				i = 2;
				mHandler.sendEmptyMessage(4);
			}
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (SearchInFoActivity) activity;
		mActivity.setKuaiDianHandler(mHandler);
	}

	@Override
	public void onDestroy() {
		// Clearing queued messages keeps a pending reload, such as the delayed message 6, from
		// running after destruction. Then actionUtil.cancel() is called.
		if (null != mHandler) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (null != actionUtil) {
			actionUtil.cancel();
		}
		super.onDestroy();
	}

}
