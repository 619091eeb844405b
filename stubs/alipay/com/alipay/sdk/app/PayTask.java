// Stand-in for Alipay's app-pay SDK (com.alipay.sdk.app.PayTask): it always answers unpaid, as a payer who backs
// out (resultStatus 6001), in the shape payV2 returns. Only a test may switch it to paid (resultStatus 9000).
// Own code written for the app's ZfbUtils.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean testPaid = false;

    /** For tests only: makes every later payment answer as paid. Nothing in the app calls it. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order string; call it off the main thread. Returns resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (testPaid) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户中途取消");
        }
        return result;
    }
}
