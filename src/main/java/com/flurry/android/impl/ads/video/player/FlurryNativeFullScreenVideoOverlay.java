/*
 * Builds the full-screen controller overlay for a native video ad. It is a translucent grey
 * vertical strip holding a row of mute/unmute and play/pause image buttons plus the ad's headline,
 * source text, brand logo and a "Sponsored" label. The constructor reads the headline and source
 * assets and loads the button bitmaps. setAnchorView then builds the controls once and rebuilds
 * the whole strip for the current orientation on each later call, reusing the same buttons. Button
 * clicks are forwarded to the player listener, and the player toggles button visibility through
 * the show/hide overrides.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.common.util.ImageUtils;
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;
import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.util.ActivityUtil;
import com.flurry.android.impl.ads.views.FlurryRemoteAssetLoader;

import java.util.List;

/**
 * FlurryNativeFullScreenVideoOverlay class is used to create a custom
 * controller view of full screen mode.
 * It also handles play, pause, mute and unmute events.
 */
class FlurryNativeFullScreenVideoOverlay extends FlurryVideoOverlay {

    /** Simple logs tag. */
    private static final String kLogTag = FlurryNativeFullScreenVideoOverlay.class.getSimpleName();
    /**
     * 50dp converted to pixels; used on tablets as padding on the top and outer sides of the
     * control buttons.
     */
    private static final int PADDING = DeviceScreenUtil.dpToPx(50);
    /**
     * 15dp in pixels, applied on all four sides of the controller strip.
     */
    private static final int BUTTON_LAYOUT_PADDING = DeviceScreenUtil.dpToPx(15);
    /**
     * ARGB string parsed with Color.parseColor: alpha 0x7F (127 of 255) gives a roughly
     * half-transparent grey behind the controls.
     */
    private static String sOverlayBackgroundColor = "#7F8B8B8B";
    private Context mContext;
    private LinearLayout mControllerLayout; // Controller layout;
    /**
     * Receives every button click; the click handlers call it without a null check, so it must be
     * set before the buttons are tapped.
     */
    private IFlurryVideoOverlayControllerEvents fListener; // Main Player view listener Object.
    /**
     * One shared instance is passed to every addView of the rebuilt controller layout, so each
     * rebuild fills the overlay in both directions.
     */
    FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT);

    /**
     * Set only after the buttons have been created, which makes later setAnchorView calls rebuild
     * the layout without recreating the buttons.
     */
    private boolean isControllerInitialized;
    private LinearLayout mAdInfoLinearLayout;
    private LinearLayout mLandscapeAdInfoHolder;
    private int playerWidth = 0;
    private int playerHeight = 0;

    private LinearLayout mSponsorLinearLayout;

    /**
     * Source of the headline, source and logo URL values, looked up by asset name; may be null, in
     * which case every lookup yields null.
     */
    private List<NativeAsset> mNativeAssetList;

    private String titleText;
    private String sponsoredByText;
    private static String kSponsoredText = "Sponsored";

    private TextView mTitleTextView;
    private TextView mSponsoredByTextView;
    private TextView mSponsoredTextView;

    private ImageView mSponsoredLogoImageView;

    /**
     * Passed to ImageUtils when the brand logo is loaded.
     */
    private int adObjectId = -1;

    /**
     * Values are in sp, since TextView.setTextSize(float) uses scaled pixels; headlines use the
     * larger size.
     */
    private float smallTextSize = 15.0f;
    private float headlineTextSize = 17.5f;

    // Control buttons
    private ImageButton mUnmuteButton;
    /**
     * The button stored here is shown while the video is muted and its click asks the listener to
     * unmute; mUnmuteButton is the reverse.
     */
    private ImageButton mMuteButton;
    private ImageButton mPlayButton;
    private ImageButton mPauseButton;

    private Bitmap mPlayButtonBitmap;
    private Bitmap mMuteButtonBitmap;
    private Bitmap mPauseButtonBitmap;
    private Bitmap mUnmuteButtonBitmap;

    /**
     * Decides which of the two mute buttons is visible whenever the button row is rebuilt; only
     * the click handlers and the second constructor change it.
     */
    private boolean isVideoInMuteState = false;

    /**
     * Chooses between 50dp button padding and zero padding in setControlsPadding.
     */
    private boolean isTablet;
    /**
     * Recreated on every rebuild; the previous instance is detached first so the buttons can be
     * moved into the new one.
     */
    private RelativeLayout mButtonLayout;



    /**
     * Stores the listener, assets and ad id only; headline and source text stay null and no
     * bitmaps are loaded, so the buttons built later have no images.
     */
    public FlurryNativeFullScreenVideoOverlay(Context context, AttributeSet attrs, IFlurryVideoOverlayControllerEvents
            listener, List<NativeAsset> nativeAssetList, int adObjectID ){
        super(context, attrs);
        mContext = context;
        fListener = listener;
        mNativeAssetList = nativeAssetList;
        adObjectId = adObjectID;
        isTablet = ActivityUtil.isTablet(context);
    }

    /**
     * Constructor to instantiate the fullscreen overlay.
     */
    public FlurryNativeFullScreenVideoOverlay(Context context, IFlurryVideoOverlayControllerEvents listener, List<NativeAsset> nativeAssetList, int adObjectID, boolean isVideoMuted) {
        // Full setup: the mute flag, headline and source are taken here, and the bitmaps are
        // loaded before any button exists, because each button reads its bitmap only once, when it
        // is created.
        super(context);

        mContext = context;
        fListener = listener;
        mNativeAssetList = nativeAssetList;
        adObjectId = adObjectID;
        isVideoInMuteState = isVideoMuted;
        // Either value is null when the asset is missing; the text views are later given that
        // value as is.
        titleText =  getAssetValueFromList("headline");
        sponsoredByText =  getAssetValueFromList("source");

        isTablet = ActivityUtil.isTablet(context);
        loadBitmap();
    }

    /**
     * Linear scan returning the value of the first asset whose name matches, or null when the list
     * is null or nothing matches; duplicate names after the first are ignored.
     */
    private String getAssetValueFromList(String assetName) {
        String val = null;
        if (mNativeAssetList != null) {
            for (NativeAsset asset : mNativeAssetList) {
                if (asset.name.equals(assetName)) {
                    val = asset.value;
                    break;
                }
            }

        }

        return val;
    }

    /**
     * Asks the loader to load the player assets, then copies out the four control bitmaps; these
     * fields are read only by the create*Button methods.
     */
    private void loadBitmap() {
        FlurryRemoteAssetLoader assetLoader = new FlurryRemoteAssetLoader();
        assetLoader.loadMediaPlayerAssets();
        mPlayButtonBitmap = assetLoader.getNativeAdControlPlayButtonBitmap();
        mPauseButtonBitmap = assetLoader.getNativeAdControlPauseButtonBitmap();
        mMuteButtonBitmap = assetLoader.getNativeAdControlMuteButtonBitmap();
        mUnmuteButtonBitmap = assetLoader.getNativeAdControlUnMuteButtonBitmap();

    }

    /**
     * Rebuilds the overlay content each time an anchor is set; the orientation at this moment
     * decides the layout.
     */
    @Override
    public final void setAnchorView(View src) {
        super.setAnchorView(src);
        // Clears whatever the previous build placed in this overlay.
        removeAllViews();
        // This call already adds the controller layout to this overlay, so the next lines detach
        // it and add it again with fresh full-size params; the detach keeps addView from failing
        // on a view that already has a parent.
        View view = makeControllerView_2();
        if (view != null) {
            ViewGroup parent = (ViewGroup)view.getParent();
            parent.removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Empty, so a reset from the player leaves the controls and visibility as they are.
     */
    @Override
    public void resetView() {

    }

    @Override
    public void show () {
        super.show();
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
    }

    /**
     * First call creates the four buttons and builds the layout; later calls only rebuild the
     * layout around the existing buttons, keeping their listeners and bitmaps. Returns the current
     * controller layout, which stays null if the context was null on the first call.
     */
    private View makeControllerView_2(){
        if(!isControllerInitialized){

            initControllerView(mContext);
        }
        else {

            createControllerLayoutForOrientation(getCurrentOrientation());
        }
        return mControllerLayout;

    }

    /**
     * With a null context nothing is built and isControllerInitialized stays false, so the next
     * call tries again.
     */
    private void initControllerView(Context context) {
        if(context !=null) {

            createControls();
            createControllerLayoutForOrientation(getCurrentOrientation());
            isControllerInitialized = true;

        } else {

            return;
        }
    }


    /**
     * Builds a new button row inside the given layout. Mute/unmute visibility is recomputed from
     * isVideoInMuteState, while play/pause keep the visibility they had before the rebuild.
     */
    private void addControlsToView(LinearLayout layout) {

        // Detach the old row from the previous controller layout so it does not linger there.
        if (mButtonLayout != null) {
            ViewGroup parent = (ViewGroup) mButtonLayout.getParent();
            if (parent != null) {
                parent.removeView(mButtonLayout);
            }
        }

        // Play and pause visibility is kept across rebuilds, since the add calls below make both
        // visible.
        int playVisibility = mPlayButton != null ? mPlayButton.getVisibility() : View.VISIBLE;
        int pauseVisibility = mPauseButton != null ? mPauseButton.getVisibility() : View.VISIBLE;

        mButtonLayout = new RelativeLayout(mContext);

        // Mute must be added before play and pause, because their placement rules read
        // mMuteButton's id and addMuteButtonToView creates the button if it is still null.
        addUnmuteButtonToView(mButtonLayout);
        addMuteButtonToView(mButtonLayout);
        addPlayButtonToView(mButtonLayout);
        addPauseButtonToView(mButtonLayout);

        // Example: with isVideoInMuteState true, mMuteButton (whose click unmutes) is shown and
        // mUnmuteButton is hidden.
        if (isVideoInMuteState) {
            mMuteButton.setVisibility(View.VISIBLE);
            mUnmuteButton.setVisibility(View.GONE);
        } else {
            mMuteButton.setVisibility(View.GONE);
            mUnmuteButton.setVisibility(View.VISIBLE);
        }
        mPlayButton.setVisibility(playVisibility);
        mPauseButton.setVisibility(pauseVisibility);

        // The row spans the full width so the right-aligned and centered buttons have room to
        // separate.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);


        layout.addView(mButtonLayout, layoutParams);

    }

    /**
     * Called once, from initControllerView, after the bitmaps have been loaded.
     */
    private void createControls(){
        createUnmuteButton();
        createMuteButton();
        createPlayButton();
        createPauseButton();
    }

    /**
     * Background color 0 is fully transparent, so only the bitmap is drawn.
     */
    private void createMuteButton() {

        mMuteButton = new ImageButton(mContext);
        mMuteButton.setPadding(0, 0, 0, 0);

        // set background color transparent
        mMuteButton.setBackgroundColor(0);
        mMuteButton.setImageBitmap(mMuteButtonBitmap);

        mMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking the button shown in the muted state requests unmute and records the
                // unmuted state for the next rebuild.
                fListener.onControllerUnmuteButtonClicked();
                isVideoInMuteState = false;

            }
        });


    }

    /**
     * Moves the existing button into the new row, creating it only if it was never made. Its
     * visibility is set to VISIBLE here and then overridden by addControlsToView.
     */
    private void addMuteButtonToView(RelativeLayout layout) {

        // A view can have only one parent, so it is removed from the old row before being added
        // again.
        if (mMuteButton != null) {
            ViewGroup parent = (ViewGroup) mMuteButton.getParent();
            if (parent != null) {
                parent.removeView(mMuteButton);
            }
        }
        if (mMuteButton == null) {
            createMuteButton();
        }

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Mute and unmute share this right-aligned spot; only one of them is meant to be visible
        // at a time.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        mMuteButton.setVisibility(View.VISIBLE);

        layout.addView(mMuteButton, layoutParams);
    }

    /**
     * Transparent background; the image comes from the unmute bitmap loaded in the constructor.
     */
    private void createUnmuteButton() {

        mUnmuteButton = new ImageButton(mContext);
        mUnmuteButton.setBackgroundColor(0);
        mUnmuteButton.setImageBitmap(mUnmuteButtonBitmap);

        mUnmuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests mute and records the muted state, so the next rebuild shows mMuteButton
                // instead.
                fListener.onControllerMuteButtonClicked();
                isVideoInMuteState = true;

            }
        });


    }

    /**
     * Same detach, lazy-create and re-add steps as addMuteButtonToView, at the same right-aligned
     * position.
     */
    private void addUnmuteButtonToView(RelativeLayout layout) {

        if (mUnmuteButton != null) {
            ViewGroup parent = (ViewGroup) mUnmuteButton.getParent();
            if (parent != null) {
                parent.removeView(mUnmuteButton);
            }
        }
        if (mUnmuteButton == null) {
            createUnmuteButton();
        }

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        mUnmuteButton.setVisibility(View.VISIBLE);

        layout.addView(mUnmuteButton, layoutParams);

    }

    /**
     * Play forwards its click to the listener only; it does not change any visibility itself.
     */
    private void createPlayButton() {

        mPlayButton = new ImageButton(mContext);
        mPlayButton.setBackgroundColor(0);
        mPlayButton.setImageBitmap(mPlayButtonBitmap);

        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fListener.onControllerPlayButtonClicked();
            }
        });


    }

    /**
     * Detaches, lazily creates and re-adds the play button; the caller restores its earlier
     * visibility afterwards.
     */
    private void addPlayButtonToView(RelativeLayout layout) {

        if (mPlayButton != null) {
            ViewGroup parent = (ViewGroup) mPlayButton.getParent();
            if (parent != null) {
                parent.removeView(mPlayButton);
            }
        }
        if (mPlayButton == null) {
            createPlayButton();
        }

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Play and pause get identical rules, so they stack in the same centered spot and the
        // player toggles which one shows.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, mMuteButton.getId());

        mPlayButton.setVisibility(View.VISIBLE);

        layout.addView(mPlayButton, layoutParams);

    }


    /**
     * Pause forwards its click to the listener only.
     */
    private void createPauseButton() {

        mPauseButton = new ImageButton(mContext);
        mPauseButton.setBackgroundColor(0);
        mPauseButton.setImageBitmap(mPauseButtonBitmap);

        mPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fListener.onControllerPauseButtonClicked();
            }
        });


    }

    /**
     * Mirrors addPlayButtonToView for the pause button, using the same position rules.
     */
    private void addPauseButtonToView(RelativeLayout layout) {

        if (mPauseButton != null) {
            ViewGroup parent = (ViewGroup) mPauseButton.getParent();
            if (parent != null) {
                parent.removeView(mPauseButton);
            }
        }
        if (mPauseButton == null) {
            createPauseButton();
        }

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, mMuteButton.getId());

        mPauseButton.setVisibility(View.VISIBLE);

        layout.addView(mPauseButton, layoutParams);

    }

    /**
     * Creates a fresh vertical container for the button row and the ad info below it.
     */
    private void initializeControllerParentView() {
        mControllerLayout = new LinearLayout(mContext);
        mControllerLayout.setOrientation(LinearLayout.VERTICAL);
        // These params are replaced by frameParams when the layout is added to the overlay.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);



        // Only the strip is tinted; the video behind it stays partly visible.
        mControllerLayout.setBackgroundColor(Color.parseColor(sOverlayBackgroundColor));
        mControllerLayout.setLayoutParams(layoutParams);
        mControllerLayout.setPadding(BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING, BUTTON_LAYOUT_PADDING);

    }

    /**
     * Discards the previous controller layout, builds a new one and adds it to this overlay. The
     * buttons must already exist, since they are moved into the new row and padded. Does nothing
     * when the context is null, leaving the old layout in place.
     */
    @Override
    public void createControllerLayoutForOrientation(int currentOrientation){

        if (mContext == null) {

            return;
        }

        // Emptying the old layout first releases the button row and info views, and detaching it
        // keeps a stale copy out of the overlay.
        if(mControllerLayout != null){
            mControllerLayout.removeAllViews();
            ViewGroup parent = (ViewGroup)mControllerLayout.getParent();
            if (parent != null) {
                parent.removeView(mControllerLayout);
            }

        }

        // Order matters: the container must exist before the buttons are added, and the buttons
        // must be in place before the ad info views call setControlsPadding.
        initializeControllerParentView();
        addControlsToView(mControllerLayout);

        // Any orientation other than landscape, including undefined, uses the portrait
        // arrangement.
        if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
            createAdSponsorInfoLandscapeView(mControllerLayout);

        }else {

            createAdSponsorInfoPortraitView(mControllerLayout);

        }
        // The layout is attached here, and setAnchorView detaches and re-adds it right after.
        addView(mControllerLayout,frameParams);
        requestLayout();
    }


    /**
     * The show/hide methods skip the change when the buttons have not been created yet; a later
     * rebuild then applies the saved state.
     */
    @Override
    public void showPlayButton() {
        // Show play button
        if (mPlayButton != null) {
            mPlayButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePlayButton() {
        // Hide play button
        if (mPlayButton != null) {
            mPlayButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPauseButton() {
        // Show pause button
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePauseButton() {
        // Hide pause button
        if (mPauseButton != null) {
            mPauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Changes visibility only and leaves isVideoInMuteState untouched, so a rebuild resets
     * mute/unmute visibility from that flag.
     */
    @Override
    public void showMuteButton() {
        // Show mute button
        if (mMuteButton != null) {
            mMuteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideMuteButton() {
        // Hide mute button
        if (mMuteButton != null) {
            mMuteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUnmuteButton() {
        // Show unmute button
        if (mUnmuteButton != null) {
            mUnmuteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideUnmuteButton() {
        // Hide unmute button
        if (mUnmuteButton != null) {
            mUnmuteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Empty; orientation changes affect the layout only when setAnchorView runs again.
     */
    @Override
    public void screenSizeChanged(int newOrientation, int parentLayoutId) {

    }
    /**
     * Stores the player size; the layout code shown here does not read these values.
     */
    @Override
    public void setControllerDimensions(int width, int height){
        playerWidth = width;
        playerHeight = height;
    }

    /**
     * Portrait order below the buttons is the logo and "Sponsored" row, then a column with the
     * bold headline over the source text.
     */
    private void createAdSponsorInfoPortraitView(LinearLayout layout){

        // setting logo and sponsorship text
        mSponsorLinearLayout = new LinearLayout(mContext);
        mSponsorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        mSponsorLinearLayout.setBackgroundColor(Color.TRANSPARENT);

        mSponsoredLogoImageView = new ImageView(mContext);
        mSponsoredLogoImageView.setPadding(0, 0, 0, 0);

        // Without this asset no image is requested, but the empty ImageView still takes its 80x80
        // pixel slot.
        String logoUrl = getAssetValueFromList("secHqBrandingLogo");

        if (logoUrl != null) {
            ImageUtils.loadImageIntoView(mSponsoredLogoImageView, adObjectId, logoUrl);
        }

        // The size and margins here are raw pixels, not dp, so the logo looks smaller on denser
        // screens.
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(80, 80);
        logoParams.setMargins(0, 10, 10, 10);
        mSponsorLinearLayout.addView(mSponsoredLogoImageView, logoParams);

        mSponsoredTextView = new TextView(mContext);
        mSponsoredTextView.setPadding(0,10 ,0 , 0);
        mSponsoredTextView.setText(kSponsoredText);
        mSponsoredTextView.setTextSize(smallTextSize);
        mSponsoredTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams textParams =  new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT ,
                LayoutParams.WRAP_CONTENT);

        mSponsorLinearLayout.addView(mSponsoredTextView, textParams);

        LinearLayout.LayoutParams sponsorViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // 15 pixels of space between the button row and the sponsor row.
        sponsorViewLayoutParams.setMargins(0, 15 , 0 , 0);

        layout.addView(mSponsorLinearLayout, sponsorViewLayoutParams);


        mAdInfoLinearLayout = new LinearLayout(mContext);
        mAdInfoLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mAdInfoLinearLayout.setBackgroundColor(Color.TRANSPARENT);

        mTitleTextView = new TextView(mContext);
        mTitleTextView.setPadding(0,10 ,0 , 0);
        mTitleTextView.setText(titleText);
        mTitleTextView.setTextSize(headlineTextSize);

        mTitleTextView.setTypeface(null, Typeface.BOLD);
        mTitleTextView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams adViewLayoutParams =  new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT ,
                LayoutParams.WRAP_CONTENT);

        mAdInfoLinearLayout.addView(mTitleTextView, adViewLayoutParams);

        mSponsoredByTextView = new TextView(mContext);
        mSponsoredByTextView.setPadding(0,10 ,0 , 0);

        mSponsoredByTextView.setText(sponsoredByText);
        mSponsoredByTextView.setTextColor(Color.WHITE);
        mSponsoredByTextView.setTextSize(smallTextSize);

        // The same params object used for the headline is reused here; both views are
        // wrap-content.
        mAdInfoLinearLayout.addView(mSponsoredByTextView, adViewLayoutParams);

        LinearLayout.LayoutParams adInfoViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        adInfoViewLayoutParams.setMargins(0, 0 , 0 , 0);

        layout.addView(mAdInfoLinearLayout, adInfoViewLayoutParams);

        // add padding to controls
        setControlsPadding(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Landscape puts the headline/source column and the sponsor row side by side in one horizontal
     * holder under the buttons.
     */
    private void createAdSponsorInfoLandscapeView(LinearLayout layout) {

            mLandscapeAdInfoHolder =  new LinearLayout(mContext);
            mLandscapeAdInfoHolder.setOrientation(LinearLayout.HORIZONTAL);

            mAdInfoLinearLayout = new LinearLayout(mContext);
            mAdInfoLinearLayout.setOrientation(LinearLayout.VERTICAL);
            mAdInfoLinearLayout.setBackgroundColor(Color.TRANSPARENT);

            mTitleTextView = new TextView(mContext);
            mTitleTextView.setPadding(0,10 ,0 , 0);
            mTitleTextView.setText(titleText);
            mTitleTextView.setTextSize(headlineTextSize);
            mTitleTextView.setTypeface(null, Typeface.BOLD);
            mTitleTextView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams adViewLayoutParams =  new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT ,
                    LayoutParams.WRAP_CONTENT);

            mAdInfoLinearLayout.addView(mTitleTextView, adViewLayoutParams);

            mSponsoredByTextView = new TextView(mContext);
            mSponsoredByTextView.setPadding(0,10 ,0 , 0);

            mSponsoredByTextView.setText(sponsoredByText);
            mSponsoredByTextView.setTextColor(Color.WHITE);
            mSponsoredByTextView.setTextSize(smallTextSize);

            mAdInfoLinearLayout.addView(mSponsoredByTextView, adViewLayoutParams);

            // A weight of 1 lets the text column take all width left over after the sponsor row,
            // pushing the sponsor row to the right edge.
            LinearLayout.LayoutParams adInfoViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT,1);
            adInfoViewLayoutParams.gravity =   Gravity.LEFT;
            adInfoViewLayoutParams.setMargins(0, 0 , 0, 0);

            mLandscapeAdInfoHolder.addView(mAdInfoLinearLayout, adInfoViewLayoutParams);

            // setting logo and sponsorship text
            mSponsorLinearLayout = new LinearLayout(mContext);
            mSponsorLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            mSponsorLinearLayout.setBackgroundColor(Color.TRANSPARENT);

            mSponsoredLogoImageView = new ImageView(mContext);
            mSponsoredLogoImageView.setPadding(0, 0, 0, 0);

            String logoUrl = getAssetValueFromList("secHqBrandingLogo");

            if(logoUrl!= null){
                ImageUtils.loadImageIntoView(mSponsoredLogoImageView, adObjectId, logoUrl);
            }

            LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(80, 80);
            logoParams.setMargins(0, 10, 10, 10);
            mSponsorLinearLayout.addView(mSponsoredLogoImageView, logoParams);

            mSponsoredTextView = new TextView(mContext);
            mSponsoredTextView.setPadding(0,10 ,0 , 0);
            mSponsoredTextView.setText(kSponsoredText);
            mSponsoredTextView.setTextSize(smallTextSize);
            mSponsoredTextView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams textParams =  new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT ,
                    LayoutParams.WRAP_CONTENT);

            mSponsorLinearLayout.addView(mSponsoredTextView, textParams);

            LinearLayout.LayoutParams sponsorViewLayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // Right gravity only affects vertical placement inside a horizontal LinearLayout; the
            // horizontal push comes from the weighted column.
            sponsorViewLayoutParams.gravity = Gravity.RIGHT;
            mLandscapeAdInfoHolder.addView(mSponsorLinearLayout, sponsorViewLayoutParams);

        // The holder fills the rest of the controller strip.
        LinearLayout.LayoutParams mainViewLayoutParams =
                new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            layout.addView(mLandscapeAdInfoHolder, mainViewLayoutParams);

        // add padding to controls
        setControlsPadding(Configuration.ORIENTATION_LANDSCAPE);

    }

    /**
     * Reads all four buttons without null checks, so it must run after addControlsToView. Tablets
     * get 50dp top padding plus outer padding (right for mute/unmute, left and right for
     * play/pause); other devices get none.
     */
    private void setControlsPadding(int orientation) {
        if (isTablet) {
            mMuteButton.setPadding(0,PADDING,PADDING,0);
            mUnmuteButton.setPadding(0,PADDING,PADDING,0);
            mPlayButton.setPadding(PADDING, PADDING, PADDING, 0);
            mPauseButton.setPadding(PADDING, PADDING, PADDING, 0);
        } else {
            mMuteButton.setPadding(0,0,0,0);
            mUnmuteButton.setPadding(0,0,0,0);
            mPlayButton.setPadding(0, 0, 0, 0);
            mPauseButton.setPadding(0, 0, 0, 0);

        }
    }

    /**
     * Empty; position updates from the player change nothing in this overlay.
     */
    @Override
    public void updateVideoView(int currentPosition) {

    }

    /**
     * Only delegates; the layout is not rebuilt here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Read from the current resources, which are ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE in
     * normal use.
     */
    private int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }


    /**
     * Empty, so this overlay shows no elapsed or total time.
     */
    @Override
    public void updateTimer(float currentTime, float totalTime){

    }


}
