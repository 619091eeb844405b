/*
 * Checks a group of runtime permissions and reports success through IPermissionFinish, either at
 * once when every permission is already held or after the system dialog answers.
 * askActivityPermission stores the request code. The hosting Activity must forward its
 * onRequestPermissionsResult here, and only a result with that code in which every entry is
 * granted calls permissionSuccess. A denial produces no callback at all. The listener has to be
 * registered before asking, since the already-granted path calls it straight away.
 */
package com.norsavel.print.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限: 全部已授予时马上回调 permissionSuccess, 否则一次申请整组权限;
 * 结果由 Activity 的 onRequestPermissionsResult 转给 onRequestPermissionsResult,
 * 只有自己的请求码且全部授予时才回调.
 */
public class PermissionUtils {

    public static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String READ_EXTERNAL = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String WRITE_EXTERNAL = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String CAMERA = Manifest.permission.CAMERA;

    public static final int REQUEST_CODE = 100;
    public static final int REQUEST_CODE_PERMISSION = 101;

    private Activity mActivity;
    private IPermissionFinish iPermissionFinish;
    /**
     * Stays -1 until the first ask, so any result that arrives before a request is ignored.
     */
    private int mRequestCode = -1;

    public PermissionUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void registerPermissionListener(IPermissionFinish iPermissionFinish) {
        this.iPermissionFinish = iPermissionFinish;
    }

    /**
     * An empty array counts as all granted and succeeds immediately.
     */
    public void askActivityPermission(String[] permissions, int requestCode) {
        mRequestCode = requestCode;
        boolean allGranted = true;
        // One missing permission is enough to request the whole array again; entries already held
        // come back granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            if (iPermissionFinish != null) {
                iPermissionFinish.permissionSuccess();
            }
        } else {
            ActivityCompat.requestPermissions(mActivity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults means the request was interrupted; it is dropped just like a
        // result with another code.
        if (requestCode != mRequestCode || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (iPermissionFinish != null) {
            iPermissionFinish.permissionSuccess();
        }
    }

    public interface IPermissionFinish {
        void permissionSuccess();
    }
}
