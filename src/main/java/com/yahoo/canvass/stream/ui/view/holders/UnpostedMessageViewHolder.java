/*
 * Renders a message whose post or delete is still pending or has failed. The constructor themes
 * the card once. bind first has the superclass fill header and text, then shows a link preview and
 * image from the message's Details, then lets the message's PostDetails overwrite those same link
 * and image views according to its type. Last, it shows either a progress overlay labelled posting
 * or deleting, or, in error state, two action buttons wired to PositiveClickListener and
 * NegativeClickListener. Every view is reached through a cached findViewById, and clearAnimations
 * detaches the two button listeners.
 */
package com.yahoo.canvass.stream.ui.view.holders;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.c.item.CanvassParams;
import com.yahoo.canvass.stream.data.entity.message.CoverImage;
import com.yahoo.canvass.stream.data.entity.message.Details;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.ImageMessageDetailsImage;
import com.yahoo.canvass.stream.data.entity.message.LinkMessageDetail;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.data.entity.message.ViewHolderBindData;
import com.yahoo.canvass.stream.data.entity.post.PostBodyImage;
import com.yahoo.canvass.stream.data.entity.post.PostDetails;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.ui.view.listeners.MessageActionListener;
import com.yahoo.canvass.stream.utils.PlaceholderUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.stream.utils.glide.GlideImageLoader;
import com.yahoo.canvass.theme.ThemeConfig;

import java.util.HashMap;
import java.util.List;

/**
 * The comment view holder class to be used for unposted/non-confirmed messages
 */
public final class UnpostedMessageViewHolder extends CommentViewHolder {

  /**
   * Reads the theme from the StreamServiceProvider singleton and colors the card once per holder:
   * the card background, the author name and comment text in the theme's text color, and the
   * creation time in its own color; bind does not set these again.
   */
  public UnpostedMessageViewHolder(Context context, View view, RequestManager requestManager) {
    super(context, view, requestManager);
    ThemeConfig themeConfig = StreamServiceProvider.getInstance().getCanvassConfig();
    FrameLayout unposted_comment_container = (FrameLayout)findViewById(R.id.unposted_comment_container);
    unposted_comment_container.setBackgroundColor(ThemeUtils.getCardBackgroundColor(themeConfig, context));
    int authorNameColor = ThemeUtils.getTextColor(themeConfig, context);
    int creationTimeColor = ThemeUtils.getCreationTimeColor(themeConfig, context);

    ((TextView) findViewById(R.id.author_name)).setTextColor(authorNameColor);
    ((TextView) findViewById(R.id.comment_text)).setTextColor(authorNameColor);

    ((TextView) findViewById(R.id.created_time)).setTextColor(creationTimeColor);
  }

  @Override
  public final void bind(ViewHolderBindData viewHolderBindData) {
    super.bind(viewHolderBindData);

    Message message = viewHolderBindData.getMessage();
    CanvassParams canvassParams = viewHolderBindData.getCanvassParams();
    // The same listener goes to bindText and, in error state, to both button click handlers.
    MessageActionListener listener = viewHolderBindData.getActionIconsClickedListener();
    super.setBackgroundColor(viewHolderBindData.getColor());
    super.bindHeader(message, canvassParams);
    Details details = message.getDetails();
    PostDetails postDetails = message.getPostDetails();
    super.bindText(message, canvassParams, listener);

    // One placeholder-backed option set is shared by every non-GIF load in this bind; GIFs go
    // through loadWithDefaults instead.
    RequestOptions requestOptions = new RequestOptions()
        .placeholder(PlaceholderUtils.createDefaultBackground(context));
    // Details fills the link and image views first; the PostDetails block further down runs
    // afterwards on the same views, so when both are present PostDetails decides what shows for a
    // LINK or IMAGE type.
    if (details != null) {
      List<LinkMessageDetail> links = details.getLinkMessageDetails();
      // Only the first link detail is shown; getLinkMessageDetails is used without a null check,
      // so it must return a list, which may be empty.
      if (!links.isEmpty()) {
        LinkMessageDetail linkMessageDetail = links.get(0);
        String caption = linkMessageDetail.getTitle();
        // The caption falls back from title to description: a title of "   " counts as blank under
        // isBlank, so a description of "Story" is shown instead; if both are null or blank the
        // caption is hidden.
        if (caption != null && !kotlin.text.StringsKt.isBlank(caption)) {
          TextView link_caption = (TextView) findViewById(R.id.link_caption);
          link_caption.setVisibility(View.VISIBLE);
          TextView link_caption2 = (TextView) findViewById(R.id.link_caption);
          link_caption2.setText(linkMessageDetail.getTitle());
        } else if (linkMessageDetail.getDescription() != null
            && !kotlin.text.StringsKt.isBlank(linkMessageDetail.getDescription())) {
          TextView link_caption = (TextView) findViewById(R.id.link_caption);
          link_caption.setVisibility(View.VISIBLE);
          TextView link_caption2 = (TextView) findViewById(R.id.link_caption);
          link_caption2.setText(linkMessageDetail.getDescription());
        } else {
          TextView link_caption = (TextView) findViewById(R.id.link_caption);
          link_caption.setVisibility(View.GONE);
        }
        String linkUrl = linkMessageDetail.getUrl();
        // The link container and URL line are shown only for a non-blank URL, so a link with a
        // title but a blank URL leaves the whole container hidden.
        if (linkUrl != null && !kotlin.text.StringsKt.isBlank(linkUrl)) {
          RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
          link_container.setVisibility(View.VISIBLE);
          TextView link_url = (TextView) findViewById(R.id.link_url);
          link_url.setVisibility(View.VISIBLE);
          TextView link_url2 = (TextView) findViewById(R.id.link_url);
          link_url2.setText(linkUrl);
        } else {
          RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
          link_container.setVisibility(View.GONE);
          TextView link_url = (TextView) findViewById(R.id.link_url);
          link_url.setVisibility(View.GONE);
        }
        // Only the first cover image is used; on each fallback the drawable is cleared before
        // hiding, so the view holds no image from an earlier bind.
        List<CoverImage> images = linkMessageDetail.getCoverImages();
        if(images != null && !images.isEmpty()){
          CoverImage image = images.get(0);
          String imageUrl = image != null ? image.getUrl() : null;
          if(imageUrl != null && !kotlin.text.StringsKt.isBlank(imageUrl)) {
            ImageView link_image = (ImageView) findViewById(R.id.link_image);
            link_image.setVisibility(View.VISIBLE);
            new GlideImageLoader(requestManager).load(imageUrl, (ImageView) findViewById(R.id.link_image), requestOptions, null);
          }else{
            ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
            ImageView link_image = (ImageView) findViewById(R.id.link_image);
            link_image.setVisibility(View.GONE);
          }
      } else {
          ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
          ImageView link_image = (ImageView) findViewById(R.id.link_image);
          link_image.setVisibility(View.GONE);
        }
      } else {
        // With no link details only the container is hidden; the caption and link image keep
        // whatever state they had.
        RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
        link_container.setVisibility(View.GONE);
      }
      List<ImageMessageDetail> imagesList = details.getImageMessageDetails();
      // Only the first image detail is used, and it shows only when the image exists and its URL
      // is non-blank.
      if (!imagesList.isEmpty()) {
        ImageMessageDetail imageMessageDetail = imagesList.get(0);
        ImageMessageDetailsImage image =
                imageMessageDetail.getImageMessageDetailsImage();
        if (image != null && image.getUrl() != null && !kotlin.text.StringsKt.isBlank(image.getUrl())) {
          ImageView image_gif = (ImageView) findViewById(R.id.image_gif);
          image_gif.setVisibility(View.VISIBLE);
          String url = image.getUrl();
          String imageType = image.getMimeType();

          // GIFs are loaded with the loader's default options
          if (TextUtils.equals(imageType, "image/gif")) {
            GlideImageLoader.loadWithDefaults(new GlideImageLoader(requestManager), url, (ImageView) findViewById(R.id.image_gif), null, 12);
          } else {
            new GlideImageLoader(requestManager).load(url, (ImageView) findViewById(R.id.image_gif), requestOptions, null);
          }
        } else {
          ((ImageView) findViewById(R.id.image_gif)).setImageDrawable(null);
          ImageView image_gif = (ImageView) findViewById(R.id.image_gif);
          image_gif.setVisibility(View.GONE);
        }
      } else {
        ((ImageView) findViewById(R.id.image_gif)).setImageDrawable(null);
        ImageView image_gif = (ImageView) findViewById(R.id.image_gif);
        image_gif.setVisibility(View.GONE);
      }
    } else {
      // With no Details at all only the link container is hidden here; the image view is left to
      // the PostDetails block and the error-state check below.
      RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
      link_container.setVisibility(View.GONE);
    }

    // PostDetails with a type overrides what Details set: "LINK" refills caption, URL and link
    // image, "IMAGE" loads into the image view, and any other type hides both the image and the
    // link container.
    if (postDetails != null && postDetails.getType() != null) {
      String typePost = postDetails.getType();
      if (typePost != null) {
        switch (typePost) {
          case "LINK":
            // Same title-then-description fallback as for Details, here using the post's title,
            // description and URI.
            if (postDetails.getTitle() != null && !kotlin.text.StringsKt.isBlank(postDetails.getTitle())) {
              TextView link_caption = (TextView) findViewById(R.id.link_caption);
              link_caption.setVisibility(View.VISIBLE);
              TextView link_caption2 = (TextView) findViewById(R.id.link_caption);
              link_caption2.setText(postDetails.getTitle());
            } else if (postDetails.getDescription() != null && !kotlin.text.StringsKt.isBlank(postDetails.getDescription())) {
              TextView link_caption = (TextView) findViewById(R.id.link_caption);
              link_caption.setVisibility(View.VISIBLE);
              TextView link_caption2 = (TextView) findViewById(R.id.link_caption);
              link_caption2.setText(postDetails.getDescription());
            } else {
              TextView link_caption = (TextView) findViewById(R.id.link_caption);
              link_caption.setVisibility(View.GONE);
            }
            String uri = postDetails.getUri();
            if (uri != null && !kotlin.text.StringsKt.isBlank(uri)) {
              RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
              link_container.setVisibility(View.VISIBLE);
              TextView link_url = (TextView) findViewById(R.id.link_url);
              link_url.setVisibility(View.VISIBLE);
              TextView link_url2 = (TextView) findViewById(R.id.link_url);
              link_url2.setText(postDetails.getUri());
            } else {
              RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
              link_container.setVisibility(View.GONE);
              TextView link_url = (TextView) findViewById(R.id.link_url);
              link_url.setVisibility(View.GONE);
            }
            // A missing image or a blank URL clears and hides the link image.
            PostBodyImage image = postDetails.getImage();
            if (image != null) {
              final String imageUrl = image.getUrl();
              if (imageUrl != null && !kotlin.text.StringsKt.isBlank(imageUrl)) {
                ImageView link_image = (ImageView) findViewById(R.id.link_image);
                link_image.setVisibility(View.VISIBLE);
                new GlideImageLoader(requestManager).load(imageUrl, (ImageView) findViewById(R.id.link_image), requestOptions, null);
              } else {
                ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
                ImageView link_image = (ImageView) findViewById(R.id.link_image);
                link_image.setVisibility(View.GONE);
              }
            } else {
              ((ImageView) findViewById(R.id.link_image)).setImageDrawable(null);
              ImageView link_image = (ImageView) findViewById(R.id.link_image);
              link_image.setVisibility(View.GONE);
            }
            break;
          case "IMAGE":
            final PostBodyImage image1 = postDetails.getImage();
            // An IMAGE post needs only a non-empty URL under TextUtils.isEmpty, so a URL of spaces
            // is still loaded; when the image or URL is missing nothing changes here and the image
            // view keeps its earlier state.
            if (image1 != null && !TextUtils.isEmpty(image1.getUrl())) {
              ImageView image_gif = (ImageView) findViewById(R.id.image_gif);
              image_gif.setVisibility(View.VISIBLE);
              if (TextUtils.equals(image1.getMimeType(), "image/gif")) {
                GlideImageLoader.loadWithDefaults(new GlideImageLoader(requestManager), image1.getUrl(), (ImageView) findViewById(R.id.image_gif), null, 12);
              } else {
                new GlideImageLoader(requestManager).load(image1.getUrl(), (ImageView) findViewById(R.id.image_gif), requestOptions, null);
              }
            }
            break;
          // Any type other than LINK or IMAGE clears and hides the image view and hides the link
          // container.
          default:
            ((ImageView) findViewById(R.id.image_gif)).setImageDrawable(null);
            ImageView image_gif = (ImageView) findViewById(R.id.image_gif);
            image_gif.setVisibility(View.GONE);
            RelativeLayout link_container = (RelativeLayout) findViewById(R.id.link_container);
            link_container.setVisibility(View.GONE);
            break;
        }
      }
    }
    // The status label is set even in error state, where it is then hidden; deleting messages read
    // canvass_deleting, all others canvass_posting.
    Resources resources = context.getResources();
    TextView action_message = (TextView) findViewById(R.id.action_message);
    action_message.setText(message.isDeleting() ?
        resources.getString(R.string.canvass_deleting) :
        resources.getString(R.string.canvass_posting));
    // Error state swaps the progress overlay (mask, label, spinner) for the two action buttons,
    // and the non-error branch does the reverse, so each bind leaves just one of the two sets
    // visible.
    if (message.isInErrorState()) {
      View mask = findViewById(R.id.mask);
      mask.setVisibility(View.GONE);
      TextView action_message2 = (TextView) findViewById(R.id.action_message);
      action_message2.setVisibility(View.GONE);
      ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
      progressBar.setVisibility(View.GONE);
      Button positive_action = (Button) findViewById(R.id.positive_action);
      positive_action.setVisibility(View.VISIBLE);
      Button negative_action = (Button) findViewById(R.id.negative_action);
      negative_action.setVisibility(View.VISIBLE);
      // Once the mask is gone, an image view that holds a drawable is made visible again; a view
      // cleared earlier in this bind has no drawable and stays as it was.
      ImageView image_gif2 = (ImageView) findViewById(R.id.image_gif);
      if (image_gif2.getDrawable() != null) {
        image_gif2.setVisibility(View.VISIBLE);
      }
      // Labels match the click handlers: while deleting, positive reads canvass_delete and calls
      // onRetryDelete and negative reads canvass_cancel and calls onCancelDelete; otherwise
      // positive reads canvass_repost (onRetryPost) and negative reads canvass_delete
      // (onDiscardPost).
      if (message.isDeleting()) {
        Button positive_action2 = (Button) findViewById(R.id.positive_action);
        positive_action2.setText(resources.getString(R.string.canvass_delete));
        Button negative_action2 = (Button) findViewById(R.id.negative_action);
        negative_action2.setText(resources.getString(R.string.canvass_cancel));
      } else {
        Button positive_action3 = (Button) findViewById(R.id.positive_action);
        positive_action3.setText(resources.getString(R.string.canvass_repost));
        Button negative_action3 = (Button) findViewById(R.id.negative_action);
        negative_action3.setText(resources.getString(R.string.canvass_delete));
      }
      ((Button) findViewById(R.id.positive_action)).setOnClickListener(new PositiveClickListener(message, listener));
      ((Button) findViewById(R.id.negative_action)).setOnClickListener(new NegativeClickListener(message, listener));
    } else {
      // Pending state hides the buttons and shows the mask, label and spinner; button listeners
      // set by an earlier error-state bind are detached only in clearAnimations.
      Button positive_action4 = (Button) findViewById(R.id.positive_action);
      positive_action4.setVisibility(View.GONE);
      Button negative_action4 = (Button) findViewById(R.id.negative_action);
      negative_action4.setVisibility(View.GONE);
      View mask2 = findViewById(R.id.mask);
      mask2.setVisibility(View.VISIBLE);
      TextView action_message3 = (TextView) findViewById(R.id.action_message);
      action_message3.setVisibility(View.VISIBLE);
      ProgressBar progressBar2 = (ProgressBar) findViewById(R.id.progressBar);
      progressBar2.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public final void clearAnimations() {
    // Besides the superclass cleanup, both button listeners are set to null so they no longer hold
    // the message and listener this holder was last bound with.
    super.clearAnimations();
    ((Button) findViewById(R.id.positive_action)).setOnClickListener(null);
    ((Button) findViewById(R.id.negative_action)).setOnClickListener(null);
  }

  /**
   * Lazily created map from view id to View for this holder, used as a raw HashMap with boxed
   * Integer keys.
   */
  private HashMap viewCache;

  /**
   * A lookup searches the container from getContainerView only on a cache miss and stores the
   * result; a stored null still counts as a miss, so that id is searched again on the next call.
   */
  @Override
  public final View findViewById(int viewId) {
    if (viewCache == null) {
      viewCache = new HashMap();
    }
    View view = (View)viewCache.get(viewId);
    if (view == null) {
      View container = getContainerView();
      // With no container the method returns null and leaves the cache unchanged, so a later call
      // with a container can still find and cache the view.
      if (container == null) {
        return null;
      } else {
        view = container.findViewById(viewId);
          viewCache.put(viewId, view);
      }
    }
    return view;
  }
}
