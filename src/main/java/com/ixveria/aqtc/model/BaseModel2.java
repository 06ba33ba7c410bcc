package com.ixveria.aqtc.model;

/**
 * Base of the Gson-parsed replies: errorCode 0 means success, errorMsg says why not.
 */
public class BaseModel2 {

    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
