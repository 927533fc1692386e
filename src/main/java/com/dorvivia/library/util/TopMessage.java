package com.dorvivia.library.util;

/**
 * Title and subtitle of a message shown at the top of the page. Both values are stored exactly
 * as given, null included.
 */
public class TopMessage {
    private String title;
    private String subtitle;

    public TopMessage(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
