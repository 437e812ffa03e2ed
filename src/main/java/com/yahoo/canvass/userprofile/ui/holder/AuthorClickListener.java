/*
 * Click handler for a user activity row that forwards the row's author to the author listener. It
 * does nothing when the row has no author or when the listener reference yields null.
 */
package com.yahoo.canvass.userprofile.ui.holder;

import android.view.View;

import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.userprofile.listeners.AuthorListener;
import com.yahoo.canvass.userprofile.ui.viewmodel.UserActivityItemViewModel;

public final class AuthorClickListener implements View.OnClickListener {
  final UserActivityItemViewModel item;

  @Override
  public final void onClick(View view) {
    UserActivityItemViewModel userActivityItemViewModel = this.item;
    Author author = userActivityItemViewModel.author;
    if (author != null) {
      // The listener is read at click time, not when the handler is built, so a listener that has
      // gone away since binding is skipped.
      AuthorListener authorListener = userActivityItemViewModel.listener.get();
      if (authorListener == null) {
        return;
      }
      authorListener.onAuthorClick(author);
    }
  }

  public AuthorClickListener(UserActivityItemViewModel userActivityItemViewModel) {
    this.item = userActivityItemViewModel;
  }
}
