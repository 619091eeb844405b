/*
 * Bridges a WebView's JavaScript to a native payment chooser. A JavaScript call to zhuanxiangpay
 * records the order id and posts a dialog with two rows to the main thread. Tapping a row closes
 * the dialog and sends the id to order/payoff_order through zhbPay or wxPay. zhbPay wraps its
 * request in the host activity's progress dialog and passes the raw response to ZfbUtils. wxPay
 * parses the response into WXPayResponseBean and hands its data to WxUtils only when code is 1.
 * mBaseActivity is set only inside popPayDialog, so the progress helpers and the ZfbUtils call
 * depend on that dialog having been built first.
 */
package com.norsavel.print.common.webview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils;
import com.norsavel.print.common.retrofithttp.XRetrofitUtils2;
import com.norsavel.print.common.utils.ToastUtils;
import com.norsavel.print.print.order.WXPayResponseBean;
import com.norsavel.print.wxapi.WxUtils;
import com.norsavel.print.zfbapi.ZfbUtils;

import org.json.JSONException;

public class JavaInterface {
    private Context mContext;
    /**
     * Starts as an empty string, so getOrderID returns "" rather than null before the first
     * JavaScript call; each later call overwrites it.
     */
    private String oid = "";
    /**
     * Null until popPayDialog runs with a BaseActivity context; while it is null,
     * showprogressDialog and dismissProgressDialog do nothing.
     */
    private BaseActivity mBaseActivity;


    public JavaInterface(Context context) {
        this.mContext = context;
    }

    /**
     * 支付ORDERID
     */
    @JavascriptInterface
    public void zhuanxiangpay(String oid) {
         // Stored before the post, so getOrderID already returns the new id while the dialog is
         // still pending; each dialog keeps the id it was built with, even if a later call
         // replaces this field.
         this.oid = oid;
         // JavaScript calls arrive on the bridge thread; the dialog is built on the UI thread.
         new Handler(Looper.getMainLooper()).post(new Runnable() {
             @Override
             public void run() {
                 popPayDialog(oid);
             }
         });
    }

    private void popPayDialog(final String oid){
        // A context that is not a BaseActivity leaves mBaseActivity as it was, which is null on a
        // first call.
        if (mContext instanceof BaseActivity) {
            mBaseActivity = (BaseActivity) mContext;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.view_pay_dialog, null);
        RelativeLayout rl_wx = (RelativeLayout) inflate.findViewById(R.id.rl_wx);
        RelativeLayout rl_zfb = (RelativeLayout) inflate.findViewById(R.id.rl_zfb);
        final Dialog dialog = builder.create();
        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wxPay(oid);
            }
        });
        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                zhbPay(oid);
            }
        });
        // The inflated layout is set on the window after show(), so it replaces the content the
        // AlertDialog installs when it is first shown; set before show(), that content would
        // overwrite it.
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setContentView(inflate);
        }
    }

    /**
     * Both requests go to order/payoff_order with type 3. pay_type 2 selects this path and
     * pay_type 1 selects wxPay. XRetrofitUtils2 adds the token. Every result callback closes the
     * progress dialog, so none of them leaves it on screen.
     */
    private void zhbPay(String orderID) {
        showprogressDialog();
        XRetrofitUtils2 retrofitUtils = new XRetrofitUtils2.Builder()
                .setUrl("order/payoff_order")
                .setParams("type", "3")
                .setParams("pay_type", "2")/*支付方式*/
                .setParams("id", orderID)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils2.OnResultListener() {
            @Override
            public void onNetWorkError() {
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                // The raw response string goes to ZfbUtils unparsed, together with the activity
                // captured in popPayDialog.
                new ZfbUtils(mBaseActivity).startZfb(data, "");
            }

            @Override
            public void onNoData() {
                dismissProgressDialog();
            }

            @Override
            public void onServerError() {
                dismissProgressDialog();
            }
        });
    }

    private void dismissProgressDialog() {
        if (mBaseActivity != null) {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise, so these helpers can be called from any thread.
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseActivity.dismissProgressDialog();
                }
            });
        }
    }

    private void showprogressDialog() {
        if (mBaseActivity != null) {
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBaseActivity.showprogressDialog();
                }
            });
        }
    }

    /*****
     * 微信支付
     **/
    private void wxPay(String orderID) {
        // Unlike zhbPay, this path shows no progress dialog and adds the token itself from
        // CommonData.getTokenX().
        XRetrofitUtils retrofitUtils = new XRetrofitUtils.Builder()
                .setUrl("order/payoff_order")
                .setParams("token", CommonData.getTokenX())
                .setParams("type", "3")
                .setParams("pay_type", "1")/*支付方式*/
                .setParams("id", orderID)
                .build();
        retrofitUtils.AsynPost(new XRetrofitUtils.OnResultListener() {
            @Override
            public void onNetWorkError() {
                ToastUtils.showMessage("无网络连接");
            }

            @Override
            public void onSuccess(String data) {
                // A code of 1 leads to gotoWeiXinPay with the data; any other code shows the
                // response's msg as a toast.
                WXPayResponseBean wxPayResponseBean = JSONObject.parseObject(data, WXPayResponseBean.class);
                if (wxPayResponseBean.getCode() == 1) {
                    gotoWeiXinPay(wxPayResponseBean.getData());
                } else {
                    ToastUtils.showMessage(wxPayResponseBean.getMsg());
                }
            }

            @Override
            public void onNoData() {
                ToastUtils.showMessage("服务器正在休息");
            }

            @Override
            public void onServerError() {
                ToastUtils.showMessage("服务器正在休息");
            }
        });
    }

    /*****
     * 调取微信接口
     **/
    private void gotoWeiXinPay(WXPayResponseBean.DataBean wxPayResponseBeanData) {
        WxUtils wxUtils = WxUtils.getInstance();
        // Without a usable app installed, only a toast is shown and no payment starts.
        if (!wxUtils.isWXAppInstalledAndSupported()) {
            ToastUtils.showMessage("未安装微信");
            return;
        }
        try {
            wxUtils.WXPay(wxPayResponseBeanData);
        } catch (JSONException e) {
            // A JSONException from WXPay is only printed; the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * Returns the id from the latest zhuanxiangpay call, or "" if there has been none.
     */
    public String getOrderID(){
        return oid;
    }
}
