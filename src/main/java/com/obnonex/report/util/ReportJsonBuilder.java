/*
 * Serializes pair lists into a one-line JSON object by hand. buildJson writes params and then
 * extra through appendPairs, which escapes keys and values with appendString. stackTraceOf gives a
 * throwable's printed stack trace as text for use as such a value.
 */
package com.obnonex.report.util;

import com.obnonex.report.JsonPair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class ReportJsonBuilder {

    /**
     * One JSON object on one line: the pairs of params, then the extra pairs. Every value is
     * written as an escaped string, as JsonPair does.
     */
    public static String buildJson(List<JsonPair> params, List<JsonPair> extra) {
        StringBuilder json = new StringBuilder("{");
        // The separator is carried over from one call to the next: empty until the first pair is
        // written, then a comma. Commas therefore fall only between pairs, even when params is
        // null or empty; e.g. no params and extra [a=1] gives {"a":"1"}.
        String separator = appendPairs(json, params, "");
        appendPairs(json, extra, separator);
        json.append('}');
        return json.toString();
    }

    private static String appendPairs(StringBuilder json, List<JsonPair> pairs, String separator) {
        if (pairs == null) {
            return separator;
        }
        for (JsonPair pair : pairs) {
            json.append(separator);
            separator = ",";
            appendString(json, pair.key);
            json.append(':');
            // Numbers and null alike become strings: 3 is written "3", and null is written "null"
            // in quotes.
            appendString(json, String.valueOf(pair.value));
        }
        return separator;
    }

    public static void appendString(StringBuilder json, String s) {
        json.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"':
                    json.append("\\\"");
                    break;
                case '\\':
                    json.append("\\\\");
                    break;
                case '\n':
                    json.append("\\n");
                    break;
                case '\r':
                    json.append("\\r");
                    break;
                case '\t':
                    json.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        json.append(String.format("\\u%04x", (int) c));
                    } else {
                        json.append(c);
                    }
            }
        }
        json.append('"');
    }

    public static String stackTraceOf(Throwable e) {
        StringWriter trace = new StringWriter();
        PrintWriter writer = new PrintWriter(trace);
        e.printStackTrace(writer);
        writer.flush();
        return trace.toString();
    }
}
