/*
 * A five-tab header that inflates its layout into itself, collects the five tab views into
 * stv_hides in a fixed order, and on each tap repaints backgrounds through show() before telling
 * an optional OnTabClickListener which tab was hit. The list index is the only link between a tab
 * and its highlight position, so clickItem() and the tap handlers share the same numbering.
 * clickItem() changes only the highlight and never calls the listener.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norsavel.print.R;
import com.norsavel.print.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HistoryTabLayout extends RelativeLayout{
    /**
     * Kept so clickItem(), which takes no Context, can hand one to show() for reading
     * colorPrimary.
     */
    private Context context;

    private LinearLayout ll_all;

    private SuperTextView stv_all;

    private LinearLayout ll_payment;

    private SuperTextView stv_payment;

    private LinearLayout ll_unfinished;

    private SuperTextView stv_unfinished;

    private LinearLayout ll_complete;

    private SuperTextView stv_complete;

    private LinearLayout ll_receipt;

    private SuperTextView stv_receipt;

    private List<SuperTextView> stv_hides = new ArrayList<>();

    private  OnTabClickListener onTabClickListener;

    public HistoryTabLayout(Context context) {
        this(context, null);
    }

    public HistoryTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The parameter is final because the anonymous click listeners capture it; they use this
     * parameter, not the field, when calling show().
     */
    public HistoryTabLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with attachToRoot true makes the inflated views children of this layout, which
        // is why the lookups below go through this view's findViewById.
        LayoutInflater.from(context).inflate(R.layout.weight_history_tablayout,this,true);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        stv_all = (SuperTextView) findViewById(R.id.stv_all);
        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
        stv_payment = (SuperTextView) findViewById(R.id.stv_payment);
        ll_unfinished = (LinearLayout) findViewById(R.id.ll_unfinished);
        stv_unfinished = (SuperTextView) findViewById(R.id.stv_unfinished);
        ll_complete = (LinearLayout) findViewById(R.id.ll_complete);
        stv_complete = (SuperTextView) findViewById(R.id.stv_complete);
        ll_receipt = (LinearLayout) findViewById(R.id.ll_receipt);
        stv_receipt = (SuperTextView) findViewById(R.id.stv_receipt);
        // Tab order used by show(): all, payment, receipt, unfinished, complete
        stv_hides.add(stv_all);
        stv_hides.add(stv_payment);
        stv_hides.add(stv_receipt);
        stv_hides.add(stv_unfinished);
        stv_hides.add(stv_complete);

        // Each handler repaints first and notifies second, so a listener already sees the new
        // highlight; with no listener set, a tap only changes colours.
        stv_all.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 0);
                if (onTabClickListener != null){
                    onTabClickListener.OnFirstClicke();
                }
            }
        });

        stv_payment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 1);
                if (onTabClickListener != null){
                    onTabClickListener.OnSecondClicke();
                }
            }
        });

        stv_receipt .setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 2);
                if (onTabClickListener != null){
                    onTabClickListener.OnReceiptClicke();
                }
            }
        });


        stv_unfinished.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 3);
                if (onTabClickListener != null){
                    onTabClickListener.OnThirdClicke();
                }
            }
        });

        stv_complete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 4);
                if (onTabClickListener != null){
                    onTabClickListener.OnFourClicke();
                }
            }
        });

    }

    /**
     * Highlights exactly the tab at position and resets every other tab to Color.TRANSPARENT. A position
     * outside 0 to 4 leaves no tab highlighted.
     */
    private void show(Context context, int position){
        if (stv_hides.size() > 0){
            for (int i = 0; i < stv_hides.size(); i++) {
                if (i == position){
                    stv_hides.get(i).setNormalBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                }else {
                    stv_hides.get(i).setNormalBackgroundColor(Color.TRANSPARENT);
                }
            }


        }else {
            // Reached only if stv_hides is empty, in which case no background changes and a toast
            // message is shown instead.
            ToastUtils.showMessage("初始化未完成");
        }
    }

    /**
     * Replaces any earlier listener; passing null stops callbacks while taps still repaint the
     * tabs.
     */
    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Callback names do not follow list indices: OnFirstClicke is index 0, OnSecondClicke 1,
     * OnReceiptClicke 2, OnThirdClicke 3 and OnFourClicke 4.
     */
    public interface OnTabClickListener{
        void OnFirstClicke();
        void OnSecondClicke();
        void OnThirdClicke();
        void OnFourClicke();
        void OnReceiptClicke();
    }

    /**
     * Selects a tab from code, for example clickItem(1) paints the payment tab; unlike a tap it
     * fires no listener callback, so callers that need the matching action must run it themselves.
     */
    public void clickItem(int position){
        show(context, position);
    }
}
