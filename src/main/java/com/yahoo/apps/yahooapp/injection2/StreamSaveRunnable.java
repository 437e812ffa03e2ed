package com.yahoo.apps.yahooapp.injection2;

import java.util.List;

/**
 * Runs inside one database transaction: an optional delete, then the insert, then trimArticles.
 */
final class StreamSaveRunnable implements Runnable {
    StreamSaveRunnable(StreamSaveFunction function, List entities) {
        this.function = function;
        this.entities = entities;
    }

    @Override
    public final void run() {
        // The module type and its "_ntk" rows are deleted before inserting.
        if (this.function.clearExisting) {
            this.function.repository.getDao().deleteArticlesByStream(this.function.moduleName);
            this.function.repository.getDao().deleteArticlesByStream(this.function.moduleName + "_ntk");
        }

        this.function.repository.getDao().insertAll(this.entities);
        this.function.repository.getDao().trimArticles();
    }

    final StreamSaveFunction function;
    final List entities;
}
