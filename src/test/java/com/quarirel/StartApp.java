/*
 * Runs the whole app as an end-to-end demo. main starts portal.PortalServer in a second JVM and
 * polls its port until it accepts a connection. It then runs this class's one test through
 * JUnitCore and stops the child process whether or not the run succeeded. The test starts the
 * manifest's LAUNCHER activity and moves from screen to screen. For each screen it runs pending
 * main-looper work, draws the screen to a numbered PNG, and lets five seconds of looper time pass.
 * It then follows the first activity that screen started inside the app's own package, and stops
 * when there is none.
 */
package com.quarirel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): main() starts the portal stand-in as its own process, then runs the
 * app under Robolectric as its host: it starts the manifest's LAUNCHER activity, lets time pass so
 * that each screen can open the next, and saves a PNG of each screen it shows under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        // The same port goes to the child as -Dportal.port and to waitForPort, so the two always
        // agree.
        String port = System.getProperty("portal.port", "18443");
        // The child uses this JVM's java binary and class path, so portal.PortalServer resolves
        // from the same build. inheritIO sends the server's output to this console.
        Process portal = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Dportal.port=" + port,
                "-Dportal.keystore=" + System.getProperty("portal.keystore"), "-Dportal.storepass=" + System.getProperty("portal.storepass"),
                "portal.PortalServer").inheritIO().start();
        int status = 1;
        try {
            waitForPort(Integer.parseInt(port));
            Result result = JUnitCore.runClasses(StartApp.class);
            result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
            status = result.wasSuccessful() ? 0 : 1;
        } finally {
            // This is in finally so the server process never outlives a failed wait or run.
            portal.destroy();
        }
        // The exit code is 0 only when every test passed; it stays 1 if any test failed.
        System.exit(status);
    }

    private static void waitForPort(int port) throws InterruptedException {
        // There are 200 tries with a 100 ms pause after each refused connection, so roughly 20
        // seconds pass before it gives up.
        for (int i = 0; i < 200; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("portal stand-in did not start on port " + port);
    }

    @Test
    public void run() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // The first resolved launcher is used. If the manifest declares none, get(0) throws.
        launch.setClassName(app, launchers.get(0).activityInfo.name);
        File screens = new File("target/screens");
        screens.mkdirs();
        // n numbers the PNG files in the order the screens were shown. launch is the loop's only
        // exit condition.
        for (int n = 1; launch != null; n++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, launch).setup().get();
            // This runs work the screen posted during setup, so the bitmap shows its first drawn
            // state.
            shadowOf(Looper.getMainLooper()).idle();
            save(screen, new File(screens, n + "-" + type.getSimpleName() + ".png"));
            // This advances the looper clock by 5 seconds, so work posted with a delay up to then
            // runs, such as a timed hand-off to the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            launch = null;
            // Started intents are drained in order. Ones with no explicit component, or from
            // another package, are skipped. The loop stops at the first in-package one and leaves
            // any later ones unread.
            for (Intent next; launch == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                    launch = next;
                }
            }
        }
    }

    /** Draws the window's decor view into a bitmap and writes it as PNG. */
    private static void save(Activity screen, File file) throws IOException {
        View decor = screen.getWindow().getDecorView();
        // The decor view already has a size from setup's layout. A width or height of 0 would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
