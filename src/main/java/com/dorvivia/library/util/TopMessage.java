package com.dorvivia.library.util;

/**
 * Mutable key/value pair. Both values are stored exactly as given, null included.
 */
public class TopMessage {
    private String key;
    private String value;

    public TopMessage(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
