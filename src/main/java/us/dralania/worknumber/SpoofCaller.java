package us.dralania.worknumber;

import android.app.Activity;

/**
 * The screen that the splash screen and ValidateNumber open once the user is logged in.
 */
public class SpoofCaller extends Activity {
}
