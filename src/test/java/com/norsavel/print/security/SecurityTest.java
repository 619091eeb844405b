/*
 * Exercises the security center screens reached from the home drawer: changing the login password,
 * the phone and the pay password, each checked against the fake server's user records. open signs
 * in, starts the app, stores the home activity in the home field and opens one row's screen.
 * loginScreen reads that field, so it must run after open. Changing the login password or the
 * phone logs the user out and sends home to the login screen, where logIn tries the old and new
 * credentials. A refused change shows up as the progress dialog closing while the screen stays
 * open.
 */
package com.norsavel.print.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.login.LoginActivity;
import com.norsavel.print.print.security.ModifyPassActivity;
import com.norsavel.print.print.security.ModifyPayPassActivity;
import com.norsavel.print.print.security.ModifyPhoneActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 3-6: the security menu (home drawer → 安全中心) and its three screens. */
public class SecurityTest extends AppTest {

    /**
     * Set by open and by the menu test; loginScreen reads it and is null until one of them has
     * run.
     */
    private HomePrintActivity home;

    /** Opens the security menu from the home drawer, then the row's screen. */
    private Activity open(String phone, String password, int row) throws Exception {
        signIn(phone, password);
        home = (HomePrintActivity) startApp();
        Activity security = openMenu(home, "安全中心");
        click(security, row);
        return next(security);
    }

    /** After a change the home screen gives way to the login screen. */
    private Activity loginScreen() throws Exception {
        // A successful change finishes home and clears the stored login flag before the login
        // screen appears.
        assertTrue(home.isFinishing());
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));
        Intent it;
        do {
            // Home may have started other activities first, so started intents are drained until
            // one names LoginActivity; intents without a component are skipped.
            it = Shadows.shadowOf(home).getNextStartedActivity();
        } while (it.getComponent() == null || !it.getComponent().getClassName().equals(LoginActivity.class.getName()));
        return launch(LoginActivity.class, it);
    }

    /** Logs in on the login screen and says whether it worked. */
    private static boolean logIn(final Activity login, String phone, String password) throws Exception {
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_content_let, password);
        // Clears earlier toasts, so a wrong-password toast from a previous attempt cannot end this
        // wait at once.
        ShadowToast.reset();
        click(login, R.id.stv_login);
        // A successful login finishes the screen, and a failed one shows the error toast; the
        // result itself comes from the stored login flag.
        waitFor(() -> login.isFinishing() || ShadowToast.showedToast("账号或密码错误"));
        return AppSetting.getBoolean("USER_IS_LOGIN");
    }

    @Test
    public void menuOpensTheThreeScreens() throws Exception {
        signIn("13900000011", "abc123");
        home = (HomePrintActivity) startApp();
        Activity security = openMenu(home, "安全中心");
        click(security, R.id.rl_pass_sec);
        assertTrue(next(security) instanceof ModifyPassActivity);
        click(security, R.id.rl_phone_sec);
        assertTrue(next(security) instanceof ModifyPhoneActivity);
        click(security, R.id.rl_pay_sec);
        assertTrue(next(security) instanceof ModifyPayPassActivity);
        click(security, R.id.iv_back_sec);
        // The back button finishes the menu itself.
        assertTrue(security.isFinishing());
    }

    @Test
    public void newLoginPasswordWorksAndTheOldOneNoLonger() throws Exception {
        Activity modify = open("13900000012", "abc123", R.id.rl_pass_sec);
        type(modify, R.id.et_phone_mod, "13900000012");
        type(modify, R.id.et_getvercode_mod, requestSmsCode(modify, R.id.tv_getvercode_mod, "13900000012"));
        type(modify, R.id.et_pass_mod, "newpass1");
        type(modify, R.id.et_pass_mod1, "newpass2");
        click(modify, R.id.stv_modify);
        // Mismatched passwords are refused with a toast, and the server keeps the old password.
        assertTrue(ShadowToast.showedToast(modify.getString(R.string.password_not_equl)));
        assertEquals("abc123", server.user("13900000012").getString("password"));

        type(modify, R.id.et_pass_mod1, "newpass1");
        click(modify, R.id.stv_modify);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        Activity login = loginScreen();
        // The failing attempt comes first, because a successful login finishes the login screen.
        assertFalse(logIn(login, "13900000012", "abc123"));
        assertTrue(logIn(login, "13900000012", "newpass1"));
    }

    @Test
    public void newPhoneLogsIn() throws Exception {
        Activity modify = open("13900000013", "abc123", R.id.rl_phone_sec);
        type(modify, R.id.et_phone_mod1, "13900000013");
        type(modify, R.id.et_phone_mod2, "13900000099");
        type(modify, R.id.et_login_mod, "abc123");
        click(modify, R.id.stv_modify);
        // Submitting without a code is refused with the code-missing toast.
        assertTrue(ShadowToast.showedToast(modify.getString(R.string.vercode_can_not_normal)));

        // The code goes to the new phone, and the countdown runs on the get-code button.
        type(modify, R.id.et_getvercode_mod, requestSmsCode(modify, R.id.tv_getvercode_mod, "13900000099"));
        // After the request, the get-code button stays disabled while its countdown runs, and
        // submit is enabled.
        assertFalse(modify.findViewById(R.id.tv_getvercode_mod).isEnabled());
        assertTrue(modify.findViewById(R.id.stv_modify).isEnabled());
        click(modify, R.id.stv_modify);
        waitForToast("修改成功");
        // The user record is now found under the new phone.
        assertEquals("13900000099", server.user("13900000099").getString("phone"));
        Activity login = loginScreen();
        assertFalse(logIn(login, "13900000013", "abc123"));
        assertTrue(logIn(login, "13900000099", "abc123"));
    }

    @Test
    public void payPasswordIsStored() throws Exception {
        Activity modify = open("13900000014", "abc123", R.id.rl_pay_sec);
        type(modify, R.id.et_phone_mod, "13900000014");
        type(modify, R.id.et_getvercode_mod, requestSmsCode(modify, R.id.tv_getvercode_mod, "13900000014"));
        type(modify, R.id.et_pass_mod, "12345");
        type(modify, R.id.et_pass_mod1, "12345");
        click(modify, R.id.stv_modify);
        // Five digits are refused; six is the minimum length.
        assertTrue(ShadowToast.showedToast(modify.getString(R.string.password_can_not_be_less_than_6_bits)));

        type(modify, R.id.et_pass_mod, "654321");
        type(modify, R.id.et_pass_mod1, "654321");
        click(modify, R.id.stv_modify);
        waitForToast("修改成功");
        assertTrue(modify.isFinishing());
        assertEquals("654321", server.user("13900000014").getString("pay_password"));
        // Setting the pay password leaves the login password as it was.
        assertEquals("abc123", server.user("13900000014").getString("password"));
    }

    /** Submits a change the server refuses: the screen stays open (it shows no message of its own). */
    private static void submitRefused(final Activity modify) throws Exception {
        click(modify, R.id.stv_modify);
        // The latest dialog is taken to be the progress dialog this click showed; it closes once
        // the reply is handled.
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void phoneChangeRefusedForTakenPhoneWrongPasswordOrWrongCode() throws Exception {
        // Another user already holds this number, so moving to it is refused.
        server.addUser("13900000098", "other1");
        Activity modify = open("13900000015", "abc123", R.id.rl_phone_sec);
        type(modify, R.id.et_phone_mod1, "13900000015");
        type(modify, R.id.et_phone_mod2, "13900000098");
        type(modify, R.id.et_getvercode_mod, requestSmsCode(modify, R.id.tv_getvercode_mod, "13900000098"));
        type(modify, R.id.et_login_mod, "abc123");
        submitRefused(modify);

        // The countdown must end before a second code can be requested.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the get-code button's countdown ends
        assertTrue(modify.findViewById(R.id.tv_getvercode_mod).isEnabled());
        type(modify, R.id.et_phone_mod2, "13900000097");
        String code = requestSmsCode(modify, R.id.tv_getvercode_mod, "13900000097");
        type(modify, R.id.et_getvercode_mod, code);
        // The right code with a wrong login password.
        type(modify, R.id.et_login_mod, "abc1234");
        submitRefused(modify);
        // Any code but the one sent: "000000", or "111111" if the sent code happens to be
        // "000000".
        type(modify, R.id.et_getvercode_mod, code.equals("000000") ? "111111" : "000000");
        type(modify, R.id.et_login_mod, "abc123");
        submitRefused(modify);

        // None of the refused attempts changed a record.
        assertEquals("13900000015", server.user("13900000015").getString("phone"));
        assertNull(server.user("13900000097"));
        assertEquals("other1", server.user("13900000098").getString("password"));
    }
}
