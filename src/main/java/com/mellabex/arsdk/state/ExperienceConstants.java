/*
 * Declares an empty final class with no declared fields, constructors or methods.
 */
package com.mellabex.arsdk.state;

public final class ExperienceConstants {
}
