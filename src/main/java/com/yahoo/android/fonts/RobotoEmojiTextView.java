package com.yahoo.android.fonts;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.emoji.widget.EmojiTextViewHelper;

/**
 * A {@link RobotoTextView} with emoji support.
 */
public class RobotoEmojiTextView extends RobotoTextView
{
    // guards against running the initialization more than once
    private boolean initialized;
    /**
     * Created lazily because setFilters and setAllCaps can run from the superclass constructor,
     * before this class's fields are set.
     */
    private EmojiTextViewHelper emojiHelper;

    public RobotoEmojiTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Creates a new RobotoEmojiTextView.
     *
     * @param context The application's context.
     * @param attrs An attribute set.
     * @param defStyle A default style to apply.
     */
    public RobotoEmojiTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (!initialized) {
            initialized = true;
            // Installs the helper's transformation method once the superclass is built.
            getEmojiHelper().updateTransformationMethod();
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The given filters are combined with the helper's own before reaching the view.
        super.setFilters(getEmojiHelper().getFilters(filters));
    }

    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        // The helper is told after the view so both agree on the caps setting.
        getEmojiHelper().setAllCaps(allCaps);
    }


    private EmojiTextViewHelper getEmojiHelper() {
        if (emojiHelper == null) {
            emojiHelper = new EmojiTextViewHelper(this);
        }
        return emojiHelper;
    }

}
