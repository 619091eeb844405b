package com.norsavel.print.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose fill colour can be changed at run time while a shape background keeps its
 * corners and stroke.
 */
public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置背景填充色, 0 为完全透明
     */
    public void setNormalBackgroundColor(int color) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            // mutate so other views using the same shape resource keep their own fill
            ((GradientDrawable) background.mutate()).setColor(color);
            invalidate();
        } else {
            setBackgroundColor(color);
        }
    }
}
