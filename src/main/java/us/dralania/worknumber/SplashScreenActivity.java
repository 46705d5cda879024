/*
 * Shows a splash layout, resets three string flags in the session store, tints the status bar on
 * some Android releases, and after a fixed delay opens RegistrationPage or SpoofCaller depending
 * on whether a login session exists. The delayed Runnable and onDestroy share one Handler, and
 * onDestroy cancels whatever is still pending, so routing runs only if the activity lives through
 * the whole delay.
 */
package us.dralania.worknumber;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class SplashScreenActivity extends Activity {

    /**
     * Delay in milliseconds before routing, so 3000 means three seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
    SessionManager session;
    Handler handler;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @SuppressLint("NewApi") @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        session = new SessionManager(getApplicationContext());
        // Written on every launch, so values left under these keys by an earlier run are replaced
        // before later screens read them through GetGreetingType.
        session.setgreetingtype("comingfrom","mainpage");
        session.setgreetingtype("playingrecord","true");
        session.setgreetingtype("duringcall","false");
        // The release string is matched by prefix, so only releases starting "5.", "6." or "7."
        // get the tint; "8.1" or "10", for example, skip it, and the NewApi lint warning for these
        // calls is suppressed by the annotation on onCreate.
        if (Build.VERSION.RELEASE.startsWith("5.") || Build.VERSION.RELEASE.startsWith("6.")
                || Build.VERSION.RELEASE.startsWith("7.") ) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The translucent-status flag is cleared and system-bar backgrounds drawn so that the
            // color set next takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.bluelight));
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // With no login session, registration opens; otherwise SpoofCaller opens.
                if (!session.isLoggedIn()) {
                    Intent i = new Intent(SplashScreenActivity.this, RegistrationPage.class);
                    startActivity(i);
                } else {
                    Intent in1 = new Intent(SplashScreenActivity.this, SpoofCaller.class);
                    startActivity(in1);
                }
                // finish removes the splash from the back stack, so Back from the next screen does
                // not return to it.
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    /**
     * A splash closed before the delay ends, for example by Back, opens no next screen.
     */
    @Override
    protected void onDestroy() {
        // A null token makes removeCallbacksAndMessages drop every pending callback on this
        // handler, the routing Runnable included.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
