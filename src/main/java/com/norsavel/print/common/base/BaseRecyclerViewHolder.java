/*
 * Abstract ViewHolder base; subclasses pass the inflated item view straight to
 * RecyclerView.ViewHolder.
 */
package com.norsavel.print.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView基类
 */

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }
}
