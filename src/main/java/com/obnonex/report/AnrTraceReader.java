/*
 * Runs a `cat` process on the device ANR trace file and pulls out the first trace block whose "Cmd
 * line: " header matches the command line given to the constructor. readAnrTraces passes the
 * process output to parseTraces. parseTraces stores the line just before a new block under "time"
 * in the "anr" preferences, so a block that was already returned ends the scan on a later call.
 * The result is kept in a static field shared by all instances.
 */
package com.obnonex.report;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AnrTraceReader {
    private String cmdLine;
    private Context context;
    /**
     * Static, so every instance sees the latest result; when exec throws, readAnrTraces returns
     * what an earlier call left here, or "" if none succeeded.
     */
    private static String lastTraces = "";

    public AnrTraceReader(Context context, String cmdLine) {
        this.context = context;
        this.cmdLine = cmdLine;
    }

    public String readAnrTraces() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /data/anr/traces.txt");
            InputStreamReader reader = new InputStreamReader(process.getInputStream());
            this.lastTraces = parseTraces(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.lastTraces;
    }

    private String parseTraces(InputStreamReader reader) {
        String traces = "";
        try {
            BufferedReader bufferedReader = new BufferedReader(reader);
            String previousLine = "";
            String str;
            boolean inBlock = false;
            List<String> list = new ArrayList<String>();
            while ((str = bufferedReader.readLine()) != null) {
                // A matching "Cmd line: " line starts a block. The line just before it is kept
                // as the block's first line and stored as the "time" marker.
                if (("Cmd line: " + cmdLine).equals(str)) {
                    inBlock = true;
                    // stop at a trace block that was already seen (identified by the preceding line)
                    if (previousLine.equals(context.getSharedPreferences("anr", Context.MODE_PRIVATE).getString("time", "")))
                        break;
                    // The marker is committed as soon as the header is seen, before the rest of
                    // the block is read.
                    list.add(previousLine);
                    SharedPreferences.Editor sharedata = context.getSharedPreferences("anr", Context.MODE_PRIVATE).edit();
                    sharedata.putString("time", previousLine);
                    sharedata.commit();
                }
                if (inBlock) {
                    list.add(str);
                    if (str.startsWith("----- end"))
                        break;
                }
                previousLine = str;
            }
            bufferedReader.close();
            // Each kept line gets a "\r\n" prefix, so the result starts with a line break; e.g.
            // [m, "Cmd line: x", "----- end"] gives "\r\nm\r\nCmd line: x\r\n----- end". An empty
            // list returns "".
            if (list.size() > 0) {
                for (int loc = 0; loc < list.size(); loc++) {
                    traces += ("\r\n" + list.get(loc));
                }
            }
        } catch (Exception e) {
            System.out.println("操作出错");
            e.printStackTrace();
        }
        return traces;
    }
}
