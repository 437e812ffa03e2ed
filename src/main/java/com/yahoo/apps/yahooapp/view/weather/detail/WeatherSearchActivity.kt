package com.yahoo.apps.yahooapp.view.weather.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.injection2.CouponsConfig
import com.yahoo.apps.yahooapp.model.local.entity.WeatherLocationEntity
import com.yahoo.apps.yahooapp.viewmodel.weather.WeatherLocationSearchViewModel
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import dagger.android.AndroidInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Searches locations by name as the user types and adds the picked one to the saved weather
 * locations. The woeid goes back to the caller under "woeid_extra", so the weather screen can
 * select the new city's page once its data is loaded.
 */
class WeatherSearchActivity : AppCompatActivity(), WeatherSearchAdapter.OnLocationClickListener {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var locationRepository: CouponsConfig

    private lateinit var searchViewModel: WeatherLocationSearchViewModel
    private val searchAdapter = WeatherSearchAdapter(this)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather_search)

        searchViewModel = ViewModelProviders.of(this, viewModelFactory).get(WeatherLocationSearchViewModel::class.java)
        val results = findViewById<RecyclerView>(R.id.rv_weather_search_results)!!
        results.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        results.adapter = searchAdapter

        // Each change of the text is a new query; the view model waits for typing to pause.
        findViewById<EditText>(R.id.et_weather_search)!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchViewModel.queryRelay.onNext(s?.toString()?.trim() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // A failed search shows an empty list.
        searchViewModel.searchLiveData.observe(this, Observer { resource ->
            searchAdapter.setLocations(resource?.data ?: emptyList())
        })
    }

    /**
     * A city already saved is not stored twice; a new one goes after the saved ones.
     */
    override fun onLocationSelected(woeid: Long, locationName: String) {
        val weatherDao = locationRepository.weatherRepository.weatherDao
        disposables.add(weatherDao.getAll()
            .map { saved ->
                if (saved.none { it.woeid == woeid }) {
                    weatherDao.insert(WeatherLocationEntity(woeid, saved.size, System.currentTimeMillis(), locationName))
                }
                woeid
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                setResult(Activity.RESULT_OK, Intent().putExtra("woeid_extra", woeid))
                finish()
            }, { YCrashManager.logHandledException(it) }))
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }
}
