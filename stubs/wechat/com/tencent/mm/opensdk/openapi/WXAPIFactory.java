// Stand-in for WeChat's open SDK (com.tencent.mm.opensdk), playing WeChat itself: it says WeChat is installed;
// it answers a pay request as cancelled (unpaid) and a sign-in request with a fresh one-time code, by starting
// the app's <package>.wxapi.WXPayEntryActivity / WXEntryActivity as WeChat does.
// Own code written for the app's WxUtils and wxapi entry activities.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_PREPAY_ID = "_wxapi_payresp_prepayid";
    private static final String EXTRA_AUTH_CODE = "_wxapi_sendauth_resp_token";
    private static final String EXTRA_AUTH_STATE = "_wxapi_sendauth_resp_state";

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public int getWXAppSupportAPI() {
            return Build.PAY_SUPPORTED_SDK_INT;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent answer;
            if (req instanceof PayReq) {
                // The payer backs out in WeChat: nothing is paid.
                answer = entry("WXPayEntryActivity");
                answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                answer.putExtra(EXTRA_ERR_STR, "用户取消");
                answer.putExtra(EXTRA_PREPAY_ID, ((PayReq) req).prepayId);
            } else if (req instanceof SendAuth.Req) {
                // The user agrees: WeChat hands back a fresh one-time authorization code.
                answer = entry("WXEntryActivity");
                answer.putExtra(EXTRA_TYPE, ConstantsAPI.COMMAND_SENDAUTH);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
                answer.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString().replace("-", ""));
                answer.putExtra(EXTRA_AUTH_STATE, ((SendAuth.Req) req).state);
            } else {
                return false;
            }
            context.startActivity(answer);
            return true;
        }

        private Intent entry(String activity) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(),
                    context.getPackageName() + ".wxapi." + activity));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            BaseResp resp;
            switch (intent.getIntExtra(EXTRA_TYPE, 0)) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    PayResp payResp = new PayResp();
                    payResp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
                    resp = payResp;
                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    authResp.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                    authResp.state = intent.getStringExtra(EXTRA_AUTH_STATE);
                    resp = authResp;
                    break;
                default:
                    return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
