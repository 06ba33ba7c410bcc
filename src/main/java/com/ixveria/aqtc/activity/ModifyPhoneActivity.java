/*
 * Binds a new phone number to the account through two ActionUtil calls with callbacks. Tapping
 * validcode checks the typed number and requests an SMS code (type "1"). Success reaches mHandler
 * as message 2 after a 400 ms delay, which disables the button and starts a 60-second countdown
 * driven by a Timer. Submitting checks the number and code and calls modifyPhone with type "3". On
 * success the stored login ticket is cleared and the account screens are closed, so the user has
 * to log in again. onDestroy stops the timer, the SMS observer and any queued handler messages.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.ixveria.aqtc.util.SmsReceiverCS;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describe 绑定新手机号
 */
public class ModifyPhoneActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * phone holds the number typed in; validcode is the tappable "get code" label that also shows
     * the countdown text.
     */
    private EditText phone, inputcode;
    private TextView title, validcode;
    private Button btn_sure;
    private ImageView top_backs;
    private ActionUtil actionUtil;
    private Utils utils;
    private ContentObserver cobObserver;
    private Timer mTimer;
    /**
     * Seconds left in the countdown; only the timer thread reads or changes it, and each tick
     * copies it into the message it posts.
     */
    private int curTime = 0;
    private UserStore store;
    /**
     * phoneString is saved when a code is requested and is read back by message 11; validCode is
     * only read, by message 11.
     */
    private String phoneString, validCode;

    @Override
    public int getConentLayout() {
        return R.layout.activity_findpassword;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes this screen from AppManager's list before super handles the key and closes
        // the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(ModifyPhoneActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void ininlayout() {
        store = new UserStore(getApplicationContext());
        title = (TextView) findViewById(R.id.title);
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        phone = (EditText) findViewById(R.id.phone);
        inputcode = (EditText) findViewById(R.id.inputcode);
        validcode = (TextView) findViewById(R.id.validcode);
        validcode.setOnClickListener(this);
        actionUtil = ActionUtil.getInstance();
        btn_sure.setOnClickListener(this);
        utils = new Utils(getApplicationContext());
        title.setText("绑定新手机号");
        btn_sure.setText("提 交");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                // peekDecorView returns null if the window has no decor view yet, so the keyboard
                // is only hidden when there is a window token to pass.
                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                AppManager.getAppManager().finishActivity(
                        ModifyPhoneActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                checkValidCode();
                break;
            case R.id.validcode:
                sendPhoneValidCode();
                break;
            default:
                break;
        }
    }

    /**
     * 验证输入的信息
     */
    private void sendPhoneValidCode() {
        // The trimmed number is kept in the field, so a later code request or message 11 reuses
        // the last number that was sent.
        phoneString = phone.getText().toString().trim();

        // An empty field shows "enter a number first"; a badly formed number shows "enter a
        // correct number"; only a number that passes Utils.isMobileNo reaches getSmsCode.
        if (phoneString != null && !phoneString.equals("")) {
            if (!Utils.isMobileNo(phoneString)) {
                Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT)
                        .show();
            } else {
                getSmsCode(phoneString);
            }
        } else {
            Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
        }
    }

    //判断验证码是否输入正确
    private void checkValidCode() {
        final String _phone = phone.getText().toString().trim();
        // This local validCode hides the field of the same name, so the field is not set here.
        String validCode = inputcode.getText().toString().trim();

        // The checks run in order: empty number, then empty code, then number format. Only the
        // first failure is shown, and nothing is sent unless all three pass.
        if (_phone != null && !_phone.equals("")) {
            if (validCode != null && !validCode.equals("")) {
                if (!Utils.isMobileNo(_phone)) {
                    Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // The bind request is sent first, and its result arrives through the
                    // interBindPhone callback registered just after it.
                    actionUtil.modifyPhone(_phone, null, validCode, "3");
                    showProgressDialog("正在绑定...!", true);
                    actionUtil
                            .setBindPhone(new InterFaces.interBindPhone() {
                                @Override
                                public void success() {
                                    Toast("修改手机号成功,请重新登录！");
                                    hideProgressDialog();
                                    // The ticket is cleared both in UserStore and in the static
                                    // SHTApp.ticket, and commit saves the store. Later requests
                                    // then carry no ticket.
                                    store.putString("ticket", "");
                                    SHTApp.ticket = null;
                                    store.commit();
                                    // CheckPhoneActivity and AccountManagerActivity are closed
                                    // along with this screen, so back navigation cannot return to
                                    // the logged-in account pages.
                                    AppManager.getAppManager().finishActivity(
                                            CheckPhoneActivity.class);
                                    AppManager.getAppManager().finishActivity(
                                            AccountManagerActivity.class);
                                    finish();
                                }

                                @Override
                                public void faild(String Msg) {
                                    Toast(Msg);
                                    hideProgressDialog();
                                }
                            });
                }
            } else {
                utils.Toast(getResources().getString(R.string.novalid));
            }
        } else {
            utils.Toast(getResources().getString(R.string.nophone));
        }
    }

    /**
     * 发送短信验证码
     */
    private void getSmsCode(String phone) {
        // The progress dialog stays open until the callback replies: failure hides it at once,
        // success hides it when the delayed message 2 runs.
        showProgressDialog("正在发送验证码...", true);
        String type = "1";
        actionUtil.GetVaildCode(phone, type);
        actionUtil
                .setGetValidCode(new InterFaces.interGetValidCode() {
                    @Override
                    public void success() {
                        // A successful send is handed to mHandler as message 2 after 400 ms
                        // instead of updating views here.
                        mHandler.sendEmptyMessageDelayed(2, 400);
                    }

                    @Override
                    public void faild(String message) {
                        Toast.makeText(ModifyPhoneActivity.this, message, Toast.LENGTH_SHORT).show();
                        hideProgressDialog();
                    }
                });
    }

    private void setTimerTask() {
        // The countdown is worked out from the first tick at delay 0 and one tick per second.
        // Ticks post 60, 59, …, 1 as the label "已发送(Ns)", then 0, which cancels the timer and
        // re-enables the button. That is 61 ticks, about 60 seconds.
        curTime = 60;
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so each tick is posted to mHandler and
                // the views are changed on the thread that created the handler.
                Message message = new Message();
                message.what = 1;
                message.arg1 = curTime;
                mHandler.sendMessage(message);
                curTime--;
            }
        }, 0, 1000);
    }

    /**
     * Created as a field on the activity's main thread, so its messages and the view updates they
     * trigger run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Uses the snapshot in arg1, not curTime, because the timer thread may already
                    // have decremented the field.
                    if (msg.arg1 <= 0) {
                        mTimer.cancel();
                        validcode.setText(R.string.nav_get_verifycode);
                        validcode.setEnabled(true);
                        utils.ChangeBackgroundResources(validcode,
                                R.drawable.actionbarsearchbtn);
                    } else {
                        validcode.setText("已发送(" + msg.arg1 + "s)");
                    }
                    break;
                case 2:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "获得验证码成功!", Toast.LENGTH_SHORT).show();
                    // Disabling the label and giving it a pressed-off background stops a second
                    // request until the countdown ends.
                    validcode.setEnabled(false);
                    utils.ChangeBackgroundResources(validcode,
                            R.drawable.btn_no_press);
                    setTimerTask();
                    break;
                case 11:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证成功!", Toast.LENGTH_SHORT).show();
                    Intent findpasbinding = new Intent(ModifyPhoneActivity.this,
                            UpdatePasswordActivity.class);
                    findpasbinding.putExtra("validCode", validCode);
                    findpasbinding.putExtra("phoneString", phoneString);
                    findpasbinding.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(findpasbinding);
                    break;
                case 12:
                    hideProgressDialog();
                    Toast.makeText(ModifyPhoneActivity.this, "验证失败!", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void initReceiver() {
        // SmsReceiverCS is given a handler whose messages carry SMS text in obj. StringUtil.getVF
        // extracts the code from that text, and the code is written into inputcode.
        cobObserver = new SmsReceiverCS(new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                inputcode.setText(StringUtil.getVF(msg.obj.toString()));
            }
        }, this);
        // Passing true for notifyForDescendants means changes anywhere under the SMS content URI
        // reach the observer.
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, cobObserver);
    }

    @Override
    public void onDestroy() {
        // The timer is cancelled first so no new tick is posted after the handler's queue is
        // emptied below.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (cobObserver != null) {
            getContentResolver().unregisterContentObserver(cobObserver);
        }
        if (mHandler != null) {
            // A null token removes every queued message, including a pending delayed message 2, so
            // no view work runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
