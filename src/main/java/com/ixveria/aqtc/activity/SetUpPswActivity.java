/*
 * Lets the user type a new password twice and sends it to the server. The confirm button checks
 * that both trimmed fields are non-empty and equal, shows a progress dialog, then doAction posts a
 * form request on the shared Volley queue. The response is parsed into BaseModel2, and the screen
 * closes only when it reports success. Requests carry TAG, and every request with that tag is
 * cancelled before a new one is queued and again in onDestroy, so repeated taps or leaving the
 * screen drop pending submissions.
 */
package com.ixveria.aqtc.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonSyntaxException;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.BaseModel2;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

public class SetUpPswActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Volley tag used by setTag and by both cancelAll calls, so all three must keep using the same
	 * value.
	 */
	private static final String TAG = "SETUPDSW";
	// 确认按钮 以及 两次输入的密码
	private Button btn_sure;
	private EditText password1, password2;
	
	@Override
	public void ininlayout() {
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("设置密码");
		findViewById(R.id.top_backs).setOnClickListener(this);
		btn_sure = (Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
		password1 = (EditText)findViewById(R.id.password1);
		password2 = (EditText)findViewById(R.id.password2);
	}

	@Override
	public int getConentLayout() {
		return R.layout.activity_updatepassword;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_backs:
			// peekDecorView can return null before the window has a decor view, so the keyboard is
			// hidden only when a window token is available.
			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Asks AppManager to finish any UpdatePasswordActivity as well, so back closes that
			// screen along with this one.
			AppManager.getAppManager().finishActivity(UpdatePasswordActivity.class);
			finish();
			
			break;
		case R.id.btn_sure:
			String psw1 = password1.getText().toString().trim();
			String psw2 = password2.getText().toString().trim();
			// Both values are trimmed first, so " abc " and "abc" count as equal, and an input of
			// only spaces becomes "" and gets the incomplete-input toast.
			if(psw1 != null && !psw1.equals("")
					&& psw2 != null && !psw2.equals("")){
				if(psw1.equals(psw2)){
					// The dialog is shown before the request is queued; the success and error
					// listeners both hide it.
					showProgressDialog("正在设置...", true);
					doAction();
				}else{
					Toast.makeText(this, "两次密码不一样!", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请将密码输入完整!", Toast.LENGTH_SHORT).show();
			}
			
			break;
		default:
			break;
		}
		
	}
	
	private void doAction(){
		SHTApp.getHttpQueue().cancelAll(TAG);
		StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.setPsw(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				hideProgressDialog();
				BaseModel2 model;
				try {
					// Malformed JSON becomes a null model, so it falls into the failure branch
					// instead of throwing on the main thread.
					model = SHTApp.gson.fromJson(response, BaseModel2.class);
				} catch (JsonSyntaxException e) {
					model = null;
				}
				// Success needs both errorCode 0 and the message exactly "success"; otherwise the
				// server's message is shown, or a generic failure text when parsing failed.
				if(model != null && model.getErrorCode() == 0 && model.getErrorMsg().equals("success")){
					Toast("设置成功");
					finish();
				}else{
					Toast(model != null ? model.getErrorMsg() : "设置失败！");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast("设置失败！");
				hideProgressDialog();
			}
		}){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String, String>(); 
				map.put("Device-Id", SHTApp.deviceUuid);
				if (!TextUtils.isEmpty(SHTApp.ticket))
						map.put("ticket", SHTApp.ticket);
				map.put("app_type", "2");
				map.put("app_version", SHTApp.versionCode + "");
				map.put("password", password1.getText().toString().trim());	
				map.put("password2", password1.getText().toString().trim());	
				return map;
			}
			
		};
		
		stringRequest.setTag(TAG);
		SHTApp.getHttpQueue().add(stringRequest);	
		
	}
	
	@Override
	public void onDestroy() {
		// Cancelling here keeps the listeners from running toasts and finish() on a destroyed
		// activity.
		SHTApp.getHttpQueue().cancelAll(TAG);
		super.onDestroy();
	}

}
