/*
 * A three-tab strip whose tabs are stv_wifi, stv_bluetooch and stv_nfc, held in stv_hides at
 * indices 0, 1 and 2. A tap repaints all three through show() and then calls OnFirstClicke,
 * OnSecondClicke or OnThirdClicke for those indices if a listener is set.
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

public class XTabLayout extends RelativeLayout{
    private LinearLayout ll_wifi;

    private SuperTextView stv_wifi;

    private LinearLayout ll_bluetooch;

    private SuperTextView stv_bluetooch;

    private LinearLayout ll_nfc;

    private SuperTextView stv_nfc;

    private List<SuperTextView> stv_hides = new ArrayList<>();

    private  OnTabClickListener onTabClickListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Context is final because the click listeners capture it; this class keeps no Context field,
     * so show() always receives the constructor's argument.
     */
    public XTabLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true makes the inflated tabs children of this layout, so findViewById on
        // this view finds them.
        LayoutInflater.from(context).inflate(R.layout.weight_tablayout,this,true);
        ll_wifi = (LinearLayout) findViewById(R.id.ll_wifi);
        stv_wifi = (SuperTextView) findViewById(R.id.stv_wifi);
        ll_bluetooch = (LinearLayout) findViewById(R.id.ll_bluetooch);
        stv_bluetooch = (SuperTextView) findViewById(R.id.stv_bluetooch);
        ll_nfc = (LinearLayout) findViewById(R.id.ll_nfc);
        stv_nfc = (SuperTextView) findViewById(R.id.stv_nfc);
        // Insertion order fixes each tab's index in show(): wifi 0, bluetooch 1, nfc 2; reordering
        // these lines changes which tab a tap highlights, since the handlers pass fixed indices.
        stv_hides.add(stv_wifi);
        stv_hides.add(stv_bluetooch);
        stv_hides.add(stv_nfc);

        stv_wifi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repainting before notifying means the listener sees the updated highlight; taps
                // before setOnTabClickListener only change colours.
                show(context, 0);
                if (onTabClickListener != null){
                    onTabClickListener.OnFirstClicke();
                }
            }
        });

        stv_bluetooch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 1);
                if (onTabClickListener != null){
                    onTabClickListener.OnSecondClicke();
                }

            }
        });

        stv_nfc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 2);
                if (onTabClickListener != null){
                    onTabClickListener.OnThirdClicke();
                }
            }
        });

    }

    /**
     * Exactly one tab gets colorPrimary and the rest get Color.TRANSPARENT. This class
     * sets no highlight before the first tap, since no public method selects a tab.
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
            // Only reached when stv_hides is empty, leaving backgrounds unchanged and showing a
            // toast.
            ToastUtils.showMessage("初始化未完成");
        }
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        this.onTabClickListener = onTabClickListener;
    }

    /**
     * A separate nested type from HistoryTabLayout.OnTabClickListener despite the shared method
     * names, so one implementation cannot be passed to both widgets.
     */
    public interface OnTabClickListener{
        void OnFirstClicke();
        void OnSecondClicke();
        void OnThirdClicke();
    }
}
