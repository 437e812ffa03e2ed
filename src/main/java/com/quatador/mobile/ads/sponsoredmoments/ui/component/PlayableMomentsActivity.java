/*
 * A full-screen activity that takes over the shared WebView held by SponsoredMomentsViews.
 * onCreate detaches the WebView from any current parent and inserts it into the game container.
 * Leaving by the back button or by system back clears the container, hands the views back to
 * SponsoredMomentsViews, records how long the session lasted and finishes. Only the longest dwell
 * time seen so far is kept in SettingsStore, in whole seconds.
 */
package com.quatador.mobile.ads.sponsoredmoments.ui.component;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quatador.mobile.ads.sponsoredmoments.AdResources;
import com.quatador.mobile.ads.sponsoredmoments.settings.SettingsStore;

public class PlayableMomentsActivity extends AppCompatActivity {

    private FrameLayout container;
    private ImageView backButton;
    private long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AdResources.AdResourceLayout.activity_playable_moments);

        container = findViewById(AdResources.AdResourceId.playable_moments_game_mode_container);
        backButton = container.findViewById(AdResources.AdResourceId.back_button);

        //attach webview
        if (SponsoredMomentsViews.getInstance().getWebView().getParent() != null) {
            ((ViewGroup) SponsoredMomentsViews.getInstance().getWebView().getParent()).removeAllViews();
        }
        // A View can have only one parent, so it is detached above before this add; index 0 places
        // the WebView below the container's other children, such as the back button.
        container.addView(SponsoredMomentsViews.getInstance().getWebView(), 0);

        backButton.setOnClickListener(view -> onBackButtonClick(view));

        // Set after the WebView is attached; saveDwellTime measures from this point.
        startTime = System.currentTimeMillis();
    }

    private void onBackButtonClick(View ignored) {
        exitActivity();
    }

    @Override
    public void onBackPressed() {
        exitActivity();
    }

    /**
     * The container is emptied and attachViews runs before finish, so the WebView is already out
     * of this activity's hierarchy when it is handed back.
     */
    private void exitActivity() {
        clearContainer();
        saveDwellTime();
        finish();
    }

    private void clearContainer() {
        container.setBackgroundColor(Color.BLACK);
        container.removeAllViews();
        SponsoredMomentsViews.getInstance().attachViews();
    }

    private void saveDwellTime() {
        // Integer division truncates; for example, a 12,999 ms session counts as 12 s.
        long dwellTime = (System.currentTimeMillis() - startTime) / 1000;
        long oldDwell = SettingsStore.getInstance(this).getLong2("key_playable_moments_max_dwell_time", 0);
        // Only a strictly longer session replaces the stored value, so a 12 s session leaves a
        // stored 15 s unchanged.
        if (oldDwell < dwellTime) {
            SettingsStore.getInstance(getApplicationContext()).putLong2("key_playable_moments_max_dwell_time", dwellTime);
        }
    }
}
