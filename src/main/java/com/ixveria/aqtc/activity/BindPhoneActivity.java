/*
 * Lets a user attach a phone number and password to the account whose openid is kept in UserStore,
 * then signs in with those credentials. The user first requests an SMS code, which disables the
 * code button and starts a 60-second countdown: a Timer posts ticks to doActionHandler. The
 * confirm button then validates the fields and calls ActionUtil.BindPhone. On success it calls
 * ActionUtil.getLogin. Network results come back through the InterFaces callbacks and reach
 * doActionHandler as message 2 (code sent) or 4 (logged in). The activity reports result 120 with
 * the ticket or 110 to its caller, and also closes any tracked RegisterActivity.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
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

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_sure;
    private ImageView top_backs;
    private EditText ed_inputvalidcode, ed_psw, ed_phone;
    private TextView btn_getcode, login_errortext;
    private TextView name;
    private TextView title;
    private Timer mTimer;
    /**
     * Seconds left on the resend countdown; the Timer thread reads and decrements it, and the
     * value reaches the UI only through message 1.
     */
    private int curTime = 0;
    private ContentObserver cobObserver;
    private Utils utils;
    private ActionUtil actionUtil;
    private UserStore store;
    private ImageView checked;
    /**
     * True when the caller passed iscomefromcommunity; such callers get no result code from the
     * confirm or top-back paths.
     */
    private boolean iscomefromcommunity;

    @RequiresApi(api = 16)
    @Override
    public void ininlayout() {
        //为了获取openid
        store = new UserStore(getApplicationContext());
        iscomefromcommunity = getIntent().getBooleanExtra("iscomefromcommunity", false);
        title = (TextView) findViewById(R.id.title);
        title.setText("绑定手机号");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        ed_inputvalidcode = (EditText) findViewById(R.id.ed_inputvalidcode);
        ed_psw = (EditText) findViewById(R.id.ed_psw);
        ed_phone = (EditText) findViewById(R.id.ed_phone);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        login_errortext = (TextView) findViewById(R.id.login_errortext);
        btn_getcode = (TextView) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        utils = new Utils(getApplicationContext());
        actionUtil = ActionUtil.getInstance();
        //是否有注册协议（根据这个设置btn是否可以点击）
        if (TextUtils.isEmpty(SHTApp.register_agreement_url)) {
            // With no agreement URL the agreement row is hidden and confirm is usable at once;
            // otherwise confirm starts disabled and only the tick toggle in onClick enables it.
            findViewById(R.id.li_mianze).setVisibility(View.GONE);
            btn_sure.setEnabled(true);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_select_nopress));
        } else {
            btn_sure.setEnabled(false);
            btn_sure.setBackground(getResources().getDrawable(R.drawable.btn_no_press));
        }
        checked = (ImageView) findViewById(R.id.checked);
        findViewById(R.id.tv_text_xieyi).setOnClickListener(this);
        findViewById(R.id.tv_yuedu).setOnClickListener(this);
        checked.setOnClickListener(this);
    }

    /**
     * Runs on the main thread, so Timer ticks and network callbacks touch the views only through
     * messages posted here. Message 1 is a countdown tick with the seconds left in arg1, 2 means
     * the SMS code was sent, 4 means login finished.
     */
    private Handler doActionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int msgId = msg.what;
            switch (msgId) {
                case 1:
                    // arg1 reaches 0 on the 61st tick (60, 59 … 1, 0), so the timer is cancelled
                    // and the button gets back its text, enabled state and normal background.
                    if (msg.arg1 == 0) {
                        mTimer.cancel();
                        btn_getcode.setText(R.string.nav_get_verifycode);
                        btn_getcode.setEnabled(true);
                        utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_select_nopress);
                    } else {
                        btn_getcode.setText("已发送(" + msg.arg1 + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    utils.Toast("获得验证码成功!");
                    // The button stays disabled until the countdown reaches 0, which blocks repeat
                    // code requests.
                    btn_getcode.setEnabled(false);
                    utils.ChangeBackgroundResources(btn_getcode, R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 4:
                    //登录成功
                    hideProgressDialog();
                    // Callers not from the community screen receive result 120 with the new
                    // ticket; community callers get no explicit result.
                    if (!iscomefromcommunity) {
                        Intent intent = new Intent();
                        intent.putExtra("ticket", SHTApp.ticket);
                        setResult(120, intent);
                    }
                    Toast("操作成功!");
                    // Also finishes any RegisterActivity tracked by AppManager before finishing
                    // itself.
                    AppManager.getAppManager().finishActivity(RegisterActivity.class);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public int getConentLayout() {
        return R.layout.activity_register;
    }

    @RequiresApi(api = 16)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs: {
                // Hides the soft keyboard first; peekDecorView can return null before the window
                // is set up, hence the check.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                //若不是从社区界面进入,则从登录界面进入该界面
                if (!iscomefromcommunity) {
                    Intent intent = new Intent();
                    // Result 110 marks leaving this screen without binding.
                    setResult(110, intent);
                }
                AppManager.getAppManager().finishActivity(RegisterActivity.class);
                finish();
                break;
            }
            case R.id.btn_sure:
                btnSure();
                break;
            case R.id.checked:
            case R.id.tv_yuedu:
                // Toggles the agreement tick; confirm is enabled exactly while the tick is
                // selected.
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
            case R.id.btn_getcode: {
                String phone = ed_phone.getText().toString().trim();
                // The text goes through PhoneUtil.getPhone before any check; a null or empty
                // result shows the phone error toast and stops.
                phone = PhoneUtil.getPhone(phone);
                if (phone == null || phone.equals("")) {
                    utils.Toast(getResources().getString(R.string.toast_error_phone));
                    return;
                }
                //验证手机号码是否正确
                if (Utils.isMobileNo(phone.trim())) {
                    getSmsCode(phone);
                } else {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.tv_text_xieyi: {
                Intent intent = new Intent(this, WebViewActivity.class);
                // Opens the agreement page from SHTApp.register_agreement_url in WebViewActivity.
                intent.putExtra("url", SHTApp.register_agreement_url);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks fields in this order: phone present, code present, password present, password at
     * least 6 characters ("12345" fails), phone format, then a stored openid. The first failure
     * shows a toast and stops. Only then does it send the bind request with type "3", the same
     * value getSmsCode uses, plus the stored union_id, which may be null.
     */
    private void btnSure() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        String validCode = ed_inputvalidcode.getText().toString().trim();
        if (phone == null || phone.equals("")) {
            utils.Toast(getResources().getString(R.string.nophone));
            return;
        }
        if (validCode == null || validCode.equals("")) {
            utils.Toast(getResources().getString(R.string.novalid));
            return;
        }
        if (psw == null || psw.equals("")) {
            utils.Toast(getResources().getString(R.string.nopsw));
            return;
        }
        if (psw.length() < 6) {
            utils.Toast(getResources().getString(R.string.errorpsw));
            return;
        }

        //验证手机号码是否正确
        if (!Utils.isMobileNo(phone)) {
            Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
            return;
        }

        //去绑定手机
        String openid = store.getString("openid", null);
        if (TextUtils.isEmpty(openid)) {
            Toast.makeText(BindPhoneActivity.this, "请使用微信登录后在进行绑定手机号!", Toast.LENGTH_SHORT).show();
            return;
        }
        String union_id = store.getString("union_id", null);
        actionUtil.BindPhone(phone, psw, validCode, "3", openid, union_id);
        showProgressDialog("正在验证...", true);
        // Success chains straight into doLogin while the progress dialog stays up; failure hides
        // it and shows the server message under the form.
        actionUtil.setBindPhone(new InterFaces.interBindPhone() {
            @Override
            public void success() {
                //绑定成功，去登录
                doLogin();
            }

            @Override
            public void faild(String Msg) {
                //绑定失败
                hideProgressDialog();
                login_errortext.setVisibility(View.VISIBLE);
                login_errortext.setText(Msg);
            }
        });
    }

    /**
     * Logs in with the phone and password still in the fields, which are the values just bound.
     * Success posts message 4 after 200 ms; failure hides the dialog and shows the message in
     * login_errortext, just as a bind failure does.
     */
    private void doLogin() {
        String phone = ed_phone.getText().toString().trim();
        String psw = ed_psw.getText().toString().trim();
        actionUtil.getLogin(phone, psw, null, true, null);
        actionUtil.setLogin(new InterFaces.interLogin() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(4, 200);
            }

            @Override
            public void faild(String Msg) {
                hideProgressDialog();
                login_errortext.setVisibility(View.VISIBLE);
                login_errortext.setText(Msg);
            }
        });
    }

    /**
     * Requests an SMS code for a number already checked by onClick. Success posts message 2 after
     * 400 ms, and that message starts the countdown; failure hides the dialog and toasts the
     * server message.
     */
    private void getSmsCode(String phone) {
        showProgressDialog("正在发送验证码...", true);
        String type = "3";
        actionUtil.GetVaildCode(phone, type);
        actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
            @Override
            public void success() {
                doActionHandler.sendEmptyMessageDelayed(2, 400);
            }

            @Override
            public void faild(String Msg) {
                hideProgressDialog();
                utils.Toast(Msg);
            }
        });
    }

    /**
     * 监听短信，自动填入验证码
     */
    private void initReceiver() {
        cobObserver = new SmsReceiverCS(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ed_inputvalidcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        }, this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
    }

    /**
     * 60秒倒计时
     */
    private void setTimerTask() {
        // Each call resets to 60 and replaces mTimer. The task fires at once and then every 1000
        // ms, sending the value before decrementing it, so the button shows 60 first.
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.arg1 = curTime--;
                doActionHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key always reports 110, even for community callers, unlike the
        // top-back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(110, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and unregisters the SMS observer if one exists. Pending messages are
        // then dropped so no handler case runs against views after destroy.
        if (mTimer != null)
            mTimer.cancel();
        if (cobObserver != null)
            getContentResolver().unregisterContentObserver(cobObserver);
        if (doActionHandler != null)
            doActionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
