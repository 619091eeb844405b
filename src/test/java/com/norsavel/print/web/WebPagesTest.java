/*
 * Drives the exclusive-printing web screen and the About screen under Robolectric, using the
 * helpers and the `server` object inherited from LeaseFlow. One test checks that the web view
 * opens the order URL carrying the user's token, with JavaScript on and the "android" bridge
 * registered, and that the back button finishes the screen. Another test creates a lease order
 * over HTTP, then calls the bridge's pay method as the page would and picks WeChat or Alipay in
 * the dialog. It checks each outcome: a started WeChat activity, reloads after unpaid answers, a
 * toast for an unknown order, and the detail URL once PayTask answers paid. The pay steps share
 * one order id and one web view, so their order matters: the reload count is cumulative across
 * them.
 */
package com.norsavel.print.web;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norsavel.print.R;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.webview.JavaInterface;
import com.norsavel.print.lease.LeaseFlow;
import com.norsavel.print.print.about.AboutActivity;
import com.norsavel.print.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 12: the exclusive-printing web pages with their pay bridge, and About. */
public class WebPagesTest extends LeaseFlow {

    @Test
    public void exclusiveOrdersOpenWithTheUsersTokenAndBackLeaves() throws Exception {
        Activity web = menu(home(), 4);
        WebView view = (WebView) web.findViewById(R.id.wv_webview);
        ShadowWebView shadow = Shadows.shadowOf(view);
        // A non-empty token makes the URL check below prove that the token was actually appended.
        assertTrue(CommonData.getTokenX().length() > 0);
        assertEquals(CommonUrl.zhuanxiang_order + CommonData.getTokenX(), shadow.getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // The page reaches the app only through the object registered under "android"; the pay
        // test fetches this same object to act as the page.
        assertTrue(shadow.getJavascriptInterface("android") instanceof JavaInterface);
        click(web, R.id.iv_back_tb);
        assertTrue(web.isFinishing());
    }

    /** The page asks to pay this order; the user taps the pay choice's row. */
    private static void payFromPage(JavaInterface bridge, String oid, int choice) {
        bridge.zhuanxiangpay(oid);
        // Runs the work posted to the main thread, such as showing the pay dialog, before the
        // latest dialog is read.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // `choice` is the id of a row inside that dialog, for example R.id.rl_wx for WeChat or
        // R.id.rl_zfb for Alipay.
        dialog.findViewById(choice).performClick();
        // Lets the click's posted work start before the caller begins waiting.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void thePagesPayCallGoesThroughTheServerToThePayServices() throws Exception {
        Activity home = home();
        // A lease order, as the lease screens create it.
        final String[] created = new String[1];
        // Only onSuccess fills created[0]; every other outcome leaves it null, so the wait below
        // never sees it set.
        new XRetrofitUtils2.Builder().setUrl("Invoice/createOrder").setParams("product_id", "104")
                .setParams("name", "张三").setParams("phone", "13912345678").setParams("idcard", "110101199001011234")
                .setParams("address", "北京市朝阳区建国路88号").setParams("identity_img", "uploads/1.jpg").setParams("skv_id", "")
                .build().AsynPost(new XRetrofitUtils2.OnResultListener() {
                    @Override public void onNetWorkError() { }
                    @Override public void onSuccess(String data) { created[0] = JSONObject.parseObject(data).getString("order_id"); }
                    @Override public void onNoData() { }
                    @Override public void onServerError() { }
                });
        // AsynPost answers asynchronously, so the test polls until the order id has arrived.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return created[0] != null;
            }
        });
        String oid = created[0];
        final Activity web = menu(home, 4);
        final ShadowWebView view = Shadows.shadowOf((WebView) web.findViewById(R.id.wv_webview));
        JavaInterface bridge = (JavaInterface) view.getJavascriptInterface("android");

        // WeChat: the server signs the order, WeChat answers unpaid, the page reloads.
        payFromPage(bridge, oid, R.id.rl_wx);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(web).peekNextStartedActivity() != null;
            }
        });
        assertTrue(next(web) instanceof WXPayEntryActivity);
        // One reload so far, from WeChat's unpaid answer; the Alipay step below waits for the
        // count to reach 2.
        assertEquals(1, view.getReloadInvocations());
        assertEquals("1", server.order(oid).getString("status"));

        // Alipay: the same, through the Alipay stand-in.
        payFromPage(bridge, oid, R.id.rl_zfb);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cumulative over the same view: 1 from WeChat plus 1 from this Alipay payment.
                return view.getReloadInvocations() == 2;
            }
        });

        // An order the server does not know is refused with its reason.
        payFromPage(bridge, "999", R.id.rl_wx);
        // "999" is an order the server does not know, and the toast must carry the server's
        // reason.
        waitForToast("订单不存在");

        // Paid: the page shows that order's detail.
        PayTask.setTestPaid(true);
        try {
            payFromPage(bridge, oid, R.id.rl_zfb);
            // Built as the detail base URL, then the token, then "&oid=" and the order id.
            final String detail = CommonUrl.zhuanxiang_orderdet + CommonData.getTokenX() + "&oid=" + oid;
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return detail.equals(view.getLastLoadedUrl());
                }
            });
        } finally {
            PayTask.setTestPaid(false);
        }
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        Activity home = home();
        // About is reached from the home screen's stv_special entry.
        click(home, R.id.stv_special);
        Activity about = next(home);
        assertTrue(about instanceof AboutActivity);
        assertEquals("打印", text(about, R.id.tv_appname));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
    }
}
