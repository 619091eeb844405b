/*
 * Starts the local backend, points the app at it through the "print.baseUrl" system property, and
 * then resolves the package's LAUNCHER activity. It builds that activity under Robolectric and
 * follows the chain of activities that finish themselves and start another, for at most five
 * screens. Each screen that stays up, or that ends the chain, is drawn by save() into a 1080x1920
 * bitmap and written to target/screens. The server is stopped in a finally block, so a failed
 * launch still releases it.
 */
package com.norsavel.print;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import server.BackendServer;

/**
 * The start command (see README): starts the backend replacement, points the app at it, launches the
 * manifest's LAUNCHER activity as Android would, follows the screens it starts, saves what each draws to
 * target/screens/*.png and prints the activity shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        // Set before the first activity is built. The property is not cleared afterwards; only the
        // server is stopped.
        System.setProperty("print.baseUrl", server.baseUrl());
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage("com.norsavel.print");
            // The query is limited to this package. If the manifest declares no LAUNCHER activity,
            // get(0) throws; if it declares several, the first one returned is used.
            List<ResolveInfo> launchers = org.robolectric.RuntimeEnvironment.getApplication()
                    .getPackageManager().queryIntentActivities(main, 0);
            // setClassName mutates and returns the same intent, which makes it explicit, so
            // getComponent() below names the class to load.
            Intent intent = main.setClassName("com.norsavel.print", launchers.get(0).activityInfo.name);
            // Each pass builds the activity named by intent. The loop ends when an activity does
            // not finish itself or starts nothing, and five passes cap a chain of screens that
            // keep forwarding.
            for (int i = 0; intent != null && i < 5; i++) {
                // setup() drives the activity through create, start, postCreate, resume and
                // visible, so its views exist before anything is drawn.
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                // In PAUSED looper mode, posted work runs only when the looper is idled. This runs
                // the tasks already due, so anything posted during setup has happened before the
                // checks below.
                ShadowLooper.idleMainLooper();
                // Reads the recorded intent of an activity this one started, or null if it started
                // none.
                Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                // A screen that finished and handed on to another is a pass-through and is not
                // saved. A screen that finished with nothing next is saved, so the last screen
                // reached is always written.
                if (!activity.isFinishing() || next == null) {
                    save(activity);
                    System.out.println("Shown: " + activity.getClass().getName());
                }
                // Only a finishing activity leads on. One that stays ends the loop even if it also
                // started another.
                intent = activity.isFinishing() ? next : null;
            }
        } finally {
            server.stop();
        }
    }

    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Exact 1080x1920 specs make the layout independent of the emulated display size. The
        // decor view must be measured and laid out before it can draw.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode makes this draw real pixels into the bitmap.
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The file is named after the simple class name, so a second visit to the same activity
        // overwrites the earlier image.
        try (FileOutputStream out = new FileOutputStream(new File(dir, activity.getClass().getSimpleName() + ".png"))) {
            // PNG is lossless, so the quality value of 100 is ignored by compress.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
