/*
 * Launches the app's launcher activity inside Robolectric and saves a PNG of its first screen.
 * main runs the single start test through JUnitCore, so the Robolectric runner and the NATIVE
 * graphics mode on the class provide the Android environment and real drawing. Failures are
 * printed and turn into exit status 1. start resolves the launcher activity by intent, builds it
 * with that intent, idles the main looper so queued work runs, and then draws the decor view into
 * a bitmap.
 */
package com.pelvotra.primexadmin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does from the home screen: the manifest's launcher activity, under
 * Robolectric (the host here), against the running stub server. It then writes a picture of the
 * screen to target/start.png. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Request.method limits the run to start. Going through JUnitCore instead of calling start
        // directly is what lets @RunWith set up Robolectric.
        List<Failure> failures = new JUnitCore().run(Request.method(AppStart.class, "start")).getFailures();
        for (Failure failure : failures) {
            System.err.println(failure.getTrace());
        }
        // The status is 0 only when no failure was reported, so a calling script can tell the
        // outcome.
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // The first resolved activity is taken. If nothing matched, get(0) throws and the run ends
        // with status 1.
        Class<? extends Activity> main = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // The intent is given the resolved component's explicit name, and setup() takes the
        // activity through create, start and resume until it is visible.
        Activity activity = Robolectric.buildActivity(main, launcher.setClassName(found.get(0).activityInfo.packageName, main.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the laid-out decor view, and createBitmap rejects a zero width or
        // height.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + main.getName() + "; screen written to target/start.png");
    }
}
