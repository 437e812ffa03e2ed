/*
 * Compound view that inflates a vertical retry banner with a message and an action label, both of
 * which can be set from XML attributes. A tap on the action becomes a click on the whole view.
 * Child views are found through a small cache keyed by view id, which is built on first use.
 */
package com.yahoo.apps.yahooapp.view.util.retry;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.apps.yahooapp.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class ConnectionRetryView extends LinearLayout {
    private HashMap _$_findViewCache;

    public ConnectionRetryView(Context context) {
        // Mask 6 sets bits 2 and 4, so attrs becomes null and the style attribute 0.
        this(context, null, 0, 6, null);
    }

    public ConnectionRetryView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public ConnectionRetryView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        LayoutInflater.from(context).inflate(R.layout.snackbar_connection_retry, this, true);
        setOrientation(VERTICAL);
        // Without XML attributes the labels keep the inflated layout's text, and the action gets
        // no click listener.
        if (attrs != null) {
            TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ConnectionRetryView, 0, 0);
            // When an attribute is missing, getResourceId returns the default given, so the
            // no-connection message and the try-again text are used.
            CharSequence text = getResources().getText(typedArrayObtainStyledAttributes.getResourceId(R.styleable.ConnectionRetryView_label, R.string.no_network_connection));
            Intrinsics.checkExpressionValueIsNotNull(text, "if (BuildConfig.YM6_BUIL…onnection))\n            }");
            CharSequence text2 = getResources().getText(typedArrayObtainStyledAttributes.getResourceId(R.styleable.ConnectionRetryView_btn_label, R.string.try_again));
            Intrinsics.checkExpressionValueIsNotNull(text2, "resources.getText(typedA…bel, R.string.try_again))");
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_toast_title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "tv_toast_title");
            textView.setText(text);
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_toast_action);
            Intrinsics.checkExpressionValueIsNotNull(textView2, "tv_toast_action");
            textView2.setText(text2);
            ((TextView) _$_findCachedViewById(R.id.tv_toast_action)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Forwarding to callOnClick lets callers attach a single listener to this view
                    // instead of reaching into its children.
                    ConnectionRetryView.this.callOnClick();
                }
            });
            // The TypedArray is recycled only after its last read.
            typedArrayObtainStyledAttributes.recycle();
        }
    }

    public ConnectionRetryView(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    /**
     * Each lookup result, including a null miss, is stored under its id. A stored null is searched
     * again on the next call, because the check treats it as absent.
     */
    private View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View viewFindViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), viewFindViewById);
        return viewFindViewById;
    }
}
