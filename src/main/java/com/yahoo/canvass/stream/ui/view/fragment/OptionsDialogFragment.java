/*
 * Shows a dialog of actions on one message: delete, report abuse and mute, with report abuse
 * leading to a list of reasons. Factory.newInstance packs the option types, message and list
 * position into arguments, onCreate reads them back, and onActivityCreated builds the header and
 * the option list and wires OptionClickListener. reportAbuse swaps the adapter for the reason
 * list, and buildAbuseOptions at the same time swaps the click handler for
 * AbuseReasonClickListener. Results go to the target fragment through MessageEventListener, or
 * through a ConfirmDialogFragment aimed at that same target. The static accessors let the two
 * listener classes reach this fragment's private state.
 */
package com.yahoo.canvass.stream.ui.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.canvass.R;
import com.yahoo.canvass.stream.data.entity.message.Message;
import com.yahoo.canvass.stream.ui.view.adapter.LabelOptionAdapter;
import com.yahoo.canvass.stream.ui.view.enums.ScreenName;
import com.yahoo.canvass.stream.ui.view.listeners.MessageEventListener;
import com.yahoo.canvass.stream.utils.CanvassAnalytics;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.MessageUtils;
import com.yahoo.canvass.stream.utils.ThemeUtils;
import com.yahoo.canvass.stream.utils.VerificationStatus;

import com.quatador.mobile.analytics.AnalyticsTypes;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * OptionsDialogFragment displays mute, delete and flag options
 */
public final class OptionsDialogFragment extends DialogFragment {
    /**
     * Shared factory instance; its methods are static, so the instance carries no state.
     */
    public static final Factory factory = new Factory((byte) 0);
    /**
     * The adapter currently shown; reportAbuse replaces it with the reason list, and
     * OptionClickListener reads labels from it.
     */
    private LabelOptionAdapter optionsAdapter;
    /**
     * Option type strings such as "delete", "abuse" and "muteUser". reportAbuse appends
     * "abuseOptions", and the list is also passed on to the confirmation dialog.
     */
    private ArrayList<String> optionsType;
    private Message message;
    /**
     * The message's position, passed along with analytics events.
     */
    private int position;
    /**
     * View lookups keyed by view id, filled by findCachedView and cleared in onDestroyView.
     */
    private HashMap viewCache;

    /**
     * Variable keys for argument bundle created when dialog fragment started.
     */
    private static final String KEY_OPTIONS_TYPE = "optionsType";
    /**
     * The message argument is stored as a Parcelable.
     */
    private static final String KEY_OPTIONS_MESSAGE = "message";
    private static final String KEY_OPTIONS_POSITION = "position";

    /**
     * Required empty constructor for dialog fragment.
     */
    public OptionsDialogFragment() {
    }

    public static final LabelOptionAdapter getOptionsAdapter(OptionsDialogFragment fragment) {
        return fragment.optionsAdapter;
    }

    public static final Message getMessage(OptionsDialogFragment fragment) {
        return fragment.message;
    }

    /**
     * Each call rebuilds the reason list and registers a new AbuseReasonClickListener on the list
     * view.
     */
    public static final ArrayList<Option> getOptions(OptionsDialogFragment fragment) {
        return fragment.buildAbuseOptions();
    }

    public static final String getMessageKey(OptionsDialogFragment fragment) {
        return fragment.getMessageId();
    }

    public static final int getPosition(OptionsDialogFragment fragment) {
        return fragment.position;
    }

    /**
     * Reads the option types, the message and its position from the arguments.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fields are set only when arguments exist. onActivityCreated relies on optionsType
        // being non-null, so the fragment has to be created through the factory, which always sets
        // arguments.
        if (getArguments() != null) {
            final Bundle args = getArguments();

            if (args == null) {
                Intrinsics.throwNpe();
            }

            optionsType = args.getStringArrayList(KEY_OPTIONS_TYPE);

            // A missing type list becomes empty, so no main options are shown instead of failing.
            if (optionsType == null) optionsType = new ArrayList<>();

            message = (Message) getArguments().getParcelable(KEY_OPTIONS_MESSAGE);
            position = getArguments().getInt(KEY_OPTIONS_POSITION);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.canvass_fragment_options_dialog, container, false);

        Dialog dialog = getDialog();

        if (dialog != null) {
            Window window = dialog.getWindow();

            if (window != null) {
                // The transparent window lets the inflated layout's own background show as the
                // dialog.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.requestFeature(Window.FEATURE_NO_TITLE);
            }
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is shown only when the message has non-blank content. A null message, null
        // details or null content all hide it.
        final String innerMessage = message != null && message.getDetails() != null ? message.getDetails().getContent() : null;
        final boolean isNullOrEmpty = innerMessage == null || StringsKt.isBlank(innerMessage);
        if (isNullOrEmpty) {
            findCachedView(R.id.options_header_container).setVisibility(View.GONE);
        } else {
            final String headerText = getString(com.yahoo.canvass.R.string.canvass_options_dialog_message_template, getUserName(), message == null || message.getDetails() == null ? null : message.getDetails().getContent());
            final SpannableStringBuilder spannable = new SpannableStringBuilder(headerText);
            // The bold span covers the first getUserName().length() characters, which assumes the
            // template starts with the name. With a 5-character name, characters 0 to 5 are bold.
            spannable.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            final TextView optionsHeaderTextView = (TextView) findCachedView(R.id.options_header_text_view);
            optionsHeaderTextView.setText(spannable);
        }

        final ArrayList<Option> options = new ArrayList<>();

        Context context = getActivity();

        if (context == null) {
            Intrinsics.throwNpe();
        }

        boolean useDarkMode = ThemeUtils.isDarkMode(context);
        // In dark mode icons are tinted white, otherwise black. SRC_IN keeps each icon's shape but
        // replaces its colour.
        final int defaultFillColor = useDarkMode ? android.R.color.white : android.R.color.black;
        final int fillColor = ContextCompat.getColor(getActivity(), defaultFillColor);
        final PorterDuff.Mode defaultTintMode = PorterDuff.Mode.SRC_IN;

        // Options are added in the fixed order delete, report abuse, mute, whatever the order of
        // optionsType.
        if (optionsType.contains("delete")) {
            final Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.canvass_ic_delete);

            if (icon != null) {
                icon.setColorFilter(fillColor, defaultTintMode);
            }
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_delete), icon));
        }

        if (optionsType.contains("abuse")) {
            final Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.canvass_ic_flag);

            if (icon != null) {
                icon.setColorFilter(fillColor, defaultTintMode);
            }
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_report_abuse), icon));
        }

        if (optionsType.contains("muteUser")) {
            final Drawable icon = ContextCompat.getDrawable(getActivity(), R.drawable.canvass_ic_cancel);
            if (icon != null) {
                icon.setColorFilter(fillColor, defaultTintMode);
            }
            // This label is why OptionClickListener matches mute by containment rather than
            // equality.
            final String muteText = getString(com.yahoo.canvass.R.string.canvass_mute) + " " + getUserName();
            options.add(new Option(muteText, icon));
        }

        this.optionsAdapter = new LabelOptionAdapter(context, options);
        ListView optionListView = (ListView) findCachedView(R.id.options_list_view);
        optionListView.setAdapter(optionsAdapter);
        // A new OptionClickListener is set each time the activity is created; reportAbuse later
        // replaces it through buildAbuseOptions.
        optionListView.setOnItemClickListener(new OptionClickListener(this));
    }

    /**
     * Opens the confirmation dialog for the same message and option types, including
     * "abuseOptions" once abuse reporting has begun.
     */
    private void showConfirmDialog(final String title) {
        final ConfirmDialogFragment dialog = ConfirmDialogFragment.Factory.newInstance(optionsType, message);
        // The target fragment is forwarded with request code 1009, so the confirmation answers the
        // fragment that opened these options, not this dialog.
        dialog.setTargetFragment(getTargetFragment(), 1009);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }
        // The title is used as the fragment tag for show.
        dialog.show(activity.getSupportFragmentManager(), title);
    }

    /**
     * Only the UNVERIFIED status asks the target to load more; every other status does nothing.
     */
    public static final void handleUnverified(OptionsDialogFragment fragment) {
        Fragment callBackListener;
        final VerificationStatus.AuthStatus verificationStatus = VerificationStatus.getStatus();
        callBackListener = fragment.getTargetFragment();
        switch (verificationStatus) {
            case UNVERIFIED:
                if (callBackListener instanceof MessageEventListener) {
                    ((MessageEventListener) callBackListener).onLoadMore();
                }
            default:
                break;
        }
    }

    /**
     * Used as the message id in analytics parameters; it needs a non-null message.
     */
    private final String getMessageId() {
        if (message == null) {
            Intrinsics.throwNpe();
        }
        return MessageUtils.getScoreAlgorithm(message);
    }

    /**
     * Returns an empty list unless "abuseOptions" is in optionsType. Otherwise it returns five
     * reasons with "something else" last, which AbuseReasonClickListener treats as the
     * confirmation step.
     */
    private final ArrayList<Option> buildAbuseOptions() {
        final ArrayList<Option> options = new ArrayList<>();
        if (optionsType.contains("abuseOptions")) {
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_inappropriate)));
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_doesnt_belong)));
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_spam)));
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_copyright)));
            options.add(new Option(getString(com.yahoo.canvass.R.string.canvass_something_else)));
            // This needs the fragment's view, since it registers the reason click handler on the
            // list view.
            ListView optionListView = (ListView) findCachedView(R.id.options_list_view);
            optionListView.setOnItemClickListener(new AbuseReasonClickListener(this));
        }
        return options;
    }

    /**
     * Logs the tap, then switches the open dialog to the reason list. The dialog stays open so a
     * reason can be chosen.
     */
    public static final void reportAbuse(OptionsDialogFragment fragment) {
        Message tempMessage;
        Map attributes;
        Map params;
        ScreenName screenName;
        screenName = CanvassSession.ScreenInfo.getScreenName();
        // Comments, replies and unknown screens use stream parameters and the stream event;
        // profile screens use comment parameters and the user history event. With no screen,
        // logging is skipped.
        if (screenName != null) {
            String messageId = fragment.getMessageId();
            switch (screenName) {
                case COMMENTS:
                case REPLIES:
                    attributes = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_abuse", "abuse");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributes, fragment.position);
                    CanvassAnalytics.logEvent("canvass_stream_report_abuse_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                case USER_PROFILE:
                    attributes = CanvassAnalytics.buildCommentParams(messageId, CanvassAnalytics.ExitAction.STAYING, "cmmt_abuse", "abuse");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributes, fragment.position);
                    CanvassAnalytics.logEvent("canvass_user_history_report_abuse_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                default:
                    attributes = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_abuse", "abuse");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributes, fragment.position);
                    CanvassAnalytics.logEvent("canvass_stream_report_abuse_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
            }
        }

        // This type must be added before buildAbuseOptions runs, or that method returns an empty
        // list and keeps the old click handler.
        fragment.optionsType.add("abuseOptions");
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        Context context = activity;
        // buildAbuseOptions also swaps the click handler, so later taps go to
        // AbuseReasonClickListener.
        fragment.optionsAdapter = new LabelOptionAdapter(context, fragment.buildAbuseOptions());
        ListView optionListView = (ListView) fragment.findCachedView(R.id.options_list_view);
        optionListView.setAdapter(fragment.optionsAdapter);

    }

    /**
     * Logs with stream parameters whatever the screen, tells a MessageEventListener target to
     * remove the message, then closes the dialog.
     */
    public static final void mute(OptionsDialogFragment fragment) {
        Map attributes = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, fragment.getMessageId(), "cmmt_mute", "mute");
        Message tempMsg = fragment.message;
        if (tempMsg == null) {
            Intrinsics.throwNpe();
        }

        Map<String, Object> params = CanvassAnalytics.addMessageParams(tempMsg, attributes, fragment.position);
        CanvassAnalytics.logEvent("canvass_stream_mute_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
        Fragment callBackListener;
        callBackListener = fragment.getTargetFragment();
        if (callBackListener instanceof MessageEventListener) {
            MessageEventListener messageListener = (MessageEventListener) callBackListener;
            Message msg = fragment.message;
            if (msg == null) {
                Intrinsics.throwNpe();
            }

            messageListener.onMessageRemoved(msg);
        }
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

    }
    /**
     * Logs the tap, closes this dialog and opens the confirmation. The delete itself is not
     * carried out here.
     */
    public static final void delete(OptionsDialogFragment fragment) {
        Map attributeMap;
        Map<String, Object> params;
        ScreenName  screenName;
        Message tempMessage;
        screenName = CanvassSession.ScreenInfo.getScreenName();
        if (screenName != null) {
            String messageId = fragment.getMessageId();
            switch (screenName) {
                case COMMENTS:
                case REPLIES:
                    attributeMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_delete", "delete");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributeMap, fragment.position);
                    CanvassAnalytics.logEvent("canvass_stream_delete_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                case USER_PROFILE:
                    attributeMap = CanvassAnalytics.buildCommentParams(messageId, CanvassAnalytics.ExitAction.STAYING, "cmmt_delete", "delete");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributeMap, fragment.position);
                    CanvassAnalytics.logEvent("canvass_user_history_delete_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
                    break;
                default:
                    attributeMap = CanvassAnalytics.buildStreamParams(CanvassAnalytics.ExitAction.STAYING, messageId, "cmmt_delete", "delete");
                    tempMessage = fragment.message;
                    if (tempMessage == null) {
                        Intrinsics.throwNpe();
                    }
                    params = CanvassAnalytics.addMessageParams(tempMessage, attributeMap, fragment.position);
                    CanvassAnalytics.logEvent("canvass_stream_delete_tap", true, AnalyticsTypes.EventTrigger.TAP, params);
            }
        }
        // The options dialog closes before the confirmation opens, so only one dialog is visible.
        Dialog dialog = fragment.getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }

        String deleteTitle = fragment.getString(com.yahoo.canvass.R.string.canvass_delete_confirmation);
        fragment.showConfirmDialog(deleteTitle);
    }

    /**
     * Falls back to the generic user string when the author's display name is blank; it needs a
     * non-null message.
     */
    private final String getUserName() {
        Message currentMessage = message;
        if (currentMessage == null) {
            Intrinsics.throwNpe();
        }
        String userName = MessageUtils.getAuthorDisplayName(currentMessage);
        if (StringsKt.isBlank(userName)) {
            userName = this.getString(com.yahoo.canvass.R.string.canvass_user);
        }

        return userName;
    }

    /**
     * Static bridge so AbuseReasonClickListener can reach the private showConfirmDialog.
     */
    public static final void showConfirmation(OptionsDialogFragment fragment, String title) {
        fragment.showConfirmDialog(title);
    }
    /**
     * One row of the list: a label and an optional icon. Reason rows have no icon.
     */
    public static final class Option {
        public final Drawable icon;
        public final String text;
        public Option(String text, Drawable icon) {
            this.text = text;
            this.icon = icon;
        }
        public Option(String text) {
            this(text, null);
        }

        /**
         * Two options are equal when both text and icon are equal, with nulls allowed.
         */
        @Override
        public final boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Option) {
                    Option option = (Option) other;
                    if (Intrinsics.areEqual(text, option.text) && Intrinsics.areEqual(icon, option.icon)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Combines the text and icon hashes as 31 times the text hash plus the icon hash, treating
         * null as 0, to stay consistent with equals.
         */
        @Override
        public final int hashCode() {
            int result = (text != null ? text.hashCode() : 0) * 31;
            return result + (icon != null ? icon.hashCode() : 0);
        }

        @Override
        public final String toString() {
            return "Option(text=" + text + ", icon=" + icon + ")";
        }
    }


    /**
     * Factory to access fragment instead of instantiating the fragment object
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * Builds the dialog with no title and the default theme (0). The message must implement
         * Parcelable, or the cast fails.
         */
        public static OptionsDialogFragment newInstance(ArrayList<String> types, Message message, int position) {
            final OptionsDialogFragment fragment = new OptionsDialogFragment();
            fragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            final Bundle args = new Bundle();
            args.putStringArrayList(KEY_OPTIONS_TYPE, types);
            args.putParcelable(KEY_OPTIONS_MESSAGE, (Parcelable) message);
            args.putInt(KEY_OPTIONS_POSITION, position);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Used only to create the static factory field.
         */
        public Factory(byte unused) {
            this();
        }
    }

    /**
     * The cache is cleared so views from a destroyed hierarchy are not returned once a new view is
     * created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks up a view of this fragment by id and caches it.
     */
    private View findCachedView(int id) {
        // The cache is created lazily on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            // Before the view exists the result is null and nothing is cached, so a later call
            // tries again.
            if (rootView == null) {
                view = (View) null;
            } else {
                view = rootView.findViewById(id);
                this.viewCache.put(id, view);
            }
        }

        return view;
    }
}
