package com.yahoo.canvass.events.model

import com.yahoo.canvass.stream.data.entity.message.Message
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * A change to a message made on one stream screen (a reply thread, a deep link) that the other
 * open streams of the SDK apply to their own copy.
 */
class CanvassEvent(val type: Type, val message: Message?) {

    enum class Type {
        MESSAGE_UPDATED,
        MESSAGE_DELETED
    }

    companion object {
        private val subject = PublishSubject.create<CanvassEvent>()

        /** Every event posted from now on */
        @JvmStatic
        val events: Observable<CanvassEvent>
            get() = subject

        @JvmStatic
        fun post(event: CanvassEvent) {
            subject.onNext(event)
        }
    }
}
