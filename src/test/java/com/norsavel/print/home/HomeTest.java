package com.norsavel.print.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.login.LoginActivity;
import com.norsavel.print.print.login.StartActivity;
import com.norsavel.print.print.security.ModifyPassActivity;
import com.norsavel.print.print.shop.ShopDetialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home screen: shops near the fix on the map and in the list, the drawer, leaving. */
public class HomeTest extends AppTest {

    private static final String PHONE = "13800138000";
    private final List<Activity> opened = new ArrayList<>();

    @Before
    public void grantLocation() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Screens left open must not hear the next test's events (EventBus outlives a test). */
    @After
    public void cleanUp() {
        System.clearProperty("print.latitude");
        System.clearProperty("print.longitude");
        for (Activity a : opened) {
            if (EventBus.getDefault().isRegistered(a)) EventBus.getDefault().unregister(a);
        }
    }

    private Activity open(Class<? extends Activity> type) {
        Activity a = launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
        opened.add(a);
        return a;
    }

    private Activity nextOf(Activity from) throws Exception {
        Activity a = next(from);
        opened.add(a);
        return a;
    }

    /** Signed in, the start opens home; waits for the first page of the list. */
    private HomePrintActivity home() throws Exception {
        signIn(PHONE, "123456");
        final HomePrintActivity home = (HomePrintActivity) nextOf(open(StartActivity.class));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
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
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, view.getWidth() / 2f, toY, 0));
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    private static String name(RecyclerView list, int position) {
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
        MapView map = (MapView) home.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 10 * map.getResources().getDisplayMetrics().density;
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View shop = popup.getContentView();
        assertEquals("墨香快印(国贸店)", ((TextView) shop.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0.00km", ((TextView) shop.findViewById(R.id.stv_m)).getText().toString());

        shop.findViewById(R.id.stv_leadtoshop).performClick();
        Dialog routes = ShadowDialog.getLatestDialog();
        assertTrue(routes.isShowing());
        assertTrue(routes.findViewById(R.id.Gould_Map).isShown() && routes.findViewById(R.id.BaiDu_Map).isShown());
        routes.findViewById(R.id.cancel_TextView).performClick();
        assertFalse(routes.isShowing());

        shop.findViewById(R.id.stv_chooseprint).performClick();
        Activity detail = nextOf(home);
        assertTrue(detail instanceof ShopDetialActivity);

        // The list: nearest first; reaching the end loads page 2 (12 shops in all); pulling down reloads page 1.
        click(home, R.id.iv_shoplist);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = list(home);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("墨香快印(国贸店)", name(list, 0));
        list.scrollBy(0, 100000);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        waitForCount(home, 12);
        assertEquals("大学城复印店", name(list, 11));
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View refresh = home.findViewById(R.id.smartRefreshLayout);
        drag(refresh, 20, refresh.getHeight() - 20);
        waitForCount(home, 10);
        assertEquals("墨香快印(国贸店)", name(list, 0));

        // A row opens the shop's detail too.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(nextOf(home) instanceof ShopDetialActivity);
    }
}
