package com.norsavel.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.concurrent.Callable;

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
}
