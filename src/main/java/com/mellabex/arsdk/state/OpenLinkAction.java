package com.mellabex.arsdk.state;

/**
 * A call to action: the link is to be opened, for the object it was offered on (null when the
 * link is the experience's own).
 */
public final class OpenLinkAction implements Describable {
    public final String url;
    public final ArObject objectEntity;

    public OpenLinkAction(String url, ArObject objectEntity) {
        this.url = url;
        this.objectEntity = objectEntity;
    }
}
