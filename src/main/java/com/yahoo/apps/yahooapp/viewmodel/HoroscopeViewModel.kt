/*
 * Supplies today's horoscope to the UI and requests a fresh one for the user's current sign.
 * refreshHoroscope keeps one active subscription to the stored horoscope, which posts success only
 * when the stored row is from the current calendar day. On every call it also fetches for the sign
 * and today's date and reports the outcome of that fetch through loadingStatus. setSign stores a
 * new sign through the repository. isOutdated is the day check used by the stored stream.
 */
package com.yahoo.apps.yahooapp.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.HoroscopeRepository
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.horoscope.HoroscopeItem
import com.yahoo.apps.yahooapp.view.util.HoroscopeSigns
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class HoroscopeViewModel(private val horoscopeRepository: HoroscopeRepository,
                         private val accountManager: YahooAccountManager,
                         private val appContext: Context) : ViewModelBase() {
    /**
     * Holds the subscription to the stored horoscope, which is replaced only when it is missing or
     * disposed.
     */
    private var disposable: Disposable? = null
    val horoscope = MutableLiveData<Resource<HoroscopeItem>>()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun refreshHoroscope() {

        if (disposable == null || disposable != null && disposable!!.isDisposed) {
            // The stream both subscribes and observes on io, so its results are delivered with
            // postValue.
            disposable = horoscopeRepository.dao.horoscope
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .doOnSubscribe { horoscope.postValue(Resource.ResourceFactory.loading(null)) }
                    .subscribe({ horoscopeEntity ->
                        if (isOutdated(horoscopeEntity.timestamp)) {
                            // A row from an earlier day is reported as an error rather than shown.
                            horoscope.postValue(Resource.ResourceFactory.error(null, Error("Data is outdated.")))
                        } else {
                            horoscope.postValue(Resource.ResourceFactory.success(HoroscopeItem(horoscopeEntity)))
                        }
                    }, { throwable -> horoscope.postValue(Resource.ResourceFactory.error(null, Error(throwable))) })
            disposables.add(disposable as Disposable)
        }

        val sign = HoroscopeSigns.Companion.getCurrentSign(appContext)
        // This is the first three characters of the current sign's name, or empty when there is no
        // sign; a seven-letter name yields its first three letters.
        val signName = sign?.name?.substring(0, 3) ?: ""
        val now = Calendar.getInstance().time
        // Locale.US keeps the eight-digit yyyyMMdd form in ASCII digits whatever the device locale
        // is.
        val date = SimpleDateFormat("yyyyMMdd", Locale.US).format(now)
        // This local val shadows the field, so the fetch subscription is tracked only in
        // disposables. doOnSubscribe assigns horoscope.value directly, so refreshHoroscope must
        // run on the main thread.
        val disposable = horoscopeRepository.fetchHoroscope(signName, date, "", "", "")
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { horoscope.value = Resource.ResourceFactory.loading(null) }
                .subscribe({
                    // The fetch's boolean result is emitted once, and the stream is then
                    // completed; on failure false is sent instead.
                    loadingStatus.onNext(it)
                    loadingStatus.onComplete()
                }, {
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                })

        disposables.add(disposable)
    }

    fun setSign(sign: Int) {
        // This only stores the sign; nothing is refreshed here.
        horoscopeRepository.saveSign(sign)
    }

    override fun getCategory(): Category = Category.HOROSCOPE

    companion object {
        // cached data is outdated once the calendar day has changed
        @JvmStatic
        fun isOutdated(timestamp: Long): Boolean {
            // Compares the day of year and the year in the default time zone. A timestamp from
            // 23:59 the previous day is outdated at 00:01. A timestamp on the same day of year but
            // in an earlier year is caught by the year check.
            val cacheCal = Calendar.getInstance()
            cacheCal.timeInMillis = timestamp
            val now = Calendar.getInstance()
            val nowDayOfYear = now.get(Calendar.DAY_OF_YEAR)
            val cacheDayOfYear = cacheCal.get(Calendar.DAY_OF_YEAR)
            return nowDayOfYear != cacheDayOfYear || now.get(Calendar.YEAR) != cacheCal.get(Calendar.YEAR)
        }
    }
}
