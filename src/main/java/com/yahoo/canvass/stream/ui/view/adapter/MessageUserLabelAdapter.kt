/*
 * Displays read-only message user labels in a RecyclerView, choosing the smart-top or regular row
 * layout from the constructor flag. Each bind first resets visibility, then hides the text or
 * image when it is absent. It tints both the text and the image with textColor. It applies
 * backgroundColor to the row's GradientDrawable background. There is no selection or click
 * handling.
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
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.canvass.R
import com.yahoo.canvass.stream.data.entity.label.MessageUserLabel

/**
 * Adapter for producing message user label instances in a RecyclerView
 */
class MessageUserLabelAdapter(private val userLabels: List<MessageUserLabel>, private val smartTop: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The flag is fixed for each adapter and viewType is ignored, so every holder uses the
        // same layout.
        val layout = if (smartTop) R.layout.canvass_smart_top_user_label_layout else R.layout.canvass_message_user_label_layout
        val view = LayoutInflater.from(parent.context).inflate(layout, null, false)
        return MessageUserLabelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return userLabels.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as MessageUserLabelViewHolder
        val userLabel = userLabels[position]
        // Visibility is reset first because a recycled holder may keep GONE from an earlier label.
        viewHolder.textView.visibility = View.VISIBLE
        viewHolder.imageView.visibility = View.VISIBLE
        if (!userLabel.displayText.isNullOrBlank()) {
            viewHolder.textView.text = userLabel.displayText
        } else {
            viewHolder.textView.visibility = View.GONE
        }

        if (userLabel.displayImageId != 0) {
            viewHolder.imageView.setImageResource(userLabel.displayImageId)
        } else {
            viewHolder.imageView.visibility = View.GONE
        }

        if (userLabel.textColor != 0) {
            // Here textColor is used directly as a color int for the text and the image filter,
            // while backgroundColor below is resolved as a color resource.
            viewHolder.textView.setTextColor(userLabel.textColor)
            viewHolder.imageView.setColorFilter(userLabel.textColor)
        }

        if (userLabel.backgroundColor != 0) {
            val colorStateList = ContextCompat.getColorStateList(viewHolder.itemView.context, userLabel.backgroundColor)
            // The cast requires both row layouts to use a GradientDrawable background.
            val drawable = viewHolder.itemView.background as GradientDrawable
            // The ColorStateList overload of setColor exists only from API 21, so older devices
            // keep the layout's background color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setColor(colorStateList)
            }
        }
    }

    class MessageUserLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The child views are looked up once when the holder is created and reused on every bind.
         */
        internal val textView: TextView = itemView.findViewById<View>(R.id.message_user_label_text_view) as TextView
        internal val imageView: ImageView = itemView.findViewById<View>(R.id.message_user_label_image_view) as ImageView
    }
}
