/*
 * A compound row inflated from widget_arrortext. The title comes from the at_title attribute, and
 * the content is set from code through setContent.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

/**
 * Read-only row: a title from XML (at_title), a content text and an arrow.
 */
public class ArrorText extends RelativeLayout {

    private TextView tv_title_at;
    private TextView tv_content_at;

    public ArrorText(Context context) {
        this(context, null);
    }

    public ArrorText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrorText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, which puts the layout's views inside this view so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_arrortext, this, true);
        tv_title_at = (TextView) findViewById(R.id.tv_title_at);
        tv_content_at = (TextView) findViewById(R.id.tv_content_at);
        // attrs is null when the view is built in code; nothing is read then, and the title keeps
        // the layout's text.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrorText, defStyleAttr, 0);
        String title = typedArray.getString(R.styleable.ArrorText_at_title);
        // Recycled once the title string has been read.
        typedArray.recycle();
        // An empty or missing title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            tv_title_at.setText(title);
        }
    }

    /**
     * 设置内容
     */
    public void setContent(String content) {
        tv_content_at.setText(content);
    }
}
