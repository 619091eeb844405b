/*
 * Posts short toasts to the main thread and shows them with the application context.
 */
package com.norsavel.print.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.norsavel.print.common.application.BaseApplication;

/**
 * Shows a short toast from any thread; null and empty messages show nothing.
 */
public class ToastUtils {

    /**
     * The handler is bound to the main looper, so posted toasts run on the UI thread whichever
     * thread calls showMessage.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showMessage(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The application context lets a toast appear without an Activity.
                Toast.makeText(BaseApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
