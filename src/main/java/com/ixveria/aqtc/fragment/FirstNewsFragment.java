/*
 * Shows one category of news as a paged, pull-to-refresh list and opens a tapped item's url in
 * WebViewActivity. The category id comes from the fragment arguments. A refresh resets to page 1
 * and reaching the end of the list asks for the next page, and both go through doAction, which
 * requests that page from ActionUtil. Successful results are posted to mHandler, which replaces or
 * appends the adapter data and tells the list whether more pages remain. page, isLoadMore and
 * isLoading are shared between the request path and its callbacks.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.NewListAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.NewsEntity;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class FirstNewsFragment extends Fragment {
	String text;
	public static final int SET_NEWSLIST = 0;
	Activity activity;
	int cat_id;
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private PullableListView mylist;
	private NewListAdapter adapter;
	private PullToRefreshLayoutListView refresh_view;
	private ActionUtil actionUtil;
	private boolean isPrepared;
	private RelativeLayout re_loading;
	ImageView detail_loading;
	/**
	 * 1-based number of the last requested page; raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	private boolean isLoadMore = false, isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		// Without arguments the category id falls back to 0.
		cat_id = args != null ? args.getInt("id", 0) : 0;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Created with no looper, so it runs its messages on the thread that constructs the fragment.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				List list = (List) msg.obj;
				// The first entry carries the total page count for the whole category.
				int totalpage = ((NewsEntity) list.get(0)).totalPage;
				if (isLoadMore) {
					// Paging stops when a page has fewer than 15 entries or the last page is
					// reached; for example page 3 of 3 with 15 entries still stops.
					if (list.size() < 15 || totalpage <= page) {
						mylist.setResultSizeForNews(false);
					} else {
						mylist.setResultSizeForNews(true);
					}
					adapter.setMoreList(list);
				} else {
					if (list.size() < 15 || totalpage <= page) {
						mylist.setResultSizeForNews(false);
					} else {
						mylist.setResultSizeForNews(true);
					}
					adapter.setList(list);
				}
				adapter.notifyDataSetChanged();
				isLoading = false;
				re_loading.setVisibility(View.GONE);
				break;
			}

			super.handleMessage(msg);
		}

	};

	private void doAction() {
		isLoading = true;
		actionUtil.getListTitle(cat_id + "", page);
		actionUtil.setTitleList(new InterFaces.interGetTitleList() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.obj = list;
				message.what = 2;
				// Posted rather than applied here, so the adapter and view changes run on the
				// handler's thread.
				mHandler.sendMessage(message);
			}

			@Override
			public void faild() {
				// A failed load-more gives its page back and stops paging, as the last page does.
				if (isLoadMore) {
					page--;
					mylist.setResultSizeForNews(false);
				}
				isLoading = false;
				re_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		re_loading = (RelativeLayout) view.findViewById(R.id.re_loading);

		mylist = (PullableListView) view.findViewById(R.id.mylist);
		adapter = new NewListAdapter(getActivity());
		mylist.setAdapter(adapter);
		mylist.setSelector(new ColorDrawable(0));
		actionUtil = ActionUtil.getInstance();

		refresh_view = (PullToRefreshLayoutListView) view.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore = false;
				doRefresh();
				// The refresh header closes after a fixed second, whether or not the request has
				// returned.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				};
				handler.sendEmptyMessageDelayed(0, 1000);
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
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				List<NewsEntity> list = adapter.getList();
				// A position equal to the list size is one past the last entry and is ignored, as
				// is a null or empty list.
				if (list == null || list.size() == 0 || position == list.size()) {
					return;
				}
				NewsEntity model = list.get(position);
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", model.url);
				startActivity(intent);
			}
		});

		// Every view creation starts again from the first page, as its adapter is new.
		doRefresh();
		return view;
	}

	private void doLoadMore() {
		isLoadMore = true;
		// Advanced before the request so doAction asks for the next page; faild steps it back.
		page++;
		doAction();
	}

	private void doRefresh() {
		isLoadMore = false;
		// Resetting to page 1 with isLoadMore false makes the handler replace the list instead of
		// appending to it.
		page = 1;
		doAction();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
