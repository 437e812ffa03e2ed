/*
 * Exposes coupons to the UI as a LiveData of Resource wrappers and drives a separate
 * loading-status signal. refreshCoupons picks a path by login state. Both paths first re-subscribe
 * to the repository's cached coupon stream, which fills coupons with loading, success or error,
 * and then run one repository call whose outcome goes to loadingStatus. updateCardHidden forwards
 * a clip change and only logs failures. Every subscription is added to disposables, which
 * onCleared clears.
 */
package com.yahoo.apps.yahooapp.viewmodel

import androidx.lifecycle.MutableLiveData
import com.yahoo.apps.yahooapp.account.YahooAccountManager
import com.yahoo.apps.yahooapp.injection2.ClipRepository
import com.yahoo.apps.yahooapp.injection2.CouponRepository
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.util.Category
import com.yahoo.apps.yahooapp.view.coupon.CouponItem
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CouponViewModel(
        val couponRepository: CouponRepository,
        private val mailboxRepository: ClipRepository,
        private val accountManager: YahooAccountManager
) : ViewModelBase() {
    /**
     * Holds the cached-coupons subscription so that a later refresh can dispose it before
     * subscribing again.
     */
    private var disposable: Disposable? = null
    val coupons = MutableLiveData<Resource<List<CouponItem>>>()

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun refreshCoupons() {
        // Logged-in users go through the wssid check; everyone else only triggers the
        // location-based load.
        if (accountManager.isLoggedIn) {
            loadCouponsForUser()
        } else {
            loadCachedCoupons()
        }
    }

    private fun loadCouponsForUser() {
        fetchCoupons()
        disposables.add(couponRepository.hasWssid("")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The boolean from hasWssid is passed on as the loading result, and the stream
                    // is then completed.
                    loadingStatus.onNext(it)
                    loadingStatus.onComplete()
                }, {
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                }))
    }

    private fun loadCachedCoupons() {
        fetchCoupons()
        disposables.add(couponRepository.getGrouponCouponsByLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Results arrive through the cached coupons stream.
                    loadingStatus.onNext(true)
                    loadingStatus.onComplete()
                }, {
                    // Any failure reports false, so observers get one value before completion on
                    // both paths.
                    loadingStatus.onNext(false)
                    loadingStatus.onComplete()
                }))
    }

    fun updateCardHidden(cardId: String, hidden: Boolean) {
        // No subscribeOn is applied, so the clip call runs on whatever scheduler the repository's
        // stream uses.
        disposables.add(mailboxRepository.clipCoupon(cardId, hidden)
                .observeOn(AndroidSchedulers.mainThread())
                // only errors are reported here
                .subscribe({ }, { YCrashManager.logHandledException(it) }))
    }

    private fun fetchCoupons() {
        // Disposing the previous subscription first keeps at most one observer of cachedCoupons
        // per refresh chain.
        disposable?.let { if (!it.isDisposed) it.dispose() }

        disposable?.let { if (!it.isDisposed) return }

        // doOnSubscribe assigns coupons.value directly rather than posting it, and LiveData allows
        // that only on the main thread, so fetchCoupons must be called from there; later emissions
        // reach the main thread through observeOn.
        disposable = couponRepository.cachedCoupons
                .subscribeOn(Schedulers.io())
                .doOnError { YCrashManager.logHandledException(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { coupons.value = Resource.ResourceFactory.loading(emptyList()) }
                .subscribe({ it ->
                    coupons.value = Resource.ResourceFactory.success(it)
                }, {
                    // On error the UI gets an empty list, with the cause wrapped in an Error.
                    coupons.value = Resource.ResourceFactory.error(emptyList(), Error(it))
                    YCrashManager.logHandledException(it)
                })

        // Registering it in disposables means onCleared also ends this subscription.
        disposables.add(disposable as Disposable)
    }

    override fun getCategory(): Category = Category.COUPONS

    companion object
}
