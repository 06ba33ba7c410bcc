package com.ixveria.aqtc.model;

public class TopImgModel {

    public String pic;
    public String url;

    //0 -没有 1-注册 2-实名认证 3-绑定车牌 4-绑定银行卡 5-特戳粉店主 6-特戳实习店主 7 加分帮
    public String imgId;
}
