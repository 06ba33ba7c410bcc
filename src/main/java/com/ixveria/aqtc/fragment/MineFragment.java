/*
 * Swaps between a login form and a member center page, and runs login, logout and loading of
 * member data. Typed logins, stored-ticket logins and WeChat authorization all end in doLogin or
 * on mHandler, whose numbered messages drive the screen. A successful login loads the member page;
 * that data comes back as message 3 and fills the header, the grids and the extra rows. Delayed
 * logout and error messages also run on mHandler, and the host MainActivity gets the same handler
 * in onAttach so it can post to it. onDestroy clears anything still queued.
 */
package com.ixveria.aqtc.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.activity.AccountManagerActivity;
import com.ixveria.aqtc.activity.BindPhoneActivity;
import com.ixveria.aqtc.activity.ForgetPasswordActivity;
import com.ixveria.aqtc.activity.KKDDActivity;
import com.ixveria.aqtc.activity.MainActivity;
import com.ixveria.aqtc.activity.MyWalletActivity;
import com.ixveria.aqtc.activity.RegisterActivity;
import com.ixveria.aqtc.activity.SetUpActivity;
import com.ixveria.aqtc.activity.WebViewActivity;
import com.ixveria.aqtc.adapter.NewMineCollectionAdapter;
import com.ixveria.aqtc.adapter.NewMineDiscountAdapter;
import com.ixveria.aqtc.adapter.NewMineOrderAdapter;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.FenRunModel;
import com.ixveria.aqtc.model.MineNewModel;
import com.ixveria.aqtc.model.NewUserModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.userdefineview.RoundImageView;
import com.ixveria.aqtc.util.ActionUtil;

import java.util.List;

public class MineFragment extends BaseFragmentActivity implements View.OnClickListener {
	private TextView forgetpsw;
	private EditText phone, password;
	private Button btn_sure;
	private String sinmo;
	private String pwd;
	private ActionUtil actionUtil;
	private ImageView mine_set;
	private TextView title;
	private TextView login_register;
	/**
	 * Set true only by onResume's ticket login. When true, a failed login does not show the error
	 * text.
	 */
	private boolean isAutoLogin = false;// 是否为自动登录
	/**
	 * True for a login made with a stored ticket, so message 3 swaps the pages without the fade-in
	 * animation.
	 */
	private boolean isLoginByTicket = false;// 是否通过ticket登录

	private RelativeLayout loginpage;
	private RelativeLayout mainpage;
	private Animation animation_danchu;
	private Animation animation_danru;
	// 新的
	private RoundImageView new_img_top;
	private TextView new_vip;
	/**
	 * Default VIP text colors, read from the layout in initlayout. Message 3 restores them after
	 * level "0" users get grey text.
	 */
	private ColorStateList vipTextColors;
	private TextView new_jifen;
	private TextView new_yue;
	private RelativeLayout re_new_top;
	private ImageLoader imageLoader;
	private TextView new_name;
	private TextView new_phone;
	private TextView bindphone;

	private GridView new_ordergridnew;
	private NewMineOrderAdapter adapter;

	private GridView new_collectiongridnew;

	private NewMineCollectionAdapter mineCollectionAdapter;

	private NewMineDiscountAdapter discountAdapter;

	private LinearLayout li_main;

	private LinearLayout li_qianbao;

	private TextView login_errortext;

	private TextView tv_djyj;
	private TextView tv_kyyj;

	/**
	 * Filled only by message 3 when SHTApp.isBuildNew is set. The re_djyj and re_ky taps do
	 * nothing while these are still null or empty.
	 */
	private String djyjUrl;
	private String kyyjUrl;

	private TextView tv_fr_name;
	private TextView tv_fr_much;

	private LayoutInflater inflater;

	/**
	 * The four fenrun URLs come from NewUserModel in message 3. Each click handler below checks
	 * for empty first, so taps made before the data loads are ignored.
	 */
	private String fenrun_level_url;

	private String fenrun_score_url;

	private String fenrun_now_money_url;

	private String fenrun_url;
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.li_qianbao:
			intent = new Intent(getActivity(), MyWalletActivity.class);
			startActivity(intent);
			break;
		case R.id.weixin_login:
			// 微信注册
			if (SHTApp.api != null) {
				if (!SHTApp.api.isWXAppInstalled()) {
					Toast.makeText(getActivity(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {
					// Both flags are cleared and committed before the authorization request goes
					// out, so whatever reads them later sees false.
					store.putBoolean("isComeFromLoginActivity", false);
					store.putBoolean("isComeFromCommunityActivity", false);
					store.commit();

					// Nothing in this branch dismisses the dialog. It stays up until a later
					// handler message hides it.
					showProgressDialog("正在登录...", true);

					final SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "carjob_wx_login";
					SHTApp.api.sendReq(req);
				}
			} else {
				Toast.makeText(getActivity(), "微信打开失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
			}
			break;
		// 忘记密码
		case R.id.forgetpsw:
			intent = new Intent(getActivity(), ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		
		// 登录
		case R.id.btn_sure:
			sinmo = phone.getText().toString().trim();
			pwd = password.getText().toString().trim();

			// Both fields have already been trimmed, so input of only spaces counts as empty and
			// stops the login here.
			if (sinmo == null || sinmo.equals("") || pwd == null || pwd.equals("")) {
				Toast.makeText(getActivity(), "请将账户密码填写完整！", Toast.LENGTH_SHORT).show();
				return;
			}

			showProgressDialog("正在加载...", true);
			// Cleared so message 3 fades the member page in instead of swapping it, and message 5
			// then calls doLogin with a null ticket.
			isLoginByTicket = false;
			mHandler.sendEmptyMessage(5);
			break;
		// 注册
		case R.id.login_register:
			intent = new Intent(getActivity(), RegisterActivity.class);
			startActivity(intent);
			break;
		// set
		case R.id.mine_set:
			intent = new Intent(getActivity(), SetUpActivity.class);
			startActivity(intent);
			break;
		case R.id.re_new_top:
			intent = new Intent(getActivity(), AccountManagerActivity.class);
			startActivity(intent);
			break;
		// bindphone
		case R.id.bindphone:
			intent = new Intent(getActivity(), BindPhoneActivity.class);
			startActivity(intent);
			break;
		// GETOUT
		case R.id.re_getout:
			showProgressDialog("正在退出...", true);

			// The settings icon acts as the "logged in" marker (see onResume). Message 4 comes 300
			// ms later, so the progress dialog shows briefly before the reset.
			mine_set.setVisibility(View.GONE);
			mHandler.sendEmptyMessageDelayed(4, 300);
			break;
			
		case R.id.re_dj://等级
			if(!TextUtils.isEmpty(fenrun_level_url)){
				jumpToWebview(fenrun_level_url);	
			}
			break;
		case R.id.re_frqb://分润钱包
			if(!TextUtils.isEmpty(fenrun_url)){
				jumpToWebview(fenrun_url);	
			}
			break;
		case R.id.re_ye://余额
			if(!TextUtils.isEmpty(fenrun_now_money_url)){
				jumpToWebview(fenrun_now_money_url);	
			}
			break;
		case R.id.re_jf://积分
			if(!TextUtils.isEmpty(fenrun_score_url)){
				jumpToWebview(fenrun_score_url);	
			}
			break;
		case R.id.re_ky://可用佣金
			if(!TextUtils.isEmpty(kyyjUrl)){
				jumpToWebview(kyyjUrl);	
			}
			break;
		case R.id.re_djyj://冻结佣金
			if(!TextUtils.isEmpty(djyjUrl)){
				jumpToWebview(djyjUrl);	
			}
			break;
		
		default:
			break;
		}
	}
	/**
	 * Opens WebViewActivity with the URL passed as the "url" extra. Unlike TrunToWebView, the URL
	 * is not rewritten.
	 */
	private void jumpToWebview(String url){
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);

	}
	
	
	/**
	 * Every screen change after a network callback goes through this handler, keyed by msg.what: 1
	 * success, 2 failure, 3 member data, 4 logout, 5 typed login, 6 ticket login, 7 hide dialog.
	 */
	private Handler mHandler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what) {
			case 1:// 登录成功
				hideProgressDialog();
				initMainPage();
				break;
			case 2:// 登录失败
				hideProgressDialog();
				// 非自动登录时显示错误提示
				if (!isAutoLogin) {
					login_errortext.setVisibility(View.VISIBLE);
				}
				break;
			// 请求登录
			case 5:
				isAutoLogin = false;
				doLogin(null);
				break;
			// 退出
			case 4:
				hideProgressDialog();
				/** 清除数据并初始化界面 */
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();

				title.setText("会员登录");
				phone.setText("");
				password.setText("");
				login_errortext.setVisibility(View.GONE);
				// The fade-out starts on mainpage just before it is set to GONE in the lines
				// below.
				mainpage.startAnimation(animation_danchu);
				loginpage.setVisibility(View.VISIBLE);
				mainpage.setVisibility(View.GONE);
				break;
			
			case 7:
				hideProgressDialog();
				break;
			case 6: // 调用登录接口
				updateProgressContent("登录成功，请稍后！");
				// Ticket login runs only when a non-empty ticket is stored. Otherwise the updated
				// dialog text stays and nothing is sent.
				String ticket = store.getString("ticket", null);
				if (ticket != null && !ticket.equals("")) {
					isLoginByTicket = true;
					doLogin(ticket);
				}
				break;
			// 显示个人中心数据
			case 3:
				// A ticket login swaps the pages directly. A typed login fades the member page in
				// and hides the login page.
				if (isLoginByTicket) {
					loginpage.setVisibility(View.GONE);
					mainpage.setVisibility(View.VISIBLE);
				} else {
					mainpage.startAnimation(animation_danru);
					mainpage.setVisibility(View.VISIBLE);
					loginpage.setVisibility(View.GONE);
				}
				// 显示主页
				@SuppressWarnings("unchecked")
				List<Object> mList = (List<Object>) msg.obj;
				if (mList != null && mList.size()!=0) {
					NewUserModel userModel = (NewUserModel) mList.get(0);
					// 显示数据
					if (userModel.phone == null || userModel.phone.equals("")) {
						new_phone.setVisibility(View.GONE);
						bindphone.setVisibility(View.VISIBLE);
					} else {
						new_phone.setVisibility(View.VISIBLE);
						new_phone.setText(userModel.phone);
						bindphone.setVisibility(View.GONE);
					}
					new_name.setText(userModel.nickname);
					imageLoader.displayImage(userModel.avatar, new_img_top,
							SHTApp.options_cacheOnDisc_HeadImg);

					new_yue.setText(userModel.now_money);
					
					new_jifen.setText(userModel.score_count);
					
					tv_fr_much.setText(userModel.fenrun_money);
					tv_fr_name.setText(userModel.fenrun_name);

					//分润
					fenrun_level_url = userModel.fenrun_level_url;
					fenrun_score_url = userModel.fenrun_score_url;
					fenrun_now_money_url =  userModel.fenrun_now_money_url;
					fenrun_url = userModel.fenrun_url;
					
					
					// 普通用户特殊处理
					if (userModel.level != null && userModel.level.equals("0")) {
						new_vip.setTextColor(Color.parseColor("#9D9D9D"));
					} else {
						new_vip.setTextColor(vipTextColors);
					}
					new_vip.setText("VIP" + userModel.level);
					initOrder((List) mList.get(1));
					initCollectionGridView((List) mList.get(2));
					initDiscount((List) mList.get(3));
					@SuppressWarnings("unchecked")
					List<MineNewModel> sonList = (List<MineNewModel>) mList
							.get(4);
					// Rows are added only while li_main is empty. Later reloads leave the first
					// set in place instead of adding duplicates.
					if (li_main.getChildCount() == 0 && sonList != null) {
						for (MineNewModel pageModel : sonList) {
							li_main.addView(getSonView(pageModel));
						}
					}
					
					
					
					@SuppressWarnings("unchecked")
					List<FenRunModel> fenRunList = (List<FenRunModel>) mList
							.get(5);
					// Exactly two entries are needed: index 0 fills the available amount and its
					// URL, index 1 the frozen amount. A list of any other size leaves the old
					// values in place.
					if(SHTApp.isBuildNew&&fenRunList!=null&&fenRunList.size()==2){
						FenRunModel fenRunModel = fenRunList.get(0);
						tv_kyyj.setText(fenRunModel.money);
						kyyjUrl = fenRunModel.url;
						 
						FenRunModel fenRunModel1 = fenRunList.get(1);
						tv_djyj.setText(fenRunModel1.money);
						djyjUrl = fenRunModel1.url;
					}
		

				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Uses the sinmo and pwd fields together with the given ticket (null for a typed login).
	 * Success posts message 1 at once; failure posts message 2 after 200 ms.
	 */
	private void doLogin(String ticket) {
		actionUtil.getLogin(sinmo, pwd, ticket, true, null);
		actionUtil.setLogin(new InterFaces.interLogin() {
			@Override
			public void success() {
				mHandler.sendEmptyMessage(1);
			}

			@Override
			public void faild(String content) {
				mHandler.sendEmptyMessageDelayed(2, 200);
			}
		});
	}

	/**
	 * Sets the grid height to fit four items per row: rows = ceil(size / 4) times the width80
	 * dimension. For example, 5 orders give 5 % 4 = 1, so 5 / 4 + 1 = 2 rows. An empty list gives
	 * a height of 0.
	 */
	private void initOrder(List list) {
		int count = 0;
		if (list.size() % 4 == 0) {
			count = list.size() / 4;
		} else {
			count = list.size() / 4 + 1;
		}
		int vView = (int) (this.getResources().getDimension(R.dimen.width80) * count);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, vView);
		new_ordergridnew.setLayoutParams(params);
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Same four-per-row height rule as initOrder, using the width60 dimension. For example, 8
	 * items give 2 rows.
	 */
	private void initCollectionGridView(List list) {
		int count = 0;
		if (list.size() % 4 == 0) {
			count = list.size() / 4;
		} else {
			count = list.size() / 4 + 1;
		}
		int vView = (int) (this.getResources().getDimension(R.dimen.width60) * count);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, vView);
		new_collectiongridnew.setLayoutParams(params);
		mineCollectionAdapter.setList(list);
		mineCollectionAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one myitem2 row with an icon and a title. Tapping it opens its URL through
	 * TrunToWebView.
	 */
	private View getSonView(final MineNewModel pageModel) {

		View v = inflater.inflate(R.layout.myitem2, null);
		ImageView limg = (ImageView) v.findViewById(R.id.limg);
		TextView lname = (TextView) v.findViewById(R.id.lname);
		imageLoader.displayImage(pageModel.image, limg, SHTApp.options);
		lname.setText(pageModel.title);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				TrunToWebView(pageModel.url);
			}
		});
		return v;
	}

	/**
	 * URLs containing "a=shop_order_list" open KKDDActivity instead of a web page. All other URLs
	 * have every "Appapi" and "appapi" changed to "wap" before loading, so ".../Appapi/x" becomes
	 * ".../wap/x".
	 */
	private void TrunToWebView(String url){
		// 特殊处理 处理订单的
		// a=shop_order_list
		if (url.contains("a=shop_order_list")) {
			Intent intent = new Intent(getActivity(), KKDDActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("url",
					url.replaceAll("Appapi", "wap").replaceAll(
							"appapi", "wap"));
			startActivity(intent);
		}

	}
	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_mine;
	}

	@Override
	public void initlayout(View view) {
		
		tv_fr_name = (TextView) view.findViewById(R.id.tv_fr_name);
		tv_fr_much = (TextView) view.findViewById(R.id.tv_fr_much);
		
		li_qianbao = (LinearLayout) view.findViewById(R.id.li_qianbao);
		// In the new build, the commission rows live in a ViewStub. They must be inflated before
		// re_ky, re_djyj, tv_kyyj and tv_djyj can be found. In the old build, those two TextViews
		// stay null, and message 3 touches them only when isBuildNew is set.
		if(SHTApp.isBuildNew){ 
			view.findViewById(R.id.arrow).setVisibility(View.GONE);
			view.findViewById(R.id.re_dj).setOnClickListener(this);
			view.findViewById(R.id.re_frqb).setOnClickListener(this);
			view.findViewById(R.id.re_ye).setOnClickListener(this);
			view.findViewById(R.id.re_jf).setOnClickListener(this);
			
			ViewStub viewstub = (ViewStub) view.findViewById(R.id.viewstub);
			viewstub.inflate();
			view.findViewById(R.id.re_ky).setOnClickListener(this);
			view.findViewById(R.id.re_djyj).setOnClickListener(this);
			tv_kyyj = (TextView) view.findViewById(R.id.tv_kyyj);
			tv_djyj = (TextView) view.findViewById(R.id.tv_djyj);
			 
		}else{
			// In the old build, the commission wallet row is hidden and the wallet row opens
			// MyWalletActivity.
			view.findViewById(R.id.re_frqb).setVisibility(View.GONE);
			li_qianbao.setOnClickListener(this);
		}
		

		re_new_top = (RelativeLayout) view.findViewById(R.id.re_new_top);
		re_new_top.setOnClickListener(this);
		bindphone = (TextView) view.findViewById(R.id.bindphone);
		bindphone.setOnClickListener(this);

		new_ordergridnew = (GridView) view.findViewById(R.id.new_ordergridnew);
		li_discount = (LinearLayout) view.findViewById(R.id.li_discount);
		new_collectiongridnew = (GridView) view
				.findViewById(R.id.new_collectiongrid);
		new_discountgrid = (GridView) view.findViewById(R.id.new_discountgrid);
		// All three adapters use the application context. The item click handlers read back from
		// each adapter's own list by position.
		adapter = new NewMineOrderAdapter(getActivity().getApplicationContext());
		mineCollectionAdapter = new NewMineCollectionAdapter(getActivity()
				.getApplicationContext());
		discountAdapter = new NewMineDiscountAdapter(getActivity()
				.getApplicationContext());
		new_ordergridnew.setAdapter(adapter);
		new_collectiongridnew.setAdapter(mineCollectionAdapter);
		new_discountgrid.setAdapter(discountAdapter);

		new_discountgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MineNewModel model = (MineNewModel) discountAdapter.getList().get(position);
				TrunToWebView(model.url);
			}
		});
		new_collectiongridnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MineNewModel model = (MineNewModel) mineCollectionAdapter.getList()
						.get(position);
				TrunToWebView(model.url);
			}
		});
		new_ordergridnew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				MineNewModel model = (MineNewModel) adapter.getList().get(position);
				TrunToWebView(model.url);
			}
		});

		new_vip = (TextView) view.findViewById(R.id.new_vip);
		vipTextColors = new_vip.getTextColors();
		new_jifen = (TextView) view.findViewById(R.id.new_jifen);
		new_yue = (TextView) view.findViewById(R.id.new_yue);
		
		imageLoader = ImageLoader.getInstance();
		new_phone = (TextView) view.findViewById(R.id.new_phone);
		new_name = (TextView) view.findViewById(R.id.new_name);
		new_img_top = (RoundImageView) view.findViewById(R.id.new_img_top);

		dialog = new CustomProgress(getActivity());
		actionUtil = ActionUtil.getInstance();

		btn_sure = (Button) view.findViewById(R.id.btn_sure);
		forgetpsw = (TextView) view.findViewById(R.id.forgetpsw);
		login_register = (TextView) view.findViewById(R.id.login_register);

		btn_sure.setOnClickListener(this);
		login_register.setOnClickListener(this);
		forgetpsw.setOnClickListener(this);

		// 初始化控件
		store = new UserStore(getActivity().getApplicationContext());
		phone = (EditText) view.findViewById(R.id.phone);
		password = (EditText) view.findViewById(R.id.password);
		mine_set = (ImageView) view.findViewById(R.id.mine_set);

		mine_set.setOnClickListener(this);

		login_errortext = (TextView) view.findViewById(R.id.login_errortext);

		title = (TextView) view.findViewById(R.id.title);
		loginpage = (RelativeLayout) view.findViewById(R.id.loginpage);
		mainpage = (RelativeLayout) view.findViewById(R.id.mainpage);
		animation_danchu = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danchu);
		animation_danru = AnimationUtils.loadAnimation(getActivity(),
				R.anim.danru);
		li_main = (LinearLayout) view.findViewById(R.id.li_main);

		inflater = LayoutInflater.from(getActivity());
		// 微信
		weixin_login = (ImageView) view.findViewById(R.id.weixin_login);
		weixin_login.setOnClickListener(this);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		if (!isAdded() || store == null) {
			return;
		}
		String ticket = store.getString("ticket", null);
		if (ticket == null || ticket.equals("")) {
			// 没有登陆的时候 走这里
			if (mine_set.getVisibility() == View.VISIBLE) {
				mine_set.setVisibility(View.GONE);
				// 直接走退出的接口
				mHandler.sendEmptyMessageDelayed(4, 300);
			}
			return;
		}

		isLoginByTicket = true;
		isAutoLogin = true;

		// Limits automatic logins to one every 5 seconds. times starts at 0, so the first resume
		// with a ticket always logs in.
		if (System.currentTimeMillis() - times > (5 * 1000)) {
			times = System.currentTimeMillis();
			// 自动登录
			doLogin(ticket);
		}
	}

	/**
	 * Time in milliseconds of the last automatic login started by onResume.
	 */
	long times;
	MainActivity mainActivity;
	private CustomProgress dialog;
	 
	private UserStore store;
	// 微信
	private ImageView weixin_login;

	/**
	 * Marks the page as logged in by showing the settings icon and the "会员中心" title. It then
	 * requests member data, which comes back as message 3. A failed request changes nothing on
	 * screen.
	 */
	private void initMainPage() {
		mine_set.setVisibility(View.VISIBLE);
		title.setText("会员中心");

		actionUtil.getMineMainPage_new();
		actionUtil.setGetminepage(new InterFaces.interGetMinePage() {

			@Override
			public void success(List list) {
				Message message = new Message();
				message.what = 3;
				message.obj = list;
				mHandler.sendMessage(message);
			}

			@Override
			public void faild() {
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mainActivity = (MainActivity) activity;
		mainActivity.setRegisterHandler(mHandler);
	}

	/**
	 * 显示ProgressDialog提示框
	 * 
	 * @param message
	 * @param cancelable
	 */
	private void showProgressDialog(String message, boolean cancelable) {
		if (dialog != null) {
			dialog.setMessage(message);
			dialog.setCancelable(cancelable);
			dialog.show();
		}
	}

	/**
	 * 更新提示内容
	 * 
	 * @param content
	 */
	private void updateProgressContent(String content) {
		if (dialog != null) {
			dialog.setMessage(content);
		}
	}

	/**
	 * 显示ProgressDialog提示框，点击提示框外部不能取消
	 * 
	 * @param message
	 */
	private void showProgressDialog(String message) {
		showProgressDialog(message, false);
	}

	/**
	 * 隐藏提示框
	 */
	private void hideProgressDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	private GridView new_discountgrid;

	/**
	 * A null or empty list hides the whole discount section. Otherwise the grid is sized at two
	 * items per row using the width70 dimension; for example, 3 items give 3 / 2 + 1 = 2 rows.
	 */
	private void initDiscount(List list) {
		// 隐藏
		if (list == null||list.size()==0) {
			li_discount.setVisibility(View.GONE);
		} else {
			li_discount.setVisibility(View.VISIBLE);
			int count = 0;
			if (list.size() % 2 == 0) {
				count = list.size() / 2;
			} else {
				count = list.size() / 2 + 1;
			}
			int vView = (int) (this.getResources().getDimension(R.dimen.width70) * count);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, vView);
			new_discountgrid.setLayoutParams(params);
			discountAdapter.setList(list);
			discountAdapter.notifyDataSetChanged();
		}

	}

	private LinearLayout li_discount;
	@Override
	public void onDestroy() {
		if(mHandler!=null){
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
