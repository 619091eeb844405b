/*
 * Quantity stepper that starts at 1. The add cell raises the count with no upper limit in this
 * class, and the reduce cell lowers it but not below 1. The listener hears each change. The reduce
 * button is gray at 1 and uses the primary shape above it. setCurrentNum changes only the value
 * and the text.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

public class ColorNumButton extends RelativeLayout implements View.OnClickListener {

    /**
     * Clicks keep it at 1 or above; setCurrentNum can store any value.
     */
    private int currentNum = 1;
    private TextView mIvReduce;
    private TextView mTvNumCustom;
    private TextView mIvAdd;
    private OnNumChangeListener onNumChangeListener;
    private RelativeLayout rlAdd;
    private RelativeLayout rlReduce;

    public ColorNumButton(Context context) {
        this(context, null);
    }

    public ColorNumButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorNumButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.weight_simple_nb, this, true);
        mIvReduce = (TextView) findViewById(R.id.iv_reduce);
        mTvNumCustom = (TextView) findViewById(R.id.tv_num_custom);
        mIvAdd = (TextView) findViewById(R.id.iv_add);
        rlAdd = (RelativeLayout) findViewById(R.id.rl_add);
        rlReduce = (RelativeLayout) findViewById(R.id.rl_reduce);
        // Gray because the count starts at 1, where reducing does nothing.
        mIvReduce.setBackgroundResource(R.drawable.shape_num_button_gray);
        mTvNumCustom.setText(String.valueOf(currentNum));
        rlReduce.setOnClickListener(this);
        rlAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add:
                // Checked before the increment: going from 1 to 2 is the one step that turns the
                // reduce button back to the primary shape.
                if (currentNum == 1) {
                    mIvReduce.setBackgroundResource(R.drawable.shape_bt_circle_primary);
                }
                mTvNumCustom.setText(String.valueOf(++currentNum));
                if (onNumChangeListener != null) {
                    onNumChangeListener.onNumChangeListener(currentNum);
                }
                break;
            case R.id.rl_reduce:
                // At 1 a reduce tap changes nothing and the listener is not called.
                if (currentNum > 1) {
                    mTvNumCustom.setText(String.valueOf(--currentNum));
                    // For example, going from 2 to 1 makes the reduce button gray again.
                    if (currentNum <= 1) {
                        mIvReduce.setBackgroundResource(R.drawable.shape_num_button_gray);
                    }
                    if (onNumChangeListener != null) {
                        onNumChangeListener.onNumChangeListener(currentNum);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }

    public int getCurrentNum() {
        return currentNum;
    }

    /**
     * Does not notify the listener or update the reduce background; after setCurrentNum(5) from 1,
     * the button stays gray even though reduce now works.
     */
    public void setCurrentNum(int currentNum){
        this.currentNum = currentNum;
        mTvNumCustom.setText(String.valueOf(currentNum));
    }

    public interface OnNumChangeListener {
        void onNumChangeListener(int currentNum);
    }
}
