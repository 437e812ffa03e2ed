/*
 * Holds the fields of a message or reply that is sent as the JSON body of a post request, and each
 * @SerializedName value gives the JSON key. Callers fill it through setters. The two transient
 * fields stay on the device because Gson skips transient fields. The getters return the stored
 * list and array themselves, so changes made through them change this post.
 */
package com.yahoo.canvass.stream.data.entity.post;

import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Post {

  private static final String DEFAULT_POST_VISIBILITY = "PUBLIC";

  public static final Companion Companion = new Companion();

  @SerializedName("title")
  private String title;
  @SerializedName("userText")
  private String userText;
  @SerializedName("contextUrl")
  private String contextUrl;
  @SerializedName("contextDisplayText")
  private String contextDisplayText;
  @SerializedName("details")
  private List<PostDetails> postDetailsList = new ArrayList<>();
  @SerializedName("visibilityType")
  private String visibilityType = DEFAULT_POST_VISIBILITY;
  @SerializedName("tags")
  private String[] tags;
  @SerializedName("mentions")
  private List<Mention> mentions;
  @SerializedName("userLabels")
  private List<String> userLabels;
  /**
   * Device-side image location. Because it is transient, it never reaches the JSON.
   */
  private transient Uri localUri;
  private transient String base64Uri;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getUserText() {
    return userText;
  }

  public void setUserText(String userText) {
    this.userText = userText;
  }

  public String getContextUrl() {
    return contextUrl;
  }

  public void setContextUrl(String contextUrl) {
    this.contextUrl = contextUrl;
  }

  public String getContextDisplayText() {
    return contextDisplayText;
  }

  public void setContextDisplayText(String contextDisplayText) {
    this.contextDisplayText = contextDisplayText;
  }

  public List<PostDetails> getPostDetailsList() {
    return postDetailsList;
  }

  public void setPostDetailsList(List<PostDetails> postDetailsList) {
    this.postDetailsList = postDetailsList;
  }

  public String getVisibilityType() {
    return visibilityType;
  }

  public void setVisibilityType(String visibilityType) {
    this.visibilityType = visibilityType;
  }

  public String[] getTags() {
    return tags;
  }

  public void setTags(String[] tags) {
    this.tags = tags;
  }

  public List<Mention> getMentions() {
    return mentions;
  }

  public void setMentions(List<Mention> mentions) {
    this.mentions = mentions;
  }

  public List<String> getUserLabels() {
    return userLabels;
  }

  public void setUserLabels(List<String> userLabels) {
    this.userLabels = userLabels;
  }

  public Uri getLocalUri() {
    return localUri;
  }

  public void setLocalUri(Uri localUri) {
    this.localUri = localUri;
  }

  public static final class Companion {
    private Companion() {
    }
  }

}
