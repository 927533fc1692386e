package com.obnonex.report;

import com.obnonex.report.util.ReportJsonBuilder;

public class JsonPair<T> {

    public String key;
    public T value;

    public JsonPair(String key, T value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        // Both key and value are quoted and escaped as ReportJsonBuilder writes them, and a null
        // value is written as "null".
        StringBuilder json = new StringBuilder();
        ReportJsonBuilder.appendString(json, String.valueOf(key));
        json.append(':');
        ReportJsonBuilder.appendString(json, String.valueOf(value));
        return json.toString();
    }
}
