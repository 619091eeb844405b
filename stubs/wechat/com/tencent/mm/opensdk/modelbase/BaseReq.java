// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk): a request sent to WeChat.
// Own code written for the app's WxUtils.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
