/*
 * Lets the user change their nickname. ininlayout fills the field from the "nickname" entry in
 * UserStore. On confirm the input is trimmed, must be 2 to 16 characters and differ from the
 * stored value, and is then sent through ActionUtil.ModifyName with a callback registered. Success
 * saves the name and posts message 1 after 300 ms; the handler saves again, hides the progress
 * dialog, shows a toast and finishes. Failure hides the dialog and shows the returned message.
 */
package com.ixveria.aqtc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.aqtc.R;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;

/**
 * 修改名称
 */
public class ModifyNameActivity extends BaseActivity implements OnClickListener {
	private TextView title;
	private ImageView top_backs;
	private UserStore store;
	private EditText ed_main;
	private Button btn_sure;
	private ActionUtil actionUtil;
	/**
	 * Holds the last trimmed input, which the success callback and the handler both write to the
	 * store.
	 */
	private String name;
	@Override
	public void ininlayout() {
		title = (TextView) findViewById(R.id.title);
		top_backs = (ImageView) findViewById(R.id.top_backs);
		top_backs.setOnClickListener(this);
		title.setText("修改昵称");
		store = new UserStore(getApplicationContext());
		ed_main = (EditText) findViewById(R.id.ed_main);
		ed_main.setText(store.getString("nickname", null));
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		actionUtil = ActionUtil.getInstance();
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_modifyname;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			finish();
			break;
		case R.id.btn_sure:
			name = ed_main.getText().toString().trim();
			// Length counts UTF-16 chars: "ab" passes, while "a" or 17 characters fail with the
			// limit toast.
			if(name.length()>=2&&name.length()<=16){
				// If no nickname is stored, equals with null is false, so any valid name is sent.
				if (name.equals(store.getString("nickname", null))) {
					Toast("名称未做修改！");
				} else {

					showProgressDialog("正在修改昵称...", true);
					actionUtil.ModifyName(name);
					actionUtil.setGetValidCode(new InterFaces.interGetValidCode() {

						@Override
						public void success() {
							// The local nickname is written as soon as the server confirms; the
							// delayed message closes the screen 300 ms later.
							store.putString("nickname", name);
							store.commit();
							mHandler.sendEmptyMessageDelayed(1, 300);
						}
						@Override
						public void faild(String message) {
							hideProgressDialog();
							Toast(message);
						}
					});
				}
			}else{
				Toast("昵称限2-16个字符");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread, so message 1 is handled there and may touch views and finish the
	 * activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				store.putString("nickname", name);
				store.commit();
				hideProgressDialog();
				Toast("修改成功!");
				ModifyNameActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onDestroy() {
		if(mHandler!=null){
			// Discards the pending delayed message, so a success that lands just before closing
			// does not finish again.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

}
