/*
 * Drives printer leasing end to end against a local BackendServer: the paged list, the detail
 * screen with its specification popup and prices, the order form with its ID photo upload, and
 * payment with its result screen. Each test starts from the LeaseFlow helpers, which walk from
 * sign-in through the drawer to the screen under test. It then checks both what the screens show
 * and what the server recorded. Some steps take the server away with server.stop or offline and
 * bring it back, so they depend on the order of requests and waits.
 */
package com.norsavel.print.lease;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.norsavel.print.R;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.print.lease.PrinterLeaseConfirmPayActivity;
import com.norsavel.print.print.lease.PrinterLeasePaySuccessActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import cn.bingoogolapple.bgabanner.BGABanner;
import de.greenrobot.event.EventBus;
import server.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Issue 11: printer leasing from the drawer's 专享打印 to the paid lease order. */
public class LeaseTest extends LeaseFlow {

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Scrolls a short list to its end, where the next page is asked for. */
    private static void loadMore(XRecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        // scrollToPosition only takes effect on the next layout pass, so the list is laid out
        // again before the idle state is reported; without that second layout the last row would
        // not be on screen when the list looks for its end.
        list.scrollToPosition(count(list) - 1);
        list.layout(0, 0, 1080, 600);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    /**
     * Reads XRecyclerView's private isLoadingData flag by reflection; waiting until it is false
     * tells the test that the page request has come back, successful or not.
     */
    private static boolean loading(XRecyclerView list) throws Exception {
        Field f = XRecyclerView.class.getDeclaredField("isLoadingData");
        f.setAccessible(true);
        return f.getBoolean(list);
    }

    @Test
    public void leasePrintersComePageByPageAndAFailedPageIsAskedAgain() throws Exception {
        final XRecyclerView list = (XRecyclerView) leaseList().findViewById(R.id.xrv_printer_lease);
        View first = row(list, 0);
        assertEquals("理光 MP C3004 彩色数码复合机", rowText(first, R.id.tv_title_lease));
        assertEquals("A3彩色 30页/分钟 含上门安装", rowText(first, R.id.tv_additional_lease));
        assertEquals("¥399.00", rowText(first, R.id.tv_itemPrice_lease));

        // The next page fails while the server is away: nothing is added ...
        server.stop();
        loadMore(list);
        // Without this wait the count of 10 could be checked before the request had failed, and
        // pass for the wrong reason.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !loading(list);
            }
        });
        assertEquals(10, count(list));
        // ... and the same page comes on the next try.
        server = BackendServer.start();
        // The restarted server may listen at another address, so the base URL property is set
        // again before the retry.
        System.setProperty("print.baseUrl", server.baseUrl());
        loadMore(list);
        // Ten rows from the first page plus two from the second make 12, so position 11 is the
        // last printer of the second page.
        waitForCount(list, 12);
        assertEquals("东芝 e-STUDIO 2523A 黑白复合机", rowText(row(list, 11), R.id.tv_title_lease));

        // Pulling to refresh starts again from the first page.
        list.refresh();
        // A refresh replaces the rows rather than appending them: the count falls from 12 back to
        // the 10 of the first page.
        waitForCount(list, 10);
    }

    @Test
    public void detailShowsThePrinterAndPricesTheChosenSpecification() throws Exception {
        Activity list = leaseList();
        // A printer without specifications cannot be leased.
        Activity plain = detail(list, 3);
        click(plain, R.id.stv_goLease_leaseDetail);
        waitForToast("该商品没有规格,不能租赁");
        plain.finish();

        Activity detail = detail(list, 0);
        assertEquals("理光 MP C3004 彩色数码复合机", text(detail, R.id.tv_title_leaseDetail));
        assertEquals("A3彩色 30页/分钟 含上门安装", text(detail, R.id.tv_describe_leaseDetail));
        assertEquals(2, ((BGABanner) detail.findViewById(R.id.bgaBanner_leaseDetail)).getItemCount());
        WebView info = (WebView) detail.findViewById(R.id.wv_goodInfo_leaseDetail);
        assertTrue(Shadows.shadowOf(info).getLastLoadDataWithBaseURL().data.contains("<p>A3彩色 30页/分钟 含上门安装</p>"));
        RecyclerView chosen = (RecyclerView) detail.findViewById(R.id.rv_attrsSelected_leaseDetail);
        // Two specifications are chosen by default, the lease term at index 0 and the service at
        // index 1, the same indexes pick uses; this default combination prices at ¥399.00.
        assertEquals(2, count(chosen));
        waitForText(detail, R.id.tv_leasePriceTop_leaseDetail, "¥399.00");

        // 服务 → 含耗材全包: the price of that combination.
        click(detail, R.id.iv_attrSelect_leaseDetail);
        // pick(1, 1) taps the second value of the service; the popup's own price field shows the
        // same 599.00 without the currency sign.
        View popup = pick(1, 1);
        waitForText(detail, R.id.tv_leasePriceTop_leaseDetail, "¥599.00");
        assertEquals("599.00", ((TextView) popup.findViewById(R.id.tv_price_attrLeaseDetail)).getText().toString());
        assertEquals("含耗材全包", rowText(row(chosen, 1), R.id.tv_attrVal_attrSelected));

        popup.findViewById(R.id.stv_goLease_attrLeaseDetail).performClick();
        Activity order = next(detail);
        assertEquals("101", order.getIntent().getStringExtra("printerID"));
        waitForText(order, R.id.tv_leasePriceBottom_leaseOrder, "¥599.00");

        // A new pick whose price fails: the order is not opened with the earlier combination.
        click(detail, R.id.iv_attrSelect_leaseDetail);
        // Offline, the price request for the new pick fails; waitDialogClosed lets that failed
        // request finish before going online again, so the failure is what the screen keeps.
        offline();
        popup = pick(1, 0);
        waitDialogClosed();
        online();
        popup.findViewById(R.id.stv_goLease_attrLeaseDetail).performClick();
        // The started order carries an empty skv_id: the failed pick cleared the combination id
        // instead of keeping the one priced at ¥599.00.
        assertEquals("", Shadows.shadowOf(detail).getNextStartedActivity().getStringExtra("skv_id"));
    }

    @Test
    public void anOrderWhoseCheckFailedIsStillCreatedAndPaid() throws Exception {
        Activity detail = detail(leaseList(), 0);
        waitForText(detail, R.id.tv_leasePriceTop_leaseDetail, "¥399.00");
        // Offline while the order screen opens, so its check fails; back online, createOrder still
        // reaches the pay screen and the server records the default combination's 399.00.
        offline();
        click(detail, R.id.stv_goLease_leaseDetail);
        Activity order = next(detail);
        waitDialogClosed();
        online();
        assertEquals(PrinterLeaseConfirmPayActivity.class, createOrder(order).getClass());
        assertEquals("399.00", server.orders(PHONE).get(0).getString("money"));
    }

    @Test
    public void theResultScreenStartedWithoutAnOrderStillOpensTheOrderPage() throws Exception {
        // start is called with the application and no order, and the intent it started is launched
        // by hand, so the result screen has no order id and the page URL ends with an empty oid.
        signIn(PHONE, "123456");
        PrinterLeasePaySuccessActivity.start(RuntimeEnvironment.getApplication());
        Activity result = launch(PrinterLeasePaySuccessActivity.class,
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(result, R.id.stv_order_check);
        WebView page = (WebView) next(result).findViewById(R.id.wv_webview);
        assertEquals(CommonUrl.zhuanxiang_orderdet + CommonData.getTokenX() + "&oid=", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void leaseOrderIsCreatedWithTheApplicantAndTheUploadedIdPhoto() throws Exception {
        Activity order = confirmOrder();
        assertEquals("理光 MP C3004 彩色数码复合机", text(order, R.id.tv_title_leaseOrder));
        assertEquals("¥349.00", text(order, R.id.tv_leasePriceBottom_leaseOrder));
        // The first chosen row is the lease term picked in confirmOrder, 24个月, which is what
        // priced the order at ¥349.00.
        View term = row((RecyclerView) order.findViewById(R.id.rv_attrsSelected_leaseOrder), 0);
        assertEquals("租期", rowText(term, R.id.tv_attrKey_attrSelected));
        assertEquals("24个月", rowText(term, R.id.tv_attrVal_attrSelected));

        click(order, R.id.tv_agreement_leaseOrder);
        WebView agreement = (WebView) next(order).findViewById(R.id.wv_webview);
        assertEquals(CommonUrl.xieyi, Shadows.shadowOf(agreement).getLastLoadedUrl());

        // The applicant's name left empty gets its message.
        click(order, R.id.stv_goPay_leaseOrder);
        waitForToast("请填写申请人姓名");
        // A refused upload (an empty file) tells why and leaves no photo.
        choosePhoto(order, new byte[0]);
        waitForToast("文件上传失败:请选择要上传的文件");
        assertEquals("未上传", text(order, R.id.tv_address_leaseOrder));

        Activity pay = createOrder(order);
        JSONObject o = server.orders(PHONE).get(0);
        assertEquals("lease", o.getString("kind"));
        assertEquals("张三", o.getString("name"));
        assertEquals("13912345678", o.getString("phone"));
        assertEquals("110101199001011234", o.getString("idcard"));
        assertEquals("北京市朝阳区建国路88号", o.getString("address"));
        // The server keeps the uploaded bytes under the name stored in identity_img, so the five
        // bytes written by createOrder must come back unchanged.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, server.upload(o.getString("identity_img")));
        assertEquals("349.00", o.getString("money"));
        assertEquals("24个月", o.getString("lease_term"));
        assertEquals(o.getString("order_sn"), text(pay, R.id.pot_id_proorder_printerLease, R.id.tv_content_pot));
    }

    /**
     * Looks the id up inside the parent view first, because compound rows reuse the same inner id,
     * such as tv_content_pot.
     */
    private static String text(Activity activity, int parent, int id) {
        return ((TextView) activity.findViewById(parent).findViewById(id)).getText().toString();
    }

    /**
     * Both conditions are needed: the server status shows the outcome was recorded, and
     * isFinishing shows the pay screen has reacted to it.
     */
    private void waitForStatus(final String orderId, final String status, final Activity pay) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return status.equals(server.order(orderId).getString("status")) && pay.isFinishing();
            }
        });
        // Android destroys the closed screen, which leaves the bus.
        EventBus.getDefault().unregister(pay);
    }

    @Test
    public void unpaidLeaseOrdersAreCancelledAndAPaidOneShowsItsResult() throws Exception {
        Activity order = confirmOrder();
        Activity pay = createOrder(order);
        // orders(PHONE).get(0) is read as the newest order after each submit, so first, second and
        // third are three different orders made from the same order screen.
        String first = server.orders(PHONE).get(0).getString("id");
        assertEquals("¥349.00", text(pay, R.id.tv_pay_proorder_printerLease));
        // WeChat (chosen by default) answers unpaid: the order is cancelled and the pay screen closes.
        click(pay, R.id.stv_confirm_proorder_printerLease);
        // Waits until an activity has been started at application level; next(pay) then launches
        // it so the payment answer reaches the app.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        next(pay);
        waitForToast("支付失败");
        waitForStatus(first, "99", pay);

        // Alipay answers unpaid too.
        Activity pay2 = submit(order);
        String second = server.orders(PHONE).get(0).getString("id");
        click(pay2, R.id.rl_zfb_pc);
        click(pay2, R.id.stv_confirm_proorder_printerLease);
        waitForStatus(second, "99", pay2);

        // Alipay paid: the result screen, whose order button opens this order's page.
        PayTask.setTestPaid(true);
        try {
            final Activity pay3 = submit(order);
            String third = server.orders(PHONE).get(0).getString("id");
            click(pay3, R.id.rl_zfb_pc);
            click(pay3, R.id.stv_confirm_proorder_printerLease);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pay3.isFinishing();
                }
            });
            Activity result = next(pay3);
            assertEquals("支付成功", text(result, R.id.tv_payResult_fail));
            assertTrue(order.isFinishing());
            assertEquals("1", server.order(third).getString("status"));
            click(result, R.id.stv_order_check);
            // This time the order page URL ends with the paid order's id, unlike the result screen
            // started without an order.
            WebView page = (WebView) next(result).findViewById(R.id.wv_webview);
            assertEquals(CommonUrl.zhuanxiang_orderdet + CommonData.getTokenX() + "&oid=" + third,
                    Shadows.shadowOf(page).getLastLoadedUrl());
        } finally {
            PayTask.setTestPaid(false);
        }
    }
}
