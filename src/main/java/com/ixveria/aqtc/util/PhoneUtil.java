/*
 * Static helpers for phone numbers: normalizing prefixes for comparison, prefilling an input
 * field, and inserting dashes for display.
 */
package com.ixveria.aqtc.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.ixveria.aqtc.store.UserStore;

public class PhoneUtil {

    /**
     * Null on either side gives false; otherwise both are normalized by getPhone, so "+8612345"
     * equals "12345".
     */
    public static Boolean equal(String phone1, String phone2) {
        if (phone1 == null)
            return false;
        if (phone2 == null)
            return false;

        if (getPhone(phone1).equals(getPhone(phone2))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Strips one leading "+86", or else one leading "0"; null and empty both give "".
     */
    public static String getPhone(String phone) {
        if (phone == null)
            return "";

        if (phone.equals(""))
            return "";

        if (phone.startsWith("+86")) {
            return phone.substring(3, phone.length());
        } else if (phone.startsWith("0")) {
            return phone.substring(1, phone.length());
        }

        return phone;
    }

    /**
     * Prefers the number saved under "sysdataphone", falls back to the line number from
     * TelephonyManager, and leaves the field unchanged when both are empty.
     */
    public static void getCashPhone(EditText et_phone,Context mContext){
        UserStore userStore=new UserStore(mContext.getApplicationContext());
        String phone1=userStore.getString("sysdataphone","");
        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String phone2 = tm.getLine1Number();
        if (!phone1.equals("")){
            et_phone.setText(phone1);
        }else if (phone2!=null&&!phone2.equals("")){
            et_phone.setText(phone2);
        }
    }

    /**
     * Length is counted after removing spaces; 11 or 12 characters get dashes, anything else is
     * returned as given, spaces included. "01234567890" becomes "0123-4567890" and "12312345678"
     * becomes "123-1234-5678".
     */
    public static String getShowNumber(String phone){
        String phoneResult=phone;
        phone= phone.replace(" ","");
        if (phone.length()==11||phone.length()==12){
            if (phone.charAt(0)=='0'){
                StringBuffer sb = new StringBuffer(phone);
                sb.insert(4, "-");
                phoneResult= sb.toString();
            }else {
                StringBuffer sb = new StringBuffer(phone);
                sb.insert(3, "-");

                // Index 8 already counts the dash inserted at 3, so the second dash falls after
                // seven digits.
                sb.insert(8, "-");
                phoneResult= sb.toString();
            }
        }
        return phoneResult;
    }
}
