/*
 * Shows the user's wallet from one network call. ininlayout binds the views and calls doAction,
 * which posts a Volley request tagged TAG carrying device id, app type, version and the login
 * ticket if there is one. callBack parses the reply with Gson and stops silently unless errorCode
 * is 0, errorMsg is "success" and data has exactly four entries. It then shows or hides the
 * recharge and withdraw rows from the user flags, animates the balance and item count, and points
 * each row at a WebViewActivity URL taken from data entries 0 to 3. onDestroy cancels any request
 * still pending under TAG.
 */
package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.model.QianBaoContentModel;
import com.ixveria.aqtc.model.QianBaoDateModel;
import com.ixveria.aqtc.model.QianBaoResultModel;
import com.ixveria.aqtc.model.QianBaoUserModel;
import com.ixveria.aqtc.userdefineview.CountView;
import com.ixveria.aqtc.userdefineview.CountView2;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

    private ImageView top_backs;
    private TextView title;
    private ActionUtil actionUtil;
    private CountView te_yue;
    private RelativeLayout chongzhi, quxian, re_yue, re_jifen, re_huanyue, re_dengji;
    private TextView te_dengji;
    private CountView2 te_count;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            te_yue.setText(msg.obj.toString());
        }
    };
    /**
     * Volley tag shared by doAction and onDestroy so this screen's requests can be cancelled as a
     * group.
     */
    private static final String TAG = "MyWalletActivity";

    @Override
    public void ininlayout() {
        title = (TextView) findViewById(R.id.title);
        title.setText("我的钱包");
        ((TextView) findViewById(R.id.jf_recode)).setText(SHTApp.score_name + "记录");
        ((TextView) findViewById(R.id.jftoye)).setText(SHTApp.score_name + "换余额");
        top_backs = (ImageView) findViewById(R.id.top_backs);
        top_backs.setOnClickListener(this);
        te_yue = (CountView) findViewById(R.id.te_yue);
        chongzhi = (RelativeLayout) findViewById(R.id.chongzhi);
        quxian = (RelativeLayout) findViewById(R.id.quxian);
        re_yue = (RelativeLayout) findViewById(R.id.re_yue);
        re_jifen = (RelativeLayout) findViewById(R.id.re_jifen);
        re_huanyue = (RelativeLayout) findViewById(R.id.re_huanyue);
        re_dengji = (RelativeLayout) findViewById(R.id.re_dengji);
        te_dengji = (TextView) findViewById(R.id.te_dengji);
        te_count = (CountView2) findViewById(R.id.te_count);
        actionUtil = ActionUtil.getInstance();
        doAction();
    }

    //从API获取
    private void doAction() {
        // Cancelling by tag first drops any earlier wallet request still in flight, so only the
        // newest reply reaches callBack.
        SHTApp.getHttpQueue().cancelAll(TAG);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlUtil.getMyWalletInfos(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                callBack(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error only closes the progress dialog. Views keep their layout
                // defaults and no row gets a click handler.
                hideProgressDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Device-Id", SHTApp.deviceUuid);
                // The ticket is only sent when non-empty; after a logout it is null and the
                // request goes without it.
                if (!TextUtils.isEmpty(SHTApp.ticket)) {
                    params.put("ticket", SHTApp.ticket);
                }
                params.put("app_type", "2");
                // Appending "" turns the numeric version code into the string that Volley params
                // need.
                params.put("app_version", SHTApp.versionCode + "");
                return params;
            }
        };
        stringRequest.setTag(TAG);
        SHTApp.getHttpQueue().add(stringRequest);
    }

    private void callBack(String s) {
        QianBaoContentModel contentModel;
        // Unparseable JSON is ignored, and the screen stays as laid out.
        try {
            contentModel = SHTApp.gson.fromJson(s, QianBaoContentModel.class);
        } catch (Exception e) {
            return;
        }
        if (contentModel == null || contentModel.getErrorCode() != 0 || !contentModel.getErrorMsg().equals("success")) {
            return;
        }
        QianBaoResultModel result = contentModel.getResult();
        final List<QianBaoDateModel> data = result.getData();
        if (data == null) {
            return;
        }
        // Rows are mapped to data entries by position, so any count other than four skips all row
        // wiring instead of risking a missing index.
        if (data.size() != 4) {
            return;
        }
        final QianBaoUserModel model = result.getUser();
        if (model != null) {
            // Each row stays visible only when its flag is exactly 1; 0 or any other value hides
            // it.
            if (model.getIs_withdraw() != 1) {
                quxian.setVisibility(View.GONE);
            }
        }
        if (model != null) {
            if (model.getIs_recharge() != 1) {
                chongzhi.setVisibility(View.GONE);
            }
        }
        // With neither recharge nor withdraw allowed, the whole li_mian_qb container is hidden,
        // not just the two rows.
        if (model != null && model.getIs_recharge() != 1 && model.getIs_withdraw() != 1) {
            findViewById(R.id.li_mian_qb).setVisibility(View.GONE);
        }
        // Only a positive balance is animated; zero or a missing user model leaves te_yue at its
        // layout value.
        if (model != null && model.getNow_money2() > 0) {
            double yue = model.getNow_money2();
            te_yue.showNumberWithAnimation((float) yue, yue);
        }
        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyWalletActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });
        quxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdraw URL comes from the user model, so a click does nothing when the
                // reply had no user.
                if (model != null) {
                    openActivity(WebViewActivity.class, "url", model.getWithdraw());
                }
            }
        });
        final List<QianBaoDateModel> dataList = result.getData();
        // Indexes 0 to 3 rely on the four-entry check above. Entry 0 goes to re_yue, 1 to
        // re_jifen, 2 to the level row, and 3 to the count and the re_huanyue row.
        final QianBaoDateModel model1 = dataList.get(0);
        re_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model1.getUrl());
            }
        });
        final QianBaoDateModel model11 = dataList.get(1);
        re_jifen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model11.getUrl());
            }
        });
        final QianBaoDateModel model2 = dataList.get(2);
        // Entry 2 supplies both the level text shown in te_dengji and that row's link.
        te_dengji.setText(model2.getContent());
        re_dengji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model2.getUrl());
            }
        });
        final QianBaoDateModel model3 = dataList.get(3);
        // Entry 3's content is parsed as a whole number. For example "15" animates to 15, while ""
        // or "1.5" parse to 0 and leave te_count unchanged.
        if (getInt(model3.getContent()) > 0) {
            te_count.showNumberWithAnimation(getInt(model3.getContent()));
        }
        re_huanyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(WebViewActivity.class, "url", model3.getUrl());
            }
        });
    }

    private float getFloat(String f) {
        float value = 0f;
        try {
            value = Float.parseFloat(f);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Returns 0 for null, empty or non-integer text instead of throwing, so callers can treat a
     * failed parse as "nothing to show".
     */
    private int getInt(String j) {
        int value = 0;
        try {
            value = Integer.parseInt(j);
        } catch (Exception e) {
        }
        return value;
    }

    @Override
    public int getConentLayout() {
        return R.layout.activity_mywallet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a late reply from reaching callBack and touching
        // views of a destroyed activity.
        SHTApp.getHttpQueue().cancelAll(TAG);
        super.onDestroy();
    }
}
