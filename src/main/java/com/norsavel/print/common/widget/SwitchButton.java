/*
 * A row of up to three selectable buttons whose labels and visible count come from XML attributes;
 * a tap highlights the tapped button via show() and then calls the matching OnButtonClickListener
 * method if one is set. stv_hides holds the buttons in order 1, 2, 3, and that index is both the
 * highlight position and the choice of callback. No button is highlighted until the first tap.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norsavel.print.R;
import com.norsavel.print.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SwitchButton extends RelativeLayout {

    private OnButtonClickListener onButtonClickListener;

    private List<SuperTextView> stv_hides = new ArrayList<>();


    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // buttons are found among its children.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_switchbutton, this,true);
        SuperTextView stv_1 = view.findViewById(R.id.stv_1);
        SuperTextView stv_2 = view.findViewById(R.id.stv_2);
        SuperTextView stv_3 = view.findViewById(R.id.stv_3);
        stv_hides.add(stv_1);
        stv_hides.add(stv_2);
        stv_hides.add(stv_3);
        // Reads attributes from the XML tag, falling back to the style named by defStyleAttr in
        // the theme; defStyleRes is 0, so no extra default style resource applies.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchButton, defStyleAttr, 0);
        String first = typedArray.getString(R.styleable.SwitchButton_sb_first_text);
        String second = typedArray.getString(R.styleable.SwitchButton_sb_second_text);
        String third = typedArray.getString(R.styleable.SwitchButton_sb_third_text);
        // Number of visible buttons, defaults to 2
        int count = typedArray.getInt(R.styleable.SwitchButton_sb_show_count, 2);


        stv_1.setText(first);
        stv_2.setText(second);
        stv_3.setText(third);
        // Only the exact value 2 hides the third button: omitting sb_show_count gives 2 and hides
        // it, while 1 or 3 both leave all three visible.
        if (count == 2){
            stv_3.setVisibility(GONE);
        }
        stv_1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repainting happens before the callback, so a listener sees the new highlight;
                // without a listener, a tap only changes colours.
                show(context, 0);
                if (onButtonClickListener != null){
                    onButtonClickListener.onFirstClick();
                }
            }
        });

        stv_2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 1);
                if (onButtonClickListener != null){
                    onButtonClickListener.onSecondClick();
                }
            }
        });
        stv_3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                show(context, 2);
                if (onButtonClickListener != null){
                    onButtonClickListener.onThirdClick();
                }
            }
        });
        // Every attribute has already been copied into locals above, so nothing reads the
        // TypedArray after it goes back to the pool.
        typedArray.recycle();
    }

    /**
     * A hidden third button stays in stv_hides and still gets its background reset to Color.TRANSPARENT.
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
            ToastUtils.showMessage("初始化未完成");
        }
    }

    /**
     * Replaces any earlier listener; null stops callbacks while taps still repaint the buttons.
     */
    public void setButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void onFirstClick();
        void onSecondClick();
        void onThirdClick();
    }
}
