/*
 * Shows one news category as a paged, pull-to-refresh list and opens a tapped item's url in
 * WebViewActivity. The category id comes from the "id" argument, and the first request runs when
 * the fragment first becomes visible. Pull-to-refresh and load-more reuse the same doAction path
 * and differ only in page and isLoadMore. A successful result reaches mHandler as a message with
 * what 2, which either replaces or appends the adapter rows and decides whether more pages may be
 * loaded.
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

public class NewsFragment extends Fragment {
	Activity activity;
	private boolean isPrepared;
	ImageView detail_loading;
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	private PullableListView mylist;
	int cat_id;
	private NewListAdapter adapter;
	private ActionUtil actionUtil;
	private PullToRefreshLayoutListView refresh_view;
	private RelativeLayout re_loading;
	String text;
	/**
	 * Page number sent with each request; it starts at 1, load-more raises it and refresh resets
	 * it.
	 */
	private int page=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without arguments the text is empty and the category id is 0.
		text=bundle!=null?bundle.getString("text"):"";
		cat_id=bundle!=null?bundle.getInt("id", 0):0;
		super.onCreate(savedInstanceState);
	}
	private boolean isLoadMore=false;
	private boolean isLoading=false;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the first showing loads data. Either callback sets isPrepared, so once a response
		// or failure has arrived, later visibility changes start no request, even after a failure.
		if(isVisibleToUser){
			if(!isPrepared){
				doAction();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	private void doAction() {
		isLoading=true;
		if(null==actionUtil){
			actionUtil=ActionUtil.getInstance();
		}
		// The category id goes out as a string with the current page, and the result comes back
		// through the listener registered next.
		actionUtil.getListTitle(cat_id+"", page);
		actionUtil.setTitleList(new InterFaces.interGetTitleList() {
			
			@Override
			public void success(List list) {
				isPrepared=true;
				// The list travels in a message with what 2 so that the adapter is updated inside
				// mHandler's handleMessage rather than in the callback.
				Message message=new Message();
				message.obj=list;
				message.what=2;
				mHandler.sendMessage(message);
			}
			
			@Override
			public void faild() {
				isPrepared=true;
				// A failed load-more gives its page back and stops paging, as the last page does.
				if(isLoadMore){
					page--;
					mylist.setResultSizeForNews(false);
				}
				isLoading=false;
				re_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity=activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		detail_loading = (ImageView) view
				.findViewById(R.id.detail_loading);
		re_loading=(RelativeLayout) view.findViewById(R.id.re_loading);
		mylist=(PullableListView) view.findViewById(R.id.mylist);
		adapter = new NewListAdapter(getActivity().getApplicationContext());
		mylist.setAdapter(adapter);
		mylist.setSelector(new ColorDrawable(0));
		actionUtil=ActionUtil.getInstance();
		refresh_view = (PullToRefreshLayoutListView) view
				.findViewById(R.id.refresh_view);
		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {
			
			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				isLoadMore=false;
				doRefresh();
				// The refresh indicator closes 1000 ms after the pull, whether or not the request
				// has finished.
				new Handler(){
					@Override
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}
		});
		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List list = adapter.getList();
				// A position equal to the list size, one past the last entry, opens nothing; with
				// 15 rows, position 15 is ignored.
				if (list != null && list.size() != 0
						&& position != list.size()) {
					NewsEntity model=(NewsEntity) list.get(position);
					Intent intent=new Intent(getActivity(),WebViewActivity.class);
					intent.putExtra("url", model.url);
					startActivity(intent);
				}
			}
		});
		
		mylist.setOnLoadListener(new PullableListView.OnLoadListener() {
			
			@Override
			public void onLoad() {
				doLoadMore();
				
			}
		});
		return view;
	}
	public static final int SET_NEWSLIST=0;
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 2:
				List list = (List) msg.obj;
				// The page count is read from the first entry, so a successful result is expected
				// to hold at least one item.
				int totalpage = ((NewsEntity) list.get(0)).totalPage;
				if(isLoadMore){
					
					// Paging stays on only for a full page with more pages left: with 15 rows,
					// totalPage 3 and page 2 the list may load page 3, and on page 3 it stops.
					if (list.size() >= 15 && totalpage > page) {
						mylist.setResultSizeForNews(true);
					} else {
						mylist.setResultSizeForNews(false);
					}
					// Load-more appends the new rows to those already shown.
					adapter.setMoreList(list);
				}else{
					if (list.size() >= 15 && totalpage > page) {
						mylist.setResultSizeForNews(true);
					} else {
						mylist.setResultSizeForNews(false);
					}
					// A first load or refresh replaces the whole list.
					adapter.setList(list);
				}
				
				adapter.notifyDataSetChanged();
				isLoading=false;
				re_loading.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * The page is advanced before the request, and a failure steps it back in faild.
	 */
	private void doLoadMore() {
		isLoadMore=true;
		page++;
		doAction();
		
	}
	private void doRefresh() {
		isLoadMore=false;
		// Refresh always restarts from the first page.
		page=1;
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
