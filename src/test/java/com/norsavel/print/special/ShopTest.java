package com.norsavel.print.special;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.special.SpecialPrintActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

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
}
