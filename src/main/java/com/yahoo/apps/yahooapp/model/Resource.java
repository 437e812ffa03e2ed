package com.yahoo.apps.yahooapp.model;

/**
 * Wraps the items of a paged stream with the {@link Status} of loading them (success, error,
 * loading, end of page). EOP tells the screen that the last page came and no more is fetched.
 */
public final class Resource<T> {

    /**
     * Shared factory instance (also reachable as Companion); its methods are static, so calls can
     * also go through the class.
     */
    public static final Factory factory = new Factory();
    public static final Factory Companion = factory;
    public final Status status;
    public final T data;
    public final Error error;

    public Resource(Status status, T data, Error error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> endOfPage() {
        return Factory.endOfPage();
    }

    @Override
    public String toString() {
        // Null data or error print as "null" instead of throwing.
        return status + ", data:" +
                (data == null ? "null" : data.toString()) + ", error:" +
                (error == null ? "null" : error.toString());
    }

    public enum Status {

        SUCCESS,
        ERROR,
        LOADING,
        EOP
    }

    static public final class Factory {

        private Factory() {
        }

        public static <T> Resource<T> success(T data) {
            return new Resource<>(Status.SUCCESS, data, null);
        }

        /**
         * The given data is kept alongside the error, not cleared.
         */
        public static <T> Resource<T> error(T data, Error error) {
            return new Resource<>(Status.ERROR, data, error);
        }

        public static <T> Resource<T> loading(T data) {
            return new Resource<>(Status.LOADING, data, null);
        }

        /**
         * No data: the items already shown stay as they are.
         */
        public static <T> Resource<T> endOfPage() {
            return new Resource<>(Status.EOP, null, null);
        }
    }
}
