package com.ixveria.aqtc.util;

/**
 * Every method returns ROOT_URL joined to a fixed path. Each appapi.php path already carries a "?"
 * query, so callers adding GET parameters must join them with "&", not "?".
 */
public class UrlUtil {

    //优化优惠券的显示
    public static final boolean isOptimizeDisCountCard  = true;

    //结构类型
    public static final int pigcms_type  = 1;

    public static final String ROOT_URL = System.getProperty("aqtc.root.url", "https://www.mall.example");

    public static String getNetInfos() {
        return ROOT_URL + "/appapi.php?c=Config&a=index";
    }

    public static String getShouYeAllInfos() {
        return ROOT_URL + "/appapi.php?c=Home&a=index";
    }

    public static String getFreight() {
        return ROOT_URL + "/appapi.php?c=Group&a=get_express_fee";
    }

    public static String getCaiNiXiHuan() {
        return ROOT_URL + "/appapi.php?c=Home_like&a=index";
    }

    /**
     * This looks a city id up by name (a=get_city_id_by_name). getCityList() and getAllCityList()
     * are separate endpoints with other actions.
     */
    public static String getCity() {
        return ROOT_URL + "/appapi.php?c=Home&a=get_city_id_by_name";
    }

    public static String getDiscountCard() {
        return ROOT_URL + "/appapi.php?c=Home&a=rand_coupon";
    }

    public static String qiandao() {
        return ROOT_URL + "/appapi.php?c=My&a=sign";
    }

    public static String getAllCityList() {
        return ROOT_URL + "/appapi.php?c=My&a=adres_map";
    }

    public static String getCaiNiXiHuanForSheQu() {
        return ROOT_URL + "/appapi.php?c=House&a=village_shop_list";
    }

    public static String getAdvImg() {
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_get";
    }

    /**
     * Its query, c=Service&a=publish_detail, is the same text as Strs.PAOTUI.
     */
    public static String helpmebuydetail() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_detail";
    }

    public static String buyUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_buy_data";
    }

    public static String changePoint() {
        return ROOT_URL + "/appapi.php?c=Service&a=deliver_count";
    }

    public static String deleveryUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_give_data";
    }

    public static String authentication() {
        return ROOT_URL + "/appapi.php?c=Service&a=authentication";
    }

    public static String helpmebuy() {
        return ROOT_URL + "/appapi.php?c=Service&a=cat_list";
    }

    public static String data_collect() {
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_data_collect";
    }

    public static String getNewMealList() {
        return ROOT_URL + "/appapi.php?c=Foodshop&a=index";
    }


    public static String getFeiLeiInfos() {
        return ROOT_URL + "/appapi.php?c=Home&a=zcategorys";
    }

    public static String getMainPage() {
        return ROOT_URL + "/appapi.php?c=Home&a=slider";
    }

    //获得城市列表
    public static String getCityList() {
        return ROOT_URL + "/appapi.php?c=Changecity&a=index";
    }

    public static String hotSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=index";
    }

    //订单详情界面，获取支付宝签名串
    public static String aliPay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=alipay_sign";
    }

    //直接Get方式，从后台获查询的信息（并不需要再分解为第二页面）
    public static String tuanGouSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=group";
    }

    public static String kuaiDianSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=meal";
    }

    public static String yuYueSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=appoint";
    }


    //首页选择完Cat_id后跳转的页面
    public static String getTuanGouThreeFeiLei() {
        return ROOT_URL + "/appapi.php?c=Group&a=index";
    }

    public static String getKuaiDianThreeFeiLei() {
        return ROOT_URL + "/appapi.php?c=Meal_list&a=indexList";
    }

    public static String getYuyueFeiLei() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=indexList";
    }


    //POST方式，直接获得那一堆的结果(并不需要再分解为第二页面)
    public static String getTuanList() {
        return ROOT_URL + "/appapi.php?c=Group&a=ajaxList";
    }

    public static String getKuaiDianList() {
        return ROOT_URL + "/appapi.php?c=Meal_list&a=index";
    }

    public static String getYuYueList() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=index";
    }

    //获取验证码
    public static String GetVaildCode() {
        return ROOT_URL + "/appapi.php?c=Login&a=sendCode";
    }

    //修改名称
    public static String ModifyName() {
        return ROOT_URL + "/appapi.php?c=My&a=username";
    }

    //编辑收货地址
    public static String AddorModifyAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=edit_adress";
    }

    //删除收货地址
    public static String deleteAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=del_adress";
    }

    //注册
    public static String Regist() {
        return ROOT_URL + "/appapi.php?c=Login&a=register";
    }

    //绑定手机号
    public static String BindPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=bind_user";
    }

    //修改绑定手机号
    public static String modifyPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=modify_phone";
    }

    //核对验证码
    public static String checkVaildCode() {
        return ROOT_URL + "/appapi.php?c=Login&a=verifyCode";
    }

    //修改密码
    public static String updatePassword() {
        // This password change goes to a=forget. The pay password uses setPsw() with a=set_passwd
        // instead.
        return ROOT_URL + "/appapi.php?c=Login&a=forget";
    }

    //登录
    public static String getLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=login";
    }

    //用户中心
    public static String getUserCenter() {
        return ROOT_URL + "/appapi.php?c=My&a=my";
    }

    public static String getUserCenter_new() {
        return ROOT_URL + "/appapi.php?c=My&a=my_new";
    }

    /**
     * This points outside appapi.php and returns exactly the same URL as weiXinPaySuccess2().
     */
    public static String getUserCenter_new2() {
        return ROOT_URL + "/source/appapi_weixin_notice.php";
    }

    //获得社区数据库
    public static String getMineMainPageForCommunite() {
        // Some paths add g=Appapi and others do not. Each string is sent as written, so keep the
        // form a path already has when editing it.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_my";
    }


    //获取微信登陆信息
    public static String validWeiXinLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=weixin_login";
    }



    //获得支付渠道
    public static String getPayWay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=check";
    }

    //充值
    public static String recharge() {
        return ROOT_URL + "/appapi.php?c=Recharge&a=index";
    }


    public static String new_KD() {
        return ROOT_URL + "/appapi.php?c=Shop&a=index";
    }

    public static String yhmd() {
        return ROOT_URL + "/appapi.php?c=My&a=pay";
    }


    public static String btn() {
        return ROOT_URL + "/appapi.php?c=My&a=store_order";
    }


    public static String KD_Pj() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_reply";
    }

    // 控件2
    public static String new_KD2() {
        // new_KD2 uses a=ajax_shop while new_KD6 uses a=ajaxShop. The two differ only by an
        // underscore and letter case, so they are easy to swap by mistake.
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_shop";
    }

    // 控件6
    public static String new_KD6() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxShop";
    }


    // 优惠券列表信息
    public static String coupon_list() {
        // coupon_list and getallcoupon_list share g=Appapi&c=Shop but ask for different actions
        // (coupon_list and had_pull).
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=coupon_list";
    }

    public static String getallcoupon_list() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=had_pull";
    }


    // 控件3
    public static String new_KD3() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_goods";
    }

    // 控件4
    public static String new_KD4() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_cart";
    }

    //修改支付密码
    public static String setPsw() {
        return ROOT_URL + "/appapi.php?c=My&a=set_passwd";
    }


    public static String fendai() {
        return ROOT_URL + "/appapi.php?c=Shop&a=addNew";
    }

    public static String restore() {
        return ROOT_URL + "/appapi.php?c=Shop&a=getData";
    }

    public static String lockorder() {
        return ROOT_URL + "/appapi.php?c=Shop&a=saveCart";
    }

    public static String fendaipooling() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxAll";
    }

    public static String deletesubpackage() {
        return ROOT_URL + "/appapi.php?c=Shop&a=delCart";

    }

    public static String getKDList() {
        return ROOT_URL + "/appapi.php?c=Shop&a=order_list";
    }

    // 添加收藏
    public static String addShouCang() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_collect";
    }


    public static String getKDSingle() {
        return ROOT_URL + "/appapi.php?c=Shop&a=order_detail";
    }


    public static String new_KD5() {
        return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
    }

    public static String new_cainixihuan() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_list";
    }

    public static String new_cainixihuan2() {
        return ROOT_URL + "/appapi.php?c=Shop&a=search";
    }

    //订单扫码页面获取二维码
    public static String getCode() {
        return ROOT_URL + "/appapi.php?c=ScanPay&a=get_payid";
    }

    //支付宝二维码轮询支付结果
    public static String codePoll() {
        return ROOT_URL + "/appapi.php?c=ScanPay&a=scan_order";
    }


    //用于获得店铺优惠券，支持优惠券、优惠码和店铺优惠券处理；
    public static String getDiscount() {
        // getDiscount, getDisCountCard and getPTDisCountCard all use g=Appapi&c=My. They differ
        // only in the action: new_select_coupon, select_card and select_coupon.
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=new_select_coupon";
    }

    //用于获得优惠券列表
    public static String getDisCountCard() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_card";
    }

    //用于获得平台优惠券
    public static String getPTDisCountCard() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_coupon";
    }

    //微信支付结果返回值
    public static String weiXinPaySuccess() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Pay&a=app_weixin_back";
    }

    /**
     * This returns the same URL as getUserCenter_new2().
     */
    public static String weiXinPaySuccess2() {
        return ROOT_URL + "/source/appapi_weixin_notice.php";
    }





    //搜索想用
    public static String searchAroundMers() {
        // This uses the same c=Merchant&a=around query as Strs.locateUrl, but goes to ROOT_URL
        // through appapi.php instead of wap.php on another host.
        return ROOT_URL + "/appapi.php?c=Merchant&a=around";
    }

    public static String checkPreWeiXinPay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=go_pay";
    }

    //关于我们
    public static String aboutUs() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appintro&a=index";
    }

    //上方标题
    public static String getTopTitle() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=index";
    }

    //通知列表
    public static String getListTitle() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=news";
    }

    //社区列表界面
    public static String getCommunityList() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=index";
    }

    //社区第一个界面
    public static String getCommunityFirstPageData() {
        return ROOT_URL + "/appapi.php?c=House&a=village_index";
    }

    //返回拨打电话
    public static String getCommnityPhoneData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_phone";
    }

    //地址转换
    public static String locationChange() {
        return ROOT_URL + "/appapi.php?c=Map&a=baiduToGcj02";
    }

    //选择户号信息:
    public static String chooseHuHao() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_list";
    }

    //便民服务数据
    public static String getBianMingData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_service";
    }

    //邻里数据
    public static String getLinliData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=index";
    }

    //刷新单个界面
    public static String refreshone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=aricle_info";
    }

    //点赞
    public static String dianzan() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=bbs_aricele_zan";
    }



    //获得我的钱包信息
    public static String getMyWalletInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=my_wallet";
    }


    //获得账户信息管理界面
    public static String getAccountManagerInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=account_management";
    }

    //获得社区下的搜索结果
    public static String getCommnunitySearchInfos() {
        return ROOT_URL + "/appapi.php?c=House&a=lbs_search";
    }

    //获取收货地址列表
    public static String getAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=adress";
    }

    //获取单个收货地址
    public static String getAddressInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=adress_show";
    }

    public static String changeAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=select_area";
    }

    //获取自提地址
    public static String getZiTiAddressInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=pick_address";
    }


    //门禁列表信息
    public static String getLockList() {
        return ROOT_URL + "/appapi.php?c=Login&a=door_list";
    }

    public static String SearchAddress() {
        return ROOT_URL + "/appapi.php?c=Map&a=suggestion";
    }

    public static String app_alipay_back() {
        return ROOT_URL + "/appapi.php?c=Pay&a=app_alipay_back";
    }

    public static String getPGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_pin_detail";
    }

    public static String getNewGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_detail";
    }

    public static String getPingLunData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_reply";
    }

    public static String getDianPuData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_store";
    }

    public static String getTuWenData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_content";
    }

    public static String createOrder() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_buy";
    }

    //------下面这个用于获得baiduweb
    public static String getBaiduApiWeb() {
        // This does not use ROOT_URL. The string ends with "location=", so the caller appends the
        // coordinates directly after it. callback=renderReverse asks for the reply wrapped in a
        // renderReverse(...) call rather than as bare JSON.
        return "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
    }
}
