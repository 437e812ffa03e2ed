/*
 * Wraps the system AccessibilityManager to report whether any accessibility service of a given
 * feedback type is enabled. It also turns feedback-type, flag and capability constants into AC
 * labels of at most 32 characters.
 */
package com.quatador.mobile.analytics;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.util.List;

final class AccessibilityHelper {
    private AccessibilityManager accessibilityManager;

    public AccessibilityHelper(Context ctx) {
        accessibilityManager = (AccessibilityManager) ctx
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    final boolean hasEnabledService(final int feedbackType) {
        // The manager from the constructor lookup can be null; in that case, and when the service
        // list is null, the answer is false rather than an exception.
        if (accessibilityManager == null) {
            return false;
        }
        // enabled accessibility services of the given feedback type
        final List<AccessibilityServiceInfo> enabledServiceInfos =
                accessibilityManager.getEnabledAccessibilityServiceList(feedbackType);
        if (enabledServiceInfos == null) {
            return false;
        }
        return !enabledServiceInfos.isEmpty();
    }

    static String feedbackTypeName(final int feedbackType) {
        final String fbStr = AccessibilityServiceInfo.feedbackTypeToString(feedbackType);
        // The framework string is the type name in square brackets, so [FEEDBACK_SPOKEN] becomes
        // AC_FEEDBACK_SPOKEN; anything under two characters cannot hold both brackets and gives an
        // empty label.
        if (TextUtils.isEmpty(fbStr) || fbStr.length() < 2) {
            return "";
        }
        final StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("AC_");
        // first char is "[", last is "]"
        strBuilder.append(fbStr.substring(1, fbStr.length() - 1));
        if (strBuilder.length() > 32) {
            return strBuilder.substring(0, 32);
        }
        return strBuilder.toString();
    }

    static String flagName(final int flag) {
        final String fbStr = AccessibilityServiceInfo.flagToString(flag);
        if (fbStr == null || fbStr.length() == 0) {
            return "";
        }
        // Only the FLAG text changes, so FLAG_REPORT_VIEW_IDS becomes AC_REPORT_VIEW_IDS, 18
        // characters and under the cap.
        final String flgStr = fbStr.replace("FLAG", "AC");
        if (flgStr.length() > 32) {
            return flgStr.substring(0, 32);
        }
        return flgStr;
    }

    static String capabilityName(final int capability) {
        final String fbStr = AccessibilityServiceInfo.capabilityToString(capability);
        if (fbStr == null || fbStr.length() == 0) {
            return "";
        }
        // CAPABILITY_CAN_RETRIEVE_WINDOW_CONTENT becomes AC_RETRIEVE_WINDOW_CONTENT, 26
        // characters, so it is not cut.
        final String flgStr = fbStr.replace("CAPABILITY_CAN", "AC");
        if (flgStr.length() > 32) {
            return flgStr.substring(0, 32);
        }
        return flgStr;
    }

}
