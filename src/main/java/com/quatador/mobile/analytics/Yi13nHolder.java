/*
 * Holds the one I13nService that Yi13nForwarder creates; getInstance throws until it is set.
 */
package com.quatador.mobile.analytics;

import com.yahoo.i13n.I13nService;

final class Yi13nHolder {
    static I13nService instance;

    static I13nService getInstance() {
        if (instance == null) {
            throw new IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized");
        }

        return instance;
    }
}
