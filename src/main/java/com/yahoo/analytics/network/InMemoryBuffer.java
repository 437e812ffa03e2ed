/*
 * Holds events in memory and hands them in batches to a NetworkSerializer for writing to disk.
 * Buffer, flush counter and limit are changed from tasks submitted to this executor, and the
 * constructor's first task fills in the serializer, a new event store and the size limit, so those
 * are unset until it has run. flushToDisk swaps the current store for an empty one and passes the
 * old store to the serializer as a WriteBatchTask, whose completion is reported back onto this
 * executor.
 */
package com.yahoo.analytics.network;

import android.content.Context;

import com.yahoo.analytics.event.Callbacks;
import com.yahoo.analytics.event.EventAudit;
import com.yahoo.executor.BaseExecutor;
import com.yahoo.executor.ReentrantSerialExecutor;

import java.util.Properties;

public final class InMemoryBuffer extends ReentrantSerialExecutor {
    protected NetworkSerializer serializer;

    /**
     * Replaced rather than cleared on flush, so the detached store can be written while new events
     * collect in a fresh one.
     */
    protected EventAudit buffer;
    //number of early flushes done for small batches
    protected int flushCount = 0;
    //max events before flush to disk
    protected int maxEvents;


    private final int maxRetries = 3;


    public InMemoryBuffer(BaseExecutor executor, final NetworkSerializer serializer, final Properties properties, final Context context) {
        super("NetworkSerializer", executor);
        submit(new Runnable() {
            @Override
            public void run() {
                InMemoryBuffer.this.serializer = serializer;
                EventAudit.init(context);
                InMemoryBuffer.this.buffer = new EventAudit();
                try {
                    if (properties.containsKey("YI13NConfigOptionInMemoryMaxEvents")) {
                        InMemoryBuffer.this.maxEvents = Integer.parseInt(properties.get("YI13NConfigOptionInMemoryMaxEvents").toString());
                    }
                } catch (Exception e) {
                    DebugLog.error("MemoryBuffer", "Max in-memory event count value not passed in correctly");
                }
                
                // Covers a missing key, an unparsable value and zero or negative values alike:
                // "250" gives 250, while "abc" or "-5" ends up as 100.
                if (InMemoryBuffer.this.maxEvents <= 0) {
                    InMemoryBuffer.this.maxEvents = 100;
                }
            }
        });
    }

    protected final void resetFlushCount()
    {
        // Resetting lets AddToBufferTask do another round of early small-batch flushes.
        submit(new Runnable(){
            @Override
            public void run() {
                InMemoryBuffer.this.flushCount = 0;
            }
        });
    }



    protected final void flushToDisk()
    {

        DebugLog.debug("MemoryBuffer", "FlushToDisk has been triggered");
        final InMemoryBuffer self = this;
        submit(new Runnable(){
            @Override
            public void run() {

                // Skipping an empty store means a second queued flush with no new events in
                // between does nothing.
                if (InMemoryBuffer.this.buffer.size() > 0) {
                    final EventAudit toFlush = InMemoryBuffer.this.buffer;
                    InMemoryBuffer.this.buffer = new EventAudit();
                    final NetworkSerializer serializer = InMemoryBuffer.this.serializer;
                    Callbacks.CountCallback countCallback = new Callbacks.CountCallback() {
                        @Override
                        public void onCount(final int count) {
                            self.submit(new Runnable() {
                                @Override
                                public void run() {
                                    if (count == 0)
                                    {
                                        toFlush.removeLastEvent();
                                    }

                                }
                            });
                        }
                    };
                    serializer.submit(new WriteBatchTask(serializer, toFlush, countCallback, serializer));
                }
            }
        });
    }

}
