/*
 * A single Robolectric test drives the real launch path while a StubServer runs. It then prints
 * the visible text tree and saves PNG images of the final screen and of any dialog still open. The
 * main method lets it run outside Maven and exit with status 0 or 1.
 */
package at.solmerel.pricedex;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import pricedex.stub.StubServer;

/**
 * "Start the app": starts the stand-in server, launches the launcher activity of the manifest under
 * Robolectric, follows the activity it hands over to (a fresh install goes to onboarding), prints
 * the texts on screen and writes app/target/launch-*.png. -Dpricedex.onboarded=true marks the
 * onboarding as done first, so the shell shows. Run:
 * mvn -B -o -q test -Dtest=LaunchApp -DfailIfNoTests=false -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Started before anything touches the app; the finally block stops it even when a step
        // throws.
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            if (Boolean.getBoolean("pricedex.onboarded")) {
                // commit writes synchronously, so the flag is stored before the launcher activity
                // reads it.
                app.getSharedPreferences("pricedex_prefs", 0).edit().putInt("onboarding_version", 1).commit();
            }
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = start(intent);
            // An activity that hands over at once (finish + startActivity) is followed.
            for (int i = 0; i < 3 && activity.isFinishing(); i++) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next == null) break;
                activity = start(next);
            }
            // Advances the main looper by three seconds of virtual time, so delayed posts and
            // animations run before the capture.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            String name = activity.getClass().getSimpleName();
            // The decor view covers the whole window, including the toolbar and system bars drawn
            // by the app.
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + name + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            print(root, "  ");
            System.out.println("== screenshot: " + screenshot(root, "launch-" + name).getAbsolutePath());
            // The latest dialog is reported only while it is still showing, not when it was
            // already dismissed.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View dialogRoot = dialog.getWindow().getDecorView();
                System.out.println("== dialog over " + name);
                print(dialogRoot, "  ");
                System.out.println("== screenshot: " + screenshot(dialogRoot, "launch-" + name + "-dialog").getAbsolutePath());
            }
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class named by the intent's component must be an Activity, or asSubclass throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume; the idle afterwards runs
        // what those callbacks posted.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void print(View view, String indent) {
        // isShown is false for a hidden view or one with a hidden ancestor, so whole invisible
        // subtrees are skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint instead; every other TextView prints its text, and
            // an empty text prints nothing.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                // Newlines become spaces, so each view stays on one output line.
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + " ");
        }
    }

    private static File screenshot(View root, String name) throws Exception {
        // The size is at least 1x1 because createBitmap rejects a zero width or height, which
        // happens for a window that was never laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so under Maven it lands in the module's
        // target folder.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Runs the test through JUnit directly and turns its result into the process exit status.
     */
    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
    }
}
