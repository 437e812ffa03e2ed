/*
 * Shows the user's bookmarked articles as a vertical list, with an empty-state message when there
 * are none. initContent, which the base class calls from onCreateView, stores the root view,
 * builds the view model and the options drawer, attaches the adapter, starts a load and observes
 * the result. It must run before loadData, which the base onResume calls and which needs the view
 * model. Each observed result replaces the adapter's articles and switches the empty-state views.
 * Taps in the options drawer come back through onOptionClicked, which drops an article from the
 * list once it is no longer bookmarked.
 */
package com.yahoo.apps.yahooapp.view.home.aoltab

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOption
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionListener
import com.yahoo.apps.yahooapp.view.contentoptions.ContentOptionsDrawer
import com.yahoo.apps.yahooapp.view.home.BaseHomeFragment
import com.yahoo.apps.yahooapp.view.news.substream.NewsStreamAdapter
import com.yahoo.apps.yahooapp.view.profile.BookmarksActivity
import com.yahoo.apps.yahooapp.viewmodel.BookmarksViewModel
import javax.inject.Inject

class BookmarksFragment : BaseHomeFragment(), ContentOptionListener {
    private lateinit var viewModel: BookmarksViewModel
    private lateinit var contentOptions: ContentOptionsDrawer
    private lateinit var rootView: View

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * The adapter is created with the fragment as its listener, so overflow taps reach
     * onOverflowClicked. It lives as long as the fragment, not as long as its view.
     */
    private val adapter = NewsStreamAdapter(this)

    override fun onOptionClicked(item: ContentOption, article: NewsArticle, view: View?) {
        contentOptions.onOptionSelected(item, article, view, "stream_slot_click")
        // isBookmarked is read after the drawer has handled the option, so the row is removed only
        // when the article is unbookmarked at that point. Other options leave the list alone.
        if (item.type == ContentOption.ItemType.COMTENT_OPTION_ITEM_TYPE_BOOKMARK && !article.isBookmarked) {
            adapter.removeArticle(article)
        }
    }

    override fun onOverflowClicked(article: NewsArticle, trackingParams: HashMap<String, Any>) {
        contentOptions.show(article, trackingParams)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_aol_home_bookmarks
    }

    override fun initContent(view: View) {
        rootView = view
        // Pull-to-refresh is turned off, so reloads come only from loadData.
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setEnabled(false)
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!.setRefreshing(false)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(BookmarksViewModel::class.java)
        contentOptions = ContentOptionsDrawer(activity as AppCompatActivity, this, context, accountManager, viewModelFactory)


        view.findViewById<RecyclerView>(R.id.rv_bookmarks)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rv_bookmarks)!!.adapter = adapter
        // On the first show this load runs, and then onResume loads again through loadData.
        viewModel.loadBookmarks()
        // The observer is bound to the view lifecycle, so it stops before the views behind
        // rootView are gone.
        viewModel.bookmarks.observe(viewLifecycleOwner, BookmarksObserver())
    }

    override fun loadData() {
        viewModel.loadBookmarks()
    }

    override fun onContentViewCreated(view: View) {}

    override fun requiresLogin(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class BookmarksObserver : Observer<Resource<List<NewsArticle>>> {

        override fun onChanged(resource: Resource<List<NewsArticle>>?) {
            // A null resource or a null status ends the call with no change to the views.
            when (resource?.status ?: return) {
                Resource.Status.LOADING -> {
                }
                // An error clears the list but leaves the empty-state views as they were.
                Resource.Status.ERROR -> getAdapter(this@BookmarksFragment).setArticles(ArrayList<NewsArticle>())
                Resource.Status.SUCCESS -> {
                    val articles = resource.data

                    // A success with null data changes nothing.
                    if (articles != null) {
                        getAdapter(this@BookmarksFragment).setArticles(articles.toMutableList())

                        if (articles.isEmpty()) {
                            // Line one of the empty message gets its text here; line two is filled
                            // by BookmarksActivity.setEmptyMessage below.
                            BookmarksFragment.showEmptyMessage(this@BookmarksFragment)

                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.layout_bookmarks_empty)!!.visibility = View.VISIBLE
                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.tv_bookmark_empty_msg1)!!.visibility = View.VISIBLE

                            BookmarksActivity.setEmptyMessage(this@BookmarksFragment.activity as Context, getRootView(this@BookmarksFragment).findViewById(R.id.tv_bookmark_empty_msg2)!!)
                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.tv_bookmark_empty_msg2)!!.visibility = View.VISIBLE
                        } else {
                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.layout_bookmarks_empty)!!.visibility = View.GONE
                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.tv_bookmark_empty_msg1)!!.visibility = View.GONE
                            getRootView(this@BookmarksFragment).findViewById<View>(R.id.tv_bookmark_empty_msg2)!!.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    companion object {

        fun getAdapter(fragment: BookmarksFragment): NewsStreamAdapter {
            return fragment.adapter
        }

        /**
         * rootView is set only in initContent, so calling this earlier throws.
         */
        fun getRootView(fragment: BookmarksFragment): View {
            return fragment.rootView
        }

        fun showEmptyMessage(fragment: BookmarksFragment) {
            fragment.rootView.findViewById<AppCompatTextView>(R.id.tv_bookmark_empty_msg1)?.text =
                    fragment.getString(R.string.bookmark_empty_msg_line1)
        }
    }
}
