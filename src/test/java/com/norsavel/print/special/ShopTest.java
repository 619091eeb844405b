package com.norsavel.print.special;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.special.SpecialPrintActivity;
import com.norsavel.print.print.special.SuppliesDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import cn.bingoogolapple.bgabanner.BGABanner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The supplies shop: home → drawer → 商城入口 (SpecialPrintActivity) and the product detail. */
public class ShopTest extends AppTest {

    private static Callable<Boolean> first(final RecyclerView list, final int rows, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.scrollToPosition(0);
                return rows(list) == rows && row(list, title) == list.getChildAt(0);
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
        scrollToEnd(list);
        waitFor(first(list, 11, "理光 SP 230DNw 黑白激光打印机"));

        click(shop, R.id.ll_price);
        waitFor(first(list, 10, "理光 A4 复印纸 70g 500张/包"));
        click(shop, R.id.ll_price);
        waitFor(first(list, 10, "惠普 LaserJet Pro M405dn 黑白激光打印机"));
        click(shop, R.id.ll_sales);
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));

        // Brand 爱普生 and category 硒鼓墨盒: one product.
        click(shop, R.id.ll_filter);
        click(shop, R.id.rl_brand_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_brand_menu), "爱普生");
        click(shop, R.id.stv_confirm);
        waitFor(first(list, 2, "爱普生 L4168 墨仓式彩色喷墨一体机"));
        click(shop, R.id.rl_classify_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_clazz_menu), "硒鼓墨盒");
        assertEquals("硒鼓墨盒", text(shop, R.id.tv_classify_marketMenu));
        click(shop, R.id.stv_confirm);
        waitFor(first(list, 1, "爱普生 003 原装四色墨水套装"));

        // Reset clears them: the whole list again.
        click(shop, R.id.stv_reset);
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));
        assertEquals("全部", text(shop, R.id.tv_classify_marketMenu));
        assertEquals("全部", text(shop, R.id.tv_brand_marketMenu));

        // Type 打印机 priced 1000 to 1600.
        click(shop, R.id.rl_type_marketMenu);
        clickRow((RecyclerView) shop.findViewById(R.id.xrv_type_menu), "打印机");
        type(shop, R.id.et_lowprice_filter, "1000");
        type(shop, R.id.et_highprice_filter, "1600");
        click(shop, R.id.stv_confirm);
        waitFor(first(list, 3, "理光 SP 230DNw 黑白激光打印机"));
    }

    /** The popup window shown last (the spec picker). */
    private static View popup() {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void tap(View root, String text) {
        find(root, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Activity product(String title) throws Exception {
        Activity shop = fromHomeMenu("商城入口");
        RecyclerView list = (RecyclerView) shop.findViewById(R.id.xrv_market);
        waitFor(first(list, 10, "理光 SP 230DNw 黑白激光打印机"));
        clickRow(list, title);
        final Activity detail = next(shop);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(detail, R.id.tv_proprice).isEmpty();
            }
        });
        return detail;
    }

    @Test
    public void productDetailSpecsQuantityAndCart() throws Exception {
        signIn("13800138000", "123456");
        Activity detail = product("爱普生 L4168 墨仓式彩色喷墨一体机");
        assertEquals(SuppliesDetailActivity.class, detail.getClass());
        assertEquals("爱普生 L4168 墨仓式彩色喷墨一体机", text(detail, R.id.tv_proname));
        assertEquals("打印/复印/扫描 无线直连", text(detail, R.id.tv_proparams));
        assertEquals("¥1299.00", text(detail, R.id.tv_proprice));
        assertEquals(3, ((BGABanner) detail.findViewById(R.id.bgabanner)).getItemCount());
        assertTrue(Shadows.shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("<p>爱普生 L4168 墨仓式彩色喷墨一体机</p>"));

        click(detail, R.id.stv_addcart);
        View pop = popup();
        // Nothing picked yet: the popup says so and the cart stays empty.
        pop.findViewById(R.id.stv_addtocart2).performClick();
        waitForToast("您有属性未选择");
        tap(pop, "黑色");
        tap(pop, "加购四色墨水");
        final TextView price = (TextView) pop.findViewById(R.id.tv_price2);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return price.getText().toString().equals("¥1458.00");
            }
        });
        assertEquals("已选择: 黑色  加购四色墨水  ", text(detail, R.id.tv_attrsname));
        pop.findViewById(R.id.rl_add).performClick();
        pop.findViewById(R.id.rl_add).performClick();
        pop.findViewById(R.id.stv_addtocart2).performClick();
        waitForToast("加入购物车成功");
        List<JSONObject> cart = server.cart("13800138000");
        assertEquals(1, cart.size());
        assertEquals("2", cart.get(0).getString("product_id"));
        assertEquals("3", cart.get(0).getString("nums"));
        JSONObject shown = call("goods/my_cart").getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("黑色 加购四色墨水", shown.getString("attr_value"));
        assertEquals("1458.00", shown.getString("price"));
    }
}
