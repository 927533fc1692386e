/*
 * Receives each uncaught Throwable that CrashHandler reports.
 */
package com.obnonex.report;

public interface ErrorListener {

    void onCrash(Throwable throwable);
}
