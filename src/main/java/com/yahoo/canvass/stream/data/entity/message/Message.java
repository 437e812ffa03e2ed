/*
 * Models one stream message or reply. It is filled by Gson from server JSON, or built locally from
 * a Post and a CanvassUser before posting, and it moves between Android components as a Parcel.
 * The local constructor stamps the current time, sets the type to UNPOSTED, and records the
 * original type from the post's first attachment or its local image. getMessageId, getReplyId and
 * isReply read replyTo, messageId and replyId together to tell a reply from a top-level message.
 * equals and hashCode use only meta, messageId and replyId.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.yahoo.canvass.stream.data.entity.post.Post;
import com.yahoo.canvass.stream.data.entity.post.PostDetails;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;

import java.util.List;
import java.util.Objects;

public class Message implements Parcelable {

    @SerializedName(value = "meta")
    private Meta meta;

    @SerializedName(value = "namespace")
    private String namespace;

    @SerializedName(value = "details")
    private Details details;

    @SerializedName(value = "reactionStats")
    private ReactionStats reactionStats;

    /**
     * Set privately, only by the Post constructor or the parcel.
     */
    private PostDetails postDetails;

    private Uri localUri;

    @SerializedName(value = "index")
    private String index;

    @SerializedName(value = "lastActivity")
    private LastActivity lastActivity;

    @SerializedName(value = "replies")
    private List<Message> replies;

    @SerializedName(value = "tags")
    private List<String> tags;


    @SerializedName(value = "messageId")
    private String messageId;


    @SerializedName(value = "isAbuse")
    private boolean isAbuse;


    @SerializedName(value = "replyId")
    private String replyId;

    @SerializedName(value = "replyTo")
    private String replyTo;


    @SerializedName(value = "vote")
    private String vote;


    @SerializedName(value = "abuseReason")
    private String abuseReason;

    /**
     * Local UI state. These flags are written to the parcel along with the server fields.
     */
    private boolean isDeleting;

    private boolean isInErrorState;

    /**
     * rootMessage, replies and userLabels are not written to the parcel, so all three are null
     * after a round trip.
     */
    private Message rootMessage;

    @SerializedName(value = "contextId")
    private String contextId;


    @SerializedName(value = "userLabels")
    private List<String> userLabels;

    public Message() {

    }

    /**
     * Only the first entry of the post's details list decides the original type and the attached
     * PostDetails.
     */
    public Message(Post post, CanvassUser user) {
        Details details = new Details();
        details.setContent(post.getUserText());
        Author author = new Author();
        author.setId(user.getAuthorId());
        author.setNickname(user.getAuthorName());
        author.setProfileImage(user.getAuthorImage());
        Meta meta = new Meta();
        meta.setCreatedAt(System.currentTimeMillis());
        meta.setAuthor(author);
        meta.setMessageType(Meta.UNPOSTED);
        // Requires the post to return a non-null list.
        if(!post.getPostDetailsList().isEmpty()) {
            PostDetails postDetails = post.getPostDetailsList().get(0);

            if(!TextUtils.isEmpty(postDetails.getType())) {
                // A non-empty type other than "IMAGE" or "LINK" leaves originalMessageType null
                // and postDetails unset.
                switch (postDetails.getType()) {
                    case "IMAGE":
                        meta.setOriginalMessageType(Meta.IMAGE);
                        setPostDetails(postDetails);
                        break;
                    case "LINK":
                        meta.setOriginalMessageType(Meta.LINK);
                        setPostDetails(postDetails);
                        break;
                }
            }
        } else {
            // With no attachment entries, a local Uri marks the message as PHOTO; otherwise it is
            // plain TEXT.
            if(post.getLocalUri() != null) {
                meta.setOriginalMessageType(Meta.PHOTO);
                setLocalUri(post.getLocalUri());

            } else {
                meta.setOriginalMessageType(Meta.TEXT);
            }
        }
        setDetails(details);
        setMeta(meta);
    }


    /**
     * The read order must mirror writeToParcel exactly: contextId, namespace, the five
     * parcelables, tags, then the scalars, ending with localUri and replyTo.
     */
    protected Message(Parcel in) {
        contextId = in.readString();
        namespace = in.readString();
        meta = in.readParcelable(Meta.class.getClassLoader());
        details = in.readParcelable(Details.class.getClassLoader());
        reactionStats = in.readParcelable(ReactionStats.class.getClassLoader());
        postDetails = in.readParcelable(PostDetails.class.getClassLoader());
        lastActivity = in.readParcelable(LastActivity.class.getClassLoader());
        tags = in.createStringArrayList();
        messageId = in.readString();
        // Booleans travel as one byte each: 1 for true, 0 for false.
        isAbuse = in.readByte() != 0;
        replyId = in.readString();
        vote = in.readString();
        abuseReason = in.readString();
        isDeleting = in.readByte() != 0;
        isInErrorState = in.readByte() != 0;
        index = in.readString();
        localUri = in.readParcelable(Uri.class.getClassLoader());
        replyTo = in.readString();
    }

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public ReactionStats getReactionStats() {
        return reactionStats;
    }

    public void setReactionStats(ReactionStats reactionStats) {
        this.reactionStats = reactionStats;
    }

    public List<String> getTags() {
        return tags;
    }

    // When replyTo is set, it holds the parent message id and messageId holds the reply's own id.
    public String getMessageId() {
        // For example, with replyTo "p1" and messageId "r1" this returns "p1" and getReplyId
        // returns "r1". With replyTo empty, messageId is returned as it is.
        return TextUtils.isEmpty(replyTo) ? messageId : replyTo;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean getIsAbuseFlagged() {
        return isAbuse;
    }

    public String getReplyId() {
        // Mirrors getMessageId. When replyTo is empty the replyId field is used, so a top-level
        // message with a null replyId returns null.
        return TextUtils.isEmpty(replyTo) ? replyId : messageId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getVote() {
        return vote;
    }

    public void setVote(String vote) {
        this.vote = vote;
    }

    public boolean isAbuse() {
        return isAbuse;
    }

    public String getAbuseReason() {
        return abuseReason;
    }

    public void setAbuseReason(String abuseReason) {
        this.abuseReason = abuseReason;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setIsDeleting(boolean isDeleting) {
        this.isDeleting = isDeleting;
    }

    public boolean isInErrorState() {
        return isInErrorState;
    }

    public void setInErrorState(boolean inErrorState) {
        isInErrorState = inErrorState;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public PostDetails getPostDetails() {
        return postDetails;
    }

    private void setPostDetails(PostDetails postDetails) {
        this.postDetails = postDetails;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    private void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public LastActivity getLastActivity() {
        return lastActivity;
    }

    public List<Message> getReplies() {
        return replies;
    }

    public void setReplies(List<Message> replies) {
        this.replies = replies;
    }

    public boolean isReply() {
        // A message counts as a reply when the field holding its own reply id is non-empty. That
        // field is replyId when replyTo is empty, and messageId otherwise.
        return TextUtils.isEmpty(replyTo) ? !TextUtils.isEmpty(replyId) : !TextUtils.isEmpty(messageId);
    }

    public Message getRootMessage() {
        return rootMessage;
    }

    public void setRootMessage(Message rootMessage) {
        this.rootMessage = rootMessage;
    }

    public List<String> getUserLabels() {
        return userLabels;
    }

    public void setUserLabels(List<String> userLabels) {
        this.userLabels = userLabels;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Message)) return false;
        Message message = (Message) o;
        // Meta equality includes createdAt and author, so two copies of a message that differ only
        // in those fields are unequal.
        return Objects.equals(meta, message.meta) &&
                Objects.equals(messageId, message.messageId) &&
                Objects.equals(replyId, message.replyId);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, so equal messages produce the same
        // hash.
        int result = meta != null ? meta.hashCode() : 0;
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (replyId != null ? replyId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(contextId);
        parcel.writeString(namespace);
        // writeParcelable stores the class name before the data, which lets readParcelable rebuild
        // either a null or the concrete object with the given class loader.
        parcel.writeParcelable(meta, i);
        parcel.writeParcelable(details, i);
        parcel.writeParcelable(reactionStats, i);
        parcel.writeParcelable(postDetails, i);
        parcel.writeParcelable(lastActivity, i);
        parcel.writeStringList(tags);
        parcel.writeString(messageId);
        parcel.writeByte((byte) (isAbuse ? 1 : 0));
        parcel.writeString(replyId);
        parcel.writeString(vote);
        parcel.writeString(abuseReason);
        parcel.writeByte((byte) (isDeleting?1 : 0));
        parcel.writeByte((byte) (isInErrorState?1 : 0));
        parcel.writeString(index);
        parcel.writeParcelable(localUri, i);
        parcel.writeString(replyTo);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

}
