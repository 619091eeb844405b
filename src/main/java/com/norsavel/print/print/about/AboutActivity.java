/*
 * Looks up this app's own package to read its version name and shows it after the "版本 " prefix.
 * start launches the screen as a new task kept out of the recent-apps list.
 */
package com.norsavel.print.print.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.norsavel.print.R;
import com.norsavel.print.common.base.BaseActivity;

/**
 * 关于我们: 应用名和版本
 */
public class AboutActivity extends BaseActivity {

    public static void start(Context context) {
        Intent it = new Intent(context, AboutActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an Activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        try {
            // On the checked exception the version view keeps whatever text its layout gives it.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.tv_version)).setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
