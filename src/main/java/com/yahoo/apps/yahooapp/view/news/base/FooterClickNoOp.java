/*
 * Shared, stateless RxJava consumer that ignores every value; used as the footer click stream's
 * error handler.
 */
package com.yahoo.apps.yahooapp.view.news.base;

import io.reactivex.functions.Consumer;

final class FooterClickNoOp implements Consumer<Object> {

    public static final FooterClickNoOp INSTANCE = new FooterClickNoOp();

    @Override
    public void accept(Object o) {
    }
}
