/*
 * Drives the product checkout screen end to end under Robolectric, against the fake server that
 * ShopFlow provides. A buy-now ProUpdateBean opens ConfirmOrderActivity, and the test waits for
 * the price the server returns. It then changes the address and the invoice through their own
 * screens, and each choice shows up on the same confirm activity afterwards. The first test checks
 * both the order stored on the server and the pay screen. The second checks that an invalid
 * invoice phone and a missing address stop the flow with a toast, and that no order is stored.
 */
package com.norsavel.print.order;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.print.order.ConfirmOrderActivity;
import com.norsavel.print.print.order.InvoiceActivity;
import com.norsavel.print.print.order.ProPayActivity;
import com.norsavel.print.print.special.ProUpdateBean;
import com.norsavel.print.shop.ShopFlow;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ConfirmOrderTest extends ShopFlow {

    /**
     * A RecyclerView creates and binds its children only during layout, and nothing lays the view
     * out by itself here, so this measures and lays out the list before any row text is read; the
     * 4000-pixel height leaves room for every row.
     */
    static void layout(Activity activity) {
        View list = activity.findViewById(R.id.xrv_list_confirmOrder);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
    }

    @Test
    public void productOrderWithAddressAndInvoiceReachesThePayScreen() throws Exception {
        signIn(PHONE, "123456");
        // The user's default address is already shown; the list pick below selects this second
        // one, so its id must end up as the order's address_id.
        String second = server.addAddress(PHONE, "李四", "13900000000", "上海市", "上海市", "浦东新区", "世纪大道100号");
        ProUpdateBean buyNow = new ProUpdateBean();            // as a product's buy now sends it
        buyNow.setType("1");
        buyNow.setProduct_id("8");
        buyNow.setProduct_num("2");
        buyNow.setSkv_id("");
        buyNow.setCart_ids("");
        ConfirmOrderActivity.start(RuntimeEnvironment.getApplication(), buyNow);
        final Activity confirm = started();
        // The price arrives after a server round trip, so the test waits for it: ¥806.00 is the
        // ¥798.00 goods total for 2 units, as the pay screen shows it, plus 8.00 freight.
        waitText(confirm, R.id.tv_price, "¥806.00");
        layout(confirm);
        assertEquals("(含运费¥8.00)", text(confirm, R.id.tv_freight_contain));
        assertEquals("8.00", text(confirm, R.id.tv_freight));
        assertEquals("兄弟 TN-2425 原装粉盒", text(confirm, R.id.tv_name_printerpro));
        assertEquals("x2", text(confirm, R.id.tv_num_printerpro));
        assertEquals("张三", text(confirm, R.id.tv_address_lianxiren));

        // Another address from the list.
        click(confirm, R.id.rl_address);
        Activity list = started();
        final android.support.v7.widget.RecyclerView rows =
                (android.support.v7.widget.RecyclerView) list.findViewById(R.id.rv_address_list);
        // Address rows load asynchronously, so each poll measures and lays out the list again,
        // until both the default address and the one added above are bound.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
                return rows.getChildCount() == 2;
            }
        });
        // The second row is the added address; the confirm screen then joins province, city,
        // district and street, and masks the middle four digits of the phone.
        rows.getChildAt(1).performClick();
        assertEquals("上海市上海市浦东新区世纪大道100号", text(confirm, R.id.tv_address_content));
        assertEquals("139****0000", text(confirm, R.id.tv_address_phone));

        // A company invoice: an empty form is refused, a full one is kept for next time.
        click(confirm, R.id.rl_invoice);
        Activity invoice = started();
        // Choosing to issue an invoice opens the company form; submitting it empty is refused with
        // a toast, and the form stays open.
        click(invoice, R.id.rl_kai_invoice);
        click(invoice, R.id.stv_confirm_info);
        waitForToast("请填写公司名称");
        type(invoice, R.id.et_taitou_invoice, "北京墨香科技有限公司");
        type(invoice, R.id.et_shuihao_invoice, "91110105MA01ABCD2X");
        type(invoice, R.id.et_kaihuhang_invoice, "招商银行北京分行");
        type(invoice, R.id.et_zhucedizhi_invoice, "北京市朝阳区建国路1号");
        type(invoice, R.id.et_phone_invoice, "13700001111");
        click(invoice, R.id.stv_confirm_info);
        assertEquals("开发票", text(confirm, R.id.tv_isinvoice_confirm));

        // Reopened, the company's fields are there; a personal invoice replaces it.
        click(confirm, R.id.rl_invoice);
        invoice = started();
        assertEquals(InvoiceActivity.class, invoice.getClass());
        // The company title and tax number are filled in again when the invoice screen reopens.
        assertEquals("北京墨香科技有限公司", text(invoice, R.id.et_taitou_invoice));
        assertEquals("91110105MA01ABCD2X", text(invoice, R.id.et_shuihao_invoice));
        // Switching to personal replaces the company invoice: the stored order has invoice_type
        // "1", the personal name and an empty taxpayer number.
        click(invoice, R.id.cb_personal);
        type(invoice, R.id.et_name_invoicep, "张三");
        type(invoice, R.id.et_phone_invoicep, "13800138000");
        click(invoice, R.id.stv_confirm_info);

        click(confirm, R.id.stv_topay);
        Activity pay = started();
        assertEquals(ProPayActivity.class, pay.getClass());
        JSONObject order = server.orders(PHONE).get(0);
        assertEquals(second, order.getString("address_id"));
        JSONObject inv = order.getJSONObject("invoice");
        assertEquals("1", inv.getString("invoice_type"));
        assertEquals("张三", inv.getString("invoice_name"));
        assertEquals("", inv.getString("taxpayer_num"));
        assertEquals(order.getString("order_sn"), content(pay, R.id.pot_id_proorder));
        assertEquals("是", content(pay, R.id.pot_invoice_proorder));
        assertEquals("47.88", content(pay, R.id.pot_express_proorder));
        assertEquals("8.00", content(pay, R.id.pot_freight_proorder));
        assertEquals("¥798.00", content(pay, R.id.pot_totalPrice_proorder));
        // The amount to pay is the sum of the three figures above: 798.00 + 8.00 + 47.88 = 853.88.
        assertEquals("853.88", text(pay, R.id.tv_pay_proorder));
    }

    @Test
    public void withoutAnAddressOrWithABadPhoneNothingIsOrdered() throws Exception {
        signIn("13700000001", "123456");                     // no address yet
        ProUpdateBean buyNow = new ProUpdateBean();
        buyNow.setType("1");
        buyNow.setProduct_id("8");
        buyNow.setProduct_num("1");
        buyNow.setSkv_id("");
        buyNow.setCart_ids("");
        ConfirmOrderActivity.start(RuntimeEnvironment.getApplication(), buyNow);
        Activity confirm = started();
        // One unit this time: the 399.00 unit price plus 8.00 freight gives ¥407.00.
        waitText(confirm, R.id.tv_price, "¥407.00");
        layout(confirm);
        // With no address, the empty-address row takes the place of the address row.
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.rl_address_none).getVisibility());
        assertEquals(View.GONE, confirm.findViewById(R.id.rl_address).getVisibility());

        click(confirm, R.id.rl_invoice);
        Activity invoice = started();
        click(invoice, R.id.rl_kai_invoice);
        click(invoice, R.id.cb_personal);
        type(invoice, R.id.et_name_invoicep, "王五");
        // A five-digit phone fails the format check, and the invoice screen stays open.
        type(invoice, R.id.et_phone_invoicep, "12345");
        click(invoice, R.id.stv_confirm_info);
        waitForToast("手机号不是标准手机号");
        click(invoice, R.id.rl_nokai_invoice);
        click(invoice, R.id.stv_confirm_info);
        assertEquals("不开发票", text(confirm, R.id.tv_isinvoice_confirm));

        click(confirm, R.id.stv_topay);
        // Paying without an address stops at a toast, so the server holds no order for this user.
        waitForToast("请选择地址");
        assertEquals(0, server.orders("13700000001").size());
    }
}
