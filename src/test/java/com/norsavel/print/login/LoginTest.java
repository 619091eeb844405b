/*
 * Exercises sign-up, sign-in, the WeChat login with phone binding, password reset and the start
 * screen's routing, each against the local BackendServer through the AppTest helpers. Each test
 * opens a screen with open, taps through it, and follows every new screen with waitForNext, which
 * waits for the app to start it and then launches it. Results are checked three ways: the toast or
 * dialog shown, the account the server keeps, and the flags AppSetting stores, which StartActivity
 * reads to choose where to go.
 */
package com.norsavel.print.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.print.home.HomePrintActivity;
import com.norsavel.print.print.login.BindActivity;
import com.norsavel.print.print.login.ForgetPassActivity;
import com.norsavel.print.print.login.GuideActivity;
import com.norsavel.print.print.login.LoginActivity;
import com.norsavel.print.print.login.RegisterActivity;
import com.norsavel.print.print.login.StartActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, the guide, and every way of signing up and in. */
public class LoginTest extends AppTest {

    private static final String PHONE = "13800138000";
    /**
     * Launches a screen with an explicit intent to its own class, as if it were opened directly
     * rather than from another screen.
     */
    private static Activity open(Class<? extends Activity> type) {
        return launch(type, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), type));
    }

    /** Waits until the screen starts another, then launches it as Android would. */
    private Activity waitForNext(final Activity from) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Shadows.shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return next(from);
    }

    /**
     * Takes the next started intent off the queue without launching it, so a test can check where
     * a screen routed without running that screen.
     */
    private static String started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * These text fields are compound views: the outer id finds the wrapper and et_content_let the
     * editable field inside it.
     */
    private static void typeLet(Activity a, int id, String text) {
        ((TextView) a.findViewById(id).findViewById(R.id.et_content_let)).setText(text);
    }

    @Test
    public void startRoutesByTheStoredFlagsAndTheGuideEndsAtLogin() throws Exception {
        // Fresh install: the guide, three pages, only the last with its button.
        Activity guide = startApp();
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(3, pager.getAdapter().getCount());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The first page's button is INVISIBLE rather than GONE; the third page's becomes VISIBLE
        // once the pager has moved there.
        assertEquals(View.INVISIBLE, pages.getItem(0).getView().findViewById(R.id.stv_login).getVisibility());
        pager.setCurrentItem(2);
        // Idling the main looper lets the page change take effect before the third fragment's view
        // is read.
        ShadowLooper.idleMainLooper();
        View button = pages.getItem(2).getView().findViewById(R.id.stv_login);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(waitForNext(guide) instanceof LoginActivity);
        assertTrue(guide.isFinishing());

        // Logged in: home. Logged out after a first login: login, not the guide.
        AppSetting.putBoolean("USER_IS_NOT_FIRST_LOGIN", true);
        AppSetting.putBoolean("USER_IS_LOGIN", true);
        Activity start = open(StartActivity.class);
        assertEquals(HomePrintActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());
        AppSetting.putBoolean("USER_IS_LOGIN", false);
        assertEquals(LoginActivity.class.getName(), started(open(StartActivity.class)));
    }

    @Test
    public void registerWithImageAndSmsCodesLogsInAndGoesHome() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        Activity register = waitForNext(login);
        assertTrue(register instanceof RegisterActivity);

        click(register, R.id.stv_register);
        // Submitting with no phone shows the app's own phone_can_not_null string.
        assertEquals(register.getString(R.string.phone_can_not_null), ShadowToast.getTextOfLatestToast());
        String phone = "13912345678";
        type(register, R.id.et_phone, phone);
        // requestSmsCode returns the code the server sent, so the test can type it without reading
        // any message.
        String code = requestSmsCode(register, R.id.tv_getVerCode, phone);
        typeLet(register, R.id.let_content, code);
        typeLet(register, R.id.let_password, "abc123");
        // abc123 and abc124 differ only in the last character, which is enough for the mismatch
        // message.
        typeLet(register, R.id.let_npassword, "abc124");
        click(register, R.id.stv_register);
        assertEquals(register.getString(R.string.password_not_equl), ShadowToast.getTextOfLatestToast());

        typeLet(register, R.id.let_npassword, "abc123");
        click(register, R.id.stv_register);
        assertTrue(waitForNext(register) instanceof HomePrintActivity);
        // Success is checked on both sides: the server stored the password, and AppSetting holds
        // the login flag, the phone and a non-empty token.
        assertEquals("abc123", server.user(phone).getString("password"));
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertEquals(phone, AppSetting.getString("USER_PHONE"));
        assertFalse(AppSetting.getString("USER_TOKEN").isEmpty());
    }

    @Test
    public void loginShowsTheServersMessageThenGoesHome() throws Exception {
        Activity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        typeLet(login, R.id.let_password, "654321");
        click(login, R.id.stv_login);
        // The wrong password's message is the server's text, and the login flag stays unset.
        waitForToast("账号或密码错误");
        assertFalse(AppSetting.getBoolean("USER_IS_LOGIN"));

        typeLet(login, R.id.let_password, "123456");
        click(login, R.id.stv_login);
        assertTrue(waitForNext(login) instanceof HomePrintActivity);
        assertTrue(login.isFinishing());
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));
        assertTrue(AppSetting.getBoolean("USER_IS_NOT_FIRST_LOGIN"));
        // The stored phone is compared with the server's record, not with the typed value.
        assertEquals(server.user(PHONE).getString("phone"), AppSetting.getString("USER_PHONE"));
    }

    @Test
    public void weChatNewUserBindsAPhoneAndABoundOneGoesStraightHome() throws Exception {
        // Home then asks for nothing, so its permission request can't stand in line before the next screen.
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity login = open(LoginActivity.class);
        click(login, R.id.iv_wx);
        waitForNext(login); // WeChat answers through WXEntryActivity with a one-time code
        // The bind screen comes second, after the WeChat answer screen launched on the line above.
        Activity bind = waitForNext(login);
        assertTrue(bind instanceof BindActivity);
        assertEquals("绑定", text(bind, R.id.stv_register));

        String phone = "13712345678";
        type(bind, R.id.et_phone, phone);
        typeLet(bind, R.id.let_content, requestSmsCode(bind, R.id.tv_getVerCode, phone));
        typeLet(bind, R.id.let_password, "wx1234");
        typeLet(bind, R.id.let_npassword, "wx1234");
        click(bind, R.id.stv_register);
        assertTrue(waitForNext(bind) instanceof HomePrintActivity);
        // Binding links the default openid to the new phone on the server, which is what lets the
        // second WeChat login skip binding.
        assertTrue(server.user(phone).getJSONArray("openids").contains(server.defaultOpenid()));
        assertTrue(AppSetting.getBoolean("USER_IS_LOGIN"));

        // Clearing AppSetting drops the local login, so going straight home must come from the
        // server recognising the bound openid.
        AppSetting.clear();
        click(login, R.id.iv_wx);
        waitForNext(login);
        assertTrue(waitForNext(login) instanceof HomePrintActivity);
        assertTrue(login.isFinishing());
        assertFalse(AppSetting.getString("USER_TOKEN").isEmpty());
    }

    @Test
    public void forgotPasswordLogsInWithTheNewOneAndTheOldOneFails() throws Exception {
        Activity login = open(LoginActivity.class);
        click(login, R.id.tv_forgetpass);
        Activity forget = waitForNext(login);
        assertTrue(forget instanceof ForgetPassActivity);

        type(forget, R.id.et_phone, PHONE);
        typeLet(forget, R.id.let_content, requestSmsCode(forget, R.id.tv_getVerCode, PHONE));
        typeLet(forget, R.id.let_password, "newpass1");
        typeLet(forget, R.id.let_npassword, "newpass1");
        click(forget, R.id.stv_confirm);
        assertTrue(waitForNext(forget) instanceof HomePrintActivity);
        // Reset stores the new password locally as well as on the server.
        assertEquals("newpass1", AppSetting.getString("USER_PASSWORD"));
        assertEquals("newpass1", server.user(PHONE).getString("password"));

        // The login screen opened at the start is still live, so the old password 123456 is tried
        // there and refused.
        type(login, R.id.et_phone, PHONE);
        typeLet(login, R.id.let_password, "123456");
        click(login, R.id.stv_login);
        waitForToast("账号或密码错误");
    }

    @Test
    public void signUpRefusalsShowTheirMessages() throws Exception {
        Activity register = open(RegisterActivity.class);
        // A seven-digit number fails the format check in the app: the toast shows and no
        // image-code dialog opens.
        type(register, R.id.et_phone, "1381234");
        click(register, R.id.tv_getVerCode);
        waitForToast("手机号格式不正确");
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Taken phone: the server refuses before any code is checked.
        type(register, R.id.et_phone, PHONE);
        typeLet(register, R.id.let_content, "000000");
        typeLet(register, R.id.let_password, "abc123");
        typeLet(register, R.id.let_npassword, "abc123");
        click(register, R.id.stv_register);
        waitForToast("该手机号已注册");

        // A wrong image code: its message, the field emptied, no SMS sent.
        final String phone = "13612345678";
        type(register, R.id.et_phone, phone);
        click(register, R.id.tv_getVerCode);
        // Waits until the server has issued an image code for this phone and the dialog is
        // showing; the test types into the dialog only after both.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastImgCode(phone) != null && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText imageCode = (EditText) dialog.findViewById(R.id.et_image_code);
        final ImageView image = (ImageView) dialog.findViewById(R.id.iv_image_code);
        // The image loads after the dialog appears, so its first drawable is kept only once
        // present, to spot the refreshed image later.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != null;
            }
        });
        final Drawable first = image.getDrawable();
        // Types a code that differs from the issued one: if the server issued 0000 it types 1111,
        // otherwise 0000, so it is always wrong.
        imageCode.setText(server.lastImgCode(phone).equals("0000") ? "1111" : "0000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("图形验证码错误");
        // A wrong image code empties the field, keeps the dialog open and sends no SMS.
        assertEquals("", imageCode.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(null, server.lastSmsCode(phone));

        // A wrong SMS code: the server's message, no account.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() != first; // a new image came
            }
        });
        // The right image code, read from the server, now sends the SMS.
        imageCode.setText(server.lastImgCode(phone));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("验证码已发送");
        // Same trick as the image code: 000000 unless that is the real code, then 111111, so the
        // SMS code is always wrong.
        typeLet(register, R.id.let_content, server.lastSmsCode(phone).equals("000000") ? "111111" : "000000");
        click(register, R.id.stv_register);
        waitForToast("短信验证码错误");
        // The refused sign-up leaves no account for this phone.
        assertEquals(null, server.user(phone));
    }
}
