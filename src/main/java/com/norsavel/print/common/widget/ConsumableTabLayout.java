/*
 * Row of four tabs inflated from weight_consumable_tablayout. The tabs sit in stv_hides in the
 * order all, payment, unfinished, complete, so a list index is the position that show highlights.
 * A tap first highlights its tab through show and then calls the matching OnTabClickListener
 * method. clickItem only highlights and calls no listener. The constructor highlights no tab.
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

/**
 * Four tabs. The selected tab gets a colorPrimary background and the others a transparent one.
 * Only the stv_* views take clicks.
 */
public class ConsumableTabLayout extends RelativeLayout {
    /**
     * Kept so clickItem can pass it to show for the color lookup.
     */
    private Context context;
    private SuperTextView stv_all, stv_payment, stv_unfinished, stv_complete;
    /**
     * The order must match the positions 0 to 3 used by the click handlers and clickItem.
     */
    private List<SuperTextView> stv_hides = new ArrayList<>();
    private LinearLayout ll_all, ll_payment, ll_unfinished, ll_complete;
    private OnTabClickListener onTabClickListener;

    public ConsumableTabLayout(Context context) {
        this(context, null);
    }

    public ConsumableTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConsumableTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.weight_consumable_tablayout, this, true);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        stv_all = (SuperTextView) findViewById(R.id.stv_all);
        ll_payment = (LinearLayout) findViewById(R.id.ll_payment);
        stv_payment = (SuperTextView) findViewById(R.id.stv_payment);
        ll_unfinished = (LinearLayout) findViewById(R.id.ll_unfinished);
        stv_unfinished = (SuperTextView) findViewById(R.id.stv_unfinished);
        ll_complete = (LinearLayout) findViewById(R.id.ll_complete);
        stv_complete = (SuperTextView) findViewById(R.id.stv_complete);

        stv_hides.add(stv_all);
        stv_hides.add(stv_payment);
        stv_hides.add(stv_unfinished);
        stv_hides.add(stv_complete);
        stv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight changes before the listener runs, so a listener that reads the
                // tabs sees the new selection.
                show(context, 0);
                if (onTabClickListener != null) {
                    onTabClickListener.OnFirstClicke();
                }
            }
        });
        stv_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(context, 1);
                if (onTabClickListener != null) {
                    onTabClickListener.OnSecondClicke();
                }
            }
        });
        stv_unfinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(context, 2);
                if (onTabClickListener != null) {
                    onTabClickListener.OnThirdClicke();
                }
            }
        });
        stv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(context, 3);
                if (onTabClickListener != null) {
                    onTabClickListener.OnFourClicke();
                }
            }
        });
    }

    private void show(Context context, int position) {
        // The constructor fills the list before any click can arrive, so the toast branch applies
        // only to an empty list.
        if (stv_hides.size() > 0) {
            // A position outside 0 to 3 matches no index, so every tab turns transparent;
            // clickItem(4) clears the highlight.
            for (int i = 0; i < stv_hides.size(); i++) {
                if (i == position) {
                    stv_hides.get(i).setNormalBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    stv_hides.get(i).setNormalBackgroundColor(Color.TRANSPARENT);
                }
            }
        } else {
            ToastUtils.showMessage("初始化未完成");
            return;
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * Selects a tab from code; for example, clickItem(2) highlights unfinished. OnTabClickListener
     * is not called.
     */
    public void clickItem(int position) {
        show(context, position);
    }

    /**
     * Each method fires after its tab is highlighted, First for all through Four for complete.
     */
    public interface OnTabClickListener {
        void OnFirstClicke();

        void OnSecondClicke();

        void OnThirdClicke();

        void OnFourClicke();
    }
}
