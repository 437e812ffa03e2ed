package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yahoo.canvass.widget.trendingtags.ui.view.host.TrendingTagsHost;

/**
 * The row of trending tags inside TrendingTagsView, which sets itself as the host.
 */
public class TagView extends LinearLayout {

    public TrendingTagsHost host;

    public TagView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
