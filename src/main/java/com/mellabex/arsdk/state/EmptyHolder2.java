/*
 * Declares a final class with no fields or methods.
 */
package com.mellabex.arsdk.state;

public final class EmptyHolder2 {
}
