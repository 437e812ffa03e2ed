/*
 * Turns raw tag data into '#'-prefixed lists, dropping null or empty names and any name found in a
 * given exclusion list. Trending tags go to hashtags and are pushed to a publish subject, while
 * suggested tags go to the excluded tags list. The getters return the live internal lists.
 */
package com.yahoo.canvass.widget.trendingtags.presenter;

import android.text.TextUtils;

import com.yahoo.canvass.widget.trendingtags.model.TrendingTag;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.List;

public final class TrendingTagsPresenter {
  private List<String> excludedTags = new ArrayList();
  private List<String> hashtags = new ArrayList();
  private final Subject<List<String>> subject = PublishSubject.create();
  private List<String> suggestedTags = new ArrayList();

  public final List<String> getExcludedTags() {
    return excludedTags;
  }

  public final List<String> getHashtags() {
    return hashtags;
  }

  public final List<String> getSuggestedTags() {
    return suggestedTags;
  }

  public final void setSuggestedTags(List<String> paramList, List<String> paramList1) {
    if (!hashtags.isEmpty())
      hashtags.clear();
    ArrayList<String> arrayList = new ArrayList<>();
    for (String str : paramList) {
      if (str != null && !TextUtils.isEmpty(str))
        arrayList.add(str);
    }
    // Exclusion compares names before the '#' is added, so 'news' in the second list removes every
    // 'news' entry.
    if ((!arrayList.isEmpty()) && (paramList1 != null) && (!paramList1.isEmpty()))
      arrayList.removeAll(paramList1);
    for (String str : arrayList)
      excludedTags.add("#" + str);
  }

  public final void setTrendingTags(List<TrendingTag> paramList, List<String> paramList1) {
    if (!hashtags.isEmpty())
      hashtags.clear();
    ArrayList<String> arrayList = new ArrayList<>();
    for (TrendingTag trendingTag : paramList) {
      if (trendingTag != null && (!TextUtils.isEmpty(trendingTag.name)))
        arrayList.add(trendingTag.name);
    }
    if ((!arrayList.isEmpty()) && (paramList1 != null) && (!paramList1.isEmpty()))
      arrayList.removeAll(paramList1);
    for (String str : arrayList)
      hashtags.add("#" + str);
    // The same list instance the getter returns is pushed, and only current subscribers of the
    // PublishSubject receive it.
    subject.onNext(hashtags);
  }
}
