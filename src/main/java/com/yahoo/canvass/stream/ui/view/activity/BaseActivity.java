/*
 * Sets up every screen that extends it: on creation it checks the shared stream component and
 * applies that component's theme, and it closes the screen when the toolbar's home/up item is
 * tapped. Subclasses call super.onCreate before they inflate their own layouts, so the theme is in
 * place first. It also offers a lazily built per-instance cache of view lookups.
 */
package com.yahoo.canvass.stream.ui.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.yahoo.canvass.stream.ui.StreamComponent;
import com.yahoo.canvass.stream.data.service.StreamServiceProvider;
import com.yahoo.canvass.stream.utils.CanvassSession;
import com.yahoo.canvass.stream.utils.KeyboardUtils;
import com.yahoo.canvass.stream.utils.LoggingUtils;
import com.yahoo.canvass.theme.ThemeConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class BaseActivity extends AppCompatActivity {
    /**
     * Map from boxed view id to the view found for it, created on the first lookup; each subclass
     * declares its own map of the same name.
     */
    private HashMap viewCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StreamComponent component = StreamServiceProvider.getInstance();
        // With no component there is no theme config to read, so the failure is logged and the
        // screen is asked to close.
        if (component == null) {
            LoggingUtils.logException(new Throwable("StreamComponent was null during BaseActivity onCreate"));
            this.finish();
        } else {
            ThemeConfig config = component.getCanvassConfig();
            // A resource id of 0 is never valid on Android, so 0 means "no theme given" and the
            // manifest theme stays.
            if (config.themeResId != 0) {
                this.setTheme(config.themeResId);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");

        // Only the home/up item is handled here; every other item goes to the superclass
        // unchanged.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            // Hides the keyboard of the focused view before closing, so the soft keyboard is not
            // left open over the previous screen.
            KeyboardUtils.hideKeyboard(this.getCurrentFocus());
            this.finish();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calls super first, which in a FragmentActivity also passes the result on to its
        // fragments.
        super.onActivityResult(requestCode, resultCode, data);
        CanvassSession.getStreamConfig();
    }

    // Looks up a view by id once and caches it for later calls.
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A missing id is stored as null, so a null read here also sends the lookup back to
        // findViewById on the next call.
        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
