package com.ixveria.aqtc.model;

public class AccountManagerModel {

    public String content;
    public String title;
    public String url;
}
