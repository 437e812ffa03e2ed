package com.yahoo.canvass.stream.c.item;

/**
 * Container for share options
 */
public final class ShareOptions{
    public String subject;
    public String title;
    public String text;
    public String link;
}
