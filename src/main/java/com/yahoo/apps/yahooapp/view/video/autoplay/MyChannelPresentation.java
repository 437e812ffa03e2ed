/*
 * Supplies the inline presentation used by InlineVideoAutoPlay: it inflates a custom layout into
 * the given container, puts the video sink in that layout's video frame, and shows a "position of
 * size" counter. Its MyChannelSink connects each player's mute button to the fragment's shared
 * Boolean LiveData. A mute tap mutes the tapped sink at once and posts the new value;
 * InlineVideoAutoPlay's observer then applies it to all players. Each entry into the play state
 * also re-applies that shared value to every player through the manager.
 */
package com.yahoo.apps.yahooapp.view.video.autoplay;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.yahoo.apps.yahooapp.video.MuteAllAutoPlayManager;
import com.yahoo.apps.yahooapp.view.home.adapter.VideoTabFragment;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoView;
import com.yahoo.mobile.client.android.yvideosdk.ui.YVideoViewController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentSinkWithControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import kotlin.jvm.internal.Intrinsics;

public final class MyChannelPresentation extends InlineVideoPresentation {

    private final MuteAllAutoPlayManager autoPlayManager;
    /**
     * Package-visible because MuteClickListener reaches the shared LiveData through
     * sink.owner.fragment.
     */
    final VideoTabFragment fragment;

    public MyChannelPresentation(Context context, FrameLayout container, String experienceName, MuteAllAutoPlayManager autoPlayManager, VideoTabFragment fragment) {
        super(context, container, experienceName);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(autoPlayManager, "autoPlayManager");
        Intrinsics.checkParameterIsNotNull(fragment, "fragment");
        this.autoPlayManager = autoPlayManager;
        this.fragment = fragment;
    }

    @Override
    public final FrameLayout createSinkContainer(FrameLayout container) {
        Intrinsics.checkParameterIsNotNull(container, "parent");
        // With attachToRoot true, inflate returns the parent itself, so the lookup below searches
        // the whole container for the video frame.
        View layout = LayoutInflater.from(container.getContext())
            .inflate(R.layout.video_my_channel_presentation_layout, container, true);

        Intrinsics.checkExpressionValueIsNotNull(layout, "layout");
        FrameLayout flVideoContainer = (FrameLayout) layout.findViewById(R.id.fl_video_container);
        Intrinsics.checkExpressionValueIsNotNull(flVideoContainer, "layout.fl_video_container");
        return flVideoContainer;
    }

    /**
     * Shows the counter the first time it is called, then formats R.string.video_count with
     * position and size, for example arguments 3 and 12 for the third of twelve videos.
     */
    public final void updateVideoCount(int position, int size) {
        FrameLayout container = getContainer();
        Intrinsics.checkExpressionValueIsNotNull(container, "container");
        AppCompatTextView tvVideoCount = (AppCompatTextView) ((View) container).findViewById(R.id.tv_video_count);
        Intrinsics.checkExpressionValueIsNotNull(tvVideoCount, "container.tv_video_count");
        // Only GONE is checked here, so a counter set to INVISIBLE elsewhere stays hidden.
        if (tvVideoCount.getVisibility() == View.GONE) {
            FrameLayout container1 = getContainer();
            Intrinsics.checkExpressionValueIsNotNull(container1, "container");
            AppCompatTextView tvVideoCount1 = (AppCompatTextView) ((View) container1).findViewById(R.id.tv_video_count);
            Intrinsics.checkExpressionValueIsNotNull(tvVideoCount1, "container.tv_video_count");
            tvVideoCount1.setVisibility(View.VISIBLE);
        }
        FrameLayout container1 = getContainer();
        Intrinsics.checkExpressionValueIsNotNull(container1, "container");
        AppCompatTextView tvVideoCount1 = (AppCompatTextView) ((View) container1).findViewById(R.id.tv_video_count);
        Intrinsics.checkExpressionValueIsNotNull(tvVideoCount1, "container.tv_video_count");
        Context context = getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        tvVideoCount1.setText(context.getResources().getString(R.string.video_count, position, size));
    }

    @Override
    public final VideoSink createSink(FrameLayout container) {
        // The same container is passed as both the sink's layout and its parent.
        return new MyChannelSink(this, container, this, container);
    }


    final class MyChannelSink extends ContentSinkWithControls {

        final MyChannelPresentation owner;
        final FrameLayout layout;

        MyChannelSink(final MyChannelPresentation owner, final FrameLayout layout, final VideoPresentation presentation, FrameLayout container) {
            super(presentation, container);
            this.owner = owner;
            this.layout = layout;
        }

        @Override
        public final void enterPlayState(int prevState) {
            // a player that is not playing does not enter this state
            if (prevState == 3) {
                YVideoToolbox player = owner.getPlayer();
                // A null player does not block the transition; only a player that exists and is
                // not playing does.
                if (player != null && !player.isPlaying()) {
                    return;
                }
            }
            // Runs on every accepted entry into the play state, before the base transition: every
            // player takes the mute state the mute button last shared, muted until it is first tapped.
            Boolean muted = fragment.getEmptyStateLiveData().getValue();
            // A null value counts as muted, so players stay muted until a value has been posted.
            autoPlayManager.setAllMuted(muted == null || muted);
            YVideoViewController controller = getController();
            if (controller != null) {
                YVideoView videoView = controller.getVideoView();
                if (videoView != null) {
                    // The listener is installed again on each accepted entry, so the controller's
                    // current video view always routes mute taps through the shared state.
                    videoView.setMuteUnmuteButtonClickListener((View.OnClickListener) new MuteClickListener(this));
                }
            }
            super.enterPlayState(prevState);
        }

        /**
         * Flips the mute state of its sink and records it so other players can follow.
         */
        public final class MuteClickListener implements View.OnClickListener {
            final MyChannelSink sink;

            @Override
            public final void onClick(View v) {
                boolean mute = !sink.isMuted;
                // postValue delivers on the main thread later, so other players change when the
                // observer runs, not inside this click.
                sink.owner.fragment.getEmptyStateLiveData().postValue(mute);
                // Mutes or unmutes this sink immediately rather than waiting for the posted value
                // to come back.
                setMuted(mute);
            }

            MuteClickListener(MyChannelSink sink){
                this.sink = sink;
            }
        }
    }
}
