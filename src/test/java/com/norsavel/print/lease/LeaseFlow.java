package com.norsavel.print.lease;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.login.StartActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The lease jobs' start: a signed-in user at home, the drawer, the lease screens one after another. */
public abstract class LeaseFlow extends AppTest {

    protected static final String PHONE = "13800138000";

    /** The launcher with a signed-in user routes to home. */
    protected Activity home() throws Exception {
        signIn(PHONE, "123456");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return next(launch(StartActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /** Taps the drawer entry at this position (0 专享打印, 4 专享订单) and returns the screen it opened. */
    protected static Activity menu(Activity home, int position) throws Exception {
        row((RecyclerView) home.findViewById(R.id.rv_menu), position).performClick();
        ShadowLooper.idleMainLooper();
        return next(home);
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The shown row of a list at this adapter position. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    protected static void waitForCount(final RecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) == n;
            }
        });
    }

    protected static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Home → 专享打印: the first page of lease printers shown. */
    protected Activity leaseList() throws Exception {
        Activity list = menu(home(), 0);
        waitForCount((RecyclerView) list.findViewById(R.id.xrv_printer_lease), 10);
        return list;
    }

    /** Taps a printer of the list: its detail, loaded. */
    protected static Activity detail(Activity list, int position) throws Exception {
        row((RecyclerView) list.findViewById(R.id.xrv_printer_lease), position).performClick();
        final Activity detail = next(list);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(detail, R.id.tv_title_leaseDetail).length() > 0;
            }
        });
        return detail;
    }

    /** In the open specification popup: taps value `val` of specification `spec`. */
    protected static View pick(int spec, int val) {
        View content = popup().getContentView();
        layout(content);
        View specRow = row((RecyclerView) content.findViewById(R.id.rv_attrs_attrLeaseDetail), spec);
        row((RecyclerView) specRow.findViewById(R.id.rv_attrs_val), val).findViewById(R.id.tv_attrs_val).performClick();
        ShadowLooper.idleMainLooper();
        return content;
    }

    protected static PopupWindow popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The first printer, lease term 24个月 picked and priced, then 立即租赁: the order to confirm. */
    protected Activity confirmOrder() throws Exception {
        Activity detail = detail(leaseList(), 0);
        click(detail, R.id.iv_attrSelect_leaseDetail);
        pick(0, 1);
        waitForText(detail, R.id.tv_leasePriceTop_leaseDetail, "¥349.00");
        popup().dismiss();
        click(detail, R.id.stv_goLease_leaseDetail);
        final Activity order = next(detail);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(order, R.id.tv_title_leaseOrder).length() > 0;
            }
        });
        return order;
    }

    /** Picks a photo file from the album for the ID photo; the upload runs. */
    protected static void choosePhoto(Activity order, byte[] bytes) throws Exception {
        File photo = File.createTempFile("idcard", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(bytes);
        out.close();
        click(order, R.id.rl_image);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        chooser.getListView().performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(order);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        shadow.getNextStartedActivity();
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();
    }

    /** Fills the applicant, uploads an ID photo, agrees and submits: the pay screen of the new order. */
    protected Activity createOrder(Activity order) throws Exception {
        type(order, R.id.et_name_leaseOrder, "张三");
        type(order, R.id.et_phone_leaseOrder, "13912345678");
        type(order, R.id.et_IDCard_leaseOrder, "110101199001011234");
        type(order, R.id.et_address_leaseOrder, "北京市朝阳区建国路88号");
        choosePhoto(order, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        waitForText(order, R.id.tv_address_leaseOrder, "已上传");
        ((CheckBox) order.findViewById(R.id.cb_agreement_leaseOrder)).setChecked(true);
        return submit(order);
    }

    /** Taps 去支付 and waits for the pay screen it opens. */
    protected static Activity submit(final Activity order) throws Exception {
        click(order, R.id.stv_goPay_leaseOrder);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(order).peekNextStartedActivity() != null;
            }
        });
        return next(order);
    }
}
