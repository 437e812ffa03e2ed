package com.yahoo.canvass.stream.utils.rx

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * This class houses Rx-Java2 Schedulers. It provides transformers to help in cases where you need to do async work
 * or synchronous work in the main thread.
 */
object RxSchedulers {
  private var executor: Executor? = null
  /**
   * Generic transformer that will apply a scheduler backed by the executor on subscribeOn and on Main Thread on
   * observeOn in case of single.
   */
  @Suppress("UNCHECKED_CAST")
  private lateinit var singleTransformer: SingleTransformer<*, *>

  /**
   * Generic transformer that will apply a scheduler backed by the executor on subscribeOn and on Main Thread on
   * observeOn in case of observable.
   */
  @Suppress("UNCHECKED_CAST")
  private lateinit var observableTransformer: ObservableTransformer<*, *>

  /**
   * Generic transformer that will apply Main Thread on subscribeOn and on Main Thread on observeOn in case of
   * observable.
   */
  @Suppress("UNCHECKED_CAST")
  private val mainTransformer: ObservableTransformer<*, *> =
    createTransformer<Any>(AndroidSchedulers.mainThread(), AndroidSchedulers.mainThread())

  /**
   * Generic Transformer to obtain async completable and observe on main thread.
   */
  private lateinit var completableTransformer: CompletableTransformer

  /**
   * Set the Executor that will be used to build the schedulers in this class.
   *
   * @param executor2 An executor to back the Schedulers in this class.
   */
  @JvmStatic
  fun setExecutor(executor2: Executor?) {
    // Passing null clears the executor, so every getter throws again; the previously built
    // transformers stay in place but can no longer be reached.
    executor = executor2
    // The lateinit transformers are only assigned for a non-null executor. A non-null executor
    // therefore implies they are initialized, which is what the getters rely on. Each call builds
    // fresh schedulers from the new executor.
    executor2?.run {
      singleTransformer = SingleSchedulerTransformer<Any>(Schedulers.from(this), AndroidSchedulers.mainThread())
      observableTransformer = createTransformer<Any>(Schedulers.from(this), AndroidSchedulers.mainThread())
      completableTransformer = CompletableSchedulerTransformer(Schedulers.from(this), AndroidSchedulers.mainThread())
    }
  }

  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  fun <T> getSingleTransformer(): SingleTransformer<T, T> {
    if (executor == null) {
      throw IllegalStateException("Must call setExecutor(executor) before invoking " +
        "applySchedulersSubscribeOnAsyncObserveOnMainSingle()")
    }
    return singleTransformer as SingleTransformer<T, T>
  }

  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  fun <T> getObservableTransformer(): ObservableTransformer<T, T> {
    if (executor == null) {
      throw IllegalStateException("Must call setExecutor(executor) before invoking " +
        "applySchedulersSubscribeOnAsyncObserveOnMainObservable()")
    }
    return observableTransformer as ObservableTransformer<T, T>
  }

  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  fun <T> getMainObservableTransformer(): ObservableTransformer<T, T> {
    // This still requires setExecutor2 even though mainTransformer is built from the main thread
    // only and never uses the executor.
    if (executor == null) {
      throw IllegalStateException("Must call setExecutor(executor) before invoking " +
        "applySchedulersSubscribeOnMainObserveOnMainObservable()")
    }
    return mainTransformer as ObservableTransformer<T, T>
  }

  @JvmStatic
  fun getCompletableTransformer(): CompletableTransformer {
    if (executor == null) {
      throw IllegalStateException("Must call setExecutor(executor) before invoking " +
        "applySchedulersSubscribeOnAsyncObserveOnMainCompletable()")
    }
    return completableTransformer
  }

  /**
   * Create a SchedulersTransformer with the designated subscribeOn and observerOn schedulers respectively
   *
   * @param subscribeOn The desired subscribeOn scheduler
   * @param observeOn The desired observeOn scheduler
   */
  private fun <T> createTransformer(subscribeOn: Scheduler, observeOn: Scheduler): ObservableTransformer<T, T> {
    return object : ObservableTransformer<T, T> {
      override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream.subscribeOn(subscribeOn).observeOn(observeOn)
      }
    }
  }

  /**
   * Transformer for the polling streams: a failed poll is retried with the backoff of
   * createRetryTransformer, so polling goes on after a passing network error.
   */
  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  fun <T> getPollingObservableTransformer(): ObservableTransformer<T, T> {
    return RetryTransformer() as ObservableTransformer<T, T>
  }

  @JvmStatic
  fun createRetryTransformer() : ObservableTransformer<Any, Any> {
    return RetryTransformer()
  }

  /**
   * Generic transformer class that will apply the designated schedulers on a single.
   */
  @Suppress("UNCHECKED_CAST")
  private class SingleSchedulerTransformer<T>(val subscribeOn: Scheduler, val observeOn: Scheduler) : SingleTransformer<T, T> {
    override fun apply(upstream: Single<T>): SingleSource<T> {
      return upstream.subscribeOn(subscribeOn).observeOn(observeOn)
    }
  }

  /**
   * Generic transformer class that will apply the designated schedulers on a completable.
   */
  private class CompletableSchedulerTransformer(val subscribeOn: Scheduler, val observeOn: Scheduler) : CompletableTransformer {
    override fun apply(upstream: Completable): CompletableSource {
      return upstream.subscribeOn(subscribeOn).observeOn(observeOn)
    }
  }

  /**
   * Generic transformer class that will apply the retry logic on an observable in case of error: it retries up to
   * maxRetries times with an exponentially growing delay, except on UnknownHostException.
   */
  private class RetryTransformer : ObservableTransformer<Any, Any> {
    override fun apply(upstream: Observable<Any>): ObservableSource<Any> {
      return upstream.retryWhen(RetryErrorsHandler())
    }

    inner class RetryErrorsHandler : Function<Observable<Throwable>, ObservableSource<*>> {
      override fun apply(errors: Observable<Throwable>): ObservableSource<*> {
        // The argument here is maxRetries + 1, which is 4.
        val retryCounts = Observable.range(1, maxRetries + 1)
        return errors.zipWith(retryCounts, RetryPredicate())
          .flatMap(DelayFunction())
      }

      // Passes the retry count on, or rethrows the error once retries are used up or the host is unknown
      inner class RetryPredicate : BiFunction<Throwable, Int, Int> {
        override fun apply(error: Throwable, retryCount: Int): Int {
          // An unknown host is never retried; the error goes straight downstream. The retry count
          // is also checked against maxRetries (3), so any count above 3 rethrows the error
          // instead of passing on.
          if (error is UnknownHostException || retryCount > maxRetries) {
            throw error
          }
          return retryCount

        }

      }

      /**
       * Maps a retry count to a delay of delayBase^retries seconds, truncated to Long. With
       * delayBase 2, counts 1, 2 and 3 give 2, 4 and 8 seconds; a count of 0 gives 1 second.
       */
      inner class DelayFunction : Function<Int, Observable<Long>> {

        override fun apply(retries: Int): Observable<Long> {
          return Observable.timer(
            (delayBase.toDouble().pow(retries.toDouble())).toLong(),
            TimeUnit.SECONDS
          )
        }
      }
    }

    /**
     * These are read by the inner handler classes when they run, and also bound the counts
     * accepted by RetryPredicate.
     */
    private val maxRetries = 3
    private val delayBase = 2
  }
}
