/*
 * Holds the image URL and the pixel width that ImageUploadTask parses from an upload reply and
 * then rewrites.
 */
package com.quatador.mobile.platform.phoenix.core;

final class UploadResult {
    String imageUrl = "";
    int size;

    UploadResult(String str, int i) {
        this.imageUrl = str;
        this.size = i;
    }
}
