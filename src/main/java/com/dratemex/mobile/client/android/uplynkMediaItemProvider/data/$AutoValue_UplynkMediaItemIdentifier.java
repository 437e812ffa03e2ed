/*
 * Implements the value behaviour of an UplynkMediaItemIdentifier: nine final fields set once by
 * the constructor, their getters, and equals, hashCode and toString over all nine. Builder starts
 * either empty or, through toBuilder(), with values copied from an existing identifier. A caller
 * can therefore change one property and build a new identifier while the original stays as it was.
 * build() requires the three booleans isProtected, usePreplay and usePing; the six strings may be
 * null.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

/**
 * Value holder behind UplynkMediaItemIdentifier: its fields, equals, hashCode, toString and builder.
 */
abstract class $AutoValue_UplynkMediaItemIdentifier extends UplynkMediaItemIdentifier {

  private final String id;

  private final String userId;

  private final String externalId;

  private final boolean isProtected;

  private final boolean usePreplay;

  private final String sourceType;

  private final String baseUrl;

  private final String queryString;

  private final boolean usePing;

  /**
   * Stores the arguments as given, without checks.
   */
  $AutoValue_UplynkMediaItemIdentifier(
      String id,
      String userId,
      String externalId,
      boolean isProtected,
      boolean usePreplay,
      String sourceType,
      String baseUrl,
      String queryString,
      boolean usePing) {
    this.id = id;
    this.userId = userId;
    this.externalId = externalId;
    this.isProtected = isProtected;
    this.usePreplay = usePreplay;
    this.sourceType = sourceType;
    this.baseUrl = baseUrl;
    this.queryString = queryString;
    this.usePing = usePing;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getUserId() {
    return userId;
  }

  @Override
  public String getExternalId() {
    return externalId;
  }

  @Override
  public boolean getIsProtected() {
    return isProtected;
  }

  @Override
  public boolean getUsePreplay() {
    return usePreplay;
  }

  @Override
  public String getSourceType() {
    return sourceType;
  }

  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  @Override
  public String getQueryString() {
    return queryString;
  }

  @Override
  public boolean getUsePing() {
    return usePing;
  }

  /**
   * Prints all nine fields, so the text of userId, baseUrl and queryString appears wherever an
   * identifier is printed.
   */
  @Override
  public String toString() {
    return "UplynkMediaItemIdentifier{"
         + "id=" + id + ", "
         + "userId=" + userId + ", "
         + "externalId=" + externalId + ", "
         + "isProtected=" + isProtected + ", "
         + "usePreplay=" + usePreplay + ", "
         + "sourceType=" + sourceType + ", "
         + "baseUrl=" + baseUrl + ", "
         + "queryString=" + queryString + ", "
         + "usePing=" + usePing
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any UplynkMediaItemIdentifier through its getters: strings are compared null-safely
    // and booleans with ==.
    if (o instanceof UplynkMediaItemIdentifier) {
      UplynkMediaItemIdentifier that = (UplynkMediaItemIdentifier) o;
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.userId == null) ? (that.getUserId() == null) : this.userId.equals(that.getUserId()))
           && ((this.externalId == null) ? (that.getExternalId() == null) : this.externalId.equals(that.getExternalId()))
           && (this.isProtected == that.getIsProtected())
           && (this.usePreplay == that.getUsePreplay())
           && ((this.sourceType == null) ? (that.getSourceType() == null) : this.sourceType.equals(that.getSourceType()))
           && ((this.baseUrl == null) ? (that.getBaseUrl() == null) : this.baseUrl.equals(that.getBaseUrl()))
           && ((this.queryString == null) ? (that.getQueryString() == null) : this.queryString.equals(that.getQueryString()))
           && (this.usePing == that.getUsePing());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-and-XOR scheme in field order. Booleans contribute 1231
    // for true and 1237 for false, the values Boolean.hashCode uses, and null strings contribute
    // 0.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (userId == null) ? 0 : userId.hashCode();
    h *= 1000003;
    h ^= (externalId == null) ? 0 : externalId.hashCode();
    h *= 1000003;
    h ^= isProtected ? 1231 : 1237;
    h *= 1000003;
    h ^= usePreplay ? 1231 : 1237;
    h *= 1000003;
    h ^= (sourceType == null) ? 0 : sourceType.hashCode();
    h *= 1000003;
    h ^= (baseUrl == null) ? 0 : baseUrl.hashCode();
    h *= 1000003;
    h ^= (queryString == null) ? 0 : queryString.hashCode();
    h *= 1000003;
    h ^= usePing ? 1231 : 1237;
    return h;
  }

  /**
   * Copies all nine values into a new Builder, so every required boolean is already set and
   * build() succeeds without further calls; changes made to that builder never reach this
   * identifier.
   */
  @Override
  UplynkMediaItemIdentifier.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Boxed Booleans let build() tell an unset flag (null) from false.
   */
  static final class Builder extends UplynkMediaItemIdentifier.Builder {
    private String id;
    private String userId;
    private String externalId;
    private Boolean isProtected;
    private Boolean usePreplay;
    private String sourceType;
    private String baseUrl;
    private String queryString;
    private Boolean usePing;
    Builder() {
    }
    /**
     * Copies through the getters and boxes the three booleans, so they count as set.
     */
    private Builder(UplynkMediaItemIdentifier source) {
      this.id = source.getId();
      this.userId = source.getUserId();
      this.externalId = source.getExternalId();
      this.isProtected = source.getIsProtected();
      this.usePreplay = source.getUsePreplay();
      this.sourceType = source.getSourceType();
      this.baseUrl = source.getBaseUrl();
      this.queryString = source.getQueryString();
      this.usePing = source.getUsePing();
    }
    @Override
    public UplynkMediaItemIdentifier.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder userId(String userId) {
      this.userId = userId;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder externalId(String externalId) {
      this.externalId = externalId;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder isProtected(boolean isProtected) {
      this.isProtected = isProtected;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder usePreplay(boolean usePreplay) {
      this.usePreplay = usePreplay;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder sourceType(String sourceType) {
      this.sourceType = sourceType;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder queryString(String queryString) {
      this.queryString = queryString;
      return this;
    }
    @Override
    public UplynkMediaItemIdentifier.Builder usePing(boolean usePing) {
      this.usePing = usePing;
      return this;
    }
    /**
     * Lets code holding the builder read the query string set so far; it returns null while
     * queryString has not been set.
     */
    @Override
    public String getQueryString() {
      return queryString;
    }
    @Override
    public UplynkMediaItemIdentifier build() {
      // For example, a new Builder given only id and isProtected(true) fails with "Missing
      // required properties: usePreplay usePing".
      String missing = "";
      if (this.isProtected == null) {
        missing += " isProtected";
      }
      if (this.usePreplay == null) {
        missing += " usePreplay";
      }
      if (this.usePing == null) {
        missing += " usePing";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder keeps its values after this call, so later builds reuse them.
      return new AutoValue_UplynkMediaItemIdentifier(
          this.id,
          this.userId,
          this.externalId,
          this.isProtected,
          this.usePreplay,
          this.sourceType,
          this.baseUrl,
          this.queryString,
          this.usePing);
    }
  }
}
