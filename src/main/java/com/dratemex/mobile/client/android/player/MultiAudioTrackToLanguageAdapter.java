/*
 * Turns the player's audio-track availability callbacks into a sorted set of languages plus the
 * selected language, and passes them on through a MultiAudioLanguageListener.Base. The constructor
 * subscribes to the player and destroy unsubscribes it, so destroy must be called to stop updates.
 * The state is rebuilt from the track list on each callback and reported only when it has changed
 * and holds more than one language.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is used by VDMSPlayer as an adapter to convert from multi audio track availability callback to
 * a callback with languages that are available.
 */
class MultiAudioTrackToLanguageAdapter implements MultiAudioTrackListener {

	private final VDMSPlayer vdmsPlayer;
	private final MultiAudioLanguageListener.Base multiAudioLanguageListener;

	private SortedSet<String> audioLanguages;
	private String currentAudioLanguage;

	MultiAudioTrackToLanguageAdapter(VDMSPlayer vdmsPlayer) {
		this.vdmsPlayer = vdmsPlayer;
		this.multiAudioLanguageListener = new MultiAudioLanguageListener.Base();
		// Starts empty so the size checks in registerListener work before the first track callback
		// arrives.
		this.audioLanguages = new TreeSet<>();
		this.currentAudioLanguage = null;

		this.vdmsPlayer.addMultiAudioTrackListener(this);
	}

	@Override
	public void onMultiAudioTrackAvailable() {
		List<MediaTrack> audioTracks = this.vdmsPlayer.getAudioTracks();
		SortedSet<String> newLanguages = new TreeSet<>();
		// Stays null when no track is selected; if several tracks are selected, the last one in
		// the list wins.
		String newSelectedLanguage = null;
		for (MediaTrack audioTrack : audioTracks) {
			String audioTrackLanguage = audioTrack.getLanguage();
			boolean isTrackSelected = audioTrack.isSelected();
			if (isTrackSelected) {
				newSelectedLanguage = audioTrackLanguage;
			}
			// A selected track with a null language still sets the selection above, but null is
			// never added, since a TreeSet with natural ordering cannot compare it.
			if (audioTrackLanguage == null) {
				continue;
			}
			newLanguages.add(audioTrackLanguage);
		}

		// Not a new language or language selection
		if (newLanguages.equals(this.audioLanguages) &&
				Objects.equals(newSelectedLanguage, this.currentAudioLanguage)) {
			return;
		}

		// Stored unmodifiable because getAudioLanguages hands out this reference directly.
		this.audioLanguages = Collections.unmodifiableSortedSet(newLanguages);
		this.currentAudioLanguage = newSelectedLanguage;

		// Example: tracks en, en, fr give {en, fr}, size 2, so the listeners are told; a stream
		// with one language stays silent.
		if (this.audioLanguages.size() > 1) {
			this.multiAudioLanguageListener.onMultiAudioLanguageAvailable(this.audioLanguages, this.currentAudioLanguage);
		}
	}

	void registerListener(MultiAudioLanguageListener MultiAudioLanguageListener) {
		this.multiAudioLanguageListener.registerListener(MultiAudioLanguageListener);

		// Replays the stored state right after registering, so a listener added after the tracks
		// arrived still learns the languages.
		if (this.audioLanguages.size() > 1) {
			this.multiAudioLanguageListener.onMultiAudioLanguageAvailable(this.audioLanguages, this.currentAudioLanguage);
		}
	}

	void unregisterListener(MultiAudioLanguageListener MultiAudioLanguageListener) {
		this.multiAudioLanguageListener.unregisterListener(MultiAudioLanguageListener);
	}

	Set<String> getAudioLanguages() {
		return audioLanguages;
	}

	String getCurrentAudioLanguage() {
		return currentAudioLanguage;
	}

	void destroy() {
		this.vdmsPlayer.removeMultiAudioTrackListener(this);
		this.multiAudioLanguageListener.destroy();
	}
}
