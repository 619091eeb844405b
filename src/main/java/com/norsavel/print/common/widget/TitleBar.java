/*
 * Inflates its own layout, then fills the title and right-hand text from the tb_title and
 * tb_right_text XML attributes. Both click handlers read the one listener field when tapped, so a
 * listener set after construction still takes effect. Setting that listener to null brings back
 * the default back behaviour. The right-hand text does nothing on tap until a listener is set.
 */
package com.norsavel.print.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

/**
 * Title bar: back arrow, title, and a right-hand action shown when tb_right_text is set.
 * Without a listener the back arrow finishes the hosting Activity.
 */
public class TitleBar extends RelativeLayout {

    private ImageView iv_back_tb;
    private TextView tv_title_tb;
    private TextView tv_right_tb;
    private TitlebarClick titlebarClick;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot true puts the layout's children directly under this RelativeLayout, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.widget_titlebar, this, true);
        iv_back_tb = (ImageView) findViewById(R.id.iv_back_tb);
        tv_title_tb = (TextView) findViewById(R.id.tv_title_tb);
        tv_right_tb = (TextView) findViewById(R.id.tv_right_tb);

        // The style attribute from the constructor chain is passed through; recycle must follow
        // the reads, because a TypedArray is pooled and cannot be used again afterwards.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        String title = typedArray.getString(R.styleable.TitleBar_tb_title);
        String right = typedArray.getString(R.styleable.TitleBar_tb_right_text);
        typedArray.recycle();

        // A missing or empty tb_title keeps whatever text the layout gives the title view.
        if (!TextUtils.isEmpty(title)) {
            tv_title_tb.setText(title);
        }
        if (!TextUtils.isEmpty(right)) {
            tv_right_tb.setText(right);
            tv_right_tb.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so an unset right action takes no room in the bar.
            tv_right_tb.setVisibility(GONE);
        }

        iv_back_tb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titlebarClick != null) {
                    titlebarClick.onBackClick();
                } else {
                    // getContext may be a wrapper such as a theme wrapper around the Activity, so
                    // the Activity is searched for rather than cast.
                    Activity activity = findActivity(getContext());
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        tv_right_tb.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titlebarClick != null) {
                    titlebarClick.onRightClick();
                }
            }
        });
    }

    /**
     * Unwraps base contexts until an Activity turns up, e.g. a theme wrapper around an Activity
     * gives that Activity after one step; returns null when the chain ends in a context that is
     * not a wrapper.
     */
    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        tv_title_tb.setText(title);
    }

    public void setOnTitlebarClickListener(TitlebarClick titlebarClick) {
        this.titlebarClick = titlebarClick;
    }

    /**
     * Implementers supply both callbacks; once set, onBackClick replaces the default finish
     * entirely.
     */
    public interface TitlebarClick {
        void onRightClick();

        void onBackClick();
    }
}
