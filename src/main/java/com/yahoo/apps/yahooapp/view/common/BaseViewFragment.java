/*
 * Base fragment that inflates the layout a subclass names and hands the new view to the subclass's
 * onViewInflated before returning it. It clears its view cache when the view is destroyed.
 */
package com.yahoo.apps.yahooapp.view.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public abstract class BaseViewFragment extends Fragment
{
  private HashMap viewCache;

  ActionCallback actionCallback;

  public abstract void onViewInflated(View paramView);

  public abstract int getLayoutId();

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // Inflated with attachToRoot false, because the fragment manager adds the returned view to the
    // container itself.
    View localView = paramLayoutInflater.inflate(getLayoutId(), paramViewGroup, false);
    onViewInflated(localView);
    return localView;
  }

  public void clearFindViewByIdCache()
  {
    HashMap localHashMap = viewCache;
    if (localHashMap != null)
      localHashMap.clear();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    clearFindViewByIdCache();
  }
}
