/*
 * Base for stream list rows. The constructor takes resources from the item view, and the app
 * config and account manager from ComponentHolder's component. That component must therefore be
 * ready before any holder is built. Subclasses fill a row in bind and implement unbind.
 */
package com.yahoo.apps.yahooapp.view.base;

import android.content.res.Resources;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

  public final Resources resources;

  protected final AppConfig yahooAppConfig;
  public final YahooAccountManager accountManager;

  public static final Companion companion = new Companion();

  public abstract void bind(@NonNull StreamItem item, int i);

  public BaseViewHolder(View itemView) {
    super(itemView);
    Resources resources = itemView.getResources();
    this.resources = resources;

    ComponentHolder.Companion holder = ComponentHolder.COMPANION;
    // Each value is read once per holder and kept for the holder's lifetime.
    yahooAppConfig = ComponentHolder.Companion.getComponent()
        .getAppConfig();

    ComponentHolder.Companion holder2 = ComponentHolder.COMPANION;
    this.accountManager = ComponentHolder.Companion.getComponent()
        .getAccountManager();
  }

  public abstract void unbind();

  public static final class Companion {
    private Companion() {
    }

    public Companion(byte b) {
      this();
    }
  }
}
