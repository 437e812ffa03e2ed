package com.yahoo.apps.yahooapp.view.search;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

/**
 * All search fragments inherit from this class.
 */
public abstract class BaseSearchFragment extends Fragment {

    public static final Companion Companion = new Companion();

    /**
     * The current search term.
     */
    private static String currentTerm = "";

    /**
     * Determines if the fragment is active.
     */
    boolean isActive;

    /**
     * The fragment's search term.
     */
    private String term = "";

    /**
     * The fragment's associated term.
     */
    String fragmentTerm = "";

    /**
     * Determines if search results have been refreshed.
     */
    boolean isResultLoaded;

    /**
     * Returns the current search term.
     * @return String current search term
     */
    @NonNull
    public static String getCurrentTerm() {
        // currentTerm is static, so every fragment instance sees the same value.
        return currentTerm;
    }

    /**
     * This writes term, which is separate from fragmentTerm. updateTerm never touches term.
     */
    protected final void setTerm(String term) {
        this.term = term;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reloads the fragment's data.
     */
    public abstract void refreshData();

    /**
     * Updates the current term with the new term and marks the results as not loaded.
     * @param newTerm new search term
     */
    public final void updateTerm(@NonNull String newTerm) {
        // This changes the shared term for all fragments, while fragmentTerm belongs to this
        // instance only.
        currentTerm = newTerm;
        fragmentTerm = newTerm;
        // Marks this fragment's results as stale for the new term.
        isResultLoaded = false;
    }

    /**
     * Created lazily and keyed by boxed view id.
     */
    private HashMap viewCache;

    /**
     * Gets the view associated with the ID. If not found in the cache, then it fetches the view
     * through the {@link Fragment#getView()} method.
     * @param id ID of the view that needs to be returned
     * @return View with the ID parameter if it exists otherwise null.
     */
    @Nullable
    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        // A miss is cached as null, and a null entry is looked up again on every call.
        if (view == null) {
            View layout = getView();
            // Returns null without caching when there is no view, before creation or after
            // destruction.
            if (layout == null) {
                return null;
            }
            view = layout.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache here stops views from a destroyed layout being returned for the next
        // one.
        clearViewCache();
    }

    /**
     * Returns the title that can be displayed to the user for the current fragment.
     * @param context to pull the string from resources
     * @return String title of the fragment.
     */
    @NonNull
    public abstract String getTitle(Context context);

    public static final class Companion {
        private Companion() {}
    }
}
