/*
 * Binds an AnnouncementItem to a card view. It fills in the icon, title and two description lines,
 * and sets click handlers that run the item's actions and notify the DismissListener. It sends a
 * display analytics event each time it binds. The child views are looked up once in the
 * constructor and reused on every bind.
 */
package com.yahoo.apps.yahooapp.view.announcement;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.AnalyticsTypes;
import com.yahoo.apps.yahooapp.R;
import com.yahoo.apps.yahooapp.analytics.Analytics;
import com.yahoo.apps.yahooapp.analytics.FeatureFlags;
import com.yahoo.apps.yahooapp.view.base.StreamItem;
import com.yahoo.apps.yahooapp.view.base.ModuleViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AnnouncementViewHolder extends ModuleViewHolder {

    private final Activity activity;
    private final DismissListener listener;
    private final ImageView iconView;
    private final ImageView closeIconView;
    private final TextView titleView;
    private final RelativeLayout announceLayout;
    private final TextView desc1View;
    private final TextView desc2View;

    /**
     * The listener may be null; every click handler checks it before calling onClose.
     */
    public AnnouncementViewHolder(Activity activity, @NonNull View itemView, DismissListener listener) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        ImageView iconView = itemView.findViewById(R.id.iv_icon);
        this.iconView = iconView;
        ImageView closeIconView = itemView.findViewById(R.id.iv_close_icon);
        this.closeIconView = closeIconView;
        this.titleView = itemView.findViewById(R.id.tv_title);
        RelativeLayout announceLayout = itemView.findViewById(R.id.rl_announce);
        this.announceLayout = announceLayout;
        this.desc1View = itemView.findViewById(R.id.tv_desc1);
        this.desc2View = itemView.findViewById(R.id.tv_desc2);
    }

    @Override
    public final void bind(@NonNull StreamItem item, int position) {
        // An item of any other type leaves the view exactly as it was.
        if (!(item instanceof AnnouncementItem)) {
            return;
        }
        // Module tracking runs only while getFlagW() is true, and the flag is cleared right away,
        // so later binds do not track again until something sets it.
        if (FeatureFlags.getFlagW()) {
            trackModuleView(position, "announcement");
            FeatureFlags.clearFlagW();
        }
        View view = itemView;
        view.setTag(item);
        iconView.setImageResource(((AnnouncementItem) item).iconRes);
        titleView.setText(((AnnouncementItem) item).title);
        announceLayout.setVisibility(View.VISIBLE);
        TextView textView = desc1View;
        // The description views are null-checked, while the icon, title and layout views are used
        // without a check.
        if (textView != null) {
            textView.setText(((AnnouncementItem) item).desc1);
        }
        if (((AnnouncementItem) item).desc1Action != null) {
            TextView textView2 = desc1View;
            if (textView2 != null) {
                textView2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        // For a description click, the listener is told before the item's action
                        // runs, the reverse of the close icon's order.
                        if (listener != null) {
                            listener.onClose();
                        }
                        ((AnnouncementItem) item).desc1Action.invoke();
                    }
                });
            }
        }
        textView = desc2View;
        if (textView != null) {
            textView.setText(((AnnouncementItem) item).desc2);
        }
        if (((AnnouncementItem) item).desc2Action != null) {
            textView = desc2View;
            if (textView != null) {
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View view) {
                        if (listener != null) {
                            listener.onClose();
                        }
                        ((AnnouncementItem) item).desc2Action.invoke();
                    }
                });
            }
        }
        closeIconView.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                // The close action is optional and runs first, then the listener is told to
                // dismiss.
                Function0<Unit> closeAction = ((AnnouncementItem) item).closeAction;
                if (closeAction != null) {
                    closeAction.invoke();
                }
                if (AnnouncementViewHolder.this.listener != null) {
                    AnnouncementViewHolder.this.listener.onClose();
                }
            }
        });
        // This event goes out on every bind, not only the first, unlike the module tracking above.
        new Analytics.EventBuilder("mail_notification_card_displayed", AnalyticsTypes.EventType.STANDARD, AnalyticsTypes.EventTrigger.UNCATEGORIZED)
                .param("p_sec", "notification")
                .param("pt", "home")
                .send();
    }

    /**
     * Nothing is released here, so the click listeners stay attached until the next bind replaces
     * them.
     */
    @Override
    public final void unbind() {
    }
}
