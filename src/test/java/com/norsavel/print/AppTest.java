package com.norsavel.print;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.common.utils.AppSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Base of the app's tests: a fresh backend replacement per test, the app pointed at it through
 * print.baseUrl, and a way to wait for answers that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() {
        server = BackendServer.start();
        System.setProperty("print.baseUrl", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("print.baseUrl");
    }

    /** Points the app at a port where nothing listens: its requests fail as with no network. */
    protected static void offline() {
        System.setProperty("print.baseUrl", "http://127.0.0.1:1/client/");
    }

    protected void online() {
        System.setProperty("print.baseUrl", server.baseUrl());
    }

    /** Waits until no progress dialog shows: the request has come back. */
    protected static void waitDialogClosed() throws Exception {
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }

    /** Stores a signed-in user as a login would, and returns the phone. */
    protected String signIn(String phone, String password) {
        AppSetting.putString("USER_TOKEN", server.addUser(phone, password));
        AppSetting.putString("USER_PHONE", phone);
        AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        return phone;
    }

    /** Runs the main looper until the condition holds (server answers come back on it), for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until a toast with this text is shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** The next activity started by this one, launched as Android would. */
    protected static Activity next(Activity from) throws Exception {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list of a shown AlertDialog (platform or support), or null. */
    private static ListView dialogList(Dialog d) {
        if (d instanceof android.app.AlertDialog) return ((android.app.AlertDialog) d).getListView();
        if (d instanceof android.support.v7.app.AlertDialog) return ((android.support.v7.app.AlertDialog) d).getListView();
        return null;
    }

    /** Waits for a shown dialog listing this label (platform or support AlertDialog) and clicks it. */
    protected static void clickDialogItem(final String label) throws Exception {
        final ListView[] list = new ListView[1];
        final int[] at = new int[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    ListView l = dialogList(d);
                    if (!d.isShowing() || l == null || l.getAdapter() == null) continue;
                    for (int i = 0; i < l.getAdapter().getCount(); i++) {
                        if (label.equals(String.valueOf(l.getAdapter().getItem(i)))) {
                            list[0] = l;
                            at[0] = i;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        list[0].performItemClick(null, at[0], at[0]);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Asks for an SMS code as a user would: clicks the screen's get-code button, types the image code the
     * server issued into VerCodeUtils' dialog, confirms, and returns the SMS code the server sent.
     */
    protected String requestSmsCode(Activity activity, int buttonId, final String phone) throws Exception {
        click(activity, buttonId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastImgCode(phone) != null && ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final String before = server.lastSmsCode(phone);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_image_code)).setText(server.lastImgCode(phone));
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(phone) != null && !server.lastSmsCode(phone).equals(before)
                        && "验证码已发送".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        return server.lastSmsCode(phone);
    }

    /** Clicks the home drawer's menu entry with this label and launches the screen it opens. */
    protected static Activity openMenu(Activity home, String label) throws Exception {
        click(home, R.id.iv_user);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.rv_menu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            menu.scrollToPosition(i);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return next(home);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Starts the app from its launcher, as Android would, and launches the screen it routes to. */
    protected static Activity startApp() throws Exception {
        return next(launch(com.norsavel.print.print.login.StartActivity.class, new Intent(Intent.ACTION_MAIN)));
    }

    /**
     * Statics outlive a test's app: drops the event bus (activities of earlier tests stay subscribed)
     * and the WeChat link (bound to an earlier test's application).
     */
    @Before
    public void freshAppStatics() throws Exception {
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field wx = com.norsavel.print.wxapi.WxUtils.class.getDeclaredField("instance");
        wx.setAccessible(true);
        wx.set(null, null);
    }

    // ---- lists, menus, dialogs and direct server calls

    /** Signed in, from the app's start: home → drawer → the menu entry with this title; the screen it opens. */
    protected static Activity fromHomeMenu(String title) throws Exception {
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        return openMenu(startApp(), title);
    }

    /** The row of a list that shows this text (scrolled into view), or null. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int p = -1; p < rowCount(list); p++) {
            if (p >= 0) list.scrollToPosition(p);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static void clickRow(RecyclerView list, String text) {
        rowWith(list, text).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static int rowCount(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Drags a list down from its top (pull to refresh). */
    protected static void pull(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        float pull = 200 * list.getResources().getDisplayMetrics().density;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + pull / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + pull, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Scrolls a list to its end (load more). */
    protected static void scrollToEnd(RecyclerView list) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        list.scrollBy(0, 1000000);
        ShadowLooper.idleMainLooper();
    }

    /** Clicks a button (DialogInterface.BUTTON_POSITIVE...) of the alert dialog shown last. */
    protected static void clickDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Posts a form to the server as the signed-in user (the stored token); the whole reply. */
    protected JSONObject call(String path, String... nameValues) throws Exception {
        StringBuilder form = new StringBuilder("token=" + URLEncoder.encode(AppSetting.getString("USER_TOKEN"), "UTF-8"));
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return JSON.parseObject(in.useDelimiter("\\A").next());
        }
    }

    /** The first shown text view of an activity that shows this text, or null. */
    protected static View rowWith(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under this view that shows this text, or null. */
    protected static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** True once the activity has started another. */
    protected static Callable<Boolean> hasStarted(final Activity activity) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(activity).peekNextStartedActivity() != null;
            }
        };
    }

    /** The list of the pager page (fragment) at this index. */
    protected static RecyclerView pageList(Activity activity, int index) {
        View v = ((android.support.v7.app.AppCompatActivity) activity).getSupportFragmentManager().getFragments().get(index).getView();
        while (!(v instanceof RecyclerView)) v = ((ViewGroup) v).getChildAt(0);
        return (RecyclerView) v;
    }

    protected static void waitRows(final RecyclerView list, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowCount(list) == n;
            }
        });
    }

    /** Waits until the text view shows this text. */
    protected static void waitText(final Activity activity, final int id, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Waits until some row of the list shows this text. */
    protected static void waitRow(final RecyclerView list, final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowWith(list, text) != null;
            }
        });
    }

    /** Clicks the view with this id inside a row. */
    protected static void clickIn(View row, int id) {
        row.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
