/*
 * Renders each weather Resource emitted by the view model into the weather summary layout found
 * under the given root view, choosing the layout state from the resource status.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab;

import android.util.Log;
import android.view.View;

import androidx.lifecycle.Observer;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.model.remote.Resource;
import com.yahoo.apps.yahooapp.util.WeatherIconMapper;
import com.yahoo.apps.yahooapp.view.weather.WeatherListItem;
import com.yahoo.apps.yahooapp.view.weather.WeatherSummaryLayout;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.util.List;

final class WeatherObserver<T> implements Observer<T> {
    private final View view;

    @Override
    public final void onChanged(T value) {
        // The value is cast to Resource whatever T is; a null resource or a null status leaves the
        // layout as it is.
        Resource resource = (Resource) value;
        if (resource != null) {
            Resource.Status status = resource.status;
            if (status == null) {
                return;
            }
            switch (status) {
                case LOADING:
                    WeatherSummaryLayout.applyState((WeatherSummaryLayout) this.view.findViewById(R.id.weather_summary), WeatherSummaryLayout.State.LOADING);
                    return;
                case ERROR:
                    // With no error object, the message part is the text null.
                    StringBuilder stringBuilder = new StringBuilder("Weather load error: ");
                    Error error = resource.error;
                    stringBuilder.append(error != null ? error.getMessage() : null);
                    Log.e(AolMainNewsFragment.TAG, stringBuilder.toString());
                    WeatherSummaryLayout.applyState((WeatherSummaryLayout) this.view.findViewById(R.id.weather_summary), WeatherSummaryLayout.State.FAILED);
                    return;
                case SUCCESS:
                    // Null data changes nothing. An empty item list is reported as a handled
                    // exception, but the layout is still set to DONE with it.
                    List list = (List) resource.data;
                    if (list != null) {
                        if (new WeatherListItem(list).weatherItems.isEmpty()) {
                            String str = ":";
                            YCrashManager.logHandledException(new WeatherIconMapper.WeatherException(new StringBuilder("weatherObserver").append(str).append(" Weather item is empty").toString()));
                        }
                        ((WeatherSummaryLayout) this.view.findViewById(R.id.weather_summary)).setState(WeatherSummaryLayout.State.DONE, new WeatherListItem(list));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * The root view is kept so that each update looks up the summary layout again by id.
     */
    WeatherObserver(View view) {
        this.view = view;
    }
}
