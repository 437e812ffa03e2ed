/*
 * Builds a video sink that puts a playback view at the back of a parent FrameLayout and connects a
 * view controller to it, so the on-screen controls drive the presentation. The constructor runs
 * init once. init creates the view through the subclass hook, makes it the sink's container,
 * creates the controller, attaches click listeners for full screen, captions, pop-out, cast and
 * audio track choice, and then registers the controller on the playback and QoS relays. The
 * transport, content and instrumentation setters pass their value both to the superclass and to
 * the controller. Connection events refresh the controller and show or hide the view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YPlaybackViewController;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses pick the concrete view and controller types through createView and createController,
 * and the controller is bound to the same view type.
 */
public abstract class VideoSinkWithControls<ViewType extends YPlaybackView, ControllerType extends YPlaybackViewController<ViewType>> extends MinimalVideoSink implements SinkControls {
    private static final String TAG = VideoSinkWithControls.class.getSimpleName();

    private FrameLayout mParentContainer;

    private ViewType mView;
    private ControllerType mController;

    /**
     * May be null when the SDK has no component, so the caption click handler checks for that
     * before use.
     */
    final YSystemClosedCaptionSupport mSystemClosedCaptionSupport;

    protected VideoSinkWithControls(final int id,
                                    final VideoPresentation presentation,
                                    final FrameLayout parentContainer) {
        super(id, presentation);
        mParentContainer = parentContainer;
        // Assigned before init, so the field already holds its value when any caption click
        // listener later reads it.
        mSystemClosedCaptionSupport = getSystemClosedCaptionSupport();
        init();
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers. The method returns null when YVideoSdk has no component.
     */
    protected YSystemClosedCaptionSupport getSystemClosedCaptionSupport() {
        return YVideoSdk.getInstance().component() != null ?
                YVideoSdk.getInstance().component().getClosedCaptionSupport() : null;
    }

    /*
     * Helpers
     */
    protected Context getContext() {
        return getPresentation().getContext();
    }

    protected ViewType getView() {
        return mView;
    }

    protected ControllerType getController() {
        return mController;
    }

    /**
     * Uses mView directly, so it needs init to have run first.
     */
    protected void addViewUnderControls(final View view) {
        mView.addViewUnderControls(view);
    }

    /*
     * Initialization
     */

    private void init() {
        // This guard stops the view and controller from being built twice. Once mView is set,
        // nothing is added to the parent again.
        if (mView != null) {
            // NOOP
            return;
        }

        Log.debug(TAG, "init video view - adding video view to playbackViewContainer, position 0");
        mView = createView();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 places the playback view behind any children the parent container already holds.
        mParentContainer.addView((View) mView, 0, layoutParams);

        setContainer((FrameLayout) mView.getAsViewGroup());

        if (mController == null) {
            mController = createController(mView);
            // The controller starts with the presentation's current window state, so its controls
            // match the window before any change arrives.
            mController.setWindowState(getPresentation().getWindowState());
            mController.setFullScreenViewClickListener(v -> {
                final PresentationControlListener listener = getPresentation().getPresentationControlListener();
                if (listener != null) {
                    // In full screen the button asks to zoom out, and in any other window state it
                    // asks to zoom in. Each of these listeners looks up the presentation control
                    // listener at click time, so a listener set later is still used and a missing
                    // one makes the tap do nothing.
                    if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
                        listener.onZoomOutRequested();
                    } else {
                        listener.onZoomInRequested();
                    }
                }
            });
            // The starting caption state comes from system captioning. Later changes arrive
            // through ExtendedSystemCaptioningListener.
            mController.setClosedCaptionEnabled(getSystemCaptioningSupport().isEnabled());
            mController.setClosedCaptionViewClickListener(v -> {
                final PresentationControlListener listener = getPresentation().getPresentationControlListener();
                // Caption settings open only when a control listener exists and system captions
                // are supported. Otherwise the tap is ignored.
                if (listener != null && mSystemClosedCaptionSupport != null
                        && mSystemClosedCaptionSupport.isSystemClosedCaptionsSupported()) {
                    mSystemClosedCaptionSupport.startCaptionSettingsActivity(listener, getInstrumentationListener());
                }
            });
            mController.setPopOutViewClickListener(v -> {
                final PresentationControlListener listener = getPresentation().getPresentationControlListener();
                if (listener != null) {
                    listener.onPopOutRequested(YVideoSdk.getInstance().getPopOutManager());
                }
            });
            mController.setCastViewClickListener(v -> {
                final PresentationControlListener listener = getPresentation().getPresentationControlListener();
                if (listener != null) {
                    listener.onCastRequested(YVideoSdk.getInstance().getCastPopoutManager());
                }
            });
            mController.setMultiAudioTrackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sink listeners are told about the tap before the checks below, so they hear of
                // it even when there are no tracks to show.
                for (final Listener listener : getSinkListeners()) {
                   listener.onMultiAudioTrackClicked();
                }
                // Returns without a dialog when there is no presentation, no player, no track
                // list, or an empty list.
                if (getPresentation() == null || getPresentation().getPlayer() == null ||
                        getPresentation().getPlayer().getMultiAudioTracks() == null || getPresentation().getPlayer().getMultiAudioTracks().isEmpty()) {
                    return;
                }
                List<MediaTrack> audioTrackList = getPresentation().getPlayer().getMultiAudioTracks();
                final String[] languageList = getLanguageNames(audioTrackList);
                int selectedLanguageIndex = getSelectedTrackIndex(audioTrackList);
                AlertDialog.Builder einstein = getAlertDialog(audioTrackList, languageList, selectedLanguageIndex);
                if (einstein != null) {
                    einstein.show();
                }
            }

            // Track ids become the dialog labels in list order, so a label's index matches its
            // track's index in audioTrackList.
            private String[] getLanguageNames(List<MediaTrack> tracks) {
                String[] languagenames = new String[tracks.size()];
                for (int i=0; i < tracks.size(); i++) {
                    languagenames[i] = tracks.get(i).getid();
                }
                return languagenames;
            }

            // Returns the index of the first selected track, or 0 when none is selected. For
            // tracks [a, b*, c*] the result is 1.
            private int getSelectedTrackIndex(List<MediaTrack> tracks) {
                int selectedLanguageIndex = 0;
                for (int i=0; i < tracks.size(); i++) {
                    if (tracks.get(i).isSelected()) {
                        selectedLanguageIndex = i;
                        break;
                    }
                }
                return selectedLanguageIndex;
            }

            private List<MediaTrack> getModifiedAudioTrackList(List<MediaTrack> originalTrackList) {
                List<MediaTrack> modifiedAudioTrackList = new ArrayList<>();
                for (int i=0; i < originalTrackList.size(); i++) {
                    if (originalTrackList.get(i).getid().length() >= 5) {
                        modifiedAudioTrackList.add(originalTrackList.get(i));
                    }
                }
                return modifiedAudioTrackList;
            }
        });
            // Registered once, together with controller creation, so the relays feed this
            // controller's playback and QoS listeners.
            getPlaybackEventRelay().registerListener(mController.getPlaybackEventListener());
            getQosEventRelay().registerListener(mController.getQoSEventListener());
        }
    }

    /**
     * Builds a single-choice dialog over languageList with selectedLanguageIndex checked.
     * languageList must line up index for index with audioTrackList, because the clicked index
     * picks the track.
     */
    AlertDialog.Builder getAlertDialog(List<? extends MediaTrack> audioTrackList, String[] languageList, int selectedLanguageIndex) {
        final AlertDialog.Builder einstein = new AlertDialog.Builder(getContext(), R.style.Theme_AppCompat_DayNight_Dialog_Alert);

        einstein.setTitle(R.string.yahoo_videosdk_multi_audio_title)
                .setSingleChoiceItems(languageList, selectedLanguageIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int clickedIndex) {
                        // Clicking the row that is already selected only dismisses the dialog. Any
                        // other row switches the transport to that track and logs the language
                        // change. For example, with row 0 selected and row 2 clicked, track 2 is
                        // applied and the log goes from track 0's language to track 2's.
                        if (selectedLanguageIndex != clickedIndex) {
                            getTransportController().updateMediaTrack(audioTrackList.get(clickedIndex));
                            getInstrumentationListener().logAudioStreamChanged(
                                    audioTrackList.get(selectedLanguageIndex).getLanguage(),
                                    audioTrackList.get(clickedIndex).getLanguage());
                        }
                        dialog.dismiss();
                    }
                }).create();
        return einstein;
    }

    /*
     * Abstract
     */
    protected abstract ViewType createView();
    protected abstract ControllerType createController(ViewType view);

    /*
     * Click Listeners
     */
    class MuteUnmuteButtonClickListener implements View.OnClickListener {

        /**
         * Flips the mute button state and applies the matching mute setting to the content
         * controller and to the sink. It returns early when there is no controller or the
         * controller has no video view.
         */
        @Override
        public void onClick(View v) {
            ControllerType controller = getController();
            if (controller == null) {
                return;
            }

            YPlaybackView playbackView = controller.getVideoView();
            if (playbackView == null) {
                return;
            }

            // Set desired state
            final boolean isMuted;
            final int buttonState = playbackView.getMuteUnmuteButtonState();
            // State 0 switches to 1 and unmutes. Any other state switches to 0 and mutes, so the
            // button and the audio change together.
            if (buttonState == 0) {
                playbackView.setMuteUnmuteButtonState(1);
                isMuted = false;
            } else {
                playbackView.setMuteUnmuteButtonState(0);
                isMuted = true;
            }

            // The content controller may be absent. The sink's own mute setting is applied either
            // way.
            ContentController contentController = getContentController();
            if (contentController != null) {
                contentController.setMuted(isMuted);
            }
            setMuted(isMuted);

            // The instrumentation listener is optional here, so the toggle is logged only when one
            // is set.
            if (getInstrumentationListener() != null) {
                getInstrumentationListener().logVolumeToggleTapped(isMuted);
            }
        }
    }

    /*
     * Connection observer
     */
    public void onConnected() {
        // The superclass connects first. Then the controller refreshes its transport and content
        // state before the view is made visible, so the controls appear with current values.
        super.onConnected();
        mController.updateTransportState();
        mController.updateContentState();
        show();
    }

    public void onDisconnected() {
        // Uses GONE, so the view takes no layout space while disconnected.
        super.onDisconnected();
        hide();
    }

    /*
     * SinkControls
     */

    @Override
    public void setTransportController(TransportController transportController) {
        super.setTransportController(transportController);
        mController.setTransportController(transportController);
    }

    @Override
    public void setContentController(ContentController contentController) {
        super.setContentController(contentController);
        mController.setContentController(contentController);
    }

    @Override
    public void setInstrumentationListener(final VideoPresentationInstrumentationListener videoPresentationInstrumentationListener) {
        super.setInstrumentationListener(videoPresentationInstrumentationListener);
        mController.setInstrumentationListener(videoPresentationInstrumentationListener);
    }

    public PlaybackPlayTimeChangedListener getPlaytimeInterface() {
        return mController.getPlaybackPlayTimeChangedListener();
    }

    @Override
    public void setPlayerControlOptions(final YVideoPlayerControlOptions playerControlOptions) {
        // Options go into the controller's full-screen slot or its regular slot, depending on the
        // current window state. getPlayerControlOptions reads them back by window state.
        if (getPresentation().getWindowState() == YVideoPlayer.WindowState.FULLSCREEN) {
            mController.setFullScreenPlayerControlOptions(playerControlOptions);
        } else {
            mController.setPlayerControlOptions(playerControlOptions);
        }

        // The cast manager is initialized only when the options ask for a visible cast button.
        // playerControlOptions must not be null.
        if (playerControlOptions.withCastVisible()) {
            YVideoSdk.getInstance().initializeCastManager(getContext());
        }
    }

    @Override
    public YVideoPlayerControlOptions getPlayerControlOptions(final YVideoPlayer.WindowState windowState) {
        return mController.getPlayerControlOptions(windowState);
    }

    @Override
    public void setControlsEnabled(boolean value) {
        // This turns the view's chrome on or off. show and hide below change the visibility of the
        // whole view instead.
        if (value) {
            mView.enableChrome();
        } else {
            mView.disableChrome();
        }
    }

    public void show() {
        getView().getAsViewGroup().setVisibility(View.VISIBLE);
    }

    public void hide() {
        getView().getAsViewGroup().setVisibility(View.GONE);
    }

    @Override
    public void showChrome() {
        getView().showChrome();
    }

    @Override
    public void hideChrome() {
        getView().hideChrome();
    }

    @Override
    public void setWindowState(final YVideoPlayer.WindowState windowState) {
        getView().setWindowState(windowState);
    }

    @Override
    public void setChromeInsets(final Rect chromeInsets) {
        getView().setChromeInsets(chromeInsets);
    }

    @Override
    public void setChromeToggleOnTouch(final boolean shouldToggleChromeOnTouch) {
        getView().setChromeToggleOnTouch(shouldToggleChromeOnTouch);
    }

    /**
     * Listeners
     */

    class ExtendedSystemCaptioningListener extends ViewSystemCaptioningListener {
        /**
         * Keeps the superclass behaviour, then copies the new caption state onto the controller's
         * button. The null check skips that update while mController is unset.
         */
        @Override
        public void onEnabledChanged(final boolean enabled) {
            super.onEnabledChanged(enabled);

            // Update view
            if (mController != null) {
                mController.setClosedCaptionEnabled(enabled);
            }
        }
    }

    @Override
    protected SystemCaptioningListener createSystemCaptioningListener() {
        // Overrides the factory so the listener created is the extended one that also updates the
        // controller.
        return new ExtendedSystemCaptioningListener();
    }

    /*
     * Restoring State
     */
    @Override
    public void applySavedState(YVideoState state) {
        super.applySavedState(state);
        if (state != null) {
            // Ads restore the ad position and other streams restore the content position. The
            // duration is stored in seconds and converted to milliseconds, so a 90 second stream
            // is reported as 90000.
            long playPosition = (state.isCurrentStreamAnAd() ? state.getAdPlayPosition() : state.getContentPlayPosition());
            getController().notifyPlayTimeChanged(playPosition, TimeUnit.SECONDS.toMillis(state.getDuration()));
        }
    }
}
