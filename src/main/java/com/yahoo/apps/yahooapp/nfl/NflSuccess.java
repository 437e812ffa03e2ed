/*
 * Success variant of NflResult, holding the loaded value in data.
 */
package com.yahoo.apps.yahooapp.nfl;

public final class NflSuccess<R> extends NflResult<R> {

    public final R data;

    public NflSuccess(R data) {
        super((byte) 0);
        this.data = data;
    }

}
