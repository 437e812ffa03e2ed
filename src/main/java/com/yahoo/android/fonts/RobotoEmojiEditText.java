/*
 * Adds emoji handling to an editable Roboto text view. The view's key listener and input
 * connection are routed through one lazily created EmojiEditTextHelper, and the maximum emoji
 * count is read from XML attributes during construction.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.emoji.R;
import androidx.emoji.widget.EmojiEditTextHelper;

/**
 * A {@link RobotoEditText} with emoji support.
 */
public class RobotoEmojiEditText extends RobotoEditText
{
    // guards against running the initialization more than once
    private boolean initialized;
    /**
     * Created on first use rather than when the field is initialized, because the superclass
     * constructor can call the overridden setKeyListener before this class's fields are assigned.
     */
    private EmojiEditTextHelper emojiHelper;

    /**
     * Reads maxEmojiCount from the EmojiEditText styleable, falling back to Integer.MAX_VALUE when
     * the attribute set has no such value.
     */
    final class EmojiAttributes {
        int maxEmojiCount;

        EmojiAttributes(View view, AttributeSet attrs, int defStyleAttr) {
                if (attrs != null) {
                    TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.EmojiEditText, defStyleAttr, 0);
                    maxEmojiCount = a.getInteger(R.styleable.EmojiEditText_maxEmojiCount, Integer.MAX_VALUE);
                    // The TypedArray is recycled as soon as its one value is read.
                    a.recycle();
                }
        }
    }

    public RobotoEmojiEditText(final Context context, final AttributeSet attrs) {
        // Defaults to the platform editTextStyle, so the view is styled like an ordinary EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Creates a new RobotoEmojiEditText.
     *
     * @param context The application's context.
     * @param attrs An attribute set.
     * @param defStyle A default style to apply.
     */
    public RobotoEmojiEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        if (!initialized) {
            initialized = true;

            final EmojiAttributes attributes = new EmojiAttributes(this, attrs, defStyle);
            getEmojiHelper().setMaxEmojiCount(attributes.maxEmojiCount);

            // Passes the current listener back through the override below, so it is wrapped by the
            // helper's key listener before reaching TextView.
            KeyListener keyListener = super.getKeyListener();
            setKeyListener(keyListener);
        }
    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        super.setKeyListener(getEmojiHelper().getKeyListener(keyListener));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // Returns the helper's wrapper around the platform connection, not the platform connection
        // itself.
        return getEmojiHelper().onCreateInputConnection(inputConnection, editorInfo);
    }

    private EmojiEditTextHelper getEmojiHelper() {
        if (emojiHelper == null) {
            emojiHelper = new EmojiEditTextHelper(this);
        }
        return emojiHelper;
    }

}
