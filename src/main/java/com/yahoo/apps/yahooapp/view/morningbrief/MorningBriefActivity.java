/*
 * Shows the morning brief as a news substream. observeStream gets a MorningBriefViewModel from the
 * activity's factory and starts a background refresh of the brief list named in the launching
 * intent. It then feeds the view model's articles LiveData to a ViewStateObserver, which fills the
 * adapter. Views found by id are kept in a per-activity map so repeat lookups skip findViewById.
 * Pressing back on a task-root instance opens MainActivity, and the first resume with
 * hasNotification set records a cold-start timing.
 */
package com.yahoo.apps.yahooapp.view.morningbrief;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quatador.mobile.analytics.performance.PerformanceUtil;
import com.yahoo.apps.yahooapp.view.home.MainActivity;
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter;
import com.yahoo.apps.yahooapp.view.news.substream.NewsSubStreamActivity;
import com.yahoo.apps.yahooapp.viewmodel.MorningBriefErrorObserver;
import com.yahoo.apps.yahooapp.viewmodel.MorningBriefLoadingObserver;
import com.yahoo.apps.yahooapp.viewmodel.MorningBriefViewModel;

import io.reactivex.functions.Consumer;

import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MorningBriefActivity extends NewsSubStreamActivity
{

    public static final Companion companion = new Companion((byte)0);

    public MorningBriefActivity()
    {
    }

    @Override
    public final View findCachedViewById(int i)
    {
        // The map is created lazily on the first lookup, so an activity that never looks up a view
        // never allocates it.
        if (viewCache29 == null)
            viewCache29 = new HashMap();
        View view1 = (View)viewCache29.get(Integer.valueOf(i));
        View view = view1;
        // A miss, or an id that earlier resolved to null, runs findViewById and stores whatever it
        // finds under that id.
        if (view1 == null)
        {
            view = findViewById(i);
            viewCache29.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public final void observeStream()
    {
        ViewModel obj = ViewModelProviders.of(this, getViewModelFactory()).get(MorningBriefViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(obj, "ViewModelProviders.of(th\u2026iefViewModel::class.java]");
        MorningBriefViewModel morningbriefviewmodel = (MorningBriefViewModel)obj;
        // The list id may be absent from the intent, in which case null is passed on to
        // refreshBrief.
        String listId = getIntent().getStringExtra("morning_brief_list_id");
        // The refresh is subscribed on the io scheduler. Its subscription is added to the view
        // model's disposables, so it is tied to the view model, not to this activity. The loading
        // and error observers report results back into the view model.
        morningbriefviewmodel.disposables.add(morningbriefviewmodel.repository.refreshBrief(listId).subscribeOn(Schedulers.io()).subscribe((Consumer)new MorningBriefLoadingObserver(morningbriefviewmodel), (Consumer)new MorningBriefErrorObserver(morningbriefviewmodel)));
        Observer observer = (Observer)new ViewStateObserver(this);
        // With this activity as lifecycle owner, LiveData delivers updates only while it is active
        // and removes the observer once it is destroyed.
        morningbriefviewmodel.articles.observe(this, observer);
    }

    /**
     * Static accessor that lets ViewStateObserver reach the adapter from outside this class.
     */
    public static final NewsStreamAdapter getAdapter(MorningBriefActivity activity)
    {
        return activity.getAdapter();
    }

    @Override
    public final void onBackPressed()
    {
        // When this activity is the only one in its task, MainActivity is started and this one
        // finished, so the user does not leave the app with an empty back stack.
        if (isTaskRoot())
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // hasNotification is inherited state. It is cleared after one report so that later resumes
        // are not counted as cold starts.
        if (hasNotification)
        {
            PerformanceUtil.trackColdStart(SystemClock.elapsedRealtime(), "MorningBriefActivity");
            hasNotification = false;
        }
    }

    /**
     * Map from view id to View for findCachedViewById; null until the first lookup.
     */
    private HashMap viewCache29;

    public static final class Companion
    {

        private Companion()
        {
        }

        public Companion(byte marker)
        {
            this();
        }

    }

}
