package com.norsavel.print.wxapi;

import com.alibaba.fastjson.JSON;
import com.norsavel.print.common.application.BaseApplication;
import com.norsavel.print.print.order.WXPayResponseBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat pay and WeChat sign-in. WeChat answers through this package's WXPayEntryActivity
 * (pay result, posted as EventBusBundle "1" / "0") and WXEntryActivity (sign-in code, posted as
 * EventBusBundle("WX_LOGIN", code)).
 */
public class WxUtils {

    /**
     * The app's WeChat AppID. The sources name none; it is filled in when the app is registered
     * with WeChat. Payments carry the AppID in their signed order.
     */
    public static final String APP_ID = "";

    private static WxUtils instance;
    private final IWXAPI api;

    private WxUtils() {
        api = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static WxUtils getInstance() {
        if (instance == null) {
            instance = new WxUtils();
        }
        return instance;
    }

    IWXAPI getApi() {
        return api;
    }

    public boolean isWXAppInstalledAndSupported() {
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * Sends the server's signed order to WeChat. Throws JSONException when a field of the order
     * is missing; nothing is sent then.
     */
    public void WXPay(WXPayResponseBean.DataBean dataBean) throws JSONException {
        JSONObject json = new JSONObject(JSON.toJSONString(dataBean));
        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        api.registerApp(req.appId);
        api.sendReq(req);
    }

    /**
     * Asks WeChat to sign the user in; WXEntryActivity receives the one-time code.
     */
    public void WXLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "print_wx_login";
        api.sendReq(req);
    }
}
