/*
 * A module row with no content: bind and unbind do nothing, and the module header listeners are
 * never set.
 */
package com.yahoo.apps.yahooapp.view.base;

import android.view.View;

import androidx.annotation.NonNull;

public final class EmptyModuleViewHolder extends ModuleViewHolder {

  public EmptyModuleViewHolder(@NonNull View itemView) {
    super(itemView);
  }

  @Override
  public final void bind(@NonNull StreamItem articleInfo, int itemPos) {
  }

  @Override
  public final void unbind() {
  }
}
