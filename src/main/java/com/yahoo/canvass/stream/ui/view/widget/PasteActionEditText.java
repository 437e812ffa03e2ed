/*
 * An EditText that tells an optional Refreshable listener when the user picks paste from the text
 * context menu, then handles the menu item as usual.
 */
package com.yahoo.canvass.stream.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.yahoo.canvass.stream.ui.view.listeners.Refreshable;

public final class PasteActionEditText extends AppCompatEditText {

  /**
   * Public and may stay null, in which case pastes go through with no callback.
   */
  public Refreshable pasteListener;

  public PasteActionEditText(Context context) {
    super(context);
  }

  public PasteActionEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PasteActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // Notify the listener before the paste itself is handled
    if (android.R.id.paste == id && pasteListener != null) {
      pasteListener.onRefreshRequested();
    }

    return super.onTextContextMenuItem(id);
  }
}
