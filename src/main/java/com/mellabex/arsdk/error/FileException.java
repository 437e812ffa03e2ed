/*
 * Builds file-related SDK errors through static factories on the nested Companion. One factory
 * covers a missing file, and the other a failed delete.
 */
package com.mellabex.arsdk.error;

import com.mellabex.arsdk.core.ArSdkException;

import kotlin.jvm.internal.Intrinsics;

public final class FileException extends ArSdkException {
  public static final Companion Companion = new Companion((byte) 0);

  public FileException(String message) {
    super(message);
    Intrinsics.checkParameterIsNotNull(message, "message");
  }

  public static final class Companion {
    private Companion() {}

    public Companion(byte marker) {
      this();
    }

    public static FileException noSuchFile(String fileName) {
      // For a name such as "a.glb", the result is "NoSuchFile for file a.glb".
      Intrinsics.checkParameterIsNotNull(fileName, "filePath");
      StringBuilder sb = new StringBuilder();
      sb.append("NoSuchFile for file ");
      sb.append(String.valueOf(fileName));
      return new FileException(sb.toString());
    }

    /**
     * Only fileName is null-checked. A null message is concatenated as the text "null", and the
     * error detail goes on a second line.
     */
    public static FileException deleteFailed(String fileName, String message) {
      Intrinsics.checkParameterIsNotNull(fileName, "filePath");
      return new FileException("Error delete file " + fileName + " \nError " + message);
    }
  }
}
