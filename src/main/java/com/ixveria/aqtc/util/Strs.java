package com.ixveria.aqtc.util;

/**
 * 全局变量表
 */
public class Strs {

    //locate
    public static String locateUrl="http://demo.example/wap.php?g=Wap&c=Merchant&a=around";
    /**
     * 判断是否是登录状态
     */
    public static final String SYS_ISLOGIN = "isLogin";
    public static final String SYS_ISREGISTER = "isRegister";

    /**
     * 本地用户基本信息字段，需要获取验证码时用
     */
    public static final String SYS_DATA_PHONE = "sysdataphone";
    /**
     * 读取短信信息的一些常量
     */
    public static final String SMS_URI_ALL = "content://sms/";
    /**
     * 接受到的消息的路由
     */
    public static final String SYS_SMSCONTENT = "content://sms/inbox";

    /**
     * 全局用于保存记录是否第一次进入，
     */
    public static final String SYS_SET_FIRSTIN = "syssetfirstin";
    public static final String SYS_SET_FIRST_PREF = "first_pref";

    /**
     * 跑腿相关Fragment
     */
    public static final String PAOTUI = "c=Service&a=publish_detail";
}
