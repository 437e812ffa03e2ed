package com.yahoo.mobile.client.android.yvideosdk.component;

import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.yahoo.mobile.client.android.yvideosdk.modules.PlayerModule;

/**
 * Empty graph. No inputs are needed, and inject leaves the VDMSPlayerImpl untouched because no
 * members are wired.
 */
public final class DaggerPlayerComponent implements PlayerComponent {
  private DaggerPlayerComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Same as builder().build(). Nothing is required, so this cannot throw.
   */
  public static PlayerComponent create() {
    return new Builder().build();
  }

  @Override
  public void inject(VDMSPlayerImpl vdmsPlayer) {
  }

  public static final class Builder {
    private Builder() {
    }

    public PlayerComponent build() {
      return new DaggerPlayerComponent(this);
    }

    /**
     * @deprecated This module is declared, but an instance is not used in the component. This method
     *     only checks the argument for null.
     */
    @Deprecated
    public Builder playerModule(PlayerModule playerModule) {
      Preconditions.checkNotNull(playerModule);
      return this;
    }
  }
}
