/*
 * Handles the WeChat SDK callback for both sharing and WeChat login, then closes itself. onCreate
 * hands the launching intent to the SDK, which calls back into onResp with the result. A response
 * of type 2 is treated as a share: success shows a toast and posts a ShareEvent on the default
 * EventBus. Any other type is treated as login: success passes the auth code to the ActionUtil
 * singleton, and every other outcome broadcasts a failed login status.
 */
package com.ixveria.aqtc.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.events.ShareEvent;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.WeiXinUserInfoModel;
import com.ixveria.aqtc.util.ActionUtil;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI api;
	private ActionUtil actionUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// handleIntent parses the intent and invokes onReq or onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, SHTApp.WEIXINAPPID,false);
		api.handleIntent(this.getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq arg0){

	}

	@Override
	public void onResp(BaseResp baseResp){
		switch(baseResp.errCode){
			// 正确返回
			case BaseResp.ErrCode.ERR_OK:
				// Any type other than 2 is cast to SendAuth.Resp, so it must be an auth response.
				if(2 == baseResp.getType()){
					// 分享
					Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
					this.finish();
					EventBus.getDefault().post(new ShareEvent());
				}else{
					// 登陆
					String code = ((SendAuth.Resp)baseResp).code;
					actionUtil = ActionUtil.getInstance();
					actionUtil.getAccess_token(code);
					// The ActionUtil singleton reports its token and user-info result through this
					// listener, which may run after this activity has finished.
					actionUtil.setWeiXinLogin(new InterFaces.interWeiXinLogin() {
						@Override
						public void success(WeiXinUserInfoModel model) {
							// sex is concatenated with an empty string to turn it into a String.
							actionUtil.validWeiXinLogin(model.openid, model.unionid, model.nickname, "" + model.sex, model.headimgurl);
						}
	
						@Override
						public void faild() {
							Intent loginIntent = new Intent("com.weixin.huidiao");  
							loginIntent.putExtra("isLoginStatus",false);
							sendBroadcast(loginIntent);
						}
					});
					this.finish();
				}
				break;
			// 用户取消
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if(2 == baseResp.getType()){
					// 分享
					Toast.makeText(this, "分享失败!", Toast.LENGTH_LONG).show();
					this.finish();
				}else{
					sendLandBroadcast();
					this.finish();
				}				
				break;
			// 认证被否决
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// Denied authorization during login sends the failure broadcast before closing.
				if(2 != baseResp.getType()){
					sendLandBroadcast();
				}
				this.finish();
				break;
			// 发送失败
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				if(2 != baseResp.getType()){
					sendLandBroadcast();
				}
				this.finish();
				break;
			// 不支持
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				if(2 != baseResp.getType()){
					sendLandBroadcast();
				}
				this.finish();
				break;
			// Unlisted error codes follow the same rule: login failures broadcast, share failures
			// only close.
			default:
				if(2 != baseResp.getType()){
					sendLandBroadcast();
				}
				this.finish();
				break;
		}
	}
	
	/**
	 * Receivers registered for this action read isLoginStatus false as a failed login.
	 */
	private void sendLandBroadcast(){
		Intent loginIntent = new Intent("com.weixin.huidiao");  
		loginIntent.putExtra("isLoginStatus",false);
		this.sendBroadcast(loginIntent);
	}

}
