/*
 * Describes a message's type, author, timestamps, visibility, score algorithm, context link and
 * mentions; Gson fills these fields and a Parcel carries them. The string constants name message
 * types. Message's local constructor uses UNPOSTED for messageType and TEXT, IMAGE, PHOTO or LINK
 * for originalMessageType, which has no serialized name. equals and hashCode cover every field
 * except mentions, so two metas that differ only in mentions are equal. Both parcel methods keep
 * the same field order.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Objects;

public class Meta implements Parcelable {

    /**
     * Message's Post constructor sets this as the type of a locally built message.
     */
    public static final String UNPOSTED = "UNPOSTED";

    public static final String TEXT = "TEXT";
    public static final String IMAGE = "IMAGE";
    public static final String PHOTO = "PHOTO";
    public static final String LINK = "LINK";
    public static final String MESSAGE_TYPE_ARTICLE = "MESSAGE_TYPE_ARTICLE";

    @SerializedName(value = "type")
    private String messageType;

    @SerializedName(value = "author")
    private Author author;

    /**
     * Message's local constructor fills this with System.currentTimeMillis(), the milliseconds
     * since the epoch.
     */
    @SerializedName(value = "createdAt")
    private long createdAt;

    @SerializedName(value = "updatedAt")
    private long updatedAt;

    @SerializedName(value = "visibility")
    private String visibility;

    @SerializedName(value = "scoreAlgo")
    private String scoreAlgo;

    @SerializedName(value = "contextInfo")
    private ContextInfo contextInfo;

    @SerializedName(value = "mentions")
    private List<Mention> mentions;

    private String originalMessageType;

    public Meta() {

    }

    protected Meta(Parcel in) {
        messageType = in.readString();
        author = in.readParcelable(Author.class.getClassLoader());
        createdAt = in.readLong();
        updatedAt = in.readLong();
        visibility = in.readString();
        scoreAlgo = in.readString();
        contextInfo = in.readParcelable(ContextInfo.class.getClassLoader());
        // Pairs with writeTypedList. It rebuilds each element through Mention.CREATOR directly,
        // without reading class names.
        mentions = in.createTypedArrayList(Mention.CREATOR);
        originalMessageType = in.readString();
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public String getScoreAlgo() {
        return scoreAlgo;
    }

    public ContextInfo getContextInfo() {
        return contextInfo;
    }

    public List<Mention> getMentions() {
        return mentions;
    }

    public String getOriginalMessageType() {
        return originalMessageType;
    }

    public void setOriginalMessageType(String originalMessageType) {
        this.originalMessageType = originalMessageType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Meta)) return false;
        Meta meta = (Meta) o;
        // Message.equals compares Meta, so any field checked here also decides whether two
        // messages are equal.
        return createdAt == meta.createdAt &&
                updatedAt == meta.updatedAt &&
                Objects.equals(messageType, meta.messageType) &&
                Objects.equals(author, meta.author) &&
                Objects.equals(visibility, meta.visibility) &&
                Objects.equals(scoreAlgo, meta.scoreAlgo) &&
                Objects.equals(contextInfo, meta.contextInfo) &&
                Objects.equals(originalMessageType, meta.originalMessageType);
    }

    @Override
    public int hashCode() {
        int result = messageType != null ? messageType.hashCode() : 0;
        result = 31 * result + (author != null ? author.hashCode() : 0);
        // Folds the 64-bit value into an int by XORing its high and low halves. For example,
        // createdAt 1 gives 1, and 2^32 also gives 1.
        result = 31 * result + (int) (createdAt ^ (createdAt >>> 32));
        result = 31 * result + (int) (updatedAt ^ (updatedAt >>> 32));
        result = 31 * result + (visibility != null ? visibility.hashCode() : 0);
        result = 31 * result + (scoreAlgo != null ? scoreAlgo.hashCode() : 0);
        result = 31 * result + (contextInfo != null ? contextInfo.hashCode() : 0);
        result = 31 * result + (originalMessageType != null ? originalMessageType.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(messageType);
        parcel.writeParcelable(author, i);
        parcel.writeLong(createdAt);
        parcel.writeLong(updatedAt);
        parcel.writeString(visibility);
        parcel.writeString(scoreAlgo);
        parcel.writeParcelable(contextInfo, i);
        parcel.writeTypedList(mentions);
        parcel.writeString(originalMessageType);
    }

    public static final Creator<Meta> CREATOR = new Creator<Meta>() {
        @Override
        public Meta createFromParcel(Parcel in) {
            return new Meta(in);
        }

        @Override
        public Meta[] newArray(int size) {
            return new Meta[size];
        }
    };

    /**
     * Annotation with no members, discarded after compilation, so reflection cannot find it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
