/*
 * Binds profile data to Android views through static methods. Each method takes a view and a model
 * value that may be null, checks the view for null, then sets text, images, colors or visibility.
 * The three image binders share one path: read a URL, stop early if it is null or blank, set the
 * content description, build Glide request options, and pass them to GlideImageLoader. The
 * activity text and icon binders map the same five type strings. No state is kept between calls,
 * and several methods return without touching the view when input is missing, so a reused view
 * keeps whatever it showed before.
 */
package com.yahoo.canvass.userprofile.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.yahoo.canvass.R2;
import com.yahoo.canvass.stream.data.entity.message.Author;
import com.yahoo.canvass.stream.data.entity.message.CoverImage;
import com.yahoo.canvass.stream.data.entity.message.Image;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail;
import com.yahoo.canvass.stream.utils.PlaceholderUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.stream.utils.TimeAgoUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;
import com.yahoo.canvass.userprofile.data.entity.useractivity.stream.UserActivityWrapper;
import com.yahoo.canvass.userprofile.model.ActivityType;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Static singleton class used to apply profile data to the corresponding Views.
 */
public final class ProfileBindings {

    /**
     * Every method is static, so this instance holds no state and is not needed to call them.
     */
    public static final ProfileBindings instance = new ProfileBindings();

    /**
     * The private constructor keeps any other instance from being created.
     */
    private ProfileBindings() {
    }

    /**
     * Sets the avatar ImageView for an user/author.
     *
     * @param imageView The ImageView for the image of an user/author.
     * @param author    The author of the image.
     */
    public static void bindAvatar(ImageView imageView, Author author) {
        // Throws if the view is null; the author may be null.
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        String imageUrl = null;
        Image image = author != null ? author.getProfileImage() : null;
        if (image != null) {
            imageUrl = image.getUri();
        }
        // A null author, image or URL, or a blank URL, leaves the view untouched. A URL of spaces
        // only counts as blank.
        if ((imageUrl == null) || kotlin.text.StringsKt.isBlank(imageUrl)) {
            return;
        }

        // An author cannot be null here, because a non-blank URL can only come from
        // author.getProfileImage().
        imageView.setContentDescription(author.getDisplayName());
        // The default avatar is used both while the image loads and when loading fails, and the
        // result is cropped to a circle.
        com.bumptech.glide.request.BaseRequestOptions options = (new com.bumptech.glide.request.RequestOptions()
                .error(R2.drawable.canvass_default_avatar).placeholder(R2.drawable.canvass_default_avatar))
                .apply((com.bumptech.glide.request.BaseRequestOptions) com.bumptech.glide.request.RequestOptions.circleCropTransform());
        // Fails if the built options are null; the string is only the error message.
        Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions()\n       \u2026ns.circleCropTransform())");
        com.bumptech.glide.request.RequestOptions requestOptions = (com.bumptech.glide.request.RequestOptions) options;
        Context context = imageView.getContext();
        // 8 is the default-argument mask of the loader call
        GlideImageLoader.loadWithDefaults(new GlideImageLoader(context), imageUrl, imageView, requestOptions, 8);
    }

    /**
     * Changes the TextView property to the active style.
     *
     * @param textView    The TextView to use as a tab.
     * @param isTabActive If the tab should appear active.
     */
    public static void setTabActive(TextView textView, boolean isTabActive) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        Context context = textView.getContext();

        if (isTabActive) {
            // The active tab gets a background drawable, the bold font and the active text color.
            textView.setBackground(ContextCompat.getDrawable(context, R2.drawable.canvass_user_profile_active_tab));
            textView.setTypeface(ResourcesCompat.getFont(context, R2.font.yahoo_sans_bold));
            textView.setTextColor(ContextCompat.getColor(context, R2.color.canvass_user_profile_active_tab_text_color));
        } else {
            // Setting the background to null removes any background an earlier active call set.
            textView.setBackground(null);
            textView.setTypeface(ResourcesCompat.getFont(context, R2.font.yahoo_sans_medium));
            textView.setTextColor(ContextCompat.getColor(context, R2.color.canvass_user_profile_inactive_tab_text_color));
        }

    }

    /**
     * Sets the timestamp TextView for a user and/or author
     *
     * @param textView  The TextView to set the timestamp on.
     * @param timestamp The timestamp.
     */
    public static void setTimestamp(TextView textView, Long timestamp) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        // A null timestamp returns early, so the view keeps its earlier text.
        if (null == timestamp) {
            return;
        }

        TimeAgoUtils timeAgoUtils = TimeAgoUtils.INSTANCE;
        Context context = textView.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "textView.context");
        // The relative text such as "x minutes ago" comes from TimeAgoUtils, which is given the
        // raw timestamp.
        String timeAgo = TimeAgoUtils.getTimeAgo(context, timestamp);
        textView.setText(timeAgo);
    }

    public static void setActivityText(TextView textView, UserActivityWrapper userActivityWrapper) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        // Only a null wrapper hides the view; any other wrapper makes it visible again first.
        if (null == userActivityWrapper) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);

        final Resources resources = textView.getResources();
        // Either display name may be null and is passed on as a format argument as it is.
        final String userDisplayName = userActivityWrapper.getUserActivity().getAuthor()
                != null ? userActivityWrapper.getUserActivity().getAuthor().getDisplayName() : null;
        final String entityDisplayName = userActivityWrapper.getActivityEntity().getAuthor()
                != null ? userActivityWrapper.getActivityEntity().getAuthor().getDisplayName() : null;

        String text = "";
        if (userActivityWrapper.getUserActivity().getType() != null) {
            final String type = userActivityWrapper.getUserActivity().getType();
            // FOLLOW, UP, DOWN and REPLY use both names. COMMENT uses only the acting user's name.
            // Any other type leaves the text empty.
            switch (type) {
                case "FOLLOW":
                    text = resources.getString(R2.string.canvass_started_following, userDisplayName,
                            entityDisplayName);
                    break;
                case "UP":
                    text = resources.getString(R2.string.canvass_liked, userDisplayName, entityDisplayName);
                    break;
                case "COMMENT":
                    text = resources.getString(R2.string.canvass_commented, userDisplayName);
                    break;
                case "DOWN":
                    text = resources.getString(R2.string.canvass_reacted_to, userDisplayName, entityDisplayName);
                    break;
                case "REPLY":
                    text = resources.getString(R2.string.canvass_replied_to, userDisplayName, entityDisplayName);
                    break;
                default:
                    break;
            }
        }

        Intrinsics.checkExpressionValueIsNotNull(text, "when (userActivityWrappe\u2026     else -> \"\"\n        }");

        // Text is only set when it is not blank. Otherwise the view stays visible but keeps
        // its earlier text. The string is parsed as HTML, so markup in the resource is rendered.
        if (!kotlin.text.StringsKt.isBlank(text)) {
            textView.setText(Html.fromHtml(text));
        }
    }

    public static void setActivityIcon(ImageView imageView, String type) {
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        // -1 marks that no icon was matched.
        int icon = -1;
        if (type != null) {
            // Maps the same five type strings as setActivityText, each to its own drawable.
            switch (type) {
                case "FOLLOW":
                    icon = R2.drawable.canvass_ic_activity_follow;
                    break;
                case "UP":
                    icon = R2.drawable.canvass_ic_activity_thumbs_up;
                    break;
                case "COMMENT":
                    icon = R2.drawable.canvass_ic_activity_comment;
                    break;
                case "DOWN":
                    icon = R2.drawable.canvass_ic_activity_thumbs_down;
                    break;
                case "REPLY":
                    icon = R2.drawable.canvass_ic_activity_reply;
                    break;
                default:
                    break;
            }
        }

        // An unknown or null type leaves the image the view already had.
        if (icon != -1) {
            imageView.setImageResource(icon);
        }
    }

    public static void bindImageMessage(final ImageView imageView,
            ImageMessageDetail imageMessageDetail) {
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        String imageUrl = null;

        // Null detail, null image, or a null or blank URL all end in the early return below.
        final ImageMessageDetailsImage image =
                imageMessageDetail != null ? imageMessageDetail.getImageMessageDetailsImage() : null;

        if (image != null) {
            imageUrl = image.getUrl();
        }

        if ((imageUrl == null) || kotlin.text.StringsKt.isBlank(imageUrl)) {
            return;
        }

        imageView.setContentDescription(imageMessageDetail.getDescription());

        // Unlike the avatar, the placeholder here is a plain color resource, and no error image or
        // crop is set.
        com.bumptech.glide.request.BaseRequestOptions requestBuild = new com.bumptech.glide.request.RequestOptions().placeholder(R2.color
                .canvass_image_default_background_color);
        Intrinsics.checkExpressionValueIsNotNull(requestBuild, "RequestOptions()\n       …default_background_color)");
        com.bumptech.glide.request.RequestOptions requestOptions = (com.bumptech.glide.request.RequestOptions) requestBuild;

        Context context = imageView.getContext();
        GlideImageLoader.loadWithDefaults(new GlideImageLoader(context), imageUrl, imageView, requestOptions, 8);
    }

    public static void bindLinkPreview(final ImageView imageView,
            LinkMessageDetail linkMessageDetail) {
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        String imageUrl = null;
        // Only the first cover image is used. getOrNull returns null for an empty list, so an
        // empty list takes the same early return as a null one.
        final List coverImages = linkMessageDetail != null ? linkMessageDetail.getCoverImages() : null;
        CoverImage coverImage = coverImages != null ? (CoverImage) kotlin.collections.CollectionsKt.getOrNull(coverImages, 0) : null;

        if (coverImage != null) {
            imageUrl = coverImage.getUrl();
        }
        if ((imageUrl == null) || kotlin.text.StringsKt.isBlank(imageUrl)) {
            return;
        }

        imageView.setContentDescription(linkMessageDetail.getDescription());

        // The placeholder is a drawable built from the view's context by PlaceholderUtils.
        final com.bumptech.glide.request.BaseRequestOptions requestBuild = new com.bumptech.glide.request.RequestOptions().placeholder((Drawable) PlaceholderUtils
                .createDefaultBackground(imageView.getContext()));
        Intrinsics.checkExpressionValueIsNotNull(requestBuild, "RequestOptions()\n       \u2026Image(imageView.context))");
        com.bumptech.glide.request.RequestOptions requestOptions = (com.bumptech.glide.request.RequestOptions) requestBuild;
        Context context = imageView.getContext();
        GlideImageLoader.loadWithDefaults(new GlideImageLoader(context), imageUrl, imageView, requestOptions, 8);
    }

    public static void setVoteColor(TextView textView, String currentVote,
            String voteType) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        // Throws if voteType is null; currentVote may be null, and then it never matches.
        Intrinsics.checkParameterIsNotNull(voteType, "voteType");

        // The active color applies when currentVote equals voteType, else the
        // inactive color.
        int color = Intrinsics.areEqual(currentVote, voteType) ? R2.color.canvass_vote_active_color : R2.color.canvass_vote_inactive_color;
        // Resolves the color resource to an actual color value, which both the text and the icon
        // tint use.
        int colorId = ContextCompat.getColor(textView.getContext(), color);

        textView.setTextColor(colorId);
        // Index 0 of the relative compound drawables is the start drawable.
        Drawable[] drawables = textView.getCompoundDrawablesRelative();

        if (drawables[0] != null) {
            // mutate() gives this view its own drawable state, so tinting it does not change the
            // same drawable in other views.
            Drawable drawable = drawables[0].mutate();

            if (null != drawable) {
                Drawable it = drawable;
                ThemeUtils themeUtils = ThemeUtils.INSTANCE;
                ColorFilter colorFilter = ThemeUtils.getColorFilter(colorId);
                it.setColorFilter(colorFilter);
                // Only the tinted start drawable is set back. The top, end and bottom positions
                // are set to null.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null);
            }
        }
    }

    public static void setCount(TextView textView, Integer count) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        // Null, zero or negative counts show empty text. For example, 5 shows "5" and 0 shows "".
        String text = count != null && count > 0 ? String.valueOf(count) : "";
        textView.setText(text);
    }

    public static void setConversationIcon(ImageView imageView, boolean isSelf,
            ActivityType type) {
        Intrinsics.checkParameterIsNotNull(imageView, "imageView");
        Drawable drawable;

        // For the user's own profile the icon depends on the activity type: USER_ACTIVITY gets the
        // conversation icon, FOLLOWING_ACTIVITY gets the combined follower avatar, and any other
        // type or null gives a null drawable, which clears the image.
        if (isSelf) {
            drawable = type == ActivityType.USER_ACTIVITY ? ContextCompat.getDrawable(imageView.getContext(),
                    R2.drawable.canvass_ic_conversation_icon) : (type == ActivityType.FOLLOWING_ACTIVITY
                    ? ContextCompat.getDrawable(imageView.getContext(),
                            R2.drawable.canvass_ic_combined_follower_avatar) : null);
        } else {
            // On another user's profile the conversation icon is shown whatever the type is.
            drawable = ContextCompat.getDrawable(imageView.getContext(), R2.drawable
                    .canvass_ic_conversation_icon);
        }
        imageView.setImageDrawable(drawable);
    }

    public static void setConversationInfo(TextView textView, boolean isSelf, ActivityType type,
            String displayName) {
        Intrinsics.checkParameterIsNotNull(textView, "textView");
        String text;
        // On another user's profile the text uses displayName, whatever the type is.
        if (!isSelf) {
            Context context = textView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            text = context.getResources().getString(R2.string
                    .canvass_profile_conversation_info_text_not_self, displayName);
        } else if (type != null) {
            switch (type) {
            case USER_ACTIVITY:
                Context context = textView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                text = context.getResources().getString(R2.string
                        .canvass_profile_conversation_info_text_self_activity);
                break;
            case FOLLOWING_ACTIVITY:
                context = textView.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                text = context.getResources().getString(R2.string
                        .canvass_profile_conversation_info_text_self_following);
                break;
            default:
                // Any other type, or a null type below, sets empty text.
                text = "";
                break;
            }
        } else {
            text = "";
        }
        textView.setText(text);
    }
}
