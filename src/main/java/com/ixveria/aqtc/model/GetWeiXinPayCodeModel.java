package com.ixveria.aqtc.model;

public class GetWeiXinPayCodeModel extends BaseModel {

    public String code;
}
