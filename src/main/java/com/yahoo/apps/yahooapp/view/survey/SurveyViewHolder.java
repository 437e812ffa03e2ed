/*
 * Binds the survey card in a stream. bind hooks the action button up to open the survey URL in a
 * custom tab. It hooks the dismiss icon up to store a dismissed flag and notify the
 * SurveyListener, and unbind detaches both. The two click listeners are made once in the
 * constructor and reused on every bind. The preferences come from the app-wide component.
 */
package com.yahoo.apps.yahooapp.view.survey;

import com.yahoo.apps.yahooapp.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher;
import com.yahoo.apps.yahooapp.view.util.customtabs.WebViewFallback;

import kotlin.jvm.internal.Intrinsics;

public final class SurveyViewHolder extends ModuleViewHolder
{

    public SurveyViewHolder(View view, SurveyListener surveylistener)
    {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "itemView");
        Intrinsics.checkParameterIsNotNull(surveylistener, "listener");
        listener = surveylistener;
        ComponentHolder.Companion companion = ComponentHolder.COMPANION;
        // Preferences are fetched from the app-wide component when the holder is built, so that
        // component must be available before any survey card is created.
        prefs = ComponentHolder.Companion.getComponent().getSharedPreferences();
        // Both listeners are created once per holder and reused, so rebinding a recycled holder
        // allocates nothing new.
        actionClickListener = new ActionClickListener();
        dismissClickListener = new DismissClickListener();
    }

    @Override
    public final void bind(StreamItem moduleitem, int i)
    {
        // The item is only null-checked; the card behaves the same whichever item or position is
        // bound.
        Intrinsics.checkParameterIsNotNull(moduleitem, "item");
        // itemView must contain a survey_action Button and a survey_dismiss ImageView. Both are
        // looked up on every bind rather than cached.
        View view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((Button)view.findViewById(R.id.survey_action)).setOnClickListener(actionClickListener);
        view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((ImageView)view.findViewById(R.id.survey_dismiss)).setOnClickListener(dismissClickListener);
    }

    @Override
    public final void unbind()
    {
        // Clearing both listeners leaves a recycled holder with no click handling until it is
        // bound again.
        View view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((Button)view.findViewById(R.id.survey_action)).setOnClickListener(null);
        view = itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        ((ImageView)view.findViewById(R.id.survey_dismiss)).setOnClickListener(null);
    }

    private final View.OnClickListener actionClickListener;
    private final View.OnClickListener dismissClickListener;
    private final SurveyListener listener;
    private final SharedPreferences prefs;

    // Opens the survey page in a custom tab
    private class ActionClickListener
        implements View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            CustomTabLauncher.Companion companion = CustomTabLauncher.companion;
            // The tab is started from the holder's own view context, so the listener keeps no
            // separate context reference.
            Context context = itemView.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "itemView.context");
            CustomTabsIntent customtabsintent = (new CustomTabsIntent.Builder()).build();
            // The survey address is read from a string resource each time the button is tapped.
            Uri uri = Uri.parse(resources.getString(R.string.SURVEY_URL));
            Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.parse(resources.getS\u2026ing(R.string.SURVEY_URL))");
            WebViewFallback webviewfallback = new WebViewFallback(null, false, 3);
            CustomTabLauncher.Companion.launchCustomTabOrFallback(context, customtabsintent, uri, webviewfallback);
        }

        ActionClickListener()
        {
        }
    }


    // Remembers the dismissal and tells the listener
    private class DismissClickListener
        implements View.OnClickListener
    {

        @Override
        public final void onClick(View view)
        {
            // The flag is stored before the listener is notified; because apply updates memory at
            // once, code run by the listener already reads survey_dismissed as true.
            prefs.edit().putBoolean("survey_dismissed", true).apply();
            listener.onSurveyDismiss();
        }


        DismissClickListener()
        {
        }
    }

}
