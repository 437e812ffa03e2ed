/*
 * Shared, stateless RxJava consumer that ignores every value; used as the header click stream's
 * error handler.
 */
package com.yahoo.apps.yahooapp.view.news.base;

import io.reactivex.functions.Consumer;

final class HeaderClickNoOp implements Consumer<Object> {

    public static final HeaderClickNoOp INSTANCE = new HeaderClickNoOp();

    @Override
    public void accept(Object o) {
    }
}
