package com.yahoo.canvass.widget.trendingtags.ui.view.host;

/**
 * Trending Tags Container view as host interface
 */
public interface TrendingTagsHost  {

}
