// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk): WeChat's answer to a request.
// Own code written for the app's wxapi entry activities.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;

    public abstract int getType();
}
