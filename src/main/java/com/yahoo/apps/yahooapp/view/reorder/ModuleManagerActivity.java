/*
 * Screen where the user reorders modules by drag and toggles their visibility. onCreate loads the
 * list from the ModuleManager, drops the sponsored moments entry, records the starting order, and
 * wires the adapter, an ItemTouchHelper with ModuleTouchCallback, and the settings and reset
 * clicks. The adapter and touch handling call back through ReorderListener: drags start in
 * onStartDrag, every move clears saved, and toggles mark the result as changed. finishReorder
 * saves the list unless a reset already saved it, returns the adapter's orderChanged flag, and
 * closes the screen. Launcher starts the screen for a result from home or from the sidebar; a
 * sidebar launch finishes only on back press.
 */
package com.yahoo.apps.yahooapp.view.reorder;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;
import android.transition.Transition;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.ComponentHolder;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.DeepLinkUtils;
import com.yahoo.apps.yahooapp.util.ShareIntents;
import com.yahoo.apps.yahooapp.view.util.ModuleManager;
import com.yahoo.apps.yahooapp.view.util.PaddedDividerDecoration;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * Class which manages display of module activity
 */
public final class ModuleManagerActivity extends Activity implements ReorderListener {
    /**
     * Its methods are static, so this instance only gives callers a holder; the byte constructor
     * exposes the private one.
     */
    public static final Launcher LAUNCHER = new Launcher((byte) 0);
    /**
     * The same object the adapter edits; it is set in onCreate, and access before that throws the
     * Kotlin uninitialized-property exception.
     */
    private ModuleListItem moduleListItem;
    private ModuleAdapter adapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set true only by a reset, which saves through the store; every later move sets it false so
     * finishReorder saves again.
     */
    private boolean saved;
    /**
     * Module names joined with "::", for example "A::B::C"; sent with currentOrder as the before
     * and after order in the reorder event.
     */
    private String initialOrder;
    private String currentOrder;
    /**
     * When true, finishReorder ignores every call that does not come from a back press.
     */
    private boolean fromSidebar;
    private final ModuleManager moduleStore;
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.fromSidebar = this.getIntent().getBooleanExtra("from_sidebar", false);
        // The window feature and transitions must be set before setContentView, which the platform
        // requires for requestFeature.
        if (Build.VERSION.SDK_INT >= 21) {
            android.view.Window window = this.getWindow();
            window.requestFeature(12);
            window.setEnterTransition((Transition) (new Explode()));
            window.setExitTransition((Transition) (new Explode()));
        }
        this.setContentView(R.layout.activity_module_reorder);

        ModuleListItem moduleList = moduleStore.getModuleList();

        // The sponsored moments entry is removed before the adapter sees the list, so it is never
        // shown or dragged; indexOf runs once to test presence and again for the removal index.
        if (moduleList.indexOf(ModuleManager.ModuleType.SPONSORED_MOMENTS.name()) >= 0) {
            moduleList.removeModule(moduleList.indexOf(ModuleManager.ModuleType.SPONSORED_MOMENTS.name()));
        }

        this.moduleListItem = moduleList;
        ModuleListItem modules = this.moduleListItem;
        if (modules == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moduleListItem");
        }

        // The separator is "::", with no prefix or suffix, and the limit of -1 keeps every name;
        // for example, items named A and B give "A::B".
        String order = CollectionsKt.joinToString((Iterable) modules.modules, (CharSequence) "::", "", "", -1, "...", null);
        initialOrder = order;
        ModuleListItem listItem = this.moduleListItem;
        if (listItem == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moduleListItem");
        }

        // The adapter gets the same list object, so drags change exactly what finishReorder later
        // saves.
        adapter = new ModuleAdapter(listItem, (ReorderListener) this);
        RecyclerView modulesView = (RecyclerView) findCachedView(R.id.rv_modules);
        Intrinsics.checkExpressionValueIsNotNull(modulesView, "rv_modules");
        Context context = (Context) this;
        modulesView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(context, 1, false)));
        RecyclerView recyclerView = (RecyclerView) findCachedView(R.id.rv_modules);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_modules");
        ModuleAdapter moduleAdapter = adapter;
        if (moduleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        recyclerView.setAdapter((RecyclerView.Adapter) moduleAdapter);
        ((RecyclerView) findCachedView(R.id.rv_modules)).addItemDecoration((RecyclerView.ItemDecoration) (new PaddedDividerDecoration(context, 0, false, false, 14)));
        ((RecyclerView) findCachedView(R.id.rv_modules)).setHasFixedSize(true);
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }
        // The callback gets the adapter as its ItemMover, so each drag step ends in moveItem.
        itemTouchHelper = new ItemTouchHelper((ItemTouchHelper.Callback) (new ModuleTouchCallback((ItemMover) adapter)));
        ItemTouchHelper touchHelper = itemTouchHelper;
        if (touchHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemTouchHelper");
        }

        touchHelper.attachToRecyclerView((RecyclerView) findCachedView(R.id.rv_modules));
        ((LinearLayout) findCachedView(R.id.ll_module_settings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Not a back press: this saves and closes only for a launch from home; for a
                // sidebar launch it does nothing.
                finishReorder(false);
            }
        });
        ((AppCompatTextView) findCachedView(R.id.tv_reset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                resetModules(ModuleManagerActivity.this);
            }
        });

        Intent intent = getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        // Passes the launch extras to the deep-link tracker; a sidebar launch puts the original
        // URL among them.
        DeepLinkUtils.trackAppsFlyerDeepLink(intent.getExtras());
    }

    @Override
    public void onStartDrag(ModuleViewHolder holder) {

        Intrinsics.checkParameterIsNotNull(holder, "holder");
        ItemTouchHelper touchHelper = itemTouchHelper;
        if (touchHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("itemTouchHelper");
        }

        // Lets a view holder start a drag on demand, in addition to the long-press drag the
        // callback enables.
        touchHelper.startDrag((RecyclerView.ViewHolder) holder);
    }

    @Override
    public void onOrderChanged() {
        // Any move after a reset makes the list differ from what the reset saved, so it must be
        // saved again.
        saved = false;
    }

    @Override
    public void onBackPressed() {

        ModuleListItem modules = this.moduleListItem;
        if (modules == null) {
            Intrinsics.throwUninitializedPropertyAccessException("moduleListItem");
        }

        // The order is captured on leaving and sent with the starting order, so the event carries
        // both.
        this.currentOrder = CollectionsKt.joinToString((Iterable) modules.modules, (CharSequence) "::", "", "", -1, "...", null);
        Analytics.event("card_reordered", AnalyticsTypes.EventTrigger.TAP).param("pl1", initialOrder).param("pl2", currentOrder).send();
        // finishReorder sets the result and finishes before super.onBackPressed runs, so the
        // caller gets the result and the orderChanged extra.
        finishReorder(true);
        super.onBackPressed();
    }

    @Override
    public void finishReorder(boolean fromBackPress) {

        // Runs for every launch from home, and for a sidebar launch only on back press; a sidebar
        // launch with fromBackPress false skips saving and closing.
        if (!fromSidebar || fromBackPress) {
            // Skips the save only when a reset has saved and no move has happened since.
            if (!this.saved) {
                ModuleListItem modules = this.moduleListItem;
                if (modules == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moduleListItem");
                }

                moduleStore.saveOrderedList(modules);
            }

            Intent intent = new Intent();
            ModuleAdapter moduleAdapter = this.adapter;
            if (moduleAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
            }

            // True after any move, toggle or reset, so the caller can tell whether the module
            // settings changed.
            intent.putExtra("extra_module_settings_modified", moduleAdapter.orderChanged);
            this.setResult(-1, intent);

            this.finish();
            // Called right after finish so the closing uses the fade animations instead of the
            // default transition.
            this.overridePendingTransition(R.anim.module_reorder_fadein, R.anim.module_reorder_fadeout);
        }
    }

    @Override
    public void onModuleVisibilityChanged(String moduleName, boolean isVisible) {
        Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
        ModuleAdapter moduleAdapter = this.adapter;

        if (moduleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        // Marks the result as changed but leaves saved alone, so after a reset a toggle by itself
        // does not trigger saveOrderedList.
        moduleAdapter.orderChanged = true;
        if (isVisible) {
            Analytics.event("card_displayed", AnalyticsTypes.EventTrigger.TAP).param("p_sec", moduleName).send();
        } else {
            Analytics.event("card_hidden", AnalyticsTypes.EventTrigger.TAP).param("p_sec", moduleName).send();
        }
    }

    /**
     * Resets through the store, then sets saved so finishReorder does not save the list over the
     * reset unless a move follows. notifyDataSetChanged rebinds every row from the adapter's list.
     */
    public static final void resetModules(ModuleManagerActivity activity) {
        activity.moduleStore.resetModuleList();
        ModuleAdapter moduleAdapter = activity.adapter;
        if (moduleAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        moduleAdapter.orderChanged = true;
        moduleAdapter.notifyDataSetChanged();
        activity.saved = true;
        Analytics.event("reorder_screen_reset", AnalyticsTypes.EventTrigger.TAP).send();
    }

    /**
     * Looks a view up once and caches it by id; a missing view caches null, so it is searched for
     * again on the next call.
     */
    private View findCachedView(int id) {

        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);

        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public ModuleManagerActivity() {

        // The store is resolved when the activity is constructed, before onCreate needs it; both
        // order strings start empty, so the event never carries null.
        moduleStore = ComponentHolder.Companion.getComponent().getModuleManager();
        initialOrder = "";
        currentOrder = "";
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(byte marker) {
            this();
        }

        /**
         * Launch the Module manager Activity from the home screen
         */
        public static void launchFromHome(Activity activity) {

            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent((Context) activity, ModuleManagerActivity.class);
            // Request code 104 is the same as in the sidebar launch, so the caller handles results
            // from both launches in one place.
            activity.startActivityForResult(intent, 104, ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
            trackScreen("home");
        }

        private static void trackScreen(String screenName) {

            // Sends the entry point under "pt": "home" or "profile".
            Analytics.event("reorder_screen_tap", AnalyticsTypes.EventTrigger.TAP).param("pt", screenName).send();
        }

        /**
         * Launch the ModuleManage Activity from Sidebar
         */
        public static void launchFromSidebar(Activity activity, String deepLinkUrl) {

            Intrinsics.checkParameterIsNotNull(activity, "activity");
            Intent intent = new Intent((Context) activity, ModuleManagerActivity.class);
            intent.putExtra("appsflyer_original_url", deepLinkUrl);
            intent.putExtra("from_sidebar", true);
            // Sets from_sidebar, so this launch only saves and closes on back press; the original
            // URL extra is later handed to the deep-link tracker in onCreate.
            ShareIntents.Companion.startActivityForResultSafely(activity, intent, 104);
            trackScreen("profile");
        }
    }
}
