/*
 * Drives the shop screen's upload step from both sources, the photo album and the document picker.
 * A successful upload lets the confirm button open the print settings, and a later failed upload
 * leaves nothing to confirm. file() writes the files to disk, they are handed back to the shop
 * screen as picker results, and the server's stored upload is compared byte for byte with them.
 * The second test also covers the storage permission request, first denied and then granted.
 */
package com.norsavel.print.shop;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norsavel.print.R;
import com.norsavel.print.print.shop.PrintConfigActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class UploadTest extends ShopFlow {

    /**
     * Creates dir and any missing parents, then writes bytes to a file of that name, replacing any
     * earlier content.
     */
    static File file(File dir, String name, byte[] bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(bytes);
        out.close();
        return f;
    }

    /**
     * Depth-first search of the view tree for the first ListView, returning view itself if it is
     * one and null when there is none; the document picker's list is found by type rather than by
     * id.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void photoAndDocumentAreUploadedAndOpenThePrintSettings() throws Exception {
        Activity shop = openNearestShop();
        click(shop, R.id.stv_affirm_file);
        // Confirming before any upload only raises the toast asking for a file and starts nothing.
        waitForToast("请上传一个文件");

        // A photo from the album.
        byte[] jpg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // These exact bytes are compared below with what the server stores, so their content
        // matters only for that comparison.
        File photo = file(shop.getCacheDir(), "photo.jpg", jpg);
        click(shop, R.id.rl_xiangc);
        // Item 1 of the source dialog is the choice that starts the ACTION_PICK intent asserted
        // next.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = Shadows.shadowOf(shop).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeding the file's URI back as the album's result is what starts the upload.
        Shadows.shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitForToast("文件上传成功");
        assertEquals("当前文件:photo.jpg", text(shop, R.id.tv_file_name));
        // The server's newest upload must hold exactly the photo's bytes, and its path is what the
        // print settings receive as printFilePath.
        assertArrayEquals(jpg, server.upload(server.lastUpload()));
        click(shop, R.id.stv_affirm_file);
        Activity config = next(shop);
        assertEquals(PrintConfigActivity.class, config.getClass());
        assertEquals(photo.getAbsolutePath(), config.getIntent().getStringExtra("filePath"));
        // A photo reaches the settings as fileType image, and a document below as file.
        assertEquals("image", config.getIntent().getStringExtra("fileType"));
        assertEquals("1", config.getIntent().getStringExtra("shopID"));
        assertEquals(server.lastUpload(), config.getIntent().getStringExtra("printFilePath"));

        // Then a document from the file picker takes its place.
        byte[] pdf = "%PDF-1.4 test".getBytes("UTF-8");
        // The document goes on external storage, where it must be the picker's first row for the
        // click on row 0 below.
        File doc = file(Environment.getExternalStorageDirectory(), "report.pdf", pdf);
        click(shop, R.id.rl_shouj);
        // peekNextStartedActivity leaves the intent queued so next can launch the picker, while
        // pickDoc is kept to address the result back to the shop.
        Intent pickDoc = Shadows.shadowOf(shop).peekNextStartedActivity();
        Activity picker = next(shop);
        ListView files = listIn(picker.getWindow().getDecorView());
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        // The picker's own result code and intent are relayed to the shop, as the system would do
        // once the picker finishes.
        Shadows.shadowOf(shop).receiveResult(pickDoc, Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        final Activity s = shop;
        // The file label changing to report.pdf shows the document has replaced the photo; it is
        // polled because the change does not come at once.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(s, R.id.tv_file_name).equals("当前文件:report.pdf");
            }
        });
        assertArrayEquals(pdf, server.upload(server.lastUpload()));
        click(shop, R.id.stv_affirm_file);
        config = next(shop);
        assertEquals(doc.getAbsolutePath(), config.getIntent().getStringExtra("filePath"));
        assertEquals("file", config.getIntent().getStringExtra("fileType"));
        assertEquals(server.lastUpload(), config.getIntent().getStringExtra("printFilePath"));
    }

    @Test
    public void refusedStorageOrAFailedUploadLeavesNothingToPrint() throws Exception {
        Activity shop = openNearestShop();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        click(shop, R.id.rl_shouj);
        // 120 is the request code the shop screen uses for storage, and the same code is passed
        // back in both results below.
        assertEquals(120, Shadows.shadowOf(shop).getLastRequestedPermission().requestCode);
        // The permission request records a start of its own; consuming it keeps the null check
        // below about the picker alone.
        Shadows.shadowOf(shop).getNextStartedActivity();      // the system's permission dialog
        shop.onRequestPermissionsResult(120, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // After a denial no activity starts, so the picker stays closed.
        assertNull(Shadows.shadowOf(shop).getNextStartedActivity());
        click(shop, R.id.rl_shouj);                           // asked again, and granted this time
        Shadows.shadowOf(shop).getNextStartedActivity();
        shop.onRequestPermissionsResult(120, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once the result is a grant, the second tap goes on to start the library's file picker.
        assertEquals("droidninja.filepicker.FilePickerActivity",
                Shadows.shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // Granting on the application as well lets the later album picks pass the permission check
        // without another request.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        File photo = file(shop.getCacheDir(), "photo.jpg", new byte[]{1, 2, 3});
        File empty = file(shop.getCacheDir(), "empty.jpg", new byte[0]);
        for (File f : new File[]{photo, empty}) {
            click(shop, R.id.rl_xiangc);
            Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = Shadows.shadowOf(shop).getNextStartedActivity();
            Shadows.shadowOf(shop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
            // The empty file's upload fails with the second toast, and that failure leaves nothing
            // uploaded even though the photo before it succeeded.
            waitForToast(f == photo ? "文件上传成功" : "文件上传失败:请选择要上传的文件");
        }
        click(shop, R.id.stv_affirm_file);
        waitForToast("请上传一个文件");
        // No activity starts, so the print settings stay closed.
        assertNull(Shadows.shadowOf(shop).getNextStartedActivity());
    }
}
