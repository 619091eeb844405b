package com.norsavel.print.shop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norsavel.print.AppTest;
import com.norsavel.print.R;
import com.norsavel.print.print.home.HomePrintActivity;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** The print jobs' start: a signed-in user at home, near the seed's shops, opens the nearest one. */
public abstract class ShopFlow extends AppTest {

    protected static final String PHONE = "13800138000";

    @After
    public void clearLocation() {
        System.clearProperty("print.latitude");
        System.clearProperty("print.longitude");
    }

    /** Home → the first (nearest) shop of the list → its detail screen. */
    protected Activity openNearestShop() throws Exception {
        signIn(PHONE, "123456");
        System.setProperty("print.latitude", "39.9087");
        System.setProperty("print.longitude", "116.4590");
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final Activity home = launch(HomePrintActivity.class, new Intent());
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_shopList);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list.getChildCount() > 0;
            }
        });
        list.getChildAt(0).performClick();
        return next(home);
    }
}
