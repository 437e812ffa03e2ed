package com.yahoo.apps.yahooapp.view.contentoptions

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.model.local.view.NewsArticle

/**
 * The article is fixed per holder and passed along with every clicked option.
 */
class ContentOptionViewHolder(
    itemView: View,
    private val contentOptionListener: ContentOptionListener,
    private val article: NewsArticle
) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {

    internal val titleView: AppCompatTextView =
        itemView.findViewById(
            R.id.tv_content_option_title
        )!!
    internal val iconView: AppCompatImageView =
        itemView.findViewById(R.id.iv_content_option_icon)!!

    override fun onClick(view: View?) {
        // The tag must hold a ContentOption by click time; a missing or different tag makes
        // this cast throw.
        val option = itemView.tag as ContentOption
        contentOptionListener.onOptionClicked(option, article, view)
    }
}
