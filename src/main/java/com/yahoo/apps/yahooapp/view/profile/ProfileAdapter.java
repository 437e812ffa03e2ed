/*
 * Builds the fixed list of rows for the profile screen and binds each row to an item_profile view.
 * The constructor fills items once, in display order, and picks rows by login state and two config
 * checks. Each row pairs a string-resource title with a click listener built from the activity.
 * Binding subscribes the row's click stream to a ProfileItemClickConsumer, which calls that item's
 * listener. Listeners that need progress feedback receive this adapter as their ProfileListener,
 * and showProgress and hideProgress pass through to the activity's setLoading.
 */
package com.yahoo.apps.yahooapp.view.profile;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.YahooApp;
import com.yahoo.apps.yahooapp.account.YahooAccountManager;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.ViewUtils2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ProfileAdapter extends RecyclerView.Adapter
  implements ProfileActivity.ProfileListener
{
  /**
   * Rows in display order. Only the constructor adds to this list, so its size stays fixed for the
   * adapter's life and getItemCount just returns it.
   */
  private final List<ProfileItem> items;
  private final ProfileActivity activity;

  /**
   * Worked counts: a signed-out user with the privacy link disabled gets 13 rows, from Customize
   * home to About. A signed-in user with topic management and the privacy link enabled gets 18,
   * which adds account info, manage accounts, topics, bookmarks and the opt-out link.
   */
  public ProfileAdapter(ProfileActivity profileActivity, YahooAccountManager accountManager, AppConfig yahooAppConfig)
  {
    activity = profileActivity;
    items = ((List)(new ArrayList()));
    // Account rows come first, and only when the user is signed in. The sign-out and
    // switch-account listeners receive the account manager and this adapter as listener, so they
    // can show progress.
    if (accountManager.isLoggedIn())
    {
      ProfileSettings.Companion settings = ProfileSettings.Companion;
      Activity context = (Activity)activity;
      ProfileActivity.ProfileListener listener = (ProfileActivity.ProfileListener)this;
      // These Kotlin null checks throw right away if the activity, account manager or listener is
      // null, rather than failing later inside a click.
      Intrinsics.checkParameterIsNotNull((Context)context, "context");
      Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      List itemsList = items;
      String title = context.getString(R.string.profile_account_info);
      ProfileItem item = new ProfileItem(title, (View.OnClickListener)new SignOutClickListener(context, accountManager, listener));
      itemsList.add(item);
      settings = ProfileSettings.Companion;
      context = (Activity)activity;
      Intrinsics.checkParameterIsNotNull((Context)context, "context");
      Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      items.add(new ProfileItem(context.getString(R.string.profile_manage_accounts), (View.OnClickListener)new SwitchAccountClickListener(listener, accountManager, context)));
      // The topics row also requires topic management to be enabled in the app config.
      if (yahooAppConfig.isTopicManagementEnabled())
      {
        settings = ProfileSettings.Companion;
        context = (Activity)activity;
        Intrinsics.checkParameterIsNotNull((Context)context, "context");
        items.add(new ProfileItem(context.getString(R.string.manage_your_topics), (View.OnClickListener)new TopicsClickListener(context)));
      }
    }

    List itemList = items;
    ProfileSettings.Companion settings = ProfileSettings.Companion;
    Activity context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    // Customize home is added for every user, and it is the first row when the user is signed out.
    itemList.add(new ProfileItem(context.getString(R.string.customize_home), (View.OnClickListener)new ModuleManagerClickListener(context)));
    // isLoggedIn is queried a second time here, which places Bookmarks after Customize home
    // instead of with the account rows.
    if (accountManager.isLoggedIn())
    {
      settings = ProfileSettings.Companion;
      context = (Activity)activity;
      Intrinsics.checkParameterIsNotNull((Context)context, "context");
      items.add(new ProfileItem(context.getString(R.string.profile_bookmarks), (View.OnClickListener)new BookmarksClickListener(context)));
    }

    itemList = items;
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    itemList.add(new ProfileItem(context.getString(R.string.profile_history), (View.OnClickListener)new HistoryClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_notification_center), (View.OnClickListener)new NotificationCenterClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_notification_settings), (View.OnClickListener)new NotificationSettingsClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_search), (View.OnClickListener)new SearchSettingsClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    // Unlike the neighbouring rows, this title is not null-checked and may be null;
    // onBindViewHolder renders a null title as empty text.
    items.add(new ProfileItem(context != null ? context.getString(R.string.profile_video_autoplay) : null, (View.OnClickListener)new AutoplayClickListener(context)));
    YahooApp.Companion app = YahooApp.Companion;
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    items.add(new ProfileItem(context != null ? context.getString(R.string.profile_send_feedback) : null, (View.OnClickListener)new FeedbackClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_help), (View.OnClickListener)new HelpClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_privacy), (View.OnClickListener)new SignInClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    ProfileActivity.ProfileListener listener = (ProfileActivity.ProfileListener)this;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
    Intrinsics.checkParameterIsNotNull(listener, "listener");
    // The privacy dashboard row also receives the account manager and this adapter as its
    // listener.
    items.add(new ProfileItem(context.getString(R.string.privacy_dashboard), (View.OnClickListener)new DeleteAccountClickListener(context, accountManager, listener)));
    // The opt-out row depends on AppUtils' check of the current account, and it appears just
    // before Terms of service.
    if (AppUtils.Companion.isPrivacyLinkEnabled((Context)activity, accountManager.getCurrentAccount()))
    {
      settings = ProfileSettings.Companion;
      Context optOutContext = (Context)activity;
      Intrinsics.checkParameterIsNotNull(optOutContext, "context");
      items.add(new ProfileItem(optOutContext.getString(R.string.do_not_sell_my_personal_info_link), (View.OnClickListener)new DataDownloadClickListener(optOutContext)));
    }

    itemList = items;
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    itemList.add(new ProfileItem(context.getString(R.string.profile_terms_of_service), (View.OnClickListener)new SignUpClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_credits), (View.OnClickListener)new CreditsClickListener(context)));
    settings = ProfileSettings.Companion;
    context = (Activity)activity;
    Intrinsics.checkParameterIsNotNull((Context)context, "context");
    items.add(new ProfileItem(context.getString(R.string.profile_about), (View.OnClickListener)new AboutClickListener(context)));
    // Notifies any registered observers that the list is now filled.
    this.notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Intrinsics.checkParameterIsNotNull(parent, "parent");
    // Every row uses the same item_profile layout, so viewType is ignored. attachToRoot is false
    // because RecyclerView attaches the view itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile, parent, false);
    Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare…m_profile, parent, false)");
    ProfileViewHolder holder = new ProfileViewHolder(view);
    return (RecyclerView.ViewHolder)holder;
  }

  @Override
  public final int getItemCount()
  {
    return items.size();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    // onCreateViewHolder only ever creates ProfileViewHolder instances, so this cast holds for
    // every holder from this adapter.
    ProfileViewHolder holder = (ProfileViewHolder)viewHolder;
    Intrinsics.checkParameterIsNotNull(holder, "holder");
    ProfileItem item = items.get(position);
    Intrinsics.checkParameterIsNotNull(item, "item");
    TextView titleView = holder.titleView;
    Intrinsics.checkExpressionValueIsNotNull(titleView, "title");
    String title = item.title;
    // A null title, possible for the autoplay and feedback rows, is shown as empty text.
    if (title == null)
    {
      title = "";
    }

    titleView.setText((CharSequence)title);
    View itemView = holder.itemView;
    Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
    // Row clicks are forwarded to the item's listener; errors are ignored
    ViewUtils2.clicks(itemView).subscribe(new ProfileItemClickConsumer(holder, item), NoOpConsumer.INSTANCE);
    // Every item built in the constructor has a non-null listener, so the chevron shows on each
    // row; GONE applies only to an item without a listener.
    if (item.clickListener != null)
    {
      ImageView arrowView = holder.arrowView;
      Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrow");
      arrowView.setVisibility(View.VISIBLE);
    }
    else
    {
      ImageView arrowView = holder.arrowView;
      Intrinsics.checkExpressionValueIsNotNull(arrowView, "arrow");
      arrowView.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onViewRecycled(RecyclerView.ViewHolder viewHolder)
  {
    // This only null-checks the holder after casting it; nothing else is done when a row is
    // recycled.
    Intrinsics.checkParameterIsNotNull((ProfileViewHolder)viewHolder, "holder");
  }

  @Override
  public final void hideProgress()
  {
    // Row listeners call this through ProfileListener, and it clears the activity's loading state
    // with setLoading(false).
    activity.setLoading(false);
  }

  @Override
  public final void showProgress()
  {
    // The counterpart of hideProgress; row listeners call it to put the activity into its loading
    // state.
    activity.setLoading(true);
  }
}
