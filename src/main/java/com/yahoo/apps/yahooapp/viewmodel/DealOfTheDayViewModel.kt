/*
 * Turns stored deal-of-the-day rows into display items for the deals LiveData and triggers a
 * network reload of them. refreshDeals subscribes once to the DAO stream and keeps that
 * subscription while it is active. Each emission drops expired deals, formats the rest and posts a
 * Resource. Every call also runs loadDealOfTheDay, whose boolean outcome goes to loadingStatus.
 * Results are posted with postValue because the DAO stream is consumed on the io scheduler without
 * switching to the main thread.
 */
package com.yahoo.apps.yahooapp.viewmodel

import android.text.format.DateUtils
import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.injection2.DealOfTheDayRepository
import com.yahoo.apps.yahooapp.model.local.view.DealItem
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.AppUtils
import com.yahoo.apps.yahooapp.util.Category
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class DealOfTheDayViewModel(private val dodRepository: DealOfTheDayRepository) : ViewModelBase() {
    /**
     * Holds the DAO subscription; a new one is made only when this is null or already disposed,
     * for example after onCleared has cleared disposables.
     */
    private var disposable: Disposable? = null

    fun refreshDeals() {
        if (disposable == null || disposable != null && disposable!!.isDisposed) {
            disposable = dodRepository.dealDao.all
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe { deals.postValue(Resource.ResourceFactory.loading(null)) }
                    .subscribe({ dodEntities ->
                        dodEntities?.let {
                            // drop deals that have already ended
                            it.removeAll { TimeUnit.SECONDS.toMillis(it.endTime) <= System.currentTimeMillis() }
                            // removeAll edits the emitted list in place. endTime is in seconds, so
                            // an endTime of 1000 becomes 1,000,000 ms, and the deal is removed
                            // once the current time reaches that. If no deal survives, an error is
                            // posted instead of an empty success.
                            if (it.isEmpty()) {
                                deals.postValue(Resource.ResourceFactory.error(null, Error("no deals found")))
                                return@subscribe
                            }

                            val itemList = mutableListOf<DealItem>()
                            // This iterates the same list object, which has already been stripped
                            // of ended deals.
                            for (it in dodEntities) {
                                val endsAt = it.endTime.toLong()
                                // Builds relative text from now to the end time, with minute
                                // resolution and abbreviated units.
                                val endTime = DateUtils
                                        .getRelativeTimeSpanString(
                                                TimeUnit.SECONDS.toMillis(endsAt), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS,
                                                DateUtils.FORMAT_ABBREV_RELATIVE)
                                        .toString()
                                // Only the deal URL goes through ensureHttps; the other URLs are
                                // passed on as stored.
                                val dealUrl = AppUtils.Helpers.ensureHttps(it.dealUrl)
                                itemList.add(
                                        DealItem(
                                                it.title,
                                                it.description,
                                                it.withDeal,
                                                it.beforeDeal,
                                                dealUrl,
                                                it.imageUrl,
                                                endTime,
                                                it.providerLogoDark,
                                                it.provider,
                                                it.shareAliasUrl,
                                                TimeUnit.SECONDS.toMillis(endsAt),
                                                it.videoUuid))
                            }
                            // A null emission falls through to the elvis branch, which posts the
                            // same no-deals error.
                            deals.postValue(Resource.ResourceFactory.success(itemList))
                        } ?: deals.postValue(Resource.ResourceFactory.error(null, Error("no deals found")))
                    }, { deals.postValue(Resource.ResourceFactory.error(null, Error(it))) })

            disposables.add(disposable as Disposable)
        }
        // Runs on every refresh, even when the DAO subscription is reused: fresh deals are fetched and
        // loadingStatus gets whether they were saved, or false on error.
        disposables.add(dodRepository.loadDealOfTheDay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Observers receive exactly one value and then completion, on the main thread.
                    loadingStatus.onNext(it)
                    loadingStatus.onComplete()
                },
                        {
                            loadingStatus.onNext(false)
                            loadingStatus.onComplete()
                        }))
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    /**
     * Holds the deals for the UI: loading with null data on subscribe, success with the formatted
     * list, or error with null data.
     */
    val deals = MutableLiveData<Resource<List<DealItem>>>()

    override fun getCategory(): Category {
        return Category.DEAL_OF_THE_DAY
    }

    companion object
}
