/*
 * Passes themeResId to AlertDialog, where 0 selects the context's default dialog theme, then calls
 * init() once the superclass is constructed.
 */
package com.norsavel.print.common.widget;

import android.app.AlertDialog;
import android.content.Context;

public class PayDialog extends AlertDialog {
    protected PayDialog(Context context) {
        this(context,0);
    }

    protected PayDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init(){

    }
}
