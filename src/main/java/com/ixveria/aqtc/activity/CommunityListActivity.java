/*
 * Shows a paged list of communities and, for a logged-in user (non-empty SHTApp.ticket), a
 * separate list of the user's own residence communities above it. onResume resets to page 1 and
 * calls doAction. doAction's callback sizes each ListView to its row count so it fits inside the
 * outer PullableScrollView, then replaces or appends adapter data. Reaching the bottom bumps page
 * and repeats the last keyword, coordinated by the shared fields page, isLoading, isLoadMore,
 * isHaveNextPage and listHeight. Tapping a community stores it in SHTApp statics and
 * CommunityStore, then either checks household numbers or opens CommunityMainActivity. A Handler
 * runs delayed UI steps such as hiding progress and reloading after a city change.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.CommunityAdapter1;
import com.ixveria.aqtc.adapter.CommunityAdapter2;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.CommnuityListModel;
import com.ixveria.aqtc.model.CommnuityModel;
import com.ixveria.aqtc.service.DownloadPicIntentService;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.PullToRefreshLayout;
import com.ixveria.aqtc.userdefineview.PullableScrollView;
import com.ixveria.aqtc.util.ActionUtil;

import java.io.Serializable;
import java.util.List;

public class CommunityListActivity extends BaseActivity implements View.OnClickListener,
		PullableScrollView.MyScrollViewOnScrollListener {
	private ImageView deleteedittext;
	private EditText edit_top;
	private ListView alllist;
	private ListView juzhulist;
	private ImageView top_backs;
	private LinearLayout li_juzhu;
	private TextView title, te_juzhu;
	private LinearLayout choosecity;
	private TextView cityname;
	private CommunityAdapter1 adapter;
	private CommunityAdapter2 adapter2;
	private ActionUtil actionUtil;
	private CommunityStore communityStore;
	/**
	 * One-based page passed to getCommunityList; reset to 1 for refresh, search and resume, raised
	 * by onScrollToBottom, and stepped back when a load-more fails for lack of network.
	 */
	private int page = 1;
	private PullToRefreshLayout refreshview;
	private RelativeLayout pushtotop2, pushtotop3;
	private RelativeLayout pushtotop4, pushtotop5;
	private LinearLayout pushtotop1;
	private PullableScrollView myScrollView;
	private TextView login;
	private RelativeLayout re_top;
	private int searchLayoutTop;
	private UserStore store;
	private ImageView getout;
	/**
	 * Set in each successful response by comparing totalPage with page; onScrollToBottom only
	 * fetches more while this is true.
	 */
	private boolean isHaveNextPage = false;
	private FrameLayout loading;

	private TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// The clear icon is shown only while the search box holds text, and hidden again once it
		// is emptied.
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			if (str == "" || str == null || str.equals("")) {
				deleteedittext.setVisibility(View.GONE);
			} else {
				deleteedittext.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void ininlayout() {
		te_juzhu = (TextView) findViewById(R.id.te_juzhu);
		// 将当前Activity添加到堆栈
		AppManager.getAppManager().addActivity(this);
		cityname = (TextView) findViewById(R.id.cityname);

		choosecity = (LinearLayout) findViewById(R.id.choosecity);
		store = new UserStore(getApplicationContext());
		getout = (ImageView) findViewById(R.id.getout);
		re_top = (RelativeLayout) findViewById(R.id.re_top);
		loading = (FrameLayout) findViewById(R.id.loading);
		login = (TextView) findViewById(R.id.login);
		login.setOnClickListener(this);
		getout.setOnClickListener(this);
		communityStore = new CommunityStore(getApplicationContext());
		pushtotop3 = (RelativeLayout) findViewById(R.id.pushtotop3);
		pushtotop4 = (RelativeLayout) findViewById(R.id.pushtotop4);
		pushtotop5 = (RelativeLayout) findViewById(R.id.pushtotop5);
		pushtotop2 = (RelativeLayout) findViewById(R.id.pushtotop2);
		pushtotop1 = (LinearLayout) findViewById(R.id.pushtotop1);

		refreshview = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshview.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				page = 1;
				isLoadMore = false;
				doAction(null);
				new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// 千万别忘了告诉控件刷新完毕了哦！
						pullToRefreshLayout.refreshFinish(0);
					}
				}.sendEmptyMessageDelayed(0, 1000);
			}

			// Paging is driven by onScrollToBottom from the scroll view instead, so this callback
			// has nothing to do.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		alllist = (ListView) findViewById(R.id.alllist);
		juzhulist = (ListView) findViewById(R.id.juzhulist);
		li_juzhu = (LinearLayout) findViewById(R.id.li_juzhu);
		adapter = new CommunityAdapter1(this);
		adapter2 = new CommunityAdapter2(this);
		juzhulist.setAdapter(adapter);
		alllist.setAdapter(adapter2);
		alllist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// alllist is backed by adapter2, so position indexes into adapter2's list.
				List clist = adapter2.getList();
				if (clist != null && clist.size() != 0) {
					CommnuityModel model = (CommnuityModel) clist.get(position);
					SHTApp.village_name = model.village_name;
					SHTApp.village_id = model.village_id;
					communityStore.putString("village_name", model.village_name);
					communityStore.putString("village_id", model.village_id);
					// pigcms_id is stored as null whenever a community is chosen here, so it holds
					// no value until a household is picked for the new community.
					communityStore.putString("pigcms_id", null);
					communityStore.putBoolean("isChooseCommunity", true);

					communityStore.commit();
					// Logged-in users go through CheckHuHao to pick a household; guests go
					// straight to the main screen and this screen is closed.
					if(!TextUtils.isEmpty(SHTApp.ticket)){
						CheckHuHao();
					}else{
						Intent intent = new Intent(CommunityListActivity.this,CommunityMainActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						AppManager.getAppManager().finishActivity(
								CommunityListActivity.class);
						finish();
					}
					
				}
			}
		});
		juzhulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// juzhulist is backed by adapter; this list is hidden for guests, so taps here
				// only act when a ticket exists.
				List clist = adapter.getList();
				if (clist != null && clist.size() != 0) {
					CommnuityModel model = (CommnuityModel) clist.get(position);
					Intent intent = new Intent(CommunityListActivity.this,
							CommunityMainActivity.class);
					SHTApp.village_name = model.village_name;
					SHTApp.village_id = model.village_id;
					communityStore.putString("village_name", model.village_name);
					communityStore.putString("pigcms_id", null);
					communityStore.putString("village_id", model.village_id);
					communityStore.commit();
					if(!TextUtils.isEmpty(SHTApp.ticket)){
						CheckHuHao();
					}
					
				}
			}
		});
		actionUtil = ActionUtil.getInstance();
		title = (TextView) findViewById(R.id.title);
		title.setText("小区列表");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		edit_top = (EditText) findViewById(R.id.edit_top);
		edit_top.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Triggers on the IME send action or a hardware Enter key; if a load is
						// already running the search is skipped, although the dialog is shown and
						// page is reset.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							showProgressDialog("正在搜索...", true);
							page = 1;
							if (!isLoading) {
								isLoadMore = false;
								doAction(edit_top.getText().toString().trim());
							}
							handled = true;
						}
						return handled;
					}
				});
		// Guests see the login button and neither the own-community section nor the logout button.
		if (TextUtils.isEmpty(SHTApp.ticket)) {
			li_juzhu.setVisibility(View.GONE);
			getout.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
		edit_top.addTextChangedListener(watcher);
		deleteedittext = (ImageView) findViewById(R.id.deleteedittext);
		deleteedittext.setOnClickListener(this);
		myScrollView = (PullableScrollView) findViewById(R.id.myScrollView);
		myScrollView.setMyScrollViewOnScrollListener(this);
		redirectWebViewActivity();
		// Both extras must be present before DownloadPicIntentService is started with them;
		// otherwise the intent is built but never sent.
		String advType = getIntent().getStringExtra("advType");
		String advId = getIntent().getStringExtra("advId");
		Intent updateIntent = new Intent(this, DownloadPicIntentService.class);
		if (!TextUtils.isEmpty(advType) && !TextUtils.isEmpty(advId)) {
			updateIntent.putExtra("advType", advType);
			updateIntent.putExtra("advId", advId);
			startService(updateIntent);
		}

	}

	// 带有url参数时打开网页
	private void redirectWebViewActivity() {
		// A non-empty url extra opens WebViewActivity on top of this screen.
		String url = getIntent().getStringExtra("url");
		if (url != null && !url.equals("")) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		}
	}

	/**
	 * Requests the user's household list; a non-empty result opens ChooseHuHaoActivity with the
	 * list passed as a Serializable extra, while an empty one marks the community as chosen, opens
	 * CommunityMainActivity and closes this screen. No network only shows a toast.
	 */
	private void CheckHuHao() {
		// 检测户号
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
		} else {
			actionUtil.chooseHuHao();
			actionUtil.setGetList(new InterFaces.interGetList() {
				@Override
				public void success(List list) {
					if (list != null && list.size() != 0) {
						Intent intent = new Intent(CommunityListActivity.this,
								ChooseHuHaoActivity.class);
						intent.putExtra("list", (Serializable) list);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					} else {

						Intent intent = new Intent(CommunityListActivity.this,
								CommunityMainActivity.class);
						communityStore.putBoolean("isChooseCommunity", true);
						communityStore.commit();
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
						AppManager.getAppManager().finishActivity(
								CommunityListActivity.class);
						finish();
					}
				}

				@Override
				public void faild() {
					Toast("暂无数据!");
				}
			});
		}
	}

	/**
	 * Saving the keyword lets onScrollToBottom fetch later pages of the same search; null means an
	 * unfiltered list.
	 */
	private void doAction(String village_name) {
		lastKeyword = village_name;
		if (!SHTApp.isNetworkConnected()) {
			Toast.makeText(this, "网络连接失败！", Toast.LENGTH_SHORT).show();
			// Undoes the page++ from onScrollToBottom, so the next attempt asks for the same page
			// again.
			if (isLoadMore) {
				page--;
			}
			isLoading = false;
			hideProgressDialog();
		} else {
			actionUtil.getCommunityList(village_name, page);
			actionUtil
					.setCommnuityListModel(new InterFaces.interGetCommnuityListModel() {

						@Override
						public void success(CommnuityListModel model) {
							if (loading.getVisibility() == View.VISIBLE) {
								loading.setVisibility(View.GONE);
							}
							// With totalPage 3, a response for page 2 leaves a next page, while
							// page 3 ends paging.
							if (model.totalPage <= page) {
								isHaveNextPage = false;
							} else {
								isHaveNextPage = true;
							}
							// The own-community list is only refreshed from the first page, so
							// load-more responses leave it untouched.
							if (page <= 1) {
								List<CommnuityModel> juzhuList = model.villageListMe;
								if (juzhuList != null) {
									li_juzhu.setVisibility(View.VISIBLE);
									int len = juzhuList.size();
									// Height is fixed to rows times the width80 dimension so the
									// ListView shows every row inside the scroll view; 3 rows at
									// 80 pixels give 240.
									int listHeight = (int) (len * getResources()
											.getDimension(R.dimen.width80));
									LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.MATCH_PARENT,
											listHeight);
									juzhulist.setLayoutParams(params);
									adapter.setList(juzhuList);
									adapter.notifyDataSetChanged();
								} else {

									li_juzhu.setVisibility(View.GONE);
								}
							}
							if (model.villageList != null) {
								// The listHeight field accumulates across pages: a fresh load sets
								// it to rows times width80, a load-more adds the new rows, so with
								// width80 at 80 pixels, 10 rows give 800 and 10 more give 1600.
								int lens = model.villageList.size();
								// 底部加载更多
								listHeight = isLoadMore ? listHeight
										+ (int) (getResources().getDimension(
												R.dimen.width80) * lens)
										: (int) (lens * getResources()
												.getDimension(R.dimen.width80));
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										listHeight);
								alllist.setLayoutParams(params);
								// setMoreList is used to append a further page and setList to
								// replace the list on a fresh load.
								if (isLoadMore) {
									adapter2.setMoreList(model.villageList);
								} else {
									adapter2.setList(model.villageList);
								}
								adapter2.notifyDataSetChanged();
							}
							// Message 2 hides the loading overlay and progress dialog 600 ms
							// later, on both success and failure.
							handler.sendEmptyMessageDelayed(2, 600);
							isLoading = false;
						}

						@Override
						public void faild() {
							Toast("暂无数据!");
							handler.sendEmptyMessageDelayed(2, 600);
							isLoading = false;
						}
					});
		}
	}

	/**
	 * isLoading is set only by onScrollToBottom and cleared when a response arrives or the network
	 * check fails; it blocks a second load-more and a search while one is running.
	 */
	boolean isLoading = false, isLoadMore = false;
	private String lastKeyword;

	/**
	 * Message codes: 1 clears isLoading, 2 hides progress UI, 3 starts a city switch, 4 reloads
	 * page 1 without a keyword.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				isLoading = false;
				break;
			case 2:
				if (loading.getVisibility() == View.VISIBLE) {
					loading.setVisibility(View.GONE);
				}
				hideProgressDialog();
				break;
			case 3:
				// Case 3 shows the new city name and progress, then posts 4 so the reload follows
				// 400 ms later.
				cityname.setText(SHTApp.area_name);
				showProgressDialog("正在切换城市...", true);
				handler.sendEmptyMessageDelayed(4, 400);
				break;
			case 4:
				page = 1;
				isLoadMore = false;
				doAction(null);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		System.gc();
		// The city-change flag is consumed once; otherwise every resume refreshes the login and
		// logout buttons and reloads page 1.
		if (SHTApp.isChangCityForSY) {
			handler.sendEmptyMessageDelayed(3, 300);
			SHTApp.isChangCityForSY = false;
		} else {
			if (!TextUtils.isEmpty(SHTApp.ticket)) {
				login.setVisibility(View.GONE);
				getout.setVisibility(View.VISIBLE);
			} else {
				login.setVisibility(View.VISIBLE);
				getout.setVisibility(View.GONE);
			}
			page = 1;
			isLoadMore = false;
			doAction(null);
		}
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_communitylist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);
			finish();
			break;
		case R.id.deleteedittext:
			edit_top.setText("");
			deleteedittext.setVisibility(View.GONE);
			break;
		case R.id.choosecity:
			Intent intent = new Intent(CommunityListActivity.this, ChangeCityActivity.class);
			startActivity(intent);
			break;
		case R.id.login:
			Intent intent1 = new Intent(this, LoginActivity.class);
			startActivity(intent1);
			break;

		case R.id.getout:
			// The logout dialog is built on first use and reused on later taps.
			if (mInteractiveDlg == null) {
				mInteractiveDlg = new InteractiveDialog(CommunityListActivity.this);
				mInteractiveDlg.setTitle("退出登录");
				mInteractiveDlg.setSummary("确定退出登录吗？");
				mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

					@Override
					public void onOk() {
						// Logout clears both the stored ticket and the in-memory SHTApp.ticket,
						// then shows the guest layout.
						store.putString("ticket", "");
						SHTApp.ticket=null;
						store.commit();
						li_juzhu.setVisibility(View.GONE);
						getout.setVisibility(View.GONE);
						login.setVisibility(View.VISIBLE);
					}

					@Override
					public void onCancel() {

					}
				});
			}
			mInteractiveDlg.show();
			break;
		}
	}

	InteractiveDialog mInteractiveDlg;

	@Override
	public void onScroll(int scrollY) {

		searchLayoutTop = re_top.getBottom();
		// Scroll offset, from the margintop8 dimension, past which the section header is pinned to
		// the top.
		int listHeight = (int) getResources().getDimension(R.dimen.margintop8);

		// Without the own-community section, pushtotop3 moves between pushtotop2 and pushtotop1;
		// the parent checks matter because addView throws if the view still has a parent.
		if (li_juzhu.getVisibility() == View.GONE) {
			if (scrollY > listHeight) {
				if (pushtotop3.getParent() != pushtotop1) {
					pushtotop2.removeView(pushtotop3);
					pushtotop1.addView(pushtotop3);
				}
			} else {
				if (pushtotop3.getParent() != pushtotop2) {
					pushtotop1.removeView(pushtotop3);
					pushtotop2.addView(pushtotop3);
				}
			}
		} else {
			// The label reads the all-community title once the scroll is at least 10 pixels past
			// the own-list height, and the residence title before that.
			if (scrollY - juzhulist.getHeight() >= 10) {
				te_juzhu.setText("小区列表");
			} else {
				te_juzhu.setText("居住小区");
			}
			// With the own-community section shown, pushtotop5 is pinned instead, moving between
			// pushtotop4 and pushtotop1.
			if (scrollY > listHeight) {
				if (pushtotop5.getParent() != pushtotop1) {
					pushtotop4.removeView(pushtotop5);
					pushtotop1.addView(pushtotop5);
				}
			} else {
				if (pushtotop5.getParent() != pushtotop4) {
					pushtotop1.removeView(pushtotop5);
					pushtotop4.addView(pushtotop5);
				}
			}

		}

	}

	/**
	 * Running height of alllist, carried between doAction responses so load-more pages can add to
	 * it; the locals of the same name elsewhere are separate.
	 */
	private int listHeight;

	@Override
	public void onScrollToBottom() {
		// Loads the next page only when nothing is in flight and the last response reported more
		// pages.
		if (!isLoading && isHaveNextPage) {
			showProgressDialog("正在加载...", true);
			isLoadMore = true;
			isLoading = true;
			page++;
			doAction(lastKeyword);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also removes this screen from AppManager's stack before the default
		// handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(CommunityListActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	};

	@Override
	public void onDestroy() {
		// Pending delayed messages are dropped so they cannot touch views or start a reload after
		// the screen is destroyed.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
