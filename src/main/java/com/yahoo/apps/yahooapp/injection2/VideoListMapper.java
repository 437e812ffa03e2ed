package com.yahoo.apps.yahooapp.injection2;

import com.yahoo.apps.yahooapp.model.remote.model.search.SearchVideoResponse;
import com.yahoo.apps.yahooapp.model.remote.model.videohome.VideoListResponse;
import com.yahoo.apps.yahooapp.util.tooltip.AspectRatioParser;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;


import java.util.ArrayList;
import java.util.List;
import io.reactivex.functions.Function;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;

// Maps the first result of a video list response to home video items.
final class VideoListMapper implements Function<VideoListResponse, List<HomeVideoItem.VideoData>> {
    public static final VideoListMapper INSTANCE = new VideoListMapper();

    @Override
    public final List<HomeVideoItem.VideoData> apply(VideoListResponse response) {
        List<HomeVideoItem.VideoData> videoItems = new ArrayList<>();
        VideoListResponse.Channel channel = response.getChannel();
        if (channel != null) {
            List<VideoListResponse.Channel.ResultItem> results = channel.getResult();
            if (results != null) {
                VideoListResponse.Channel.ResultItem resultItem = CollectionsKt.firstOrNull(results);
                if (resultItem != null) {
                    List<VideoListResponse.Channel.ResultItem.Video> videos = resultItem.getVideos();
                    if (videos != null) {
                        List items = CollectionsKt.filterNotNull((Iterable) videos);
                        if (items != null) {
                            for (Object item : items) {
                                VideoListResponse.Channel.ResultItem.Video video = (VideoListResponse.Channel.ResultItem.Video) item;
                                // The tags are parsed into a pair whose a is used as width and b
                                // as height. Both must be Numbers or the casts throw.
                                Pair pair = AspectRatioParser.parseAspectRatio(video.getTags());
                                float width = ((Number) pair.a).floatValue();
                                float height = ((Number) pair.b).floatValue();
                                String videoId = video.getId();
                                String videoTitle = video.getTitle();
                                String providerName = video.getProvider_name();
                                String publishTime = video.getPublish_time();
                                Long viewCount = video.getView_count();
                                String canonicalUrl = video.getSource_canonical_url();
                                // Stays null when there are no thumbnails or none is returned.
                                // VideoData receives it as is.
                                String thumbnailUrl = null;
                                List<SearchVideoResponse.Searchresults.Result.Video.Thumbnail> thumbnails = video.getThumbnails();

                                SearchVideoResponse.Searchresults.Result.Video.Thumbnail thumbnail;
                                if (thumbnails != null) {
                                    thumbnail = CollectionsKt.getOrNull(thumbnails, 0);
                                    if (thumbnail != null) {
                                        thumbnailUrl = thumbnail.getUrl();
                                    }
                                }

                                // The other fields are passed through unchecked and may be null.
                                videoItems.add(new HomeVideoItem.VideoData(videoId, videoTitle, providerName, publishTime, viewCount, canonicalUrl, width, height, thumbnailUrl));
                            }
                        }
                    }
                }
            }
        }

        return videoItems;
    }
}
