/*
 * Holds the ad break schedule for one piece of content and records which breaks have been watched;
 * it can be saved to and restored from a Parcel. onAdBreaksAvailable pulls the content's break map
 * from VideoAdsSDK and derives a position map and a list of break times through YAdBreaksUtil.
 * Lookups need that call, or a restore from a parcel, to have happened first, because the public
 * constructor leaves every collection null.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class YAdBreaksManager implements Parcelable {
    private LinkedHashMap<Integer, String> adBreaksContentMap;
    private LinkedHashMap<Integer, Integer> adBreaksMap;
    private ArrayList<Integer> adBreaksTime;
    private ArrayList<Integer> adBreaksTimeWatched;

    public void onAdBreaksAvailable() {
        setAdBreaksContentMap(VideoAdsSDK.getAdBreaksForContent());
        initializeAdBreakCollections();
    }

    /**
     * Also replaces the watched list, so calling this again forgets every break already marked
     * watched.
     */
    void initializeAdBreakCollections() {
        adBreaksMap = YAdBreaksUtil.getAdBreaksMap(adBreaksContentMap);
        adBreaksTime = YAdBreaksUtil.getAdBreaksTime(adBreaksContentMap);
        adBreaksTimeWatched = new ArrayList<>();
    }

    void setAdBreaksContentMap(LinkedHashMap<Integer, String> adBreaksContentMap) {
        this.adBreaksContentMap = adBreaksContentMap;
    }

    /**
     * Scans from the end and returns the last listed time not above timeInMilliSec, or null if
     * none qualifies. For example, with times [0, 30000, 60000] and 45000 it returns 30000.
     */
    public Integer getAdBreakAtTime(int timeInMilliSec) {
        int adBreaksTimeSize = adBreaksTime.size();
        for (int j = adBreaksTimeSize-1; j >= 0; j--) {
            Integer adBreakSec = adBreaksTime.get(j);
            if (adBreakSec.intValue() <= timeInMilliSec)
                return adBreakSec;
        }
        return null;
    }

    public boolean hasWatchedAdBreak(Integer adBreakAtTime) {
        return adBreaksTimeWatched.contains(adBreakAtTime);
    }

    /**
     * No duplicate check; repeated calls add the same time again, and hasWatchedAdBreak answers
     * the same either way.
     */
    public void setHasWatchedAdBreak(Integer timeInMilliSec) {
        adBreaksTimeWatched.add(timeInMilliSec);
    }

    public ArrayList<Integer> getAdBreaksTime() {
        return adBreaksTime;
    }

    public Integer getAdBreakPositionAtTime(Integer adBreakAtTime) {
        return adBreaksMap.get(adBreakAtTime);
    }

    public static Creator<YAdBreaksManager> CREATOR = new Creator<YAdBreaksManager>() {

        @Override
        public YAdBreaksManager createFromParcel(Parcel parcel) {
            return new YAdBreaksManager(parcel);
        }

        @Override
        public YAdBreaksManager[] newArray(int size) {
            return new YAdBreaksManager[size];
        }
    };

    /**
     * Restores a YAdBreaksManager from a parcel.
     */
    private YAdBreaksManager(Parcel parcel) {
        // Read order must match writeToParcel: position map, then break times, then watched times.
        // adBreaksContentMap is never written, so a restored instance has no content map.
        adBreaksMap = new LinkedHashMap<>();
        parcel.readMap(adBreaksMap, getClass().getClassLoader());
        adBreaksTime = parcel.readArrayList(getClass().getClassLoader());
        adBreaksTimeWatched = parcel.readArrayList(getClass().getClassLoader());
    }

    public YAdBreaksManager() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeMap(adBreaksMap);
        parcel.writeList(adBreaksTime);
        parcel.writeList(adBreaksTimeWatched);
    }
}
