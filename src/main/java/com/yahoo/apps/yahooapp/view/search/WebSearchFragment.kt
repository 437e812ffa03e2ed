/*
 * Shows web search results for the current term, with an optional bio card and side lists for
 * also-searched, related searches, profile links and movies or TV shows. refreshData asks the
 * fragment-scoped SearchViewModel for the term, and the resultDetail observer set up in
 * onCreateView answers each SUCCESS by calling bindResults, which fills every adapter from one
 * WebSearchEntity. The show-more click sets isResultLoaded and fetches again, so the next
 * bindResults appends result rows instead of replacing them and leaves the other sections as they
 * are. onCreateView must find all views and create all adapters before the first refreshData,
 * because the observer and bindResults read those lateinit fields.
 */
package com.yahoo.apps.yahooapp.view.search

import com.yahoo.apps.yahooapp.util.ViewUtils
import com.yahoo.apps.yahooapp.R

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.cardview.widget.CardView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.yahoo.apps.yahooapp.model.local.entity.WebSearchEntity
import com.yahoo.apps.yahooapp.model.remote.Resource
import com.yahoo.apps.yahooapp.view.util.HorizontalSpacingDecoration
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration
import com.yahoo.apps.yahooapp.view.util.customtabs.CustomTabLauncher
import com.yahoo.apps.yahooapp.viewmodel.SearchViewModel
import com.yahoo.mobile.client.share.logging.Log
import dagger.android.support.AndroidSupportInjection
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class WebSearchFragment : BaseSearchFragment() {

    /**
     * Read without a check in onCreateView, so it must be assigned by then. refreshData checks
     * isInitialized and can therefore run earlier without throwing.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var tvShowMore: TextView
    private lateinit var cvBio: CardView
    private lateinit var rvBio: RecyclerView
    private lateinit var llAttrib: LinearLayout
    private lateinit var relatedSearchesTitle: TextView
    private lateinit var wikiLink: TextView
    private lateinit var profilesTitle: TextView
    private lateinit var moviesTVShowsTitle: TextView
    private lateinit var webSearchAdapter: WebSearchAdapter
    private lateinit var searchWebRecyclerView: RecyclerView
    private lateinit var relatedSearchesRecyclerView: RecyclerView
    private lateinit var relatedSearchesAdapter: RelatedSearchAdapter
    private lateinit var alsoSearchedTitle: TextView
    private lateinit var alsoSearchedRecyclerView: RecyclerView
    private lateinit var alsoSearchedAdapter: AlsoSearchedAdapter
    private lateinit var profileLinksAdapter: ProfileSearchResultAdapter
    private lateinit var profileLinksRecyclerView: RecyclerView
    private lateinit var moviesTVShowsRecyclerView: RecyclerView
    private lateinit var moviesTVShowsAdapter: MovieTvAdapter
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Holds the host activity weakly. AlsoSearchedAdapter, RelatedSearchAdapter and MovieTvAdapter
     * share it.
     */
    private lateinit var activityWeakReference: WeakReference<SearchActivityListener>
    /**
     * Set to true at the end of every bindResults call, whether it binds a first page or a
     * load-more page.
     */
    private var loaded = false

    /**
     * Collects the click subscriptions for the view-bio toggle and the show-more button.
     */
    private val disposables = CompositeDisposable()

    private lateinit var tvBioTitle: TextView
    private lateinit var tvBioSubTitle: TextView
    private lateinit var ivBioImage: ImageView
    private lateinit var tvBioAbstract: TextView
    private lateinit var tvViewBio: TextView
    /**
     * Built with the fragment rather than in onCreateView, so bindResults can fill its items
     * through the fragment reference.
     */
    private val bioAdapter = BioListAdapter()

    override fun getTitle(context: Context): String {
        return context.resources.getString(SearchActivity.TabType.Web.textResId)
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so injected members are set before any later
        // lifecycle callback uses them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * The term is always passed to setTerm, even when no query is made. A request is sent only
     * when the factory exists and the term is non-empty. ViewModelProviders returns the same
     * fragment-scoped instance that onCreateView stored, so the result reaches the observer
     * registered there.
     */
    override fun refreshData() {
        setTerm(fragmentTerm)

        if (this::viewModelFactory.isInitialized) {
            if (fragmentTerm.isNotEmpty()) {
                val searchViewModel =
                    ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)
                searchViewModel.searchDetail(fragmentTerm, isResultLoaded)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root =
            inflater.inflate(R.layout.fragment_search_web, container, false)

        searchViewModel =
            ViewModelProviders.of(this, viewModelFactory).get(SearchViewModel::class.java)

        searchWebRecyclerView = root.findViewById(R.id.rv_search_results)!!
        relatedSearchesRecyclerView = root.findViewById(R.id.rv_related_searches)!!
        alsoSearchedRecyclerView = root.findViewById(R.id.rv_also_search)!!
        alsoSearchedTitle = root.findViewById(R.id.tv_also_search_title)!!
        profileLinksRecyclerView = root.findViewById(R.id.rv_profiles)!!
        profilesTitle = root.findViewById(R.id.tv_profile_title)!!
        moviesTVShowsRecyclerView = root.findViewById(R.id.rv_movies_tv_shows)!!
        moviesTVShowsTitle = root.findViewById(R.id.tv_movies_tv_shows)!!

        // The owner is the fragment itself, so an observer would outlive a destroyed view.
        // Removing observers first keeps a recreated view from stacking a second observer on the
        // same LiveData.
        searchViewModel.resultDetail.removeObservers(this)
        searchViewModel.resultDetail.observe(this,
            Observer<Resource<WebSearchEntity>> { resource ->
                resource?.let {
                    // LOADING changes nothing, so whatever is on screen stays until ERROR or
                    // SUCCESS arrives.
                    when (it.status) {
                        Resource.Status.ERROR -> {
                            Log.error("WebSearchFragment", "Search web load error: ${it.error?.message}")
                            requireView().findViewById<LinearLayout>(R.id.ll_search_web_empty)!!.visibility = View.VISIBLE
                            hideOptionalViews()
                        }
                        Resource.Status.LOADING -> { }
                        Resource.Status.SUCCESS -> {
                            it.data?.also {
                                // The empty check runs after binding and reads the adapter's
                                // count. On a load-more page that returns nothing new, the rows
                                // already shown keep the empty layout hidden.
                                bindResults(this, it, isResultLoaded)
                                if (webSearchAdapter.itemCount == 0) {
                                    requireView().findViewById<LinearLayout>(R.id.ll_search_web_empty)!!.visibility = View.VISIBLE
                                } else {
                                    requireView().findViewById<LinearLayout>(R.id.ll_search_web_empty)!!.visibility = View.GONE
                                    searchWebRecyclerView.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            })

        tvBioTitle = root.findViewById(R.id.tv_bio_title)!!
        tvBioSubTitle = root.findViewById(R.id.tv_bio_subtitle)!!
        ivBioImage = root.findViewById(R.id.iv_bio_image)!!
        tvBioAbstract = root.findViewById(R.id.tv_bio_abstract)!!
        tvViewBio = root.findViewById(R.id.tv_view_bio)!!
        tvShowMore = root.findViewById(R.id.tv_show_more)!!
        cvBio = root.findViewById(R.id.cv_bio)!!
        rvBio = root.findViewById(R.id.rv_bio)!!
        llAttrib = root.findViewById(R.id.ll_attrib)!!
        relatedSearchesTitle = root.findViewById(R.id.tv_related_search_title)!!
        wikiLink = root.findViewById(R.id.tv_wiki_link)!!

        // Every optional section starts hidden, and only a successful bind can reveal it.
        hideOptionalViews()

        // The `as` cast throws if the fragment is hosted by any activity other than
        // SearchActivity.
        activityWeakReference = WeakReference<SearchActivityListener>(activity as SearchActivity)

        webSearchAdapter = WebSearchAdapter(activity as SearchActivity)
        searchWebRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        searchWebRecyclerView.adapter = webSearchAdapter
        searchWebRecyclerView.addItemDecoration(PaddedDividerDecoration(root.context, 0, false, false, 14))

        alsoSearchedAdapter = AlsoSearchedAdapter(activityWeakReference)
        alsoSearchedRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        alsoSearchedRecyclerView.addItemDecoration(
            HorizontalSpacingDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.home_topics_horizontal_divider
                )
            )
        )
        alsoSearchedRecyclerView.adapter = alsoSearchedAdapter

        relatedSearchesAdapter = RelatedSearchAdapter(activityWeakReference)
        relatedSearchesRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        relatedSearchesRecyclerView.adapter = relatedSearchesAdapter
        relatedSearchesRecyclerView.addItemDecoration(PaddedDividerDecoration(root.context, 0, false, false, 14))

        profileLinksAdapter = ProfileSearchResultAdapter()
        profileLinksRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        profileLinksRecyclerView.addItemDecoration(
            HorizontalSpacingDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.home_topics_horizontal_divider
                )
            )
        )
        // With no item animator, the notifyDataSetChanged calls on the profile list redraw it
        // without change animations.
        profileLinksRecyclerView.itemAnimator = null
        profileLinksRecyclerView.adapter = profileLinksAdapter

        moviesTVShowsAdapter = MovieTvAdapter(activityWeakReference)
        moviesTVShowsRecyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        moviesTVShowsRecyclerView.addItemDecoration(
            HorizontalSpacingDecoration(
                resources.getDimensionPixelSize(
                    R.dimen.home_topics_horizontal_divider
                )
            )
        )
        moviesTVShowsRecyclerView.adapter = moviesTVShowsAdapter

        // Bio stuff

        rvBio.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rvBio.adapter = bioAdapter
        rvBio.addItemDecoration(PaddedDividerDecoration(root.context, 0, false, false, 14))

        // Each tap flips the bio list between GONE and VISIBLE and swaps the label between the
        // hide and view strings.
        disposables.add(
            ViewUtils.clicks(tvViewBio)
                .subscribe({
                    if (rvBio.visibility == View.GONE) {
                        rvBio.visibility = View.VISIBLE
                        tvViewBio.text =
                                this.context?.resources?.getString(R.string.hide_bio)
                    } else {
                        rvBio.visibility = View.GONE
                        tvViewBio.text =
                                this.context?.resources?.getString(R.string.view_bio)
                    }
                }, {})
        )


        // This is the same view as tvShowMore, looked up again by the same id.
        val showMoreView = root.findViewById<TextView>(R.id.tv_show_more)
        disposables.add(
            ViewUtils.clicks(showMoreView).subscribe({
                // Setting isResultLoaded makes refreshData pass true to searchDetail, and the
                // observer later passes it to bindResults as loadMore, so the new page is
                // appended.
                isResultLoaded = true
                refreshData()
            }, {})
        )

        // The fetch runs only when isActive is true, so a tab created while another is showing
        // waits for a later refreshData.
        if (this.isActive) {
            refreshData()
        }

        return root
    }

    /**
     * Hides only the bio card, show-more, attribution, result list and related-searches views. The
     * also-searched, profile and movie sections are shown or hidden by bindResults alone.
     */
    private fun hideOptionalViews() {
        cvBio.visibility = View.GONE
        tvShowMore.visibility = View.GONE
        llAttrib.visibility = View.GONE
        searchWebRecyclerView.visibility = View.GONE
        relatedSearchesTitle.visibility = View.GONE
        relatedSearchesRecyclerView.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * Lives in the companion, so it reaches the fragment's private views only through the
         * fragment parameter. When loadMore is true, it changes just the result list and the
         * loaded flag.
         */
        private fun bindResults(
            fragment: WebSearchFragment,
            searchEntity: WebSearchEntity,
            loadMore: Boolean
        ) {
            if (!loadMore) {
                // The bio card appears only when title, subtitle and thumbnail are all non-empty.
                // For example, a null subtitle hides the whole card even if a title and thumbnail
                // are present.
                if (!searchEntity.title.isNullOrEmpty() && !searchEntity.subTitle.isNullOrEmpty() && !searchEntity.thumbnail.isNullOrEmpty()) {

                    fragment.tvBioTitle.text = searchEntity.title
                    fragment.tvBioSubTitle.text = searchEntity.subTitle

                    fragment.tvBioAbstract.text = searchEntity.abstractText
                    Glide.with(fragment)
                        .load(searchEntity.thumbnail)
                        .into(fragment.ivBioImage)

                    // A parse exception gives null. The card then gets no click handler and the
                    // link text is set to null.
                    val sourceUrl = try {
                        Uri.parse(searchEntity.sourceUrl)
                    } catch (e: Exception) {
                        null
                    }

                    if (sourceUrl != null) {
                        // The tap opens the source URL in a custom tab, or through the launcher's
                        // fallback. Nothing happens if the fragment has no context at that moment.
                        ViewUtils.clicks(fragment.cvBio).subscribe({
                            fragment.context?.let {
                                CustomTabLauncher.launchCustomTabOrFallback(
                                    it,
                                    CustomTabsIntent.Builder().build(),
                                    sourceUrl,
                                    null
                                )
                            }
                        }, {})
                    }
                    fragment.wikiLink.text = sourceUrl?.host

                    // The bio rows are replaced, not merged, on every first-page bind.
                    fragment.bioAdapter.items.clear()
                    fragment.bioAdapter.items.addAll(searchEntity.infos)
                    fragment.bioAdapter.notifyDataSetChanged()
                    fragment.cvBio.visibility = View.VISIBLE
                } else {
                    fragment.cvBio.visibility = View.GONE
                }
            }

            // For example, three rows are already shown, and a load-more page brings two results,
            // one of whose URLs is already in uniqueKeys.
            fragment.webSearchAdapter.apply {
                // The count is read before any clearing, so on a load-more page the inserted range
                // starts right after the rows already shown. In the example above, the range is 3
                // with a length of 1.
                val oldCount = items.size
                if (!loadMore) {
                    items.clear()
                    uniqueKeys.clear()
                }
                // uniqueKeys is cleared only on a first page, so URLs stay unique across all
                // appended pages. A URL repeated within one page is also added once.
                val filteredResults = searchEntity.results
                filteredResults.forEach({
                    if (!uniqueKeys.contains(it.url)) {
                        items.add(it)
                        uniqueKeys.add(it.url)
                    }
                })
                if (!loadMore) {
                    notifyDataSetChanged()
                } else {
                    notifyItemRangeInserted(oldCount, items.size - oldCount)
                }
            }
            if (!loadMore) {
                // A new search starts at the top of the list. Load-more pages keep the current
                // scroll position.
                fragment.searchWebRecyclerView.scrollToPosition(0)
                // also searched section
                fragment.alsoSearchedAdapter.entities.clear()

                // At most ten entries are shown. For example, fourteen entries show the first ten,
                // while the visibility checks below still test the full list.
                fragment.alsoSearchedAdapter.entities.addAll(searchEntity.alsoSearched.take(10))

                fragment.alsoSearchedAdapter.notifyDataSetChanged()
                ViewUtils.setVisible(fragment.alsoSearchedTitle, searchEntity.alsoSearched.isNotEmpty())
                ViewUtils.setVisible(fragment.alsoSearchedRecyclerView, searchEntity.alsoSearched.isNotEmpty())

                // related searches
                fragment.relatedSearchesAdapter.items.clear()
                fragment.relatedSearchesAdapter.items.addAll(searchEntity.related.take(10))
                fragment.relatedSearchesAdapter.notifyDataSetChanged()
                ViewUtils.setVisible(fragment.relatedSearchesRecyclerView, searchEntity.related.isNotEmpty())
                ViewUtils.setVisible(fragment.relatedSearchesTitle, searchEntity.related.isNotEmpty())

                // profile links
                fragment.profileLinksAdapter.entities.clear()

                // Unlike the other side lists, profile links are not capped at ten.
                fragment.profileLinksAdapter.entities.addAll(searchEntity.profileLinks)

                fragment.profileLinksAdapter.notifyDataSetChanged()
                ViewUtils.setVisible(fragment.profileLinksRecyclerView, searchEntity.profileLinks.isNotEmpty())
                ViewUtils.setVisible(fragment.profilesTitle, searchEntity.profileLinks.isNotEmpty())

                // movies/tvshows
                fragment.moviesTVShowsAdapter.items.clear()
                fragment.moviesTVShowsAdapter.items.addAll(searchEntity.moviesTVShows.take(10))

                fragment.moviesTVShowsAdapter.notifyDataSetChanged()
                ViewUtils.setVisible(fragment.moviesTVShowsRecyclerView, searchEntity.moviesTVShows.isNotEmpty())
                ViewUtils.setVisible(fragment.moviesTVShowsTitle, searchEntity.moviesTVShows.isNotEmpty())

                // Show-more and attribution depend on this page's raw result count, before URL
                // de-duplication. A new search with zero results hides both, and load-more pages
                // never change them.
                ViewUtils.setVisible(fragment.tvShowMore, searchEntity.results.size > 0)
                ViewUtils.setVisible(fragment.llAttrib, searchEntity.results.size > 0)
            }
            fragment.loaded = true
        }
    }
}
