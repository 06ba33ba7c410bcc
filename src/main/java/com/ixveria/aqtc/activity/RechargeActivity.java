/*
 * Lets the user enter a balance recharge amount and submit it to the recharge endpoint. A text
 * watcher limits the amount to two decimals, stops leading zeros and caps it at 10000. The confirm
 * button turns the text into a double, rejects zero, shows the progress dialog and sends a tagged
 * POST through the shared Volley queue. A successful reply opens ConfirmOrderActivity with the
 * returned order id and type, and both the response and the error callbacks dismiss the dialog.
 * The request tag drops an earlier pending request before a new one is sent, and cancels the
 * request when the activity is destroyed.
 */
package com.ixveria.aqtc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.RechargeContentModel;
import com.ixveria.aqtc.model.RechargeModel;
import com.ixveria.aqtc.progressdialog.CustomProgress;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值
 */
public class RechargeActivity extends Activity implements View.OnClickListener {
    /**
     * Set on every recharge request, so cancelAll(TAG) reaches only the requests from this screen.
     */
    private static final String TAG = "recharge";
    private EditText number;//充值金额
    /**
     * Created in onCreate; the dialog helpers below check for null, so they do nothing before
     * that.
     */
    private CustomProgress dialog;//dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);//加入activity到栈
        setContentView(R.layout.activty_recharge);
        ((TextView) findViewById(R.id.title)).setText("余额充值");
        findViewById(R.id.top_backs).setOnClickListener(this);//返回键监听
        number = (EditText) findViewById(R.id.number);
        //-------输入小数控制--------
        number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the dot. For "12.345" the dot is at index 2 and
                    // 6-1-2=3 is over 2, so the text is cut at index 5 to "12.34" and the cursor
                    // goes to the end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // Calling setText inside the watcher fires the watcher again, so the
                        // corrected text passes through these checks once more.
                        number.setText(s);
                        number.setSelection(s.length());
                    }
                }
                // Matches only a lone dot, which becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    number.setText(s);
                    number.setSelection(2);
                }

                // A leading zero may only be followed by a dot: "0.5" is kept, while "05" is cut
                // back to "0".
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (s.toString().substring(1, 2).equals(".")) {

                    } else {
                        number.setText(s.subSequence(0, 1));
                        number.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String s = editable.toString();
                // Text that does not parse counts as 0 here, so only a valid number above the cap,
                // such as 12000, is replaced with "10000".
                if (getDouble(s) > 10000){
                    number.setText("10000");
                }
            }
        });
        //-------输入小数控制--------
        findViewById(R.id.btn_sure).setOnClickListener(this);//确认监听
        dialog = new CustomProgress(this);//进度条实例化
    }

    /**
     * String 类型转Double
     * @param number String类型数
     * @return Double类型数
     */
    private Double getDouble(String number) {
        // Returns 0 for empty or non-numeric text instead of throwing, and the confirm handler
        // treats 0 as invalid input.
        double myNumber;
        try {
            myNumber = Double.parseDouble(number);
        } catch (Exception e) {
            myNumber = 0;
        }
        return myNumber;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_backs:
                AppManager.getAppManager().finishActivity(RechargeActivity.class);
                finish();
                break;
            case R.id.btn_sure:
                double money = getDouble(number.getText().toString().trim());
                // Zero covers an unparsable entry and also amounts like "0" or "0.00", so all of
                // them get the format message.
                if (money == 0) {
                    Toast.makeText(this, "格式不正确！", Toast.LENGTH_SHORT).show();
                } else {
                    showProgressDialog("正在提交...", true);
                    doAction(money);
                }
                break;
        }
    }

    /**
     * 立即充值接口
     *
     * @param money 钱数
     */
    private void doAction(final double money) {
        SHTApp.getHttpQueue().cancelAll(TAG);//取消掉等待中的同名请求，具体条件是给每个request设一个tag，当进入这个接口时，把之前同名的请求全部取消掉（同名指的是tag相同）
        //请求队列实例化，请求方式POST，请求地址，成功监听，失败监听
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.recharge(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                logResponse(response);//log打印返回信息
                RechargeContentModel bean;
                try {
                    // A reply Gson cannot parse throws a RuntimeException, which is turned into
                    // null so the failure branch handles it.
                    bean = SHTApp.gson.fromJson(response, RechargeContentModel.class);//返回信息解析并实例化
                } catch (RuntimeException e) {
                    bean = null;
                }
                // Only errorCode 0 with errorMsg "success" counts as success. Any other reply, an
                // unparsable reply or a null result hides the dialog and shows a message.
                if (bean != null && bean.getErrorCode() == 0 && bean.getErrorMsg().equals("success")) {//返回判断
                    RechargeModel rechargeModel = bean.getResult();
                    // A success reply without a result opens nothing, but the dialog is still
                    // dismissed below.
                    if (rechargeModel != null) {
                        Log.i("LLL", "order_id====>" + rechargeModel.getOrder_id());
                        Log.i("LLL", "type====>" + rechargeModel.getType());
                        //跳转页面
                        Intent intent1 = new Intent(RechargeActivity.this, ConfirmOrderActivity.class);
                        intent1.putExtra("type", rechargeModel.getType());
                        intent1.putExtra("orderId", rechargeModel.getOrder_id());
                        startActivity(intent1);
                    }
                } else {
                    // Uses the server's message when there is one, and falls back to a generic
                    // text when the reply could not be parsed or its message is empty.
                    String msg = bean != null && !TextUtils.isEmpty(bean.getErrorMsg()) ? bean.getErrorMsg() : "数据请求失败！";
                    Toast.makeText(RechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
                // Runs after both branches, so the dialog is closed whichever branch handled the
                // reply.
                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {//请求失败
                hideProgressDialog();
                Toast.makeText(RechargeActivity.this, "数据请求失败！", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley sends these pairs as the form-encoded POST body. The amount is the double's
            // string form, so 100 is sent as "100.0" and 12.5 as "12.5".
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();//请求参数map
                params.put("Device-Id", SHTApp.deviceUuid);//Device-Id
                if (!TextUtils.isEmpty(SHTApp.ticket)) {//如果登陆了就把ticket传过去
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");//app类型
                params.put("app_version", SHTApp.versionCode + "");//app版本号
                params.put("money", money + "");//充值金额
                params.put("type", "recharge");//固定常量
                return params;
            }
        };
        // The tag lets the cancelAll(TAG) calls in doAction and onDestroy find this request.
        stringRequest.setTag(TAG);//设置请求标签
        //将网络请求加入请求队列
        SHTApp.getHttpQueue().add(stringRequest);
    }

    /**
     * log打印返回信息
     * @param response  返回信息
     */
    private void logResponse(String response) {
        Log.i("LLL", "response====>" + response);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes through AppManager and directly, the same as the back button in onClick, and
        // then the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getAppManager().finishActivity(RechargeActivity.class);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示进度条
     *
     * @param text 提示文字
     * @param b    是否可取消
     */
    public void showProgressDialog(String text, boolean b) {
        if (dialog != null) {
            dialog.setMessage(text);
            dialog.setCancelable(b);
            dialog.show();
        }
    }

    /**
     * 更新进度条文字
     *
     * @param msg 文字
     */
    public void updateProgressContent(String msg) {
        // Changes the text of the dialog without showing it.
        if (dialog != null)
            dialog.setMessage(msg);
    }

    /**
     * 显示进度条
     *
     * @param text 提示文字
     */
    public void showProgressDialog(String text) {
        // Shorthand for a cancelable dialog.
        showProgressDialog(text, true);
    }
    /**
     * 隐藏进度框
     */
    public void hideProgressDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    protected void onPause() {
        // Only closes the dialog when the screen leaves the foreground; a pending request is not
        // cancelled here.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Volley does not deliver callbacks for cancelled requests, so no reply reaches this
        // activity after it is destroyed.
        SHTApp.getHttpQueue().cancelAll(TAG);//页面销毁或退出页面时请求队列中的某个请求停止
        hideProgressDialog();
        super.onDestroy();
    }
}
