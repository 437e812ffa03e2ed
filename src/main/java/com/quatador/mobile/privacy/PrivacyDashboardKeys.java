/*
 * Holds the JSON key names used for privacy dashboard responses, exposed through static getters.
 * It also holds six link fields per instance, set through static setters that take the target
 * instance. A shared Token instance is created once, when the class loads.
 */
package com.quatador.mobile.privacy;

public final class PrivacyDashboardKeys {

  /**
   * Private and non-final, but assigned only in these initializers, so the getters return fixed
   * names.
   */
  private static String responseKey = "response";

  private static String linksKey = "links";

  private static String privacyDashboardKey = "privacyDashboard";

  private static String manageSellInfoKey = "manageSellInfo";

  private static String linkKey = "link";

  private static String descriptionKey = "description";

  private static String utosKey = "utos";

  private static String privacyKey = "privacy";
  /**
   * The first four links are visible to the whole package and can be read there directly; the
   * fifth and sixth are private and reachable only through their setters.
   */
  String firstLink;
  String secondLink;
  String thirdLink;
  String fourthLink;

  private String fifthLink;

  private String sixthLink;
  public static final PrivacyDashboardKeys.Token defaultInstance;

  public static final String getResponseKey() {
    return responseKey;
  }

  /**
   * Static and given the target object, like every setter here; a null object throws
   * NullPointerException.
   */
  public static final void setFifthLink(PrivacyDashboardKeys privacyDashboardKeys,String fifthLink) {
    privacyDashboardKeys.fifthLink = fifthLink;
  }

  public static final String getLinksKey() {
    return linksKey;
  }

  public static final void setSixthLink(PrivacyDashboardKeys privacyDashboardKeys,String sixthLink) {
    privacyDashboardKeys.sixthLink = sixthLink;
  }

  public static final String getPrivacyDashboardKey() {
    return privacyDashboardKey;
  }

  public static final void setFirstLink(PrivacyDashboardKeys privacyDashboardKeys,String firstLink) {
    privacyDashboardKeys.firstLink = firstLink;
  }

  public static final String getManageSellInfoKey() {
    return manageSellInfoKey;
  }

  public static final void setSecondLink(PrivacyDashboardKeys privacyDashboardKeys, String secondLink) {
    privacyDashboardKeys.secondLink = secondLink;
  }

  public static final String getUtosKey() {
    return utosKey;
  }

  public static final void setThirdLink(PrivacyDashboardKeys privacyDashboardKeys,String thirdLink) {
    privacyDashboardKeys.thirdLink = thirdLink;
  }

  public static final String getPrivacyKey() {
    return privacyKey;
  }

  public static final void setFourthLink(PrivacyDashboardKeys privacyDashboardKeys,String fourthLink) {
    privacyDashboardKeys.fourthLink = fourthLink;
  }

  public static final String getLinkKey() {
    return linkKey;
  }

  public static final String getDescriptionKey() {
    return descriptionKey;
  }

  static {


    // Built through the public byte constructor, which ignores its argument and delegates to the
    // private no-argument one.
    defaultInstance= new Token((byte) 0);

  }

  public static final class Token {
    private Token() {
    }

    public Token(byte b) {
      this();
    }
  }
}
