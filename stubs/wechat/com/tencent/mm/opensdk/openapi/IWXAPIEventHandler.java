// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk): receives what WeChat sends back to the app.
// Own code written for the app's wxapi entry activities.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
