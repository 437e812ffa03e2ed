/*
 * Shows a bottom-sheet feedback dialog for a native ad and reports each user choice as a beacon.
 * showFeedbackDialog reads two URLs from the ad's "adView" asset, builds a FeedbackClient around
 * them, may fire an intent beacon, starts an asynchronous config request and then inflates the
 * sheet. Like, dislike, ad-choices, cancel and the optional advertise and ad-free buttons act on
 * the sheet. Dislike leads to a short-lived prompt, then a list of negative options from the
 * fetched config, and for the "Something else" option a free-text comment dialog. Results reach
 * the caller through FeedbackListener and the user through custom toasts.
 */
package com.quatador.mobile.ads.sponsoredmoments.feedback;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.internal.YahooNativeAdAsset;
import com.flurry.android.internal.YahooNativeAdUnit;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.ad.AdUnitParser;
import com.quatador.mobile.ads.sponsoredmoments.util.AdUtils;
import com.yahoo.mobile.client.share.network.HttpClientFactory;

import okhttp3.Request;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds display options fixed at construction plus the optional config and listener; each
 * showFeedbackDialog call builds its own FeedbackClient and dialogs as locals, so no per-dialog
 * state is kept on the instance.
 */
public class AdFeedbackDialog {
    /**
     * onGiveFeedbackRequested fires as soon as dislike is tapped, before its beacon;
     * onFeedbackSubmitted fires only after a negative-option or comment beacon is sent without
     * throwing, and never on like; the other two come from the large-card-only buttons.
     */
    public interface FeedbackListener {
        void onFeedbackSubmitted();
        void onGiveFeedbackRequested();
        void onAdvertiseRequested();
        void onGoAdFreeRequested();
    }

    /**
     * Matched exactly, case-sensitively, against an option's text to open the free-text comment
     * dialog instead of submitting that option directly.
     */
    private final String somethingElseLabel = "Something else";
    /**
     * Auto-dismiss delay in milliseconds for the dislike prompt, used when config is null.
     */
    private final int dismissDelayMs = 7000;
    /**
     * Pixels above the bottom edge, applied to every toast and to the dislike prompt's window.
     */
    private final int toastYOffset = 100;
    /**
     * Compared against config.width: a value below it gives LENGTH_SHORT toasts, otherwise
     * LENGTH_LONG.
     */
    private final int minDurationMs = 3000;
    /**
     * Comment length cap used when config is null; it drives both the input filter and the
     * character counter.
     */
    private final int defaultMaxLength = 500;
    /**
     * The character counter stays blank until this many or fewer characters remain below the cap.
     */
    private final int warnThreshold = 10;

    private static AdFeedbackDialog instance = null;

    /**
     * Optional sizing values: width is read as a duration in milliseconds for toasts and the
     * prompt's auto-dismiss, height as the comment length cap. Each reader falls back to the
     * constants above when this is null.
     */
    FeedbackSize config;
    Context context;
    /**
     * Set by the caller after construction; the give-feedback and submitted callbacks are skipped
     * while it is null.
     */
    public FeedbackListener listener;
    /**
     * The advertise and go-ad-free flags take effect only together with useLargeCard, which also
     * selects the larger layout.
     */
    private  boolean showAdvertise;
    private boolean showGoAdFree;
    private boolean useLargeCard;

    static final String TAG = AdFeedbackDialog.class.getSimpleName();

    /**
     * Uses the small layout and shows neither optional button.
     */
    public AdFeedbackDialog(Context context) {
        this.context = context;
        showAdvertise = false;
        showGoAdFree = false;
        useLargeCard = false;
    }

    /**
     * The two button flags matter only when useLargeCard is true.
     */
    public AdFeedbackDialog(Context context, boolean showAdvertise, boolean showGoAdFree, boolean useLargeCard) {
        this.context = context;
        this.showAdvertise = showAdvertise;
        this.showGoAdFree = showGoAdFree;
        this.useLargeCard = useLargeCard;
    }

    /**
     * Example: config.width 2500 gives LENGTH_SHORT; 3000 or more, or no config at all, gives
     * LENGTH_LONG.
     */
    final int getToastDuration() {
        if(config != null)
            return config.width < minDurationMs ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        else
            return Toast.LENGTH_LONG;
    }

    /**
     * The input filter and the live counter both call this, so they share one cap: config.height,
     * or 500 without config.
     */
    final int getMaxLength() {
        if(config != null)
            return config.height;
        else
            return defaultMaxLength;
    }

    /**
     * Attached only to the large-card advertise button; the listener hears of it before the sheet
     * closes.
     */
    private void onAdvertiseClicked(BottomSheetDialog dialog, View view) {
        listener.onAdvertiseRequested();
        dialog.dismiss();
    }

    private void onGoAdFreeClicked(BottomSheetDialog dialog, View view) {
        listener.onGoAdFreeRequested();
        dialog.dismiss();
    }

    /**
     * Used after a negative option or comment is accepted; the like path inflates a different
     * thanks layout inline instead of calling this.
     */
    final void showThanksToast() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AdResources.AdResourceLayout.fb_r_thanks_review,
                null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, toastYOffset);
        toast.setDuration(getToastDuration());
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shown on every failure path: unreadable ad assets, missing URLs, any beacon that throws, and
     * an empty options list.
     */
    final void showFailureToast() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(AdResources.AdResourceLayout.fb_r_generic_failure, null);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, toastYOffset);
        toast.setDuration(getToastDuration());
        toast.setView(layout);
        toast.show();
    }

    /**
     * Returns true once the sheet is shown and false when setup fails or the intent beacon throws;
     * every false return is preceded by a failure toast.
     */
    public final boolean showFeedbackDialog(final YahooNativeAdUnit adUnit,
                                            FeedbackClient.FeedbackIntent intentType) {
        // Turns false only if walking the asset list throws; a malformed adView tag is just
        // logged, and the URL check below then decides.
        boolean success = true;
        AdUnitParser parser = null;
        try {
            parser = new AdUnitParser();
            List<YahooNativeAdAsset> assets = adUnit.getAssetList();
            // If several assets are named adView, each one that parses overwrites the URLs, so the
            // last such asset wins.
            for(YahooNativeAdAsset asset : assets) {
                String name = asset.getName();
                if (name != null && name.equals("adView")) {
                    try {
                        // The asset value is JSON whose "tag" field is itself a JSON string, hence
                        // the second parse; a tag that is not valid JSON throws into the inner
                        // catch and leaves the parser's fields untouched.
                        JSONObject adViewObj = new JSONObject(asset.getValue());
                        JSONObject tagsObj = new JSONObject(adViewObj.optString("tag", ""));
                        // adDescription receives the ad_feedback_beacon value and adTitle the
                        // afb_cfg_url value; they are read back the same way below.
                        parser.adDescription = tagsObj.optString("ad_feedback_beacon", "");
                        parser.adTitle = tagsObj.optString("afb_cfg_url", "");
                    } catch (Exception excpt) {
                        excpt.printStackTrace();
                        Log.e(AdUnitParser.TAG, "Exception parsing Adview tag - " + excpt.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // For example a null adUnit or a null asset list ends up here.
            Log.e(TAG, "Failed to setup ad feedback " + e);
            success = false;
        }

        if (success) {
            // configUrl is the afb_cfg_url tag value and feedbackUrl the ad_feedback_beacon value.
            String configUrl = parser.adTitle;
            String feedbackUrl = parser.adDescription;
            // Both must be non-empty; otherwise no dialog is built and the method returns false.
            if(!TextUtils.isEmpty(configUrl) && !TextUtils.isEmpty(feedbackUrl)) {
                final FeedbackClient feedbackClient = new FeedbackClient(adUnit, configUrl, feedbackUrl);
                // A known intent fires one beacon first: TAP sends successCode, any other known
                // intent sends createdCode. If it throws, the method returns before any config
                // request or dialog.
                if (intentType != FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_UNKNOWN) {
                    try {
                        String url = FeedbackUrlBuilder.withSubOption(feedbackClient.configUrl, "fdb_submit", intentType == FeedbackClient.FeedbackIntent.FEEDBACK_INTENT_TAP ? feedbackClient.successCode : feedbackClient.createdCode);
                        feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                    } catch (Exception e) {
                        Log.d(TAG, "Failed to fire beacon " + e);
                        showFailureToast();
                        return false;
                    }
                }
                // listen for config response
                feedbackClient.listener = new FeedbackClient.Listener() {
                    @Override
                    public void onFeedbackStatus(FeedbackClient.FeedbackStatus status) {
                        // Only logs; the sheet does not wait for the config, so every handler
                        // below must cope with feedbackClient.config still being null.
                        switch (status) {
                            case FEEDBACK_STATUS_CONFIG_DONE: {
                                Log.d(TAG, "Config Request completed");
                            }
                        }
                    }

                    @Override
                    public void onFailureStatus(FeedbackClient.FailureStatus status) {
                        Log.w(TAG, "Config Request failed with error" + status);
                    }
                };
                // fetch ad feedback
                String userAgent = AdUtils.getUserAgent(context);
                // Locale and device type are fixed; the fetched URL is built from feedbackUrl,
                // while every beacon below is built from configUrl.
                String fburl = FeedbackUrlBuilder.withSiteLocale(feedbackClient.feedbackUrl, "en-US");
                String url = FeedbackUrlBuilder.withDeviceType(fburl, "smartphone");
                // The response is handed to feedbackClient through its ConfigRequestCallback.
                HttpClientFactory.newBuilder().build()
                        .newCall(new Request.Builder().url(url).header("User-Agent", userAgent).build())
                        .enqueue(new ConfigRequestCallback(feedbackClient));

                // show dialog
                final BottomSheetDialog dialog = new BottomSheetDialog(context,
                        AdResources.AdResourceStyle.BottomSheetDialog);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // useLargeCard picks the layout; the advertise and ad-free views are looked up
                // only when it is set.
                View view = inflater.inflate(useLargeCard ? AdResources.AdResourceLayout.large_card_ad_feedback :
                        AdResources.AdResourceLayout.fb_bs_r_like_dislike, null);

                // Ad choices reports the icon click to the ad unit and closes the sheet; with a
                // null ad unit the tap does nothing and the sheet stays open.
                View adChoices = view.findViewById(AdResources.AdResourceId.fragment_ad_choices);
                adChoices.findViewById(AdResources.AdResourceId.textView_why_this_ad);
                adChoices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        YahooNativeAdUnit clientAdUnit = feedbackClient.adUnit;
                        if (clientAdUnit != null)
                        {
                            clientAdUnit.notifyAdIconClicked();
                            dialog.dismiss();
                        }
                    }
                });

                View like = view.findViewById(AdResources.AdResourceId.fragment_ad_like);
                like.findViewById(AdResources.AdResourceId.textView_ad_like);
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Like sends continueCode with the config's bucket id, or null when
                            // the config has not arrived yet.
                            String url = FeedbackUrlBuilder.withBucket(feedbackClient.configUrl, "fdb_submit", feedbackClient.continueCode,
                                                                       feedbackClient.config != null ? feedbackClient.config.bucketId : null);
                            feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                        } catch (Exception e) {
                            // On failure the failure toast replaces the thanks toast and the sheet
                            // still closes.
                            Log.d(TAG, "Failed to fire beacon " + e);
                            showFailureToast();
                            dialog.dismiss();
                            return;
                        }
                        // show thanks toast
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Like uses the plain thanks layout, not the review variant from
                        // showThanksToast, and does not call onFeedbackSubmitted.
                        View layout = inflater.inflate(AdResources.AdResourceLayout.fb_r_thanks, null);
                        Toast toast = new Toast(context.getApplicationContext());
                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, toastYOffset);
                        toast.setDuration(getToastDuration());
                        toast.setView(layout);
                        toast.show();
                        dialog.dismiss();
                    }
                });

                View dislike = view.findViewById(AdResources.AdResourceId.fragment_ad_dislike);
                dislike.findViewById(AdResources.AdResourceId.textView_ad_dislike);
                dislike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // show give feedback dialog
                        if(listener != null) {
                            // Notified before the beacon, so the host hears of the request even if
                            // the beacon then fails.
                            listener.onGiveFeedbackRequested();
                        }
                        try {
                            // Dislike sends defaultCount with the bucket id; if that throws, the
                            // sheet closes and no prompt appears.
                            String url = FeedbackUrlBuilder.withBucket(feedbackClient.configUrl, "fdb_submit", feedbackClient.defaultCount,
                                                                       feedbackClient.config != null ? feedbackClient.config.bucketId : null);
                            feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                        } catch (Exception e) {
                            Log.d(TAG, "Failed to fire beacon " + e);
                            showFailureToast();
                            dialog.dismiss();
                            return;
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View dialogView = inflater.inflate(AdResources.AdResourceLayout.fb_r_thanks_give_feedback, null);
                        // The prompt is already on screen here; its button handler, window
                        // placement and timer are attached further down in this handler.
                        AlertDialog alertDialog = builder.setView(dialogView).show();

                        View submitBtn = dialogView.findViewById(AdResources.AdResourceId.fb_button_give_feedback);
                        submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try{
                                    // The prompt's button sends an fdb_cta beacon before any
                                    // options appear; if it throws, the prompt closes with a
                                    // failure toast.
                                    String url = FeedbackUrlBuilder.withType(feedbackClient.configUrl, "fdb_cta");
                                    feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                                } catch (Exception e) {
                                    Log.d(TAG, "Failed to fire beacon " + e);
                                    showFailureToast();
                                    alertDialog.dismiss();
                                    return;
                                }
                                // Label-to-id map in config order; two options with the same label
                                // collapse into one row keeping the later id. With no config yet
                                // the map stays empty.
                                final LinkedHashMap<String, Integer> optionsMap = new LinkedHashMap<>();
                                if(feedbackClient.config != null && feedbackClient.config.options != null
                                        && feedbackClient.config.options.negativeOptions != null) {
                                    for (FeedbackOption option : feedbackClient.config.options.negativeOptions) {
                                        optionsMap.put(option.optionValue, option.optionId);
                                    }
                                }
                                // The list keeps the map's order, so a tapped row index leads back
                                // to its id through its label.
                                final List<String> options = new ArrayList<>(optionsMap.keySet());
                                // An empty list, from a missing config or no negative options,
                                // shows the failure toast instead of a sheet.
                                if(options.size() > 0) {
                                    final List<String> stringlist = new ArrayList<>();
                                    final BottomSheetDialog sheet = new BottomSheetDialog(context);
                                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    View optionsView = inflater.inflate(AdResources.AdResourceLayout.fb_r_options_list, null);
                                    ListView lv = (ListView) optionsView.findViewById(AdResources.AdResourceId.listView_options_list);
                                    View close = optionsView.findViewById(AdResources.AdResourceId.options_close_button);
                                    // this is the array adapter
                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, android.R.id.text1);
                                    arrayAdapter.addAll(options);
                                    lv.setAdapter(arrayAdapter);
                                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                            // Resolved before branching so both branches submit
                                            // the same id for the tapped label.
                                            final Integer optionId = optionsMap.get(options.get(i));
                                            if(options.get(i).equals(somethingElseLabel)) {
                                                // show custom comment dialog
                                                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                                View dialogView = inflater.inflate(AdResources.AdResourceLayout.fb_r_give_feedback, null);
                                                final AlertDialog alertDialog = builder.setView(dialogView).show();
                                                final EditText editText = dialogView.findViewById(AdResources.AdResourceId.editText_give_feedback);
                                                // Input is capped at getMaxLength characters, so the
                                                // counter's max case is reached exactly at the cap.
                                                editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getMaxLength())});
                                                final TextView chars = dialogView.findViewById(AdResources.AdResourceId.textView_feedback_count);
                                                editText.addTextChangedListener(new TextWatcher() {
                                                    @Override
                                                    public  void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                    }
                                                    @Override
                                                    public void onTextChanged(CharSequence s, int start, int before, int length) {
                                                        // Example with cap 500: 489 characters leave 11,
                                                        // above warnThreshold, so the counter is blank; 490
                                                        // shows the count prefix plus 490; 500 shows the max
                                                        // prefix plus 500.
                                                        if((getMaxLength() - s.length()) > warnThreshold)
                                                            chars.setText("");
                                                        else if(getMaxLength() == s.length())
                                                            chars.setText(context.getResources().getString(
                                                                    AdResources.AdResourceString.fb_ad_feedback_max_chars_prefix) + String.valueOf(s.length()));
                                                        else
                                                            chars.setText(context.getResources().getString(
                                                                    AdResources.AdResourceString.fb_ad_feedback_count_prefix) + String.valueOf(s.length()));
                                                    }
                                                    @Override
                                                    public  void afterTextChanged(Editable s) {

                                                    }
                                                });

                                                Button submitBtn = dialogView.findViewById(AdResources.AdResourceId.button_give_feedback);
                                                submitBtn.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Non-empty text is URL-encoded before it goes into
                                                        // the beacon URL; empty text stays empty and selects
                                                        // the bucket-only URL below.
                                                        String comment = editText.getText().toString();
                                                        if(comment.length() > 0) {
                                                            comment = URLEncoder.encode(comment);
                                                        }
                                                        // commentOnly goes false only when the beacon
                                                        // throws. An empty comment sends the chosen
                                                        // option id without a comment.
                                                        boolean commentOnly = true;
                                                        try {
                                                            String url = !TextUtils.isEmpty(comment)
                                                                    ? FeedbackUrlBuilder.withComment(feedbackClient.configUrl, "fdb_submit", optionId, comment,
                                                                                                     feedbackClient.config != null ? feedbackClient.config.bucketId : null)
                                                                    : FeedbackUrlBuilder.withBucket(feedbackClient.configUrl, "fdb_submit", optionId,
                                                                                                    feedbackClient.config != null ? feedbackClient.config.bucketId : null);
                                                            feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                                                        } catch (Exception e) {
                                                            Log.d(TAG, "Failed to fire beacon " + e);
                                                            showFailureToast();
                                                            commentOnly = false;
                                                        }
                                                        // show toast
                                                        if(commentOnly) {
                                                            // Thanks toast and onFeedbackSubmitted follow only a
                                                            // beacon that did not throw.
                                                            showThanksToast();
                                                            if (listener != null) {
                                                                listener.onFeedbackSubmitted();
                                                            }
                                                        }
                                                        // The keyboard is hidden with the tapped button's
                                                        // window token and the dialog closes whether or not
                                                        // the beacon succeeded.
                                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                        alertDialog.dismiss();
                                                    }
                                                });
                                                // Closing still submits the chosen option without a
                                                // comment and notifies the listener on success, but
                                                // shows no thanks toast.
                                                View close = alertDialog.findViewById(AdResources.AdResourceId.feedback_close_button);
                                                close.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try{
                                                            String url = FeedbackUrlBuilder.withBucket(feedbackClient.configUrl, "fdb_submit", optionId,
                                                                                                       feedbackClient.config != null ? feedbackClient.config.bucketId : null);
                                                            feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                                                            if(listener != null) {
                                                                listener.onFeedbackSubmitted();
                                                            }
                                                        } catch (Exception e) {
                                                            Log.d(TAG, "Failed to fire beacon " + e);
                                                            showFailureToast();
                                                        }
                                                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                                        alertDialog.dismiss();
                                                    }
                                                });
                                                // Focus moves to the text field once the dialog is
                                                // on screen.
                                                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                    @Override
                                                    public void onShow(DialogInterface dialog) {
                                                        EditText et = dialogView.findViewById(AdResources.AdResourceId.editText_give_feedback);
                                                        et.requestFocus();
                                                    }
                                                });
                                                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(DialogInterface dialog) {
                                                    }
                                                });
                                                alertDialog.getWindow();
                                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                                // Forces the keyboard open for the comment; the
                                                // submit and close handlers hide it again.
                                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                                editText.requestFocus();
                                            } else {
                                                // send the response to server, show toast and be done with it
                                                try {
                                                    // Any other option is sent with the bucket id;
                                                    // thanks toast and onFeedbackSubmitted follow only a
                                                    // beacon that did not throw.
                                                    String url = FeedbackUrlBuilder.withBucket(feedbackClient.configUrl, "fdb_submit", optionId,
                                                                                               feedbackClient.config != null ? feedbackClient.config.bucketId : null);
                                                    feedbackClient.sendBeacon(url, AdUtils.getUserAgent(context));
                                                    // show toast
                                                    showThanksToast();
                                                    if (listener != null) {
                                                        listener.onFeedbackSubmitted();
                                                    }
                                                } catch (Exception e) {
                                                    Log.d(TAG, "Failed to fire beacon " + e);
                                                    showFailureToast();
                                                }
                                            }
                                            // The options sheet closes after either branch; the
                                            // comment dialog is its own window and stays open.
                                            sheet.dismiss();
                                        }
                                    });

                                    // Closing the options sheet sends no beacon.
                                    close.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            sheet.dismiss();
                                        }
                                    });

                                    // Title comes from a string resource id above the list.
                                    sheet.setTitle(AdResources.AdResourceString.fb_negative_options_text);
                                    sheet.setContentView(optionsView);
                                    sheet.show();
                                } else {
                                    showFailureToast();
                                }
                                // The prompt is dismissed on both outcomes, which also cancels its
                                // auto-dismiss timer through the dismiss listener set below.
                                alertDialog.dismiss();
                            }
                        });

                        // Anchors the prompt at the bottom centre, raised by toastYOffset like the
                        // toasts, and leaves the screen behind it undimmed.
                        Window window = alertDialog.getWindow();
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.BOTTOM|Gravity.CENTER;
                        wlp.y = toastYOffset;
                        window.setAttributes(wlp);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        // A no-argument Handler binds to the current thread's looper, so the timed
                        // dismiss runs on the thread that handled the tap.
                        final Handler handler = new Handler();
                        final Runnable dismissRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if(alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                        };
                        // Removing the callback on dismiss keeps the pending runnable from firing
                        // after the prompt was already closed by its button.
                        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                handler.removeCallbacks(dismissRunnable);
                            }
                        });
                        // Example: without config the prompt closes after 7000 ms; a config with
                        // width 4000 closes it after 4000 ms.
                        handler.postDelayed(dismissRunnable, config != null ? config.width : dismissDelayMs);
                        // The sheet closes at once, leaving only the prompt.
                        dialog.dismiss();
                    }
                });

                // Each optional button needs the large-card layout as well as its own flag; it
                // forwards to the listener and closes the sheet.
                if(showAdvertise && useLargeCard) {
                    View advertise = view.findViewById(AdResources.AdResourceId.fragment_ad_advertise);
                    advertise.setVisibility(View.VISIBLE);
                    advertise.setOnClickListener((v) -> onAdvertiseClicked(dialog, v));
                }

                if(showGoAdFree && useLargeCard) {
                    View goAdFree = view.findViewById(AdResources.AdResourceId.fragment_ad_go_ad_free);
                    goAdFree.setVisibility(View.VISIBLE);
                    goAdFree.setOnClickListener((v) -> onGoAdFreeClicked(dialog, v));
                }

                // Cancel closes the sheet without sending any beacon.
                View cancelButton = view.findViewById(AdResources.AdResourceId.button_cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // The sheet is shown only after every handler above is attached.
                dialog.setContentView(view);
                dialog.show();
            } else {
                success = false;
            }
        }

        // Covers the asset-reading and missing-URL cases; the intent-beacon failure already
        // returned with its own toast.
        if(!success) {
            showFailureToast();
        }
        return success;
    }
}
