/*
 * Inserts the collected article entities through the repository's dao; ArticleSaveFunction hands
 * it to runInTransaction so the insert happens as one transaction.
 */
package com.yahoo.apps.yahooapp.injection2;

import java.util.List;

final class ArticleSaveRunnable implements Runnable {
    ArticleSaveRunnable(ArticleSaveFunction function, List entities) {
        this.function = function;
        this.entities = entities;
    }

    @Override
    public final void run() {
        this.function.repository.getDao().insertAll(this.entities);
    }

    final ArticleSaveFunction function;
    final List entities;
}
