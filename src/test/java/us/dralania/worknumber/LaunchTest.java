/*
 * Launches the app as a launcher would and checks where the splash screen leads, both without and
 * with a stored login, and that the manifest both declares and requests the C2D message
 * permission. launchAndWait looks up the launcher activity by the class name in the manifest's
 * launch intent, builds it, advances the main looper past the splash delay, and returns the intent
 * the splash started.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Starts the manifest's launcher activity and lets the splash delay pass. */
    private static Intent launchAndWait() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("us.dralania.worknumber");
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The splash delay must end within these three seconds, or the isFinishing check below
        // fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashOpensRegistrationWhenLoggedOutAndWritesItsFlags() throws Exception {
        Intent next = launchAndWait();
        assertEquals(RegistrationPage.class.getName(), next.getComponent().getClassName());
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // These values are read through a new SessionManager, so the splash must have stored them,
        // not just held them in memory.
        assertEquals("mainpage", session.GetGreetingType("comingfrom"));
        assertEquals("true", session.GetGreetingType("playingrecord"));
        assertEquals("false", session.GetGreetingType("duringcall"));
    }

    @Test
    public void splashOpensSpoofCallerWhenLoggedIn() throws Exception {
        // A stored login is enough to send the splash to SpoofCaller instead of RegistrationPage.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession("+15550100", "+15550100", "us");
        assertEquals(SpoofCaller.class.getName(), launchAndWait().getComponent().getClassName());
    }

    @Test
    public void manifestDeclaresAndUsesTheC2dMessagePermission() throws Exception {
        PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                "us.dralania.worknumber", PackageManager.GET_PERMISSIONS);
        // This checks only the first entry, so the C2D permission must be the first one the
        // manifest declares.
        assertEquals(Manifest.permission.C2D_MESSAGE, info.permissions[0].name);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.C2D_MESSAGE));
    }
}
