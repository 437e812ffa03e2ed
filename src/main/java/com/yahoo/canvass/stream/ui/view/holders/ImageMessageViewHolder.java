/*
 * Renders a comment whose body is an image. The constructor works out the width left for the image
 * beside the author avatar and passes it to ImageUtils. bind fills the shared comment parts
 * through the superclass, then either shows an abuse notice or takes the first image detail, picks
 * a resolution, sizes the image view and starts a load through GlideImageLoader. The chosen URL,
 * mime type and detail are kept in fields: for GIFs, GlideImageLoadListener reads them when the
 * frame is ready to reveal the attribution, and ImageClickListener reads them to log a tap and
 * open FullScreenImageActivity. Views are fetched through a per-holder cache, so bind must run
 * before a tap for the fields to describe the shown image.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.Details;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageResolution;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.entity.post.Attribution;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.activity.FullScreenImageActivity;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.listeners.DebouncedClickListener;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.DisplayImage;
import com.yahoo.canvass.stream.utils.ImageUtils;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.stream.utils.PlaceholderUtils;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageMessageViewHolder extends CommentViewHolder {

    /**
     * The commentAuthorImageSize cache lives on this StreamUtils object, not on the holder, so the
     * size computed below is reused by later holders that get the same object.
     */
    private final StreamUtils displayUtils;
    /**
     * Replaced on every non-abuse bind and passed only to GIF loads; clearAnimations drops it.
     */
    private RequestListener<Drawable> imageLoadListener;
    /**
     * Maps a view id (boxed as Integer) to its View; created lazily by findViewById.
     */
    private HashMap viewCache;
    /**
     * Reset to empty at each non-abuse bind and replaced only when a sized image is found, so it
     * is never null when read by openFullScreenImage.
     */
    private String imageUrl = "";
    /**
     * Assigned only when an image with positive size is found; bind does not reset it, so it is
     * read back only after a GIF load that set it.
     */
    private ImageMessageDetail imageMessageDetail;
    /**
     * Same lifecycle as imageUrl; the value "image/gif" selects the GIF load path and the GIF
     * analytics flag.
     */
    private String mimeType = "";

    /**
     * Static accessor the inner listener uses to read the current mime type at callback time.
     */
    public static final String getMimeType(ImageMessageViewHolder holder) {
        return holder.mimeType;
    }

    public static final ImageMessageDetail getImageMessageDetail(ImageMessageViewHolder holder) {
        return holder.imageMessageDetail;
    }

    /**
     * Available width = screen width minus two outer margins, the author image size and the input
     * margin. Example: 1080 px screen, 16 px margin, 40 px author image, 8 px input margin gives
     * 1080 - 32 - 40 - 8 = 1000 px.
     */
    public ImageMessageViewHolder(Context context, View root, RequestManager requestManager) {
        super(context, root, requestManager);
        displayUtils = StreamServiceProvider.getInstance().getStreamUtils();
        int margin = Math.round(context.getResources().getDimension(R2.dimen.canvass_comments_margin));
        int screenWidth = displayUtils.getDisplayMetrics(context).widthPixels;
        int authorSize;
        // On the comments screen the cached comment author size is used; any other screen reads
        // the replies author dimension on each construction.
        if (CanvassSession.ScreenInfo.getScreenName() == ScreenName.COMMENTS) {
            // The comment author image size is computed once and cached.
            if (displayUtils.commentAuthorImageSize == -1) {
                displayUtils.commentAuthorImageSize = Math.round(context.getResources()
                        .getDimension(R2.dimen.canvass_comments_author_image_size));
            }
            authorSize = displayUtils.commentAuthorImageSize;
        }
        else {
            authorSize = Math.round(context.getResources().getDimension(R2.dimen.canvass_replies_author_image_size));
        }
        int imageMessageWidth = screenWidth - (margin * 2) - authorSize;
        int margin2 = Math.round(context.getResources().getDimension(R2.dimen.canvass_input_margin));
        imageMessageWidth = imageMessageWidth - margin2;
        // Passed through a static call, so the width is not stored on this holder.
        ImageUtils.setTargetWidth(imageMessageWidth);
    }

    @Override
    public final void bind(ViewHolderBindData viewHolderBindData) {
        Intrinsics.checkParameterIsNotNull(viewHolderBindData, "viewHolderBindData");

        super.bind(viewHolderBindData);

        Message message = viewHolderBindData.getMessage();
        CanvassParams canvassParams = viewHolderBindData.getCanvassParams();
        MessageActionListener actionIconsClickedListener = viewHolderBindData.getActionIconsClickedListener();
        int position = viewHolderBindData.getPosition();
        MessagePresence messagePresence = viewHolderBindData.getMessagePresence();

        super.setBackgroundColor(viewHolderBindData.getColor());
        super.bindHeader(message, canvassParams);
        super.bindUserLabels(message, canvassParams);
        super.bindVotes(message);
        super.bindCommentTitle(message, canvassParams);
        super.bindTypingIndicator(message, messagePresence);
        super.bindViewAllReplies(message);
        super.bindActions(message, actionIconsClickedListener, position, canvassParams);
        super.resetCommentText();

        // A non-blank abuse reason replaces the comment with a confirmation text and hides the
        // image and attribution; the method returns before the listeners, message, position, URL
        // or mime type are updated.
        CharSequence abuseReason = message.getAbuseReason();
        if (abuseReason != null && !StringsKt.isBlank(abuseReason)) {
            TextView comment_text = (TextView) findViewById(R2.id.comment_text);
            Intrinsics.checkExpressionValueIsNotNull(comment_text, "comment_text");
            comment_text.setText(context.getResources().getString(R2.string.canvass_abuse_confirmation));
            TextView comment_text2 = (TextView) findViewById(R2.id.comment_text);
            Intrinsics.checkExpressionValueIsNotNull(comment_text2, "comment_text");
            comment_text2.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R2.id.image_message)).setImageDrawable(null);
            ImageView image_message = (ImageView) findViewById(R2.id.image_message);
            Intrinsics.checkExpressionValueIsNotNull(image_message, "image_message");
            image_message.setVisibility(View.GONE);
            setAttributionVisibility(View.GONE);
            return;
        }

        ImageView image_message = (ImageView) findViewById(R2.id.image_message);
        Intrinsics.checkExpressionValueIsNotNull(image_message, "image_message");
        image_message.setVisibility(View.VISIBLE);

        // A new listener bound to this holder is created for each bind and handed to the GIF load
        // below.
        imageLoadListener = new GlideImageLoadListener(this);
        ((ImageView) findViewById(R2.id.image_message)).setOnClickListener(new ImageClickListener(this));

        // The message and position are read later by openFullScreenImage for its analytics
        // parameters.
        setMessage(message);
        this.position = position;
        imageUrl = "";
        mimeType = "";

        Details messageDetails = message.getDetails();
        ((ImageView) findViewById(R2.id.image_message)).setImageDrawable(null);
        if (messageDetails == null) {
            return;
        }

        // Text is bound only when the message has details.
        super.bindText(message, canvassParams, actionIconsClickedListener);

        List<ImageMessageDetail> imageMessageDetails = messageDetails.getImageMessageDetails();
        if (imageMessageDetails != null && !imageMessageDetails.isEmpty()) {
            // Only the first image detail is displayed; any others are ignored.
            ImageMessageDetail imageMessageDetail = imageMessageDetails.get(0);

            if (imageMessageDetail == null) {
                return;
            }

            ImageMessageDetailsImage imageMessageDetailsImage = imageMessageDetail.getImageMessageDetailsImage();

            if (imageMessageDetail.getAttribution() == null) {
                setAttributionVisibility(View.GONE);
            }

            if (imageMessageDetailsImage == null) {
                return;
            }

            List<ImageMessageResolution> imageMessageResolutions = new ArrayList<>();

            Collection<ImageMessageResolution> imageResolutionLists = imageMessageDetailsImage.getImageMessageResolutions();
            CharSequence imageUrlText = imageMessageDetailsImage.getUrl();
            // A non-empty resolution list is copied and used as is; otherwise, if the image has a
            // non-blank URL, its own URL, mime type, height and width are wrapped as a single
            // resolution. With neither, the list stays empty and displayImage stays null.
            if (imageResolutionLists != null && !imageResolutionLists.isEmpty()) {
                imageMessageResolutions = CollectionsKt.toMutableList(imageResolutionLists);

            } else if (imageUrlText != null && !StringsKt.isBlank(imageUrlText)) {
                ImageMessageResolution resolution = new ImageMessageResolution();
                resolution.setUrl(imageMessageDetailsImage.getUrl());
                resolution.setMimeType(imageMessageDetailsImage.getMimeType());
                resolution.setHeight(imageMessageDetailsImage.getHeight());
                resolution.setWidth(imageMessageDetailsImage.getWidth());
                imageMessageResolutions.add(resolution);
            }

            DisplayImage displayImage = null;
            if (!imageMessageResolutions.isEmpty()) {
                // ImageUtils picks the display image from the resolutions, limited by the max
                // image height dimension.
                displayImage = ImageUtils.createImageInfo(imageMessageResolutions, context, R2.dimen
                        .canvass_max_image_height);
            }

            // INVISIBLE keeps the attribution's layout space while hidden; only showAttribution
            // makes it VISIBLE.
            setAttributionVisibility(View.INVISIBLE);

            // Nothing is loaded unless the chosen image has positive width and height; the view
            // then keeps its cleared drawable.
            if (displayImage != null && displayImage.width > 0 && displayImage.height > 0) {

                this.imageMessageDetail = imageMessageDetail;

                // Warms the image cache for the URL ahead of the load issued below.
                requestManager.load(displayImage.url).preload();

                ImageView image_message2 = (ImageView) findViewById(R2.id.image_message);
                Intrinsics.checkExpressionValueIsNotNull(image_message2, "image_message");
                // The view is sized before the load so the layout reserves the final dimensions
                // while the placeholder shows.
                StreamUtils.setViewSize(image_message2, displayImage.width, displayImage.height);

                imageUrl = displayImage.url;
                if (imageUrl == null) {
                    imageUrl = "";
                }
                mimeType = displayImage.mimeType;
                if (mimeType == null) {
                    mimeType = "";
                }


                RequestOptions baseOptions = new RequestOptions();
                // A String switch compares with equals, so only the exact value "image/gif" takes
                // the GIF path.
                switch (mimeType) {
                    case "image/gif":
                        // GIFs get no error drawable, a color placeholder and this holder's
                        // listener, which reveals the attribution once the animation is ready.
                        baseOptions.error((Drawable) null).placeholder(R2.color.canvass_image_default_background_color);
                        GlideImageLoader gifImageLoader = new GlideImageLoader(requestManager);
                        gifImageLoader.load(imageUrl, ((ImageView) findViewById(R2.id.image_message)),
                                baseOptions, imageLoadListener);
                        ImageView image_message3 = (ImageView) findViewById(R2.id.image_message);
                        Intrinsics.checkExpressionValueIsNotNull(image_message3, "image_message");
                        image_message3.setContentDescription(context.getResources().getString(R2
                                .string.canvass_gif_image, ""));
                        break;
                    default:
                        // Other types get a generated placeholder and are decoded at exactly the
                        // chosen display size; no listener is passed, so the attribution stays
                        // INVISIBLE for them.
                        Drawable defaultBackground = PlaceholderUtils.createDefaultBackground(context);
                        baseOptions = baseOptions.placeholder(defaultBackground).override(displayImage.width, displayImage.height);
                        GlideImageLoader imageLoader = new GlideImageLoader(requestManager);
                        imageLoader.load(displayImage.url, ((ImageView) findViewById(R2.id.image_message)),
                                baseOptions, null);
                        break;
                }
            }
        }
    }

    @Override
    public final void clearAnimations() {
        super.clearAnimations();
        // Only the field is cleared; bind creates a new listener before the next GIF load.
        imageLoadListener = null;
    }

    /**
     * Applies one visibility to all three attribution views (gradient, source icon, source name)
     * so they always change together.
     */
    private void setAttributionVisibility(int visibility) {
        View attribution_gradient = findViewById(R2.id.attribution_gradient);
        Intrinsics.checkExpressionValueIsNotNull(attribution_gradient, "attribution_gradient");
        attribution_gradient.setVisibility(visibility);

        ImageView attribution_source_site = (ImageView) findViewById(R2.id.attribution_source_site);
        Intrinsics.checkExpressionValueIsNotNull(attribution_source_site, "attribution_source_site");
        attribution_source_site.setVisibility(visibility);

        TextView attribution_source_name = (TextView) findViewById(R2.id.attribution_source_name);
        Intrinsics.checkExpressionValueIsNotNull(attribution_source_name, "attribution_source_name");
        attribution_source_name.setVisibility(visibility);
    }

    /**
     * Returns without change when there is no attribution or its name is blank, leaving the views
     * as bind left them. Otherwise shows the views and sets a formatted display text and a
     * separately formatted content description from the same name.
     */
    public static final void showAttribution(ImageMessageViewHolder holder, ImageMessageDetail imageMessageDetail) {
        Attribution attribution = imageMessageDetail.getAttribution();
        if (attribution == null) {
            return;
        }

        String attributionName = attribution.getName();

        if (attributionName == null || StringsKt.isBlank(attributionName)) {
            return;
        }

        holder.setAttributionVisibility(View.VISIBLE);

        TextView attribution_source_name = (TextView) holder.findViewById(R2.id.attribution_source_name);
        Intrinsics.checkExpressionValueIsNotNull(attribution_source_name, "attribution_source_name");
        attribution_source_name.setText(holder.context.getResources().getString(R2.string.canvass_attribution_name, attributionName));

        TextView attribution_source_name2 = (TextView) holder.findViewById(R2.id.attribution_source_name);
        Intrinsics.checkExpressionValueIsNotNull(attribution_source_name2, "attribution_source_name");
        attribution_source_name2.setContentDescription(holder.context.getResources().getString(R2.string.canvass_attribution_name_tumblr, attributionName));
    }

    /**
     * Analytics are logged only when a screen name is set; the full-screen activity is started
     * either way, with the stored URL and mime type as extras.
     */
    public static final void openFullScreenImage(ImageMessageViewHolder holder) {

        if (CanvassSession.ScreenInfo.getScreenName() != null) {
            String algorithm = MessageUtils.getScoreAlgorithm(holder.getMessage());
            Map<String, Object> streamParams = CanvassAnalytics.buildStreamParams(CanvassAnalytics
                    .ExitAction.STAYING, algorithm, "cmmt_img", "image");
            Map<String, Object> params = CanvassAnalytics.addMessageParams(holder.getMessage(), streamParams, holder.position);
            // Flag is 1 only when the stored mime type equals "image/gif", else 0.
            params.put("animated_gif", TextUtils.equals(holder.mimeType, "image/gif") ? 1 : 0);
            try {
                // The URL's host and path go into the tar and tar_uri parameters.
                URL url = new URL(holder.imageUrl);
                params.put("tar", url.getHost());
                params.put("tar_uri", url.getPath());
            } catch (MalformedURLException e) {
                Throwable throwable = e;
                LoggingUtils.logException(throwable);
            }
            CanvassAnalytics.logEvent("canvass_stream_image_tap",
                    true, AnalyticsTypes.EventTrigger.TAP, params);
        }

        Intent intent = new Intent(holder.context, FullScreenImageActivity.class);
        intent.putExtra("key_image_url", holder.imageUrl);
        intent.putExtra("key_mime_type", holder.mimeType);
        holder.context.startActivity(intent);

    }

    // Looks up views by id once and caches them.
    @Override
    public final View findViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // Shows the attribution once an animated GIF has been loaded.
    public final class GlideImageLoadListener implements RequestListener {

        final ImageMessageViewHolder holder;

        GlideImageLoadListener(ImageMessageViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public final boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The mime type is read when the callback fires, so if the holder has since been
            // rebound to a non-GIF image the attribution is not revealed.
            Drawable drawable = (Drawable) resource;
            if (Intrinsics.areEqual(ImageMessageViewHolder.getMimeType(holder), "image/gif")
                    && drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                ImageMessageViewHolder imageMessageViewHolder = holder;
                ImageMessageDetail detail = ImageMessageViewHolder.getImageMessageDetail(imageMessageViewHolder);
                // bind assigns the detail before starting a GIF load, so on that path it is set
                // when this runs.
                if (detail == null) {
                    Intrinsics.throwNpe();
                }

                ImageMessageViewHolder.showAttribution(imageMessageViewHolder, detail);
            }

            // Returning false lets the image loader put the drawable into the target itself.
            return false;
        }
    }

    /**
     * Tap handler for the image; each click that passes the superclass's debouncing opens the
     * full-screen view for the bound holder.
     */
    public final class ImageClickListener extends DebouncedClickListener {
        final ImageMessageViewHolder holder;

        ImageClickListener(ImageMessageViewHolder holder) {
            super((byte) 0);
            this.holder = holder;
        }

        @Override
        public final void onDebouncedClick(View v) {
            Intrinsics.checkParameterIsNotNull(v, "v");

            // Reads the holder's fields at tap time, so it uses whatever image the latest bind
            // stored.
            ImageMessageViewHolder.openFullScreenImage(holder);
        }
    }


}
