/*
 * Binds the sports card in the news stream. The card holds a scoreboard of entries whose game type
 * is your games, an optional promote card that offers to move the module to the top, and the
 * sports tooltip. The constructor caches views and sets up the scoreboard list and adapter. It
 * then registers the holder with TooltipManager as the SPORTS trigger and with VisibilityTracker.
 * bind fills the scoreboard from a SportsCardItem and uses the item's interaction trackers to show
 * or hide the promote card, wiring PromoteCloseListener and PromoteMoveListener to the matching
 * tracker. release schedules the tooltip anchored at the add-teams icon, and getView2 exposes the
 * promote card while it is visible.
 */
package com.yahoo.apps.yahooapp.view.sports;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker;
import com.yahoo.apps.yahooapp.analytics.VisibilityTracker.VisibilityListener;
import com.yahoo.apps.yahooapp.model.local.entity.SportsScoreboardEntity;
import com.yahoo.apps.yahooapp.util.InteractionListener;
import com.yahoo.apps.yahooapp.util.InteractionTracker;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager.TipType;
import com.yahoo.apps.yahooapp.util.tooltip.ViewContainer;
import com.yahoo.apps.yahooapp.video.DealOfTheDayAutoPlayManager;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener;
import com.yahoo.apps.yahooapp.view.news.base.NewsModuleViewHolder;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.view.sports.detail.SportsSubStreamActivity;
import com.yahoo.apps.yahooapp.view.topicsmanagement.items.SportsTopicItem;
import com.yahoo.apps.yahooapp.view.util.EmptyRecyclerView;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class SportsCardViewHolder extends NewsModuleViewHolder implements VisibilityListener, ViewContainer {
   private final CardView scoreboardCard;
   private final EmptyRecyclerView scoreboardList;
   private final AppCompatTextView emptyText;
   private final RelativeLayout tooltip;
   /**
    * Owns the scoreboard rows, and bind replaces its whole list on each call that has topics.
    */
   private final ScoreboardAdapter adapter;
   private final String sec3;
   private final String pSec2;
   private final String secStream3;
   /**
    * Both promote listeners pass this to their tracker, reading it through getInteractionListener.
    */
   private final InteractionListener interactionListener;
   public static final SportsCardViewHolder.Companion companion = new SportsCardViewHolder.Companion((byte)0);

   /**
    * A static accessor, so PromoteCloseListener and PromoteMoveListener can reach the private
    * listener.
    */
   public static final InteractionListener getInteractionListener(SportsCardViewHolder holder) {
      return holder.interactionListener;
   }

   @Override
   public final void release() {
      // Schedules the SPORTS tip in the tooltip layout, anchored at getAnchorView, with a click
      // listener that ignores taps.
      View.OnClickListener noOp = (View.OnClickListener)NoOpClickListener.instance;
      TipType tip = TipType.SPORTS;
      RelativeLayout relativeLayout = this.tooltip;
      // The constructor does not check the tooltip field, so a layout without that view fails
      // here.
      Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "tooltip");
      TooltipManager.INSTANCE.scheduleTip(tip, (View)relativeLayout, this.getAnchorView(), noOp, true);
   }

   @Override
   public final View getAnchorView() {
      View itemView = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
      // The anchor is the add-teams icon, looked up again on each call instead of being cached.
      ImageView view = (ImageView)itemView.findViewById(R.id.iv_add_teams);
      return (View)view;
   }

   @Override
   public final WeakReference<View> getView2() {
      View itemView = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
      CardView view = (CardView)itemView.findViewById(R.id.cv_promote);
      Intrinsics.checkExpressionValueIsNotNull(view, "view");
      // Returns null while the promote card is invisible or gone, so callers get a reference only
      // while the card is on screen.
      if(view.getVisibility() == View.VISIBLE) {
         return new WeakReference<View>(view);
      } else {
         return null;
      }
   }

   @Override
   public final String getHeaderTitle() {
      // Read from resources on each call, and it is the same title the constructor sets on the
      // header view.
      String title = this.resources.getString(R.string.yahoo_sports_module_title);
      Intrinsics.checkExpressionValueIsNotNull((Object)title, "resources.getString(R.st\u2026ahoo_sports_module_title)");
      return title;
   }

   /**
    * The personalized title, the trending title and the substream screen are all fixed to their
    * sports variants.
    */
   @Override
   public final int getPersonalizedTitleRes() {
      return R.string.top_sports_stories_for_you;
   }

   @Override
   public final int getTrendingTitleRes() {
      return R.string.trending_in_sports;
   }

   @Override
   public final Class<? extends NewsSubStreamActivity> getSubstreamActivityClass() {
      return SportsSubStreamActivity.class;
   }

   @Override
   public final void onBecameVisible() {
      // Fired through VisibilityTracker, with which the constructor registered this holder.
      trackEvent("reorder_card_displayed", AnalyticsTypes.EventTrigger.UNCATEGORIZED, "sports");
   }

   @Override
   public final void bind(StreamItem item, int pos) {
      Intrinsics.checkParameterIsNotNull(item, "item");
      // super.bind runs for every item type, but only a SportsCardItem gets past the check below.
      super.bind(item, pos);
      if(!(item instanceof SportsCardItem)) {
         return;
      }

      if(FeatureFlags.getFlagR()) {
         this.trackModuleView(pos, "sports");
         FeatureFlags.setFlagR();
      }

      SportsCardItem sport = (SportsCardItem)item;
      Collection<SportsTopicItem> topics = sport.sportsTopics;
      boolean noTopics;
      // If there are no topics (null or empty), both the scoreboard card and its empty text are
      // hidden, and the adapter keeps the rows it already had.
      if(topics != null && !topics.isEmpty()) {
         noTopics = false;
      } else {
         noTopics = true;
      }
      if(noTopics) {
         this.emptyText.setVisibility(View.GONE);
         this.scoreboardCard.setVisibility(View.GONE);
      } else {
         Iterable<SportsScoreboardEntity> modules = sport.sportsModules;
         Collection<SportsScoreboardEntity> yourGames = new ArrayList<SportsScoreboardEntity>();
         Iterator<SportsScoreboardEntity> moduleIterator = modules.iterator();

         while(moduleIterator.hasNext()) {
            SportsScoreboardEntity module = moduleIterator.next();
            // The match on game.type.your_games is case-sensitive, and entries with a null game
            // type are dropped. For example, three entries typed your_games, some other type and
            // your_games keep the first and the third.
            if(StringsKt.equals(module.gameType, "game.type.your_games", false)) {
               yourGames.add(module);
            }
         }

         List filtered = (List)yourGames;
         // The card shows whenever topics exist, even if no games match, and in that case the
         // empty text appears in place of the rows.
         this.scoreboardCard.setVisibility(View.VISIBLE);
         if(filtered.isEmpty()) {
            this.emptyText.setVisibility(View.VISIBLE);
         } else {
            this.emptyText.setVisibility(View.GONE);
         }

         ScoreboardAdapter scoreboardAdapter = this.adapter;
         Intrinsics.checkParameterIsNotNull(filtered, "items");
         // The adapter list is cleared and refilled in place, then notifyDataSetChanged redraws
         // every row.
         scoreboardAdapter.scoreboardItems.clear();
         scoreboardAdapter.scoreboardItems.addAll((Collection)filtered);
         scoreboardAdapter.notifyDataSetChanged();
      }

      // With no trackers, the promote card is hidden and its listeners are cleared.
      if(item.items.size() == 0) {
         this.hidePersonalizedSection();
      } else {
         Iterable<InteractionTracker> trackers = (Iterable)item.items;
         Collection results = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault(trackers, 10)));
         Iterator<InteractionTracker> trackerIterator = trackers.iterator();

         while(trackerIterator.hasNext()) {
            InteractionTracker tracker = trackerIterator.next();
            String key = tracker.key;
            // Only the SPORTS_MODULE_TO_TOP key is acted on. The hash switch narrows the choice
            // before equals confirms the key, and every tracker, matched or not, falls through to
            // add an entry to results.
            switch(key.hashCode()) {
            case -719397404:
               if(key.equals("SPORTS_MODULE_TO_TOP")) {
                  // A pending tracker shows the promote card and wires both actions to that
                  // tracker, while a finished one hides the card. If no tracker has this key, the
                  // card keeps whatever state an earlier bind left on this view.
                  if(tracker.isPending()) {
                     String moduleName = this.resources.getString(R.string.sports_module_name);
                     Intrinsics.checkExpressionValueIsNotNull((Object)moduleName, "resources.getString(R.string.sports_module_name)");
                     View root = this.itemView;
                     Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
                     AppCompatTextView promoteHeading = (AppCompatTextView)root.findViewById(R.id.tv_promote_module);
                     Intrinsics.checkExpressionValueIsNotNull(promoteHeading, "itemView.tv_promote_module");
                     // The heading and the action text both put the sports module name into their
                     // format strings.
                     promoteHeading.setText((CharSequence)this.resources.getString(R.string.module_promote_heading, moduleName));
                     root = this.itemView;
                     Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
                     AppCompatTextView moveToTop = (AppCompatTextView)root.findViewById(R.id.tv_move_module_to_top);
                     Intrinsics.checkExpressionValueIsNotNull(moveToTop, "itemView.tv_move_module_to_top");
                     moveToTop.setText((CharSequence)this.resources.getString(R.string.module_promote_action, moduleName));
                     root = this.itemView;
                     Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
                     CardView promoteView = (CardView)root.findViewById(R.id.cv_promote);
                     Intrinsics.checkExpressionValueIsNotNull(promoteView, "itemView.cv_promote");
                     promoteView.setVisibility(View.VISIBLE);
                     // Each listener holds this holder and this tracker, so a tap acts on the
                     // tracker bound here.
                     root = this.itemView;
                     Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
                     ((ImageView)root.findViewById(R.id.tv_close_promoter)).setOnClickListener((View.OnClickListener)(new PromoteCloseListener(this, tracker)));
                     root = this.itemView;
                     Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
                     ((AppCompatTextView)root.findViewById(R.id.tv_move_module_to_top)).setOnClickListener((View.OnClickListener)(new PromoteMoveListener(this, tracker)));
                     TooltipManager.INSTANCE.reset();
                  } else {
                     this.hidePersonalizedSection();
                  }
               }
            default:
               results.add(Unit.INSTANCE);
            }
         }
      }

      // Runs on every SportsCardItem bind, whatever happened with the promote card.
      TooltipManager.INSTANCE.unsuppressTip(TipType.SPORTS);
   }

   /**
    * Hiding the card also drops both click listeners, so no tracker can be reached from the hidden
    * views.
    */
   private final void hidePersonalizedSection() {
      View root = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      CardView promoteView = (CardView)root.findViewById(R.id.cv_promote);
      Intrinsics.checkExpressionValueIsNotNull(promoteView, "itemView.cv_promote");
      promoteView.setVisibility(View.GONE);
      root = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ((ImageView)root.findViewById(R.id.tv_close_promoter)).setOnClickListener((View.OnClickListener)null);
      root = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ((AppCompatTextView)root.findViewById(R.id.tv_move_module_to_top)).setOnClickListener((View.OnClickListener)null);
   }

   @Override
   public final void unbind() {
      View root = this.itemView;
      Intrinsics.checkExpressionValueIsNotNull(root, "itemView");
      ImageView closePromoter = (ImageView)root.findViewById(R.id.tv_close_promoter);
      closePromoter.setOnClickListener((View.OnClickListener)null);
   }

   public SportsCardViewHolder(View itemView, InteractionListener interactionListener, ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager autoPlayManager) {
      // Fixes the section strings and the footer link text for the sports module, so callers
      // supply only views, listeners, pools and the autoplay manager.
      this(itemView, interactionListener, "sports", "sports-card", "sports-stream", "view more", contentOptionListener, viewModelFactory, singleNewsViewPool, topicsViewPool, autoPlayManager);
   }

   private SportsCardViewHolder(View itemView, InteractionListener interactionListener, String pSec, String sec, String secStream, String slk, ContentOptionListener contentOptionListener, ViewModelProvider.Factory viewModelFactory, RecyclerView.RecycledViewPool singleNewsViewPool, RecyclerView.RecycledViewPool topicsViewPool, DealOfTheDayAutoPlayManager autoPlayManager) {
      // The null checks follow super because the superclass call must come first, so super gets
      // the arguments before they are checked.
      super(itemView, pSec, sec, secStream, slk, contentOptionListener, viewModelFactory, singleNewsViewPool, topicsViewPool, autoPlayManager);
      Intrinsics.checkParameterIsNotNull(itemView, "itemView");
      Intrinsics.checkParameterIsNotNull(interactionListener, "interactionListener");
      Intrinsics.checkParameterIsNotNull(pSec, "pSec");
      Intrinsics.checkParameterIsNotNull(sec, "sec");
      Intrinsics.checkParameterIsNotNull(secStream, "secStream");
      Intrinsics.checkParameterIsNotNull(slk, "slk");
      Intrinsics.checkParameterIsNotNull(contentOptionListener, "contentOptionListener");
      Intrinsics.checkParameterIsNotNull(viewModelFactory, "viewModelFactory");
      Intrinsics.checkParameterIsNotNull(singleNewsViewPool, "singleNewsViewPool");
      Intrinsics.checkParameterIsNotNull(topicsViewPool, "topicsViewPool");
      Intrinsics.checkParameterIsNotNull(autoPlayManager, "autoPlayManager");
      // pSec2, sec3 and secStream3 keep copies of the section strings that were also passed to
      // super.
      this.interactionListener = interactionListener;
      this.pSec2 = pSec;
      this.sec3 = sec;
      this.secStream3 = secStream;
      // Each required view is looked up once and checked for null, so a layout that is missing one
      // fails during construction.
      CardView card = (CardView)itemView.findViewById(R.id.cv_scoreboard);
      Intrinsics.checkExpressionValueIsNotNull(card, "itemView.cv_scoreboard");
      this.scoreboardCard = card;
      EmptyRecyclerView list = (EmptyRecyclerView)itemView.findViewById(R.id.rv_sports_scoreboard);
      Intrinsics.checkExpressionValueIsNotNull(list, "itemView.rv_sports_scoreboard");
      this.scoreboardList = list;
      AppCompatTextView empty = (AppCompatTextView)itemView.findViewById(R.id.tv_empty_scoreboard);
      Intrinsics.checkExpressionValueIsNotNull(empty, "itemView.tv_empty_scoreboard");
      this.emptyText = empty;
      this.tooltip = (RelativeLayout)itemView.findViewById(R.id.tooltip);
      CharSequence title = this.resources.getText(R.string.yahoo_sports_module_title);
      Intrinsics.checkExpressionValueIsNotNull(title, "resources.getText(R.stri…ahoo_sports_module_title)");
      this.moduleHeaderTitle.setText(title);
      // The footer's content description uses the full module title, while the visible footer text
      // uses the lowercase module name.
      this.moduleFooter.setContentDescription((CharSequence)this.resources.getString(R.string.view_more_label, title));
      this.moduleFooterText.setText((CharSequence)this.resources.getString(R.string.view_more_label, this.resources.getString(R.string.sports_module_name_lowercase)));
      Context context = itemView.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
      PaddedDividerDecoration listItemDecoration = new PaddedDividerDecoration(context, 0, false, false, 14);
      Context listContext = itemView.getContext();
      // Scoreboard rows stack vertically (orientation 1) and are not reversed.
      this.scoreboardList.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager(listContext, 1, false)));
      this.scoreboardList.addItemDecoration((RecyclerView.ItemDecoration)listItemDecoration);
      int adapterPosition = this.getAdapterPosition();
      this.adapter = new ScoreboardAdapter(adapterPosition);
      this.scoreboardList.setAdapter((RecyclerView.Adapter)this.adapter);
      // Registration comes last, after every field is assigned, so any callback through these
      // registrations finds the views already in place.
      TooltipManager.INSTANCE.registerTrigger(TipType.SPORTS, (ViewContainer)this);
      VisibilityTracker.addListener((VisibilityListener)this);
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The byte argument is ignored, and only the private constructor runs.
       */
      public Companion(byte marker) {
         this();
      }
   }
}
