/*
 * Captures uncaught exceptions for the whole process: construction installs this object as the
 * default handler and keeps the earlier one. Each crash goes first to the ErrorListener, then on
 * to that earlier handler.
 */
package com.obnonex.report;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private ErrorListener       callback;

    public CrashHandler() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    void setCallback(ErrorListener callback) {
        this.callback = callback;
    }

    @Override public void uncaughtException(Thread thread, Throwable throwable) {
        reportCrash(throwable);

        //传递到系统异常处理器进行处理
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * setCallback must have run before any crash arrives, since the listener is called directly.
     */
    private void reportCrash(Throwable throwable) {
        callback.onCrash(throwable);
    }
}
