/*
 * Callback telling a listener which bottom sheet, tag or contact info, was dismissed.
 */
package com.yahoo.mobile.client.android.libs.feedback;

interface OnBottomSheetDismissedListener {
    enum BottomSheetType {
        TAG,
        CONTACT_INFO,
    }

    void onBottomSheetDismissed(BottomSheetType bottomSheetType);
}
