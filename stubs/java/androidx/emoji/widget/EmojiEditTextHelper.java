/*
 * Stand-in for androidx.emoji's EmojiEditTextHelper (androidx.emoji is not served): the members
 * RobotoEmojiEditText calls. With no emoji font bundled, typed emoji are shown with the platform's
 * own glyphs, so the key listener and input connection stay the view's own.
 */
package androidx.emoji.widget;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public final class EmojiEditTextHelper {
    public EmojiEditTextHelper(EditText editText) {
    }

    /** No emoji are replaced here, so there is no count to cap. */
    public void setMaxEmojiCount(int maxEmojiCount) {
    }

    public KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo outAttrs) {
        return inputConnection;
    }
}
