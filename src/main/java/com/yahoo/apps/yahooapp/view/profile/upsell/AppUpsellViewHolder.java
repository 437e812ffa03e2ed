/*
 * Binds a promoted-app row. It shows the app's icon and name, then checks on an io thread whether
 * the package is installed and sets the action label and tap target from the result on the main
 * thread. An installed app gets an open label and its launch intent; otherwise, or if the check
 * fails, the row offers install and opens a market intent. The pending check lives in
 * installedCheckDisposable and is disposed at the start of each bind, so a late result for an
 * earlier item cannot overwrite a recycled row.
 */
package com.yahoo.apps.yahooapp.view.profile.upsell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R.id;
import com.yahoo.apps.yahooapp.R.string;
import com.yahoo.apps.yahooapp.util.EnabledPackageObservable;
import com.yahoo.apps.yahooapp.util.ShareUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class AppUpsellViewHolder extends UpsellViewHolder {
  private final ImageView iconView;
  private final TextView nameView;
  private final FrameLayout actionBackground;
  private final TextView actionView;
  private Disposable installedCheckDisposable;

  public AppUpsellViewHolder(View v) {
    super(v);

    iconView = (ImageView) v.findViewById(id.upellAppIcon);
    nameView = (TextView) v.findViewById(id.upsellAppName);
    actionBackground = (FrameLayout) v.findViewById(id.upsellActionBg);
    actionView = (TextView) v.findViewById(id.upsellAction);
  }

  @Override
  public final void bind(UpsellItem item) {
    final Context context = itemView.getContext();
    if (installedCheckDisposable != null) {
      installedCheckDisposable.dispose();
      installedCheckDisposable = null;
    }
    // Non-app items and non-Activity contexts leave the row untouched after the old check is
    // cancelled, because the Activity is needed for its package manager and for starting intents.
    if (!(item instanceof AppUpsellItem)
        || !(context instanceof Activity)) {
      return;
    }

    final AppUpsellItem appItem = (AppUpsellItem) item;
    iconView.setImageResource(appItem.iconRes);
    nameView.setText(appItem.nameRes);
    // The label and click target are cleared until the check answers, so a recycled row never
    // shows or runs the previous app's action meanwhile.
    actionView.setText("");
    actionBackground.setOnClickListener(null);

    // Checks in the background whether the app is installed and updates the row on the main thread
    Single<Boolean> installedCheck = Single.create(
        new EnabledPackageObservable(context, appItem.packageName))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    installedCheckDisposable = installedCheck.subscribe((Consumer) new Consumer() {
      public final void accept(Object t) {
        Intent launchIntent;
        Boolean installed = (Boolean) t;
        // Only the label and listener change here; the icon and name were already set before the
        // check started.
        getActionView(AppUpsellViewHolder.this).setText(
            installed.booleanValue() ? string.profile_upsell_open
                : string.profile_upsell_install);
        if (installed) {
          launchIntent =
              ((Activity) context).getPackageManager().getLaunchIntentForPackage(appItem.packageName);
        } else {
          launchIntent = ShareUtils.Companion.marketIntent(appItem.packageName);
        }

        getActionBackground(AppUpsellViewHolder.this)
            .setOnClickListener((OnClickListener) new OnClickListener() {
              public final void onClick(View v) {
                ShareUtils.Companion.startActivitySafely((Activity) context, launchIntent);
              }
            });
      }
    }, (Consumer) new Consumer() {
      // Any error from the installed check lands here and falls back to the same install action
      // used when the app is absent.
      public final void accept(Object t) {
        // If the check fails, offer to install the app
        getActionView(AppUpsellViewHolder.this).setText(string.profile_upsell_install);
        getActionBackground(AppUpsellViewHolder.this).setOnClickListener((OnClickListener) new OnClickListener() {
          public final void onClick(View v) {
            ShareUtils.Companion.startActivitySafely((Activity) context,
                ShareUtils.Companion.marketIntent(appItem.packageName));
          }
        });
      }
    });
  }

  /**
   * Static accessors let the anonymous consumers and listeners reach the holder's private views.
   */
  public static final TextView getActionView(AppUpsellViewHolder holder) {
    return holder.actionView;
  }

  public static final FrameLayout getActionBackground(AppUpsellViewHolder holder) {
    return holder.actionBackground;
  }
}
