package com.norsavel.print.history;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.history.HistoryActivity;
import com.norsavel.print.print.order.PayActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Print order history: home → drawer → 打印订单 (HistoryActivity) and the order detail. */
public class HistoryTest extends AppTest {

    private static final String PHONE = "13800138000";

    /** A print order made through the server's own path, as the print-order screens make it. */
    private String printOrder(String transport, String message) throws Exception {
        return call("order/print_order", "shop_id", "1", "file", "uploads/doc.pdf", "o_num", "2", "o_bet", "全部",
                "o_page", "3", "o_detail", "[{\"key\":\"纸张类型\",\"val\":\"A4\"},{\"key\":\"色彩选择\",\"val\":\"黑白\"},"
                        + "{\"key\":\"单/双面设置\",\"val\":\"单面\"}]",
                "transport", transport, "address_id", server.addresses(PHONE).isEmpty() ? ""
                        : server.addresses(PHONE).get(0).getString("id"), "message", message)
                .getJSONObject("data").getString("id");
    }

    /** The list of the history tab at this index. */
    private static RecyclerView tab(Activity history, int index) {
        List<Fragment> fragments = ((AppCompatActivity) history).getSupportFragmentManager().getFragments();
        return find((ViewGroup) fragments.get(index).getView());
    }

    private static RecyclerView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof RecyclerView) return (RecyclerView) v;
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        return null;
    }

    private static void waitRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(list) == n;
            }
        });
    }

    @Test
    public void tabsListOrdersByStatePageByPage() throws Exception {
        signIn(PHONE, "abc123");
        for (int i = 1; i <= 11; i++) printOrder("1", "文件" + i + ".pdf");
        String paid = printOrder("1", "已付.pdf");
        server.markPaid(paid, "2");
        String ready = printOrder("1", "待取.pdf");
        server.markPaid(ready, "1");
        server.setOrderStatus(ready, "2");
        String done = printOrder("1", "完成.pdf");
        server.setOrderStatus(done, "3");

        Activity history = fromHomeMenu("打印订单");
        assertEquals(HistoryActivity.class, history.getClass());
        final RecyclerView all = tab(history, 0);
        waitRows(all, 10);
        assertNotNull(rowWith(all, "完成.pdf"));
        assertNotNull(rowWith(all, "已完成"));
        scrollToEnd(all);
        waitRows(all, 14);

        RecyclerView unpaid = tab(history, 1);
        waitRows(unpaid, 10);
        scrollToEnd(unpaid);
        waitRows(unpaid, 11);
        assertEquals(1, rowCount(tab(history, 2)));
        assertNotNull(rowWith(tab(history, 2), "待接单"));
        assertEquals(1, rowCount(tab(history, 3)));
        assertNotNull(rowWith(tab(history, 3), "待取货"));
        assertEquals(1, rowCount(tab(history, 4)));

        // The shop finishes the ready order: pulling the done tab shows it.
        server.setOrderStatus(ready, "3");
        RecyclerView finished = tab(history, 4);
        pull(finished);
        waitRows(finished, 2);
        assertNull(rowWith(finished, "待取货"));
    }

    private static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cancelAnUnpaidOrderAfterTheDialog() throws Exception {
        signIn(PHONE, "123456");
        String id = printOrder("1", "简历.pdf");
        printOrder("1", "合同.pdf");
        Activity history = fromHomeMenu("打印订单");
        click(history, R.id.stv_payment);
        RecyclerView unpaid = tab(history, 1);
        waitRows(unpaid, 2);

        // Backing out of the dialog keeps the order.
        clickIn(rowWith(unpaid, "简历.pdf"), R.id.stv_cancel_histor);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", server.order(id).getString("status"));

        clickIn(rowWith(unpaid, "简历.pdf"), R.id.stv_cancel_histor);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("取消成功");
        waitRows(unpaid, 1);
        assertNull(rowWith(unpaid, "简历.pdf"));
        assertEquals("99", server.order(id).getString("status"));
        // The all tab refreshed too: the order shows as cancelled there.
        final RecyclerView all = tab(history, 0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(all, "已取消") != null;
            }
        });
    }

    @Test
    public void payAnUnpaidOrderFromTheList() throws Exception {
        signIn(PHONE, "123456");
        String id = printOrder("2", "海报.pdf");
        Activity history = fromHomeMenu("打印订单");
        RecyclerView all = tab(history, 0);
        waitRows(all, 1);
        clickIn(rowWith(all, "海报.pdf"), R.id.stv_pay_histor);
        waitFor(hasStarted(history));
        Activity pay = next(history);
        assertEquals(PayActivity.class, pay.getClass());
        JSONObject order = server.order(id);
        assertNotNull(rowWith(pay, order.getString("order_sn")));
        assertNotNull(rowWith(pay, "配送"));
        assertEquals("￥" + Double.parseDouble(order.getString("money")), text(pay, R.id.tv_pay));
    }

    @Test
    public void confirmReceiptMovesTheOrderToTheDoneTab() throws Exception {
        signIn(PHONE, "123456");
        String elsewhere = printOrder("2", "传单.pdf");
        String id = printOrder("2", "画册.pdf");
        for (String o : new String[]{elsewhere, id}) {
            server.markPaid(o, "1");
            server.setOrderStatus(o, "4");
        }
        Activity history = fromHomeMenu("打印订单");
        click(history, R.id.stv_unfinished);
        RecyclerView unfinished = tab(history, 3);
        waitRows(unfinished, 2);

        // Confirmed already on another device: the server refuses, the app says so.
        call("order/cancel_print_order", "id", elsewhere, "type", "3");
        clickIn(rowWith(unfinished, "传单.pdf"), R.id.stv_service_histor);
        waitForToast("确认失败");

        clickIn(rowWith(unfinished, "画册.pdf"), R.id.stv_service_histor);
        waitForToast("确认成功");
        assertEquals("3", server.order(id).getString("status"));
        waitRows(unfinished, 0);
        waitRows(tab(history, 4), 2);
    }

    private static Callable<Boolean> shows(final Activity a, final int id, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        };
    }

    @Test
    public void orderDetailShowsEveryFieldAndActs() throws Exception {
        signIn(PHONE, "123456");
        String delivered = printOrder("2", "画册.pdf");
        server.markPaid(delivered, "2");
        server.setOrderStatus(delivered, "4");
        String id = printOrder("2", "简历.pdf");
        Activity history = fromHomeMenu("打印订单");
        RecyclerView all = tab(history, 0);
        waitRows(all, 2);
        clickRow(all, "简历.pdf");
        Activity detail = next(history);
        waitFor(shows(detail, R.id.tv_order_status_orderdetail, "待支付"));
        JSONObject o = server.order(id);
        assertEquals("配送", text(detail, R.id.tv_take_tip));
        assertEquals("简历.pdf", text(detail, R.id.tv_name_orderdetail));
        assertEquals("简历.pdf", text(detail, R.id.tv_situation_orderdetail));
        assertEquals("A4 黑白 单面 全部 2份", text(detail, R.id.tv_orderdetail));
        assertEquals("0.20", text(detail, R.id.tv_unit_price_orderdetail));
        assertEquals("3", text(detail, R.id.tv_page1_orderdetail));
        assertEquals("2", text(detail, R.id.tv_copies1_orderdetail));
        assertEquals("¥8.00", text(detail, R.id.tv_freight_orderdetail));
        assertEquals("¥" + o.getString("money"), text(detail, R.id.tv_aggregate_orderdetail));
        assertEquals("¥" + o.getString("money"), text(detail, R.id.tv_actual_payment_orderdetail));
        assertEquals(o.getString("order_sn"), text(detail, R.id.tv_order_number_orderdetail));
        assertEquals(o.getString("create_time"), text(detail, R.id.tv_order_time_orderdetail));

        click(detail, R.id.stv_pay_cancel_orderdetail);
        Activity pay = next(detail);
        assertEquals(PayActivity.class, pay.getClass());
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
        waitFor(shown(all, "已取消"));

        clickRow(all, "画册.pdf");
        detail = next(history);
        waitFor(shows(detail, R.id.tv_order_status_orderdetail, "待收货"));
        assertEquals("支付宝", text(detail, R.id.tv_mode_payment_orderdetail));
        assertEquals(server.order(delivered).getString("buy_time"), text(detail, R.id.tv_time_payment_orderdetail));
        click(detail, R.id.stv_confirm_getGoods_orderdetail);
        waitForToast("确认成功");
        assertEquals("3", server.order(delivered).getString("status"));
        assertTrue(detail.isFinishing());
        waitRows(tab(history, 4), 1);
    }

    private static Callable<Boolean> shown(final RecyclerView list, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(list, text) != null;
            }
        };
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void pickupCodeAndCourierDialogsShowTheServersValues() throws Exception {
        signIn(PHONE, "123456");
        String pickup = printOrder("1", "名片.pdf");
        server.markPaid(pickup, "1");
        server.setOrderStatus(pickup, "2");
        String waiting = printOrder("2", "菜单.pdf");
        server.markPaid(waiting, "1");
        server.setOrderStatus(waiting, "2");
        String shipped = printOrder("2", "图纸.pdf");
        server.markPaid(shipped, "1");
        server.setOrderStatus(shipped, "4");
        Activity history = fromHomeMenu("打印订单");
        RecyclerView all = tab(history, 0);
        waitRows(all, 3);

        clickRow(all, "名片.pdf");
        Activity detail = next(history);
        waitFor(shows(detail, R.id.tv_order_status_orderdetail, "待取货"));
        assertEquals("查看提货码", text(detail, R.id.stv_take_orderdetail));
        click(detail, R.id.stv_take_orderdetail);
        assertEquals("提货码", dialogText(R.id.tv_title));
        assertEquals(server.order(pickup).getString("lading_code"), dialogText(R.id.tv_code));
        assertEquals(6, dialogText(R.id.tv_code).length());

        // Not shipped yet: the courier dialog says so.
        clickRow(all, "菜单.pdf");
        detail = next(history);
        waitFor(shows(detail, R.id.tv_order_status_orderdetail, "待发货"));
        click(detail, R.id.stv_take_orderdetail);
        assertEquals("快递信息", dialogText(R.id.tv_title));
        assertEquals("还没有发货哦~", dialogText(R.id.tv_express_company));

        clickRow(all, "图纸.pdf");
        detail = next(history);
        waitFor(shows(detail, R.id.tv_order_status_orderdetail, "待收货"));
        assertEquals("查看快递信息", text(detail, R.id.stv_take_orderdetail));
        click(detail, R.id.stv_take_orderdetail);
        JSONObject o = server.order(shipped);
        assertEquals(o.getString("express_name"), dialogText(R.id.tv_express_company));
        assertEquals(o.getString("express_num"), dialogText(R.id.tv_code));
    }
}
