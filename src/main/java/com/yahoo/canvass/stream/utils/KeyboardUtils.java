package com.yahoo.canvass.stream.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

/**
 * A bunch of helper methods to show and hide the keyboard.
 */
public final class KeyboardUtils {
  private KeyboardUtils() {
    //hide constructor
  }

  /**
   * Hides the keyboard from the specified view.
   *
   * @param view the view whose window holds the keyboard
   */
  public static void hideKeyboard(@Nullable View view) {
    // Each null step falls through to a no-op, so a null view, context or service never throws.
    Context context = view != null ? view.getContext() : null;
    Object ims = context != null ? context.getSystemService(Context.INPUT_METHOD_SERVICE) : null;
    InputMethodManager imm = ims instanceof InputMethodManager ? (InputMethodManager)ims : null;
    // Hides only while input is being accepted. view is non-null here because imm can only come
    // from it.
    if (imm != null && imm.isAcceptingText()) {
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
  }

  /**
   * Shows the keyboard on the specified view.
   *
   * @param view the view to focus
   */
  public static void showKeyboard(@Nullable View view) {
    // Focus must succeed first. A view that refuses focus gets no keyboard.
    if (view == null || !view.requestFocus()) {
      return;
    }

    Object ims = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    InputMethodManager imm = ims instanceof InputMethodManager ? (InputMethodManager)ims : null;
    if (imm != null) {
      // SHOW_IMPLICIT marks the request as not explicitly made by the user.
      imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
  }

  /**
   * Shows the keyboard on the specified view after a delayed amount of time.
   *
   * @param view the view to focus
   * @param delayMillis delay before the keyboard is shown
   */
  public static void showKeyboardDelayed(@Nullable View view, int delayMillis) {
    // Focus is requested right away. Only the keyboard call waits delayMillis.
    if (view == null || !view.requestFocus()) {
      return;
    }

    Object ims = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    final InputMethodManager imm = ims instanceof InputMethodManager ? (InputMethodManager)ims : null;
    if (imm != null) {
      // The runnable keeps the view and the manager until it runs from the view's queue.
      view.postDelayed(new Runnable() {
        @Override
        public final void run() {
          imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
      }, delayMillis);
    }
  }

}
