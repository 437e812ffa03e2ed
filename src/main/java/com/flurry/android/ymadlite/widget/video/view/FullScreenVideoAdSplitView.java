/*
 * Splits the screen between a video ad layout and a WebView that loads the ad's click URL,
 * stacking them vertically with the video at index 0 and the web layout at index 1. The
 * constructor fixes the portrait heights, and initialize() places both children, so setClickUrl()
 * must come before initialize(), because the WebView starts loading mClickUrl while it is being
 * built. The WebView client reports page loads through OnLoadListener. If the click URL itself
 * fails, the web layout is removed and the video fills the view. Upward and downward flings, and
 * the back key, expand and collapse the web page by animating the video's negative top margin and
 * the web layout's height, with mExpanded shared between these paths.
 */
package com.flurry.android.ymadlite.widget.video.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.flurry.android.impl.ads.core.log.Flog;
import com.flurry.android.impl.ads.core.util.DeviceScreenUtil;
import com.flurry.android.impl.ads.core.util.UriUtils;
import com.flurry.android.impl.ads.util.LaunchUtils;
import com.flurry.android.impl.ads.views.FlurryWebView;
import com.flurry.android.internal.YahooAdWebView;
import com.flurry.android.ymadlite.widget.video.utils.ViewUtils;

public final class FullScreenVideoAdSplitView extends LinearLayout {
    private static final String TAG = FullScreenVideoAdSplitView.class.getSimpleName();
    private static final int VIDEO_SPLIT_VIEW_BACKGROUND = Color.BLACK;
    private static final int LAYOUT_ANIMATION_DURATION_MILLIS = 300;

    private FlurryWebView mWebView;
    private String mClickUrl;
    /**
     * Only the value 2 is acted on: it turns on capturing of the store URL and the Play Store
     * launch in the WebView client.
     */
    private int mInteractionType;
    /**
     * True while the web layout covers the full height and the video is pushed above the top edge;
     * read by addVideoLayout, the back key and the fling handler.
     */
    private boolean mExpanded = false;
    /**
     * Set only when the click URL itself fails; after that, addVideoLayout always shows the video
     * full screen.
     */
    private boolean mLoadUrlFailed = false;
    private boolean mShowWebView = true;
    private OnLoadListener mOnLoadListener;
    private FrameLayout mWebViewLayout;
    private FrameLayout mVideoContainerLayout;
    /**
     * Set once in the constructor; the expanded web height is the sum of these two values.
     */
    private int mPortraitVideoHeight;
    private int mPortraitWebViewHeight;
    // Whether initialize() has run.
    private boolean mInitialized;

    public FullScreenVideoAdSplitView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        setBackgroundColor(VIDEO_SPLIT_VIEW_BACKGROUND);

        int orientation = getResources().getConfiguration().orientation;

        int width;
        int height;
        width = DeviceScreenUtil.getWidthPx();
        height = DeviceScreenUtil.getHeightPx();

        // Heights are based on the longer side of the screen in portrait.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = height;
            height = width;
        } else {
            height = width;
        }

        mPortraitVideoHeight = height / 3;
        mPortraitWebViewHeight = height * 2 / 3;
    }

    public void initialize(final FrameLayout videoLayout, final boolean showWebView) {
        mShowWebView = showWebView;
        // The video is added first so it takes index 0 and the web layout can go in at index 1.
        addVideoLayout(videoLayout, getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE);
        // With showWebView false no web layout exists, so mWebViewLayout stays null and the show,
        // hide and error paths find nothing to change.
        if (mShowWebView) {
            addWebViewLayout();
        }
        mInitialized = true;
    }

    public boolean initialized() {
        return mInitialized;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        mOnLoadListener = onLoadListener;
    }

    public void setClickUrl(final String clickUrl) {
        mClickUrl = clickUrl;
    }

    public void setInteractionType(final int intercationType) {
        mInteractionType = intercationType;
    }

    /**
     * Adds the video layout provided to be the first element in this LinearLayout.
     */
    public void addVideoLayout(final FrameLayout videoLayout) {
        // Passing false treats the layout as portrait, so it lands at the top unless the view is
        // expanded, the load failed or the web view is off.
        addVideoLayout(videoLayout, false);
    }

    public void addVideoLayout(final FrameLayout videoLayout, boolean isLandscape) {
        mVideoContainerLayout = videoLayout;
        // The expanded check wins over the others, so a video re-added mid-expansion keeps its
        // off-screen margin instead of covering the page.
        if (mExpanded) {
            showVideoViewOutOfScreen();
        } else if (mLoadUrlFailed || isLandscape || !mShowWebView) {
            showVideoFullScreen();
        } else {
            showVideoAtTop();
        }
    }

    /**
     * Hides the WebView layout if it exists.
     */
    public void hideWebView() {
        if (mWebViewLayout != null) {
            mWebViewLayout.setVisibility(GONE);
        }
    }

    /**
     * Shows the WebView layout if it exists.
     */
    public void showWebView() {
        if (mWebViewLayout != null) {
            mWebViewLayout.setVisibility(VISIBLE);
        }
    }

    public void showVideoFullScreen() {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // addView throws if the child still has a parent, so the layout is detached from wherever
        // it was before being inserted at index 0.
        ViewUtils.removeViewFromParent(mVideoContainerLayout);
        addView(mVideoContainerLayout, 0, layoutParams);
    }

    private void showVideoAtTop() {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mPortraitVideoHeight
        );

        ViewUtils.removeViewFromParent(mVideoContainerLayout);
        addView(mVideoContainerLayout, 0, layoutParams);
    }

    private void showVideoViewOutOfScreen() {
        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mPortraitVideoHeight
        );
        // A negative margin equal to the full video height places the whole video above the top
        // edge. With a height of 640, the top margin becomes -640.
        layoutParams.topMargin = -(mPortraitVideoHeight);

        ViewUtils.removeViewFromParent(mVideoContainerLayout);
        addView(mVideoContainerLayout, 0, layoutParams);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before any input method sees the key, so back while expanded only collapses the
        // page and is consumed; otherwise it is passed on as usual.
        if (mExpanded && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            collapseWebView();
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    private void addWebViewLayout() {
        mWebViewLayout = createWebViewLayout(getContext());

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mPortraitWebViewHeight
        );

        ViewUtils.removeViewFromParent(mWebViewLayout);
        // Index 1 keeps the web layout below the video, which always sits at index 0.
        addView(mWebViewLayout, 1, layoutParams);
    }

    private FrameLayout createWebViewLayout(Context context) {
        final WebViewLayout webViewLayout = new WebViewLayout(context);

        final ProgressBar progressBar = new ProgressBar(context);
        // The progress bar is added after the WebView, so the FrameLayout draws it centered on top
        // until the first page finishes.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);

        mWebView = new YahooAdWebView(context);
        mWebView.loadUrl(mClickUrl);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.setWebViewClient(new WebViewClient() {

            // The first https URL navigated to while the interaction type is 2; it is never
            // cleared, so later navigations do not replace it.
            private String mPlayStoreUrl;

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String urlString = request.getUrl().toString();
                grabPlayStoreUrl(urlString);
                return shouldOverrideUrlLoading(urlString);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
                grabPlayStoreUrl(urlString);
                return shouldOverrideUrlLoading(urlString);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden and onLoaded is sent on every finished page, not only the
                // first.
                progressBar.setVisibility(GONE);

                if (mOnLoadListener != null) {
                    mOnLoadListener.onLoaded();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Subresource HTTP errors are ignored; only the main document can trigger the
                // fallback.
                if (request.isForMainFrame()) {
                    handleWebViewError(view);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Every SSL error goes to the fallback, which still acts only if the WebView is on
                // the click URL.
                handleWebViewError(view);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    handleWebViewError(view);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handleWebViewError(view);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Needs a captured store URL, so no resource is checked before the first https
                // navigation.
                if (mInteractionType == 2 &&
                        !TextUtils.isEmpty(mPlayStoreUrl)) {
                    // When the loaded resource points to the Play Store sign-in dialog for the
                    // captured app page, launch the Play Store app directly instead.
                    Uri uri = Uri.parse(url);
                    String appPageUrl = "";
                    String marketUrl = "";
                    // Non-hierarchical URIs leave these as empty strings, which cannot match,
                    // while an absent query parameter yields null and skips the check below.
                    if (uri.isHierarchical()) {
                        appPageUrl = uri.getQueryParameter("dl");
                        marketUrl = uri.getQueryParameter("dp");
                    }
                    uri = Uri.parse(mPlayStoreUrl);
                    String appId = "";
                    if (uri.isHierarchical()) {
                        appId = uri.getQueryParameter("id");
                    }
                    if (appPageUrl != null && marketUrl != null && appId != null) {
                        // Example: with id=com.example.app the path sought is
                        // /store/apps/details/dialog/purchase_signin?id=com.example.app, and dp
                        // must contain it while dl must equal the trimmed captured URL.
                        String signInUrl = String.format("/store/apps/details/dialog/purchase_signin?id=%s", appId);
                        if (mPlayStoreUrl.trim().equals(appPageUrl) && marketUrl.contains(signInUrl)) {
                            if (LaunchUtils.launchGooglePlayStore(getContext(), appPageUrl)) {
                                Flog.d(TAG, "Launching play store for url " + mPlayStoreUrl);
                            } else {
                                Flog.d(TAG, "Launching play store for url " + mPlayStoreUrl + " failed");
                            }
                        }
                    }
                }
                // The resource is passed to the default handling whether or not the store launch
                // was tried.
                super.onLoadResource(view, url);
            }

            private boolean shouldOverrideUrlLoading(String urlString) {
                // Returns true, which stops the WebView from loading the URL, only for a Chrome
                // intent URL that launched; any other URL returns false and loads in place.
                if (UriUtils.isChromeIntentUrl(urlString)) {
                    return LaunchUtils.launchChromeIntent(getContext(), urlString);
                }

                return false;
            }

            private void grabPlayStoreUrl(String urlString) {
                if (mInteractionType == 2 &&
                        TextUtils.isEmpty(mPlayStoreUrl) && urlString.startsWith("https")) {
                    mPlayStoreUrl = urlString;
                }
            }
        });

        ViewUtils.removeViewFromParent(mWebView);
        ViewUtils.removeViewFromParent(progressBar);

        webViewLayout.addView(mWebView);
        webViewLayout.addView(progressBar);

        return webViewLayout;
    }

    private void handleWebViewError(WebView view) {
        final String webUrl = view.getUrl();
        if (mClickUrl.equals(webUrl) || (mClickUrl + "/").equals(webUrl)) {
            // Set before the listener runs, so any addVideoLayout call from the listener already
            // shows the video full screen.
            mLoadUrlFailed = true;

            if (mOnLoadListener != null) {
                mOnLoadListener.onLoadFailed();
            }

            ViewUtils.removeViewFromParent(mWebViewLayout);

            LayoutParams lp = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            // Fresh params also reset any negative top margin left by an expansion, so the video
            // fills the whole view.
            mVideoContainerLayout.setLayoutParams(lp);

            requestLayout();
        }
    }

    final class WebViewLayout extends FrameLayout {
        private GestureDetector mDetector;

        public WebViewLayout(Context context) {
            super(context);
            mDetector = new GestureDetector(context, new SimpleGestureDetector());
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Every event goes to the detector first and then to normal dispatch, so the WebView
            // still scrolls and takes taps even when a fling toggles the layout.
            mDetector.onTouchEvent(ev);
            return super.dispatchTouchEvent(ev);
        }

        class SimpleGestureDetector extends GestureDetector.SimpleOnGestureListener {
            private SimpleGestureDetector() {}

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                // Screen y grows downward, so a negative velocity is an upward fling. A zero
                // velocity falls into the else branch.
                if (velocityY < 0) {
                    if (!mExpanded) {
                        expandWebView();
                        return true;
                    }
                } else {
                    // A downward fling collapses the page only when it is already scrolled to the
                    // top; otherwise it scrolls the page content.
                    if (mExpanded && mWebView.getScrollY() == 0) {
                        collapseWebView();
                        return true;
                    }
                }
                return false;
            }
        }
    }

    private void expandWebView() {
        mExpanded = true;

        // Key events reach dispatchKeyEventPreIme along the focus path, so the WebView takes focus
        // to let the back key collapse the page.
        if (!mWebView.hasFocus()) {
            mWebView.requestFocus();
        }

        // The video is moved up by its full height while the web layout grows by the same amount.
        // Example: with heights of 640 and 1280, the margin goes from 0 to -640 and the web height
        // from 1280 to 1920 over 300 ms.
        animateVideoY(0, mPortraitVideoHeight);
        animateWebViewHeight(mPortraitWebViewHeight, mPortraitWebViewHeight + mPortraitVideoHeight);
    }

    private void collapseWebView() {
        mExpanded = false;

        animateVideoY(mPortraitVideoHeight, 0);
        // This reverses expandWebView with the same values, so the sizes return to their
        // unexpanded values.
        animateWebViewHeight(mPortraitWebViewHeight + mPortraitVideoHeight, mPortraitWebViewHeight);
    }

    private void animateVideoY(int startPx, int endPx) {
        final ValueAnimator animator = ValueAnimator.ofInt(startPx, endPx);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) mVideoContainerLayout.getLayoutParams();
                // The animated value is a positive offset that is negated into the margin. The
                // cast holds because this class always attaches the video with LinearLayout
                // params.
                layoutParams.topMargin = -height;
                mVideoContainerLayout.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(LAYOUT_ANIMATION_DURATION_MILLIS);
        animator.start();
    }

    private void animateWebViewHeight(int startPx, int endPx) {
        final ValueAnimator animator = ValueAnimator.ofInt(startPx, endPx);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (Integer) animation.getAnimatedValue();
                // This runs only after a fling inside the web layout, so mWebViewLayout exists and
                // still holds the LinearLayout params given in addWebViewLayout.
                LayoutParams layoutParams = (LayoutParams) mWebViewLayout.getLayoutParams();
                layoutParams.height = height;
                mWebViewLayout.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(LAYOUT_ANIMATION_DURATION_MILLIS);
        animator.start();
    }

    /**
     * onLoaded fires after each finished page, while onLoadFailed fires only when the click URL
     * fails, just after mLoadUrlFailed is set.
     */
    public interface OnLoadListener {
        void onLoaded();
        void onLoadFailed();
    }

}
