/*
 * Handles a tap on one of the abuse reasons that OptionsDialogFragment lists after "report abuse"
 * is chosen. Every reason except the last is reported right away: an analytics event is logged for
 * the current screen, the owner's target fragment gets the message and reason through
 * MessageEventListener, and the dialog closes. The last reason instead closes the dialog and opens
 * the owner's confirmation dialog. All state is read through the owner's static accessors.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.listeners.MessageEventListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.CanvassSession;

import com.quatador.mobile.analytics.AnalyticsTypes;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

/**
 * Registered by OptionsDialogFragment.buildAbuseOptions in place of OptionClickListener, so it
 * only sees taps while the reason list is shown.
 */
final class AbuseReasonClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Holds the chosen reason's label on the direct path, and the confirmation title on the
        // last-item path.
        String reason;
        ScreenName screenName;
        Map attributeMap;
        Message msg;
        Map<String, Object> params;
        Dialog dialog;
        // getOptions rebuilds the five reasons and registers a new listener on each call. With
        // five reasons, positions 0 to 3 take this branch and position 4 goes to the else branch.
        // If the list is empty, neither branch acts, because position is never -1.
        if (fragment.getOptions(fragment).size() > 0 && position != fragment.getOptions(fragment).size() - 1) {
            Fragment callBackListener = fragment.getTargetFragment();
            // Without a MessageEventListener target, nothing is logged, reported or dismissed.
            if (callBackListener instanceof MessageEventListener) {
                reason = (fragment.getOptions(fragment).get(position)).text;
                screenName = CanvassSession.ScreenInfo.getScreenName();
                // Without a known screen, analytics are skipped, but the reason is still reported
                // below.
                if (screenName != null) {
                    String messageId = fragment.getMessageKey(fragment);
                    switch (screenName) {
                        case COMMENTS:
                        case REPLIES:
                            attributeMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_abuse", reason);
                            msg = fragment.getMessage(fragment);
                            if (msg == null) {
                                Intrinsics.throwNpe();
                            }
                            params = CanvassAnalytics.addMessageParams(msg, attributeMap, fragment.getPosition(fragment));
                            params.put("abuse_reason", reason);
                            CanvassAnalytics.logEvent("canvass_stream_report_abuse_reason_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                            break;
                        // Profile screens use comment parameters, with a different argument order,
                        // and their own event name.
                        case USER_PROFILE:
                            attributeMap = CanvassAnalytics.buildCommentParams(messageId, CanvassAnalytics.ExitAction.STAYING, "cmmt_abuse", reason);
                            msg = fragment.getMessage(fragment);
                            if (msg == null) {
                                Intrinsics.throwNpe();
                            }
                            params = CanvassAnalytics.addMessageParams(msg, attributeMap, fragment.getPosition(fragment));
                            params.put("abuse_reason", reason);
                            CanvassAnalytics.logEvent("canvass_user_history_report_abuse_reason_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                            break;
                        // Any other screen logs the same way as comments and replies.
                        default:
                            attributeMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_abuse", reason);
                            msg = fragment.getMessage(fragment);
                            if (msg == null) {
                                Intrinsics.throwNpe();
                            }
                            params = CanvassAnalytics.addMessageParams(msg, attributeMap, fragment.getPosition(fragment));
                            params.put("abuse_reason", reason);
                            CanvassAnalytics.logEvent("canvass_stream_report_abuse_reason_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    }

                }
                // The reason goes to the target after logging, and the dialog closes only once the
                // target has been told.
                MessageEventListener listener = (MessageEventListener) callBackListener;
                msg = fragment.getMessage(fragment);
                if (msg == null) {
                    Intrinsics.throwNpe();
                }
                listener.onMessageAction(msg, reason);
                dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        } else {
            // The last reason skips onMessageAction and hands over to the confirmation dialog,
            // titled with the abuse confirmation string.
            if (position == fragment.getOptions(this.fragment).size() - 1) {
                dialog = fragment.getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                reason = fragment.getString(R.string.canvass_abuse_confirmation);
                fragment.showConfirmation(fragment, reason);
            }

        }
    }

    /**
     * The dialog that owns this listener; every lookup goes through it.
     */
    OptionsDialogFragment fragment;

    AbuseReasonClickListener(OptionsDialogFragment owner) {
        this.fragment = owner;
    }

}
