/*
 * Consumer that adds a pair's Category to the shared list only when the pair's Boolean is true.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import com.yahoo.apps.yahooapp.util.Category;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import kotlin.Pair;

public final class EnabledCategoryCollector<T> implements Consumer {
  final ArrayList categories;

  @Override
  public final void accept(Object value) {
    Pair pair = (Pair)value;
    Category category = (Category)pair.getFirst();
    // The list is not checked for duplicates, so a category that arrives twice as true is added
    // twice.
    if ((Boolean)pair.getSecond()) {
      categories.add(category);
    }
  }

  public EnabledCategoryCollector(ArrayList categories) {
    this.categories = categories;
  }
}
