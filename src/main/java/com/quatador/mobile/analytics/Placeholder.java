/*
 * An empty class; FlurryForwarder keeps one instance in its holder field.
 */
package com.quatador.mobile.analytics;

final class Placeholder {
}
