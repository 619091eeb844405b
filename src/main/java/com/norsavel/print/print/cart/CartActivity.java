package com.norsavel.print.print.cart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;

/**
 * 购物车: hosts CartFragment, which brings its own title bar, list and bottom bar. CartAdapter
 * casts its context to this activity for the progress dialog.
 */
public class CartActivity extends BaseActivity {

    /** 直接启动 */
    public static void start(Context context) {
        Intent it = new Intent(context, CartActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // A re-created activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_cart, new CartFragment())
                    .commit();
        }
    }
}
