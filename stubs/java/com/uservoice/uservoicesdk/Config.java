// Stand-in for the UserVoice Android SDK (com.uservoice:uservoice-android-sdk), which no registry
// serves: the SDK's configuration, with only the members the app calls.
package com.uservoice.uservoicesdk;

public class Config {
    private final String site;
    private int forumId = -1;
    private boolean showKnowledgeBase = true;
    private boolean showContactUs = true;

    public Config(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    public int getForumId() {
        return forumId;
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public boolean shouldShowKnowledgeBase() {
        return showKnowledgeBase;
    }

    public void setShowKnowledgeBase(boolean showKnowledgeBase) {
        this.showKnowledgeBase = showKnowledgeBase;
    }

    public boolean shouldShowContactUs() {
        return showContactUs;
    }

    public void setShowContactUs(boolean showContactUs) {
        this.showContactUs = showContactUs;
    }
}
