/*
 * Immutable pair of a width and a height, compared by value.
 */
package com.dalvitra.rule;

public final class Size {
    public final int height;
    public final int width;

    /**
     * Width comes first and height second.
     */
    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Size) {
                Size size2 = (Size) o;
                if (this.width == size2.width && this.height == size2.height) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Computes width * 31 + height. Size(2, 3) hashes to 65 and Size(3, 2) to 95, so swapping
        // the two values changes the hash.
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    public final String toString() {
        return "Size(width=" + this.width + ", height=" + this.height + ")";
    }
}
