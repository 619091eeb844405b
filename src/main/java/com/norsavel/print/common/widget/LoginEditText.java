/*
 * Wraps one EditText inflated from widget_loginedittext. It is configured from let_hint and
 * let_password, and its text is read through getContent.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.norsavel.print.R;

/**
 * Input row of the login screens: a hint (let_hint) and, with let_password, a password field.
 */
public class LoginEditText extends RelativeLayout {

    private EditText et_content_let;

    public LoginEditText(Context context) {
        this(context, null);
    }

    public LoginEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.widget_loginedittext, this, true);
        et_content_let = (EditText) findViewById(R.id.et_content_let);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoginEditText, defStyleAttr, 0);
        String hint = typedArray.getString(R.styleable.LoginEditText_let_hint);
        // Defaults to false, so the field is plain text unless let_password is set.
        boolean password = typedArray.getBoolean(R.styleable.LoginEditText_let_password, false);
        typedArray.recycle();
        et_content_let.setHint(hint);
        if (password) {
            // This replaces the field's input type, so the typed characters are masked.
            et_content_let.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * 获得内容
     */
    public String getContent() {
        // Returned exactly as typed, without trimming.
        return et_content_let.getText().toString();
    }
}
