/*
 * Shared base for the shop tests: it puts a signed-in user at home with fixed coordinates and
 * granted permissions, then opens the first shop of the list. It also offers helpers for the print
 * settings screen and its pickers. Coordinates pass through the system properties print.latitude
 * and print.longitude, which openNearestShop sets and the @After method clears so they cannot leak
 * into later tests. The static helpers act on views already on screen and idle the main looper
 * after their clicks, so posted work has run before the caller asserts.
 */
package com.norsavel.print.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norsavel.print.common.widget.StringNumPicker;
import com.norsavel.print.print.shop.PrintConfigActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** The print jobs' start: a signed-in user at home, near the seed's shops, opens the nearest one. */
public abstract class ShopFlow extends AppTest {

    /**
     * Phone number for every sign-in here; openConfig signs in with it only when no token is
     * stored.
     */
    protected static final String PHONE = "13800138000";

    @After
    public void clearLocation() {
        System.clearProperty("print.latitude");
        System.clearProperty("print.longitude");
    }

    /** Home → the first (nearest) shop of the list → its detail screen. */
    protected Activity openNearestShop() throws Exception {
        signIn(PHONE, "123456");
        System.setProperty("print.latitude", "39.9087");
        System.setProperty("print.longitude", "116.4590");
        Application app = RuntimeEnvironment.getApplication();
        // Location, storage and camera are granted up front so the home and shop screens reach
        // their content without stopping at a permission request.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final Activity home = launch(HomePrintActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_shopList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is not laid out by itself here, so each poll measures it and lays it
                // out at 1080×1920 to make the adapter bind rows; getChildCount stays 0 until the
                // server's shops have arrived.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > 0;
            }
        });
        // Child 0 is the top row, the nearest shop; next then returns the activity this click
        // started.
        list.getChildAt(0).performClick();
        return next(home);
    }

    /** The print settings screen as the shop screen opens it after an upload (shop 1). */
    protected Activity openConfig(String fileType, String localPath) {
        // An empty stored token means no one is signed in; a test that has already signed in skips
        // a second sign-in.
        if (AppSetting.getString("USER_TOKEN").isEmpty()) signIn(PHONE, "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintConfigActivity.class);
        intent.putExtra("filePath", localPath);
        // The extras mirror what the shop screen passes after an upload: shop 1 and the fixed
        // server path uploads/1.pdf, so the settings screen can be opened directly.
        intent.putExtra("shopID", "1");
        intent.putExtra("printFilePath", "uploads/1.pdf");
        intent.putExtra("fileType", fileType);
        return launch(PrintConfigActivity.class, intent);
    }

    /** Taps an option row and confirms this value in its picker. */
    protected static void pick(Activity activity, int row, String value) {
        click(activity, row);
        View pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        StringNumPicker picker = (StringNumPicker) pop.findViewById(R.id.snp_configPicker);
        String[] values = picker.getDisplayedValues();
        // Every displayed value is compared and the last match wins; if value is absent the picker
        // keeps its current index and the confirm below still fires.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) picker.setValue(i);
        }
        pop.findViewById(R.id.tv_position).performClick();
        // Idling the main looper lets the popup's dismissal and any posted update run before the
        // caller reads the screen.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a number button's + (or -) this many times. */
    protected static void step(Activity activity, int button, boolean add, int times) {
        // The add or reduce control is looked up inside the given view, so button must be a number
        // button holding both rl_add and rl_reduce; times 0 clicks nothing but still idles the
        // looper.
        View b = activity.findViewById(button).findViewById(add ? R.id.rl_add : R.id.rl_reduce);
        for (int i = 0; i < times; i++) b.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The content shown by a PayOrderText row. */
    protected static String content(Activity activity, int id) {
        return ((TextView) activity.findViewById(id).findViewById(R.id.tv_content_pot)).getText().toString();
    }

    /** The next activity started, from an activity or the application context. */
    protected static Activity started() throws Exception {
        // A one-element array carries the intent out of the anonymous Callable, which may only
        // capture final locals.
        final Intent[] intent = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each call of started
                // consumes exactly one recorded start.
                intent[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        // The class named in the intent's component is loaded by name and launched with that same
        // intent, so its extras reach the new activity; an intent with no component would throw
        // here.
        return launch(Class.forName(intent[0].getComponent().getClassName()).asSubclass(Activity.class), intent[0]);
    }
}
