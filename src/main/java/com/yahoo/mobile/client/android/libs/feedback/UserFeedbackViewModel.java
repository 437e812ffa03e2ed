/*
 * Holds the form's choices and view state in an activity-scoped ViewModel, so they survive
 * rotation and are shared with the bottom sheets that write the contact type and issue tag. Each
 * field is a plain value read and written through package-private accessors, with no notification
 * of changes.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

/** State of the feedback screen that outlives its fragments. */
public class UserFeedbackViewModel extends ViewModel {
    /**
     * Final and returned directly, so callers add and remove screenshots in place.
     */
    private final List<ScreenshotImage> screenshots = new ArrayList<>();
    /**
     * Null until the contact sheet picks a type.
     */
    private UserFeedbackFragment.ContactInfoType selectedContactInfoType;
    private String selectedIssueTag;
    /**
     * Starts at 0 and is not checked against the list's size here.
     */
    private int selectedScreenshotIndex;
    /**
     * Both flags start true.
     */
    private boolean screenshotSectionActive = true;
    private boolean screenshotColdStart = true;
    /**
     * Plain storage for scroll offsets; nothing here applies them.
     */
    private int scrollX;
    private int scrollY;

    List<ScreenshotImage> getScreenshots() {
        return screenshots;
    }

    UserFeedbackFragment.ContactInfoType getSelectedContactInfoType() {
        return selectedContactInfoType;
    }

    void setSelectContactInfoType(UserFeedbackFragment.ContactInfoType type) {
        selectedContactInfoType = type;
    }

    String getSelectedIssueTag() {
        return selectedIssueTag;
    }

    void setSelectIssueTag(String tag) {
        selectedIssueTag = tag;
    }

    int getSelectedScreenshotIndex() {
        return selectedScreenshotIndex;
    }

    void setSelectedScreenshotIndex(int index) {
        selectedScreenshotIndex = index;
    }

    boolean isScreenshotSectionActive() {
        return screenshotSectionActive;
    }

    void setIsScreenshotSectionActive(boolean active) {
        screenshotSectionActive = active;
    }

    /** True until the first screenshot of the app has been taken. */
    boolean isScreenshotColdStart() {
        return screenshotColdStart;
    }

    void setIsScreenshotColdStart(boolean coldStart) {
        screenshotColdStart = coldStart;
    }

    int getScrollX() {
        return scrollX;
    }

    void setScrollX(int scrollX) {
        this.scrollX = scrollX;
    }

    int getScrollY() {
        return scrollY;
    }

    void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }
}
