package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.AppResources;
import com.yahoo.apps.yahooapp.model.remote.service.VideoListApiService;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;


import java.util.HashMap;
import java.util.List;
import java.util.Map;
import io.reactivex.Flowable;

public final class VideoListRepository extends BaseRepository {
    public static final Companion Companion = new Companion((byte) 0);
    public VideoListApiService videoListApiService;

    public VideoListRepository() {
    }

    /**
     * page is sent unchanged as "start", alongside a fixed count of 10. Region, language and
     * device type are fixed too.
     */
    public final Flowable<List<HomeVideoItem.VideoData>> fetchVideoList(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("region", "US");
        params.put("lang", "en-US");
        params.put("dev_type", "smartphone-app");
        params.put("count", "10");
        params.put("start", String.valueOf(page));
        // This field is null until the factory has set it.
        VideoListApiService apiService = this.videoListApiService;

        AppConfig appConfig = getYahooAppConfig();
        // Uses the configured channel id when set, otherwise the bundled resource string.
        String channelId = appConfig.config.getString("key_video_tab_channel_id",
                appConfig.context.getString(AppResources.string.VIDEO_TAB_CHANNEL_ID));
        Flowable<List<HomeVideoItem.VideoData>> videoList = apiService.getVideoList(channelId, params).map(VideoListMapper.INSTANCE);
        return videoList;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(byte b) {
            this();
        }
    }
}
