/*
 * A ConstraintLayout that shows one message: author avatar, text, link preview, image, vote counts
 * and reply control. Every constructor ends in the three-argument one, which inflates the layout
 * into this view. bind copies a MessageItemViewModel into the child views and attaches a new click
 * listener to each control. Each listener holds that same view model, so a vote tap changes state
 * that the other listeners then read. Child lookups go through findCachedViewById, so repeated
 * binds skip searching the hierarchy again.
 */
package com.yahoo.canvass.userprofile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.utils.TagUtils;
import com.yahoo.canvass.userprofile.utils.LiveDataUtils;
import com.yahoo.canvass.userprofile.utils.ProfileBindings;
import com.yahoo.canvass.userprofile.ui.viewmodel.MessageItemViewModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import java.util.HashMap;

public final class UserActivityMessageView extends ConstraintLayout {

  /**
   * Creates the cache map on first use, then stores each found view for reuse. A null result is
   * also stored, but the map then returns null, so an id missing from the layout is searched again
   * on every call.
   */
  public final View findCachedViewById(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(id);
    View view = cached;
    if (cached == null) {
      view = this.findViewById(id);
      this.viewCache.put(id, view);
    }

    return view;
  }

  public UserActivityMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Using this view as the root attaches the inflated children directly to it, and the cached
    // lookups search those children.
    View.inflate(context, R.layout.canvass_user_activity_message_view, (ViewGroup)this);
  }

  public final void bind(MessageItemViewModel viewModel) {
    // A null view model leaves every child and listener as the previous bind set them.
    if (viewModel == null) {
      return;
    }

    ProfileBindings.instance.bindAvatar((ImageView)findCachedViewById(R.id.user_activity_profile_image), viewModel.author);
    ((TextView)findCachedViewById(R.id.user_activity_message)).setText(TagUtils.stripHtml(viewModel.message != null && viewModel.message.getDetails() != null ? viewModel.message.getDetails().getContent() : null));

    // The text view is hidden when the content is null, empty or only whitespace; the text shown
    // was passed through TagUtils.stripHtml.
    String content = viewModel.message != null && viewModel.message.getDetails() != null ? viewModel.message.getDetails().getContent() : null;
    ((TextView)findCachedViewById(R.id.user_activity_message)).setVisibility(LiveDataUtils.toVisibility(!(content == null || StringsKt.isBlank(content))));
    ((ImageView)findCachedViewById(R.id.user_activity_message_more_options)).setOnClickListener((OnClickListener)(new MoreOptionsClickListener(viewModel)));
    ((RelativeLayout)findCachedViewById(R.id.user_activity_link_message)).setVisibility(LiveDataUtils.toVisibility(viewModel.linkDetail != null));

    // The link views are still filled with null text when there is no link detail, while their
    // container above is hidden.
    ProfileBindings.instance.bindLinkPreview((ImageView)findCachedViewById(R.id.user_activity_link_image),viewModel.linkDetail);
    ((TextView)findCachedViewById(R.id.user_activity_link_caption)).setText((CharSequence)(viewModel.linkDetail != null ? viewModel.linkDetail.getDescription() : null));
    ((TextView)findCachedViewById(R.id.user_activity_link_url)).setText((CharSequence)(viewModel.linkDetail != null ? viewModel.linkDetail.getUrl() : null));

    ((ImageView)findCachedViewById(R.id.user_activity_image_message)).setVisibility(LiveDataUtils.toVisibility(viewModel.imageDetail != null));
    ProfileBindings.instance.bindImageMessage((ImageView)findCachedViewById(R.id.user_activity_image_message), viewModel.imageDetail);
    // Counts come from reactionStats, or null when none is bound; setVoteColor compares the
    // current vote with "UP" or "DOWN".
    ProfileBindings.instance.setCount((TextView)findCachedViewById(R.id.user_activity_thumbs_up), viewModel.reactionStats != null ? viewModel.reactionStats.getUpVoteCount() : null);

    ProfileBindings.instance.setVoteColor((TextView)findCachedViewById(R.id.user_activity_thumbs_up), viewModel.vote, "UP");
    ProfileBindings.instance.setCount((TextView)findCachedViewById(R.id.user_activity_thumbs_down), viewModel.reactionStats != null ? viewModel.reactionStats.getDownVoteCount() : null);

    ProfileBindings.instance.setVoteColor((TextView)findCachedViewById(R.id.user_activity_thumbs_down), viewModel.vote, "DOWN");
    ((ImageView)findCachedViewById(R.id.user_activity_profile_image)).setOnClickListener((OnClickListener)(new AvatarClickListener(viewModel)));
    ((TextView)findCachedViewById(R.id.user_activity_message)).setOnClickListener((OnClickListener)(new MessageClickListener(viewModel)));
    // New listeners replace those from any earlier bind, so a reused view sends taps to the latest
    // view model.
    findCachedViewById(R.id.user_activity_link_background_selector).setOnClickListener((OnClickListener)(new LinkClickListener(viewModel)));
    ((ImageView)findCachedViewById(R.id.user_activity_image_message)).setOnClickListener((OnClickListener)(new ImageClickListener(viewModel)));
    ((TextView)findCachedViewById(R.id.user_activity_thumbs_up)).setOnClickListener((OnClickListener)(new UpVoteClickListener(viewModel)));
    ((TextView)findCachedViewById(R.id.user_activity_thumbs_down)).setOnClickListener((OnClickListener)(new DownVoteClickListener(viewModel)));
    ((TextView)findCachedViewById(R.id.user_activity_reply)).setOnClickListener((OnClickListener)(new ReplyClickListener(viewModel)));
  }

  // Default-arguments constructor: bit 2 of mask drops attrs, bit 4 drops defStyleAttr
  public UserActivityMessageView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
    this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
  }

  public UserActivityMessageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public UserActivityMessageView(Context context) {
    // Mask 6 sets bits 2 and 4, so this resolves to null attrs and a defStyleAttr of 0.
    this(context, (AttributeSet)null, 0, 6, (DefaultConstructorMarker)null);
  }

  private HashMap viewCache;

}
