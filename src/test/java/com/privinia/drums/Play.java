/*
 * Runs MainActivity under Robolectric as a console session, and also supplies the helpers that
 * MainActivityTest uses. main runs the run test through JUnit. run reads one view id name or
 * "back" per line from standard input and applies it through step. After each step it prints the
 * samples played, the data of each intent started, and the visible screens. Views and sounds are
 * found by resource name through getIdentifier, so the names here must match the app's layout ids
 * and raw files.
 */
package com.privinia.drums;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The start command (README), not a test. */
@RunWith(RobolectricTestRunner.class)
public class Play {
    public static void main(String[] args) {
        // The exit code is 0 only when run passed, and 1 otherwise.
        System.exit(JUnitCore.runClasses(Play.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends Log output to the console, including the ad stubs' banner and interstitial lines.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("screen: " + screen(activity));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The session ends at the end of input, or once Back has finished the activity.
        for (String line; (line = in.readLine()) != null; ) {
            if (!step(activity, line.trim())) {
                System.out.println("no view named " + line);
                continue;
            }
            for (String sample : played(activity)) System.out.println("played: " + sample);
            // Drains every intent started during the step, oldest first.
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("opened: " + intent.getData());
            }
            if (activity.isFinishing()) return;
            System.out.println("screen: " + screen(activity));
        }
    }

    /** Taps the view of that id name, or presses Back; false if there is no such view. */
    static boolean step(Activity activity, String name) {
        View view = view(activity, name);
        // "back" presses Back whether or not a view has that name.
        if (name.equals("back")) {
            activity.onBackPressed();
        } else if (view == null) {
            return false;
        } else {
            view.performClick();
        }
        // idle runs only the tasks already due on the main looper. Work from the click finishes
        // before the caller looks, while delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The screens that show: "start menu", "kit selection" or "kit N pads", joined by " + ". */
    static String screen(Activity activity) {
        List<String> screens = new ArrayList<>();
        if (shown(activity, "menu")) screens.add("start menu");
        if (shown(activity, "choose_layout")) screens.add("kit selection");
        for (int kit = 1; kit <= 3; kit++) {
            // A kit counts only while both inner_layout and its drum_layoutN are visible. Several
            // screens may show at once, e.g. "start menu + kit selection".
            if (shown(activity, "inner_layout") && shown(activity, "drum_layout" + kit)) screens.add("kit " + kit + " pads");
        }
        return String.join(" + ", screens);
    }

    private static boolean shown(Activity activity, String name) {
        // Checks only the view's own visibility flag, not its parents'. The named view must exist,
        // since its result is dereferenced directly.
        return view(activity, name).getVisibility() == View.VISIBLE;
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The raw names of the samples played since the last call. */
    static List<String> played(Activity activity) {
        ShadowSoundPool pool = shadowOf(ReflectionHelpers.<SoundPool>getField(activity, "soundPool"));
        List<String> names = new ArrayList<>();
        // 24 samples are 3 kits of 8 pads. Index 10 gives kit 10/8+1=2 and pad 10%8+1=3, which is
        // set_2_3.
        for (int sample = 0; sample < 24; sample++) {
            String name = "set_" + (sample / 8 + 1) + "_" + (sample % 8 + 1);
            if (pool.wasResourcePlayed(activity.getResources().getIdentifier(name, "raw", activity.getPackageName()))) names.add(name);
        }
        // Resetting the record makes the next call report only newer plays.
        pool.clearPlayed();
        return names;
    }
}
