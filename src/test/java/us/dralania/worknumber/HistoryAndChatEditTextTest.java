/*
 * Robolectric tests for two small classes: History must write its three strings back in the order
 * its CREATOR read them, and ChatEditText must report pre-IME keys to its listener without
 * consuming them.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HistoryAndChatEditTextTest {

    @Test
    public void historyComesBackWholeThroughItsCreator() {
        Parcel in = Parcel.obtain();
        in.writeString("7");
        in.writeString("Ann");
        in.writeString("A");
        // Rewinds the parcel so the creator reads from the first string that was written.
        in.setDataPosition(0);
        History history = History.CREATOR.createFromParcel(in);

        Parcel out = Parcel.obtain();
        // Reading the strings back in the written order fails if either side reorders its fields.
        history.writeToParcel(out, history.describeContents());
        out.setDataPosition(0);
        assertEquals("7", out.readString());
        assertEquals("Ann", out.readString());
        assertEquals("A", out.readString());
    }

    @Test
    public void chatEditTextHandsPreImeKeysToItsListenerAndLetsThemThrough() {
        ChatEditText field = new ChatEditText(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.hint, "Message").build());
        List<Integer> keys = new ArrayList<>();
        field.setKeyImeChangeListener((keyCode, event) -> keys.add(keyCode));
        // A false result lets the key go on to the view's normal handling after the listener has
        // seen it.
        boolean consumed = field.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(consumed);
        assertEquals(List.of(KeyEvent.KEYCODE_BACK), keys);
        // The hint given in the attribute set survives, so the attributes reach the base view.
        assertEquals("Message", field.getHint().toString());
    }
}
