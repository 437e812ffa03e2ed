/*
 * Empty holder type, passed to each profile factory's constructor; it declares no members.
 */
package com.yahoo.canvass.userprofile.inject;

public final class UserProfileModule {}
