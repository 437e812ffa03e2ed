/*
 * Turns NFL video schedule data into banner models for the UI, exposed through three LiveData
 * fields and a lazily created navigation flag. The view model installs itself as listener of the
 * injected NflVEModuleManager, so presenter data callbacks reach onDataChanged, which picks the
 * live game, fetches it from GameInfoRepository on the io scheduler and posts a success or error
 * result into currentGameLiveData. loadGameCards does the same for a list of scheduled videos into
 * gameListLiveData, and segment changes go straight into videoSegmentLiveData. Rx subscriptions
 * are kept in disposables and cleared in onCleared.
 */
package com.yahoo.apps.yahooapp.nfl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.android.vemodule.models.VEScheduledVideo;
import com.yahoo.apps.yahooapp.events.AppEvents;
import com.yahoo.apps.yahooapp.model.local.view.NflBannerModel;
import com.yahoo.apps.yahooapp.model.remote.model.nfl.GameModel;
import com.yahoo.apps.yahooapp.util.AppConfig;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import org.jetbrains.annotations.NotNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NflViewModel extends ViewModelBase implements NflListener {

    private static final String TAG = "NflViewModel";

    /** Live data for the current game card */
    public final MutableLiveData<NflResult<NflBannerModel>> currentGameLiveData;
    /** Live data for the game list cards */
    public final MutableLiveData<NflResult<List<NflBannerModel>>> gameListLiveData;
    /**
     * Holds the latest (videoId, segmentTitle) pair reported by the module manager.
     */
    public final MutableLiveData<Pair<String, String>> videoSegmentLiveData;

    public final NflVEModuleManager nflVeModuleManager;
    private final AppConfig yahooAppConfig;
    private final GameInfoRepository nflRepository;
    private final Context appContext;
    /**
     * Created on first access through NflLiveDataInitializer, so no MutableLiveData exists until
     * getNflBannerNavigateToNFLFragment is called.
     */
    private final Lazy navigateToNflFragmentLiveData;

    // Constructors
    public NflViewModel(AppConfig yahooAppConfig, NflVEModuleManager nflVEModuleManager,
            GameInfoRepository nflRepository, Context appContext) {
        super();
        this.yahooAppConfig = yahooAppConfig;
        nflVeModuleManager = nflVEModuleManager;
        this.nflRepository = nflRepository;
        this.appContext = appContext;
        // All live data is created before the manager's listener is set at the end of the
        // constructor, so a callback that arrives at once has somewhere to post; the manager keeps
        // a single listener, so a later view model sharing that manager replaces this one.
        this.currentGameLiveData = new MutableLiveData<>();
        this.gameListLiveData = new MutableLiveData<>();
        this.videoSegmentLiveData = new MutableLiveData<>();
        this.navigateToNflFragmentLiveData = LazyKt.lazy(NflLiveDataInitializer.INSTANCE);

        // Listeners
        nflVEModuleManager.listener = this;
    }

    @Override
    public Category getCategory() {
        return Category.NFL;
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Clears the subscriptions from onDataChanged and loadGameCards so fetches still in flight
        // don't post into live data after the view model is gone.
        disposables.clear();
    }

    public void onDataChanged() {
        List<VEScheduledVideo> liveVideos = nflVeModuleManager.getLiveVideos();
        VEScheduledVideo liveVideo = null;
        // Takes the first due video with a non-empty gameId; for videos whose gameIds are "", null
        // and "g1", the third is chosen.
        for (VEScheduledVideo video : liveVideos) {
            if (!TextUtils.isEmpty(video.gameId)) {
                liveVideo = video;
                break;
            }
        }
        if (liveVideo == null) {
            Log.i(TAG, "No live Video");
        }
        // Three outcomes: no such video only logs and leaves currentGameLiveData unchanged, a
        // video failing NflUtils.isLiveVideoRequirementsMet posts an ErrorMessageResult, and a
        // passing one starts the fetch.
        if (liveVideo != null && NflUtils.isLiveVideoRequirementsMet(liveVideo, this.appContext,
                yahooAppConfig)) {
            String gameId = liveVideo.gameId;
            if (gameId != null) {
                // The callbacks need an effectively final reference
                final VEScheduledVideo selectedVideo = liveVideo;
                disposables.add(nflRepository.fetchGame(gameId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(gameModel -> {
                            // Runs on an io thread, hence postValue instead of setValue; nullable
                            // video fields become empty strings so NflBannerModel gets non-null
                            // text.
                            Pair<GameModel.Game.TeamData.Team,
                                    GameModel.Game.TeamData.Team> teams =
                                    NflUtils.findTeams(gameModel);
                            GameModel.Game.TeamData.Team homeTeam = teams.getFirst();
                            GameModel.Game.TeamData.Team awayTeam = teams.getSecond();
                            NflBannerModel gameCardModel = new NflBannerModel(
                                    selectedVideo.uuid,
                                    selectedVideo.thumbnailUrl != null ? selectedVideo.thumbnailUrl : "",
                                    gameModel,
                                    homeTeam,
                                    awayTeam,
                                    (selectedVideo.getLanguageName() != null
                                            ? selectedVideo.getLanguageName() : ""),
                                    selectedVideo.title != null ? selectedVideo.title : ""
                            );
                            // The app-wide availability event fires before the live data update,
                            // in both the success and the error branch.
                            AppEvents.getNflDataAvailable().onNext(Boolean.TRUE);
                            currentGameLiveData.postValue(new NflSuccess<>(gameCardModel));
                        }, exception -> {
                            AppEvents.getNflDataAvailable().onNext(Boolean.FALSE);
                            YCrashManager.logHandledException(exception);
                            currentGameLiveData.postValue(new ErrorResult(exception));
                        }));
            }
        } else if (liveVideo != null) {
            currentGameLiveData.postValue(new ErrorMessageResult("Need Location"));
        }
    }

    /**
     * Loads games cards
     *
     * @param scheduledVideos the video data for these games
     */
    public final void loadGameCards(List<VEScheduledVideo> scheduledVideos) {
        // Each video passes NonEmptyPredicate and then VideoGamesMapper, whose result the
        // subscriber casts to List<NflBannerModel>.
        disposables.add(Observable.fromIterable(scheduledVideos)
                .filter(NonEmptyPredicate.INSTANCE)
                .map(new VideoGamesMapper(nflRepository, new ArrayList<>()))
                .toFlowable(BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribe(
                        gameCardModels -> {
                            AppEvents.getNflDataAvailable().onNext(Boolean.TRUE);
                            gameListLiveData.postValue(new NflSuccess<>((List<NflBannerModel>) gameCardModels));
                        },
                        exception -> {
                            AppEvents.getNflDataAvailable().onNext(Boolean.FALSE);
                            YCrashManager.logHandledException((Throwable) exception);
                            gameListLiveData.postValue(new ErrorResult((Throwable) exception));
                        }
                ));
    }

    @Override
    public final void onVideoSegmentChanged(@NotNull String videoId, @NotNull String segmentTitle) {
        // postValue lets this run on the presenter's callback thread; several posts before the
        // main thread runs collapse to the last pair.
        videoSegmentLiveData.postValue(new Pair<>(videoId, segmentTitle));

    }

    public final MutableLiveData<Boolean> getNflBannerNavigateToNFLFragment() {
        // The raw cast relies on NflLiveDataInitializer always creating a
        // MutableLiveData<Boolean>.
        return (MutableLiveData) navigateToNflFragmentLiveData.getValue();
    }

    /**
     * Companion object
     */
    public static final class NflViewModelCompanion {

        private NflViewModelCompanion() {
        }

    }

    // Static in Java
    public static final NflViewModelCompanion companion =
            new NflViewModelCompanion();
}
