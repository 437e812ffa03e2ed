/*
 * Adds one event to a buffer's event store and asks the flushing buffer to write out, early on
 * once three events wait, otherwise at the configured limit.
 */
package com.yahoo.analytics.network;

import com.yahoo.analytics.event.Event;

final class AddToBufferTask implements Runnable {
	final InMemoryBuffer target;
	final Event event;
	final InMemoryBuffer flusher;

	AddToBufferTask(final InMemoryBuffer target, final Event event, final InMemoryBuffer flusher) {
		this.target = target;
		this.event = event;
		this.flusher = flusher;
	}

	@Override
	public void run() {
		if (event != null) {
			target.buffer.addEvent(event);
			DebugLog.debug("MemoryBuffer", "Event has been added to the event buffer");
		}

    //Flushes small batches right away for the first few flushes
    if (target.flushCount <= 5) {
      // With flushCount checked as at most 5, up to six early flushes fire, each once three or
      // more events are waiting; after that only maxEvents triggers a flush.
      if (target.buffer.size() >= 3) {
        flusher.flushToDisk();
        target.flushCount++;
      }
    }
    
    if (target.buffer.size() >= target.maxEvents) {
      flusher.flushToDisk();
    }
	}
}
