/*
 * Shows a paged, filterable list of YuYueModel entries fetched through ActionUtil, with three
 * dropdown filters hosted in an ExpandTabView. ininlayout wires the views and listeners and ends
 * with doAction, which requests the filter options and the first page. Network callbacks only post
 * messages to the single handler, which updates the views. Filter changes travel through messages
 * 4, 5 and 6, and the isLoading and reloadPending flags keep a filter change from starting a
 * second request while one is still running.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.AppointAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.YuYueModel;
import com.ixveria.aqtc.userdefineview.AllCategory;
import com.ixveria.aqtc.userdefineview.AllCityCategory;
import com.ixveria.aqtc.userdefineview.ExpandTabView;
import com.ixveria.aqtc.userdefineview.NearCategory;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayoutListView;
import com.ixveria.aqtc.userdefineview.PullableListView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointActivity extends BaseActivity {
	private ImageView top_backs;
	private EditText edit_top;
	
	// 控件
	private PullableListView mylist; // 列表
	private PullToRefreshLayoutListView refresh_view;

	private LinearLayout no_data, progressing;
	private FrameLayout loading;

	private ActionUtil actionUtil;
	private AppointAdapter adapter;

	// 分类
	private ExpandTabView expandTabView;
	private NearCategory nearCategory;
	private AllCategory allCategory;
	private AllCityCategory cityCategory;
	/**
	 * Order must match mTextArray (all categories, city, nearest), because getPositon's index
	 * selects which tab title gets replaced.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();
	private RelativeLayout re_load;

	// 分类查询条件
	private String cat_url = null; // 分类条件
	private String area_url = null; // 区域条件
	private String sort_id = null; // 排序

	/**
	 * page is 1-based; totalPage comes from each successful result.
	 */
	private int page = 1, totalPage;// 页数
	private boolean isLoadMore, isLoading = false;
	private boolean reloadPending = false; // 加载中分类改变，待加载完成后重新加载

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			// 三级联动
			case 1:
				// Element 0 fills the nearest-sort dropdown and element 1 the category dropdown,
				// while the city dropdown takes SHTApp.diquList instead of the message.
				List c_list = (List) msg.obj;
				//初始化三分类
				initThreeFenLei((List) c_list.get(0));
				//初始化全部分类
				initAllCategory((List) c_list.get(1));
				//初始化全部城市
				initAllCity();
				break;
				// 获取产品
			case 2:
				@SuppressWarnings("unchecked")
				List<YuYueModel> cList = (List<YuYueModel>) msg.obj;
				// The page count is read from the first model of the result.
				totalPage = cList.get(0).totalPage;
				
				if (re_load.getVisibility() == View.VISIBLE)
					re_load.setVisibility(View.GONE);
				if (isLoadMore) {
					// Loading more stays enabled only for a full page with pages left, e.g. page 2
					// of totalPage 3 with 10 rows gives true, while page 3 gives false.
					if (cList.size() >= 10 && totalPage > page)
						mylist.setResultSize(true);
					else
						mylist.setResultSize(false);
					// Load-more appends to the adapter, whereas the else branch replaces its
					// contents.
					adapter.setMoreList(cList);
				} else {
					if (cList.size() >= 10 && totalPage > page)
						mylist.setResultSize(true);
					else
						mylist.setResultSize(false);
					adapter.setList(cList);
				}
				if (loading.getVisibility() == View.VISIBLE)
					loading.setVisibility(View.GONE);

				adapter.notifyDataSetChanged();
				isLoading = false;
				// isLoading is already false here, so the replayed message 4 starts the reload
				// instead of being deferred again.
				if (reloadPending) {
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				break;
			case 4:
				// Category changes made while a request is in flight are deferred until the result
				// or failure callback clears isLoading.
				if (!isLoading) { // 分类改变时，从第一页重新加载
					page = 1;
					isLoadMore = false;
					// Jumps back to the top so the new first page is not shown scrolled.
					mylist.setSelection(0);
					handler.sendEmptyMessage(5);
				} else {
					reloadPending = true;
				}
				break;
			case 5:
				// The reload overlay appears first and the fetch follows 400 ms later as message
				// 6.
				re_load.setVisibility(View.VISIBLE);
				handler.sendEmptyMessageDelayed(6, 400);
				break;
			case 6:
				doGetAppointList();
				break;
			case 7:
				// Restores the loading panel with its progress view and reruns the full category
				// and list load.
				loading.setVisibility(View.VISIBLE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.VISIBLE);
				doAction();
				break;
			}
		};
	};

	/**
	 * Closes the open dropdown, relabels the tab whose view raised the choice, then queues a
	 * reload. Callers store the new filter id after this returns, which still works because the
	 * request is built only at message 6.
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
	 * Matches by identity; -1 means the view is not a tab, and onRefresh then leaves every title
	 * unchanged.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void ininlayout() {
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Fires on the IME send action or an Enter key press, never on the key release.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN)) {

					Intent intent = new Intent(AppointActivity.this,
							SearchInFoActivity.class);
					intent.putExtra("name", edit_top.getText().toString().trim());
					// NO_HISTORY keeps the search screen out of the back stack, and type 1 is sent
					// alongside the trimmed query.
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.putExtra("type", 1);
					startActivity(intent);
					handled = true;
				}
				return handled;
			}
		});
		loading = (FrameLayout) findViewById(R.id.loading);
		progressing = (LinearLayout) findViewById(R.id.progressing);
		no_data = (LinearLayout) findViewById(R.id.no_data);
		re_load = (RelativeLayout) findViewById(R.id.re_load);

		// 分类
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		allCategory = new AllCategory(this);
		nearCategory = new NearCategory(this);
		cityCategory = new AllCityCategory(this);

		// 将View加入列表
		mViewArray.add(allCategory);
		mViewArray.add(cityCategory);
		mViewArray.add(nearCategory);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部分类");
		mTextArray.add("全城");
		mTextArray.add("离我最近");

		expandTabView.setValue(mTextArray, mViewArray);
		actionUtil = ActionUtil.getInstance();

		mylist = (PullableListView) findViewById(R.id.mylist);
		refresh_view = (PullToRefreshLayoutListView) findViewById(R.id.refresh_view);

		adapter = new AppointAdapter(AppointActivity.this);
		mylist.setAdapter(adapter);

		mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				List list = adapter.getList();
				// A position equal to the list size points past the last model, so such clicks are
				// ignored.
				if (list != null && list.size() != 0 && list.size() != arg2) {
					YuYueModel model = (YuYueModel) list.get(arg2);
					Intent intent = new Intent(AppointActivity.this, WebViewActivity.class);
					// The page opens with "appapi" in the model url replaced by "wap".
					intent.putExtra("url", model.url.replaceAll("appapi", "wap"));
					Log.i("BAHL", model.url);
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

		refresh_view.setOnRefreshListener(new PullToRefreshLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayoutListView pullToRefreshLayout) {
				// Pull-to-refresh restarts at page 1, and the indicator is closed after a fixed 1
				// s rather than when data arrives.
				isLoadMore = false;
				doRefresh();
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						pullToRefreshLayout.refreshFinish(0);
					}
				};
				handler.sendEmptyMessageDelayed(0, 1000);
			}
		});

		allCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String showText, String id) {
				// The id is stored only after onRefresh; the 400 ms delay before message 6 ensures
				// the request sees it.
				onRefresh(allCategory, showText);
				cat_url = id;
			}
		});

		cityCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String showText, String id) {
				onRefresh(cityCategory, showText);
				area_url = id;
			}
		});

		nearCategory.setPopurwindow(new InterFaces.closePopurwindow() {

			@Override
			public void closePopurWindow(String showText, String id) {
				onRefresh(nearCategory, showText);
				sort_id = id;
			}
		});

		doAction();
	}

	private void doAction() {
		// 分类
		actionUtil.getYuyueFeiLei();
		// Success is forwarded as message 1; faild does nothing, so the dropdowns keep whatever
		// options they had.
		actionUtil.setDianThreeFenLei(new InterFaces.interKuaiDianThreeFenLei() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.obj = list;
				message.what = 1;
				handler.sendMessage(message);
			}

			@Override
			public void faild() {
			}
		});
		// 列表
		doGetAppointList();
	}

	// 加载更多
	private void doLoadMore() {
		// Marks the next result for appending and asks for the following page.
		isLoadMore = true;
		page++;
		doGetAppointList();
	}

	// 刷新，下拉
	private void doRefresh() {
		isLoadMore = false;
		page = 1;
		doGetAppointList();
	}

	// 获取预约列表
	private void doGetAppointList() {
		// Set before the request so a filter change arriving meanwhile is deferred; cleared by
		// message 2 or by faild.
		isLoading = true;
		actionUtil.getYuYueList(cat_url, area_url, sort_id, page);
		actionUtil.setGetYuYueList(new InterFaces.interGetYuYueList() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.obj = list;
				message.what = 2;
				handler.sendMessage(message);
			}

			@Override
			public void faild() {
				// Clears the busy flag and replays any deferred reload before touching the views.
				isLoading = false;
				if (reloadPending) {
					reloadPending = false;
					handler.sendEmptyMessage(4);
				}
				if (re_load.getVisibility() == View.VISIBLE)
					re_load.setVisibility(View.GONE);
				// A failed load-more only stops further paging and keeps the rows already shown,
				// while a failed first page empties the list and shows the no-data panel.
				if (isLoadMore)
					mylist.setResultSize(false);
				else {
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

	// 初始化三分类
	@SuppressWarnings("unchecked")
	private void initThreeFenLei(List list) {
		// Null or empty option lists are skipped, leaving the dropdown's earlier options in place.
		if (list != null && list.size() != 0)
			nearCategory.setList(list);
	}

	// 初始化全部分类
	@SuppressWarnings("unchecked")
	private void initAllCategory(List list) {
		if (list != null && list.size() != 0)
			allCategory.setList(list);
	}

	// 初始化全部城市
	private void initAllCity() {
		cityCategory.setList(SHTApp.diquList);
	}

	// 初始化列表数据
	private void initListview(List<YuYueModel> list) {
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public int getConentLayout() {
		// Layout that must contain every view id looked up in ininlayout.
		return R.layout.fragment_tuangou4;
	}
}
