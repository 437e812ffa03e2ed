/*
 * Shows GIF search results as tappable thumbnails, each scaled to half the screen width with the
 * GIF's aspect ratio kept. Each bind takes the first wrapper of the row's Gif, loads its image URL
 * through GlideImageLoader with a default placeholder, and sets an accessibility description built
 * from the caption. It also sets a click listener that carries the holder and item. The selection
 * listener given to the constructor is never called here; each created GifViewHolder receives it
 * and reacts to taps.
 */
package com.yahoo.canvass.stream.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.gif.Gif;
import com.yahoo.canvass.stream.data.entity.gif.GifWrapper;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution;
import com.yahoo.canvass.stream.ui.view.holders.GifViewHolder;
import com.yahoo.canvass.stream.ui.view.holders.GifViewHolder.GifClickListener;
import com.yahoo.canvass.stream.ui.view.listeners.GifSelectionListener;
import com.yahoo.canvass.stream.utils.ImageUtils;
import com.yahoo.canvass.stream.utils.PlaceholderUtils;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.List;

public final class GifSelectAdapter extends ItemListAdapter<Gif, GifViewHolder> {
    /**
     * Passed unchanged into every GifViewHolder built in onCreateViewHolder.
     */
    private final GifSelectionListener gifSelectedListener;

    @Override
    public void onBindViewHolder(GifViewHolder holder, int position) {
        // These start as null so that a Gif with no wrapper, or a wrapper with no images, reaches
        // the early return below.
        GifWrapper gifWrapper = null;
        String thumbnailUrl = null;
        ImageMessageDetailsImage thumbnailImageResolution = null;
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Gif item = getItem(position);
        if (item != null) {
            List gifs = item.getGifs();
            if (gifs != null) {
                // The XOR with true negates isEmpty. Only the first wrapper is shown, even when
                // the list holds several.
                if (true ^ gifs.isEmpty()) {
                    gifWrapper = (GifWrapper) gifs.get(0);
                }
                if (gifWrapper != null) {
                    thumbnailImageResolution = gifWrapper.getGifImages();
                }
                // When the wrapper is null the images are null too, so the early return follows
                // and this fallback caption is never used.
                String caption = gifWrapper != null ? gifWrapper.getCaption() : "";
                // An empty list or a wrapper without images skips the row here
                // rather than binding it.
                if (thumbnailImageResolution == null) {
                    return;
                }
                ImageMessageResolution imageResolution = ImageUtils.toResolution(thumbnailImageResolution);
                thumbnailUrl = thumbnailImageResolution.getUrl();
                // A null or blank URL skips the resize, image load, description and click
                // listener, so nothing is applied to the holder on this bind.
                boolean blankUrl = thumbnailUrl == null || StringsKt.isBlank(thumbnailUrl);
                if (!blankUrl) {
                    int width = imageResolution.getWidth();
                    int height = imageResolution.getHeight();
                    // A zero width would divide by zero in the scale factor, so resizing is
                    // skipped and the view keeps its current size. Example: widthPixels 1080 gives
                    // deviceWidth 540, and a 480x270 GIF gives 270 * (540 / 480) = 303.75, rounded
                    // to 304. The halving is integer division before the round, so 1081 also gives
                    // 540.
                    if (width != 0) {
                        // Thumbnails take half the screen width and keep the GIF's aspect ratio.
                        int deviceWidth = Math.round(holder.tracker.getDisplayMetrics(holder.context).widthPixels / 2);
                        int thumbnailHeight = Math.round(height * ((float) deviceWidth / width));
                        ImageView thumbnail = (ImageView) holder.findCachedView(R.id.gif_thumbnail);
                        Intrinsics.checkExpressionValueIsNotNull(thumbnail, "gif_thumbnail");
                        StreamUtils.setViewSize(thumbnail, deviceWidth, thumbnailHeight);
                    }
                    // The default background is shown until Glide delivers the thumbnail.
                    RequestOptions options = new RequestOptions().placeholder((Drawable) PlaceholderUtils.createDefaultBackground(holder.context));
                    Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions()\n       \u2026laceholderImage(context))");
                    new GlideImageLoader(holder.context).load(thumbnailUrl, (ImageView) holder.findCachedView(R.id.gif_thumbnail), options, null);
                    ImageView imageView = (ImageView) holder.findCachedView(R.id.gif_thumbnail);
                    Intrinsics.checkExpressionValueIsNotNull(imageView, "gif_thumbnail");
                    // The caption fills the placeholder in the canvass_gif_image string resource.
                    imageView.setContentDescription(holder.context.getResources().getString(R.string.canvass_gif_image, caption));
                    ((ImageView) holder.findCachedView(R.id.gif_thumbnail)).setOnClickListener(new GifClickListener(holder, item));
                }
            }
        }
    }

    /**
     * Rejects a null listener at once, because every holder depends on it.
     */
    public GifSelectAdapter(GifSelectionListener gifSelectedListener) {
        Intrinsics.checkParameterIsNotNull(gifSelectedListener, "gifSelectedListener");
        this.gifSelectedListener = gifSelectedListener;
    }

    @Override
    public GifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.canvass_gif_select_view, parent, false);
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new GifViewHolder(context, view, this.gifSelectedListener);
    }
}
