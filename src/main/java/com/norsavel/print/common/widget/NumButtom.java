/*
 * A quantity stepper with add and reduce areas and a count held in num. The reduce button's
 * background shows whether it can act: gray at 1, the primary circle above 1. The current value is
 * read through getNum.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

/**
 * Quantity stepper, like ColorNumButton: starts at 1 and never goes below 1.
 */
public class NumButtom extends RelativeLayout implements View.OnClickListener {

    /**
     * The current count; it starts at 1 and onClick keeps it at 1 or more.
     */
    private int num = 1;
    private TextView mIvReduce;
    private TextView mTvNum;

    public NumButtom(Context context) {
        this(context, null);
    }

    public NumButtom(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.weight_simple_nb, this, true);
        mIvReduce = (TextView) findViewById(R.id.iv_reduce);
        mTvNum = (TextView) findViewById(R.id.tv_num_custom);
        RelativeLayout rlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        RelativeLayout rlReduce = (RelativeLayout) findViewById(R.id.rl_reduce);
        // Gray from the start, because reducing does nothing at 1.
        mIvReduce.setBackgroundResource(R.drawable.shape_num_button_gray);
        mTvNum.setText(String.valueOf(num));
        rlAdd.setOnClickListener(this);
        rlReduce.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add:
                // Only the step from 1 to 2 changes the background: 1 → 2 turns reduce to primary,
                // while 2 → 3 leaves it as it is.
                if (num == 1) {
                    mIvReduce.setBackgroundResource(R.drawable.shape_bt_circle_primary);
                }
                // Pre-increment, so the text shows the new value.
                mTvNum.setText(String.valueOf(++num));
                break;
            case R.id.rl_reduce:
                // At 1 a reduce tap does nothing.
                if (num > 1) {
                    mTvNum.setText(String.valueOf(--num));
                    // Back at 1, as in 2 → 1, the reduce button turns gray again.
                    if (num <= 1) {
                        mIvReduce.setBackgroundResource(R.drawable.shape_num_button_gray);
                    }
                }
                break;
            default:
                break;
        }
    }

    public int getNum() {
        return num;
    }
}
