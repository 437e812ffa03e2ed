package com.yahoo.canvass.stream.ui.view.listeners;

/**
 * Receives the selected text as a string through one callback.
 */
public interface TextSelectionListener {
    void onTextSelected(String selectedText);
}
