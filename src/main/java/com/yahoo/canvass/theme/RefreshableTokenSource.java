package com.yahoo.canvass.theme;

/**
 * A token source that can refresh its token, telling the registered callback when done.
 */
public interface RefreshableTokenSource extends TokenSource {
    void registerCallback(RefreshCallback callback);
}
