/*
 * Tests ValidateNumber's code keypad: digits are added both to the field and to enteredCode, the
 * value Continue sends; star adds nothing; backspace removes the last digit; a long press on
 * backspace clears everything.
 */
package us.dralania.worknumber;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateNumberTest {

    static String field(ValidateNumber page) {
        return page.enterPhone.getText().toString();
    }

    @Test
    public void codeKeypadAppendsAndBackspaceTrimsEvenWhenEmpty() {
        ValidateNumber page = Robolectric.buildActivity(ValidateNumber.class).setup().get();
        // Backspace on an empty field leaves it empty and does not fail.
        page.wrong.performClick();
        assertEquals("", field(page));
        page.one.performClick();
        page.two.performClick();
        // Star is ignored, and the nine is removed by the backspace after it, leaving "12".
        page.star.performClick();
        page.nine.performClick();
        page.wrong.performClick();
        assertEquals("12", field(page));
        assertEquals("12", page.enteredCode);

        // Pressing shows the key's pressed image, and releasing puts the normal one back.
        page.one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(R.drawable.oneinv, shadowOf(page.one.getDrawable()).getCreatedFromResId());
        page.one.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(R.drawable.onenorm, shadowOf(page.one.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void longPressClearsTheCodeThatContinueSends() {
        ValidateNumber page = Robolectric.buildActivity(ValidateNumber.class).setup().get();
        page.one.performClick();
        page.two.performClick();
        page.three.performClick();
        // The long press empties both the field and enteredCode, and the next digit starts a new
        // code.
        page.wrong.performLongClick();
        assertEquals("", field(page));
        page.four.performClick();
        assertEquals("4", field(page));
        assertEquals("4", page.enteredCode);
    }
}
