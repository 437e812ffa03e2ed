/*
 * Holds a message's user text, title and its lists of link and image attachments, which Gson fills
 * from keys such as "userText", and passes them through a Parcel. The Parcel constructor mirrors
 * writeToParcel field by field: content, link list, image list, localUri, then title. localUri has
 * no accessor in this class and travels only with the parcel.
 */
package com.yahoo.canvass.stream.data.entity.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Details implements Parcelable {

    @SerializedName(value = "userText")
    private String content;

    /**
     * Both lists start empty, so a Details made with the public constructor never returns a null
     * list from its getters.
     */
    @SerializedName(value = "linkMessageDetails")
    private List<LinkMessageDetail> linkMessageDetails = new ArrayList<>();

    @SerializedName(value = "imageMessageDetails")
    private List<ImageMessageDetail> imageMessageDetails = new ArrayList<>();

    private String localUri;

    @SerializedName(value = "title")
    private String title;

    public Details() {

    }

    private Details(Parcel in) {
        content = in.readString();
        // readList adds into an existing list, so a fresh list is created first. The class loader
        // lets it rebuild each element's type.
        linkMessageDetails = new ArrayList<>();
        in.readList(linkMessageDetails, LinkMessageDetail.class.getClassLoader());
        imageMessageDetails = new ArrayList<>();
        in.readList(imageMessageDetails, ImageMessageDetail.class.getClassLoader());
        localUri = in.readString();
        title = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<LinkMessageDetail> getLinkMessageDetails() {
        return linkMessageDetails;
    }

    public List<ImageMessageDetail> getImageMessageDetails() {
        return imageMessageDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(content);
        // writeList records each element by its runtime type. The order of these writes must stay
        // matched with the Parcel constructor.
        parcel.writeList(linkMessageDetails);
        parcel.writeList(imageMessageDetails);
        parcel.writeString(localUri);
        parcel.writeString(title);
    }

    public static final Creator<Details> CREATOR = new Creator<Details>() {
        @Override
        public Details createFromParcel(Parcel in) {
            return new Details(in);
        }

        @Override
        public Details[] newArray(int size) {
            return new Details[size];
        }
    };
}
