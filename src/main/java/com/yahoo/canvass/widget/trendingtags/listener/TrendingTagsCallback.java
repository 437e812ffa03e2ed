/*
 * Empty callback interface that declares no methods.
 */
package com.yahoo.canvass.widget.trendingtags.listener;

public abstract interface TrendingTagsCallback {}
