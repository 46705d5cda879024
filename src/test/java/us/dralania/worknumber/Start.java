/*
 * Drives the app by hand under Robolectric: main runs the single test under JUnit, prints any
 * failure's trace and exits with 0 on success or 1 on failure. The test starts the launcher
 * activity, waits past the splash, and prints the screen that ends up on top. Each line of
 * standard input is then split into taps, and each tap is applied to the showing dialog or, if
 * there is none, the screen. After each line, follow opens every activity that was started and
 * prints the new top screen.
 */
package us.dralania.worknumber;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Starts the app as a launcher does, under Robolectric, and prints the screen that shows. Then
 * each line read from the input is a row of taps: a keypad digit, a view id (continueButton,
 * wrong, star) or the text of a button on the screen or its dialog (Continue, cancel, OK).
 * Not run by the test command; the README gives its command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Indexed by digit value, so "5" maps to the keypad view named five.
     */
    private static final String[] DIGITS = {"zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine"};

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = open(launch);
        // Three seconds covers the splash delay, as in LaunchTest.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        screen = follow(screen);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            for (String tap : line.trim().split("\\s+")) {
                if (tap.isEmpty()) continue;
                // A showing dialog takes every tap, so its buttons are found before anything on
                // the screen behind it.
                View root = dialog() != null ? dialog().getWindow().getDecorView() : screen.getWindow().getDecorView();
                // Only a single character 0 to 9 counts as a digit. Longer input is matched as an
                // id name or as button text.
                String name = tap.matches("\\d") ? DIGITS[tap.charAt(0) - '0'] : tap;
                View target = find(root, name, screen);
                while (target != null && !target.isClickable()) target = (View) target.getParent();
                if (target == null) {
                    System.out.println("no \"" + tap + "\" to tap here");
                    // An unknown tap drops the rest of the line, but the screen is still followed
                    // and printed below.
                    break;
                }
                target.performClick();
                // Thirty idles of 50 ms give about one and a half seconds for a background reply
                // to post its result to the main looper.
                for (int i = 0; i < 30; i++) { // lets a request on a worker thread come back
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                // Declining the terms ends the process, as WebServiceTest checks, so reading input
                // stops there.
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("The app's process ended.");
                    return;
                }
            }
            // Runs once per input line, after all its taps.
            screen = follow(screen);
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens each screen that the showing one started, then prints the one on top. */
    private static Activity follow(Activity screen) throws ClassNotFoundException {
        // A newly opened screen may itself start another at once, so this repeats until none is
        // pending and returns the last one.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = open(next);
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        if (dialog() != null) {
            System.out.println("== dialog");
            print(dialog().getWindow().getDecorView());
        }
        return screen;
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed, and only a showing one counts.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, so text in hidden parts is never printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The view with this id name or this text. */
    private static View find(View view, String name, Activity screen) {
        // The search is depth first and returns the first view whose id name or text matches. Text
        // is compared ignoring case, so "continue" finds a "Continue" button.
        if (view.getId() > 0 && view.getId() == screen.getResources().getIdentifier(name, "id", screen.getPackageName())
                || view instanceof TextView && name.equalsIgnoreCase(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, screen);
                if (found != null) return found;
            }
        }
        return null;
    }
}
