/*
 * Shows the page given in the "url" extra with JavaScript on, exposing JavaInterface to page
 * scripts as window.android. The Activity stays registered with EventBus from onCreate to
 * onDestroy to receive EventBusBundle pay results. For an order that JavaInterface has recorded,
 * key "1" loads the order detail page built from CommonUrl, the token and the order id, and key
 * "0" reloads the current page. The back key steps through page history before leaving.
 */
package com.norsavel.print.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.data.EventBusBundle;
import com.norsavel.print.common.widget.TitleBar;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * 网页: 开启 JavaScript, 页面通过 window.android(JavaInterface)调起支付.
 * 支付成功后打开刚支付的订单详情, 未支付时重新加载当前页.
 */
public class WebViewActivity extends BaseActivity {

    private TitleBar tb_webview;
    private WebView wv_webview;
    private JavaInterface javaInterface;

    /**
     * The URL travels as an intent extra that onCreate reads.
     */
    public static void start(Context context, String url) {
        Intent starter = new Intent(context, WebViewActivity.class);
        starter.putExtra("url", url);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Registered before the page starts loading, so pay results are not missed during the
        // load.
        EventBus.getDefault().register(this);
        tb_webview = (TitleBar) findViewById(R.id.tb_webview);
        wv_webview = (WebView) findViewById(R.id.wv_webview);

        WebSettings settings = wv_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage is enabled for pages that use web storage.
        settings.setDomStorageEnabled(true);
        javaInterface = new JavaInterface(this);
        wv_webview.addJavascriptInterface(javaInterface, "android");
        // 页面内的链接仍在这里打开
        wv_webview.setWebViewClient(new WebViewClient());
        // Copies each page's title into the title bar.
        wv_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tb_webview.setTitle(title);
            }
        });
        wv_webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Subscribe
    public void onPayResult(EventBusBundle eventBusBundle) {
        // 只处理从本页调起的支付
        if (javaInterface.getOrderID().equals("")) {
            return;
        }
        // Any key other than "1" or "0" is ignored.
        if (eventBusBundle.getKey().equals("1")) {
            // The URL is the detail base followed directly by the token, then "&oid=" and the
            // order id.
            wv_webview.loadUrl(CommonUrl.zhuanxiang_orderdet + CommonData.getTokenX() + "&oid=" + javaInterface.getOrderID());
        } else if (eventBusBundle.getKey().equals("0")) {
            wv_webview.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves through page history first; the Activity closes only when there is no history
        // left.
        if (wv_webview.canGoBack()) {
            wv_webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before destroying the WebView keeps a late event from reaching a destroyed
        // view.
        EventBus.getDefault().unregister(this);
        wv_webview.destroy();
        super.onDestroy();
    }
}
