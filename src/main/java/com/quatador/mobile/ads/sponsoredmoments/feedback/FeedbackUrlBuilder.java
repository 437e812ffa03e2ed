/*
 * Fills placeholders in a feedback URL template. withSiteLocale and withDeviceType each replace
 * their own query placeholder. The other four each replace &al=$(AD_FEEDBACK) with a parenthesized
 * list, which grows from the type alone up to suboption, comment and bucket. Values are inserted
 * as given, without encoding.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

@SuppressWarnings({"unused", "SameParameterValue"})
public class FeedbackUrlBuilder {
    public static final String TAG = FeedbackUrlBuilder.class.getSimpleName();

    public static String withSiteLocale(final String url, final String siteLocale) {
        // replaceAll treats its pattern as a regex, hence the escaped $ and parentheses. It also
        // treats $ or backslash in the replacement as special, so a siteLocale or deviceType
        // containing them is not copied literally.
        return url.replaceAll(
                "&sl=\\$\\(AD_FEEDBACK_SITE_LOCALE\\)",
                "&sl=" + siteLocale);
    }

    public static String withDeviceType(final String url, final String deviceType) {
        return url.replaceAll(
                "&dt=\\$\\(AD_FEEDBACK_DEVICE_TYPE\\)",
                "&dt=" + deviceType);
    }

    public static String withType(final String url, final String feedbackType) {
        // replace is literal: withType("x&al=$(AD_FEEDBACK)", "neg") gives
        // "x&al=(type$neg,afv$2.0)", and a template without the placeholder comes back unchanged.
        return url.replace(
                "&al=$(AD_FEEDBACK)",
                "&al=(type$" + feedbackType + ",afv$2.0)");
    }

    public static String withSubOption(final String url, final String feedbackType, final Integer feedbackSubOption) {
        return url.replace(
                "&al=$(AD_FEEDBACK)",
                "&al=(type$" + feedbackType + ",subo$" + feedbackSubOption + ",afv$2.0)");
    }

    public static String withBucket(final String url, final String feedbackType, final Integer feedbackSubOption, final String bucketId) {
        //noinspection SpellCheckingInspection
        return url.replace(
                "&al=$(AD_FEEDBACK)",
                "&al=(type$" + feedbackType + ",subo$" + feedbackSubOption + ",afv$2.0,bucket$" + bucketId + ")");
    }

    public static String withComment(final String url, final String feedbackType,
                                     final Integer feedbackSubOption, final String comment, final String bucketId) {
        return url.replace(
                "&al=$(AD_FEEDBACK)",
                "&al=(type$" + feedbackType + ",subo$" + feedbackSubOption + ",cmnt$" + comment + ",afv$2.0,bucket$" + bucketId + ")"
        );
    }
}
