/*
 * Reuses the whole confirm-order screen under its own activity class; only start differs, putting
 * the bean under the same PRO_UP key with the same intent flags.
 */
package com.norsavel.print.print.order;

import android.content.Context;
import android.content.Intent;

import com.norsavel.print.print.special.ProUpdateBean;

public  class ConfirmOrderSActivity extends ConfirmOrderActivity {

    public static void start(Context context, ProUpdateBean bean){
        Intent intent = new Intent(context, ConfirmOrderSActivity.class);
        intent.putExtra(PRO_UP,bean);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

}
