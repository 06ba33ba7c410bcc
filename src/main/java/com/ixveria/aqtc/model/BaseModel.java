package com.ixveria.aqtc.model;

/**
 * Base of the models that util/ParserUtil fills field by field; errorCode and errorMsg are the
 * reply's status as strings ("0" and "success" on success).
 */
public class BaseModel {

    public String errorCode;
    public String errorMsg;
}
