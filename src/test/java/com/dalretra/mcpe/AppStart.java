/*
 * Holds helpers shared by the Robolectric test classes, plus one start-up test that prints what
 * appears. launch resolves the launcher activity through the package manager. gridNames reads
 * labels from freshly built grid cells, and openPreview starts a preview by map id. grantStorage
 * flips the storage permission, and waitFor pumps the main looper for work that finishes later.
 * The other test classes import these statically, so changing a signature here breaks them.
 */
package com.dalretra.mcpe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dalretra.mcpe.ui.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone does, with Robolectric as the host: the Application that the manifest
 * names, then the activity of the manifest's MAIN/LAUNCHER intent. Prints what the first screen
 * shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The launcher activity, found through the manifest as a phone's home screen finds it. */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first matching activity; if the manifest has no MAIN/LAUNCHER activity,
        // this throws IndexOutOfBoundsException.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo;
        intent.setClassName(info.packageName, info.name);
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs tasks posted during start-up, such as the first fragment commit, so the grid exists
        // before callers look it up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The names that the grid's cells show. */
    public static List<String> gridNames(Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // With a null convertView, getView inflates a new cell for each adapter row. Rows that
            // were never laid out on screen are counted too.
            names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }

    /** The preview of one map, opened as a grid cell opens it. */
    public static PreviewActivity openPreview(int id) {
        // The extra is a map's id, not its list index. In the tests' catalogue, id 1 is allMaps
        // index 0.
        return Robolectric.buildActivity(PreviewActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    public static void grantStorage(boolean granted) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        if (granted) {
            app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            app.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Runs the main looper and moves the clock on until the condition holds, for work that Picasso
     * does on its own threads and hands back after a delay.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of both real time and looper time. The
        // method returns silently even if the condition never holds, so callers assert afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            // The real sleep lets background threads finish. idleFor then moves the paused looper
            // clock forward, so delayed results they posted get run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void start() throws Exception {
        Activity activity = launch();
        System.out.println(RuntimeEnvironment.getApplication().getClass().getName() + " started "
                + activity.getClass().getName() + " \"" + activity.getTitle() + "\"; its maps grid shows:");
        for (String name : gridNames(activity)) {
            System.out.println("  " + name);
        }
    }
}
