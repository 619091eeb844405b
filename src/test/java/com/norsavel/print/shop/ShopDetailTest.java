/*
 * Opens the nearest shop's detail screen through ShopFlow and checks each field against the
 * server's shop. It then drives the route chooser dialog. The map option first answers with a
 * toast while the map app is absent. Once the package is registered with the shadow package
 * manager, the same click starts an activity whose intent uses the map app's URI scheme, and
 * cancel closes the dialog.
 */
package com.norsavel.print.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.norsavel.print.R;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class ShopDetailTest extends ShopFlow {

    @Test
    public void shopDetailShowsTheServersShopAndOpensTheRouteChooser() throws Exception {
        final Activity shop = openNearestShop();
        // The layout's own text stands until the server's shop arrives.
        waitText(shop, R.id.tv_name, "墨香快印(国贸店)");
        assertEquals("地址:北京市朝阳区建国门外大街1号国贸商城B1", text(shop, R.id.tv_address));
        assertEquals("电话 : 010-65051001", text(shop, R.id.tv_phone));
        assertEquals("08:30-22:00", text(shop, R.id.tv_startAndEnd_time));
        assertEquals("0.00km", text(shop, R.id.tv_m));
        assertEquals("金牌商家", text(shop, R.id.tv_level));

        click(shop, R.id.fab_toshop);
        // getLatestDialog returns the dialog shown most recently, so it is read right after the
        // click, before anything else can open another dialog.
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertNotNull(chooser);
        assertEquals(true, chooser.isShowing());
        TextView gaode = (TextView) chooser.findViewById(R.id.Gould_Map);
        gaode.performClick();
        waitForToast("请先安装高德地图");
        // Installed, it takes the route.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package in the shadow package manager turns the same click from the
        // install toast into a route start; the chooser stays open between the two clicks, so the
        // same view is clicked again.
        Shadows.shadowOf(shop.getPackageManager()).installPackage(amap);
        gaode.performClick();
        assertEquals("androidamap", Shadows.shadowOf(shop).getNextStartedActivity().getScheme());
        chooser.findViewById(R.id.cancel_TextView).performClick();
        assertEquals(false, chooser.isShowing());
    }
}
