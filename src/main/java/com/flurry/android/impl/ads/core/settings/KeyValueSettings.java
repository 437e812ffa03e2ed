package com.flurry.android.impl.ads.core.settings;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class KeyValueSettings {

    public interface KeyValueSettingsListener {
        void onSettingUpdate(String key, Object newValue);
    }

    private Map<String, Object> settingsContainer = new HashMap<>();
    private Map<String, List<KeyValueSettingsListener>> listenersMap = new HashMap<>();

    public synchronized void setSetting(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        // Only a real change notifies: setting "a" to 5 twice fires listeners once, and setting
        // null on an absent key fires nothing. Storing null removes the key, so getSetting returns
        // null both for unset and for cleared keys.
        if (!equals(value, settingsContainer.get(key))) {
            if (value == null) {
                settingsContainer.remove(key);
            } else {
                settingsContainer.put(key, value);
            }
            notifyListeners(key, value);
        }
    }

    /**
     * Null-safe equality: two nulls match, and a null never matches a non-null value.
     */
    private boolean equals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    private void notifyListeners(String key, Object value) {
        if (listenersMap.get(key) != null) {
            for (KeyValueSettingsListener listener : listenersMap.get(key)) {
                listener.onSettingUpdate(key, value);
            }
        }
    }

    public synchronized Object getSetting(String key) {
        return settingsContainer.get(key);
    }

    public synchronized void addSubscriberForObject(String key, KeyValueSettingsListener listener) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (listener == null) {
            return;
        }

        List<KeyValueSettingsListener> listenersList = listenersMap.get(key);

        if (listenersList == null) {
            listenersList = new LinkedList<>();
        }

        // The same listener can be added twice and is then called twice per change;
        // removeSubscriberForObject takes off one occurrence.
        listenersList.add(listener);
        listenersMap.put(key, listenersList);

    }

    public synchronized boolean removeSubscriberForObject(String key, KeyValueSettingsListener listener) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        List<KeyValueSettingsListener> listenersList = listenersMap.get(key);

        if (listenersList == null) {
            return false;
        }

        return listenersList.remove(listener);
    }

    /**
     * Clears values without notifying listeners, and leaves subscriptions in place.
     */
    public synchronized void removeAllValues() {
        settingsContainer.clear();
    }

    public synchronized void removeAllSubscribers() {
        listenersMap.clear();
    }
}
