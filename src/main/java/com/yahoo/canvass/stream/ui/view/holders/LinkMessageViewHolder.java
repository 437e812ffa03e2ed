/*
 * Binds a comment row whose message carries a link preview, on top of the shared comment binding
 * from the base holder. When the message has an abuse reason, the link views are hidden and the
 * body text is swapped for an abuse confirmation; otherwise the URL, caption and cover image come
 * from the first link detail. The linkUrl field is the state shared between bind and onClick: a
 * tap on the link background logs an analytics event chosen by the current screen, then opens that
 * URL. View lookups go through a per-holder id cache.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.CoverImage;
import com.yahoo.canvass.stream.data.entity.message.Details;
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.listeners.DebouncedClickListener;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.stream.utils.PlaceholderUtils;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.stream.utils.ViewUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;

import kotlin.text.StringsKt;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LinkMessageViewHolder extends CommentViewHolder implements View.OnClickListener {

    /**
     * Created lazily by findViewById and keyed by resource id; an id whose lookup returned null is
     * stored as null, so it is looked up again on the next call.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * URL from the latest bind, or "" when the link detail has none or the views were hidden;
     * onClick reads it for analytics and for the URL it opens.
     */
    private String linkUrl = "";

    public LinkMessageViewHolder(Context context, View view, RequestManager requestManager) {
        super(context, view, requestManager);
    }

    @Override
    public void bind(ViewHolderBindData viewHolderBindData) {

        // The base binding runs first, so the per-part binders and the link logic below work on a
        // holder the base class has already set up.
        super.bind(viewHolderBindData);

        final Message message = viewHolderBindData.getMessage();
        final CanvassParams canvassParams = viewHolderBindData.getCanvassParams();
        final MessageActionListener actionIconsClickedListener = viewHolderBindData.getActionIconsClickedListener();
        final int position = viewHolderBindData.getPosition();
        final int color = viewHolderBindData.getColor();
        final MessagePresence messagePresence = viewHolderBindData.getMessagePresence();

        setBackgroundColor(color);
        bindHeader(message, canvassParams);
        bindUserLabels(message, canvassParams);
        bindVotes(message);
        bindCommentTitle(message, canvassParams);
        bindTypingIndicator(message, messagePresence);
        bindViewAllReplies(message);
        bindActions(message, actionIconsClickedListener, position, canvassParams);
        // Reset the comment_text, we might have overridden it before.
        resetCommentText();

        // A null or blank abuse reason makes the link views visible again, since a recycled holder
        // may have hidden them. Otherwise the method returns early, so setMessage, the stored
        // position and bindText are not updated for this message.
        if (null == message.getAbuseReason() || StringsKt.isBlank(message.getAbuseReason())) {
            findViewById(R.id.link_image).setVisibility(View.VISIBLE);
            findViewById(R.id.link_url).setVisibility(View.VISIBLE);
            findViewById(R.id.link_caption).setVisibility(View.VISIBLE);
            findViewById(R.id.link_background_selector).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.comment_text)).setText(context.getResources().getString(R.string.canvass_abuse_confirmation));
            findViewById(R.id.comment_text).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
            findViewById(R.id.link_image).setVisibility(View.GONE);
            findViewById(R.id.link_url).setVisibility(View.GONE);
            findViewById(R.id.link_caption).setVisibility(View.GONE);
            findViewById(R.id.link_background_selector).setVisibility(View.GONE);
            return;
        }

        setMessage(message);
        // Kept so onClick can add the row position to the analytics params.
        this.position = position;
        bindText(message, canvassParams, actionIconsClickedListener);

        final Details details = message.getDetails();
        // A message without details shows no link preview, and linkUrl is reset to "".
        if (details == null) {
            hideLinkViews();
            return;
        }
        final List<LinkMessageDetail> linkMessageDetails = details.getLinkMessageDetails();
        if (linkMessageDetails != null && !linkMessageDetails.isEmpty()) {
            // Only the first link detail is shown. If it is null the method returns, leaving the
            // views visible as set above and linkUrl as it was from an earlier bind.
            final LinkMessageDetail linkMessageDetail = linkMessageDetails.get(0);
            if (linkMessageDetail == null) {
                return;
            }
            // bind link url
            if (linkMessageDetail.getUrl() != null && !StringsKt.isBlank(linkMessageDetail.getUrl())) {
                // The link_url view is not hidden for a blank URL; it stays visible with empty
                // text, and linkUrl becomes "".
                linkUrl = linkMessageDetail.getUrl();
                ((TextView) findViewById(R.id.link_url)).setText(linkUrl);
            } else {
                linkUrl = "";
                ((TextView) findViewById(R.id.link_url)).setText(linkUrl);
            }

            // bind link caption
            if (linkMessageDetail.getTitle() != null && !StringsKt.isBlank(linkMessageDetail.getTitle())) {
                // The title takes precedence over the description. For example, a blank title with
                // the description "Foo" shows "Foo", and both blank hides the caption. In that
                // case its text is left unchanged, and onClick still reads it.
                findViewById(R.id.link_caption).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.link_caption)).setText(linkMessageDetail.getTitle());
            } else {
                if (linkMessageDetail.getDescription() != null
                        && !StringsKt.isBlank(linkMessageDetail.getDescription())) {
                    findViewById(R.id.link_caption).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.link_caption)).setText(linkMessageDetail.getDescription());
                } else {
                    findViewById(R.id.link_caption).setVisibility(View.GONE);
                }
            }

            // bind cover image
            final List<CoverImage> coverImages = linkMessageDetail.getCoverImages();
            // Only the first cover image is used, and only when it is non-null with a non-blank
            // URL; anything else clears and hides link_image.
            if (coverImages != null && !coverImages.isEmpty() && null != coverImages.get(0)
                    && coverImages.get(0).getUrl() != null
                    && !StringsKt.isBlank(coverImages.get(0).getUrl())) {
                final RequestOptions requestOptions = new RequestOptions().
                        placeholder(PlaceholderUtils.createDefaultBackground(context));

                // link_image is shown by the first callback and hidden by the one taking a GlideException. Both
                // return false.
                final RequestListener listener = new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        LinkMessageViewHolder.this.findViewById(R.id.link_image).setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException exception, Object model, Target target, boolean isFirstResource) {
                        LinkMessageViewHolder.this.findViewById(R.id.link_image).setVisibility(View.GONE);
                        return false;
                    }
                };

                // A loader is made per bind around the holder's request manager, with a
                // placeholder background shown while the image loads.
                final GlideImageLoader imageLoader = new GlideImageLoader(requestManager);
                imageLoader.load(coverImages.get(0).getUrl(), (ImageView) findViewById(R.id.link_image), requestOptions, listener);
            } else {
                ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
                findViewById(R.id.link_image).setVisibility(View.GONE);
            }

            // click background link
            findViewById(R.id.link_background_selector).setOnClickListener(new DebouncedClickListener((byte) 0) {
                @Override
                public void onDebouncedClick(View v) {
                    LinkMessageViewHolder.this.onClick(v);
                }
            });

        } else {
            hideLinkViews();
        }
    }

    /**
     * Resets linkUrl and clears the image, so none of the previous message's link data stays
     * shown.
     */
    private void hideLinkViews() {
        linkUrl = "";
        ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
        findViewById(R.id.link_image).setVisibility(View.GONE);
        findViewById(R.id.link_url).setVisibility(View.GONE);
        findViewById(R.id.link_caption).setVisibility(View.GONE);
        findViewById(R.id.link_background_selector).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        final Message message = getMessage();
        final String linkCaption = ((TextView) findViewById(R.id.link_caption)).getText().toString();
        // The message type is null when the message has no meta, and it is passed to the analytics
        // param builders either way.
        final String messageType = message.getMeta() != null ? message.getMeta().getMessageType() : null;
        final ScreenName screenName = CanvassSession.ScreenInfo.getScreenName();
        // With no screen name, no analytics event is logged, but the URL is still opened below.
        if (screenName != null) {
            switch (screenName) {
                case USER_PROFILE: {
                    // On the user profile screen the event uses the comment params, with the
                    // caption (or "link" when it is blank) as the element label. The "link" param
                    // holds the caption here, while the default branch stores the URL in it.
                    final Map<String, Object> params = CanvassAnalytics.addMessageParams(message,
                            CanvassAnalytics.buildCommentParams(messageType, CanvassAnalytics.ExitAction.LEAVING,
                                    "cmmt_link", !StringsKt.isBlank(linkCaption) ? linkCaption : "link"), position);
                    try {
                        // The host goes to "tar" and the path to "tar_uri". An empty or unparsable
                        // linkUrl throws MalformedURLException, which is only logged, so the event
                        // is still sent without those two keys.
                        final URL url = new URL(linkUrl);
                        params.put("tar", url.getHost());
                        params.put("tar_uri", url.getPath());
                    } catch (MalformedURLException e) {
                        LoggingUtils.logException(e);
                    }
                    params.put("link", linkCaption);
                    CanvassAnalytics.logEvent("canvass_user_history_link_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                }
                default: {
                    // Every screen other than the user profile logs a stream event.
                    // buildStreamParams takes the exit action before the message type, the reverse
                    // of buildCommentParams.
                    final Map<String, Object> params = CanvassAnalytics.addMessageParams(message,
                            CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.LEAVING, messageType,
                                    "cmmt_link", StringsKt.isBlank(linkCaption) ? "link" : linkCaption), position);
                    try {
                        final URL url = new URL(linkUrl);
                        params.put("tar", url.getHost());
                        params.put("tar_uri", url.getPath());
                    } catch (MalformedURLException e) {
                        LoggingUtils.logException(e);
                    }
                    params.put("link", linkUrl);
                    CanvassAnalytics.logEvent("canvass_stream_link_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                }
            }
        }
        // Runs after any logging, whatever the screen, including when linkUrl is "".
        ViewUtils.openUrl(context, linkUrl);
    }

    // Looks up views in the container view and caches them by id.
    @Override
    public View findViewById(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(resId);
        if (view == null) {
            final View containerView = getContainerView();
            // Without a container view the lookup returns null and nothing is cached, so a later
            // call can still find the view.
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
