package com.norsavel.print.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import de.greenrobot.event.EventBus;

/**
 * WeChat comes back here after a sign-in request. The one-time code goes on to LoginActivity as
 * EventBusBundle("WX_LOGIN", code), posted on the main thread; LoginActivity exchanges it at
 * auth/wx_login. Then it closes. No layout.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Same key as LoginActivity.WX_LOGIN. */
    private static final String WX_LOGIN = "WX_LOGIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!WxUtils.getInstance().getApi().handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventBus.getDefault().post(new EventBusBundle(WX_LOGIN, ((SendAuth.Resp) resp).code));
            } else {
                ToastUtils.showMessage("微信登录已取消");
            }
        }
        finish();
    }
}
