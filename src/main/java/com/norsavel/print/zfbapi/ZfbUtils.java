package com.norsavel.print.zfbapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.norsavel.print.common.data.EventBusBundle;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Alipay payment. The result is posted on the main thread: EventBusBundle("1") when paid
 * (resultStatus 9000), ("0") otherwise. The activity may be null (JavaInterface builds it so).
 */
public class ZfbUtils {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ZfbUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderInfo the signed order string, as the server's data delivered it
     * @param extra     always "" at the call sites; not used
     */
    public void startZfb(final String orderInfo, String extra) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                final String resultStatus = result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(resultStatus)) {
                            EventBus.getDefault().post(new EventBusBundle("1"));
                        } else {
                            EventBus.getDefault().post(new EventBusBundle("0"));
                        }
                    }
                });
            }
        }).start();
    }
}
