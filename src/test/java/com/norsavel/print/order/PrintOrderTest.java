/*
 * Tests print orders placed from the print settings screen, then the pay flow that follows.
 * placeOrder sets pages 3 to 5 and 2 copies, submits, and returns the screen that opens, and each
 * test continues from there. PayTask's static test flag decides whether an Alipay payment
 * succeeds. A test sets it before placing its order, and the @After method resets it so a paid run
 * cannot leak into the next test. The fake server is read directly to check the stored order
 * fields and status changes.
 */
package com.norsavel.print.order;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norsavel.print.R;
import com.norsavel.print.print.history.HistoryOrderdetailActivity;
import com.norsavel.print.print.order.PayActivity;
import com.norsavel.print.print.order.PayFailActivity;
import com.norsavel.print.print.order.PaySuccessActivity;
import com.norsavel.print.print.shop.ShopDetialActivity;
import com.norsavel.print.shop.ShopFlow;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class PrintOrderTest extends ShopFlow {

    @After
    public void unpaid() {
        PayTask.setTestPaid(false);
    }

    /** A document order, pages 3-5, 2 copies, picked up: placed from the print settings. */
    Activity placeOrder() throws Exception {
        Activity config = openConfig("file", "/sdcard/report.pdf");
        // The per-page price comes from the server, so the steps below wait until it is loaded.
        waitText(config, R.id.tv_goodPrice, "0.20");
        // Two steps take the start page to 3 while the end page is still 1, so the submit below is
        // refused: the start must not exceed the end.
        step(config, R.id.cnb_fileRangeSelectFrom, true, 2);
        click(config, R.id.stv_pay_printConfig);
        waitForToast("起始页页码应小于等于结束页页码");
        step(config, R.id.cnb_fileRangeSelectTo, true, 4);
        step(config, R.id.cnb_printCopiesNum, true, 1);
        // With the end stepped to 5 and the copies to 2, the total is 3 pages × 2 copies × 0.20 =
        // 1.20.
        assertEquals("1.20", text(config, R.id.tv_money_all));
        click(config, R.id.stv_pay_printConfig);
        return started();
    }

    @Test
    public void placedOrderShowsOnThePayScreen() throws Exception {
        Activity pay = placeOrder();
        assertEquals(PayActivity.class, pay.getClass());
        JSONObject order = server.orders(PHONE).get(0);
        assertEquals("3-5页", order.getString("o_bet"));
        assertEquals("3", order.getString("o_page"));
        assertEquals("2", order.getString("o_num"));
        assertEquals("1.20", order.getString("money"));
        assertEquals(order.getString("order_sn"), content(pay, R.id.pot_id_order));
        assertEquals(order.getString("create_time"), content(pay, R.id.pot_time_order));
        assertEquals("文档打印", content(pay, R.id.pot_info_order));
        assertEquals("自提", content(pay, R.id.pot_method_order));
        // A pick-up order has no freight; the total below is printed as ￥1.2, without the trailing
        // zero that the stored money keeps.
        assertEquals("￥0.00", content(pay, R.id.pot_freight_order));
        assertEquals("￥1.2", content(pay, R.id.pot_totalPrice_order));
    }

    @Test
    public void unpaidLeadsToTheFailureScreenWhoseActionsWork() throws Exception {
        Activity pay = placeOrder();
        final String id = server.orders(PHONE).get(0).getString("id");
        click(pay, R.id.stv_confirm);                        // WeChat, the default
        // The first screen started is WeChat's answer, which reports a cancellation and leads on
        // to the failure screen.
        started();                                            // WeChat's answer: cancelled
        Activity fail = started();
        assertEquals(PayFailActivity.class, fail.getClass());

        // Its order detail pays again (Alipay this time, unpaid too) or cancels the order on the server.
        click(fail, R.id.stv_detail_fail);
        final Activity detail = started();
        assertEquals(HistoryOrderdetailActivity.class, detail.getClass());
        String sn = server.order(id).getString("order_sn");
        // The detail screen loads the order from the server, so the test waits for the order
        // number to appear.
        waitText(detail, R.id.tv_order_number_orderdetail, sn);
        click(detail, R.id.stv_pay_cancel_orderdetail);
        Activity again = next(detail);
        assertEquals(sn, content(again, R.id.pot_id_order));
        assertEquals("￥1.2", content(again, R.id.pot_totalPrice_order));
        click(again, R.id.rl_zfb_pc);
        click(again, R.id.stv_confirm);
        // With the test flag off, Alipay fails too, and the order's status stays "1".
        assertEquals(PayFailActivity.class, started().getClass());
        assertEquals("1", server.order(id).getString("status"));
        click(detail, R.id.stv_cancel_orderdetail);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The cancel reaches the server only after the dialog's confirm, so the test polls until
        // the status becomes "99".
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.order(id).getString("status").equals("99");
            }
        });
    }

    @Test
    public void paidWithAlipayShowsTheSuccessScreen() throws Exception {
        PayTask.setTestPaid(true);
        Activity pay = placeOrder();
        String id = server.orders(PHONE).get(0).getString("id");
        click(pay, R.id.rl_zfb_pc);
        click(pay, R.id.stv_confirm);
        Activity success = started();
        assertEquals(PaySuccessActivity.class, success.getClass());
        // The pay screen finishes once the success screen has started.
        assertEquals(true, pay.isFinishing());
        server.markPaid(id, "2");                             // Alipay's notice to the server

        click(success, R.id.stv_order_check);
        Activity detail = started();
        waitText(detail, R.id.tv_order_number_orderdetail, server.order(id).getString("order_sn"));
        click(success, R.id.stv_print_continue);
        // The intent is only inspected, not launched; CLEAR_TOP together with SINGLE_TOP reuses an
        // existing shop detail screen instead of stacking a new one.
        Intent again = Shadows.shadowOf(success).getNextStartedActivity();
        assertEquals(ShopDetialActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, again.getFlags());
    }
}
