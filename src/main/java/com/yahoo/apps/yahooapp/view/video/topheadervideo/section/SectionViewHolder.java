/*
 * Binds one playlist section to a circular logo, a name and a progress bar, and reports taps on it
 * to the section listener. bind stores the item as the view's tag, and the click handler and
 * onProgress read that tag back later, so both act on whatever item was bound last. When the bound
 * item is active, bind registers this holder as the video manager's progress listener, and
 * onProgress then fills the bar from where the current video sits in the section. unbind cancels
 * the pending logo load.
 */
package com.yahoo.apps.yahooapp.view.video.topheadervideo.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.android.vemodule.models.VEImageData;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.android.vemodule.models.VEVideoMetadata;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.video.VEModuleManager;
import com.yahoo.apps.yahooapp.view.base.BaseViewHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.video.lightbox.VideoLightBoxActivity;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class SectionViewHolder extends BaseViewHolder implements VEModuleManager.ProgressListener {

  public static final Companion COMPANION = new Companion();

  /**
   * Receives taps with the topic section type and the holder's current adapter position.
   */
  @SuppressWarnings("WeakerAccess")
  final SectionAdapter.SectionListener listener;
  /**
   * Circle-cropped options with a pale grey placeholder, reused by every bind; bind clones them
   * before adding a type-specific placeholder.
   */
  private final RequestOptions requestOptions;
  /**
   * Shared video manager taken from the app component; bind hands this holder to it as the
   * progress listener.
   */
  private final VEModuleManager playbackManager;
  private ImageView logoView;
  private TextView nameView;
  private ProgressBar progressBar;

  public SectionViewHolder(final View itemView, final SectionAdapter.SectionListener listener) {
    super(itemView);

    this.listener = listener;

    logoView = itemView.findViewById(R.id.iv_section_logo);
    nameView = itemView.findViewById(R.id.tv_section_name);
    progressBar = itemView.findViewById(R.id.pb_section_progress);

    playbackManager = ComponentHolder.Companion.getComponent().getVideoManager();

    BaseRequestOptions baseOptions =
      RequestOptions.circleCropTransform()
        .placeholder(R.drawable.circle_shape_pale_grey);
    requestOptions = (RequestOptions) baseOptions;

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Reads the tag instead of capturing an item, so a recycled holder reports the item it now
        // shows; taps before any bind, or on a non-section tag, do nothing.
        Object tag = itemView.getTag();
        if (tag instanceof SectionItem) {
          listener.onSectionClick(((SectionItem) tag).section, SectionAdapter.SectionType.SECTION_TOPIC, getAdapterPosition());
        }
      }
    });
  }

  @Override
  public final void bind(StreamItem item, int position) {
    // Non-section items leave the view untouched, including its previous tag.
    if (!(item instanceof SectionItem)) {
        return;
    }

    itemView.setTag(item);
    if (((SectionItem) item).isActive) {
        // Only an active section receives playback progress; the manager keeps one listener field,
        // so the last active holder bound replaces any earlier one.
        playbackManager.progressListener = this;
        ((RelativeLayout) itemView.findViewById(R.id.ll_image_container)).setBackground(itemView.getContext().getDrawable(R.drawable.circle_shape));
        if (itemView.getContext() instanceof VideoLightBoxActivity) {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_image_container);
            relativeLayout.setAlpha(1.0f);
        }
        progressBar.setVisibility(View.VISIBLE);
    } else {
        // In the lightbox, active and inactive sections differ only by opacity (1.0 against 0.7);
        // elsewhere the inactive one gets a pale grey circle background instead.
        if (itemView.getContext() instanceof VideoLightBoxActivity) {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_image_container);
            relativeLayout.setAlpha(0.7f);
        } else {
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.ll_image_container);
            relativeLayout.setBackground(itemView.getContext().getDrawable(R.drawable.circle_shape_pale_grey));
        }
        progressBar.setVisibility(View.INVISIBLE);
    }
    // Resets both views, since a recycled view may still show the text label set for a
    // my_stocks_history section.
    TextView textView = (TextView) itemView.findViewById(R.id.tv_placeholder);
    textView.setVisibility(View.GONE);
    ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_section_logo);
    imageView.setVisibility(View.VISIBLE);
    List<VEImageData> images = ((SectionItem) item).section.getImages();
    String url;
    // The url is the first non-null url among the images, skipping null entries: images [null,
    // {url=null}, {url="a"}] give "a", and no images or no usable url give "".
    if (!(images == null || images.isEmpty())) {
      images = ((SectionItem) item).section.getImages();
      Iterable<VEImageData> iterable = images;
      Collection<String> destination = new ArrayList<>();
      Iterator<VEImageData> iterator = iterable.iterator();
      while (true) {
          if (!iterator.hasNext()) {
              break;
          } else {
              VEImageData imageData = iterator.next();
              String imageUrl = imageData != null ? imageData.url : null;
              if (imageUrl != null) {
                  destination.add(imageUrl);
              }
          }
      }
      url = (String) CollectionsKt.firstOrNull((List) destination);
      if (url == null) {
          url = "";
      }
    } else {
      url = "";
    }
    RequestOptions options = requestOptions;
    // Without a logo url, fall back to a placeholder chosen by the section type.
    if (url.length() == 0) {
        VEPlaylistSection sectionData = ((SectionItem) item).section;
        Integer placeholderImage = null;
        String section = sectionData.getType();
        if (section != null) {
          switch (section) {
            case "team":
              placeholderImage = Integer.valueOf(R.drawable.ic_sports_placeholder);
              break;
            // This type shows the section label as text in place of a logo and leaves
            // placeholderImage null, so the default pale grey placeholder stays.
            case "my_stocks_history":
              ((ImageView) itemView.findViewById(R.id.iv_section_logo)).setVisibility(View.GONE);
              ((TextView) itemView.findViewById(R.id.tv_placeholder)).setVisibility(View.VISIBLE);
              TextView placeholderTextView = (TextView) itemView.findViewById(R.id.tv_placeholder);
              placeholderTextView.setText(sectionData.getLabel());
              break;
            case "my_entities":
              placeholderImage = Integer.valueOf(R.drawable.ic_celeb_placeholder);
              break;
          }
        }

        if (placeholderImage != null) {
          // Cloned so the type-specific placeholder applies to this load only and the shared field
          // is unchanged for later binds.
          options = requestOptions.clone().placeholder(placeholderImage.intValue());
        }
        // Every empty url is logged as a handled exception, whatever the section type, the text
        // case included.
        YCrashManager.logHandledException(new IllegalStateException("Empty video section logo url"));
    }

    // The empty url still goes through Glide with the chosen options; the application context ties
    // the request to the app rather than to the activity.
    Glide.with(itemView.getContext().getApplicationContext())
        .load(url)
        .apply(options)
        .into(logoView);

    nameView.setText(((SectionItem) item).section.getName());
  }

  @Override
  public final void onProgress(long played, long duration, VEVideoMetadata current) {
      Object tag = itemView.getTag();
      if (tag instanceof SectionItem) {
          int i = 0;
          // Finds the current video's index by uuid; i becomes -1 when the video is not in this
          // section.
          Iterator<VEVideoMetadata> iterator = ((SectionItem) tag).section.getVideos().iterator();
          while (true) {
              if (!iterator.hasNext()) {
                  i = -1;
                  break;
              } else if (Objects.equals(iterator.next().uuid, current.uuid)) {
                  break;
              } else {
                  i++;
              }
          }
          // Each video takes an equal share of the bar; add the played part of the current one.
          float videoWeight = 1.0f / ((float) ((SectionItem) tag).section.getVideos().size());
          // For example 4 videos, current at index 2, 30 of 60 played: weight 0.25, so 100 × (0.5
          // + 0.125) = 62.5, shown as 62. Math.max keeps the current video's share at most full
          // when played exceeds duration; with both at 0 the result is NaN, which the int cast
          // turns into 0.
          progressBar.setProgress((int) (100.0f * ((((float) i) * videoWeight) + ((videoWeight * ((float) played)) / ((float) Math.max(duration, played))))));
      }
  }


  @Override
  public final void unbind() {
    // Clears through the same application-context Glide instance that bind used, so a late logo
    // load does not land in a recycled view.
    Glide.with(itemView.getContext().getApplicationContext()).clear(logoView);
  }

  public static final class Companion {
    private Companion() {
    }
  }
}
