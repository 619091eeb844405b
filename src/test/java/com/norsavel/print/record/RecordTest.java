/*
 * Checks the transaction record screen against orders created over plain HTTP with the signed-in
 * user's token. A product order and a lease order are marked paid, while a second lease order
 * stays unpaid and must never be listed. Each row is read from the laid-out list as "name money"
 * text. Because every filter change reloads the list, the rows are compared by polling. A type
 * entry in the title-bar panel closes the panel; a date entry opens a DatePickerDialog and leaves
 * the panel open.
 */
package com.norsavel.print.record;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Job 7: transaction records (home drawer → 交易记录), from the user's paid orders, by type and by date. */
public class RecordTest extends AppTest {

    /** Places an order as the app's order screens would (form POST with the stored token); returns its id. */
    private String order(String path, String... kv) throws Exception {
        // kv holds key, value pairs, so its length must be even; only the values are URL-encoded,
        // and the keys go in as written.
        StringBuilder form = new StringBuilder("token=" + AppSetting.getString("USER_TOKEN"));
        for (int i = 0; i < kv.length; i += 2) form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        // setDoOutput makes HttpURLConnection send the form as a POST body.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        // The \A delimiter makes Scanner return the whole reply as a single token.
        JSONObject reply = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        in.close();
        // Any code other than 1 fails the test, with the full reply as the message.
        assertEquals(reply.toString(), 1, reply.getIntValue("code"));
        return reply.getJSONObject("data").getString("order_id");
    }

    private static List<String> rows(Activity a) {
        // Lets pending main-thread work, such as a reloaded list, run before the rows are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.xrv_record);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tv_name_record);
            // Children without a name view are skipped; each remaining row becomes "name money",
            // for example "... -¥79.00".
            if (name != null) rows.add(name.getText() + " " + ((TextView) row.findViewById(R.id.tv_money_record)).getText());
        }
        return rows;
    }

    private static void expect(final Activity a, String... rows) throws Exception {
        final List<String> want = Arrays.asList(rows);
        // Polls until the rows match in the given order; called with no rows, it waits until the
        // list is empty.
        waitFor(() -> want.equals(rows(a)));
    }

    /** Opens the filter panel from the title bar and picks one of its entries. */
    private static void filter(Activity a, int entry) {
        click(a, R.id.tv_right_tb);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_screening_record).getVisibility());
        click(a, entry);
    }

    /** Picks a date of the range; the panel stays open between the two picks. */
    private static void pickDate(Activity a, int entry, Calendar day) {
        // If the panel is still open from the first pick, the entry is clicked directly; otherwise
        // the panel is opened first.
        if (a.findViewById(R.id.ll_screening_record).getVisibility() == View.VISIBLE) click(a, entry);
        else filter(a, entry);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, as updateDate expects, so the fields pass through
        // unchanged.
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void paidOrdersListedByTypeAndDate() throws Exception {
        String phone = signIn("13800138000", "123456"); // the seed's demo user, with an address
        String address = server.addresses(phone).get(0).getString("id");
        String product = order("order/pay_order", "type", "1", "product_id", "3", "product_num", "2", "address_id", address);
        String lease = order("invoice/createorder", "product_id", "104", "name", "张三", "phone", phone,
                "idcard", "110101199001011234", "address", "北京市朝阳区", "identity_img", "uploads/id.jpg");
        order("invoice/createorder", "product_id", "104", "name", "张三", "phone", phone,
                "idcard", "110101199001011234", "address", "北京市朝阳区", "identity_img", "uploads/id.jpg"); // never paid
        server.markPaid(product, "2");
        server.markPaid(lease, "1");

        HomePrintActivity home = (HomePrintActivity) startApp();
        Activity record = openMenu(home, "交易记录");
        String productRow = "兄弟 DCP-7195DW 黑白激光多功能一体机 -¥3198.00";
        String leaseRow = "兄弟 DCP-7195DW 黑白一体机 -¥79.00";
        // Only the two paid orders are listed; the unpaid lease order is not.
        expect(record, leaseRow, productRow);

        filter(record, R.id.tv_record1);
        assertEquals(View.GONE, record.findViewById(R.id.ll_screening_record).getVisibility());
        expect(record, productRow);
        filter(record, R.id.tv_record3);
        expect(record, leaseRow);

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls the month and year over, so this also works on the first day of a
        // month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(record, R.id.tv_record4, yesterday);
        assertEquals(Arrays.asList(leaseRow), rows(record)); // a lone start date sends nothing
        // Ending the range yesterday leaves no rows, because both orders were paid today.
        pickDate(record, R.id.tv_record5, yesterday);
        expect(record);
        pickDate(record, R.id.tv_record5, Calendar.getInstance());
        // Ending the range today brings both rows back, so the date query no longer applies the
        // lease-only type filter.
        expect(record, leaseRow, productRow);
    }
}
