/*
 * Renders a selectable list of compose user labels and tracks which label uuids are selected,
 * grouped by label name. The init block seeds one empty set for each distinct name, so
 * onBindViewHolder can always read a set. Binding shows text and image only when present, applies
 * optional color resources and wires a click that toggles selection. The click routes to
 * onLabelAdded or onLabelRemoved. When multiple selection is off, adding a label clears every set,
 * keeps only the new uuid and rebinds all rows so the other rows show as deselected.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.ComposeUserLabel
import com.yahoo.canvass.stream.ui.view.listeners.ComposeUserLabelListener
import kotlinx.android.extensions.LayoutContainer

/**
 * Adapter for producing compose user label instances.
 */
class ComposeUserLabelAdapter(private val userLabels: List<ComposeUserLabel>, private val allowMultipleSelection: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ComposeUserLabelListener {
    // Selected uuids by label name
    val selectedUuidsByName: MutableMap<String, MutableSet<String>> = mutableMapOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without a parent, so the root element's layout_ attributes are not applied to
        // the row.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.canvass_compose_user_label_layout, null, false)
        return ComposeUserLabelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userLabels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ComposeUserLabelViewHolder
        val userLabel = userLabels[position]
        // The !! depends on the init block having seeded a set for every label name in userLabels.
        val selectedUuids = selectedUuidsByName[userLabel.name]!!
        val userLabelTextView: TextView = viewHolder.containerView.findViewById(R.id.compose_user_label_text_view)!!
        val userLabelImageView: ImageView = viewHolder.containerView.findViewById(R.id.compose_user_label_image_view)!!
        // Both views are reset to visible first because a recycled holder may still carry GONE
        // from a previous label.
        userLabelTextView.visibility = View.VISIBLE
        userLabelImageView.visibility = View.VISIBLE

        if (!userLabel.displayText.isNullOrBlank()) {
            userLabelTextView.text = userLabel.displayText
        } else {
            userLabelTextView.visibility = View.GONE
        }

        // A resource id of 0 means no image, and only then is the image view hidden.
        if (userLabel.displayImageId != 0) {
            userLabelImageView.setImageResource(userLabel.displayImageId)
        } else {
            userLabelImageView.visibility = View.GONE
        }

        // This is a var because the click lambda captures and flips it, so each bound row keeps
        // its own toggle state until it is rebound.
        var isSelected = selectedUuids.contains(userLabel.uuid)
        viewHolder.containerView.isSelected = isSelected
        userLabelTextView.isSelected = isSelected
        userLabelImageView.isSelected = isSelected

        // textColor is a color resource resolved to a ColorStateList, so the selected state set
        // above can pick a different color for the text and the image tint.
        if (userLabel.textColor != 0) {
            val colorStateList = ContextCompat.getColorStateList(viewHolder.containerView.context, userLabel.textColor)
            userLabelTextView.setTextColor(colorStateList)
            ImageViewCompat.setImageTintList(userLabelImageView, colorStateList)
        }

        if (userLabel.backgroundColor != 0) {
            val colorStateList = ContextCompat.getColorStateList(viewHolder.containerView.context, userLabel.backgroundColor)
            // mutate() keeps the color change off other views sharing the same drawable state, and
            // the cast requires the row background to be a GradientDrawable.
            val drawable = viewHolder.containerView.background.mutate() as GradientDrawable
            // The ColorStateList overloads of setColor and setStroke exist only from API 21, so
            // older devices keep the layout's default background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setColor(colorStateList)
            }
        }

        if (userLabel.outlineColor != 0) {
            val colorStateList = ContextCompat.getColorStateList(viewHolder.containerView.context, userLabel.outlineColor)
            val drawable = viewHolder.containerView.background.mutate() as GradientDrawable
            val strokeWidth = viewHolder.containerView.context.resources.getDimensionPixelSize(R.dimen.canvass_user_label_outline_width)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setStroke(strokeWidth, colorStateList)
            }
        }

        // The listener is replaced on every bind, so it always refers to the currently bound
        // label.
        viewHolder.containerView.setOnClickListener {
            isSelected = !isSelected
            viewHolder.containerView.isSelected = isSelected
            userLabelTextView.isSelected = isSelected
            userLabelImageView.isSelected = isSelected
            if (isSelected) {
                onLabelAdded(userLabel)
            } else {
                onLabelRemoved(userLabel)
            }
        }
    }

    /**
     * LayoutContainer exposes containerView, and onBindViewHolder looks up the child views again
     * on each bind instead of caching them.
     */
    class ComposeUserLabelViewHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

    override fun onLabelAdded(userLabel: ComposeUserLabel) {
        // In single-selection mode this add is undone by the clear below and then redone, so it
        // only has an effect when multiple selection is allowed.
        selectedUuidsByName[userLabel.name]?.add(userLabel.uuid)
        if (!allowMultipleSelection) {
            // Clear the selected uuids and notify the data set is changed to refresh the ui
            for (entry in selectedUuidsByName) {
                entry.value.clear()
            }

            // Add the newly selected uuid
            selectedUuidsByName[userLabel.name]?.add(userLabel.uuid)

            // This rebinds every row so that previously selected rows read the cleared sets. For
            // example, with A (name x) selected, clicking B (name y) leaves set x empty and set y
            // holding B's uuid, so only B shows as selected.
            notifyDataSetChanged()
        }
    }

    override fun onLabelRemoved(userLabel: ComposeUserLabel) {
        // Removing a uuid that is not in the set does nothing, and other selected uuids under the
        // same name stay.
        selectedUuidsByName[userLabel.name]?.remove(userLabel.uuid)
    }

    init {
        // Labels with the same name share one set, so names x, x and y produce two sets.
        userLabels.map { it.name }.distinct().forEach {
            unique ->
            selectedUuidsByName[unique] = mutableSetOf()
        }
    }
}
