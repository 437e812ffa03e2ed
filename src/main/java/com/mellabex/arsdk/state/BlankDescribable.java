/*
 * Declares an empty final class that implements Describable and adds no members of its own.
 */
package com.mellabex.arsdk.state;

public final class BlankDescribable implements Describable {
}
