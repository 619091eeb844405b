/*
 * A NumberPicker whose indices 0 to n-1 map to the strings given to setDatas.
 * getCurrentStringValue reads the string at the current index.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * NumberPicker that shows a list of strings.
 */
public class StringNumPicker extends NumberPicker {

    /**
     * The list is held by reference as given; it starts empty.
     */
    private List<String> datas = new ArrayList<>();

    public StringNumPicker(Context context) {
        super(context);
    }

    public StringNumPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StringNumPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDatas(List<String> datas) {
        // A null list is treated as an empty one.
        this.datas = datas == null ? new ArrayList<String>() : datas;
        // Cleared first, so the old labels, which may be fewer than the new range, are not read
        // against it.
        setDisplayedValues(null);
        setMinValue(0);
        // Three strings give the range 0 to 2; an empty list gives 0 to 0 with no labels.
        setMaxValue(Math.max(this.datas.size() - 1, 0));
        if (this.datas.size() > 0) {
            setDisplayedValues(this.datas.toArray(new String[this.datas.size()]));
        }
        setValue(0);
        // Set after the range, because changing the min or max recomputes wrapping.
        setWrapSelectorWheel(false);
    }

    /**
     * 当前选中的文字, 没有数据时为 ""
     */
    public String getCurrentStringValue() {
        int value = getValue();
        // Guards against an empty list, an index beyond the list and a null entry, all of which
        // return "".
        if (value >= 0 && value < datas.size() && datas.get(value) != null) {
            return datas.get(value);
        }
        return "";
    }
}
