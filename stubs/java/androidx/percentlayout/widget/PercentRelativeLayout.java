// Stand-in for androidx.percentlayout:percentlayout (not served by any registry): the cast overlay of
// com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation looks this layout up and
// centres its children. Children are laid out as in a RelativeLayout; percentage sizes are not read.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
