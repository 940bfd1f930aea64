/*
 * Robolectric tests drive MainActivity through Play's helpers. Each tap clicks a view by its id
 * name, or presses Back, and then drains the main looper. Each test then checks the visible
 * screens, the samples the SoundPool played, intents the activity started, or how often the ad
 * stubs logged. Every test method gets a freshly set-up activity, because JUnit builds a new test
 * instance for each method and the field initializer runs each time.
 */
package com.privinia.drums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private void tap(String name) {
        Play.step(activity, name);
    }

    /**
     * The InterstitialAd stub logs one line per show(), so this counts the interstitials shown
     * during the current test.
     */
    private static int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void startsOnTheMenuWithTheBannerRequested() {
        assertEquals("start menu", Play.screen(activity));
        // The AdView stub logs once per loadAd, so exactly one entry means setup requested the
        // banner once.
        assertEquals(1, ShadowLog.getLogsForTag("AdView").size());
    }

    @Test
    public void moreButtonOpensTheStoreOrElseItsWebPage() {
        tap("button2_more");
        assertEquals("market://search?q=pub:Example+Studio", shadowOf(activity).getNextStartedActivity().getDataString());

        String page = "http://play.google.com/store/search?q=pub:Example+Studio";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        // With activity checking on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. The market intent now fails, so only the registered web page
        // can open.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap("button2_more");
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachKitButtonShowsOnlyItsPads() {
        for (int kit = 1; kit <= 3; kit++) {
            tap("button1_start");
            tap("choose" + kit);
            assertEquals("kit " + kit + " pads", Play.screen(activity));
            tap("back");
            assertEquals("start menu", Play.screen(activity));
        }
    }

    @Test
    public void eachPadPlaysItsKitsSample() {
        for (int kit = 1; kit <= 3; kit++) {
            // The drum views are clicked without first opening their kit screen, because
            // performClick works whatever the view's visibility.
            for (int pad = 1; pad <= 8; pad++) {
                tap("drum_" + kit + "_" + pad);
                // played() clears its record on every call, so each tap must yield only its own
                // sample, e.g. kit 2 pad 3 gives just set_2_3.
                assertEquals(Collections.singletonList("set_" + kit + "_" + pad), Play.played(activity));
            }
        }
    }

    @Test
    public void startOpensTheKitSelectionBackReturnsToTheMenuAndBackThereCloses() {
        tap("button1_start");
        assertEquals("kit selection", Play.screen(activity));
        tap("back");
        assertEquals("start menu", Play.screen(activity));
        assertFalse(activity.isFinishing());
        tap("back");
        assertTrue(activity.isFinishing());
        activity.onDestroy();
        // getField reaches the private soundPool by name, so renaming that field in MainActivity
        // breaks this line and Play.played.
        assertEquals(0, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "soundPool"), "mState"));
    }

    @Test
    public void interstitialShowsOnEverySecondScreenChangeOrAfterItsDelay() {
        // The count rises on every second screen change: start 0, back 1, start 1, choose1 2.
        tap("button1_start");
        assertEquals(0, interstitialsShown());
        tap("back");
        assertEquals(1, interstitialsShown());
        tap("button1_start");
        assertEquals(1, interstitialsShown());
        tap("choose1");
        assertEquals(2, interstitialsShown());

        // A fresh GAdv with a 500 ms delay shows nothing after 499 ms of looper time, and shows at
        // 500 ms, so the delay runs on the main looper's clock.
        new GAdv(activity).showAD(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(2, interstitialsShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(3, interstitialsShown());
    }
}
