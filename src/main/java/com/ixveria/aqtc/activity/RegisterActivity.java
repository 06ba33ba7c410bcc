/*
 * Runs the phone-number registration screen: the user requests an SMS code and then submits phone,
 * password, code and, when that option is on, an invitation code through the shared ActionUtil.
 * Each ActionUtil call is followed by setting its listener, and the listener's callbacks handle
 * the progress dialog and the result. A successful code request posts a message to
 * doActionHandler, which starts a 60-second Timer countdown. Each tick goes back through the same
 * handler, so the button text changes on the main thread. Registration may also wait on an
 * agreement checkbox, depending on whether an agreement URL is set. onDestroy stops the timer,
 * drops queued handler messages and unregisters any SMS observer.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.PhoneUtil;
import com.ixveria.aqtc.util.SmsReceiverCS;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private TextView title, btn_getcode;//文字、倒计时
    private ImageView top_backs, checked;//返回键、是否勾选协议
    private EditText ed_inputvalidcode, ed_psw, ed_phone, yaoqingcode;//验证码输入、密码输入、手机输入、邀请码
    private Button btn_sure;//确认
    private Utils utils;
    private TextView login_errortext;
    private ActionUtil actionUtil;
    /**
     * Counts down the resend delay on its own thread. It is created in setTimerTask and cancelled
     * by the handler at zero or in onDestroy.
     */
    private Timer mTimer;
    /**
     * Seconds left, written by the timer thread. Each tick copies it into the message's arg1, so
     * the handler reads a snapshot.
     */
    private int curTime = 0;//验证码获取倒计时
    /**
     * Read on successful registration to decide whether to send the login-status broadcast.
     */
    private UserStore store;

    /**
     * Wires up the views and listeners and sets the starting state of the optional invitation
     * field and the agreement gate.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        store = new UserStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);//标题文字
        title.setText("注册");
        top_backs = (ImageView) findViewById(R.id.top_backs);//返回
        top_backs.setOnClickListener(this);//返回键点击监听
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);//验证码输入
        ed_psw = (EditText) findViewById(R.id.ed_psw);//密码输入
        ed_phone = (EditText) findViewById(R.id.ed_phone);//手机输入
        btn_sure = (Button) findViewById(R.id.btn_sure);//确认
        login_errortext = (TextView) findViewById(R.id.login_errortext);//错误提示
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);//获取验证码
        btn_getcode.setOnClickListener(this);//验证码点击监听
        btn_sure.setOnClickListener(this);//确认点击监听
        utils = new Utils(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        // The invitation field and its divider appear only when open_score_fenrun is exactly "1".
        // The field's trimmed text is sent on registration whether or not it is shown.
        yaoqingcode = (EditText) findViewById(R.id.yaoqingcode);//邀请码
        //如果需要邀请码 显示出来
        if (!TextUtils.isEmpty(SHTApp.open_score_fenrun) && SHTApp.open_score_fenrun.equals("1")) {
            yaoqingcode.setVisibility(View.VISIBLE);
            findViewById(R.id.views).setVisibility(View.VISIBLE);
        }
        // With no agreement URL the agreement row is hidden and the button starts enabled.
        // Otherwise the button starts disabled until the box is ticked.
        if (TextUtils.isEmpty(SHTApp.register_agreement_url)){
            //如果链接为空 代表不需要勾选协议
            findViewById(R.id.li_mianze).setVisibility(View.GONE);
            btn_sure.setEnabled(true);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
        }else {
            //否则需要勾选协议 确认键灰色
            btn_sure.setEnabled(false);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
        }
        checked = (ImageView) findViewById(R.id.checked);
        //查看协议点击监听
        findViewById(R.id.tv_text_xieyi).setOnClickListener(this);
        //勾选协议点击监听
        findViewById(R.id.tv_yuedu).setOnClickListener(this);
        //是否勾选点击监听
        checked.setOnClickListener(this);
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_register;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes only through AppManager; the default back handling in super then runs as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(RegisterActivity.class);// 销毁Activity
        }
        return super.onKeyDown(keyCode, event);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs://返回
                // peekDecorView returns null while the window has no decor yet, and in that case
                // no keyboard is hidden.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                AppManager.getAppManager().finishActivity(RegisterActivity.class);// 销毁Activity
                finish();
                break;
            case R.id.btn_sure://注册
                btnSure();
                break;
            // The agreement text and the check mark both toggle the selection, and the confirm
            // button's enabled state and background follow it.
            case R.id.tv_yuedu:
            case R.id.checked://是否已勾选
                if (checked.isSelected()) {
                    checked.setSelected(false);
                    btn_sure.setEnabled(false);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
                } else {
                    checked.setSelected(true);
                    btn_sure.setEnabled(true);
                    btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
                }
                break;
            case R.id.btn_getcode://获取验证码
                String phone = ed_phone.getText().toString().trim();// 手机号
                // The number is cleaned by PhoneUtil.getPhone before the empty and format checks,
                // and the cleaned form is what gets sent.
                phone = PhoneUtil.getPhone(phone);//特殊字符处理
                if (phone == null || phone.equals("")) {
                    utils.Toast(getResources().getString(R.string.toast_error_phone));
                    return;
                }
                if (!Utils.isMobileNo(phone.trim())) {
                    Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                    return;
                }
                getSmsCode(phone);
                break;
            case R.id.tv_text_xieyi://查看协议
                Intent intent = new Intent(RegisterActivity.this, WebViewActivity.class);
                intent.putExtra("url",SHTApp.register_agreement_url);
                startActivity(intent);
                break;
        }

    }

    /**
     * 注册
     */
    private void btnSure() {
        // The checks run in this order and stop at the first failure: phone empty, password empty,
        // password under 6 characters, code empty, then phone format. The phone here is the typed
        // text, not passed through PhoneUtil.getPhone.
        String phone = ed_phone.getText().toString().trim();//手机号
        String psw = ed_psw.getText().toString().trim();//密码
        String validCode = ed_inputvalidcode.getText().toString().trim();//验证码
        if (phone == null || phone.equals("")) {
            utils.Toast(getResources().getString(R.string.nophone));
            return;
        }
        if (psw == null || psw.equals("")) {
            utils.Toast(getResources().getString(R.string.nopsw));
        } else if (psw.length() < 6) {
            utils.Toast(getResources().getString(R.string.errorpsw));
        } else if (validCode == null || validCode.equals("")) {
            utils.Toast(getResources().getString(R.string.novalid));
        } else {
            if (!Utils.isMobileNo(phone)) {
                Toast.makeText(RegisterActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request is started first and its listener is set just after, while the progress
            // dialog shows.
            actionUtil.Regist(phone, psw, validCode, type, yaoqingcode.getText().toString().trim());
            showProgressDialog("正在验证...", true);
            actionUtil.setRegist(new InterFaces.interRegist() {
                @Override
                public void success() {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    // Read with a default of false, so the login-status broadcast is sent only
                    // when the flag was stored as true.
                    if (store.getBoolean("isComeFromLoginActivity",false)) {
                        Intent intent1 = new Intent("com.weixin.loginhuidiao");
                        intent1.putExtra("isLoginStatus", true);
                        sendBroadcast(intent1);
                    }
                    // A successful registration closes both this screen and LoginActivity.
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);// 销毁Activity
                    AppManager.getAppManager().finishActivity(LoginActivity.class);// 销毁Activity
                    finish();
                }

                @Override
                public void faild(String Msg) {
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    hideProgressDialog();
                    // The failure text is shown inline under the form with "!" appended, not as a
                    // toast.
                    login_errortext.setVisibility(View.VISIBLE);
                    login_errortext.setText(Msg + "!");
                }
            });
        }
    }

    /**
     * Sends the cleaned phone with the same type value used for registration.
     */
    private void getSmsCode(String phone) {
        showProgressDialog("正在发送验证码...", true);
        actionUtil.GetVaildCode(phone, type);
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

            @Override
            public void success() {
                // Success goes to the handler as message 2 after 400 ms, and the handler closes
                // the dialog and starts the countdown.
                doActionHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                utils.Toast("获得验证码失败," + msg + "！");
            }
        });
    }

    /**
     * Assigned only in initReceiver; onDestroy unregisters it only when it was set.
     */
    private ContentObserver cobObserver;

    /**
     * Registers an SmsReceiverCS observer on the SMS content URI, including its descendants. Its
     * handler puts the code that StringUtil.getVF extracts from msg.obj into the code field.
     */
    private void initReceiver() {

        cobObserver = new SmsReceiverCS(new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                ed_inputvalidcode.setText(StringUtil.getVF(msg.obj.toString()));// 填入短信中的验证码
            }
        }, this);
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, cobObserver);

    }

    /**
     * Passed unchanged to both the code request and the registration request.
     */
    private String type = "1";
    /**
     * Built on the main thread with the activity, so messages sent from the Timer thread are
     * handled on the main thread, where the views can be changed.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // A countdown tick: arg1 of 0 ends the countdown by cancelling the timer and
                // restoring the button, and any other value shows the seconds left.
                case 1:
                    if (msg.arg1 == 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        utils.ChangeBackgroundResources(btn_getcode,
                                R.drawable.btn_select_nopress);
                    } else
                        btn_getcode.setText("已发送(" + msg.arg1 + "s)");
                    break;
                // The code was sent, so the button is disabled and the countdown starts. This case
                // falls through into default, which does nothing.
                case 2:
                    hideProgressDialog();
                    utils.Toast("获得验证码成功!");
                    btn_getcode.setEnabled(false);
                    utils.ChangeBackgroundResources(btn_getcode,
                            R.drawable.btn_no_press);
                    setTimerTask();
                default:
                    break;
            }
        }
    };

    /**
     * Starts at 60, ticks at once and then every second. Trace: the first tick sends 60 and leaves
     * 59. The tick that sends 0 finds curTime-- == 0 true and cancels the task. That makes 61
     * messages over about 60 seconds, and the last one restores the button.
     */
    private void setTimerTask() {
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = curTime;
                doActionHandler.sendMessage(msg);
                if (curTime-- == 0)
                    cancel();
            }
        }, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops the timer, removes queued messages, including a pending delayed message 2, and
        // unregisters the observer, so no callback touches the views after destruction.
        if (mTimer != null)
            mTimer.cancel();
        if (doActionHandler != null)
            doActionHandler.removeCallbacksAndMessages(null);

        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        super.onDestroy();

    }
}
