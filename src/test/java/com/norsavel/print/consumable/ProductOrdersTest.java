/*
 * Drives the product-order screens end to end against the test server. Each test signs in, seeds
 * orders through the same pay_order call the app uses, then opens the order list from the home
 * drawer and checks its four tabs. The order helper pushes a fresh order to a target state by
 * marking it paid and setting its status on the server. idOf maps the order number shown on screen
 * back to the server id that status checks and actions need. Every action taken in the list or the
 * detail screen is checked both on screen and in the server's stored order.
 */
package com.norsavel.print.consumable;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.consumable.ConsumableActivity;
import com.norsavel.print.print.consumable.ConsumableOrderdetailActivity;
import com.norsavel.print.print.order.ProPayActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Product orders: home → drawer → 商城订单 (ConsumableActivity) and the order detail. */
public class ProductOrdersTest extends AppTest {

    /**
     * The account every test signs in with; the server lookups for addresses and orders below are
     * keyed by the same number.
     */
    private static final String PHONE = "13800138000";

    /** A product order made through the server's own path (buy now, no invoice); its order number. */
    private String order(String productId, String status) throws Exception {
        // Uses the account's first stored address, so the server must already hold at least one
        // address for PHONE; an empty skv_id and is_invoice 0 place a plain order with no
        // specification or invoice.
        String id = call("order/pay_order", "type", "1", "product_id", productId, "product_num", "1", "skv_id", "",
                "address_id", server.addresses(PHONE).get(0).getString("id"), "is_invoice", "0")
                .getJSONObject("data").getString("order_id");
        // Any target other than 1 marks the order paid first, so order("8", "2") stops here with a
        // paid order.
        if (!status.equals("1")) server.markPaid(id, "1");
        // Only 3 and 4 are then set directly, on top of the paid mark.
        if (status.equals("3") || status.equals("4")) server.setOrderStatus(id, status);
        // Returns the order number rather than the id, because rows in the list are found by the
        // number they show.
        return server.order(id).getString("order_sn");
    }

    /**
     * Scans the account's orders for a matching number and returns its id, or null when none
     * matches, as after a delete.
     */
    private String idOf(String sn) {
        for (JSONObject o : server.orders(PHONE)) if (o.getString("order_sn").equals(sn)) return o.getString("id");
        return null;
    }

    @Test
    public void tabsListProductOrdersByStatePageByPage() throws Exception {
        signIn(PHONE, "123456");
        // Ten unpaid orders plus the three below give 13 in the all tab, which the first page of
        // 10 cannot hold.
        for (int i = 0; i < 10; i++) order("10", "1");
        String paid = order("8", "2");
        String shipped = order("3", "3");
        order("11", "4");
        Activity orders = fromHomeMenu("商城订单");
        assertEquals(ConsumableActivity.class, orders.getClass());
        // Tab 0 lists every order: 10 rows at first, then 13 once scrolling to the end loads the
        // rest.
        RecyclerView all = pageList(orders, 0);
        waitRows(all, 10);
        scrollToEnd(all);
        waitRows(all, 13);
        // Tab 1 holds exactly the ten unpaid orders.
        waitRows(pageList(orders, 1), 10);
        // Tab 2 holds both the paid-only order, shown as 待发货, and the shipped one, so two rows.
        RecyclerView receiving = pageList(orders, 2);
        waitRows(receiving, 2);
        assertNotNull(rowWith(receiving, paid));
        assertNotNull(rowWith(receiving, "待发货"));
        assertNotNull(rowWith(receiving, shipped));
        // Tab 3 holds the one status-4 order, found by its product's name.
        RecyclerView finished = pageList(orders, 3);
        waitRows(finished, 1);
        assertNotNull(rowWith(finished, "理光 SP 230DNw 黑白激光打印机"));

        // The courier delivers the shipped order and it is confirmed elsewhere: a pull shows it done.
        call("order/operation_order", "id", idOf(shipped), "type", "3");
        // The list does not follow a change made outside the app until the pull fetches again,
        // which takes the done tab from 1 row to 2.
        pull(finished);
        waitRows(finished, 2);
    }

    @Test
    public void cancelPayConfirmAndDeleteFromTheList() throws Exception {
        signIn(PHONE, "123456");
        String unpaid = order("10", "1");
        String toPay = order("8", "1");
        String shipped = order("3", "3");
        String done = order("11", "4");
        Activity orders = fromHomeMenu("商城订单");
        RecyclerView all = pageList(orders, 0);
        RecyclerView unpaidTab = pageList(orders, 1);
        // Four orders in all, of which two are unpaid.
        waitRows(all, 4);
        waitRows(unpaidTab, 2);

        // Backing out of the dialog keeps the order.
        clickIn(rowWith(unpaidTab, unpaid), R.id.stv_cancel);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", server.order(idOf(unpaid)).getString("status"));
        clickIn(rowWith(unpaidTab, unpaid), R.id.stv_cancel);
        // Confirming cancels: tab 1 drops to one row and the server status becomes 99, while the
        // all tab still lists the order as 已取消.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRows(unpaidTab, 1);
        assertEquals("99", server.order(idOf(unpaid)).getString("status"));
        waitRow(all, "已取消");

        // Paying from a row opens ProPayActivity showing that order's number.
        clickIn(rowWith(unpaidTab, toPay), R.id.stv_pay);
        Activity pay = next(orders);
        assertEquals(ProPayActivity.class, pay.getClass());
        assertNotNull(rowWith(pay, toPay));

        // Confirming receipt sets status 4, so the done tab grows to two rows and tab 2 empties.
        clickIn(rowWith(all, shipped), R.id.stv_affirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRows(pageList(orders, 3), 2);
        assertEquals("4", server.order(idOf(shipped)).getString("status"));
        waitRows(pageList(orders, 2), 0);

        // The id is read before deleting, because idOf returns null once the order has left the
        // server.
        String doneId = idOf(done);
        // Deleting removes the order from the server entirely, so server.order returns null and
        // the all tab falls from four rows to three.
        clickIn(rowWith(pageList(orders, 3), done), R.id.stv_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRows(pageList(orders, 3), 1);
        assertNull(server.order(doneId));
        waitRows(all, 3);
    }

    /**
     * Opens a row of the all tab and waits until the detail shows that order number, so later
     * field checks read loaded data.
     */
    private Activity detail(Activity orders, String sn) throws Exception {
        clickRow(pageList(orders, 0), sn);
        Activity detail = next(orders);
        assertEquals(ConsumableOrderdetailActivity.class, detail.getClass());
        waitText(detail, R.id.tv_order_number, sn);
        return detail;
    }

    @Test
    public void orderDetailShowsEveryFieldAndActs() throws Exception {
        signIn(PHONE, "123456");
        // Asks the server for the sku id that matches two attribute choices of product 7, so the
        // order below carries a specification.
        String sku = call("Goods/combination_value", "product_id", "7",
                "attr_ids", "[{\"id\":114,\"specification_id\":7},{\"id\":116,\"specification_id\":8}]")
                .getJSONObject("data").getString("id");
        // Two units with an invoice; the order is left unpaid, so its detail shows 待付款 and 未支付.
        String id = call("order/pay_order", "type", "1", "product_id", "7", "product_num", "2", "skv_id", sku,
                "address_id", server.addresses(PHONE).get(0).getString("id"), "is_invoice", "1", "invoice_type", "1",
                "invoice_name", "北京某某科技有限公司").getJSONObject("data").getString("order_id");
        String shipped = order("3", "3");
        String done = order("11", "4");
        JSONObject o = server.order(id);
        Activity orders = fromHomeMenu("商城订单");
        // Three orders: the specified one, the shipped one and the finished one.
        waitRows(pageList(orders, 0), 3);

        Activity detail = detail(orders, o.getString("order_sn"));
        assertEquals("待付款", text(detail, R.id.tv_order_status));
        // 250.00 is two units at 125.00 each, matching the ￥125.00 and x2 in the product row;
        // freight is a fixed 5.00.
        assertEquals("250.00", text(detail, R.id.tv_aggregate));
        // Tax, total and creation time are compared with the server's own values rather than fixed
        // figures.
        assertEquals(o.getString("tax_money"), text(detail, R.id.tv_discounts));
        assertEquals("5.00", text(detail, R.id.tv_freight));
        assertEquals(o.getString("money"), text(detail, R.id.tv_actual_payment_orderdetail));
        assertEquals(o.getString("create_time"), text(detail, R.id.tv_order_time));
        assertEquals("未支付", text(detail, R.id.tv_mode_payment));
        assertEquals("张三", text(detail, R.id.tv_address_lianxiren));
        assertEquals("13800138000", text(detail, R.id.tv_address_phone));
        assertEquals("北京市北京市朝阳区建国路88号SOHO现代城A座1203", text(detail, R.id.tv_address_content));
        RecyclerView products = (RecyclerView) detail.findViewById(R.id.rv_order_information);
        assertNotNull(rowWith(products, "理光 A4 复印纸 70g 500张/包"));
        assertNotNull(rowWith(products, "5包/箱 80g"));
        assertNotNull(rowWith(products, "￥125.00"));
        assertNotNull(rowWith(products, "x2"));

        click(detail, R.id.stv_pay);
        Activity pay = next(detail);
        assertEquals(ProPayActivity.class, pay.getClass());
        assertNotNull(rowWith(pay, o.getString("order_sn")));

        // Backing out of the dialog keeps the order; confirming cancels it and closes the screen.
        click(detail, R.id.stv_pay_cancel);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1", server.order(id).getString("status"));
        click(detail, R.id.stv_pay_cancel);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After confirming, the unpaid tab empties and the detail finishes itself.
        waitRows(pageList(orders, 1), 0);
        assertTrue(detail.isFinishing());
        assertEquals("99", server.order(id).getString("status"));

        detail = detail(orders, shipped);
        assertEquals("待收货", text(detail, R.id.tv_order_status));
        // A paid order also shows its payment method and the server's buy_time.
        assertEquals("微信", text(detail, R.id.tv_mode_payment));
        assertEquals(server.order(idOf(shipped)).getString("buy_time"), text(detail, R.id.tv_time_payment));
        click(detail, R.id.stv_affirm);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRows(pageList(orders, 3), 2);
        assertTrue(detail.isFinishing());
        assertEquals("4", server.order(idOf(shipped)).getString("status"));

        String doneId = idOf(done);
        detail = detail(orders, done);
        // The expected status text ends with a space, so the match is exact.
        assertEquals("已完成 ", text(detail, R.id.tv_order_status));
        click(detail, R.id.stv_delete);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitRows(pageList(orders, 3), 1);
        assertTrue(detail.isFinishing());
        assertNull(server.order(doneId));
    }
}
