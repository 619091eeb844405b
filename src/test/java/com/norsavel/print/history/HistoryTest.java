/*
 * Exercises the print-order history screens against the test server. Each test signs in, creates
 * print orders with the same print_order call the app uses, and opens the history list from the
 * home drawer. printOrder applies its state steps in the given order: step 5 marks the order paid
 * for its transport, and any other step sets the status directly, so "5", "2" means paid and then
 * set to 2. Tests act in the five tabs or on the detail screen and check the screen, the toasts
 * and dialogs, and the stored order. One helper also makes a page load fail offline and checks
 * that the next try brings that same page.
 */
package com.norsavel.print.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.history.HistoryActivity;
import com.norsavel.print.print.history.HistoryOrderdetailActivity;
import com.norsavel.print.print.order.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Print order history: home → drawer → 打印订单 (HistoryActivity) and the order detail. */
public class HistoryTest extends AppTest {

    private static final String PHONE = "13800138000";

    /** A print order made through the server's own path, moved to a state as the shop would. */
    private String printOrder(String transport, String message, String... states) throws Exception {
        // The message is the text the tests match rows on, so each order in a test gets its own;
        // o_detail, o_bet and o_num together make the detail line "A4 黑白 单面 全部 2份".
        String id = call("order/print_order", "shop_id", "1", "file", "uploads/doc.pdf", "o_num", "2", "o_bet", "全部",
                "o_page", "3", "o_detail", "[{\"key\":\"纸张类型\",\"val\":\"A4\"},{\"key\":\"色彩选择\",\"val\":\"黑白\"},"
                        + "{\"key\":\"单/双面设置\",\"val\":\"单面\"}]", "transport", transport, "address_id", "1",
                "message", message).getJSONObject("data").getString("id");
        // With no states given, the order stays as created and unpaid.
        for (String s : states) {
            if (s.equals("5")) server.markPaid(id, transport); else server.setOrderStatus(id, s);
        }
        // Returns the server id, which status checks and later state changes use.
        return id;
    }

    /**
     * Opens the row matching message from the all tab and waits for the expected status text,
     * which shows the detail has loaded.
     */
    private Activity detail(Activity history, String message, String status) throws Exception {
        clickRow(pageList(history, 0), message);
        Activity detail = next(history);
        waitText(detail, R.id.tv_order_status_orderdetail, status);
        return detail;
    }

    @Test
    public void tabsListOrdersByStatePageByPage() throws Exception {
        signIn(PHONE, "123456");
        // Eleven unpaid orders plus the three below make 14 in all, while the first page shows 10.
        for (int i = 1; i <= 11; i++) printOrder("1", "文件" + i + ".pdf");
        // Paid only: this order appears in tab 2 as 待接单.
        printOrder("1", "已付.pdf", "5");
        // Paid and then set to 2: the single row of tab 3, shown as 待取货.
        String ready = printOrder("1", "待取.pdf", "5", "2");
        // Set to 3 with no payment: the single row of the done tab at first.
        printOrder("1", "完成.pdf", "3");

        Activity history = fromHomeMenu("打印订单");
        assertEquals(HistoryActivity.class, history.getClass());
        RecyclerView all = pageList(history, 0);
        waitRows(all, 10);
        assertNotNull(rowWith(all, "已完成"));
        // The all tab ends with 14 rows and the unpaid tab with 11, each after one failed load of
        // page 2.
        loadMoreAfterAFailure(all, 14);
        RecyclerView unpaid = pageList(history, 1);
        waitRows(unpaid, 10);
        loadMoreAfterAFailure(unpaid, 11);
        waitRow(pageList(history, 2), "待接单");
        waitRow(pageList(history, 3), "待取货");
        assertEquals(1, rowCount(pageList(history, 3)));
        RecyclerView finished = pageList(history, 4);
        waitRows(finished, 1);

        // The shop hands over the ready order: pulling the done tab shows it.
        server.setOrderStatus(ready, "3");
        pull(finished);
        waitRows(finished, 2);
    }

    /** The next page fails with no network; the next try brings that same page. */
    private void loadMoreAfterAFailure(RecyclerView list, int rows) throws Exception {
        // Counting toasts before going offline lets the wait spot the new error toast rather than
        // an older one.
        int toasts = ShadowToast.shownToastCount();
        offline();
        scrollToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        online();
        // Reporting the scroll as idle makes the list try the load again; the exact row count it
        // then waits for shows that the same page arrived.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitRows(list, rows);
    }

    @Test
    public void cancelAnUnpaidOrderAfterTheDialog() throws Exception {
        signIn(PHONE, "123456");
        String id = printOrder("1", "简历.pdf");
        printOrder("1", "合同.pdf");
        Activity history = fromHomeMenu("打印订单");
        // Switches to the unpaid tab with its button before tab 1 is read.
        click(history, R.id.stv_payment);
        RecyclerView unpaid = pageList(history, 1);
        waitRows(unpaid, 2);

        // Backing out of the dialog keeps the order.
        clickIn(rowWith(unpaid, "简历.pdf"), R.id.stv_cancel_histor);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", server.order(id).getString("status"));
        clickIn(rowWith(unpaid, "简历.pdf"), R.id.stv_cancel_histor);
        // Confirming cancels: a toast, one row left, status 99, and the all tab shows the order as
        // 已取消.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("取消成功");
        waitRows(unpaid, 1);
        assertNull(rowWith(unpaid, "简历.pdf"));
        assertEquals("99", server.order(id).getString("status"));
        waitRow(pageList(history, 0), "已取消");
    }

    @Test
    public void payAnUnpaidOrderFromTheList() throws Exception {
        signIn(PHONE, "123456");
        // The order uses transport 2, and the pay screen is expected to show 配送 for it.
        JSONObject order = server.order(printOrder("2", "海报.pdf"));
        Activity history = fromHomeMenu("打印订单");
        RecyclerView all = pageList(history, 0);
        waitRows(all, 1);
        clickIn(rowWith(all, "海报.pdf"), R.id.stv_pay_histor);
        // Waits until the list has started the next screen before fetching it.
        waitFor(hasStarted(history));
        Activity pay = next(history);
        assertEquals(PayActivity.class, pay.getClass());
        assertNotNull(rowWith(pay, order.getString("order_sn")));
        assertNotNull(rowWith(pay, "配送"));
        // The amount is ￥ followed by the money parsed as a double, so a value of 8.40 would be
        // expected as ￥8.4.
        assertEquals("￥" + Double.parseDouble(order.getString("money")), text(pay, R.id.tv_pay));
    }

    @Test
    public void confirmReceiptMovesTheOrderToTheDoneTab() throws Exception {
        signIn(PHONE, "123456");
        // Both orders are paid and set to 4, so tab 3 starts with two rows.
        String elsewhere = printOrder("2", "传单.pdf", "5", "4");
        String id = printOrder("2", "画册.pdf", "5", "4");
        Activity history = fromHomeMenu("打印订单");
        click(history, R.id.stv_unfinished);
        RecyclerView unfinished = pageList(history, 3);
        waitRows(unfinished, 2);

        // Confirmed already on another device: the server refuses, the app says so.
        call("order/cancel_print_order", "id", elsewhere, "type", "3");
        // The first order was already confirmed on the server, so the app reports 确认失败; the second
        // succeeds with status 3, emptying tab 3 and bringing the done tab to two rows.
        clickIn(rowWith(unfinished, "传单.pdf"), R.id.stv_service_histor);
        waitForToast("确认失败");
        clickIn(rowWith(unfinished, "画册.pdf"), R.id.stv_service_histor);
        waitForToast("确认成功");
        assertEquals("3", server.order(id).getString("status"));
        waitRows(unfinished, 0);
        waitRows(pageList(history, 4), 2);
    }

    @Test
    public void orderDetailShowsEveryFieldAndActs() throws Exception {
        signIn(PHONE, "123456");
        String delivered = printOrder("2", "画册.pdf", "5", "4");
        String id = printOrder("2", "简历.pdf");
        JSONObject o = server.order(id);
        Activity history = fromHomeMenu("打印订单");
        waitRows(pageList(history, 0), 2);
        Activity detail = detail(history, "简历.pdf", "待支付");
        assertEquals("配送", text(detail, R.id.tv_take_tip));
        assertEquals("简历.pdf", text(detail, R.id.tv_name_orderdetail));
        assertEquals("简历.pdf", text(detail, R.id.tv_situation_orderdetail));
        // The o_detail values come first, then o_bet, then o_num followed by 份.
        assertEquals("A4 黑白 单面 全部 2份", text(detail, R.id.tv_orderdetail));
        assertEquals("0.20", text(detail, R.id.tv_unit_price_orderdetail));
        assertEquals("3", text(detail, R.id.tv_page1_orderdetail));
        assertEquals("2", text(detail, R.id.tv_copies1_orderdetail));
        assertEquals("¥8.00", text(detail, R.id.tv_freight_orderdetail));
        assertEquals("¥" + o.getString("money"), text(detail, R.id.tv_aggregate_orderdetail));
        assertEquals("¥" + o.getString("money"), text(detail, R.id.tv_actual_payment_orderdetail));
        assertEquals(o.getString("order_sn"), text(detail, R.id.tv_order_number_orderdetail));
        assertEquals(o.getString("create_time"), text(detail, R.id.tv_order_time_orderdetail));

        // On an unpaid order this button opens the pay screen; cancelling uses a separate button.
        click(detail, R.id.stv_pay_cancel_orderdetail);
        Activity pay = next(detail);
        assertNotNull(rowWith(pay, o.getString("order_sn")));

        // Backing out of the cancel dialog keeps the order; confirming cancels it and the list follows.
        click(detail, R.id.stv_cancel_orderdetail);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", server.order(id).getString("status"));
        click(detail, R.id.stv_cancel_orderdetail);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("取消成功");
        assertEquals("99", server.order(id).getString("status"));
        assertTrue(detail.isFinishing());
        waitRow(pageList(history, 0), "已取消");

        // The delivered order shows its payment method and the server's buy_time; confirming
        // receipt from the detail sets status 3 and closes the screen.
        detail = detail(history, "画册.pdf", "待收货");
        assertEquals("支付宝", text(detail, R.id.tv_mode_payment_orderdetail));
        assertEquals(server.order(delivered).getString("buy_time"), text(detail, R.id.tv_time_payment_orderdetail));
        click(detail, R.id.stv_confirm_getGoods_orderdetail);
        waitForToast("确认成功");
        assertEquals("3", server.order(delivered).getString("status"));
        assertTrue(detail.isFinishing());
        waitRows(pageList(history, 4), 1);
    }

    /**
     * Reads a text view from the most recently shown dialog; it throws if no dialog has been shown
     * or the id is not in it.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void pickupCodeAndCourierDialogsShowTheServersValues() throws Exception {
        signIn(PHONE, "123456");
        String pickup = printOrder("1", "名片.pdf", "5", "2");
        printOrder("2", "菜单.pdf", "5", "2");
        JSONObject shipped = server.order(printOrder("2", "图纸.pdf", "5", "4"));
        // The take button before the detail has come: the dialog shows its own text.
        offline();
        // Started directly with the order id in the extra ID while offline, so the detail has not
        // loaded when the button is pressed, yet a dialog must still show.
        Activity early = launch(HistoryOrderdetailActivity.class, new Intent().putExtra("ID", pickup));
        click(early, R.id.stv_take_orderdetail);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        online();

        Activity history = fromHomeMenu("打印订单");
        waitRows(pageList(history, 0), 3);

        // Pickup order that is ready: the button reads 查看提货码 and the dialog shows the server's
        // six-character lading code.
        Activity detail = detail(history, "名片.pdf", "待取货");
        assertEquals("查看提货码", text(detail, R.id.stv_take_orderdetail));
        click(detail, R.id.stv_take_orderdetail);
        assertEquals("提货码", dialogText(R.id.tv_title));
        assertEquals(server.order(pickup).getString("lading_code"), dialogText(R.id.tv_code));
        assertEquals(6, dialogText(R.id.tv_code).length());

        // Not shipped yet: the courier dialog says so.
        detail = detail(history, "菜单.pdf", "待发货");
        click(detail, R.id.stv_take_orderdetail);
        assertEquals("快递信息", dialogText(R.id.tv_title));
        assertEquals("还没有发货哦~", dialogText(R.id.tv_express_company));

        detail = detail(history, "图纸.pdf", "待收货");
        assertEquals("查看快递信息", text(detail, R.id.stv_take_orderdetail));
        click(detail, R.id.stv_take_orderdetail);
        // The order is read again from the server after the click, and its express fields are what
        // the dialog must show.
        shipped = server.order(shipped.getString("id"));
        assertEquals(shipped.getString("express_name"), dialogText(R.id.tv_express_company));
        assertEquals(shipped.getString("express_num"), dialogText(R.id.tv_code));
    }
}
