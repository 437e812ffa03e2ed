/*
 * Fragment that shows a feedback form with a contact choice, an issue tag, a log switch, a
 * corporate id field, a description and a screenshot gallery, and submits it. onCreateView applies
 * a theme and inflates the layout, then onViewCreated wires each section. Choices that must
 * outlive the view (contact type, tag, screenshots, scroll position, screenshot switch) live in an
 * activity-scoped UserFeedbackViewModel, while user ids and configuration come from the
 * FeedbackManager singleton. Bottom sheets, the screenshot adapter, the blur task and the
 * background query report back through the four listener interfaces. Submitting builds a Feedback,
 * lets the app intercept it, hands it to FeedbackSender and finishes the activity.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import com.yahoo.mobile.client.android.libs.yapps.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.libs.feedback.data.Feedback;
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSender;
import com.yahoo.mobile.client.android.libs.feedback.network.FeedbackSentCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds view references only; anything that must survive the view being rebuilt is read from and
 * written to the shared view model or FeedbackManager.
 */
@SuppressWarnings({"checkstyle:linelength"})
public class UserFeedbackFragment extends Fragment implements
        OnBottomSheetDismissedListener, OnQueryCompletedListener, OnScreenshotBlurredListener,
        OnScreenshotSelectedListener {
    // Request code passed to startActivityForResult by the select-files button and matched in
    // onActivityResult, so any other result code is ignored.
    static final private int REQUEST_CODE_PICTURE = 1001;
    // Fragment tags used by showDialogFragment when showing the tag and contact bottom sheets.
    static final private String TAG_BOTTOM_SHEET = "tagBottomSheet";
    static final private String CONTACT_INFO_BOTTOM_SHEET = "contactInfoBottomSheet";
    static final private String LOG_TAG = "UseFeedbackFragment";
    // Key and preference file name under which the corporate id typed by the user is persisted in
    // private shared preferences.
    static final private String KEY_PREF_CORPORATE_ID = "feedback_key_corporate_id";
    static final private String SHARED_PREF_PATH = "com.yahoo.mobile.client.android.libs.feedback" +
            "_feedback_shared_preferences";
    static final private String SHARED_PREF_FEEDBACK_SUFFIX = "_feedback_shared_preferences";
    static final private String SCREENSHOT_FRAGMENT_TAG = "tagScreenshots";

    // Updated only by the include-logs switch listener and read when the Feedback is built.
    private boolean mIncludeLogs = false;
    private Toolbar mToolbar;
    private EditText mEditText;
    private EditText mEditTextCorporateId;
    private ImageView mScreenshotImageView;
    private ImageView mScreenshotSpaceHolderImageView;
    private ConstraintLayout mScreenshotLayout;
    private NestedScrollView mRootNestedScrollView;
    private Button mSelectFilesButton;
    private RecyclerView mScreenshotsRecyclerView;
    private FeedbackManager mFeedbackManager;
    private Bitmap mScreenshotBitmap;
    private TextView mTagTextView;
    private Bitmap mBlurredBitmap;
    private TextView mContactInfoTextView;
    private RelativeLayout mContactInfoSpinnerLayout;
    private TextView mUserAnonymousMsg;
    private TextView mContactInfoAction;
    private EditText mCustomEmailAddress;
    private Group mCustomEmailGroup;
    // Holds the non-empty id delivered by onQueryTaskCompleted.
    private String mTagForFeedback;
    private UserFeedbackViewModel mUserFeedbackViewModel;
    private String mBackyardId;
    // Value read from shared preferences in isDogfood mode, or an empty string if none was stored;
    // it stays null otherwise, and sendFeedback persists only when it is non-null.
    private String mCachedCorporateId;

    // Which contact source the form uses; the chosen value is kept in the view model and decides
    // which contact views are visible.
    enum ContactInfoType {
        GIVEN_CONTACT_INFO,
        CUSTOM_EMAIL,
        ANONYMOUS
    }

    // Order matters: the view model and FeedbackManager must be fetched first because every init
    // method below reads them.
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mUserFeedbackViewModel = getUserFeedbackViewModel();
        mFeedbackManager = FeedbackManager.getInstance();

        mRootNestedScrollView = view.findViewById(R.id.feedback_fragment_nsv_root);
        // The listener returns false so the scroll view still receives the touch and scrolls
        // normally after the keyboard is hidden.
        mRootNestedScrollView.setOnTouchListener((v, event) -> {
            // A touch outside of soft keyboard or our scrollable view area will dismiss the soft
            // keyboard
            dismissSoftKeyboard(v);
            return false;
        });
        initCustomEmailAddress(view);
        initContactInfoList(view);

        // Query for backyard ID when the app store package is installed
        if (mFeedbackManager.isDogfood() && Util
                .doesPackageExist(getActivity(), "com.yahoo.mobile.client.android.yappstore")) {
            // Runs only in isDogfood mode when the named package is installed; the result arrives
            // later in onQueryTaskCompleted.
            new BackgroundQueryProvider(getActivity(), this).execute();
        }

        final LinearLayout oktaLayout = view.findViewById(R.id.feedback_fragment_ll_okta);
        mEditTextCorporateId = view.findViewById(R.id.feedback_fragment_et_okta);
        // Outside isDogfood mode the whole corporate id row is hidden and mCachedCorporateId stays
        // null.
        if (!mFeedbackManager.isDogfood()) {
            oktaLayout.setVisibility(View.GONE);
        } else {
            mCachedCorporateId =
                    getContext().getSharedPreferences(SHARED_PREF_PATH,
                            Context.MODE_PRIVATE).getString(KEY_PREF_CORPORATE_ID,
                            "");

            // A stored id wins over the FeedbackManager hint; the hint is used only when nothing
            // was saved.
            if (!TextUtils.isEmpty(mCachedCorporateId)) {
                mEditTextCorporateId.setText(mCachedCorporateId);
            } else {
                if (!TextUtils.isEmpty(mFeedbackManager.getCorporateIdHint())) {
                    mEditTextCorporateId.setText(mFeedbackManager.getCorporateIdHint());
                }
            }
        }

        // These sections rely on mFeedbackManager and mUserFeedbackViewModel, which were set at
        // the top of this method.
        initTags(view);
        initLogSection(view);
        initDescriptionSection(view);
        initScreenshotSection(view);

        // The toolbar is set up last, after all form sections are initialised.
        mToolbar = view.findViewById(R.id.feedback_fragment_toolbar);
        setupToolbar();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Without an attached context there is no theme to style, so no view is created.
        if (getContext() == null) {
            return null;
        }

        // The theme is applied before inflating so attributes referenced by the layout resolve
        // against it.
        setTheme(getContext());
        return inflater.inflate(R.layout.feedback_view, container, false);
    }

    // Uses the theme from ThemeManager when one is set; zero means none was set, so the default
    // feedback theme is used.
    void setTheme(Context context) {
        if (context == null) {
            return;
        }

        if (ThemeManager.getThemeResId() != 0) {
            applyStyle(context, ThemeManager.getThemeResId());
        } else {
            applyStyle(context, R.style.Theme_Feedback_Default);
        }
    }

    // With force set to false, attributes already defined in the context theme keep their values
    // and only missing ones are filled from the given style.
    void applyStyle(Context context, int themeResId) {
        context.getTheme().applyStyle(themeResId, false);
    }

    // When FeedbackManager disables logs the section is hidden and mIncludeLogs keeps its default
    // of false.
    void initLogSection(View view) {
        final ConstraintLayout logLayout = view.findViewById(R.id.feedback_fragment_cl_logs);
        if (mFeedbackManager.isIncludeLogs()) {
            final SwitchCompat switchCompat = logLayout.findViewById(R.id.feedback_fragment_sc_include_logs);
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> mIncludeLogs = isChecked);
            // The listener is attached before this call, so checking here also sets mIncludeLogs
            // to true; swapping the two lines would leave it false while the switch shows on.
            switchCompat.setChecked(true);
        } else {
            logLayout.setVisibility(View.GONE);
        }
    }

    // Submit starts disabled and is enabled only while the description has text; both the submit
    // view and the keyboard send action go through sendFeedback with the app callback from
    // FeedbackManager.
    private void initDescriptionSection(View view) {
        final TextView submitTextView = view.findViewById(R.id.feedback_fragment_tv_submit);
        submitTextView.setClickable(true);
        submitTextView.setEnabled(false);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback(FeedbackManager.getInstance().getFeedbackSentCallback());
            }
        });

        mEditText = view.findViewById(R.id.feedback_fragment_et_comments);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Empty text, including clearing the field, disables submit again.
                if (s != null && s.length() != 0) {
                    submitTextView.setEnabled(true);
                } else {
                    submitTextView.setEnabled(false);
                }
            }
        });

        // Returning true consumes only the send action; any other IME action falls through to
        // default handling.
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendFeedback(FeedbackManager.getInstance().getFeedbackSentCallback());
                    return true;
                }
                return false;
            }
        });
    }

    // Scoped to the activity, so the fragment and other fragments of that activity share one
    // instance that survives view recreation.
    UserFeedbackViewModel getUserFeedbackViewModel() {
        return new ViewModelProvider(requireActivity()).get(UserFeedbackViewModel.class);
    }

    // The support action bar is used only when the host is an AppCompatActivity; the navigation
    // icon finishes the activity without sending anything.
    private void setupToolbar() {
        mToolbar.setTitle(R.string.feedback_provide_feedback);
        final AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            appCompatActivity.setSupportActionBar(mToolbar);
            appCompatActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setHomeButtonEnabled(true);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    // Shows the picked contact row and hides the custom email input, filling the row from
    // FeedbackManager's selected user id.
    private void initRegularContactInfoList() {
        mContactInfoSpinnerLayout.setVisibility(View.VISIBLE);
        mCustomEmailGroup.setVisibility(View.GONE);
        mContactInfoTextView.setText(mFeedbackManager.getSelectedUserId());
    }

    // Shows the custom email input instead of the contact row and focuses it so the user can type
    // at once.
    private void initCustomContactInfoList() {
        mContactInfoSpinnerLayout.setVisibility(View.GONE);
        mCustomEmailGroup.setVisibility(View.VISIBLE);
        mCustomEmailAddress.requestFocus();
    }

    // The attribute is resolved through getColorFromAttribute, so it must point to a color
    // resource in the current theme.
    private void updateCustomEmailTextColor(int id) {
        mCustomEmailAddress.setTextColor
                (getResources().getColor(getColorFromAttribute(getContext(), id)));
    }

    private void initCustomEmailAddress(View view) {
        mCustomEmailAddress = view.findViewById(R.id.feedback_fragment_et_custom_email);
        // Validation runs when focus leaves a visible, non-empty field: a valid address gets the
        // correct color, an invalid one the incorrect color plus a toast; gaining focus resets to
        // the default color.
        mCustomEmailAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (getContext() == null) {
                    return;
                }

                final String userProvidedEmail = mCustomEmailAddress.getText().toString();
                if (!hasFocus && userProvidedEmail.length() > 0 &&
                        v.getVisibility() == View.VISIBLE) {
                    if (Util.isValidEmail(userProvidedEmail)) {
                        updateCustomEmailTextColor(R.attr.feedbackCorrectEmailColor);
                    } else {
                        updateCustomEmailTextColor(R.attr.feedbackIncorrectEmailColor);
                        Toast.makeText(getActivity(), getResources().getString(
                                R.string.feedback_enter_valid_email), Toast.LENGTH_LONG).show();
                    }
                } else if (hasFocus){
                    updateCustomEmailTextColor(R.attr.feedbackDefaultEmailColor);
                }
            }
        });

        // Keeps FeedbackManager's selected user id in step with what is typed, which is what
        // sendFeedback later reads as the email.
        mCustomEmailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String userProvidedEmail = mCustomEmailAddress.getText().toString();
                // Only update the value in FeedbackManager while custom email is the selected
                // contact info type.
                if (mUserFeedbackViewModel.getSelectedContactInfoType() ==
                        ContactInfoType.CUSTOM_EMAIL) {
                    mFeedbackManager.setSelectedUserId(userProvidedEmail);
                }
            }
        });
    }

    // On first creation the contact type is picked from the user list; on recreation the stored
    // type from the view model restores the same visible layout.
    private void initContactInfoList(final View rootView) {
        mContactInfoSpinnerLayout = rootView.findViewById(R.id.feedback_fragment_rl_contact_info_spinner);
        mContactInfoTextView = rootView.findViewById(R.id.feedback_fragment_tv_contact_info_content);
        mCustomEmailGroup = rootView.findViewById(R.id.feedback_fragment_group_custom_contact_info);
        mUserAnonymousMsg = rootView.findViewById(R.id.feedback_fragment_tv_contact_info_anonymous);

        // An empty or null user list means custom email is the only option; otherwise the first
        // user in the list becomes the default selection.
        if (mUserFeedbackViewModel.getSelectedContactInfoType() == null) {
            if (mFeedbackManager.getUserList() == null ||
                    mFeedbackManager.getUserList().size() <= 0) {
                initCustomContactInfoList();
                mUserFeedbackViewModel.setSelectContactInfoType(ContactInfoType.CUSTOM_EMAIL);
            } else {
                mFeedbackManager.setSelectedUserId(mFeedbackManager.getUserList().get(0));
                initRegularContactInfoList();
                mUserFeedbackViewModel.setSelectContactInfoType(ContactInfoType.GIVEN_CONTACT_INFO);
            }
        } else {
            switch (mUserFeedbackViewModel.getSelectedContactInfoType()) {
                case GIVEN_CONTACT_INFO:
                    initRegularContactInfoList();
                    break;
                case CUSTOM_EMAIL:
                    initCustomContactInfoList();
                    break;
                case ANONYMOUS:
                    initRegularContactInfoList();
                    mUserAnonymousMsg.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // One bottom sheet instance is reused for every tap; its dismissal is reported to
        // onBottomSheetDismissed.
        final ContactInfoBottomSheetDialogFragment contactInfoBottomSheetDialogFragment = new ContactInfoBottomSheetDialogFragment();
        contactInfoBottomSheetDialogFragment.setOnBottomSheetDismissedListener(this);
        mContactInfoSpinnerLayout.setOnClickListener(v -> showDialogFragment(contactInfoBottomSheetDialogFragment, CONTACT_INFO_BOTTOM_SHEET));
        mContactInfoAction = rootView.findViewById(R.id.feedback_fragment_tv_contact_info_action);
        // Switches back from custom email to the listed contact, falling back to an anonymous
        // label when there is no user list.
        mContactInfoAction.setOnClickListener(v -> {
            mContactInfoSpinnerLayout.setVisibility(View.VISIBLE);
            mUserFeedbackViewModel.setSelectContactInfoType(ContactInfoType.GIVEN_CONTACT_INFO);
            final String userEmail;
            // With no users and a reachable activity the anonymous string becomes the selected id
            // and the type becomes ANONYMOUS; if the activity is gone, the id is set to an empty
            // string and the type stays GIVEN_CONTACT_INFO.
            if (mFeedbackManager.getUserList() == null ||
                    mFeedbackManager.getUserList().size() <= 0) {
                if (getActivity() == null || getActivity().getResources() == null) {
                    userEmail = "";
                } else {
                    userEmail = getActivity().getResources().getString(R.string.feedback_anonymous);
                    mUserAnonymousMsg.setVisibility(View.VISIBLE);
                    mUserFeedbackViewModel.setSelectContactInfoType(ContactInfoType.ANONYMOUS);
                }
            } else {
                userEmail = mFeedbackManager.getUserList().get(0);
            }
            mContactInfoTextView.setText(userEmail);
            mFeedbackManager.setSelectedUserId(userEmail);
            mCustomEmailGroup.setVisibility(View.GONE);
        });
    }

    // Hides the tag section when FeedbackManager has no tags; otherwise shows the stored tag, or
    // selects and stores the first tag on first creation.
    private void initTags(View view) {
        final LinearLayout tagsLayout = view.findViewById(R.id.feedback_fragment_ll_tag_section);
        mTagTextView = view.findViewById(R.id.feedback_fragment_tv_tag_content);
        final RelativeLayout tagLayout = view.findViewById(R.id.feedback_fragment_rl_tag);

        final List<String> rawTagList = mFeedbackManager.getTagList();
        if (rawTagList == null || rawTagList.size() <= 0) {
            tagsLayout.setVisibility(View.GONE);
        } else {
            // A copy of the list, so this fragment reads a snapshot and never changes
            // FeedbackManager's list.
            final List<String> tagList = new ArrayList<>(rawTagList);

            if (TextUtils.isEmpty(mUserFeedbackViewModel.getSelectedIssueTag())) {
                mTagTextView.setText(tagList.get(0));
                mUserFeedbackViewModel.setSelectIssueTag(tagList.get(0));
            } else {
                mTagTextView.setText(mUserFeedbackViewModel.getSelectedIssueTag());
            }
            final TagBottomSheetDialogFragment tagBottomSheetDialogFragment = new TagBottomSheetDialogFragment();
            tagBottomSheetDialogFragment.setOnBottomSheetDismissedListener(this);
            tagLayout.setOnClickListener(v -> showDialogFragment(tagBottomSheetDialogFragment, TAG_BOTTOM_SHEET));
        }
    }

    // Shows the dialog only while a fragment manager is available, otherwise the tap does nothing.
    private void showDialogFragment(DialogFragment dialogFragment, String dialogTag) {
        if (getFragmentManager() != null) {
            dialogFragment.show(getFragmentManager(), dialogTag);
        }
    }

    // The blur option group starts hidden; its switch shows the blurred bitmap, computing it once
    // in the background and reusing mBlurredBitmap afterwards.
    private void initScreenshotBlurSection(View view) {
        final Group group = view.findViewById(R.id.feedback_fragment_group_blur_option);
        group.setVisibility(View.GONE);
        final SwitchCompat switchCompat = view.findViewById(R.id.feedback_fragment_sc_blur_screenshots);
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // The first time blur is turned on, BlurBitmapAsyncTask produces the bitmap and
                // delivers it to onScreenshotBlurred, which caches it.
                if (mBlurredBitmap == null) {
                    new BlurBitmapAsyncTask(getContext(), mScreenshotBitmap, this).execute();
                } else {
                    mScreenshotImageView.setImageBitmap(mBlurredBitmap);
                }
            } else {
                mScreenshotImageView.setImageBitmap(mScreenshotBitmap);
            }
        });
    }

    private void initScreenshotRecyclerView(final View view) {
        // Number of columns to show in our screenshot gallery.
        final int gridLayoutColumnCount = Resources.getSystem().getDisplayMetrics().widthPixels /
                ScreenshotAdapter.SCREENSHOT_SIDE_LENGTH_PLUS_MARGIN_IN_PIXEL;
        // Columns are the screen width divided by one screenshot cell, using integer division: a
        // 1080 pixel width with a 300 pixel cell gives 3 columns, and any remainder is dropped.
        final GridLayoutManager gvLayoutManager =
                new GridLayoutManager(view.getContext(), gridLayoutColumnCount);
        mScreenshotsRecyclerView.setLayoutManager(gvLayoutManager);

        final ScreenshotAdapter screenshotAdapter = new ScreenshotAdapter(mUserFeedbackViewModel.getScreenshots());
        screenshotAdapter.setScreenshotSelectedListener(this);
        mScreenshotsRecyclerView.setAdapter(screenshotAdapter);
        // With margin M, each cell gets M/2 above and below and M on both sides, so rows end up M
        // apart and columns 2M apart; for M = 10 that is 10 and 20 pixels.
        mScreenshotsRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = ScreenshotAdapter.SCREENSHOT_MARGIN_IN_PIXEL / 2;
                outRect.bottom = ScreenshotAdapter.SCREENSHOT_MARGIN_IN_PIXEL / 2;
                // Left and right get the full margin.
                outRect.left = ScreenshotAdapter.SCREENSHOT_MARGIN_IN_PIXEL;
                outRect.right = ScreenshotAdapter.SCREENSHOT_MARGIN_IN_PIXEL;
            }
        });

        // Runs 100 ms later on the looper of the thread that called getScreenshotHandler; the
        // adapter is created with the current list and refreshed here.
        getScreenshotHandler().postDelayed(() -> {
            // The cold-start flag lets the host activity be captured only once per view model, so
            // recreating the view does not add a duplicate screenshot; a null capture is skipped.
            if (mUserFeedbackViewModel.isScreenshotColdStart()) {
                final Activity activity = mFeedbackManager.getActivity();
                final Bitmap screenshot = takeScreenshot(activity);
                if (screenshot != null) {
                    mUserFeedbackViewModel.getScreenshots().add(new ScreenshotImage(screenshot));
                }
                mUserFeedbackViewModel.setIsScreenshotColdStart(false);
            }
            // This set the adapter with to-be-sent screenshots.
            screenshotAdapter.updateScreenshots(mUserFeedbackViewModel.getScreenshots());

            // If we don't have any screenshot to show, we show a placeholder imageview for user to
            // optionally choose from their file folder.
            if (mUserFeedbackViewModel.getScreenshots().size() == 0) {
                // The select button is re-anchored below whichever view is now visible: the
                // placeholder when the list is empty, the gallery otherwise.
                mScreenshotSpaceHolderImageView.setVisibility(View.VISIBLE);
                adjustSelectButtonPosition(R.id.feedback_fragment_iv_screenshot_space_holder);
            } else {
                mScreenshotSpaceHolderImageView.setVisibility(View.GONE);
                adjustSelectButtonPosition(R.id.feedback_fragment_rv_screenshots);
            }
        }, 100L);
    }

    // A new Handler bound to the calling thread's looper; onViewCreated calls it on the main
    // thread.
    Handler getScreenshotHandler() {
        return new Handler();
    }

    // Hides the soft keyboard for the window holding the given view; does nothing when the
    // fragment is detached or the input service is missing.
    void dismissSoftKeyboard(View view) {
        if (getContext() != null) {
            final InputMethodManager imm =
                    (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    // Copies the current constraints of the screenshot layout, moves the top of the select-files
    // button to the bottom of the given view with the top margin dimension, and applies the result
    // back.
    private void adjustSelectButtonPosition(final int topViewId) {
        if (getContext() == null || getContext().getResources() == null) {
            return;
        }
        final ConstraintSet constraint = new ConstraintSet();
        constraint.clone(mScreenshotLayout);
        final int margin =
                (int) getContext().getResources().getDimension(R.dimen.feedback_fragment_margin_top_24dp);
        constraint.connect(R.id.feedback_fragment_btn_select_files, ConstraintSet.TOP, topViewId,
                ConstraintSet.BOTTOM, margin);
        constraint.applyTo(mScreenshotLayout);
    }

    // The whole screenshot section, including the gallery, blur option, toggle and picker, is only
    // set up when FeedbackManager enables screenshots; otherwise those views keep their layout
    // defaults.
    private void initScreenshotSection(final View view) {
        mScreenshotsRecyclerView = view.findViewById(R.id.feedback_fragment_rv_screenshots);
        mScreenshotSpaceHolderImageView = view.findViewById(R.id.feedback_fragment_iv_screenshot_space_holder);
        mScreenshotLayout = view.findViewById(R.id.feedback_fragment_cl_screenshots);

        if (mFeedbackManager.isEnableScreenshot()) {
            initScreenshotRecyclerView(view);
            initScreenshotBlurSection(view);
            mScreenshotLayout.setVisibility(View.VISIBLE);
            final Group group = view.findViewById(R.id.feedback_fragment_group_screenshots);
            final SwitchCompat switchCompat = view.findViewById(R.id.feedback_fragment_sc_screenshots);
            switchCompat.setChecked(mUserFeedbackViewModel.isScreenshotSectionActive());
            // The toggle state is stored in the view model and later sent as the
            // include-screenshots flag; turning it on shows the placeholder only when there are no
            // screenshots yet.
            switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                mUserFeedbackViewModel.setIsScreenshotSectionActive(isChecked);
                switchCompat.setChecked(isChecked);
                if (isChecked) {
                    group.setVisibility(View.VISIBLE);
                    if (mUserFeedbackViewModel.getScreenshots().size() == 0) {
                        mScreenshotSpaceHolderImageView.setVisibility(View.VISIBLE);
                    } else {
                        mScreenshotSpaceHolderImageView.setVisibility(View.GONE);
                    }
                } else {
                    group.setVisibility(View.GONE);
                    mScreenshotSpaceHolderImageView.setVisibility(View.GONE);
                }
            });

            mSelectFilesButton = view.findViewById(R.id.feedback_fragment_btn_select_files);
            // Enabled while fewer than five screenshots are attached: four still allows a pick,
            // five disables it.
            mSelectFilesButton.setEnabled(mUserFeedbackViewModel.getScreenshots().size() < 5);
            mSelectFilesButton.setOnClickListener(v -> {
                // Opens the system image picker; the chosen image comes back to onActivityResult
                // under REQUEST_CODE_PICTURE.
                final Intent pickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
                startActivityForResult(pickerIntent, REQUEST_CODE_PICTURE);
            });
        }
    }

    // Checks run in this order and any failure returns early with a toast: network, then email
    // presence, then email format when custom email is shown.
    private void sendFeedback(final FeedbackSentCallback feedbackSentCallback) {
        if (getContext() != null) {
            // The network check is skipped when there is no context.
            if (!Util.isNetworkAvailable(getContext())) {
                Toast.makeText(getContext(), R.string.feedback_network_error, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final String email = mFeedbackManager.getSelectedUserId();
        // The corporate id is taken from the field as typed and can be empty.
        final String backyardId = mEditTextCorporateId.getText().toString();

        // Saved before email validation, so an edited id is persisted even when the submission is
        // then rejected; an unchanged id, or mCachedCorporateId being null outside isDogfood mode,
        // skips the write.
        if (getContext() != null && mCachedCorporateId != null && !mCachedCorporateId.equals(backyardId)) {
            // We need to store/update this
            final SharedPreferences sharedPreferences = getContext().getSharedPreferences(SHARED_PREF_PATH, Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(KEY_PREF_CORPORATE_ID, backyardId);
            editor.apply();
        }

        // An empty selected id fails whatever contact type is chosen, while format is checked only
        // when the custom email input is visible.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(getActivity(), getResources().getString(
                    R.string.feedback_enter_valid_email), Toast.LENGTH_LONG).show();
            return;
        } else if (mCustomEmailAddress.getVisibility() == View.VISIBLE) {
            // The user can choose not to use custom email. So we only want to do the validation
            // when the user chooses custom email view.
            if (!Util.isValidEmail(email)) {
                Toast.makeText(getActivity(), getResources().getString(
                        R.string.feedback_enter_valid_email), Toast.LENGTH_LONG).show();
                return;
            }
        }

        // Only the raw bitmaps go into the Feedback; the ScreenshotImage wrappers stay in the view
        // model.
        final String description = mEditText.getText().toString();
        final List<Bitmap> screenshots = new ArrayList<>();
        for (final ScreenshotImage screenshotImage : mUserFeedbackViewModel.getScreenshots()) {
            screenshots.add(screenshotImage.screenshot);
        }

        // Screenshots are attached even when the section switch is off; the switch value travels
        // separately through setIncludeScreenshots.
        Feedback feedback = (new Feedback.FeedbackBuilder(mFeedbackManager.getProductId()))
                .includeLogs(mIncludeLogs)
                .setDescription(description)
                .setScreenshots(screenshots)
                .setEmail(mFeedbackManager.getSelectedUserId())
                .setCorporateId(backyardId)
                .setTags(mUserFeedbackViewModel.getSelectedIssueTag())
                .setIncludeScreenshots(mUserFeedbackViewModel.isScreenshotSectionActive())
                .setCustomFields(mFeedbackManager.getCustomFields())
                .build();

        // An app-supplied interceptor may return a different Feedback, which is what gets sent.
        if (mFeedbackManager.getAppInterceptCallback() != null) {
            feedback = mFeedbackManager.getAppInterceptCallback().onIntercept(feedback);
        }

        // The app callback is wrapped so a default toast is shown when the app passed none.
        final FeedbackSentCallback feedbackSenderCallback = generateFeedbackSenderCallback(feedbackSentCallback);
        try {
            Log.i(LOG_TAG, feedback.toString());
            // An IOException here is only logged; no failure callback is triggered from this
            // method.
            FeedbackSender.sendFeedback(getActivity(), feedback, feedbackSenderCallback);
        } catch (final IOException e) {
            Log.e(LOG_TAG, "Exception while sending feedback. Message - " + e.getMessage());
        }

        // The activity is finished right after the send call, whatever the outcome, so results are
        // reported through the callback rather than this screen.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    // Delegates to the given callback when present; otherwise shows a thanks or error toast
    // through FeedbackManager's activity.
    FeedbackSentCallback generateFeedbackSenderCallback(final FeedbackSentCallback feedbackSentCallback) {
        return new FeedbackSentCallback() {
            @Override
            public void onSent() {
                // FeedbackManager's activity is used because this fragment's own activity has been
                // finished at the end of sendFeedback.
                final Activity activity = FeedbackManager.getInstance().getActivity();

                if (feedbackSentCallback != null) {
                    feedbackSentCallback.onSent();
                } else if (activity != null){
                    // runOnUiThread makes the toast show on the main thread whichever thread
                    // delivers the result.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.feedback_thanks),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }

            @Override
            public void onFailedToSend(final int errorCode, final String errorMessage) {
                // Same fallback as onSent, with the error toast and the error code and message
                // passed through when the app supplied a callback.
                final Activity activity = FeedbackManager.getInstance().getActivity();

                if (feedbackSentCallback != null) {
                    feedbackSentCallback.onFailedToSend(errorCode, errorMessage);
                } else if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.feedback_error),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
    }

    // Captures the given activity's decor view through its drawing cache and returns null if the
    // activity, window or decor view is missing or the cache could not be built.
    private Bitmap takeScreenshot(Activity activity) {
        Bitmap bitmap = null;

        if (activity == null || activity.getWindow() == null ||
                activity.getWindow().getDecorView() == null) {
            return bitmap;
        }

        // The cache is enabled and built so the current frame can be read back as a bitmap.
        final View v = activity.getWindow().getDecorView();
        // Enable caching of current view
        v.setDrawingCacheEnabled(true);
        // Build cache
        v.buildDrawingCache();
        // Take bitmap of the drawing cache
        final Bitmap b1 = v.getDrawingCache();
        // The result is derived from the cache with createBitmap before destroyDrawingCache
        // releases the cache.
        if (b1 != null && !b1.isRecycled()) {
            bitmap = Bitmap.createBitmap(b1);
        }
        // Destroy cached bitmap
        v.destroyDrawingCache();

        return bitmap;
    }

    // The blurred result is cached only when the image view exists, which lets the blur switch
    // reuse it without recomputing.
    @Override
    public void onScreenshotBlurred(final Bitmap blurredBitmap) {
        if (mScreenshotImageView != null) {
            mBlurredBitmap = blurredBitmap;
            mScreenshotImageView.setImageBitmap(blurredBitmap);
        }
    }

    // An empty result is ignored, and a non-empty one fills the field only if it is still empty,
    // so a stored id or the hint from onViewCreated is kept.
    @Override
    public void onQueryTaskCompleted(final String backyardId) {
        if (!TextUtils.isEmpty(backyardId)) {
            mBackyardId = backyardId;
            if (mEditTextCorporateId != null && TextUtils.isEmpty(mEditTextCorporateId.getText())) {
                mEditTextCorporateId.setText(backyardId);
            }
        }
    }

    // Refreshes the form from the choice the bottom sheet stored: the tag text for TAG, and for
    // CONTACT_INFO the selected id plus the visibility of the contact row, anonymous notice and
    // custom email input.
    @Override
    public void onBottomSheetDismissed(final OnBottomSheetDismissedListener.BottomSheetType bottomSheetType) {
        switch (bottomSheetType) {
            case TAG:
                if (mTagTextView != null) {
                    mTagTextView.setText(mUserFeedbackViewModel.getSelectedIssueTag());
                }
                break;

            case CONTACT_INFO:
                if (mContactInfoTextView != null) {
                    mContactInfoTextView.setText(mFeedbackManager.getSelectedUserId());
                }
                // ANONYMOUS shows the contact row with the notice, CUSTOM_EMAIL shows and focuses
                // the email input, and any other type shows the plain contact row.
                if (mUserFeedbackViewModel.getSelectedContactInfoType() == ContactInfoType.ANONYMOUS) {
                    mContactInfoSpinnerLayout.setVisibility(View.VISIBLE);
                    mUserAnonymousMsg.setVisibility(View.VISIBLE);
                    mCustomEmailGroup.setVisibility(View.GONE);
                } else if (mUserFeedbackViewModel.getSelectedContactInfoType() ==
                        ContactInfoType.CUSTOM_EMAIL) {
                    mContactInfoSpinnerLayout.setVisibility(View.GONE);
                    mUserAnonymousMsg.setVisibility(View.GONE);
                    mCustomEmailGroup.setVisibility(View.VISIBLE);
                    mCustomEmailAddress.setVisibility(View.VISIBLE);
                    mCustomEmailAddress.requestFocus();
                } else {
                    mContactInfoSpinnerLayout.setVisibility(View.VISIBLE);
                    mUserAnonymousMsg.setVisibility(View.GONE);
                    mCustomEmailGroup.setVisibility(View.GONE);
                }
                break;
            default:
                // do nothing
                break;
        }
    }

    // Resolves a theme attribute, following references, and returns the resource id it points to;
    // an attribute holding a literal value rather than a resource reference yields 0.
    @SuppressWarnings("checkstyle:HiddenField")
    static int getColorFromAttribute(Context context, int id) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.resourceId;
    }

    // Replaces the container's content with the screenshot preview and adds the change to the back
    // stack, so back returns to this form.
    void showScreenshotPreviewFragment() {
        if (getActivity() != null) {
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final ScreenshotFragment screenshotFragment = new ScreenshotFragment();
            fragmentTransaction
                    .replace(R.id.feedback_fragment, screenshotFragment,
                            SCREENSHOT_FRAGMENT_TAG);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    // The index and scroll position go into the view model because this fragment's view is
    // replaced by the preview and rebuilt when the user comes back.
    @Override
    public void onScreenshotSelected(final int screenshotIndex) {
        mUserFeedbackViewModel.setSelectedScreenshotIndex(screenshotIndex);
        // We save the current scroll position so that when the back button is pressed, we can
        // take user back to the current position.
        mUserFeedbackViewModel.setScrollX(mRootNestedScrollView.getScrollX());
        mUserFeedbackViewModel.setScrollY(mRootNestedScrollView.getScrollY());
        showScreenshotPreviewFragment();
    }

    // Handles only successful results for the picker request; the picked image is appended to the
    // view model's list, so it survives view recreation.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE_PICTURE == requestCode && Activity.RESULT_OK == resultCode) {
            // The picked image comes back as a content Uri in the result intent.
            final Uri galleryImageUri = data.getData();

            try {
                if (getActivity() != null) {
                    // The gallery is refreshed only when the adapter exists, which is the case
                    // once initScreenshotRecyclerView has run.
                    final ScreenshotAdapter screenshotAdapter = (ScreenshotAdapter) mScreenshotsRecyclerView.getAdapter();
                    final Bitmap screenshot = MediaStore.Images.Media
                            .getBitmap(getActivity().getContentResolver(), galleryImageUri);
                    mUserFeedbackViewModel.getScreenshots().add(new ScreenshotImage(screenshot));
                    if (screenshotAdapter != null) {
                        screenshotAdapter.updateScreenshots(mUserFeedbackViewModel.getScreenshots());
                        // Restores the scroll position last saved in the view model.
                        mRootNestedScrollView.scrollTo(mUserFeedbackViewModel.getScrollX(), mUserFeedbackViewModel.getScrollY());
                        // Adding the first image swaps the placeholder for the gallery and
                        // re-anchors the select button below it.
                        if (mScreenshotSpaceHolderImageView.getVisibility() == View.VISIBLE) {
                            mScreenshotSpaceHolderImageView.setVisibility(View.GONE);
                            adjustSelectButtonPosition(R.id.feedback_fragment_rv_screenshots);
                        }
                    }
                    // Picking is disabled once five screenshots are attached
                    if (5 <= mUserFeedbackViewModel.getScreenshots().size()) {
                        // Reaching five screenshots disables picking, matching the check made in
                        // initScreenshotSection; a failed image load is swallowed and leaves the
                        // list unchanged.
                        mSelectFilesButton.setEnabled(false);
                    } else {
                        mSelectFilesButton.setEnabled(true);
                    }
                }
            } catch (final IOException e) {
                // do nothing
            }
        }
    }
}
