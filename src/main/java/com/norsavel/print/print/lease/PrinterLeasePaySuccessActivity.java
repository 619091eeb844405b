/*
 * Shown after a lease payment, with one button that opens the order's web page and one that
 * returns to the lease list. Both start methods add NEW_TASK and EXCLUDE_FROM_RECENTS, so a caller
 * that is not an activity can launch it and it stays out of the recents list. Only the
 * three-argument start sends the order id and origin; initIntent copies them into fields, and
 * onClick adds orderID to the order URL.
 */
package com.norsavel.print.print.lease;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.data.CommonData;
import com.norsavel.print.common.data.CommonUrl;
import com.norsavel.print.common.webview.WebViewActivity;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.common.widget.TitleBar;

public class PrinterLeasePaySuccessActivity extends AppCompatActivity implements View.OnClickListener {


    private TitleBar mTbTitleBar;
    private ImageView mIvPayTipFail;
    private TextView mTvPayResultFail;
    private SuperTextView mStvOrderCheck;
    private SuperTextView mStvPrintContinue;
    private LinearLayout mLlPrintSuccess;

    /**
     * Extra keys shared by the three-argument start and initIntent.
     */
    private static final String FROM = "FROM";
    private static final String ORDER_ID = "ID";
    /**
     * Defaults to "", so the order URL has an empty oid when no id was passed.
     */
    private String orderID = "";
    private String from;

    /**
     * Leaves orderID and from unset, so orderID stays "" and from stays null.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, PrinterLeasePaySuccessActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);

    }

    public static void start(Context context, String orderID, String from) {
        Intent intent = new Intent(context, PrinterLeasePaySuccessActivity.class);
        intent.putExtra(FROM, from);
        intent.putExtra(ORDER_ID, orderID);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_lease_pay_success);

        init();
    }

    private void init() {
        initView();
        initData();

    }

    private void initData() {
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Fields change only when an extra is present, so a start without extras keeps their
        // defaults.
        if (intent.getStringExtra(FROM) != null) {
            from = intent.getStringExtra(FROM);
        }
        if (intent.getStringExtra(ORDER_ID) != null) {
            orderID = intent.getStringExtra(ORDER_ID);
        }
    }

    private void initView() {
        mTbTitleBar = (TitleBar) findViewById(R.id.tb_titleBar);

        mIvPayTipFail = (ImageView) findViewById(R.id.iv_payTip_fail);
        mTvPayResultFail = (TextView) findViewById(R.id.tv_payResult_fail);
        mStvOrderCheck = (SuperTextView) findViewById(R.id.stv_order_check);
        mStvOrderCheck.setOnClickListener(this);
        mStvPrintContinue = (SuperTextView) findViewById(R.id.stv_print_continue);
        mStvPrintContinue.setOnClickListener(this);


        mLlPrintSuccess = (LinearLayout) findViewById(R.id.ll_print_success);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stv_order_check:
                // The URL is the order-detail base, then the token, then "&oid=" and the order id,
                // e.g. base + token + "&oid=42".
                WebViewActivity.start(this, CommonUrl.zhuanxiang_orderdet.concat(CommonData.getTokenX()).concat("&oid=").concat(orderID));
                break;
            case R.id.stv_print_continue:
                Intent intent = new Intent(this, PrinterLeaseActivity.class);
                // CLEAR_TOP removes activities above an existing PrinterLeaseActivity in the task;
                // finish closes this screen in every case.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
