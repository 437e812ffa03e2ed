/*
 * Maps each Boolean status to a pair of the view model's category and that status, for use in
 * stream operators.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import io.reactivex.functions.Function;
import kotlin.TuplesKt;

public final class CategoryStatusMapper<T, R> implements Function<T, R> {
  final ViewModelBase viewModel;

  @Override
  public final R apply(T t) {
    // Input that is not a Boolean fails this cast.
    Boolean status = (Boolean)t;
    return (R) TuplesKt.to(viewModel.getCategory(), status);
  }

  public CategoryStatusMapper(ViewModelBase viewModel) {
    this.viewModel = viewModel;
  }
}
