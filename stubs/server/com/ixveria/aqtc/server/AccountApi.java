/* Replacement backend: the account calls (Login&a=..., My&a=username/set_passwd/account_management/my_new). */
package com.ixveria.aqtc.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveria.aqtc.server.ReplacementServer.Refusal;

class AccountApi {

    static void register(final ReplacementServer s) {
        final JsonArray users = s.data.getAsJsonArray("users");
        s.route("Login", "sendCode", call -> {
            String phone = call.get("phone");
            JsonObject user = ReplacementServer.findBy(users, "phone", phone);
            String type = call.get("type");
            if (!phone.matches("1\\d{10}")) {
                throw new Refusal("手机号格式不正确");
            }
            if (type.equals("1") && user != null) {
                throw new Refusal("手机号已注册");
            }
            if (type.equals("2") && user == null) {
                throw new Refusal("手机号未注册");
            }
            s.sendCode(phone);
            return null;
        });
        s.route("Login", "verifyCode", call -> {
            checkCode(s, call);
            return null;
        });
        s.route("Login", "forget", call -> {
            checkCode(s, call);
            JsonObject user = ReplacementServer.findBy(users, "phone", call.get("phone"));
            if (user == null) {
                throw new Refusal("手机号未注册");
            }
            user.addProperty("passwd", call.get("passwd"));
            return null;
        });
        s.route("Login", "register", call -> {
            String phone = call.get("phone");
            if (ReplacementServer.findBy(users, "phone", phone) != null) {
                throw new Refusal("手机号已注册");
            }
            checkCode(s, call);
            return userReply(s, newUser(s, users, call));
        });
        s.route("Login", "login", call -> {
            JsonObject user;
            if (!call.get("ticket").isEmpty() && call.get("phone").isEmpty()) {
                user = call.needUser();
            } else {
                user = ReplacementServer.findBy(users, "phone", call.get("phone"));
                if (!call.get("code").isEmpty()) {
                    // a phone not yet registered is registered by its code login (the login screen says so)
                    checkCode(s, call);
                    if (user == null) {
                        user = newUser(s, users, call);
                    }
                } else if (user == null) {
                    throw new Refusal("账号不存在");
                } else if (call.get("passwd").isEmpty() || !user.get("passwd").getAsString().equals(call.get("passwd"))) {
                    throw new Refusal("密码错误");
                }
            }
            return userReply(s, user);
        });
        s.route("Login", "bind_user", call -> {
            JsonObject user = call.needUser();
            checkCode(s, call);
            changePhone(users, user, call.get("phone"));
            if (!call.get("passwd").isEmpty()) {
                user.addProperty("passwd", call.get("passwd"));
            }
            return null;
        });
        s.route("Login", "modify_phone", call -> {
            JsonObject user = call.needUser();
            checkCode(s, call);
            changePhone(users, user, call.get("phone"));
            return null;
        });
        s.route("My", "username", call -> {
            String name = call.get("nickname").trim();
            if (name.isEmpty()) {
                throw new Refusal("昵称不能为空");
            }
            call.needUser().addProperty("nickname", name);
            return null;
        });
        s.route("My", "set_passwd", call -> {
            JsonObject user = call.needUser();
            if (call.get("password").length() < 6) {
                throw new Refusal("密码至少6位");
            }
            if (!call.get("password").equals(call.get("password2"))) {
                throw new Refusal("两次密码不一致");
            }
            user.addProperty("passwd", call.get("password"));
            return null;
        });
        s.route("My", "account_management", call -> {
            // the app opens a row's screen by its title: 昵称, 修改/绑定手机号, 修改/设置密码, 收货地址
            JsonObject user = call.needUser();
            String phone = user.get("phone").getAsString();
            JsonArray rows = new JsonArray();
            rows.add(row("昵称", user.get("nickname").getAsString()));
            rows.add(row(phone.isEmpty() ? "绑定手机号" : "修改手机号", phone));
            rows.add(row(user.get("passwd").getAsString().isEmpty() ? "设置密码" : "修改密码", ""));
            rows.add(row("收货地址", ""));
            return rows;
        });
        s.route("My", "my_new", call -> {
            JsonObject user = call.needUser();
            JsonObject u = new JsonObject();
            for (String key : new String[] {"phone", "nickname", "now_money", "score_count", "level", "avatar"}) {
                u.add(key, user.has(key) ? user.get(key) : new com.google.gson.JsonPrimitive(""));
            }
            u.addProperty("sign_today", 0);
            // profit sharing (shown when the config opens it): the user's share money and the config's pages
            JsonObject config = s.data.getAsJsonObject("config").getAsJsonObject("config");
            JsonArray fenrun = new JsonArray();
            for (String key : new String[] {"fenrun_money", "fenrun_frozen"}) {
                JsonObject f = new JsonObject();
                f.addProperty("money", user.has(key) ? user.get(key).getAsString() : "0.00");
                f.addProperty("url", config.get("fenrun_award_url").getAsString());
                fenrun.add(f);
            }
            u.add("fenrun_money", fenrun.get(0).getAsJsonObject().get("money"));
            u.addProperty("fenrun_name", "分润钱包");
            u.addProperty("fenrun_url", config.get("fenrun_money_url").getAsString());
            u.addProperty("fenrun_now_money_url", "/wap.php?c=My&a=my_money");
            u.addProperty("fenrun_score_url", "/wap.php?c=My&a=integral");
            u.addProperty("fenrun_level_url", "/wap.php?c=My&a=levelUpdate");
            JsonObject r = new JsonObject();
            r.add("user", u);
            r.addProperty("sign_get_score", 0);
            JsonArray discount = new JsonArray();
            discount.add(link("优惠券", "/wap.php?c=My&a=card_list", user.getAsJsonArray("coupons").size()));
            discount.add(link("余额", "/wap.php?c=My&a=my_money", user.get("now_money").getAsString()));
            discount.add(link(s.data.getAsJsonObject("config").get("score_name").getAsString(),
                    "/wap.php?c=My&a=integral", user.get("score_count").getAsString()));
            r.add("discount", discount);
            JsonArray order = new JsonArray();
            order.add(link("团购订单", "/wap.php?c=My&a=group_order_list", null));
            order.add(link("快店订单", "/wap.php?c=My&a=shop_order_list", null));
            order.add(link("餐饮订单", "/wap.php?c=My&a=meal_order_list", null));
            r.add("order", order);
            JsonArray collection = new JsonArray();
            collection.add(link("团购收藏", "/wap.php?c=My&a=group_collect",
                    user.has("group_collects") ? user.getAsJsonArray("group_collects").size() : 0));
            r.add("collection", collection);
            int errands = 0;
            for (JsonElement o : s.data.getAsJsonArray("orders")) {
                errands += o.getAsJsonObject().get("uid").equals(user.get("uid"))
                        && o.getAsJsonObject().get("type").getAsString().equals("service") ? 1 : 0;
            }
            JsonArray release = new JsonArray();
            release.add(link("我的跑腿", "/wap.php?c=My&a=service_list", errands));
            r.add("release", release);
            r.add("fenrun", fenrun);
            return r;
        });
    }

    static JsonObject newUser(ReplacementServer s, JsonArray users, ReplacementServer.Call call) {
        String phone = call.get("phone");
        JsonObject user = new JsonObject();
        user.addProperty("uid", s.newId());
        user.addProperty("phone", phone);
        user.addProperty("passwd", call.get("passwd"));
        user.addProperty("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
        user.addProperty("now_money", "0.00");
        user.addProperty("score_count", "0");
        user.addProperty("level", "1");
        user.addProperty("spread_code", call.get("spread_code"));
        user.add("coupons", new JsonArray());
        user.add("coupon_days", new JsonArray());
        users.add(user);
        return user;
    }

    static JsonObject row(String title, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("url", "");
        return o;
    }

    static JsonObject link(String title, String url, Object number) {
        JsonObject o = new JsonObject();
        o.addProperty("title", title);
        o.addProperty("url", url);
        o.addProperty("image", "/img/" + Math.abs(title.hashCode()) + ".png");
        if (number != null) {
            o.addProperty("number", number.toString());
        }
        return o;
    }

    static void checkCode(ReplacementServer s, ReplacementServer.Call call) throws Refusal {
        if (!s.checkCode(call.get("phone"), call.get("code"))) {
            throw new Refusal("验证码错误");
        }
    }

    static void changePhone(JsonArray users, JsonObject user, String phone) throws Refusal {
        JsonObject other = ReplacementServer.findBy(users, "phone", phone);
        if (other != null && other != user) {
            throw new Refusal("手机号已被使用");
        }
        user.addProperty("phone", phone);
    }

    static JsonObject userReply(ReplacementServer s, JsonObject user) {
        JsonObject u = new JsonObject();
        for (String key : new String[] {"uid", "phone", "nickname", "sex", "avatar", "now_money", "score_count", "level"}) {
            if (user.has(key)) {
                u.add(key, user.get(key));
            }
        }
        u.addProperty("coupon_count", user.getAsJsonArray("coupons").size());
        u.addProperty("is_check_phone", "1");
        u.addProperty("status", "1");
        JsonObject r = new JsonObject();
        r.addProperty("ticket", s.login(user));
        r.add("user", u);
        return r;
    }
}
