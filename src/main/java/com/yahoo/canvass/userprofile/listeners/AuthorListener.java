package com.yahoo.canvass.userprofile.listeners;

import com.yahoo.canvass.stream.data.entity.message.Author;

/**
 * A single callback for author clicks, kept apart from MessageListener's own onAuthorClick.
 */
public interface AuthorListener {

    /**
     * Called when an author is clicked
     */
    void onAuthorClick(Author author);
}
