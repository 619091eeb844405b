/*
 * Shows the payment-failed screen, whose one button opens the order detail matching the screen
 * that failed. The three-argument start puts the source tag and order id in the intent, initData
 * copies them into from and orderID, and initListener's click handler picks the detail screen from
 * from.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;
import com.norsavel.print.common.widget.SuperTextView;
import com.norsavel.print.print.consumable.ConsumableOrderdetailActivity;
import com.norsavel.print.print.history.HistoryOrderdetailActivity;

public class PayFailActivity extends BaseActivity {

    private static final String FROM = "FROM";
    private static final String ID = "ID";

    private SuperTextView stv_detail_fail;
    /**
     * Stays "" when no FROM extra arrives, so the detail button then does nothing.
     */
    private String from = "";
    private String orderID;

    /**
     * Starts without extras; use the three-argument start for a working detail button.
     */
    public static void start(Context context) {
        Intent frontIntent = new Intent(context, PayFailActivity.class);
        frontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(frontIntent);
    }


    /**
     * activityName must be "PayActivity" or "ProPayActivity" for the detail button to act. orderID
     * is forwarded unchanged.
     */
    public static void start(Context context, String orderID, String activityName) {
        Intent frontIntent = new Intent(context, PayFailActivity.class);
        frontIntent.putExtra(FROM, activityName);
        frontIntent.putExtra(ID, orderID);
        frontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(frontIntent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfail);
        init();
    }

    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        stv_detail_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PayActivity orders open the history detail and ProPayActivity orders the
                // consumable detail; orderID may be null if no ID extra came in.
                if (from.equals("PayActivity")) {
                    HistoryOrderdetailActivity.start(getApplicationContext(), orderID);
                } else if (from.equals("ProPayActivity")) {
                    ConsumableOrderdetailActivity.start(getApplicationContext(), orderID);
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // Each extra is copied only when present, so from keeps its "" default instead of becoming
        // null and the equals calls in the click handler cannot throw.
        if (intent.getStringExtra(FROM) != null) {
            from = intent.getStringExtra(FROM);
        }
        if (intent.getStringExtra(ID) != null) {
            orderID = intent.getStringExtra(ID);
        }
    }

    private void initView() {
        stv_detail_fail = (SuperTextView) findViewById(R.id.stv_detail_fail);

    }
}
