/*
 * Loads a page of home-screen video items from the repository on an I/O thread and publishes the
 * list through the videos LiveData. Each fetch is added to the shared disposables inherited from
 * ViewModelBase, and onCleared clears them so pending fetches stop delivering. Stream errors go to
 * ErrorLogger, which records them as handled exceptions and leaves videos unchanged.
 */
package com.yahoo.apps.yahooapp.viewmodel.video;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.VideoListRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.view.home.adapter.HomeVideoItem;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;


import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class VideoHomeViewModel extends ViewModelBase {
    /**
     * Stays null until the first fetch succeeds, then holds the latest list posted from the
     * background subscription.
     */
    public final MutableLiveData<List<HomeVideoItem.VideoData>> videos;
    private final VideoListRepository videoListRepository;

    public VideoHomeViewModel(VideoListRepository videoListRepository) {
        super();
        Intrinsics.checkParameterIsNotNull(videoListRepository, "videoListRepository");
        this.videoListRepository = videoListRepository;
        videos = new MutableLiveData<>();
    }

    /**
     * Each call starts an independent fetch without cancelling earlier ones, so whichever finishes
     * last sets videos.
     */
    public final void loadVideos(int pageSize) {
        // With subscribeOn and no observeOn, the success callback runs off the main thread, which
        // is why postValue is used rather than setValue.
        this.disposables.add(this.videoListRepository.fetchVideoList(pageSize).subscribeOn(Schedulers.io()).subscribe((Consumer) new Consumer() {
            @Override
            public final void accept(Object t) {
                List list = (List) t;
                VideoHomeViewModel.this.videos.postValue(list);
            }
        }, (Consumer) ErrorLogger.INSTANCE));
    }

    @Override
    public final Category getCategory() {
        return Category.VIDEO_HOME_LIST;
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        this.disposables.clear();
    }

    // Reports stream errors as handled exceptions.
    static final class ErrorLogger<T> implements Consumer {
        /**
         * One shared instance is enough because the logger holds no state.
         */
        public static final ErrorLogger INSTANCE = new ErrorLogger<>();

        ErrorLogger() {
        }

        @Override
        public final void accept(Object throwable) {
            YCrashManager.logHandledException((Throwable) throwable);
        }
    }
}
