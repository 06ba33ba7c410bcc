/*
 * Final step of a password reset. It takes the phone number and verification code passed in the
 * intent, checks that the two new-password fields are filled and equal, and sends them through the
 * shared ActionUtil instance. The result arrives through a listener that posts message 1 or 2 to
 * mHandler after 300 ms, and the handler shows the outcome. On success it clears the stored login
 * ticket and closes this screen together with ForgetPasswordActivity and AccountManagerActivity
 * via AppManager.
 */
package com.ixveria.aqtc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

	private TextView title;
	private ImageView top_backs;
	UserStore store;
	private Button btn_sure;
	private String validCode;
	private String phoneString;
	private EditText password1;
	private EditText password2;
	private String psw1;
	private String psw2;
	private LinearLayout login_li;
	private ActionUtil actionUtil;

	@Override
	public int getConentLayout() {
		return R.layout.activity_updatepassword;
	}

	@Override
	public void ininlayout() {
		AppManager.getAppManager().addActivity(this);
		title = (TextView) findViewById(R.id.title);
		title.setText("修改密码");
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);

		actionUtil = ActionUtil.getInstance();
		// Both extras come from the previous screen and are sent unchanged with the new password;
		// a missing extra leaves the field null.
		validCode = getIntent().getStringExtra("validCode");
		phoneString = getIntent().getStringExtra("phoneString");
		login_li = (LinearLayout) findViewById(R.id.login_li);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		store = new UserStore(this.getApplicationContext());
		password1 = (EditText) findViewById(R.id.password1);
		password2 = (EditText) findViewById(R.id.password2);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_sure:
			// Both inputs are trimmed, so a field holding only spaces counts as empty and leading
			// or trailing spaces never become part of the password.
			psw1 = password1.getText().toString().trim();
			psw2 = password2.getText().toString().trim();
			if (psw1==null||psw1.equals("")||psw2==null||psw2.equals("")) {
				Toast.makeText(UpdatePasswordActivity.this, "请将新密码输入完整!", Toast.LENGTH_SHORT).show();
			}else {
				if (psw1.equals(psw2)) {
					showProgressDialog("正在验证...", true);
					actionUtil.updatePassword(phoneString,validCode,psw1);
					// The callbacks only post delayed messages, so dialogs, toasts and finishing
					// happen in mHandler on the main thread it was bound to when the activity was
					// constructed.
					actionUtil.setValidCodeForgetPsw(new InterFaces.intercheckValidCodeForgetPsw() {
						
						@Override
						public void success() {
							mHandler.sendEmptyMessageDelayed(1, 300);
						}
						
						@Override
						public void faild() {
							mHandler.sendEmptyMessageDelayed(2, 300);
						}
					});
				}else {
					Toast.makeText(UpdatePasswordActivity.this, "两次密码不一样!", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.top_backs:
			//退出键盘
		      View view = getWindow().peekDecorView();
		        if (view != null) {
		                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		            }
			AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only removes this activity from AppManager; super.onKeyDown still does the normal back
        // handling that finishes it.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
        }
        return super.onKeyDown(keyCode,event);
    }
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				Toast.makeText(UpdatePasswordActivity.this,"密码已重置,请用新密码登录!",Toast.LENGTH_SHORT).show();
				// Clears the ticket both in stored preferences and in the in-memory SHTApp field,
				// so later requests go out without a ticket until the user logs in with the new
				// password.
				store.putString("ticket", "");
				SHTApp.ticket = null;
				store.commit();
				hideProgressDialog();
				// Removes both reset screens and the account management screen from the AppManager
				// stack before finishing this one.
				AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
				AppManager.getAppManager().finishActivity(ForgetPasswordActivity.class);
				AppManager.getAppManager().finishActivity(AccountManagerActivity.class);
				finish();
				break;
			case 2:
				Toast.makeText(UpdatePasswordActivity.this,"密码重置失败!",Toast.LENGTH_SHORT).show();
				hideProgressDialog();
				break;
			default:
				break;
			}
		}
	};
}
