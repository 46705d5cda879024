/*
 * Extends EditText so that a registered listener sees each key event before the input method
 * handles it; onKeyPreIme passes the event on and then returns false, so normal handling still
 * follows.
 */
package us.dralania.worknumber;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ChatEditText extends EditText {
    /**
     * Null until setKeyImeChangeListener is called; key events are then not forwarded anywhere.
     */
    private KeyImeChange keyImeChangeListener;

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyImeChangeListener(KeyImeChange listener) {
        keyImeChangeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyImeChangeListener != null) {
            keyImeChangeListener.onKeyIme(keyCode, event);
        }
        return false;
    }
    public interface KeyImeChange {
        public void onKeyIme(int keyCode, KeyEvent event);
    }
}
