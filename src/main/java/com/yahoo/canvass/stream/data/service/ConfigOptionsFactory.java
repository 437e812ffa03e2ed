/*
 * Each get returns the config's ThemeConfig. When the config has none, it returns a new one built
 * with the builder's defaults, so the null check cannot fail.
 */
package com.yahoo.canvass.stream.data.service;

import com.yahoo.canvass.theme.ThemeConfig;

public final class ConfigOptionsFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public ConfigOptionsFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public final Object get() {
    ThemeConfig themeConfig = module.config.themeConfig;
    // Falls back to a default theme when the config has none.
    return dagger.internal.Preconditions.checkNotNull(themeConfig == null ? new ThemeConfig.Builder().build() : themeConfig,
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
