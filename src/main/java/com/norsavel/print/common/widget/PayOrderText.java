/*
 * A two-text row inflated from widget_payordertext. pot_title fills the label at construction, and
 * setContent fills the value.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

/**
 * Order detail row: a label from XML (pot_title) and a content text.
 */
public class PayOrderText extends RelativeLayout {

    private TextView tv_title_pot;
    private TextView tv_content_pot;

    public PayOrderText(Context context) {
        this(context, null);
    }

    public PayOrderText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayOrderText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_payordertext, this, true);
        tv_title_pot = (TextView) findViewById(R.id.tv_title_pot);
        tv_content_pot = (TextView) findViewById(R.id.tv_content_pot);
        // attrs is null for views built in code, which leaves the title null.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PayOrderText, defStyleAttr, 0);
        String title = typedArray.getString(R.styleable.PayOrderText_pot_title);
        typedArray.recycle();
        // A missing pot_title passes null here, leaving the label empty instead of showing the
        // layout's text.
        tv_title_pot.setText(title);
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        // Each call replaces the content text.
        tv_content_pot.setText(content);
    }
}
