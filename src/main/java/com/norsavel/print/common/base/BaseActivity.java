/*
 * Gives activities one lazily created progress dialog that both show methods reuse, switching only
 * whether it can be cancelled; onDestroy dismisses it and drops the reference.
 */
package com.norsavel.print.common.base;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Activity基类: 一个进度框, 重复显示时复用同一个实例.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * 可取消的进度框
     */
    public void showprogressDialog() {
        showDialog(true);
    }

    /**
     * 用户不能取消的进度框(返回键和点击外部都无效)
     */
    public void showprogressDialogCanNotCancel() {
        showDialog(false);
    }

    private void showDialog(boolean cancelable) {
        // Skips showing on a finishing or destroyed activity, whose window can no longer host a
        // dialog.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        // Set on every call because the reused dialog may have been created by the other show
        // method.
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        // A repeat call while the dialog is visible only updates whether it can be cancelled.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // 没有显示时什么都不做; 销毁后 progressDialog 为 null
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }
}
