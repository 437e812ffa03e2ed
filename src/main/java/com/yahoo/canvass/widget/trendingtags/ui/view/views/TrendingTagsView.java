/*
 * Compound LinearLayout that inflates the trending-tags layout into itself, keeps references to
 * its header text and its TagView, and sets itself as that TagView's host. Every constructor goes
 * through the same setup. When the view detaches from the window, it disposes its held
 * subscription if one is set.
 */
package com.yahoo.canvass.widget.trendingtags.ui.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.canvass.R;
import com.yahoo.canvass.widget.trendingtags.ui.view.host.TrendingTagsHost;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * TrendingTagsView inflating the trending tags layout and hosting its TagView.
 */
public class TrendingTagsView extends LinearLayout implements TrendingTagsHost {

    private TagView customView;
    private TextView header;

    private Disposable disposable;

    private List<String> tags = new ArrayList<>();

    public TrendingTagsView(Context context) {
        super(context);
        initViews(context);
    }

    public TrendingTagsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public TrendingTagsView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        initViews(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Disposing on detach stops pending reactive work from reaching this view after it leaves
        // the window; the null check covers a view that never subscribed.
        if (disposable != null) disposable.dispose();
    }

    private void initViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attachToRoot set to true, the layout's views become children of this view, and the
        // returned root is this view itself.
        View root = layoutInflater.inflate(R.layout.canvass_trending_tags, this, true);
        customView = root.findViewById(R.id.trending_tags_custom_view);
        header = root.findViewById(R.id.trending_tags_header);
        customView.host = this;
    }

}
