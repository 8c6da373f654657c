/*
 * Drives the app under Robolectric from a single intent. While the current activity is finishing,
 * it opens the next one that activity started. It then measures and lays out the final window at
 * 1080 by 1920 pixels so its texts and pixels can be read. main runs the same test through
 * JUnitCore so it can be launched as a plain program.
 */
package com.zenbevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The program's start (README): the backend stand-in, then the app from its launcher intent under
 * Robolectric, following the screens it opens. Prints the texts of the screen it lands on and saves
 * it as target/start.png. -Dstart.activity=CLASS (and -Dstart.extras=k=v,k=v) opens that screen instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Each failure's trace goes to stderr, and the exit status is 0 only when the test passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppTestSupport.backend();
        Intent intent;
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
            // Extras are comma-separated key=value pairs split at the first '='; for example
            // "a=b=c" gives key a and value "b=c". Pairs without '=', including the empty default,
            // are skipped. Every value is put as a String.
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                if (pair.contains("=")) {
                    intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                }
            }
        }
        Activity activity = AppTestSupport.open(intent);
        AppTestSupport.await(() -> true);
        // Follows redirects only. The loop stops at the first activity that is still running, even
        // if it started others, or when nothing more was started.
        for (Intent next = AppTestSupport.nextStarted(); next != null && activity.isFinishing(); next = AppTestSupport.nextStarted()) {
            activity = AppTestSupport.open(next);
            AppTestSupport.await(() -> true);
        }
        // Waits real time for replies on other threads, then drains the main looper again before
        // reading the screen.
        Thread.sleep(500);
        AppTestSupport.await(() -> true);
        View root = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand at the same fixed size as the bitmap below,
        // so texts and drawing do not depend on any display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Screen: " + activity.getClass().getName());
        for (String text : AppTestSupport.texts(root)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target directory does not exist,
        // FileOutputStream throws and the test fails.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/start.png");
    }
}
