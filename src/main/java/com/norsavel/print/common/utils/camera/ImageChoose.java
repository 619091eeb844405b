/*
 * Gets a local image file path from the camera or the gallery. showChooseCarme offers the two
 * sources. The camera writes to a new file under the app's external Pictures directory, which is
 * remembered in cameraFile. A gallery pick is resolved by getAlbumPath, which copies content URIs
 * into the cache directory. The hosting Activity must forward onActivityResult, which drops
 * results that are not OK and passes any resolved path to the listener.
 */
package com.norsavel.print.common.utils.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.norsavel.print.common.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选择图片: 拍照(请求码 1)或从相册选(请求码 2), Activity 的 onActivityResult 转给
 * onActivityResult 后, 通过 onImageGetPath 交回本地文件路径.
 * 拍照经 FileProvider(authority 为 包名 + ".fileprovider", res/xml/file_paths.xml) 交给相机.
 */
public class ImageChoose {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;

    private Activity mActivity;
    private String url;
    private String name;
    /**
     * Set before the camera starts and read when its result returns; it is null if the camera was
     * never opened.
     */
    private File cameraFile;
    private OnGetImageListener onGetImageListener;

    public ImageChoose(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 上传接口(上传由调用方完成)
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 上传的表单字段名
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setOnGetImageListener(OnGetImageListener onGetImageListener) {
        this.onGetImageListener = onGetImageListener;
    }

    /**
     * 选择拍照或相册
     */
    public void showChooseCarme(View view) {
        new AlertDialog.Builder(mActivity)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            openCamera();
                        } else {
                            openAlbum();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void openCamera() {
        // This is app-specific external storage, and the call returns null when that storage is
        // not available.
        File dir = mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            ToastUtils.showMessage("无法使用存储");
            return;
        }
        // The result is ignored because the directory may already exist.
        dir.mkdirs();
        // The timestamp in the name gives each shot its own file.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The camera app needs write access to the content URI in order to store the picture
        // there.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results end here without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path = null;
        // A request code other than 1 or 2, or a missing file or URI, leaves path null, and
        // nothing is reported.
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            path = cameraFile.getAbsolutePath();
        } else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            path = getAlbumPath(data.getData());
        }
        if (path != null && onGetImageListener != null) {
            onGetImageListener.onImageGetPath(path);
        }
    }

    /**
     * 相册返回的 Uri 转成本地文件: file:// 直接用其路径, content:// 复制到缓存目录
     */
    private String getAlbumPath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For example, "image/png" yields "png"; without a known extension the copy is named .jpg.
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mActivity.getContentResolver().getType(uri));
        File file = new File(mActivity.getCacheDir(), "IMG_" + System.currentTimeMillis() + "." + (extension == null ? "jpg" : extension));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            // openInputStream can return null; no output file has been opened yet at this point.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // A copy error is reported by a toast and a null return, so the listener is not
            // called.
            ToastUtils.showMessage("图片读取失败");
            return null;
        } finally {
            // The streams are closed here whether the copy succeeded or not.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnGetImageListener {
        void onImageGetPath(String path);
    }
}
