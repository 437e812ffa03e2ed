/*
 * Thrown by UserInfoBuilder.setUser when the builder already holds a user.
 */
package com.quatador.mobile.shadowfax;

public final class UserInfoAlreadySetException extends Exception {
    UserInfoAlreadySetException() {
        super("User information already set!!");
    }

    /**
     * Returns only the message, without the class name that Throwable.toString would put in front
     * of it.
     */
    public final String toString() {
        final StringBuilder builder = new StringBuilder();
        final String message = getMessage();
        if (message != null) {
            builder.append(message);
        }
        return builder.toString();
    }
}
