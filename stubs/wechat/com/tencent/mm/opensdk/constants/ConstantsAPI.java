// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk): the request/response type codes.
// Own code written for the app's WxUtils and wxapi entry activities.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
