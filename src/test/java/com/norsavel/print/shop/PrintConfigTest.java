/*
 * Tests the print settings screen under Robolectric. It checks how a chosen photo is previewed and
 * kept to a single page, and how paper, colour and sides set the per-page price. It also checks
 * how pages and copies multiply into the total, that delivery needs an address, and that the
 * screen opens without a file. Prices come from the server, so each choice waits for its new
 * per-page price before the total is read. The delivery test hands the address list's result back
 * by hand, using the intent that started the list.
 */
package com.norsavel.print.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.module.filereader.FileReadActivity;
import com.norsavel.print.print.shop.PrintConfigActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class PrintConfigTest extends ShopFlow {

    @Test
    public void previewShowsTheChosenPhoto() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // Writes a real 20 by 10 PNG to the cache folder, so the screen has an actual image file
        // to open.
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Activity config = openConfig("image", photo.getAbsolutePath());
        assertEquals("photo.png", text(config, R.id.tv_title_tb));
        // The preview button sits in the title bar, so it is looked up inside tb_titleBar.
        config.findViewById(R.id.tb_titleBar).findViewById(R.id.tv_right_tb).performClick();
        Activity preview = next(config);
        assertEquals(FileReadActivity.class, preview.getClass());
        assertEquals("文件名: photo.png", text(preview, R.id.tv_file_name_read));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.iv_file_image).getVisibility());
        // A photo has one page: its range stays 1-1.
        step(config, R.id.cnb_fileRangeSelectTo, true, 1);
        waitForToast("照片不支持范围");
        // The end counter still reads 1 after the refused step.
        assertEquals("1", ((TextView) config.findViewById(R.id.cnb_fileRangeSelectTo).findViewById(R.id.tv_num_custom)).getText().toString());
        assertEquals("1", text(config, R.id.tv_page_calculation));
    }

    @Test
    public void eachChoiceIsPricedAndPagesAndCopiesMakeTheTotal() throws Exception {
        Activity config = openConfig("file", "/sdcard/report.pdf");
        waitText(config, R.id.tv_goodPrice, "0.20");
        assertEquals("A4", text(config, R.id.tv_paper_type));
        assertEquals("黑白", text(config, R.id.tv_color_type));
        assertEquals("单面", text(config, R.id.tv_singleOrDouble_config));
        // With the defaults (A4, black and white, single-sided, one page, one copy) the total
        // equals the 0.20 page price.
        assertEquals("0.20", text(config, R.id.tv_money_all));

        pick(config, R.id.rl_color_type, "彩色");
        waitText(config, R.id.tv_goodPrice, "1.00");
        assertEquals("1.00", text(config, R.id.tv_money_all));
        step(config, R.id.cnb_fileRangeSelectTo, true, 3);   // pages 1-4
        assertEquals("4", text(config, R.id.tv_page_calculation));
        step(config, R.id.cnb_printCopiesNum, true, 1);      // 2 copies
        // 4 pages × 1.00 × 2 copies = 8.00.
        assertEquals("8.00", text(config, R.id.tv_money_all));
        pick(config, R.id.rl_singleOrDouble_config, "双面");
        waitText(config, R.id.tv_goodPrice, "1.80");
        // Double-sided colour costs 1.80 a page: 4 × 1.80 × 2 = 14.40.
        assertEquals("14.40", text(config, R.id.tv_money_all));
        // B5 black-and-white single-sided, pages 1-5, 2 copies: 5 × 0.18 × 2 is 1.80, not a cut 1.79.
        pick(config, R.id.rl_paper_type, "B5");
        // Each pick waits for its new price, so the next change starts from a loaded price.
        waitText(config, R.id.tv_goodPrice, "1.62");
        pick(config, R.id.rl_color_type, "黑白");
        waitText(config, R.id.tv_goodPrice, "0.32");
        pick(config, R.id.rl_singleOrDouble_config, "单面");
        waitText(config, R.id.tv_goodPrice, "0.18");
        step(config, R.id.cnb_fileRangeSelectTo, true, 1);
        assertEquals("1.80", text(config, R.id.tv_money_all));
    }

    @Test
    public void deliveryTakesTheDefaultAddressOrOnePickedFromTheList() throws Exception {
        String phone = signIn("13700000001", "123456");        // no address yet
        final Activity config = openConfig("file", "/sdcard/report.pdf");
        waitText(config, R.id.tv_goodPrice, "0.20");
        // The address row stays hidden while pick-up is chosen.
        assertEquals(View.GONE, config.findViewById(R.id.rl_printConfig).getVisibility());
        pick(config, R.id.rl_distribution_mode, "配送");
        assertEquals(View.VISIBLE, config.findViewById(R.id.rl_printConfig).getVisibility());
        click(config, R.id.stv_pay_printConfig);
        waitForToast("请选择收货地址");

        server.addAddress(phone, "张三", "13700000001", "北京市", "北京市", "朝阳区", "建国路88号");
        String second = server.addAddress(phone, "李四", "13900000000", "上海市", "上海市", "浦东新区", "世纪大道100号");
        // Switching away and back makes the screen fetch the addresses again; it now shows the
        // first one added as the default.
        pick(config, R.id.rl_distribution_mode, "自提");
        pick(config, R.id.rl_distribution_mode, "配送");
        // The address line joins only the province and the street: 北京市 + 建国路88号.
        waitText(config, R.id.tv_receiving_address, "北京市建国路88号");
        click(config, R.id.rl_printConfig);
        // The intent is peeked before next() consumes it, because receiveResult must be given the
        // intent that started the list.
        Intent toList = Shadows.shadowOf(config).peekNextStartedActivity();
        Activity list = next(config);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.rv_address_list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rows.measure(0, 0);
                rows.layout(0, 0, 1080, 1920);
                return rows.getChildCount() == 2;
            }
        });
        rows.getChildAt(1).performClick();
        // The list's result is handed back to the settings screen by hand; nothing here delivers
        // it on its own.
        Shadows.shadowOf(config).receiveResult(toList, Shadows.shadowOf(list).getResultCode(), Shadows.shadowOf(list).getResultIntent());
        assertEquals("上海市世纪大道100号", text(config, R.id.tv_receiving_address));

        click(config, R.id.stv_pay_printConfig);
        // The next screen starts only after the server accepts the order, so the test waits for it
        // before reading the order.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(config).peekNextStartedActivity() != null;
            }
        });
        JSONObject order = server.orders(phone).get(0);
        assertEquals("2", order.getString("transport"));
        assertEquals(second, order.getString("address_id"));
        // 8.20 is the 0.20 page price plus 8.00, stored with the second address and transport "2".
        assertEquals("8.20", order.getString("money"));
    }

    /** Its own start helpers pass no file: the screen still opens, and its range buttons still count. */
    @Test
    public void startHelpersOpenTheSettingsWithoutAFile() throws Exception {
        signIn(PHONE, "123456");
        PrintConfigActivity.start(RuntimeEnvironment.getApplication());
        Activity config = started();
        assertEquals("", text(config, R.id.tv_title_tb));
        step(config, R.id.cnb_fileRangeSelectTo, true, 1);
        // Pages 1 to 2 now count as 2, where a photo stayed at 1.
        assertEquals("2", text(config, R.id.tv_page_calculation));
    }
}
