package com.ixveria.aqtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixveria.aqtc.model.FirstPageMerchantsModel;
import com.ixveria.aqtc.model.UserModel;
import com.ixveria.aqtc.util.DataUtil;
import com.ixveria.aqtc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

/**
 * The rules the jobs rest on in the core layer: ParserUtil reading the server's replies (through
 * DataUtil, as the app calls it) and Utils' money arithmetic, exact to the cent.
 */
@RunWith(AppRunner.class)
public class CoreRulesTest {

    /** Registers a fresh phone with the app's own calls (code from the server's SMS log). */
    private static String register(String passwd) {
        String phone = Phone.freshPhone();
        DataUtil data = DataUtil.getInstance();
        assertEquals("0", data.GetVaildCode(phone, "1").errorCode);
        assertEquals("0", data.Regist(phone, passwd, Phone.smsCode(phone, 0), "1", null).errorCode);
        return phone;
    }

    @Test
    public void loginReplySuccessAndRefusal() {
        String phone = register("pw2024");
        UserModel ok = DataUtil.getInstance().getLogin(phone, "pw2024", null, true, null);
        assertEquals("0", ok.errorCode);
        assertEquals("success", ok.errorMsg);
        assertFalse(ok.ticket.isEmpty());
        assertEquals(phone, ok.phone);
        assertFalse(ok.uid.isEmpty());

        UserModel refused = DataUtil.getInstance().getLogin(phone, "wrong1", null, true, null);
        assertFalse("0".equals(refused.errorCode));
        assertEquals("密码错误", refused.errorMsg);
        assertNull(refused.ticket);
    }

    @Test
    public void listReplySuccessAndRefusal() {
        List list = DataUtil.getInstance().tuanGouSearch("牛排", "price", 1);
        assertEquals(2, list.size());
        FirstPageMerchantsModel first = (FirstPageMerchantsModel) list.get(0);
        assertEquals("单人牛排套餐", first.group_name);
        assertEquals("104", first.group_id);
        assertEquals("68.00", first.price);
        assertEquals(98.0, first.old_price, 0);
        assertTrue(first.list_pic.startsWith("http://"));
        assertEquals("双人牛排套餐", ((FirstPageMerchantsModel) list.get(1)).group_name);

        // errorCode != 0 with an errorMsg: the list is null, which the search tabs show as "no result".
        assertNull(DataUtil.getInstance().tuanGouSearch("火星车", "price", 1));
        assertNull(DataUtil.getInstance().tuanGouSearch("", "price", 1));
    }

    @Test
    public void moneyArithmeticIsExactToTheCent() {
        assertEquals(0.3, Utils.sum(0.1, 0.2), 0);
        assertEquals(59.97, Utils.sum(Utils.sum(19.99, 19.99), 19.99), 0);
        assertEquals(0.1, Utils.sub(1.0, 0.9), 0);
        assertEquals(0.01, Utils.sub(20, 19.99), 0);
        assertEquals(59.97, Utils.mul(19.99, 3), 0);
        assertEquals(59.7, Utils.mul(19.9, 3), 0);
        assertEquals(3.45, Utils.mul(1.15, 3), 0);
        assertEquals(3.0, Utils.divide(0.3, 0.1), 0);
        assertEquals(5.2, Utils.keepTwoPoint(Utils.mul(Utils.divide(5.2, 3), 3)), 0);
    }

    @Test
    public void moneyRoundingAndText() {
        assertEquals(1.01, Utils.keepTwoPoint(1.005), 0);
        assertEquals(2.68, Utils.keepTwoPoint(2.675), 0);
        assertEquals(4.35, Utils.keepTwoPoint(4.345), 0);
        assertEquals("0.3", Utils.doubleTrans(Utils.sum(0.1, 0.2)));
        assertEquals("1.01", Utils.doubleTrans(1.005));
        assertEquals("5", Utils.doubleTrans(5.0));
        assertEquals("59.7", Utils.doubleTrans(Utils.mul(19.9, 3)));
        assertEquals("0", Utils.doubleTrans(0));
        assertEquals(19.99, Utils.stringToDouble("19.99"), 0);
        assertEquals(8.8, Utils.stringToDouble(" 8.80 "), 0);
        assertEquals(0, Utils.stringToDouble(""), 0);
        assertEquals(0, Utils.stringToDouble("abc"), 0);
    }
}
