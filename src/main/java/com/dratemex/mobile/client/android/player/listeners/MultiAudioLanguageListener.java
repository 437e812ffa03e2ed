/*
 * Reports the audio languages that are available and the one selected; Base forwards the call to
 * each registered listener.
 */
package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

public interface MultiAudioLanguageListener {
    /**
     * languages is a SortedSet, so listeners get the languages in sorted order.
     */
    default void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {}

    class Base extends VideoEventListenerDispatcher<MultiAudioLanguageListener> implements MultiAudioLanguageListener {
        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
            for (MultiAudioLanguageListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }
    }
}
