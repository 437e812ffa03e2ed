/*
 * The two share kinds, each mapped by getShareTitleRes to an Android string resource id for its
 * title. The default branch cannot be reached with only these constants.
 */
package com.mellabex.arsdk.state;

public enum ShareType {
    VIDEO, PHOTO;
    public final int getShareTitleRes() {
        switch(this) {
            case VIDEO:
                return com.mellabex.arsdk.R.string.oath__share_video;

            case PHOTO:
                return com.mellabex.arsdk.R.string.oath__share_photo;

            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
};
