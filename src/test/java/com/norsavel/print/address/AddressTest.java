/*
 * Drives the address screens against the test backend. Each test signs in and may add further
 * addresses by posting straight to user/add_address. It then clicks through the list, editor and
 * order screens, and checks both what the views show and what server.addresses returns for the
 * phone. Helpers lay out RecyclerViews at a fixed size to find a bound row by its tag, press
 * buttons of the latest AlertDialog, and pick entries from the region chooser's list dialogs. row,
 * button and both text helpers are public or package-visible and are reused by the cart tests.
 */
package com.norsavel.print.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.address.edit.AddressEditActivity;
import com.norsavel.print.print.address.list.AddressListActivity;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.order.ConfirmOrderActivity;
import com.norsavel.print.print.shop.PrintConfigActivity;
import com.norsavel.print.print.special.ProUpdateBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AddressTest extends AppTest {

    /**
     * Account shared by three tests, which expect it to start with exactly one address that is the
     * default: the first test sees one seeded row plus the one it adds, and the editor test loads
     * get(0) by id.
     */
    private static final String SEED = "13800138000";

    /** Job 1: the drawer's list; the default marked, another set as default, one deleted after the dialog. */
    @Test
    public void listSetsDefaultAndDeletes() throws Exception {
        signIn(SEED, "123456");
        addAddress("李四", "13700001111", "上海市", "上海市", "徐汇区", "漕溪北路1号");
        Activity home = launch(HomePrintActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePrintActivity.class));
        // Position 7 of the home menu is expected to open the address list, so this test depends
        // on the menu's order.
        row((RecyclerView) home.findViewById(R.id.rv_menu), 7).performClick();
        Activity list = next(home);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address_list);
        // Row 0 is the account's seeded address, marked as the default. Row 1 is the one just
        // added through addAddress.
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("张三", text(first, R.id.tv_name_address));
        assertEquals("北京市北京市朝阳区建国路88号SOHO现代城A座1203", text(first, R.id.tv_address_address));
        assertTrue(isDefault(first));
        assertFalse(isDefault(second));

        // After setting a new default, both the screen and the server list are expected to put the
        // default first with status "1", so the previous row 1 moves to row 0.
        second.findViewById(R.id.tv_default_address).performClick();
        waitForToast("设置成功");
        waitFor(() -> "李四".equals(text(row(rv, 0), R.id.tv_name_address)));
        assertTrue(isDefault(row(rv, 0)));
        assertFalse(isDefault(row(rv, 1)));
        assertEquals("1", server.addresses(SEED).get(0).getString("status"));
        assertEquals("李四", server.addresses(SEED).get(0).getString("user_name"));

        row(rv, 0).findViewById(R.id.tv_delete_address).performClick();
        // The negative button cancels the deletion: the server still holds both addresses.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, server.addresses(SEED).size());
        row(rv, 0).findViewById(R.id.tv_delete_address).performClick();
        // This deletes the current default at row 0. The one left is expected to come back as the
        // default ("1"), both on the server and in its row's mark.
        button(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        List<JSONObject> left = server.addresses(SEED);
        assertEquals(1, left.size());
        assertEquals("张三", left.get(0).getString("user_name"));
        assertEquals("1", left.get(0).getString("status"));
        assertEquals("张三", text(row(rv, 0), R.id.tv_name_address));
        assertTrue(isDefault(row(rv, 0)));
    }

    /** The editor names each empty field in turn and sends nothing until all are filled. */
    @Test
    public void editorRefusesEmptyFields() throws Exception {
        signIn(SEED, "123456");
        String id = server.addresses(SEED).get(0).getString("id");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AddressEditActivity.class).putExtra("ADDRESS_ID", id);
        Activity edit = launch(AddressEditActivity.class, it);
        waitFor(() -> "张三".equals(text(edit, R.id.et_name_address_edit)));
        assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_region_address_edit));
        // A single space must count as empty, so the editor is expected to trim the name before
        // checking it.
        type(edit, R.id.et_name_address_edit, " ");
        click(edit, R.id.stv_save_address_edit);
        waitForToast("收货人不能为空");
        // Each field is filled again before the next one is cleared. The checks fire in the order
        // name, phone, street, and each press shows only the first empty field's message.
        type(edit, R.id.et_name_address_edit, "张三丰");
        type(edit, R.id.et_phone_address_edit, "");
        click(edit, R.id.stv_save_address_edit);
        waitForToast("手机号码不能为空");
        type(edit, R.id.et_phone_address_edit, "13800138000");
        type(edit, R.id.et_street_address_edit, "");
        click(edit, R.id.stv_save_address_edit);
        waitForToast("详细地址不能为空");
        // Despite three presses of save, the editor stays open and the server record keeps its old
        // name, so nothing was sent.
        assertFalse(edit.isFinishing());
        assertEquals("张三", server.addresses(SEED).get(0).getString("user_name"));
    }

    /** Job 2: add (an empty region gets its message; region from the chooser) and edit; the list follows. */
    @Test
    public void addAndEditAddress() throws Exception {
        String phone = signIn("13900000002", "123456");
        Activity list = launch(AddressListActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class));
        click(list, R.id.stv_add_address);
        Activity edit = next(list);
        type(edit, R.id.et_name_address_edit, "王五");
        type(edit, R.id.et_phone_address_edit, "13900000002");
        type(edit, R.id.et_street_address_edit, "中山路1号");
        click(edit, R.id.stv_save_address_edit);
        // With name, phone and street filled, the unset region alone blocks saving, and nothing
        // reaches the server.
        waitForToast("请选择所在地区");
        assertTrue(server.addresses(phone).isEmpty());

        // The chooser opens one list dialog per level: province, then city, then district. The
        // region text is the three names joined with no separator.
        click(edit, R.id.tv_region_address_edit);
        pick("广东省");
        pick("广州市");
        pick("越秀区");
        assertEquals("广东省广州市越秀区", text(edit, R.id.tv_region_address_edit));
        click(edit, R.id.stv_save_address_edit);
        waitForToast("添加成功");
        // A successful add finishes the editor, and the list behind it refreshes to one row. An
        // account's first address comes back as the default ("1").
        assertTrue(edit.isFinishing());
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("广东省广州市越秀区中山路1号", text(row(rv, 0), R.id.tv_address_address));
        assertEquals("1", server.addresses(phone).get(0).getString("status"));

        row(rv, 0).findViewById(R.id.tv_edit_address).performClick();
        Activity edit2 = next(list);
        // The editor fills its fields only after loading the address, hence the wait before
        // reading them.
        waitFor(() -> "王五".equals(text(edit2, R.id.et_name_address_edit)));
        assertEquals("广东省广州市越秀区", text(edit2, R.id.tv_region_address_edit));
        type(edit2, R.id.et_street_address_edit, "北京路2号");
        click(edit2, R.id.stv_save_address_edit);
        waitForToast("修改成功");
        waitFor(() -> text(row(rv, 0), R.id.tv_address_address).endsWith("北京路2号"));
        // Saving an edit updates the existing record in place: the count stays 1 and only
        // "address" changes.
        assertEquals(1, server.addresses(phone).size());
        assertEquals("北京路2号", server.addresses(phone).get(0).getString("address"));
    }

    /** Job 3: pick for a goods order (ADDRESS_INFO), deleting it clears the order's address; pick for a print order (1002). */
    @Test
    public void pickAddressForOrders() throws Exception {
        signIn(SEED, "123456");
        addAddress("李四", "13700001111", "上海市", "上海市", "徐汇区", "漕溪北路1号");
        // A direct purchase of one unit of product 10, with no spec id and no cart ids, is passed
        // to the order screen as PRO_UP.
        ProUpdateBean bean = new ProUpdateBean();
        bean.setProduct_id("10");
        bean.setProduct_num("1");
        bean.setSkv_id("");
        bean.setType("1");
        bean.setCart_ids("");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrderActivity.class).putExtra("PRO_UP", bean);
        Activity order = launch(ConfirmOrderActivity.class, it);
        // The order screen's address fields live in its list header, which hv lays out before
        // looking the view up.
        waitFor(() -> "张三".equals(text(hv(order, R.id.tv_address_lianxiren))));
        hv(order, R.id.rl_address).performClick();
        Activity list = next(order);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address_list);
        // When opened from the order, tapping a row returns that address and finishes the list
        // instead of opening the editor.
        row(rv, 1).performClick();
        assertTrue(list.isFinishing());
        assertEquals("李四", text(hv(order, R.id.tv_address_lianxiren)));
        assertEquals("上海市上海市徐汇区漕溪北路1号", text(hv(order, R.id.tv_address_content)));

        hv(order, R.id.rl_address).performClick();
        Activity list2 = next(order);
        RecyclerView rv2 = (RecyclerView) list2.findViewById(R.id.rv_address_list);
        row(rv2, 0).findViewById(R.id.tv_delete_address).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertEquals(View.VISIBLE, hv(order, R.id.rl_address).getVisibility());
        waitFor(() -> rv2.getAdapter().getItemCount() == 1);
        row(rv2, 0).findViewById(R.id.tv_delete_address).performClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.addresses(SEED).isEmpty());
        waitFor(() -> hv(order, R.id.rl_address_none).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hv(order, R.id.rl_address).getVisibility());

        addAddress("赵六", "13600002222", "广东省广州市越秀区", "", "", "中山路1号");
        addAddress("孙七", "13600003333", "上海市上海市浦东新区", "", "", "世纪大道8号");
        Intent pi = new Intent(RuntimeEnvironment.getApplication(), PrintConfigActivity.class)
                .putExtra("filePath", "/sdcard/a.jpg").putExtra("shopID", "1")
                .putExtra("printFilePath", "uploads/1.jpg").putExtra("fileType", "image");
        Activity print = launch(PrintConfigActivity.class, pi);
        print.findViewById(R.id.rl_printConfig).performClick();
        // The list is started for a result. Robolectric only records that intent, so it is
        // launched by hand below and its result is fed back through receiveResult.
        ShadowActivity.IntentForResult req = Shadows.shadowOf(print).getNextStartedActivityForResult();
        Activity list3 = launch(AddressListActivity.class, req.intent);
        row((RecyclerView) list3.findViewById(R.id.rv_address_list), 1).performClick();
        ShadowActivity picked = Shadows.shadowOf(list3);
        // In this mode the list answers with result code 1002 rather than a standard result code.
        assertEquals(1002, picked.getResultCode());
        Shadows.shadowOf(print).receiveResult(req.intent, picked.getResultCode(), picked.getResultIntent());
        assertEquals("上海市上海市浦东新区世纪大道8号", text(print, R.id.tv_receiving_address));
    }

    // ------------------------------------------------------------------ helpers

    private void addAddress(String name, String phone, String provice, String city, String qu, String address) throws Exception {
        // Every value is URL-encoded as UTF-8 so the Chinese text and spaces survive the form
        // body. The token is the one signIn stored in AppSetting.
        String form = "token=" + enc(AppSetting.getString("USER_TOKEN")) + "&user_name=" + enc(name) + "&user_phone=" + enc(phone)
                + "&provice=" + enc(provice) + "&city=" + enc(city) + "&qu=" + enc(qu) + "&address=" + enc(address);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "user/add_address").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(form.getBytes("UTF-8"));
        out.close();
        // Only the HTTP status is checked here, not any code inside the JSON answer.
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** The row now bound at this list position, once the list shows it. */
    public static View row(final RecyclerView rv, final int position) throws Exception {
        // A one-element array lets the lambda hand its match back out.
        final View[] found = new View[1];
        waitFor(() -> {
            // Each attempt measures and lays out the list again so it binds rows for its current
            // data. Only rows that fit within 1920 pixels get bound and can be found.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Rows are matched by a tag equal to their adapter position as an Integer, which
                // is what the app's adapters are expected to set. If several match, the last wins.
                if (Integer.valueOf(position).equals(rv.getChildAt(i).getTag())) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A view of the order screen's list header (shown once the list is laid out). */
    private static View hv(Activity order, int id) throws Exception {
        // The header views are created only once the list has been laid out, so findViewById would
        // miss them before this.
        RecyclerView rv = (RecyclerView) order.findViewById(R.id.xrv_list_confirmOrder);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return order.findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean isDefault(View row) {
        TextView tv = (TextView) row.findViewById(R.id.tv_default_address);
        // A row is the default when the left drawable of its default label was loaded from
        // R.drawable.cart_choose_ok.
        return Shadows.shadowOf(tv.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.cart_choose_ok;
    }

    /** Presses a button of the dialog now shown. */
    public static void button(int which) {
        // Assumes the latest dialog is a support AlertDialog; any other kind fails the cast.
        // Idling afterwards runs the work the click posts.
        Dialog d = ShadowDialog.getLatestDialog();
        ((AlertDialog) d).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item with this name from the chooser's list once it shows. */
    private static void pick(final String name) throws Exception {
        // Holds -1 until a match is found; with duplicate names the last index wins.
        final int[] at = {-1};
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Each chooser level is a new dialog, so this waits until the latest one is a showing
            // AlertDialog with a list.
            if (!(d instanceof AlertDialog) || !d.isShowing() || ((AlertDialog) d).getListView() == null) return false;
            ListView lv = ((AlertDialog) d).getListView();
            for (int i = 0; i < lv.getAdapter().getCount(); i++) if (name.equals(lv.getAdapter().getItem(i).toString())) at[0] = i;
            return at[0] >= 0;
        });
        ListView lv = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs an item view, so one is built from the adapter. The index is
        // passed as both position and id.
        lv.performItemClick(lv.getAdapter().getView(at[0], null, lv), at[0], at[0]);
        ShadowLooper.idleMainLooper();
    }
}
