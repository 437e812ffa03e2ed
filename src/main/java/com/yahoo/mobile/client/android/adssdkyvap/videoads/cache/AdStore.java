package com.yahoo.mobile.client.android.adssdkyvap.videoads.cache;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A process-wide static cache of ads in two maps, the main store and the fallback store. Keys are
 * joined with underscores, and getMidRollAdsFor reads the third segment, so the order of segments
 * in each key matters.
 */
public class AdStore {

    public static final String CACHE_ENTRY_MSG = "AdStore: updateAdStore adding Cache Entry:";
    public static Map<String, AdObject> adStore = new ConcurrentHashMap<String, AdObject>();
    public static Map<String, AdObject> adStoreFallBack = new ConcurrentHashMap<String, AdObject>();
    private static Integer adCount = 0;

    //Keeps the AdStoreFallBack keys unique
    private static int fallBackCount = 0;

    /**
     * exceed is the summed duration of the chosen ads minus the target. It is negative when the
     * ads fall short. indexCombo holds indices into the duration-sorted list.
     */
    static class Combination {
        private List indexCombo;
        private Long exceed;

        public Combination(Long exceed, List indexCombo) {
            this.exceed = exceed;
            this.indexCombo = indexCombo;
        }
    }

    public static String updateAdStore(AdObject ad, Integer iadPosition, Integer numberOfAds,
                                       String moduleId) {
        if (ad == null) return null;
        // Builds a key of the form uuid_partner_position_count_module, with the position third. An
        // equal key replaces the ad already stored.
        String key = generateKey(ad, iadPosition, numberOfAds, moduleId);
        adStore.put(key, ad);
        YLog.i("videoadsdk_", CACHE_ENTRY_MSG + key, Constants.LogSensitivity.YAHOO_SENSITIVE);
        adCount++;
        return key;
    }

    public static String updateAdStore(AdObject ad, String adSelectionKey, String moduleId) {
        if (ad == null)
            return null;

        // The key moduleId_adSlotKey has no third segment unless the ids contain underscores, so
        // getMidRollAdsFor normally skips these entries.
        String key = generateKey(adSelectionKey, moduleId);
        adStore.put(key, ad);
        YLog.i("videoadsdk_", CACHE_ENTRY_MSG + key, Constants.LogSensitivity.YAHOO_SENSITIVE);
        adCount++;
        return key;
    }

    public static String updateAdStoreFallBack(AdObject adFallBack, String moduleId, String adSlotId){
        // Fallback entries are kept apart from the main store, and purgeAdStore leaves them in
        // place.
        if(adFallBack == null) return null;
        String key = generateKeyFallBack(moduleId,adSlotId);
        adStoreFallBack.put(key,adFallBack);
        YLog.i("videoadsdk_", CACHE_ENTRY_MSG + key, Constants.LogSensitivity.YAHOO_SENSITIVE);
        return key;
    }

    public static String updateAdStore(AdObject ad, String purpose, String modId,
                                       String adSelKey, int position, int count, String adPartnerId) {
        if (ad == null) return null;
        // Here the third segment is adSelKey, so getMidRollAdsFor compares the requested position
        // against adSelKey for these entries.
        String key = generateKey(purpose, modId, adSelKey, position, count, adPartnerId);
        adStore.put(key, ad);
        YLog.i("videoadsdk_", CACHE_ENTRY_MSG + key, Constants.LogSensitivity.YAHOO_SENSITIVE);
        adCount++;
        return key;
    }

    public static String generateKey(String moduleId, String adSlotKey) {
        return moduleId + "_" + adSlotKey;
    }

    public static String generateKeyFallBack(String moduleId, String adSlotId){
        // The counter makes every call return a new key, so repeated slots do not overwrite each
        // other. Module "m" and slot "s" on the second call give "m_2_s_f".
        fallBackCount++;
        return moduleId + "_" + fallBackCount + "_" + adSlotId + "_f";
    }


    private static String generateKey(String purpose, String modId,
                                      String adSelKey, int iadPosition, int numberOfAds, String adPartnerId) {
        return purpose + "_" + modId + "_" + adSelKey + "_" + iadPosition + "_" + numberOfAds + "_" +
                adPartnerId;
    }

    private static String generateKey(AdObject ad, Integer iadPosition, Integer numberOfAds,
                                      String moduleId) {
        // Keeps only the text before the first underscore, so "abc_def" gives "abc". This stops
        // the partner from adding segments ahead of the position.
        String[] splitStr = MvidParserObject.getAdNetwork().split("_");
        String partnerId = splitStr[0];
        //key is made by combining the UUID, adPartner, AdPositionRequested, number of Ads returned and module id
        return MvidParserObject.getUuid() + "_" + partnerId + "_" + iadPosition + "_" +
               numberOfAds + "_" + moduleId;
    }

    /**
     * Use this method to clear the contents of the cache
     */
    public static void purgeAdStore() {
        // Only the main store is cleared.
        adCount = 0;
        adStore.clear();
    }

    /**
     * Returns the ad call response from the ad store cache for the given key
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getAdCallResponseForKey(String key) {
        LinkedHashMap<String, VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(key) && adStore.containsKey(key)) {
            adCallResponses.put(key, generateAdCallResponse(key));
        }
        return adCallResponses;
    }

    /**
     * Returns the ad object which matches the given key
     *
     * @param key Represents the key associated with the Ad
     * @return adObject that matches the key
     */
    public static AdObject getAdWithKey(String key) {
        if (key != null && !adStore.isEmpty() && adStore.containsKey(key)) {
            return adStore.get(key);
        }
        return null;
    }

    /**
     * The ad must be in the store, or ad.getAdId() throws; callers check the key or take it from
     * keySet. A malformed media URL fires a beacon and returns an empty response. A malformed
     * click-through URL is ignored, and the response is kept without it.
     */
    private static VideoAdCallResponse generateAdCallResponse(String key) {
        AdObject ad = adStore.get(key);
        VideoAdCallResponse content = new VideoAdCallResponse();
        content.setAdId(ad.getAdId());
        content.setCreativeAdId(ad.getCreativeAdId());
        content.setDuration(ad.getDuration());

        if(!CollectionUtil.isNullOrEmpty(ad.getMediaFiles())){
            // Only the last media file in the list is used.
            MediaFile mediaFile = (MediaFile) ad.getMediaFiles().get(ad.getMediaFiles().size() - 1);
            try {
                content.setAdUrl(new URL(mediaFile.getLink()));
            } catch (MalformedURLException e) {
                YLog.i("videoadsdk_", "AdStore: generateAdCallResponse has malformed Url", Constants.LogSensitivity.YAHOO_SENSITIVE);
                VideoAdsSDK.fireInstrumentationBeacon("noad",
                        Constants.ErrorTypes.URLError, key);
                return new VideoAdCallResponse();
            }
        }

        if (ad.getClickThroughUrl() != null) {
            try {
                content.setClickThroughUrl(new URL(ad.getClickThroughUrl()));
            } catch (MalformedURLException e) {
            }
        }
        return content;
    }

    /**
     * Removes an cache entry from the AdStore which matches the given key
     *
     * @param adStoreKey Represents the key associated with the Ad
     */
    public static void removeCacheEntry(String adStoreKey) {
        if (!TextUtils.isEmpty(adStoreKey) && AdStore.adStore.containsKey(adStoreKey)) {
            YLog.i("videoadsdk_", "AdStore: removeCacheEntry removing Cache Entry:" + adStoreKey, Constants.LogSensitivity.YAHOO_SENSITIVE);
            AdStore.adStore.remove(adStoreKey);
            adCount--;
        }
    }

    /**
     * Returns all the ad call responses which match the required ad position
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsFor(Integer adPosition) {
        LinkedHashMap<String, VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        Set<String> keys = adStore.keySet();
        // The iteration is weakly consistent, so entries added or removed meanwhile do not throw
        // ConcurrentModificationException.
        for (String key : keys) {
            //the third part of the key holds the ad position
            String[] position = key.split("_");
            // For example, key "u_p_2_3_m" matches adPosition 2. split never returns null.
            if (position != null && position.length >= 3 &&
                    adPosition.toString().equals(position[2])) {
                adCallResponses.put(key, generateAdCallResponse(key));
            }
        }
        return adCallResponses;
    }

    /**
     * Returns every entry, whatever its position.
     */
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsForLive() {
        LinkedHashMap<String, VideoAdCallResponse> adCallResponses = new LinkedHashMap<>();
        Set<String> keys = adStore.keySet();
        for (String key : keys) {
            adCallResponses.put(key, generateAdCallResponse(key));
        }
        return adCallResponses;
    }

    /**
     * method to find best adpod ad ids using timeline list.
     */
    public static LinkedHashMap<String, VideoAdCallResponse> findBestCombination(final long timeLineTotalAdDuration) {

        LinkedHashMap<String, AdObject> adStored = new LinkedHashMap<>();
        LinkedHashMap<String, VideoAdCallResponse> selectedAdStore = new LinkedHashMap<>();
        List<Map.Entry<String, AdObject>> sortedEntriesByDuration;
        List<Long> adsDurationList = new ArrayList<>();
        List<String> adIds = new ArrayList<>();

        if (isAdStoreEmptyAfterDurationFilter()) {
            return selectedAdStore;
        }
        /*
         * sortedEntriesByDuration - the ad store entries sorted by duration in ascending order.
         */
        sortedEntriesByDuration = sortAdStoreEntriesBasedOnAdDuration();


        for (Map.Entry<String, AdObject> adStoredEntries : sortedEntriesByDuration) {
            adStored.put(adStoredEntries.getKey(), adStoredEntries.getValue());
            adsDurationList.add(adStoredEntries.getValue().getDuration());
            adIds.add(adStoredEntries.getKey());
        }

        /**
         * getBestIndexCombo will make the combination of available durations in ad reponses and timeLine Duration.
         * exceed will be less with the respective combinations.
         */
        List<Integer> indexList = getBestIndexCombo(timeLineTotalAdDuration, adsDurationList);

        //to add selected adId to VideoAdCallResponse list
        Map<String, AdObject> selectedAdStoredEntries = new LinkedHashMap<>();
        if (indexList != null && !indexList.isEmpty()) {
            for(int index = 0; index < indexList.size(); index++) {
                int selectedIndex = indexList.get(index);
                // Indices in a combination are distinct, so no ad is added twice.
                selectedAdStoredEntries.put(adIds.get(selectedIndex), adStored.get(adIds.get(selectedIndex)));
            }
            for (String adId : selectedAdStoredEntries.keySet()) {
                selectedAdStore.put(adId, generateAdCallResponse(adId));
            }
        }

        return selectedAdStore;
    }

    /**
     * Tries each start index and keeps a later combination only when its exceed is zero or more
     * and no larger than the best so far. Ties go to the later start, and an exact fit stops the
     * search. For durations [10,15,20] and a target of 30, start 0 gives [0,2] with exceed 0.
     */
    private static List getBestIndexCombo(final long timeLineTotalAdDuration, List<Long> adsDurationList) {
        Long minExceed = null;
        List<Integer> combinationIndexList = null;
        for (int i = 0; i < adsDurationList.size(); i++) {
            Combination combination = getCombination(adsDurationList, timeLineTotalAdDuration, i);
            if (minExceed == null || (combination.exceed >= 0 && combination.exceed <= minExceed)) {
                minExceed = combination.exceed;
                combinationIndexList = combination.indexCombo;
            }
            if (minExceed == 0 && combinationIndexList != null) {
                break;
            }
        }
        return combinationIndexList;
    }

    /**
     * This logic will sort the ad store entries by ad duration.
     *
     * @return the sorted entries
     */
    private static List<Map.Entry<String, AdObject>> sortAdStoreEntriesBasedOnAdDuration() {
        List<Map.Entry<String, AdObject>> list = new ArrayList<>(adStore.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, AdObject>>() {
            @Override
            public int compare(Map.Entry<String, AdObject> entry1, Map.Entry<String, AdObject> entry2) {
                // Durations are unboxed here, so this must run after
                // isAdStoreEmptyAfterDurationFilter has removed null durations.
                return entry1.getValue().getDuration().compareTo(entry2.getValue().getDuration());
            }
        });
        return list;
    }

    /**
     * This algorithm will produce the best possible adcombination for available ads and timeline
     * duration.point to be considered is exceed should be less.
     *
     * @param currentStartIndex : Start index of adDurations which will make combination with timeLine
     *                          Ad Duration.
     * @param timeLineDuration  : timeLine Ad Duration.
     * @param adDurations       : duration of all the ads available in adStore.
     * @return :           returns best combination for an adpod.
     */

    private static Combination getCombination(List<Long> adDurations, final long timeLineDuration, int currentStartIndex) {
        List<Integer> indexCombo = new ArrayList<>();
        int executionCount = 0;
        Long minExceed = null;
        for (int j = currentStartIndex + 1; j <= adDurations.size(); j++) {
            List<Integer> currentIndexCombo = new ArrayList<>();
            long currentExceed = 0;
            long sum = 0;
            int offset = -1;
            int i = currentStartIndex;
            //adds the start ad, then the ads from index j onward, until the timeline duration is reached
            while (i < adDurations.size()) {
                executionCount++;
                sum = sum + adDurations.get(i);
                currentExceed = (sum - timeLineDuration);
                currentIndexCombo.add(i);
                if (currentExceed >= 0) {
                    break;
                }
                offset++;
                // On the first pass offset becomes 0, so the second ad added is the one at index
                // j.
                i = j + offset;
            }

            if (minExceed == null || (currentExceed >= 0 && currentExceed <= minExceed)) {
                minExceed = currentExceed;
                indexCombo = currentIndexCombo;
            }

            //minExceed=0 is the best case scenario
            if (minExceed == 0 || executionCount > 100) {
                break;
            }
        }
        return new Combination(minExceed, indexCombo);
    }

    /**
     * first it filters the ads from adStore with mAdDuration null or length zero.
     * and then checks whether adStore is empty.
     */
    private static boolean isAdStoreEmptyAfterDurationFilter(){
        List<String> chosenUuid = new ArrayList<>();
        if (AdStore.adStore != null && !AdStore.adStore.isEmpty()) {
            List<Map.Entry<String, AdObject>> adStoreList = new ArrayList<>(AdStore.adStore.entrySet());

            for (Map.Entry<String, AdObject> keyValue : adStoreList) {

                if (keyValue.getValue().getDuration() == null || keyValue.getValue().getDuration() <= 0) {
                    chosenUuid.add(keyValue.getKey());
                }
            }

            if (!chosenUuid.isEmpty()) {
                for (String uuid : chosenUuid) {
                    AdStore.removeCacheEntry(uuid);
                }
            }
            if (AdStore.adStore == null || AdStore.adStore.isEmpty()) {
                return true;
            }
        }else{
            return true;
        }
        return false;
    }
}
