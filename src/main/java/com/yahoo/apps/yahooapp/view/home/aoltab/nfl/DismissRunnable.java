/*
 * Posts true to the fragment view model's navigate-to-NFL signal, queued on the UI thread after a
 * banner tap.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab.nfl;

final class DismissRunnable implements Runnable {

  @Override
  public final void run() {
    listener.fragment.nflViewModel
        .getNflBannerNavigateToNFLFragment().postValue(true);
  }

  DismissRunnable(NflBannerClickListener listener) {
    this.listener = listener;
  }

  final NflBannerClickListener listener;
}
