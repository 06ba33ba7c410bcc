/*
 * Runs the first step of changing the bound phone number: the user proves they hold the current
 * number by requesting an SMS code and submitting it. Clicks go to sendPhoneValidCode or
 * checkValidCode, which start requests through the shared ActionUtil instance and register
 * callbacks. Apart from the send-failure branch, the callbacks only post numbered messages to
 * mHandler, which updates the views. A successful send starts a one-second Timer that counts down
 * 60 seconds on the code button. A successful check opens ModifyPhoneActivity with the phone and
 * code.
 */
package com.ixveria.aqtc.activity;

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
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.SmsReceiverCS;
import com.ixveria.aqtc.util.StringUtil;
import com.ixveria.aqtc.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改手机号的第一步--验证手机号
 */
public class CheckPhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText phone, inputcode;
	private TextView title;
	private ImageView top_backs;
	private Button btn_sure;
	private TextView validcode;
	private ActionUtil actionUtil;
	private Utils utils;
	/**
	 * A new Timer is created by each successful send and is cancelled when the countdown reaches
	 * zero or in onDestroy.
	 */
	private Timer mTimer;
	/**
	 * Holds the seconds left in the resend countdown; the Timer thread reads it into each tick
	 * message and then decrements it.
	 */
	private int curTime = 0;
	/**
	 * Only initReceiver sets this; onDestroy unregisters it when it is non-null.
	 */
	private ContentObserver cobObserver;
	/**
	 * Holds the last values read from the inputs; case 11 of mHandler passes them to the next
	 * screen.
	 */
	private String validCode, phoneString;
	private UserStore store;

	@Override
	public int getConentLayout() {
		return R.layout.activity_findpassword;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Removes this activity from the AppManager stack before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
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
		title.setText("验证原手机");
		btn_sure.setText("下一步  绑定新手机");
		// When a phone number is stored, it is shown and locked so only that number can be
		// verified; with none stored the field stays editable.
		String strPhone = store.getString("phone", null);
		if (!StringUtil.isEmpty(strPhone)) {
			phone.setText(strPhone);
			phone.setEnabled(false);
		}
	}

	/**
	 * 下一步使用的接口是 提交手机号和验证码进行验证 验证通过才可以使用修改手机号接口，
	 * 
	 * @param v
	 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// peekDecorView can return null, so the keyboard is hidden only when a decor view
			// exists.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			AppManager.getAppManager().finishActivity(CheckPhoneActivity.class);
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
	 * 发送手机验证码
	 **/
	private void sendPhoneValidCode() {
		// An empty field is reported before the format check, so each case gets its own message.
		phoneString = phone.getText().toString().trim();
		if (phoneString == null || phoneString.equals("")) {
			Toast.makeText(this, "请先输入手机号码!", Toast.LENGTH_SHORT).show();
		} else {
			if (!Utils.isMobileNo(phoneString)) {
				Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
			} else {
				getSmsCode(phoneString);
			}
		}
	}

	/**
	 * 验证手机验证码
	 **/
	private void checkValidCode() {
		phoneString = phone.getText().toString().trim();
		validCode = inputcode.getText().toString().trim();
		// The format check runs before the emptiness check, so a missing code is only reported
		// once the number passes Utils.isMobileNo.
		if (!Utils.isMobileNo(phoneString)) {
			Toast.makeText(this, "请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
		} else {
			if (phoneString == null || phoneString.equals("")
					|| validCode == null || validCode.equals("")) {
				Toast.makeText(this, "请将手机号或验证码填写完整！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// The dialog stays up until case 11 or 12 of mHandler hides it.
				showProgressDialog("正在验证...", true);
				actionUtil.checkVaildCode(phoneString, validCode,
						"2");
				// Both outcomes are deferred 200 ms through mHandler, which hides the dialog and
				// shows the result.
				actionUtil
						.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {
							@Override
							public void success() {
								mHandler.sendEmptyMessageDelayed(11, 200);
							}

							@Override
							public void faild() {
								mHandler.sendEmptyMessageDelayed(12, 200);
							}
						});
			}
		}
	}

	/**
	 * 获取验证码
	 **/
	private void getSmsCode(String phone) {
		showProgressDialog("正在发送验...", true);
		String type = "2";
		actionUtil.GetVaildCode(phone, type);
		actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {
			@Override
			public void success() {
				// Case 2 hides the dialog, disables the button and starts the countdown; on
				// failure the server message is shown and the dialog is hidden at once.
				mHandler.sendEmptyMessageDelayed(2, 400);
			}

			@Override
			public void faild(String message) {
				Toast.makeText(CheckPhoneActivity.this, message,
						Toast.LENGTH_SHORT).show();
				hideProgressDialog();
			}
		});
	}

	/**
	 * 设置定时任务
	 **/
	private void setTimerTask() {
		// Ticks start at once and repeat every 1000 ms; each sends the current value and then
		// decrements it, so messages carry 60, 59, down to 0, and the label reads 60s to 1s before
		// case 1 resets it at 0.
		curTime = 60;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				message.arg1 = curTime;
				mHandler.sendMessage(message);
				curTime--;
			}
		}, 0, 1000);
	}

	/**
	 * Message codes: 1 is a countdown tick with the seconds left in arg1, 2 means the code was
	 * sent, 11 means the check passed, 12 means it failed.
	 */
	@SuppressWarnings("deprecation")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// At 0 the timer stops and the button gets back its label, enabled state and
				// background, so a new code can be requested.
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
				Toast.makeText(CheckPhoneActivity.this, "获得验证码成功!",
						Toast.LENGTH_SHORT).show();
				validcode.setEnabled(false);
				utils.ChangeBackgroundResources(validcode,
						R.drawable.btn_no_press);
				setTimerTask();
				break;
			case 11:
				hideProgressDialog();
				Toast.makeText(CheckPhoneActivity.this, "验证成功!",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(CheckPhoneActivity.this,
						ModifyPhoneActivity.class);
				// These extras carry the checked number and code to the next step; this activity
				// is not finished here.
				intent.putExtra("validCode", validCode);
				intent.putExtra("phoneString", phoneString);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				break;
			case 12:
				hideProgressDialog();
				Toast.makeText(CheckPhoneActivity.this, "验证失败!",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	};

	@SuppressWarnings("unused")
	private void initReceiver() {
		// The handler fills the code field with StringUtil.getVF applied to msg.obj. The observer
		// watches the SMS content URI and the URIs below it.
		cobObserver = new SmsReceiverCS(new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				inputcode.setText(StringUtil.getVF(msg.obj.toString()));
			};
		}, CheckPhoneActivity.this);
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, cobObserver);
	}

	@Override
	public void onDestroy() {
		// Stops countdown ticks, the SMS observer and pending delayed messages, so none of them
		// reach the views after destruction.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (cobObserver != null) {
			getContentResolver().unregisterContentObserver(cobObserver);
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
}
