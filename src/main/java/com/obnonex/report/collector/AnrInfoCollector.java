package com.obnonex.report.collector;

import android.content.Context;

import com.obnonex.report.AnrTraceReader;
import com.obnonex.report.JsonPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The newest ANR trace of the app's main process (its command line is the package name), read
 * through AnrTraceReader; an empty list when there is none or it was reported already.
 */
public class AnrInfoCollector {
    private Context context;

    public AnrInfoCollector(Context context) {
        this.context = context;
    }

    public List<JsonPair> collect() {
        List<JsonPair> pairs = new ArrayList<>();
        // The package name is passed as the process to look for, so traces of the app's other
        // processes are not picked up.
        String traces = new AnrTraceReader(context, context.getPackageName()).readAnrTraces();
        // When nothing is read there is no anrinfo pair at all, rather than an empty one.
        if (traces != null && traces.length() > 0) {
            pairs.add(new JsonPair("anrinfo", traces));
        }
        return pairs;
    }
}
