/*
 * Shows the screen reached after a successful payment and routes the user onward. A caller starts
 * it through one of the static start methods, optionally passing an order id and the name of the
 * paying screen. initData copies these into orderID and from, and the two order buttons use from
 * to choose between the print-history detail and the consumable detail screen. The continue button
 * returns to the shop detail screen.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.consumable.ConsumableOrderdetailActivity;
import com.norsavel.print.print.history.HistoryOrderdetailActivity;
import com.norsavel.print.print.shop.ShopDetialActivity;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener {

    private SuperTextView stv_detail_fail;
    private SuperTextView mStvOrderCheck;
    private SuperTextView mStvPrintContinue;
    private LinearLayout mLlPrintSuccess;

    private static final String FROM = "FROM";
    private static final String ID = "ID";

    /**
     * Starts the screen with no extras, so from stays "" and orderID stays null; both order
     * buttons then match no branch and do nothing. NEW_TASK lets the caller pass a non-activity
     * context.
     */
    public static void start(Context context) {
        Intent it = new Intent(context, PaySuccessActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);

    }

    /**
     * from must be exactly "PayActivity" or "ProPayActivity" for the order buttons to open
     * anything; ProPayActivity passes "ProPayActivity" together with its order id.
     */
    public static void start(Context context, String id, String from) {
        Intent it = new Intent(context, PaySuccessActivity.class);
        it.putExtra(FROM, from);
        it.putExtra(ID, id);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);

    }

    /**
     * Defaults to "" rather than null so the equals checks in the click handlers cannot throw when
     * the extra is absent.
     */
    private String from = "";
    private String orderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paysuccess);
        init();
    }

    /**
     * initView must run first because initListener attaches handlers to the views it looks up.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        stv_detail_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the stv_order_check case in onClick: orderID goes to the history
                // detail for "PayActivity" and to the consumable detail for "ProPayActivity".
                if (from.equals("PayActivity")){
                    HistoryOrderdetailActivity.start(getApplicationContext(),orderID);
                }else if (from.equals("ProPayActivity")){
                    ConsumableOrderdetailActivity.start(getApplicationContext(),orderID);
                }
            }
        });

        mStvOrderCheck.setOnClickListener(this);
        mStvPrintContinue.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves the field at its default instead of overwriting it with null.
        if (intent.getStringExtra(FROM) != null) {
            from = intent.getStringExtra(FROM);
        }

        if (intent.getStringExtra(ID) != null) {
            orderID = intent.getStringExtra(ID);
        }
    }

    private void initView() {

        stv_detail_fail = (SuperTextView) findViewById(R.id.stv_detail_fail);
        mStvOrderCheck = (SuperTextView) findViewById(R.id.stv_order_check);
        mStvPrintContinue = (SuperTextView) findViewById(R.id.stv_print_continue);
        mLlPrintSuccess = (LinearLayout) findViewById(R.id.ll_print_success);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.stv_order_check:
                if (from.equals("PayActivity")){
                    HistoryOrderdetailActivity.start(getApplicationContext(),orderID);
                }else if (from.equals("ProPayActivity")){
                    ConsumableOrderdetailActivity.start(getApplicationContext(),orderID);
                }
                break;
            case R.id.stv_print_continue:
                Intent intent = new Intent(this, ShopDetialActivity.class);
                // CLEAR_TOP with SINGLE_TOP: if a ShopDetialActivity is already in this task, the
                // activities above it are finished and it is brought forward with its shop kept.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                break;
        }
    }
}
