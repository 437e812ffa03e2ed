package com.yahoo.mobile.client.android.yvideosdk.util;

/**
 * The SDK's list of weakly referenced objects: the player UI's list under the name the SDK's callers use.
 */
public class WeakCopyOnWriteList<T> extends com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList<T> {
}
