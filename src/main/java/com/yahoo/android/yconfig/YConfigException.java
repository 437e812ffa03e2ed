/*
 * Plain error value, not a Throwable, passed to SetupListener.onError. It pairs an ErrorType,
 * which carries a negative numeric code, with a message. toString renders both, for example
 * "[Error:IO] read failed".
 */
package com.yahoo.android.yconfig;

public final class YConfigException {
    public ErrorType errorType;
    String message;

    public enum ErrorType {
        IO(-1),
        NOT_VALID_JSON(-2),
        OTHER(-3);
        
        public int mCode;

        private ErrorType(int i) {
            this.mCode = i;
        }
    }

    public YConfigException(ErrorType errorType2, String message2) {
        this.errorType = errorType2;
        this.message = message2;
    }

    @Override
    public final String toString() {
        return "[Error:" + this.errorType.name() + "] " + this.message;
    }
}
