/*
 * Tests the cart against the test backend. Products are first put in through each product's detail
 * screen and its add-to-cart popup. The cart screen is then driven by its row and bottom-bar
 * controls, and the bottom total and server.cart(phone) records are checked after each step. Row
 * lookup, dialog buttons and text reading reuse the AddressTest helpers. A third test points the
 * app at a port that never answers, then destroys the cart screen while its requests are pending.
 */
package com.norsavel.print.cart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.cart.CartActivity;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.special.ProUpdateBean;
import com.norsavel.print.print.special.SuppliesDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import static com.norsavel.print.address.AddressTest.button;
import static com.norsavel.print.address.AddressTest.row;
import com.norsavel.print.address.AddressTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CartTest extends AppTest {

    /** Job 4: the items put in from the product detail; select, total, change a quantity, delete, check out. */
    @Test
    public void cartSelectChangeDeleteCheckout() throws Exception {
        String phone = signIn("13900000004", "123456");
        // Product 10 goes in first, yet ends up at row 1: its quantity change at row 1 is checked
        // on the server's product "10" row. So the later addition is expected on top.
        putInCart("10");
        putInCart("8");
        Activity home = launch(HomePrintActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomePrintActivity.class));
        // Position 2 of the home menu is expected to open the cart.
        row((RecyclerView) home.findViewById(R.id.rv_menu), 2).performClick();
        Activity cart = next(home);
        RecyclerView rv = (RecyclerView) cart.findViewById(R.id.xrv);
        View top = row(rv, 0), low = row(rv, 1);
        assertEquals("¥399.00", AddressTest.text(top, R.id.tv_price));
        assertEquals("1", AddressTest.text(top, R.id.tv_num_custom));
        assertEquals("¥68.00", AddressTest.text(low, R.id.tv_price));
        // Nothing starts selected, so the total is 0.00 until a row is chosen.
        assertEquals("¥0.00", total(cart));

        low.findViewById(R.id.ll_choose).performClick();
        assertEquals("¥68.00", total(cart));
        // Reducing below 1 is refused with a toast, and the quantity stays 1.
        row(rv, 1).findViewById(R.id.iv_reduce).performClick();
        waitForToast("商品数量必须大于或等于1");
        row(rv, 1).findViewById(R.id.iv_add).performClick();
        waitForToast("修改成功");
        assertEquals("2", AddressTest.text(row(rv, 1), R.id.tv_num_custom));
        // Two of the 68.00 item: 2 × 68.00 = 136.00, and the new quantity is stored on the server.
        assertEquals("¥136.00", total(cart));
        assertEquals("2", rowOf(server.cart(phone), "10").getString("nums"));
        click(cart, R.id.tv_all);
        // Select-all adds both rows: 399.00 + 136.00 = 535.00. Pressing it again clears every
        // selection, back to 0.00.
        assertEquals("¥535.00", total(cart));
        click(cart, R.id.tv_all);
        assertEquals("¥0.00", total(cart));

        // Only the 399.00 row is selected and deleted. The remaining row is unselected, so the
        // total returns to 0.00.
        row(rv, 0).findViewById(R.id.ll_choose).performClick();
        click(cart, R.id.tv_delete_cart);
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.cart(phone).size() == 1);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("¥0.00", total(cart));

        row(rv, 0).findViewById(R.id.ll_choose).performClick();
        click(cart, R.id.stv_confirmorder);
        Activity order = next(cart);
        ProUpdateBean bean = order.getIntent().getParcelableExtra("PRO_UP");
        // With one row selected, cart_ids is exactly that row's server id.
        assertEquals(server.cart(phone).get(0).getString("id"), bean.getCart_ids());
        waitFor(() -> "¥141.00".equals(text(order, R.id.tv_price)));
    }

    /** Nothing selected: checkout and delete refuse; the same product twice is one row; the quantity dialog; long-press delete. */
    @Test
    public void cartRefusalsDialogAndLongPress() throws Exception {
        String phone = signIn("13900000005", "123456");
        // Adding the same product twice is expected to merge into one row with quantity 2.
        putInCart("3");
        putInCart("3");
        Activity cart = launch(CartActivity.class, new Intent(RuntimeEnvironment.getApplication(), CartActivity.class));
        RecyclerView rv = (RecyclerView) cart.findViewById(R.id.xrv);
        assertEquals("2", AddressTest.text(row(rv, 0), R.id.tv_num_custom));
        assertEquals(1, rv.getAdapter().getItemCount());
        click(cart, R.id.stv_confirmorder);
        waitForToast("请选择要结算的商品");
        click(cart, R.id.tv_delete_cart);
        waitForToast("请选择要删除的商品");
        // Neither refusal starts another screen.
        assertNull(Shadows.shadowOf(cart).getNextStartedActivity());

        // Tapping the quantity opens an AlertDialog whose edit field is found by walking its decor
        // view.
        row(rv, 0).findViewById(R.id.tv_num_custom).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText num = editIn(d.getWindow().getDecorView());
        // 0 is rejected. 5 is accepted, shown in the row and stored on the server.
        num.setText("0");
        button(DialogInterface.BUTTON_POSITIVE);
        waitForToast("请输入正确的数量");
        num.setText("5");
        button(DialogInterface.BUTTON_POSITIVE);
        waitForToast("修改成功");
        assertEquals("5", AddressTest.text(row(rv, 0), R.id.tv_num_custom));
        assertEquals("5", server.cart(phone).get(0).getString("nums"));

        // A long press asks for confirmation before deleting the row.
        row(rv, 0).performLongClick();
        button(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> server.cart(phone).isEmpty());
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
    }

    /** Leaving the cart before its answer comes: the answer finds the screen gone, and nothing breaks. */
    @Test
    public void leavingTheCartBeforeItsAnswerComes() throws Exception {
        signIn("13900000006", "123456");
        // A server that holds the cart's requests until the screen has gone, then drops them.
        try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            System.setProperty("print.baseUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/client/");
            // The cart is created and taken through pause, stop and destroy while its requests are
            // still pending.
            Robolectric.buildActivity(CartActivity.class).setup().pause().stop().destroy();
        }
        // For 1.5 seconds the main looper is idled every 20 ms, so callbacks posted when the
        // dropped requests fail run against the destroyed screen. The test passes if none of them
        // throws.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Puts one of a product with no specifications in the cart from its detail screen. */
    private void putInCart(String productId) throws Exception {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SuppliesDetailActivity.class).putExtra("ID", productId);
        final Activity detail = launch(SuppliesDetailActivity.class, it);
        final PopupWindow[] popup = new PopupWindow[1];
        // The detail screen loads asynchronously. A non-empty product name shows the product is in
        // before the popup is opened.
        waitFor(() -> text(detail, R.id.tv_proname).length() > 0);
        click(detail, R.id.stv_addcart);
        popup[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup[0].getContentView().findViewById(R.id.stv_addtocart2).performClick();
        // The popup closing after the second add button is taken as the sign that the item is in.
        waitFor(() -> !popup[0].isShowing());
        ShadowLooper.idleMainLooper();
    }

    /** The bottom bar's total (the rows hold a tv_price too). */
    private static String total(Activity cart) {
        // Scoping to rl_bottom picks the bar's tv_price rather than a row's tv_price.
        return AddressTest.text(cart.findViewById(R.id.rl_bottom), R.id.tv_price);
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText editIn(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editIn(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    private static JSONObject rowOf(List<JSONObject> cart, String productId) {
        for (JSONObject row : cart) if (row.getString("product_id").equals(productId)) return row;
        // Thrown as an AssertionError so a missing product fails the test with its id in the
        // message.
        throw new AssertionError("no cart row for product " + productId);
    }
}
