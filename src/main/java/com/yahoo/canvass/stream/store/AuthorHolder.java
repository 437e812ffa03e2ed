/*
 * Holds one current Author behind synchronized accessors; it starts with a newly built Author and
 * the setter rejects null, so getAuthor never returns null.
 */
package com.yahoo.canvass.stream.store;

import com.yahoo.canvass.stream.data.entity.message.Author;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorHolder {
  private Author author = new Author();

  public final synchronized Author getAuthor() {
    return author;
  }

  public final synchronized void setAuthor(Author author) {
    Intrinsics.checkParameterIsNotNull(author, "<set-?>");
    this.author = author;
  }
}
