/*
 * Callback receiving the list position of the screenshot the user selected.
 */
package com.yahoo.mobile.client.android.libs.feedback;

interface OnScreenshotSelectedListener {
    void onScreenshotSelected(int position);
}
