/*
 * Covers the profile screen and its editor for the seed's demo user and for newly signed-in users.
 * openProfile taps the drawer header and waits until the nickname row shows the expected name,
 * which proves the server's profile has arrived. The editor test picks a picture, edits every
 * field and saves, then checks the stored user, the refreshed profile and the home header. The
 * last test swaps in an invalid token, so saving fails, the editor stays open and the server's
 * record is unchanged.
 */
package com.norsavel.print.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.net.Uri;
import android.provider.MediaStore;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.common.utils.AppSetting;
import com.norsavel.print.common.widget.ArrorEditText;
import com.norsavel.print.print.home.HomePrintActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2 of the profile: the drawer's header opens the profile, whose title bar opens the editor. */
public class UserInfoTest extends AppTest {

    /**
     * Rows are compound widgets, so the field id is looked up inside the row view and its text
     * returned.
     */
    private static String content(Activity a, int row, int field) {
        return ((android.widget.TextView) a.findViewById(row).findViewById(field)).getText().toString();
    }

    private Activity openProfile(HomePrintActivity home, final String nick) throws Exception {
        click(home, R.id.ll_user);
        final Activity info = next(home);
        // Polling for the expected nickname marks the profile as loaded; the other rows are read
        // only after it.
        waitFor(() -> nick.equals(content(info, R.id.at_nike, R.id.tv_content_at)));
        return info;
    }

    @Test
    public void profileShowsWhatTheServerHolds() throws Exception {
        signIn("13800138000", "123456"); // the seed's demo user
        HomePrintActivity home = (HomePrintActivity) startApp();
        Activity info = openProfile(home, "演示用户");
        assertEquals("张三", content(info, R.id.at_name, R.id.tv_content_at));
        assertEquals("男", content(info, R.id.at_gender, R.id.tv_content_at));
        assertEquals("13800138000", content(info, R.id.at_phone, R.id.tv_content_at));
        assertEquals("北京市朝阳区建国路88号", content(info, R.id.at_area, R.id.tv_content_at));
    }

    @Test
    public void editorUploadsThePictureAndSavesTheProfile() throws Exception {
        // signIn returns the phone, which is used below to read this user's record from the
        // server.
        String phone = signIn("13912345678", "abc123");
        final HomePrintActivity home = (HomePrintActivity) startApp();
        final Activity info = openProfile(home, "用户5678");
        click(info, R.id.tv_right_tb);
        final Activity editor = next(info);
        // The editor's fields are filled after it opens, so the nickname is waited for before any
        // field is set.
        waitFor(() -> "用户5678".equals(content(editor, R.id.at_nike_aet, R.id.et_content_aet)));

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The camera is opened and cancelled: nothing is picked.
        click(editor, R.id.iv_pic_editor);
        clickDialogItem("拍照");
        Intent camera = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result leaves no picture, which the null lastUpload check below
        // confirms.
        Shadows.shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // Then a picture from the album.
        click(editor, R.id.iv_pic_editor);
        clickDialogItem("从相册选择");
        Intent album = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = File.createTempFile("avatar", ".png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 bitmap compressed to PNG gives real image bytes, later compared with the server's
        // stored upload.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] bytes = png.toByteArray();
        Files.write(picture.toPath(), bytes);
        Shadows.shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        ((ArrorEditText) editor.findViewById(R.id.at_nike_aet)).setContent(" 小明 ");
        ((ArrorEditText) editor.findViewById(R.id.at_name_aet)).setContent("王小明");
        click(editor, R.id.radioFemale);
        // The address view opens three dialogs in turn, province, city and district, whose names
        // are joined with the street typed next into the stored address.
        editor.findViewById(R.id.at_area_aet).findViewById(R.id.tv_address_aet).performClick();
        clickDialogItem("北京市");
        clickDialogItem("北京市");
        clickDialogItem("东城区");
        ((ArrorEditText) editor.findViewById(R.id.at_area_aet)).setContent("长安街1号");
        // Nothing is uploaded before the save, so the picture goes up as part of saving the
        // profile.
        assertNull(server.lastUpload());
        click(editor, R.id.tv_right_tb);
        waitForToast("资料修改成功");

        assertTrue(Arrays.equals(bytes, server.upload(server.lastUpload())));
        assertEquals(server.lastUpload(), server.user(phone).getString("avatar"));
        // The nickname was entered with spaces around it and is stored trimmed.
        assertEquals("小明", server.user(phone).getString("nicename"));
        assertEquals("王小明", server.user(phone).getString("name"));
        // Choosing the female button stores sex as 2.
        assertEquals("2", server.user(phone).getString("sex"));
        assertEquals("北京市北京市东城区长安街1号", server.user(phone).getString("address"));
        // A successful save finishes the editor.
        assertTrue(editor.isFinishing());
        // The profile and the home header refresh after the save, and the avatar view gets a
        // drawable once the picture has loaded.
        waitFor(() -> "小明".equals(content(info, R.id.at_nike, R.id.tv_content_at))
                && "女".equals(content(info, R.id.at_gender, R.id.tv_content_at))
                && "北京市北京市东城区长安街1号".equals(content(info, R.id.at_area, R.id.tv_content_at))
                && "王小明".equals(text(home, R.id.tv_username))
                && ((ImageView) info.findViewById(R.id.iv_pic)).getDrawable() != null);
    }

    @Test
    public void expiredLoginKeepsTheProfileAndSaysWhy() throws Exception {
        String phone = signIn("13912345679", "abc123");
        HomePrintActivity home = (HomePrintActivity) startApp();
        Activity info = openProfile(home, "用户5679");
        click(info, R.id.tv_right_tb);
        final Activity editor = next(info);
        waitFor(() -> "用户5679".equals(content(editor, R.id.at_nike_aet, R.id.et_content_aet)));
        ((ArrorEditText) editor.findViewById(R.id.at_nike_aet)).setContent("小红");
        // Replacing the stored token makes the server reject the save with the expired-login
        // message.
        AppSetting.putString("USER_TOKEN", "expired");
        click(editor, R.id.tv_right_tb);
        waitForToast("资料修改失败:登录已失效，请重新登录");
        // On failure the editor stays open and the server keeps the old nickname.
        assertFalse(editor.isFinishing());
        assertEquals("用户5679", server.user(phone).getString("nicename"));
    }
}
