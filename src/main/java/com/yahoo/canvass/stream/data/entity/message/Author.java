/*
 * Holds a message author as Gson reads it from JSON and carries it between Android components as a
 * Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and the profile image travels as its own nested Parcelable.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Author of a message: id, nickname and profile image, plus the custom id and display name an app
 * may set for its own members.
 */
public class Author implements Parcelable {

    @SerializedName(value = "id")
    private String id;

    @SerializedName(value = "nickname")
    private String nickname;

    @SerializedName(value = "displayName")
    private String displayName;

    @SerializedName(value = "customId")
    private String customId;

    @SerializedName(value = "image")
    private Image profileImage;

    /**
     * Leaves every field null, so getDisplayName returns null until a name is set.
     */
    public Author() {

    }

    private Author(Parcel in) {
        id = in.readString();
        nickname = in.readString();
        displayName = in.readString();
        customId = in.readString();
        // Uses Image's class loader so the nested parcelable can be rebuilt. A null image that was
        // written reads back as null.
        profileImage = in.readParcelable(Image.class.getClassLoader());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The display name when one is set, else the nickname.
     */
    public String getDisplayName() {
        // An empty display name also falls back: displayName "" with nickname "nick" returns
        // "nick", and both null returns null.
        return displayName != null && !displayName.isEmpty() ? displayName : nickname;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public Image getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(Image profileImage) {
        this.profileImage = profileImage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(nickname);
        // The order here must match the parcel constructor, because moving one line shifts every
        // later field.
        parcel.writeString(displayName);
        parcel.writeString(customId);
        parcel.writeParcelable(profileImage, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
