/*
 * Shows one sponsored ad inside a host's scrolling list, building a different layout for video,
 * still image, panorama, carousel, playable, AR and large card ads, and keeps the ad content in
 * place while the list scrolls. The host first calls bindAd with a configuration. That polls the
 * shared ad manager, or registers this placement as its listener until an ad arrives. The host
 * then calls attachToContainer with its scroll parent to build the view, and refreshAd later swaps
 * in the next polled ad. A scroll watcher feeds the placement's on-screen offset into
 * updateScrollPosition, which pans panoramas, moves the content, logs the first impression and
 * adds dwell time to per-percentage slots. Window attach and detach start and stop the panorama
 * timer, the gyroscope, the flash-sale countdown and the dwell-time report.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.flurry.android.common.util.Dips;
import com.flurry.android.common.util.ImageUtils;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.internal.AdImage;
import com.flurry.android.ymadlite.widget.video.FullScreenVideoNativeAdController;
import com.flurry.android.ymadlite.widget.video.VideoNativeAdController;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoLoadListener;
import com.flurry.android.ymadlite.widget.video.manager.OnVideoPlaybackListener;
import com.flurry.android.ymadlite.widget.video.overlay.VideoAdOverlay;
import com.flurry.android.ymadlite.widget.video.overlay.VideoOverlayProvider;
import com.flurry.android.ymadlite.widget.video.state.VideoState;
import com.quatador.mobile.analytics.AnalyticsTypes;
import com.quatador.mobile.ads.sponsoredmoments.R;
import com.quatador.mobile.ads.sponsoredmoments.ad.CarouselAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.LargeCardAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.PanoramaAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.RequestAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.SponsoredMomentsAd;
import com.quatador.mobile.ads.sponsoredmoments.ad.VideoAd;
import com.quatador.mobile.ads.sponsoredmoments.analytics.AdEventLogger;
import com.quatador.mobile.ads.sponsoredmoments.analytics.CounterBuffer;
import com.quatador.mobile.ads.sponsoredmoments.config.AdLayoutConfig;
import com.quatador.mobile.ads.sponsoredmoments.exception.AdException;
import com.quatador.mobile.ads.sponsoredmoments.fetcher.SponsoredAdManager;
import com.quatador.mobile.ads.sponsoredmoments.feedback.AdFeedbackDialog;
import com.quatador.mobile.ads.sponsoredmoments.feedback.FeedbackClient;
import com.quatador.mobile.ads.sponsoredmoments.settings.SettingsStore;
import com.quatador.mobile.ads.sponsoredmoments.touch.TouchController;
import com.quatador.mobile.ads.sponsoredmoments.manager.AdManager;
import com.quatador.mobile.ads.sponsoredmoments.panorama.GyroscopeScroller;
import com.quatador.mobile.ads.sponsoredmoments.panorama.PanoramaController;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoHorizontalScrollView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMPanoScrollBarView;
import com.quatador.mobile.ads.sponsoredmoments.panorama.SMTouchPointImageView;
import com.quatador.mobile.ads.sponsoredmoments.scroll.ScrollWatcher;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA.SMCTAGradientView;
import com.quatador.mobile.ads.sponsoredmoments.ui.SMCTA.SMCTATextView;
import com.quatador.mobile.ads.sponsoredmoments.ui.listener.ImageLoadListener;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.BitmapHolderDrawable;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.PlayableMomentsCard;
import com.quatador.mobile.ads.sponsoredmoments.ui.component.SMMuteUnmuteButton;
import com.quatador.mobile.ads.sponsoredmoments.util.AdImageTarget;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.AutoPlayPolicy;
import com.quatador.mobile.ads.sponsoredmoments.util.FlashSaleUtils;
import com.quatador.mobile.ads.sponsoredmoments.util.NetworkMonitor;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A RelativeLayout that holds the ad views and also receives ads from SponsoredAdManager that
 * arrive after binding. Its fields are shared between binding, view building, scroll handling and
 * the window attach and detach callbacks, so the order of those calls matters.
 */
public class SMAdPlacement extends RelativeLayout implements SponsoredAdManager.AdListener {
    private static final String TAG = SMAdPlacement.class.getSimpleName();

    /**
     * View handed back to the host by attachToContainer. For the standard card it is this
     * placement itself, because inflating into a non-null root returns that root. refreshAd clears
     * it so that a new view is built.
     */
    private View adView;
    /**
     * Host's scrolling view, saved by attachToContainer. The scroll watcher observes it, and
     * refreshAd rebuilds large cards directly inside it instead of inside this placement.
     */
    ViewGroup scrollParent;
    private TextView ctaView;
    /**
     * Dwell time in milliseconds, one slot per range of visible percentage. It is created at the
     * end of bindAd, filled by updateScrollPosition, and reported and reset in
     * onDetachedFromWindow.
     */
    private CounterBuffer dwellTracker;
    private Handler countdownHandler;
    private RelativeLayout cardContainer;
    /**
     * Content view sized to the whole screen. updateScrollPosition moves it by translation on
     * every scroll, so it stays put while the placement frame slides over it.
     */
    private View containerView;
    private TextView headerView;
    /**
     * Inline player for VIDEO_AD ads. refreshAd destroys it and clears it before the next ad is
     * built, so two players never share the container.
     */
    private VideoNativeAdController videoController;
    /**
     * Ad being shown. It is replaced only when a poll returns an ad, so a poll that finds nothing
     * keeps the previous ad and its type flags.
     */
    private SponsoredMomentsAd adObject;
    private SMPanoHorizontalScrollView panoramaScrollView;
    private SMTouchPointImageView panoramaImageView;
    /**
     * Set once by bindAd, and its non-null value is what marks the placement as bound. Almost
     * every build and sizing step reads it, so none of them may run before bindAd.
     */
    public AdLayoutConfig adConfig;
    private SMMuteUnmuteButton muteButton;

    /**
     * Screen size in pixels, read once when the placement is constructed. It serves as the
     * allotted area when ad content is sized, and bindAd allows binding only in portrait.
     */
    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    private final int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    /**
     * Tracks the single view whose scroll events drive this placement, so that refreshAd can
     * remove its listeners before observing the scroll parent again.
     */
    private final ScrollWatcher scrollWatcher = new ScrollWatcher();

    /**
     * Written only for panoramas: true while the previous scroll offset is within half the
     * placement's height.
     */
    public boolean inView;
    /**
     * Starts muted. The mute button toggles it, and refreshAd sets it back to muted when it
     * destroys the video player.
     */
    private  boolean isMuted = true;

    /**
     * Scroll value from the previous updateScrollPosition call. The panorama step and the visible
     * percentage both read it before it is overwritten at the end of that method.
     */
    private float scrollOffset;
    /**
     * Type flags copied from the ad in loadAdUnit. getAdType folds them into one AdType, and a
     * flag listed earlier there wins over later ones.
     */
    private boolean isDynamic;
    boolean isVideo;
    private boolean is360;
    private boolean isPlayable;
    private boolean isArMoments;
    private boolean isLargeCard;

    /**
     * True once a view has been built for the current ad. Scroll handling logs an impression only
     * while it is set, and refreshAd does nothing until it is.
     */
    boolean viewReady = false;
    /**
     * Limits each built view to one impression log. refreshAd clears it when a new ad is shown.
     */
    boolean impressionLogged = false;
    /**
     * A scroll step of N pixels pans a panorama by N divided by this value, so 60 pixels of
     * scrolling move the panorama 20 pixels.
     */
    private int scrollSpeedDivisor = 3;
    private NetworkMonitor connectivityMonitor;
    private WeakReference<AdLayoutConfig.AdCallback> readyCallback;
    /**
     * Visible percentage and wall-clock time of the last scroll update. The time until the next
     * update is charged to this percentage's slot, and onDetachedFromWindow zeroes both.
     */
    private int lastScrollPercent = 0;
    private long lastScrollTimestamp;
    private PanoramaController panoramaController;
    /**
     * Single handler shared by the panorama viewport loop and the ad-ready waits. The two tokens
     * below let each kind be cancelled without touching the other.
     */
    private Handler handler = new Handler();
    // Tags the viewport update's runnable on the shared handler, so that it can be cancelled alone.
    private final Object viewportToken = new Object();
    // Tags the ad-ready and image-download waits, so that a finished wait clears only the waits.
    private final Object waitToken = new Object();
    /**
     * Screen Y from the previous viewport tick, compared with the next tick's value to decide
     * whether the panorama is standing still.
     */
    private double lastPanoramaPosition = 0;
    private boolean panoramaStill;
    /**
     * Set once the video has loaded. The playback listener treats a finished position as
     * completion only after that.
     */
    private boolean playbackComplete = false;

    /**
     * Context held weakly so the placement does not keep its Activity alive. getStoredContext can
     * return null once the context has been collected.
     */
    private WeakReference<Context> contextRef;

    private boolean pendingFlag = false;

    private PlacementCallback placementListener = null;

    /**
     * Possible layouts for an ad. getAdType picks exactly one from the type flags.
     */
    public enum AdType{DYNAMIC_MOMENTS, VIDEO_AD, IMAGE_AD, AD_360, PLAYABLE_MOMENTS, AR_MOMENTS, LARGE_CARD_AD};


    /**
     * Both constructors store the context weakly for the dialogs and loaders that need it later.
     */
    @SuppressWarnings("unused")
    public SMAdPlacement(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        contextRef = new WeakReference<Context>(context);
    }
    @SuppressWarnings("unused")
    public SMAdPlacement(final Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Binds a configuration once and returns whether the placement is bound. A null config throws.
     * A second call returns true and changes nothing, even in landscape. A first call outside
     * portrait returns false and leaves the placement unbound, so a later call can try again.
     * Outside info-icon mode it loads the next ad at once, or registers for onAdReady when none is
     * available.
     */
    @SuppressWarnings("unused")
    public final boolean bindAd(AdLayoutConfig config) {
        if (config == null) {
            throw new IllegalArgumentException(getResources().getString(R.string.sm_placement_config_null));
        }

        if (adConfig != null) {
            // return early, its already bound
            return true;
        }

        Configuration configuration = getContext().getResources().getConfiguration();
        if (configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
            // don't allow creation of ad in landscape mode
            return false;
        }
        adConfig = config;
        // Kept as a weak reference so the placement does not keep the host's callback alive.
        // notifyAdReady and onAdError read it.
        readyCallback = new WeakReference<AdLayoutConfig.AdCallback>(config.callback);

        if (!adConfig.showInfoIcon) {
            // check if an ad is available
            loadAdUnit();
            if (adObject == null) {
                // register the listener, since we dont have an ad object ready
                SponsoredAdManager manager = SponsoredAdManager.getInstance();
                String adSpaceId = resolveAdSpaceId();
                // The listener is added before polling a second time, so an ad that arrives after
                // the first poll is caught either by this poll or later by the listener callback.
                manager.listeners.add(this);
                if (manager.pollAd(adSpaceId) != null) {
                    onAdReady();
                }
            }
        }

        // Created after the first ad load and before any view exists. updateScrollPosition and
        // onDetachedFromWindow both read it.
        dwellTracker =  new CounterBuffer();
        return true;
    }

    private Context getStoredContext() {
        return contextRef.get();
    }

    /**
     * Replaces the shown ad with the next polled one. It runs only after attachToContainer has
     * built a view and only outside info-icon mode. If the poll finds no ad, it returns and the
     * current view stays as it is. Large cards are rebuilt inside the scroll parent rather than
     * inside this placement.
     */
    @SuppressWarnings("unused")
    public final void refreshAd() {
        // Saved before loadAdUnit overwrites isVideo, so the outgoing ad's player is destroyed
        // even when the new ad is not a video.
        boolean videoFlag = isVideo;
        if (!viewReady || adConfig.showInfoIcon) {
            // can be called only if the view is ready and not in info icon mode
            return;
        }

        loadAdUnit();
        if (adObject == null) {
            return;
        }

        if (videoFlag && videoController != null) {
            videoController.destroy();
            videoController = null;
            isMuted = true;
        }
        adView = null;
        // Kept false during the rebuild so a scroll callback cannot log an impression for a
        // half-built view.
        viewReady = false;

        if (!isLargeCard) {
            adView = createAdView(getContext());
            setupAdContent();
            setupClickListener();
        } else {
            // A large card replaces everything in the scroll parent with a freshly inflated card,
            // which is why the lookups below search the scroll parent.
            scrollParent.removeAllViews();

           View largeCardContainer = LayoutInflater.from(getContext()).inflate(
                   R.layout.smad_large_card_ad_default, scrollParent, false);

            scrollParent.addView(largeCardContainer);


            ImageView largeCardImageView = (ImageView) scrollParent.findViewById(R.id.iv_large_card_image);
            TextView largeCardSponsor = (TextView) scrollParent.findViewById(R.id.tv_large_card_ad_sponsor);
            TextView largeCardCta = (TextView) scrollParent.findViewById(R.id.tv_large_card_ad_cta);
            TextView largeCardTitle = (TextView) scrollParent.findViewById(R.id.tv_large_card_ad_title);
            TextView largeCardSubtitle = (TextView) scrollParent.findViewById(R.id.tv_large_card_ad_subtitle);
            ImageView feedbackBtn = (ImageView) scrollParent.findViewById(R.id.large_card_ad_feedback_btn);
            final ImageView videoOverlayIcon = (ImageView) scrollParent.findViewById(R.id.iv_large_card_video_overlay);
            final CardView cardView = (CardView) scrollParent.findViewById(R.id.cv_large_card);
            ImageView sponsosrLogo = (ImageView) scrollParent.findViewById(R.id.iv_sponsor_logo);

            scrollParent.findViewById(R.id.graphical_large_card_layout).setOnClickListener((view) -> onCardClicked(view));

            if (largeCardImageView != null) {
                // Video large cards show the pre-play image from the video section; other large
                // cards show their large image URL.
                String url = isVideo ? adObject.getNativeAdUnit().getVideoSection().getPrePlayUrl().toString() :((LargeCardAd)adObject).getLargeImageUrl();
                final SMAdPlacement adPlacement = this;
                AdImageTarget target = new AdImageTarget<>(largeCardImageView, new ImageLoadListener() {
                    @Override
                    public void onBitmapBound(Bitmap bitmap, ImageView loadedInto, BitmapHolderDrawable placeHolder) {
                        // Runs when the downloaded bitmap is bound. Video cards get compat
                        // padding, an eight-dp radius and the play overlay, while image cards hide
                        // the overlay.
                        if (adPlacement.isVideo) {
                            cardView.setUseCompatPadding(true);
                            cardView.setRadius(getResources().getDimensionPixelSize(R.dimen.eight_dp));
                            videoOverlayIcon.setVisibility(View.VISIBLE);
                        } else {
                            videoOverlayIcon.setVisibility(View.GONE);
                        }
                        loadedInto.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {

                    }
                }
                );
                Glide.with(getContext())
                        .asBitmap()
                       .load(url)
                        .into(target);
            }

            if (largeCardSponsor != null) {
                largeCardSponsor.setText(((LargeCardAd) adObject).getSponsor());
            }

            if (largeCardCta != null) {
                largeCardCta.setText(adObject.getCallToActionText());
            }

            if (largeCardSubtitle != null) {
                largeCardSubtitle.setText(((LargeCardAd) adObject).getSummary());
            }

            if (largeCardTitle != null) {
                largeCardTitle.setText(adObject.getHeadline());
            }

            // The sponsor logo loads only when the layout shows it. Without an 82 by 82 image it
            // is hidden rather than left blank.
            if (sponsosrLogo != null && sponsosrLogo.getVisibility() == View.VISIBLE) {
                AdImage logo82By82Image = adObject.getNativeAdUnit().get82By82Image();
                if (logo82By82Image != null) {
                    Glide.with(getContext())
                            .load(logo82By82Image.getURL().toString())
                            .apply(RequestOptions.circleCropTransform())
                            .into(sponsosrLogo);
                } else {
                    sponsosrLogo.setVisibility(View.GONE);
                }
            }

            // With video enabled the card gets a feedback button. Otherwise an ad-info icon is
            // drawn at the end of the ad-type label, which the layout must then contain.
            if (AdManager.getInstance().isVideoEnabled() && feedbackBtn != null) {
                feedbackBtn.setVisibility(View.VISIBLE);
                feedbackBtn.setOnClickListener((view) -> onLargeCardFeedbackClicked(view));
            } else {
                // set info icon
                Drawable infoIcon = AdUtils.getSizedDrawable(getContext(),
                        R.drawable.smad_advertisement_icon_black, R.dimen.fourteen_dp);
                TextView adType = (TextView) scrollParent.findViewById((R.id.large_card_ad_type));
                adType.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, infoIcon, null);
                adType.setOnClickListener((view) -> onInfoIconTappedLargeCard(view));
            }

            // stop watching the previously observed view
            View observedView = scrollWatcher.scrollView;
            // Listeners are removed from the previously watched view so two scroll sources do not
            // both call into this placement. Which listener is removed depends on whether
            // scroll-change listeners are supported on this platform level.
            if (observedView != null) {
                observedView.removeOnLayoutChangeListener(scrollWatcher.layoutListener);
                if (ScrollWatcher.isScrollChangeSupported()) {
                    observedView.setOnScrollChangeListener(null);
                } else {
                    observedView.getViewTreeObserver().removeOnScrollChangedListener(scrollWatcher.scrollListener);
                }
            }
            scrollWatcher.observe(scrollParent, new ScrollWatcher.ScrollCallback() {
                @Override
                public void onScroll() {
                    // Large cards log their impression on the first scroll event while the parent
                    // is shown. They get no content translation and no dwell tracking.
                    if (scrollParent.isShown() && viewReady && !impressionLogged) {
                        reportAdView(scrollParent);
                        impressionLogged = true;
                    }
                }
            });
        }

        // The new ad starts with no impression logged, and the last-seen time is stored.
        viewReady = true;
        impressionLogged = false;
        recordLastSeen();
    }

    /**
     * Writes the CTA line. With a non-empty configured title it is the title, a space and the CTA,
     * so title "Deals" and CTA "Buy" give "Deals Buy". Without a title the CTA goes into the
     * string resource's format. A null or empty CTA leaves the text as it was.
     */
    private void updateCtaText(String cta) {
        if (ctaView != null && !TextUtils.isEmpty(cta)) {
            String customAdTitle;
            if (adConfig.title != null && adConfig.title.length() > 0){
                customAdTitle = adConfig.title;
                ctaView.setText(String.format("%s %s", customAdTitle, cta));
            }else {
                ctaView.setText(String.format(getResources().getString(R.string.smsdk_sponsored_moments_cta_tap_to_text), cta));
            }
        }
    }

    /**
     * Sizes the content view to the full screen with a bottom margin of minus the screen height.
     * RelativeLayout counts margins when it wraps its children, so this offsets the child's
     * height, and updateScrollPosition then moves it by translation.
     */
    private void setupContainerLayout(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams.bottomMargin = -1 * screenHeight;
        containerView.setLayoutParams(layoutParams);
    }

    /**
     * Logs the view event with the ad type name as its data; with no ad the data is null. For
     * every type except carousels it also starts the stream impression and tells the ad which view
     * was shown.
     */
    public final void reportAdView(View adView) {
        Map<String, Object> eventData = adObject != null ? new HashMap<>() : null;
        SponsoredMomentsAd adObj = adObject;
        if (adObj != null ) {
            eventData.put("pl1", adObj.getAdTypeName());
        }
        AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_VIEW, AnalyticsTypes.EventTrigger.UNCATEGORIZED, eventData);

        if (adObject != null && getAdType() != AdType.DYNAMIC_MOMENTS) {
            reportAdState();
            adObject.notifyShown2(adView);
        }
    }


    /**
     * Called on each scroll with the placement's offset from the top of the scroll area. It pans
     * panoramas, charges dwell time, moves the content and logs the first impression, in that
     * order. scrollOffset is updated only at the end, so the earlier steps still see the previous
     * value.
     */
    private void updateScrollPosition(float scrollValue) {
        if (containerView == null) {
            return ;
        }

        // Panorama pan: diff is the old offset minus the new one, and the pan is its negation
        // divided by three. For example, going from 300 to 240 gives a diff of 60 and a pan of -20
        // pixels. Nothing pans on the first update (scrollOffset 0), when the step rounds to zero,
        // or when it exceeds 100 pixels either way, which means a jump of more than about 300
        // pixels.
        if (is360 && !panoramaImageView.touchEnabled ) {
            int diff = (int)(scrollOffset - scrollValue);
            int offset = -1*diff;
            offset = (offset / scrollSpeedDivisor);

            if (scrollOffset != 0 && diff !=0 && offset != 0) {
                if (offset <= 100 && offset >=-100) {
                    panoramaScrollView.smoothScrollBy(offset, 0);
                }
            }

            // Uses the previous offset: being within half the placement's height counts as in
            // view.
            if (Math.abs(scrollOffset) <= getHeight()/2) {
                panoramaScrollView.isVisible = true;
                inView = true;
            } else {
                panoramaScrollView.isVisible = false;
                inView = false;
            }
        }

        if (getHeight() != 0) {

            // Visible percentage from the previous offset, using integer division. With a height
            // of 1000, an offset of 250 gives 25, and an offset of -250 gives -25 and then 75
            // after 100 is added.
            int incomingPercent = (int) (scrollOffset * 100) / getHeight();

            if (scrollOffset < 0) {
                incomingPercent += 100;
            }

            long currentTimestamp = System.currentTimeMillis();

            int timeElapse = (int)(currentTimestamp - lastScrollTimestamp);

            // Skipped on the first update after attach, when there is no timestamp yet. Slot s
            // covers percentages above threshold times s up to threshold times (s+1). With a
            // threshold of 25, a previous 75 falls in slot 2 and receives the elapsed
            // milliseconds, while a previous 0 or a negative value matches no slot.
            if (lastScrollTimestamp != 0) {
                // add the elapsed time to the slot holding the previous scroll percentage
                CounterBuffer buffer = dwellTracker;
                int previousPercent = lastScrollPercent;
                for (int slot = 0; slot < buffer.slots.size(); slot++) {
                    int lowerBound = buffer.threshold * slot;
                    int upperBound = buffer.threshold + lowerBound;
                    if (previousPercent > lowerBound && previousPercent <= upperBound) {
                        int dwellTime = buffer.slots.get(slot).intValue() + timeElapse;
                        buffer.slots.set(slot, dwellTime);
                        Log.d(CounterBuffer.TAG, "updateList percentage - " + lowerBound + " dwell time - " + dwellTime);
                    }
                }
            }

            lastScrollTimestamp = System.currentTimeMillis();
            lastScrollPercent = incomingPercent;
        }

        // Moving the content up by the placement's own offset keeps it level with the top of the
        // scroll area while the placement frame slides across it.
        containerView.setTranslationY(-scrollValue);

        // isShown requires every ancestor to be visible. The first scroll while shown and ready
        // logs the impression, and later scrolls do not.
        if (isShown() && viewReady && !impressionLogged) {
            reportAdView(cardContainer);
            impressionLogged = true;
        }
        scrollOffset = scrollValue;
    }

    /*
     * Creates the ad view if needed and remembers the scroll parent
     */
    public final View attachToContainer(ViewGroup scrollParent) {
        // save the scroll parent, to be used for refresh
        this.scrollParent = scrollParent;
        // Kept false during the build so scroll callbacks fired by it do not log an impression.
        // The view is built only on the first call and reused after that; only the click listener
        // is set again each time.
        viewReady = false;

        if (this.adView == null) {
            this.adView = createAdView(getContext());
            setupAdContent();
        }
        // Runs even when the view is reused, so the CTA text and tap handling follow the current
        // ad.
        setupClickListener();

        viewReady = true;

        return adView;
    }

    /**
     * Does nothing without an ad or for AR ads.
     */
    private void setupClickListener() {
        /*
            AR moments set their own click listener.
         */
        if (adObject != null && !getAdType().equals(AdType.AR_MOMENTS)) {
            updateCtaText(adObject.getCallToActionText());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Carousel taps skip the stream impression and the click notification, but the
                    // tap event is logged for every type.
                    if (adObject != null && !getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
                        /* Ad clicked. */
                        reportAdState();
                        adObject.notifyClicked();
                    }
                    AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_TAPPED, AnalyticsTypes.EventTrigger.TAP, null);
                }
            });
        }
    }

    /**
     * Clears this placement, then builds the view for the ad type: carousels through
     * AdCardBuilder, playable ads through PlayableMomentsCard, and all others by inflating
     * smad_card into this placement. The lookups after that dereference the card container, so
     * every variant must put those ids under this placement. adConfig and adObject must already be
     * set.
     */
    private View createAdView(final Context context) {

        removeAllViews();

        View adView;

        if (getAdType().equals(AdType.DYNAMIC_MOMENTS)) {
            AdCardBuilder adCardHandler = new AdCardBuilder(this, adObject, adConfig);
            adView =  adCardHandler.inflateCard(context);
        } else if (getAdType().equals(AdType.PLAYABLE_MOMENTS)) {
            PlayableMomentsCard playableMomentsCard = new PlayableMomentsCard(this, getStoredContext(), adObject);
            adView = playableMomentsCard.createView();
        } else {
            adView = inflate(context, R.layout.smad_card, this);
        }
        // connectivityMonitor is first assigned here, and canAutoPlay needs it for the Wi-Fi-only
        // setting, so auto-play can be checked only after a view has been built.
        connectivityMonitor = NetworkMonitor.getInstance(getContext().getApplicationContext());
        cardContainer = (RelativeLayout) findViewById(R.id.sponsored_moments_ad_card_container);
        containerView = findViewById(R.id.sponsored_moments_ad_container);
        setupContainerLayout();
        ctaView = (TextView) cardContainer.findViewById(R.id.sponsored_moments_cta);
        muteButton = (SMMuteUnmuteButton) cardContainer.findViewById(R.id.sponsored_moments_ad_un_mute_button);
        // The icon follows the stored mute state, so a rebuilt view matches the previous one.
        if (muteButton != null) {
            if (isMuted) {
                muteButton.showMuteIcon();
            } else {
                muteButton.showUnmuteIcon();
            }
            muteButton.setOnClickListener((view) -> onMuteClicked(view));
        }

        // Full-screen ads hide the header and its separator. Other ads get either a feedback menu
        // on the start label or an info icon on the header, depending on whether video is enabled.
        if (adConfig.fullScreen) {
            ConstraintLayout headerContainer = (ConstraintLayout) findViewById(R.id.sponsored_moments_ad_header_container);
            if (headerContainer != null) {
                headerContainer.setVisibility(View.GONE);
            }

            View separator = findViewById(R.id.sponsored_moments_ad_separator);
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        } else {
            TextView ad_start_separator_textview = (TextView)findViewById(R.id.sponsored_moments_ad_start);

            if (adConfig.tappable) {
                ad_start_separator_textview.setText("");
            }

            if (AdManager.getInstance().isVideoEnabled()) {
                // set a click listener to get feedback
                TextView header = (TextView)findViewById(R.id.sponsored_moments_ad_start);
                Drawable feedbackIcon = AdUtils.getSizedDrawable(getContext(),
                        R.drawable.ic_more_horiz_white, R.dimen.eighteen_dp);
                header.setCompoundDrawablesRelative(null, null, feedbackIcon, null);
                header.setOnClickListener((view) -> onFeedbackClicked(view));
            } else {
                // show the ad info icon
                headerView = (TextView)findViewById(R.id.sponsored_moments_ad_header);
                Drawable infoIcon = AdUtils.getSizedDrawable(getContext(),
                        R.drawable.smad_advertisement_icon, R.dimen.twelve_dp);
                headerView.setCompoundDrawablesRelative(null, null, infoIcon, null);
                headerView.setOnClickListener((view) -> onInfoIconTapped(view));
            }
        }

        return adView;
    }

    /**
     * Flips isMuted and swaps the icon. The player changes only for video ads while no other
     * auto-play manager is playing, and in that case the logged flag is true when sound is now on.
     */
    private void onMuteClicked(View view) {
        if (isMuted) {
            muteButton.showUnmuteIcon();
            isMuted = false;
        } else {
            muteButton.showMuteIcon();
            isMuted = true;
        }

        boolean unmute = isMuted;

        if (videoController != null && isVideo && !AutoPlayPolicy.isOtherAutoPlayManagerPlaying()){
            if (unmute) {
                videoController.mute();
            } else {
                videoController.unMute();
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("unmute", !unmute);

            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_MUTE_BUTTON_TAPPED, AnalyticsTypes.EventTrigger.TAP, map);
        }
    }

    /**
     * Opens the feedback dialog for the ad's native unit; nothing happens without an ad.
     */
    private void onFeedbackClicked(View view) {
        if (adObject != null) {
            AdFeedbackDialog dialog = new AdFeedbackDialog(getStoredContext());
            dialog.listener = new AdFeedbackDialog.FeedbackListener() {
                @Override
                public void onFeedbackSubmitted() {
                    Log.i(TAG, "Ad feedback completed");
                }

                @Override
                public void onGiveFeedbackRequested() {

                    // For anything other than a large card, giving feedback removes the ad
                    // content, adds the hide-ad overlay to the parent and shrinks the parent to
                    // the configured minimum height.
                    if (!isLargeCard) {
                        // launch the hide ad screen
                        ViewGroup adContainer = (ViewGroup) getParent();
                        removeAllViews();
                        adContainer.addView(inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null));
                        adContainer.getLayoutParams().height = adConfig.minHeight;

                        requestLayout();
                    }

                    if (readyCallback != null) {
                        readyCallback.get();
                    }
                }

                @Override
                public void onAdvertiseRequested() {
                }

                @Override
                public void onGoAdFreeRequested() {

                }
            };
            dialog.showFeedbackDialog(adObject.getNativeAdUnit(), FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_TAP );
        }
    }

    /**
     * Logs the tap and forwards it to the ad when there is one.
     */
    private void onInfoIconTapped(View view) {
        AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, AnalyticsTypes.EventTrigger.TAP, null);

        if (adObject != null) {
            adObject.notifyAdIconClicked();
        }
    }

    /**
     * Fills the inflated card for the current ad type, then starts watching the scroll parent. A
     * null ad is reported as a handled exception and nothing is built. Any exception during setup
     * is caught, logged and counted as a creation failure, and whatever was set up before it stays
     * in place.
     */
    private void setupAdContent() {
        if (adObject == null) {
            YCrashManager.logHandledException(new AdException("Ad Unit is null during creation"));
            return;
        }
        try {
            final SMMuteUnmuteButton unMuteButton = (SMMuteUnmuteButton)findViewById(R.id.sponsored_moments_ad_un_mute_button);
            final FrameLayout videoContainer = (FrameLayout)findViewById(R.id.sponsored_moments_ad_video_container);
            final SMTouchPointImageView imageAdView = (SMTouchPointImageView)findViewById(R.id.sponsored_moments_image_only_ad);
            final FrameLayout imageOnlyAdContainer = (FrameLayout)findViewById(R.id.sponsored_moments_image_only_ad_container);
            final RelativeLayout ctaContainer = (RelativeLayout)findViewById(R.id.cta_layout);
            SMCTATextView ctaTextView = null;
            SMCTAGradientView ctaGradient = null;

            // Carousel and playable cards get no CTA views. The AD_360 and IMAGE_AD branches below
            // use these views without null checks.
            if (getAdType() == AdType.DYNAMIC_MOMENTS || getAdType() == AdType.PLAYABLE_MOMENTS) {
                // explicitly keep the CTA text and background empty
            } else {
                ctaTextView = (SMCTATextView)ctaContainer.findViewById(R.id.sponsored_moments_cta);
                ctaGradient = (SMCTAGradientView)ctaContainer.findViewById(R.id.bottom_gradient);
            }

            final FrameLayout panoramaContainer = (FrameLayout) findViewById(R.id.panorama_container);
            panoramaImageView = (SMTouchPointImageView) findViewById(R.id.panorama_image_view);
            panoramaScrollView = (SMPanoHorizontalScrollView) findViewById(R.id.panorama_scroll_view);
            final SMPanoScrollBarView scrollBarContainer = (SMPanoScrollBarView) findViewById(R.id.panorama_scrollbar);

            // Expanded mode stretches both images to their view bounds instead of keeping the
            // layout's scale type.
            if (adConfig.expanded) {
                imageAdView.setScaleType(ImageView.ScaleType.FIT_XY);
                panoramaImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageAdView.setAdjustViewBounds(true);
                panoramaImageView.setAdjustViewBounds(true);
            }

            AdType adType = getAdType();

            switch (adType) {
                case AD_360: {

                    videoContainer.setVisibility(GONE);
                    imageOnlyAdContainer.setVisibility(GONE);
                    unMuteButton.setVisibility(GONE);

                    // set the container and image to visible
                    panoramaImageView.setVisibility(VISIBLE);
                    panoramaContainer.setVisibility(VISIBLE);
                    scrollBarContainer.setVisibility(VISIBLE);

                    // don't animate the cta
                    ctaTextView.animating = false;
                    ctaGradient.animating = false;

                    // create controller and attach listeners
                    panoramaController = new PanoramaController(getContext(), (PanoramaAd)adObject, this, panoramaImageView, panoramaScrollView, scrollBarContainer);

                    // The panorama is fitted to the screen width against the viewport height that
                    // the controller computed.
                    resizeAdContainer(screenWidth, panoramaController.viewport.getViewportHeight(), screenWidth, screenHeight, panoramaContainer, ctaContainer);
                    panoramaImageView.setOnClickListener(panoramaController.getClickListener());
                    panoramaImageView.setOnTouchListener(panoramaController.getTouchListener());

                    // Starts the 200 ms loop that tells the gyroscope scroller whether the page is
                    // standing still.
                    scheduleViewportUpdate();
                }
                break;

                case DYNAMIC_MOMENTS: {
                    FrameLayout dynamicAdContainer = (FrameLayout) findViewById(R.id.dynamic_moments_dynamic_ad_container);
                    // Carousels are sized as 720 by 1280 content, so on a 1080-pixel-wide screen
                    // the container is 1920 pixels high.
                    resizeAdContainer(720, 1280, screenWidth, screenHeight, dynamicAdContainer, null);
                }
                break;

                case PLAYABLE_MOMENTS: {
                    FrameLayout playableAdContainer = (FrameLayout) findViewById(R.id.playable_moments_ad_container);
                    // Playable ads are sized to exactly the screen, which leaves no room above or
                    // below.
                    resizeAdContainer(screenWidth, screenHeight, screenWidth, screenHeight, playableAdContainer, null);
                }
                break;

                case VIDEO_AD: {
                    imageAdView.setVisibility(GONE);
                    unMuteButton.setVisibility(VISIBLE);
                    videoContainer.setVisibility(VISIBLE);

                    final long loadStartTime = System.currentTimeMillis();

                    // Applies only when auto-play is off and the unit already holds a video state
                    // from earlier use.
                    if (canAutoPlay() == false && adObject.getNativeAdUnit().getVideoState() != null) {
                        Log.i(TAG, "Setting playback started flag to false - this is for celluar network support when reusing the same SMAd");
                        Log.d(TAG, "previous video playback state for ad unit: " + ((VideoState) adObject.getNativeAdUnit().getVideoState()).playbackStarted());
                        ((VideoState) adObject.getNativeAdUnit().getVideoState()).setPlaybackStarted(false);
                    }

                    VideoOverlayProvider overlayProvider = new VideoOverlayProvider();
                    overlayProvider.setPrePlayOverlay(new VideoAdOverlay() {
                        @Override
                        public void inflateIn(final FrameLayout container) {
                            if (adObject != null) {
                                Context context = container.getContext();

                                container.setBackgroundColor(Color.TRANSPARENT);

                                FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.MATCH_PARENT);
                                ImageView imageView = new ImageView(context);
                                imageView.setLayoutParams(coverParams);
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                container.addView(imageView);

                                String prePlayUrl = ((VideoAd)adObject).videoSection.getPrePlayUrl().toString();

                                if (!canAutoPlay()) {
                                    int size = Dips.dipsToIntPixels(context.getResources().getInteger(R.integer.play_button_dips), context);

                                    FrameLayout.LayoutParams playParams = new FrameLayout.LayoutParams(
                                            size, size, Gravity.CENTER);
                                    ImageView play = new ImageView(context);
                                    play.setLayoutParams(playParams);
                                    play.setImageResource(R.drawable.ic_btn_play);
                                    container.addView(play);
                                }

                                container.setOnClickListener(new View.OnClickListener(){

                                    @Override
                                    public void onClick(View view) {
                                        playVideo(view);
                                    }
                                });
                                ImageUtils.loadImageIntoView(imageView, adObject.getAdUnitId(), prePlayUrl);
                            }
                        }

                        private void playVideo(View view) {
                            // videoController is assigned below, before the overlay can receive a
                            // tap.
                            videoController.play();
                        }

                    });

                    // Auto-play needs both the policy and looping turned off in the config. Audio
                    // is enabled in the player, but the mute call after loading starts it silent,
                    // matching the initial mute icon.
                    videoController = new VideoNativeAdController()
                            .setNativeVideoAd(adObject.getNativeAdUnit(), this)
                            .setAutoPlayEnabled(canAutoPlay() && !adConfig.loopEnabled)
                            .setAutoLoopEnabled(true)
                            .setAudioEnabled(true)
                            .setFullScreenEnabled(false)
                            .setOverlayProvider(overlayProvider)
                            .setOnVideoPlaybackListener(new OnVideoPlaybackListener() {
                                @Override
                                public void onVideoPlayback(long currentPosition,
                                                            long duration) {
                                    // Completion needs a non-zero position at or past the
                                    // duration, and it counts only after the video has loaded.
                                    boolean playbackCompleted = currentPosition != 0 && currentPosition >= duration;
                                    if (playbackComplete && playbackCompleted) {
                                        Log.i(TAG, "SM video ad playback is complete at duration: " + currentPosition);
                                        if (placementListener != null) {
                                            PlacementCallback callback = placementListener;
                                        }
                                    }
                                }
                            }).
                                    setOnVideoLoadListener(new OnVideoLoadListener() {
                                        @Override
                                        public void onVideoLoaded(int actualWidth, int actualHeight) {
                                            Log.d(TAG, "SM video ad resizeAdContainer is being created" +
                                                    " video width:" + actualWidth + ", height:" + actualHeight
                                                    + ", load time:" + (System.currentTimeMillis() - loadStartTime));

                                            // The container is resized to the real video aspect
                                            // once the video's size is known.
                                            resizeAdContainer(actualWidth, actualHeight, screenWidth, screenHeight, videoContainer, ctaContainer);
                                            playbackComplete = true;
                                            if (placementListener != null) {
                                                PlacementCallback callback = placementListener;
                                            }
                                        }
                                    })
                            .setFullScreenSplitViewEnabled(false);

                    videoController.loadVideoAdView(videoContainer, 0);

                    videoController.mute();

                    unMuteButton.showMuteIcon();

                    // CTA animation stays on only for prefetched ads.
                    if (!adConfig.prefetch) {
                        if (ctaTextView != null) {
                            ctaTextView.animating = false;
                        }

                        if (ctaGradient != null) {
                            ctaGradient.animating = false;
                        }
                    }

                    // When the config is not visible, the mute button is hidden.
                    if (!adConfig.visible && muteButton != null) {
                        muteButton.setVisibility(GONE);
                    }

                    Log.d(TAG, "SM video ad is being created");

                    break;

                }


                case IMAGE_AD : {

                    // Only the plain image view stays visible. The CTA views become invisible,
                    // which hides them but keeps their layout space.
                    panoramaImageView.setVisibility(GONE);
                    panoramaContainer.setVisibility(GONE);
                    videoContainer.setVisibility(GONE);
                    unMuteButton.setVisibility(GONE);

                    imageAdView.setVisibility(VISIBLE);

                    ctaTextView.setVisibility(View.INVISIBLE);
                    ctaGradient.setVisibility(View.INVISIBLE);


                    final AdImageTarget target = new AdImageTarget<>(imageAdView, new ImageLoadListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                        }

                        @Override
                        public void onBitmapBound(final Bitmap bitmap, final ImageView loadedInto, BitmapHolderDrawable placeHolder) {
                            // Ads with hotspots get a TouchController once the image has been laid
                            // out, so touch points can be mapped from the bitmap's original size
                            // to the view's measured size.
                            if (adObject != null) {
                                loadedInto.setImageBitmap(bitmap);
                                if (adObject.getHotspots().size() > 0) {
                                    ViewTreeObserver viewTreeObserver = loadedInto.getViewTreeObserver();
                                    final ImageView finalImageView = loadedInto;
                                    viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                        @Override
                                        public boolean onPreDraw() {
                                            // Remove the listener so that we don't keep adding touch listeners
                                            getViewTreeObserver().removeOnPreDrawListener(this);

                                            TouchController controller = new TouchController((SMTouchPointImageView)loadedInto, SMAdPlacement.this, adObject);
                                            controller.originalWidth = bitmap.getWidth();
                                            controller.originalHeight = bitmap.getHeight();
                                            controller.layoutAds();
                                            finalImageView.setOnTouchListener(controller.getTouchListener());

                                            // Returning false cancels this one drawing pass, and
                                            // the next pass draws with the hotspot layout in
                                            // place.
                                            return false;
                                        }
                                    });
                                }
                            }
                        }
                    });


                    Glide.with(getContext())
                            .asBitmap()
                            .load(adObject.getImageUrl())
                            .into(target);

                    // Sized by the ad's declared image dimensions, not by the downloaded bitmap.
                    resizeAdContainer(adObject.getImageWidth(), adObject.getImageHeight(), screenWidth, screenHeight, imageOnlyAdContainer, ctaContainer);

                    Log.d(TAG, "SM image ad is being created");
                    break;
                }

                case AR_MOMENTS: {
                    panoramaImageView.setVisibility(GONE);
                    panoramaContainer.setVisibility(GONE);
                    videoContainer.setVisibility(GONE);
                    unMuteButton.setVisibility(GONE);

                    imageAdView.setVisibility(VISIBLE);

                    // AR ads load through PanoramaImageLoader, which needs the ad as a RequestAd.
                    final PanoramaImageLoader loader = adObject != null ? new PanoramaImageLoader((RequestAd)adObject, getStoredContext()) : null;

                    if (loader != null) {
                        loader.loadImage(imageAdView, this);
                    }

                    updateCtaText(adObject.getCallToActionText());
                    // AR clicks are handled here instead of in setupClickListener, which skips AR
                    // ads.
                    setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (adObject != null) {
                                /* Ad clicked. */
                                reportAdState();
                                if (loader != null) {
                                    RequestAd requestAd = loader.adData;
                                    // When the AR experience launches, the request ad's click URL
                                    // is only pinged. Otherwise the ad's normal click notification
                                    // is used.
                                    if (requestAd.request != null ? requestAd.request.launchExperience() : false) {
                                        if (loader.adData != null) {
                                            String clickUrl = loader.adData.getClickUrl();
                                            if (!TextUtils.isEmpty(clickUrl)) {
                                                // The click URL gets rd=0 and the ad-size macro
                                                // filled with the minimum visible-cards value before
                                                // it is sent with the device user agent.
                                                clickUrl = Uri.parse(clickUrl).buildUpon().appendQueryParameter("rd", "0").toString();
                                                clickUrl = AdUtils.replaceAdSizeMacro(clickUrl, SponsoredMomentsAd.minVisibleCards);
                                                AdUtils.sendRequestWithUserAgent(clickUrl, AdUtils.getUserAgent(loader.context));
                                            }
                                        }
                                    } else {
                                        adObject.notifyClicked();
                                    }
                                } else {
                                    adObject.notifyClicked();
                                }
                            }
                            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_TAPPED, AnalyticsTypes.EventTrigger.TAP, null);
                        }
                    });

                    // Sized the same way as image ads, from the declared image dimensions.
                    resizeAdContainer(adObject.getImageWidth(), adObject.getImageHeight(), screenWidth, screenHeight, imageOnlyAdContainer, ctaContainer);
                    break;
                }
                default:
                    break;
            }

            // Every type watches the scroll parent. For ScrollView and NestedScrollView, the
            // placement's screen Y is turned into an offset from the scroll view's visible top.
            scrollWatcher.observe(scrollParent, new ScrollWatcher.ScrollCallback() {
                @Override
                public void onScroll() {
                    int scrollValue = AdUtils.getScreenY(SMAdPlacement.this);
                    if (scrollParent instanceof ScrollView || scrollParent instanceof NestedScrollView) {
                        // account for the offset of the scroll view
                        Rect rect = new Rect();
                        scrollParent.getGlobalVisibleRect(rect);
                        scrollValue = scrollValue - rect.top;
                    }

                    updateScrollPosition(scrollValue);
                }
            });
            Log.d(TAG, "Ad object used - " + adObject);
        } catch (Exception e) {
            Log.e(TAG, "Sponsored Moment Ad creation exception. errorMessage : " + e.toString());
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_VIEW_CREATION_FAILED, AnalyticsTypes.EventTrigger.UNCATEGORIZED, null);
            YCrashManager.logHandledException(new AdException("Sponsored Moment Ad creation exception. errorMessage : " + e.getMessage()));
        }
    }

    /**
     * Large card tap: video cards open a full-screen player with split view and auto-play, and
     * other cards report the stream state and notify the click.
     */
    private void onCardClicked(View view) {
        if (isVideo) {
            FullScreenVideoNativeAdController controller = new FullScreenVideoNativeAdController(adObject.getNativeAdUnit());
            controller.setSplitViewEnabled(true);
            controller.setAutoPlayEnabled(true);
            controller.play(getContext());
        } else {
            reportAdState();
            adObject.notifyClicked();
        }
    }

    /**
     * Like the standard feedback dialog, but it also passes the paused and muted settings and the
     * large-card flag. Asking to advertise opens the advertise URL from resources in a browser.
     */
    private void onLargeCardFeedbackClicked(View view) {
        if (adObject != null) {
            AdFeedbackDialog dialog = new AdFeedbackDialog(getStoredContext(), adConfig.paused, adConfig.muted, isLargeCard);
            dialog.listener = new AdFeedbackDialog.FeedbackListener() {
                @Override
                public void onFeedbackSubmitted() {
                    Log.i(TAG, "Ad feedback completed");
                }

                @Override
                public void onGiveFeedbackRequested() {

                    if (!isLargeCard) {
                        // launch the hide ad screen
                        ViewGroup adContainer = (ViewGroup) getParent();
                        removeAllViews();
                        adContainer.addView(inflate(getContext(), R.layout.fb_r_hide_ad_overlay, null));
                        adContainer.getLayoutParams().height = adConfig.minHeight;

                        requestLayout();
                    }

                    if (readyCallback != null) {
                        readyCallback.get();
                    }
                }

                @Override
                public void onAdvertiseRequested() {
                    LaunchUtils.launchBrowserActivity(getContext(), 0, getResources().getString(R.string.large_card_advertise_url), false);

                }

                @Override
                public void onGoAdFreeRequested() {
                    if (readyCallback != null) {
                        readyCallback.get();
                    }
                }
            };
            dialog.showFeedbackDialog(adObject.getNativeAdUnit(), FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_TAP );
        }
    }

    private void onInfoIconTappedLargeCard(View view) {
        AdEventLogger.logEvent(AdEventLogger.AdEvent.SPONSORED_MOMENTS_AD_INFO_ICON_TAPPED, AnalyticsTypes.EventTrigger.TAP, null);

        if (adObject != null) {
            adObject.notifyAdIconClicked();
        }
    }

    /**
     * Updates the flash-sale label and, while the end time has not passed, posts itself again one
     * second later, so colors and text are refreshed on every tick. Once the end time has passed,
     * no tick is posted and the clock is dimmed to half opacity. The countdown is a wall-clock
     * time in milliseconds and must not be null.
     */
    private void startCountdown(Long countdown, LinearLayout clockCount, TextView clockText) {

        if (countdown >= System.currentTimeMillis()) {
            if (countdownHandler == null) {
                countdownHandler = new Handler();
            }

            countdownHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCountdown(countdown, clockCount, clockText);
                }
            }, 1000);
        } else {
            // This will be expiry case
            clockCount.setAlpha(0.5f);
        }
        String countdownMessage = FlashSaleUtils.getCountdownText(countdown, getResources());
        clockCount.setBackgroundColor(getResources().getColor(FlashSaleUtils.getBackgroundResId(countdown)));
        clockText.setBackgroundColor(getResources().getColor(FlashSaleUtils.getBackgroundResId(countdown)));
        String countdownText = FlashSaleUtils.formatCountdown(countdown, getResources(), countdownMessage);

        // for expiry message, don't override.
        if (!countdownMessage.equals(getResources().getString(R.string.ymad_flash_sale_expiration))) {
            String adTag = adObject.getAdTag();
            if (!TextUtils.isEmpty(adTag)) {
                countdownText = String.format("%s %s", adTag, countdownText);
            } else {
                countdownText = String.format(getResources().getString(R.string.sm_countdown_text), countdownText);
            }
        }
        clockText.setText(countdownText);
    }

    /**
     * Auto-play is allowed when the config is animated, when the setting is ALWAYS or NO_SETTINGS,
     * or when it is WIFI_ONLY and the device is not on mobile data only. Every other case gives
     * false.
     */
    private boolean canAutoPlay() {
        if (adConfig.animated) {
            return true;
        }

        if (AdManager.getInstance().status.equals(AutoPlayPolicy.AutoPlaySetting.ALWAYS)
                || AdManager.getInstance().status.equals(AutoPlayPolicy.AutoPlaySetting.NO_SETTINGS)) {
            return true;
        }

        if (AdManager.getInstance().status.equals(AutoPlayPolicy.AutoPlaySetting.WIFI_ONLY) && !connectivityMonitor.isOnMobileDataOnly()) {
            return true;
        }
        return false;
    }

    /**
     * Scales content of the given size to the allotted width and centers it in the allotted
     * height, shifted down by count. For example, a 1200 by 600 image on a 1080 by 2160 screen
     * gets a height of 540, leaves 1620 pixels of room and gets a top margin of 810 plus count.
     * Expanded mode uses startIndex and endIndex as width and height instead. A width of zero or
     * less changes nothing.
     */
    public final void resizeAdContainer(int actualWidth, int actualHeight, int allottedWidth,
                                        int allottedHeight, FrameLayout adContainer, RelativeLayout ctaContainer) {

        FrameLayout.LayoutParams adLayoutParams;
        RelativeLayout.LayoutParams ctaLayoutParams;

        if (actualWidth > 0) {
            int height = actualHeight * allottedWidth / actualWidth;
            int breathing = allottedHeight - height;

            if (adConfig.expanded) {
                adLayoutParams = new FrameLayout.LayoutParams(adConfig.startIndex, adConfig.endIndex);
            } else {
                adLayoutParams = new FrameLayout.LayoutParams(allottedWidth, height);
            }

            if (adConfig.expanded) {
                if (adConfig.tappable) {
                    adLayoutParams.topMargin = (allottedHeight - adConfig.endIndex)/2 + adConfig.count;
                } else {
                    adLayoutParams.topMargin = adConfig.count;
                }
            } else {
                adLayoutParams.topMargin = breathing/2 + adConfig.count;
            }

            // The CTA container gets the same size. It starts from the configured margins when
            // they exist, setting their width and height in place, and its top margin grows by
            // half the spare room so it lines up with the content.
            if (ctaContainer != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = adConfig.margins;
                if (marginLayoutParams == null) {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(allottedWidth, height);
                } else {
                    marginLayoutParams.width = allottedWidth;
                    marginLayoutParams.height = height;
                }
                int topMargin = marginLayoutParams.topMargin;

                ctaLayoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
                int margin = topMargin + breathing/2;
                ctaLayoutParams.topMargin = margin;
                ctaContainer.setLayoutParams(ctaLayoutParams);
            }
            adContainer.setLayoutParams(adLayoutParams);

        }
    }

    /**
     * Polls the ad space for the next ad. A null result returns at once and keeps the previous ad
     * and flags. Otherwise the type flags come from the ad: isVideo from isValid and isLargeCard
     * from isInteractive.
     */
    private void loadAdUnit() {
        SponsoredMomentsAd adUnit = SponsoredAdManager.getInstance().pollAd(resolveAdSpaceId());
        if (adUnit != null) {
            adObject = adUnit;
            isVideo = adObject.isValid();
            isDynamic = adObject.isCarousel();
            is360 = adObject.isPanorama();
            isPlayable = adObject.isPlayable();
            isArMoments = adObject.isAr();
            isLargeCard = adObject.isInteractive();
        } else {
            return;
        }

        // Panoramas report ready once their bitmap is loaded. Other ads report ready only when
        // isAdExpired holds, either after the image downloads (with auto-scroll on and a positive
        // ad count) or at once. An ad whose countdown falls within the next five minutes or has
        // passed gets no ready call here.
        if (is360) {
            waitForAdReady(adObject);
        } else if (isAdExpired()) {
            if (adConfig.autoScroll && !(AdManager.getInstance().getAdCount() <= 0) ) {
                long startTime = System.currentTimeMillis();
                waitForImageDownload(adObject, startTime);
            } else {
                notifyAdReady();
            }
        }

    }

    /**
     * Uses the configured ad unit id, or the manager's default id when that is null or empty.
     */
    private String resolveAdSpaceId() {
        String adUnitId = adConfig.adUnitId;
        return (adUnitId == null || adUnitId.isEmpty()) ? AdManager.getInstance().getAdId() : adUnitId;
    }

    private void scheduleViewportUpdate() {
        // Reschedules itself every 200 ms until the placement is detached. A pending tick is dropped
        // first, so a rebuilt or re-attached panorama keeps a single loop.
        handler.removeCallbacksAndMessages(viewportToken);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                int panoramaPosition = AdUtils.getScreenY(SMAdPlacement.this);
                if (!panoramaController.touching && !panoramaImageView.touchEnabled) {
                    // panoramaStill is set true when the screen Y is unchanged since the last
                    // tick, and false when it moved.
                    if (lastPanoramaPosition == panoramaPosition )  {
                        panoramaStill = true;
                    } else if (lastPanoramaPosition != panoramaPosition) {
                        panoramaStill = false;
                    }
                    panoramaController.scroller.panoramaStill = panoramaStill;
                }
                // Recorded even during a touch, so the next untouched tick compares against a
                // recent position.
                lastPanoramaPosition = panoramaPosition;
                scheduleViewportUpdate();

            }
        }, viewportToken, SystemClock.uptimeMillis() + 200);
    }

    /**
     * True when the ad has no countdown, or when its end is more than 300000 ms ahead. An end ten
     * minutes away gives true, while one two minutes away or already past gives false.
     */
    private boolean isAdExpired() {
        Long countdown = adObject.getCountdownTime();
        return countdown == null || (countdown - System.currentTimeMillis() > TimeUnit.MILLISECONDS.toMillis(300000L));
    }

    /**
     * Checks the panorama's bitmap now and again every 2000 ms until it is loaded, then calls
     * notifyAdReady once. The return value tells only whether this particular check found it
     * loaded.
     */
    private boolean waitForAdReady(SponsoredMomentsAd adUnit) {
        boolean downloaded = ((PanoramaAd)adUnit).bitmapLoaded;
        // removeCallbacksAndMessages(waitToken) clears every pending wait on the shared handler,
        // and leaves the 200 ms panorama viewport loop running.
        if (downloaded) {
            // remove all pending waits
            handler.removeCallbacksAndMessages(waitToken);
            notifyAdReady();
        } else {
            final SponsoredMomentsAd finalAdUnit = adUnit;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    waitForAdReady(finalAdUnit);
                }
            }, waitToken, SystemClock.uptimeMillis() + 2000);
        }

        return downloaded;
    }

    /**
     * Same polling for the image, every 1000 ms. startTime is carried through the retries, so the
     * log shows the total wait.
     */
    private boolean waitForImageDownload(SponsoredMomentsAd adUnit, long startTime) {
        boolean downloaded = adUnit.isImageLoaded();
        if (downloaded) {
            // remove all pending waits
            handler.removeCallbacksAndMessages(waitToken);
            Log.d(TAG, "ImageDownloaded wait: " + (System.currentTimeMillis() - startTime));
            notifyAdReady();
        } else {
            final SponsoredMomentsAd finalAdUnit = adUnit;
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    waitForImageDownload(finalAdUnit, startTime);
                }
            }, waitToken, SystemClock.uptimeMillis() + 1000);
        }
        return downloaded;
    }

    /**
     * Calls the host's onAdReady through the weak reference, which bindAd set.
     */
    private void notifyAdReady() {

        if (readyCallback != null) {
            readyCallback.get().onAdReady();
            Log.d(TAG, "Gave AdReady callback for - " + this);
        }
    }

    /**
     * Type of placementListener; it declares no methods.
     */
    public interface PlacementCallback {
    }

    /*
     * helper method to return AdType enum for the current Ad
     */
    private AdType getAdType() {
        return isDynamic ? AdType.DYNAMIC_MOMENTS
                : (isVideo ? AdType.VIDEO_AD
                : (is360 ? AdType.AD_360
                : (isPlayable) ? AdType.PLAYABLE_MOMENTS
                : (isArMoments) ? AdType.AR_MOMENTS : isLargeCard ? AdType.LARGE_CARD_AD : AdType.IMAGE_AD));
    }

    /**
     * Any layout change of a ready placement refreshes the last-seen time.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && viewReady ) {
            recordLastSeen();
        }
    }

    /**
     * Stores the current wall-clock time in milliseconds in the shared settings under the
     * last-seen key.
     */
    private void recordLastSeen() {
        long currentTimestamp = new Date().getTime();
        SettingsStore store = SettingsStore.getInstance(getContext().getApplicationContext());
        store.putLong2("key_sponsored_moments_ad_last_seen_timestamp", currentTimestamp);
    }

    /**
     * Listener callback. The placement stays registered until a poll actually yields an ad, so a
     * callback that finds nothing leaves it waiting for the next one.
     */
    @Override
    public final void onAdReady() {
        // an ad is ready to be consumed, lets load the ad unit and free the listener
        loadAdUnit();
        if (adObject != null) {
            SponsoredAdManager manager = SponsoredAdManager.getInstance();
            manager.removeListener(this);
        }
    }

    /**
     * Forwards the error code to the host and unregisters; nothing happens before bindAd has set
     * the callback.
     */
    @Override
    public final void onAdError(int errorCode) {
        if (readyCallback != null) {
            readyCallback.get().onAdError(errorCode);
            SponsoredAdManager manager = SponsoredAdManager.getInstance();
            manager.removeListener(this);
        }
    }

    /**
     * Tells the manager which ad space this listener is waiting for.
     */
    @Override
    public final String getAdUnitString() {
        return resolveAdSpaceId();
    }

    /**
     * Consumes the stored playable dwell maximum, stops the panorama loop and gyroscope, reports
     * and clears the dwell slots, resets the scroll bookkeeping and cancels countdown ticks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The stored maximum is copied into the tracker together with the ad id and then reset to
        // 0, so each value is reported only once.
        if (isPlayable) {
            SettingsStore store = SettingsStore.getInstance(getStoredContext());
            long maxDwellTime = store.getLong2("key_playable_moments_max_dwell_time", 0L);
            CounterBuffer tracker = dwellTracker;
            String adId = adObject.getId();
            tracker.maxDwellTime = maxDwellTime;
            tracker.maxDwellAdId = adId;
            store.putLong2("key_playable_moments_max_dwell_time", 0L);
        }

        // The gyroscope listener and the viewport update are released on detach and started again
        // in onAttachedToWindow.
        handler.removeCallbacksAndMessages(viewportToken);
        // The gyroscope listener is unregistered and its manager cleared; onAttachedToWindow
        // registers it again.
        if (is360 && panoramaController != null) {
            GyroscopeScroller scroller = panoramaController.scroller;
            if (scroller.sensorManager != null) {
                scroller.sensorManager.unregisterListener(scroller);
                scroller.sensorManager = null;
            }
        }

        if (dwellTracker != null) {
            // Carousels report the id of their first creative, and other ads report their own id.
            String ad_id = getAdType().equals(AdType.DYNAMIC_MOMENTS)? adObject != null ? ((CarouselAd)adObject).getCreativeId(0) : null
                    : adObject != null ? adObject.getId() : null;

            // report the dwell time of every slot
            CounterBuffer tracker = dwellTracker;
            AdType adType = getAdType();
            HashMap<String, Object> dwellParams = new HashMap<>();
            // Keys run pl1 to plN, holding each slot's seconds as text, so 2500 ms in the first
            // slot becomes pl1 "2.5". The logged percentage is the slot's upper bound.
            for (int index = 0; index < tracker.slots.size(); index++) {
                int slot = index + 1;
                int percent = tracker.threshold * slot;
                Log.d(CounterBuffer.TAG, "fireDwellTime perc - " + percent + " Dwell time - " + String.valueOf(tracker.slots.get(index)));
                dwellParams.put(String.format("pl%d", Integer.valueOf(slot)), String.valueOf(tracker.slots.get(index).intValue() / 1000.0));
            }
            dwellParams.put("ad_id", ad_id);
            AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_DWELL_TIME, AnalyticsTypes.EventTrigger.SCROLL, dwellParams);
            if (adType.equals(AdType.PLAYABLE_MOMENTS)) {
                HashMap<String, Object> playableParams = new HashMap<>();
                playableParams.put("pl1", tracker.maxDwellTime);
                playableParams.put("ad_id", tracker.maxDwellAdId);
                AdEventLogger.logEvent(AdEventLogger.AdEvent.SM_AD_PLAYABLE_MOMENTS_FULL_SCREEN_DWELL_TIME, AnalyticsTypes.EventTrigger.SCROLL, playableParams);
            }
            dwellTracker.resetSlots();
        }

        // Clearing the timestamp makes the first scroll after reattachment skip the dwell update,
        // so time spent detached is not counted.
        lastScrollPercent = 0;
        lastScrollTimestamp = 0;

        // Destroys the callback scheduled
        if (AdManager.getInstance().isFlashSaleEnabled()) {
            if (countdownHandler != null) {
                countdownHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Restarts the gyroscope and viewport loop for a panorama that was already built. With flash
     * sales enabled, a non-carousel ad with a countdown shows the countdown bar with a clock icon
     * and starts the ticks; the layout must contain those views.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (is360 && panoramaController != null) {
            panoramaController.scroller.register(getContext());
            scheduleViewportUpdate();
        }
        if (AdManager.getInstance().isFlashSaleEnabled() && null != adObject){
            Long countdown = adObject.getCountdownTime();
            if(!adObject.isCarousel() && countdown != null){
                LinearLayout countdownContainer = (LinearLayout) findViewById(R.id.sm_countdown_container);
                TextView countdownText = (TextView) findViewById(R.id.sm_countdown_textview);
                countdownContainer.setVisibility(View.VISIBLE);

                countdownText.setCompoundDrawables(
                        AdUtils.getSizedDrawable(getContext(), R.drawable.smad_countdown_clock, R.dimen.thirteen_dp),
                        null,
                        null,
                        null);
                countdownText.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.five_dp));

                startCountdown(countdown, countdownContainer, countdownText);
            }
        }
    }
    /**
     * AD_PS is maxVisibleCards for ads served from cache and minVisibleCards for the rest.
     */
    private Map<String, String> buildAdParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("AD_PS", String.valueOf(adObject.isFromCache() ? SponsoredMomentsAd.maxVisibleCards : SponsoredMomentsAd.minVisibleCards));
        return params;
    }
    /**
     * Starts the stream impression with the config and parameters. It runs before each shown or
     * click notification.
     */
    private void reportAdState() {
        adObject.initStreamImpression(adConfig, buildAdParams());
    }
}
