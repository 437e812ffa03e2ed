/*
 * Dagger factory that returns a new presenter on each get call. InstanceHolder keeps one shared
 * factory, created when that holder class loads.
 */
package com.yahoo.canvass.widget.trendingtags.presenter;

import dagger.internal.Factory;

public final class TrendingTagsPresenterFactory implements Factory<TrendingTagsPresenter> {
  @Override
  public final TrendingTagsPresenter get() {
    return new TrendingTagsPresenter();
  }

  public static final class InstanceHolder {
    private static final TrendingTagsPresenterFactory instance = new TrendingTagsPresenterFactory();

    public static TrendingTagsPresenterFactory getInstance() {
      return instance;
    }
  }
}
