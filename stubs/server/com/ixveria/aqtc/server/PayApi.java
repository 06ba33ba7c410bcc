/*
 * Replacement backend: paying orders (Pay&a=check/go_pay/app_weixin_back/alipay_sign/app_alipay_back), the coupon and
 * card pickers (My&a=new_select_coupon/select_card/select_coupon), the pay code (ScanPay&a=get_payid/scan_order), the
 * wallet (My&a=my_wallet) and recharge (Recharge&a=index). Seed: pay.json (the user's coupons and cards, the rules).
 * - go_pay takes off the card, the coupons (use_sys_coupon/use_mer_coupon/coupon_id = a had_id), the score
 *   (use_score=1, pay_config.score_rate points a yuan) and, with use_balance_money=1, the rest from now_money, which
 *   must cover it ("余额不足" otherwise). When nothing is left the order is "paid", the balance/score lowered and the
 *   coupons used. A rest for WeChat or any online pay_type stays unpaid: no WeChat or Alipay pays here.
 * - A store "scans" a pay code with ScanPay&a=store_scan (this replacement's own route, for tests and the README):
 *   form code=<the user's current code>, money=<amount>, store_id=<a store of data.stores, optional>. It creates a
 *   "store" order for the code's user and answers {order_id, order_type}; the user's next scan_order poll answers it.
 *   The live codes are data "pay_codes" ({code, uid, order_id once scanned}). Its pictures are drawn by zxing:
 *   /img/barcode_<code>.png a Code 128 barcode, /img/qrcode_<code>.png a QR code.
 */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PayApi {

    static void register(final ReplacementServer s) {
        s.seed("pay.json");
        final JsonObject d = s.data;
        final JsonObject conf = d.getAsJsonObject("pay_config");
        final JsonArray codes = new JsonArray();
        d.add("pay_codes", codes);
        for (JsonElement e : d.getAsJsonArray("user_coupons")) {
            JsonObject u = ReplacementServer.findBy(d.getAsJsonArray("users"), "uid", e.getAsJsonObject().get("uid").getAsString());
            u.getAsJsonArray("coupons").add(e);
        }
        s.route("Pay", "check", call -> {
            JsonObject user = call.needUser();
            JsonObject o = order(s, user, call.get("order_id"), call.get("type"));
            BigDecimal total = money(o.get("total"));
            JsonObject card = card(d, user, o, call.get("cat_url"));
            BigDecimal pay = card == null ? total : total.subtract(money(card.get("price")).min(total));
            int points = points(conf, user, o, pay);
            JsonObject info = new JsonObject();
            info.add("order_type", o.get("type"));
            info.add("order_name", o.get("name"));
            info.addProperty("order_num", o.has("num") ? o.get("num").getAsString() : "1");
            info.addProperty("order_price", o.has("price") ? money(o.get("price")).toPlainString() : total.toPlainString());
            info.addProperty("order_total_money", total.toPlainString());
            info.addProperty("order_txt_type", "");
            JsonObject r = new JsonObject();
            r.add("order_info", info);
            r.addProperty("now_coupon", 0);
            r.addProperty("merchant_balance", 0);
            r.addProperty("pay_money", pay);
            JsonObject now = new JsonObject();
            now.add("now_money", user.get("now_money"));
            r.add("now_user", now);
            r.addProperty("show_card", card(d, user, o, null) == null ? 0 : 1);
            r.addProperty("show_pay_info", 1);
            r.addProperty("notOffline", 1);
            r.addProperty("notOnline", 0);
            JsonObject cheap = new JsonObject();
            cheap.addProperty("wx_cheap", o.has("wx_cheap") ? o.get("wx_cheap").getAsString() : "0");
            r.add("cheap_info", cheap);
            JsonObject score = new JsonObject();
            score.addProperty("score_can_use_count", points);
            score.addProperty("score_deducte", scoreMoney(conf, points).toPlainString());
            score.addProperty("user_score_use_condition", user.get("score_count").getAsInt());
            r.add("score", score);
            r.add("pay_method", d.get("pay_methods"));
            return r;
        });
        s.route("Pay", "go_pay", call -> {
            JsonObject user = call.needUser();
            JsonObject o = order(s, user, call.get("order_id"), call.get("order_type"));
            boolean recharge = o.get("type").getAsString().equals("recharge");
            BigDecimal total = money(o.get("total")), left = total;
            JsonObject card = call.get("card_id").isEmpty() ? null : card(d, user, o, call.get("card_id"));
            if (!call.get("card_id").isEmpty() && card == null) {
                throw new Refusal("会员卡不可用");
            }
            BigDecimal cardOff = card == null ? BigDecimal.ZERO.setScale(2) : money(card.get("price")).min(left);
            left = left.subtract(cardOff);
            JsonObject sys = coupon(s, user, o, call.get("use_sys_coupon").isEmpty() ? call.get("coupon_id") : call.get("use_sys_coupon"), false);
            BigDecimal sysOff = sys == null ? BigDecimal.ZERO.setScale(2) : money(sys.get("discount")).min(left);
            left = left.subtract(sysOff);
            JsonObject mer = coupon(s, user, o, call.get("use_mer_coupon"), true);
            BigDecimal merOff = mer == null ? BigDecimal.ZERO.setScale(2) : money(mer.get("discount")).min(left);
            left = left.subtract(merOff);
            int points = call.get("use_score").equals("1") ? points(conf, user, o, left) : 0;
            BigDecimal scoreOff = scoreMoney(conf, points);
            left = left.subtract(scoreOff);
            BigDecimal balance = BigDecimal.ZERO.setScale(2);
            if (call.get("use_balance_money").equals("1") && left.signum() > 0) {
                if (recharge) {
                    throw new Refusal("充值订单不能使用余额支付");
                }
                if (money(user.get("now_money")).compareTo(left) < 0) {
                    throw new Refusal("余额不足，请先充值");
                }
                balance = left;
                left = BigDecimal.ZERO.setScale(2);
            }
            if (left.signum() == 0) {
                user.addProperty("now_money", money(user.get("now_money")).subtract(balance).toPlainString());
                user.addProperty("score_count", String.valueOf(user.get("score_count").getAsInt() - points));
                for (JsonObject c : new JsonObject[] {sys, mer}) {
                    if (c != null) {
                        c.addProperty("used", true);
                        c.add("order_id", o.get("order_id"));
                    }
                }
                o.addProperty("status", "paid");
                o.addProperty("pay_time", System.currentTimeMillis() / 1000);
                o.addProperty("balance_pay", balance.toPlainString());
                o.addProperty("score_used", points);
                o.addProperty("coupon_discount", cardOff.add(sysOff).add(merOff).toPlainString());
                s.log("order " + o.get("order_id").getAsString() + " paid: balance " + balance + ", score " + points
                        + ", coupons " + cardOff.add(sysOff).add(merOff) + "; now_money " + user.get("now_money").getAsString());
            } else {
                s.log("order " + o.get("order_id").getAsString() + " left unpaid: " + left + " for " + call.get("pay_type"));
            }
            JsonObject r = new JsonObject();
            r.add("order_id", o.get("order_id"));
            r.addProperty("total_money", total.toPlainString());
            r.addProperty("card_discount", cardOff);
            r.add("wx_cheap", o.has("wx_cheap") ? o.get("wx_cheap") : new JsonPrimitive(0));
            r.addProperty("merchant_money", 0);
            r.addProperty("merchant_coupon_discount", merOff.toPlainString());
            r.addProperty("system_coupon_discount", sysOff.toPlainString());
            r.addProperty("score_money", scoreOff);
            r.addProperty("score_count", points);
            r.addProperty("balance_money", balance);
            r.addProperty("pay_infact", total.subtract(cardOff).subtract(sysOff).subtract(merOff).subtract(scoreOff));
            r.addProperty("online_pay", left);
            r.addProperty("is_recharge", 0);
            return r;
        });
        s.route("Pay", "app_weixin_back", call -> resultUrl(order(s, call.needUser(), call.get("order_id"), call.get("order_type"))));
        s.route("Pay", "app_alipay_back", call -> {
            JsonObject r = new JsonObject();
            r.add("url", resultUrl(order(s, call.needUser(), call.get("order_id"), call.get("order_type"))));
            return r;
        });
        s.route("Pay", "alipay_sign", call -> {
            JsonObject o = order(s, call.needUser(), call.get("order_id"), call.get("order_type"));
            JsonObject r = new JsonObject();
            // unsigned: there is no Alipay here to take it
            r.addProperty("alipay_sign", "out_trade_no=\"" + o.get("order_id").getAsString() + "\"&subject=\""
                    + o.get("name").getAsString() + "\"&total_fee=\"" + money(o.get("total")) + "\"");
            return r;
        });
        s.route("My", "new_select_coupon", call -> {
            JsonObject user = call.needUser();
            JsonObject o = order(s, user, call.get("order_id"), call.get("type"));
            JsonArray r = new JsonArray();
            for (JsonObject c : usable(s, user, o, call.get("coupon_type").equals("mer"))) {
                r.add(ShopApi.copy(c, "had_id", "coupon_id", "order_money", "discount"));
            }
            return r;
        });
        s.route("My", "select_coupon", call -> {
            JsonObject user = call.needUser();
            JsonArray r = new JsonArray();
            for (JsonObject c : usable(s, user, order(s, user, call.get("order_id"), call.get("type")), false)) {
                JsonObject p = ShopApi.copy(c, "id:had_id", "cate_name:name", "discount");
                p.addProperty("start_time", c.get("add_time").getAsLong());
                p.addProperty("end_time", c.get("add_time").getAsLong() + c.get("days").getAsLong() * 86400);
                r.add(p);
            }
            return r;
        });
        s.route("My", "select_card", call -> {
            JsonObject user = call.needUser();
            JsonObject o = order(s, user, call.get("order_id"), call.get("type"));
            JsonArray r = new JsonArray();
            for (JsonElement e : d.getAsJsonArray("cards")) {
                JsonObject c = e.getAsJsonObject();
                if (card(d, user, o, c.get("card_id").getAsString()) != null) {
                    r.add(ShopApi.copy(c, "card_id", "title", "price", "statdate", "enddate"));
                }
            }
            return r;
        });
        s.route("ScanPay", "get_payid", call -> {
            JsonObject user = call.needUser();
            for (int i = codes.size() - 1; i >= 0; i--) {
                if (codes.get(i).getAsJsonObject().get("uid").equals(user.get("uid"))) {
                    codes.remove(i);
                }
            }
            JsonObject c = new JsonObject();
            c.addProperty("code", String.format("28%06d%010d", Integer.parseInt(s.newId()) % 1000000, s.random.nextInt(1000000000)));
            c.add("uid", user.get("uid"));
            codes.add(c);
            JsonObject r = new JsonObject();
            r.add("code", c.get("code"));
            r.addProperty("barcode_img", "/img/barcode_" + c.get("code").getAsString() + ".png");
            r.addProperty("qrcode_img", "/img/qrcode_" + c.get("code").getAsString() + ".png");
            return r;
        });
        s.route("ScanPay", "scan_order", call -> {
            JsonObject user = call.needUser();
            JsonObject c = ReplacementServer.findBy(codes, "code", call.get("code"));
            if (c == null || !c.get("uid").equals(user.get("uid"))) {
                throw new Refusal("付款码已失效");
            }
            if (!c.has("order_id")) {
                throw new Refusal("等待商家扫码");
            }
            codes.remove(c);
            JsonObject r = new JsonObject();
            r.add("order_id", c.get("order_id"));
            r.addProperty("order_type", "store");
            return r;
        });
        s.route("ScanPay", "store_scan", call -> {
            JsonObject c = ReplacementServer.findBy(codes, "code", call.get("code"));
            if (c == null || c.has("order_id")) {
                throw new Refusal("付款码无效");
            }
            BigDecimal amount = BigDecimal.valueOf(call.getDouble("money", 0)).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0) {
                throw new Refusal("请输入消费金额");
            }
            JsonObject st = call.get("store_id").isEmpty() || !d.has("stores") ? null
                    : ReplacementServer.findBy(d.getAsJsonArray("stores"), "store_id", call.get("store_id"));
            if (!call.get("store_id").isEmpty() && st == null) {
                throw new Refusal("门店不存在");
            }
            JsonObject o = newOrder(s, "store", c.get("uid").getAsString(), (st == null ? "扫码" : st.get("name").getAsString()) + "付款", amount);
            if (st != null) {
                o.add("store_id", st.get("store_id"));
                o.add("mer_id", st.get("mer_id"));
            }
            o.add("pay_code", c.get("code"));
            c.add("order_id", o.get("order_id"));
            JsonObject r = new JsonObject();
            r.add("order_id", o.get("order_id"));
            r.addProperty("order_type", "store");
            return r;
        });
        s.route("My", "my_wallet", call -> {
            JsonObject user = call.needUser();
            JsonObject u = new JsonObject();
            u.addProperty("now_money2", money(user.get("now_money")));
            u.addProperty("is_withdraw", 1);
            u.addProperty("is_recharge", 1);
            u.addProperty("withdraw", "/wap.php?c=My&a=withdraw");
            JsonArray rows = new JsonArray();
            rows.add(AccountApi.link("余额记录", "/wap.php?c=My&a=transaction", null));
            rows.add(AccountApi.link(d.getAsJsonObject("config").get("score_name").getAsString() + "记录", "/wap.php?c=My&a=integral", null));
            JsonObject level = AccountApi.link("会员等级", "/wap.php?c=My&a=levelUpdate", null);
            JsonObject levels = conf.getAsJsonObject("levels");
            String lv = user.get("level").getAsString();
            level.add("content", levels.has(lv) ? levels.get(lv) : levels.get("1"));
            rows.add(level);
            JsonObject swap = AccountApi.link("换余额", "/wap.php?c=My&a=score_recharge", null);
            swap.add("content", user.get("score_count"));
            rows.add(swap);
            JsonObject r = new JsonObject();
            r.add("user", u);
            r.add("data", rows);
            return r;
        });
        s.route("Recharge", "index", call -> {
            JsonObject user = call.needUser();
            BigDecimal amount = BigDecimal.valueOf(call.getDouble("money", 0)).setScale(2, RoundingMode.HALF_UP);
            if (amount.signum() <= 0 || amount.compareTo(conf.get("recharge_max").getAsBigDecimal()) > 0) {
                throw new Refusal("充值金额须在0.01到" + conf.get("recharge_max").getAsString() + "元之间");
            }
            JsonObject o = newOrder(s, "recharge", user.get("uid").getAsString(), "余额充值", amount);
            JsonObject r = new JsonObject();
            r.add("order_id", o.get("order_id"));
            r.add("type", o.get("type"));
            return r;
        });
    }

    /** The picture of a pay code that get_payid hands out (/img/barcode_<code>.png, /img/qrcode_<code>.png); null for others. */
    static BitMatrix codePicture(String path) {
        Matcher m = Pattern.compile("/img/(barcode|qrcode)_(\\w+)\\.png").matcher(path);
        try {
            return !m.matches() ? null : m.group(1).equals("barcode")
                    ? new Code128Writer().encode(m.group(2), BarcodeFormat.CODE_128, 300, 60)
                    : new QRCodeWriter().encode(m.group(2), BarcodeFormat.QR_CODE, 150, 150);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an unpaid order of the data's shared orders (SERVER.md convention). */
    static JsonObject newOrder(ReplacementServer s, String type, String uid, String name, BigDecimal total) {
        if (!s.data.has("orders")) {
            s.data.add("orders", new JsonArray());
        }
        JsonObject o = new JsonObject();
        o.addProperty("order_id", s.newId());
        o.addProperty("type", type);
        o.addProperty("uid", uid);
        o.addProperty("name", name);
        o.addProperty("total", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("status", "unpaid");
        o.addProperty("create_time", System.currentTimeMillis() / 1000);
        s.data.getAsJsonArray("orders").add(o);
        s.log(type + " order " + o.get("order_id").getAsString() + " total " + o.get("total").getAsString());
        return o;
    }

    /** The user's unpaid order of an id (and type, when given). */
    static JsonObject order(ReplacementServer s, JsonObject user, String id, String type) throws Refusal {
        JsonObject o = s.data.has("orders") ? ReplacementServer.findBy(s.data.getAsJsonArray("orders"), "order_id", id) : null;
        if (o == null || !o.get("uid").getAsString().equals(user.get("uid").getAsString())
                || !type.isEmpty() && !type.equals(o.get("type").getAsString())) {
            throw new Refusal("订单不存在");
        }
        if (o.get("status").getAsString().equals("paid")) {
            throw new Refusal("订单已支付");
        }
        return o;
    }

    static BigDecimal money(JsonElement e) {
        return new BigDecimal(e.getAsString()).setScale(2, RoundingMode.HALF_UP);
    }

    static JsonElement resultUrl(JsonObject o) {
        return new com.google.gson.JsonPrimitive("/wap.php?c=Pay&a=result&order_type=" + o.get("type").getAsString()
                + "&order_id=" + o.get("order_id").getAsString());
    }

    /** Points the order can take: the user's, at most the amount's worth; none for a recharge. */
    static int points(JsonObject conf, JsonObject user, JsonObject o, BigDecimal amount) {
        if (o.get("type").getAsString().equals("recharge")) {
            return 0;
        }
        int worth = amount.multiply(conf.get("score_rate").getAsBigDecimal()).intValue();
        return Math.max(0, Math.min(user.get("score_count").getAsInt(), worth));
    }

    static BigDecimal scoreMoney(JsonObject conf, int points) {
        return new BigDecimal(points).divide(conf.get("score_rate").getAsBigDecimal(), 2, RoundingMode.DOWN);
    }

    /** The user's card of an id (or any, for null) valid now at the order's merchant. */
    static JsonObject card(JsonObject d, JsonObject user, JsonObject o, String id) {
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : d.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if ((id == null || c.get("card_id").getAsString().equals(id)) && c.get("uid").equals(user.get("uid"))
                    && o.has("mer_id") && c.get("mer_id").getAsString().equals(o.get("mer_id").getAsString())
                    && c.get("statdate").getAsLong() <= now && now < c.get("enddate").getAsLong()) {
                return c;
            }
        }
        return null;
    }

    /** The user's unused, unexpired coupons (merchant ones of the order's merchant) the order's total reaches. */
    static java.util.List<JsonObject> usable(ReplacementServer s, JsonObject user, JsonObject o, boolean mer) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        BigDecimal total = money(o.get("total"));
        for (JsonElement e : user.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("had_id")) {
                c.addProperty("had_id", s.newId());
                c.addProperty("add_time", now);
            }
            if (!c.has("used") && now < c.get("add_time").getAsLong() + c.get("days").getAsLong() * 86400
                    && !o.get("type").getAsString().equals("recharge") && total.compareTo(money(c.get("order_money"))) >= 0
                    && (mer ? c.has("mer_id") && o.has("mer_id") && c.get("mer_id").getAsString().equals(o.get("mer_id").getAsString())
                    : !c.has("mer_id"))) {
                list.add(c);
            }
        }
        return list;
    }

    static JsonObject coupon(ReplacementServer s, JsonObject user, JsonObject o, String hadId, boolean mer) throws Refusal {
        if (hadId.isEmpty()) {
            return null;
        }
        for (JsonObject c : usable(s, user, o, mer)) {
            if (c.get("had_id").getAsString().equals(hadId)) {
                return c;
            }
        }
        throw new Refusal("优惠券不可用");
    }
}
