/*
 * Offers a spinner of video quality choices and switches the bound player's track when one is
 * picked. bind moves an inner listener to the new player, then hides and empties the spinner. When
 * the player reports its video tracks grouped by index, the listener finds the one group holding
 * every selected track. It fills the adapter with that group's tracks sorted by height and shows
 * the view only if there is more than one choice. Picking an entry sends the track at the same
 * position to the player.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * View to display the video quality options for the currently playing media item.
 *
 * <p>
 * The options are the video tracks of the group that holds the selected tracks, sorted by height.
 * The view is hidden when there is no such group or it offers fewer than two tracks.
 * </p>
 */
public class VideoQualityControlView extends AppCompatSpinner implements IPlayerControl {
    /**
     * Holds the labels; its positions line up one to one with the sorted track list that the
     * selection listener captures.
     */
    private final ArrayAdapter<String> adapter;
    private VDMSPlayer player;
    private VideoTrackListener eventListener;

    class VideoTrackListener implements com.dratemex.mobile.client.android.player.listeners.VideoTrackListener {
        private VideoTrackListener() {}

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> videoTracks) {
            // Check if we should display the video quality control
            int groupIndex = -1;

            // Every selected track across all groups must share one group index. Selections spread
            // over two groups hide the control, and so does having no selection at all.
            for (List<MediaTrack> m : videoTracks.values()) {
                for (MediaTrack mt : m) {
                    if (mt.isSelected()) {
                        if (groupIndex == -1) {
                            groupIndex = mt.getGroupIndex();
                        } else if (groupIndex != mt.getGroupIndex()) {
                            setVisibility(View.GONE);
                            return;
                        }
                    }
                }
            }

            if (groupIndex == -1) {
                setVisibility(View.GONE);
                return;
            }

            // get specific list of tracks
            final List<MediaTrack> tracks = videoTracks.get(groupIndex);
            // The group is looked up by its index key. A group with two tracks, say 720 and 360,
            // proceeds, while a group with one track hides the control.
            if (tracks.size() <= 1) {
                // If there are 0 or 1 tracks from this group, the user doesn't have any
                // meaningful selection to make so we'll skip the view.
                setVisibility(View.GONE);
                return;
            }

            // Sorts the map's own list in place, ascending by height, so labels run from the
            // lowest resolution up, for example 360p, 720p, 1080p.
            Collections.sort(tracks, new Comparator<MediaTrack>() {
                @Override
                public int compare(MediaTrack mediaTrack, MediaTrack t1) {
                    return Integer.compare(mediaTrack.getHeight(), t1.getHeight());
                }
            });

            adapter.clear();

            for (MediaTrack track : tracks) {
                // A track index of -1 gets the localized automatic label instead of a height.
                if (track.getTrackIndex() == -1) {
                    adapter.add(getResources().getString(R.string.vdms_acc_auto));
                } else {
                    adapter.add(track.getHeight() + "p");
                }
            }

            // Set anew on each tracks callback so it reads the current sorted list; a position
            // maps straight to a track because the labels were added in the same order.
            setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MediaTrack track = tracks.get(position);
                    // The player field is read when the selection happens, so the track goes to
                    // whichever player is bound at that moment.
                    if(isValidPlayer(player)) {
                        player.updateWithMediaTrack(track);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The adapter is refreshed with the new labels before the spinner is made visible.
            adapter.notifyDataSetChanged();
            setVisibility(View.VISIBLE);
        }
    }

    public VideoQualityControlView(Context context) {
        super(context);
        adapter = new ArrayAdapter<>(getContext(), R.layout.control_quality_spinner_item);
        eventListener = new VideoTrackListener();
        init();
    }

    public VideoQualityControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<>(getContext(), R.layout.control_quality_spinner_item);
        eventListener = new VideoTrackListener();
        init();
    }

    public VideoQualityControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new ArrayAdapter<>(getContext(), R.layout.control_quality_spinner_item);
        eventListener = new VideoTrackListener();
        init();
    }

    private void init() {
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // In the layout editor preview the spinner stays visible with a placeholder AUTO entry; at
        // runtime it starts hidden until tracks arrive.
        setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
        if (isInEditMode()) {
            adapter.add("AUTO");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            // The listener is removed from the old player first, so that player's callbacks no
            // longer refill this spinner.
            this.player.removeVideoTrackListener(eventListener);
        }

        // Resetting visibility and clearing labels drops the previous player's choices until the
        // new player reports tracks.
        setVisibility(isInEditMode() ? View.VISIBLE : View.GONE);
        adapter.clear();
        this.player = player;
        if (player == null) {
            return;
        }
        player.addVideoTrackListener(eventListener);
    }
}
