package com.yahoo.mobile.client.android.yvideosdk.ui.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One control of the chrome (a button, the seek bar, a badge). Its view is made once the chrome
 * container is there; it shows while it is asked to show and is not gone, and its listener (the
 * playback view) lays it out as it comes and goes.
 */
public abstract class YPlaybackControl {

    public interface Listener {
        void onControlInflated(YPlaybackControl control);

        void onControlShown(YPlaybackControl control);

        void onControlHidden(YPlaybackControl control);
    }

    private final Listener listener;
    private View view;
    private boolean showing;
    private boolean gone;
    private View.OnClickListener clickListener;

    protected YPlaybackControl(Listener listener) {
        this.listener = listener;
    }

    /** Makes the control's view, with the id the chrome's layout rules name. */
    protected abstract View createView(Context context);

    /** Brings the new view up to the state set before it existed. */
    protected void onViewCreated(View view) {
    }

    public void onContainerAvailable(ViewGroup container) {
        if (view == null) {
            view = createView(container.getContext());
            view.setVisibility(View.GONE);
            if (clickListener != null) {
                view.setOnClickListener(clickListener);
            }
            onViewCreated(view);
            listener.onControlInflated(this);
        }
        update();
    }

    public View getView() {
        return view;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
        update();
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setIsGone(boolean gone) {
        this.gone = gone;
        update();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    private void update() {
        if (view == null) {
            return;
        }
        boolean visible = showing && !gone;
        if (visible == isShowing()) {
            return;
        }
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            listener.onControlShown(this);
        } else {
            listener.onControlHidden(this);
        }
    }
}
