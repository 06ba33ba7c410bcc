/*
 * Drives the sign-in screen, which supports phone plus password, phone plus an SMS code, and
 * WeChat authorization. Password and code logins go through ActionUtil, whose callbacks post
 * numbered messages to mHandler, and a WeChat result comes back as a broadcast that is also turned
 * into a handler message. Success is read as a non-empty "ticket" in UserStore, which the activity
 * returns with result code 120, while leaving through back returns 110. The
 * "isComeFromLoginActivity" flag in UserStore is set true when the layout is built and false in
 * onDestroy.
 */
package com.ixveria.aqtc.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.events.ShowCodeDialogEvent;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each click is handled in onClick, keyed by view id, so any new clickable view needs both a
 * setOnClickListener call in ininlayout and a case in that switch.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView top_backs;
    private Button btn_sure;
    private EditText phone, password,et_yaoqin;
    private TextView login_register, tv_yuedu, tv_choose_longin_type, tv_getcode;
    /**
     * sinmo and pwd are read from the inputs on the confirm click and then reused by doLogin; in
     * code mode pwd holds the SMS code, not a password.
     */
    private String sinmo, pwd, ticket;
    /**
     * true means password mode; false means SMS-code mode, which reuses the password field for the
     * code and shows the get-code link.
     */
    private boolean isDefultPswLogin = true;// 是否是默认的密码登陆
    private ImageView weixin_login;
    private UserStore store;
    private Timer mTimer;
    private ActionUtil actionUtil;
    /**
     * Read from the launching intent; when true, onDestroy posts a ShowCodeDialogEvent so another
     * screen can react after login closes.
     */
    private boolean isShowCodeDialog;
    private View view_yaoqingcode;
    /**
     * Passed to GetVaildCode with every SMS request; it stays "0" in all of this code.
     */
    private String type = "0";
    /**
     * Must match the action of the WeChat login result broadcast, or mBroadcastReceiver never
     * fires.
     */
    private static final String ACTION_NAME = "com.weixin.loginhuidiao";

    /**
     * Binds the views, wires listeners, registers the WeChat receiver and marks in UserStore that
     * the login screen is open; the receiver registered here is unregistered again in onDestroy.
     */
    @Override
    public void ininlayout() {
        tv_yuedu = (TextView) findViewById(R.id.tv_yuedu);
        tv_yuedu.setText(Html.fromHtml("温馨提示：未注册的手机号登录时将自动注册，且代表您已同意<font color=\"#0adfc9\">《注册协议》</font>"));
        tv_yuedu.setOnClickListener(this);

        tv_getcode = (TextView) findViewById(R.id.tv_getcode);
        tv_getcode.setOnClickListener(this);

        et_yaoqin = (EditText) findViewById(R.id.et_yaoqin);
        view_yaoqingcode = findViewById(R.id.view_yaoqingcode);

        AppManager.getAppManager().addActivity(this);
        // Defaults to false when the caller sets no such extra, so no event is posted on close.
        isShowCodeDialog = getIntent().getBooleanExtra("isShowCodeDialog", false);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        tv_choose_longin_type = (TextView) findViewById(R.id.tv_choose_longin_type);
        phone = (EditText) findViewById(R.id.phone);
        password = (EditText) findViewById(R.id.password);
        login_register = (TextView) findViewById(R.id.login_register);
        weixin_login = (ImageView) findViewById(R.id.weixin_login);
        store = new UserStore(getApplicationContext());
        //第三方登陆
        weixin_login.setOnClickListener(this);
        top_backs.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        login_register.setOnClickListener(this);
        tv_choose_longin_type.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        registerBroadcastReceiver();
        // commit persists the flag, so other code reading UserStore can tell the login screen is
        // active until onDestroy clears it.
        store.putBoolean("isComeFromLoginActivity", true);
        store.commit();
    }

    /*
     * 注册微信授权广播监听
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // Only senders holding this app's signature permission, the app itself, reach it.
        registerReceiver(mBroadcastReceiver, myIntentFilter, getPackageName() + ".permission.BROADCAST", null);
    }

    /*
     * 微信授权广播监听对象
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "isLoginStatus" extra picks the outcome: true goes to handler case 6 (read
            // ticket and close), false or missing goes to case 7 (failure toast).
            if (intent.getAction().equals(ACTION_NAME)) {
                if (intent.getBooleanExtra("isLoginStatus", false)) {
                    mHandler.sendEmptyMessage(6);
                } else {
                    mHandler.sendEmptyMessage(7);
                }
            }
        }
    };

    /**
     * The countdown timer is stopped first so no tick message reaches the handler after teardown,
     * then the flag is reset and the optional event posted.
     */
    @Override
    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        store.putBoolean("isComeFromLoginActivity", false);
        store.commit();
        if (isShowCodeDialog) {
            EventBus.getDefault().post(new ShowCodeDialogEvent());
        }
        super.onDestroy();
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_login;
    }

    //发送验证码
    private void getSmsCode(String phone) {
        // The progress dialog is hidden in both callbacks: after a 400 ms delay through handler
        // case 8 on success, or at once on failure.
        showProgressDialog("正在发送验证码...", true);
        actionUtil.GetVaildCode(phone, type);
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

            @Override
            public void success() {
                // Message 8 hides the dialog, disables the get-code link and starts the 60-second
                // countdown.
                mHandler.sendEmptyMessageDelayed(8, 400);
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                Toast.makeText(LoginActivity.this, "获得验证码失败," + msg + "！", Toast.LENGTH_SHORT).show();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                Intent intent = new Intent();
                // 110 tells the caller the user left without logging in; a successful login
                // instead returns 120 with the ticket.
                setResult(110, intent);
                AppManager.getAppManager().finishActivity(LoginActivity.class);
                LoginActivity.this.finish();
                break;
            case R.id.btn_sure:
                sinmo = phone.getText().toString().trim();
                pwd = password.getText().toString().trim();
                if (TextUtils.isEmpty(sinmo)) {
                    Toast.makeText(LoginActivity.this, "请输入手机号！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!Utils.isMobileNo(sinmo)) {
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both branches check the same field, but the toast names a password or a code
                // depending on the mode, since the field is reused.
                if (isDefultPswLogin) {
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(LoginActivity.this, "请输入密码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    if (TextUtils.isEmpty(pwd)) {
                        Toast.makeText(LoginActivity.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
                showProgressDialog("正在登录...", true);
                // A null ticket is passed here; login uses phone, password or code, and the mode
                // flag.
                doLogin(null);
                break;
            // The phone is checked for being non-empty and a valid mobile number before any
            // request, so no code is requested for bad input.
            case R.id.tv_getcode:
                String phoneString = phone.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneString)) {
                    if (!Utils.isMobileNo(phoneString)) {
                        Toast.makeText(LoginActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    getSmsCode(phoneString);
                } else {
                    Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                break;
            case R.id.tv_yuedu:
                // Opening the agreement is skipped when no URL is set on SHTApp.
                if (!TextUtils.isEmpty(SHTApp.register_agreement_url)) {
                    Intent intent_wb = new Intent(LoginActivity.this, WebViewActivity.class);
                    intent_wb.putExtra("url", SHTApp.register_agreement_url);
                    startActivity(intent_wb);
                }
                break;
            // Each click flips between the two modes and clears the field so a password is never
            // carried over as a code or the other way round.
            case R.id.tv_choose_longin_type:
                password.setText("");
                if (isDefultPswLogin) {
                    isDefultPswLogin = false;
                    // The invitation-code input is shown only when open_score_fenrun is exactly
                    // "1"; null, empty or any other value keeps it hidden.
                    if (!TextUtils.isEmpty(SHTApp.open_score_fenrun)) {
                        if (SHTApp.open_score_fenrun.equals("1")) {
                            et_yaoqin.setVisibility(View.VISIBLE);
                            view_yaoqingcode.setVisibility(View.VISIBLE);
                        }
                    }
                    tv_yuedu.setVisibility(View.VISIBLE);
                    password.setHint("请输入验证码");
                    tv_getcode.setVisibility(View.VISIBLE);
                    tv_choose_longin_type.setText("密码登录");
                    // Numeric input fits the SMS code; switching back restores a masked text
                    // password field.
                    password.setInputType(InputType.TYPE_CLASS_NUMBER);
                    password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newcode, 0, 0, 0);
                } else {
                    isDefultPswLogin = true;
                    tv_yuedu.setVisibility(View.GONE);
                    if (et_yaoqin.getVisibility() != View.GONE) {
                        et_yaoqin.setVisibility(View.GONE);
                    }
                    if (view_yaoqingcode.getVisibility() != View.GONE) {
                        view_yaoqingcode.setVisibility(View.GONE);
                    }
                    tv_choose_longin_type.setText("手机号登录");
                    tv_getcode.setVisibility(View.GONE);
                    password.setHint("请输入密码");
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setCompoundDrawablesWithIntrinsicBounds(R.drawable.newpsw, 0, 0, 0);
                }
                break;

            case R.id.login_register:
                Intent toRegister = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(toRegister);
                break;
            // SHTApp.api being null and WeChat not being installed are both stopped here, each
            // with its own toast, before any request is sent.
            case R.id.weixin_login:
                if (SHTApp.api != null) {
                    if (!SHTApp.api.isWXAppInstalled()) {
                        Toast.makeText(LoginActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The flags are written before the request so code handling the WeChat
                    // callback can see that it started from the login screen, not from the
                    // community screen.
                    store.putBoolean("isComeFromLoginActivity", true);
                    store.putBoolean("isComeFromCommunityActivity", false);
                    store.commit();
                    showProgressDialog("正在登录...", true);
                    // The authorization request asks for the snsapi_userinfo scope; the result
                    // comes back through the broadcast handled by mBroadcastReceiver.
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "carjob_wx_login";
                    SHTApp.api.sendReq(req);
                } else {
                    Toast.makeText(LoginActivity.this, "微信打开失败，请查看网络连接是否正常！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back does the same as the top back button, setting result 110, then still lets super handle
     * the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(110, intent);
            AppManager.getAppManager().finishActivity(LoginActivity.class);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Message codes: 1 password or code login succeeded, 2 hide the dialog, 5 run doLogin again, 6
     * WeChat login succeeded, 7 WeChat login failed, 8 SMS code sent, 9 countdown tick with the
     * seconds left in arg1.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    ticket = store.getString("ticket", "");
                    // Success is judged by the ticket saved in UserStore, not by the callback
                    // alone; if it is empty, the dialog closes but the screen stays open.
                    if (ticket != null && !ticket.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", ticket);
                        setResult(120, intent);
                        finish();
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    break;
                case 5:
                    doLogin(null);
                    break;
                // Same as case 1, but it also removes the activity from AppManager's list before
                // finishing.
                case 6:
                    hideProgressDialog();
                    ticket = store.getString("ticket", "");
                    if (ticket != null && !ticket.equals("")) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", ticket);
                        setResult(120, intent);
                        AppManager.getAppManager().finishActivity(LoginActivity.class);
                        finish();
                    }
                    break;
                case 7:
                    hideProgressDialog();
                    Toast.makeText(LoginActivity.this, "登录失败！", Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    hideProgressDialog();
                    Toast.makeText(LoginActivity.this, "获得验证码成功!", Toast.LENGTH_SHORT).show();
                    tv_getcode.setEnabled(false);
                    setTimerTask();
                    break;
                // arg1 counts 60, 59, ..., 0; at 0 the timer stops and the link text and enabled
                // state are restored, otherwise the text shows the seconds left.
                case 9:
                    if (msg.arg1 == 0) {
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
     * Seconds left in the SMS countdown; written on the timer thread and copied into each
     * message's arg1.
     */
    private int curTime = 0;

    /**
     * A new Timer is created on each successful send and runs the first tick at once, then one per
     * second.
     */
    private void setTimerTask() {
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 9;
                message.arg1 = curTime;
                mHandler.sendMessage(message);
                // The post-decrement sends the value before lowering it, so a run that sends 0
                // also cancels: 61 ticks from 60 down to 0 over about 60 seconds.
                if (curTime-- <= 0) {
                    cancel();
                }
            }
        }, 0, 1000);
    }

    /**
     * The ticket parameter is passed straight to getLogin along with the phone, pwd, mode flag and
     * the trimmed invitation-code text.
     */
    private void doLogin(String ticket) {
        String yaoqinString = et_yaoqin.getText().toString().trim();

        actionUtil.getLogin(sinmo, pwd, ticket, isDefultPswLogin,yaoqinString);
        actionUtil.setLogin(new InterFaces.interLogin() {

            @Override
            public void success() {
                // The 900 ms delay comes before handler case 1 reads the ticket from UserStore and
                // decides whether to close the screen.
                mHandler.sendEmptyMessageDelayed(1, 900);
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
