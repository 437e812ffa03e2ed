/*
 * Supplies search suggestions to an ArrayAdapter-based widget by fetching them over HTTP instead
 * of filtering locally. Each performFiltering call takes a new request id, encodes the typed text
 * into the query, and enqueues an OkHttp call. The response is parsed into strings and posted to
 * the main thread, where only the newest request may replace items. performFiltering returns the
 * current items at once and publishResults does nothing, so the list changes only through those
 * posted updates. The OkHttp client and the request counter are static and shared by every
 * instance.
 */
package com.yahoo.apps.yahooapp.view.search;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SearchSuggestionAdapter extends ArrayAdapter implements Filterable {
	@Override
	public final int getCount() {
	      // Count and items come from the items list, not from ArrayAdapter's own storage, because
	      // suggestions are only ever placed in items.
	      return this.items.size();
	   }

	   @Override
	   public final Object getItem(int position) {
	      return this.items.get(position);
	      }
	    private Filter filter;
	    List<String> items = new ArrayList<>();
	    /**
	     * Static, so ids rise across every adapter instance; a response is applied only if its id
	     * is still the newest.
	     */
	    public static int requestCounter;
	      protected static okhttp3.OkHttpClient httpClient;

	   public static Integer nextRequestId() {
	      // Pre-increment, so the first request gets id 1 and each later call gets a higher id.
	      return ++requestCounter;
	   }

	   @Override
	   public final Filter getFilter() {
	      if(this.filter == null) {
	         this.filter = new Filter() {
	            @Override
	            protected final FilterResults performFiltering(CharSequence constraint) {
	               final Integer requestId = SearchSuggestionAdapter.nextRequestId();
	               FilterResults results;
	               // A null constraint sends no request and returns null results.
	               if(constraint != null) {
	                  // Uri.encode percent-escapes the text so spaces and symbols stay inside the
	                  // command parameter.
	                  String query = Uri.encode(constraint.toString());
	                  SearchSuggestionAdapter.getHttpClient().newCall(
	                          new okhttp3.Request.Builder()
	                          .url("https://api.search.example/sugg/gossip/gossip-us-fastbreak?appid=YOUR_APP_ID&output=sd1&f=0&command="
	                          + query).build()).enqueue(new okhttp3.Callback() {
	            	            @Override
	            	            public final void onFailure(okhttp3.Call call, IOException exception) {
	                   }

	            		            @Override
	            		            public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
	            		               try {
	            		                  okhttp3.ResponseBody body = response.body();
	            		                  // A non-success status closes the response and throws;
	            		                  // the catch below swallows that, so the current
	            		                  // suggestions stay.
	            		                  if(!response.isSuccessful()) {
	            		                     response.close();
	            		                     throw new IOException(response.toString());
	            		                  }

	            		                  // Parse errors land in the same catch. Posting to the
	            		                  // main looper moves the list update onto the UI thread.
	            		                  final List<String> suggestions = parseSuggestions(body.string());
	            		                  new Handler(Looper.getMainLooper()).post(new Runnable() {
	            		            	            @Override
	            		            	            public final void run() {
                                           SearchSuggestionAdapter adapter = SearchSuggestionAdapter.this;
                                           int id = requestId;
                                           List<String> newItems = suggestions;
                                           // Only the most recent request may update the list.
                                           if(id == SearchSuggestionAdapter.requestCounter) {
                                              // A non-empty list replaces items and redraws; an
                                              // empty one leaves items as they are and only
                                              // invalidates the view.
                                              if(newItems != null && newItems.size() > 0) {
                                                 adapter.items.clear();
                                                 adapter.items.addAll(newItems);
                                                 adapter.notifyDataSetChanged();
                                                 return;
                                              }

                                              adapter.notifyDataSetInvalidated();
                                           }
                                        }
	            		            });
	            		                  } catch (Throwable ignored) {
	            		                     // Failed requests leave the suggestions unchanged.
	            		                  }

	                   }
	            	         });
	                  // Built before any response arrives, so it holds the suggestions from
	                  // earlier requests and their current size, not the results of this query.
	                  results = new FilterResults();
	                  results.values = SearchSuggestionAdapter.this.items;
	                  results.count = SearchSuggestionAdapter.this.items.size();
	                  } else {
	                  results = null;
	                  }

	               return results;
	            }

	            @Override
	            protected final void publishResults(CharSequence constraint, FilterResults results) {
	            }
	         };
	      }

	      return this.filter;
	   }

	   /**
	    * Reads array "r" from the JSON object and takes the "k" string from each entry. An array
	    * with fewer than two entries gives an empty list, and a missing key throws a
	    * JSONException.
	    */
	   public static List<String> parseSuggestions(String response) throws Throwable {
	      List<String> items = new ArrayList<>();
	      JSONArray terms = (new JSONObject(response)).getJSONArray("r");
	      if(terms != null && terms.length() > 1) {
	            for(int index = 0; index < terms.length(); ++index) {
	               items.add(terms.getJSONObject(index).getString("k"));
	            }
	      }

	      return items;
	   }

	   /**
	    * Creates one shared client on first use and hands back the same client after that.
	    */
	   static okhttp3.OkHttpClient getHttpClient() {
	      if(httpClient == null) {
	         httpClient = new okhttp3.OkHttpClient.Builder().build();
	      }
	      return httpClient;
	   }

	   public SearchSuggestionAdapter(Context context, int viewLayout) {
	      super(context, viewLayout);
	      // With automatic notification off, only the explicit notify calls in the posted update
	      // redraw the list.
	      this.setNotifyOnChange(false);
	   }
	}
