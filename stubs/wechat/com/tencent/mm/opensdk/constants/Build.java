// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk): the lowest WeChat API level that can pay.
// Own code written for the app's WxUtils.
package com.tencent.mm.opensdk.constants;

public final class Build {
    public static final int PAY_SUPPORTED_SDK_INT = 0x22000001;

    private Build() {
    }
}
