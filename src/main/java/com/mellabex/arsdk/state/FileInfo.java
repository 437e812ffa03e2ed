/*
 * Value pair of a resource's content length and last-modified time, compared and hashed by both
 * fields.
 */
package com.mellabex.arsdk.state;

public final class FileInfo {
    public final long contentLength;
    public final long lastModified;

    public FileInfo(long contentLength, long lastModified) {
        super();
        this.contentLength = contentLength;
        this.lastModified = lastModified;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof FileInfo) {
                FileInfo other = (FileInfo) o;
                if (contentLength == other.contentLength && lastModified == other.lastModified) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the length hash plus the modified-time hash, consistent with equals.
        return Long.hashCode(contentLength) * 31 + Long.hashCode(lastModified);
    }

    @Override
    public final String toString() {
        return "FileInfo(contentLength=" + contentLength + ", lastModified=" + lastModified + ")";
    }

}
