/*
 * Connects a VideoTabFragment to a VideoHomeViewModel. The constructor gets the view model from a
 * ViewModelProvider scoped to the fragment and observes its videos LiveData, with the fragment as
 * lifecycle owner. Each non-null list replaces the adapter's HomeVideoItem entries with new ones
 * built from the list, leaves other item types alone and then redraws. selectVideo passes a
 * position to the view model's loadVideos; its results arrive through the same observer.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeAdapter;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.apps.yahooapp.viewmodel.video.VideoHomeViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class VideoHomePresenter {
  final VideoTabFragment fragment;

  private final VideoHomeViewModel viewModel;

  public VideoHomePresenter(VideoTabFragment videoHomeFragment,
                            ViewModelProvider.Factory viewModelFactory) {
    this.fragment = videoHomeFragment;
    // Scoping to the fragment returns the same view model while the fragment's ViewModelStore
    // lives, so a new presenter reattaches to existing state.
    ViewModel viewModel = ViewModelProviders.of(this.fragment, viewModelFactory)
      .get(VideoHomeViewModel.class);
    this.viewModel = (VideoHomeViewModel)viewModel;
    this.viewModel.videos
      .observe((LifecycleOwner)this.fragment, new Observer() {
        @Override
        public final void onChanged(Object param1T) {
          List videos = (List)param1T;
          // A null emission leaves the adapter unchanged.
          if (videos != null) {
            VideoTabFragment videoHomeFragment = VideoHomePresenter.this.fragment;
            HomeAdapter videoListAdapter = videoHomeFragment.videoListAdapter;
            // Removing through the iterator lets the list be filtered during iteration without a
            // ConcurrentModificationException. Items that are not videos keep their positions.
            for (Iterator<?> existing = videoListAdapter.items.iterator(); existing.hasNext(); ) {
              if ((existing.next() instanceof HomeVideoItem)) {
                existing.remove();
              }
            }
            HomeAdapter videoListAdapter2 = videoHomeFragment.videoListAdapter;
            Iterable videoIterable = (Iterable)videos;
            Iterator iterator = videoIterable.iterator();
            int i = 0;

            HomeVideoItem videoItem;
            // Appends one HomeVideoItem per video after the existing items. Earlier video items were
            // removed above, so each emission replaces them.
            for (Collection addResults = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(videoIterable, 10))); iterator.hasNext(); i++) {
              Object item = iterator.next();
              if (i < 0) {
                // index overflow guard of the mapped iteration
                CollectionsKt.throwIndexOverflow();
              }

              // Each element must be a HomeVideoItem.VideoData, or this cast throws.
              HomeVideoItem.VideoData video = (HomeVideoItem.VideoData)item;
              videoItem = new HomeVideoItem(video);
              addResults.add(videoListAdapter2.items.add(videoItem));
            }

            // A full refresh covers both the removals and the appends. For example, items [header,
            // v1, v2] with a new list of three videos become [header, n1, n2, n3].
            videoListAdapter2.notifyDataSetChanged();
          }

        }
      });
  }

  public final void selectVideo(int position) {
    this.viewModel.loadVideos(position);
  }
}
