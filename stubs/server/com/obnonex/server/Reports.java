/*
 * The stand-in's report receiver: the address the app's report module (com.obnonex.report.ReportUploader)
 * posts its record, error and ANR files to, as gzipped JSON arrays of records. It keeps every record it got.
 * The uploader counts a batch as taken on a 200 answer whose first line doesn't say "no gzip".
 */
package com.obnonex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

public class Reports {

    static final String RECEIVER = "POST /receive/samplingreceiver/receivedata";

    /** every record received, oldest first */
    public final List<JsonObject> records = new CopyOnWriteArrayList<>();

    Reports(BackendServer server) {
        server.rawRoute(RECEIVER, this::receive);
    }

    private String receive(byte[] body) throws IOException {
        String text;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (ZipException e) {
            return "no gzip";
        } catch (EOFException e) {
            // The uploader's availability probe: its gzip stream arrives cut short (never flushed past the
            // header). It holds no records; only the 200 counts.
            return "ok";
        }
        // The recorder writes each single quote as \x27, which JSON spells \u0027.
        for (JsonElement record : JsonParser.parseString(text.replace("\\x27", "\\u0027")).getAsJsonArray()) {
            records.add(record.getAsJsonObject());
        }
        return "ok";
    }
}
