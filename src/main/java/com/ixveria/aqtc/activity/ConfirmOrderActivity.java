package com.ixveria.aqtc.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixveria.aqtc.AppManager;
import com.ixveria.aqtc.R;
import com.ixveria.aqtc.SHTApp;
import com.ixveria.aqtc.interfaces.InterFaces;
import com.ixveria.aqtc.model.PayConfigMdoel;
import com.ixveria.aqtc.model.PayWayModel;
import com.ixveria.aqtc.store.UserStore;
import com.ixveria.aqtc.util.ActionUtil;
import com.ixveria.aqtc.util.UrlUtil;

import java.util.List;

/**
 * 确认订单: the pay screen every purchase ends in (extras "type" and "orderId"). Pay&a=check gives the
 * order, the balances, the score and the pay methods; coupons are picked in DiscountCardActivity, a
 * member card (when the order's merchant has one for the user) in OldDiscountCardActivity, after which
 * Pay&a=check is asked again with the card.
 * Balance, score, coupons and WeChat go through Pay&a=go_pay; the other pay methods are paid on the
 * web page (WebPayActivity).
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
    private String type, orderId;
    private String sysCouponId = "", merCouponId = "", cardId = "";
    private double sysJian, merJian;
    private List<PayWayModel> payWays;
    private PayWayModel info;
    private TextView need_pay;
    private CheckBox cb_score, cb_merchant_money, cb_balance;
    private RadioGroup paylist;

    @Override
    public int getConentLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void ininlayout() {
        AppManager.getAppManager().addActivity(this);
        // The web pages that start this screen for a result reload their pay state on 130.
        setResult(130);
        type = getIntent().getStringExtra("type");
        orderId = getIntent().getStringExtra("orderId");
        ((TextView) findViewById(R.id.title)).setText("确认订单");
        findViewById(R.id.top_backs).setOnClickListener(this);
        findViewById(R.id.sys_coupon).setOnClickListener(this);
        findViewById(R.id.mer_coupon).setOnClickListener(this);
        findViewById(R.id.member_card).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        need_pay = (TextView) findViewById(R.id.need_pay);
        paylist = (RadioGroup) findViewById(R.id.paylist);
        cb_score = (CheckBox) findViewById(R.id.cb_score);
        cb_merchant_money = (CheckBox) findViewById(R.id.cb_merchant_money);
        cb_balance = (CheckBox) findViewById(R.id.cb_balance);
        CompoundButton.OnCheckedChangeListener recount = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showNeedPay();
            }
        };
        cb_score.setOnCheckedChangeListener(recount);
        cb_merchant_money.setOnCheckedChangeListener(recount);
        cb_balance.setOnCheckedChangeListener(recount);
        load();
    }

    private void load() {
        showProgressDialog("正在加载...", true);
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.setGetPayWay(new InterFaces.interGetPayWay() {
            @Override
            public void success(List list) {
                hideProgressDialog();
                showOrder(list);
            }

            @Override
            public void faild() {
                hideProgressDialog();
                Toast("获取订单信息失败");
                finish();
            }
        });
        actionUtil.getPayWay(new UserStore(this).getString("uid", ""), type, orderId, SHTApp.phone, cardId);
    }

    /**
     * Every entry is a pay method; the first one also carries the order and the balances.
     */
    private void showOrder(List list) {
        payWays = list;
        info = payWays.get(0);
        ((TextView) findViewById(R.id.order_name)).setText(info.order_name);
        ((TextView) findViewById(R.id.order_info)).setText("单价 ¥" + info.order_price + "  x" + info.order_num
                + "  合计 ¥" + info.order_total_money);
        if (info.score_can_use_count > 0) {
            cb_score.setText("使用" + info.score_can_use_count + SHTApp.score_name + "抵扣 ¥" + info.dikouCounts);
            cb_score.setVisibility(View.VISIBLE);
        }
        if (info.merchant_balance > 0) {
            cb_merchant_money.setText("使用商家余额（¥" + info.merchant_balance + "）");
            cb_merchant_money.setVisibility(View.VISIBLE);
        }
        if (info.now_money > 0) {
            cb_balance.setText("使用平台余额（¥" + info.now_money + "）");
            cb_balance.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.member_card).setVisibility(info.show_card == 1 ? View.VISIBLE : View.GONE);
        paylist.clearCheck();
        paylist.removeAllViews();
        for (int i = 0; i < payWays.size(); i++) {
            RadioButton button = new RadioButton(this);
            button.setId(i + 1);
            button.setText(payWays.get(i).name);
            paylist.addView(button);
        }
        paylist.check(1);
        showNeedPay();
    }

    /**
     * pay_money less the coupons and the score, then less the balances the user chose to use.
     */
    private double needPay() {
        double need = info.pay_money - sysJian - merJian - (cb_score.isChecked() ? money(info.dikouCounts) : 0);
        need = Math.max(0, need);
        if (cb_merchant_money.isChecked()) {
            need -= Math.min(need, info.merchant_balance);
        }
        if (cb_balance.isChecked()) {
            need -= Math.min(need, info.now_money);
        }
        return need;
    }

    private void showNeedPay() {
        if (info != null) {
            need_pay.setText(String.format("还需支付 ¥%.2f", needPay()));
        }
    }

    private static double money(String s) {
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_backs:
                finish();
                break;
            case R.id.sys_coupon:
            case R.id.mer_coupon:
                boolean sys = v.getId() == R.id.sys_coupon;
                Intent intent = new Intent(this, DiscountCardActivity.class);
                intent.putExtra("order_id", orderId);
                intent.putExtra("type", type);
                intent.putExtra("coupon_type", sys ? "system" : "mer");
                intent.putExtra("id", sys ? sysCouponId : merCouponId);
                startActivityForResult(intent, sys ? 1 : 2);
                break;
            case R.id.member_card:
                startActivityForResult(new Intent(this, OldDiscountCardActivity.class).putExtra("type", type)
                        .putExtra("orderId", orderId), 3);
                break;
            case R.id.btn_pay:
                if (info != null) {
                    pay();
                }
                break;
        }
    }

    /**
     * DiscountCardActivity answers 100 with the coupon ("id", "jian") or 110 for no coupon;
     * OldDiscountCardActivity answers 20 with the card ("card_id", "price").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            cardId = data.getStringExtra("card_id");
            ((TextView) findViewById(R.id.member_card)).setText("会员卡：减 ¥" + data.getDoubleExtra("price", 0));
            load();
            return;
        }
        if (resultCode != 100 && resultCode != 110) {
            return;
        }
        String id = resultCode == 100 ? data.getStringExtra("id") : "";
        double jian = resultCode == 100 ? money(data.getStringExtra("jian")) : 0;
        String text = resultCode == 100 ? "：减 ¥" + jian : "：不使用";
        if (requestCode == 1) {
            sysCouponId = id;
            sysJian = jian;
            ((TextView) findViewById(R.id.sys_coupon)).setText("平台优惠券" + text);
        } else {
            merCouponId = id;
            merJian = jian;
            ((TextView) findViewById(R.id.mer_coupon)).setText("商家优惠券" + text);
        }
        showNeedPay();
    }

    private void pay() {
        String payType = payWays.get(paylist.getCheckedRadioButtonId() - 1).type;
        String useScore = cb_score.isChecked() ? "1" : "0";
        String useMerchantMoney = cb_merchant_money.isChecked() ? "1" : "0";
        String useBalance = cb_balance.isChecked() ? "1" : "0";
        String scoreCount = info.score_can_use_count + "";
        if (needPay() > 0 && !"weixin".equals(payType)) {
            Intent intent = new Intent(this, WebPayActivity.class);
            intent.putExtra("url", UrlUtil.checkPreWeiXinPay().replace("appapi.php", "wap.php"));
            intent.putExtra("_paytype", payType);
            intent.putExtra("orderId", orderId);
            intent.putExtra("type", type);
            intent.putExtra("card_id", cardId);
            intent.putExtra("coupon_id", "");
            intent.putExtra("use_score", useScore);
            intent.putExtra("score_deducte", info.dikouCounts);
            intent.putExtra("score_used_count", scoreCount);
            intent.putExtra("use_sys_coupon", sysCouponId);
            intent.putExtra("use_mer_coupon", merCouponId);
            intent.putExtra("use_merchant_money", useMerchantMoney);
            intent.putExtra("use_balance_money", useBalance);
            startActivity(intent);
            return;
        }
        showProgressDialog("正在支付...", false);
        ActionUtil actionUtil = ActionUtil.getInstance();
        actionUtil.setCheckWeiXinPay(new InterFaces.interCheckWeiXinPay() {
            @Override
            public void success(String code) {
                hideProgressDialog();
                PayConfigMdoel payConfig = SHTApp.gson.fromJson(code, PayConfigMdoel.class);
                if (payConfig.getOnline_pay() > 0) {
                    // The rest is for WeChat, which has no pay request here (the WeChat of stubs/
                    // never pays), so the order stays unpaid.
                    Toast("微信支付不可用，订单未支付");
                } else {
                    paid();
                }
            }

            @Override
            public void faild(String msg) {
                hideProgressDialog();
                Toast(TextUtils.isEmpty(msg) ? "支付失败" : msg);
            }
        });
        actionUtil.checkPreWeiXinPay(orderId, type, cardId, useScore, info.dikouCounts, scoreCount, null,
                sysCouponId, merCouponId, useMerchantMoney, useBalance);
    }

    /**
     * As WebPayActivity after a web payment: the shared cart is done, Main shows "我的", and the
     * screens of the purchase close.
     */
    private void paid() {
        UserStore store = new UserStore(this);
        store.putString("cartid", "");
        store.commit();
        sendBroadcast(new Intent(SHTApp.isComeFromCommunity ? "com.webviewpay.huidiaoforcommunity"
                : "com.webview.pay.huidiao"));
        Toast("支付成功");
        AppManager.getAppManager().finishAllActivity();
    }
}
