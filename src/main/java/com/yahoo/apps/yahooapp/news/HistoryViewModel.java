/*
 * Exposes the history repository to callers through a public field. It also provides two stateless
 * callbacks: an Action that does nothing, and a Consumer that reports a throwable to the crash
 * manager as a handled exception. onCleared clears any subscriptions added to the inherited
 * disposables.
 */
package com.yahoo.apps.yahooapp.news;

import com.yahoo.apps.yahooapp.injection2.HistoryRepository;
import com.yahoo.apps.yahooapp.util.Category;
import com.yahoo.apps.yahooapp.viewmodel.ViewModelBase;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;



public final class HistoryViewModel extends ViewModelBase {
  public final HistoryRepository historyRepository;

  public HistoryViewModel(HistoryRepository repository)
  {
    Intrinsics.checkParameterIsNotNull(repository, "repository");
    historyRepository = repository;
  }

  @Override
  public final Category getCategory()
  {
    return Category.NEWS;
  }
  
  @Override
  public final void onCleared()
  {
    disposables.clear();
  }
  
  public static final class NoOpAction
    implements Action
  {
    public static final NoOpAction INSTANCE = new NoOpAction();
    
    NoOpAction() {}
    
    @Override
    public final void run() {}
  }
  
  public static final class CrashReporter<T>
    implements Consumer
  {
    public static final CrashReporter INSTANCE = new CrashReporter();
    
    @Override
    public final void accept(Object error)
    {
      // The cast expects a Throwable; any other value throws ClassCastException.
      YCrashManager.logHandledException((Throwable)error);
    }
    
    CrashReporter() {}
  }

}
