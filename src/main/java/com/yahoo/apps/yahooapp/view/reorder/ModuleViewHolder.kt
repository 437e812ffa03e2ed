/*
 * Shows one row of the module reorder list, made up of a title and an enable switch, and wires
 * that row to a ReorderListener through three small listener classes. A touch-down on the view the
 * drag listener is attached to starts a drag, and a click on the view the click listener is
 * attached to ends reordering. A click on the switch either reports the module's new visibility or
 * refuses to hide it. It refuses when too few modules would remain enabled, and in that case it
 * shows a toast and turns the switch back on. The config and the module manager come from
 * ComponentHolder when the holder is constructed.
 */
package com.yahoo.apps.yahooapp.view.reorder

import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.MotionEventCompat
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.apps.yahooapp.ComponentHolder
import com.yahoo.apps.yahooapp.R
import com.yahoo.apps.yahooapp.util.AppConfig
import com.yahoo.apps.yahooapp.view.util.ModuleManager
import java.util.Locale

class ModuleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_module_name)!!
    /**
     * Public so the nested toggle listener can read the hide limit through the holder.
     */
    val moduleStore: AppConfig = ComponentHolder.component.appConfig
    private val moduleSettings: ModuleManager = ComponentHolder.component.moduleManager

    class ModuleClickListener(private val listener: ReorderListener) : View.OnClickListener {
        override fun onClick(v: View?) {
            listener.finishReorder(false)
        }
    }

    class ModuleDragTouchListener(
        private val holder: ModuleViewHolder,
        private val listener: ReorderListener
    ) : View.OnTouchListener {
        /**
         * Only ACTION_DOWN starts a drag, and the masked action ignores pointer-index bits.
         * Returning false leaves the event unconsumed, so the view's own touch and click handling
         * still runs.
         */
        override fun onTouch(v: View?, event: MotionEvent): Boolean {
            when (MotionEventCompat.getActionMasked(event)) {
                MotionEvent.ACTION_DOWN -> {
                    listener.onStartDrag(holder)
                }
            }
            return false
        }
    }

    class ModuleToggleClickListener(
        private val holder: ModuleViewHolder,
        private val item: ModuleItem,
        private val listener: ReorderListener
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Falls back to 3 when the config has no value. The switch has already toggled when
            // the click arrives, so isChecked below is the new state. countEnabledItems is read
            // before item.enabled changes. For example, with limit 3 and 3 modules enabled,
            // switching one off gives 3 <= 3 and false isChecked, so the switch is refused; with 4
            // enabled it is allowed.
            val limit = holder.moduleStore.config.getInt("key_module_hide_limit", 3)
            // Turning a module off is refused while no more than the limit are enabled
            if (holder.moduleSettings.countEnabledItems() <= limit
                && !holder.itemView.findViewById<SwitchCompat>(R.id.sw_enable)!!.isChecked) {
                Toast.makeText(holder.itemView.context,
                    holder.itemView.resources.getString(R.string.module_hide_limit_reached,
                        limit),
                    Toast.LENGTH_LONG).show()
                // Only the switch is restored; item.enabled and the listener are left untouched.
                holder.itemView.findViewById<SwitchCompat>(R.id.sw_enable)!!.isChecked = true
                return
            }
            item.enabled = holder.itemView.findViewById<SwitchCompat>(R.id.sw_enable)!!.isChecked
            // Locale.ROOT keeps the lowercased key the same on every device locale.
            listener.onModuleVisibilityChanged(item.name.toLowerCase(Locale.ROOT),
                holder.itemView.findViewById<SwitchCompat>(R.id.sw_enable)!!.isChecked)
        }
    }
}
