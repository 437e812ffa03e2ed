/*
 * Base RecyclerView row holder for a stream comment. bind() stores a Message and its typing
 * presence, and the protected bind helpers then fill the row's title, header, user labels, votes,
 * typing indicator, "view all replies" link and text. bindActions wires taps to the
 * MessageActionListener and to analytics events keyed by the current screen name. Votes change
 * optimistically on the shared Message and its ReactionStats before the listener is told, and
 * bindVotes redraws them; applyDiff reuses the same helpers to refresh only votes or presence.
 * Expanded text state is kept in the expanded field and in ReplyTracker, and child views are found
 * through a per-holder lookup cache.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.c.item.CanvassShareDetails;
import com.yahoo.canvass.stream.c.item.ShareOptions;
import com.yahoo.canvass.stream.data.entity.app.config.ClientAppConfig;
import com.yahoo.canvass.stream.data.entity.label.MessageUserLabel;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.Details;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.Meta;
import com.yahoo.canvass.stream.data.entity.message.ReactionStats;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.entity.presence.MessagePresence;
import com.yahoo.canvass.stream.data.entity.user.CanvassUser;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.store.MessageStore;
import com.yahoo.canvass.stream.store.ReplyTracker;
import com.yahoo.canvass.stream.ui.view.adapter.MessageUserLabelAdapter;
import com.yahoo.canvass.stream.ui.view.decoration.SpacingItemDecoration;
import com.yahoo.canvass.stream.ui.view.enums.CustomAuthorFlag;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.layout.CommentLayout;
import com.yahoo.canvass.stream.ui.view.listeners.Checkable;
import com.yahoo.canvass.stream.ui.view.listeners.DebouncedClickListener;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics.ExitAction;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.CountFormatter;
import com.yahoo.canvass.stream.utils.ShareUtils;
import com.yahoo.canvass.stream.utils.TagUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.stream.utils.TimeAgoUtils;
import com.yahoo.canvass.stream.utils.VerificationStatus;
import com.yahoo.canvass.stream.utils.StreamUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;
import com.yahoo.canvass.theme.ThemeConfig;

import kotlin.text.StringsKt;
import kotlinx.android.extensions.LayoutContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import static com.yahoo.canvass.stream.utils.CanvassAnalytics.addMessageParams;
import static com.yahoo.canvass.stream.utils.CanvassAnalytics.buildStreamParams;
import static com.yahoo.canvass.stream.utils.CanvassAnalytics.logEvent;
import static com.yahoo.canvass.stream.utils.MessageUtils.getScoreAlgorithm;

/**
 * An abstract class for comments.
 */
public abstract class CommentViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
    public static final Companion Companion = new Companion((byte) 0);
    final Context context;
    final View containerView;
    /**
     * Glide request manager used for the avatar and the typing loader. Each load wraps the current
     * value in a new GlideImageLoader, so a replacement assigned to this public field takes effect
     * on the next bind.
     */
    public RequestManager requestManager;
    /**
     * When true, user labels come from the smart-top list rather than the stream list, and the
     * label adapter gets the same flag. More-options and reply taps on the COMMENTS screen then
     * log the smart-top event names instead of the stream ones.
     */
    public boolean smartTop;
    /**
     * Set by bind, setMessage or bindHeader. The expand listener, markAsPending, bindText's
     * ReplyTracker lookup and the static tracking helpers all read this field, so it must hold the
     * bound message before any of them run.
     */
    protected Message message;
    // Store the local data of whether or not a message is expanded.
    // If a message was expanded before, then when the recycler view is scrolled, we want to
    // restore the message expansion state
    boolean expanded;
    /**
     * Adapter position recorded by bindActions and sent with analytics by trackMessageTap and
     * trackReadMore. The click listeners built in bindActions capture their own copy of the
     * position argument and don't read this field.
     */
    int position;
    /**
     * A single listener is built per holder and reattached to the expand label whenever the text
     * needs it. It flips expanded, redraws the views, records the new state in ReplyTracker for
     * the current message, and logs read-more only when the text opens.
     */
    final View.OnClickListener expandClickListener;
    /**
     * Latest typing presence, replaced by bind and by a MESSAGE_PRESENCE diff. It may belong to
     * another message, which bindTypingIndicator rules out by comparing ids.
     */
    private MessagePresence messagePresence;
    /**
     * Shared repository whose messages and unsentMessages collections markAsPending reads and
     * updates.
     */
    private final MessageStore messageStore;
    // Compared with a message's author id when marking the message as pending
    private final CanvassUser currentUser;
    private final ClientAppConfig appConfig;
    /**
     * Pixel offset read once from resources. It is applied as the comment text's bottom padding
     * only while the text is expanded, and is reset to 0 when it collapses.
     */
    private final int collapseTextPadding;
    /**
     * Theme configuration handed to ThemeUtils to obtain the reply and thumbs drawables in
     * bindVotes.
     */
    private final ThemeConfig iconResources;

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is not read; this constructor only forwards to the private one, which
         * is how the static Companion field gets its instance.
         */
        public Companion(byte marker) {
            this();
        }
    }

    /**
     * Only redraws the expand label and text views for the given state. It leaves the holder's
     * expanded field untouched, so callers that need the state kept must set the field themselves,
     * as the expand listener does before calling it.
     */
    public static final void setExpanded(CommentViewHolder receiver, boolean expanded) {
        receiver.applyExpandState(expanded);
    }

    @Override
    public final View getContainerView() {
        return containerView;
    }

    /**
     * Repository, current user, app config and theme config are fetched from StreamServiceProvider
     * once here. Each holder keeps the objects the provider returned at construction, and later
     * binds reuse them.
     */
    public CommentViewHolder(final Context context, final View containerView, final RequestManager requestManager) {
        super(containerView);
        this.context = context;
        this.containerView = containerView;
        this.requestManager = requestManager;
        messageStore = StreamServiceProvider.getInstance().getStreamRepository();
        currentUser = StreamServiceProvider.getInstance().getCanvassUser();
        appConfig = StreamServiceProvider.getInstance().getAppConfig();
        collapseTextPadding = context.getResources().getDimensionPixelOffset(R.dimen.canvass_collapse_text_padding);
        iconResources = StreamServiceProvider.getInstance().getCanvassConfig();

        expandClickListener = new View.OnClickListener() {
            public final void onClick( View it) {
                // Flipping first lets the redraw and ReplyTracker see the new state. For example,
                // a collapsed comment becomes expanded, shows the collapse label with the line cap
                // lifted, is marked in ReplyTracker, and logs one read-more event; collapsing logs
                // nothing.
                expanded = !expanded;
                setExpanded(CommentViewHolder.this, expanded);
                ReplyTracker.INSTANCE.markReplied(getMessage(), expanded);
                if (expanded) {
                    trackReadMore(CommentViewHolder.this);
                }
            }
        };
    }

    protected final void setMessage(Message message) {
        this.message = message;
    }

    protected final Message getMessage() {
        return message;
    }

    /**
     * Stores the message and presence from the bind data, then applies reply styling and avatar
     * size. It fills no text, counts or listeners by itself; those come from the bind helpers and
     * bindActions.
     */
    public void bind( ViewHolderBindData viewHolderBindData) {

        message = viewHolderBindData.getMessage();
        messagePresence = viewHolderBindData.getMessagePresence();
        View view = containerView;
        // A row of another layout than CommentLayout (the stream's row layouts) takes the reply's
        // inset as its start padding
        if (view != null) {
            // rtl is true only for a reply shown on the COMMENTS, DEEPLINK, REPLIES or
            // REPLY_DEEPLINK screen. A top-level message, or any message on another screen, gets
            // false. The flag picks the CommentLayout setting or the extra start padding, and the
            // replies avatar size.
            boolean rtl;
            if (message.isReply() && (CanvassSession.ScreenInfo.getScreenName() == ScreenName.COMMENTS ||
                    CanvassSession.ScreenInfo.getScreenName() == ScreenName.DEEPLINK ||
                    CanvassSession.ScreenInfo.getScreenName() == ScreenName.REPLIES ||
                    CanvassSession.ScreenInfo.getScreenName() == ScreenName.REPLY_DEEPLINK)) {
                rtl = true;
            } else {
                rtl = false;
            }

            // CommentLayout receives the flag directly. Any other root gets its start padding set
            // to its current end padding, plus the comment left inset when rtl is true. The
            // padding is recomputed on every bind, so it does not build up when this recycled view
            // is bound again.
            if (view instanceof CommentLayout) {
                ((CommentLayout) view).setRtl(rtl);
            } else {
                view.setPaddingRelative(view.getPaddingEnd() + (rtl ? StreamUtils.getCommentLeftInset(context) : 0),
                        view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
            }

            // Height and width get the same rounded dimension, so the avatar stays square. These
            // lookups go straight through the container view, not the holder cache. The layout
            // must contain author_image, because its layout params are changed without a null
            // check.
            int imageSize = rtl ? R.dimen.canvass_replies_author_image_size : R.dimen.canvass_comments_author_image_size;
            int size = Math.round(view.getResources().getDimension(imageSize));
            ImageView author_image = (ImageView) view.findViewById(R.id.author_image);
            author_image.getLayoutParams().height = size;
            author_image = (ImageView) view.findViewById(R.id.author_image);
            author_image.getLayoutParams().width = size;
        }
    }

    /**
     * Partial refresh driven by a payload bundle. If REACTION_STATS or VOTE is present, each
     * non-null value replaces the message's field and bindVotes redraws both counts; a key whose
     * value is null keeps the old field. MESSAGE_PRESENCE replaces the stored presence even with
     * null, which then hides the indicator. An earlier bind must have set message.
     */
    public final void applyDiff( Bundle diff) {

        if ((diff.containsKey("REACTION_STATS")) || (diff.containsKey("VOTE"))) {
            ReactionStats reactionStats = (ReactionStats) diff.getParcelable("REACTION_STATS");
            if (reactionStats != null) {
                message.setReactionStats(reactionStats);
            }
            String vote = diff.getString("VOTE");
            if (vote != null) {
                message.setVote(vote);
            }
            bindVotes(message);
        }
        if (diff.containsKey("MESSAGE_PRESENCE")) {
            messagePresence = (MessagePresence) diff.getParcelable("MESSAGE_PRESENCE");
            bindTypingIndicator(message, messagePresence);
        }
    }

    public void clearAnimations() {
        containerView.clearAnimation();
    }

    protected final void setBackgroundColor(int color) {
        containerView.setBackgroundColor(color);
    }

    /**
     * Shows the context title only on the COMMENTS screen. It also needs non-blank joined tags, a
     * context id that differs from the stream config's, and non-blank stripped display text. Every
     * other named screen hides it. With a null screen, message or params, or no title view, the
     * visibility is left as the recycled row had it.
     */
    protected final void bindCommentTitle( Message message, CanvassParams canvassParams) {

        if (message != null && canvassParams != null) {
            if ((TextView) (findViewById(R.id.comment_title)) != null) {
                Resources resources = context.getResources();
                String contextId;
                Meta meta = message.getMeta();
                contextId = message.getContextId();
                String displayText = "";
                // displayText stays at its initial value when meta or its context info is missing.
                // It is still passed through stripHtml like any other text.
                if (meta != null && meta.getContextInfo() != null) {
                    displayText = meta.getContextInfo().getDisplayText();
                }

                String title = TagUtils.stripHtml(displayText);
                ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
                if (screenType !=null) {

                    switch (screenType) {
                        case COMMENTS:
                            if (!isNullOrBlank(CanvassSession.getJoinedTags()) &&
                                    !TextUtils.equals(contextId, CanvassSession.getStreamConfig() != null ? CanvassSession.getStreamConfig().contextId : null) &&
                                    !isNullOrBlank(title)) {
                                TextView comment_title = (TextView) (findViewById(R.id.comment_title));


                                comment_title.setVisibility(View.VISIBLE);
                                comment_title = (TextView) (findViewById(R.id.comment_title));
                                comment_title.setText(title);
                            } else {
                                TextView comment_title = (TextView) (findViewById(R.id.comment_title));

                                comment_title.setVisibility(View.GONE);
                            }
                            break;
                        default:
                            TextView comment_title = (TextView) (findViewById(R.id.comment_title));

                            comment_title.setVisibility(View.GONE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Also stores the message in the holder. The time text and its spoken plural both come from
     * the creation timestamp. The author block runs only when meta and its author exist, while the
     * options and share buttons are updated in every case.
     */
    protected final void bindHeader( Message message, CanvassParams canvassParams) {
        if (message == null) {
            return;
        }

        this.message = message;
        Meta meta = message.getMeta();
        if (meta != null && meta.getAuthor() != null) {
            Author author = meta.getAuthor();
            long timestamp = message.getMeta().getCreatedAt();
            TextView created_time = (TextView) findViewById(R.id.created_time);
            created_time.setText(TimeAgoUtils.getTimeAgo(context, timestamp));
            created_time = (TextView) findViewById(R.id.created_time);
            created_time.setContentDescription(TimeAgoUtils.getTimeAgoPlural(context, timestamp));

            if (author != null) {

                String authorImage = "";
                // Name resolution order: start with the author's display name, or empty. With the
                // STREAM_VIEW custom author flag, a non-blank nickname and profile image from
                // CanvassSession.resolveAuthor override it. If the name is still blank, it falls
                // back to the raw display name, which may itself be null or blank. For example,
                // display "x" with nickname "y" gives "y", and with a blank nickname gives "x".
                String displayName = (isNullOrBlank(author.getDisplayName())) ? "" : author.getDisplayName();
                if (author.getProfileImage() != null && !isNullOrBlank(author.getProfileImage().getUri())) {
                    authorImage = author.getProfileImage().getUri();
                }

                if (CanvassSession.getStreamConfig().customAuthorFlags.contains(CustomAuthorFlag.STREAM_VIEW)) {
                    final Author customAuthor = CanvassSession.resolveAuthor(author);
                    if (!isNullOrBlank(customAuthor.getNickname())) {
                        displayName = customAuthor.getNickname();
                    }
                    if (customAuthor.getProfileImage() != null && !isNullOrBlank(customAuthor.getProfileImage().getUri())) {
                        authorImage = customAuthor.getProfileImage().getUri();
                    }
                }

                if (isNullOrBlank(displayName)) {
                    displayName = author.getDisplayName();
                }

                // The avatar is circle-cropped. The default avatar is shown while the image loads
                // and again if the load fails.
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.canvass_default_avatar)
                        .error(R.drawable.canvass_default_avatar)
                        .apply(RequestOptions.circleCropTransform());
                new GlideImageLoader(requestManager)
                        .load(authorImage, (ImageView) findViewById(R.id.author_image), options, null);
                ImageView iv = (ImageView) findViewById(R.id.author_image);
                // The spoken description formats the resolved name into canvass_avatar as it is,
                // while the visible author name has HTML stripped first.
                iv.setContentDescription(context.getResources().getString(R.string.canvass_avatar, displayName));
                TextView author_name = (TextView) findViewById(R.id.author_name);
                author_name.setText(TagUtils.stripHtml(displayName));
            }
        }
        if ( (ImageView) (findViewById(R.id.more_options)) != null) {
            // Abusive messages hide the options button with INVISIBLE rather than GONE, so it
            // keeps its space and the header layout doesn't shift between rows.
            if (message.isAbuse()) {
                ImageView more_options = (ImageView) findViewById(R.id.more_options);
                more_options.setVisibility(View.INVISIBLE);
            } else {
                ImageView more_options = (ImageView) findViewById(R.id.more_options);
                more_options.setVisibility(View.VISIBLE);
            }
        }
        if ((ImageView) (findViewById(R.id.comments_share)) != null) {
            // The share icon appears only for private params with a non-blank share title and a
            // message without a reply id, so replies never show it. Otherwise it becomes INVISIBLE
            // and keeps its space.
            if (canvassParams != null && canvassParams.isPrivate && canvassParams.shareOptions != null
                    && !isNullOrBlank(canvassParams.shareOptions.title) && isNullOrBlank(message.getReplyId())) {
                ImageView comments_share = (ImageView) (findViewById(R.id.comments_share));
                comments_share.setVisibility(View.VISIBLE);
            } else {
                ImageView comments_share = (ImageView) (findViewById(R.id.comments_share));
                comments_share.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the labels found both on the message and in the configured list (the smart-top list
     * when smartTop is set, else the stream list), in the configured list's order. For example,
     * message labels {A, C} and configured [C, B, A] give chips C then A. No overlap, no message
     * labels or no config hides the list. Layouts without the list return at once.
     */
    protected final void bindUserLabels( Message message, CanvassParams canvassParams) {

        if ( (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view)) == null) {

            return;
        }

        if (message.getUserLabels() != null && !message.getUserLabels().isEmpty() && canvassParams != null && canvassParams.userLabelsConfig != null) {

            // A set makes each membership check constant time and ignores duplicate names on the
            // message.
            Set<String> labelsFromMessage = new HashSet(message.getUserLabels());
            List<MessageUserLabel> streamTopUserLabels = smartTop
                    ? (canvassParams.userLabelsConfig != null ? canvassParams.userLabelsConfig.getSmartTopUserLabels() : null) : canvassParams.userLabelsConfig != null ? canvassParams.userLabelsConfig.getStreamUserLabels() : null;
            if (streamTopUserLabels == null) {

                streamTopUserLabels = Collections.emptyList();
            }

            List<MessageUserLabel> messageUserLabels = new ArrayList();
            for (MessageUserLabel messageUserLabel : streamTopUserLabels) {
                if (labelsFromMessage.contains(messageUserLabel.getName())) {
                    messageUserLabels.add(messageUserLabel);
                }
            }
            if (messageUserLabels.isEmpty()) {
                RecyclerView comment_user_labels_recycler_view = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));


                comment_user_labels_recycler_view.setVisibility(View.GONE);
                return;
            }
            RecyclerView comment_user_labels_recycler_view = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));


            comment_user_labels_recycler_view.setVisibility(View.VISIBLE);
            comment_user_labels_recycler_view = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));


            // A new adapter and a horizontal LinearLayoutManager are set on every bind, replacing
            // those left by the previous message shown in this recycled row.
            MessageUserLabelAdapter messageUserLabelAdapter = new MessageUserLabelAdapter(
                    messageUserLabels,
                    this.smartTop);
            comment_user_labels_recycler_view.setAdapter(messageUserLabelAdapter);
            comment_user_labels_recycler_view = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));


            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            comment_user_labels_recycler_view.setLayoutManager(linearLayoutManager);

            int spacing = context.getResources().getDimensionPixelSize(R.dimen.canvass_user_label_margin);
            RecyclerView labelsRecyclerView = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));
            // The holder is reused, so the spacing is added only once
            if (labelsRecyclerView.getItemDecorationCount() == 0) {
                labelsRecyclerView.addItemDecoration(new SpacingItemDecoration(spacing));
            }
            return;
        }
        RecyclerView comment_user_labels_recycler_view = (RecyclerView) (findViewById(R.id.comment_user_labels_recycler_view));


        comment_user_labels_recycler_view.setVisibility(View.GONE);
    }


    /**
     * Redraws the reply icon and both vote counts from the message. The side that matches the
     * message's vote ("UP" or "DOWN") gets the active color for both its text and its icon tint;
     * the other side gets the inactive color. A null message changes nothing.
     */
    public final void bindVotes( Message message) {
        if (message != null) {
            final int upVoteColor;
            final int downVoteColor;
            final int iconColor = ContextCompat.getColor(context, R.color.canvass_action_btn_color);
            Drawable replyDrawable = ((ThemeUtils.INSTANCE.getReplyDrawable(iconResources, context)));
            if (replyDrawable !=null) {
                // mutate() gives this view its own drawable state before tinting. Without it, the
                // color filter would be shared with other rows holding a drawable from the same
                // resource.
                replyDrawable = replyDrawable.mutate();
                if (replyDrawable !=null) {
                    replyDrawable.setColorFilter(ThemeUtils.INSTANCE.getColorFilter(iconColor));
                    TextView reply_icon = (TextView) findViewById(R.id.reply_icon);
                    reply_icon.setCompoundDrawablesRelativeWithIntrinsicBounds(replyDrawable, null, null, null);
                }
            }

            ReactionStats reactionStats = message.getReactionStats();
            // A missing stats object or a negative count is treated as 0. For example, an up count
            // of -3 shows as 0: empty visible text, but the spoken description still uses the zero
            // quantity string.
            int thumbsUpCount = (reactionStats != null && reactionStats.getUpVoteCount() >= 0)
                    ? reactionStats.getUpVoteCount() : 0;
            int thumbsDownCount = (reactionStats != null && reactionStats.getDownVoteCount() >= 0)
                    ? reactionStats.getDownVoteCount() : 0;
            final Resources resources = context.getResources();
            String humanReadableUpVoteCount = "";
            // Only non-zero counts are formatted through CountFormatter. A zero count leaves the
            // label text empty, while the content description below still receives the real count.
            if (thumbsUpCount != 0) {
                humanReadableUpVoteCount = CountFormatter.formatCount(thumbsUpCount);
            }
            TextView thumbs_up_count = (TextView) findViewById(R.id.thumbs_up_count);
            thumbs_up_count.setText(humanReadableUpVoteCount);
            thumbs_up_count = (TextView) findViewById(R.id.thumbs_up_count);
            thumbs_up_count.setContentDescription(resources.getQuantityString(R.plurals.canvass_number_of_upvotes,
                    thumbsUpCount, thumbsUpCount));

            String humanReadableDownVoteCount = "";
            if (thumbsDownCount != 0) {
                humanReadableDownVoteCount = CountFormatter.formatCount(thumbsDownCount);
            }
            TextView thumbs_down_count = (TextView) findViewById(R.id.thumbs_down_count);
            thumbs_down_count.setText(humanReadableDownVoteCount);
            thumbs_down_count = (TextView) findViewById(R.id.thumbs_down_count);
            thumbs_down_count.setContentDescription(resources.getQuantityString(R.plurals.canvass_number_of_downvotes,
                    thumbsDownCount, thumbsDownCount));


            Drawable upVoteDrawable = ThemeUtils.INSTANCE.getThumbsUpDrawable(iconResources, context);

            int color = TextUtils.equals(message.getVote(), "UP")
                    ? ContextCompat.getColor(context, R.color.canvass_vote_active_color) : ContextCompat.getColor(context, R.color.canvass_vote_inactive_color);
            upVoteColor = color;
            TextView thumbs_up_count1 = (TextView) findViewById(R.id.thumbs_up_count);
            thumbs_up_count1.setTextColor(upVoteColor);

            if (upVoteDrawable !=null) {
                upVoteDrawable = upVoteDrawable.mutate();
                if (upVoteDrawable !=null) {
                    upVoteDrawable.setColorFilter(ThemeUtils.INSTANCE.getColorFilter(upVoteColor));
                    TextView thumbs_up_count2 = (TextView) findViewById(R.id.thumbs_up_count);
                    thumbs_up_count2.setCompoundDrawablesRelativeWithIntrinsicBounds(upVoteDrawable, null, null, null);
                }
            }

            Drawable downVoteDrawable = ThemeUtils.INSTANCE.getThumbsDownDrawable(iconResources, context);

            int color1 = TextUtils.equals(message.getVote(), "DOWN")
                    ? ContextCompat.getColor(context, R.color.canvass_vote_active_color) : ContextCompat.getColor(context, R.color.canvass_vote_inactive_color);
            downVoteColor = color1;
            TextView thumbs_down_count1 = (TextView) findViewById(R.id.thumbs_down_count);
            thumbs_down_count1.setTextColor(downVoteColor);

            if (downVoteDrawable !=null) {
                downVoteDrawable = downVoteDrawable.mutate();
                if (downVoteDrawable !=null) {
                    downVoteDrawable.setColorFilter(ThemeUtils.INSTANCE.getColorFilter(downVoteColor));
                    TextView thumbs_down_count2 = (TextView) findViewById(R.id.thumbs_down_count);
                    thumbs_down_count2.setCompoundDrawablesRelativeWithIntrinsicBounds(downVoteDrawable, null, null, null);
                }
            }
        }
    }

    /**
     * Does nothing unless the layout has both the loader gif and the count text. The loader
     * resource is loaded on every call, even when it ends up hidden. The indicator shows only when
     * the presence's message id equals this message's (through Objects.equals) and its typing
     * count is above 0. For example, a count of 2 shows the formatted text with 2.
     */
    public final void bindTypingIndicator( Message message, MessagePresence messagePresence) {

        if ((ImageView) (findViewById(R.id.typing_indicator_loader_gif)) !=null
                && (TextView) (findViewById(R.id.typing_indicator_user_count)) !=null) {
            GlideImageLoader glideImageLoader = new GlideImageLoader(requestManager);
            GlideImageLoader.loadResource(glideImageLoader, ThemeUtils.INSTANCE.getReactionsLoaderResId(context), (ImageView) findViewById(R.id.typing_indicator_loader_gif));
            if (message == null || messagePresence == null || !Objects.equals(message.getMessageId(), messagePresence.getMessageId())
                    || messagePresence.getTypingUsersCount() <= 0) {
                ImageView typing_indicator_loader_gif = (ImageView) (findViewById(R.id.typing_indicator_loader_gif));


                typing_indicator_loader_gif.setVisibility(View.GONE);
                TextView typing_indicator_user_count = (TextView) (findViewById(R.id.typing_indicator_user_count));


                typing_indicator_user_count.setVisibility(View.GONE);
            } else {
                ImageView typing_indicator_loader_gif = (ImageView) (findViewById(R.id.typing_indicator_loader_gif));


                typing_indicator_loader_gif.setVisibility(View.VISIBLE);
                TextView typing_indicator_user_count = (TextView) (findViewById(R.id.typing_indicator_user_count));


                typing_indicator_user_count.setVisibility(View.VISIBLE);
                typing_indicator_user_count = (TextView) (findViewById(R.id.typing_indicator_user_count));


                String format = context.getString(R.string.canvass_number_of_typing_users);
                // Arrays.copyOf yields a one-element array that String.format takes as its
                // varargs, so the count fills the format's first placeholder.
                Object[] objArr = new Object[]{messagePresence.getTypingUsersCount()};
                Object[] copyOf = Arrays.copyOf(objArr, 1);

                String text;
                text = String.format(format, copyOf);

                typing_indicator_user_count.setText(text);
            }
        }
    }

    /**
     * The count comes from the root message's reaction stats, not this message's. With no root it
     * is 0 and the link is hidden. The link shows only on COMMENTS or DEEPLINK, for a reply whose
     * root has more than one reply: a root count of 3 gives the formatted text with 3, and 1 hides
     * it. A present root must have reaction stats.
     */
    protected final void bindViewAllReplies( Message message) {

        if ((TextView) (findViewById(R.id.view_all_replies)) == null) {
            return;
        }
        boolean isInCommentsScreen = CanvassSession.ScreenInfo.getScreenName()
                == ScreenName.COMMENTS || CanvassSession.ScreenInfo.getScreenName()
                == ScreenName.DEEPLINK;
        int replyCount = message.getRootMessage() != null ? message.getRootMessage().getReactionStats().getReplyCount() : 0;
        if (isInCommentsScreen && message.isReply() && replyCount > 1) {
            TextView view_all_replies = (TextView) findViewById(R.id.view_all_replies);


            view_all_replies.setVisibility(View.VISIBLE);
            String format = context.getString(R.string.canvass_view_all_replies);
            Object[] objArr = new Object[]{replyCount};
            Object[] copyOf = Arrays.copyOf(objArr, 1);
            String text;
            text = String.format(format, copyOf);

            view_all_replies = (TextView) findViewById(R.id.view_all_replies);


            view_all_replies.setText(text);
            return;
        }
        TextView view_all_replies = (TextView) findViewById(R.id.view_all_replies);


        view_all_replies.setVisibility(View.GONE);
    }

    /**
     * Wires every tap on the row only when both the listener and the message are non-null;
     * otherwise listeners from an earlier bind stay attached. Each listener captures this call's
     * message, listener, position and params. The vote counts, options, reply, avatar and author
     * name views must exist in the layout, and comments_share must exist too when params are
     * private.
     */
    protected final void bindActions(final Message message, final MessageActionListener messageActionListener, final int position, final CanvassParams canvassParams) {

        if (messageActionListener !=null && message !=null) {
            containerView.setOnClickListener(new DebouncedClickListener((byte) 0) {
                @Override
                public void onDebouncedClick(View v) {
                    trackMessageTap(CommentViewHolder.this);
                }
            });

            TextView it = (TextView) findViewById(R.id.comment_text);


            if (it !=null) {
                // Taps on the text are forwarded to the container, so they reach its debounced
                // handler and log a single message tap.
                it.setOnClickListener(new View.OnClickListener() {
                    public final void onClick( View it) {
                        containerView.performClick();

                    }
                });
            }
            CommentViewHolder.this.position = position;

            TextView upVoteCount = (TextView) findViewById(R.id.thumbs_up_count);

            upVoteCount.setOnClickListener(new View.OnClickListener() {
                public final void onClick( View it) {

                    // Only UNVERIFIED is special-cased: it calls onLoadMore and leaves the vote
                    // untouched. Every other status reaches the default branch and votes.
                    VerificationStatus.AuthStatus authStatus = VerificationStatus.getStatus();
                    switch (authStatus) {
                        default:
                            boolean enabled;
                            // Outcome by current vote (null or blank is read as empty): DOWN
                            // becomes UP with up +1 and down -1, action clear_then_up; UP becomes
                            // NONE with up -1, action clear, enabled false; anything else becomes
                            // UP with up +1, action up. For example, up 4, down 2 and DOWN give up
                            // 5, down 1. Stats must be non-null and are updated before the
                            // listener call.
                            ReactionStats vote = message.getReactionStats();

                            String vote2 = message.getVote();
                            if (isNullOrBlank(vote2)) {
                                vote2 = "";
                            }

                            switch (vote2.hashCode()) {
                                case 2104482:
                                    if (vote2.equals("DOWN")) {
                                        message.setVote("UP");
                                        vote.setUpVoteCount(vote.getUpVoteCount() + 1);
                                        vote.setDownVoteCount(vote.getDownVoteCount() - 1);
                                        messageActionListener.onMessageActionSelected(message, "clear_then_up", "");
                                        enabled = true;
                                        break;
                                    }
                                    message.setVote("UP");
                                    vote.setUpVoteCount(vote.getUpVoteCount() + 1);
                                    messageActionListener.onMessageActionSelected(message, "up", "");
                                    enabled = true;
                                    break;
                                case 2715:
                                    if (vote2.equals("UP")) {
                                        message.setVote("NONE");
                                        vote.setUpVoteCount(vote.getUpVoteCount() - 1);
                                        messageActionListener.onMessageActionSelected(message, "clear", "");
                                        enabled = false;
                                        break;
                                    } else {
                                        message.setVote("UP");
                                        vote.setUpVoteCount(vote.getUpVoteCount() + 1);
                                        messageActionListener.onMessageActionSelected(message, "up", "");
                                        enabled = true;
                                        break;
                                    }
                                default:
                                    message.setVote("UP");
                                    vote.setUpVoteCount(vote.getUpVoteCount() + 1);
                                    messageActionListener.onMessageActionSelected(message, "up", "");
                                    enabled = true;
                                    break;
                            }

                            // bindVotes shows the local change at once. Analytics then sends the
                            // message params plus upvoted 1 or 0 and the new up count. REPLIES and
                            // other screens also add rcv_msg_id; COMMENTS does not. A null screen
                            // sends nothing. The event label reads "vote up" when enabled,
                            // otherwise "clear vote".
                            bindVotes(message);
                            ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
                            if (screenType != null) {

                                switch (screenType) {
                                    case COMMENTS:
                                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING,
                                                getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote up" : "clear vote");
                                        Map<String, Object> map = addMessageParams(message, params, position);
                                        map.put("upvoted", enabled ? 1 : 0);
                                        map.put("upvote_count", vote.getUpVoteCount());
                                        logEvent("canvass_stream_upvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                        break;
                                    case REPLIES:
                                        Map<String, Object> params1 = buildStreamParams(ExitAction.STAYING,
                                                getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote up" : "clear vote");
                                        Map<String, Object> map1 = addMessageParams(message, params1, position);
                                        map1.put("rcv_msg_id", message.getMessageId());
                                        map1.put("upvoted", enabled ? 1 : 0);
                                        map1.put("upvote_count", vote.getUpVoteCount());
                                        logEvent("canvass_stream_upvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map1);
                                        break;

                                    default:
                                        Map<String, Object> params2 = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote up" : "clear vote");
                                        Map<String, Object> map2 = addMessageParams(message, params2, position);
                                        map2.put("rcv_msg_id", message.getMessageId());
                                        map2.put("upvoted", enabled ? 1 : 0);
                                        map2.put("upvote_count", vote.getUpVoteCount());
                                        logEvent("canvass_stream_upvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map2);
                                        break;
                                }
                            }
                            break;

                        case UNVERIFIED:
                            messageActionListener.onLoadMore();
                            break;

                    }
                }
            });
            upVoteCount = (TextView) findViewById(R.id.thumbs_down_count);
            upVoteCount.setOnClickListener(new View.OnClickListener() {
                public final void onClick( View it) {
                    VerificationStatus.AuthStatus authStatus = VerificationStatus.getStatus();
                    switch (authStatus) {
                        default:
                            boolean enabled;
                            // Mirror of the upvote handler: DOWN becomes NONE with down -1, action
                            // clear, enabled false; UP becomes DOWN with up -1 and down +1, action
                            // clear_then_down; anything else becomes DOWN with down +1, action
                            // down. For example, up 4, down 2 and UP give up 3, down 3.
                            ReactionStats downVote = message.getReactionStats();

                            String vote2 = message.getVote();
                            if (isNullOrBlank(vote2)) {
                                vote2 = "";
                            }

                            switch (vote2.hashCode()) {
                                case 2104482:
                                    if (vote2.equals("DOWN")) {
                                        message.setVote("NONE");
                                        downVote.setDownVoteCount(downVote.getDownVoteCount() - 1);
                                        messageActionListener.onMessageActionSelected(message, "clear", "");
                                        enabled = false;
                                        break;
                                    }
                                    message.setVote("DOWN");
                                    downVote.setDownVoteCount(downVote.getDownVoteCount() + 1);
                                    messageActionListener.onMessageActionSelected(message, "down", "");
                                    enabled = true;
                                    break;
                                case 2715:
                                    if (vote2.equals("UP")) {
                                        message.setVote("DOWN");
                                        downVote.setUpVoteCount(downVote.getUpVoteCount() - 1);
                                        downVote.setDownVoteCount(downVote.getDownVoteCount() + 1);
                                        messageActionListener.onMessageActionSelected(message, "clear_then_down", "");
                                        enabled = true;
                                        break;
                                    } else {
                                        message.setVote("DOWN");
                                        downVote.setDownVoteCount(downVote.getDownVoteCount() + 1);
                                        messageActionListener.onMessageActionSelected(message, "down", "");
                                        enabled = true;
                                        break;
                                    }
                                default:
                                    message.setVote("DOWN");
                                    downVote.setDownVoteCount(downVote.getDownVoteCount() + 1);
                                    messageActionListener.onMessageActionSelected(message, "down", "");
                                    enabled = true;
                                    break;
                            }

                            // Analytics follows the same screen split as upvotes, reporting
                            // downvoted 1 or 0, the new down count, and a "vote down" or "clear
                            // vote" label.
                            bindVotes(message);
                            ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
                            if (screenType != null) {

                                switch (screenType) {
                                    case COMMENTS:

                                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote down" : "clear vote");
                                        Map<String, Object> map = addMessageParams(message, params, position);
                                        map.put("downvoted", enabled ? 1 : 0);
                                        map.put("downvote_count", downVote.getDownVoteCount());
                                        logEvent("canvass_stream_downvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                        break;

                                    case REPLIES:
                                        Map<String, Object> params2 = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote down" : "clear vote");
                                        Map<String, Object> map2 = addMessageParams(message, params2, position);
                                        map2.put("rcv_msg_id", message.getMessageId());
                                        map2.put("downvoted", enabled ? 1 : 0);
                                        map2.put("downvote_count", downVote.getDownVoteCount());
                                        logEvent("canvass_stream_downvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map2);
                                        break;
                                    default:
                                        Map<String, Object> params3 = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_vote", enabled ? "vote down" : "clear vote");
                                        Map<String, Object> map3 = addMessageParams(message, params3, position);
                                        map3.put("rcv_msg_id", message.getMessageId());
                                        map3.put("downvoted", enabled ? 1 : 0);
                                        map3.put("downvote_count", downVote.getDownVoteCount());
                                        logEvent("canvass_stream_downvote_tap", true, AnalyticsTypes.EventTrigger.TAP, map3);
                                        break;
                                }
                            }
                            break;

                        case UNVERIFIED:
                            messageActionListener.onLoadMore();
                            break;

                    }
                }
            });
            ImageView moreOption = (ImageView) findViewById(R.id.more_options);

            // Logs one options event for the screen: the smart-top report-abuse name on COMMENTS
            // when smartTop is set, otherwise the more-options name. It then calls
            // onMessagePositionClicked with the captured message and position, even when the
            // screen name is null and nothing was logged.
            moreOption.setOnClickListener(new View.OnClickListener() {
                public final void onClick( View it) {
                    ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
                    if (screenType !=null) {
                        switch (screenType) {
                            case COMMENTS:
                                Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_option", "options");
                                Map<String, Object> map = addMessageParams(message, params, position);
                                if (smartTop) {
                                    logEvent("canvass_smart_top_report_abuse_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                } else {
                                    logEvent("canvass_stream_more_options_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                }
                                break;
                            case REPLIES:
                                Map<String, Object> params2 = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_option", "options");
                                Map<String, Object> map2 = addMessageParams(message, params2, position);
                                logEvent("canvass_stream_more_options_tap", true, AnalyticsTypes.EventTrigger.TAP, map2);
                                break;
                            default:
                                Map<String, Object> params3 = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_option", "options");
                                Map<String, Object> map3 = addMessageParams(message, params3, position);
                                logEvent("canvass_stream_more_options_tap", true, AnalyticsTypes.EventTrigger.TAP, map3);
                                break;
                        }
                    }
                    messageActionListener.onMessagePositionClicked(message, position);
                }
            });
            // The share listener is attached only for private params; for other params, the share
            // icon keeps any listener set by an earlier bind.
            if (canvassParams !=null && canvassParams.isPrivate) {
                ImageView commentsShare = (ImageView) findViewById(R.id.comments_share);


                commentsShare.setOnClickListener(new View.OnClickListener() {
                    public final void onClick( View it) {
                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_share", "share");
                        Map<String, Object> map = addMessageParams(message, params, position);
                        logEvent("canvass_stream_share_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                        TextView authorNameTv = (TextView) (findViewById(R.id.author_name));


                        // The author is read back from the displayed author_name text, which
                        // bindHeader has already resolved and stripped of HTML. bindHeader must
                        // therefore have run for this message for the shared name to match the
                        // row.
                        String author = authorNameTv == null ? "" : ((TextView) (findViewById(R.id.author_name))).getText().toString();
                        ShareOptions chanelShareOptions = canvassParams.shareOptions;
                        // The link is built as the share title, then "?messageId=", the message id
                        // and "&.tsrc=cmmt_share". For example, title T and id 42 give
                        // T?messageId=42&.tsrc=cmmt_share.
                        String url = (chanelShareOptions !=null ? chanelShareOptions.title : null) + "?messageId=" + message.getMessageId() + "&.tsrc=cmmt_share";
                        Checkable shareClickListener = canvassParams.checkable;
                        // A share click listener that reports checked for the author and url
                        // takes the share over; the system chooser is not opened.
                        if (shareClickListener != null) {
                            if (shareClickListener.isChecked(new CanvassShareDetails(author, url))) {
                                return;
                            }
                        }
                        // Blank share text falls back to a string resource. A non-blank subject is
                        // wrapped in double quotes. The chooser's second text comes from the share
                        // link, or from the default email-subject resource when that is blank.
                        String text = chanelShareOptions !=null ? chanelShareOptions.text : null;
                        if (isNullOrBlank(text)) {
                            text = context.getResources().getString(R.string.canvass_comment_share_content);
                        }

                        String chanelShareSubject = chanelShareOptions !=null ? chanelShareOptions.subject : null;
                        boolean subjectIsEmpty = isNullOrBlank(chanelShareSubject);
                        String subject = subjectIsEmpty ? "" : "\"" + chanelShareSubject + "\"";

                        String subjectArg = chanelShareOptions !=null ? chanelShareOptions.link : null;
                        if (isNullOrBlank(subjectArg)) {
                            subjectArg = context.getResources().getString(R.string.canvass_comment_share_email_subject);
                        }

                        // The chooser body joins author, text, quoted subject and url with single
                        // spaces. An empty subject still leaves both of its surrounding spaces in
                        // place.
                        Intent share = ShareUtils.INSTANCE.createShareChooser(context,
                                context.getResources().getString(R.string.canvass_comment_share_dialog_title),
                                author + ' ' + text + ' ' + subject + ' ' + url,
                                subjectArg);
                        context.startActivity(share);

                    }
                });
            }

            TextView reply = (TextView) findViewById(R.id.reply_icon);


            // Debounced. When the screen is known it logs a reply tap with reply_count, so the
            // stats must be non-null; on COMMENTS with smartTop the event name is the smart-top
            // one. setMessageSelected(message, true) is called even when the screen is null, while
            // view-all-replies passes false.
            reply.setOnClickListener(new DebouncedClickListener((byte) 0) {
                @Override
                public void onDebouncedClick(View v) {
                    ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
                    if (screenType !=null) {
                        ReactionStats reactionStats = message.getReactionStats();
                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_reply", "open reply");
                        Map<String, Object> map = addMessageParams(message, params, position);
                        map.put("reply_count", reactionStats.getReplyCount());

                        switch (screenType) {
                            case COMMENTS:
                                if (smartTop) {
                                    logEvent("canvass_smart_top_reply_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                } else {
                                    logEvent("canvass_stream_reply_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                }
                                break;
                            case REPLIES:
                                logEvent("canvass_stream_reply_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                break;
                            default:
                                logEvent("canvass_stream_reply_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                break;
                        }
                    }
                    messageActionListener.setMessageSelected(message, true);
                }
            });
            ImageView authorImage = (ImageView) findViewById(R.id.author_image);

            // Avatar and name taps each log their own event name with identical params, then go
            // through openAuthorProfile.
            authorImage.setOnClickListener(new View.OnClickListener() {
                public final void onClick( View it) {
                    Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_user", "open user messages");
                    Map<String, Object> map = addMessageParams(message, params, position);
                    logEvent("canvass_stream_user_avatar_tap", true, AnalyticsTypes.EventTrigger.TAP, map);

                    openAuthorProfile(messageActionListener, message);
                }
            });
            TextView authorName = (TextView) findViewById(R.id.author_name);

            authorName.setOnClickListener(new View.OnClickListener() {
                public final void onClick( View it) {
                    Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_user", "open user messages");
                    Map<String, Object> map = addMessageParams(message, params, position);
                    logEvent("canvass_stream_user_name_tap", true, AnalyticsTypes.EventTrigger.TAP, map);

                    openAuthorProfile(messageActionListener, message);

                }
            });
            // The screen is read once at bind time and captured, so the title listener keeps that
            // value even if the screen changes later. It is attached only when a screen is known,
            // and logs only on COMMENTS.
            ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
            if (screenType!=null && (TextView) (findViewById(R.id.comment_title)) !=null) {
                TextView commentTitle = (TextView) (findViewById(R.id.comment_title));


                commentTitle.setOnClickListener(new View.OnClickListener() {
                    public final void onClick( View it) {
                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_conv", "open conversation");
                        final Map<String, Object> map = addMessageParams(message, params, position);
                        switch (screenType) {
                            case COMMENTS:
                                logEvent("canvass_stream_message_context_title_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }
            TextView viewAllReplies = (TextView) (findViewById(R.id.view_all_replies));
            if (viewAllReplies !=null) {
                viewAllReplies = (TextView) (findViewById(R.id.view_all_replies));


                // Uses this message's own reply count, both as the event label and as reply_count,
                // then calls setMessageSelected(message, false). bindViewAllReplies, by contrast,
                // displays the root message's count.
                viewAllReplies.setOnClickListener(new View.OnClickListener() {
                    public final void onClick( View it) {
                        ReactionStats reactionStats = message.getReactionStats();
                        Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(message), "cmmt_replies", String.valueOf(reactionStats.getReplyCount()));
                        Map<String, Object> map = addMessageParams(message, params, position);
                        map.put("reply_count", reactionStats.getReplyCount());
                        logEvent("canvass_stream_reply_count_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                        messageActionListener.setMessageSelected(message, false);
                    }
                });
            }
        }
    }

    /**
     * Clears the expanded field, lifts the line cap with a value of 10000 lines, and restores link
     * handling. The expand label and ReplyTracker are left as they are.
     */
    protected final void resetCommentText() {
        expanded = false;
        TextView comment_text = (TextView) findViewById(R.id.comment_text);
        comment_text.setMaxLines(10000);
        comment_text.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Returns without touching the views when details are null. Content has HTML stripped first.
     * With loadMore params, tags are linkified into a spannable with clickable links; otherwise
     * mention labels are bolded and the movement method is left unchanged. Blank content hides the
     * text.
     */
    protected final void bindText(Message message, CanvassParams canvassParams, MessageActionListener messageActionListener) {
        final Details details = message.getDetails();
        if(details == null) return;
        final String content = TagUtils.stripHtml(details.getContent());
        if (!isNullOrBlank(content)) {
            if (canvassParams != null && canvassParams.loadMore) {
                TextView comment_text = (TextView) findViewById(R.id.comment_text);

                comment_text.setText(TagUtils.linkifyTags(context, content.trim(), messageActionListener),
                        TextView.BufferType.SPANNABLE);
                comment_text = (TextView) findViewById(R.id.comment_text);

                comment_text.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                TextView comment_text = (TextView) findViewById(R.id.comment_text);

                comment_text.setText(TagUtils.boldMentionLabels(message.getMeta(), content));
            }

            TextView comment_text = (TextView) findViewById(R.id.comment_text);


            comment_text.setVisibility(View.VISIBLE);
            // Posting the check 10 ms later gives the TextView a chance to lay out the new text
            // before its line count is read. More than 4 lines shows the expand label with the
            // toggle listener; for example, 6 lines shows it and 3 hides it.
            comment_text.postDelayed(new Runnable() {
                public void run() {
                    TextView commentText = (TextView) findViewById(R.id.comment_text);
                    // Not laid out yet: decide once the layout pass is done
                    if (commentText != null && commentText.getLineCount() == 0 && content.length() > 0) {
                        updateExpandVisibility(CommentViewHolder.this, content);
                        return;
                    }
                    commentText = (TextView) findViewById(R.id.comment_text);
                    if ((commentText != null ? commentText.getLineCount() : 0) > 4) {
                        TextView expand = (TextView) findViewById(R.id.expand);
                        if (expand != null) {
                            expand.setVisibility(View.VISIBLE);
                        }
                        expand = (TextView) findViewById(R.id.expand);
                        if (expand != null) {
                            expand.setOnClickListener(expandClickListener);
                        }
                        return;
                    }
                    TextView expand = (TextView) findViewById(R.id.expand);
                    if (expand != null) {
                        expand.setVisibility(View.GONE);
                    }
                }
            }, 10);

            // Reads ReplyTracker with the field, not the parameter, so the field must already hold
            // the message being bound. The state is applied right away, before the delayed check
            // runs, so a row expanded earlier comes back with its full text.
            expanded = ReplyTracker.INSTANCE.isReplied(this.message);
            applyExpandState(expanded);
        } else {
            TextView comment_text = (TextView) findViewById(R.id.comment_text);

            comment_text.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true and appends only when the message is in the store's messages, its author id
     * equals the current user's author id, and it is not already in unsentMessages. A second call
     * for the same message therefore returns false. The message's meta and author must be
     * non-null.
     */
    public final boolean markAsPending() {
        if (messageStore.messages.contains(message)
                && TextUtils.equals(message.getMeta().getAuthor().getId(), currentUser.getAuthorId())
                && !messageStore.unsentMessages.contains(message)) {
            messageStore.unsentMessages.add(message);
            return true;
        }
        return false;
    }

    /**
     * Expanded: collapse label as text and description, line cap lifted to 10000, bottom padding
     * collapseTextPadding, focusable. Collapsed: expand label, 4 lines, zero padding on every
     * side, not focusable. The 4-line cap matches the threshold that decides whether the expand
     * label is shown at all.
     */
    private final void applyExpandState(boolean expanded) {
        String expandText;
        if (expanded) {
            expandText = context.getResources().getString(R.string.canvass_collapse);
            if (expandText == null) {
                return;
            }
            TextView expand = (TextView) findViewById(R.id.expand);
            if (expand != null) {
                expand.setText(expandText);
            }
            expand = (TextView) findViewById(R.id.expand);
            if (expand != null) {
                expand.setContentDescription(expandText);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setMaxLines(10000);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setPadding(0, 0, 0, collapseTextPadding);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setFocusable(true);
            }
        } else {
            expandText = context.getResources().getString(R.string.canvass_expand);
            if (expandText == null) {
                return;
            }
            TextView expand = (TextView) findViewById(R.id.expand);
            if (expand != null) {
                expand.setText(expandText);
            }
            expand = (TextView) findViewById(R.id.expand);
            if (expand != null) {
                expand.setContentDescription(expandText);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setMaxLines(4);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setPadding(0, 0, 0, 0);
            }
            expand = (TextView) findViewById(R.id.comment_text);
            if (expand != null) {
                expand.setFocusable(false);
            }
        }
    }

    /**
     * Every non-null screen logs the same message-tap event with the holder's message and
     * position; a null screen logs nothing.
     */
    public static final void trackMessageTap( CommentViewHolder holder) {
        ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
        if (screenType !=null) {
            Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(holder.message), "cmmt_msg", "message");
            Map<String, Object> map = addMessageParams(holder.message, params, holder.position);
            switch (screenType) {
                case COMMENTS:
                case REPLIES:
                default:
                    logEvent("canvass_stream_message_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                    break;

            }
        }
    }

    /**
     * Calls onAuthorClicked only when the message, its meta and its author are all present. In
     * that case the listener must be non-null.
     */
    public static final void openAuthorProfile(MessageActionListener messageActionListener, Message message) {
        Author author = null;
        if (message != null && message.getMeta() != null ) {
            author = message.getMeta().getAuthor();
            if (author != null) {
                messageActionListener.onAuthorClicked(author);
            }
        }
    }

    /**
     * Works in two stages. First it guesses from length: content under 200 characters hides the
     * label and longer content shows it (150 hides, 250 shows), but no click listener is set yet.
     * Then a global layout listener decides by the real line count, showing the label and
     * attaching the toggle listener above 4 lines, or hiding it otherwise.
     */
    public static final void updateExpandVisibility( final CommentViewHolder holder,  final String content) {
        if (content.length() < 200) {
            TextView expand = (TextView) holder.findViewById(R.id.expand);
            if (expand != null) {
                expand.setVisibility(View.GONE);
            }
        } else {
            TextView expand = (TextView) holder.findViewById(R.id.expand);
            if (expand != null) {
                expand.setVisibility(View.VISIBLE);
            }
        }
        TextView comment_text = (TextView) holder.findViewById(R.id.comment_text);


        comment_text.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public final void onGlobalLayout() {
                TextView comment_text = (TextView) holder.findViewById(R.id.comment_text);
                if (comment_text.getLineCount() > 4) {
                    TextView expand = (TextView) holder.findViewById(R.id.expand);
                    if (expand != null) {
                        expand.setVisibility(View.VISIBLE);
                    }
                    expand = (TextView) holder.findViewById(R.id.expand);
                    if (expand != null) {
                        expand.setOnClickListener(holder.expandClickListener);
                    }
                } else {
                    TextView expand = (TextView) holder.findViewById(R.id.expand);
                    if (expand != null) {
                        expand.setVisibility(View.GONE);
                    }
                }
                comment_text = (TextView) holder.findViewById(R.id.comment_text);
                if (comment_text !=null) {
                    ViewTreeObserver viewTreeObserver = comment_text.getViewTreeObserver();
                    if (viewTreeObserver !=null) {
                        // Removing itself makes this a one-shot check. Without the removal, every
                        // later layout pass of the tree would run it again, including after the
                        // row is rebound to another message.
                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Every non-null screen logs the same read-more event with the holder's message and position;
     * a null screen logs nothing.
     */
    public static final void trackReadMore( CommentViewHolder holder) {
        ScreenName screenType = CanvassSession.ScreenInfo.getScreenName();
        if (screenType !=null) {
            Map<String, Object> params = buildStreamParams(ExitAction.STAYING, getScoreAlgorithm(holder.message), "cmmt_read", "read more");
            Map<String, Object> map = addMessageParams(holder.message, params, holder.position);
            switch (screenType) {
                case COMMENTS:
                case REPLIES:
                default:
                    logEvent("canvass_stream_read_more_tap", true, AnalyticsTypes.EventTrigger.TAP, map);
                    break;

            }
        }
    }

    /**
     * True for null, empty or whitespace-only text, using Kotlin's isBlank.
     */
    private static boolean isNullOrBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }

    /**
     * Maps a view id to the child view found in containerView. It is created lazily and lives as
     * long as the holder, which is consistent because containerView never changes.
     */
    private HashMap viewCache;

    /**
     * A cache hit is returned directly; a miss searches the container and stores the result. An id
     * absent from the layout is stored as null, which reads back as a miss, so it is searched
     * again on every call. Returns null only when the view is absent or there is no container.
     */
    public  View findViewById(final int resId) {
        if (viewCache == null) {
            viewCache = (HashMap) new HashMap<Integer, View>();
        }
        View view = (View) viewCache.get(Integer.valueOf(resId));
        if (view == null) {
            View containerView = getContainerView();
            if (containerView == null) {
                return null;
            }
            view = containerView.findViewById(resId);
            viewCache.put(resId, view);
        }
        return view;
    }
}
