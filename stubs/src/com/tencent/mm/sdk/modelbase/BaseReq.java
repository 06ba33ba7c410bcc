// Stand-in here for the WeChat SDK's BaseReq (the old com.tencent.mm.sdk package is not served).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
