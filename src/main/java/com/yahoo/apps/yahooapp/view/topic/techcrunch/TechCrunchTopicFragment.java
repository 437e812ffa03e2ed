package com.yahoo.apps.yahooapp.view.topic.techcrunch;

import com.yahoo.apps.yahooapp.R;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.yahoo.apps.yahooapp.injection2.TechCrunchRepository;
import com.yahoo.apps.yahooapp.model.Resource;
import com.yahoo.apps.yahooapp.model.local.view.ViewItem;
import com.yahoo.apps.yahooapp.model.remote.model.techcrunch.TechCrunchStreamResponse;
import com.yahoo.apps.yahooapp.view.home.techcrunch.BaseTechCrunchHomeFragment;
import com.yahoo.apps.yahooapp.techcrunch.TechCrunchViewModel2;

import io.reactivex.functions.Consumer;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

/**
 * Article stream for a single topic, which is passed in the "topic_arg" argument.
 */
public final class TechCrunchTopicFragment
  extends BaseTechCrunchHomeFragment
{
  public static final Companion Companion = new Companion((byte)0);
  private HashMap _$_findViewCache;
  public TechCrunchViewModel2 techcrunchViewModel;
  private String streamKey = "for_you_topic_stream";
  private List<String> topic;
  
  @Override
  public final String getStreamName()
  {
    return streamKey;
  }
  
  @Override
  public final void clearViewCache()
  {
    HashMap cache = _$_findViewCache;
    if (cache != null) {
      cache.clear();
    }
  }
  
  public final View _$_findCachedViewById(int id)
  {
    if (_$_findViewCache == null) {
      _$_findViewCache = new HashMap<>();
    }
    View view = (View)_$_findViewCache.get(id);
    if (view == null)
    {
      // Before the view is created or after it is destroyed there is no root. Then null is
      // returned and nothing is cached.
      View root = getView();
      if (root == null) {
        return null;
      }
      view = root.findViewById(id);
      _$_findViewCache.put(id, view);
    }
    return view;
  }
  
  @Override
  public final void onAttach(Context context)
  {
    Intrinsics.checkParameterIsNotNull(context, "context");
    dagger.android.support.AndroidSupportInjection.inject((Fragment)this);
    super.onAttach(context);
    Bundle arguments = getArguments();
    String topicArg;
    // A missing bundle and a missing "topic_arg" both fall back to an empty string, so the topic
    // text is never null.
    if (arguments == null || (topicArg = arguments.getString("topic_arg")) == null) {
      topicArg = "";
    }
    topic = CollectionsKt.listOf(topicArg);
  }
  
  @Override
  public final void setupPagedList()
  {
    // Does nothing until initContent has created the view model.
    if (techcrunchViewModel != null)
    {
      TechCrunchViewModel2 viewModel = techcrunchViewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
      }
      List<String> topic = this.topic;
      if (topic == null) {
        Intrinsics.throwUninitializedPropertyAccessException("topic");
      }
      viewModel.loadTopicStream(topic);
    }
  }
  
  @Override
  public final MutableLiveData<Resource<List<ViewItem>>> getPagedListLiveData()
  {
    // Returns null until initContent has created the view model.
    if (techcrunchViewModel != null)
    {
      TechCrunchViewModel2 viewModel = techcrunchViewModel;
      if (viewModel == null) {
        Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
      }
      return viewModel.topicStreamLiveData;
    }
    return null;
  }
  
  @Override
  public final void loadNextPage()
  {
    // Unlike setupPagedList, there is no early return here. This expects initContent to have run.
    TechCrunchViewModel2 viewModel = techcrunchViewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
    }
    List<String> topic = this.topic;
    if (topic == null) {
      Intrinsics.throwUninitializedPropertyAccessException("topic");
    }
    Intrinsics.checkParameterIsNotNull(topic, "topics");
    TechCrunchRepository.Companion companion = TechCrunchRepository.COMPANION;
    // Pagination is read under the fixed key "topic_stream", the same key the fetch below uses,
    // not under the topic itself.
    TechCrunchStreamResponse.Data.Main.Pagination pagination = (TechCrunchStreamResponse.Data.Main.Pagination)TechCrunchRepository.getPaginationCache().get("topic_stream");
    // Fetch the next page unless the stream has already been marked as ended
    if (!Intrinsics.areEqual(pagination != null ? (Object)pagination.getUuids() : (Object)null, (Object)"end_of_stream"))
    {
      // The subscription joins the view model's disposables and is disposed with them. Results and
      // errors go to the shared consumers, not to this fragment.
      viewModel.disposables.add(viewModel.repository.fetchModuleContent("topic_stream", false, topic).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((Consumer)com.yahoo.apps.yahooapp.techcrunch.DiscardingConsumer.INSTANCE, (Consumer)com.yahoo.apps.yahooapp.techcrunch.ExceptionLoggingConsumer.INSTANCE));
      return;
    }
    MutableLiveData<Resource<List<ViewItem>>> liveData = viewModel.topicStreamLiveData;
    Resource.Factory factory = Resource.factory;
    // Once the stream is marked ended, an end-of-page resource is posted instead of fetching
    // again. postValue may be called from any thread.
    liveData.postValue(Resource.Factory.endOfPage());
  }
  
  @Override
  public final void refreshData()
  {
    TechCrunchViewModel2 viewModel = techcrunchViewModel;
    if (viewModel == null) {
      Intrinsics.throwUninitializedPropertyAccessException("techcrunchViewModel");
    }
    List<String> topic = this.topic;
    if (topic == null) {
      Intrinsics.throwUninitializedPropertyAccessException("topic");
    }
    viewModel.clearTopicStream(topic);
  }
  
  @Override
  public final int getLayoutId()
  {
    return R.layout.fragment_techcrunch_module;
  }
  
  @Override
  public final void initContent(View view)
  {
    Intrinsics.checkParameterIsNotNull(view, "view");
    // Assigned before super.initContent runs, so any setupPagedList or getPagedListLiveData call
    // made from there already sees it.
    ViewModel model = ViewModelProviders.of((Fragment)this, (ViewModelProvider.Factory)getViewModelFactory()).get(TechCrunchViewModel2.class);
    Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026ewsViewModel::class.java)");
    techcrunchViewModel = (TechCrunchViewModel2)model;
    super.initContent(view);
  }
  
  @Override
  public final void refresh()
  {
    // The base refresh runs first, then this topic's stream is cleared.
    super.refresh();
    refreshData();
  }
  
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    // Drops cached views so that views from the destroyed layout are not returned after it is
    // recreated.
    clearViewCache();
  }
  
  public static final class Companion
  {
    private Companion() {}
    
    public Companion(byte marker)
    {
      this();
    }
  }
}
