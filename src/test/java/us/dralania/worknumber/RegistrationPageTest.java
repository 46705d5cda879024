/*
 * Tests the registration screen's default country and its phone keypad. open sets the SIM and
 * network country on the telephony shadow before building the activity, because the screen picks
 * its country while it is created; each test then reads the number field and the country stored in
 * the session. The default country comes from the SIM, else the network, else the device locale.
 * The keypad keeps the dialing code in front and allows at most ten digits after it.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistrationPageTest {

    /** Opens the registration screen on a device whose SIM and network report these countries. */
    static RegistrationPage open(String sim, String network) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Set before buildActivity, because the country is read during setup.
        shadowOf(telephony).setSimCountryIso(sim);
        shadowOf(telephony).setNetworkCountryIso(network);
        return Robolectric.buildActivity(RegistrationPage.class).setup().get();
    }

    static String field(RegistrationPage page) {
        return page.enterPhone.getText().toString();
    }

    static String storedCountry() {
        return new SessionManager(RuntimeEnvironment.getApplication()).getUserDetails().get(SessionManager.KEY_COUNTRY);
    }

    static void tap(ImageView key, int times) {
        for (int i = 0; i < times; i++) key.performClick();
    }

    @Test
    public void simCountryComesFirst() {
        RegistrationPage page = open("in", "au");
        assertEquals("+91", field(page));
        assertEquals("in", storedCountry());
    }

    @Test
    public void networkCountryWhenTheSimHasNone() {
        assertEquals("+61", field(open("", "au")));
        assertEquals("au", storedCountry());
    }

    @Test
    public void deviceLocaleWhenNeitherSimNorNetworkHasOne() {
        // With no SIM or network country, the app falls back to the device locale, which
        // Robolectric gives as the US.
        assertEquals("+1", field(open("", "")));
        assertEquals("us", storedCountry());
    }

    @Test
    @Config(qualifiers = "en")
    public void theChooserSetsTheChosenCountryAndItsCode() {
        RegistrationPage page = open("", "");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // INDIA
        assertEquals("+91", field(page));
        assertEquals("in", storedCountry());
        // Eleven taps give "+91" plus ten ones: the eleventh digit is dropped.
        tap(page.one, 11);
        assertEquals("+911111111111", field(page));
    }

    @Test
    public void keypadCapsAtTheCodePlusTenDigitsAndStarAddsNothing() {
        RegistrationPage page = open("us", "");
        // Star is ignored, so after three fives and star the field holds "+1555".
        tap(page.five, 3);
        page.star.performClick();
        assertEquals("+1555", field(page));
        // Three plus eight zeros would make eleven digits, so only seven zeros are kept. The same
        // text is mirrored in enterePhoneNumber.
        tap(page.zero, 8);
        assertEquals("+15550000000", field(page));
        assertEquals("+15550000000", page.enterePhoneNumber);
    }

    @Test
    public void backspaceTrimsAndBringsTheCodeBackAtThePlus() {
        RegistrationPage page = open("us", "");
        page.two.performClick();
        // "+12" goes to "+1", then to "+". The next backspace at "+" puts the country code back.
        tap(page.wrong, 2);
        assertEquals("+", field(page));
        page.wrong.performClick();
        assertEquals("+1", field(page));

        page.three.performClick();
        // A long press clears the field back to the code, so the next digit gives "+14".
        page.wrong.performLongClick();
        page.four.performClick();
        assertEquals("+14", field(page));
    }

    @Test
    public void keysShowTheirPressedImageWhilePressedAndBackIsIgnored() {
        RegistrationPage page = open("us", "");
        // The touch listener only swaps the key's image: the pressed image while down, the normal
        // one on up.
        page.six.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.sixinv, shadowOf(page.six.getDrawable()).getCreatedFromResId());
        page.six.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.sixnowm, shadowOf(page.six.getDrawable()).getCreatedFromResId());
        // The click is delivered through the main looper, so the digit appears only after idling
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("+16", field(page)); // the touch is left to the click

        // Back is swallowed, so the screen cannot be left this way.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }
}
