/*
 * A value object that reports download progress as a float plus bytes written and total bytes.
 * Equality, hashing and the text form all use those three fields.
 */
package com.mellabex.arsdk.core;

public final class ExperienceDownloadInfo {

    /**
     * Public and mutable, unlike the two byte counts, so changing it changes the equals and
     * hashCode results.
     */
    public float currentProgress;
    private long totalBytesWritten;
    private long totalSizeInBytes;

    public ExperienceDownloadInfo(float currentProgress, long totalBytesWritten,
            long totalSizeInBytes) {

        this.currentProgress = currentProgress;
        this.totalBytesWritten = totalBytesWritten;
        this.totalSizeInBytes = totalSizeInBytes;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ExperienceDownloadInfo) {
                ExperienceDownloadInfo that = (ExperienceDownloadInfo) other;
                // Float.compare, rather than ==, treats a NaN progress as equal to itself and
                // keeps 0.0f and -0.0f apart, which matches Float.hashCode below.
                if (Float.compare(this.currentProgress, that.currentProgress) == 0 &&
                        this.totalBytesWritten == that.totalBytesWritten &&
                        this.totalSizeInBytes == that.totalSizeInBytes) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    public final int hashCode() {
        int result = Float.hashCode(this.currentProgress);
        // A fold with multiplier 31 in field order. For example, field hashes 1, 2 and 3 give (1 *
        // 31 + 2) * 31 + 3 = 1026.
        result = result * 31 + Long.hashCode(this.totalBytesWritten);
        result = result * 31 + Long.hashCode(this.totalSizeInBytes);
        return result;
    }

    public final String toString() {
        return "ExperienceDownloadInfo(currentProgress=" + this.currentProgress +
                ", totalBytesWritten=" + this.totalBytesWritten + ", totalSizeInBytes=" +
                this.totalSizeInBytes + ")";
    }
}
