/*
 * Wraps one SharedPreferences file for the app's session: login state, account numbers, the latest
 * call-history and voicemail entries, support-message fields, a blacklist entry, UI flags and an
 * incoming-call flag. Each create or set method puts values through one shared editor and commits
 * them together, and the getUserDetails maps read them back with fixed fallbacks. Writers and
 * readers meet only through the key strings, so a value is found only when both sides use the same
 * key and the same type, String or int. Some keys, such as KEY_PLAY, KEY_PHONE and KEY_TOKEN, are
 * written by more than one method, and the last commit wins.
 */
package us.dralania.worknumber;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    public static final String KEY_SIGNUPEMAIL = "email12121";
    public static final String KEY_CALL_STATUS = "callstatus";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_BACK = "back";
    public static final String KEY_BNUMBER = "blacklistednumber";
    public static final String KEY_PLAY = "play";
    public static final String KEY_CARRIER = "carrier";
    public static final String KEY_COUNT = "count";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_PIN = "pin";
    public static final String KEY_CALLING_NUMBER="callingnumber";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_INCOMING_CALLERID = "incomingcallerid";
    /**
     * The preference key here is the literal text "0"; callReceived stores "1" under it,
     * clearCallReceived stores "0", and getCallState falls back to "0" when nothing is stored.
     */
    public static final String KEY_INCOMCALL = "0";
    public static final String KEY_ALERTDATE = "alertdate";
    /**
     * From here on the key fields are not final, so reassigning one moves where every instance
     * reads and writes that value.
     */
    public static String KEY_CALLERID = "callerid";
    public static String KEY_CALLDATE = "calldate";
    public static String SUPP_MSG = "msgQuery";
    public static String SUPP_DATE = "msgDate";
    public static String SUPP_TYPE = "msgType";
    public static String SUPP_COUNT = "supp_count";
    public static String KEY_ADDRESS = "address";
    public static String KEY_NAME = "name";
    public static String KEY_CALL_CALLERID = "callerid1";
    public static String KEY_CALL_CALLDATE = "calldate1";
    public static String KEY_CALL_ADDRESS = "address1";
    public static String KEY_CALL_NAME = "name1";
    public static String KEY_TEXT = "text";
    public static String KEY_CALL_TEXT = "ctext";
    public static String KEY_AUDIOFILE = "audiofile";
    public static String KEY_CALL_AUDIOFILE = "audiofile1";
    /**
     * These four keys are read in getUserDetails2; within this class they can be written only
     * through setgreetingtype.
     */
    public static String KEY_CALL_BLACKLIST = "bflag";
    public static String KEY_CALL_RECORD = "Rflag";
    public static String KEY_VMNUM = "vmnumber";
    public static String KEY_ACCNUM = "accessnum";
    public static String KEY_TFNUM = "tollfreenum";
    public static String KEY_PHOTO = "PIC";
    public static String Clicked = "clickedg";
    public static String CClicked = "cclickedg";
    public static String KEY_FINALJ = "j";
    public static String KEY_CALL_FINALJ = "j1";
    public static String KEY_ALERT = "alert";
    private static final String PREF_NAME = "";
    private static final String IS_LOGIN = "IsLoggedIn";
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context _context;
    SharedPreferences pref;
    /**
     * One editor per instance is reused by every writer; puts stay pending on it until the next
     * commit, so values put before a skipped commit are saved by whichever commit runs next.
     */
    SharedPreferences.Editor editor;
    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }
    public void createVmNumber(String vmnum) {
        editor.putString(KEY_VMNUM, vmnum);
        // commit writes synchronously on the calling thread; its boolean result is not checked
        // here or in any other method of this class.
        editor.commit();
    }
    /**
     * Sets IS_LOGIN to true, which isLoggedIn reads and the splash screen uses to pick the next
     * screen.
     */
    public void createLoginSession(String phone, String pin, String tokenid) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_PIN, pin);
        editor.putString(KEY_TOKEN, tokenid);
        editor.commit();
    }
    /**
     * Same as createLoginSession but also stores the calling number, which getUserDetails returns
     * as "null" if it was never set.
     */
    public void createLoginSession2(String phone, String pin, String tokenid,String callingNumber) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_PIN, pin);
        editor.putString(KEY_TOKEN, tokenid);
        editor.putString(KEY_CALLING_NUMBER,callingNumber);
        editor.commit();
    }
    public void createcountry(String country) {
        editor.putString(KEY_COUNTRY, country);
        editor.commit();
    }
    public void createcallingstatus(String callingstatus) {
        editor.putString(KEY_CALL_STATUS, callingstatus);
        editor.commit();
    }
    public void createaccessnum(String accnum,String tfnum) {
        editor.putString(SessionManager.KEY_ACCNUM, accnum);
        editor.putString(KEY_TFNUM, tfnum);
        editor.commit();
    }
    public void createTokenSession(String token) {
        editor.putString(KEY_TOKEN, token);
        editor.commit();
    }
    /**
     * Signup methods store contact fields but leave IS_LOGIN alone, so isLoggedIn stays false
     * after them until a login session is created.
     */
    public void createsignup1(String email, String country) {
        editor.putString(KEY_SIGNUPEMAIL, email);
        editor.putString(KEY_COUNTRY, country);
        editor.commit();
    }
    /**
     * The count is stored as an int and read back by getUserDetails3 under SUPP_COUNT, while the
     * three strings come back through getUserDetails.
     */
    public void createSupportSession(String msg, String type, String date, int count) {
        editor.putString(SUPP_MSG, msg);
        editor.putString(SUPP_DATE, date);
        editor.putString(SUPP_TYPE, type);
        editor.putInt(SUPP_COUNT, count);
        editor.commit();
    }
    public void createcallogsSession(int clicked) {
        editor.putInt(Clicked, clicked);
        editor.commit();
    }
    public void createcontactsSession(int cclicked) {
        editor.putInt(CClicked, cclicked);
        editor.commit();
    }
    /**
     * Stores a string under any caller-chosen key, and GetGreetingType returns "" for a key never
     * set. SharedPreferences throws ClassCastException when a key is read as another type, so this
     * must not write a key that getUserDetails1 or getUserDetails3 reads as an int.
     */
    public void setgreetingtype(String key, String val) {
        editor.putString(key, val);
        editor.commit();
    }
    public String GetGreetingType(String key) {
        return pref.getString(key, "");
    }
    public void createsignupSession(String phone, String pin, String email, String country) {
        editor.putString(KEY_PHONE, phone);
        editor.putString(KEY_COUNTRY, country);
        editor.putString(KEY_SIGNUPEMAIL, email);
        editor.putString(KEY_PIN, pin);
        editor.commit();
    }
    public void createPhone(String phone) {
        editor.putString(KEY_PHONE, phone);
        editor.commit();
    }
    public void createAlert(String alert) {
        editor.putString(KEY_ALERT, alert);
        editor.commit();
    }
    public void createAlertDate(String alertdate) {
        editor.putString(KEY_ALERTDATE, alertdate);
        editor.commit();
    }
    public void createPlay(String play) {
        editor.putString(KEY_PLAY, play);
        editor.commit();
    }
    public void createbackPress(String backpp) {
        editor.putString(KEY_BACK, backpp);
        editor.commit();
    }
    /**
     * The call entry uses the separate "...1" keys, so it does not overwrite the voicemail entry;
     * j lands under KEY_CALL_FINALJ for getUserDetails3 and pic under KEY_PHOTO for
     * getUserDetails2.
     */
    public void createCallHistorySession(String callerid, String calldate, String address, String name, int j, String pic) {
        System.out.println(callerid + calldate + address + name + j);
        try {
            editor.putString(KEY_CALL_CALLERID, callerid);
            editor.putString(KEY_CALL_CALLDATE, calldate);
            editor.putString(KEY_CALL_ADDRESS, address);
            editor.putString(KEY_CALL_NAME, name);
            editor.putInt(KEY_CALL_FINALJ, j);
            editor.putString(KEY_PHOTO, pic);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * count goes under KEY_COUNT for getUserDetails1; only one number is held, each call replacing
     * the last.
     */
    public void blacklistSession(String number, int count) {
        try {
            editor.putInt(KEY_COUNT, count);
            editor.putString(KEY_BNUMBER, number);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void createVoicemailSession(String callerid, String calldate, String address, String name, String text, String audiofile, String play, int j) {
        System.out.println(callerid + calldate + address + name + j);
        try {
            editor.putString(KEY_CALLERID, callerid);
            // KEY_PLAY is also set by createPlay, so the later of the two calls decides the stored
            // value; j is read back by getUserDetails1 under KEY_FINALJ.
            editor.putString(KEY_PLAY, play);
            editor.putString(KEY_CALLDATE, calldate);
            editor.putString(KEY_ADDRESS, address);
            editor.putString(KEY_NAME, name);
            editor.putString(KEY_TEXT, text);
            editor.putString(KEY_AUDIOFILE, audiofile);
            editor.putInt(KEY_FINALJ, j);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Exceptions are swallowed without output here and in the two methods below, and the commit is
     * then skipped, so the stored flag keeps its old value.
     */
    public void callReceived() {
        try {
            editor.putString(KEY_INCOMCALL, "1");
            editor.commit();
        } catch (Exception e) {
        }
    }
    public void setIncomingCallerid(String calledid) {
        try {
            editor.putString(KEY_INCOMING_CALLERID, calledid);
            editor.commit();
        } catch (Exception e) {
        }
    }
    public String getIncomingCallerid() {
        // Returns null when unset, whereas getUserDetails maps the same key to "Unknown".
        return pref.getString(KEY_INCOMING_CALLERID, null);
    }
    public void clearCallReceived() {
        try {
            editor.putString(KEY_INCOMCALL, "0");
            editor.commit();
        } catch (Exception e) {
        }
    }
    public String getCallState() {
        return pref.getString(KEY_INCOMCALL, "0");
    }
    /**
     * Missing values come back as the four-letter text "null", not as null, so callers must
     * compare against that text; before any login, for example, get(KEY_PHONE) gives "null". Other
     * fallbacks are "false" for call status, "vibrate" for alert, "play" for play, "none" for back
     * and "Unknown" for the incoming caller id.
     */
    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_PHONE, pref.getString(KEY_PHONE, "null"));
        user.put(KEY_CALLING_NUMBER, pref.getString(KEY_CALLING_NUMBER, "null"));
        user.put(KEY_INCOMING_CALLERID, pref.getString(KEY_INCOMING_CALLERID, "Unknown"));
        user.put(KEY_TOKEN, pref.getString(KEY_TOKEN, "null"));
        user.put(KEY_VMNUM, pref.getString(KEY_VMNUM, "null"));
        user.put(KEY_CALL_STATUS, pref.getString(KEY_CALL_STATUS, "false"));
        user.put(KEY_ACCNUM, pref.getString(KEY_ACCNUM, "null"));
        user.put(KEY_TFNUM, pref.getString(KEY_TFNUM, "null"));
        user.put(KEY_COUNTRY, pref.getString(KEY_COUNTRY, "null"));
        user.put(KEY_SIGNUPEMAIL, pref.getString(KEY_SIGNUPEMAIL, "null"));
        user.put(KEY_ALERT, pref.getString(KEY_ALERT, "vibrate"));
        user.put(KEY_PLAY, pref.getString(KEY_PLAY, "play"));
        user.put(KEY_BACK, pref.getString(KEY_BACK, "none"));
        user.put(KEY_PIN, pref.getString(KEY_PIN, "null"));
        user.put(KEY_CALLERID, pref.getString(KEY_CALLERID, "null"));
        user.put(KEY_CARRIER, pref.getString(KEY_CARRIER, "null"));
        user.put(KEY_ALERTDATE, pref.getString(KEY_ALERTDATE, "null"));
        user.put(KEY_CALLDATE, pref.getString(KEY_CALLDATE, "null"));
        user.put(KEY_ADDRESS, pref.getString(KEY_ADDRESS, "null"));
        user.put(KEY_NAME, pref.getString(KEY_NAME, "null"));
        user.put(KEY_TEXT, pref.getString(KEY_TEXT, "null"));
        user.put(KEY_AUDIOFILE, pref.getString(KEY_AUDIOFILE, "null"));
        user.put(KEY_BNUMBER, pref.getString(KEY_BNUMBER, "null"));
        user.put(SUPP_MSG, pref.getString(SUPP_MSG, "null"));
        user.put(SUPP_DATE, pref.getString(SUPP_DATE, "null"));
        user.put(SUPP_TYPE, pref.getString(SUPP_TYPE, "null"));
        return user;
    }
    /**
     * Reads the call-history side of the store; each entry falls back to the text "null".
     */
    public HashMap<String, String> getUserDetails2() {
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(KEY_CALL_CALLERID, pref.getString(KEY_CALL_CALLERID, "null"));
        user.put(KEY_CALL_BLACKLIST, pref.getString(KEY_CALL_BLACKLIST, "null"));
        user.put(KEY_CALL_RECORD, pref.getString(KEY_CALL_RECORD, "null"));
        user.put(KEY_CALL_CALLDATE, pref.getString(KEY_CALL_CALLDATE, "null"));
        user.put(KEY_CALL_ADDRESS, pref.getString(KEY_CALL_ADDRESS, "null"));
        user.put(KEY_CALL_NAME, pref.getString(KEY_CALL_NAME, "null"));
        user.put(KEY_CALL_TEXT, pref.getString(KEY_CALL_TEXT, "null"));
        user.put(KEY_CALL_AUDIOFILE, pref.getString(KEY_CALL_AUDIOFILE, "null"));
        user.put(KEY_PHOTO, pref.getString(KEY_PHOTO, "null"));
        return user;
    }
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }
    /**
     * Int-valued counters and click flags, each 0 when never stored.
     */
    public HashMap<String, Integer> getUserDetails3() {
        HashMap<String, Integer> user = new HashMap<String, Integer>();
        user.put(KEY_CALL_FINALJ, pref.getInt(KEY_CALL_FINALJ, 0));
        user.put(SUPP_COUNT, pref.getInt(SUPP_COUNT, 0));
        user.put(Clicked, pref.getInt(Clicked, 0));
        user.put(CClicked, pref.getInt(CClicked, 0));
        return user;
    }
    public HashMap<String, Integer> getUserDetails1() {
        HashMap<String, Integer> user = new HashMap<String, Integer>();
        user.put(KEY_FINALJ, pref.getInt(KEY_FINALJ, 0));
        user.put(KEY_COUNT, pref.getInt(KEY_COUNT, 0));
        return user;
    }
}
