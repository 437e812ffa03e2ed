/*
 * Empty final class with no members, fields or behavior.
 */
package com.yahoo.bcookie.diskcache;

public final class BCookieStub {
}
