/*
 * Sets up a TransferManager on its first run, then starts a processing pass. Setup builds the file
 * map and the creation-time ordering, loads the names found on disk and records their count. Every
 * run reports that first count to the optional callback and calls processFiles.
 */
package com.yahoo.analytics.network;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.i13n.core.model.FileEntry;

import java.util.Comparator;
import java.util.HashMap;

final class InitRunnable implements Runnable {
    final TransferManager manager;
    final Callbacks.IndexCallback indexCallback;

    InitRunnable(TransferManager manager, Callbacks.IndexCallback indexCallback) {
        this.manager = manager;
        this.indexCallback = indexCallback;
    }

    @Override
    public void run() {
        // The map and comparator must exist before loadFilesFromDisk fills the map and
        // processFiles builds its queue.
        if(!manager.initialized) {
            //This should be initialized only once

            manager.fileEntries = new HashMap<String,FileEntry>();

            // Orders the file names by the creation time they start with
            manager.fileOrder = new Comparator() {
                @Override
                public int compare(Object a, Object b) {
                    String f1 = (String) a;
                    String f2 = (String) b;

                    // A name without ".YI13N" makes indexOf return -1, so substring throws. For
                    // "1700.YI13N" against "1200.YI13N", 500 > 0 gives 1, which puts older files
                    // first in the queue.
                    long createTime1 = Long.parseLong(f1.substring(0, f1.indexOf(".YI13N")));
                    long createTime2 = Long.parseLong(f2.substring(0, f2.indexOf(".YI13N")));

                    if ((createTime1 - createTime2) > 0) {
                        return 1;
                    }
                    else {
                        return -1;
                    }
                }
            };

            //Load the file names from disk
            manager.loadFilesFromDisk();
            manager.initialFileCount = manager.fileEntries.size();
            manager.initialized = true;
        }

        if(indexCallback != null) {
            indexCallback.onIndex(manager.initialFileCount);
        }

        manager.processFiles();
    }

}
