/*
 * Runs the screen that sends an SMS verification code to a phone number, checks the code the user
 * types, and on success opens UpdatePasswordActivity with the phone and code. Results from
 * ActionUtil come back through callbacks that post numbered messages to mHandler, so the UI
 * changes happen in handleMessage: 2 starts a 60-second resend countdown, 1 shows each tick, 11
 * and 12 report the check. A Timer posts the ticks, and onDestroy cancels it, unregisters the SMS
 * observer and drops pending messages. The ismodifypassword extra locks the phone field and sets
 * the title.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.SmsReceiverCS;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView top_backs;
	private Button btn_sure;
	private EditText phone, inputcode;
	private ActionUtil actionUtil;
	/**
	 * Kept from the last check so handler case 11 can pass it on to UpdatePasswordActivity.
	 */
	private String validCode;
	private Utils utils;
	private UserStore store;
	/**
	 * Set by both sendPhoneValidCode and checkValidCode; case 11 forwards the value from the most
	 * recent check.
	 */
	private String phoneString;
	private TextView validcode,title;
	private ContentObserver cobObserver;
	// 定时器
	private int curTime = 0;
	private Timer mTimer;

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Drops this screen from AppManager's list, then lets the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void ininlayout() {
		Intent intent = getIntent();
		boolean ismodifypassword = intent.getBooleanExtra("ismodifypassword", false);
		AppManager.getAppManager().addActivity(this);
		title= (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		phone = (EditText) findViewById(R.id.phone);
		inputcode = (EditText) findViewById(R.id.inputcode);
		validcode=(TextView) findViewById(R.id.validcode);
		validcode.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
		btn_sure.setOnClickListener(this);
		utils=new Utils(getApplicationContext());
		store = new UserStore(getApplicationContext());
		// Prefills the phone stored in UserStore, or null if none is saved.
		phone.setText(store.getString("phone", null));
		if (ismodifypassword) {
			title.setText("修改密码");
			// When changing the password, the number stays fixed to the stored one.
			phone.setEnabled(false);
		} else {
			title.setText("忘记密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// Hides the soft keyboard only when the window's decor view already exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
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

	private void sendPhoneValidCode() {
		phoneString = phone.getText().toString().trim();
		if (!TextUtils.isEmpty(phoneString)) {
			if (!Utils.isMobileNo(phoneString)) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				getSmsCode(phoneString);
			}
		} else {
			Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
		}
	}

	private void checkValidCode() {
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim();
		// The phone format is checked before the emptiness test, so an invalid phone shows the
		// format message and returns early.
		if (!Utils.isMobileNo(phoneString)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (phoneString == null || phoneString.equals("") || validCode == null
				|| validCode.equals("")) {
			Toast.makeText(this, "请将手机号或验证码填写完整！", Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgressDialog("正在验证...", true);
			actionUtil.checkVaildCode(phoneString, validCode,"2");
			actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {

				@Override
				public void success() {
 					// Success and failure are both posted with a short delay, and the handler then
 					// does the dialog and Toast work.
 					mHandler.sendEmptyMessageDelayed(11, 200);
				}

				@Override
				public void faild() {
					mHandler.sendEmptyMessageDelayed(12, 200);
				}
			});
		}
	}

	private void getSmsCode(String phone) {
		showProgressDialog("正在发送验证码...", true);
		String str="2";
		actionUtil.GetVaildCode(phone,str);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				mHandler.sendEmptyMessageDelayed(2, 400);
			}
			@Override
			public void faild(String msg) {
				// The failure message is shown and the dialog hidden here directly, without going
				// through mHandler.
				Toast.makeText(ForgetPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			switch (msg.what) {
			// Countdown tick. For example, from 60 the texts run from 已发送(60s) down to 已发送(1s),
			// and the tick with arg1 0 stops the timer and restores the button.
			case 1:
 				if (msg.arg1 == 0) {
					mTimer.cancel();
					validcode.setText(R.string.nav_get_verifycode);
					validcode.setEnabled(true);
					utils.ChangeBackgroundResources(validcode, R.drawable.actionbarsearchbtn);
				} else {
					validcode.setText("已发送(" + msg.arg1 + "s)");
				}
				break;
			case 2:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "获得验证码成功!", Toast.LENGTH_SHORT).show();
				// Disables the send button until the countdown reaches 0, so a new code cannot be
				// requested while it runs.
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode, R.drawable.btn_no_press);
				setTimerTask();
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "验证成功!", Toast.LENGTH_SHORT).show();
				// SINGLE_TOP reuses an UpdatePasswordActivity already on top instead of stacking a
				// second one.
				Intent intent = new Intent(ForgetPasswordActivity.this, UpdatePasswordActivity.class);
				intent.putExtra("validCode", validCode);
				intent.putExtra("phoneString", phoneString);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(ForgetPasswordActivity.this, "验证失败!", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void setTimerTask() {
		// 设置定时器
		curTime = 60;
		mTimer = new Timer();
		// The first tick fires at once, then one tick every 1000 ms, which gives 61 ticks from 60
		// down to 0.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
 				Message message = new Message();
				message.what = 1;
				message.arg1 = curTime;
				mHandler.sendMessage(message);
				curTime--;// 循环数值减1
			}
		}, 0, 1000);
	}
	private void initReceiver(){
		// When the observer reports an SMS, its text goes through StringUtil.getVF and the result
		// fills the code field.
		cobObserver = new SmsReceiverCS(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
 				inputcode.setText(StringUtil.getVF(msg.obj.toString()));
			}
		}, this);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, cobObserver);
	}
	@Override
	public void onDestroy() {
		// Each cleanup step is null-checked because the timer and observer exist only after a code
		// was sent or the receiver was started.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);// 注销监听
		}
		if (mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
