/*
 * Runs the app as a user would see it, under Robolectric with native graphics at a 360x640 dp
 * xhdpi screen. It starts the launcher Activity named in the manifest and follows up to five
 * Activities, each started by the one before. For the last one reached, it prints the view tree
 * through dump and saves a PNG of its window. StandIn.start() is called first so the app's
 * requests have a server.
 */
package com.obnonex.passenger.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import com.obnonex.passenger.StandIn;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Not a unit test (no *Test name): started by ShowApp.main. Launches the manifest's launcher Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {
    @Test
    public void show() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the Activity started is whatever
        // the manifest marks as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> cls =
            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, launch).setup().get();
        // as a user waits: past the splash to each Activity that the shown one starts
        for (int i = 0; i < 5; i++) {
            // Fifty rounds of 100 ms give each Activity about five seconds. The real sleep lets
            // background threads run while the main looper is idled for the same simulated time.
            for (int t = 0; t < 50; t++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            // This is the first Activity the current one started, and null means it started none.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next == null) break;
            System.out.println("started: " + next.getComponent().getClassName());
            // Each next Activity is built from its own intent so its extras carry over, and only
            // the latest one is kept.
            a = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = a.getWindow().getDecorView();
        System.out.println("window " + root.getWidth() + "x" + root.getHeight());
        dump(a, root, "");
        // The output path comes from the "screenshot" system property and defaults to
        // target/screen.png.
        String out = System.getProperty("screenshot", "target/screen.png");
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the file.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out);
    }

    /**
     * Prints the view tree depth first, two spaces deeper per level, with each view's class,
     * resource id name, text, and left/top/size relative to its parent. Views that are not VISIBLE
     * are not printed, but their children are still walked.
     */
    public static void dump(Activity a, View v, String indent) {
        String id = "";
        // Ids with no resource entry, such as ids made at runtime, throw here, and the line is
        // then printed without an id.
        try { if (v.getId() != View.NO_ID) id = " #" + a.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getVisibility() == View.VISIBLE) {
            System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(a, g.getChildAt(i), indent + "  ");
        }
    }
}
