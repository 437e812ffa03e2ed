package com.yahoo.apps.yahooapp.nfl;

/**
 * Base of the NFL result types. The private constructor keeps subclassing to the marker
 * constructor.
 */
public abstract class NflResult<R> {

    private NflResult() {
        super();
    }

    // Lets the result types in other files reach the private constructor
    public NflResult(byte marker) {
        // The marker byte is ignored. It only tells this constructor apart from the private one.
        this();
    }

}
