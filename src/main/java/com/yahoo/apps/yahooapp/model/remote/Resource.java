package com.yahoo.apps.yahooapp.model.remote;

/**
 * This class will wrap data when loading data from local/remote as well as the {@link Status} of
 * data processing (success, error, loading).
 */
public final class Resource<T> {

    /**
     * Shared factory instance (also reachable as Companion); its methods are static, so calls can
     * also go through the class.
     */
    public static final ResourceFactory factory = new ResourceFactory();
    public static final ResourceFactory Companion = factory;
    public final Status status;
    public final T data;
    public final Error error;

    public Resource(Status status, T data, Error error) {
        this.status = status;
        this.data = data;
        this.error = error;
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
        LOADING
    }

    static public final class ResourceFactory {

        private ResourceFactory() {
        }

        /**
         * Success never carries an error.
         */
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
    }
}
