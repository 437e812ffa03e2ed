/*
 * Declares Marker, an interface with no members.
 */
package com.quatador.mobile.platform.phoenix.core;

public interface Marker {

}
