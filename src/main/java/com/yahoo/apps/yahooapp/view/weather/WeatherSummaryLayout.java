/*
 * Home-page weather card that inflates its own layout and shows either current weather or one of
 * three error layouts, driven by setState. DONE with a non-empty item goes to showWeather, which
 * refreshes location permission state, fills the icon, city and high temperature from the first
 * item, and makes the card open the detail screen. DONE with a null or empty item, or FAILED, goes
 * to showError, and LOADING changes nothing. Child views are looked up through the findViewCached
 * map, and location permission requests and taps are reported through Analytics.
 */
package com.yahoo.apps.yahooapp.view.weather;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.AppUtils;
import com.yahoo.apps.yahooapp.util.LocationUtils;
import com.yahoo.apps.yahooapp.util.WeatherIconMapper;
import com.yahoo.apps.yahooapp.view.weather.detail.WeatherDetailActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Calendar;
import java.util.HashMap;

/**
 * A summary of weather for home page view.
 */
public final class WeatherSummaryLayout extends ConstraintLayout {
  public static final Companion Companion = new Companion();

  /**
   * Every constructor inflates the summary layout into this view with attachToRoot true, so the
   * layout's views become children of this ConstraintLayout.
   */
  @SuppressWarnings("unused")
  public WeatherSummaryLayout(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    inflateLayout(context);
  }

  @SuppressWarnings("unused")
  public WeatherSummaryLayout(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    inflateLayout(context);
  }

  /**
   * Maps a view id to the view found by findViewById; created lazily on the first lookup.
   */
  private HashMap viewCache;

  public WeatherSummaryLayout(Context context) {
    super(context);
    inflateLayout(context);
  }

  private void inflateLayout(Context context) {
    LayoutInflater.from(context).inflate(R.layout.layout_weather_summary, this, true);
  }

  /**
   * Set true once showWeather passes the alive check; set false by showError and when the activity
   * is no longer alive.
   */
  private boolean locationGranted;

  public enum State {
    LOADING,
    DONE,
    FAILED
  }

  /**
   * Always passes a null item, so applying DONE through this path ends in showError, the same as
   * FAILED.
   */
  public static void applyState(WeatherSummaryLayout view, State state) {
    view.setState(state, null);
  }

  public final void setState(State state, WeatherListItem weatherItem) {
    Intrinsics.checkParameterIsNotNull(state, "state");

    // When no activity is found for this view, the whole call does nothing, whatever the state.
    Activity activity = AppUtils.Companion.findActivity(this);
    if (activity != null) {
      switch (state) {
        case LOADING:
          break;
        case DONE:
          // A DONE state with nothing to show is treated as an error rather than leaving stale
          // weather on screen.
          if ((weatherItem == null) || weatherItem.weatherItems.isEmpty()) {
            showError(activity);
          } else {
            showWeather(weatherItem, activity);
          }
          break;
        case FAILED:
          showError(activity);
          break;
      }
    }
  }

  private final void showWeather(WeatherListItem weatherItem, Activity activity) {
    // A dead activity leaves the views untouched and only clears the flag.
    if (!AppUtils.Companion.isActivityAlive(activity)) {
      locationGranted = false;
      return;
    } else {
      // Refreshes the location state before reading the permission flag, so the ask or granted
      // icon matches the current permission.
      LocationUtils.INSTANCE.updateLocationState(activity);
      setPermissionState(LocationUtils.INSTANCE.getPermissionGranted(), activity);
    }

    ImageView permissionIcon =
        (ImageView) findViewCached(R.id.iv_weather_ask_permission);
    Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
    // Restores accessibility for the permission icon, undoing what updateAccessibility set during
    // showError.
    permissionIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

    // Only the first conditions item is shown; setState has already ruled out an empty list here.
    WeatherConditionsItem weatherItem0 = weatherItem.weatherItems.get(0);

    locationGranted = true;

    // Makes the weather card visible and hides the inline error message before its contents are
    // filled in.
    showWeatherCard();

    ((ImageView) findViewCached(R.id.iv_weather_condition)).setImageResource(
        WeatherIconMapper.INSTANCE.getWeatherHeaderIcon(
            weatherItem0.temperature,
            WeatherIconMapper.INSTANCE.isNightTime(
                Calendar.getInstance().getTimeInMillis(), "")
        ));

    TextView city = (TextView) findViewCached(R.id.weatherCity);
    Intrinsics.checkExpressionValueIsNotNull(city, "weatherCity");
    city.setVisibility(View.VISIBLE);
    TextView temperature =
        (TextView) findViewCached(R.id.tv_weather_temperature);
    Intrinsics.checkExpressionValueIsNotNull(temperature, "tv_weather_temperature");
    temperature.setVisibility(View.VISIBLE);

    // Falls back to an empty string when the context, the application context or the mapper result
    // is null, so setText never receives null; the text uses highTemperature while the icon uses
    // temperature.
    Context context = getContext();
    String temperatureText;
    if (context != null) {
      Context appContext = context.getApplicationContext();
      if (appContext != null) {
        temperatureText = WeatherIconMapper.INSTANCE.getTemperatureText(
            appContext, weatherItem0.highTemperature);
        if (temperatureText == null) {
          temperatureText = "";
        }
      } else {
        temperatureText = "";
      }
    } else {
      temperatureText = "";
    }
    String cityText = weatherItem0.city;

    // Same ids as above; the cache returns the same view instances.
    TextView cityTextView =
        (TextView) findViewCached(R.id.weatherCity);
    Intrinsics.checkExpressionValueIsNotNull(cityTextView, "weatherCity");
    cityTextView.setText(cityText);
    TextView temperatureTextView =
        (TextView) findViewCached(R.id.tv_weather_temperature);
    Intrinsics.checkExpressionValueIsNotNull(temperatureTextView, "tv_weather_temperature");
    temperatureTextView.setText(temperatureText);

    ConstraintLayout composite =
        (ConstraintLayout) findViewCached(R.id.weather_card_background);

    // This replaces any permission-request listener that showError put on the card; without a
    // network connection a tap does nothing and no event is sent.
    composite.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        // Weather Detail.
        if (AppUtils.Companion.isNetworkConnected(it.getContext())) {
          Intent intent = new Intent(activity, WeatherDetailActivity.class);
          activity.startActivity(intent);
          trackWeatherTap("weatherbar");
        }
      }
    });

  }

  /**
   * There are three cases. Location services off, or on with permission granted: the weather card
   * is hidden and the error card asks to turn on location, or says the weather is not available.
   * Permission missing: the error card is hidden, the message shows inside the weather card, and
   * tapping the card asks for permission.
   */
  private final void showError(Activity activity) {
    // Each branch assigns the message, which is also used as the view's content description at the
    // end.
    String errorText;
    locationGranted = false;

    // Location services are checked first, so with location off the enable-location message wins
    // even if permission is also missing.
    if (!LocationUtils.INSTANCE.getLocationEnabled()) {
      findViewCached(R.id.weather_error_card_background).setVisibility(View.VISIBLE);
      ConstraintLayout weatherBg = (ConstraintLayout) findViewCached(R.id.weather_card_background);
      Intrinsics.checkExpressionValueIsNotNull(weatherBg, "weather_card_background");
      weatherBg.setVisibility(View.GONE);

      ImageView permissionIcon = (ImageView) findViewCached(R.id.iv_weather_ask_permission);
      Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
      permissionIcon.setVisibility(View.GONE);

      errorText = getResources().getString(R.string.weather_enable_location);
      Intrinsics.checkExpressionValueIsNotNull(errorText, "resources.getString(R.st\u2026.weather_enable_location)");
      TextView errorMessage = (TextView) findViewCached(R.id.tv_weather__error_message);
      Intrinsics.checkExpressionValueIsNotNull(errorMessage, "tv_weather__error_message");
      errorMessage.setText(errorText);
    } else if (LocationUtils.INSTANCE.getPermissionGranted()) {
      findViewCached(R.id.weather_error_card_background).setVisibility(View.VISIBLE);
      ConstraintLayout weatherBg = (ConstraintLayout) findViewCached(R.id.weather_card_background);
      Intrinsics.checkExpressionValueIsNotNull(weatherBg, "weather_card_background");
      weatherBg.setVisibility(View.GONE);

      ImageView permissionIcon = (ImageView) findViewCached(R.id.iv_weather_ask_permission);
      Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
      permissionIcon.setVisibility(View.GONE);

      errorText = getResources().getString(R.string.weather_error);
      Intrinsics.checkExpressionValueIsNotNull(errorText, "resources.getString(R.string.weather_error)");
      TextView errorMessage = (TextView) findViewCached(R.id.tv_weather__error_message);
      Intrinsics.checkExpressionValueIsNotNull(errorMessage, "tv_weather__error_message");
      errorMessage.setText(errorText);
    } else {
      // Location on but permission missing: the message appears inside the weather card, with the
      // error icon in place of the condition icon.
      ConstraintLayout errorBg = (ConstraintLayout) findViewCached(R.id.weather_error_card_background);
      Intrinsics.checkExpressionValueIsNotNull(errorBg, "weather_error_card_background");
      errorBg.setVisibility(View.GONE);

      ImageView weatherIcon = (ImageView) findViewCached(R.id.iv_weather_condition);
      Resources resources = getResources();
      Context context = getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      weatherIcon.setImageDrawable(resources.getDrawable(R.drawable.ic_weather_error, context.getTheme()));

      TextView errorMessage = (TextView) findViewCached(R.id.tv_error_message);
      Intrinsics.checkExpressionValueIsNotNull(errorMessage, "tv_error_message");
      errorMessage.setVisibility(View.VISIBLE);

      errorText = getResources().getString(R.string.weather_enable_location);
      Intrinsics.checkExpressionValueIsNotNull(errorText, "resources.getString(R.st\u2026.weather_enable_location)");
      TextView errorMessage2 = (TextView) findViewCached(R.id.tv_error_message);
      Intrinsics.checkExpressionValueIsNotNull(errorMessage2, "tv_error_message");
      errorMessage2.setText(errorText);

      ConstraintLayout weatherBg = (ConstraintLayout) findViewCached(R.id.weather_card_background);

      // The listener stays on the card until a later showWeather replaces it with the
      // detail-screen listener.
      weatherBg.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
          requestLocationPermission(activity);
        }
      });

    }
    // All three branches take the permission icon out of accessibility and set this view's
    // description to the shown message, so a screen reader announces it.
    updateAccessibility();
    setContentDescription(errorText);
  }

  private final void showWeatherCard() {
    // Show header.
    ConstraintLayout weatherBg =
        (ConstraintLayout) findViewCached(R.id.weather_card_background);
    Intrinsics.checkExpressionValueIsNotNull(weatherBg, "weather_card_background");
    weatherBg.setVisibility(View.VISIBLE);
    TextView errorMessage = (TextView) findViewCached(R.id.tv_error_message);
    Intrinsics.checkExpressionValueIsNotNull(errorMessage, "tv_error_message");
    errorMessage.setVisibility(View.GONE);
    // TODO :localise
    setContentDescription("TODO weather conditions");
  }

  /**
   * Granted shows the granted icon and removes the ask icon's listener; otherwise the ask icon is
   * shown and tapping it logs a "location" tap, then requests permission.
   */
  private final void setPermissionState(boolean granted, final Activity activity) {
    if (granted) {
      ImageView permissionIcon =
          (ImageView) findViewCached(R.id.iv_weather_ask_permission);
      Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
      permissionIcon.setVisibility(View.GONE);
      ImageView grantedIcon =
          (ImageView) findViewCached(R.id.weather_permission_granted_icon);
      Intrinsics.checkExpressionValueIsNotNull(grantedIcon, "weather_permission_granted_icon");
      grantedIcon.setVisibility(View.VISIBLE);
      ((ImageView) findViewCached(R.id.iv_weather_ask_permission))
          .setOnClickListener(null);
    } else {
      ImageView permissionIcon =
          (ImageView) findViewCached(R.id.iv_weather_ask_permission);
      Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
      permissionIcon.setVisibility(View.VISIBLE);
      ImageView grantedIcon =
          (ImageView) findViewCached(R.id.weather_permission_granted_icon);
      Intrinsics.checkExpressionValueIsNotNull(grantedIcon, "weather_permission_granted_icon");
      grantedIcon.setVisibility(View.GONE);
      ((ImageView) findViewCached(R.id.iv_weather_ask_permission))
          .setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
              trackWeatherTap("location");
              requestLocationPermission(activity);
            }
          });
    }

  }

  // Hides the permission icon from accessibility services.
  private final void updateAccessibility() {
    ImageView permissionIcon =
        (ImageView) findViewCached(R.id.iv_weather_ask_permission);
    Intrinsics.checkExpressionValueIsNotNull(permissionIcon, "iv_weather_ask_permission");
    permissionIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
  }

  /**
   * Weather events.
   */
  public static final void trackWeatherTap(final String sec) {
    // Sends a weather_tap event with page "home", parent section "weather" and the given section;
    // callers here pass "weatherbar" and "location".
    Analytics analytics2 = Analytics.INSTANCE;
    Analytics.event("weather_tap")
        .param("pt", "home")
        .param("p_sec", "weather")
        .param("sec", sec)
        .send();
  }

  /**
   * Logs the dialog event before asking for fine location; the activity receives the result with
   * the same request code, 100.
   */
  public static final void requestLocationPermission(final Activity activity) {
    Analytics analytics2 = Analytics.INSTANCE;
    Analytics.event("location_permission_dialog")
        .param("pt", "home")
        .param("p_sec", "weather")
        .send();
    ActivityCompat.requestPermissions(activity,
        new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
        100);
  }

  /**
   * The first call for an id searches the hierarchy and stores the result, and later calls return
   * the stored view; a null result is stored too, but because get then returns null, the search
   * repeats on every call.
   */
  private View findViewCached(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }
    View view = (View)this.viewCache.get(Integer.valueOf(id));
    View result = view;
    if (view == null)
    {
      view = findViewById(id);
      viewCache.put(id, view);
      result = view;
    }
    return result;
  }

  /**
   * Holds no members; the helpers above are static methods on the outer class.
   */
  public static final class Companion {
    private Companion() {
    }
  }

}
