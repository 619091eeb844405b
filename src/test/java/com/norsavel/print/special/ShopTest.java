/*
 * Walks the supplies shop reached from the home drawer. It covers the product list's paging, the
 * price and sales orderings, the brand, category, type and price filters with their reset, and a
 * product's detail with its spec picker and cart. The last test places a buy-now order and pays it
 * by two routes. Each list state is checked by polling first(), which needs both an exact row
 * count and a given title in the top row. popup() is read again after each open because every open
 * shows a new popup window. What the screens sent is confirmed by reading the server's cart,
 * orders and order status back.
 */
package com.norsavel.print.special;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.order.ConfirmOrderActivity;
import com.norsavel.print.print.order.PayFailActivity;
import com.norsavel.print.print.order.PaySuccessActivity;
import com.norsavel.print.print.order.ProPayActivity;
import com.norsavel.print.print.special.SpecialPrintActivity;
import com.norsavel.print.print.special.SuppliesDetailActivity;
import com.norsavel.print.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The supplies shop: home → drawer → 商城入口 (SpecialPrintActivity) and the product detail. */
public class ShopTest extends AppTest {

    /**
     * Builds a polling condition: scroll to the top, then require exactly rows rows and that the
     * row holding title is child 0. Scrolling first makes child 0 the first item, and the title
     * check catches a change of order that keeps the same count.
     */
    private static Callable<Boolean> first(final RecyclerView list, final int rows, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(0);
                return rowCount(list) == rows && rowWith(list, title) == list.getChildAt(0);
            }
        };
    }

    @Test
    public void browseSortFilterAndReset() throws Exception {
        signIn("13800138000", "123456");
        Activity shop = fromHomeMenu("商城入口");
        assertEquals(SpecialPrintActivity.class, shop.getClass());
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.xrv_market);
        // Newest first, ten a page.
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));
        // Ten rows is one page; scrolling to the end loads the next page, which adds one row here,
        // for eleven.
        scrollToEnd(list);
        waitFor(first(list, 11, "理光 SP 230DNw 黑白激光打印机"));

        click(shop, R.id.ll_price);
        waitFor(first(list, 10, "理光 A4 复印纸 70g 500张/包"));
        // Two taps on price give two different top products, so the second tap reverses the order
        // of the first; sales then brings back the default top row.
        click(shop, R.id.ll_price);
        waitFor(first(list, 10, "惠普 LaserJet Pro M405dn 黑白激光打印机"));
        click(shop, R.id.ll_sales);
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));

        // Brand 爱普生 and category 硒鼓墨盒: one product.
        click(shop, R.id.ll_filter);
        click(shop, R.id.rl_brand_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_brand_menu), "爱普生");
        click(shop, R.id.stv_confirm);
        // The brand filter alone leaves two rows; adding the category narrows them to one, and its
        // label shows the choice before confirming.
        waitFor(first(list, 2, "爱普生 L4168 墨仓式彩色喷墨一体机"));
        click(shop, R.id.rl_classify_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_clazz_menu), "硒鼓墨盒");
        assertEquals("硒鼓墨盒", text(shop, R.id.tv_classify_marketMenu));
        click(shop, R.id.stv_confirm);
        waitFor(first(list, 1, "爱普生 003 原装四色墨水套装"));

        // Reset clears them: the whole list again.
        click(shop, R.id.stv_reset);
        // Reset also returns the default order, with the same top row as the first page.
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));
        assertEquals("全部", text(shop, R.id.tv_classify_marketMenu));
        assertEquals("全部", text(shop, R.id.tv_brand_marketMenu));

        // Type 打印机 priced 1000 to 1600.
        click(shop, R.id.rl_type_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_type_menu), "打印机");
        // Both price bounds are typed before confirming, so the type and the range apply together;
        // three printers match.
        type(shop, R.id.et_lowprice_filter, "1000");
        type(shop, R.id.et_highprice_filter, "1600");
        click(shop, R.id.stv_confirm);
        waitFor(first(list, 3, "理光 SP 230DNw 黑白激光打印机"));
    }

    /** The popup window shown last (the spec picker). */
    private static View popup() {
        // A short idle lets the popup be shown first; getLatestPopupWindow gives only the most
        // recent one, so this is called after each open.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View root, String text) {
        // find looks up the view in root that shows text; idling runs the click's posted work
        // before the next step.
        find(root, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Activity product(String title, String price) throws Exception {
        Activity shop = fromHomeMenu("商城入口");
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.xrv_market);
        // Ten rows means the first page has loaded; the product must be on it for clickRow to find
        // it.
        waitRows(list, 10);
        clickRow(list, title);
        Activity detail = next(shop);
        // Waiting for the price confirms that the detail screen holds the server's product before
        // any assertion.
        waitText(detail, R.id.tv_proprice, price);
        return detail;
    }

    private static void waitPrice(final View popup, final String price) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // tv_price2 is the price inside the spec popup, which changes only after a spec is
                // picked.
                return price.equals(((TextView) popup.findViewById(R.id.tv_price2)).getText().toString());
            }
        });
    }

    @Test
    public void productDetailSpecsQuantityAndCart() throws Exception {
        signIn("13800138000", "123456");
        Activity detail = product("爱普生 L4168 墨仓式彩色喷墨一体机", "¥1299.00");
        assertEquals(SuppliesDetailActivity.class, detail.getClass());
        assertEquals("爱普生 L4168 墨仓式彩色喷墨一体机", text(detail, R.id.tv_proname));
        assertEquals("打印/复印/扫描 无线直连", text(detail, R.id.tv_proparams));
        assertEquals(3, ((BGABanner) detail.findViewById(R.id.bgabanner)).getItemCount());
        assertTrue(Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>爱普生 L4168 墨仓式彩色喷墨一体机</p>"));

        // The spec row's label opens the picker like the rest of the row.
        click(detail, R.id.tv_attrs);
        View pop = popup();
        // Nothing picked yet: the popup says so and the cart stays empty.
        pop.findViewById(R.id.stv_addtocart2).performClick();
        // With no spec picked, add-to-cart raises the unpicked-spec toast and the cart stays
        // empty.
        waitForToast("您有属性未选择");
        tap(pop, "黑色");
        tap(pop, "加购四色墨水");
        // Picking both specs sets the combined price in the popup and the selected label on the
        // detail screen, with two spaces after each value.
        waitPrice(pop, "¥1458.00");
        assertEquals("已选择: 黑色  加购四色墨水  ", text(detail, R.id.tv_attrsname));
        // Two taps on add raise the quantity from 1 to 3, as nums shows below.
        pop.findViewById(R.id.rl_add).performClick();
        pop.findViewById(R.id.rl_add).performClick();
        pop.findViewById(R.id.stv_addtocart2).performClick();
        waitForToast("加入购物车成功");
        assertEquals(1, server.cart("13800138000").size());
        // The cart read back through the app's API shows the product id, the quantity, the spec
        // values joined by single spaces and the combination's price.
        JSONObject shown = call("goods/my_cart").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("2", shown.getString("product_id"));
        assertEquals("3", shown.getString("nums"));
        assertEquals("黑色 加购四色墨水", shown.getString("attr_value"));
        assertEquals("1458.00", shown.getString("price"));

        // A new pick whose price fails leaves no earlier combination to put in: the server refuses.
        click(detail, R.id.tv_attrs);
        pop = popup();
        // Going offline before the new pick makes its price request fail; the test waits for the
        // loading dialog to close before going online again.
        offline();
        tap(pop, "白色");
        waitDialogClosed();
        online();
        // The add request goes out without a valid combination and the server refuses it, so the
        // cart keeps its single entry with quantity 3.
        pop.findViewById(R.id.stv_addtocart2).performClick();
        waitForToast("服务器正在休息");
        assertEquals("3", server.cart("13800138000").get(0).getString("nums"));
    }

    @Test
    public void buyNowConfirmAndPay() throws Exception {
        signIn("13800138000", "123456");
        Activity detail = product("爱普生 003 原装四色墨水套装", "¥159.00");
        click(detail, R.id.stv_buy);
        View pop = popup();
        // Buy-now with no spec is refused the same way as add-to-cart.
        pop.findViewById(R.id.stv_buynow2).performClick();
        waitForToast("您有属性未选择");
        tap(pop, "单黑");
        waitPrice(pop, "¥49.00");
        // One add makes quantity 2, and 2 × 49.00 = 98.00; the confirm screen shows ¥106.00, 8.00
        // more, and the order's money holds that same total.
        pop.findViewById(R.id.rl_add).performClick();
        pop.findViewById(R.id.stv_buynow2).performClick();
        Activity confirm = next(detail);
        assertEquals(ConfirmOrderActivity.class, confirm.getClass());
        waitText(confirm, R.id.tv_price, "¥106.00");
        click(confirm, R.id.stv_topay);
        // Waits until the confirm screen starts its next activity, the pay screen, by which point
        // the order exists on the server.
        waitFor(hasStarted(confirm));
        Activity pay = next(confirm);
        assertEquals(ProPayActivity.class, pay.getClass());
        // The user's first order on the server is the one just placed, with money 106.00 and the
        // picked spec.
        JSONObject order = server.orders("13800138000").get(0);
        assertEquals("106.00", order.getString("money"));
        assertEquals("单黑", order.getJSONArray("product_list").getJSONObject(0).getString("product_attr"));

        // WeChat answers unpaid.
        click(pay, R.id.stv_confirm_proorder);
        // The first route's confirm starts an activity through the application; launching
        // WXPayEntryActivity with that intent makes it handle the reply, which here is unpaid, so
        // PayFailActivity follows and the order keeps status 1.
        waitFor(hasStarted(pay));
        launch(WXPayEntryActivity.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitFor(hasStarted(pay));
        assertEquals(PayFailActivity.class, next(pay).getClass());
        assertEquals("1", server.order(order.getString("id")).getString("status"));

        // Alipay, set paid by this test; its service tells the server.
        PayTask.setTestPaid(true);
        // The finally block resets setTestPaid so that a failure here cannot leave later tests
        // paid.
        try {
            click(pay, R.id.rl_zfb_pc);
            click(pay, R.id.stv_confirm_proorder);
            waitFor(hasStarted(pay));
        } finally {
            PayTask.setTestPaid(false);
        }
        Activity success = next(pay);
        assertEquals(PaySuccessActivity.class, success.getClass());
        // markPaid sets the order's status on the server to 2, which the order screen shows as
        // 待发货, with the second route named as the payment method.
        server.markPaid(order.getString("id"), "2");
        click(success, R.id.stv_order_check);
        Activity shown = next(success);
        waitText(shown, R.id.tv_order_status, "待发货");
        assertEquals("支付宝", text(shown, R.id.tv_mode_payment));
    }
}
