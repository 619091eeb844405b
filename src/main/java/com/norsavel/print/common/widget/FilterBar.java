/*
 * Sort and filter bar inflated from widget_filterbar. Each of the three sort cells flips its own
 * flag and shows filter_up or filter_down on its text. It then reports sortChange with its index,
 * 0 for new goods, 1 for sales and 2 for price, plus the new flag. The flags are independent, so
 * tapping one leaves the others and their arrows as they were. The filter cell only calls
 * filterClick.
 */
package com.norsavel.print.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsavel.print.R;

import java.util.ArrayList;
import java.util.List;

public class FilterBar extends RelativeLayout implements View.OnClickListener{
    private LinearLayout llNew, llSales, llPice, llFilter;
    private TextView stvNew, stvSales, stvPice, stvFilter;
    private Drawable drawable;
    private List<SuperTextView> stv_hides = new ArrayList<>();
    private OnSortChangeListener onSortChangeListener;
    private OnFilterClickListener onFilterClickListener;

    public FilterBar(Context context){
        this(context,null);
    }

    public FilterBar(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public FilterBar(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Order matters: the layout must be inflated before initView finds the children, and
        // initListener needs those views.
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_filterbar,this,true);
        initView();
        initListener();
    }

    private void initListener() {
        // Clicks are taken on the LinearLayout cells; the TextViews only carry the arrow.
        llNew.setOnClickListener(this);
        llSales.setOnClickListener(this);
        llPice.setOnClickListener(this);
        llFilter.setOnClickListener(this);
    }

    private void initView() {
        llNew = (LinearLayout) findViewById(R.id.ll_newGoods);
        stvNew = (TextView) findViewById(R.id.stv_newGoods);
        llSales = (LinearLayout) findViewById(R.id.ll_sales);
        stvSales = (TextView) findViewById(R.id.stv_sales);
        llPice = (LinearLayout) findViewById(R.id.ll_price);
        stvPice = (TextView) findViewById(R.id.stv_price);
        llFilter = (LinearLayout) findViewById(R.id.ll_filter);
        stvFilter = (TextView) findViewById(R.id.stv_filter);
    }

    /**
     * All start true. The first tap on a cell sets its flag to false and shows filter_up; the next
     * tap sets it back to true with filter_down.
     */
    boolean newGoods = true, sales = true, price = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_filter:
                if(onFilterClickListener != null){
                    onFilterClickListener.filterClick();
                }
                break;

            case R.id.ll_newGoods:
                if(newGoods){
                    newGoods = false;
                    // The drawable goes on the right; 0 for the other sides leaves them without
                    // one.
                    stvNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up , 0);
                }else {
                    newGoods = true;
                    stvNew.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
                }
                if(onSortChangeListener != null){
                    // The flag passed is the one after the flip, so the first tap on new goods
                    // reports sortChange(0, false).
                    onSortChangeListener.sortChange(0,newGoods);
                }
                break;

            case R.id.ll_price:
                if(price){
                    price = false;
                    stvPice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up , 0);
                }else {
                    price = true;
                    stvPice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
                }
                if(onSortChangeListener != null){
                    // Price reports index 2 even though its case comes before sales.
                    onSortChangeListener.sortChange(2,price);
                }
                break;

            case R.id.ll_sales:
                if(sales){
                    sales = false;
                    stvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_up , 0);
                }else {
                    sales = true;
                    stvSales.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.filter_down, 0);
                }
                if(onSortChangeListener != null){
                    onSortChangeListener.sortChange(1,sales);
                }
                // Ids not listed match no case and do nothing.
                break;
        }
    }

    public void setOnSortChangeListener(OnSortChangeListener onSortChangeListener){
        this.onSortChangeListener = onSortChangeListener;
    }

    public void setOnFilterClickListener(OnFilterClickListener onFilterClickListener){
        this.onFilterClickListener = onFilterClickListener;
    }

    public interface OnSortChangeListener{
        /**
         * position is 0, 1 or 2 as above; reverse carries the cell's flag after the toggle.
         */
        void sortChange(int position,boolean reverse);
    }

    public interface OnFilterClickListener{
        void filterClick();
    }
}
