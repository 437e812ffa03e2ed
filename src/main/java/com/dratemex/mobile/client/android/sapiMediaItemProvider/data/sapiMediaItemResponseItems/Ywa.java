package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

/**
 * An entry of the response's metrics; its fields are not read.
 */
public class Ywa {
}
