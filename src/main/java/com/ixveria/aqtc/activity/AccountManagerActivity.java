/*
 * Account settings screen. It lists account items, routes taps to the matching editing screens,
 * and handles logout. The item list is fetched through ActionUtil on every onResume, so it
 * reflects changes made in the screens it opens. Logout is a two-step sequence: the confirmation
 * dialog clears the stored ticket and community choice, then posts message 1 to mHandler 200 ms
 * later, and that message finishes the screen. The activity registers with AppManager on setup and
 * removes itself there on back, on logout and on the back key.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.adapter.AccontmanagerAdapter;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.AccountManagerModel;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class AccountManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private ActionUtil actionUtil;
	private ListView mlistview;
	private AccontmanagerAdapter adapter;
    private RelativeLayout aboutus;
	private ImageView top_backs;
	private TextView title;
	private Button btn_sure;
	private UserStore store;
	private FrameLayout loading;
	private LinearLayout progressing,no_data;
	/**
	 * Message 1 comes only from the logout confirmation. It hides the progress dialog, toasts,
	 * removes this activity from AppManager and finishes it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				btn_sure.setVisibility(View.GONE);
				hideProgressDialog();
				Toast("退出成功!");
				AppManager.getAppManager().finishActivity(
						AccountManagerActivity.class);
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void ininlayout() {
		// Registering here is what lets the later
		// AppManager.finishActivity(AccountManagerActivity.class) calls find this instance.
		AppManager.getAppManager().addActivity(this);
		store = new UserStore(this.getApplicationContext());
		btn_sure = (Button) findViewById(R.id.btn_sure);
		aboutus =(RelativeLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);
		btn_sure.setOnClickListener(this);
		title = (TextView) findViewById(R.id.title);

		loading = (FrameLayout) findViewById(R.id.loading);
		progressing = (LinearLayout) loading
				.findViewById(R.id.progressing);
		no_data = (LinearLayout) loading.findViewById(R.id.no_data);
		
		title.setText("账户管理");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		mlistview = (ListView) findViewById(R.id.mlistview);
		actionUtil = ActionUtil.getInstance();
		adapter = new AccontmanagerAdapter(getApplicationContext());
		mlistview.setAdapter(adapter);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				List<AccountManagerModel> list = adapter.getList();
				AccountManagerModel model = list.get(position);

				// Routing is by the item's displayed title, which must equal one of these literal
				// strings exactly. A null or unmatched title falls through to WebViewActivity with
				// model.url. The password-change item reuses ForgetPasswordActivity with
				// ismodifypassword set to true.
				if (model.title != null && model.title.equals("昵称")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							ModifyNameActivity.class);
					startActivity(intent);
				} else if (model.title != null && model.title.equals("修改密码")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							ForgetPasswordActivity.class);
					intent.putExtra("ismodifypassword", true);
					startActivity(intent);
				} else if (model.title != null && model.title.equals("设置密码")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							SetUpPswActivity.class);
					startActivity(intent);
				} else if (model.title != null && model.title.equals("修改手机号")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							CheckPhoneActivity.class);
					startActivity(intent);
				}
				else if (model.title != null && model.title.equals("绑定手机号")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							BindPhoneActivity.class);
					startActivity(intent);
				}else if (model.title != null && model.title.equals("收货地址")) {

					Intent intent = new Intent(AccountManagerActivity.this,
							SHAddressManagerActivity.class);
					intent.putExtra("hitNoResponse", true);
					startActivity(intent);
				} else  {
					openActivity(WebViewActivity.class, "url", model.url);
				}
			}
		});
	}

	/**
	 * Each call starts a new fetch and registers a fresh listener on the shared ActionUtil,
	 * replacing whatever listener was set before. On failure the whole loading frame is hidden
	 * along with its no-data and progress panels, so the list stays as it was and no message
	 * appears.
	 */
	private void doAction() {
		actionUtil.getAccountManagerInfos();
		actionUtil.setGetList(new InterFaces.interGetList() {

			@Override
			public void success(List list) {
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				loading.setVisibility(View.GONE);
			}

			@Override
			public void faild() {
				loading.setVisibility(View.GONE);
				no_data.setVisibility(View.GONE);
				progressing.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Reloading here rather than in ininlayout means the list is fetched again each time the
	 * screen comes back to the foreground, including after returning from an editing screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		doAction();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_accountmanager;
	}

	InteractiveDialog mInteractiveDlg;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			AppManager.getAppManager().finishActivity(
					AccountManagerActivity.class);
			finish();
			break;
		case R.id.aboutus:
			Intent intent = new Intent(this,AboutUsActivity.class);
			startActivity(intent);
			
			
			break;
		case R.id.btn_sure:
			// The confirmation dialog and its listener are built on the first tap only and reused
			// afterwards.
			if (mInteractiveDlg == null) {

				mInteractiveDlg = new InteractiveDialog(this);

				mInteractiveDlg.setTitle("退出登录");

				mInteractiveDlg.setSummary("确定退出登录吗？");

				mInteractiveDlg
						.setOnDialogClickListener(new OnDialogClickListener() {

							@Override
							public void onOk() {
								// The ticket is blanked both in the persisted UserStore and in the
								// in-memory SHTApp.ticket. The commit call writes the change.
								store.putString("ticket", "");
								SHTApp.ticket = null;
								store.commit();
								showProgressDialog("正在退出...", true);
								// This local CommunityStore shadows the UserStore field of the
								// same name. It resets the community-choice flag to false.
								CommunityStore store=new CommunityStore(getApplicationContext());
								store.putBoolean("isChooseCommunity", false);
								store.commit();
								// The screen closes 200 ms later through handler case 1, so the
								// progress dialog stays visible for that interval.
								mHandler.sendEmptyMessageDelayed(1, 200);
							}

							@Override
							public void onCancel() {

							}
						});

			}
			mInteractiveDlg.show();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHandler!=null)
		{
		   // A null token removes every pending message, so a delayed logout message cannot run
		   // after the activity is destroyed.
		   mHandler.removeCallbacksAndMessages(null);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The AppManager entry is removed first. super.onKeyDown still runs, so the normal back
		// handling proceeds as well.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AppManager.getAppManager().finishActivity(
					AccountManagerActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

}
