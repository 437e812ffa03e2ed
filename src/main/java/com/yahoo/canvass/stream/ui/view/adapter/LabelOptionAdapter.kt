/*
 * Backs a list widget with Option entries, showing each one as a single-line text row with the
 * option's icon drawn after the text.
 */
package com.yahoo.canvass.stream.ui.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.yahoo.canvass.stream.ui.view.fragment.OptionsDialogFragment.Option

/**
 * Adapter for displaying options in a list.
 */
class LabelOptionAdapter(private val context: Context, options: List<Option>) : BaseAdapter() {

    private var mOptions = options

    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItem(position: Int): Any {
        return this.getOption(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // The convertView is reused when supplied, and the cast below holds because the root of
        // simple_list_item_1 is a TextView.
        val view = (convertView ?: mInflater.inflate(android.R.layout.simple_list_item_1, null))

        val textView = view as TextView
        val option = this.getOption(position)
        textView.text = option.text
        // The icon goes in the end (right) slot, and a null icon clears any drawable left from a
        // reused view.
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, option.icon, null)

        return textView
    }

    fun getOption(position: Int): Option {
        return mOptions[position]
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the option's hashCode, so options with equal hash codes share an id.
        return this.getOption(position).hashCode().toLong()
    }

    override fun getCount(): Int {
        return mOptions.size
    }
}
