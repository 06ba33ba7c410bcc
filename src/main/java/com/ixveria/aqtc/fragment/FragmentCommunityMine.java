/*
 * Runs the community "mine" tab, which switches between a login page and a member page. A
 * phone-and-password or phone-and-SMS-code login, or an automatic login with a stored ticket,
 * calls the house check when it succeeds. The house check picks a pigcms_id and starts the
 * member-page load, and the loaded list is drawn on the UI thread through mHandler. Both
 * background tasks hold the fragment only through a SoftReference. The handler is also handed to
 * the host activity, and the no-house and bind-phone prompts are held back while the tab is not
 * visible.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.BindPhoneActivity;
import com.ixveria.aqtc.activity.CommunityMainActivity;
import com.ixveria.aqtc.activity.ForgetPasswordActivity;
import com.ixveria.aqtc.activity.RegisterActivity;
import com.ixveria.aqtc.activity.SetUpActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.dialog.BindSheQuDialog;
import com.ixveria.aqtc.dialog.InteractiveDialog;
import com.ixveria.aqtc.dialog.OnDialogClickListener;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.HuHaoModel;
import com.ixveria.aqtc.model.MainPageModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.CommunityStore;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.Utils;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的
 */
public class FragmentCommunityMine extends BaseFragmentActivity implements View.OnClickListener {

	private TextView title, topname, code, address;
	private Animation animation_danru, animation_danchu;
	private LinearLayout li_main;
	private MainPageModel model;
	private EditText phone, password, et_yaoqin;
	/**
	 * Phone and password or SMS code as read at the last confirm click; doLogin sends these
	 * values, including on a ticket login.
	 */
	private String sinmo, pwd;
	private UserStore store;
	private Button btn_sure;
	private LinearLayout li_mainpage;
	private RelativeLayout loginpage, mainpage, re_top, re_getout, re_nopage;
	private ImageView mine_set;
	private InteractiveDialog mInteractiveDlg;
	private BindSheQuDialog interactiveDialog;
	private InteractiveDialog getOutInteractiveDialog;
	private TextView login_register, tv_getcode, tv_yuedu;

	private TextView tv_choose_longin_type;

	private View view_yaoqingcode;
	/**
	 * 是否通过ticket自动登录
	 */
	private boolean isLoginByTicket = false;
	/**
	 * Tracks the last value given to setUserVisibleHint, so a no-house result that arrives while
	 * the tab is hidden is not shown at once.
	 */
	private boolean isVisible = false;
	private boolean isShowNoHouseIdDialog = false;

	/**
	 * 默认是密码登录
	 */
	private boolean isDefultPswLogin = true;

	/**
	 * Passed unchanged to ActionUtil.GetVaildCode with each SMS code request.
	 */
	private String type = "0";
	private MyAsyncTask_CheckHuHao asyncTask_CheckHuHao;
	private MyAsyncTask_initMainPage asyncTask_initMainPage;
	private CommunityStore communityStore;

	// 声明自定义的进度条对话框
	private CustomProgress dialog;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			// A no-house result that arrived while this tab was hidden is deferred to here. The
			// flag is cleared at the start of each house check, so until a check succeeds the view
			// is shown each time the tab becomes visible.
			if (isShowNoHouseIdDialog) {
				showNoHouseIDView();
			}

			// 判断用户手机号是否绑定
			if (store != null) {
				String phone = store.getString("phone", null);
				if (TextUtils.isEmpty(phone)) {
					showBindPhoneDialog();
				}
			}
		} else {
			isVisible = false;
		}

	}

	/**
	 * 获取注册短信验证码
	 */
	private void getSmsCode(String phone_code) {
		// The callback is attached after the request is issued. On success, message 9 is posted
		// 400 ms later; it hides the progress dialog and starts the countdown.
		showProgressDialog("正在发送验证码...", true);
		actionUtil.GetVaildCode(phone_code, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(9, 400);
			}

			@Override
			public void faild(String fault) {
				hideProgressDialog();
				Toast.makeText(getActivity(), "获得验证码失败," + fault + "！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Main-thread dispatcher for the login flow, keyed by msg.what. Codes 2, 5, 6 and 7 have no
	 * sender in this class; onAttach hands this handler to the host activity.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			// Changes only the text of the progress dialog, then posts message 8 after 400 ms to
			// go on with the ticket check.
			case 6:

				updateProgressContent("登录成功，请稍后！");
				mHandler.sendEmptyMessageDelayed(8, 400);

				break;
			case 7:
				hideProgressDialog();
				break;
			// A stored phone plus a stored ticket starts an automatic login. A phone without a
			// ticket shows the login page. No phone at all opens the bind-phone prompt.
			case 8: {
				String phone = store.getString("phone", null);
				if (phone != null && !phone.equals("")) {
					String ticket = store.getString("ticket", null);
					if (ticket != null && !ticket.equals("")) {
						isLoginByTicket = true;
						doLogin(ticket);
					} else {
						hideProgressDialog();
						loginpage.setVisibility(View.VISIBLE);
						mainpage.setVisibility(View.GONE);

					}
				} else {
					hideProgressDialog();
					showBindPhoneDialog();
				}
				break;
			}
			// Login succeeded, so the next step is the house check, whose result lands in
			// checkHuHaoResult.
			case 1:
				hideProgressDialog();
				CheckHuHao();
				break;
			case 2:
				hideProgressDialog();
				break;
			case 3:
				// A ticket login swaps pages without animation; a manual login fades the member
				// page in and hides the login page.
				if (isLoginByTicket) {
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				} else {
					mainpage.startAnimation(animation_danru);
					mainpage.setVisibility(View.VISIBLE);
					loginpage.setVisibility(View.GONE);
				}

				// Element 0 is the header MainPageModel. Each later element is a list of
				// MainPageModel that becomes one myitem1 card with one myitem2 row per entry. For
				// example, [header, [a, b], [], [c]] gives two cards with 2 and 1 rows, and the
				// empty list is skipped.
				List mList = (List) msg.obj;
				if (mList != null && mList.size() != 0) {
					View v = null;

					MainPageModel model = (MainPageModel) mList.get(0);
					if (model != null) {
						topname.setText("业主名称: " + model.nickname);
						code.setText("物业编号: " + model.code);
						address.setText("地址: " + model.address);
						imageLoader.displayImage(model.avatar, new_img_top, SHTApp.options_cacheOnDisc);
						topUrl = model.url;

						imageLoader.displayImage(model.img, img_qianbao, SHTApp.options_cacheOnDisc);
						new_yue.setText(model.money);
						new_jifen.setText(model.score);
						new_vip.setText(model.level);
						qianbaoUrl = model.my_money_url;
					}

					// Sections are built only while li_main is empty, so a later load updates the
					// header, balance and score but keeps the first set of cards.
					if (li_main.getChildCount() == 0) {

						for (int i = 1; i < mList.size(); i++) {
							List<MainPageModel> sonList = (List) mList.get(i);
							if (sonList != null && sonList.size() != 0) {

								v = inflater.inflate(R.layout.myitem1, null);
								LinearLayout liadd = (LinearLayout) v.findViewById(R.id.liadd);
								if (liadd.getChildCount() > 0) {
									liadd.removeAllViews();
								}
								for (final MainPageModel models : sonList) {

									liadd.addView(getSonView(models));
								}

								li_main.addView(v);
							}

						}

					}

				}

				break;

			// Logout completion: clearing the stored ticket and SHTApp.ticket makes the next
			// onResume show the login page instead of logging in automatically.
			case 4:
				hideProgressDialog();
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();
				title.setText("会员登录");
				phone.setText("");
				password.setText("");
				mainpage.startAnimation(animation_danchu);
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);

				break;
			case 5:

				doLogin(null);

				break;

			// Disabling the code button here keeps it off until the countdown reaches zero in
			// message 10.
			case 9:

				hideProgressDialog();
				Toast.makeText(getActivity(),"获得验证码成功!",Toast.LENGTH_SHORT).show();
				tv_getcode.setEnabled(false);
				setTimerTask();

				break;
			case 10:

				// The countdown timer is cancelled here, when a tick carrying zero is handled;
				// that is also when the code button is enabled again. onDestroy also cancels it.
				if (msg.arg1 <= 0) {
					mTimer.cancel();
					tv_getcode.setText(R.string.nav_get_verifycode);
					tv_getcode.setEnabled(true);
				} else {
					tv_getcode.setText("已发送(" + msg.arg1 + "s)");
				}

				break;
			default:
				break;
			}
		}
	};
	/**
	 * Recreated by each setTimerTask call; curTime is decremented on the timer thread and read
	 * there into each message.
	 */
	private Timer mTimer;
	private int curTime = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_sure:
			// Checks run in order: phone empty, then phone format, then pwd empty, with the prompt
			// for pwd depending on the current mode. Any failure stops before the progress dialog
			// is shown.
			sinmo = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();
			if (TextUtils.isEmpty(sinmo)) {
				Toast.makeText(getActivity(), "请输入手机号！", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!Utils.isMobileNo(sinmo)) {
				Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				break;
			} else {

				if (isDefultPswLogin) {// 默认密码登陆

					if (TextUtils.isEmpty(pwd)) {
						Toast.makeText(getActivity(), "请输入密码！", Toast.LENGTH_SHORT).show();
						return;
					}

				} else {

					if (TextUtils.isEmpty(pwd)) {
						Toast.makeText(getActivity(), "请输入验证码！", Toast.LENGTH_SHORT).show();
						return;
					}

				}

			}

			// Clearing isLoginByTicket makes message 3 fade the member page in instead of swapping
			// pages at once.
			showProgressDialog("正在登录...", true);
			isLoginByTicket = false;
			doLogin(null);

			break;
		// 获取手机验证码
		case R.id.tv_getcode:
			String phone_code = phone.getText().toString().trim();

			// The code is requested only for a non-empty number that passes Utils.isMobileNo;
			// otherwise a toast is shown and nothing is sent.
			if (!TextUtils.isEmpty(phone_code)) {
				if (!Utils.isMobileNo(phone_code)) {
					Toast.makeText(getActivity(), "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
					break;
				} else {
					getSmsCode(phone_code);
				}
			} else {
				Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			break;

		// 阅读注册协议
		case R.id.tv_yuedu:

			if (!TextUtils.isEmpty(SHTApp.register_agreement_url)) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", SHTApp.register_agreement_url);
				startActivity(intent);
			}

			break;
		// 选择密码登陆和验证码登陆
		case R.id.tv_choose_longin_type:

			// Clearing the field keeps a typed password from being sent as an SMS code after a
			// mode switch, and the reverse. The label set below names the mode the next click will
			// switch to.
			password.setText("");

			if (isDefultPswLogin) {
				// 表示是默认密码登陆，点击之后调到 验证码登陆

				isDefultPswLogin = false;
				// The invite-code field and its divider appear in code mode only when
				// SHTApp.open_score_fenrun equals "1". doLogin still reads the field in every
				// mode.
				if (!TextUtils.isEmpty(SHTApp.open_score_fenrun) && SHTApp.open_score_fenrun.equals("1")) {
					et_yaoqin.setVisibility(View.VISIBLE);
					view_yaoqingcode.setVisibility(View.VISIBLE);
				}

				tv_yuedu.setVisibility(View.VISIBLE);
				password.setHint("请输入验证码");
				tv_getcode.setVisibility(View.VISIBLE);
				tv_choose_longin_type.setText("密码登录");
				password.setInputType(InputType.TYPE_CLASS_NUMBER);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newcode, 0, 0, 0);

			} else {
				isDefultPswLogin = true;
				tv_yuedu.setVisibility(View.GONE);
				if (et_yaoqin.getVisibility() != View.GONE)
					et_yaoqin.setVisibility(View.GONE);
				if (view_yaoqingcode.getVisibility() != View.GONE)
					view_yaoqingcode.setVisibility(View.GONE);

				tv_choose_longin_type.setText("手机号登录");
				tv_getcode.setVisibility(View.GONE);

				password.setHint("请输入密码");
				password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newpsw, 0, 0, 0);

			}

			break;
		// 注册
		case R.id.login_register:

			Intent intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);

			break;

		// 这里使用微信登录
		case R.id.weixin_login:

			if (SHTApp.api != null) {
				if (!SHTApp.api.isWXAppInstalled()) {
					Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {

					// Both flags are committed before sendReq hands control to the SDK's
					// authorization request, so they are already stored when the result returns.
					store.putBoolean("isComeFromLoginActivity", false);
					store.putBoolean("isComeFromCommunityActivity", true);
					store.commit();

					showProgressDialog("正在登录...", true);
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					SHTApp.api.sendReq(req);
				}
			} else {
				Toast.makeText(getActivity(), "微信打开失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.mine_set:
			Intent i = new Intent(getActivity(), SetUpActivity.class);
			startActivity(i);
			break;
		case R.id.li_qianbao:
			if (!TextUtils.isEmpty(qianbaoUrl)) {
				Intent intent2 = new Intent(getActivity(), WebViewActivity.class);
				// Every "appapi" in the wallet link becomes "wap". For example, ".../appapi/money"
				// opens as ".../wap/money".
				intent2.putExtra("url", qianbaoUrl.replaceAll("appapi", "wap"));
				startActivity(intent2);

			}

			break;
		case R.id.re_getout:
			// 退出登录
			if (getOutInteractiveDialog == null) {
				getOutInteractiveDialog = new InteractiveDialog(getActivity());
				getOutInteractiveDialog.setTitle("退出登录");
				getOutInteractiveDialog.setSummary("确定退出登录吗？");
				getOutInteractiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

					@Override
					public void onOk() {
						showProgressDialog("正在退出...", true);
						mine_set.setVisibility(View.GONE);
						communityStore.putBoolean("isChooseCommunity", false);
						communityStore.commit();
						mHandler.sendEmptyMessageDelayed(4, 300);
					}

					@Override
					public void onCancel() {

					}
				});
			}

			getOutInteractiveDialog.show();
			break;
		case R.id.forgetpsw:
			Intent intent3 = new Intent(getActivity(), ForgetPasswordActivity.class);
			startActivity(intent3);
			break;
		}
	}

	/**
	 * 登录
	 */
	private void doLogin(String ticket) {
		// A null ticket means a manual login with the stored sinmo and pwd; isDefultPswLogin tells
		// the call whether pwd is a password or an SMS code. Success goes on through message 1,
		// and failure only toasts and hides the progress dialog.
		String yaoqinString = et_yaoqin.getText().toString().trim();
		actionUtil.getLogin(sinmo, pwd, ticket, isDefultPswLogin, yaoqinString);

		actionUtil.setLogin(new InterFaces.interLogin() {

			@Override
			public void success() {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void faild(String fault) {
				Toast.makeText(getActivity(), fault, Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}

	/**
	 * 倒计时
	 */
	private void setTimerTask() {
		curTime = 60;
		mTimer = new Timer();
		// Ticks start at once and repeat every 1000 ms. Each tick posts message 10 carrying the
		// counter's current value and then decrements curTime: about 60 readings, one per second.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 10;
				message.arg1 = curTime;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	private static String topUrl;
	private String _pigcms_id;
	private TextView new_yue, new_jifen, new_vip;
	private ImageView img_qianbao;
	private RoundImageView new_img_top;

	/**
	 * 创建子项视图
	 */
	private View getSonView(final MainPageModel model) {
		// One clickable row per model: image, title, and a tap that opens model.url through
		// TrunToWebView.
		View v = inflater.inflate(R.layout.myitem2, null);
		ImageView limg = (ImageView) v.findViewById(R.id.limg);
		TextView lname = (TextView) v.findViewById(R.id.lname);
		imageLoader.displayImage(model.image, limg, SHTApp.options);
		lname.setText(model.title);

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TrunToWebView(model.url);
			}
		});
		return v;
	}

	private void TrunToWebView(String url) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		// Two passes: "Appapi" becomes "wap", then every "wap" becomes "wap_house". For example,
		// ".../Appapi/list" becomes ".../wap_house/list", and any "wap" already in the URL is
		// changed too.
		String s = url.replaceAll("Appapi", "wap");
		intent.putExtra("url", s.replaceAll("wap", "wap_house"));
		Log.i("BAHL", s);
		startActivity(intent);
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_communitymine;
	}

	@Override
	public void initlayout(View view) {
		// Creates actionUtil, the stores, the progress dialog, the inflater and the animations
		// that the handler and click paths use, so those paths depend on this running first.
		actionUtil = ActionUtil.getInstance();

		tv_yuedu = (TextView) view.findViewById(R.id.tv_yuedu);
		tv_yuedu.setText(Html.fromHtml("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意<font color=\"#0adfc9\">《注册协议》</font>"));
		tv_yuedu.setOnClickListener(this);

		tv_getcode = (TextView) view.findViewById(R.id.tv_getcode);
		tv_getcode.setOnClickListener(this);

		et_yaoqin = (EditText) view.findViewById(R.id.et_yaoqin);

		view_yaoqingcode = (View) view.findViewById(R.id.view_yaoqingcode);

		imageLoader = ImageLoader.getInstance();

		dialog = new CustomProgress(getActivity());

		re_nopage = (RelativeLayout) view.findViewById(R.id.re_nopage);
		communityStore = new CommunityStore(getActivity().getApplicationContext());
		btn_sure = (Button) view.findViewById(R.id.btn_sure);

		tv_choose_longin_type = (TextView) view.findViewById(R.id.tv_choose_longin_type);

		login_register = (TextView) view.findViewById(R.id.login_register);

		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		tv_choose_longin_type.setOnClickListener(this);
		store = new UserStore(getActivity().getApplicationContext());
		phone = (EditText) view.findViewById(R.id.phone);
		password = (EditText) view.findViewById(R.id.password);

		mine_set = (ImageView) view.findViewById(R.id.mine_set);
		mine_set.setOnClickListener(this);
		title = (TextView) view.findViewById(R.id.title);

		li_mainpage = (LinearLayout) view.findViewById(R.id.li_mainpage);

		loginpage = (RelativeLayout) view.findViewById(R.id.loginpage);
		mainpage = (RelativeLayout) view.findViewById(R.id.mainpage);

		animation_danchu = AnimationUtils.loadAnimation(getActivity(), R.anim.danchu);
		animation_danru = AnimationUtils.loadAnimation(getActivity(), R.anim.danru);

		((TextView) view.findViewById(R.id.jf_bz)).setText(SHTApp.score_name);

		new_img_top = (RoundImageView) view.findViewById(R.id.new_img_top);
		re_top = (RelativeLayout) view.findViewById(R.id.re_top);
		li_main = (LinearLayout) view.findViewById(R.id.li_main);
		topname = (TextView) view.findViewById(R.id.topname);
		address = (TextView) view.findViewById(R.id.address);
		code = (TextView) view.findViewById(R.id.code);

		inflater = LayoutInflater.from(getActivity());

		re_getout = (RelativeLayout) view.findViewById(R.id.re_getout);
		re_getout.setOnClickListener(this);
		weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
		img_qianbao = (ImageView) view.findViewById(R.id.img_qianbao);
		// The empty listener makes the header clickable, so taps on it are consumed and do
		// nothing.
		re_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		new_yue = (TextView) view.findViewById(R.id.new_yue);
		new_jifen = (TextView) view.findViewById(R.id.new_jifen);
		new_vip = (TextView) view.findViewById(R.id.new_vip);
		view.findViewById(R.id.li_qianbao).setOnClickListener(this);

	}

	@Override
	public void onResume() {
		// isAdded guards the store reads. A stored ticket with a bound phone logs in
		// automatically, a ticket without a phone prompts for binding, and no ticket shows the
		// login page.
		super.onStart();
		if (isAdded()) {
			String ticket = store.getString("ticket", null);
			String phone = store.getString("phone", null);
			if (!TextUtils.isEmpty(ticket)) {
				if (!TextUtils.isEmpty(phone)) {
					isLoginByTicket = true;
					doLogin(ticket);
				} else {
					showBindPhoneDialog();
				}

			} else {
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);

			}
		}

	}

	/**
	 * 查看是否已绑定房产的结果
	 * 
	 * @param list
	 */
	private void checkHuHaoResult(List list) {
		// Clears the deferred flag first. A stored pigcms_id must match an entry in the list, and
		// no match, or an empty or null list, means the no-house view. With nothing stored, the
		// first entry is used. For example, with "12" stored, ["7", "12"] loads 12 and ["7"] shows
		// the no-house view; with nothing stored, ["7"] loads 7.
		isShowNoHouseIdDialog = false;
		String pigcms_id = communityStore.getString("pigcms_id", null);
		if (list != null && list.size() != 0) {

			if (!TextUtils.isEmpty(pigcms_id)) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					HuHaoModel model = (HuHaoModel) list.get(i);
					if (model.pigcms_id.equals(pigcms_id)) {
						initMainPage(pigcms_id);
						return;
					}
				}
				isShowNoHouseIdDialog = true;
				if (isVisible) {
					showNoHouseIDView();
				}
				return;
			}

			HuHaoModel model = (HuHaoModel) list.get(0);
			initMainPage(model.pigcms_id);
		} else {
			isShowNoHouseIdDialog = true;
			if (isVisible) {
				showNoHouseIDView();
			}

		}

	}

	/**
	 * 查看是否已绑定房产
	 */
	private void CheckHuHao() {
		// A new task is created on each call, and only the latest one is kept for cancellation in
		// onDestroy.
		asyncTask_CheckHuHao = new MyAsyncTask_CheckHuHao(FragmentCommunityMine.this);
		asyncTask_CheckHuHao.execute();
	}

	/**
	 * 没有绑定手机号时的view
	 */
	private void showBindPhoneDialog() {
		// Acts only while SHTApp.ticket is non-empty. It fades in the placeholder page and shows
		// one reused dialog: OK opens phone binding and Cancel returns the host to its first page.
		if (!TextUtils.isEmpty(SHTApp.ticket)) {

			if (re_nopage.getVisibility() == View.GONE) {
				re_nopage.setAnimation(animation_danru);
				re_nopage.setVisibility(View.VISIBLE);
			}

			if (mInteractiveDlg == null) {
				mInteractiveDlg = new InteractiveDialog(getActivity());
				mInteractiveDlg.setTitle("绑定手机");
				mInteractiveDlg.setSummary("您还没绑定手机,去绑定？");
				mInteractiveDlg.setOnDialogClickListener(new OnDialogClickListener() {

					@Override
					public void onOk() {
						Intent intent = new Intent(getActivity(), BindPhoneActivity.class);
						intent.putExtra("iscomefromcommunity", true);
						startActivity(intent);
					}

					@Override
					public void onCancel() {
						mainActivity.trunToFirstPage();
					}
				});
			}

			if (!mInteractiveDlg.isShowing()) {
				mInteractiveDlg.show();
			}

		}

	}

	/**
	 * 不是当前小区业主时的view
	 */
	private void showNoHouseIDView() {
		// The placeholder is faded in only when it was hidden. The dialog is built once and
		// reused; OK opens a web page built from SHTApp.village_id, and Cancel returns the host to
		// its first page.
		if (re_nopage.getVisibility() == View.GONE) {
			re_nopage.setAnimation(animation_danru);
			re_nopage.setVisibility(View.VISIBLE);
		}

		if (interactiveDialog == null) {
			interactiveDialog = new BindSheQuDialog(getActivity());
			interactiveDialog.setTitle("温馨提示");
			interactiveDialog.setSummary("您不是当前小区业主!");
			interactiveDialog.setOnDialogClickListener(new OnDialogClickListener() {

				@Override
				public void onOk() {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					String s = "https://portal.example/wap.php?g=Wap&c=House&a=empty_village_unit_list&village_id=";
					intent.putExtra("url", s + SHTApp.village_id);
					startActivity(intent);
				}

				@Override
				public void onCancel() {
					mainActivity.trunToFirstPage();
				}
			});
		}

		// The no-house dialog is held back while the bind-phone dialog is showing, so the two are
		// never stacked.
		if ((mInteractiveDlg == null || !mInteractiveDlg.isShowing()) && !interactiveDialog.isShowing()) {
			interactiveDialog.show();
		}

	}

	/**
	 * 个人中心数据加载的结果
	 * 
	 * @param list
	 */
	private void checkiInitMainPage(List list) {
		// A non-empty list is drawn through message 3. An empty or null list, which includes a
		// load skipped because the fragment was released, shows the no-house view.
		if (list != null && list.size() != 0) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = list;
			mHandler.sendMessage(msg);
		} else {
			re_nopage.setVisibility(View.VISIBLE);
			showNoHouseIDView();
		}

	}

	/**
	 * 初始化
	 */
	private void initMainPage(String pigcms_id) {
		// _pigcms_id must be set before execute, because the background task reads this field
		// through its reference.
		_pigcms_id = pigcms_id;
		mine_set.setVisibility(View.VISIBLE);
		title.setText("会员中心");

		asyncTask_initMainPage = new MyAsyncTask_initMainPage(FragmentCommunityMine.this);
		asyncTask_initMainPage.execute();

	}

	private CommunityMainActivity mainActivity;
	private ActionUtil actionUtil;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private ImageView weixin_login;

	/**
	 * 我的钱包链接
	 */
	private String qianbaoUrl;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a CommunityMainActivity. The stored reference is used
		// by the dialogs' cancel actions.
		mainActivity = (CommunityMainActivity) activity;

		mainActivity.setMineHandler(mHandler);
	}

	/**
	 * 显示等待状态
	 * 
	 * @param content
	 * @param isCancelable
	 */
	private void showProgressDialog(String content, boolean isCancelable) {
		// Every progress helper is a no-op until initlayout has created the dialog.
		if (dialog != null) {
			dialog.setMessage(content);
			dialog.setCancelable(isCancelable);
			dialog.show();
		}
	}

	private void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/**
	 * 显示等待状态
	 * 
	 * @param content
	 */
	private void showProgressDialog(String content) {
		showProgressDialog(content, false);
	}

	/**
	 * 隐藏等待状态
	 */
	private void hideProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops pending messages and cancels both tasks and the countdown timer, so no handler
			// code or result callback touches views after destroy.
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (asyncTask_CheckHuHao != null) {
			asyncTask_CheckHuHao.cancel(true);
		}
		if (asyncTask_initMainPage != null) {
			asyncTask_initMainPage.cancel(true);
		}
		super.onDestroy();
	}

	/**
	 * 异步任务---查看是否已绑定房产
	 * 
	 */
	static class MyAsyncTask_CheckHuHao extends AsyncTask<Void, Void, List> {
		/**
		 * A soft reference lets the fragment be collected while the query runs. Both
		 * doInBackground and onPostExecute check it, and a cleared reference skips the query and
		 * its result.
		 */
		private SoftReference<FragmentCommunityMine> fragmentRef;

		public MyAsyncTask_CheckHuHao(FragmentCommunityMine fragmentCommunityMine) {
			fragmentRef = new SoftReference<FragmentCommunityMine>(fragmentCommunityMine);
		}

		@Override
		protected List doInBackground(Void... params) {

			DataUtil dataUtil = DataUtil.getInstance();

			List mList = null;
			if (fragmentRef.get() != null) {
				mList = dataUtil.chooseHuHao();
			}

			return mList;

		}

		@Override
		protected void onPostExecute(List list) {
			super.onPostExecute(list);
			if (fragmentRef.get() != null) {
				fragmentRef.get().checkHuHaoResult(list);
			}

		}

	}

	/**
	 * 异步任务---初始化个人中心数据
	 */
	static class MyAsyncTask_initMainPage extends AsyncTask<Void, Void, List> {

		private SoftReference<FragmentCommunityMine> fragmentRef;

		public MyAsyncTask_initMainPage(FragmentCommunityMine fragmentCommunityMine) {
			fragmentRef = new SoftReference<FragmentCommunityMine>(fragmentCommunityMine);
		}

		@Override
		protected List doInBackground(Void... params) {
			DataUtil dataUtil = DataUtil.getInstance();

			List mList = null;
			if (fragmentRef.get() != null) {
				// Reads _pigcms_id from the background thread; the second argument is always "1"
				// here.
				mList = dataUtil.getMineMainPageForCommunite(fragmentRef.get()._pigcms_id, "1");
			}

			return mList;
		}

		@Override
		protected void onPostExecute(List list) {
			super.onPostExecute(list);
			if (fragmentRef.get() != null) {
				fragmentRef.get().checkiInitMainPage(list);
			}

		}
	}

}
