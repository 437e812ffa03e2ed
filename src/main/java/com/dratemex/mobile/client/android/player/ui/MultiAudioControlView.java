/*
 * Presents a button that appears once the bound player reports available audio languages. When
 * tapped it opens a single-choice dialog, and the chosen language is passed to the player and to
 * telemetry. The language listener stores the sorted language set and the current language, which
 * the dialog reads later. The overridden setImageResource only applies the drawable while the view
 * is visible, so every path that shows the button sets visibility first and the image second.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A view to load an on-screen button that can be used to change multi-audio streams during playback.
 */
public class MultiAudioControlView extends AppCompatImageView implements IPlayerControl {

    private VDMSPlayer player;
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    private String currentLanguage;
    private SortedSet<String> languages = new TreeSet<>();
    /**
     * Drawable applied when the button is shown. It is resolved from attributes and then updated
     * by every setImageResource call, even while the view is hidden.
     */
    private int drawableId;
    private final MultiAudioLanguageListener multiAudioLanguageListener;

    public MultiAudioControlView(Context context) {
        this(context, null);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAudioControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs);
        // The layout editor gets no player events, so the button is shown there directly to give a
        // preview.
        if (isInEditMode()) {
            setVisibility(VISIBLE);
            setImageResource(drawableId);
        } else {
            setVisibility(GONE);
        }

        multiAudioLanguageListener = new MultiAudioLanguageListener() {
            @Override
            public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String language) {
                MultiAudioControlView.this.languages = languages;
                currentLanguage = language;

                // Visibility must come before setImageResource, because its override skips drawing
                // while the view is hidden.
                setVisibility(VISIBLE);
                MultiAudioControlView.this.setImageResource(drawableId);
            }
        };

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
                selectAudioTrackFromUser();
            }
        });
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.MultiAudioControlView);

        try {
            TypedValue defaultAudioDrawable = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.multiAudioDrawable, defaultAudioDrawable, true);
            // Fallback order is the view's XML attribute, then the theme's attribute, then the
            // built-in icon when the theme resolves no resource (id 0).
            int defaultAudioResId = defaultAudioDrawable.resourceId != 0 ? defaultAudioDrawable.resourceId : R.drawable.ic_fuji_multi_audio;
            drawableId = styledAttributes.getResourceId(R.styleable.MultiAudioControlView_multiAudioDrawable, defaultAudioResId);
        } finally {
            styledAttributes.recycle();
        }
    }

    private void selectAudioTrackFromUser() {
        final int LANGUAGES_COUNT = languages.size();
        final String[] languageNames = languages.toArray(new String[LANGUAGES_COUNT]);
        // A one-element array lets the anonymous click handler update the selection. If
        // currentLanguage is absent, indexOf gives -1 and no item starts checked; for languages
        // {en, es, fr} with current es it gives 1.
        final int[] selectedLanguageIndexHolder = new int[] {Arrays.asList(languageNames).indexOf(currentLanguage)};
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        dialogBuilder.setTitle(R.string.vdms_acc_audio)
                .setSingleChoiceItems(languageNames, selectedLanguageIndexHolder[0], new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping the row that is already selected does nothing. For a new row,
                        // the index is only updated when the player passes isValidPlayer.
                        if (selectedLanguageIndexHolder[0] != which) {
                            if (isValidPlayer(player)) {
                                String selectedLanguage = languageNames[which];
                                selectedLanguageIndexHolder[0] = which;
                                player.updatePreferredAudioLanguage(selectedLanguage);
                                uiTelemetryManager.logAudioStreamLanguageChange(player, currentLanguage, selectedLanguage);
                            }
                        }
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    @Override
    public void setImageResource(int resId) {
        drawableId = resId;
        if (getVisibility() == VISIBLE) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeMultiAudioLanguageListener(multiAudioLanguageListener);
        }
        // Rebinding hides the button (except in the editor) until the new player reports its own
        // languages.
        setVisibility(isInEditMode() ? VISIBLE : GONE);

        this.player = player;
        if (player == null) {
            return;
        }

        player.addMultiAudioLanguageListener(multiAudioLanguageListener);
    }
}
