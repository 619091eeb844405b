/*
 * A three-way pay method selector with WeChat, Alipay and balance rows. show(position) marks one
 * row as chosen, with 0, 1 and 2 in that order. Each row's click marks that row and then calls the
 * matching PayChooseListener method. The view keeps no selected index, so the caller tracks the
 * choice through the listener, and the initial WeChat mark does not call it.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norsavel.print.R;

/**
 * Pay method choice: WeChat, Alipay and balance rows. WeChat is chosen at start; a tap on a row
 * marks it and tells the listener.
 */
public class PayChoose extends RelativeLayout {

    private ImageView iv_wx_pc;
    private ImageView iv_zfb_pc;
    private ImageView iv_ye_pc;
    /**
     * Optional; taps still move the mark when it is null.
     */
    private PayChooseListener payChooseListener;

    public PayChoose(Context context) {
        this(context, null);
    }

    public PayChoose(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayChoose(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_paychoose, this, true);
        RelativeLayout rl_wx_pc = (RelativeLayout) findViewById(R.id.rl_wx_pc);
        RelativeLayout rl_zfb_pc = (RelativeLayout) findViewById(R.id.rl_zfb_pc);
        RelativeLayout rl_ye_pc = (RelativeLayout) findViewById(R.id.rl_ye_pc);
        iv_wx_pc = (ImageView) findViewById(R.id.iv_wx_pc);
        iv_zfb_pc = (ImageView) findViewById(R.id.iv_zfb_pc);
        iv_ye_pc = (ImageView) findViewById(R.id.iv_ye_pc);
        // 默认微信
        show(0);
        rl_wx_pc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(0);
                if (payChooseListener != null) {
                    payChooseListener.onWxChoose();
                }
            }
        });
        rl_zfb_pc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(1);
                if (payChooseListener != null) {
                    payChooseListener.onZfbChoose();
                }
            }
        });
        rl_ye_pc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                show(2);
                if (payChooseListener != null) {
                    payChooseListener.onYeChoose();
                }
            }
        });
    }

    /**
     * Every call sets all three icons, so exactly one is on for positions 0 to 2, and any other
     * position turns all three off.
     */
    private void show(int position) {
        iv_wx_pc.setImageResource(position == 0 ? R.drawable.widget_choose_on : R.drawable.widget_choose_off);
        iv_zfb_pc.setImageResource(position == 1 ? R.drawable.widget_choose_on : R.drawable.widget_choose_off);
        iv_ye_pc.setImageResource(position == 2 ? R.drawable.widget_choose_on : R.drawable.widget_choose_off);
    }

    /**
     * Setting the listener does not report the current choice.
     */
    public void setPayChooseListener(PayChooseListener payChooseListener) {
        this.payChooseListener = payChooseListener;
    }

    public interface PayChooseListener {
        void onWxChoose();

        void onZfbChoose();

        void onYeChoose();
    }
}
