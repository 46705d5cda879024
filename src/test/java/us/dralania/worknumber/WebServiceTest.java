/*
 * Runs the registration and verification screens against an HTTP server on the loopback address,
 * started again for each test. startServer answers every path with the current reply and records
 * each request, then sets ServiceHandler's server property so the app's requests go to this
 * server; stopServer clears the property and stops the server. A test sets reply, taps Continue,
 * and awaitReply idles the main looper until the screen's buffering dialog closes. The asserts
 * then check the recorded query, the values saved in SessionManager, and which popup, alert, toast
 * or activity followed.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import us.dralania.worknumber.util.ServiceHandler;

/** Registration and verification against a small HTTP server of the test's own on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    /**
     * The app's alert text when there is no network or the reply is neither "true" nor "false".
     */
    static final String ALERT = "Unable To Establish Connection with the Server, Make Sure you are Connected to Internet";

    HttpServer server;
    /** Each request's path and raw query, as the app sent them. */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Volatile because the server's handler thread reads it while the test thread changes it
     * between requests.
     */
    volatile String reply;
    SessionManager session;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The raw path and query are kept encoded, so a "+" in the number is recorded as %2B.
            requests.add(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            // Any test whose code sends a request must set reply first.
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set before any screen is built, so the first request already uses this server.
        System.setProperty(ServiceHandler.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        session = new SessionManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(ServiceHandler.SERVER_PROPERTY);
        server.stop(0);
    }

    /** Runs the main looper until the buffering dialog is gone, as the reply's handling does. */
    static void awaitReply(Dialog buffering) throws InterruptedException {
        // Ten seconds, after which the test fails with a message instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (buffering.isShowing()) {
            assertTrue("the buffering dialog is still up", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
            R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /** Taps these digits on the screen's keypad. */
    static void type(Activity page, String keys) {
        // Only the characters 0 to 9 are allowed, because each one picks its view from DIGITS.
        for (char key : keys.toCharArray()) page.findViewById(DIGITS[key - '0']).performClick();
    }

    static boolean popupShows() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // The length popup is the dialog that contains popuptext3, which tells it apart from the
        // alert.
        return latest != null && latest.isShowing() && latest.findViewById(R.id.popuptext3) != null;
    }

    static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static String nextStarted(Activity page) {
        return shadowOf(page).getNextStartedActivity().getComponent().getClassName();
    }

    RegistrationPage register(String digits) {
        RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
        type(page, digits);
        page.continuButton.performClick();
        return page;
    }

    /** Continues in the terms dialog and waits for the reply. */
    static void acceptTerms(RegistrationPage page) throws InterruptedException {
        // The request is sent only after the terms are accepted, as the negative-button test
        // shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitReply(page.dialog3);
    }

    @Test
    public void registerChecksTheLengthAndTheNetworkBeforeSending() {
        // Eight digits after +1 are too few, so the popup shows.
        register("55501001");
        assertTrue(popupShows());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the alert shows and nothing is sent.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        register("5550100123");
        assertEquals(ALERT, alertMessage());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void registerSendsTheNumberAndTrueOpensTheCodeScreen() throws Exception {
        reply = "{\"success\":\"true\"}";
        RegistrationPage page = register("5550100123");
        acceptTerms(page);
        assertEquals(List.of("/SpoofVoice_WebServices_Ver1/ValidateNumber?number=%2B15550100123"), requests);
        // Registration saves the number and country that ValidateNumber sends next, and verify
        // seeds the same two keys.
        assertEquals("+15550100123", session.GetGreetingType("tempnumber"));
        assertEquals("us", session.GetGreetingType("selectedcountry"));
        assertEquals(ValidateNumber.class.getName(), nextStarted(page));
    }

    @Test
    public void registerShowsThePopupOnFalseAndTheAlertOnAnythingElse() throws Exception {
        reply = "{\"success\":\"false\"}";
        RegistrationPage page = register("5550100123");
        acceptTerms(page);
        assertTrue(popupShows());

        reply = "{\"success\":\"maybe\"}";
        // The same page is tapped again, and the terms dialog shows a second time.
        page.continuButton.performClick();
        acceptTerms(page);
        assertEquals(ALERT, alertMessage());
        // Neither reply opened another screen.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void decliningTheTermsEndsTheProcess() {
        register("5550100123");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining kills the app's own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(requests.isEmpty());
    }

    ValidateNumber verify(String code) {
        session.setgreetingtype("tempnumber", "+15550100123");
        session.setgreetingtype("selectedcountry", "us");
        ValidateNumber page = Robolectric.buildActivity(ValidateNumber.class).setup().get();
        type(page, code);
        page.continuButton.performClick();
        return page;
    }

    @Test
    public void verifyShowsThePopupForACodeOfAnotherLength() {
        // A four-digit code gets the popup and no request, while the five-digit codes below are
        // sent.
        verify("1234");
        assertTrue(popupShows());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void verifySendsTheCodeAndTrueLogsInWithTheNewestCallsFirst() throws Exception {
        reply = "{\"success\":\"true\",\"username\":\"15550100123\",\"balance\":\"2.50\",\"spverifycustomer\":\"yes\","
                + "\"callhistory\":[{\"n\":\"a\"},{\"n\":\"b\"},{\"n\":\"c\"}]}";
        ValidateNumber page = verify("12345");
        awaitReply(page.dialog3);

        String request = requests.get(0);
        // The query fields are number, randomnumber, country and deviceid, in that order.
        assertTrue(request, request.startsWith("/SpoofVoice_WebServices_Ver1/ValidateVerificationCode"
                + "?number=%2B15550100123&randomnumber=12345&country=us&deviceid="));
        // The device id must not be empty.
        assertFalse(request.endsWith("deviceid="));
        assertEquals("2.50", session.GetGreetingType("balance"));
        // The verified flag's key is the returned username followed by "verified".
        assertEquals("true", session.GetGreetingType("15550100123verified"));
        assertEquals("yes", session.GetGreetingType("spverifycustomer"));
        // The call-history array is stored in reverse order, so a, b, c comes back as c, b, a,
        // wrapped in a callhistory object.
        assertEquals("{\"callhistory\":[{\"n\":\"c\"},{\"n\":\"b\"},{\"n\":\"a\"}]}", session.GetGreetingType("callhistory"));
        // The review value is stored in another preferences file, not in SessionManager.
        assertEquals("signup", page.getSharedPreferences("", 0).getString("review", null));
        assertTrue(session.isLoggedIn());
        assertEquals("15550100123", session.getUserDetails().get(SessionManager.KEY_PHONE));
        // On login the username is stored as both the phone and the PIN.
        assertEquals("15550100123", session.getUserDetails().get(SessionManager.KEY_PIN));
        assertEquals(SpoofCaller.class.getName(), nextStarted(page));
    }

    @Test
    public void verifyShowsNoResponseOnFalseAndTheAlertOnAnythingElse() throws Exception {
        reply = "{\"success\":\"false\"}";
        ValidateNumber page = verify("12345");
        awaitReply(page.dialog3);
        // A "false" reply shows a toast rather than the alert.
        assertEquals("No Response", ShadowToast.getTextOfLatestToast());

        reply = "{\"success\":\"maybe\"}";
        page.continuButton.performClick();
        awaitReply(page.dialog3);
        assertEquals(ALERT, alertMessage());
        // Neither reply logs the user in.
        assertFalse(session.isLoggedIn());
    }

    @Test
    public void verifyDismissesTheBufferingWhenTheReplyIsNotJson() throws Exception {
        // A body that is not JSON still has to close the buffering dialog, or awaitReply fails.
        reply = "Service Unavailable";
        ValidateNumber page = verify("12345");
        awaitReply(page.dialog3);
        assertFalse(session.isLoggedIn());
    }
}
