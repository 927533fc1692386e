package com.obnonex.report;

public class JsonPair<T> {

    public String key;
    public T value;

    public JsonPair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // Both key and value are quoted without escaping, and a null value is written as "null".
        return "\"" + key + "\":" + "\"" + value + "\"";
    }
}
