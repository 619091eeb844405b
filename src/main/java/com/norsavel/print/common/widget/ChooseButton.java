/*
 * A compound view with a label from cb_text and an on/off mark. setChoose and setNone change only
 * the icon and the text colour. The view keeps no chosen flag, so callers have to track which
 * button is selected.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

/**
 * Labelled choice (cb_text) with a chosen / not chosen mark. Its children take no clicks, so a
 * click listener set on it receives the ChooseButton itself.
 */
public class ChooseButton extends RelativeLayout {

    private ImageView iv_choose_cb;
    private TextView tv_text_cb;

    public ChooseButton(Context context) {
        this(context, null);
    }

    public ChooseButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChooseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_choosebutton, this, true);
        iv_choose_cb = (ImageView) findViewById(R.id.iv_choose_cb);
        tv_text_cb = (TextView) findViewById(R.id.tv_text_cb);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChooseButton, defStyleAttr, 0);
        String text = typedArray.getString(R.styleable.ChooseButton_cb_text);
        typedArray.recycle();
        // Unlike ArrorText, a missing cb_text passes null here, which leaves the label empty.
        tv_text_cb.setText(text);
        // Every instance starts unchosen.
        setNone();
    }

    /**
     * 选中
     */
    public void setChoose() {
        iv_choose_cb.setImageResource(R.drawable.widget_choose_on);
        // Resources.getColor(int) is the form without a theme; the colour is read from the
        // resource as it is.
        tv_text_cb.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * 取消选中
     */
    public void setNone() {
        iv_choose_cb.setImageResource(R.drawable.widget_choose_off);
        tv_text_cb.setTextColor(getResources().getColor(R.color.wg_text_dark));
    }
}
