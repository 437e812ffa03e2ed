/*
 * Shows a ModuleListItem as RecyclerView rows, each with a title, a drag handle and, when config
 * allows, an enable switch. It also implements ItemMover, so each drag step reorders the wrapped
 * list in place and tells the ReorderListener. The adapter keeps the same ModuleListItem object
 * its creator passed in, so the caller sees every move without copying. Titles come from the
 * ModuleManager: the special coverage type uses the app config title, and every other type uses
 * its label. The orderChanged flag is set here and by the activity, and the activity reads it when
 * it finishes.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;

/**
 * Adapter for recyclerview
 */

public final class ModuleAdapter extends RecyclerView.Adapter implements ItemMover {
    /**
     * Not copied, so rotations in moveItem change the caller's list directly.
     */
    private final ModuleListItem moduleListItem;
    /**
     * Passed to each holder's click, drag and toggle listeners, and told about each move through
     * onOrderChanged.
     */
    private final ReorderListener dragListener;
    private final ModuleManager moduleStore;
    /**
     * Never cleared in this class; set by moveItem and also set from outside on visibility changes
     * or reset.
     */
    boolean orderChanged;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkParameterIsNotNull(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = inflater.inflate(R.layout.item_module_name, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…odule_name, parent,false)");
        return (RecyclerView.ViewHolder) (new ModuleViewHolder(view));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;

        Intrinsics.checkParameterIsNotNull(moduleViewHolder, "holder");
        // The position indexes straight into the list, so it must be below getItemCount.
        ModuleItem moduleItem = moduleListItem.getModule(position);

        // Special coverage takes its title from the app config, other modules use their type label
        ModuleManager manager = moduleStore;
        String moduleName = moduleItem.name;
        Intrinsics.checkParameterIsNotNull(moduleName, "item");
        String title;
        // valueOf throws IllegalArgumentException when the stored name matches no ModuleType
        // constant exactly, so every name in the list must be a constant name.
        if (ModuleManager.ModuleType.valueOf(moduleName) == ModuleManager.ModuleType.SPECIAL_COVERAGE) {
            title = manager.getYahooAppConfig().getSpecialCoverageTitle();
            Intrinsics.checkExpressionValueIsNotNull((Object) title, "yahooAppConfig.getSpecialCoverageTitle()");
        } else {
            title = ModuleManager.ModuleType.valueOf(moduleName).getLabel();
        }

        ReorderListener listener = dragListener;
        Intrinsics.checkParameterIsNotNull(title, "item");
        Intrinsics.checkParameterIsNotNull(moduleItem, "moduleItem");
        Intrinsics.checkParameterIsNotNull(listener, "dragStartListener");
        AppCompatTextView moduleTextView = moduleViewHolder.getTitleView();
        Intrinsics.checkExpressionValueIsNotNull(moduleTextView, "moduleTextView");
        moduleTextView.setText((CharSequence) title);
        // Fresh listeners are set on every bind, replacing those left on a recycled holder by a
        // previous row.
        moduleViewHolder.itemView.setOnClickListener((View.OnClickListener) new ModuleViewHolder.ModuleClickListener(listener));
        View itemView = moduleViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "itemView");
        ((FrameLayout) itemView.findViewById(R.id.fl_drag_handle))
                .setOnTouchListener((View.OnTouchListener) new ModuleViewHolder.ModuleDragTouchListener(moduleViewHolder, listener));

        // The "key_module_hide_enabled" flag defaults to true when unset. When it is on, the
        // switch is made visible and its checked state is reset from moduleItem.enabled on every
        // bind, because a recycled holder still shows the last row's state.
        if (moduleViewHolder.getModuleStore().config.getBoolean("key_module_hide_enabled", true)) {
            View switchParent = moduleViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(switchParent, "itemView");
            SwitchCompat enableSwitch = (SwitchCompat) switchParent.findViewById(R.id.sw_enable);
            Intrinsics.checkExpressionValueIsNotNull(enableSwitch, "itemView.sw_enable");
            enableSwitch.setVisibility(View.VISIBLE);
            View checkedParent = moduleViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(checkedParent, "itemView");
            SwitchCompat checkedSwitch = (SwitchCompat) checkedParent.findViewById(R.id.sw_enable);
            Intrinsics.checkExpressionValueIsNotNull(checkedSwitch, "itemView.sw_enable");
            checkedSwitch.setChecked(moduleItem.enabled);
            View listenerParent = moduleViewHolder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(listenerParent, "itemView");
            ((SwitchCompat) listenerParent.findViewById(R.id.sw_enable))
                    .setOnClickListener((View.OnClickListener) new ModuleViewHolder.ModuleToggleClickListener(moduleViewHolder, moduleItem, listener));
            // Returning early keeps the switch visible; the GONE branch below runs only when
            // hiding is turned off.
            return;
        }

        // With hiding off, the switch is GONE rather than invisible, so the row reserves no space
        // for it, and a recycled holder that showed it is hidden again.
        View switchParent = moduleViewHolder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(switchParent, "itemView");
        SwitchCompat enableSwitch = (SwitchCompat) switchParent.findViewById(R.id.sw_enable);
        Intrinsics.checkExpressionValueIsNotNull(enableSwitch, "itemView.sw_enable");
        enableSwitch.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so moves and removals made on the shared list are reflected.
        return this.moduleListItem.getSize();
    }

    @Override
    public boolean moveItem(int fromPosition, int toPosition) {
        // Set before any check, so even a move to the same position, which rotates a one-element
        // sublist and changes nothing, still marks the order as changed.
        orderChanged = true;
        if (fromPosition < toPosition) {
            Collections.rotate(moduleListItem.modules.subList(fromPosition, toPosition + 1), -1);
        } else {
            Collections.rotate(moduleListItem.modules.subList(toPosition, fromPosition + 1), 1);
        }
        // Notified after the data has changed, so RecyclerView animates one row moving instead of
        // rebinding all rows.
        notifyItemMoved(fromPosition, toPosition);
        dragListener.onOrderChanged();
        // Always reports success, whatever the positions were.
        return true;
    }

    public ModuleAdapter(ModuleListItem moduleListItem, ReorderListener dragListener) {

        Intrinsics.checkParameterIsNotNull(moduleListItem, "moduleListItem");
        Intrinsics.checkParameterIsNotNull(dragListener, "dragListener");
        this.moduleListItem = moduleListItem;
        this.dragListener = dragListener;
        // Looked up from the app component when the adapter is built; onBindViewHolder uses it for
        // the special coverage title.
        this.moduleStore = ComponentHolder.Companion.getComponent().getModuleManager();
    }
}
