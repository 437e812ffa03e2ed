/*
 * Holds the current user's id, name and image, builds an Author from them when asked, and
 * publishes every non-null id assignment to subscribers. It is Parcelable: writeToParcel and the
 * private Parcel constructor must handle the fields in the same order, and CREATOR calls that
 * constructor.
 */
package com.yahoo.canvass.stream.data.entity.user

import android.os.Parcel
import android.os.Parcelable

import com.yahoo.canvass.stream.data.entity.message.Author
import com.yahoo.canvass.stream.data.entity.message.Image

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class CanvassUser() : Parcelable {
    // Each non-null id that is set is published to authorIdChanges.
    var authorId: String? = null
        set(value) {
            field = value
            field?.let{
                authorIdSubject.onNext(it)
            }
        }
    /**
     * A PublishSubject delivers only to current subscribers, so a late subscriber misses earlier
     * ids.
     */
    private val authorIdSubject: PublishSubject<String> = PublishSubject.create()
    val authorIdChanges: Observable<String> = authorIdSubject

    var authorName: String? = null
    var authorImage: Image? = null
    /**
     * Builds a fresh Author from the current fields on every read.
     */
    val author: Author
        get() {
            val author = Author()
            author.setId(this.authorId)
            author.setNickname(this.authorName)
            author.setProfileImage(this.authorImage)
            return author
        }

    private constructor(parcel: Parcel) : this() {
        // Assigning through the setter emits the id, but no subscriber can be attached yet.
        authorId = parcel.readString()
        authorName = parcel.readString()
        authorImage = parcel.readValue(Image::class.java.classLoader) as Image?
    }

    /**
     * An empty string is non-null, so clearing publishes an empty id to authorIdChanges.
     */
    fun clearCanvassUserDetails() {
        authorId = ""
        authorName = ""
        authorImage = null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(authorId)
        dest.writeString(authorName)
        dest.writeValue(authorImage)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CanvassUser> = object : Parcelable.Creator<CanvassUser> {
            override fun createFromParcel(parcel: Parcel): CanvassUser {
                return CanvassUser(parcel)
            }

            override fun newArray(size: Int): Array<CanvassUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
