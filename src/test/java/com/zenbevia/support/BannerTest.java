/*
 * Checks that BannerUtils given an empty picture list still shows three indicator dots, runs one
 * timer thread however often it is started, and stops that thread on cacle.
 */
package com.zenbevia.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbevia.view.BannerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rotating banner falls back to the built-in pictures and keeps one timer. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Counts live threads whose names start with "Timer-", the default name java.util.Timer gives
     * its thread.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getName().startsWith("Timer-")).count();
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, because timer threads start and end
     * asynchronously, then asserts the final count.
     */
    private static void awaitTimers(long expected) throws InterruptedException {
        for (int i = 0; i < 100 && timerThreads() != expected; i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, timerThreads());
    }

    @Test
    public void restartingTheBannerKeepsOneTimerAndClosingStopsIt() throws InterruptedException {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout dots = new LinearLayout(home);
        // Baseline taken before the banner exists, since other timers may already be running.
        long before = timerThreads();
        BannerUtils banner = new BannerUtils(home, new ViewPager(home), url -> { });
        banner.setIndicator(dots);
        banner.init();
        for (int i = 0; i < 3; i++) {
            banner.startBanner(new ArrayList<>(), "home");
        }
        // An empty list still yields three dots, and three starts do not add more, so each start
        // replaces the dots.
        assertEquals(3, dots.getChildCount());
        // Exactly one timer thread above the baseline, despite three starts.
        awaitTimers(before + 1);
        banner.cacle();
        // After cacle the count returns to the baseline.
        awaitTimers(before);
    }
}
