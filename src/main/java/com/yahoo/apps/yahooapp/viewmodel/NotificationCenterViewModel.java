/*
 * Supplies the notification center screen: the constructor subscribes to stored notifications
 * published after the first-launch time, merges them with today's coupons through CouponListMapper
 * and CouponNotificationMapper, and posts each result as a Resource in notifications.
 * refreshTechcrunch separately fetches TechCrunch notification history and reports only a boolean
 * through loadingStatus. Both subscriptions sit in disposables, which onCleared clears. The static
 * getters give the mapper classes access to the private context and coupon repository.
 */
package com.yahoo.apps.yahooapp.viewmodel;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import com.yahoo.apps.yahooapp.injection2.CouponRepository;
import com.yahoo.apps.yahooapp.injection2.NotificationCenterRepository;
import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.local.dao.NotificationDao;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.view.notificationcenter.NotificationItem;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;


public final class NotificationCenterViewModel extends ViewModelBase {

    private final Context context;

    private final NotificationCenterRepository notificationRepository;

    private final TechCrunchRepository techcrunchRepository;

    private final CouponRepository couponRepository;

    private final SharedPreferences sharedPreferences;

    /**
     * Carries loading, success or error states; the loading and error states hold an empty list.
     */
    public final MutableLiveData<Resource<List<NotificationItem>>> notifications;

    @Override
    public final Category getCategory() {
        return Category.NOTIFICATION_CENTER;
    }

    @Override
    public final void onCleared() {
        this.disposables.clear();
    }

    /**
     * Each call adds another subscription to disposables; the outcome reaches the UI only as the
     * boolean in loadingStatus, and a failure is logged and reported as false instead of being
     * thrown.
     */
    public final void refreshTechcrunch() {
        this.disposables.add(this.techcrunchRepository.fetchNotificationHistory().subscribeOn(Schedulers.io())
                .subscribe(new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        boolean it = (Boolean) obj;
                        NotificationCenterViewModel.this.loadingStatus.onNext(it);
                        NotificationCenterViewModel.this.loadingStatus.onComplete();
                    }
                }, new Consumer() {
                    @Override
                    public final void accept(Object obj) {
                        Throwable throwable = (Throwable) obj;
                        NotificationCenterViewModel.this.loadingStatus.onNext(Boolean.FALSE);
                        NotificationCenterViewModel.this.loadingStatus.onComplete();
                        YCrashManager.logHandledException(throwable);
                    }
                }));
    }

    public NotificationCenterViewModel(Context context,
                                       NotificationCenterRepository notificationRepository,
                                       TechCrunchRepository techcrunchRepository,
                                       CouponRepository couponRepository,
                                       SharedPreferences sharedPreferences) {
        super();
        this.context = context;
        this.notificationRepository = notificationRepository;
        this.techcrunchRepository = techcrunchRepository;
        this.couponRepository = couponRepository;
        this.sharedPreferences = sharedPreferences;
        this.notifications = new MutableLiveData<>();
        // With no stored first-launch time, 0 is the cutoff passed to getNotificationsPublishedAfter.
        final long firstLaunchTimestamp = this.sharedPreferences.getLong("first_launch_timestamp", 0L);
        NotificationDao dao = this.notificationRepository.notificationDao;
        // flatMap runs CouponListMapper for every emitted notification list, so each change to the
        // rows rereads the coupons, and the 300 ms debounce collapses bursts into one list.
        this.disposables.add(dao.getNotificationsPublishedAfter(firstLaunchTimestamp)
                .flatMap(new CouponListMapper(this)).debounce(300L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).doOnSubscribe(new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        // The loading state is posted once, when the subscription starts.
                        notifications.postValue(Resource.ResourceFactory.loading(Collections.emptyList()));
                    }
                }).subscribe(new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        List list = (List) it;
                        notifications.postValue(Resource.ResourceFactory.success(list));
                    }
                }, new Consumer() {
                    @Override
                    public final void accept(Object it) {
                        Throwable throwable = (Throwable) it;
                        // Any error in the query or the coupon merge ends this subscription, so no
                        // later updates arrive after this error state.
                        notifications.postValue(Resource.ResourceFactory.error(Collections.emptyList(),
                                new Error(throwable)));
                    }
                }));
    }

    /**
     * Static accessor for the private coupon repository, read by CouponListMapper.
     */
    public static final CouponRepository getCouponRepository(NotificationCenterViewModel receiver) {
        return receiver.couponRepository;
    }

    /**
     * Static accessor for the private context, read by CouponNotificationMapper for the title
     * string and item building.
     */
    public static final Context getContext(NotificationCenterViewModel receiver) {
        return receiver.context;
    }
}
