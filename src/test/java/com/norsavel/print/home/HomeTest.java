/*
 * Tests the home screen under Robolectric: nearby shops on the map and in a paged list, the side
 * drawer and its entries, and the ways of leaving. Screens are launched here through start and
 * nextOf, which keep each ActivityController in controllers so destroyFinished can tear down
 * finished screens as the system would. Tests set a location fix through the print.latitude and
 * print.longitude system properties; cleanUp clears them so a later test starts without a fix, and
 * location permissions are granted before each test. home signs in, opens the start screen,
 * follows it to home and waits for the first ten shops.
 */
package com.norsavel.print.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.about.AboutActivity;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.login.LoginActivity;
import com.norsavel.print.print.login.StartActivity;
import com.norsavel.print.print.security.ModifyPassActivity;
import com.norsavel.print.print.shop.ShopDetialActivity;
import com.norsavel.print.print.user.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: shops near the fix on the map and in the list, the drawer, leaving. */
public class HomeTest extends AppTest {

    private static final String PHONE = "13800138000";
    /**
     * Every screen started here, in launch order; destroyFinished drops entries as it destroys
     * them.
     */
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @Before
    public void grantLocation() {
        // Granted before each test, so location access is allowed from the first screen on.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void cleanUp() {
        // Cleared so that the next test, such as the drawer test, runs with no fix.
        System.clearProperty("print.latitude");
        System.clearProperty("print.longitude");
    }

    private Activity open(Class<? extends Activity> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Launches as Android would, keeping the controller so a finished screen can be destroyed. */
    private Activity start(Intent intent) {
        try {
            // Resolves the activity class from the intent's component; setup takes the screen
            // through create, start and resume, and idling the main looper then runs work it
            // posted.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            ShadowLooper.idleMainLooper();
            controllers.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            // An unknown class name fails the test.
            throw new AssertionError(e);
        }
    }

    private Activity nextOf(Activity from) {
        // Takes the next intent the screen started and launches it; a screen that started nothing
        // fails the test.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("nothing started");
        return start(intent);
    }

    /** Destroys the finished screens, as Android does after finish(). */
    private void destroyFinished() {
        // Iterates over a copy so entries can be removed from controllers inside the loop.
        for (ActivityController<? extends Activity> c : new ArrayList<>(controllers)) {
            if (c.get().isFinishing()) {
                // Pause, stop and destroy run in that order, as for a finishing screen.
                c.pause().stop().destroy();
                controllers.remove(c);
            }
        }
    }

    /** Signed in, the start opens home; waits for the first page of the list. */
    private HomePrintActivity home() throws Exception {
        signIn(PHONE, "123456");
        // Because the user has signed in, the start screen is expected to lead straight to home.
        final HomePrintActivity home = (HomePrintActivity) nextOf(open(StartActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows is the size of the first page.
                return list(home).getAdapter().getItemCount() == 10;
            }
        });
        return home;
    }

    private static RecyclerView list(Activity home) {
        return (RecyclerView) home.findViewById(R.id.rv_shopList);
    }

    private static void waitForCount(final Activity home, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(home).getAdapter().getItemCount() == count;
            }
        });
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // A down, a midway move and an up 50 ms apart, then 1.1 s of looper time so work delayed
        // by the gesture runs.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() / 2f, toY, 0));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private static String name(RecyclerView list, int position) {
        // Scrolls the row into view first, because only laid-out positions have a view holder,
        // then reads the shop name.
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void nearbyShopsShowOnTheMapAndInTheListAndOpenTheirDetail() throws Exception {
        // The fix stands on the first shop: it comes first, 0 km away.
        System.setProperty("print.latitude", "39.9087");
        System.setProperty("print.longitude", "116.4590");
        HomePrintActivity home = home();

        // The marker under the map's centre (the fix) opens the shop popup.
        final MapView map = (MapView) home.findViewById(R.id.map);
        // Tapped until the fix has centred the map on the markers.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                long t = SystemClock.uptimeMillis();
                // A point 10 dp above the map's centre, turned into pixels through the density,
                // for example 20 px at density 2.
                float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 10 * map.getResources().getDisplayMetrics().density;
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Passes once any popup window has been shown; that popup is read just below.
                return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View shop = popup.getContentView();
        assertEquals("墨香快印(国贸店)", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0.00km", ((TextView) shop.findViewById(R.id.stv_m)).getText().toString());

        shop.findViewById(R.id.stv_leadtoshop).performClick();
        Dialog routes = ShadowDialog.getLatestDialog();
        assertTrue(routes.isShowing());
        // Both route choices must be visible.
        assertTrue(routes.findViewById(R.id.Gould_Map).isShown() && routes.findViewById(R.id.BaiDu_Map).isShown());
        // With 百度地图 installed, it takes the route.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        Shadows.shadowOf(home.getPackageManager()).installPackage(baidu);
        routes.findViewById(R.id.BaiDu_Map).performClick();
        // The started intent is addressed to that package.
        assertEquals("com.baidu.BaiduMap", Shadows.shadowOf(home).getNextStartedActivity().getPackage());
        routes.findViewById(R.id.cancel_TextView).performClick();
        assertFalse(routes.isShowing());

        shop.findViewById(R.id.stv_chooseprint).performClick();
        Activity detail = nextOf(home);
        assertTrue(detail instanceof ShopDetialActivity);

        // The list: nearest first; reaching the end loads page 2 (12 shops in all); pulling down reloads page 1.
        click(home, R.id.iv_shoplist);
        // One second of looper time lets the switch from map to list settle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = list(home);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("墨香快印(国贸店)", name(list, 0));
        // Page 2 fails with no network first; the next try brings it.
        offline();
        // Scrolls far past the end to reach the last row and trigger page 2, which fails offline;
        // the loading dialog is waited away before going back online.
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitDialogClosed();
        online();
        View refresh = home.findViewById(R.id.smartRefreshLayout);
        // Dragging from bottom to top pulls up to retry page 2, giving 12 rows.
        drag(refresh, refresh.getHeight() - 20, 20);
        waitForCount(home, 12);
        assertEquals("大学城复印店", name(list, 11));
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Dragging from top to bottom pulls down to reload page 1, back to 10 rows.
        drag(refresh, 20, refresh.getHeight() - 20);
        waitForCount(home, 10);
        assertEquals("墨香快印(国贸店)", name(list, 0));

        // A row opens the shop's detail too.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(nextOf(home) instanceof ShopDetialActivity);
    }

    /** Waits until the map holds this many markers and the list this many rows. */
    private static void waitForShops(final Activity home, final int markers, final int rows) throws Exception {
        // Reads AMap's declared markers field by reflection to count the markers on the map.
        final Field held = AMap.class.getDeclaredField("markers");
        held.setAccessible(true);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Both counts must match at the same moment, so a map holding any shop twice would
                // show more than 12 markers and never pass.
                return ((List<?>) held.get(((MapView) home.findViewById(R.id.map)).getMap())).size() == markers
                        && list(home).getAdapter().getItemCount() == rows;
            }
        });
    }

    private static void loadMore(Activity home) {
        // Scrolls far past the end so the last row shows and page 2 loads.
        list(home).scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void reLocatingShowsEachShopOnceAndTheListFromItsFirstPage() throws Exception {
        System.setProperty("print.latitude", "39.9087");
        System.setProperty("print.longitude", "116.4590");
        HomePrintActivity home = home();
        click(home, R.id.iv_shoplist);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        loadMore(home);
        waitForShops(home, 12, 12);

        // 定位 takes a new fix: each shop once on the map, page 1 of the list, then page 2 at its end.
        click(home, R.id.iv_current);
        ShadowLooper.idleMainLooper();
        // After relocating, the map still holds 12 markers while the list is back to its first 10
        // rows.
        waitForShops(home, 12, 10);
        loadMore(home);
        waitForShops(home, 12, 12);
    }

    private static View row(RecyclerView menu, int position) {
        // Scrolls first, since only laid-out rows have view holders.
        menu.scrollToPosition(position);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void drawerShowsTheUserAndOpensEveryEntry() throws Exception {
        // No fix: the shops still come, around the map's starting centre.
        final HomePrintActivity home = home();
        click(home, R.id.iv_user);
        // The drawer slides as it is drawn.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                320, 480, android.graphics.Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps, one second in all, each followed by a draw, because the drawer slide
        // moves on as it is drawn.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerlayout)).isDrawerOpen(home.findViewById(R.id.rl_usermenu)));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(home, R.id.tv_username).equals(server.user(PHONE).getString("name"));
            }
        });

        // Pairs of menu title and expected class-name suffix for the first nine rows; the tenth
        // row dials instead and is checked apart.
        String[][] entries = {{"专享打印", "lease.PrinterLeaseActivity"}, {"商城入口", "special.SpecialPrintActivity"},
                {"商城购物车", "cart.CartActivity"}, {"打印订单", "history.HistoryActivity"},
                {"专享订单", "common.webview.WebViewActivity"}, {"商城订单", "consumable.ConsumableActivity"},
                {"交易记录", "record.RecordActivity"}, {"收货地址", "address.list.AddressListActivity"},
                {"安全中心", "security.SecurityActivity"}};
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.rv_menu);
        // Ten rows: nine screens plus the contact entry.
        assertEquals(10, menu.getAdapter().getItemCount());
        for (int i = 0; i < entries.length; i++) {
            View entry = row(menu, i);
            assertEquals(entries[i][0], ((TextView) entry.findViewById(R.id.tv_title)).getText().toString());
            entry.performClick();
            ShadowLooper.idleMainLooper();
            // The title is the failure message, so a failure names the entry whose screen was
            // wrong.
            assertTrue(entries[i][0], nextOf(home).getClass().getName().endsWith(entries[i][1]));
        }
        // 联系客服 opens the dialer on the service number user/user_info gave.
        row(menu, 9).performClick();
        Intent dial = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-6688", dial.getDataString());

        click(home, R.id.ll_user);
        assertTrue(nextOf(home) instanceof UserInfoActivity);
        click(home, R.id.stv_special);
        assertTrue(nextOf(home) instanceof AboutActivity);
    }

    @Test
    public void backTwiceExitsLogOutAndAForcedReLoginLeadToLogin() throws Exception {
        HomePrintActivity home = home();
        // The first back press only shows a toast; the second finishes home.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast("再按一次退出程序");
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
        destroyFinished();

        // Log out: login, flags cleared but the guide stays behind.
        home = home();
        click(home, R.id.iv_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(nextOf(home) instanceof LoginActivity);
        assertTrue(home.isFinishing());
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertTrue(AppSetting.getString("USER_TOKEN").isEmpty());
        assertTrue(AppSetting.getBoolean("USER_IS_NOT_FIRST_LOGIN"));
        destroyFinished();

        // A password change posts TO_LOGIN: home gives way to login; the next start shows login, not the guide.
        final HomePrintActivity last = home();
        // The password screen is opened on its own while home is still running.
        Activity modify = open(ModifyPassActivity.class);
        type(modify, R.id.et_phone_mod, PHONE);
        // The SMS code requested through the screen's button is typed back into its field.
        type(modify, R.id.et_getvercode_mod, requestSmsCode(modify, R.id.tv_getvercode_mod, PHONE));
        type(modify, R.id.et_pass_mod, "654321");
        type(modify, R.id.et_pass_mod1, "654321");
        click(modify, R.id.stv_modify);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return last.isFinishing();
            }
        });
        List<String> started = new ArrayList<>();
        // Drains every intent home started, because login need not be the first of them.
        for (Intent i; (i = Shadows.shadowOf(last).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(LoginActivity.class.getName()));
        assertEquals("654321", server.user(PHONE).getString("password"));
        // A fresh start now leads to login rather than home.
        assertTrue(nextOf(open(StartActivity.class)) instanceof LoginActivity);
    }
}
