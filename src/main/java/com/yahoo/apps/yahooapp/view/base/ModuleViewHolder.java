/*
 * Base for home-stream module rows. When module reordering is on in the app config, bind makes a
 * long press on the module header, or a tap on the header action button, open the module manager
 * screen. The tap also marks the overflow tooltip as seen. Static helpers send analytics events;
 * stream_more_tap and module_view also carry page type "home" and the module position.
 */
package com.yahoo.apps.yahooapp.view.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.util.tooltip.TooltipManager;
import com.yahoo.apps.yahooapp.view.reorder.ModuleManagerActivity;

public abstract class ModuleViewHolder extends BaseViewHolder {

  public ModuleViewHolder(View itemView) {
    super(itemView);
  }

  @Override
  public void bind(@NonNull StreamItem articleInfo, int itemPos) {
    // With reordering off, bind sets no listeners.
    if (yahooAppConfig.isModuleReorderEnabled()) {
      ConstraintLayout headerView =
          this.itemView.findViewById(R.id.cl_module_header);
      // Layouts without either view skip it, so a subclass may leave out the header or the action
      // button.
      if (headerView != null) {
        headerView.setOnLongClickListener(new View.OnLongClickListener() {

          @Override
          public final boolean onLongClick(View view) {
            Context context = ModuleViewHolder.this.itemView.getContext();
            // The view's context may not be an Activity; in that case nothing is launched.
            if (!(context instanceof Activity)) {
              context = null;
            }
            Activity activity = (Activity) context;
            if (activity != null) {
              ModuleManagerActivity.Launcher.launchFromHome(activity);
            }
            // Returning false leaves the long press unconsumed.
            return false;
          }
        });
      }
      ImageView moduleOverflow =
          this.itemView.findViewById(R.id.moduleHeaderAction);
      if (moduleOverflow != null) {
        moduleOverflow.setOnClickListener(new View.OnClickListener() {

          @Override
          public final void onClick(View view) {
            Context context = ModuleViewHolder.this.itemView.getContext();
            if (!(context instanceof Activity)) {
              context = null;
            }
            Activity activity = (Activity) context;
            if (activity != null) {
              ModuleManagerActivity.Launcher.launchFromHome(activity);
              // The tooltip is marked seen only when the launch actually happened.
              TooltipManager.markTipSeen(TooltipManager.TipType.NEWS_MODULE_OVERFLOW);
            }
          }
        });
      }
    }
  }

  /**
   * Sends stream_more_tap as a tap; pSec, modulePosition, sec and slk go into p_sec, mpos, sec and
   * slk.
   */
  public static void trackMoreTap(String pSec, int modulePosition, String sec, String slk) {
    Analytics instance = Analytics.INSTANCE;
    Analytics
        .event("stream_more_tap", AnalyticsTypes.EventTrigger.TAP)
        .param("pt", "home")
        .param("p_sec", pSec)
        .param("mpos", Integer.valueOf(modulePosition))
        .param("sec", sec)
        .param("slk", slk)
        .send();
  }

  public static void trackModuleView(int modulePos, String sect) {
    Analytics instance = Analytics.INSTANCE;
    Analytics
        .event("module_view", AnalyticsTypes.EventTrigger.UNCATEGORIZED)
        .param("pt", "home")
        .param("mpos", Integer.valueOf(modulePos))
        .param("p_sec", sect)
        .send();
  }

  /**
   * Sends the named event with only p_sec added, without the home page type.
   */
  public static void trackEvent(String event, AnalyticsTypes.EventTrigger eventTrigger, String pSec) {
    Analytics instance = Analytics.INSTANCE;
    Analytics
        .event(event, eventTrigger)
        .param("p_sec", pSec)
        .send();
  }
}
