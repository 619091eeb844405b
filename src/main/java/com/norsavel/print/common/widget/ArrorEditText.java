/*
 * Compound row with an icon, a title, a tappable address text, an editable content field and an
 * arrow, inflated from widget_arroredittext and configured once from ArrorEditText XML attributes.
 * Text, icon and color attributes apply only when non-empty or non-zero, so otherwise the layout's
 * own values stay. The four visibility flags default to visible. Taps on the address text are
 * forwarded to OnAetClickListener, and the getters read the current text back.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.norsavel.print.R;

public class ArrorEditText extends RelativeLayout {

    /**
     * Package-private and null until setOnAetClickListener is called; address taps are ignored
     * while it is null.
     */
    OnAetClickListener onAetClickListener;

    private ImageView iv_icon_aet;
    private ImageView iv_arror_aet;
    private TextView tv_title_aet;
    private TextView tv_address_aet;
    private EditText et_content_aet;

    public ArrorEditText(Context context) {
        this(context, null);
    }

    public ArrorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrorEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated views become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.widget_arroredittext,this,true);

        iv_icon_aet = (ImageView)findViewById(R.id.iv_icon_aet);
        iv_arror_aet = (ImageView)findViewById(R.id.iv_arror_aet);
        tv_title_aet = (TextView)findViewById(R.id.tv_title_aet);
        tv_address_aet = (TextView) findViewById(R.id.tv_address_aet);
        et_content_aet = (EditText) findViewById(R.id.et_content_aet);
        // Values come from attrs first, then from the theme style named by defStyleAttr; the array
        // is recycled once all reads are done.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ArrorEditText, defStyleAttr, 0);
        String title = typedArray.getString(R.styleable.ArrorEditText_aet_title);

        String content = typedArray.getString(R.styleable.ArrorEditText_aet_content);

        // The fallback is defStyleAttr, which is 0 for the one- and two-argument constructors; a
        // missing aet_icon then yields 0 and the image is left untouched.
        int icon = typedArray.getResourceId(R.styleable.ArrorEditText_aet_icon, defStyleAttr);

        // A content color of 0 cannot be told apart from a missing attribute, so it is skipped
        // below and the layout's own color stays.
        int content_color = typedArray.getColor(R.styleable.ArrorEditText_aet_content_color, defStyleAttr);

        boolean isshow_icon = typedArray.getBoolean(R.styleable.ArrorEditText_aet_isshow_icon, true);
        boolean isshow_arror = typedArray.getBoolean(R.styleable.ArrorEditText_aet_isshow_arror, true);
        boolean isshow_content = typedArray.getBoolean(R.styleable.ArrorEditText_aet_isshow_content, true);
        boolean isshow_address = typedArray.getBoolean(R.styleable.ArrorEditText_aet_isshow_address, true);

        String at_hint = typedArray.getString(R.styleable.ArrorEditText_at_hint);


        //处理属性

        if (title != null && !TextUtils.isEmpty(title)){
            // Only non-empty attribute text replaces the text from the layout.
            tv_title_aet.setText(title);
        }


        if (content != null && !TextUtils.isEmpty(content)){
            et_content_aet.setText(content);
        }

        if (icon != 0){
            iv_icon_aet.setImageResource(icon);
        }

        if (content_color != 0){
            et_content_aet.setTextColor(content_color);
        }

        if (isshow_icon){
            iv_icon_aet.setVisibility(VISIBLE);
        }else {
            iv_icon_aet.setVisibility(GONE);
        }

        if (isshow_arror){
            iv_arror_aet.setVisibility(VISIBLE);
        }else {
            iv_arror_aet.setVisibility(GONE);
        }

        if (isshow_content){
            et_content_aet.setVisibility(VISIBLE);
        }else {
            et_content_aet.setVisibility(GONE);
        }

        if (isshow_address){
            tv_address_aet.setVisibility(VISIBLE);
        }else {
            tv_address_aet.setVisibility(GONE);
        }

        if (at_hint != null && !TextUtils.isEmpty(at_hint)){
            et_content_aet.setHint(at_hint);
        }

        tv_address_aet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.i("-----------------1");
                if (onAetClickListener != null){
                    Logger.i("-----------------2");
                    onAetClickListener.onAetClick();
                }
            }
        });

        typedArray.recycle();
    }

    /**
     * 设置内容
     */
    public void setContent(String greenTitle){
        et_content_aet.setText(greenTitle);
    }

    /**
     * 获得内容
     */
    public String getContent(){
        // Returned untrimmed, unlike getAddress.
        return et_content_aet.getText().toString();
    }


    /**
     * 设置主标题
     */
    public void setTitle(String mainTitle){
        tv_title_aet.setText(mainTitle);
    }

    /**
     * 设置地址
     */
    public void setAddress(String address){
        tv_address_aet.setText(address);
    }

    /**
     * 获取地址
     */
    public String getAddress(){
        // Trimmed first; the placeholder text compares equal and becomes "", so callers can test
        // for an empty address, while any other text is returned as is.
        String address = tv_address_aet.getText().toString().trim();
        if (address.equals("选择区域")){
            address = "";
        }
        return address;
    }

    /**
     * 获得主标题
     */
    public String getTitle(){
        return tv_title_aet.getText().toString();
    }

    public void setOnAetClickListener(OnAetClickListener onAetClickListener){
        this.onAetClickListener = onAetClickListener;
    }

    public interface OnAetClickListener{
        void onAetClick();
    }
}
