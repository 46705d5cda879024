/*
 * Tests that SessionManager keeps what its setters write, by reading each value back through a new
 * manager on the same application, as the next screen would. Each test gets a fresh application
 * with empty preferences, so the defaults for unset keys can be checked. The readers split values
 * into maps: getUserDetails holds the account and string values, getUserDetails2 the call-history
 * strings, and getUserDetails1 and getUserDetails3 the integer counts.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    /**
     * A new manager is built for each test instance, on that test's application.
     */
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** A second manager reads what the first one stored, as the next screen does. */
    private SessionManager reopened() {
        return new SessionManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void loginIsStoredAndRead() {
        assertFalse(session.isLoggedIn());
        // The arguments are phone, PIN, token and calling number, and the reads below check each
        // one under its key.
        session.createLoginSession2("15550100", "1234", "tok", "15550199");
        HashMap<String, String> user = reopened().getUserDetails();
        assertTrue(reopened().isLoggedIn());
        assertEquals("15550100", user.get(SessionManager.KEY_PHONE));
        assertEquals("1234", user.get(SessionManager.KEY_PIN));
        assertEquals("tok", user.get(SessionManager.KEY_TOKEN));
        assertEquals("15550199", user.get(SessionManager.KEY_CALLING_NUMBER));
    }

    @Test
    public void accountDetailsComeBackOrGiveTheirDefaults() {
        HashMap<String, String> unset = session.getUserDetails();
        // An unset country comes back as the four-letter string "null", so a null check won't see
        // that it is missing.
        assertEquals("null", unset.get(SessionManager.KEY_COUNTRY));
        assertEquals("Unknown", unset.get(SessionManager.KEY_INCOMING_CALLERID));
        assertEquals("false", unset.get(SessionManager.KEY_CALL_STATUS));
        assertEquals("vibrate", unset.get(SessionManager.KEY_ALERT));
        assertEquals("play", unset.get(SessionManager.KEY_PLAY));
        assertEquals("none", unset.get(SessionManager.KEY_BACK));

        session.createVmNumber("vm");
        session.createcountry("in");
        session.createcallingstatus("true");
        session.createaccessnum("acc", "800");
        session.createTokenSession("tok");
        // createcountry, createsignupSession and createsignup1 all write the country, and the last
        // write, "au", is the one read below.
        session.createsignupSession("555", "pin", "a@b.c", "us");
        session.createsignup1("d@e.f", "au");
        // This overwrites the phone "555" that createsignupSession stored, while that call's PIN
        // is kept because later calls don't set one.
        session.createPhone("556");
        session.createAlert("ring");
        session.createAlertDate("2026-12-15");
        session.createPlay("stop");
        session.createbackPress("home");
        HashMap<String, String> user = reopened().getUserDetails();
        assertEquals("vm", user.get(SessionManager.KEY_VMNUM));
        assertEquals("au", user.get(SessionManager.KEY_COUNTRY));
        assertEquals("true", user.get(SessionManager.KEY_CALL_STATUS));
        assertEquals("acc", user.get(SessionManager.KEY_ACCNUM));
        assertEquals("800", user.get(SessionManager.KEY_TFNUM));
        assertEquals("tok", user.get(SessionManager.KEY_TOKEN));
        assertEquals("pin", user.get(SessionManager.KEY_PIN));
        assertEquals("d@e.f", user.get(SessionManager.KEY_SIGNUPEMAIL));
        assertEquals("556", user.get(SessionManager.KEY_PHONE));
        assertEquals("ring", user.get(SessionManager.KEY_ALERT));
        assertEquals("2026-12-15", user.get(SessionManager.KEY_ALERTDATE));
        assertEquals("stop", user.get(SessionManager.KEY_PLAY));
        assertEquals("home", user.get(SessionManager.KEY_BACK));
    }

    @Test
    public void callStateAndIncomingCallerId() {
        // Before any call the state is "0" and the caller id is null, while getUserDetails reports
        // "Unknown" for the same unset id.
        assertEquals("0", session.getCallState());
        assertNull(session.getIncomingCallerid());
        session.callReceived();
        session.setIncomingCallerid("15550123");
        assertEquals("1", reopened().getCallState());
        assertEquals("15550123", reopened().getIncomingCallerid());
        // getUserDetails reads the same stored caller id that setIncomingCallerid wrote.
        assertEquals("15550123", reopened().getUserDetails().get(SessionManager.KEY_INCOMING_CALLERID));
        session.clearCallReceived();
        assertEquals("0", reopened().getCallState());
    }

    @Test
    public void entriesComeBackThroughTheirReaders() {
        // The int arguments of these setters are counts, read back through getUserDetails1 and
        // getUserDetails3 below.
        session.createCallHistorySession("555", "today", "addr", "Ann", 3, "pic");
        session.createVoicemailSession("556", "yesterday", "addr2", "Bob", "hello", "a.mp3", "pause", 4);
        session.blacklistSession("557", 2);
        session.createSupportSession("help", "bug", "now", 5);
        session.createcallogsSession(6);
        session.createcontactsSession(7);

        HashMap<String, String> calls = reopened().getUserDetails2();
        assertEquals("555", calls.get(SessionManager.KEY_CALL_CALLERID));
        assertEquals("today", calls.get(SessionManager.KEY_CALL_CALLDATE));
        assertEquals("Ann", calls.get(SessionManager.KEY_CALL_NAME));
        assertEquals("pic", calls.get(SessionManager.KEY_PHOTO));
        // The call-history setter never writes a blacklist value, so it reads as the string
        // "null".
        assertEquals("null", calls.get(SessionManager.KEY_CALL_BLACKLIST));
        HashMap<String, String> user = reopened().getUserDetails();
        assertEquals("556", user.get(SessionManager.KEY_CALLERID));
        assertEquals("hello", user.get(SessionManager.KEY_TEXT));
        assertEquals("a.mp3", user.get(SessionManager.KEY_AUDIOFILE));
        // The voicemail setter writes the same play key as createPlay, so either call can change
        // it.
        assertEquals("pause", user.get(SessionManager.KEY_PLAY));
        assertEquals("557", user.get(SessionManager.KEY_BNUMBER));
        assertEquals("help", user.get(SessionManager.SUPP_MSG));
        assertEquals("bug", user.get(SessionManager.SUPP_TYPE));
        HashMap<String, Integer> counts1 = reopened().getUserDetails1();
        // 4 is the voicemail setter's last argument, and 2 is the count from blacklistSession.
        assertEquals(4, (int) counts1.get(SessionManager.KEY_FINALJ));
        assertEquals(2, (int) counts1.get(SessionManager.KEY_COUNT));
        HashMap<String, Integer> counts3 = reopened().getUserDetails3();
        // The 3, 5, 6 and 7 come from the call-history, support, call-log and contacts setters in
        // that order.
        assertEquals(3, (int) counts3.get(SessionManager.KEY_CALL_FINALJ));
        assertEquals(5, (int) counts3.get(SessionManager.SUPP_COUNT));
        assertEquals(6, (int) counts3.get(SessionManager.Clicked));
        assertEquals(7, (int) counts3.get(SessionManager.CClicked));
    }

    @Test
    public void keyValuesAreFreeAndEmptyWhenUnset() {
        // GetGreetingType gives "" for an unset key, unlike the "null" from getUserDetails, and
        // any key name can be stored with setgreetingtype.
        assertEquals("", session.GetGreetingType("tempnumber"));
        session.setgreetingtype("tempnumber", "+15550100");
        assertEquals("+15550100", reopened().GetGreetingType("tempnumber"));
    }
}
