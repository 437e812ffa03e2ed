/*
 * Stand-in for androidx.emoji's EmojiTextViewHelper (androidx.emoji is not served): the members
 * RobotoEmojiTextView calls. With no emoji font bundled, text is shown with the platform's own
 * emoji, so the filters and transformation stay the view's own.
 */
package androidx.emoji.widget;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper {
    public EmojiTextViewHelper(TextView textView) {
    }

    public void updateTransformationMethod() {
    }

    public InputFilter[] getFilters(InputFilter[] filters) {
        return filters;
    }

    /** The view has applied the caps itself; there is no emoji transformation to adjust. */
    public void setAllCaps(boolean allCaps) {
    }
}
